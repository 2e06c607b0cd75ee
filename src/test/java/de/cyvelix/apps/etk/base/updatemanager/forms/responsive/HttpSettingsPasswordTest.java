package de.cyvelix.apps.etk.base.updatemanager.forms.responsive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.security.SecureString;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Update manager, connection settings: the stored HTTP password is shown masked, as the FTP, SFTP and proxy passwords
 * are (it stood in clear text on screen).
 */
class HttpSettingsPasswordTest {

    @Test
    void theHttpPasswordIsMasked() {
        ConnectionSettings settings = new ConnectionSettings();
        settings.setHttpPass(new SecureString("geheim"));
        HttpSettingsPanel panel = new HttpSettingsPanel();
        panel.loadSettings(settings);

        List<GuiTextField> passwordFields = new ArrayList<>();
        FrameworkUtils.walkComponentTree(panel, control -> {
            if ((control instanceof GuiTextField) && ((GuiTextField)control).getText().equals("geheim")) {
                passwordFields.add((GuiTextField)control);
            }
        });

        assertEquals(1, passwordFields.size());
        assertEquals(GuiTextField.InputType.PASSWORD, passwordFields.get(0).getInputType());
    }
}
