/*
 * Lays out one user property as a small grid: a name label at the top left, an optional on/off
 * toggle at the top right, and the value control below them. Whether the value control can be
 * changed depends on the canChange flag and on the property's editable and set-on-user states.
 */
package de.cyvelix.framework.combimodules.useradmin.user.editing.panels;

import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.user.properties.UserProperty;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.responsive.components.toggle.ResponsiveToggle;

public class PropertyRow extends GuiPanel {

	private final UserProperty property;
	private final AppContext displayContext;
	private ResponsiveToggle toggle;
	private AbstractGuiControl valueField;

	/**
	 * The toggle is created before the value field, so AttributeFormatter receives it. In rows
	 * that cannot be changed, or whose property is not editable, toggle is still null when
	 * createValueField runs. Changeable rows let the value field span both columns and fill
	 * horizontally. Other rows keep it in one column and force it disabled afterwards.
	 */
	public PropertyRow(boolean canChange, UserProperty property, AppContext displayContext) {
		super( new LayoutGridBag());
		this.property = property;
		this.displayContext = displayContext;
		addRow(new GuiLabel(property.getTemplateName()), 0, 0, 1, 0, "w","n", displayContext.getSpacing());
		if (canChange) {
			if (property.isEditable()) {
				addRow(createToggle(), 1, 0, 1, 0, "e","n", 0);
			}
			addRow(createValueField(), 0, 1, 2, 1, "w","h", displayContext.getSpacing());
		} else {
			addRow(createValueField(), 0, 1, 1, 1, "w", "n", displayContext.getSpacing());
			valueField.setEnabled( false );
		}
	}

	private AbstractGuiControl createValueField() {
		valueField = AttributeFormatter.createEditControl(property, toggle);
		// Enabled only when the property is editable and already set on the user. The constructor
		// can still disable it again for rows that cannot be changed.
		valueField.setEnabled(property.isEditable() && property.isSetOnUser());
		return valueField;
	}

	private ResponsiveToggle createToggle() {
		toggle = new ResponsiveToggle(property.isSetOnUser());
		return toggle;
	}

	/**
	 * Every control spans one grid row with no vertical weight. The small padding and spacing
	 * insets come from displayContext, and only the passed inset varies per control.
	 */
	private void addRow(AbstractGuiControl control, int col, int row, int colspan, int weightX, String horAli, String vertAli, int insets) {
		addWithGridSpec(control, col, row, colspan, 1, weightX, 0.0, horAli, vertAli, displayContext.getSmallPadding(), insets, 0, displayContext.getSpacing());
	}

}
