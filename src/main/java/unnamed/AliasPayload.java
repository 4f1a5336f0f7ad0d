package unnamed;

/**
 * Alias event payload; toString wraps both IDs in quotes, so a missing ID prints as "null".
 */
public class AliasPayload extends BasePayload {
  @Override
  public String toString() {
    return "AliasPayload{"
        + "userId=\""
        + getUserId()
        + "\""
        + ",previousId=\""
        + getPreviousId()
        + "\"}";
  }

  /**
   * Returns the previous ID associated with this {@link AliasPayload} event.
   */
  public String getPreviousId() {
    return getString("previousId");
  }

}
