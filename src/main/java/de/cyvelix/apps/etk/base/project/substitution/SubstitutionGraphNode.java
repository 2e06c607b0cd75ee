/*
 * Holds one node of a substitution graph. It stores a material's keys, its set, its order number,
 * a description and extra text, plus two SubstitutionList collections and a SubstitutionEntry of
 * chain rules. All strings start empty and the constructor creates all collections, so getters
 * return null only if a setter received null. The getters hand out the live collections, so
 * callers change the node's state directly.
 */
package de.cyvelix.apps.etk.base.project.substitution;

public class SubstitutionGraphNode {

    // Das Material
    private String matNr;
    private String matVer;
    // Der Ablösebaustein
    private String setNr;
    private String setVer;
    // Bestellnummer und Benennung des Materials
    private String bestNr;
    private String description;
    /**
     * Package-private, so other classes of this package can reach these without the getters.
     */
    SubstitutionList substitutes;
    SubstitutionList replacements;
    SubstitutionEntry chainRules;
    protected String extraInfo;

    public SubstitutionGraphNode() {
        super();
        matNr = "";
        matVer = "";
        setNr = "";
        setVer = "";
        bestNr = "";
        description = "";
        extraInfo = "";
        substitutes = new SubstitutionList();
        replacements = new SubstitutionList();
        chainRules = new SubstitutionEntry();
    }

    public String getMatNr() {
        return matNr;
    }

    public void setMatNr(String matNr) {
        this.matNr = matNr;
    }

    public String getMatVer() {
        return matVer;
    }

    public void setMatVer(String matVer) {
        this.matVer = matVer;
    }

    public String getSetNr() {
        return setNr;
    }

    public void setSetNr(String setNr) {
        this.setNr = setNr;
    }

    public void setSetVer(String setVer) {
        this.setVer = setVer;
    }

    public String getBestNr() {
        return bestNr;
    }

    public void setBestNr(String bestNr) {
        this.bestNr = bestNr;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public SubstitutionList getReplacements() {
        return replacements;
    }

    public SubstitutionList getSubstitutes() {
        return substitutes;
    }

    public SubstitutionEntry getChainRules() {
        return chainRules;
    }

    /**
     * Resets only the three collections; the material, set, order number, description and extra
     * text keep their values.
     */
    public void clearAll() {
        substitutes.reset();
        replacements.reset();
        chainRules.reset();
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

}
