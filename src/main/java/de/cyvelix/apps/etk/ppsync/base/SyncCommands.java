/*
 * Enumerates the sync protocol commands, each with the name used to look it up and text keys for
 * display. Which key is shown depends on the global client mode from PPSync: in RETRO mode a
 * command uses its retro text when one is set, otherwise its default text. getText passes the
 * chosen key through the Translator.
 */
package de.cyvelix.apps.etk.ppsync.base;

import de.cyvelix.apps.etk.ppsync.PPSync;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public enum SyncCommands {
    FETCHCONFIGURATIONS("FetchConfigurations", "!!Konfigurationen laden"),
    LOGIN("Login", "!!Login"),
    GETFILES("GetFiles", "!!Dateien für Transfer zum Client suchen", ""),
    GETNEXTFILES("GetNextFiles", "!!Dateien vom Server zum Client übertragen", ""),
    GETRNOTES("GetRNotes", "!!Rückmeldenotizen vom Server holen", ""),
    GETNEXTRNOTES("GetNextRNotes", "!!Pakete der Rückmeldenotizen vom Server holen", ""),
    GETDWK("GetDWK", "!!DWK Projektdatei vom Server holen", "!!DWK Projektdatei vom Ziel anfordern"),
    GETNEXTDWK("GetNextDWK", "!!Pakete der DWK Projektdatei vom Server holen", "!!Pakete der DWK Projektdatei vom Ziel zum Master kopieren"),
    STOREPACKAGE("StorePackage", "!!Datenpakete vorbereiten"),
    STORENEXTPACKAGE("StoreNextPackage", "!!Datenpakete zum Server senden", "!!Datenpakete vom Master zum Ziel kopieren"),
    STOREDWK("StoreDWK", "!!DWK Projektdatei zum Server senden", "!!DWK Projektdatei vom Master anfordern"),
    STORENEXTDWK("StoreNextDWK", "!!Pakete der DWK Projektdatei zum Server senden", "!!Pakete der DWK Projektdatei vom Master zum Ziel kopieren"),
    STARTINTEGRATION("StartIntegration", "!!Integration"),
    QUERY("Query", "!!Status"),
    CLEARALL("ClearAll", "!!Aufräumen"),
    PING("Ping", "!!Ping"),
    UNKNOWN("", "!!Unbekannt");

    private String commandName;
    private String defaultText;
    private String retroText;

    /**
     * Commands built with two arguments use the same key for both modes, so the client mode never
     * changes their text.
     */
    private SyncCommands(String commandName, String defaultText) {
        this(commandName, defaultText, defaultText);
    }


    private SyncCommands(String commandName, String defaultText, String retroText) {
        this.commandName = commandName;
        this.defaultText = defaultText;
        this.retroText = retroText;
    }

    public String toString() {
        return this.commandName;
    }

    public String getCommandName() {
        return this.commandName;
    }

    /**
     * Example: GETFILES has an empty retro text, so even in RETRO mode it returns its default key,
     * while GETDWK returns its second key.
     */
    public String getTextKey() {
        if (PPSync.getClientMode() == PPSync.CLIENTMODE.RETRO) {
            if ((retroText != null) && (!retroText.isEmpty())) return this.retroText;
        }
        return this.defaultText;
    }

    public String getText() {
        return Translator.translate2(this.getTextKey());
    }

    /**
     * Linear, case-sensitive match on the command name; a null or unmatched name falls through to
     * UNKNOWN, and the empty string matches UNKNOWN itself.
     */
    public static SyncCommands fromCommandName(String commandName) {
        for (SyncCommands cmd:SyncCommands.values()) if (cmd.getCommandName().equals(commandName)) return cmd;
        return UNKNOWN;
    }

}
