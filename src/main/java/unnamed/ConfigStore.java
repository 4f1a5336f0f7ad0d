/*
 * Stores a PIOConfig as JSON text through FileStorage. It uses a Gson mapper that wraps
 * PhotoSource and AnalyticsTracker values in an object holding their concrete class name, so
 * loading can rebuild the right type. Loads and saves lock on the class, so a read from this class
 * never overlaps a write from it. Loading reads either the initial or the current state file.
 * Saving with the initial flag writes the same JSON to both files.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import print.io.PIOConfig;
import print.io.analytics.AnalyticsTracker;
import print.io.photosource.PhotoSource;

public class ConfigStore {
	
	/**
	 * A new mapper is built on each call. The two interface-typed values need the adapter because
	 * Gson cannot instantiate an interface from plain JSON.
	 */
	private static Gson createMapper() {
		return new GsonBuilder().registerTypeAdapter(PhotoSource.class, new InterfaceAdapter())
		                        .registerTypeAdapter(AnalyticsTracker.class, new InterfaceAdapter())
		                        .create();
	}
	
	public static String toJson(PIOConfig config) {
		return createMapper().toJson(config);
	}
	
	public static PIOConfig loadConfig(Context context) {
		return loadConfig(context, false);
	}
	
	public static PIOConfig loadConfig(Context context, boolean initial) {
		synchronized (ConfigStore.class) {
			String json = FileStorage.read(context, initial ? "PIOInitialState.bin" : "PIOState.bin");
			// When the read yields null, the caller gets null rather than a config.
			if (json != null) {
				return createMapper().fromJson(json, PIOConfig.class);
			}
			return null;
		}
	}
	
	public static boolean saveConfig(Context context, PIOConfig config) {
		return saveConfig(context, config, false);
	}
	
	public static boolean saveConfig(Context context, PIOConfig config, boolean initial) {
		synchronized (ConfigStore.class) {
			String json = toJson(config);
			// With initial set, the result of the initial-state write is ignored; only the outcome
			// of the current-state write is returned.
			if (initial) {
				FileStorage.write(context, "PIOInitialState.bin", json);
			}
			return FileStorage.write(context, "PIOState.bin", json);
		}
	}
	
	/**
	 * Type adapter for Java interfaces
	 * To reach something like this:
	 *
	 * <p><pre>
	 * {
	 * "type": "com.example.MyInterfaceImpl",
	 * "data": {
	 * "name": "some name",
	 * "message": "some message"
	 * }
	 * }
	 * </pre></p>
	 */
	static class InterfaceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {
		
		private InterfaceAdapter() {
		}
		
		/**
		 * Turns a missing wrapper member into a JsonParseException that names the member.
		 */
		private static JsonElement getMember(JsonObject json, String name) {
			JsonElement element = json.get(name);
			if (element != null) {
				return element;
			}
			throw new JsonParseException("no '" + name + "' member found in what was expected to be an interface wrapper");
		}
		
		/**
		 * Resolves the stored class name by reflection; a name that cannot be found becomes a
		 * JsonParseException.
		 */
		private static Type typeOf(JsonElement element) {
			try {
				return Class.forName(element.getAsString());
			} catch (ClassNotFoundException e) {
				throw new JsonParseException(e);
			}
		}
		
		@Override
		public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
			JsonObject wrapper = new JsonObject();
			// Records the runtime class name, not the declared interface, so deserialize can
			// recreate the concrete type.
			wrapper.addProperty("type", src.getClass()
			                               .getName());
			wrapper.add("data", context.serialize(src));
			return wrapper;
		}
		
		@Override
		public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// Input must be an object carrying both "type" and "data"; otherwise a
			// JsonParseException is thrown.
			JsonObject wrapper = (JsonObject) json;
			JsonElement type = getMember(wrapper, "type");
			JsonElement data = getMember(wrapper, "data");
			// The data member is read as the named class; for example, a type of
			// com.example.MyInterfaceImpl yields an instance of that class.
			return context.deserialize(data, typeOf(type));
		}
	}
}
