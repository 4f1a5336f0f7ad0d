package unnamed;

import com.google.gson.JsonSerializationContext;

/**
 * Lets a {@link TreeSerializer} write a nested object by its own class.
 */
public class SerializationContext {

	private final JsonSerializationContext context;

	SerializationContext(JsonSerializationContext context) {
		this.context = context;
	}

	public JsonTree serialize(Object src) {
		return JsonTree.wrap(context.serialize(src));
	}
}
