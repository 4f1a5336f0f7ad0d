package unnamed;

import com.google.gson.JsonDeserializationContext;

import java.lang.reflect.Type;

/**
 * Lets a {@link TreeDeserializer} read a nested object as a given type.
 */
public class DeserializationContext {

	private final JsonDeserializationContext context;

	DeserializationContext(JsonDeserializationContext context) {
		this.context = context;
	}

	public <T> T deserialize(JsonTree json, Type type) {
		return context.deserialize(json.element, type);
	}
}
