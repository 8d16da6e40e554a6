package app.sysprop;

/**
 * Reads a boolean system property with a default value.
 */
public final class BooleanSystemProp {

  /**
   * @param key property key to read.
   * @param defaultValue returned when the property is absent.
   * @return the value parsed by {@link Boolean#parseBoolean(String)}, else the default.
   */
  public static final boolean systemProp(String key, boolean defaultValue) {
    String stringValue = SystemProps.systemProp(key);
    // Any present value other than "true", ignoring case, gives false rather than the default.
    return stringValue != null ? Boolean.parseBoolean(stringValue) : defaultValue;
  }
}
