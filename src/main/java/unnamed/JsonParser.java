package unnamed;

import com.google.gson.JsonParseException;

/**
 * Parses an API answer.
 */
public class JsonParser {

	public JsonElement parse(String json) throws ApiException {
		try {
			return JsonElement.of(com.google.gson.JsonParser.parseString(json));
		} catch (JsonParseException e) {
			throw new ApiException(e);
		}
	}
}
