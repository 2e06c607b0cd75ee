/*
 * Renders the rows of a combo box list: it takes the default label cell, recolours it with the
 * list's selection colours or the combo box's own colours, and sets the icon the combo box holds
 * for that row, scaled to the text height.
 */
package de.cyvelix.framework.modules.gui.controls.swing;

import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.utils.HTMLUtils;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

public class GuiComboBoxRenderer extends DefaultListCellRenderer {

    private GuiComboBox comboBox;

    public GuiComboBoxRenderer(GuiComboBox comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // When AppSettings.qfTestEnabled is set, the popup list is named after the combo box plus
        // "_list", so the list can be found by that name.
        if (AppSettings.qfTestEnabled) {
            list.setName(comboBox.getComponentName() + "_list");
        }

        Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (isSelected) {
            comp.setBackground(list.getSelectionBackground());
            comp.setForeground(list.getSelectionForeground());
        } else {
            comp.setBackground(comboBox.getBackgroundColor());
            comp.setForeground(comboBox.getForegroundColor());
        }
        if (comp instanceof JLabel) {
            ImageResource2 imageAt = comboBox.getImageAt(index);
            if (imageAt != null) {
                // The scale is the height of a "W" in the combo font divided by the image height;
                // for example, a text height of 16 and an image of 32 give 0.5, so the icon is as
                // tall as a line of text.
                ImageResource2 scaledImage = imageAt.getVariantByScale("image/png", "subtype_unknown", ((double)HTMLUtils.getTextDimension(comboBox.getFont(), "W").getHeight() / (double)imageAt.getHeight()));
                ((JLabel)comp).setIcon(new ImageIcon(scaledImage.getBufferedImage()));
            } else {
                ((JLabel)comp).setIcon(null);
            }
        }
        return comp;
    }
}
