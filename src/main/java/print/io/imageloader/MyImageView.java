/*
 * Adds nothing to ImageView beyond the constructor used when inflating from layout XML.
 */
package print.io.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that {@link unnamed.ImageLoader} fills.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
