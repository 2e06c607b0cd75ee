/*
 * Form panel for HTTP/HTTPS connections. It holds a base URL, a user ID, a masked password, a
 * certificate-check checkbox and a visible proxy block. storeSettings copies the controls into the
 * http* properties and the withCert flag of a ConnectionSettings, and loadSettings does the
 * reverse. Unlike the FTP and SFTP panels, this panel stores the URL exactly as typed, with no
 * scheme removed.
 */
package de.cyvelix.apps.etk.base.updatemanager.forms.responsive;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.checkbox.RCheckBox;
import de.cyvelix.util.security.SecureString;

class HttpSettingsPanel extends ConnectionConfigPanel {

    private GuiTextField urlField;
    private GuiTextField userField;
    private GuiTextField passwordField;
    private RCheckBox certificateCheckBox;
    private RProxySettingsPanel proxyPanel;

    HttpSettingsPanel() {
        GuiLabel caption = new GuiLabel("!!HTTP-Zugang");
        caption.applyStyle(ThemeKey.dialogTitle);
        addWithGridSpec(caption, 0, 0, 2, 1, 1, 0, "nw", "h", 0, 0, 0, 0);
        GuiLabel urlLabel = new GuiLabel("!!Basis-URL");
        urlLabel.applyStyle(ThemeKey.editControlDescription);
        addWithGridSpec(urlLabel, 0, 1, 2, 1, 1, 0, "nw", "h", AppContext.getInstance().getGridUnit(), 0, 0, 0);
        urlField = new GuiTextField();
        addWithGridSpec(urlField, 0, 2, 2, 1, 1, 0, "nw", "h", 0, 0, 0, 0);
        GuiLabel userLabel = new GuiLabel("!!Benutzerkennung");
        userLabel.applyStyle(ThemeKey.editControlDescription);
        // The user label and the user field get the same minimum width, 264, so the two stay
        // equally wide.
        userLabel.setMinimumWidth(264);
        addWithGridSpec(userLabel, 0, 3, 1, 1, 0, 0, "nw", "n", AppContext.getInstance().getGridUnit(), 0, 0, 0);
        userField = new GuiTextField();
        userField.setMinimumWidth(264);
        addWithGridSpec(userField, 0, 4, 1, 1, 0, 0, "nw", "n", 0, 0, 0, 0);
        GuiLabel passwordLabel = new GuiLabel("!!Passwort");
        passwordLabel.applyStyle(ThemeKey.editControlDescription);
        addWithGridSpec(passwordLabel, 1, 3, 1, 1, 1, 0, "nw", "n", AppContext.getInstance().getGridUnit(), AppContext.getInstance().getSmallPadding(), 0, 0);
        passwordField = new GuiTextField();
        passwordField.setInputType(GuiTextField.InputType.PASSWORD);
        addWithGridSpec(passwordField, 1, 4, 1, 1, 1, 0, "nw", "h", 0, AppContext.getInstance().getSmallPadding(), 0, 0);
        GuiPanel certPanel = new GuiPanel(new LayoutBorder());
        certificateCheckBox = new RCheckBox();
        GuiLabel label = new GuiLabel("!!mit Zertifikatsprüfung");
        label.setPaddingLeft(AppContext.getInstance().getSmallPadding());
        certPanel.addWest(certificateCheckBox);
        certPanel.addCenter(label);
        addWithGridSpec(certPanel, 0, 5, 2, 1, 1, 0, "nw", "h", AppContext.getInstance().getGridUnit(), 0, AppContext.getInstance().getGridUnit(), 0);
        proxyPanel = new RProxySettingsPanel();
        // Unlike in the FTP panel, the proxy block stays visible here.
        addWithGridSpec(proxyPanel, 0, 6, 2, 1, 1, 0, "nw", "h", 0, 0, 0, 0);
        ThemeManager.getInstance().applyTheme(this);
    }

    @Override
    void storeSettings(final ConnectionSettings connectionSettings) {
        // The URL is stored as typed; an empty field gives an empty URL.
        connectionSettings.setHttpUrl(urlField.getText());
        connectionSettings.setHttpUserId(userField.getText());
        // The password is stored as a SecureString built from the plain field text. The field
        // shows it masked.
        connectionSettings.setHttpPass(new SecureString(passwordField.getText()));
        // A checked box sets withCert to true, an unchecked box sets it to false.
        connectionSettings.setWithCert(certificateCheckBox.isSelected());
        // Proxy-Einstellungen
        connectionSettings.setHttpProxyAutoDetect(proxyPanel.getProxyType().equals(RProxySettingsPanel.PROXY.AUTO_DETECT_PROXY));
        connectionSettings.setWithHttpProxy(proxyPanel.getProxyType().equals(RProxySettingsPanel.PROXY.MANUAL_PROXY));
        // Proxy host, port, user and password are written for every proxy type, so values entered
        // before switching to NO_PROXY are kept in the settings.
        connectionSettings.setHttpProxyHost(proxyPanel.getServer());
        connectionSettings.setHttpProxyPort(proxyPanel.getPort());
        connectionSettings.setHttpProxyUserId(proxyPanel.getUsername());
        connectionSettings.setHttpProxyPass(new SecureString(proxyPanel.getPassword()));
    }

    @Override
    void loadSettings(final ConnectionSettings connectionSettings) {
        urlField.setText(connectionSettings.getHttpUrl());
        userField.setText(connectionSettings.getHttpUserId());
        // Requires getHttpPass() to return a SecureString; its plain text goes into the masked
        // field.
        passwordField.setText(connectionSettings.getHttpPass().getPlainText());
        certificateCheckBox.setSelected(connectionSettings.isWithCert());
        // Proxy-Einstellungen
        if (connectionSettings.isHttpProxyAutoDetect()) {
            proxyPanel.setProxyType(RProxySettingsPanel.PROXY.AUTO_DETECT_PROXY);
        } else if (connectionSettings.isWithHttpProxy()) {
            proxyPanel.setProxyType(RProxySettingsPanel.PROXY.MANUAL_PROXY);
        } else {
            proxyPanel.setProxyType(RProxySettingsPanel.PROXY.NO_PROXY);
        }
        proxyPanel.setServer(connectionSettings.getHttpProxyHost());
        proxyPanel.setPort(connectionSettings.getHttpProxyPort());
        proxyPanel.setUsername(connectionSettings.getHttpProxyUserId());
        proxyPanel.setPassword(connectionSettings.getHttpProxyPass().getPlainText());
    }
}
