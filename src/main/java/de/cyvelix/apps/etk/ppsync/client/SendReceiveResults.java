/*
 * Lists the result codes of a send or receive step, each with a display text. Every text starts
 * with "!!" except those of OK and UNKNOWN_RELOGIN, the latter being empty, and CANNOT_CONNECT and
 * CANNOT_CONNECT_LOGIN share the same text.
 */
package de.cyvelix.apps.etk.ppsync.client;

/**
 * Enum der Ergebniswerte beim Senden und Empfangen
 */
public enum SendReceiveResults {
    OK("OK"),
    CMD_NOT_INITED("!!Kommandodatei nicht initialisiert"),
    ERROR_UNPACK_CMD_FILE("!!Entpacken der Kommandodatei"),
    ERROR_SAVE_ZIPSTREAM("!!Speichern als ZipStream"),
    INVALID_READER("!!Ung\u00fcltiger Reader"),
    INVALID_PPSYNC_URL("!!Keine g\u00fcltige PPSync-URL"),
    INVALID_SESSION("!!Ung\u00fcltiges Session-Management"),
    ERROR_ZIP_SENDDIR("!!Packen des Sendeverzeichnisses"),
    CERTIFICATE_ERROR("!!Zertifikate-Validierungsfehler"),
    CANNOT_CONNECT("!!Keine Verbindung zum Server"),
    CANNOT_CONNECT_LOGIN("!!Keine Verbindung zum Server"),
    UNKNOWN_RELOGIN(""),
    ;
    private String text;
    
    private SendReceiveResults(String text) {
        this.text = text;
    }
}
