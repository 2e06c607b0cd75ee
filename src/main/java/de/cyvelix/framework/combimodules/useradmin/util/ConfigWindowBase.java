/*
 * Base for user-admin configuration windows that lays out a root grid with a button row at the
 * top, optional panels, a main content area and an info label at the bottom, and ties the root
 * panel's visibility to a database connection. loadSettings opens the connection and reads the
 * current user id, then calls the subclass's loadData and finally updateVisibility, which shows
 * the root panel only when both values are present. Subclasses add buttons through createButton
 * and content through addContent or addContentWithHeight, which rely on the panels built by
 * initLayout in the constructor.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;

/**
 * Basisklasse für Konfigurationsfenster der Benutzerverwaltung mit Button-Leiste und Datenbankverbindung
 */
public abstract class ConfigWindowBase extends ConfigPanelBase {

    private String title;
    private UserAdminDatabase2 userDatabase;
    private String appId;
    /**
     * Set by loadSettings and cleared on SQLException or close; together with connectionInfo it
     * decides visibility.
     */
    private ConnectionPool dbPool;
    /**
     * Holds the current user id from UserAdminDatabase2; null means no logged-in user was found.
     */
    private String connectionInfo;
    private String helpText;
    private GuiPanel rootPanel;
    private GuiPanel buttonPanel;
    /**
     * Next grid column for createButton; it is only incremented, so buttons line up left to right.
     */
    private int buttonColumn;
    private int buttonRow;
    private GuiLabel infoLabel;

    public ConfigWindowBase(ConfigurationWindow parent, ConfigBase config, UserAdminDatabase2 userDatabase,
                            String guiConfigKey,
                            String designerTag, String title, String helpText) {
        // designerTag must not be null because isEmpty is called on it; a non-empty tag is
        // translated and prefixed with " - " before the translated title.
        super(parent, config, guiConfigKey,
                ((designerTag.isEmpty() ? "" : Translator.translate2(designerTag) + " - ") + Translator.translate2(title)),
                true);
        this.userDatabase = userDatabase;
        this.appId = (userDatabase != null) ? userDatabase.getAppId() : null;
        this.title = title;
        this.helpText = helpText;

        // Must run here, before subclass constructors call createButton or addContent, which use
        // rootPanel and buttonPanel.
        initLayout();
    }

    public ConfigWindowBase getChildWindow(String guiConfigKey) {
        return null;
    }

    private void initLayout() {
        rootPanel = new GuiPanel();
        rootPanel.setBorderWidth(4);
        rootPanel.setBorderColor(DesignColor.transparent.resolveColor());
        LayoutGridBag rootPanelLayout = new LayoutGridBag(true);
        rootPanel.setLayout(rootPanelLayout);

        // Panel für die Buttons
        buttonPanel = new GuiPanel();
        LayoutGridBag buttonPanelLayout = new LayoutGridBag();
        buttonPanelLayout.setCentered(false);
        buttonPanel.setLayout(buttonPanelLayout);
        // Row 100 keeps the buttons above the caller panels, the main content at row 500 and the
        // info label at row 999.
        rootPanel.addWithGridSpec(buttonPanel, 0, 100, 1, 1, 0.0, 0.0, "w",
                "n", 4, 0, 0, 0);

        // InfoLabel
        infoLabel = new GuiLabel();
        infoLabel.setText("!!Änderungen werden sofort in der Benutzerverwaltungs-Datenbank gespeichert!");
        rootPanel.addWithGridSpec(infoLabel, 0, 999, 1, 1, 0.0, 0.0, "w",
                "h", 4, 0, 0, 0);
    }

    protected void addContent(AbstractGuiControl control) {
        // Row 500 with weights 100 and fill "b", so this control takes the spare space of the
        // window.
        rootPanel.addWithGridSpec(control, 0, 500, 1, 1, 100.0, 100.0, "w",
                "b", 4, 0, 0, 0);
    }

    /**
     * The height argument goes into the grid slot that addContent fills with 500, so it sets the
     * row rather than a pixel height: values such as 150 to 300 land between the buttons and the
     * main content. A null panel is skipped, so hosts can leave out optional panels.
     */
    protected void addContentWithHeight(AbstractGuiControl contentPanel, int height) {
        if (contentPanel == null) {
            return;
        }
        rootPanel.addWithGridSpec(contentPanel, 0, height, 1, 1, 0.0, 0.0, "w",
                "h", 4, 0, 0, 0);
    }

    protected boolean updateVisibility() {
        // Both the pool and the user id are needed; the result tells subclasses whether to go on
        // setting button states.
        if ((dbPool != null) && (connectionInfo != null)) {
            rootPanel.setVisible(true);
            return true;
        } else {
            rootPanel.setVisible(false);
            return false;
        }
    }

    @Override
    public ConfigPanelModel createRootNode() {
        rootNode = new ConfigPanelModel(this, "", false, Translator.translate2(title));
        return rootNode;
    }

    @Override
    public void loadSettings() {
        // Versuch eine Datenbankverbindung aufzubauen
        try {
            if (userDatabase != null) {
                // On SQLException both fields are reset so the window hides; a null database
                // leaves the earlier values untouched.
                dbPool = userDatabase.getConnection(true);
                connectionInfo = UserAdminDatabase2.getCurrentUserId();
            }
        } catch (SQLException e1) {
            dbPool = null;
            connectionInfo = null;
        }

        // loadData runs even without a connection, before visibility is settled.
        loadData();
        updateVisibility();
    }

    @Override
    public void saveSettings() {
        // Es wird generell in die DB geschrieben - daher brauchen wir hier nicht mehr speichern
    }

    @Override
    protected GuiPanel createContent() {
        return rootPanel;
    }

    @Override
    protected void close() {
        // After this, userDatabase is null, so a later loadSettings skips the connection attempt
        // and the window stays hidden.
        if (userDatabase != null) {
            dbPool = null;
            userDatabase = null;
        }
        super.close();
    }

    protected GuiButton createButton(String title, ImageResource2 imageResource, ImageResource2 imageResource2,
                                     int width) {
        GuiButton button = new GuiButton();
        button.setText(title);
        button.setIcon3(imageResource);
        button.setDisabledIcon3(imageResource2);
        button.setMinimumWidth(width);
        button.setMnemonicEnabled(true);

        // The right inset of 4 separates buttons, and a top inset of 4 applies only past row 0;
        // the third call, for example, lands in column 2.
        button.setConstraints(new GridBagConstraintsData(buttonColumn, buttonRow, 1, 1, 0.0, 0.0, "c",
                "v", buttonRow > 0 ? 4 : 0, 0, 0, 4));

        buttonPanel.addChild2(button);
        buttonColumn++;
        return button;
    }

    protected String getConnectionInfo() {
        return connectionInfo;
    }

    /**
     * @return Applikations-ID der Benutzerverwaltung, für die Rechte und Eigenschaften dieses Fensters gelten
     */
    protected String getAppId() {
        return appId;
    }

    /**
     * Markiert das Fenster als geändert bzw. nicht geändert
     */
    protected void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * @return Organisation, auf die das Fenster beschränkt ist, wie sie der Aufrufer als letzten Konstruktorparameter
     * übergibt (null: keine Beschränkung)
     */
    protected String getOrganisationId() {
        return helpText;
    }

    protected String getHelpText() {
        return helpText;
    }

    protected ConnectionPool getDbPool() {
        return dbPool;
    }

    protected abstract void loadData();

    @Override
    public ConfigPanelBase createSubPanel(String guiConfigKey) {
        // Sub panels come from getChildWindow, which returns null unless a subclass overrides it.
        return getChildWindow(guiConfigKey);
    }
}
