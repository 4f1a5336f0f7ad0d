/*
 * Extends Folder with a Picasa album's id and photo count, both plain settable fields; the count
 * is 0 until set.
 */
package print.io.photosource.impl.picasa;

import print.io.photosource.defaultgenericimpl.items.Folder;

/**
 * A Picasa album and how many photos it holds.
 */
class PicasaAlbum extends Folder {

	private String id;
	private int photosCount;

	String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}

	int getPhotosCount() {
		return photosCount;
	}

	void setPhotosCount(int photosCount) {
		this.photosCount = photosCount;
	}
}
