/*
 * The view's tag records the URL it last asked for. The download and scaling run on a worker
 * thread. The result is posted to the main looper and shown only if the tag still matches.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import print.io.imageloader.MyImageView;

/**
 * Shows images fetched from their URLs.
 */
public class ImageLoader {

	/**
	 * Told on the main thread when the image is shown.
	 */
	public interface LoadListener {
		void onImageLoaded(Bitmap bitmap);
	}

	/**
	 * Shows the placeholder at once, then the image, fetched off the main thread and scaled to
	 * the size in width; a view that was handed another URL meanwhile keeps that one.
	 */
	public static void load(Context context, final String url, final MyImageView view, int placeholderRes, final int size,
	                        final LoadListener listener) {
		view.setImageResource(placeholderRes);
		view.setTag(url);
		AppUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				Bitmap image;
				try (InputStream in = new URL(url).openStream()) {
					image = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// A failed or undecodable download leaves the placeholder and the listener
				// uncalled.
				if (image == null) {
					return;
				}
				// Width is size and height keeps the aspect: 800×600 at size 200 gives 200×150,
				// and 1000×2 at size 100 computes 0, which is raised to 1.
				final Bitmap scaled = Bitmap.createScaledBitmap(image, size, Math.max(1, size * image.getHeight() / image.getWidth()), true);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(scaled);
							if (listener != null) {
								listener.onImageLoaded(scaled);
							}
						}
					}
				});
			}
		});
	}
}
