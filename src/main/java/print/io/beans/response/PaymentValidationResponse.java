/*
 * Response bean whose valid flag stays false unless the answer sets it.
 */
package print.io.beans.response;

/**
 * Whether a payment for an order is valid.
 */
public class PaymentValidationResponse extends BaseResponse {

	private boolean valid;

	public boolean isValid() {
		return valid;
	}
}
