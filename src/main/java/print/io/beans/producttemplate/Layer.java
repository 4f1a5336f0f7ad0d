/*
 * Width and height of an image frame on a template, copyable through clone.
 */
package print.io.beans.producttemplate;

/**
 * A place for an image on a product template: its frame, in the template's units.
 */
public class Layer implements Cloneable {

	private float width;
	private float height;

	public Layer(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	@Override
	public Object clone() {
		try {
			// Object.clone copies both floats, which is a full copy because the class holds only
			// primitives; the catch cannot run since the class implements Cloneable.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
