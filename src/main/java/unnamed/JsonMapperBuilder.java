package unnamed;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Builds a {@link JsonMapper} with adapters for the types Gson cannot map by their fields.
 */
public class JsonMapperBuilder {

	private final GsonBuilder builder = new GsonBuilder();

	/**
	 * The adapter is a {@link TreeSerializer}, a {@link TreeDeserializer} or both.
	 */
	@SuppressWarnings("unchecked")
	public JsonMapperBuilder registerAdapter(Type type, Object adapter) {
		if (adapter instanceof TreeSerializer) {
			final TreeSerializer<Object> serializer = (TreeSerializer<Object>) adapter;
			builder.registerTypeAdapter(type, new JsonSerializer<Object>() {
				@Override
				public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
					return serializer.serialize(src, typeOfSrc, new SerializationContext(context)).element;
				}
			});
		}
		if (adapter instanceof TreeDeserializer) {
			final TreeDeserializer<Object> deserializer = (TreeDeserializer<Object>) adapter;
			builder.registerTypeAdapter(type, new JsonDeserializer<Object>() {
				@Override
				public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
					return deserializer.deserialize(JsonTree.wrap(json), typeOfT, new DeserializationContext(context));
				}
			});
		}
		return this;
	}

	public JsonMapper build() {
		return new JsonMapper(builder.create());
	}
}
