/*
 * Mutable shipping address of six strings, filled from the add-address form, shown on the review
 * screen, and carried inside Order and ShippingPricesRequest.
 */
package print.io.beans.productvariants;

/**
 * A shipping address.
 */
public class Address {

	/**
	 * Every field starts null; the form stores trimmed text, which may be empty but is never null
	 * after saving.
	 */
	private String line1;
	private String line2;
	private String city;
	private String state;
	private String postalCode;
	private String countryCode;

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
