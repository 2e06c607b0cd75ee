package de.cyvelix.apps.etk.base.project.docu;

import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries the values of one documentation link record. It maps to and from the D_* columns used by
 * DocuLinkFinder.
 */
public class DocuInfo {

    /**
     * The text fields start as "", so toEtkRecord never reads a field that was never set as null.
     * A setter given null still stores null.
     */
    private String title = "";
    private String docNr = "";
    private String version = "";
    private String docLanguage = "";
    private String page = "";
    private String vknNode = "";
    private String vknVersion = "";
    private String vknLanguage = "";
    private String chapter = "";
    private boolean externalView;


    /**
     * Holds source columns that have no field of their own here. createDocuInfo fills it so that
     * toEtkRecord can write those columns back out.
     */
    Map<String, String> extraValues = new HashMap<String, String>();

    /**
     * Liefert die Anzeigbezeichnung.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Setzt die Anzeigbezeichnung.
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Liefert die Dokumentennummer.
     *
     * @return the docNr
     */
    public String getDocNr() {
        return docNr;
    }

    /**
     * Setzt die Dokumentennummer.
     *
     * @param docNr the docNr to set
     */
    public void setDocNr(String docNr) {
        this.docNr = docNr;
    }

    /**
     * Liefert die Dokumentenversion.
     *
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Setzt die Dokumentenversion.
     *
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Liefert die Dokumentensprache.
     *
     * @return the docLanguage
     */
    public String getDocLanguage() {
        return docLanguage;
    }

    /**
     * Setzt die Dokumentensprache.
     *
     * @param docLanguage the docLanguage to set
     */
    public void setDocLanguage(String docLanguage) {
        this.docLanguage = docLanguage;
    }

    /**
     * Liefert die Seite.
     *
     * @return the page
     */
    public String getPage() {
        return page;
    }

    /**
     * Setzt die Seite.
     *
     * @param inPage
     */
    public void setPage(String inPage) {
        page = inPage;
    }

    /**
     * Liefert die VKNode
     *
     * @return the vknNode.
     */
    public String getVknNode() {
        return vknNode;
    }

    /**
     * Setzt die VKNode.
     *
     * @param vknNode
     */
    public void setVknNode(String vknNode) {
        this.vknNode = vknNode;
    }

    /**
     * Liefert die VKNodeVersion
     *
     * @return the vknVersion.
     */
    public String getVknVersion() {
        return vknVersion;
    }

    /**
     * Setzt die VKNodeVersion.
     *
     * @param vknVersion
     */
    public void setVknVersion(String vknVersion) {
        this.vknVersion = vknVersion;
    }

    /**
     * Liefert die VKNodeSprache
     *
     * @return the vknLanguage.
     */
    public String getVknLanguage() {
        return vknLanguage;
    }

    /**
     * Setzt die VKNodeSprache.
     *
     * @param vknLanguage
     */
    public void setVknLanguage(String vknLanguage) {
        this.vknLanguage = vknLanguage;
    }

    /**
     * Liefert das Kapitel.
     *
     * @return the kapitel
     */
    public String getChapter() {
        return chapter;
    }

    /**
     * Setzt das Kapitel.
     *
     * @param kapitel the kapitel to set
     */
    public void setChapter(String kapitel) {
        this.chapter = kapitel;
    }

    /**
     * Liefert das Flag für die externe Ansicht des Dokuments.
     *
     * @return
     */

    public boolean isExternalView() {
        return externalView;
    }

    /**
     * Setzt das Flag für die externe Ansicht des Dokuments.
     *
     * @param externalView
     */
    public void setExternalView(boolean externalView) {
        this.externalView = externalView;
    }

    /**
     * A second put with the same key replaces the earlier value.
     */
    public void putExtra(String key, String value) {
        extraValues.put(key, value);
    }

    /**
     * Builds a record from this info. Extra values go in first, so a fixed field with the same
     * name is added after the extra value; which of the two is kept depends on how addField treats
     * a duplicate name.
     */
    public EtkRecord toEtkRecord() {
        EtkRecord result = new EtkRecord();
        // Inkl. zusätzlicher Werte:
        for (Map.Entry<String, String> currentValue : extraValues.entrySet()) {
            result.addField(currentValue.getKey(), currentValue.getValue());
        }
        result.addField("D_NR", getDocNr());
        result.addField("D_SEITE", getPage());
        result.addField("D_VER", getVersion());
        result.addField("D_VKNVER", getVknVersion());
        result.addField("D_VKNOTEN", getVknNode());
        result.addField("D_VSPRACH", getVknLanguage());
        result.addField("D_DSPRACH", getDocLanguage());
        result.addBooleanField("D_EXTVIEW", isExternalView());
        result.addField("D_KAP", getChapter());
        return result;
    }

}
