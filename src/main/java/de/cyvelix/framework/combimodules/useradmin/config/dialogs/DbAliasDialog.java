/*
 * Offers a modal dialog for choosing a database connection alias from the connection settings
 * stored in a given configuration. The constructor builds a label row and a row holding a
 * fixed-width combo box and an icon button. It then fills the combo box from the configuration and
 * preselects the requested alias, falling back to an empty first entry. The icon button opens a
 * connection editor on the same configuration path. The OK button closes the dialog only when a
 * non-empty alias is selected, and callers read the choice through getSelectedAlias.
 */
package de.cyvelix.framework.combimodules.useradmin.config.dialogs;

import de.cyvelix.framework.combimodules.useradmin.db.provider.UserAdminLicense;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.StringUtil;

import java.util.List;

/**
 * Simpler Dialog mit einer Auswahlliste, um einen DB-Alias (als String) auszuwählen.
 */
public class DbAliasDialog extends GuiPanel implements ResponsiveDialogContent {

    /**
     * This one path is shared by loadAliases and the connection editor, so both work on the same
     * configuration section.
     */
    private final String settingsPath = "dwsettings/dbconnections";

    /**
     * Set once in the constructor and used both to read aliases and to open the editor.
     */
    private ConfigBase config;
    /**
     * Assigned by createAliasComboBox while the alias panel is built, which must happen before
     * loadAliases and selectAlias touch it.
     */
    private GuiComboBox aliasComboBox;

    /**
     * Konstruktor für einen Dialog, der auf die DB-Aliase zugreift, die aus der angegebenen Konfiguration bekannt sind.
     *
     * @param config     Konfiguration
     * @param initialDbAlias Alias, der initial als selektiert vorgegeben wird
     */
    public DbAliasDialog(ConfigBase config, String initialDbAlias) {
        this.config = config;

        setLayout(new LayoutBorder());
        setPaddingAll(AppContext.getInstance().getDialogPadding());

        GuiPanel configLabelPanel = createConfigLabelPanel();
        addNorth(configLabelPanel);

        // Building this panel creates aliasComboBox, so it has to come before loadAliases below.
        GuiPanel aliasPanel = createAliasPanel();
        addCenter(aliasPanel);


        loadAliases();
        // A null or unknown alias falls through to the empty entry, so the dialog never opens with
        // a stale alias selected.
        selectAlias(initialDbAlias);

        ThemeManager.getInstance().applyTheme(this);
    }

    private GuiPanel createConfigLabelPanel() {
        GuiPanel configLabelPanel = new GuiPanel(new LayoutBorder());
        configLabelPanel.setBackgroundDesignColor(DesignColor.transparent);

        configLabelPanel.setPaddingAll(AppContext.getInstance().getDialogPadding());
        GuiLabel configLabel = new GuiLabel();
        configLabel.setText(Translator.translate("!!Konfiguration:"));
        configLabelPanel.addCenter(configLabel);
        return configLabelPanel;
    }

    private GuiPanel createAliasPanel() {
        GuiPanel configAndAliasPanel = new GuiPanel(new LayoutBorder());
        configAndAliasPanel.setBackgroundDesignColor(DesignColor.transparent);
        configAndAliasPanel.setPaddingAll(AppContext.getInstance().getDialogPadding());

        GuiPanel aliasPanel = new GuiPanel(new LayoutGridBag(false));
        aliasPanel.setBackgroundDesignColor(DesignColor.transparent);
        aliasPanel.addWithGridSpec(createAliasComboBox(), 0, 0, 1, 1, 0, 0, "w", "n", 0, 0, 0, 0);
        aliasPanel.addWithGridSpec(createSelectButton(), 1, 0, 1, 1, 0, 0, "w", "n", 0, 0, 0, 0);

        configAndAliasPanel.addCenter(aliasPanel);
        return configAndAliasPanel;
    }

    private GuiComboBox createAliasComboBox() {
        aliasComboBox = new GuiComboBox();
        // Equal minimum and maximum widths keep the combo box at a fixed 200 regardless of alias
        // length.
        aliasComboBox.setMinimumWidth(200);
        aliasComboBox.setMaximumWidth(200);
        return aliasComboBox;
    }

    private GuiButton createSelectButton() {
        GuiButton selectButtonl = new GuiButton();
        selectButtonl.setMaximumWidth(21);
        selectButtonl.setMaximumHeight(21);
        selectButtonl.setMnemonicEnabled(true);
        selectButtonl.setIcon3(DesignImage.ConfigPreferences.resolveIcon());
        selectButtonl.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                openConnectionsEditor();
            }
        });
        return selectButtonl;
    }

    private void loadAliases() {
        // Events stay off while the list is rebuilt so that clearing and adding items fire no
        // listeners. The finally block turns them back on even if reading the configuration
        // throws.
        aliasComboBox.deactivateEvents();
        try {
            aliasComboBox.clearItems();
            DBConnectionSettingConfig config_DBConnection = new DBConnectionSettingConfig();
            config_DBConnection.read(this.config, settingsPath);
            // Empty entry for no selection
            aliasComboBox.addTextItem("");
            // Aliases are added in the order getSettingsList returns them, without removing
            // duplicates.
            for (DBConnectionSetting dbConnectionSetting : config_DBConnection.getSettingsList()) {
                aliasComboBox.addTextItem(dbConnectionSetting.getAlias());
            }
        } finally {
            aliasComboBox.activateEvents();
        }
    }

    /**
     * @return Der aktuell selektierte Alias
     */
    public String getSelectedAlias() {
        return aliasComboBox.getSelectedText();
    }

    /**
     * Selektiert den Alias mit dem übergebenen Alias-String.
     *
     * @param alias Name des gewünschten Aliases
     */
    public void selectAlias(String alias) {
        // setSelectedText reports whether a matching item was found. For example, with items "",
        // "a" and "b", selecting "x" returns false and the code below picks index 0, the empty
        // entry.
        if (aliasComboBox.setSelectedText(alias)) {
            return;
        }
        // selektiere null-Eintrag
        if (aliasComboBox.getItemCount() > 0) {
            aliasComboBox.setSelectedIndex(0);
        }
    }

    private void openConnectionsEditor() {
        // The editor is built on the same config and settingsPath as loadAliases and is shown at
        // 600 by 500 with the combo box passed in.
        de.cyvelix.framework.combimodules.config_gui.defaultpanels.sqltools.DatabaseConnectionPanel dbConnectionConfigDialog = new de.cyvelix.framework.combimodules.config_gui.defaultpanels.sqltools.DatabaseConnectionPanel(null, config,
                                                                                                                                                                       settingsPath,
                                                                                                                                                                       UserAdminLicense.usesLegacyAuth(), true, LicenseInfo.getCurrent());
        dbConnectionConfigDialog.showSelectionDialog(null, aliasComboBox, 600, 500);
    }

    public ModalResult showDialog() {
        return new ResponsiveDialog(this).showModal();
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public DialogDimension getDimension() {
        return null;
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
        // OK closes with ModalResult.OK only if validateAlias passes; otherwise an error is shown
        // and the dialog stays open.
        List<ResponsiveDialogButtonInfo> okButtonInfo = ResponsiveDialogButtonInfo.createOkButtonList(() -> {
            if (validateAlias()) {
                window.setModalResult(ModalResult.OK);
            }
        });
        return okButtonInfo;
    }

    private boolean validateAlias() {
        // This also rejects the empty first entry, so leaving the preselected fallback unchanged
        // cannot confirm the dialog.
        if (StringUtil.allEmpty(getSelectedAlias())) {
            MessageDialogs.showError(Translator.translate("!!Der Datenbankalias darf nicht leer sein."));
            return false;
        }
        return true;
    }


    @Override
    public GuiPanel getContentControl() {
        return this;
    }

    @Override
    public String getTitle() {
        return Translator.translate("!!Datenbankalias auswählen");
    }
}
