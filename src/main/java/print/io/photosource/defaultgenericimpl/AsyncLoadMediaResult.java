/*
 * A LoadMediaResult that producer threads fill through setters and release with ready, while a
 * consumer blocks in waitOnResult. The latch counts down only once, so every later wait returns at
 * once.
 */
package print.io.photosource.defaultgenericimpl;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * A load's result that other threads fill; {@link #waitOnResult()} blocks until {@link #ready()}.
 */
public class AsyncLoadMediaResult extends DefaultPhotoSourceNavigator.LoadMediaResult {

	private final CountDownLatch ready = new CountDownLatch(1);

	public void setItems(List<?> items) {
		this.items = items;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setHasMoreMedia(boolean hasMoreMedia) {
		this.hasMoreMedia = hasMoreMedia;
	}

	/** Takes another load's result as its own. */
	public void setResult(DefaultPhotoSourceNavigator.LoadMediaResult result) {
		items = result.items;
		message = result.message;
		hasMoreMedia = result.hasMoreMedia;
	}

	public void ready() {
		// Call after the setters: the latch makes their writes visible to the thread returning
		// from waitOnResult.
		ready.countDown();
	}

	public DefaultPhotoSourceNavigator.LoadMediaResult waitOnResult() {
		try {
			ready.await();
		} catch (InterruptedException e) {
			// When interrupted, the flag is restored and the result is returned anyway, possibly
			// still unfilled.
			Thread.currentThread().interrupt();
		}
		return this;
	}
}
