/*
 * createView builds a vertical column with one row per item, in list order, made by the factory.
 * Each row's click goes to the selection listener with its index, and cancelling the dialog tells
 * the listener instead. The factory and the listener must both be set before the dialog is shown,
 * because both are used without null checks.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import print.io.R;

/**
 * Lets the user pick one of the items, each row made by an {@link ItemViewFactory}, with
 * separators between them.
 */
public class ChoiceDialog<T> extends BaseViewDialogFragment {

	public interface ItemViewFactory<T> {
		View createView(LayoutInflater inflater, ViewGroup parent, T item);

		View createSeparatorView(LayoutInflater inflater, ViewGroup parent);
	}

	public interface SelectionListener<T> {
		void onItemSelected(int index, T item);

		void onSelectionCanceled();
	}

	private final List<T> items;
	private String title;
	private ItemViewFactory<T> itemViewFactory;
	private SelectionListener<T> selectionListener;

	public ChoiceDialog(List<T> items) {
		this.items = items;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItemViewFactory(ItemViewFactory<T> itemViewFactory) {
		this.itemViewFactory = itemViewFactory;
	}

	public void setSelectionListener(SelectionListener<T> selectionListener) {
		this.selectionListener = selectionListener;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		// The title goes on the dialog window, not into the view.
		getDialog().setTitle(title);
		LinearLayout rows = new LinearLayout(getActivity());
		rows.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				// Separators go only between rows: three items give row, separator, row,
				// separator, row.
				rows.addView(itemViewFactory.createSeparatorView(inflater, rows));
			}
			// Captured per row so that each click reports its own position.
			final int index = i;
			View row = itemViewFactory.createView(inflater, rows, items.get(i));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click does not close the dialog; the listener decides.
					selectionListener.onItemSelected(index, items.get(index));
				}
			});
			rows.addView(row);
		}
		return rows;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		selectionListener.onSelectionCanceled();
	}
}
