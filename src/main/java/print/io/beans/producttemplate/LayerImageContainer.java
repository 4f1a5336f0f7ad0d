/*
 * Mutable placement values for a layer's image. copyFrom overwrites all five from another instance
 * in place, without replacing the object.
 */
package print.io.beans.producttemplate;

/**
 * How a layer's image is placed in its frame: turned, zoomed, moved and mirrored.
 */
public class LayerImageContainer {

	private int rotation;
	/**
	 * Defaults to 1 so a container made with the empty constructor leaves the image unscaled.
	 */
	private float scale = 1;
	private float offsetX;
	private float offsetY;
	private boolean mirrored;

	public LayerImageContainer() {
	}

	public LayerImageContainer(int rotation, float scale, float offsetX, float offsetY, boolean mirrored) {
		this.rotation = rotation;
		this.scale = scale;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.mirrored = mirrored;
	}

	public void copyFrom(LayerImageContainer other) {
		rotation = other.rotation;
		scale = other.scale;
		offsetX = other.offsetX;
		offsetY = other.offsetY;
		mirrored = other.mirrored;
	}

	public int getRotation() {
		return rotation;
	}

	public float getOffsetX() {
		return offsetX;
	}
}
