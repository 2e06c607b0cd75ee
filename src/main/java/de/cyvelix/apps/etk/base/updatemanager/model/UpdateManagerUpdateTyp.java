/*
 * Defines the six update types. Each carries the one-letter token used in the type column of
 * update.txt, the file-name prefix UpdateItem uses to derive archive names, and the matching
 * UpdateManagerAction.
 */
package de.cyvelix.apps.etk.base.updatemanager.model;

import java.util.EnumSet;

/**
 * Update Typen für UpdateManager
 */
public enum UpdateManagerUpdateTyp {
    cDataUp("D", "update_", UpdateManagerAction.umData),
    cPriceUp("P", "", UpdateManagerAction.umPrice),
    cNotesUp("K", "", UpdateManagerAction.umNote),
    cProgUp("A", "progupd_", UpdateManagerAction.umProgram),
    cConfigUp("C", "configup_", UpdateManagerAction.umConfig),
    cCustomUp("U", "", UpdateManagerAction.umCustomUp);

    /**
     * The token is also appended to the LastUpdate keys compared in
     * UpdateManagerHelper.isTypeUpToDate.
     */
    String token;
    String prefix;
    UpdateManagerAction action;

    UpdateManagerUpdateTyp(String token, String prefix, UpdateManagerAction action) {
        this.token = token;
        this.prefix = prefix;
        this.action = action;
    }

    public String getToken() {
        return token;
    }

    public String getPrefix() {
        return prefix;
    }

    public UpdateManagerAction getAction() {
        return action;
    }

    /**
     * Exact, case-sensitive token lookup. An unknown, empty or differently cased token gives
     * cDataUp instead of an error.
     */
    public static UpdateManagerUpdateTyp fromToken(String token) {
        for (UpdateManagerUpdateTyp type : UpdateManagerUpdateTyp.values()) {
            if (type.getToken().equals(token)) {
                return type;
            }
        }
        return UpdateManagerUpdateTyp.cDataUp;
    }

    public static EnumSet<UpdateManagerUpdateTyp> getNonDataTypes() {
        return EnumSet.of(cDataUp, cPriceUp, cNotesUp, cProgUp, cConfigUp, cCustomUp);
    }
}
