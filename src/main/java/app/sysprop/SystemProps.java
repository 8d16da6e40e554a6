package app.sysprop;

/**
 * Reads {@link System} properties, tolerating environments where access is denied.
 */
public final class SystemProps {

  /**
   * @param key property key to read.
   * @return the property value, or null if it is absent or cannot be read.
   */
  public static final String systemProp(String key) {
    return SystemPropReader.systemProp(key);
  }

  /**
   * @param key property key to read.
   * @param defaultValue returned when the property is absent.
   * @return the value parsed by {@link Boolean#parseBoolean(String)}, else the default.
   */
  public static final boolean systemProp(String key, boolean defaultValue) {
    // BooleanSystemProp calls back into systemProp(String) here, so both overloads share the same
    // denied-access handling.
    return BooleanSystemProp.systemProp(key, defaultValue);
  }

}
