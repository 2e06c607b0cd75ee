/*
 * A north-docked panel that wraps a content panel in its centre, under a semi-bold heading. The
 * constructor sets the layout and docking, then the heading, then the content, and applies the
 * current theme after all of these.
 */
package de.cyvelix.framework.combimodules.order.views.Helper;

import de.cyvelix.framework.modules.gui.controls.DockingPanel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

public class SectionHeader extends DockingPanel {
    private GuiPanel contentPanel;
    private String heading;

    public SectionHeader(Translator translator,
                         GuiPanel contentPanel,
                         String heading) {
        super();
        this.translator = translator;
        this.contentPanel = contentPanel;
        this.heading = heading;
        applyBaseStyle();
        applyHeadingStyle();
        addContent();
        ThemeManager.getCurrentTheme().applyTheme(this);
    }

    private void applyBaseStyle() {
        setLayout(new LayoutBorder());
        this.setDockPos(DWBorderPosition.NORTH);
        this.setArrowStart(false);
        this.setFill(true);
    }

    private void applyHeadingStyle() {
        this.setFontStyle(DWFontStyle.SEMI_BOLD);
        this.setTextHide(heading);
        // The same heading is used for both the hidden and shown states, so the text does not
        // change when the panel is toggled.
        this.setTextShow(heading);
    }

    private void addContent() {
        // The content's foreground is set to black before the content is added.
        contentPanel.setForegroundColor(DesignColor.black);
        addCenter(contentPanel);
    }
}
