package de.cyvelix.apps.etk.base.importer.base.model;

/**
 * Was beim Import mit einem Datensatz geschieht.
 */
public enum ImportAction {
    INSERT, UPDATE, DELETE, IGNORE;

    /**
     * Liest die Aktion aus dem Text einer Importspalte. Erlaubt sind die Namen der Aktionen und ihre
     * deutschen Bezeichnungen; ein leerer Text bedeutet Einfügen, ein unbekannter Text Ignorieren.
     */
    public static ImportAction fromString(String value) {
        if (value == null) {
            return INSERT;
        }
        // Matching ignores case and surrounding blanks, so " update " and "Update" both give
        // UPDATE.
        String text = value.trim().toUpperCase();
        if (text.isEmpty()) {
            return INSERT;
        }
        // The constant names are checked before the German labels.
        for (ImportAction action : values()) {
            if (action.name().equals(text)) {
                return action;
            }
        }
        switch (text) {
            case "NEU":
            case "EINFÜGEN":
            case "EINFUEGEN":
                return INSERT;
            case "ÄNDERN":
            case "AENDERN":
                return UPDATE;
            case "LÖSCHEN":
            case "LOESCHEN":
                return DELETE;
            // Any other text, including a typo, gives IGNORE and never an error.
            default:
                return IGNORE;
        }
    }
}
