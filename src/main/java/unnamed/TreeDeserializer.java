package unnamed;

import java.lang.reflect.Type;

/**
 * Reads objects of a type registered with {@link JsonMapperBuilder#registerAdapter}.
 */
public interface TreeDeserializer<T> {

	T deserialize(JsonTree json, Type typeOfT, DeserializationContext context) throws JsonTreeException;
}
