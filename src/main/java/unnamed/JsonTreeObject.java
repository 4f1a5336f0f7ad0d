package unnamed;

import com.google.gson.JsonObject;

/**
 * A JSON object node.
 */
public class JsonTreeObject extends JsonTree {

	public JsonTreeObject() {
		this(new JsonObject());
	}

	JsonTreeObject(JsonObject object) {
		super(object);
	}

	public JsonTree get(String name) {
		return wrap(((JsonObject) element).get(name));
	}

	public void add(String name, JsonTree value) {
		((JsonObject) element).add(name, value.element);
	}

	public void addProperty(String name, String value) {
		((JsonObject) element).addProperty(name, value);
	}
}
