/*
 * Response bean with the total shipping cost for a request.
 */
package print.io.beans.response;

/**
 * What shipping the items to an address costs.
 */
public class ShippingPricesResponse extends BaseResponse {

	private double total;

	public double getTotal() {
		return total;
	}
}
