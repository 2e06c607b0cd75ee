/*
 * Maps the client-side steps of a sync run to an order number, and most steps wrap a SyncCommands
 * value whose text the constructor copies. The two final states, STATE_FINAL and STATE_CANCEL,
 * share order 100, the highest value.
 */
package de.cyvelix.apps.etk.ppsync.client;

import de.cyvelix.apps.etk.ppsync.base.SyncCommands;

public enum SyncClientCommandState {
    LOGIN(SyncCommands.LOGIN, 1),
    GETFILES(SyncCommands.GETFILES, 2),
    GETNEXTFILES(SyncCommands.GETNEXTFILES, 3),
    GETRNOTES(SyncCommands.GETRNOTES, 6),
    GETNEXTRNOTES(SyncCommands.GETNEXTRNOTES, 7),
    GETDWK(SyncCommands.GETDWK, 10),
    GETNEXTDWK(SyncCommands.GETNEXTDWK, 12),
    EXPORTCSV("exportCSVFiles", 16),
    COMPARE("comparing", 30),
    STOREDWK(SyncCommands.STOREDWK, 42),
    STORENEXTDWK(SyncCommands.STORENEXTDWK, 44),
    STOREPACKAGE(SyncCommands.STOREPACKAGE, 50),
    STORENEXTPACKAGE(SyncCommands.STORENEXTPACKAGE, 52),
    STARTINTEGRATION(SyncCommands.STARTINTEGRATION, 60),
    QUERY(SyncCommands.QUERY, 61),
    CLEARALL(SyncCommands.CLEARALL, 98),
    STATE_FINAL("final", 100),
    STATE_CANCEL("cancel", 100),

    ;

    private SyncCommands syncCommand;
    private String commandText;
    private int order;

    private SyncClientCommandState(SyncCommands syncCommand, int order) {
        this.syncCommand = syncCommand;
        this.commandText = syncCommand.getText();
        this.order = order;
    }

    /**
     * Used for local steps that have no server command, namely EXPORTCSV, COMPARE and the two
     * final states; syncCommand stays null for these.
     */
    private SyncClientCommandState(String statename, int order) {
        this.commandText = statename;
        this.order = order;
    }

}
