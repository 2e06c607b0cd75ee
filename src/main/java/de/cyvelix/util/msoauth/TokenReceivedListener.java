package de.cyvelix.util.msoauth;

/**
 * Die Schnittstelle definiert eine Methode, die nach dem Empfangen eines authorization codes
 * und dem Anfordern der Tokens benachrichtigt wird.
 */
public interface TokenReceivedListener {

    /**
     * Wird aufgerufen, nachdem die Tokens angefordert wurden.
     *
     * @param oAuthClient OAuth2-Client, der das authorization code empfangen hat.
     */
    void onTokenReceived(MSOauthClient oAuthClient);
}
