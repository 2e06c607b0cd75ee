package de.cyvelix.framework.modules.gui.output.j2ee.command;

import de.cyvelix.framework.modules.gui.session.Session2;

import javax.servlet.http.HttpServletRequest;

/**
 * A pending response override kept in the session under "session_j2ee_command"; at most one exists
 * per session.
 */
public abstract class Command {
    protected int statusCode;
    protected boolean keepAlive;
    protected boolean noCache;
    protected boolean expires;

    protected Command(int statusCode, boolean expires, boolean keepAlive, boolean noCache) {
        this.statusCode = statusCode;
        this.expires = expires;
        this.keepAlive = keepAlive;
        this.noCache = noCache;
    }

    public boolean register() {
        return registerInSession(Session2.getCurrent());
    }

    /**
     * Returns false with no session or when another command is already pending; the first
     * registered command wins and is never replaced here.
     */
    public boolean registerInSession(Session2 session) {
        if (session == null) {
            return false;
        }
        Command previousCommand = (Command) session.getAttribute("session_j2ee_command");
        if (previousCommand != null) {
            return false;
        }
        session.setAttribute("session_j2ee_command", this);
        return true;
    }

    public void unregisterFromSession(Session2 session) {
        if (session == null) {
            return;
        }
        Command previousCommand = (Command) session.getAttribute("session_j2ee_command");
        // Removes only this command, so a command cannot clear one registered by someone else.
        if (previousCommand == null || !previousCommand.equals(this)) {
            return;
        }
        session.removeAttribute("session_j2ee_command");
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void handleRequest(final HttpServletRequest request) {
        return;
    }

    /**
     * Status-Code für die Response
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Keep-Alive für die Connection aktivieren bzw. deaktivieren
     */
    public boolean getKeepAlive() {
        return keepAlive;
    }


    /**
     * No Cache für den Browser deaktivieren (Caching für die Reponse verhindern)
     */
    public boolean getNoCache() {
        return noCache;
    }


    /**
     * no expired-content -->
     * Can't use webbrowser back button
     */
    public boolean getExpires() {
        return expires;
    }

    /**
     * Falls das Command gelöscht werden muss, wenn das BrowserWindow geschlossen wird, kann false zurückgeliefert werden.
     * Achtung: Wenn ein Command in der Hauptseite (Session) nicht bekannt ist, kann es auch nicht mehr zurückgesetzt werden, es würde immer wieder abgearbeitet werden
     *
     * @return false, wenn das Command deaktiviert werden soll
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Ob die Anfrage nach dem Command normal weiterverarbeitet wird. Redirect-, Empty- und CloseWindow-Command schreiben die
     * Antwort selbst, daher endet die Verarbeitung danach; ein Command, das nur {@link #handleRequest(HttpServletRequest)}
     * nutzt, kann true liefern.
     *
     * @return false, wenn das Command die Anfrage beantwortet hat
     */
    public boolean continueProcessing() {
        return false;
    }

}
