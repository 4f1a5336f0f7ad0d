/*
 * Common error fields that every API response bean inherits, so each response type can be checked
 * for errors the same way.
 */
package print.io.beans.response;

import java.util.List;

/**
 * An answer of the API; one with errors sets hadError and the error messages.
 */
public class BaseResponse {

	private boolean hadError;
	private List<ResponseError> errors;

	public boolean isHadError() {
		return hadError;
	}

	public List<ResponseError> getErrors() {
		return errors;
	}
}
