/*
 * Data-access helpers over two SQL tables, friends and friendRequests. Each call gets a connection
 * from FriendsPlugin.db and prepares its own statement. A request is one friendRequests row keyed
 * by receiver and sender. Accepting it through AddFriend deletes pending requests between the pair
 * in both directions and writes two friends rows, one per direction, which RemoveFriend deletes
 * together. Some methods wrap SQLException in RuntimeException while others declare it, so callers
 * face both checked and unchecked failures.
 */
package dev.dann.friendsPlugin.data.methods;

import dev.dann.friendsPlugin.FriendsPlugin;
import dev.dann.friendsPlugin.data.types.Friend;
import dev.dann.friendsPlugin.data.types.FriendRequest;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class FriendMethods {

    // A friendship is stored as two rows, one per direction
    public static void AddFriend(FriendRequest friendRequest) {
        try (PreparedStatement statement = FriendsPlugin.db.getConnection().prepareStatement("INSERT INTO friends (playerId, friendId, friendName, date) VALUES (?, ?, ?, ?)")) {
            // Clearing both directions first means a crossed request, where each player asked the
            // other, does not remain after one is accepted.
            DestroyFriendRequests(friendRequest.receivedId, friendRequest.senderId);
            // Receiver's row: playerId is the accepting player, and friendName keeps the sender's
            // name as recorded in the request.
            statement.setString(1, friendRequest.receivedId);
            statement.setString(2, friendRequest.senderId);
            statement.setString(3, friendRequest.senderName);
            statement.setDate(4, Date.valueOf(LocalDate.now()));
            statement.executeUpdate();
            // Mirror row, so lookups keyed on either player's playerId find the friendship;
            // GetFriends, AreFriends and HasFriendWithName all filter on playerId.
            try (PreparedStatement reverseStatement = FriendsPlugin.db.getConnection().prepareStatement("INSERT INTO friends (playerId, friendId, friendName, date) VALUES (?, ?, ?, ?)")) {
                reverseStatement.setString(1, friendRequest.senderId);
                reverseStatement.setString(2, friendRequest.receivedId);
                reverseStatement.setString(3, friendRequest.receivedName);
                reverseStatement.setDate(4, Date.valueOf(LocalDate.now()));
                reverseStatement.executeUpdate();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns every friends row owned by pId. An id with no rows gives an empty list, not null.
     */
    public static List<Friend> GetFriends(String pId) throws SQLException {
        try (PreparedStatement statement = FriendsPlugin.db.getConnection().prepareStatement("SELECT * FROM friends WHERE playerId = ?")) {
            statement.setString(1, pId);
            List<Friend> friends = new ArrayList<>();
            // The result set is closed along with the statement when the try block ends.
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                friends.add(new Friend(rs.getString("friendName"), rs.getString("friendId"), rs.getDate("date")));
            }
            return friends;
        }
    }

    /**
     * Incoming requests only: rows where pId is the receiver. The columns are sentId and sentName,
     * while the object field is senderId.
     */
    public static List<FriendRequest> GetFriendRequests(String pId) throws SQLException {
        try (PreparedStatement statement = FriendsPlugin.db.getConnection().prepareStatement("SELECT * FROM friendRequests WHERE receivedId = ?")) {
            statement.setString(1, pId);
            List<FriendRequest> frs = new ArrayList<>();
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                // Arguments follow FriendRequest's constructor order: receiver id, sender id,
                // receiver name, sender name, date.
                frs.add(new FriendRequest(rs.getString("receivedId"), rs.getString("sentId"), rs.getString("receivedName"), rs.getString("sentName"), rs.getDate("sentDate")));
            }
            return frs;
        }
    }

    /**
     * Matches on the stored friendName, which is the name recorded when the friendship was
     * created. Returns the first matching row, or null if none match.
     */
    public static Friend HasFriendWithName(String pId, String friendName) throws SQLException {
        try (PreparedStatement statement = FriendsPlugin.db.getConnection().prepareStatement("SELECT * FROM friends WHERE playerId = ? and friendName = ?")) {
            statement.setString(1, pId);
            statement.setString(2, friendName);
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                return new Friend(rs.getString("friendName"), rs.getString("friendId"), rs.getDate("date"));
            }
            return null;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks one direction only. Because AddFriend writes both rows, either argument order
     * normally gives the same answer.
     */
    public static boolean AreFriends(String pId, String p2Id) {
        try (PreparedStatement statement = FriendsPlugin.db.getConnection().prepareStatement("SELECT * FROM friends WHERE playerId = ? and friendId = ?")) {
            statement.setString(1, pId);
            statement.setString(2, p2Id);
            ResultSet rs = statement.executeQuery();
            return rs.next();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Directional: pId must be the sender and fId the receiver, so a request going the other way
     * returns null.
     */
    public static FriendRequest DoesFriendRequestExist(String pId, String fId) throws SQLException {
        try (PreparedStatement statement = FriendsPlugin.db.getConnection().prepareStatement("SELECT * FROM friendRequests WHERE sentId = ? and receivedId = ?")) {
            statement.setString(1, pId);
            statement.setString(2, fId);
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                return new FriendRequest(rs.getString("receivedId"), rs.getString("sentId"), rs.getString("receivedName"), rs.getString("sentName"), rs.getDate("sentDate"));
            }
            return null;
        }
    }

    /**
     * Here pId is the receiver and fName is the sender's name, so a pending request can be found
     * from the sender's name alone.
     */
    public static FriendRequest DoesFriendRequestExistByName(String pId, String fName) throws SQLException {
        try (PreparedStatement statement = FriendsPlugin.db.getConnection().prepareStatement("SELECT * FROM friendRequests WHERE receivedId = ? and sentName = ?")) {
            statement.setString(1, pId);
            statement.setString(2, fName);
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                return new FriendRequest(rs.getString("receivedId"), rs.getString("sentId"), rs.getString("receivedName"), rs.getString("sentName"), rs.getDate("sentDate"));
            }
            return null;
        }
    }

    /**
     * Inserts one row as given and does not check for an existing request or friendship.
     */
    public static void SendFriendRequest(FriendRequest friendRequest) {
        try (PreparedStatement statement = FriendsPlugin.db.getConnection().prepareStatement("INSERT INTO friendRequests (receivedId, receivedName, sentId, sentName, sentDate) VALUES(?, ?, ?, ?, ?)")) {
            statement.setString(1, friendRequest.receivedId);
            statement.setString(2, friendRequest.receivedName);
            statement.setString(3, friendRequest.senderId);
            statement.setString(4, friendRequest.senderName);
            // The date comes from the object, unlike AddFriend, which stamps today's date.
            statement.setDate(5, friendRequest.sentDate);
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    // Removes pending requests between the two players in both directions
    public static void DestroyFriendRequests(String pId, String fId) throws SQLException {
        try (PreparedStatement statement = FriendsPlugin.db.getConnection().prepareStatement("DELETE FROM friendRequests WHERE receivedId = ? and sentId = ?")) {
            statement.setString(1, pId);
            statement.setString(2, fId);
            statement.executeUpdate();
            // Second delete with the roles swapped removes a request the other player may have
            // sent.
            try (PreparedStatement reverseStatement = FriendsPlugin.db.getConnection().prepareStatement("DELETE FROM friendRequests WHERE receivedId = ? and sentId = ?")) {
                reverseStatement.setString(1, fId);
                reverseStatement.setString(2, pId);
                reverseStatement.executeUpdate();
            }
        }
    }

    /**
     * Deletes both direction rows. When no friendship exists, the deletes affect zero rows and
     * raise no error.
     */
    public static void RemoveFriend(String pId, String fId) throws SQLException {
        try (PreparedStatement statement = FriendsPlugin.db.getConnection().prepareStatement("DELETE FROM friends WHERE playerId = ? and friendId = ?")) {
            statement.setString(1, pId);
            statement.setString(2, fId);
            statement.executeUpdate();
            try (PreparedStatement reverseStatement = FriendsPlugin.db.getConnection().prepareStatement("DELETE FROM friends WHERE playerId = ? and friendId = ?")) {
                reverseStatement.setString(1, fId);
                reverseStatement.setString(2, pId);
                reverseStatement.executeUpdate();
            }
        }
    }

}
