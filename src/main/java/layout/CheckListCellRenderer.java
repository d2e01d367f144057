/*
 * Renders every checklist row with this one JCheckBox. Each call resets its text, tick, colours,
 * font and enabled state from the row and the list, then returns the same component for Swing to
 * paint.
 */
package layout;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws an InstallData as a check box with the group's name. The box stands at the row's left,
 * where CheckListener takes clicks at x < 20.
 */
public class CheckListCellRenderer extends JCheckBox implements ListCellRenderer {
	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// The list model must hold only InstallData; any other value throws ClassCastException
		// here.
		InstallData data = (InstallData)value;
		setText(data.getName());
		setSelected(data.isSelected());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		setFont(list.getFont());
		setEnabled(list.isEnabled());
		return this;
	}
}
