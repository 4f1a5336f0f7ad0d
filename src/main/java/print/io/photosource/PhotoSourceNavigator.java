package print.io.photosource;

import android.view.ViewGroup;

/**
 * Browses the folders and photos of one photo source.
 */
public interface PhotoSourceNavigator<T extends PhotoSource> {

	void showPreview(ViewGroup parent);
}
