/*
 * Callback interface that reports, through one boolean, whether an operation finished.
 */
package unnamed;

public interface CompletionListener {
	public void onComplete(boolean completed);
}
