/*
 * Holds seven key strings, for assembly, material, language and node with their versions, which
 * are fixed at construction, plus one mutable status. The status values record whether these
 * parameters were tested and whether links were found.
 */
package de.cyvelix.apps.etk.base.project.docu;

public class EtkDocuLinkParameter {

    /**
     * NOT_TESTED is the initial state; HAS_LINKS and NO_LINKS are set from outside through
     * setParamStatus.
     */
    public enum ParamStatusType {
        NOT_TESTED, HAS_LINKS, NO_LINKS
    }

    private String assemblyNr;
    private String assemblyVersion;
    private String materialNr;
    private String materialVersion;
    private String language;
    private String nodeNr;
    private String nodeVersion;
    private ParamStatusType paramStatus;

    public EtkDocuLinkParameter(String assemblyNr, String assemblyVersion, String materialNr, String materialVersion, String language, String nodeNr, String nodeVersion) {
        this.assemblyNr = assemblyNr;
        this.assemblyVersion = assemblyVersion;
        this.materialNr = materialNr;
        this.materialVersion = materialVersion;
        this.language = language;
        this.nodeNr = nodeNr;
        this.nodeVersion = nodeVersion;
        // Every new parameter set starts as not tested.
        paramStatus = ParamStatusType.NOT_TESTED;
    }

    public String getAssemblyNr() {
        return assemblyNr;
    }

    public String getAssemblyVersion() {
        return assemblyVersion;
    }

    public String getMaterialNr() {
        return materialNr;
    }

    public String getMaterialVersion() {
        return materialVersion;
    }

    public String getLanguage() {
        return language;
    }

    public String getNodeNr() {
        return nodeNr;
    }

    public String getNodeVersion() {
        return nodeVersion;
    }

    public ParamStatusType getParamStatus() {
        return paramStatus;
    }

    /**
     * The only mutable part of this object; the key strings cannot change after construction.
     */
    public void setParamStatus(ParamStatusType paramStatus) {
        this.paramStatus = paramStatus;
    }

}
