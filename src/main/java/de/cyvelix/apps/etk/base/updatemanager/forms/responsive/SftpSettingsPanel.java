/*
 * Form panel for SFTP connections. It has a server block with host, port, user and password and a
 * target folder field, copied to and from the sftp* properties of a ConnectionSettings. It has no
 * proxy block, so no proxy properties are touched.
 */
package de.cyvelix.apps.etk.base.updatemanager.forms.responsive;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.security.SecureString;

public class SftpSettingsPanel extends ConnectionConfigPanel {

    /**
     * Package-private, unlike the private controls of the other panels.
     */
    ProxyServerPanel serverPanel;
    GuiTextField folderField;

    SftpSettingsPanel() {
        GuiLabel caption = new GuiLabel("!!SFTP-Zugang");
        caption.applyStyle(ThemeKey.dialogTitle);
        addWithGridSpec(caption, 0, 0, 2, 1, 1, 0, "nw", "h", 0, 0, 0, 0);

        // 22, the standard SSH port that SFTP runs over, is handed to the server block with the
        // caption keys.
        serverPanel = new ProxyServerPanel("!!SFTP-Server", "!!SFTP-Port", "!!SFTP-Benutzerkennung", "!!SFTP-Password", 22);
        addWithGridSpec(serverPanel, 0, 1, 1, 1, 1, 0, "nw", "h", 0, 0, 0, 0);

        GuiLabel folderCaption = new GuiLabel("!!SFTP-Ordner");
        folderCaption.applyStyle(ThemeKey.editControlDescription);
        addWithGridSpec(folderCaption, 0, 3, 2, 1, 1, 0, "nw", "h", AppContext.getInstance().getGridUnit(), 0, 0, 0);
        folderField = new GuiTextField();
        addWithGridSpec(folderField, 0, 4, 2, 1, 1, 0, "nw", "h", 0, 0, AppContext.getInstance().getGridUnit(), 0);
        ThemeManager.getInstance().applyTheme(this);
    }

    @Override
    void storeSettings(final ConnectionSettings connectionSettings) {
        String sftpServer = serverPanel.getServer();
        if (sftpServer.startsWith("sftp://")) {
            sftpServer = sftpServer.substring(7);
        }
        connectionSettings.setSftpServer(sftpServer);
        connectionSettings.setSftpPort(serverPanel.getPort());
        connectionSettings.setSftpUser(serverPanel.getUsername());
        // The password text is wrapped in a new SecureString on every store.
        connectionSettings.setSftpPassword(new SecureString(serverPanel.getPassword()));
        connectionSettings.setSftpDirectory(folderField.getText());
    }

    @Override
    void loadSettings(final ConnectionSettings connectionSettings) {
        serverPanel.setServer(connectionSettings.getSftpServer());
        serverPanel.setPort(connectionSettings.getSftpPort());
        serverPanel.setUsername(connectionSettings.getSftpUser());
        // Requires getSftpPassword() to return a SecureString; its plain text is put back into the
        // server block.
        serverPanel.setPassword(connectionSettings.getSftpPassword().getPlainText());
        folderField.setText(connectionSettings.getSftpDirectory());
    }

}
