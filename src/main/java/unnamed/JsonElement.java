package unnamed;

/**
 * A node of an API answer.
 */
public class JsonElement extends JsonTree {

	JsonElement(com.google.gson.JsonElement element) {
		super(element);
	}

	static JsonElement of(com.google.gson.JsonElement element) {
		if (element == null) {
			return null;
		}
		if (element.isJsonObject()) {
			return new JsonObject(element);
		}
		return element.isJsonArray() ? new JsonArray(element) : new JsonElement(element);
	}
}
