/*
 * Adds a two factor authentication tab to the user edit dialog for the user being edited. The
 * constructor wraps a TwoFactorPanel in a scroll pane inside a border layout. It gives the panel a
 * minimal User copy holding only the edited user's id and name, plus the viewer's show and edit
 * rights for that user's secret. The tab is offered only when two factor authentication is
 * switched on in the extended settings and the current user holds at least one of those rights.
 * Rights queries that fail count as not granted.
 */
package de.cyvelix.framework.combimodules.useradmin.login.twofactorauth;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.editing.panels.UserEditDialog;
import de.cyvelix.framework.combimodules.useradmin.user.editing.panels.UserTabBase;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

import java.sql.SQLException;

/**
 * Panel for the user info dialog enabling/disabling two factor authentication for the selected user.
 */
public class TwoFactorAuthUserItem extends UserTabBase {
    private final GuiPanel layoutPanel;

    /**
     * Constructor
     *
     * @param userEditDialog the dialog of this panel
     */
    public TwoFactorAuthUserItem(UserEditDialog userEditDialog) {
        super(userEditDialog);

        this.layoutPanel = new GuiPanel(new LayoutBorder());
        ScrollPane scrollPane = new ScrollPane();
        scrollPane.addChild2(new TwoFactorPanel(createUserInfo(), hasShowSecretRight(), hasEditSecretRight()));
        layoutPanel.addCenter(scrollPane);
        // The theme is applied at construction and again on every refresh, so the panel follows
        // the current theme.
        ThemeManager.getCurrentTheme().applyTheme(layoutPanel);
    }

    @Override
    public GuiPanel getPanel() {
        return layoutPanel;
    }

    @Override
    public void refresh(DWDisplayVariant dwDisplayVariant) {
        ThemeManager.getCurrentTheme().applyTheme(layoutPanel);
    }

    @Override
    public boolean isValid() {
        // Nothing on this tab needs validation, so it never blocks saving the dialog.
        return true;
    }

    @Override
    public String getTitle() {
        return "!!2FA";
    }

    @Override
    public boolean isShownAsTab() {
        // Each call queries the database for the rights again, as the constructor does; the
        // results are not cached.
        return isActive() && (hasShowSecretRight() || hasEditSecretRight());
    }

    private boolean isActive() {
        return UserAdminDatabase2.getInstance().getExtendedSettings().isTwoFactorAuthActive();
    }

    /**
     * Creates a user object, representing the selected user.
     *
     * @return the user
     */
    private User createUserInfo() {
        try {
            User user = new User();
            // Only U_ID and U_NAME are copied. If setting them throws SQLException, the panel
            // receives null instead of a user.
            user.setValue("U_ID", getUser().getId());
            user.setValue("U_NAME", getUser().getUsername());
            return user;
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * Check if we have the needed right for viewing the secret
     *
     * @return true if we have the right
     */
    private boolean hasShowSecretRight() {
        try {
            // Asks whether the current user holds the SHOW_2FA_SECRET right for the edited user's
            // id. An SQLException is logged and the method then returns false.
            return UserAdminDatabase2.isScopeAllowedForRight(getUserSettings().getConnectionPool(), null,
                    UserAdminDatabase2.getCurrentUserId(), getUser().getId(), null,
                    AdminRight.SHOW_2FA_SECRET.getAlias());
        } catch (SQLException e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
        return false;
    }

    /**
     * Check if we have the needed right for editing the secret
     *
     * @return true if we have the right
     */
    private boolean hasEditSecretRight() {
        try {
            // Same query as hasShowSecretRight but for EDIT_2FA_SECRET, and failures also yield
            // false.
            return UserAdminDatabase2.isScopeAllowedForRight(getUserSettings().getConnectionPool(), null,
                    UserAdminDatabase2.getCurrentUserId(), getUser().getId(), null,
                    AdminRight.EDIT_2FA_SECRET.getAlias());
        } catch (SQLException e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
        return false;
    }
}
