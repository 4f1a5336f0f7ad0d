/*
 * Read-only currency bean holding its code and symbol.
 */
package print.io.beans;

public class Currency {

	private String code;
	private String symbol;

	public String getCode() {
		return code;
	}

	public String getSymbol() {
		return symbol;
	}
}
