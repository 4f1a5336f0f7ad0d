package unnamed;

import com.google.gson.Gson;

/**
 * Maps objects to JSON and back by their fields.
 */
public class JsonMapper {

	private final Gson gson;

	JsonMapper(Gson gson) {
		this.gson = gson;
	}

	public String toJson(Object src) {
		return gson.toJson(src);
	}

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
