/*
 * Response bean with the user's country and currency codes as the API reports them.
 */
package print.io.beans.response;

/**
 * Where the user is, by the language asked for.
 */
public class UserInfoResponse extends BaseResponse {

	private String countryCode;
	private String currencyCode;

	public String getCountryCode() {
		return countryCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}
}
