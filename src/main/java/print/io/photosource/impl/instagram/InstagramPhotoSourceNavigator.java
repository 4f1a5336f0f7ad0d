/*
 * Lists the signed-in user's recent Instagram media as photos for the generic photo navigator. The
 * public onLoadMedia clears the photos list and calls a private overload that requests the first
 * page with the stored token. The request callback parses each page, appends image items to
 * photos, and follows pagination.next_url, reusing itself. When no next_url remains or the
 * navigator is paused, it hands the list to an AsyncLoadMediaResult. An OAuthAccessTokenException
 * leads to one re-authorization through Instagram.authorize and, if that succeeds, a new load
 * whose result is forwarded. Other API, network or JSON errors set a message on the result
 * instead.
 */
package print.io.photosource.impl.instagram;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.AsyncLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;

import unnamed.HttpClientFactory;
import unnamed.Logger;

class InstagramPhotoSourceNavigator extends DefaultPhotoSourceNavigator<InstagramPhotoSource> {

	private static final String JSON_TYPE = "type";
	private static final String JSON_IMAGES = "images";
	private static final String JSON_THUMBNAIL = "thumbnail";
	private static final String JSON_URL = "url";
	private static final String JSON_STANDARD_RESOLUTION = "standard_resolution";
	private static final String JSON_WIDTH = "width";
	private static final String JSON_HEIGHT = "height";
	private static final String IMAGE_TYPE = "image";

	/**
	 * Collects items across all pages of one load; the public onLoadMedia clears it, and this same
	 * list is given to setItems.
	 */
	private List<Photo> photos = new ArrayList<Photo>();

	public InstagramPhotoSourceNavigator(InstagramPhotoSource photoSource,
			PhotoSourceNavigatorHolder holder) {
		super(photoSource, holder);
	}

	/**
	 * retries counts re-authorizations. The first call passes 0, and the reload after a successful
	 * login passes 1, so a second token error takes the message branch instead of opening another
	 * login.
	 */
	private LoadMediaResult onLoadMedia(final Folder folder, final int pageIndex, final int itemsPerPage, final int retries) {
		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
		Bundle params = new Bundle();
		// Read at call time, so the reload after re-authorization uses the token Instagram just
		// saved.
		params.putString("access_token", Instagram.getAccessToken(activity));
		HttpClientFactory.get("https://api.instagram.com/v1/users/self/media/recent", params, new HttpClientFactory.RequestCallback() {
			@Override
			public void onRequestComplete(boolean success, String response) {
				if (success) {
					try {
						String nextUrl = null;
						JSONObject responseJson = new JSONObject(response);
						// next_url is read first so it is at hand when deciding whether to request
						// another page.
						JSONObject pagination = responseJson.optJSONObject("pagination");
						if (pagination != null) {
							nextUrl = pagination.optString("next_url", null);
						}
						JSONObject meta = responseJson.optJSONObject("meta");
						if (meta == null) {
							return;
						}
						int code = meta.optInt("code");
						// This is the API's status inside the response body, separate from the
						// transport-level success flag.
						if (code == HttpStatus.SC_OK) {
							JSONArray jsonArray = responseJson.optJSONArray("data");
							if (jsonArray != null) {
								int size = jsonArray.length();
								for (int i = 0; i < size; i++) {
									Photo photo = parsePhoto(jsonArray.optJSONObject(i));
									if (photo != null) {
										photos.add(photo);
									}
								}
							}
							if (nextUrl != null && isPaused == false) {
								// Reuses this same callback for the next page, so every page adds
								// to photos, and the result is delivered when a page has no
								// next_url. While paused, no further page is requested and the
								// photos so far are delivered.
								HttpClientFactory.get(nextUrl, null, this);
							} else {
								result.setItems(photos);
								result.ready();
							}
						} else {
							String errorType = meta.optString("error_type");
							String message = meta.optString("error_message");
							// The error_type check and retries < 1 must both hold. For example, an
							// expired token on the first attempt opens the login activity; on a
							// second token error (retries 1) the API's error message is shown.
							if (errorType != null && errorType.equals("OAuthAccessTokenException") && retries < 1) {
								Instagram.authorize(activity, new PhotoSource.AuthorizationCompleteCallback() {
									@Override
									public void call(boolean canceled, boolean authorized, String token) {
										// On cancel, the result gets neither items nor a message
										// before ready is called.
										if (canceled == false) {
											if (authorized == true) {
												// Runs the whole load again from inside the login
												// callback, and setResult copies its outcome into
												// the result the original caller is waiting on.
												LoadMediaResult loadMediaResult = onLoadMedia(folder, pageIndex, itemsPerPage, retries + 1);
												result.setResult(loadMediaResult);
											} else {
												result.setMessage(activity.getString(R.string.please_try_again));
											}
										}
										result.ready();
									}
								}, photoSource.getClientId(), photoSource.getCallbackUri());
							} else {
								// For any other API error, Instagram's own error_message is passed
								// on unchanged.
								result.setMessage(message);
								result.ready();
							}
						}
					} catch (JSONException exception) {
						// Unparseable JSON logs the raw response body and falls back to the
						// generic retry message.
						Logger.log("PictureApp", response);
						exception.printStackTrace();
						result.setMessage(activity.getString(R.string.please_try_again));
						result.ready();
					}
				} else {
					// The request itself failed, so there is no body to read.
					result.setMessage(activity.getString(R.string.please_try_again));
					result.ready();
				}
			}
		});
		return result.waitOnResult();
	}
	
	@Override
	protected LoadMediaResult onLoadMedia(Folder folder, int pageIndex, int itemsPerPage) {
		// Clears first so photos from a previous load are not shown again.
		photos.clear();
		return onLoadMedia(folder, pageIndex, itemsPerPage, 0);
	}
	
	private Photo parsePhoto(JSONObject json) {
		// Only entries whose type is "image" become a Photo; anything else returns null and the
		// page loop skips it. An image without an images object still yields a Photo, but with no
		// URLs.
		if (json != null && IMAGE_TYPE.equals(json.optString(JSON_TYPE))) {
			Photo photo = new Photo();
			JSONObject images = json.optJSONObject(JSON_IMAGES);
			if (images != null) {
				JSONObject thumbnail = images.optJSONObject(JSON_THUMBNAIL);
				if (thumbnail != null) {
					photo.setThumbnailUrl(thumbnail.optString(JSON_URL));
				}
				JSONObject standardResolution = images.optJSONObject(JSON_STANDARD_RESOLUTION);
				if (standardResolution != null) {
					photo.setImageUrl(standardResolution.optString(JSON_URL));
					// optInt gives 0 when width or height is missing.
					photo.setWidth(standardResolution.optInt(JSON_WIDTH));
					photo.setHeight(standardResolution.optInt(JSON_HEIGHT));
				}
			}
			return photo;
		}
		return null;
	}

}
