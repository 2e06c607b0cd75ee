/*
 * Builds the panel for one order address and reports its height and column to a shared panel
 * layout. The header holds the translated country label, a label for validation text and, for
 * addresses that have a checkbox, a toggle with a description. The body is an ActionTextPanel with
 * the address lines and optional edit and select icons. While the toggle is on, the body is
 * removed and the panel shrinks to the header. Toggle clicks go to the controller, and refresh
 * then runs the onChange callback so the surrounding layout can rearrange.
 */
package de.cyvelix.framework.combimodules.order.views.Helper;

import de.cyvelix.framework.combimodules.order.model.OrderAddress;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.combimodules.order.model.Selection;
import de.cyvelix.framework.combimodules.order.views.OrderViewHandler;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.toggle.ToggleCheckBox;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class AddressPanelHelper implements PanelLayoutItem {

    private GuiPanel panel;
    private ActionTextPanel textBlock;
    private GuiPanel headerPanel;
    private GuiLabel valueLabel;
    /**
     * Height currently applied to the panel as both its minimum and its maximum; it is returned by
     * getHeight.
     */
    private int currentHeight;
    /**
     * Last height forced by setHeight; refresh uses it as a lower bound when the address lines are
     * shown again.
     */
    private int fixedHeight;
    private int sortIndex;

    private boolean hasCheckBox;
    /**
     * Mirrors the toggle state; true together with hasCheckBox means the address lines are hidden.
     */
    private boolean selected;
    private AddressType addressType;
    private OrderViewHandler<?, ?> controller;
    /**
     * May be null; refresh skips it in that case.
     */
    private Runnable onChange;


    /**
     * selected must be set before buildPanel, because the toggle is created with that state.
     * buildPanel also creates valueLabel, which updateBorder needs.
     */
    public AddressPanelHelper(OrderAddress address, OrderViewHandler<?, ?> controller, Selection selection, int sortIndex, Runnable onChange) {
        this.controller = controller;
        this.addressType = address.getAddressType();
        this.sortIndex = sortIndex;
        this.onChange = onChange;
        this.hasCheckBox = address.hasCheckBox();
        this.selected = selection.isSelected(address.getAddressType());
        this.headerPanel = buildPanel(address.getCountry(), hasCheckBox, address);
        this.textBlock = new ActionTextPanel(null);
        this.textBlock.setContent(address.getLines(), buildActions(address, controller));
        // A header-only height applies only when a checkbox exists and is on; otherwise the text
        // block's preferred height is added.
        if (hasCheckBox && selected) {
            currentHeight = headerPanel.getLayoutHeight();
        } else {
            currentHeight = headerPanel.getLayoutHeight() + textBlock.getPreferredHeight();
        }
        this.panel = new GuiPanel(new LayoutBorder());
        this.panel.addNorth(headerPanel);
        this.panel.addCenter(textBlock);
        this.panel.setName(address.getCountry() + "AddressPanel");
        // Applies the height limits; for checkbox addresses this also detaches the text block if
        // the toggle is on, and runs onChange during construction.
        refresh();
    }

    @Override
    public GuiPanel getPanel() {
        return panel;
    }

    @Override
    public int getHeight() {
        return currentHeight;
    }

    /**
     * Ignored while the toggle hides the lines, so a layout cannot stretch a header-only panel.
     * The value is kept in fixedHeight for a later refresh.
     */
    @Override
    public void setHeight(int height) {
        if (!hasCheckBox || !selected) {
            fixedHeight = height;
            currentHeight = fixedHeight;
            panel.setMaximumHeight(currentHeight);
            panel.setMinimumHeight(currentHeight);
        }
    }

    /**
     * Recomputes the height from the content only; fixedHeight keeps its last value and still acts
     * as a floor in refresh.
     */
    @Override
    public void resetHeight() {
        if (hasCheckBox && selected) {
            currentHeight = headerPanel.getLayoutHeight();
        } else {
            currentHeight = headerPanel.getLayoutHeight() + textBlock.getPreferredHeight();
        }
        panel.setMaximumHeight(currentHeight);
        panel.setMinimumHeight(currentHeight);
    }

    @Override
    public int getColumn() {
        return sortIndex;
    }

    public AddressType getAddressType() {
        return addressType;
    }

    /**
     * Without a checkbox this only reapplies currentHeight as both limits.
     */
    public void refresh() {
        if (hasCheckBox) {
            // the address lines are hidden while the toggle is on
            if (selected) {
                panel.removeChild2(textBlock);
                currentHeight = headerPanel.getLayoutHeight();
            } else {
                panel.addCenter(textBlock);
                // Example: header 30 and text 80 give 110, but after setHeight(130) the panel
                // stays at 130.
                currentHeight = Math.max(fixedHeight, headerPanel.getLayoutHeight() + textBlock.getPreferredHeight());
            }
            if (onChange != null) {
                onChange.run();
            }
        }
        panel.setMinimumHeight(currentHeight);
        panel.setMaximumHeight(currentHeight);
    }

    /**
     * The name parameter is the country that is translated for the heading. The toggle listener
     * reads and writes the selected field and uses textBlock, which exists by the time any event
     * fires.
     */
    private GuiPanel buildPanel(String name, boolean hasCheckBox, OrderAddress address) {
        GuiPanel container = new GuiPanel(new LayoutBorder());
        GuiPanel titlePanel = new GuiPanel(new LayoutBorder());
        GuiLabel label = new GuiLabel();
        label.setText(Translator.translate(name));
        label.assignThemeStyles(ThemeKey.orderAddressHeadingLabel);
        label.setPaddingBottom(AppContext.getInstance().getSpacing());
        titlePanel.addWest(label);
        valueLabel = new GuiLabel();
        valueLabel.assignThemeStyles(ThemeKey.orderAddressInvalidInput);
        titlePanel.addEast(valueLabel);
        container.addNorth(titlePanel);
        if (hasCheckBox) {
            GuiLabel descriptionLabel = new GuiLabel();
            descriptionLabel.assignThemeStyles(ThemeKey.orderToggleLikeBuyerDescriptionLabel);
            // Description built from a translated prefix key followed by the address's phone
            // value, then translated once more as a whole.
            descriptionLabel.setText(Translator.translate(Translator.translate("!!Wie") + " " +  Translator.translate(address.getPhone())));
            container.addCenter(descriptionLabel);
            ToggleCheckBox checkBox = new ToggleCheckBox(selected);
            checkBox.setStyle(ThemeKey.orderToggleLikeBuyer);
            checkBox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // The toggle's own state is taken as the truth before the controller is told,
                    // so refresh below sees the new value.
                    selected = checkBox.isSelected();
                    controller.onAddressToggled(address, checkBox.isSelected());
                    // The address lines are reloaded before refresh re-adds the block, so the
                    // restored height is measured from the current lines.
                    if (!selected) {
                        textBlock.setTexts(address.getLines());
                    }
                    refresh();
                }
            });
            container.addEast(checkBox);
        }
        ThemeManager.getInstance().applyStyles(container);
        return container;
    }

    /**
     * Returns up to two icon-only actions (getText is null): edit calls onAddressChanged, and the
     * list icon calls onAddressSelected. The list is empty if neither check passes.
     */
    private List<ActionItem> buildActions(OrderAddress address, OrderViewHandler<?, ?> controller) {
        List<ActionItem> list = new ArrayList<>();
        if (isEditable(address)) {
            ImageSet imageSet = new ImageSet(DesignImage.Edit.resolveIcon());
            list.add(new ActionItem("", new ActionHandler(imageSet) {
                @Override
                public void execute(ActionContext actionContext, ControlEvent event) {
                    controller.onAddressChanged(address);
                }

                @Override
                public String getText() {
                    return null;
                }

                @Override
                public String getTooltip() {
                    return Translator.translate("!!Adresse ändern ...");
                }
            }));
        }
        if (isSelectable(address)) {
            ImageSet imageSet = new ImageSet(DesignImage.List.resolveIcon());
            list.add(new ActionItem("", new ActionHandler(imageSet) {
                @Override
                public void execute(ActionContext actionContext, ControlEvent event) {
                    AddressPanelHelper.this.controller.onAddressSelected(address);
                }

                @Override
                public String getText() {
                    return null;
                }

                @Override
                public String getTooltip() {
                    return Translator.translate("!!Auswahlliste ...");
                }
            }));
        }
        return list;
    }

    /**
     * Colours the text block border and shows the message beside the heading in the same colour.
     */
    public void updateBorder(Color color, String text) {
        textBlock.setBorderColor(color);
        valueLabel.setText(text);
        valueLabel.setForegroundColor(color);
    }

    /**
     * Only SUPPLIER and BUYER addresses ask the address itself; every other type is selectable.
     */
    private boolean isSelectable(OrderAddress address) {
        boolean result = true;
        if (addressType.equals(AddressType.SUPPLIER)) {
            result = address.canSelectSupplier();
        }
        if (addressType.equals(AddressType.BUYER)) {
            result = address.canSelectBuyer();
        }
        return result;
    }

    /**
     * SUPPLIER depends on isActive and BUYER on isDefault; every other type is editable.
     */
    private boolean isEditable(OrderAddress address) {
        boolean result = true;
        if (addressType.equals(AddressType.SUPPLIER)) {
            result = address.isActive();
        }
        if (addressType.equals(AddressType.BUYER)) {
            result = address.isDefault();
        }
        return result;
    }
}
