/*
 * Response bean carrying the API version as a string.
 */
package print.io.beans.response;

/**
 * The API's version for a platform.
 */
public class VersionResponse extends BaseResponse {

	private String version;

	public String getVersion() {
		return version;
	}
}
