package dev.dann.friendsPlugin.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The SQLite connection behind FriendMethods; the tables are created on first open.
 */
public class Database {

    /**
     * One connection for the plug-in's whole run; every caller of getConnection shares it until
     * closeConnection.
     */
    private final Connection connection;

    public Database(String path) throws SQLException, ClassNotFoundException {
        // Loading the driver class registers it, as the plugin's class loader is not searched for
        // drivers.
        Class.forName("org.sqlite.JDBC");
        connection = DriverManager.getConnection("jdbc:sqlite:" + path);
        // IF NOT EXISTS leaves an existing file's rows in place, so reopening the same path keeps
        // all data. Neither table has a key.
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS friends (playerId TEXT NOT NULL, friendId TEXT NOT NULL, friendName TEXT NOT NULL, date DATE NOT NULL)");
            statement.execute("CREATE TABLE IF NOT EXISTS friendRequests (receivedId TEXT NOT NULL, receivedName TEXT NOT NULL, sentId TEXT NOT NULL, sentName TEXT NOT NULL, sentDate DATE NOT NULL)");
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public void closeConnection() throws SQLException {
        connection.close();
    }
}
