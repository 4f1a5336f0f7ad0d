/*
 * Talks to the Photobucket v2 REST API over Apache HTTP. login posts credentials and stores the
 * username, base API URL, access token and refresh token in shared preferences. The album and
 * photo loaders read those values back, falling back to the photo source's own values when a
 * preference is absent. Each loader sends one GET with a Bearer header on a new thread and reports
 * through its listener on that thread. On a 400, 401 or 404 reply a loader refreshes the token and
 * calls itself again with one fewer retry before any report is made.
 */
package print.io.photosource.impl.photobucket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonParseException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.PIO;
import print.io.photosource.defaultgenericimpl.items.Photo;

import unnamed.StringUtils;
import unnamed.PioRequests;
import unnamed.HttpClientFactory;
import unnamed.AppUtils;

class Photobucket {

	private final static String BASE_API_PATH = "/v2";
	private final static String AUTHORIZE_API_PATH = BASE_API_PATH + "/oauth/token";
	
	public interface PhotobucketAlbumsLoadCompleteListener {
		public void onComplete(boolean success, int statusCode, List<PhotobucketAlbum> albums);
	}
	
	public interface PhotobucketPhotosLoadCompleteListener {
		public void onComplete(boolean success, int statusCode, List<Photo> photos);
	}
	
	/**
	 * True when the stored access token, or defaultValue when none is stored, is non-empty; no
	 * network call is made.
	 */
	protected static boolean isAuthorized(Context context, String defaultValue) {
		return StringUtils.isNotEmpty(getAccessToken(context, defaultValue));
	}
	
	/**
	 * Each getter reads one preference and returns defaultValue when the key is absent; callers
	 * pass the photo source's value, so a stored preference takes priority over it.
	 */
	private static String getAccessToken(Context c, String defaultValue) {
		return AppUtils.getPreferences(c).getString("com.picture.app.prefs.photobucket_access_token", defaultValue);
	}
	
	private static String getUsername(Context c, String defaultValue) {
		return AppUtils.getPreferences(c).getString("com.picture.app.prefs.photobucket_username", defaultValue);
	}
	
	private static String getBaseApiUrl(Context c, String defaultValue) {
		return AppUtils.getPreferences(c).getString("com.picture.app.prefs.photobucket_base_api_url", defaultValue);
	}
	
	private static String getRefreshToken(Context c, String defaultValue) {
		return AppUtils.getPreferences(c).getString("com.picture.app.prefs.photobucket_refresh_token", defaultValue);
	}
	
	/**
	 * Each save uses commit, which writes synchronously, so a loader retried right after
	 * refreshToken reads the new token.
	 */
	private static void saveAccessToken(Context c, String accessToken) {
		AppUtils.getPreferences(c).edit().putString("com.picture.app.prefs.photobucket_access_token", accessToken).commit();
	}
	
	private static void saveUsername(Context c, String username) {
		AppUtils.getPreferences(c).edit().putString("com.picture.app.prefs.photobucket_username", username).commit();
	}
	
	private static void saveBaseApiUrl(Context c, String baseApiUrl) {
		AppUtils.getPreferences(c).edit().putString("com.picture.app.prefs.photobucket_base_api_url", baseApiUrl).commit();
	}
	
	private static void saveRefreshToken(Context c, String refreshToken) {
		AppUtils.getPreferences(c).edit().putString("com.picture.app.prefs.photobucket_refresh_token", refreshToken).commit();
	}
	
	/**
	 * remainingRetries is how many refresh-and-retry rounds may still follow this attempt. When a
	 * credential is missing, the listener is called at once on the caller's thread with status -1,
	 * and no thread starts.
	 */
	private static void loadAlbums(final Context context, final PhotobucketAlbumsLoadCompleteListener onLoadComplete, final int remainingRetries, final PhotobucketPhotoSource photoSource) {
		final List<PhotobucketAlbum> albums = new ArrayList<PhotobucketAlbum>();
		final String username = getUsername(context, photoSource.getUsername());
		final String baseApiUrl = getBaseApiUrl(context, photoSource.getBaseApiUrl());
		final String accessToken = getAccessToken(context, photoSource.getAccessToken());
		// Status -1 marks missing credentials; the navigator treats it like 401 and logs out.
		if(baseApiUrl==null || accessToken==null || username==null) {
			onLoadComplete.onComplete(false, -1, albums);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// Produces baseApiUrl + "/v2/users/{username}/albums?a=stats"; the loop below
				// reads stats.imageCount from every album entry.
				HttpGet httpGet = new HttpGet(baseApiUrl + BASE_API_PATH + "/users/" + username + "/albums" + "?a=stats");
				httpGet.addHeader("Authorization", "Bearer " + accessToken);
				AndroidHttpClient httpClient = HttpClientFactory.createClient();
				
				boolean success = false;
				
				// Stays 0 when execute throws, so the listener then receives success false with
				// status 0.
				int statusCode = 0;
				try {
					HttpResponse httpResponse = httpClient.execute(httpGet);
					statusCode = httpResponse.getStatusLine().getStatusCode();
					switch(statusCode) {
						case HttpStatus.SC_OK:
							String payload = EntityUtils.toString(httpResponse.getEntity());
							try {
								JSONObject json = new JSONObject(payload);
								JSONArray jsonArray = json.getJSONArray("albums");
								// A missing stats object, imageCount or id throws JSONException,
								// which ends the loop but keeps the albums already added.
								for(int i = 0; i < jsonArray.length(); ++i) {
									JSONObject currentJsonObject = jsonArray.getJSONObject(i);
									
									int imageCount = currentJsonObject.getJSONObject("stats").getInt("imageCount");
									// Albums with no images are left out of the list.
									if(imageCount>0) {
										String title = currentJsonObject.optString("title");
										// optString returns an empty string for a missing title,
										// so untitled albums get the fixed label.
										if(StringUtils.isEmpty(title)) {
											title = "Your Bucket";
										}
										String thumbnailUrl = currentJsonObject.optString("thumbnailUrl");
										String id = currentJsonObject.getString("id");
										albums.add(new PhotobucketAlbum(id, title, thumbnailUrl, imageCount));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							success = true;
							break;
						case HttpStatus.SC_UNAUTHORIZED:
						case HttpStatus.SC_BAD_REQUEST:
						case HttpStatus.SC_NOT_FOUND:
						{
							// The refresh runs synchronously on this worker thread, and the retry
							// happens whatever refreshToken returns. The recursive call starts a
							// new thread, and returning skips the listener, so only the last
							// attempt reports. Starting from 2 retries, at most three GETs are
							// made.
							if(remainingRetries>0) {
								refreshToken(context, photoSource);
								loadAlbums(context, onLoadComplete, remainingRetries-1, photoSource);
								return;
							}else {
								// out of retries
								break;
							}
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					success = false;
				} catch (IOException e) {
					e.printStackTrace();
					success = false;
				} finally {
					// Runs on the retry return as well, because finally executes before return
					// leaves run.
					httpClient.close();
				}
				
				if(onLoadComplete!=null) {
					onLoadComplete.onComplete(success, statusCode, albums);
				}
			}
		}.start();
	}
	
	/**
	 * Entry point allowing two refresh-and-retry rounds after the first request.
	 */
	protected static void loadAlbums(Context c, final PhotobucketAlbumsLoadCompleteListener onLoadComplete, final PhotobucketPhotoSource photoSource) {
		loadAlbums(c, onLoadComplete, 2, photoSource);
	}
	
	/**
	 * Follows the same flow as the private loadAlbums, with limit and offset placed directly into
	 * the media query.
	 */
	private static void loadPhotosForAlbum(final Context context, final String albumId, final int limit, final int offset, final PhotobucketPhotosLoadCompleteListener onLoadComplete, final int remainingRetries, final PhotobucketPhotoSource photoSource) {
		final List<Photo> photos = new ArrayList<Photo>();
		final String username = getUsername(context, photoSource.getUsername());
		final String baseApiUrl = getBaseApiUrl(context, photoSource.getBaseApiUrl());
		final String accessToken = getAccessToken(context, photoSource.getAccessToken());
		if(baseApiUrl==null || accessToken==null || username==null || albumId==null) {
			onLoadComplete.onComplete(false, -1, photos);
			return;
		}
		new Thread() {
			@SuppressLint("DefaultLocale")
			@Override
			public void run() {
				// For example, limit 20 and offset 21 give
				// ".../albums/{albumId}/media?filter=image&limit=20&offset=21". The lint
				// suppression covers %d being formatted without an explicit Locale.
				HttpGet httpGet = new HttpGet(String.format("%s/v2/users/%s/albums/%s/media?filter=image&limit=%d&offset=%d", baseApiUrl, username, albumId, limit, offset));
				httpGet.addHeader("Authorization", "Bearer " + accessToken);
				AndroidHttpClient httpClient = HttpClientFactory.createClient();
				
				boolean success = false;
				
				int statusCode = 0;
				try {
					HttpResponse httpResponse = httpClient.execute(httpGet);
					statusCode = httpResponse.getStatusLine().getStatusCode();
					switch(statusCode) {
						case HttpStatus.SC_OK:
							String payload = EntityUtils.toString(httpResponse.getEntity());
							// Built outside the inner try, so a malformed body reaches the outer
							// JSONException handler. The listener then gets success false with
							// status 200, which the navigator shows as a server error.
							JSONObject json = new JSONObject(payload);
							try {
									JSONArray jsonArray = json.getJSONArray("media");
									for(int i = 0; i < jsonArray.length(); ++i) {
										JSONObject currentJsonObject = jsonArray.getJSONObject(i);
										
										String thumbnailUrl = currentJsonObject.optString("thumbnailUrl");
										// getString throws when originalUrl is missing, ending the
										// loop with the photos gathered so far; a missing
										// thumbnailUrl just becomes an empty string.
										String originalUrl = currentJsonObject.getString("originalUrl");
										
										photos.add(new Photo(originalUrl, thumbnailUrl));
									}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							success = true;
							break;
						case HttpStatus.SC_UNAUTHORIZED:
						case HttpStatus.SC_BAD_REQUEST:
						case HttpStatus.SC_NOT_FOUND:
						{
							if(remainingRetries>0) {
								refreshToken(context, photoSource);
								loadPhotosForAlbum(context, albumId, limit, offset, onLoadComplete, remainingRetries-1, photoSource);
								return;
							}else {
								break;
							}
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					success = false;
				} catch (IOException e) {
					e.printStackTrace();
					success = false;
				} catch (JSONException e) {
					e.printStackTrace();
					success = false;
				} finally {
					httpClient.close();
				}
				
				if(onLoadComplete!=null) {
					onLoadComplete.onComplete(success, statusCode, photos);
				}
			}
		}.start();
	}
	
	protected static void loadPhotosForAlbum(Context c, final String albumId, final int limit, final int offset, final PhotobucketPhotosLoadCompleteListener onLoadComplete, final PhotobucketPhotoSource photoSource) {
		loadPhotosForAlbum(c, albumId, limit, offset, onLoadComplete, 2, photoSource);
	}
	
	/**
	 * Blocks the calling thread for the POST. The username and password go as a UTF-8 form to the
	 * URL the restored config gives for "photobucketv2". The HTTP status is not inspected: all
	 * four values are saved only when the body parses and its error flag is clear. Otherwise the
	 * method returns false, as it does on any I/O or JSON parse failure.
	 */
	protected static boolean login(Context c, String username, String password) {
		AndroidHttpClient httpClient = HttpClientFactory.createClient();
		try {
			String url = PioRequests.getApiUrl(PIO.getRestoredPIOConfig(c), "photobucketv2");
			HttpPost httpPost = new HttpPost(url);
			
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("username", username));
			postParams.add(new BasicNameValuePair("password", password));
			httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			String jsonStr = EntityUtils.toString(httpResponse.getEntity());
			final PhotobucketAccess photobucketAccess = PhotobucketAccess.fromJson(jsonStr);
			
			if(photobucketAccess != null && !photobucketAccess.isHadError()) {
				saveUsername(c, photobucketAccess.getUsername());
				saveBaseApiUrl(c, photobucketAccess.getBase_api_url());
				saveAccessToken(c, photobucketAccess.getAccess_token());
				saveRefreshToken(c, photobucketAccess.getRefresh_token());
				return true;
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} finally {
			httpClient.close();
		}
		return false;
	}
	
	/**
	 * Each key is removed with its own commit. Afterwards isAuthorized is false unless the default
	 * passed to it is non-empty, and the loaders fall back to the photo source's values.
	 */
	protected static void logout(Context context) {
		SharedPreferences prefs = AppUtils.getPreferences(context);
		prefs.edit().remove("com.picture.app.prefs.photobucket_base_api_url").commit();
		prefs.edit().remove("com.picture.app.prefs.photobucket_access_token").commit();
		prefs.edit().remove("com.picture.app.prefs.photobucket_username").commit();
	}	
	
	/**
	 * Sends an OAuth 2 refresh_token grant to baseApiUrl + "/v2/oauth/token" with client id and
	 * secret from the photo source. Only the access and refresh tokens are replaced; username and
	 * base URL stay. Returns false without a request when any input is null, and false on network
	 * or parse failure or an error reply.
	 */
	private static boolean refreshToken(Context context, PhotobucketPhotoSource photoSource) {
		String baseApiUrl = getBaseApiUrl(context, photoSource.getBaseApiUrl());
		String refreshToken = getRefreshToken(context, photoSource.getRefreshToken());
		String clientSecret = photoSource.getClientSecret();
		String clientId = photoSource.getClientId();
		if(clientId == null || clientSecret == null || baseApiUrl == null || refreshToken == null) {
			return false;
		}
		AndroidHttpClient httpClient = HttpClientFactory.createClient();
		try {
			HttpPost httpPost = new HttpPost(String.format("%s%s", baseApiUrl, AUTHORIZE_API_PATH));
			
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("grant_type", "refresh_token"));
			postParams.add(new BasicNameValuePair("refresh_token", refreshToken));
			postParams.add(new BasicNameValuePair("client_id", clientId));
			postParams.add(new BasicNameValuePair("client_secret", clientSecret));
			httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			String jsonStr = EntityUtils.toString(httpResponse.getEntity());
			PhotobucketAccess photobucketAccess = PhotobucketAccess.fromJson(jsonStr);
			if(photobucketAccess != null && !photobucketAccess.isHadError()) {
				saveAccessToken(context, photobucketAccess.getAccess_token());
				saveRefreshToken(context, photobucketAccess.getRefresh_token());
				return true;
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} finally {
			httpClient.close();
		}
		
		return false;
	}
}
