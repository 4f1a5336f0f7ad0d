/*
 * Read-only product bean exposing the name and featured image.
 */
package print.io.beans;

public class Product {

	private int id;
	private String name;
	private String featuredImage;

	public String getName() {
		return name;
	}

	public String getFeaturedImage() {
		return featuredImage;
	}
}
