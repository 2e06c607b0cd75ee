/*
 * Renders a bordered card with a list of texts in the centre and a column of action buttons on the
 * east side, and works out the card's preferred height. setContent builds the actions panel and
 * then calls setTexts. setTexts clears the children, adds the text block and that actions panel,
 * and stores the height. setTexts on its own reuses the actions panel from the last setContent,
 * and calculateHeight reads that panel's layout height, so setContent has to run first. A non-null
 * onClick makes the text block clickable.
 */
package de.cyvelix.framework.combimodules.order.views.Helper;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.util.StringUtil;

import java.util.List;

public class ActionTextPanel extends GuiPanel {

    /**
     * Optional handler. When it is null, the text block gets no hand cursor and no click listener.
     */
    private Runnable onClick;
    /**
     * Holds the result of the last calculateHeight call. It stays 0 until setTexts has run.
     */
    private int preferredHeight;
    /**
     * Built by setContent and reused by every later setTexts call.
     */
    private GuiPanel actionsPanel;
    /**
     * Used as the top inset of each text row and added to the line height in calculateHeight.
     * Nothing in this class changes it from 0.
     */
    private int padding = 0;


    public ActionTextPanel(Runnable onClick) {
        this.onClick = onClick;
        setLayout(new LayoutBorder());
        setBorder2(AppContext.getInstance().getHeaderHeight(), DesignColor.redesignBorderAndBoxGrey.resolveColor());
        setBorderRadius(AppContext.getInstance().getBorderHeight());
        setBackgroundColor(DesignColor.transparent);
    }

    public void setTexts(List<String> texts) {
        // Clearing first means that repeated calls replace the centre and east children instead of
        // adding more.
        removeAllChildren();
        addCenter(buildTextPanel(texts));
        addEast(actionsPanel);
        preferredHeight = calculateHeight(texts, actionsPanel);
    }

    public void setContent(List<String> texts, List<ActionItem> actions) {
        // The actions are built before setTexts because setTexts adds this panel and measures its
        // height.
        actionsPanel = buildActionsPanel(actions);
        setTexts(texts);
    }

    public void resetBackground() {
        // Only the hover colour is reset; the normal background stays as the constructor set it.
        setHoverBackgroundColor(DesignColor.transparent.resolveColor());
    }

    public int getPreferredHeight() {
        return preferredHeight;
    }

    private GuiPanel buildTextPanel(List<String> texts) {
        GuiPanel panel = new GuiPanel(new LayoutGridBag());
        panel.setBackgroundColor(DesignColor.transparent);
        int doubleGridUnit = AppContext.getInstance().getDoubleGridUnit();
        // With no header, the sub-panel gets a top inset of one double grid unit. Because gap
        // stays 0 when a header is shown, the header's own top padding supplies that spacing
        // instead.
        int gap = 0;
        List<String> textsSub = texts;

        // with more than one text the first one is shown as a header
        if (texts.size() > 1) {
            String header = texts.get(0);
            GuiLabel label = new GuiLabel(header);
            label.setOverflowHidden(true);
            label.setFontStyle(DWFontStyle.SEMI_BOLD);
            label.setPaddingSides(doubleGridUnit, doubleGridUnit, doubleGridUnit, 0);
            label.setBackgroundColor(DesignColor.transparent);
            panel.addWithGridSpec(label, 0, 0, 1, 1, 1.0, 0, "ne", "h", 0, 0, 0, 0);

            // The remaining texts go below the header. An empty list takes the else branch and
            // produces an empty sub-panel.
            textsSub = texts.subList(1, texts.size());
        } else {
            gap = doubleGridUnit;
        }

        GuiPanel subPanel = new GuiPanel(new LayoutGridBag());
        subPanel.setBackgroundColor(DesignColor.transparent);
        for (int i = 0; i < textsSub.size(); i++) {
            String text = textsSub.get(i);
            GuiLabel label = new GuiLabel(text);
            label.setBackgroundColor(DesignColor.transparent);
            label.setOverflowHidden(true);
            // Only the last row gets a weight of 1 in this position, so spare height collects
            // there instead of spreading between rows. For example, with three texts the rows i=0
            // and i=1 get 0 and row i=2 gets 1.
            int fill = (i == textsSub.size() -1) ? 1 : 0;
            subPanel.addWithGridSpec(label, 0, i, 1, 1, 1.0, fill, "nw", "h", padding, doubleGridUnit, 0, doubleGridUnit);
        }
        panel.addWithGridSpec(subPanel, 0, 1, 1, 1, 1.0, 1.0, "ne", "h", gap, 0, 0, 0);

        // The listener sits on the text block only, so clicks on the action buttons do not run
        // onClick.
        if (hasClickAction()) {
            panel.setCursor2(DWCursor.Hand);
            panel.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    onClick.run();
                }
            });
        }
        return panel;
    }

    private boolean hasClickAction() {
        return onClick != null;
    }

    private GuiPanel buildActionsPanel(List<ActionItem> actions) {
        GuiPanel panel = new GuiPanel(new LayoutGridBag());
        // A null action list gives an empty panel that has only its top padding.
        int gridUnit = AppContext.getInstance().getGridUnit();
        panel.setPaddingTop(gridUnit);
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                ActionButton button = new ActionButton(actions.get(i));
                button.setThemeKey(ThemeKey.buttonToolbar);
                ThemeManager.getCurrentTheme().applyTheme(button);
                // As with the text rows, only the last button gets a weight of 1, which keeps the
                // buttons packed at the top.
                int fill = (i == actions.size() - 1) ? 1 : 0;
                panel.addWithGridSpec(button, 0, i, 1, 1, 1.0, fill, "ne", "n", 0, gridUnit, 0, gridUnit);
            }
        }
        return panel;
    }

    // the taller of the text block (including line breaks) and the action column
    private int calculateHeight(List<String> texts, GuiPanel actions) {
        // The action column's height is its layout height plus three grid units of allowance.
        int actionHeight = actions.getLayoutHeight() + 3 * AppContext.getInstance().getGridUnit();
        int lineHeight = AppContext.getInstance().getSpacing() + 3 + padding;
        // Example: spacing 14 gives lineHeight 17. Three texts with one "\n" in total and
        // double grid unit 16 give 17*3 + 48 + 17 = 116.
        int textHeight = lineHeight * texts.size() + 3 * AppContext.getInstance().getDoubleGridUnit() + (int)(lineHeight * texts.stream().mapToLong(s -> StringUtil.countOccurrences(s, "\n",true)).sum());
        int result;
        if (textHeight > actionHeight) {
            result = textHeight;
        } else {
            result = actionHeight;
        }
        return result;
    }
}
