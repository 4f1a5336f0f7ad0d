/*
 * Holds a folder's title and thumbnail URL as plain settable fields; both stay null until set, and
 * nothing here checks them.
 */
package print.io.photosource.defaultgenericimpl.items;

/**
 * A folder of a photo source, such as an album.
 */
public class Folder {

	private String title;
	private String thumbnailUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
