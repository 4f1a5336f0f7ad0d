package unnamed;

/**
 * An object of an API answer.
 */
public class JsonObject extends JsonElement {

	JsonObject(com.google.gson.JsonElement element) {
		super(element);
	}

	/**
	 * The member, as the kind of element that the caller takes it for.
	 */
	@SuppressWarnings("unchecked")
	public <T extends JsonElement> T get(String name) {
		return (T) of(element.getAsJsonObject().get(name));
	}
}
