/*
 * Shows one order address as a card for DifferentColumnModePanel. The address notes become the
 * card's texts, and edit and delete icon actions are added when the address may be edited. The
 * card's natural height is taken once, when it is constructed. setHeight pins the minimum and
 * maximum height to a given value, and resetHeight pins them back to that stored height. The edit
 * action asks a ModalResultSource for its result and rebuilds the card on OK. The delete action
 * confirms with the user and then runs onDelete.
 */
package de.cyvelix.framework.combimodules.order.views.Helper;

import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.combimodules.order.model.OrderAddress;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;

import java.util.ArrayList;
import java.util.List;

public class AddressItemPanel implements PanelLayoutItem {

    private ActionTextPanel textPanel;
    /**
     * Stored right after the first setContent. Rebuilding the card after an edit does not update
     * it.
     */
    private int height;
    /**
     * DifferentColumnModePanel puts items with column 1 on the left and all other values on the
     * right.
     */
    private int column;

    public AddressItemPanel(OrderAddress address, int column, ModalResultSource modalSource, Runnable onEdited, Runnable onDelete, Runnable onClick, Runnable onEditFinished) {
        this.column = column;
        // The wrapper is never null, so the text block always gets the hand cursor and the click
        // listener, and each click runs the given onClick.
        this.textPanel = new ActionTextPanel(new Runnable() {
            @Override
            public void run() {
                onClick.run();
            }
        });

        textPanel.setContent(address.getNotes(), createActions(modalSource, address, onEdited, onDelete, onEditFinished));
        // The preferred height is only set once setContent has run, which is why it is read on the
        // next line.
        this.height = textPanel.getPreferredHeight();
    }

    @Override
    public GuiPanel getPanel() {
        return textPanel;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int h) {
        // Setting the minimum and maximum to the same value fixes the height. Row balancing uses
        // this to give paired cards equal heights.
        textPanel.setMinimumHeight(h);
        textPanel.setMaximumHeight(h);
    }

    @Override
    public void resetHeight() {
        textPanel.setMinimumHeight(height);
        textPanel.setMaximumHeight(height);
    }

    @Override
    public int getColumn() {
        return column;
    }

    private boolean isEditable(OrderAddress address) {
        boolean editable = true;
        // The && parts bind tighter than ||. Supplier addresses are locked when inactive, buyer
        // addresses are locked unless they are the default, and any other type can always be
        // edited.
        if (address.getAddressType().equals(AddressType.SUPPLIER) && !address.isActive() ||
                address.getAddressType().equals(AddressType.BUYER) && !address.isDefault()) {
            editable = false;
        }
        return editable;
    }

    protected List<ActionItem> createActions(final ModalResultSource modalSource, final OrderAddress address, final Runnable onEdited, final Runnable onDelete, final Runnable onEditFinished) {
        List<ActionItem> actions = new ArrayList<>();

        // A locked address gets an empty list, so the card shows no buttons.
        if (isEditable(address)) {
            ImageSet editImages = new ImageSet(DesignImage.Edit.resolveIcon());
            actions.add(new ActionItem("", new ActionItemCommand(editImages) {
                @Override
                public void execute(ResponsiveItem responsiveItem, ControlEvent controlEvent) {
                    // The command does not show a dialog itself; it reads the result from
                    // modalSource. Any result other than OK leaves the card unchanged.
                    ModalResult result = modalSource.getModalResult();
                    if (ModalResult.OK.equals(result)) {
                        // Rebuilt actions keep the card's buttons after an edit.
                        textPanel.setContent(address.getNotes(), AddressItemPanel.this.createActions(modalSource, address, onEdited, onDelete, onEditFinished));
                        // onEditFinished only runs when onEdited is non-null; it follows onEdited.
                        if (onEdited != null) {
                            onEdited.run();
                            onEditFinished.run();
                        }
                    }
                }

                @Override
                public String getText() {
                    // With an empty label and a null text, the button shows only the icon, and the
                    // tooltip carries the description.
                    return null;
                }

                @Override
                public String getTooltip() {
                    return Translator.translate("!!Adresse ändern ...");
                }
            }));
            ImageSet deleteImages = new ImageSet(DesignImage.Delete.resolveIcon());
            actions.add(new ActionItem("", new ActionItemCommand(deleteImages) {
                @Override
                public void execute(ResponsiveItem responsiveItem, ControlEvent controlEvent) {
                    ModalResult res = MessageDialogs.show(Translator.translate("!!Möchten Sie die Adresse wirklich löschen?"), MessageDialogIcon.CONFIRMATION, MessageDialogButtons.YES, MessageDialogButtons.NO);
                    // Only YES runs onDelete; NO or any other result keeps the address.
                    if (res == ModalResult.YES) {
                        onDelete.run();
                    }
                }

                @Override
                public String getText() {
                    return null;
                }

                @Override
                public String getTooltip() {
                    return Translator.translate("!!Adresse löschen ...");
                }
            }));
        }

        return actions;
    }
}
