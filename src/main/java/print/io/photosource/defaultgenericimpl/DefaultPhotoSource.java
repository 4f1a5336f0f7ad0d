/*
 * Base for photo sources that reuse their select-images icon in the side menu and always appear
 * there; subclasses supply everything else.
 */
package print.io.photosource.defaultgenericimpl;

import android.content.Context;
import android.graphics.drawable.Drawable;

import print.io.photosource.PhotoSource;

/**
 * A photo source shown in the side menu with its own icon.
 */
public abstract class DefaultPhotoSource implements PhotoSource {

	private static final long serialVersionUID = 1L;

	@Override
	public Drawable getSideMenuIcon(Context context) {
		return getSelectImagesIcon(context);
	}

	@Override
	public boolean isVisibleInSideMenu() {
		return true;
	}
}
