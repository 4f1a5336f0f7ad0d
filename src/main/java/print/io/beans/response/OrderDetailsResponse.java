/*
 * Response bean with one order's id, status text, test flag and total, read-only once Gson fills
 * them.
 */
package print.io.beans.response;

/**
 * A placed order as the shop keeps it.
 */
public class OrderDetailsResponse extends BaseResponse {

	private String orderId;
	private String status;
	private boolean test;
	private double total;

	public String getOrderId() {
		return orderId;
	}

	public String getStatus() {
		return status;
	}

	public boolean isTest() {
		return test;
	}

	public double getTotal() {
		return total;
	}
}
