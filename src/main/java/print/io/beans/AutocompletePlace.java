/*
 * Read-only bean for one autocomplete suggestion: the text to show and the key for fetching its
 * details.
 */
package print.io.beans;

/**
 * A place that the place autocomplete suggests for typed text.
 */
public class AutocompletePlace {

	private String description;
	private String reference;

	public String getDescription() {
		return description;
	}

	/**
	 * What the place details are asked for by.
	 */
	public String getReference() {
		return reference;
	}
}
