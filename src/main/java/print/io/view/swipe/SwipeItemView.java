/*
 * Tracks only where a touch went down and where it came up, and decides from the horizontal
 * distance, compared with the system touch slop, whether the gesture opened the row, closed it or
 * tapped it. setOpen shows the actions child and slides the content child left by the actions'
 * width. The listener must be set before a gesture ends, since it is called without a null check.
 */
package print.io.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose content (its second child) a swipe to the left slides open onto its actions
 * (its first child); a swipe back or a tap closes it, and a tap on a closed row selects it.
 */
public class SwipeItemView extends FrameLayout {

	/**
	 * What a screen does with the rows of its list.
	 */
	public interface SwipeActions<T> {
		void setOnOutsideTouchListener(View.OnTouchListener onTouchListener);

		void onItemDelete(T item);

		void onItemEdit(T item);

		void onItemSelect(T item);
	}

	/**
	 * Told when the row is swiped open or closed, and when a closed row is tapped.
	 */
	public interface Listener {
		void onSwiped(SwipeItemView row, boolean open);

		void onTapped(SwipeItemView row);
	}

	private Listener listener;
	private boolean open;
	private float downX;

	public SwipeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setOpen(boolean open) {
		this.open = open;
		View actions = getChildAt(0);
		actions.setVisibility(open ? VISIBLE : INVISIBLE);
		// Sliding by the actions' width uncovers them exactly; before layout that width is 0, so
		// nothing moves.
		getChildAt(1).setTranslationX(open ? -actions.getWidth() : 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Example with a slop of 16 px: a dx of -40 is a left swipe, -10 is a tap, and +40 is
			// neither, so it closes an open row and leaves a closed one alone.
			boolean swipedLeft = dx < -slop;
			// A swipe to the left opens a closed row; a tap or another swipe closes an open one.
			if (open != swipedLeft) {
				setOpen(swipedLeft);
				listener.onSwiped(this, swipedLeft);
			} else if (!open && Math.abs(dx) <= slop) {
				listener.onTapped(this);
			}
		}
		// Claiming every event keeps the whole gesture, up included, coming to this row.
		return true;
	}
}
