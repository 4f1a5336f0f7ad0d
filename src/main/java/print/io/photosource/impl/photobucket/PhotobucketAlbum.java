/*
 * Extends Folder with an album id fixed at construction; the four-argument constructor also fills
 * the inherited title and thumbnail and keeps the image count.
 */
package print.io.photosource.impl.photobucket;

import print.io.photosource.defaultgenericimpl.items.Folder;

/**
 * A Photobucket album and how many images it holds.
 */
class PhotobucketAlbum extends Folder {

	private final String id;
	private int count;

	PhotobucketAlbum(String id) {
		this.id = id;
	}

	PhotobucketAlbum(String id, String title, String thumbnailUrl, int count) {
		this(id);
		setTitle(title);
		setThumbnailUrl(thumbnailUrl);
		this.count = count;
	}

	String getId() {
		return id;
	}
}
