/*
 * Reads a Photobucket sign-in answer from JSON with Gson, which fills the fields by name, so each
 * field name must match its JSON key exactly.
 */
package print.io.photosource.impl.photobucket;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import print.io.beans.response.BaseResponse;

/**
 * A Photobucket sign-in or token refresh: the user, the API's URL for the user, and the tokens.
 */
class PhotobucketAccess extends BaseResponse {

	private String username;
	private String base_api_url;
	private String access_token;
	private String refresh_token;

	/**
	 * Throws on malformed JSON, and Gson returns null for empty input, so callers must handle a
	 * null result.
	 */
	static PhotobucketAccess fromJson(String json) throws JsonParseException {
		return new Gson().fromJson(json, PhotobucketAccess.class);
	}

	String getUsername() {
		return username;
	}

	String getBase_api_url() {
		return base_api_url;
	}

	String getAccess_token() {
		return access_token;
	}

	String getRefresh_token() {
		return refresh_token;
	}
}
