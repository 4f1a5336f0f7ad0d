/*
 * Adds nothing to VariantOptionsPage; it behaves the same with the given host, options and title.
 */
package unnamed;

import java.util.List;

import print.io.beans.productvariants.Option;

/**
 * The page of a product's pack sizes.
 */
public class PackSizePage extends VariantOptionsPage {

	public PackSizePage(PageHost host, List<Option> options, String title) {
		super(host, options, title);
	}
}
