/*
 * Saves the whole address list as one JSON file and reads it back with Gson.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.Address;

/**
 * The shopper's shipping addresses, kept in the app's private storage.
 */
public class AddressStore {

	private static final String FILE = "addresses.json";

	/** The addresses saved, in order; empty when there are none. */
	public static List<Address> loadAddresses(Context context) {
		String json = FileStorage.read(context, FILE);
		// Null content from storage, or JSON that Gson reads as null, both give a new empty list
		// that the caller can add to.
		List<Address> addresses = json == null ? null : new Gson().<List<Address>>fromJson(json, new TypeToken<List<Address>>() {
		}.getType());
		return addresses == null ? new ArrayList<Address>() : addresses;
	}

	public static void saveAddresses(Context context, List<Address> addresses) {
		// Each save replaces the file with the full list.
		FileStorage.write(context, FILE, new Gson().toJson(addresses));
	}
}
