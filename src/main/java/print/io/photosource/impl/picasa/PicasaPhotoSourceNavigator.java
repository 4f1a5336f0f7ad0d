/*
 * Lists the user's Picasa albums and the photos inside an album by fetching the service's JSON
 * feeds over HTTP, authenticated with the token PicasaPhotoSource stores. onLoadMedia picks the
 * album feed when no folder is given and an album's photo feed otherwise. getFeed runs the request
 * on the calling thread and invokes its callback before returning, so each AsyncLoadMediaResult is
 * filled and marked ready before waitOnResult is reached. A response starting with the
 * invalid-token text clears the stored token, which logs the source out. A flag set by showPreview
 * adds a one-time notification message to the next successful album listing.
 */
package print.io.photosource.impl.picasa;

import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.R;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.AsyncLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;

import unnamed.HttpClientFactory;

class PicasaPhotoSourceNavigator extends DefaultPhotoSourceNavigator<PicasaPhotoSource> {

	private static final String JSON_TITLE = "title";
	private static final String JSON_GPHOTO$ID = "gphoto$id";
	private static final String JSON_GPHOTO$NUMPHOTOS = "gphoto$numphotos";
	private static final String JSON_MEDIA$GROUP = "media$group";
	private static final String JSON_MEDIA$THUMBNAIL = "media$thumbnail";
	private static final String JSON_URL = "url";
	private static final String JSON_GPHOTO$WIDTH = "gphoto$width";
	private static final String JSON_GPHOTO$HEIGHT = "gphoto$height";
	private static final String JSON_CONTENT = "content";
	private static final String JSON_SRC = "src";
	private static final String JSON_$T = "$t";

	public PicasaPhotoSourceNavigator(PicasaPhotoSource photoSource, PhotoSourceNavigatorHolder holder) {
		super(photoSource, holder);
	}

	@Override
	protected LoadMediaResult onLoadMedia(Folder parent, int start, int count) {
		// start and count are not used: each call fetches one whole feed, albums at the top level
		// and an album's photos when a folder is given.
		if (parent == null) {
			return getAlbums();
		} else {
			// Any non-null parent must be a PicasaAlbum from parseAlbum; the cast throws
			// otherwise.
			return getAlbumPhotos(((PicasaAlbum) parent).getId());
		}
	}

	/**
	 * Set by showPreview and cleared by the next successful album listing, which carries the
	 * notification message, so the message appears once after each preview.
	 */
	private boolean showDropboxNotification;

	@Override
	public void showPreview(ViewGroup parent) {
		super.showPreview(parent);
		showDropboxNotification = true;
	}

	private LoadMediaResult getAlbumPhotos(String albumId) {
		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
		getFeed(String.format("https://picasaweb.google.com/data/feed/api/user/default/albumid/%s", albumId),
				new HttpClientFactory.RequestCallback() {

					@Override
					public void onRequestComplete(boolean success, String content) {
						if (success) {
							// content can be null even though success is true, because getFeed
							// sets success before reading the response body.
							if (content == null) {
								result.setMessage(activity.getString(R.string.please_try_again));
							} else if (content.startsWith("Token invalid")) {
								// Clearing the stored token makes isAuthorized false, so the user
								// has to log in again before the next request can succeed.
								PicasaPhotoSource.saveAccessToken(activity, null);
								result.setMessage(activity.getString(R.string.please_try_again));
							} else {
								// A JSON error keeps the entries parsed so far, with a retry
								// message.
								List<Photo> items = new ArrayList<Photo>();
								try {
									// optJSONObject and optJSONArray return null for missing keys,
									// so a feed without entries yields an empty list; only
									// malformed JSON reaches the catch.
									JSONObject feed = new JSONObject(content).optJSONObject("feed");
									if (feed != null) {
										JSONArray entries = feed.optJSONArray("entry");
										if (entries != null) {
											int count = entries.length();
											for (int i = 0; i < count; i++) {
												JSONObject e = entries.optJSONObject(i);
												// parsePhoto returns null for null entries, for
												// image types not in validExtensions and for entries
												// it cannot parse, so those are skipped.
												Photo photo = parsePhoto(e);
												if (photo != null) {
													items.add(photo);
												}
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									result.setMessage(activity.getString(R.string.please_try_again));
								}
								result.setItems(items);
							}
						} else {
							result.setMessage(activity.getString(R.string.please_try_again));
						}
						// ready is called on the failure paths too, so the caller waiting in
						// waitOnResult is released with a message instead of items.
						result.ready();
					}

				});

		return result.waitOnResult();
	}

	private LoadMediaResult getAlbums() {
		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
		getFeed("https://picasaweb.google.com/data/feed/api/user/default",
				new HttpClientFactory.RequestCallback() {

					@Override
					public void onRequestComplete(boolean success, String content) {
						if (success) {
							if (content == null) {
								result.setMessage(activity.getString(R.string.please_try_again));
							} else if (content.startsWith("Token invalid")) {
								PicasaPhotoSource.saveAccessToken(activity, null);
								result.setMessage(activity.getString(R.string.please_try_again));
							} else {
								List<PicasaAlbum> items = new ArrayList<PicasaAlbum>();
								try {
									JSONObject feed = new JSONObject(content).optJSONObject("feed");
									if (feed != null) {
										JSONArray entries = feed.optJSONArray("entry");
										if (entries != null) {
											int count = entries.length();
											for (int i = 0; i < count; i++) {
												JSONObject e = entries.optJSONObject(i);
												if (e != null) {
													PicasaAlbum folder = parseAlbum(e);
													// Albums whose photo count is zero are left out of
													// the listing.
													if (folder.getPhotosCount() != 0) {
														items.add(folder);
													}
												}
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									result.setMessage(activity.getString(R.string.please_try_again));
								}

								// This message is set after any retry message from a JSON error,
								// and the flag is cleared so later listings skip it.
								if (showDropboxNotification) {
	                    			result.setMessage(activity.getString(R.string.drop_box_notification, activity.getString(R.string.picasa)));
	                    			showDropboxNotification = false;
	                    		}
	                    		
								result.setItems(items);
							}
						} else {
							result.setMessage(activity.getString(R.string.please_try_again));
						}
						result.ready();
					}

				});

		return result.waitOnResult();
	}

	/**
	 * Suffixes accepted by isValidPhoto; photos of any other type, such as gif, are dropped from
	 * album contents.
	 */
	private static final List<String> validExtensions = Arrays.asList("jpg", "jpeg", "png", "bmp");

	private boolean isValidPhoto(String url) {
		// Locale.US keeps the lowercasing independent of the device language; for example a source
		// ending in IMG_01.JPG becomes img_01.jpg and matches jpg.
		url = url.toLowerCase(Locale.US);
		for (String extension : validExtensions) {
			if (url.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the request on the calling thread and invokes the callback exactly once, after the HTTP
	 * client has been closed.
	 */
	private void getFeed(String url, HttpClientFactory.RequestCallback requestCallback) {
		boolean success = false;
		Bundle params = new Bundle();
		// alt=json requests the JSON form of the feed, which is the only form the parsers below
		// read.
		params.putString("alt", "json");
		url = HttpClientFactory.buildUrl(url, params);
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("GData-Version", "2");
		httpGet.addHeader("Authorization", "OAuth " + PicasaPhotoSource.getAccessToken(activity));
		AndroidHttpClient httpClient = HttpClientFactory.createClient();
		String content = null;
		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			// success only means a response arrived: any HTTP status counts, and a failure while
			// reading the body leaves content null with success still true.
			success = true;
			content = EntityUtils.toString(entity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.close();
		}
		if (requestCallback != null) {
			requestCallback.onRequestComplete(success, content);
		}
	}

	private Photo parsePhoto(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				JSONObject ph = jsonObject.optJSONObject(JSON_CONTENT);
				// A missing content object makes ph null so this call throws, and the catch below
				// turns that into a null photo.
				String imageUrl = ph.optString(JSON_SRC);
				if (!isValidPhoto(imageUrl)) {
					return null;
				}
				Photo photo = new Photo();
				photo.setImageUrl(imageUrl);
				ph = jsonObject.optJSONObject(JSON_GPHOTO$WIDTH);
				if (ph != null) {
					photo.setWidth(ph.optInt(JSON_$T));
				}
				ph = jsonObject.optJSONObject(JSON_GPHOTO$HEIGHT);
				if (ph != null) {
					photo.setHeight(ph.optInt(JSON_$T));
				}
				ph = jsonObject.optJSONObject(JSON_MEDIA$GROUP);
				if (ph != null) {
					JSONArray thumbs = ph.optJSONArray(JSON_MEDIA$THUMBNAIL);
					if (thumbs != null) {
						// Takes the last thumbnail in the list, e.g. index 2 of three; an empty
						// array asks for index -1, which optJSONObject answers with null.
						ph = thumbs.optJSONObject(thumbs.length() - 1);
						if (ph != null) {
							photo.setThumbnailUrl(ph.optString(JSON_URL));
						}
					}
				}
				return photo;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private PicasaAlbum parseAlbum(JSONObject jsonObject) {
		PicasaAlbum album = null;
		// Returns null only for a null entry, which getAlbums never passes; fields missing from
		// the entry are simply left unset on the album.
		if (jsonObject != null) {
			album = new PicasaAlbum();
			JSONObject ph = jsonObject.optJSONObject(JSON_TITLE);
			if (ph != null) {
				album.setTitle(ph.optString(JSON_$T));
			}
			ph = jsonObject.optJSONObject(JSON_GPHOTO$ID);
			if (ph != null) {
				album.setId(ph.optString(JSON_$T));
			}
			ph = jsonObject.optJSONObject(JSON_GPHOTO$NUMPHOTOS);
			if (ph != null) {
				album.setPhotosCount(ph.optInt(JSON_$T));
			}
			ph = jsonObject.optJSONObject(JSON_MEDIA$GROUP);
			if (ph != null) {
				JSONArray thumbs = ph.optJSONArray(JSON_MEDIA$THUMBNAIL);
				if (thumbs != null) {
					// Albums take the first thumbnail, while parsePhoto takes the last one for
					// photos.
					ph = thumbs.optJSONObject(0);
					if (ph != null) {
						album.setThumbnailUrl(ph.optString(JSON_URL));
					}
				}
			}

		}
		return album;
	}

}
