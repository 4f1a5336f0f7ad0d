/*
 * Response bean holding the id given to a newly placed order.
 */
package print.io.beans.response;

/**
 * The id of a placed order.
 */
public class PlaceOrderResponse extends BaseResponse {

	private String orderId;

	public String getOrderId() {
		return orderId;
	}
}
