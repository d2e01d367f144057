/*
 * Holds one scheduled post: its send time in epoch milliseconds, the task keyword, the target
 * group's id and name, the message, the link and an access key. The object can be turned into
 * three kinds of text: a short display line, a pipe-separated log entry for a finished post, and a
 * ",,,"-separated record. loadFromRecord parses that record back into the fields, so toRecord and
 * loadFromRecord must keep the same seven-field order.
 */
package entities;

import java.util.Date;

import main.Main;

public class Schedule {

    /**
     * Milliseconds since the epoch, as produced by Date.getTime; it is passed straight to
     * Main.dFormat.format for display.
     */
    private long time;
    private String groupName;
    private String taskName;
    private String message;
    private String link;
    private String groupId;
    private String fbAccessKey;

    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
     public String getGroupName() {
        return groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public String getTaskName() {
        return taskName;
    }
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getLink() {
        return link;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public String getGroupId() {
        return groupId;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public String getFbAccessKey() {
        return fbAccessKey;
    }
    public void setFbAccessKey(String fbAccessKey) {
        this.fbAccessKey = fbAccessKey;
    }

    @Override
    public String toString(){
        // Gives "<formatted time>: <task> - <group name>", one entry per line in the frame's
        // schedule list.
        String timeString = Main.dFormat.format(time);
        return timeString + ": " + taskName + " - " + groupName;
    }

    public String toFinishedLog() {
        // Line breaks become "<br>" so that each finished entry stays on one log line.
        String newMessage = message.replaceAll(Main.NEW_LINE, "<br>");
        // The current time is appended as the moment the post finished, after the scheduled time.
        String now = Main.dFormat.format(new Date());
        String scheduleTime = Main.dFormat.format(time);
        return scheduleTime + "|" + taskName + "|" + groupId + "|" + groupName + "|" + newMessage + "|" + link + "|" + now;
    }

    public String toRecord(){
        // Commas become "&#44;" so that the message can't hold the ",,," separator.
        String newMessage = message.replaceAll(Main.NEW_LINE, "<br>").replaceAll(",", "&#44;");
        String seperateKey = ",,,";
        // The time is written as the raw long, not formatted, so that loadFromRecord can read it
        // back with Long.parseLong. Only the message is escaped; the other fields are concatenated
        // as they are, and a null field is written as the text "null".
        return time + seperateKey + taskName + seperateKey + groupId + seperateKey + groupName + seperateKey + newMessage + seperateKey + link + seperateKey + fbAccessKey;
    }

    public void loadFromRecord(String line){
        String seperateKey = ",,,";
        // String.split drops trailing empty strings, so a record whose last fields are empty
        // yields fewer than seven parts, and splits[6] then throws ArrayIndexOutOfBoundsException.
        String[] splits = line.split(seperateKey);
        // A record whose first part is not a plain number throws NumberFormatException before any
        // field is set.
        setTime(Long.parseLong(splits[0]));
        setTaskName(splits[1]);
        setGroupId(splits[2]);
        setGroupName(splits[3]);
        setMessage(splits[4]);
        // Undoes the "<br>" and "&#44;" encoding from toRecord. Any literal "<br>" or "&#44;" typed
        // in the message also comes back as a line break or a comma.
        message = message.replaceAll("<br>", Main.NEW_LINE).replaceAll("&#44;", ",");
        setLink(splits[5]);
        setFbAccessKey(splits[6]);
    }
}
