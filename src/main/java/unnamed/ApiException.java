package unnamed;

/**
 * An answer of the API that cannot be read.
 */
public class ApiException extends Exception {

	public ApiException(Throwable cause) {
		super(cause);
	}
}
