/*
 * Shows a modal dialog for editing one ConnectionSettings object, with a row of protocol buttons
 * on top and, below it in a scroll pane, the form panel of the chosen protocol. The constructor
 * builds one panel each for HTTP, FTP, SFTP and the file system, fills every panel from the
 * settings and shows the panel that matches settings.getProtocol(). A protocol button writes its
 * protocol straight into the settings object and swaps the visible panel. Field values stay in the
 * panels until collectSettings copies all of them into a new ConnectionSettings. show() must run
 * before close(), because close() uses the dialog that show() creates.
 */
package de.cyvelix.apps.etk.base.updatemanager.forms.responsive;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionProtocolType;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRegistry;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Dialog für die Einstellungen von {@link ConnectionSettings} Instanzen.
 */
public class ConnectionSettingsDialog implements ResponsiveDialogContent {

    /**
     * The object being edited: protocol changes and resets are applied to it directly, but field
     * edits in the panels are not.
     */
    private ConnectionSettings settings;
    private EtkAppConfig defaultConfig;
    private ResponsiveDialog dialog;
    private String title;
    private GuiPanel rootPanel; // Panel, welches alles enthält
    /**
     * Holds one child at a time, the active protocol panel.
     */
    private ScrollPane cardPanel;
    /**
     * One panel per protocol, package-private. Each panel reads and writes its own separate set of
     * properties, so the unspecified HashMap iteration order in loadAllPanels and collectSettings
     * does not change the result.
     */
    HashMap<ConnectionProtocolType, ConnectionConfigPanel> protocolPanels = new HashMap<>();
    /**
     * Panel currently shown in cardPanel; null until the first showPanel call.
     */
    private GuiPanel activePanel;


    /**
     * allowedProtocols may be null, which leaves every protocol button enabled. The panels must
     * exist before loadAllPanels and refreshActivePanel run. The buttons can be built first
     * because their handlers read settings and panels only when they are invoked.
     */
    public ConnectionSettingsDialog(String title, ConnectionSettings settings, List<ConnectionProtocolType> allowedProtocols, final EtkAppConfig defaultConfig) {
        this.title = title;
        this.settings = settings;
        this.defaultConfig = defaultConfig;
        rootPanel = new GuiPanel(new LayoutBorder());
        cardPanel = new ScrollPane();
        rootPanel.addCenter(cardPanel);

        buildProtocolButtons(allowedProtocols);
        createHttpPanel();
        createFtpPanel();
        createSftpPanel();
        createFilePanel();

        // jetzt die Werte in die Controls laden.
        loadAllPanels();

        // Shows the panel for the stored protocol, for example the FTP panel when the settings
        // hold FTP.
        refreshActivePanel();
    }

    // gibt das dem übergebenen Protokolltypen zugeordnete Panel zurück
    public ConnectionConfigPanel panelFor(ConnectionProtocolType type) {
        // Returns null for a type that has no entry; the constructor registers HTTP, FTP, SFTP and
        // FILE.
        return protocolPanels.get(type);
    }

    // zeigt das den aktuellen Einstellungen entsprechende Panel an
    private void refreshActivePanel() {
        showPanel(panelFor(settings.getProtocol()));
    }

    // zeigt das übergebene Panel an
    private void showPanel(final GuiPanel panel) {
        // On the first call activePanel is still null, so nothing is detached.
        if (activePanel != null) {
            activePanel.removeFromParent();
        }
        activePanel = panel;
        cardPanel.addChild2(activePanel);
        // Refreshes all action items so the protocol buttons can re-read their selected state
        // after the swap.
        ActionItemRegistry.updateAll();
    }

    private void createSftpPanel() {
        SftpSettingsPanel sftpPanel = new SftpSettingsPanel();
        sftpPanel.setPadding(AppContext.getInstance().getGridUnit());
        protocolPanels.put(ConnectionProtocolType.SFTP, sftpPanel);
    }

    private void createFtpPanel() {
        FtpSettingsPanel ftpPanel = new FtpSettingsPanel();
        ftpPanel.setPadding(AppContext.getInstance().getGridUnit());
        protocolPanels.put(ConnectionProtocolType.FTP, ftpPanel);
    }

    private void createHttpPanel() {
        // HTTP
        HttpSettingsPanel httpPanel = new HttpSettingsPanel();
        httpPanel.setPadding(AppContext.getInstance().getGridUnit());
        protocolPanels.put(ConnectionProtocolType.HTTP, httpPanel);
    }

    private void createFilePanel() {
        // Dateisystem
        FileSystemSettingsPanel fileSystemPanel = new FileSystemSettingsPanel();
        fileSystemPanel.setPadding(AppContext.getInstance().getGridUnit());
        protocolPanels.put(ConnectionProtocolType.FILE, fileSystemPanel);
    }

    /**
     * Builds the protocol selector row above the card area, in the order HTTP, FTP, SFTP, file
     * system. The text keys are passed unchanged to Translator.translate whenever a button asks
     * for its text.
     */
    private void buildProtocolButtons(final List<ConnectionProtocolType> allowedProtocols) {
        GuiPanel selectionButtons = new GuiPanel(new LayoutGridBag());

        // Buttons bauen
        ActionButton httpButton = createProtocolButton("httpType", ConnectionProtocolType.HTTP, "!!HTTP / HTTPS", allowedProtocols);
        ActionButton ftpButton = createProtocolButton("ftpType", ConnectionProtocolType.FTP, "!!FTP", allowedProtocols);
        ActionButton sftpButton = createProtocolButton("sftpType", ConnectionProtocolType.SFTP, "!!SFTP", allowedProtocols);
        ActionButton fileSystemButton = createProtocolButton("fileSystemType", ConnectionProtocolType.FILE, "!!Dateisystem", allowedProtocols);

        selectionButtons.addWithGridSpec(httpButton, 0, 0, 1, 1, 0, 0, "nw", "n", AppContext.getInstance().getLargePadding(), AppContext.getInstance().getGridUnit(), AppContext.getInstance().getGridUnit(), AppContext.getInstance().getSmallPadding());
        selectionButtons.addWithGridSpec(ftpButton, 1, 0, 1, 1, 0, 0, "nw", "n", AppContext.getInstance().getLargePadding(), 0, AppContext.getInstance().getGridUnit(), AppContext.getInstance().getSmallPadding());
        selectionButtons.addWithGridSpec(sftpButton, 2, 0, 1, 1, 0, 0, "nw", "n", AppContext.getInstance().getLargePadding(), 0, AppContext.getInstance().getGridUnit(), AppContext.getInstance().getSmallPadding());
        selectionButtons.addWithGridSpec(fileSystemButton, 3, 0, 1, 1, 1, 0, "nw", "n", AppContext.getInstance().getLargePadding(), 0, AppContext.getInstance().getGridUnit(), AppContext.getInstance().getSmallPadding());

        rootPanel.addNorth(selectionButtons);
    }

    /**
     * Wraps one protocol in an action item. Executing it switches the protocol, isSelected marks
     * the button of the current protocol, and isDisabled disables protocols that are missing from
     * the allowed list.
     */
    private ActionButton createProtocolButton(final String name, final ConnectionProtocolType protocol, final String textKey, final List<ConnectionProtocolType> protocols) {
        ActionButton button = new ActionButton(new ActionItem(name, new ActionItemHandler() {
            @Override
            public void execute(final ActionContext owner, final ControlEvent event) {
                // Only the protocol changes here. The values typed into the panels are kept, so
                // switching protocols back and forth loses no input.
                settings.setProtocol(protocol);
                refreshActivePanel();
                ActionItemRegistry.updateAll();
            }

            @Override
            public String getText() {
                return Translator.translate(textKey);
            }

            @Override
            public boolean isSelected() {
                return settings.getProtocol().equals(protocol);
            }

            @Override
            public boolean isDisabled() {
                // A null list means no restriction. An empty list disables all four buttons.
                if (protocols != null) {
                    return !protocols.contains(protocol);
                }
                return false;
            }
        }));
        button.applyStyle(ThemeKey.buttonSelection);
        return button;
    }

    /**
     * Creates the dialog that close() later uses and returns the result of showModal.
     */
    public ModalResult show() {
        dialog = new ResponsiveDialog(this);
        return dialog.showModal();
    }

    public void close() {
        // Requires show() to have run first, because dialog is set only there.
        dialog.close(ModalResult.OK);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(final GuiWindow guiWindow) {
        // The reset button, when it is offered, is added before the save button.
        List<ResponsiveDialogButtonInfo> info = new ArrayList<>();
        ResponsiveDialogButtonInfo restoreDefaults = new ResponsiveDialogButtonInfo(new ActionItem("restoreDefaults", new ActionItemHandler() {
            @Override
            public String getText() {
                return Translator.translate("!!Zurücksetzen");
            }

            @Override
            public void execute(final ActionContext owner, final ControlEvent event) {
                // Resets the edited settings from defaultConfig and reloads every panel, which
                // discards unsaved field edits. The active panel is then refreshed in case the
                // reset changed the protocol.
                settings.reset(defaultConfig, "USER");
                loadAllPanels();
                refreshActivePanel();
                ActionItemRegistry.updateAll();
                MessageDialogs.showMessage("!!Die Einstellungen wurden zurückgesetzt. Um die Einstellungen zu speichern drücken Sie bitte \"Aktualisieren\".");
            }
        }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON);

        ResponsiveDialogButtonInfo save = new ResponsiveDialogButtonInfo(new ActionItem("save", new ActionItemHandler() {
            @Override
            public String getText() {
                return Translator.translate("!!Aktualisieren");
            }

            @Override
            public void execute(final ActionContext owner, final ControlEvent event) {
                // Only closes with OK. Panel values are not copied anywhere here; collectSettings
                // does that.
                close();
            }
        }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT);
        // Reset is offered only when the settings path starts with "USER". Such a path shows both
        // buttons; any other path shows only the save button.
        if (settings.getPath().startsWith("USER")) {
            info.add(restoreDefaults);
        }
        info.add(save);
        return info;
    }

    // jetzt die Werte in die Controls laden.
    private void loadAllPanels() {
        // Fills every panel, not just the visible one, so each panel already shows the settings
        // when the user switches protocol.
        protocolPanels.entrySet().stream().forEach((e) -> {
            e.getValue().loadSettings(settings);
        });
    }

    /**
     * Builds a fresh ConnectionSettings from all panels, so the result carries the HTTP, FTP, SFTP
     * and file values together, plus the protocol chosen last. The settings passed to the
     * constructor are not changed here. Properties that no panel writes keep whatever new
     * ConnectionSettings() gives them.
     */
    public ConnectionSettings collectSettings() {
        ConnectionSettings result = new ConnectionSettings();
        protocolPanels.entrySet().stream().forEach((e) -> {
            e.getValue().storeSettings(result);
        });
        result.setProtocol(settings.getProtocol());
        return result;
    }

    @Override
    public GuiPanel getContentControl() {
        return rootPanel;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public DialogDimension getDimension() {
        // Fixed size from two pixel values, 600 and 860, whatever the content.
        return new DialogDimension(new DimensionValue(600, DialogDimension.DimensionUnit.PIXELS), new DimensionValue(860, DialogDimension.DimensionUnit.PIXELS));
    }


}
