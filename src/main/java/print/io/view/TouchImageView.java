/*
 * Draws a layer's bitmap through an image matrix that place() rebuilds from the view size, the
 * layer frame, the bitmap size and the user's zoom, drag and mirror state. setLayerImage sets the
 * starting state, touch gestures and the rotate task change it, and getCroppedContainer reads it
 * back out. The shown bitmap and its rotation are volatile because the rotate task reads the
 * bitmap on a background thread while the main thread replaces it.
 */
package print.io.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.concurrent.CountDownLatch;

import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;

/**
 * Shows a layer's image filling the layer's frame, which is fitted into the view; while editing
 * is enabled, a drag moves the image and a pinch zooms it.
 */
public class TouchImageView extends ImageView {

	private final ScaleGestureDetector zoom;
	private Layer layer;
	private volatile Bitmap shown;
	private volatile int rotation;
	private float scale = 1;
	private float offsetX;
	private float offsetY;
	private boolean mirrored;
	private boolean editing;
	private float lastX;
	private float lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		zoom = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Pinches multiply the zoom: a pinch of 1.5 followed by one of 0.5 leaves it at
				// 0.75.
				scale *= detector.getScaleFactor();
				place();
				return true;
			}
		});
	}

	public void setLayerImage(Layer layer, Bitmap bitmap, int rotation, float scale, boolean mirrored) {
		this.layer = layer;
		this.rotation = rotation;
		this.scale = scale;
		this.mirrored = mirrored;
		offsetX = 0;
		offsetY = 0;
		// The bitmap is turned once here, so place() always works with the turned size; the
		// offsets are reset so the image starts centred.
		show(turned(bitmap, rotation));
	}

	public void setEnabledForEditing(boolean enabled) {
		editing = enabled;
	}

	private static Bitmap turned(Bitmap bitmap, int degrees) {
		Matrix turn = new Matrix();
		turn.postRotate(degrees);
		// The filter flag smooths the copy; a quarter turn of a 300x200 bitmap gives a 200x300
		// copy.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
	}

	private void show(Bitmap bitmap) {
		shown = bitmap;
		setImageBitmap(bitmap);
		place();
	}

	/**
	 * A task that turns the image a quarter turn, off the main thread, and ends once the turned
	 * image is shown.
	 */
	public Runnable createRotateTask() {
		return new Runnable() {
			@Override
			public void run() {
				// This runs on the calling thread, and the task must run off the main thread:
				// there, await would wait for a post that can only run after the task returns.
				final Bitmap turnedImage = turned(shown, 90);
				final CountDownLatch shownDone = new CountDownLatch(1);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Rotation advances only on the main thread, together with the new bitmap,
						// so the two always agree; 270 plus 90 wraps to 0.
						rotation = (rotation + 90) % 360;
						show(turnedImage);
						shownDone.countDown();
					}
				});
				try {
					shownDone.await();
				} catch (InterruptedException e) {
					// The interrupt flag is set again so the thread's owner can still see it.
					Thread.currentThread().interrupt();
				}
			}
		};
	}

	/** How the image now stands in its frame. */
	public LayerImageContainer getCroppedContainer() {
		return new LayerImageContainer(rotation, scale, offsetX, offsetY, mirrored);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!editing) {
			return false;
		}
		zoom.onTouchEvent(event);
		// Only a one-finger move outside a pinch drags, so zooming does not also slide the image.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !zoom.isInProgress()) {
			offsetX += event.getX() - lastX;
			offsetY += event.getY() - lastY;
			place();
		}
		// The last point is kept on every event, the down included, so the first move's step is
		// measured from where the finger landed.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/** Fits the frame into the view, and the image, zoomed and moved, over the frame. */
	private void place() {
		if (shown == null || layer == null) {
			return;
		}
		// Example: a 400x300 view and a 200x100 frame give a frame scale of 2; a 100x50 bitmap
		// then gets a fill of 2 x 2 x zoom 1 = 4, so it draws at 400x200 and exactly covers the
		// frame. Taking the larger bitmap ratio makes the image cover the frame rather than fit
		// inside it.
		float frameScale = Math.min(getWidth() / layer.getWidth(), getHeight() / layer.getHeight());
		float fill = Math.max(layer.getWidth() / shown.getWidth(), layer.getHeight() / shown.getHeight()) * frameScale * scale;
		Matrix matrix = new Matrix();
		// Centring the bitmap on the origin first makes the scale, and the mirror's negative x,
		// act about its middle before it is moved to the view's centre plus the drag offset.
		matrix.postTranslate(-shown.getWidth() / 2f, -shown.getHeight() / 2f);
		matrix.postScale(mirrored ? -fill : fill, fill);
		matrix.postTranslate(getWidth() / 2f + offsetX, getHeight() / 2f + offsetY);
		setImageMatrix(matrix);
	}
}
