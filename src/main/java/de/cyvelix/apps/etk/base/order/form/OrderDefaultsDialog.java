/*
 * Shows the order-details defaults panel as modal responsive dialog content with a single
 * highlighted button. The button's main action saves the user defaults and sets OK on the window.
 * Its extra action applies the values to the current order through the callback and sets no modal
 * result. showDialog returns what the dialog's showModal returns.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.forms.common.EditEntryList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;

import java.util.ArrayList;
import java.util.List;

public class OrderDefaultsDialog implements DialogContent {

    // Inhalt des Dialogs
    private OrderDefaultsPanel defaultsPanel;

    // Callback innerhalb der Bestellen-Maske
    private BasketOrderForm.ApplyCallback applyCallback;

    /**
     * The panel is built right away from the entries and config, so getContentControl can hand it
     * out as soon as the dialog asks for it.
     */
    public OrderDefaultsDialog(EditEntryList entries, EtkAppConfig config, BasketOrderForm.ApplyCallback applyCallback) {
        defaultsPanel = new OrderDefaultsPanel(entries, config);
        this.applyCallback = applyCallback;
    }

    /**
     * Wraps this content in a new ResponsiveDialog on every call and returns the result of
     * showModal.
     */
    public ModalResult showDialog() {
        ResponsiveDialog dialog = new ResponsiveDialog(this);
        return dialog.showModal();
    }

    /**
     * Returns a list with one entry: save is the main action and apply is attached as its extra
     * action item, using the toggle-switch option and the highlight style.
     */
    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
        List<ResponsiveDialogButtonInfo> buttons = new ArrayList<>();

        ActionItem buttonApply = createApplyButton();
        ActionItem actionItemSave = createSaveButton(window);
        ResponsiveDialogButtonInfo buttonInfo = new ResponsiveDialogButtonInfo(actionItemSave, ResponsiveDialogButtonInfo.Option.SINGLE_BUTTON_WITH_TOGGLE_SWITCH, ButtonStyle.HIGHLIGHT);
        buttonInfo.setExtraActionItem(buttonApply);
        buttons.add(buttonInfo);
        return buttons;
    }

    private ActionItem createSaveButton(GuiWindow window) {
        String caption = "!!Speichern";
        return new ActionItem("save", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // Saves first, then sets OK on the window the button belongs to.
                defaultsPanel.saveUserDefaults();
                window.setModalResult(ModalResult.OK);
            }

            @Override
            public String getText() {
                return caption;
            }
        });
    }

    private ActionItem createApplyButton() {
        String caption = "!!Für aktuelle Bestellung übernehmen";
        return new ActionItem("ApplyToOrderDetails", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // Only runs the callback; unlike save, it sets no modal result here.
                applyCallback.apply();
            }

            @Override
            public String getText() {
                return caption;
            }
        });
    }


    /**
     * Removes the horizontal and vertical content padding so the panel reaches the dialog edges.
     */
    @Override
    public void onShow(ResponsiveDialog dialog) {
        dialog.setContentPaddingHorizontal(0);
        dialog.setContentPaddingVertical(0);
    }

    @Override
    public GuiPanel getContentControl() {
        return defaultsPanel;
    }

    @Override
    public String getTitle() {
        return "!!Standardwerte für die Bestelldetails";
    }

    /**
     * Fixed pixel dimensions of 500 and 700.
     */
    @Override
    public DialogDimension getDimension() {
        return new DialogDimension(new DimensionValue(500, DialogDimension.DimensionUnit.PIXELS),
                new DimensionValue(700, DialogDimension.DimensionUnit.PIXELS));
    }
}
