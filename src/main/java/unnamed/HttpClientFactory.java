/*
 * execute opens a fresh AndroidHttpClient for each request, fills an HttpResult and always closes
 * the client. get runs execute on a worker thread and hands the callback only success and body.
 */
package unnamed;

import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Makes the HTTP clients and sends plain requests.
 */
public class HttpClientFactory {

	/**
	 * Told, off the main thread, whether an answer came, and its body.
	 */
	public interface RequestCallback {
		void onRequestComplete(boolean success, String body);
	}

	/**
	 * success: an answer came; error: its status is 400 or more; hasContent: its body is not empty.
	 */
	public static class HttpResult {
		public boolean success;
		public boolean hasContent;
		public boolean error;
		public String body;
	}

	public static AndroidHttpClient createClient() {
		return AndroidHttpClient.newInstance("Android");
	}

	public static HttpResult execute(String url) {
		return execute(new HttpGet(url));
	}

	static HttpResult execute(HttpUriRequest request) {
		HttpResult result = new HttpResult();
		AndroidHttpClient client = createClient();
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			// An answer without an entity leaves body null, so hasContent is false.
			result.body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
			// Set only after the body was read, so an IOException leaves every flag false and body
			// null.
			result.success = true;
			// success stays true for error statuses: a 404 with body "x" gives success, error and
			// hasContent all true.
			result.error = response.getStatusLine().getStatusCode() >= 400;
			result.hasContent = StringUtils.isNotEmpty(result.body);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
		return result;
	}

	/**
	 * GETs the URL with the parameters off the main thread; the callback is told on that thread.
	 */
	public static void get(final String url, final Bundle params, final RequestCallback callback) {
		AppUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				HttpResult result = execute(buildUrl(url, params));
				// Called on the worker thread, not the main one, and the error flag is not passed
				// on.
				callback.onRequestComplete(result.success, result.body);
			}
		});
	}

	/**
	 * The URL with the parameters added to its query, encoded.
	 */
	public static String buildUrl(String url, Bundle params) {
		if (params == null) {
			// Null parameters leave the URL unchanged.
			return url;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (String key : params.keySet()) {
			// Example: "items" with q = "a b" gives "items?q=a%20b".
			builder.appendQueryParameter(key, params.getString(key));
		}
		return builder.build().toString();
	}
}
