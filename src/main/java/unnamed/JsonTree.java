package unnamed;

import com.google.gson.JsonElement;

/**
 * A node of a parsed JSON document; Gson holds the data.
 */
public class JsonTree {

	final JsonElement element;

	JsonTree(JsonElement element) {
		this.element = element;
	}

	static JsonTree wrap(JsonElement element) {
		if (element == null) {
			return null;
		}
		return element.isJsonObject() ? new JsonTreeObject(element.getAsJsonObject()) : new JsonTree(element);
	}

	public String getAsString() {
		return element.getAsString();
	}
}
