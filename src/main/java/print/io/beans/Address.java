/*
 * Gson bean that reads only the formatted_address field of a place details answer into a string.
 */
package print.io.beans;

import com.google.gson.annotations.SerializedName;

/**
 * A place's details, as the place details answer them.
 */
public class Address {

	@SerializedName("formatted_address")
	private String formattedAddress;

	public String getFormattedAddress() {
		return formattedAddress;
	}
}
