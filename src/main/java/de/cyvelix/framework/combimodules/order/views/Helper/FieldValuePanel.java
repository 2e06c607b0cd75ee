/*
 * Shows one field as a heading above its value, as a layout item whose height is measured from the
 * panel's layout. Boolean fields show a checked or unchecked checkbox icon chosen from imageKey.
 * Other fields show the wrapped display text, or the theme's separator text when the value is
 * empty. Content is only added when withHeading is true, so otherwise the panel is empty.
 * Fixed-height calls are ignored, so row balancing leaves this item at its natural height.
 */
package de.cyvelix.framework.combimodules.order.views.Helper;

import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.DisplayValue;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;

public class FieldValuePanel implements PanelLayoutItem {

    private GuiPanel mainPanel;
    private String heading;
    private String imageKey;
    /**
     * Only read for non-boolean fields.
     */
    private DisplayValue valueProvider;
    private int column;
    private EtkFieldType fieldType;


    public FieldValuePanel(boolean withHeading, String heading, String imageKey, DisplayValue valueProvider, int column, EtkFieldType fieldType) {
        this.heading = heading;
        this.imageKey = imageKey;
        this.valueProvider = valueProvider;
        this.column = column;
        this.fieldType = fieldType;
        mainPanel = new GuiPanel(new LayoutBorder());
        // Without a heading, the value is not added either.
        if (withHeading) {
            mainPanel.addNorth(createHeadingLabel());
            mainPanel.addCenter(createValueControl());
        }
    }

    @Override
    public GuiPanel getPanel() {
        return mainPanel;
    }

    @Override
    public int getHeight() {
        // The height is measured again on every call instead of being stored, so it follows the
        // panel's current layout.
        return mainPanel.getLayoutHeight();
    }

    @Override
    public void setHeight(int h) {
        // fixed heights are not applied to this panel
    }

    @Override
    public void resetHeight() {
        // fixed heights are not applied to this panel
    }

    @Override
    public int getColumn() {
        return column;
    }

    private GuiLabel createHeadingLabel() {
        GuiLabel label = new GuiLabel();
        label.setText(heading);
        label.setThemeKey(ThemeKey.orderSummaryAddressDetailsHeading);
        ThemeManager.getCurrentTheme().applyTheme(label);
        return label;
    }

    private AbstractGuiControl createValueControl() {
        if (fieldType == EtkFieldType.feBoolean) {
            AbstractGuiControl control = createImageControl();
            control.setPaddingTop(AppContext.getInstance().getGridUnit());
            return control;
        } else {
            GuiLabel label = new GuiLabel();
            // Non-breaking spaces are turned into plain spaces, which lets the wrapping label
            // break lines at them.
            String text = StringUtil.replaceText(valueProvider.getDisplayText(), "&nbsp;", " ");
            label.setLineWrap(true);
            // The emptiness check runs on the display text passed through
            // WebTextUtils.stripHtmlWrapper, not on the replaced text. When that result is empty,
            // the theme separator is shown instead.
            if (WebTextUtils.stripHtmlWrapper(valueProvider.getDisplayText()).isEmpty()) {
                text = ThemeManager.getCurrentTheme().getRenderer().getSeparatorText();
            }
            label.setText(text);
            label.setPaddingTop(0);
            label.setPaddingBottom(AppContext.getInstance().getGridUnit());
            label.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.TOP);
            label.setOverflowHidden(true);
            return label;
        }
    }

    private AbstractGuiControl createImageControl() {
        // The icon depends only on whether imageKey is truthy; the display value is not consulted.
        DesignImage image = StringUtil.isTruthy(imageKey) ? DesignImage.BoolTrueCB : DesignImage.BoolFalseCB;
        GuiImage img = new GuiImage(image.resolveIcon());
        applyStyle(img);
        return img;
    }

    /**
     * Sets the font size to the app spacing and the minimum height to the small icon size.
     */
    public void applyStyle(AbstractGuiControl control) {
        control.setFontSize(AppContext.getInstance().getSpacing());
        control.setMinimumHeight(AppContext.getInstance().getSmallIconSize());
    }
}
