/*
 * Response bean holding the target currency code and the converted amount as a double.
 */
package print.io.beans.response;

/**
 * An amount converted into another currency.
 */
public class ConvertedCurrencyResponse extends BaseResponse {

	private String currencyCode;
	private double amount;

	public String getCurrencyCode() {
		return currencyCode;
	}

	public double getAmount() {
		return amount;
	}
}
