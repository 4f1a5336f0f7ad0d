/*
 * Response bean returning the order's items as OrderItem objects, so each carries its own price,
 * together with a total.
 */
package print.io.beans.response;

import java.util.List;

import print.io.beans.productvariants.OrderItem;

/**
 * The items of an order priced in its currency, and their total.
 */
public class PriceEstimateResponse extends BaseResponse {

	private List<OrderItem> items;
	private double total;

	public List<OrderItem> getItems() {
		return items;
	}

	public double getTotal() {
		return total;
	}
}
