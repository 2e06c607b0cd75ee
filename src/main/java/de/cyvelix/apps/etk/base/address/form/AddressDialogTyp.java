package de.cyvelix.apps.etk.base.address.form;

/**
 * Each constant is a fixed combination of three flags; all four constants have the third flag
 * false.
 */
public enum AddressDialogTyp {

    //Parameter 1: defaultButton wird benutzt
    //Parameter 2: Adresse soll editiert werden
    //Parameter 3: Adress-ID wird angezeigt
    DISPLAYONLY(false, false, false),
    DISPLAYDEFAULTBUTTON(true, false, false),
    EDITNODEFAULT(false, true, false),
    EDITWITHDEFAULT(true, true, false);

    private boolean defaultButton = false;
    private boolean editable = false;
    private boolean defaultAddress = false;

    /**
     * The third parameter sets defaultAddress, which is what decides whether the address ID column
     * is shown.
     */
    AddressDialogTyp(boolean defaultButton, boolean editable, boolean defaultAddresse) {
        this.defaultButton = defaultButton;
        this.editable = editable;
        this.defaultAddress = defaultAddresse;
    }

    /**
     * @return true, wenn Standard-Adresse Button benutzt wird
     */
    public boolean getDefaultButton() {
        return defaultButton;
    }

    /**
     * @return true, wenn die Adresse editiert werden kann
     */
    public boolean getEditable() {
        return editable;
    }

    /**
     * @return true, wenn die Adress-ID angezeigt wird
     */
    public boolean getDefaultAddress() {
        return defaultAddress;
    }

    /**
     * Liefert den Typ, dessen Eigenschaften den übergebenen Werten entsprechen.
     *
     * @return {@link AddressDialogTyp}, ohne Treffer {@link #DISPLAYONLY}
     */
    public static AddressDialogTyp fromFlags(boolean defaultButton, boolean editable, boolean defaultAddress) {
        for (AddressDialogTyp adt : values()) {
            if (adt.getDefaultButton() == defaultButton) {
                if (adt.getEditable() == editable) {
                    if (adt.getDefaultAddress() == defaultAddress) {
                        return adt;
                    }
                }
            }
        }
        return AddressDialogTyp.DISPLAYONLY;
    }
}
