/*
 * VariantOptionsPage calls onOptionChosen with the option whose row was clicked.
 */
package unnamed;

import java.util.List;

import print.io.beans.productvariants.Option;

/**
 * What the variant option pages need from their screen.
 */
public interface PageHost {

	/** The options that the page at the position shows. */
	List<Option> getOptions(int position);

	void onOptionChosen(Option option);
}
