package de.cyvelix.framework.modules.gui.responsive.base.popup.hover;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.framework.combimodules.useradmin.login.profile.ProfilePanel;
import de.cyvelix.framework.combimodules.useradmin.login.profile.ProfilePopup;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import org.junit.jupiter.api.Test;

/**
 * Das Profil-Popup (Login-Knopf des Hauptfensters) ist so breit und hoch wie sein Profil; vorher hatte es Breite und
 * Höhe vertauscht (im Browser 280 breit und 302 hoch um ein 300 breites Profil, rechts abgeschnitten).
 */
class ProfilePopupSizeTest {

    @Test
    void thePopupHasTheSizeOfTheProfile() throws Exception {
        Session2 session = SessionManager.getInstance().createSession("profilePopupSession", SessionType.STANDARD, true);
        session.setAttribute("session_translation_handler", new Translator());
        session.setAttribute("session_login_user", new AdminUser("anna"));
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            ProfilePanel[] profile = new ProfilePanel[1];
            // das Profil ohne seine Knöpfe (die lesen die Benutzerverwaltung und die Cookies der Anfrage)
            ProfilePopup popup = new ProfilePopup() {
                @Override
                protected ProfilePanel createPanel(AdminUser loginUser, String organisationName) {
                    profile[0] = new ProfilePanel(loginUser, organisationName, null);
                    return profile[0];
                }
            };
            popup.showAt(new Bounds(240, 24, 48, 48), PopupStyle.emptyStyles(), PopupWidthMode.DESKTOP, PopupHeightMode.CONTENT_DEPENDENT);

            assertEquals(profile[0].getLayoutWidth() + "x" + (profile[0].getLayoutHeight() + 2),
                         popup.hoverWindow.getWidth() + "x" + popup.hoverWindow.getHeight());
        } finally {
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
