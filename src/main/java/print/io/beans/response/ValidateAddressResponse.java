/*
 * Response bean whose valid flag tells whether the address passed.
 */
package print.io.beans.response;

/**
 * Whether an address is valid.
 */
public class ValidateAddressResponse extends BaseResponse {

	private boolean valid;

	public boolean isValid() {
		return valid;
	}
}
