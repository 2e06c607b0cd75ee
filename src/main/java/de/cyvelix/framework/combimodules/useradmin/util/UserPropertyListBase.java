/*
 * Adds add, edit and delete buttons to a SelectableTableConfig and sends their clicks to three
 * abstract handlers that subclasses implement. A double-click on the table runs the edit handler
 * only while the edit button is enabled and has a parent, so disabling or detaching that button
 * also blocks editing by double-click.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public abstract class UserPropertyListBase extends SelectableTableConfig {

    private GuiButton addButton;
    private GuiButton editButton;
    private GuiButton deleteButton;

    public UserPropertyListBase(ConfigurationWindow parent, ConfigBase config, UserAdminDatabase2 userDatabase,
                                String guiConfigKey, String title,
                                String titleAdditionalInfo, String elementTitle, int buttonWidth, TableHost tableHost,
                                String helpText) {
        super(parent, config, userDatabase, guiConfigKey, title, titleAdditionalInfo, tableHost, helpText);

        // Translated once and reused for all three button captions and names.
        final String translatedElementTitle = Translator.translate2(elementTitle);
        // createButton places add, edit and delete in columns 0, 1 and 2, in this call order.
        this.addButton = createButton(Translator.translate2("!!%1 hinzufügen", translatedElementTitle), null, null, buttonWidth);
        addButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onAddItem(event);
            }
        });
        // Names are built from the translated title, so they change with the language: a
        // translated title X gives X_addItem.
        addButton.setName(translatedElementTitle + "_addItem");

        this.editButton = createButton(Translator.translate2("!!%1 bearbeiten", translatedElementTitle), null, null, buttonWidth);
        editButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onEditItem(event);
            }
        });
        editButton.setName(translatedElementTitle + "_editItem");

        this.deleteButton = createButton(Translator.translate2("!!%1 löschen", translatedElementTitle), null, null, buttonWidth);
        deleteButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onDeleteItem(event);
            }
        });
        deleteButton.setName(translatedElementTitle + "_deleteItem");
    }

    @Override
    protected boolean onTableDoubleClicked(ControlEvent event) {
        // Returning true tells callers the double-click was handled; the listener in
        // SelectableTableConfig ignores the value.
        if (getEditButton().isEnabled() && (getEditButton().getParent() != null)) {
            onEditItem(event);
            return true;
        }
        return false;
    }

    /**
     * Called from the add button's listener with no selection check beforehand.
     */
    protected abstract void onAddItem(ControlEvent event);

    protected abstract void onEditItem(ControlEvent event);

    protected abstract void onDeleteItem(ControlEvent event);

    protected GuiButton getAddButton() {
        return addButton;
    }

    protected GuiButton getEditButton() {
        return editButton;
    }

    protected GuiButton getDeleteButton() {
        return deleteButton;
    }
}
