/*
 * One friends row as read back: the friend's recorded name, their id and the date added.
 */
package dev.dann.friendsPlugin.data.types;

import java.sql.Date;

public class Friend {
    public String name;
    public String id;
    public Date date;

    public Friend(String inName, String inId, Date inDate) {
        name = inName;
        id = inId;
        date = inDate;
    }
}
