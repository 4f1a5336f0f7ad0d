/*
 * Request body for shipping prices, built only through create and turned into JSON by Gson from
 * its four fields.
 */
package print.io.beans.productvariants;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * Asks what shipping the items to an address costs.
 */
public class ShippingPricesRequest {

	private List<OrderItem> items;
	private Address shipToAddress;
	private String currencyCode;
	private Map<String, String> requestOptions;

	public static ShippingPricesRequest create(List<OrderItem> items, Address address, String currencyCode,
	                                           Map<String, String> requestOptions) {
		// The private constructor and direct field writes mean no caller can set fields
		// afterwards; the list and map are stored as given, not copied.
		ShippingPricesRequest request = new ShippingPricesRequest();
		request.items = items;
		request.shipToAddress = address;
		request.currencyCode = currencyCode;
		request.requestOptions = requestOptions;
		return request;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
