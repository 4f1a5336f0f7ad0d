/*
 * Sends one HTTP request through HttpClientFactory and returns its result, choosing GET or POST by
 * whether an entity was given.
 */
package unnamed;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * A request to one endpoint and the handler of its answer: a POST of the entity when there is
 * one, else a GET.
 */
class ApiRequest {

	private final String url;
	private final HttpEntity entity;

	ApiRequest(String url, RequestHandler<?> handler) {
		this(url, handler, null);
	}

	ApiRequest(String url, RequestHandler<?> handler, HttpEntity entity) {
		this.url = url;
		this.entity = entity;
	}

	HttpClientFactory.HttpResult send() {
		if (entity == null) {
			// Without an entity a GET is sent, and the URL alone carries any parameters.
			return HttpClientFactory.execute(new HttpGet(url));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return HttpClientFactory.execute(post);
	}
}
