package print.io.photosource;

import android.view.ViewGroup;

/**
 * Browses the folders and photos of one photo source.
 */
public interface PhotoSourceNavigator<T extends PhotoSource> {

	/** Shows the folder being browsed, at first the source's root, in the parent. */
	void showPreview(ViewGroup parent);
}
