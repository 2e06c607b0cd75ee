package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.ServerInfo;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRegistry;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of all panels that edit one part of the configuration at path. The result of buildContent
 * is layoutPanel, which holds the title header in row 0, the content in row 1 and a hidden restart
 * status panel in row 999.
 */
public abstract class ConfigPanelBase {

    protected ConfigurationWindow window;   // Dem Panel zugehöriges ConfigurationWindow (kann null sein)

    protected ConfigBase config;            // Konfiguration
    protected String path;                  // Pfad an dem die Einstellungen für dieses Panel gespeichert sind (kann null sein)

    protected String variant = "";          // Variantenkennung (optional) für mehrere ConfigPanels, die auf den gleichen Pfad mappen, die aber unterschiedlich erzeugt werden sollen
    protected String title;                 // Titel des Panels
    protected boolean embedded;             // Legt fest, ob der Inhalt des ConfigPanels in eine ScrollPane eingebettet wird
    protected ConfigPanelModel rootNode;
    protected boolean changed = false;
    protected ArrayList<String> pendingItems = new ArrayList<String>();

    protected ConfigPanelBase parentPanel;  // übergeordnetes Panel

    protected PanelLayout layoutPanel;      // Layout für dieses Panel mit seine einbetteten Elementen

    private GuiPanel contentPanel;          // Inhalt aus createContent(), einmal erzeugt
    private GuiPanel guiControl;            // Ergebnis von buildContent(), einmal erzeugt
    private ConfigPanelBase activeChild;    // aktives Unterpanel, das Nachrichten zusätzlich erhält (kann null sein)

    // Panel zum Editieren einer Unterkonfiguration
    // Parameter:
    // window: zugehöriges ConfigurationWindow (kann null sein)
    // config: Konfiguration
    // path: Pfad an dem die Einstellungen für dieses Panel gespeichert sind (bei null wird defaultPath() verwendet)
    // title: Titel des Panels
    // embedded: Legt fest, ob der Inhalt des ConfigPanels in eine ScrollPane eingebettet wird
    protected ConfigPanelBase(ConfigurationWindow window, ConfigBase config, String path, String title, boolean embedded) {
        this.window = window;
        this.config = config;
        // defaultPath() is called from this constructor, before subclass fields are initialised,
        // so it must not depend on them.
        this.path = (path == null ? defaultPath() : path);
        // createLayout() later replaces this object, dropping the status text set below, so call
        // order matters.
        layoutPanel = new PanelLayout(null);
        this.title = title;
        this.embedded = embedded;
        layoutPanel.statusText.setText(Translator.translate2("!!Die Einstellungen wurden kürzlich geändert und erfordern einen Neustart der Anwendung"));
        // The text stays visible here; buildContent and showRestartNotice switch the visibility
        // of statusPanel.
        layoutPanel.statusText.setVisible(true);
    }

    /**
     * Builds the panel: sets the title, wraps or adds createContent(), and disables the content
     * while a restart lock is stored for path.
     */
    public GuiPanel buildContent() {
        layoutPanel.titleLabel.setText(title);
        GuiPanel content = getContentPanel();
        if (embedded) {
            // Eingebetteter Inhalt wird in eine ScrollPane gelegt
            // Sicherstellen, dass nur ein Inhalt aufgenommen wird
            if (layoutPanel.getChildren().size() <= 2) {
                ScrollPane centerScrollPane = new ScrollPane();
                centerScrollPane.addChild(content);
                // Row 1 lies between the header (row 0) and the status panel (row 999). Its
                // weights of 100, against 0 for the other rows, give the content all free space.
                GridBagConstraintsData layoutConstraints = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0,
                                                                                     "c", "b", 0, 4, 0, 0);
                centerScrollPane.setConstraints(layoutConstraints);
                layoutPanel.addChild(centerScrollPane);
            }
        } else {
            GridBagConstraintsData layoutConstraints = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0,
                                                                                 "c", "b", 0, 4, 0, 0);
            content.setConstraints(layoutConstraints);
            layoutPanel.addChild(content);
        }
        // prüfen, ob es eine "LOCKED DUE TO PENDING APP RESTART" gibt
        if (path != null && config != null) {
            // The flag is written by showRestartNotice and cleared by resetRestartLocks; when it
            // is missing, the default false leaves the panel editable.
            if (config.getBoolean(path, "LOCKED_DUE_TO_PENDING_APP_RESTART", false)) {
                content.setEnabled(false);
                layoutPanel.statusPanel.setVisible(true);
            }
        }
        // Returns the whole layout with header and status panel, not just the content.
        return layoutPanel;
    }

    /**
     * Liefert den Inhalt dieses Panels; createContent() wird nur beim ersten Aufruf ausgeführt.
     */
    public GuiPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = createContent();
        }
        return contentPanel;
    }

    /**
     * Liefert das vollständige Panel mit Titel und Statusanzeige; buildContent() wird nur beim ersten
     * Aufruf ausgeführt, damit der Inhalt nicht mehrfach eingefügt wird.
     */
    public GuiPanel getGuiControl() {
        if (guiControl == null) {
            guiControl = buildContent();
        }
        return guiControl;
    }

    /**
     * Setzt das aktive Unterpanel (z.B. den gerade bearbeiteten Eintrag einer MultiConfig), das
     * Nachrichten an dieses Panel zusätzlich erhält; null, wenn keines aktiv ist.
     */
    public void setActiveChild(ConfigPanelBase activeChild) {
        this.activeChild = activeChild;
    }

    /**
     * @return das aktive Unterpanel, an das Nachrichten weitergereicht werden (kann null sein)
     */
    public ConfigPanelBase getMessageReceiver() {
        return activeChild;
    }

    /**
     * @return the config
     */
    public ConfigBase getConfig() {
        return config;
    }

    /**
     * @return the window
     */
    public ConfigurationWindow getWindow() {
        return window;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the variant
     */
    public String getVariant() {
        return variant;
    }

    /**
     * @param variant the variant to set
     */
    public void setVariant(String variant) {
        this.variant = variant;
    }

    /**
     * Passes "" rather than null, so the box gets one blank entry ahead of the config entries.
     */
    public void fillComboBox(GuiComboBox comboBox, String configItem, MultiConfig searchGroup, String maskSearchSubKey) {
        fillComboBox(comboBox, configItem, "", searchGroup, maskSearchSubKey, config);
    }

    /**
     * Füllt eine ComboBox mit Einträgen aus der Config
     *
     * @param box           ComboBox, die gefüllt werden soll
     * @param configItem    Config-Item, das ausgewählt werden soll
     * @param firstItemName Text für den ersten Eintrag
     * @param searchGroup   Konfiguration, aus der die Einträge gelesen werden
     * @param maskSearchSubKey  Pfad, ab dem gelesen wird
     */
    protected void fillComboBox(GuiComboBox box, String configItem, String firstItemName, MultiConfig searchGroup, String maskSearchSubKey) {
        fillComboBox(box, configItem, firstItemName, searchGroup, maskSearchSubKey, config);
    }

    /**
     * Füllt eine ComboBox mit Einträgen aus der Config
     *
     * @param box           ComboBox, die gefüllt werden soll
     * @param configItem    Config-Item, das ausgewählt werden soll
     * @param searchGroup   Konfiguration, aus der die Einträge gelesen werden
     * @param maskSearchSubKey  Pfad, ab dem gelesen wird
     * @param config
     */
    protected void fillComboBox(GuiComboBox box, String configItem, MultiConfig searchGroup, String maskSearchSubKey, ConfigBase config) {
        fillComboBox(box, configItem, "", searchGroup, maskSearchSubKey, config);
    }

    /**
     * Füllt eine ComboBox mit Einträgen aus der Config
     *
     * @param box           ComboBox, die gefüllt werden soll
     * @param configItem    Config-Item, des ausgewählt werden soll
     * @param firstItemName Text für den ersten Eintrag
     * @param searchGroup   Konfiguration, aus der die Einträge gelesen werden
     * @param maskSearchSubKey  Pfad, ab dem gelesen wird
     * @param config
     */
    protected void fillComboBox(GuiComboBox box, String configItem, String firstItemName, MultiConfig searchGroup,
                                String maskSearchSubKey, ConfigBase config) {
        fillComboBoxStatic(box, configItem, firstItemName, searchGroup, maskSearchSubKey, config);
    }

    /**
     * Füllt eine ComboBox mit den Einträgen eines Arrays und den Einträgen aus der Config
     *
     * @param box             ComboBox, die gefüllt werden soll
     * @param configItem      Config-Item, des ausgewählt werden soll
     * @param comboBoxEntrien Einträge, mit denen die ComboBox gefüllt werden soll
     * @param searchGroup     Konfiguration, aus der die Einträge gelesen werden
     * @param maskSearchSubKey    Pfad, ab dem gelesen wird
     */
    protected void fillComboBox(GuiComboBox box, String configItem, String[] comboBoxEntrien, MultiConfig searchGroup, String maskSearchSubKey) {
        // Uses this panel's config and the event-firing selection (selectWithoutEvents false).
        fillComboBox(box, configItem, comboBoxEntrien, searchGroup, maskSearchSubKey, config);
    }

    public static void fillComboBoxStatic(GuiComboBox box, String configItem, String firstItemName, MultiConfig searchGroup,
                                          String maskSearchSubKey, ConfigBase config) {
        // A null firstItemName adds no leading entry, while "" adds a blank one.
        fillComboBox(box, configItem, firstItemName == null ? null : new String[]{ firstItemName }, searchGroup, maskSearchSubKey, config);
    }

    public static void fillComboBox(GuiComboBox box, String configItem, String firstItemName, MultiConfig searchGroup,
                                    String maskSearchSubKey, ConfigBase config, boolean selectWithoutEvents) {
        fillComboBox(box, configItem, firstItemName == null ? null : new String[]{ firstItemName }, searchGroup, maskSearchSubKey, config,
                     selectWithoutEvents);
    }

    public static void fillComboBox(GuiComboBox box, String configItem, String[] comboBoxEntrien, MultiConfig searchGroup,
                                    String maskSearchSubKey, ConfigBase config) {
        fillComboBox(box, configItem, comboBoxEntrien, searchGroup, maskSearchSubKey, config, false);
    }

    /**
     * Füllt eine ComboBox mit den Einträgen eines Arrays und den Einträgen aus der Config und wählt configItem aus
     * (oder den ersten Eintrag, falls configItem nicht enthalten ist)
     *
     * @param box                 ComboBox, die gefüllt werden soll
     * @param configItem          Config-Item, das ausgewählt werden soll
     * @param comboBoxEntrien     Einträge, die vor den Config-Einträgen eingefügt werden (kann null sein)
     * @param searchGroup         Konfiguration, aus der die Einträge gelesen werden
     * @param maskSearchSubKey    Pfad, ab dem gelesen wird
     * @param config
     * @param selectWithoutEvents true: Auswahl erfolgt, solange die EventListener noch ausgeschaltet sind
     */
    public static void fillComboBox(GuiComboBox box, String configItem, String[] comboBoxEntrien,
                                    MultiConfig<?> searchGroup, String maskSearchSubKey, ConfigBase config,
                                    boolean selectWithoutEvents) {
        // Listeners stay off while clearing and refilling, so the intermediate states fire no
        // change events.
        box.switchOffEventListeners();
        try {
            box.clearItems();
            if (comboBoxEntrien != null) {
                for (int i = 0; i < comboBoxEntrien.length; i++) {
                    box.addTextItem(comboBoxEntrien[i]);
                }
            }
            // searchGroup is read again on every call, so the entries reflect the current config
            // under maskSearchSubKey.
            searchGroup.read(config, maskSearchSubKey);
            for (ConfigItem entry : searchGroup.getSettingsList()) {
                box.addTextItem(entry.getAlias());
            }
            // The fallback selection is made here while listeners are still off, so it fires no
            // event. The return still runs the finally block, which turns them back on.
            if (selectWithoutEvents) {
                if (!box.setSelectedText(configItem) && box.getItemCount() > 0) {
                    box.setSelectedIndex(0);
                }
                return;
            }
        } finally {
            box.switchOnEventListeners();
        }
        // Reached only with listeners on, so selecting index 0 can fire an event. An empty box
        // keeps no selection, and when configItem is present the selection is left untouched.
        if (!box.setSelectedText(configItem) && box.getItemCount() > 0) {
            box.setSelectedIndex(0);
        }
    }

    /**
     * Füllt eine ComboBox mit den Einträgen einer MultiConfig
     *
     * @param box ComboBox, die gefüllt werden soll
     * @param configItem Config-Item, das ausgewählt werden soll
     * @param searchGroup MultiConfig, die zur Befüllung gelesen werden soll
     * @param searchPath Pfad, ab dem die MultiConfig gelesen wird
     */
    protected void fillComboBoxFromList(GuiComboBox box, String configItem, MultiConfig<?> searchGroup, String searchPath) {
        // Same pattern as fillComboBox: listeners off while refilling, then the fallback selection
        // is made with listeners on.
        box.switchOffEventListeners();
        try {
            box.clearItems();
            searchGroup.read(config, searchPath);
            for (ConfigItem item : searchGroup) {
                box.addTextItem(item.getAlias());
            }
        } finally {
            box.switchOnEventListeners();
        }

        if (!box.setSelectedText(configItem)) {
            // prüfen, ob das aktuelle Item gelistet wird
            if (box.getItemCount() > 0) {
                box.setSelectedIndex(0);
            }
        }
    }

    /**
     * Prüft die Controls dieses Panels auf korrekten Inhalt
     * **optional**
     */
    public ValidationState validate() {
        return layoutPanel.validateContent();
    }

    /**
     * Sendet eine Nachricht an den übergeordneten Editor, der sie an alle Nodes weiterleitet;
     * ohne Editor wird sie direkt verarbeitet
     *
     * @param message
     */
    public void postMessage(ConfigMessage message) {
        // With a window the message goes to all nodes through it; without one, only this panel
        // handles it.
        if (window != null) {
            window.notifyAllNodes(message);
        } else {
            handleMessage(message);
        }
    }

    /**
     * Verarbeitet eine Nachricht
     * **optional**
     *
     * @param message
     */
    public void handleMessage(ConfigMessage message) {
        // Standardreaktion: nichts machen
    }

    /**
     * Schließt alle Ressourcen, die dieses Panel belegt hat
     * **optional**
     */
    protected void close() {
        // Standardreaktion: nichts machen
    }

    /**
     * Fragt bei ungespeicherten Änderungen ({@link #changed}), ob sie gespeichert werden sollen, und speichert sie bei
     * "Ja"; danach gilt das Panel als unverändert.
     */
    protected void querySaveChanges() {
        if (changed) {
            if (MessageDialogs.showYesNo("!!Sollen die Änderungen gespeichert werden?") == ModalResult.YES) {
                saveSettings();
            }
            changed = false;
        }
    }

    /**
     * Baut das Panel nach {@link #close()} wieder auf: die Einstellungen werden neu aus der Konfiguration gelesen.
     */
    protected void reopen() {
        loadSettings();
    }

    protected void applyOrSave(boolean applied) {
        // With a window, apply() is left to the window. Otherwise the settings are saved and then
        // read back, so the controls show what was written.
        if (applied && window != null) {
            window.apply();
        } else {
            saveSettings();
            loadSettings();
        }
    }

    protected ConfigPanelBase getParentPanel() {
        return parentPanel;
    }

    public void setParentPanel(ConfigPanelBase parentPanel) {
        this.parentPanel = parentPanel;
    }

    public abstract ConfigPanelModel createRootNode();

    public abstract String defaultPath();

    protected abstract GuiPanel createContent();

    protected abstract void loadSettings();

    protected abstract void saveSettings();

    /**
     * Erzeugt zu diesem übergeordneten Panel ein Unterpanel mit dem gegebenen Path
     *
     * @param path
     * @return
     */
    public abstract ConfigPanelBase createSubPanel(String path);

    /**
     * Benutzer darüber informieren, dass ein Neustart notwending ist
     *
     * @param changesInRestartNeeded
     * @param restartSubject
     * @param suppressMessage true: keine Meldung an das ConfigurationWindow
     */
    public void showRestartNotice(boolean changesInRestartNeeded, String restartSubject, boolean suppressMessage) {
        // Shows or hides the restart status, stores the lock flag for path, and queues a message
        // in the window unless suppressed.
        String addtionalMessage = null;

        if (AbstractApplication.isJ2EE()) {
            // App Server für die Nutzer-Meldung benennen, bei dem ein Neustart erledigt werden muss
            String serverInfo = getServerName();
            addtionalMessage = Translator.translate2("!!Bitte starten Sie den Application Server (%1) neu.", serverInfo);
        }

        // Statusanzeige aktualisieren
        layoutPanel.statusPanel.setVisible(changesInRestartNeeded);

        // "LOCKED DUE TO PENDING APP RESTART" hinterlegen
        if (path != null) {
            // Inside a batch; on failure the batch is flushed and the exception is not rethrown,
            // so the message step below still runs.
            config.beginBatch();
            try {
                config.setBoolean(path, "LOCKED_DUE_TO_PENDING_APP_RESTART", changesInRestartNeeded);
                config.endBatch();
            } catch (Exception e) {
                config.flushBatch();
            }
        }

        // Meldung für ausstehende Neustart-Aktionen
        if (changesInRestartNeeded && !suppressMessage) {
            // A missing subject falls back to the default text, which is translated below like any
            // given subject.
            if (StringUtil.allEmpty(restartSubject)) {
                restartSubject = "!!Die Änderungen erfordern einen Neustart der Anwendung.";
            }
            List<String> message = new ArrayList<String>();
            message.add(Translator.translate2(restartSubject));
            if (addtionalMessage != null) {
                message.add(addtionalMessage);
            }
            // Without a window the message is built but nowhere queued.
            if (window != null) {
                window.addPendingMessages(message);
            }
        }
    }

    /**
     * Ermittlung des generischen Namens für den Applicationserver
     *
     * @return
     */
    public static String getServerName() {
        // Placeholder text used when the server type is UNKNOWN.
        String serverInfo = "(Tomcat, Websphere, ...)";
        if (!ServerInfo.getInstance().getServerType().equals(ServerInfo.WebApplicationServerType.UNKNOWN)) {
            serverInfo = ServerInfo.getInstance().getServerInfo();
        }
        return serverInfo;
    }

    /**
     * setzt alle Restart-Locks in der Config zurück
     *
     * @param config
     */
    public static void resetRestartLocks(ConfigBase config) {
        config.beginBatch();
        try {
            // Only paths whose flag is stored as the text "true" are found and set to false.
            for (String configPath : config.findPathsWithValue("/", "LOCKED_DUE_TO_PENDING_APP_RESTART", String.valueOf(true))) {
                config.setBoolean(configPath, "LOCKED_DUE_TO_PENDING_APP_RESTART", false);
            }
            config.endBatch();
        } catch (Exception e) {
            // After flushing, the exception is rethrown, unlike in showRestartNotice, so callers
            // see the failure.
            config.flushBatch();
            throw e;
        }
    }

    /**
     * Setzt den Titel des Panels
     *
     * @param title
     */
    public void setTitle3(String title) {
        layoutPanel.titleLabel.setText(title);
    }

    /**
     * Zeigt ein ConfigPanel in einem Dialog an.
     *
     * @param dialogPanel {@link ConfigPanelBase} Panel-Derivat
     * @param title                String für die Windows-Titelzeile
     * @param appName              Name der Anwendung (wird übersetzt)
     * @param exitApplication      boolean, ob die Anwendung beim Schließen des Dialogs beendet werden soll
     * @param adjustWindowsSizeFlg boolean, ob die Windowsgröße justiert werden soll
     * @return boolean true, wenn 'OK' geklickt wird; false, bei 'Cancel'
     */
    protected static boolean showInDialog(ConfigPanelBase dialogPanel, String title, String appName, boolean exitApplication, boolean adjustWindowsSizeFlg) {
        // Sets a global value, so it affects the whole application, not only this dialog.
        AppSettings.catalogueAppName = Translator.translate2(appName);

        // A start size of 800x600, replaced below when adjustWindowsSizeFlg is set.
        final GuiWindow dialogWindow = new GuiWindow(title, 800, 600);

        LayoutBorder borderLayout = new LayoutBorder();
        dialogWindow.setLayout(borderLayout);

        ScrollPane dialogScrollPane = new ScrollPane();
        BorderConstraints borderConstraints = new BorderConstraints("center");
        dialogScrollPane.setConstraints(borderConstraints);
        dialogWindow.addChild(dialogScrollPane);

        // Settings are loaded before createContent() is called for the dialog.
        dialogPanel.loadSettings();

        GuiPanel panel4 = dialogPanel.createContent();
        panel4.setPadding(8);
        borderConstraints = new BorderConstraints("center");
        panel4.setConstraints(borderConstraints);
        dialogScrollPane.addChild(panel4);

        final GuiButtonPanel buttonPanel = new GuiButtonPanel();
        buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.DIALOG);
        borderConstraints = new BorderConstraints("south");
        buttonPanel.setConstraints(borderConstraints);
        dialogWindow.addChild(buttonPanel);

        if (adjustWindowsSizeFlg) {
            // Adds a 50px margin; e.g. with a panel of 700 and buttons of 300, the width is 750.
            dialogWindow.setWidth(Math.max(panel4.getPreferredWidth(), buttonPanel.getPreferredWidth()) + 50);
            dialogWindow.setHeight(panel4.getPreferredHeight() + buttonPanel.getPreferredHeight() + 50);
        }

        // EventListener für "Cancel"
        buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CANCEL).addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                dialogWindow.setVisible(false);
                if (exitApplication) {
                    Session2.getCurrent().getApplication().exit();
                }
            }
        });

        // EventListener für "OK"
        buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                dialogWindow.setVisible(false);
                // Saving happens after the window is hidden, and before any exit.
                dialogPanel.saveSettings();
                if (exitApplication) {
                    Session2.getCurrent().getApplication().exit();
                }
            }
        });

        // für "X-in-the-window"
        dialogWindow.addEventListener(new BaseEventListener("closingEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                dialogWindow.setVisible(false);
                if (exitApplication) {
                    Session2.getCurrent().getApplication().exit();
                }
            }
        });

        dialogWindow.setVisible(true);
        ActionItemRegistry.fireStateChanged();

        // True only when the window reports ModalResult.OK.
        return dialogWindow.getModalResult() == ModalResult.OK;
    }

    /**
     * Replaces layoutPanel with a translated layout at 96 dpi; anything set on the previous object
     * is lost.
     */
    protected void createLayout(Translator translator) {
        layoutPanel = new PanelLayout(translator);
        layoutPanel.setGenerationDpi(96);
    }

    /**
     * Grid layout with the header in row 0; buildContent puts content in row 1, and the status
     * panel sits in row 999 so it stays last.
     */
    private class PanelLayout extends GuiPanel {

        private GuiPanel headerPanel;
        private GuiLabel titleLabel;
        private GuiPanel statusPanel;
        private GuiTextArea statusText;

        private PanelLayout(Translator translator) {
            setTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            setLayout(layoutGridBag);
            headerPanel = new GuiPanel();
            headerPanel.setName("topPanel");
            headerPanel.setGenerationDpi(96);
            headerPanel.setTranslator(translator);
            headerPanel.setScaleForResolution(true);
            headerPanel.setMinimumWidth(10);
            headerPanel.setMinimumHeight(10);
            headerPanel.setBorderWidth(1);
            LayoutFlow topPanelLayoutFlow = new LayoutFlow();
            headerPanel.setLayout(topPanelLayoutFlow);
            titleLabel = new GuiLabel();
            titleLabel.setName("topLabel");
            titleLabel.setGenerationDpi(96);
            titleLabel.setTranslator(translator);
            titleLabel.setScaleForResolution(true);
            titleLabel.setFontSize(16);
            titleLabel.setFontStyle(DWFontStyle.BOLD);
            headerPanel.addChild(titleLabel);
            GridBagConstraintsData topPanelConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                        "c", "n", 0, 0, 8, 0);
            headerPanel.setConstraints(topPanelConstraintsData);
            addChild(headerPanel);
            statusPanel = new GuiPanel();
            statusPanel.setName("statusPanel");
            statusPanel.setGenerationDpi(96);
            statusPanel.setTranslator(translator);
            statusPanel.setScaleForResolution(true);
            statusPanel.setBackgroundColor(new NamedColor("clTransparent"));
            statusPanel.setVisible(false);
            LayoutBorder statusPanelLayout = new LayoutBorder();
            statusPanel.setLayout(statusPanelLayout);
            statusText = new GuiTextArea();
            statusText.setName("statusTextarea");
            statusText.setGenerationDpi(96);
            statusText.setTranslator(translator);
            statusText.setScaleForResolution(true);
            statusText.setMinimumWidth(10);
            statusText.setMinimumHeight(10);
            statusText.setBackgroundColor(new NamedColor("clTransparent"));
            statusText.setBorderWidth(0);
            statusText.setEditable6(false);
            statusText.setLineWrap2(true);
            BorderConstraints textareaConstraintsData = new BorderConstraints();
            statusText.setConstraints(textareaConstraintsData);
            statusPanel.addChild(statusText);
            // Row 999 keeps the status panel below any content row.
            GridBagConstraintsData statusPanelConstraintsData = new GridBagConstraintsData(0, 999, 1, 1, 0.0, 0.0,
                                                                                           "s", "h", 8, 4, 4, 4);
            statusPanel.setConstraints(statusPanelConstraintsData);
            addChild(statusPanel);
        }
    }
}
