/*
 * Builds a dialog header that shows the title next to a search icon and a filter text field, and
 * wires that field to a FilterSupport host. The constructor stores the host before laying out,
 * because createFieldPanel hands the host to the field's change listener. buildLayout first
 * removes whatever sits in the header panel's center slot. It then puts a new panel there, with
 * the optional title label in its center and the icon-plus-field panel on its east side.
 */
package de.cyvelix.framework.modules.gui.responsive.base.dialog.filter;

import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.popup.HeaderDialogPanel;
import de.cyvelix.util.StringUtil;

public class FilterPanel extends HeaderDialogPanel {

  private GuiTextField filterField;

  private final FilterSupport filterHost;

  public FilterPanel(String title, Runnable closeAction, FilterSupport filterHost, String initialFilterText) {
    super(title, closeAction);

    // Must be set before buildLayout runs, or the filter field's listener would be handed a null
    // host.
    this.filterHost = filterHost;
    buildLayout(initialFilterText);
  }


  private void buildLayout(String initialFilterText) {
    GuiLabel J_Summary_Description = null;
    // The label is only created when the title has text; without it the field panel stands alone
    // on the east side.
    if (!StringUtil.allEmpty(title)) {
      J_Summary_Description = createDefaultLabel();
    }

    // Runs before the filler panel is added, so the panel being removed is the old center content
    // and never the new filler panel.
    centerContent(headerPanel);

    GuiPanel fillerPanel = new GuiPanel(new LayoutBorder());

    if (J_Summary_Description != null) {
      fillerPanel.addCenter(J_Summary_Description);
    }

    fillerPanel.addEast(createFieldPanel(initialFilterText));

    headerPanel.addCenter(fillerPanel);
  }


  private GuiPanel createFieldPanel(String initialFilterText) {

    filterField = FilterSupport.createFilterField(filterHost);
    filterField.setText(initialFilterText);

    GuiPanel p = new GuiPanel(new LayoutGridBag());

    GuiImage image = new GuiImage(DesignImage.Search.resolveIcon());
    // The icon goes in column 0 and the filter field in column 1 of the same row, so the field
    // sits right of the icon.
    p.addWithGridSpec(image,
                      0, 0, 1, 1,
                      0.0, 0.0,
                      "c",
                      "n",
                      8, 8, 8, 0);

    p.addWithGridSpec(filterField,
                      1, 0, 1, 1,
                      0.0, 0.0,
                      "c",
                      "n",
                      8, 4, 8, 0);

    return p;
  }

  // entfernt das bisher mittig angeordnete Element
  private void centerContent(GuiPanel content) {
    // Only the first child whose position is "center" is removed. Every child is cast to
    // BorderConstraints, so the panel must use border constraints only.
    content.getChildren()
        .stream()
        .filter(c -> ((BorderConstraints)c.getEffectiveConstraints()).getPosition().equals("center"))
        .findFirst()
        .ifPresent(c -> c.removeFromParent());
  }

}
