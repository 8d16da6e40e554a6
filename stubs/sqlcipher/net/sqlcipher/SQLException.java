// Stand-in for SQLCipher (net.zetetic android-database-sqlcipher; its native library can't load on the JVM): net.sqlcipher.SQLException.
package net.sqlcipher;

public class SQLException extends RuntimeException {
    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
