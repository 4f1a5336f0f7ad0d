/*
 * Response bean listing currencies; Gson leaves the list null when the answer lacks it.
 */
package print.io.beans.response;

import java.util.List;

import print.io.beans.Currency;

/**
 * The currencies that the shop takes.
 */
public class CurrenciesResponse extends BaseResponse {

	private List<Currency> currencies;

	public List<Currency> getCurrencies() {
		return currencies;
	}
}
