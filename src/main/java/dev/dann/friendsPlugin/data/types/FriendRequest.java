/*
 * Plain holder for one friendRequests row, pairing receiver and sender ids and names with the sent
 * date. The constructor takes the receiver fields before the sender fields.
 */
package dev.dann.friendsPlugin.data.types;

import java.sql.Date;

public class FriendRequest {

    public String receivedId;
    public String senderId;
    public String receivedName;
    public String senderName;
    public Date sentDate;

    public FriendRequest(String rId, String sId, String rName, String sName, Date sDate) {
        receivedId = rId;
        senderId = sId;
        receivedName = rName;
        senderName = sName;
        sentDate = sDate;
    }

}
