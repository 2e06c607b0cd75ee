/*
 * Defines the DWK update service's four configuration options with their defaults and reads their
 * current values through the ConfigReader given at construction. buildSettingsPanel lays out the
 * same options as one group in a settings panel. By default the service is inactive at
 * "/update/dwk", with backups in "dwkArchive" and an empty password, which DwkUpdateEndpoint
 * treats as unconfigured and so refuses every request.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.dwkUpdate;

import de.cyvelix.framework.combimodules.config_gui.ConfigGuiPanel;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigReader;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.security.SecureString;

import javax.swing.JFileChooser;
import java.io.File;

public class DwkUpdateSettings {

    /**
     * Static options shared by all instances; the reader methods below look up their values by
     * these same objects.
     */
    public static final ConfigOption serviceActive = ConfigOption.booleanOption("/dwkUpdateServiceActive", false);
    public static final ConfigOption serviceUri = ConfigOption.stringOption("/dwkUpdateServiceUri", "/update/dwk");
    public static final ConfigOption servicePassword = ConfigOption.passwordOption("/dwkUpdateServicePassword", new SecureString(""));
    public static final ConfigOption serviceArchiveDir = ConfigOption.fileOption("/dwkUpdateServiceArchiveDir", new File("dwkArchive"));

    private ConfigReader configuration;

    public DwkUpdateSettings(ConfigReader configuration) {
        this.configuration = configuration;
    }

    /**
     * Adds a separator, then the four fields between beginGroup and endGroup, so they appear as
     * one titled group.
     */
    public void buildSettingsPanel(ConfigGuiPanel panel) {
        panel.addSeparator();
        panel.beginGroup("!!Webservice DWK Update");
        panel.addCheckBox(serviceActive, "!!Webservice aktiv", true);
        panel.addTextField(serviceUri, "!!Webservice URI", false);
        panel.addPasswordField(servicePassword, "!!Passwort", false);
        // The chooser offers directories only, since the option names the folder receiving the
        // backups and the work subdirectory.
        panel.addFileField(serviceArchiveDir, "!!Speicherort DWK Backup Dateien", false, JFileChooser.DIRECTORIES_ONLY, FileChooserPurpose.SAVE, null);
        panel.endGroup();
    }

    public boolean isServiceActive() {
        return configuration.getBoolean(serviceActive);
    }

    public String getServiceUri() {
        return configuration.getString(serviceUri);
    }

    public DWFile getArchiveDir() {
        return configuration.getDWFile(serviceArchiveDir);
    }

    /**
     * Returns the option object itself, not its value, for callers that need to refer to the
     * setting.
     */
    public ConfigOption getServiceUriSetting() {
        return serviceUri;
    }

    /**
     * Returns the stored SecureString; DwkUpdateEndpoint converts it to plain text and treats any
     * failure there as no password.
     */
    public SecureString getPassword() {
        return configuration.getCustom(servicePassword);
    }
}
