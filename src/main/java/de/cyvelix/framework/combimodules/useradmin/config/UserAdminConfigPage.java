package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.config.dialogs.CreateSuperuserDialog;
import de.cyvelix.framework.combimodules.useradmin.config.dialogs.DbAliasDialog;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Haupt-Konfiguration der Benutzerverwaltung, die die zugehörigen Datenbanken steuert
 */
public class UserAdminConfigPage extends ConfigPanelBase {

    /**
     * Aktivierungs-Knopf
     */
    public GuiButton toggleButton = new GuiButton();

    /**
     * Panel als Inhalt
     */
    public GuiPanel contentPanel;

    /**
     * Gibt an, ob die Benutzerverwaltung aktiviert ist
     */
    public boolean active = false;

    /**
     * Erzeugt die Komponente
     *
     * @param configPanelWindow Haupt-Konfigurationsfenster
     * @param config            Config-Base-Objekt, welches alle Daten enthält
     * @param path              Pfad im App-Config für alle Konfigurationsdaten der User-Admin
     * @param message           Langer beschreibender Text für diesen Konfigurationsdialog
     * @param ownProcess        Wird an die Basisklasse weitergereicht
     */
    protected UserAdminConfigPage(ConfigurationWindow configPanelWindow, ConfigBase config, String path, String message,
                                  boolean ownProcess) {
        super(configPanelWindow, config, path, message, ownProcess);
        // The flag is read from the config here so that toggling works before loadValues has run.
        active = config.getBoolean(path + "/active", false);
    }

    @Override
    public ConfigPanelModel createRootNode() {
        return new ConfigPanelModel(this, "", false, "!!Benutzerverwaltung");
    }

    @Override
    public String defaultPath() {
        return "userAdmin";
    }

    @Override
    protected GuiPanel createContent() {
        if (contentPanel != null) {
            return contentPanel;
        }

        return createPanel();
    }

    @Override
    protected void loadSettings() {
        active = config.getBoolean(path + "/active", false);

        // Oberflächenelemente füllen
        String toggleButtonText = active ? "!!Benutzerverwaltung deaktivieren"
                : "!!Benutzerverwaltung aktivieren";
        toggleButton.setText(toggleButtonText);
    }

    @Override
    protected void saveSettings() {
        // The write is wrapped in a transaction; on any error it is rolled back and rethrown, and
        // endTransaction still runs in finally.
        config.beginTransaction();
        try {
            config.setBoolean(path + "/active", active);
        } catch (Throwable e) {
            config.rollbackTransaction();
            throw e;
        } finally {
            config.endTransaction();
        }
    }

    @Override
    public ConfigPanelBase createSubPanel(String selectedId) {
        return null;
    }

    /**
     * Erzeugt das Panel, sofern noch nicht vorhanden
     *
     * @return Hauptkomponente
     */
    protected GuiPanel createPanel() {
        contentPanel = new GuiPanel();
        LayoutGridBag contentLayout = new LayoutGridBag(false);
        contentPanel.setLayout(contentLayout);

        toggleButton.setText(getToggleText());
        contentPanel.addWithGridSpec(toggleButton, 0, 1, 1, 1, 0.0, 0.0,
                                     "nw", "b",
                                     4, 4, 4, 4);

        registerButtonAction();

        return contentPanel;
    }

    /**
     * Ereignis auslösen für den Aktivierungsknopf
     */
    private void registerButtonAction() {
        toggleButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                // Only activation needs setup. If the dialog is cancelled or fails, the flag and
                // label stay unchanged; deactivation proceeds without asking.
                if (!active) {
                    // Durch den Aktivierungsdialog muss mindestens der Datenbankalias eingestellt werden
                    if (!showSetupDialog()) {
                        return;
                    }
                }

                // The flag flips only after setup succeeded, so applyToggle always sees the state
                // that was actually reached.
                active = !active;

                // Beschriftung anpassen
                String buttonText = getToggleText();
                toggleButton.setText(buttonText);

                applyToggle();
            }
        });
    }

    /**
     * Zeigt den Einrichtungsdialog für den Datenbankalias an
     *
     * @return true, wenn beim Setup die Einrichtung fortgesetzt werden soll
     */
    private boolean showSetupDialog() {
        // Fenster initialisieren und Werte eintragen
        String dbAlias = getDbAlias(config);
        DbAliasDialog dlg = new DbAliasDialog(config, dbAlias);

        // Fenster anzeigen
        if (ModalResult.OK == dlg.showDialog()) {
            // Wert anwenden
            if (applyDbAlias(dlg.getSelectedAlias())) {
                // Wenn die Superuser schon existieren, ist keine Initialisierung notwendig => true
                if (hasSuperuserEmail()) {
                    // Existing superuser data means the database is already set up, so no
                    // superuser needs to be created.
                    return true;
                } else {
                    return showSettingsDialog();
                }
            }
        }

        // At this point something went wrong, so terminate setup
        return false;
    }

    /**
     * Prüft, ob die E-Mail des Superusers eingetragen wurde
     *
     * @return true, wenn eine E-Mail-Adresse des Superusers vorhanden ist
     */
    private boolean hasSuperuserEmail() {
        try {
            String superuserEmail = UserProperty.findValue(UserAdminDatabase2.getInstance().getConnection(false),
                                                           null, "Superuser",
                                                           "UserAdmin", "forAllOrgs", "eMail");
            // A missing or empty e-mail counts as not set up; a database error is treated the same
            // way.
            return !StringUtil.allEmpty(new String[]{ superuserEmail });
        } catch (SQLException ex) {
            return false;
        }
    }

    /**
     * Zeigt den Dialog zum Anlegen des Superusers an
     *
     * @return true, wenn der Dialog mit OK bestätigt wurde
     */
    private boolean showSettingsDialog() {
        CreateSuperuserDialog dlg = new CreateSuperuserDialog();
        return dlg.showDialog() == ModalResult.OK;
    }

    /**
     * Liest den Alias in der Config
     *
     * @param config1 Zu lesende Config
     * @return Datenbankalias für die Benutzerverwaltungsdaten
     */
    public static String getDbAlias(ConfigBase config1) {
        return config1.getString("userAdmin/settings/dbAlias", "");
    }

    /**
     * Speichert den Alias der Benutzerverwaltung als Einstellung
     *
     * @param config Config, in welcher die Einstellung gespeichert werden soll
     * @param alias  Datenbankalias, welcher der Benutzerverwaltung zugeordnet werden soll
     * @return Gibt die Verbindungseinstellungen zurück
     */
    public static DBConnectionSetting setDbAlias(ConfigBase config, String alias) {
        // The database is created and the alias stored inside one transaction, so on failure the
        // config is rolled back and the error is rethrown.
        config.beginTransaction();
        try {
            // Default-DB-Aliase kurzzeitig auf die DB-Verbindung der Benutzerverwaltung setzen
            String currentCurrent = config.getCurrentDbAlias();
            String currentDefault = config.getDefaultDbAlias();
            try {
                // The current and default aliases point briefly at the chosen user admin
                // connection so that createDatabase works against that database.
                config.setCurrentDbAlias(alias);
                config.setDefaultDbAlias(alias);

                // Benutzerverwaltungs-Datenbank anlegen
                UserAdminDatabase2.createDatabase(config);

                // Wert anwenden
                config.setString("userAdmin/settings/dbAlias", alias);
                // The transaction is committed inside the inner try, and the finally block then
                // restores the saved aliases whether or not it succeeded.
                config.endTransaction();
            } finally {
                // DB-Aliase wieder umsetzen
                config.setCurrentDbAlias(currentCurrent);
                config.setDefaultDbAlias(currentDefault);
            }
        } catch (Throwable e) {
            config.rollbackTransaction();
            throw e;
        }

        // The database is re-initialized only after the alias has been stored, so initialize picks
        // up the new alias.
        UserAdminDatabase2.shutdown();

        UserAdminDatabase2.initialize(config, alias);

        return UserAdminDatabase2.getInstance().findConnectionSetting();
    }

    /**
     * Speichert den Alias der Benutzerverwaltung als Einstellung
     *
     * @param alias Datenbankalias, welcher der Benutzerverwaltung zugeordnet werden soll
     * @return true, wenn die Datenbankdaten gültig sind
     */
    private boolean applyDbAlias(String alias) {
        setDbAlias(config, alias);

        // Datenbank prüfen
        return UserAdminDatabase2.isValidConnection();
    }

    /**
     * Gibt den Text des Toggle-Buttons zurück
     *
     * @return Beschriftungstext
     */
    private String getToggleText() {
        return active ? "!!Benutzerverwaltung deaktivieren"
                : "!!Benutzerverwaltung aktivieren";
    }

    /**
     * Wendet den An- bzw. Ausschalt-Schalter an
     */
    private void applyToggle() {
        // Ausgeblendet?
        if (!active) {
            // Andere Einträge entfernen
            removeConfigEntries();
        }
        // Nodes are removed before the application re-initializes, so disabled user admin pages
        // are not rebuilt.
        AbstractApplication.getCurrentApplication().configurationChanged(false);
        window.apply();

        if (!active) {
            // Benutzerverwaltung nach der Reinitialisierung neu initialisieren
            reloadUserAdminSettings();
        } else {
            // Admin-Eintrag wählen
            activateUserAdminEntry();
        }
    }

    /**
     * Bestimmt den Configeintrag der Benutzerverwaltung und aktiviert diesen
     */
    private void activateUserAdminEntry() {
        // The first ConfigSettings node is selected after activation; if there is none, the
        // selection stays unchanged.
        List<ConfigPanelModel> nodes = window.findNodes(ConfigSettings.class);
        if (nodes.size() > 0) {
            window.selectNode(nodes.get(0));
        }
    }

    /**
     * Entfernt alle zu dieser Seite gehörenden Einträge aus der Config
     */
    private void removeConfigEntries() {
        // The list is copied because removeNode changes the collection returned by getVariantNodes
        // while it is being looped over.
        for (ConfigPanelModel curNode : new ArrayList<>(window.getVariantNodes(this))) {
            window.removeNode(curNode);
        }
    }

    /**
     * Lädt alle internen Config-Daten neu
     */
    private void reloadUserAdminSettings() {
        UserAdminDatabase2.shutdown();
    }
}
