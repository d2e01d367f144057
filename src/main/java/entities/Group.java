/*
 * Holds one group's id and name and a checked flag as plain get/set properties with no checks; a
 * new Group has a null id and name and is unchecked.
 */
package entities;

/**
 * One Facebook group from setting/groups.txt, read as id:name.
 */
public class Group {

    private String groupId;
    private String groupName;
    private boolean checked;

    public String getGroupId() {
        return groupId;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public String getGroupName() {
        return groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public boolean isChecked() {
        return checked;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
