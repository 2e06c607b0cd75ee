package de.cyvelix.framework.modules.gui.session;

/**
 * Session-Types, identify the behavior and supported features for the sessionType
 */
public enum SessionType {

    /**
     * Standard interactive Session
     */
    STANDARD(true, true),

    /**
     * Background Session with GuiSupport
     */
    BACKGROUND_GUI(false, true),

    /**
     * Webservice Session, no user, no Gui Support
     */
    WEBSERVICE(false, false),

    /**
     * Test Session, no user, no Gui Support
     */
    TEST(false, false),

    /**
     * Service-Endpoint Session, no user, no Gui Support
     */
    ENDPOINT(false, false),

    /**
     * Cache Session, no user, no Gui Support
     */
    CACHE(false, false),

    /**
     * Admin-Session, Gui Support
     */
    ADMIN(false, true),

    /**
     * Silent sync session, user session without Gui Support
     */
    PPSYNC_SILENT(true, false);

    /**
     * The two flags are independent: PPSYNC_SILENT is a user session without GUI, while ADMIN and
     * BACKGROUND_GUI have GUI support but no user.
     */
    private boolean userSession;
    private boolean guiSession;

    private SessionType(boolean userSession, boolean guiSession) {
        this.userSession = userSession;
        this.guiSession = guiSession;
    }

    /**
     * Indicates if the session is a user session or not (Webservice for example is no user session)
     */
    public boolean isUserSession() {
        return userSession;
    }

    /**
     * Indicates if this session type supports direct GUI access
     */
    public boolean isGuiSession() {
        return guiSession;
    }

}
