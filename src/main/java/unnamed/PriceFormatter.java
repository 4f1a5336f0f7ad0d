/*
 * Locale.US keeps a dot as the decimal mark: symbol "€" and 22.5 give "€22.50", and a null
 * currency gives just "22.50".
 */
package unnamed;

import java.util.Locale;

import print.io.beans.Currency;

public class PriceFormatter {

	/**
	 * The amount with two decimals after the currency's symbol.
	 */
	public static String formatPrice(Currency currency, double amount) {
		return String.format(Locale.US, "%s%.2f", currency == null ? "" : currency.getSymbol(), amount);
	}
}
