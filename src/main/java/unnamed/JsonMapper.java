package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Maps objects to JSON and back by their fields.
 */
public class JsonMapper {

	private final Gson gson;

	public JsonMapper() {
		this(new Gson());
	}

	JsonMapper(Gson gson) {
		this.gson = gson;
	}

	public String toJson(Object src) {
		return gson.toJson(src);
	}

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	/**
	 * Reads an element of an API answer into the type.
	 */
	public <T> T map(JsonElement element, Class<T> type) throws ApiException {
		try {
			return gson.fromJson(element == null ? null : element.element, type);
		} catch (JsonParseException e) {
			throw new ApiException(e);
		}
	}
}
