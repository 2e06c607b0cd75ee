/*
 * Shows a translated heading over a fixed list of text lines, sized once from the lines' measured
 * height, for use in the same panel layout as the address panels. The constructor lays out and
 * measures the text before it locks the panel's minimum and maximum to that height. setHeight can
 * then override the limits for alignment with neighbours, and resetHeight returns to the measured
 * value.
 */
package de.cyvelix.framework.combimodules.order.views.Helper;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

import java.util.List;

public class TextBlockHelper implements PanelLayoutItem {

    private GuiPanel panel;
    private int contentHeight;
    private int sortIndex;

    /**
     * The heading is translated through the given Translator instance; sortIndex is reported
     * unchanged as the column.
     */
    public TextBlockHelper(Translator translator, String heading, List<String> lines, int sortIndex) {
        this.sortIndex = sortIndex;
        ActionTextPanel textBlock = buildContent(lines);
        // Measured before the block is added to the panel; the height counts only the text block
        // plus spacing, not the heading label.
        contentHeight = measureHeight(textBlock);
        panel = new GuiPanel(new LayoutBorder());
        panel.addNorth(buildLabel(heading, translator));
        panel.addCenter(textBlock);
        panel.setMaximumHeight(contentHeight);
        panel.setMinimumHeight(contentHeight);
        ThemeManager.getInstance().applyStyles(panel);
    }

    @Override
    public GuiPanel getPanel() {
        return panel;
    }

    @Override
    public int getHeight() {
        return contentHeight;
    }

    /**
     * Changes only the panel's limits, not contentHeight, so resetHeight can restore the
     * measured size.
     */
    @Override
    public void setHeight(int height) {
        panel.setMaximumHeight(height);
        panel.setMinimumHeight(height);
    }

    /**
     * Restores the height measured in the constructor, undoing any setHeight.
     */
    @Override
    public void resetHeight() {
        panel.setMaximumHeight(contentHeight);
        panel.setMinimumHeight(contentHeight);
    }

    @Override
    public int getColumn() {
        return sortIndex;
    }

    private GuiLabel buildLabel(String heading, Translator translator) {
        GuiLabel guiLabel = new GuiLabel(translator.getTranslation(heading));
        guiLabel.setPaddingLeft(AppContext.getInstance().getSmallPadding());
        guiLabel.assignThemeStyles(ThemeKey.orderAddressHeadingLabel);
        return guiLabel;
    }

    /**
     * Example: a preferred height of 60 with a UiDefaults size of 12 gives 72.
     */
    private int measureHeight(ActionTextPanel textBlock) {
        int spacing = UiDefaults.getInstance().getSize();
        return textBlock.getPreferredHeight() + spacing;
    }

    private ActionTextPanel buildContent(List<String> lines) {
        ActionTextPanel textBlock = new ActionTextPanel(null);
        // Passing null as the actions means the block shows text only, with no icons.
        textBlock.setContent(lines, null);
        // Layout runs before measuring so that getPreferredHeight reflects the lines that were just
        // set.
        textBlock.revalidate();
        return textBlock;
    }
}
