/*
 * Holds one variant choice's name, set once in the constructor.
 */
package print.io.beans.productvariants;

/**
 * One choice of a product's variant options, such as a size or a pack size.
 */
public class Option {

	private String name;

	public Option(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
