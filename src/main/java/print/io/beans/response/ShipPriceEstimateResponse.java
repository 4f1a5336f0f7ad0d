/*
 * Response bean with a single estimated shipping price as a double.
 */
package print.io.beans.response;

/**
 * What shipping a product to a country is estimated to cost.
 */
public class ShipPriceEstimateResponse extends BaseResponse {

	private double price;

	public double getPrice() {
		return price;
	}
}
