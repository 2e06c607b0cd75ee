package de.cyvelix.framework.combimodules.useradmin.login.twofactorauth;

import de.cyvelix.framework.combimodules.useradmin.config.AbstractConfigPanel;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.Collections;

/**
 * Tab des Benutzereditors mit den Einstellungen zur Zwei-Faktor-Authentifizierung des bearbeiteten Benutzers.
 * Den geheimen Schlüssel sieht nur, wer das Recht zum Anzeigen hat; Aktivieren, Deaktivieren und den Versand per
 * E-Mail nur, wer das Recht zum Bearbeiten hat.
 */
public class TwoFactorAuthPanel extends AbstractConfigPanel {

    private final ConnectionPool connectionPool;

    public TwoFactorAuthPanel(ConnectionPool connectionPool) {
        // Der Tab gehört zur Benutzerverwaltung selbst
        super("!!Zwei-Faktor-Authentifizierung", Collections.singletonList(UserAdminDatabase2.getInstance().getAppId()));
        this.connectionPool = connectionPool;
    }

    /**
     * @param userId ID des bearbeiteten Benutzers
     * @param key    wird nicht verwendet
     */
    @Override
    protected void populateControl(String userId, String key) {
        control = new GuiPanel(new LayoutGridBag());
        User user = null;
        try {
            user = User.findUserById(connectionPool, null, userId);
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
        if (user == null) {
            control.addWithGridSpec(new GuiLabel("!!Der Benutzer ist nicht gespeichert."), 0, 0, 1, 1, 0.0, 0.0,
                                    "nw", "h", 4, 4, 4, 4);
            return;
        }
        TwoFactorPanel twoFactorPanel = new TwoFactorPanel(user, AdminRight.SHOW_2FA_SECRET.isGranted(),
                                                           AdminRight.EDIT_2FA_SECRET.isGranted());
        control.addWithGridSpec(twoFactorPanel, 0, 0, 1, 1, 1.0, 1.0, "nw", "b", 4, 4, 4, 4);
    }
}
