/*
 * Runs one configured API call. PioRequests sets the method name, request, endpoint and optional
 * cache key; execute then fetches on a background thread and posts a non-null answer to onResponse
 * on the main thread. Answers read under a cache key are kept in a static map shared by every call
 * in the process, and no shown code removes them.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonParseException;

/**
 * An API call: what PioRequests fills in, and the {@link #onResponse} that its caller overrides.
 * Answers are read off the main thread and handed over on it.
 */
public abstract class ApiCall<T> extends RequestHandler<T> {

	/** The answers kept under their cache keys. */
	private static final Map<String, Object> answers = new ConcurrentHashMap<String, Object>();

	private String methodName;
	private ApiMethod apiMethod;
	private String cacheKey;
	private ApiRequest request;

	public abstract void onResponse(T response);

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setConfig(RequestConfig config) {
		// Stores into the config field inherited from RequestHandler.
		this.config = config;
	}

	public void setApiMethod(ApiMethod apiMethod) {
		this.apiMethod = apiMethod;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public void setRequest(ApiRequest request) {
		this.request = request;
	}

	/**
	 * Sends the request off the main thread; onResponse gets the answer on the main thread, and
	 * is not called when none came.
	 */
	public void execute() {
		AppUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				final T response = fetch();
				// A failed or unreadable call just ends here, and the caller gets no callback at
				// all.
				if (response != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							onResponse(response);
						}
					});
				}
			}
		});
	}

	/**
	 * Blocks for the answer: the one kept under the cache key when there is one, else the API's;
	 * null when the API gave none that can be read.
	 */
	@SuppressWarnings("unchecked")
	T fetch() {
		// A cached answer skips the request entirely. When there is none, request and apiMethod
		// must be set, or this throws.
		if (cacheKey != null && answers.containsKey(cacheKey)) {
			return (T) answers.get(cacheKey);
		}
		HttpClientFactory.HttpResult result = request.send();
		if (!result.success || !result.hasContent) {
			Log.w("ApiCall", methodName + ": no answer");
			return null;
		}
		try {
			T response = (T) apiMethod.read(result.body);
			// Only non-null answers are cached, so a failed call is tried again the next time.
			if (response != null && cacheKey != null) {
				answers.put(cacheKey, response);
			}
			return response;
		} catch (JsonParseException e) {
			Log.w("ApiCall", methodName + ": unreadable answer", e);
			return null;
		}
	}
}
