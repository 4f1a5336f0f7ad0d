package unnamed;

/**
 * The receiving end of an API request.
 */
public abstract class RequestHandler<T> {

	/**
	 * The config that the request's URL is built with; null builds it from PIO's static config.
	 */
	RequestConfig config;
}
