package unnamed;

import java.util.Iterator;

/**
 * An array of an API answer.
 */
public class JsonArray extends JsonElement implements Iterable<JsonElement> {

	JsonArray(com.google.gson.JsonElement element) {
		super(element);
	}

	public int size() {
		return element.getAsJsonArray().size();
	}

	@Override
	public Iterator<JsonElement> iterator() {
		final Iterator<com.google.gson.JsonElement> items = element.getAsJsonArray().iterator();
		return new Iterator<JsonElement>() {
			@Override
			public boolean hasNext() {
				return items.hasNext();
			}

			@Override
			public JsonElement next() {
				return of(items.next());
			}
		};
	}
}
