/*
 * Base type for one migration step between two version numbers; each subclass applies its changes
 * through the given database connection.
 */
package app.migration;

import database.DatabaseConnection;

public abstract class VersionMigration {
    public final int fromVersion;
    public final int toVersion;

    public VersionMigration(int from, int to) {
        this.fromVersion = from;
        this.toVersion = to;
    }

    public abstract void migrate(DatabaseConnection c);
}
