/*
 * Holds a checklist row: a name fixed by the constructor, an id set afterwards, and a selected
 * flag that starts false. invertSelected flips the flag, as a click in the box or a space press
 * does in the frame tests.
 */
package layout;

/**
 * One row of the group checklist: the group's name and id, and whether it is ticked.
 */
public class InstallData {

    private String name;
    private String id;
    private boolean selected;

    public InstallData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public void invertSelected() {
        selected = !selected;
    }
}
