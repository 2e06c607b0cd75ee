/*
 * Shows a table of user property templates from the user admin database and lets the user add,
 * edit and delete them, with buttons gated by the user's admin rights. The add, edit and delete
 * button events route through onAddItem, onEditItem and onDeleteItem to the editor dialog or a
 * confirmation prompt. After each change, loadData refills the table and a UserAdminMessage is
 * posted so other pages can react. handleMessage also reloads or selects rows when such messages
 * arrive, and answers queries on whether a selection-type alias is still used by a template.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.AliasUsageMessage;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyChangeLevel;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.util.PropertyTable2;
import de.cyvelix.framework.combimodules.useradmin.util.UserPropertyListBase;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Konfiguration zum Bearbeiten der Eigenschaftsvorlagen
 */
public class UserPropertyTemplates extends UserPropertyListBase {

    /**
     * Liste der unterstützten Eigenschaftstypen
     */
    private List<PropertyType> propertyTypes;

    /**
     * Erzeugt die Komponente
     *
     * @param configPanelWindow   Haupt-Konfigurationsfenster
     * @param path                Pfad im App-Config für alle Konfigurationsdaten
     * @param dbAlias             Alias des Systemcodes für den Datenbankalias
     * @param propertyTypes       Liste der unterstützten Eigenschaftstypen
     */
    public UserPropertyTemplates(ConfigurationWindow configPanelWindow, String path, String dbAlias,
                                 List<PropertyType> propertyTypes) {
        // The config and database come from the UserAdminDatabase2 singleton rather than from a
        // caller argument. The table is created here as a PropertyTable2, which is what lets
        // getPropertyTable cast it back later.
        super(configPanelWindow, UserAdminDatabase2.getConfig4(), UserAdminDatabase2.getInstance(), path,
                "!!Benutzerverwaltung", "!!Eigenschaften", "!!Eigenschaft", 155, new PropertyTable2(false, propertyTypes),
                dbAlias);

        // Kept because saveProperty hands the same type list to the property editor that the table
        // was built with.
        this.propertyTypes = propertyTypes;

        // Bilder setzen
        getAddButton().setIcon3(DesignImage.Add.getImage());
        getAddButton().setDisabledIcon3(DesignImage.Add.getImage().createDisabledIcon());
        getEditButton().setIcon3(DesignImage.Edit.getImage());
        getEditButton().setDisabledIcon3(DesignImage.EditGray.getImage());
        getDeleteButton().setIcon3(DesignImage.Delete.getImage());
        getDeleteButton().setDisabledIcon3(DesignImage.DeleteGray.getImage());

        // Hauptkomponente benennen
        getPropertyTable().setName("Benutzerverwaltung");
    }

    @Override
    protected boolean updateVisibility() {
        // Nothing is adjusted when the base class reports the page as not visible, and that false
        // result is passed on.
        if (!super.updateVisibility()) {
            return false;
        }

        try {
            // Richtung, wie global sichtbar die neuen Vorlagen gemacht werden dürfen
            RightScope newScope = config.getEnum(path + "/rightscopeForOrgAdmins", RightScope.CURRENT_ORGANISATION);

            // Hinzufügen erlaubt?
            RightScope newRequested = UserAdminDatabase2.
                    getRightScopeForUser(getDbPool(), null, getConnectionInfo(), AdminRight.ADD_USER_PROPERTY.getAlias());
            // Rights are compared by enum ordinal, so a right counts as sufficient when its
            // ordinal is at least that of the configured scope. The add button is hidden when the
            // right falls short, and is otherwise left as it is.
            if (newRequested.ordinal() < newScope.ordinal()) {
                getAddButton().setVisible(false);
            }

            // Bearbeiten nur dann erlaubt, wenn genau eine nicht gesperrte Eigenschaft ausgewählt ist
            List<UserPropertyTemplate> selectedPropertiesMASTER = getSelectedProperties();
            RightScope editRequested = UserAdminDatabase2.
                    getRightScopeForUser(getDbPool(), null, getConnectionInfo(), AdminRight.EDIT_USER_PROPERTY.getAlias());
            UserPropertyTemplate selProp = null;
            if (selectedPropertiesMASTER.size() == 1) {
                selProp = selectedPropertiesMASTER.get(0);
            }
            // True only when exactly one template is selected and no registered listener claims
            // the edit action for it. With zero or two selected rows, selProp stays null and
            // editing is disabled.
            boolean selPropMovable = (selProp != null) && !UserAdminDatabase2.anyListenerHandles(UserProperty.EDIT_ACTION, selProp);
            // Too small a right hides the edit button entirely, while enough right with an
            // unsuitable selection only disables it.
            if (editRequested.ordinal() >= newScope.ordinal()) {
                getEditButton().setEnabled(selPropMovable);
            } else {
                getEditButton().setVisible(false);
            }

            // Löschen nur dann erlaubt, wenn keine der ausgewählten Eigenschaften gesperrt ist.
            // Globale Eigenschaften dürfen nur mit globalem Recht gelöscht werden
            RightScope deleteRequested = UserAdminDatabase2.
                    getRightScopeForUser(getDbPool(), null, getConnectionInfo(), AdminRight.DELETE_USER_PROPERTY.getAlias());
            if (deleteRequested.ordinal() >= newScope.ordinal()) {
                boolean allPropertiesUnlocked = false;
                // An empty selection leaves the flag false, so delete stays disabled until at
                // least one row is picked.
                if (selectedPropertiesMASTER.size() > 0) {
                    allPropertiesUnlocked = true;
                    for (UserPropertyTemplate curProperty : selectedPropertiesMASTER) {
                        // A template with change level GLOBAL blocks deletion unless the user's
                        // delete right is exactly GLOBAL, even when the right otherwise passes the
                        // ordinal check above.
                        boolean globalNotAllowed = (curProperty.getChangeLevel() == PropertyChangeLevel.GLOBAL)
                                                       && (deleteRequested != RightScope.GLOBAL);
                        if (UserAdminDatabase2.anyListenerHandles(UserProperty.DELETE_ACTION, curProperty)
                            || globalNotAllowed) {
                            allPropertiesUnlocked = false;
                            break;
                        }
                    }
                }
                getDeleteButton().setEnabled(allPropertiesUnlocked);
            } else {
                getDeleteButton().setVisible(false);
            }
        } catch (SQLException e) {
            // On a database error the buttons keep whatever state they already had, and the method
            // still reports the page as visible.
            Logger2.getLogger().logException(e);
        }

        return true;
    }

    @Override
    public String defaultPath() {
        return "userAdmin/userPropertiesList";
    }

    @Override
    public void handleMessage(ConfigMessage message) {
        // The base class handles the message first; the checks below only add template-specific
        // reactions.
        super.handleMessage(message);

        // Propertychange der Vorlage verarbeiten
        if (message.getType().equals("__internal_userAdmin")) {
            // Messages of this type are assumed to be UserAdminMessage instances; the cast throws
            // if another class uses the same type string.
            UserAdminMessage message2 = (UserAdminMessage)message;
            if (message2.getPurpose().equals("templateUserPropertySelected")) {
                getPropertyTable().selectByKey(message2.getId());
            }
            if (message2.getPurpose().equals("templateUserPropertyListChanged")) {
                loadData();
            }
        }

        // Prüfe, ob Wert für Welche Eigenschaften verwendet wird...
        if (message.getType().equals("__internal_isUsedAlias")) {
            if (message.getPurpose().equals("selection types")) {
                AliasUsageMessage message2 = (AliasUsageMessage)message;
                try {
                    // The alias is marked as used when at least one template still refers to it. A
                    // lookup failure is logged at debug level and leaves the message unmarked.
                    if (UserPropertyTemplate.isTypeUsed(getDbPool(), null, message2.getAlias())) {
                        message2.markUsed();
                    }
                } catch (SQLException ex) {
                    // Keine Prüfung möglich
                    Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG, ex);
                }
            }
        }
    }

    /**
     * Zeigt einen Dialog zum Hinzufügen einer Eigenschaft an
     */
    public void addProperty() {
        saveProperty(null);
    }

    /**
     * Erzeugt einen Dialog zum Bearbeiten der Eigenschaft
     *
     * @param propertyKey null, wenn neue Eigenschaft angelegt werden soll
     */
    public void saveProperty(String propertyKey) {
        // The editor returns the saved template key, or null when nothing was saved, in which case
        // no reload and no message follow.
        String savedKey = UserPropertyEditor.editProperty(getConnectionInfo(), propertyKey, getAppId(), getDbPool(),
                                                                config, propertyTypes, window);
        if (savedKey != null) {
            loadData();

            // Nachricht erzeugen
            UserAdminMessage message;
            // A non-null input key means an existing template was edited; a null key means the
            // editor created a new one.
            if (propertyKey != null) {
                message = new UserAdminMessage("templateUserPropertyEdited", savedKey);
            } else {
                message = new UserAdminMessage("templateUserPropertyAdded", savedKey);
            }
            postMessage(message);

            // Neu ausgewählte Eigenschaft markieren
            postMessage(new UserAdminMessage("templateUserPropertySelected", savedKey));
        }
    }

    /**
     * Fragt nach, ob die Eigenschaft wirklich gelöscht werden soll
     *
     * @param propertyKey Schlüssel der Eigenschaft
     */
    public void confirmDelete(String propertyKey) {
        String propertyName = null;
        Map<String, String> trackingData = null;
        try {
            // Name and tracking data are read before deletion because the template row is gone
            // afterwards. If the lookup fails, both stay null, the prompt still appears, and
            // deletion can proceed with null tracking data.
            UserPropertyTemplate prop = UserPropertyTemplate.find(getDbPool(), null, getAppId(), propertyKey);
            propertyName = Translator.translate(prop.getName());
            trackingData = UserAdminTracker.createPropertyParams(prop);
        } catch (SQLException e) {
            Logger2.getLogger().logException(e);
        }

        // Nutzerbestätigung einholen
        if (MessageDialogs.showYesNo(Translator.translate("!!Möchten Sie die Eigenschaft \"%1\" wirklich löschen?",
                                                          propertyName) + "\n"
                                     + Translator.translate("!!Diese Eigenschaft wird auch bei allen "
                                                            + "Benutzern und Organisationen gelöscht."))
            == ModalResult.YES) {
            deleteProperty(propertyKey, trackingData);
        }
    }

    /**
     * Löscht die Eigenschaft
     *
     * @param propertyKey Schlüssel der Eigenschaft
     * @param trackingData Vor dem Löschen ermittelte Daten der Eigenschaft für den Tracker
     */
    public void deleteProperty(String propertyKey, Map<String, String> trackingData) {
        try {
            // The two true flags are forwarded unchanged to deleteTemplate.
            UserPropertyTemplate.deleteTemplate(getDbPool(), null, getAppId(), propertyKey, true, true);

            // Tracken
            List<Map<String, String>> trackingList = new ArrayList<>();
            // The tracker receives a one-element list, which holds null when confirmDelete could
            // not read the template.
            trackingList.add(trackingData);
            UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.TEMPLATE_DELETE,
                                                   new Object[]{ propertyKey, null, null, trackingList });

            // When the deleted key equals the current user's id, the user is logged out instead of
            // the table being reloaded. The deletion message is posted in both cases.
            if (propertyKey.equals(UserAdminDatabase2.getCurrentUserId())) {
                // Wenn man sich selbst gelöscht hat, dann abmelden
                UserProfileConfig.logout(this);
            } else {
                // Konfiguration neu laden
                loadData();
            }

            // Nachricht erzeugen
            postMessage(new UserAdminMessage("templateUserPropertyDeleted", propertyKey));
        } catch (SQLException ex) {
            Logger2.getLogger().logException(ex);
        }
    }

    /**
     * Liest alle im Zustand ausgewählten Properties aus und legt diese in einer Liste ab
     *
     * @return Liste mit allen ausgewählten Properties
     */
    public List<UserPropertyTemplate> getSelectedProperties() {
        return getPropertyTable().getSelectedTemplates();
    }

    protected PropertyTable2 getPropertyTable() {
        // The cast holds because the constructor passed a PropertyTable2 to the base class as the
        // table.
        return (PropertyTable2)super.getTable();
    }

    @Override
    protected void onAddItem(ControlEvent event) {
        addProperty();
    }

    @Override
    protected void onEditItem(ControlEvent event) {
        List<UserPropertyTemplate> list = getSelectedProperties();
        // Only the first selected template is edited; updateVisibility enables the button only for
        // a single selection.
        if (list.size() > 0) {
            saveProperty(list.get(0).getKey());
        }
    }

    @Override
    protected void onDeleteItem(ControlEvent event) {
        // Each selected template gets its own confirmation prompt, so declining one does not stop
        // the others from being deleted.
        for (UserPropertyTemplate prop : getSelectedProperties()) {
            confirmDelete(prop.getKey());
        }
    }

    @Override
    protected void loadData() {
        // Rows are filled under the show-property right, using the same pool, connection info and
        // app id as the edit and delete actions.
        getPropertyTable().fillProperties(getDbPool(), getConnectionInfo(), getAppId(), AdminRight.SHOW_USER_PROPERTY.getAlias());
    }

    @Override
    protected Table getTable() {
        // Returns the same table as getPropertyTable, typed as the PropertyTable2 that the base
        // class holds.
        return getPropertyTable();
    }

}
