/*
 * Response bean listing countries; Gson leaves the list null when the answer lacks it.
 */
package print.io.beans.response;

import java.util.List;

import print.io.beans.Country;

/**
 * The countries that the shop ships to.
 */
public class CountriesResponse extends BaseResponse {

	private List<Country> countries;

	public List<Country> getCountries() {
		return countries;
	}
}
