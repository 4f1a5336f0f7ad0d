package unnamed;

import com.google.gson.JsonParseException;

/**
 * Thrown when JSON does not have the shape that is read from it.
 */
public class JsonTreeException extends JsonParseException {

	public JsonTreeException(String message) {
		super(message);
	}

	public JsonTreeException(Throwable cause) {
		super(cause);
	}
}
