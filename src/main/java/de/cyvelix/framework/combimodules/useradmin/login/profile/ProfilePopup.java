/*
 * Shows the current user's ProfilePanel as a popup. showAt remembers the requested placement,
 * resolves the active organisation's name in the current language, and builds the panel only when
 * a user is logged in; with no user, nothing is shown. A position of all zeros is replaced by one
 * that centres the panel in the window, computed from the panel's layout size, so the panel must
 * exist before centering. The size getters read the panel and therefore work only after a
 * successful showAt.
 */
package de.cyvelix.framework.combimodules.useradmin.login.profile;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation2;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.common.AbstractPopup;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.util.EnumSet;

public class ProfilePopup extends AbstractPopup {

    private ProfilePanel panel;
    private AdminUser loginUser;
    private EnumSet<PopupStyle> popupStyles;
    private PopupWidthMode widthMode;
    private PopupHeightMode heightMode;
    private Bounds position;

    @Override
    public void showAt(Bounds position, EnumSet<PopupStyle> popupStyles, PopupWidthMode widthMode, PopupHeightMode heightMode) {
        this.position = position;
        this.popupStyles = popupStyles;
        this.widthMode = widthMode;
        this.heightMode = heightMode;
        // The name stays empty when no active organisation id is set. Otherwise the organisation
        // lookup for that id is dereferenced directly.
        String organisationName = getOrganisationName();

        loginUser = UserAdminDatabase2.getCurrentUser();
        if (loginUser != null) {
            panel = createPanel(loginUser, organisationName);
            // The panel is prepared and added before positioning, because centering reads its
            // layout size.
            prepareContent();
            popupPanel.addCenter(panel);

            // centered position as default
            final Bounds centeredPosition = withDefaultPosition(position);
            super.showAt(centeredPosition, popupStyles, widthMode, heightMode);
        }
    }

    private String getOrganisationName() {
        String organisationId = UserAdminDatabase2.getActiveOrganisationId();
        String organisationName = "";
        if (organisationId != null) {
            organisationName = Organisation2.getOrganisation(organisationId).getOrganisationNameTranslated(Translator.getCurrentLanguage());
        }
        return organisationName;
    }

    @Override
    public int getWidth2() {
        return panel.getLayoutWidth();
    }

    @Override
    public int getHeight2() {
        return panel.getLayoutHeight();
    }

    @Override
    public int getPreferredWidth() {
        return panel.getLayoutHeight();
    }

    private Bounds withDefaultPosition(Bounds position) {
        // Only an exact all-zero Bounds triggers centering; any other position is used as given,
        // even one with zero size.
        if (position.equals(new Bounds(0, 0, 0, 0))) {
            return centeredPosition();
        }
        return position;
    }

    private Bounds centeredPosition() {
        GuiSize windowSize = FrameworkUtils.getWindowSize();
        // The x offset uses getWidth2 and the y offset getPreferredWidth, i.e. the panel's layout
        // width and height. Example: a 1000x800 window and a 300x200 panel give (350, 300).
        int xOffset = getWidth2() / 2;
        int yOffset = getPreferredWidth() / 2;
        ControlPosition position = new ControlPosition(windowSize.getWidth() / 2 - xOffset, windowSize.getHeight() / 2 - yOffset);
        return new Bounds(position.getX(), position.getY(), 0, 0);
    }

    protected ProfilePanel createPanel(AdminUser loginUser, String organisationName) {
        // The callback hides popupPanel, so starting a profile edit first hides the popup. Passing
        // true adds the logout button, which shows only when its visibility check passes.
        return new ProfilePanel(loginUser, organisationName, () -> popupPanel.setVisible(false), true);
    }

}
