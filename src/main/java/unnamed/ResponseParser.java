/*
 * Turns a raw server response string into a result of type R, and may throw while doing so.
 */
package unnamed;

public interface ResponseParser<R> {

  R parse(String serverResponse) throws Exception;
}
