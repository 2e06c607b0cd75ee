/*
 * Builds a dialog header as a transparent border-layout panel, with a header row in the center and
 * a one-pixel separator line in the south. The header row shows a title label in its center when
 * StringUtil.allEmpty reports the title as not empty. It shows a RunButton in the east when an
 * action is given. The title is kept in a field so that createLabel can read it. The current
 * theme's styles are applied only after the header and separator are both added.
 */
package de.cyvelix.framework.modules.gui.responsive.base.dialog.popup;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.RunButton;
import de.cyvelix.util.StringUtil;

public class HeaderDialogPanel extends GuiPanel {

    protected GuiPanel headerPanel;
    protected String title;

    public HeaderDialogPanel(String title, Runnable action) {
        this.title = title;
        setLayout(new LayoutBorder());
        setBackgroundColor(DesignColor.transparent);
        headerPanel = new GuiPanel(new LayoutBorder());
        headerPanel.setName("headerPanel");
        // The header is at most two double grid units plus one small padding high; for example,
        // double grid unit 16 and small padding 16 give 48.
        headerPanel.setMaximumHeight((AppContext.getInstance().getDoubleGridUnit() * 2) + AppContext.getInstance().getSmallPadding());
        headerPanel.setBorderWidth(0);
        headerPanel.setBackgroundColor(DesignColor.transparent);
        // The label is told whether a run button follows in the east, so that it can leave out its
        // right padding next to the button.
        if (!StringUtil.allEmpty(title)) {
            headerPanel.addCenter(createLabel(action != null));
        }
        if (action != null) {
            RunButton runButton = new RunButton(action);
            headerPanel.addEast(runButton);
        }
        addCenter(headerPanel);
        GuiSeparator separator = new GuiSeparator();
        // Equal minimum and maximum heights hold the separator at exactly one pixel.
        separator.setMinimumHeight(1);
        separator.setMaximumHeight(1);
        separator.setBackgroundColor(DesignColor.responsiveDesktopHeaderSeparator);
        addSouth(separator);

        ThemeManager.getCurrentTheme().applyStyles(this);
    }

    /**
     * Builds the title label as if an action button were present, so the label has no right
     * padding.
     */
    protected GuiLabel createDefaultLabel() {
        return createLabel(true);
    }

    /**
     * Reads the title field, so the title must be set first, as the constructor does. With a
     * double grid unit of 16, the font size is 16 and top, left and bottom padding are 16 each;
     * right padding is 16 only when hasAction is false.
     */
    protected GuiLabel createLabel(boolean hasAction) {
        GuiLabel titleLabel = new GuiLabel();
        titleLabel.addThemeStyles(ThemeKey.dialogTitle);
        titleLabel.setText(title);
        titleLabel.setFontSize(AppContext.getInstance().getDoubleGridUnit());
        // A title that is too long is clipped to the label instead of widening the header.
        titleLabel.setOverflowHidden(true);
        titleLabel.setPaddingTop(AppContext.getInstance().getDoubleGridUnit());
        titleLabel.setPaddingLeft(AppContext.getInstance().getDoubleGridUnit());
        titleLabel.setPaddingBottom(AppContext.getInstance().getDoubleGridUnit());
        if (!hasAction) {
            titleLabel.setPaddingRight(AppContext.getInstance().getDoubleGridUnit());
        }
        return titleLabel;
    }

}
