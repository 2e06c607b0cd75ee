package de.cyvelix.framework.modules.gui.responsive.base.popup.hover;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Das Profil-Popup (Login-Knopf des Hauptfensters) ist so breit und hoch wie sein Profil; vorher hatte es Breite und
 * Höhe vertauscht (im Browser 280 breit und 302 hoch um ein 300 breites Profil, rechts abgeschnitten).
 * Wird sein Inhalt ausgeblendet (z.B. von "Profil bearbeiten"), verschwindet auch das Fenster; vorher blieb ein leerer
 * Rahmen stehen.
 */
class ProfilePopupSizeTest {

    private Session2 session;
    private ProfilePanel profile;
    private ProfilePopup popup;

    @BeforeEach
    void showThePopup() throws Exception {
        session = SessionManager.getInstance().createSession("profilePopupSession", SessionType.STANDARD, true);
        // The popup reads the translator and the login user from the session, so both are set
        // before it is shown.
        session.setAttribute("session_translation_handler", new Translator());
        session.setAttribute("session_login_user", new AdminUser("anna"));
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        // das Profil ohne seine Knöpfe (die lesen die Benutzerverwaltung und die Cookies der Anfrage)
        popup = new ProfilePopup() {
            @Override
            protected ProfilePanel createPanel(AdminUser loginUser, String organisationName) {
                // Kept so the tests can compare against the profile's size and reach its parent.
                profile = new ProfilePanel(loginUser, organisationName, null);
                return profile;
            }
        };
        // Anchored like the login button: 48 x 48 at 240, 24; width by DESKTOP, height from the
        // content.
        popup.showAt(new Bounds(240, 24, 48, 48), PopupStyle.emptyStyles(), PopupWidthMode.DESKTOP, PopupHeightMode.CONTENT_DEPENDENT);
    }

    @AfterEach
    void endTheSession() {
        SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
        SessionManager.getInstance().destroySession(session);
    }

    @Test
    void thePopupHasTheSizeOfTheProfile() {
        // Width equals the profile's, height is the profile's plus 2: a 300 x 280 profile gives
        // 300x282.
        assertEquals(profile.getLayoutWidth() + "x" + (profile.getLayoutHeight() + 2),
                     popup.hoverWindow.getWidth() + "x" + popup.hoverWindow.getHeight());
    }

    @Test
    void hidingTheContentHidesThePopup() {
        // Hiding the content, not the window, must hide the window too.
        profile.getParent().setVisible(false);
        assertFalse(popup.hoverWindow.isVisible());
    }
}
