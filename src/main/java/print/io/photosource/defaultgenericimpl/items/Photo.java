/*
 * Holds one photo's image URL, thumbnail URL and pixel size. The two-argument constructor sets
 * only the URLs, so width and height stay 0 until set, and the size can be written here but has no
 * getter.
 */
package print.io.photosource.defaultgenericimpl.items;

/**
 * A photo of a photo source: its image, a thumbnail and, when known, its size.
 */
public class Photo {

	private String imageUrl;
	private String thumbnailUrl;
	private int width;
	private int height;

	public Photo() {
	}

	public Photo(String imageUrl, String thumbnailUrl) {
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
