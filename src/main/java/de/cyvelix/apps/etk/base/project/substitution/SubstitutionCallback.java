/*
 * Holds the material number and version that SubstitutionItem.load compares with its own keys; an
 * item counts as selected only when both strings are equal.
 */
package de.cyvelix.apps.etk.base.project.substitution;

/**
 * Materialschlüssel, anhand dessen ein SubstitutionItem als selektiert gilt
 */
public class SubstitutionCallback {

    private String matNr = "";
    private String matVer = "";

    public SubstitutionCallback() {
    }

    public SubstitutionCallback(String matNr, String matVer) {
        this.matNr = matNr;
        this.matVer = matVer;
    }

    public String getMatNr() {
        return matNr;
    }

    public String getMatVer() {
        return matVer;
    }
}
