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

public class FtpSettingsPanel extends ConnectionConfigPanel {

    private ProxyServerPanel serverPanel;
    private RCheckBox passiveModeCheckBox;
    private GuiTextField folderField;
    private RProxySettingsPanel proxyPanel;

    FtpSettingsPanel() {
        GuiLabel caption = new GuiLabel("!!FTP-Zugang");
        caption.applyStyle(ThemeKey.dialogTitle);
        addWithGridSpec(caption, 0, 0, 2, 1, 1, 0, "nw", "h", 0, 0, 0, 0);
        // 21, the standard FTP control port, is handed to the server block together with the four
        // caption keys.
        serverPanel = new ProxyServerPanel("!!FTP-Server", "!!FTP-Port", "!!FTP-Benutzerkennung", "!!FTP-Password", 21);
        addWithGridSpec(serverPanel, 0, 1, 1, 1, 1, 0, "nw", "h", 0, 0, 0, 0);
        GuiPanel passivePanel = new GuiPanel(new LayoutBorder());
        passiveModeCheckBox = new RCheckBox();
        GuiLabel label = new GuiLabel("!!Passiv-Modus");
        label.setPaddingLeft(AppContext.getInstance().getSmallPadding());
        passivePanel.addWest(passiveModeCheckBox);
        passivePanel.addCenter(label);
        addWithGridSpec(passivePanel, 0, 2, 2, 1, 1, 0, "nw", "h", AppContext.getInstance().getGridUnit(), 0, AppContext.getInstance().getGridUnit(), 0);
        GuiLabel folderCaption = new GuiLabel("!!FTP-Ordner");
        folderCaption.applyStyle(ThemeKey.editControlDescription);
        addWithGridSpec(folderCaption, 0, 3, 2, 1, 1, 0, "nw", "h", AppContext.getInstance().getGridUnit(), 0, 0, 0);
        folderField = new GuiTextField();
        addWithGridSpec(folderField, 0, 4, 2, 1, 1, 0, "nw", "h", 0, 0, AppContext.getInstance().getGridUnit(), 0);
        proxyPanel = new RProxySettingsPanel();
        addWithGridSpec(proxyPanel, 0, 6, 2, 1, 1, 0, "nw", "h", 0, 0, 0, 0);
        // Hidden from the user, so the proxy values pass from loadSettings to storeSettings
        // without the user being able to edit them.
        proxyPanel.setVisible(false);
        ThemeManager.getInstance().applyTheme(this);
    }

    @Override
    void storeSettings(final ConnectionSettings connectionSettings) {
        String ftpServer = serverPanel.getServer();
        if (ftpServer.startsWith("ftp://")) {
            ftpServer = ftpServer.substring(6);
        }
        connectionSettings.setFtpServer(ftpServer);
        connectionSettings.setFtpPort(serverPanel.getPort());
        connectionSettings.setFtpUserID(serverPanel.getUsername());
        // The password text is wrapped in a new SecureString on every store.
        connectionSettings.setFtpPass(new SecureString(serverPanel.getPassword()));
        connectionSettings.setFtpPassive(passiveModeCheckBox.isSelected());
        connectionSettings.setFtpFolder(folderField.getText());
        // Proxy-Einstellungen
        connectionSettings.setFtpProxyAutoDetect(proxyPanel.getProxyType().equals(RProxySettingsPanel.PROXY.AUTO_DETECT_PROXY));
        connectionSettings.setWithFtpProxy(proxyPanel.getProxyType().equals(RProxySettingsPanel.PROXY.MANUAL_PROXY));
        // Host, port, user and password are stored for every proxy type, NO_PROXY included.
        connectionSettings.setFtpProxyHost(proxyPanel.getServer());
        connectionSettings.setFtpProxyPort(proxyPanel.getPort());
        connectionSettings.setFtpProxyUserId(proxyPanel.getUsername());
        connectionSettings.setFtpProxyPass(new SecureString(proxyPanel.getPassword()));
    }

    @Override
    void loadSettings(final ConnectionSettings connectionSettings) {
        serverPanel.setServer(connectionSettings.getFtpServer());
        serverPanel.setPort(connectionSettings.getFtpPort());
        serverPanel.setUsername(connectionSettings.getFtpUserID());
        serverPanel.setPassword(connectionSettings.getFtpPass().getPlainText());
        passiveModeCheckBox.setSelected(connectionSettings.isFtpPassive());
        folderField.setText(connectionSettings.getFtpFolder());
        // Proxy-Einstellungen
        if (connectionSettings.isFtpProxyAutoDetect()) {
            proxyPanel.setProxyType(RProxySettingsPanel.PROXY.AUTO_DETECT_PROXY);
        } else if (connectionSettings.isWithFtpProxy()) {
            proxyPanel.setProxyType(RProxySettingsPanel.PROXY.MANUAL_PROXY);
        } else {
            proxyPanel.setProxyType(RProxySettingsPanel.PROXY.NO_PROXY);
        }
        proxyPanel.setServer(connectionSettings.getFtpProxyHost());
        proxyPanel.setPort(connectionSettings.getFtpProxyPort());
        proxyPanel.setUsername(connectionSettings.getFtpProxyUserId());
        proxyPanel.setPassword(connectionSettings.getFtpProxyPass().getPlainText());
    }
}
