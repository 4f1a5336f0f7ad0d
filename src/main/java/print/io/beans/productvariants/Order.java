/*
 * Order request body. Gson serializes its fields under their own names, so renaming a field
 * changes the JSON produced.
 */
package print.io.beans.productvariants;

import com.google.gson.Gson;

import java.util.List;

/**
 * An order of the cart's items, shipped to an address and paid in a currency.
 */
public class Order {

	private List<OrderItem> items;
	private Address shipToAddress;
	private String currencyCode;
	private String email;

	public Order(List<OrderItem> items, Address shipToAddress, String currencyCode, String email) {
		this.items = items;
		this.shipToAddress = shipToAddress;
		this.currencyCode = currencyCode;
		this.email = email;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
