/*
 * Paints the tabs of a GuiTabbedPane in design colors by overriding the per-tab hooks that
 * BasicTabbedPaneUI calls for background, border, focus indicator and text. Background and text
 * choose a disabled, active or inactive color by the same rule. The disabled color wins when
 * either the Swing tab itself or the wrapping GuiTabbedPane is disabled; otherwise selection
 * decides.
 */
package de.cyvelix.framework.modules.gui.controls.swing;

import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Swing-UI der {@link GuiTabbedPane} in den Farben des Designs: aktive, inaktive und deaktivierte
 * Reiter bekommen ihre Hintergrund- und Rahmenfarben aus den DesignColors.
 */
public class SwingBasicTabbedPaneUI extends BasicTabbedPaneUI {

    /**
     * Held so each paint can also check the wrapper's enabled state, not just the Swing tab's own
     * state.
     */
    private final GuiTabbedPane guiTabbedPane;

    public SwingBasicTabbedPaneUI(GuiTabbedPane guiTabbedPane) {
        this.guiTabbedPane = guiTabbedPane;
    }

    @Override
    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
        Color color;
        // The disabled check comes before isSelected, so a selected tab on a disabled pane still
        // gets the disabled color.
        if (!tabPane.isEnabledAt(tabIndex) || !guiTabbedPane.isEnabled()) {
            color = DesignColor.tabbedPaneDisabledGradient.resolveColor();
        } else if (isSelected) {
            color = DesignColor.tabbedPaneActiveGradient.resolveColor();
        } else {
            color = DesignColor.tabbedPaneInactiveGradient.resolveColor();
        }
        g.setColor(color);
        // Fills the whole tab rectangle with one solid color.
        g.fillRect(x, y, w, h);
    }

    @Override
    protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
        g.setColor(DesignColor.tabbedPaneBorder.resolveColor());
        // Subtracting one keeps the outline inside the tab, because drawRect covers w+1 by h+1
        // pixels; a tab 80 wide then spans x to x+79.
        g.drawRect(x, y, w - 1, h - 1);
        if (isSelected) {
            // The active tab gets its own top border line.
            g.setColor(DesignColor.tabbedPaneTopBorderActiveTab.resolveColor());
            // This is drawn after the outline so it paints over the top edge left in the general
            // border color.
            g.drawLine(x, y, x + w - 1, y);
        }
    }

    @Override
    protected void paintFocusIndicator(Graphics g, int tabPlacement, java.awt.Rectangle[] rects, int tabIndex,
                                       java.awt.Rectangle iconRect, java.awt.Rectangle textRect, boolean isSelected) {
        // The tabbed pane is not focusable, so no focus indicator is drawn.
    }

    @Override
    protected void paintText(Graphics g, int tabPlacement, java.awt.Font font, java.awt.FontMetrics metrics, int tabIndex,
                             String title, java.awt.Rectangle textRect, boolean isSelected) {
        Color foreground;
        // Uses the same precedence as the background so text and background always show the same
        // state.
        if (!tabPane.isEnabledAt(tabIndex) || !guiTabbedPane.isEnabled()) {
            foreground = DesignColor.tabbedPaneDisabledForeground.resolveColor();
        } else if (isSelected) {
            foreground = DesignColor.tabbedPaneActiveForeground.resolveColor();
        } else {
            foreground = DesignColor.tabbedPaneInactiveForeground.resolveColor();
        }
        g.setFont(font);
        g.setColor(foreground);
        // Strings are positioned by baseline, so y is the top of textRect plus the font ascent;
        // the pane's mnemonic index picks the character to underline, and a negative index
        // underlines none.
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, title, tabPane.getDisplayedMnemonicIndexAt(tabIndex),
                                                     textRect.x, textRect.y + metrics.getAscent());
    }
}
