package de.cyvelix.util.msoauth;

import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;

import java.io.IOException;

/**
 * Die Schnittstelle muss implementiert werden, um das gerade angezeigte auth Autorisierungs-Fenster zu schließen.
 * Wird für die Methode {@link MSOauthClient#MSOauthClient(String, String, String, SecureString, String, String, String, LogCategory, boolean, AuthorizeWindowCloser, TokenReceivedListener)}
 * verwendet.
 */
public interface AuthorizeWindowCloser {

    /**
     * Ruft die Clientanwendung auf, um das Autorisierungs-Fenster zu schließen.
     *
     * @param response Objekt, das zur Antwort an den Client (z.B. Browser) genommen werden muss.
     * @param authorizeWindowId   Identifikator des Autorisierungs-Fensters.
     */
    void closeAuthorizeWindow(HttpResponse response, String authorizeWindowId) throws IOException;
}
