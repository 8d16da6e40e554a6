package app.sysprop;

/**
 * Reads a single system property, returning null when access is denied.
 */
public final class SystemPropReader {
  static {
    Runtime.getRuntime().availableProcessors();
  }

  /**
   * See {@link SystemProps#systemProp(String)}.
   *
   * @param key access key, for which to read out the according value.
   * @return retrieved value or null.
   */
  public static final String systemProp(String key) {
    String v;
    try {
      // Only SecurityException is caught; a null or empty key still throws from
      // System.getProperty.
      v = System.getProperty(key);
    } catch (SecurityException mayHavePropertyActually) {
      v = null; // access denied
    }
    return v;
  }
}
