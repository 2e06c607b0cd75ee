package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Plugin hook for checking and re-encoding document contents.
 */
public interface EncodingHandler {

    /**
     * Antwortet ob die Code-Seite zum Dokument passt oder nicht
     *
     * @param encoding
     * @param documentNumber
     * @return
     */
    boolean matchesEncoding(String encoding, String documentNumber);


    /**
     * Codiert den Text des Dokuments neu
     *
     * @param content             Inhalt des Dokuments
     * @param codePageISOEncoding Encoding des Zieldokuments
     * @return
     */
    byte[] encode(byte[] content, String codePageISOEncoding);
}
