package unnamed;

import java.lang.reflect.Type;

/**
 * Writes objects of a type registered with {@link JsonMapperBuilder#registerAdapter}.
 */
public interface TreeSerializer<T> {

	JsonTree serialize(T src, Type typeOfSrc, SerializationContext context);
}
