/*
 * Country bean with its code, name and currency, plus a lookup by code over a list.
 */
package print.io.beans;

import java.util.List;

public class Country {

	private String code;
	private String name;
	private Currency currency;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public Currency getCurrency() {
		return currency;
	}

	/**
	 * The country with the code, ignoring case, or null when the list has none.
	 */
	public static Country findByCode(List<Country> countries, String code) {
		if (countries != null) {
			for (Country country : countries) {
				// equalsIgnoreCase, so "us" finds a country coded "US" and a null code matches
				// nothing; with duplicate codes the first in list order wins.
				if (country.code.equalsIgnoreCase(code)) {
					return country;
				}
			}
		}
		return null;
	}
}
