/*
 * Three message log severities, each with a fixed text returned by getText.
 */
package de.cyvelix.framework.modules.gui.misc;

public enum MessageLogType {
    tmlMessage("!!Message"),
    tmlWarning("!!Warnung"),
    tmlError("!!Fehler");

    private String text;

    MessageLogType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
