package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.util.hint.ConflictHint;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Tabellen-Konfigurationsfenster mit Buttons zum Hinzufügen, Bearbeiten und Löschen
 */
public abstract class AddEditDeleteTreeConfig extends TableConfigBase {

    private GuiButton addButton;
    private GuiButton editButton;
    private GuiButton deleteButton;
    private ConflictHint treePanel;


    public AddEditDeleteTreeConfig(ConfigurationWindow parent, ConfigBase config, UserAdminDatabase2 userDatabase,
                                   String guiConfigKey,
                                   String title, String titleAdditionalInfo, String elementTitle, int buttonWidth,
                                   Table table, String helpText) {
        super(parent, config, userDatabase, guiConfigKey, title, titleAdditionalInfo, table, helpText);

        final String translatedElementTitle = Translator.translate2(elementTitle);
        this.addButton = createButton(Translator.translate2("!!%1 hinzufügen", translatedElementTitle), null, null, buttonWidth);
        addButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onAddItem(event);
            }
        });

        this.editButton = createButton(Translator.translate2("!!%1 bearbeiten", translatedElementTitle), null, null, buttonWidth);
        editButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onEditItem(event);
            }
        });

        this.deleteButton = createButton(Translator.translate2("!!%1 löschen", translatedElementTitle), null, null, buttonWidth);
        deleteButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onDeleteItem(event);
            }
        });

        treePanel = new ConflictHint();
        addContentWithHeight(treePanel.getPanel(), 150);

        this.createContent().addEventListener(new BaseEventListener("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                getTreePanel().hide();
            }
        });
    }

    protected ConflictHint getTreePanel() {
        return treePanel;
    }

    @Override
    protected boolean onTableDoubleClicked(ControlEvent event) {
        if (getEditButton().isEnabled() && (getEditButton().getParent() != null)) {
            onEditItem(event);
            return true;
        }
        return false;
    }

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
