/*
 * Identifies what a note refers to by type, key, version, language, sequence number and document
 * version, matching the N_ record fields. getPKFields and buildFieldValues return field names and
 * values in the same order, so the two arrays pair up by index.
 */
package de.cyvelix.apps.etk.base.project.common;

import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

public class NoteEntry {

    private String type;
    private String kvari;
    private String version;
    private String language;
    private String klfdNr;
    private String dVersion;
    /**
     * Set only through the seven-argument constructor; the record constructor and copy leave it
     * false.
     */
    private boolean flag;


    public NoteEntry(String type, String kvari, String version, String language, String klfdNr, String dVersion) {
        this(type, kvari, version, language, klfdNr, dVersion, false);
    }

    public NoteEntry(String type, String kvari, String version, String language, String klfdNr, String dVersion, boolean
            flag) {
        this.type = type;
        this.kvari = kvari;
        this.version = version;
        this.language = language;
        this.klfdNr = klfdNr;
        this.dVersion = dVersion;
        this.flag = flag;
    }

    /**
     * Reads the six N_ fields of a record, and flag stays false.
     */
    public NoteEntry(EtkRecord record) {
        this(record.getField("N_TYP").getAsString(), record.getField("N_KVARI").getAsString(), record.getField("N_KVER").getAsString(),
                record.getField("N_SPRACH").getAsString(), record.getField("N_KLFDNR").getAsString(), record.getField("N_DVER").getAsString());
    }

    /**
     * Copies the six strings but not flag, so a copy always has flag false.
     */
    public NoteEntry copy() {
        return new NoteEntry(type, kvari, version, language, klfdNr, dVersion);
    }


    public String getType() {
        return type;
    }

    public String getKvari() {
        return kvari;
    }

    public String getVersion() {
        return version;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public String getKLfdNr() {
        return klfdNr;
    }

    public String getDVersion() {
        return dVersion;
    }

    public static String[] getPKFields() {
        return (new String[]{"N_SPRACH", "N_TYP", "N_KVARI", "N_KVER", "N_DVER", "N_KLFDNR", "N_LFDNR"});
    }

    /**
     * Example: lfdNr "3" gives values that line up position by position with N_SPRACH through
     * N_KLFDNR, with "3" last to match N_LFDNR.
     */
    public String[] buildFieldValues(String lfdNr) {
        return (new String[]{language, type, kvari, version, dVersion, klfdNr, lfdNr});
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Returns copy(), so it never throws despite its declaration, and the result drops flag.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
