package unnamed;

/**
 * What a caller hands to PioRequests to get an answer in {@link #onResponse}.
 */
public abstract class ResponseCallback<T> extends ApiCall<T> {
}
