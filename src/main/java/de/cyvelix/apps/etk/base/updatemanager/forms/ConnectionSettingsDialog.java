/*
 * Shows a window for editing connection settings, with one tab each for HTTP, FTP, SFTP and a
 * file-system directory. showDialog takes a ConnectionSettings object, removes the tabs of
 * protocols not allowed, copies the stored values into the controls and selects the tab of the
 * stored protocol. It returns OK, CANCEL or NONE depending on how the window was left.
 * collectSettings then builds a new ConnectionSettings from the controls and takes the protocol
 * from the selected tab. The inner window class builds the HTTP, FTP and file tabs and the
 * buttons, and the outer class then adds the SFTP tab and a reset button. The outer class relies
 * on the tab order this produces.
 */
package de.cyvelix.apps.etk.base.updatemanager.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionProtocolType;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.security.SecureString;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * One instance can be shown more than once, because the window is built only once, in the
 * constructor. Each showDialog call replaces the settings shown and resets the result. Tabs
 * removed by an earlier call stay removed, because nothing in this class adds a tab back.
 */
public class ConnectionSettingsDialog extends BaseForm {

    // Rückgabewert
    private ModalResult modalResult = ModalResult.NONE;

    // Aktuell angezeigte Verbindungseinstellungen
    private ConnectionSettings connectionSettings;
    // Erlaubte Verbindungsarten (leer = alle)
    private final EnumSet<ConnectionProtocolType> allowedProtocols = EnumSet.noneOf(ConnectionProtocolType.class);
    /**
     * Built in buildTabs, not in the window class, so it is kept here for showProtocolTab to take
     * out when SFTP is not among the allowed protocols.
     */
    GuiTabbedPaneEntry sftpTab;
    /**
     * Added to the window's button panel by createResetButton. Its visibility is set again by
     * fillFields on each showDialog and each reset.
     */
    GuiButtonOnPanel resetButton;

    // SFTP-Steuerelemente
    private GuiTextField sftpServerField;
    /**
     * Uses the NUMBER input type, like the FTP port field. collectSettings still passes 22 as the
     * fallback when the text does not parse as an integer.
     */
    private GuiTextField sftpPortField;
    private GuiTextField sftpUserField;
    /**
     * Holds the SFTP password as plain text while the dialog is open. fillFields writes it from
     * getSftpPassword().getString(), and collectSettings wraps it in a new SecureString.
     */
    private GuiTextField sftpPasswordField;
    private GuiTextField sftpDirectoryField;

    /**
     * Assigned by createWindow from the constructor. Almost every other method reads the window's
     * controls directly, so it must exist before initialize runs.
     */
    protected ConnectionSettingsWindow window;

    /**
     * The order is fixed: the base form first, then the complete window, then initialize, which
     * changes controls that createWindow has already made.
     */
    public ConnectionSettingsDialog(FormConnector formConnector) {
        // The base form gets the form connector and null as its second argument. The window is
        // created here, by createWindow, not by the base class.
        super(formConnector, null);
        // createWindow is passed a null translator, which the window then applies to itself and to
        // each of its controls.
        createWindow(null);
        initialize();
    }

    /**
     * Hands the inner window out as this form's control, so the host places or shows the whole
     * dialog through it.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return window;
    }

    /**
     * Runs once, from the constructor, and finishes the controls that the window class does not
     * build itself.
     */
    private void initialize() {
        // Must run before assignProtocolTypes. buildTabs sets the final tab order, and
        // assignProtocolTypes tags the tabs by position. Reversing the two calls would tag the
        // tabs by their old positions.
        buildTabs();
        createResetButton();
        // Tags the tabs while all four are still present, so each tag matches the tab's original
        // index.
        assignProtocolTypes();
        // Passes null because neither update method reads its event. These two calls set the
        // enabled state of the proxy fields from the checkbox states at construction time, before
        // any settings are filled in.
        updateFtpProxyFields(null);
        updateHttpProxyFields(null);
    }

    /**
     * Inserts the SFTP tab, which is built in code, into the window's tab pane. The resulting
     * order is Http, FTP, SFTP, file system, at indices 0 to 3.
     */
    private void buildTabs() {
        sftpTab = new GuiTabbedPaneEntry();
        sftpTab.setTitle("!!SFTP");
        sftpTab.addChild(createSftpPanel());

        // SFTP-Tab vor dem Dateisystem-Tab einfügen
        window.protocolTabs.removeChild(window.fileTab);
        // The file tab was removed just before, so the SFTP tab is added directly after the FTP
        // tab. Adding the file tab again afterwards makes it the last tab.
        window.protocolTabs.addChild(sftpTab);
        window.protocolTabs.addChild(window.fileTab);
    }

    /**
     * Adds a further button next to OK and Cancel that reloads defaults into the shown settings
     * while the dialog stays open. The button never closes the dialog and never changes
     * modalResult.
     */
    private void createResetButton() {
        resetButton = window.buttonPanel.addCustomButton("!!Zurücksetzen");
        // Listens for the button's action event. The anonymous listener only forwards to
        // resetSettings, which works on whatever settings object the last showDialog call stored.
        resetButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                resetSettings();
            }
        });
    }

    /**
     * Builds the SFTP tab content with the same rows as the window's FTP group. Server and port
     * are in rows 0 and 1, user in 3 and 4, password in 5 and 6, and directory in 7 and 8, with
     * row 2 left empty. The returned outer panel only wraps the titled group. The five text fields
     * are stored in fields so that fillFields, collectSettings and validateInput can reach them.
     */
    private GuiPanel createSftpPanel() {
        GuiPanel result = new GuiPanel();
        result.setLayout(new LayoutGridBag(false));

        // The titled group holds every SFTP control. The outer panel from this method holds
        // nothing but this group.
        GuiPanel sftpGroup = new GuiPanel();
        sftpGroup.setTitle("!!SFTP-Zugang");
        sftpGroup.setLayout(new LayoutGridBag());
        // The group gets a horizontal weight of 100 and horizontal fill, so it widens with the tab
        // while keeping its natural height.
        result.addWithGridSpec(sftpGroup, 0, 0, 1, 1, 100.0, 0.0, "c", "h", 8, 8, 4, 8);

        // Zeile 0 in Gruppe
        sftpGroup.addWithGridSpec(new GuiLabel("!!Server"), 0, 0, 1, 1, 0.0, 0.0, "w", "n", 8, 8, 0, 0);

        // Zeile 1 in Gruppe
        sftpServerField = new GuiTextField();
        // The server field has a horizontal weight of 100 and fills horizontally, so it takes the
        // extra width of rows 0 and 1. The port field next to it keeps its minimum width.
        sftpGroup.addWithGridSpec(sftpServerField, 0, 1, 1, 1, 100.0, 0.0, "c", "h", 4, 8, 0, 8);

        // Zeile 0 in Gruppe
        sftpGroup.addWithGridSpec(new GuiLabel("!!Port"), 1, 0, 1, 1, 0.0, 0.0, "w", "n", 8, 8, 0, 0);

        // Zeile 1 in Gruppe
        sftpPortField = new GuiTextField();
        // The NUMBER input type limits what can be typed. validateInput still checks the text with
        // StringUtil.isInteger before OK is accepted.
        sftpPortField.setInputType(GuiTextField.InputType.NUMBER);
        // Keeps the port column at least 100 wide, the same width as the window's FTP and proxy
        // port fields.
        sftpPortField.setMinimumWidth(100);
        sftpGroup.addWithGridSpec(sftpPortField, 1, 1, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 0, 8);

        // Zeile 3 in Gruppe
        sftpGroup.addWithGridSpec(new GuiLabel("!!Benutzer"), 0, 3, 1, 1, 0.0, 0.0, "w", "n", 8, 8, 0, 0);

        // Zeile 4 in Gruppe
        sftpUserField = new GuiTextField();
        // Spans two columns, so the user field reaches under the port column as well.
        sftpGroup.addWithGridSpec(sftpUserField, 0, 4, 2, 1, 0.0, 0.0, "w", "h", 4, 8, 0, 8);

        // Zeile 5 in Gruppe
        sftpGroup.addWithGridSpec(new GuiLabel("!!Passwort"), 0, 5, 1, 1, 0.0, 0.0, "w", "n", 8, 8, 0, 0);

        // Zeile 6 in Gruppe
        sftpPasswordField = new GuiTextField();
        // Masks the typed password, like the FTP and HTTP password fields of the window.
        sftpPasswordField.setInputType(GuiTextField.InputType.PASSWORD);
        // Spans both columns in row 6, directly below the password label in row 5.
        sftpGroup.addWithGridSpec(sftpPasswordField, 0, 6, 2, 1, 0.0, 0.0, "w", "h", 4, 8, 0, 8);

        // Zeile 7 in Gruppe
        sftpGroup.addWithGridSpec(new GuiLabel("!!Verzeichnis"), 0, 7, 1, 1, 0.0, 0.0, "w", "n", 8, 8, 0, 0);

        // Zeile 8 in Gruppe
        sftpDirectoryField = new GuiTextField();
        // The directory field spans both columns in row 8. It is the last row of the group,
        // mirroring the FTP folder field.
        sftpGroup.addWithGridSpec(sftpDirectoryField, 0, 8, 2, 1, 0.0, 0.0, "c", "h", 4, 8, 8, 8);

        // The caller adds this outer panel to the SFTP tab entry.
        return result;
    }

    /**
     * Attaches to each tab the value ConnectionProtocolType.fromAltCode returns for the tab's
     * index. Later lookups use this attached object instead of the tab's position. That keeps them
     * correct after removeDisallowedTabs takes tabs out and the indices of the remaining tabs
     * shift down.
     */
    private void assignProtocolTypes() {
        List<GuiTabbedPaneEntry> tabs = window.protocolTabs.getTabs();
        for (int i = 0; i < tabs.size(); i++) {
            // For example, the file-system tab sits at index 3 after buildTabs, so it carries
            // fromAltCode(3), even if it later moves to a lower index.
            tabs.get(i).setAttachedObject(ConnectionProtocolType.fromAltCode(i));
        }
    }

    /**
     * Runs on the window's closing event and goes through close, so the close box hides the window
     * the same way OK and Cancel do.
     */
    private void onWindowClosing(ControlEvent event) {
        close();
    }

    /**
     * Every way out of the dialog ends here: OK after validation, Cancel, and the close box. The
     * window is hidden first, and then the base form's close runs.
     */
    @Override
    public void close() {
        window.setVisible(false);
        super.close();
    }

    /**
     * Keeps a reference to the caller's object, not a copy. resetSettings calls reset on this same
     * object. OK does not write the edited values into it; the caller reads them with
     * collectSettings.
     */
    public ModalResult showDialog(ConnectionSettings connectionSettings) {
        this.connectionSettings = connectionSettings;
        // Resets the result from any earlier showing, so a reused dialog does not return a stale
        // OK or CANCEL.
        modalResult = ModalResult.NONE;
        // Removes tabs before the protocol is selected, so selectCurrentProtocol searches only the
        // tabs that remain and can select one of them.
        removeDisallowedTabs();
        // Fills the fields of all protocols, including those whose tabs were just removed.
        // collectSettings still reads those values back.
        fillFields();
        // selectCurrentProtocol calls getProtocol on the stored settings, so showDialog needs a
        // non-null settings object, even though fillFields skips null.
        selectCurrentProtocol();
        // Sizes the window to its content after the tabs are removed and the fields are filled, so
        // the size fits the tabs that remain.
        window.pack();
        window.setVisible(true);
        // modalResult is read as soon as setVisible(true) returns. Only onOk and onCancel set it.
        // Closing the window through its close box leaves the NONE set at the start of this call.
        return modalResult;
    }

    /**
     * Triggered by the reset button while the dialog is open. The settings object passed to
     * showDialog is reset with getConfig3() and the prefix USER. The controls and the selected tab
     * are then reloaded from it, so any edits typed before the reset are replaced.
     */
    private void resetSettings() {
        // Works on the object the caller passed in, so the caller's object reflects the reset even
        // if the user then presses Cancel.
        connectionSettings.reset(getConfig3(), "USER");
        fillFields();
        // Reselects the tab, because the reset may have changed the stored protocol.
        selectCurrentProtocol();
    }

    /**
     * Copies the stored values for all four protocols into the controls, whichever tabs are still
     * shown. If the settings object is null, nothing is changed, and the controls keep what they
     * showed before.
     */
    private void fillFields() {
        if (connectionSettings != null) {
            window.ftpServerField.setText(connectionSettings.getFtpServer());
            // Turns the integer into text by string concatenation. A stored FTP port of 21 is
            // shown as the text 21.
            window.ftpPortField.setText("" + connectionSettings.getFtpPort());
            window.ftpUserField.setText(connectionSettings.getFtpUserID());
            window.ftpPassiveCheckBox.setSelected(connectionSettings.isFtpPassive());
            // Writes the password as plain text into the masked field. collectSettings later wraps
            // the text in a new SecureString.
            window.ftpPassField.setText(connectionSettings.getFtpPass().getString());
            window.ftpFolderField.setText(connectionSettings.getFtpFolder());
            window.ftpAutoProxyCheckBox.setSelected(connectionSettings.isFtpProxyAutoDetect());
            // Sets the manual FTP proxy checkbox from the stored flag. collectSettings does not
            // read this checkbox back and stores the FTP proxy as off.
            window.ftpManualProxyCheckBox.setSelected(connectionSettings.isWithFtpProxy());
            window.ftpProxyHostField.setText(connectionSettings.getFtpProxyHost());
            window.ftpProxyPortField.setText("" + connectionSettings.getFtpProxyPort());
            window.ftpProxyUserField.setText(connectionSettings.getFtpProxyUserId());
            window.ftpProxyPassField.setText(connectionSettings.getFtpProxyPass().getString());
            window.httpUrlField.setText(connectionSettings.getHttpUrl());
            window.httpUserField.setText(connectionSettings.getHttpUserId());
            window.httpPassField.setText(connectionSettings.getHttpPass().getString());
            window.httpCertCheckBox.setSelected(connectionSettings.isWithCert());
            window.httpAutoProxyCheckBox.setSelected(connectionSettings.isHttpProxyAutoDetect());
            // The manual and automatic HTTP proxy checkboxes are set independently here, so both
            // can appear checked if both flags are stored. The exclusion between them is enforced
            // only when the user changes the automatic checkbox.
            window.httpManualProxyCheckBox.setSelected(connectionSettings.isWithHttpProxy());
            window.httpProxyHostField.setText(connectionSettings.getHttpProxyHost());
            window.httpProxyPortField.setText("" + connectionSettings.getHttpProxyPort());
            window.httpProxyUserField.setText(connectionSettings.getHttpProxyUserId());
            window.httpProxyPassField.setText(connectionSettings.getHttpProxyPass().getString());
            // The file chooser field takes the stored file URL as its path. collectSettings reads
            // getPath back into setFileUrl.
            window.fileDirField.setPath(connectionSettings.getFileUrl());
            sftpServerField.setText(connectionSettings.getSftpServer());
            // Integer.toString gives the same text as the concatenation used for the other ports.
            // A stored 22 appears as 22.
            sftpPortField.setText(Integer.toString(connectionSettings.getSftpPort()));
            sftpUserField.setText(connectionSettings.getSftpUser());
            sftpPasswordField.setText(connectionSettings.getSftpPassword().getString());
            sftpDirectoryField.setText(connectionSettings.getSftpDirectory());
            // Shows the reset button only for settings whose path starts with USER. This is the
            // same prefix resetSettings passes to reset. Any other path hides the button. The
            // check is case-sensitive.
            resetButton.setVisible(connectionSettings.getPath().startsWith("USER"));
        }
    }

    /**
     * Selects the tab whose attached protocol equals the protocol stored in the settings. The loop
     * does not stop at the first match, so if two tabs carried the same type, the later tab would
     * stay selected. If no tab matches, for example because that protocol's tab was removed, the
     * previous selection stays.
     */
    private void selectCurrentProtocol() {
        List<GuiTabbedPaneEntry> tabs = window.protocolTabs.getTabs();
        // Read once before the loop. The settings object must not be null here.
        ConnectionProtocolType protocol = connectionSettings.getProtocol();
        for (int i = 0; i < tabs.size(); i++) {
            Object attachedObject = tabs.get(i).getAttachedObject();
            // equals is called on the stored protocol, so the settings must carry a non-null
            // protocol. Tabs whose attached object is not a ConnectionProtocolType are skipped.
            if ((attachedObject != null) && (attachedObject instanceof ConnectionProtocolType) && protocol.equals(attachedObject)) {
                window.protocolTabs.selectTab(i);
            }
        }
    }

    /**
     * Builds a new ConnectionSettings from the current control values and leaves the object passed
     * to showDialog untouched. Values for every protocol are read, not only those of the selected
     * tab. The selected tab decides only which protocol is stored.
     */
    public ConnectionSettings collectSettings() {
        ConnectionSettings result = new ConnectionSettings();

        String ftpServer = window.ftpServerField.getText();
        if (ftpServer.startsWith("ftp://")) {
            ftpServer = ftpServer.substring(6);
        }
        result.setFtpServer(ftpServer);
        // Passes 21 as the default for text that does not parse as an integer, such as an empty
        // field.
        result.setFtpPort(StringUtil.parseIntOrDefault(window.ftpPortField.getText(), 21));
        result.setFtpUserID(window.ftpUserField.getText());
        result.setFtpPassive(window.ftpPassiveCheckBox.isSelected());
        // Wraps the typed password in a new SecureString. The FTP proxy password and the other
        // password fields are handled the same way.
        result.setFtpPass(new SecureString(window.ftpPassField.getText()));
        result.setFtpFolder(window.ftpFolderField.getText());
        // Only the automatic-detection flag is taken from the FTP proxy group, which the window
        // builds hidden.
        result.setFtpProxyAutoDetect(window.ftpAutoProxyCheckBox.isSelected());
        // Stores the FTP proxy as off whatever ftpManualProxyCheckBox shows. The FTP proxy host,
        // port, user and password fields are not copied into the result.
        result.setWithFtpProxy(false);

        result.setHttpUrl(window.httpUrlField.getText());
        result.setHttpUserId(window.httpUserField.getText());
        result.setHttpPass(new SecureString(window.httpPassField.getText()));
        result.setWithCert(window.httpCertCheckBox.isSelected());
        result.setHttpProxyAutoDetect(window.httpAutoProxyCheckBox.isSelected());
        // Unlike the FTP proxy, the HTTP proxy takes its manual flag from the checkbox, along with
        // host, port and credentials.
        result.setWithHttpProxy(window.httpManualProxyCheckBox.isSelected());
        result.setHttpProxyHost(window.httpProxyHostField.getText());
        // Passes 8080 as the default for a proxy port whose text does not parse. validateInput
        // reports only an empty HTTP proxy port.
        result.setHttpProxyPort(StringUtil.parseIntOrDefault(window.httpProxyPortField.getText(), 8080));
        result.setHttpProxyUserId(window.httpProxyUserField.getText());
        result.setHttpProxyPass(new SecureString(window.httpProxyPassField.getText()));
        // The path comes straight from the chooser field. The directory check and the creation of
        // a missing folder happen in validateInput, not here.
        result.setFileUrl(window.fileDirField.getPath());

        String sftpServer = sftpServerField.getText();
        if (sftpServer.startsWith("sftp://")) {
            sftpServer = sftpServer.substring(7);
        }
        result.setSftpServer(sftpServer);
        // Passes 22 as the default for port text that does not parse, such as an empty field.
        result.setSftpPort(StringUtil.parseIntOrDefault(sftpPortField.getText(), 22));
        result.setSftpUser(sftpUserField.getText());
        result.setSftpPassword(new SecureString(sftpPasswordField.getText()));
        result.setSftpDirectory(sftpDirectoryField.getText());

        // The protocol is the selected tab's protocol. It is stored even when validation found
        // problems and the user chose to continue.
        result.setProtocol(getSelectedProtocol());

        return result;
    }

    /**
     * Sets CANCEL before closing, so showDialog returns CANCEL. Neither the caller's settings
     * object nor the controls are changed.
     */
    private void onCancel(ControlEvent event) {
        modalResult = ModalResult.CANCEL;
        close();
    }

    /**
     * If validation reports problems and the user does not answer YES, the method returns early.
     * The window stays open and modalResult keeps NONE, so the user can go on editing.
     */
    private void onOk(ControlEvent event) {
        if (!validateInput()) {
            return;
        }
        modalResult = ModalResult.OK;
        close();
    }

    /**
     * Checks only the fields of the protocol on the selected tab, with one message per problem
     * found. With no problems it returns true without asking anything. Otherwise it lists the
     * messages and asks a yes/no question, returning true only for YES. The findings are warnings
     * the user may override, not hard errors.
     */
    private boolean validateInput() {
        ConnectionProtocolType selectedProtocol = getSelectedProtocol();
        List<String> errorMessages = new ArrayList<>();
        // Protocols without a case here fall to default, collect no messages and pass.
        switch (selectedProtocol) {
            case FTP:
                // isEmpty tests the raw text, so a server of only spaces counts as entered.
                if (window.ftpServerField.getText().isEmpty()) {
                    errorMessages.add(Translator.translate("!!Kein FTP-Server eingegeben."));
                }
                // Reports an empty port and also text that StringUtil.isInteger rejects. Both end
                // up as 21 in collectSettings, as the message tells the user.
                if (window.ftpPortField.getText().isEmpty() || (!StringUtil.isInteger(window.ftpPortField.getText()))) {
                    errorMessages.add(Translator.translate("!!Keinen gültigen FTP-Port eingegeben. Standard-Port 21 wird verwendet."));
                }
                // The proxy fields are checked only while manual proxy configuration is ticked.
                // This checkbox sits in the FTP proxy group, which the window builds hidden.
                if (window.ftpManualProxyCheckBox.isSelected()) {
                    if (window.ftpProxyHostField.getText().isEmpty()) {
                        errorMessages.add(Translator.translate("!!Keinen FTP-Proxy eingegeben."));
                    }
                    if (window.ftpProxyPortField.getText().isEmpty() || (!StringUtil.isInteger(window.ftpProxyPortField.getText()))) {
                        errorMessages.add(Translator.translate("!!Keinen gültigen FTP-Proxy-Port eingegeben. Standard-Port 21 wird verwendet."));
                    }
                }
                break;

            case FILE:
                // Reads the path from the file chooser field, the same value collectSettings
                // stores as the file URL.
                String dir = window.fileDirField.getPath();
                DWFile file = DWFile.fromPath(dir);
                // Creates a missing directory before the check. Pressing OK on this tab can
                // therefore create a folder on disk before the dialog closes.
                if (!file.exists()) {
                    file.makeDirectoriesWithRetry();
                }
                // Reports a problem in three cases: an empty path, a directory that still does not
                // exist after the create attempt, or a path that exists but is not a directory.
                // The break inside the if leaves the switch just as the break after it does.
                if (StringUtil.allEmpty(dir) || !file.exists() || !file.isDirectory()) {
                    errorMessages.add(Translator.translate("!!Pfad ist nicht korrekt"));
                    break;
                }
                break;
            case HTTP:
                // One message covers both an empty URL and a malformed one, whatever Utils.isUrl
                // rejects.
                if (!Utils.isUrl(window.httpUrlField.getText())) {
                    errorMessages.add(Translator.translate("!!Keine oder fehlerhafte Basis-URL eingegeben."));
                }
                // As with FTP, the proxy fields count only while manual configuration is ticked.
                // With automatic detection on, the manual checkbox is cleared and locked, so these
                // checks are skipped.
                if (window.httpManualProxyCheckBox.isSelected()) {
                    if (window.httpProxyHostField.getText().isEmpty()) {
                        errorMessages.add(Translator.translate("!!Keine Proxy-URL eingegeben."));
                    }
                    // Only an empty HTTP proxy port is reported here. Text that is not an integer
                    // passes this check and becomes 8080 in collectSettings.
                    if (window.httpProxyPortField.getText().isEmpty()) {
                        errorMessages.add(Translator.translate("!!Keinen gültigen HTTP-Proxy-Port eingegeben. Standard-Port 8080 wird verwendet."));
                    }
                }
                break;
            case SFTP:
                // SFTP has no proxy, so only server and port are checked. The user and the
                // directory may stay empty.
                if (sftpServerField.getText().isEmpty()) {
                    errorMessages.add(Translator.translate("!!Kein SFTP-Server eingegeben."));
                }
                // Same rule as the FTP port: empty or non-integer text is reported, and
                // collectSettings then stores 22.
                if (sftpPortField.getText().isEmpty() || (!StringUtil.isInteger(sftpPortField.getText()))) {
                    errorMessages.add(Translator.translate("!!Keinen gültigen SFTP-Port eingegeben. Standard-Port 22 wird verwendet."));
                }
                break;
            default:
                break;
        }
        // Skips the question completely when no message was collected, so a valid form closes at
        // once.
        if (!errorMessages.isEmpty()) {
            StringBuilder warningMessage = new StringBuilder();
            // The heading is chosen by count: one message gets the singular heading, and two or
            // more get the plural one.
            if (errorMessages.size() == 1) {
                warningMessage.append(Translator.translate("!!Folgendes Problem wurde ermittelt:"));
            } else {
                warningMessage.append(Translator.translate("!!Folgende Probleme wurden ermittelt:"));
            }
            // With two messages the text reads: heading, empty line, a line starting with "- " for
            // each message, empty line, question.
            warningMessage.append("\n");
            for (String errorMessage : errorMessages) {
                warningMessage.append("\n- ").append(errorMessage);
            }
            warningMessage.append("\n\n");
            warningMessage.append(Translator.translate("!!Möchten Sie trotzdem fortsetzen?"));
            // Only YES counts as going on. NO, or any other result the message dialog returns,
            // keeps the dialog open.
            return MessageDialogs.showYesNo(warningMessage.toString()) == ModalResult.YES;
        }
        return true;
    }

    /**
     * Prefers the protocol attached to the selected tab and falls back to fromAltCode of the index
     * only when the tab carries no ConnectionProtocolType. For example, with the FTP tab removed,
     * the former SFTP tab sits at index 1. It still returns the value assignProtocolTypes attached
     * for index 2, not fromAltCode(1).
     */
    private ConnectionProtocolType getSelectedProtocol() {
        // Relies on a tab being selected, because the index is used directly to look up the tab
        // list.
        int selectedIndex = window.protocolTabs.getSelectedIndex();
        Object attachedObject = window.protocolTabs.getTabs().get(selectedIndex).getAttachedObject();
        if ((attachedObject == null) || (!(attachedObject instanceof ConnectionProtocolType))) {
            return ConnectionProtocolType.fromAltCode(selectedIndex);
        }
        return (ConnectionProtocolType)attachedObject;
    }


    /**
     * Enables the whole HTTP proxy panel only for manual configuration. The proxy user and
     * password labels and fields stay enabled whenever manual or automatic proxy is chosen. With
     * auto on and manual off, server and port are disabled but the credentials stay usable. With
     * both off, everything in the panel is disabled. The re-enable runs after each setEnabled
     * inside the loop, so it wins whatever order getChildren returns. An empty panel changes
     * nothing.
     */
    private void updateHttpProxyFields(ControlEvent event) {
        for (AbstractGuiControl control : window.httpProxyPanel.getChildren()) {
            control.setEnabled(window.httpManualProxyCheckBox.isSelected());
            if (window.httpManualProxyCheckBox.isSelected() || window.httpAutoProxyCheckBox.isSelected()) {
                window.httpProxyUserLabel.setEnabled(true);
                window.httpProxyPassLabel.setEnabled(true);
                window.httpProxyUserField.setEnabled(true);
                window.httpProxyPassField.setEnabled(true);
            }
        }
    }

    /**
     * Keeps the two proxy modes exclusive. Ticking automatic detection clears the manual checkbox
     * and locks it. Unticking it unlocks the manual checkbox but leaves it unticked, so the user
     * must tick it again to enter a proxy.
     */
    private void onHttpAutoProxyChanged(ControlEvent event) {
        if (window.httpAutoProxyCheckBox.isSelected() && window.httpManualProxyCheckBox.isSelected()) {
            window.httpManualProxyCheckBox.setSelected(false);
        }
        // The manual checkbox is disabled exactly while automatic detection is ticked.
        window.httpManualProxyCheckBox.setEnabled(!window.httpAutoProxyCheckBox.isSelected());
        // Runs after the checkbox changes, so the enabled state of the panel reflects both new
        // checkbox values.
        updateHttpProxyFields(event);
    }

    /**
     * Follows the same rule as updateHttpProxyFields, using the FTP proxy panel and FTP
     * checkboxes. The enabled states change inside the FTP proxy group, which the window builds
     * hidden.
     */
    private void updateFtpProxyFields(ControlEvent event) {
        for (AbstractGuiControl control : window.ftpProxyPanel.getChildren()) {
            control.setEnabled(window.ftpManualProxyCheckBox.isSelected());
            if (window.ftpManualProxyCheckBox.isSelected() || window.ftpAutoProxyCheckBox.isSelected()) {
                window.ftpProxyUserLabel.setEnabled(true);
                window.ftpProxyPassLabel.setEnabled(true);
                window.ftpProxyUserField.setEnabled(true);
                window.ftpProxyPassField.setEnabled(true);
            }
        }
    }

    /**
     * Same exclusion as onHttpAutoProxyChanged, applied to the FTP checkboxes. Ticking automatic
     * detection clears and locks manual configuration.
     */
    private void onFtpAutoProxyChanged(ControlEvent controlEvent) {
        if (window.ftpAutoProxyCheckBox.isSelected() && window.ftpManualProxyCheckBox.isSelected()) {
            window.ftpManualProxyCheckBox.setSelected(false);
        }
        window.ftpManualProxyCheckBox.setEnabled(!window.ftpAutoProxyCheckBox.isSelected());
        updateFtpProxyFields(controlEvent);
    }

    /**
     * Changes only the window title. The heading in the title panel keeps its current text.
     */
    public void setWindowTitle(String title) {
        window.setTitle(title);
    }

    /**
     * Sets the window title and replaces the default heading in the title panel at the top of the
     * dialog.
     */
    public void setTitles(String windowTitle, String heading) {
        window.setTitle(windowTitle);
        window.titlePanel.setTitle(heading);
    }

    /**
     * Erlaubt die Verbindungsart; sobald eine Art erlaubt wurde, zeigt der Dialog nur noch die Tabs der erlaubten Arten.
     */
    public void addProtocolType(ConnectionProtocolType protocolType) {
        // Adding the same type twice has no further effect, since an EnumSet holds each value only
        // once. The set is read and then cleared by the next showDialog call.
        allowedProtocols.add(protocolType);
    }

    /**
     * Entfernt vor dem Anzeigen die Tabs der nicht erlaubten Verbindungsarten (nichts, wenn keine Einschränkung gesetzt ist).
     */
    private void removeDisallowedTabs() {
        // No restriction set means every tab still present stays.
        if (allowedProtocols.isEmpty()) {
            return;
        }
        // Each enum value not in the set goes to showProtocolTab, which takes its tab out. If only
        // HTTP and SFTP were added, the FTP and file-system tabs are removed.
        for (ConnectionProtocolType type : ConnectionProtocolType.values()) {
            if (!allowedProtocols.contains(type)) {
                showProtocolTab(type);
            }
        }
        // Clears the set after use, so the restriction applies to one showDialog call. Tabs
        // removed now are not added back by later calls.
        allowedProtocols.clear();
    }

    /**
     * Removes the tab of the given protocol from the tab pane. It is public, so a caller can take
     * a tab out directly without going through addProtocolType. A type without a case below leaves
     * the tabs unchanged.
     */
    public void showProtocolTab(ConnectionProtocolType tabProtocol) {
        switch (tabProtocol) {
            case FTP:
                window.protocolTabs.removeChildInternal(window.ftpTab, true);
                break;
            case HTTP:
                window.protocolTabs.removeChildInternal(window.httpTab, true);
                break;
            case FILE:
                window.protocolTabs.removeChildInternal(window.fileTab, true);
                break;
            case SFTP:
                // The SFTP tab is held by the outer class, because buildTabs creates it. The other
                // three tabs are fields of the window.
                window.protocolTabs.removeChildInternal(sftpTab, true);
                break;
            default:
                break;
        }
    }

    /**
     * Protected, so it can be overridden to build the window differently. The constructor calls it
     * with a null translator before initialize. The design resolution of 96 matches the value each
     * control of the window sets for itself.
     */
    protected void createWindow(Translator translator) {
        window = new ConnectionSettingsWindow(translator);
        window.setDesignResolution(96);
    }

    /**
     * Builds the whole control tree in its constructor, with one nested block per control. Each
     * block creates the control, sets its name, design resolution, translator, scaling and minimum
     * size, attaches its layout constraints and adds it to its parent. Its private fields are read
     * and written directly by the outer class, which Java allows for an inner class.
     */
    private class ConnectionSettingsWindow extends GuiWindow {

        private GuiPanel mainPanel;
        /**
         * Shown at the top of the dialog. setTitles replaces its default heading.
         */
        private GuiTitledPanel titlePanel;
        /**
         * Holds the HTTP, FTP and file tabs built here. buildTabs later inserts the SFTP tab
         * before the file tab.
         */
        private GuiTabbedPane protocolTabs;
        private GuiTabbedPaneEntry httpTab;
        private GuiPanel httpTabContent;
        private GuiPanel httpGroup;
        private GuiLabel httpUrlLabel;
        private GuiTextField httpUrlField;
        private GuiPanel httpsGroup;
        private GuiLabel httpUserLabel;
        private GuiTextField httpUserField;
        private GuiLabel httpPassLabel;
        private CheckBox httpCertCheckBox;
        private GuiTextField httpPassField;
        private GuiPanel httpProxyGroup;
        private CheckBox httpAutoProxyCheckBox;
        /**
         * Its children are enabled and disabled together by updateHttpProxyFields. The proxy user
         * and password controls are an exception.
         */
        private GuiPanel httpProxyPanel;
        private GuiLabel httpProxyServerLabel;
        private GuiLabel httpProxyPortLabel;
        private GuiTextField httpProxyHostField;
        private GuiLabel httpProxyUserLabel;
        private GuiLabel httpProxyPassLabel;
        private GuiTextField httpProxyUserField;
        private GuiTextField httpProxyPassField;
        private GuiTextField httpProxyPortField;
        private CheckBox httpManualProxyCheckBox;
        /**
         * An empty panel placed below the HTTP groups to take up the leftover height.
         */
        private GuiPanel httpSpacerPanel;
        private GuiTabbedPaneEntry ftpTab;
        private GuiPanel ftpTabContent;
        private GuiPanel ftpGroup;
        private GuiLabel ftpServerLabel;
        private GuiTextField ftpServerField;
        private GuiLabel ftpPortLabel;
        private GuiLabel ftpUserLabel;
        private GuiTextField ftpUserField;
        private CheckBox ftpPassiveCheckBox;
        private GuiLabel ftpPassLabel;
        private GuiLabel ftpFolderLabel;
        private GuiTextField ftpFolderField;
        private GuiTextField ftpPortField;
        private GuiTextField ftpPassField;
        private GuiPanel ftpProxyGroup;
        private CheckBox ftpAutoProxyCheckBox;
        /**
         * Its children are switched by updateFtpProxyFields the same way as the HTTP proxy panel.
         */
        private GuiPanel ftpProxyPanel;
        private GuiLabel ftpProxyServerLabel;
        private GuiLabel ftpProxyPortLabel;
        private GuiTextField ftpProxyHostField;
        private GuiLabel ftpProxyUserLabel;
        private GuiLabel ftpProxyPassLabel;
        private GuiTextField ftpProxyUserField;
        private GuiTextField ftpProxyPortField;
        private GuiTextField ftpProxyPassField;
        private CheckBox ftpManualProxyCheckBox;
        /**
         * An empty panel below the FTP groups, placed like the HTTP spacer panel.
         */
        private GuiPanel ftpDummyPanel;
        private GuiTabbedPaneEntry fileTab;
        private GuiPanel fileTabContent;
        private GuiPanel fileGroup;
        /**
         * The only input of the file tab. Its path is read by validateInput and collectSettings.
         */
        private GuiFileChooserTextfield fileDirField;
        private GuiLabel fileBaseDirLabel;
        private GuiPanel filePanel;
        /**
         * Besides OK and Cancel, it receives the reset button that createResetButton adds.
         */
        private GuiButtonPanel buttonPanel;

        /**
         * translator is the value passed to createWindow, null when the outer constructor builds
         * the window. It is applied to the window and then to each control.
         */
        private ConnectionSettingsWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setMinimumWidth(350);
            // Starts hidden. Only showDialog makes the window visible.
            setVisible(false);
            // Routes the close box to onWindowClosing, so the window is hidden through close like
            // the other exits.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onWindowClosing(event);
                }
            });
            // The window holds only mainPanel. mainPanel arranges the title, the tabs and the
            // buttons with a border layout.
            setLayout(new LayoutBorder());
            mainPanel = new GuiPanel();
            mainPanel.setName("mainPanel");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            // The same minimum width as the window, so the content cannot be narrower than the
            // window's minimum.
            mainPanel.setMinimumWidth(350);
            mainPanel.setMinimumHeight(10);
            {
                LayoutBorder mainPanelLayout = new LayoutBorder();
                mainPanel.setLayout(mainPanelLayout);
                {
                    // Placed north with a minimum height of 50, above the tabs.
                    titlePanel = new GuiTitledPanel();
                    titlePanel.setName("title");
                    titlePanel.setDesignResolution(96);
                    titlePanel.applyTranslator(translator);
                    titlePanel.setScaleForResolution(true);
                    titlePanel.setMinimumWidth(10);
                    titlePanel.setMinimumHeight(50);
                    // A default heading that setTitles can replace.
                    titlePanel.setTitle("!!Konfiguration Download...");
                    {
                        BorderConstraints titlePanelConstraints = new BorderConstraints();
                        titlePanelConstraints.setPosition("north");
                        titlePanel.setConstraints(titlePanelConstraints);
                    }
                    mainPanel.addChild(titlePanel);
                }
                {
                    // The tab pane is where the protocol choice is made. getSelectedIndex and
                    // getTabs on it decide which protocol collectSettings stores and validateInput
                    // checks.
                    protocolTabs = new GuiTabbedPane();
                    protocolTabs.setName("pcProtocol");
                    protocolTabs.setDesignResolution(96);
                    protocolTabs.applyTranslator(translator);
                    protocolTabs.setScaleForResolution(true);
                    protocolTabs.setMinimumWidth(10);
                    protocolTabs.setMinimumHeight(10);
                    {
                        // The first tab, at index 0 after buildTabs, carrying fromAltCode(0).
                        httpTab = new GuiTabbedPaneEntry();
                        httpTab.setName("tabHttp");
                        httpTab.setDesignResolution(96);
                        httpTab.applyTranslator(translator);
                        httpTab.setScaleForResolution(true);
                        httpTab.setMinimumWidth(10);
                        httpTab.setMinimumHeight(10);
                        httpTab.setTitle("!!Http/Https");
                        {
                            httpTabContent = new GuiPanel();
                            httpTabContent.setName("tabHttp_content_1");
                            httpTabContent.setDesignResolution(96);
                            httpTabContent.applyTranslator(translator);
                            httpTabContent.setScaleForResolution(true);
                            {
                                // The tab content uses a grid. The HTTP group is in row 0, the
                                // proxy group in row 1 and the spacer in row 6.
                                LayoutGridBag httpTabContentLayout = new LayoutGridBag();
                                httpTabContent.setLayout(httpTabContentLayout);
                                {
                                    // The titled group holds the base URL in rows 0 and 1 and the
                                    // nested https group in row 2.
                                    httpGroup = new GuiPanel();
                                    httpGroup.setName("gbhttp");
                                    httpGroup.setDesignResolution(96);
                                    httpGroup.applyTranslator(translator);
                                    httpGroup.setScaleForResolution(true);
                                    httpGroup.setMinimumWidth(10);
                                    httpGroup.setMinimumHeight(10);
                                    httpGroup.setTitle("!!Http-Zugang");
                                    {
                                        LayoutGridBag httpGroupLayout = new LayoutGridBag();
                                        httpGroup.setLayout(httpGroupLayout);
                                        {
                                            httpUrlLabel = new GuiLabel();
                                            httpUrlLabel.setName("label_0");
                                            httpUrlLabel.setDesignResolution(96);
                                            httpUrlLabel.applyTranslator(translator);
                                            httpUrlLabel.setScaleForResolution(true);
                                            httpUrlLabel.setMinimumWidth(10);
                                            httpUrlLabel.setMinimumHeight(10);
                                            httpUrlLabel.setText("!!Basis-URL");
                                            {
                                                GridBagConstraintsData httpUrlLabelConstraints = new GridBagConstraintsData(
                                                        0, 0, 1, 1, 0, 0, "w", "n", 0, 8, 0, 0);
                                                httpUrlLabel.setConstraints(httpUrlLabelConstraints);
                                            }
                                            httpGroup.addChild(httpUrlLabel);
                                        }
                                        {
                                            // Its text is checked with Utils.isUrl in
                                            // validateInput and stored as is by collectSettings,
                                            // without prefix stripping.
                                            httpUrlField = new GuiTextField();
                                            httpUrlField.setName("ed_BasisUrl");
                                            httpUrlField.setDesignResolution(96);
                                            httpUrlField.applyTranslator(translator);
                                            httpUrlField.setScaleForResolution(true);
                                            httpUrlField.setMinimumWidth(200);
                                            httpUrlField.setMinimumHeight(10);
                                            {
                                                // Weight 100 with horizontal fill lets the URL field
                                                // widen with the tab.
                                                GridBagConstraintsData httpUrlFieldConstraints = new GridBagConstraintsData(
                                                        0, 1, 1, 1, 100, 0, "c", "h", 4, 8, 0, 8);
                                                httpUrlField.setConstraints(httpUrlFieldConstraints);
                                            }
                                            httpGroup.addChild(httpUrlField);
                                        }
                                        {
                                            // Nested inside the HTTP group. Unlike most controls,
                                            // this group and its children are built with scaling
                                            // for resolution turned off.
                                            httpsGroup = new GuiPanel();
                                            httpsGroup.setName("grpHttps");
                                            httpsGroup.setDesignResolution(96);
                                            httpsGroup.applyTranslator(translator);
                                            httpsGroup.setScaleForResolution(false);
                                            httpsGroup.setMinimumWidth(10);
                                            httpsGroup.setMinimumHeight(10);
                                            httpsGroup.setTitle("!!Einstellungen zu Https");
                                            {
                                                LayoutGridBag httpsGroupLayout = new LayoutGridBag();
                                                httpsGroup.setLayout(httpsGroupLayout);
                                                {
                                                    httpUserLabel = new GuiLabel();
                                                    httpUserLabel.setName("label_1");
                                                    httpUserLabel.setDesignResolution(96);
                                                    httpUserLabel.applyTranslator(translator);
                                                    httpUserLabel.setScaleForResolution(false);
                                                    httpUserLabel.setMinimumWidth(10);
                                                    httpUserLabel.setMinimumHeight(10);
                                                    httpUserLabel.setText("!!Benutzerkennung");
                                                    {
                                                        GridBagConstraintsData httpUserLabelConstraints = new GridBagConstraintsData(
                                                                0, 0, 1, 1, 0, 0, "w", "n", 0, 8, 0, 0);
                                                        httpUserLabel.setConstraints(httpUserLabelConstraints);
                                                    }
                                                    httpsGroup.addChild(httpUserLabel);
                                                }
                                                {
                                                    httpUserField = new GuiTextField();
                                                    httpUserField.setName("edHttpUser");
                                                    httpUserField.setDesignResolution(96);
                                                    httpUserField.applyTranslator(translator);
                                                    httpUserField.setScaleForResolution(false);
                                                    httpUserField.setMinimumWidth(200);
                                                    httpUserField.setMinimumHeight(10);
                                                    {
                                                        GridBagConstraintsData httpUserFieldConstraints = new GridBagConstraintsData(
                                                                0, 1, 1, 1, 100, 0, "c", "h", 0, 8, 0, 8);
                                                        httpUserField.setConstraints(httpUserFieldConstraints);
                                                    }
                                                    httpsGroup.addChild(httpUserField);
                                                }
                                                {
                                                    httpPassLabel = new GuiLabel();
                                                    httpPassLabel.setName("label_2");
                                                    httpPassLabel.setDesignResolution(96);
                                                    httpPassLabel.applyTranslator(translator);
                                                    httpPassLabel.setScaleForResolution(false);
                                                    httpPassLabel.setMinimumWidth(10);
                                                    httpPassLabel.setMinimumHeight(10);
                                                    httpPassLabel.setText("!!Passwort");
                                                    {
                                                        GridBagConstraintsData httpPassLabelConstraints = new GridBagConstraintsData(
                                                                0, 3, 1, 1, 0, 0, "w", "n", 0, 8, 0, 0);
                                                        httpPassLabel.setConstraints(httpPassLabelConstraints);
                                                    }
                                                    httpsGroup.addChild(httpPassLabel);
                                                }
                                                {
                                                    httpCertCheckBox = new CheckBox();
                                                    httpCertCheckBox.setName("cbWithCert");
                                                    httpCertCheckBox.setDesignResolution(96);
                                                    httpCertCheckBox.applyTranslator(translator);
                                                    httpCertCheckBox.setScaleForResolution(false);
                                                    httpCertCheckBox.setMinimumWidth(10);
                                                    httpCertCheckBox.setMinimumHeight(10);
                                                    httpCertCheckBox.setText("!!mit Zertifikatüberprüfung");
                                                    {
                                                        // The certificate checkbox goes in row 5, below the
                                                        // password field in row 4. Rows are set by the
                                                        // constraints, not by the order of the addChild
                                                        // calls.
                                                        GridBagConstraintsData httpCertCheckBoxConstraints = new GridBagConstraintsData(
                                                                0, 5, 1, 1, 0, 0, "w", "n", 8, 8, 8, 0);
                                                        httpCertCheckBox.setConstraints(httpCertCheckBoxConstraints);
                                                    }
                                                    httpsGroup.addChild(httpCertCheckBox);
                                                }
                                                {
                                                    httpPassField = new GuiTextField();
                                                    httpPassField.setName("edHttpPass");
                                                    httpPassField.setDesignResolution(96);
                                                    httpPassField.applyTranslator(translator);
                                                    httpPassField.setScaleForResolution(false);
                                                    httpPassField.setMinimumWidth(200);
                                                    httpPassField.setMinimumHeight(10);
                                                    // Masked input, like the other password fields of
                                                    // the dialog.
                                                    httpPassField.setInputType(GuiTextField.InputType.PASSWORD);
                                                    {
                                                        GridBagConstraintsData httpPassFieldConstraints = new GridBagConstraintsData(
                                                                0, 4, 1, 1, 100, 0, "c", "h", 0, 8, 0, 8);
                                                        httpPassField.setConstraints(httpPassFieldConstraints);
                                                    }
                                                    httpsGroup.addChild(httpPassField);
                                                }
                                            }
                                            {
                                                // The https group sits in row 2 of the HTTP group,
                                                // below the URL field, and fills the group's width.
                                                GridBagConstraintsData httpsGroupConstraints = new GridBagConstraintsData(
                                                        0, 2, 1, 1, 0, 0, "c", "h", 8, 0, 0, 0);
                                                httpsGroup.setConstraints(httpsGroupConstraints);
                                            }
                                            httpGroup.addChild(httpsGroup);
                                        }
                                    }
                                    {
                                        // Weight 100 and horizontal fill let the HTTP group widen
                                        // with the tab.
                                        GridBagConstraintsData httpGroupConstraints = new GridBagConstraintsData(
                                                0, 0, 1, 1, 100, 0, "c", "h", 8, 8, 4, 8);
                                        httpGroup.setConstraints(httpGroupConstraints);
                                    }
                                    httpTabContent.addChild(httpGroup);
                                }
                                {
                                    // Holds the automatic checkbox in row 0, the manual checkbox
                                    // in row 1 and the bordered proxy panel in row 2.
                                    httpProxyGroup = new GuiPanel();
                                    httpProxyGroup.setName("gbHttpProxy");
                                    httpProxyGroup.setDesignResolution(96);
                                    httpProxyGroup.applyTranslator(translator);
                                    httpProxyGroup.setScaleForResolution(true);
                                    httpProxyGroup.setMinimumWidth(10);
                                    httpProxyGroup.setMinimumHeight(10);
                                    httpProxyGroup.setTitle("!!Proxy-Einstellungen");
                                    {
                                        LayoutGridBag httpProxyGroupLayout = new LayoutGridBag();
                                        httpProxyGroup.setLayout(httpProxyGroupLayout);
                                        {
                                            httpAutoProxyCheckBox = new CheckBox();
                                            httpAutoProxyCheckBox.setName("cbAutoProxyHttp");
                                            httpAutoProxyCheckBox.setDesignResolution(96);
                                            httpAutoProxyCheckBox.applyTranslator(translator);
                                            httpAutoProxyCheckBox.setScaleForResolution(true);
                                            httpAutoProxyCheckBox.setMinimumWidth(10);
                                            httpAutoProxyCheckBox.setMinimumHeight(10);
                                            httpAutoProxyCheckBox.setText("!!Proxy-Einstellungen des Systems verwenden");
                                            {
                                                // Changing the automatic checkbox runs
                                                // onHttpAutoProxyChanged, which enforces the
                                                // exclusion with the manual checkbox.
                                                BaseEventListener listener = new BaseEventListener("onChangeEvent") {
                                                    @Override
                                                    public void handleEvent(ControlEvent event) {
                                                        onHttpAutoProxyChanged(event);
                                                    }
                                                };
                                                httpAutoProxyCheckBox.addEventListener(listener);
                                            }
                                            {
                                                GridBagConstraintsData httpAutoProxyCheckBoxConstraints = new GridBagConstraintsData(
                                                        0, 0, 1, 1, 0, 0, "w", "n", 4, 8, 0, 0);
                                                httpAutoProxyCheckBox.setConstraints(httpAutoProxyCheckBoxConstraints);
                                            }
                                            httpProxyGroup.addChild(httpAutoProxyCheckBox);
                                        }
                                        {
                                            // A two-column grid. Server and host are in column 0
                                            // with the port in column 1, in rows 0 and 1. User and
                                            // password are in rows 2 and 3.
                                            httpProxyPanel = new GuiPanel();
                                            httpProxyPanel.setName("grpHttpProxy");
                                            httpProxyPanel.setDesignResolution(96);
                                            httpProxyPanel.applyTranslator(translator);
                                            httpProxyPanel.setScaleForResolution(true);
                                            httpProxyPanel.setMinimumWidth(10);
                                            httpProxyPanel.setMinimumHeight(10);
                                            // The border marks the fields that manual
                                            // configuration switches on and off.
                                            httpProxyPanel.setBorderWidth(1);
                                            httpProxyPanel.setBorderColor(new NamedColor("clActiveBorder"));
                                            {
                                                LayoutGridBag httpProxyPanelLayout = new LayoutGridBag();
                                                httpProxyPanel.setLayout(httpProxyPanelLayout);
                                                {
                                                    httpProxyServerLabel = new GuiLabel();
                                                    httpProxyServerLabel.setName("label_3");
                                                    httpProxyServerLabel.setDesignResolution(96);
                                                    httpProxyServerLabel.applyTranslator(translator);
                                                    httpProxyServerLabel.setScaleForResolution(true);
                                                    httpProxyServerLabel.setMinimumWidth(10);
                                                    httpProxyServerLabel.setMinimumHeight(10);
                                                    httpProxyServerLabel.setText("!!Server");
                                                    {
                                                        GridBagConstraintsData httpProxyServerLabelConstraints = new GridBagConstraintsData(
                                                                0, 0, 1, 1, 0, 0, "w", "n", 0, 8, 0, 0);
                                                        httpProxyServerLabel.setConstraints(httpProxyServerLabelConstraints);
                                                    }
                                                    httpProxyPanel.addChild(httpProxyServerLabel);
                                                }
                                                {
                                                    httpProxyPortLabel = new GuiLabel();
                                                    httpProxyPortLabel.setName("label_4");
                                                    httpProxyPortLabel.setDesignResolution(96);
                                                    httpProxyPortLabel.applyTranslator(translator);
                                                    httpProxyPortLabel.setScaleForResolution(true);
                                                    httpProxyPortLabel.setMinimumWidth(10);
                                                    httpProxyPortLabel.setMinimumHeight(10);
                                                    httpProxyPortLabel.setText("!!Port");
                                                    {
                                                        GridBagConstraintsData httpProxyPortLabelConstraints = new GridBagConstraintsData(
                                                                1, 0, 1, 1, 0, 0, "w", "n", 0, 4, 0, 0);
                                                        httpProxyPortLabel.setConstraints(httpProxyPortLabelConstraints);
                                                    }
                                                    httpProxyPanel.addChild(httpProxyPortLabel);
                                                }
                                                {
                                                    httpProxyHostField = new GuiTextField();
                                                    httpProxyHostField.setName("edHttpProxySrv");
                                                    httpProxyHostField.setDesignResolution(96);
                                                    httpProxyHostField.applyTranslator(translator);
                                                    httpProxyHostField.setScaleForResolution(true);
                                                    httpProxyHostField.setMinimumWidth(200);
                                                    httpProxyHostField.setMinimumHeight(10);
                                                    {
                                                        // The host field has a horizontal weight of 100, so
                                                        // it takes the extra width while the port field
                                                        // keeps its minimum width.
                                                        GridBagConstraintsData httpProxyHostFieldConstraints = new GridBagConstraintsData(
                                                                0, 1, 1, 1, 100, 0, "w", "h", 0, 8, 0, 4);
                                                        httpProxyHostField.setConstraints(httpProxyHostFieldConstraints);
                                                    }
                                                    httpProxyPanel.addChild(httpProxyHostField);
                                                }
                                                {
                                                    httpProxyUserLabel = new GuiLabel();
                                                    httpProxyUserLabel.setName("label_HttpUser");
                                                    httpProxyUserLabel.setDesignResolution(96);
                                                    httpProxyUserLabel.applyTranslator(translator);
                                                    httpProxyUserLabel.setScaleForResolution(true);
                                                    httpProxyUserLabel.setMinimumWidth(10);
                                                    httpProxyUserLabel.setMinimumHeight(10);
                                                    httpProxyUserLabel.setText("!!Benutzerkennung");
                                                    {
                                                        GridBagConstraintsData httpProxyUserLabelConstraints = new GridBagConstraintsData(
                                                                0, 2, 1, 1, 0, 0, "w", "n", 0, 8, 0, 0);
                                                        httpProxyUserLabel.setConstraints(httpProxyUserLabelConstraints);
                                                    }
                                                    httpProxyPanel.addChild(httpProxyUserLabel);
                                                }
                                                {
                                                    httpProxyPassLabel = new GuiLabel();
                                                    httpProxyPassLabel.setName("label_HttpPassword");
                                                    httpProxyPassLabel.setDesignResolution(96);
                                                    httpProxyPassLabel.applyTranslator(translator);
                                                    httpProxyPassLabel.setScaleForResolution(true);
                                                    httpProxyPassLabel.setMinimumWidth(10);
                                                    httpProxyPassLabel.setMinimumHeight(10);
                                                    httpProxyPassLabel.setText("!!Passwort");
                                                    {
                                                        GridBagConstraintsData httpProxyPassLabelConstraints = new GridBagConstraintsData(
                                                                1, 2, 1, 1, 0, 0, "w", "n", 0, 4, 0, 0);
                                                        httpProxyPassLabel.setConstraints(httpProxyPassLabelConstraints);
                                                    }
                                                    httpProxyPanel.addChild(httpProxyPassLabel);
                                                }
                                                {
                                                    httpProxyUserField = new GuiTextField();
                                                    httpProxyUserField.setName("edHttpProxyUser");
                                                    httpProxyUserField.setDesignResolution(96);
                                                    httpProxyUserField.applyTranslator(translator);
                                                    httpProxyUserField.setScaleForResolution(true);
                                                    httpProxyUserField.setMinimumWidth(200);
                                                    httpProxyUserField.setMinimumHeight(10);
                                                    {
                                                        // The proxy user field is in column 0, row 3. It
                                                        // stays enabled with automatic detection too.
                                                        GridBagConstraintsData httpProxyUserFieldConstraints = new GridBagConstraintsData(
                                                                0, 3, 1, 1, 0, 0, "w", "h", 0, 8, 8, 4);
                                                        httpProxyUserField.setConstraints(httpProxyUserFieldConstraints);
                                                    }
                                                    httpProxyPanel.addChild(httpProxyUserField);
                                                }
                                                {
                                                    httpProxyPassField = new GuiTextField();
                                                    httpProxyPassField.setName("edHttpProxyPassword");
                                                    httpProxyPassField.setDesignResolution(96);
                                                    httpProxyPassField.applyTranslator(translator);
                                                    httpProxyPassField.setScaleForResolution(true);
                                                    httpProxyPassField.setMinimumWidth(100);
                                                    httpProxyPassField.setMinimumHeight(10);
                                                    httpProxyPassField.setInputType(GuiTextField.InputType.PASSWORD);
                                                    {
                                                        // The proxy password field is in column 1, row 3. It
                                                        // is masked and, like the user field, stays enabled
                                                        // with automatic detection.
                                                        GridBagConstraintsData httpProxyPassFieldConstraints = new GridBagConstraintsData(
                                                                1, 3, 1, 1, 0, 0, "c", "n", 0, 0, 8, 0);
                                                        httpProxyPassField.setConstraints(httpProxyPassFieldConstraints);
                                                    }
                                                    httpProxyPanel.addChild(httpProxyPassField);
                                                }
                                                {
                                                    httpProxyPortField = new GuiTextField();
                                                    httpProxyPortField.setName("edHttpProxyPort");
                                                    httpProxyPortField.setDesignResolution(96);
                                                    httpProxyPortField.applyTranslator(translator);
                                                    httpProxyPortField.setScaleForResolution(true);
                                                    httpProxyPortField.setMinimumWidth(100);
                                                    httpProxyPortField.setMinimumHeight(10);
                                                    // The NUMBER input type limits what can be typed.
                                                    // validateInput checks this port only for being
                                                    // empty.
                                                    httpProxyPortField.setInputType(GuiTextField.InputType.NUMBER);
                                                    {
                                                        GridBagConstraintsData httpProxyPortFieldConstraints = new GridBagConstraintsData(
                                                                1, 1, 1, 1, 0, 0, "w", "n", 0, 4, 0, 8);
                                                        httpProxyPortField.setConstraints(httpProxyPortFieldConstraints);
                                                    }
                                                    httpProxyPanel.addChild(httpProxyPortField);
                                                }
                                            }
                                            {
                                                // The panel sits in row 2 of the proxy group, below
                                                // both checkboxes, and widens with the group.
                                                GridBagConstraintsData httpProxyPanelConstraints = new GridBagConstraintsData(
                                                        0, 2, 1, 1, 100, 0, "c", "h", 0, 4, 8, 4);
                                                httpProxyPanel.setConstraints(httpProxyPanelConstraints);
                                            }
                                            httpProxyGroup.addChild(httpProxyPanel);
                                        }
                                        {
                                            httpManualProxyCheckBox = new CheckBox();
                                            httpManualProxyCheckBox.setName("cbHttpProxy");
                                            httpManualProxyCheckBox.setDesignResolution(96);
                                            httpManualProxyCheckBox.applyTranslator(translator);
                                            httpManualProxyCheckBox.setScaleForResolution(true);
                                            httpManualProxyCheckBox.setMinimumWidth(10);
                                            httpManualProxyCheckBox.setMinimumHeight(10);
                                            httpManualProxyCheckBox.setText("!!Manuelle Proxy-Konfiguration");
                                            {
                                                // The manual checkbox goes straight to
                                                // updateHttpProxyFields. It needs no exclusion
                                                // handling, because it is disabled while automatic
                                                // detection is ticked.
                                                BaseEventListener listener = new BaseEventListener("onChangeEvent") {
                                                    @Override
                                                    public void handleEvent(ControlEvent event) {
                                                        updateHttpProxyFields(event);
                                                    }
                                                };
                                                httpManualProxyCheckBox.addEventListener(listener);
                                            }
                                            {
                                                // The manual checkbox goes in row 1, between the
                                                // automatic checkbox and the proxy panel, although
                                                // it is added last.
                                                GridBagConstraintsData httpManualProxyCheckBoxConstraints = new GridBagConstraintsData(
                                                        0, 1, 1, 1, 0, 0, "w", "n", 8, 8, 8, 0);
                                                httpManualProxyCheckBox.setConstraints(httpManualProxyCheckBoxConstraints);
                                            }
                                            httpProxyGroup.addChild(httpManualProxyCheckBox);
                                        }
                                    }
                                    {
                                        // The proxy group is in row 1 of the tab, directly below
                                        // the HTTP group.
                                        GridBagConstraintsData httpProxyGroupConstraints = new GridBagConstraintsData(
                                                0, 1, 1, 1, 0, 0, "c", "h", 4, 8, 0, 8);
                                        httpProxyGroup.setConstraints(httpProxyGroupConstraints);
                                    }
                                    httpTabContent.addChild(httpProxyGroup);
                                }
                                {
                                    httpSpacerPanel = new GuiPanel();
                                    httpSpacerPanel.setName("panel_1");
                                    httpSpacerPanel.setDesignResolution(96);
                                    httpSpacerPanel.applyTranslator(translator);
                                    httpSpacerPanel.setScaleForResolution(true);
                                    httpSpacerPanel.setMinimumWidth(10);
                                    httpSpacerPanel.setMinimumHeight(10);
                                    {
                                        LayoutBorder httpSpacerPanelLayout = new LayoutBorder();
                                        httpSpacerPanel.setLayout(httpSpacerPanelLayout);
                                    }
                                    {
                                        // This spacer is the only entry of the tab content with a
                                        // vertical weight. It takes the leftover height, so the
                                        // groups above stay at the top of the tab.
                                        GridBagConstraintsData httpSpacerPanelConstraints = new GridBagConstraintsData(
                                                0, 6, 1, 1, 0, 100, "c", "v", 0, 0, 0, 0);
                                        httpSpacerPanel.setConstraints(httpSpacerPanelConstraints);
                                    }
                                    httpTabContent.addChild(httpSpacerPanel);
                                }
                            }
                            httpTab.addChild(httpTabContent);
                        }
                        protocolTabs.addChild(httpTab);
                    }
                    {
                        // The FTP tab is the second tab, at index 1 after buildTabs, carrying
                        // fromAltCode(1).
                        ftpTab = new GuiTabbedPaneEntry();
                        ftpTab.setName("tabFtp");
                        ftpTab.setDesignResolution(96);
                        ftpTab.applyTranslator(translator);
                        ftpTab.setScaleForResolution(true);
                        ftpTab.setMinimumWidth(10);
                        ftpTab.setMinimumHeight(10);
                        ftpTab.setTitle("!!FTP");
                        {
                            ftpTabContent = new GuiPanel();
                            ftpTabContent.setName("tabFtp_content_1");
                            ftpTabContent.setDesignResolution(96);
                            ftpTabContent.applyTranslator(translator);
                            ftpTabContent.setScaleForResolution(true);
                            {
                                LayoutGridBag ftpTabContentLayout = new LayoutGridBag();
                                ftpTabContent.setLayout(ftpTabContentLayout);
                                {
                                    // Same row plan as the SFTP panel. Server and port are in rows
                                    // 0 and 1, user and the passive checkbox in row 4, password in
                                    // 6 and folder in 8, each under its label.
                                    ftpGroup = new GuiPanel();
                                    ftpGroup.setName("gbFtp");
                                    ftpGroup.setDesignResolution(96);
                                    ftpGroup.applyTranslator(translator);
                                    ftpGroup.setScaleForResolution(true);
                                    ftpGroup.setMinimumWidth(10);
                                    ftpGroup.setMinimumHeight(10);
                                    ftpGroup.setTitle("!!FTP-Zugang");
                                    {
                                        LayoutGridBag ftpGroupLayout = new LayoutGridBag();
                                        ftpGroup.setLayout(ftpGroupLayout);
                                        {
                                            ftpServerLabel = new GuiLabel();
                                            ftpServerLabel.setName("label_7");
                                            ftpServerLabel.setDesignResolution(96);
                                            ftpServerLabel.applyTranslator(translator);
                                            ftpServerLabel.setScaleForResolution(true);
                                            ftpServerLabel.setMinimumWidth(10);
                                            ftpServerLabel.setMinimumHeight(10);
                                            ftpServerLabel.setText("!!FTP-Server");
                                            {
                                                GridBagConstraintsData ftpServerLabelConstraints = new GridBagConstraintsData(
                                                        0, 0, 1, 1, 0, 0, "w", "n", 8, 8, 0, 0);
                                                ftpServerLabel.setConstraints(ftpServerLabelConstraints);
                                            }
                                            ftpGroup.addChild(ftpServerLabel);
                                        }
                                        {
                                            ftpServerField = new GuiTextField();
                                            ftpServerField.setName("edFtpServer");
                                            ftpServerField.setDesignResolution(96);
                                            ftpServerField.applyTranslator(translator);
                                            ftpServerField.setScaleForResolution(true);
                                            ftpServerField.setMinimumWidth(200);
                                            ftpServerField.setMinimumHeight(10);
                                            {
                                                // The server field takes the extra width of its row.
                                                // The port field in column 1 keeps its minimum
                                                // width.
                                                GridBagConstraintsData ftpServerFieldConstraints = new GridBagConstraintsData(
                                                        0, 1, 1, 1, 100, 0, "c", "h", 4, 8, 0, 8);
                                                ftpServerField.setConstraints(ftpServerFieldConstraints);
                                            }
                                            ftpGroup.addChild(ftpServerField);
                                        }
                                        {
                                            ftpPortLabel = new GuiLabel();
                                            ftpPortLabel.setName("label_8");
                                            ftpPortLabel.setDesignResolution(96);
                                            ftpPortLabel.applyTranslator(translator);
                                            ftpPortLabel.setScaleForResolution(true);
                                            ftpPortLabel.setMinimumWidth(10);
                                            ftpPortLabel.setMinimumHeight(10);
                                            ftpPortLabel.setText("!!FTP-Port");
                                            {
                                                GridBagConstraintsData ftpPortLabelConstraints = new GridBagConstraintsData(
                                                        1, 0, 1, 1, 0, 0, "w", "n", 8, 8, 0, 0);
                                                ftpPortLabel.setConstraints(ftpPortLabelConstraints);
                                            }
                                            ftpGroup.addChild(ftpPortLabel);
                                        }
                                        {
                                            ftpUserLabel = new GuiLabel();
                                            ftpUserLabel.setName("label_9");
                                            ftpUserLabel.setDesignResolution(96);
                                            ftpUserLabel.applyTranslator(translator);
                                            ftpUserLabel.setScaleForResolution(true);
                                            ftpUserLabel.setMinimumWidth(10);
                                            ftpUserLabel.setMinimumHeight(10);
                                            ftpUserLabel.setText("!!FTP-Benutzerkennung");
                                            {
                                                GridBagConstraintsData ftpUserLabelConstraints = new GridBagConstraintsData(
                                                        0, 3, 1, 1, 0, 0, "w", "n", 8, 8, 0, 0);
                                                ftpUserLabel.setConstraints(ftpUserLabelConstraints);
                                            }
                                            ftpGroup.addChild(ftpUserLabel);
                                        }
                                        {
                                            ftpUserField = new GuiTextField();
                                            ftpUserField.setName("edFtpUser");
                                            ftpUserField.setDesignResolution(96);
                                            ftpUserField.applyTranslator(translator);
                                            ftpUserField.setScaleForResolution(true);
                                            ftpUserField.setMinimumWidth(200);
                                            ftpUserField.setMinimumHeight(10);
                                            {
                                                GridBagConstraintsData ftpUserFieldConstraints = new GridBagConstraintsData(
                                                        0, 4, 1, 1, 0, 0, "w", "h", 4, 8, 0, 8);
                                                ftpUserField.setConstraints(ftpUserFieldConstraints);
                                            }
                                            ftpGroup.addChild(ftpUserField);
                                        }
                                        {
                                            ftpPassiveCheckBox = new CheckBox();
                                            ftpPassiveCheckBox.setName("cbFtpPassive");
                                            ftpPassiveCheckBox.setDesignResolution(96);
                                            ftpPassiveCheckBox.applyTranslator(translator);
                                            ftpPassiveCheckBox.setScaleForResolution(true);
                                            ftpPassiveCheckBox.setMinimumWidth(10);
                                            ftpPassiveCheckBox.setMinimumHeight(10);
                                            ftpPassiveCheckBox.setText("!!Passiv-Modus");
                                            // The passive checkbox is ticked by default, but
                                            // fillFields overwrites it from the stored settings
                                            // before the dialog is shown.
                                            ftpPassiveCheckBox.setSelected(true);
                                            {
                                                GridBagConstraintsData ftpPassiveCheckBoxConstraints = new GridBagConstraintsData(
                                                        1, 4, 1, 1, 0, 0, "w", "n", 0, 0, 0, 0);
                                                ftpPassiveCheckBox.setConstraints(ftpPassiveCheckBoxConstraints);
                                            }
                                            ftpGroup.addChild(ftpPassiveCheckBox);
                                        }
                                        {
                                            ftpPassLabel = new GuiLabel();
                                            ftpPassLabel.setName("label_14");
                                            ftpPassLabel.setDesignResolution(96);
                                            ftpPassLabel.applyTranslator(translator);
                                            ftpPassLabel.setScaleForResolution(true);
                                            ftpPassLabel.setMinimumWidth(10);
                                            ftpPassLabel.setMinimumHeight(10);
                                            ftpPassLabel.setText("!!FTP-Passwort");
                                            {
                                                GridBagConstraintsData ftpPassLabelConstraints = new GridBagConstraintsData(
                                                        0, 5, 1, 1, 0, 0, "w", "n", 8, 8, 0, 0);
                                                ftpPassLabel.setConstraints(ftpPassLabelConstraints);
                                            }
                                            ftpGroup.addChild(ftpPassLabel);
                                        }
                                        {
                                            ftpFolderLabel = new GuiLabel();
                                            ftpFolderLabel.setName("label_15");
                                            ftpFolderLabel.setDesignResolution(96);
                                            ftpFolderLabel.applyTranslator(translator);
                                            ftpFolderLabel.setScaleForResolution(true);
                                            ftpFolderLabel.setMinimumWidth(10);
                                            ftpFolderLabel.setMinimumHeight(10);
                                            ftpFolderLabel.setText("!!FTP-Ordner");
                                            {
                                                GridBagConstraintsData ftpFolderLabelConstraints = new GridBagConstraintsData(
                                                        0, 7, 1, 1, 0, 0, "w", "n", 8, 8, 0, 0);
                                                ftpFolderLabel.setConstraints(ftpFolderLabelConstraints);
                                            }
                                            ftpGroup.addChild(ftpFolderLabel);
                                        }
                                        {
                                            ftpFolderField = new GuiTextField();
                                            ftpFolderField.setName("edFtpFolder");
                                            ftpFolderField.setDesignResolution(96);
                                            ftpFolderField.applyTranslator(translator);
                                            ftpFolderField.setScaleForResolution(true);
                                            ftpFolderField.setMinimumWidth(200);
                                            ftpFolderField.setMinimumHeight(10);
                                            {
                                                // The folder field spans both columns in row 8, the
                                                // last row of the group.
                                                GridBagConstraintsData ftpFolderFieldConstraints = new GridBagConstraintsData(
                                                        0, 8, 2, 1, 0, 0, "c", "h", 4, 8, 8, 8);
                                                ftpFolderField.setConstraints(ftpFolderFieldConstraints);
                                            }
                                            ftpGroup.addChild(ftpFolderField);
                                        }
                                        {
                                            // The port field is created late but placed in column
                                            // 1, row 1, next to the server field, because the
                                            // constraints decide the position.
                                            ftpPortField = new GuiTextField();
                                            ftpPortField.setName("edFtpPort");
                                            ftpPortField.setDesignResolution(96);
                                            ftpPortField.applyTranslator(translator);
                                            ftpPortField.setScaleForResolution(true);
                                            ftpPortField.setMinimumWidth(100);
                                            ftpPortField.setMinimumHeight(10);
                                            ftpPortField.setInputType(GuiTextField.InputType.NUMBER);
                                            {
                                                GridBagConstraintsData ftpPortFieldConstraints = new GridBagConstraintsData(
                                                        1, 1, 1, 1, 0, 0, "c", "n", 4, 0, 0, 8);
                                                ftpPortField.setConstraints(ftpPortFieldConstraints);
                                            }
                                            ftpGroup.addChild(ftpPortField);
                                        }
                                        {
                                            ftpPassField = new GuiTextField();
                                            ftpPassField.setName("edFtpPass");
                                            ftpPassField.setDesignResolution(96);
                                            ftpPassField.applyTranslator(translator);
                                            ftpPassField.setScaleForResolution(true);
                                            ftpPassField.setMinimumWidth(200);
                                            ftpPassField.setMinimumHeight(10);
                                            ftpPassField.setInputType(GuiTextField.InputType.PASSWORD);
                                            {
                                                // The password field spans both columns in row 6,
                                                // below its label in row 5.
                                                GridBagConstraintsData ftpPassFieldConstraints = new GridBagConstraintsData(
                                                        0, 6, 2, 1, 0, 0, "w", "h", 4, 8, 0, 8);
                                                ftpPassField.setConstraints(ftpPassFieldConstraints);
                                            }
                                            ftpGroup.addChild(ftpPassField);
                                        }
                                    }
                                    {
                                        // Weight 100 and horizontal fill let the FTP group widen
                                        // with the tab.
                                        GridBagConstraintsData ftpGroupConstraints = new GridBagConstraintsData(
                                                0, 0, 1, 1, 100, 0, "c", "h", 8, 8, 4, 8);
                                        ftpGroup.setConstraints(ftpGroupConstraints);
                                    }
                                    ftpTabContent.addChild(ftpGroup);
                                }
                                {
                                    // The FTP proxy group has the same structure as the HTTP one:
                                    // automatic checkbox in row 0, manual checkbox in row 1 and
                                    // bordered panel in row 2.
                                    ftpProxyGroup = new GuiPanel();
                                    ftpProxyGroup.setName("gbHFtpProxy");
                                    ftpProxyGroup.setDesignResolution(96);
                                    ftpProxyGroup.applyTranslator(translator);
                                    ftpProxyGroup.setScaleForResolution(true);
                                    ftpProxyGroup.setMinimumWidth(10);
                                    ftpProxyGroup.setMinimumHeight(10);
                                    // The whole FTP proxy group starts hidden. Its checkboxes
                                    // still take part in fillFields, collectSettings and
                                    // validateInput.
                                    ftpProxyGroup.setVisible(false);
                                    ftpProxyGroup.setTitle("!!Proxy-Einstellungen");
                                    {
                                        LayoutGridBag ftpProxyGroupLayout = new LayoutGridBag();
                                        ftpProxyGroup.setLayout(ftpProxyGroupLayout);
                                        {
                                            ftpAutoProxyCheckBox = new CheckBox();
                                            ftpAutoProxyCheckBox.setName("cbAutoProxyFtp");
                                            ftpAutoProxyCheckBox.setDesignResolution(96);
                                            ftpAutoProxyCheckBox.applyTranslator(translator);
                                            ftpAutoProxyCheckBox.setScaleForResolution(true);
                                            ftpAutoProxyCheckBox.setMinimumWidth(10);
                                            ftpAutoProxyCheckBox.setMinimumHeight(10);
                                            ftpAutoProxyCheckBox.setText("!!Automatische Proxy-Konfiguration");
                                            {
                                                // Changing the automatic FTP checkbox runs
                                                // onFtpAutoProxyChanged, which clears and locks the
                                                // manual checkbox.
                                                BaseEventListener listener = new BaseEventListener("onChangeEvent") {
                                                    @Override
                                                    public void handleEvent(ControlEvent event) {
                                                        onFtpAutoProxyChanged(event);
                                                    }
                                                };
                                                ftpAutoProxyCheckBox.addEventListener(listener);
                                            }
                                            {
                                                GridBagConstraintsData ftpAutoProxyCheckBoxConstraints = new GridBagConstraintsData(
                                                        0, 0, 1, 1, 0, 0, "w", "n", 4, 8, 0, 0);
                                                ftpAutoProxyCheckBox.setConstraints(ftpAutoProxyCheckBoxConstraints);
                                            }
                                            ftpProxyGroup.addChild(ftpAutoProxyCheckBox);
                                        }
                                        {
                                            // A two-column grid laid out like the HTTP proxy
                                            // panel. Its children are switched by
                                            // updateFtpProxyFields.
                                            ftpProxyPanel = new GuiPanel();
                                            ftpProxyPanel.setName("grpFtpProxy");
                                            ftpProxyPanel.setDesignResolution(96);
                                            ftpProxyPanel.applyTranslator(translator);
                                            ftpProxyPanel.setScaleForResolution(true);
                                            ftpProxyPanel.setMinimumWidth(10);
                                            ftpProxyPanel.setMinimumHeight(10);
                                            ftpProxyPanel.setFireNearestNeighbour(false);
                                            ftpProxyPanel.setBorderWidth(1);
                                            ftpProxyPanel.setBorderColor(new NamedColor("clActiveBorder"));
                                            {
                                                LayoutGridBag ftpProxyPanelLayout = new LayoutGridBag();
                                                ftpProxyPanel.setLayout(ftpProxyPanelLayout);
                                                {
                                                    ftpProxyServerLabel = new GuiLabel();
                                                    ftpProxyServerLabel.setName("label_10");
                                                    ftpProxyServerLabel.setDesignResolution(96);
                                                    ftpProxyServerLabel.applyTranslator(translator);
                                                    ftpProxyServerLabel.setScaleForResolution(true);
                                                    ftpProxyServerLabel.setMinimumWidth(10);
                                                    ftpProxyServerLabel.setMinimumHeight(10);
                                                    ftpProxyServerLabel.setText("!!Server");
                                                    {
                                                        GridBagConstraintsData ftpProxyServerLabelConstraints = new GridBagConstraintsData(
                                                                0, 0, 1, 1, 0, 0, "w", "n", 4, 8, 0, 0);
                                                        ftpProxyServerLabel.setConstraints(ftpProxyServerLabelConstraints);
                                                    }
                                                    ftpProxyPanel.addChild(ftpProxyServerLabel);
                                                }
                                                {
                                                    ftpProxyPortLabel = new GuiLabel();
                                                    ftpProxyPortLabel.setName("label_11");
                                                    ftpProxyPortLabel.setDesignResolution(96);
                                                    ftpProxyPortLabel.applyTranslator(translator);
                                                    ftpProxyPortLabel.setScaleForResolution(true);
                                                    ftpProxyPortLabel.setMinimumWidth(10);
                                                    ftpProxyPortLabel.setMinimumHeight(10);
                                                    ftpProxyPortLabel.setText("!!Port");
                                                    {
                                                        GridBagConstraintsData ftpProxyPortLabelConstraints = new GridBagConstraintsData(
                                                                1, 0, 1, 1, 0, 0, "w", "n", 4, 4, 0, 0);
                                                        ftpProxyPortLabel.setConstraints(ftpProxyPortLabelConstraints);
                                                    }
                                                    ftpProxyPanel.addChild(ftpProxyPortLabel);
                                                }
                                                {
                                                    ftpProxyHostField = new GuiTextField();
                                                    ftpProxyHostField.setName("edFtpProxySrv");
                                                    ftpProxyHostField.setDesignResolution(96);
                                                    ftpProxyHostField.applyTranslator(translator);
                                                    ftpProxyHostField.setScaleForResolution(true);
                                                    ftpProxyHostField.setMinimumWidth(200);
                                                    ftpProxyHostField.setMinimumHeight(10);
                                                    {
                                                        // The host field takes the extra width. The port
                                                        // field in column 1 keeps its minimum width of 100.
                                                        GridBagConstraintsData ftpProxyHostFieldConstraints = new GridBagConstraintsData(
                                                                0, 1, 1, 1, 100, 0, "w", "h", 0, 8, 0, 4);
                                                        ftpProxyHostField.setConstraints(ftpProxyHostFieldConstraints);
                                                    }
                                                    ftpProxyPanel.addChild(ftpProxyHostField);
                                                }
                                                {
                                                    ftpProxyUserLabel = new GuiLabel();
                                                    ftpProxyUserLabel.setName("label_FtpUser");
                                                    ftpProxyUserLabel.setDesignResolution(96);
                                                    ftpProxyUserLabel.applyTranslator(translator);
                                                    ftpProxyUserLabel.setScaleForResolution(true);
                                                    ftpProxyUserLabel.setMinimumWidth(10);
                                                    ftpProxyUserLabel.setMinimumHeight(10);
                                                    ftpProxyUserLabel.setText("!!Benutzerkennung");
                                                    {
                                                        GridBagConstraintsData ftpProxyUserLabelConstraints = new GridBagConstraintsData(
                                                                0, 2, 1, 1, 0, 0, "w", "n", 4, 8, 0, 0);
                                                        ftpProxyUserLabel.setConstraints(ftpProxyUserLabelConstraints);
                                                    }
                                                    ftpProxyPanel.addChild(ftpProxyUserLabel);
                                                }
                                                {
                                                    ftpProxyPassLabel = new GuiLabel();
                                                    ftpProxyPassLabel.setName("label_FtpPassword");
                                                    ftpProxyPassLabel.setDesignResolution(96);
                                                    ftpProxyPassLabel.applyTranslator(translator);
                                                    ftpProxyPassLabel.setScaleForResolution(true);
                                                    ftpProxyPassLabel.setMinimumWidth(10);
                                                    ftpProxyPassLabel.setMinimumHeight(10);
                                                    ftpProxyPassLabel.setText("!!Passwort");
                                                    {
                                                        GridBagConstraintsData ftpProxyPassLabelConstraints = new GridBagConstraintsData(
                                                                1, 2, 1, 1, 0, 0, "w", "n", 4, 4, 0, 0);
                                                        ftpProxyPassLabel.setConstraints(ftpProxyPassLabelConstraints);
                                                    }
                                                    ftpProxyPanel.addChild(ftpProxyPassLabel);
                                                }
                                                {
                                                    ftpProxyUserField = new GuiTextField();
                                                    ftpProxyUserField.setName("edFtpProxyUser");
                                                    ftpProxyUserField.setDesignResolution(96);
                                                    ftpProxyUserField.applyTranslator(translator);
                                                    ftpProxyUserField.setScaleForResolution(true);
                                                    ftpProxyUserField.setMinimumWidth(200);
                                                    ftpProxyUserField.setMinimumHeight(10);
                                                    {
                                                        GridBagConstraintsData ftpProxyUserFieldConstraints = new GridBagConstraintsData(
                                                                0, 3, 1, 1, 0, 0, "w", "h", 0, 8, 8, 4);
                                                        ftpProxyUserField.setConstraints(ftpProxyUserFieldConstraints);
                                                    }
                                                    ftpProxyPanel.addChild(ftpProxyUserField);
                                                }
                                                {
                                                    ftpProxyPortField = new GuiTextField();
                                                    ftpProxyPortField.setName("edFtpProxyPort");
                                                    ftpProxyPortField.setDesignResolution(96);
                                                    ftpProxyPortField.applyTranslator(translator);
                                                    ftpProxyPortField.setScaleForResolution(true);
                                                    ftpProxyPortField.setMinimumWidth(100);
                                                    ftpProxyPortField.setMinimumHeight(10);
                                                    ftpProxyPortField.setInputType(GuiTextField.InputType.NUMBER);
                                                    {
                                                        GridBagConstraintsData ftpProxyPortFieldConstraints = new GridBagConstraintsData(
                                                                1, 1, 1, 1, 0, 0, "w", "n", 0, 4, 0, 8);
                                                        ftpProxyPortField.setConstraints(ftpProxyPortFieldConstraints);
                                                    }
                                                    ftpProxyPanel.addChild(ftpProxyPortField);
                                                }
                                                {
                                                    ftpProxyPassField = new GuiTextField();
                                                    ftpProxyPassField.setName("edFtpProxyPassword");
                                                    ftpProxyPassField.setDesignResolution(96);
                                                    ftpProxyPassField.applyTranslator(translator);
                                                    ftpProxyPassField.setScaleForResolution(true);
                                                    ftpProxyPassField.setMinimumWidth(100);
                                                    ftpProxyPassField.setMinimumHeight(10);
                                                    ftpProxyPassField.setInputType(GuiTextField.InputType.PASSWORD);
                                                    {
                                                        // The password field is in column 1, row 3, next to
                                                        // the proxy user field, and is masked.
                                                        GridBagConstraintsData ftpProxyPassFieldConstraints = new GridBagConstraintsData(
                                                                1, 3, 1, 1, 0, 0, "c", "n", 0, 4, 8, 8);
                                                        ftpProxyPassField.setConstraints(ftpProxyPassFieldConstraints);
                                                    }
                                                    ftpProxyPanel.addChild(ftpProxyPassField);
                                                }
                                            }
                                            {
                                                GridBagConstraintsData ftpProxyPanelConstraints = new GridBagConstraintsData(
                                                        0, 2, 1, 1, 100, 0, "c", "h", 0, 4, 8, 4);
                                                ftpProxyPanel.setConstraints(ftpProxyPanelConstraints);
                                            }
                                            ftpProxyGroup.addChild(ftpProxyPanel);
                                        }
                                        {
                                            ftpManualProxyCheckBox = new CheckBox();
                                            ftpManualProxyCheckBox.setName("cbFtpProxy");
                                            ftpManualProxyCheckBox.setDesignResolution(96);
                                            ftpManualProxyCheckBox.applyTranslator(translator);
                                            ftpManualProxyCheckBox.setScaleForResolution(true);
                                            ftpManualProxyCheckBox.setMinimumWidth(10);
                                            ftpManualProxyCheckBox.setMinimumHeight(10);
                                            ftpManualProxyCheckBox.setText("!!Manuelle Proxy-Konfiguration");
                                            {
                                                // The manual FTP checkbox goes straight to
                                                // updateFtpProxyFields, like its HTTP counterpart.
                                                BaseEventListener listener = new BaseEventListener("onChangeEvent") {
                                                    @Override
                                                    public void handleEvent(ControlEvent event) {
                                                        updateFtpProxyFields(event);
                                                    }
                                                };
                                                ftpManualProxyCheckBox.addEventListener(listener);
                                            }
                                            {
                                                GridBagConstraintsData ftpManualProxyCheckBoxConstraints = new GridBagConstraintsData(
                                                        0, 1, 1, 1, 0, 0, "w", "n", 8, 8, 0, 0);
                                                ftpManualProxyCheckBox.setConstraints(ftpManualProxyCheckBoxConstraints);
                                            }
                                            ftpProxyGroup.addChild(ftpManualProxyCheckBox);
                                        }
                                    }
                                    {
                                        // The FTP proxy group is in row 1 of the tab, below the
                                        // FTP group. Being hidden, it takes no space while
                                        // invisible.
                                        GridBagConstraintsData ftpProxyGroupConstraints = new GridBagConstraintsData(
                                                0, 1, 1, 1, 0, 0, "c", "h", 4, 8, 0, 8);
                                        ftpProxyGroup.setConstraints(ftpProxyGroupConstraints);
                                    }
                                    ftpTabContent.addChild(ftpProxyGroup);
                                }
                                {
                                    ftpDummyPanel = new GuiPanel();
                                    ftpDummyPanel.setName("dummy_1");
                                    ftpDummyPanel.setDesignResolution(96);
                                    ftpDummyPanel.applyTranslator(translator);
                                    ftpDummyPanel.setScaleForResolution(true);
                                    ftpDummyPanel.setMinimumWidth(10);
                                    ftpDummyPanel.setMinimumHeight(10);
                                    {
                                        LayoutBorder ftpDummyPanelLayout = new LayoutBorder();
                                        ftpDummyPanel.setLayout(ftpDummyPanelLayout);
                                    }
                                    {
                                        // Same role as the HTTP spacer: the only vertically
                                        // weighted entry, so it takes the leftover height of the
                                        // FTP tab.
                                        GridBagConstraintsData ftpDummyPanelConstraints = new GridBagConstraintsData(
                                                0, 6, 1, 1, 0, 100, "c", "v", 0, 0, 0, 0);
                                        ftpDummyPanel.setConstraints(ftpDummyPanelConstraints);
                                    }
                                    ftpTabContent.addChild(ftpDummyPanel);
                                }
                            }
                            ftpTab.addChild(ftpTabContent);
                        }
                        protocolTabs.addChild(ftpTab);
                    }
                    {
                        // Built here as the third tab. buildTabs then moves it behind the SFTP
                        // tab, so it ends at index 3.
                        fileTab = new GuiTabbedPaneEntry();
                        fileTab.setName("tabFile");
                        fileTab.setDesignResolution(96);
                        fileTab.applyTranslator(translator);
                        fileTab.setScaleForResolution(true);
                        fileTab.setMinimumWidth(10);
                        fileTab.setMinimumHeight(10);
                        fileTab.setTitle("!!Dateisystem");
                        {
                            fileTabContent = new GuiPanel();
                            fileTabContent.setName("tabFile_content_1");
                            fileTabContent.setDesignResolution(96);
                            fileTabContent.applyTranslator(translator);
                            fileTabContent.setScaleForResolution(true);
                            {
                                LayoutGridBag fileTabContentLayout = new LayoutGridBag();
                                fileTabContent.setLayout(fileTabContentLayout);
                                {
                                    fileGroup = new GuiPanel();
                                    fileGroup.setName("gbFile");
                                    fileGroup.setDesignResolution(96);
                                    fileGroup.applyTranslator(translator);
                                    fileGroup.setScaleForResolution(true);
                                    fileGroup.setMinimumWidth(10);
                                    fileGroup.setMinimumHeight(10);
                                    fileGroup.setTitle("!!Dateisystem");
                                    {
                                        LayoutGridBag fileGroupLayout = new LayoutGridBag();
                                        fileGroup.setLayout(fileGroupLayout);
                                        {
                                            // A text field with a chooser. collectSettings and
                                            // validateInput read its path, and fillFields sets it.
                                            fileDirField = new GuiFileChooserTextfield();
                                            fileDirField.setName("edDir");
                                            fileDirField.setDesignResolution(96);
                                            fileDirField.applyTranslator(translator);
                                            fileDirField.setScaleForResolution(true);
                                            fileDirField.setMinimumHeight(21);
                                            fileDirField.setFileMode(1);
                                            // Sets the text of the chooser's confirm button.
                                            fileDirField.setApproveButtonText("!!Verzeichnis auswählen");
                                            {
                                                // The chooser field is in row 1 below its label in
                                                // row 0, although it is added before the label. It
                                                // widens with the group.
                                                GridBagConstraintsData fileDirFieldConstraints = new GridBagConstraintsData(
                                                        0, 1, 1, 1, 100, 0, "c", "h", 4, 8, 8, 8);
                                                fileDirField.setConstraints(fileDirFieldConstraints);
                                            }
                                            fileGroup.addChild(fileDirField);
                                        }
                                        {
                                            fileBaseDirLabel = new GuiLabel();
                                            fileBaseDirLabel.setName("label_16");
                                            fileBaseDirLabel.setDesignResolution(96);
                                            fileBaseDirLabel.applyTranslator(translator);
                                            fileBaseDirLabel.setScaleForResolution(true);
                                            fileBaseDirLabel.setMinimumWidth(10);
                                            fileBaseDirLabel.setMinimumHeight(10);
                                            fileBaseDirLabel.setText("!!Basis-Verzeichnis");
                                            {
                                                GridBagConstraintsData fileBaseDirLabelConstraints = new GridBagConstraintsData(
                                                        0, 0, 1, 1, 0, 0, "w", "n", 4, 8, 0, 0);
                                                fileBaseDirLabel.setConstraints(fileBaseDirLabelConstraints);
                                            }
                                            fileGroup.addChild(fileBaseDirLabel);
                                        }
                                    }
                                    {
                                        // Weight 100 and horizontal fill let the file group widen
                                        // with the tab.
                                        GridBagConstraintsData fileGroupConstraints = new GridBagConstraintsData(
                                                0, 0, 1, 1, 100, 0, "c", "h", 8, 8, 4, 8);
                                        fileGroup.setConstraints(fileGroupConstraints);
                                    }
                                    fileTabContent.addChild(fileGroup);
                                }
                                {
                                    filePanel = new GuiPanel();
                                    filePanel.setName("panel_0");
                                    filePanel.setDesignResolution(96);
                                    filePanel.applyTranslator(translator);
                                    filePanel.setScaleForResolution(true);
                                    filePanel.setMinimumWidth(10);
                                    filePanel.setMinimumHeight(10);
                                    {
                                        LayoutBorder filePanelLayout = new LayoutBorder();
                                        filePanel.setLayout(filePanelLayout);
                                    }
                                    {
                                        // Same role as the spacers on the other tabs: it takes the
                                        // leftover height below the file group.
                                        GridBagConstraintsData filePanelConstraints = new GridBagConstraintsData(
                                                0, 6, 1, 1, 0, 100, "c", "v", 0, 0, 0, 0);
                                        filePanel.setConstraints(filePanelConstraints);
                                    }
                                    fileTabContent.addChild(filePanel);
                                }
                            }
                            fileTab.addChild(fileTabContent);
                        }
                        protocolTabs.addChild(fileTab);
                    }
                    {
                        // The constraints object is left without a position, unlike the title
                        // (north) and the buttons (south).
                        BorderConstraints protocolTabsConstraints = new BorderConstraints();
                        protocolTabs.setConstraints(protocolTabsConstraints);
                    }
                    mainPanel.addChild(protocolTabs);
                }
                {
                    // Sends OK and Cancel as panel events handled by onOk and onCancel. The outer
                    // class adds the reset button to it later.
                    buttonPanel = new GuiButtonPanel();
                    buttonPanel.setName("buttonpanel");
                    buttonPanel.setDesignResolution(96);
                    buttonPanel.applyTranslator(translator);
                    buttonPanel.setScaleForResolution(true);
                    buttonPanel.setMinimumWidth(10);
                    buttonPanel.setMinimumHeight(10);
                    {
                        // OK leads to onOk, which may ask the user about validation warnings
                        // before closing.
                        BaseEventListener listener = new BaseEventListener("buttonOKActionPerformedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onOk(event);
                            }
                        };
                        buttonPanel.addEventListener(listener);
                    }
                    {
                        // Cancel leads to onCancel, which closes without validating.
                        BaseEventListener listener = new BaseEventListener("buttonCancelActionPerformedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onCancel(event);
                            }
                        };
                        buttonPanel.addEventListener(listener);
                    }
                    {
                        BorderConstraints buttonPanelConstraints = new BorderConstraints();
                        // The buttons sit south, below the tabs.
                        buttonPanelConstraints.setPosition("south");
                        buttonPanel.setConstraints(buttonPanelConstraints);
                    }
                    mainPanel.addChild(buttonPanel);
                }
            }
            {
                // Constraints
                BorderConstraints mainPanelConstraints = new BorderConstraints();
                // mainPanel gets border constraints without a position inside the window's border
                // layout.
                mainPanel.setConstraints(mainPanelConstraints);
            }
            // Adds the finished tree to the window. Only after this can the outer class's
            // initialize work on the controls.
            addChild(mainPanel);
        }
    }
}
