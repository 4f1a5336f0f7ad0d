/*
 * Bean for one error entry, holding only its message text.
 */
package print.io.beans.response;

/**
 * One error of an answer.
 */
public class ResponseError {

	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}
