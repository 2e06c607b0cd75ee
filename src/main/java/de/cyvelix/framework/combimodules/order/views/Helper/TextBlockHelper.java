package de.cyvelix.framework.combimodules.order.views.Helper;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

import java.util.List;

/**
 * A fixed heading over read-only lines with no actions. Its own height is measured once, when it
 * is built.
 */
public class TextBlockHelper implements HelperItem {

    private GuiPanel panel;
    private int contentHeight;
    private int sortIndex;

    public TextBlockHelper(Translator translator, String heading, List<String> lines, int sortIndex) {
        this.sortIndex = sortIndex;
        TextBlock textBlock = buildContent(lines);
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

    /**
     * This always returns the measured height, even after setHeight has applied a different one.
     */
    @Override
    public int getHeight() {
        return contentHeight;
    }

    /**
     * Changes only the panel's limits, not contentHeight, so refreshHeight can restore the
     * measured size.
     */
    @Override
    public void setHeight(int height) {
        panel.setMaximumHeight(height);
        panel.setMinimumHeight(height);
    }

    @Override
    public void refreshHeight() {
        panel.setMaximumHeight(contentHeight);
        panel.setMinimumHeight(contentHeight);
    }

    @Override
    public int getSortIndex() {
        return sortIndex;
    }

    private GuiLabel buildLabel(String heading, Translator translator) {
        GuiLabel guiLabel = new GuiLabel(translator.getTranslation(heading));
        guiLabel.setPaddingLeft(AppContext.getInstance().getSmallSpacing());
        guiLabel.assignThemeStyles(ThemeKey.orderAddressHeadingLabel);
        return guiLabel;
    }

    /**
     * Adds one font size on top of the text height to leave room for the heading. For example, 60
     * + 14 gives 74.
     */
    private int measureHeight(TextBlock textBlock) {
        int spacing = AppContext.getInstance().getFontSize();
        return textBlock.getTextHeight() + spacing;
    }

    private TextBlock buildContent(List<String> lines) {
        TextBlock textBlock = new TextBlock(null);
        textBlock.setLines(lines, null);
        // Layout runs before measuring so that getTextHeight reflects the lines that were just
        // set.
        textBlock.layout();
        return textBlock;
    }
}
