package app.memo;

/**
 * Argument, null and state checks that throw with the given message.
 */
public final class Preconditions {

  /**
   * @param isTrue condition to be asserted
   * @param message exception message
   * @throws IllegalArgumentException if {@code !isTrue}
   */
  public static void checkArgument(boolean isTrue, String message) {
    // The message is passed on unchanged, even when it is null.
    if (!isTrue) {
      throw new IllegalArgumentException(message);
    }
  }

  /**
   * @throws NullPointerException on {@code reference == null}
   */
  public static <T> T checkNotNull(T reference) {
    //noinspection ConstantConditions
    return reference.getClass() != null ? reference : reference;
  }

  /**
   * @throws NullPointerException on {@code reference == null}
   */
  public static <T> T checkNotNull(T reference, String message) {
    // Unlike the one-argument overload, this one puts the caller's message on the exception.
    if (reference == null) {
        throw new NullPointerException(message);
    }
    // Returning the reference lets the check be used inline in an assignment.
    return reference;
  }

  /**
   * @param isTrue condition to be asserted
   * @param message exception message
   * @throws IllegalStateException if {@code !isTrue}
   */
  public static void checkState(boolean isTrue, String message) {
    if (!isTrue) {
      throw new IllegalStateException(message);
    }
  }

}
