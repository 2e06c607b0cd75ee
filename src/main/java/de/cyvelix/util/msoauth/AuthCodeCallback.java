package de.cyvelix.util.msoauth;

import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;

import java.io.IOException;

/**
 * Callback für den Code, den man im Rücksprung für den Endpunkt "/token" als
 * query-Parameter zurückgereicht bekommt, wenn dieser Endpunkt vom Browser aufgerufen wird
 * (z.B. nach Bestätigung/Ablehnung der gewünschten Rechte).
 */
public interface AuthCodeCallback {

    /**
     * Ruft die Clientanwendung auf, um den erhaltenen Token-Code zu verarbeiten.
     *
     * @param code Authentifizierungscode
     */
    void handleCode(String code);

    /**
     * Ruft die Clientanwendung auf, um das Anmelde-Fenster des Browsers zu schließen.
     *
     * @param response Objekt, das zur Antwort an den Client (z.B. Browser) genommen werden muss.
     */
    void closeWindow(HttpResponse response) throws IOException;
}
