package de.cyvelix.apps.etk.base.forms.common;

/**
 * Legt Besonderheiten bei den EigenschaftenDialogen fest
 */
public enum EditCreateMode {
    ecmDefault, //Kein Besonderheiten
    ecmSearch, //Suche in der Suchleiste per Shift+Return
    ecmFastSearch, //Schnelle Suche als Unteransicht links
    ecmBestDialog, //Bestelldialog
    ecmBestAngaben, //Popup-Dialog für die Angaben zum Hinzufügen von Stücklisteneinträgen
    ecmBestMengenDlg, //Dialog für die Eingabe einer Bestellmenge
    ecmStructEdit, //KEM per Shift-Return
    ecmFilter, //Filter (dialog)
    ecmTableColumnFilter, //Filter (Tabelle)
    ecmEdit //EditorDlg spezielle Felder
    ;

    /**
     * Liegt eine Suche vor?
     */
    public boolean isSearch() {
        // The table column filter also counts as a search; ecmFilter does not.
        return ((this == ecmSearch) || (this == ecmFastSearch) || (this == ecmTableColumnFilter));
    }

    /**
     * Liegt eine Beenutzung im Editor vor?
     */
    public boolean isEdit() {
        return this == ecmEdit;
    }

    /**
     * Startet das Feld leer (Filterdialog: kein vorbelegter Wert)?
     */
    public boolean isClearMode() {
        return this == ecmFilter;
    }
}
