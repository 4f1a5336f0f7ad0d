/*
 * Adds nothing to VariantOptionsPage; it behaves the same with the given host, options and title.
 */
package unnamed;

import java.util.List;

import print.io.beans.productvariants.Option;

/**
 * The page of a product's sizes and shapes.
 */
public class SizeAndShapePage extends VariantOptionsPage {

	public SizeAndShapePage(PageHost host, List<Option> options, String title) {
		super(host, options, title);
	}
}
