/*
 * Builds the two-factor settings page shown in user administration. For a selected user it loads
 * the user record and asks the database whether the signed-in user may see, and may edit, that
 * user's secret. It then wraps a TwoFactorPanel built from those two answers in a scroll pane
 * inside a border-layout panel.
 */
package de.cyvelix.framework.combimodules.useradmin.login.twofactorauth;

import de.cyvelix.framework.combimodules.useradmin.config.AbstractConfigPanel;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.Collections;

public class TwoFactorConfigPage extends AbstractConfigPanel{
    private ConnectionPool connectionPool;

    public TwoFactorConfigPage(ConnectionPool connectionPool) {
        // The page is registered for one application only, the current instance's app id, passed
        // as a one-element list.
        super("!!2FA", Collections.singletonList(UserAdminDatabase2.getInstance().getAppId()));
        this.connectionPool = connectionPool;
    }

    @Override
    protected void populateControl(String userId, String role) {
        try {
            User user = User.findUserById(connectionPool, null, userId);
            // Both checks use the signed-in user as the actor and userId as the target. The edit
            // answer becomes the panel's action flag, which controls the enable, disable and mail
            // buttons.
            boolean showSecret = UserAdminDatabase2.isScopeAllowedForRight(connectionPool, null, UserAdminDatabase2.getCurrentUserId(), userId, null, AdminRight.SHOW_2FA_SECRET.getAlias());
            boolean editSecret = UserAdminDatabase2.isScopeAllowedForRight(connectionPool, null, UserAdminDatabase2.getCurrentUserId(), userId, null, AdminRight.EDIT_2FA_SECRET.getAlias());
            control = new GuiPanel(new LayoutBorder());
            ScrollPane scrollPane = new ScrollPane();
            scrollPane.addChild2(new TwoFactorPanel(user, showSecret, editSecret));
            control.addCenter(scrollPane);
        } catch (SQLException e) {
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
        }
    }

}
