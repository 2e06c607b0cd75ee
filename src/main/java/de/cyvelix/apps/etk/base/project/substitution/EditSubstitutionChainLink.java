package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionChainLinkId;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionSetId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.util.StringUtil;

/**
 * Diese Klasse repräsentiert die Verbindung zwischen der Ankerposition und dem Folgeset, das mit Hilfe dieser Verbindung erreicht wird.
 */
public class EditSubstitutionChainLink extends EtkDataObject {

    /**
     * Name der Tabelle in der die Verbindungen zwischen zwei Ersetzungsketten liegen.
     */
    public static final String TABLE_S_CHAIN = "S_CHAIN";
    public static final String S_CHAIN_FIELD_ANCHOR_SVARI = "SC_VARI";
    public static final String S_CHAIN_FIELD_ANCHOR_SVER = "SC_VER";
    public static final String S_CHAIN_FIELD_ANCHOR_SLFDNR = "SC_LFDNR";
    public static final String S_CHAIN_FIELD_ANCHOR_MATNR = "SC_MATNR";
    public static final String S_CHAIN_FIELD_ANCHOR_MVER = "SC_MVER";
    public static final String S_CHAIN_FIELD_SOURCE_SET_NR = "SC_ST_SOURCE";
    public static final String S_CHAIN_FIELD_SOURCE_SET_VER = "SC_ST_SOURCE_VER";
    public static final String S_CHAIN_FIELD_ISBACKFLAG = "SC_BACKFLAG";
    public static final String S_CHAIN_FIELD_DEST_SET_NR = "SC_ST_DEST";
    public static final String S_CHAIN_FIELD_DEST_SET_VER = "SC_ST_DEST_VER";
    public static final String S_CHAIN_FIELD_DEST_SET_LFDNR = "SC_ST_DEST_SORT";

    /**
     * The primary key covers every column except the destination sort number, so two links that
     * differ only in SC_ST_DEST_SORT share one key.
     */
    private static final String[] KEYS = new String[]{ S_CHAIN_FIELD_ANCHOR_SVARI, S_CHAIN_FIELD_ANCHOR_SVER,
            S_CHAIN_FIELD_ANCHOR_SLFDNR, S_CHAIN_FIELD_ANCHOR_MATNR,
            S_CHAIN_FIELD_ANCHOR_MVER, S_CHAIN_FIELD_SOURCE_SET_NR,
            S_CHAIN_FIELD_SOURCE_SET_VER, S_CHAIN_FIELD_ISBACKFLAG, S_CHAIN_FIELD_DEST_SET_NR,
            S_CHAIN_FIELD_DEST_SET_VER };
    /**
     * Pure in-memory marker; it is not a table field, so it is not written by insertIntoDB.
     */
    protected boolean markedInserted = false;
    /**
     * Demarkiert/Markiert ein Ersetzungs-Set bzw. eine Position als Neu im Dialog.
     */
    protected boolean markedNew = false;
    /**
     * Art und Weise wie die Daten gesetzt wurden.
     */
    protected DBActionOrigin actOrigin = DBActionOrigin.FROM_DB;


    /**
     * Erzeugt eine neue Position mit Ersetzungs-Beziehungen.
     */
    public EditSubstitutionChainLink() {
        // The key field list must stay in the same order as the idValues indices read in createId.
        super(KEYS);
        this.tableName = TABLE_S_CHAIN;
        markedInserted = false;
        markedNew = false;
    }

    @Override
    public SubstitutionChainLinkId createId(String... idValues) {
        // Expects exactly ten values in KEYS order; fewer throw ArrayIndexOutOfBoundsException.
        return new SubstitutionChainLinkId(idValues[0], idValues[1], idValues[2], idValues[3], idValues[4],
                  idValues[5], idValues[6], idValues[7], idValues[8], idValues[9]);
    }

    @Override
    public SubstitutionChainLinkId getAsId() {
        // Builds the id lazily, so callers get an empty id rather than null before any key has
        // been set.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (SubstitutionChainLinkId)id;
    }

    @Override
    public void clear(DBActionOrigin dbActionOrigin) {
        // The field actOrigin is passed, not the dbActionOrigin argument, so the caller's origin
        // is ignored here.
        super.clear(actOrigin);
        markedInserted = false;
        markedNew = false;
    }

    @Override
    protected boolean debugCheckPkKeyEnabled() {
        return false;
    }

    public boolean checkInvariance() {
        // The anchor is missing only when set variant, set version, material number and material
        // version are all empty, and there is also no source set. The anchor running number is not
        // checked.
        if (StringUtil.allEmpty(getAnchorKVari(), getAnchorKVer(),
                                getAnchorMNr(), getAnchorMVer())
                && getSourceSetId().isEmpty()) {    // Keine Ankerposition definiert, aber auch SQL-NULL (leer, nicht Stern)
            return false;
        }
        // An empty source set is rejected on its own as well, so the combined check above never
        // decides the result by itself.
        if (getSourceSetId().isEmpty()) {    // Definiert nicht, woher die Ersetzungen kommen (SQL-NULL, nicht Stern)
            return false;
        }
        if (getDestSetId().isEmpty()) {    // Auch SQL-NULL darf hier nicht sein
            return false;
        }
        return true;
    }

    /**
     * Initialisiert alle internen Datenstrukturen und Membervariablen neu.
     *
     * @param project
     * @return
     */
    @Override
    public boolean init(EtkProject project) {
        boolean result = super.init(project);
        // Empty values give every field a defined value before the specific init overloads call
        // their setters.
        initAttributesWithEmptyValues(actOrigin);
        return result;
    }

    /**
     * Initialisiert die Verbindung zwischen Quell-Set und Ziel-Set.
     *
     * @param project
     */
    public void init(EtkProject project, SubstitutionSetId fromSetId, SubstitutionSetId toSetId, boolean isSuccessor) {
        // Passing null attributes means only the source set, destination set and direction are set
        // on top of empty fields.
        init(project, fromSetId, toSetId, isSuccessor, null);
    }

    /**
     * Initialisiert alle internen Datenstrukturen und Membervariablen neu. Ankerposition ist ein Ersetzungs-Set
     *
     * @param project
     */
    public void init(EtkProject project, String AnchorKVari, String AnchorKVer, String AnchorKLfdnr, SubstitutionSetId destSetId, boolean isSuccessor) {
        // Resets all fields first, so no source set survives from before. The source set stays
        // empty, and checkInvariance rejects that.
        init(project);
        setAnchorKVari(AnchorKVari);
        setAnchorKVer(AnchorKVer);
        setAnchorKLfdnr(AnchorKLfdnr);
        setAnchorMNr("");
        setAnchorMVer("");
        setDestSetId(destSetId);
        setIsSuccessor(isSuccessor);
    }

    /**
     * Initialisiert alle internen Ankerposition und eine bekannte Ziel-Set
     *
     * @param project
     */
    public void init(EtkProject project, String AnchorKVari, String AnchorKVer, String AnchorMNr, String AnchorMVer, SubstitutionSetId destSetId, boolean isSuccessor) {
        init(project);
        setAnchorKVari(AnchorKVari);
        setAnchorKVer(AnchorKVer);
        // The running number is always cleared, so a link built here is never an exact-location
        // anchor with a running number.
        setAnchorKLfdnr("");
        setAnchorMNr(AnchorMNr);
        setAnchorMVer(AnchorMVer);
        setDestSetId(destSetId);
        setIsSuccessor(isSuccessor);
    }

    /**
     * Initialisiert alle internen Ankerposition unbekanntem Set und eine bekannte Ziel-Set
     *
     * @param project
     */
    public void init(EtkProject project, String AnchorKVari, String AnchorKVer, String AnchorMNr, String AnchorMVer, SubstitutionSetId sourceSetId, SubstitutionSetId destSetId, boolean isSuccessor) {
        init(project);
        setAnchorKVari(AnchorKVari);
        setAnchorKVer(AnchorKVer);
        setAnchorKLfdnr("");
        setAnchorMNr(AnchorMNr);
        setAnchorMVer(AnchorMVer);
        setSourceSetId(sourceSetId);
        setDestSetId(destSetId);
        setIsSuccessor(isSuccessor);
    }

/**
 * Initialisiert alle internen Datenstrukturen und Membervariablen neu.
 *
 * @param project
 * @param attributes
 */
    public void init(EtkProject project, SubstitutionSetId fromSetId, SubstitutionSetId toSetId, boolean isSuccessor, DBDataObjectAttributes attributes) {
        init(project);
        if (attributes != null) {
            // The given attributes are applied first. The source set, destination set and
            // direction below then overwrite their values from them.
            super.assignAttributes(project, attributes, true, actOrigin);
        }
        setSourceSetId(fromSetId);
        setDestSetId(toSetId);
        setIsSuccessor(isSuccessor);
    }

/**
 * Baut diese Verbindung in der Datenbasis auf (verwendet die Attribute)
 *
 * @param project
 */
    public void insertIntoDB(EtkProject project) {
        // Writes the current attributes as a new row only; it does not check for an existing key.
        project.getDbObjectsLayer().insertRecord(TABLE_S_CHAIN, getAttributes());
    }

/**
 * Prüft, ob diese Verbindung inhaltlich der Verbindung entspricht
 *
 * @param chainLink
 * @return
 */
    public boolean equals(EditSubstitutionChainLink chainLink) {
        // Overloads rather than overrides equals(Object), so collections that call equals(Object)
        // do not use it.
        return super.equals(chainLink);
    }

    /**
     * Liefert Sortierwert.
     *
     * @return
     */
    protected String getSetSort() {
        return getFieldValue(S_CHAIN_FIELD_DEST_SET_LFDNR);
    }

    /**
     * Setzt Sortierwert.
     *
     * @param setSort
     */
    protected void setSetSort(String setSort) {
        setFieldValue(S_CHAIN_FIELD_DEST_SET_LFDNR, setSort, actOrigin);
    }

    /**
     * Liefert Sach-Teil der Ankerposition.
     *
     * @return
     */
    public String getAnchorKVari() {
        return getFieldValue(S_CHAIN_FIELD_ANCHOR_SVARI);
    }

    /**
     * Setzt  Sach-Teil der Ankerposition.
     *
     * @param anchorKVari
     */
    public void setAnchorKVari(String anchorKVari) {
        setFieldValue(S_CHAIN_FIELD_ANCHOR_SVARI, anchorKVari, actOrigin);
    }

    /**
     * Liefert Sach-Teil der Ankerposition.
     *
     * @return
     */
    public String getAnchorKVer() {
        return getFieldValue(S_CHAIN_FIELD_ANCHOR_SVER);
    }

    /**
     * Setzt  Sach-Teil der Ankerposition.
     *
     * @param anchorKVer
     */
    public void setAnchorKVer(String anchorKVer) {
        setFieldValue(S_CHAIN_FIELD_ANCHOR_SVER, anchorKVer, actOrigin);
    }

    /**
     * Liefert Sach-Laufnummer der Ankerposition.
     *
     * @return
     */
    public String getAnchorKLfdnr() {
        return getFieldValue(S_CHAIN_FIELD_ANCHOR_SLFDNR);
    }

    /**
     * Setzt Sach-laufnummer der Ankerposition.
     *
     * @param anchorKLfdnr
     */
    public void setAnchorKLfdnr(String anchorKLfdnr) {
        setFieldValue(S_CHAIN_FIELD_ANCHOR_SLFDNR, anchorKLfdnr, actOrigin);
    }

    /**
     * Liefert Material der Ankerposition.
     *
     * @return
     */
    public String getAnchorMNr() {
        return getFieldValue(S_CHAIN_FIELD_ANCHOR_MATNR);
    }

    /**
     * Setzt  Material der Ankerposition.
     *
     * @param anchorMNr
     */
    public void setAnchorMNr(String anchorMNr) {
        setFieldValue(S_CHAIN_FIELD_ANCHOR_MATNR, anchorMNr, actOrigin);
    }

    /**
     * Liefert Materialversion der Ankerposition.
     *
     * @return
     */
    public String getAnchorMVer() {
        return getFieldValue(S_CHAIN_FIELD_ANCHOR_MVER);
    }

    /**
     * Setzt Materialversion der Ankerposition.
     *
     * @param anchorMVer
     */
    public void setAnchorMVer(String anchorMVer) {
        setFieldValue(S_CHAIN_FIELD_ANCHOR_MVER, anchorMVer, actOrigin);
    }

    /**
     * Liefert Quell-Set-ID.
     *
     * @return
     */
    public SubstitutionSetId getSourceSetId() {
        return new SubstitutionSetId(getFieldValue(S_CHAIN_FIELD_SOURCE_SET_NR),
                                     getFieldValue(S_CHAIN_FIELD_SOURCE_SET_VER));
    }

    /**
     * Setzt Quell-Set.
     *
     * @param sourceSetId
     */
    public void setSourceSetId(SubstitutionSetId sourceSetId) {
        setFieldValue(S_CHAIN_FIELD_SOURCE_SET_NR, sourceSetId.getSetNr(), actOrigin);
        setFieldValue(S_CHAIN_FIELD_SOURCE_SET_VER, sourceSetId.getSetVer(), actOrigin);
    }

    /**
     * Liefert Ziel-Set.
     *
     * @return
     */
    public SubstitutionSetId getDestSetId() {

        return new SubstitutionSetId(getFieldValue(S_CHAIN_FIELD_DEST_SET_NR),
                                     getFieldValue(S_CHAIN_FIELD_DEST_SET_VER));
    }

    /**
     * Setzt Ziel-Set.
     *
     * @param destSetId
     */
    public void setDestSetId(SubstitutionSetId destSetId) {
        setFieldValue(S_CHAIN_FIELD_DEST_SET_NR, destSetId.getSetNr(), actOrigin);
        setFieldValue(S_CHAIN_FIELD_DEST_SET_VER, destSetId.getSetVer(), actOrigin);

    }

    /**
     * Liefert Gültigkeitsrichtung
     * <p>
     * True bedeutet Nachfolger, sonst Backward
     * </p>
     *
     * @return
     */
    public boolean getIsSuccessor() {
        // The table stores a backward flag, so the value is negated. An unset flag reads as false,
        // so the link counts as a successor.
        return !getFieldValueAsBoolean(S_CHAIN_FIELD_ISBACKFLAG);
    }

    /**
     * Setzt Gültigkeitsrichtung
     * <p>
     * True bedeutet Nachfolger, sonst Backward
     * </p>
     *
     * @param isSuccessor
     */
    public void setIsSuccessor(boolean isSuccessor) {
        setFieldValueAsBoolean(S_CHAIN_FIELD_ISBACKFLAG, !isSuccessor, actOrigin);
    }

    /**
     * Liefert Sortierwert der Ziel-Set-Verbindung
     *
     * @return
     */
    public String getSetLfdnrDest() {
        return getSetSort();
    }

    /**
     * setzt Sortierwert der Ziel-Set-Verbindung
     *
     * @param setLfdnrDest
     */
    public void setSetLfdnrDest(String setLfdnrDest) {
        setSetSort(setLfdnrDest);
    }

    /**
     * Prüft, ob eine der 3 Arten des Ankers zutrifft.
     *
     * @return
     */
    public boolean getIsSourceAnchor() {
        return (getIsSourceAnchorAtMaterial() || getIsSourceAnchorAtExactLocation()
                || getIsSourceAnchorAtMaterialInAssembly());
    }

    /**
     * Prüft, ob der Anker auf eine Position zeigt, die nur das Ersetzungsmaterial als Anker hat.
     *
     * @return
     */
    public boolean getIsSourceAnchorAtMaterial() {
        // A material-only anchor needs all three set fields empty and at least one material field
        // filled.
        return (StringUtil.allEmpty(getAnchorKVari(), getAnchorKVer(), getAnchorKLfdnr())
                && !StringUtil.allEmpty(getAnchorMNr(), getAnchorMVer()));
    }

    /**
     * Prüft, ob der Anker auf eine exakte Position zeigt: Sachnummern gefüllt, Material leer
     *
     * @return
     */
    public boolean getIsSourceAnchorAtExactLocation() {
        // An exact-location anchor is the opposite case: a set field filled and both material
        // fields empty.
        return (!StringUtil.allEmpty(getAnchorKVari(), getAnchorKVer(), getAnchorKLfdnr())
                && StringUtil.allEmpty(getAnchorMNr(), getAnchorMVer()));
    }

    /**
     * Prüft, ob des Ersetzung definiert ist durch Sach-Nr + Var für alle Materialvarianten in der Sachnummer
     *
     * @return
     */
    public boolean getIsSourceAnchorAtMaterialInAssembly() {
        // The running number is not tested here. A link with material filled and only the running
        // number set matches none of the three anchor kinds.
        return (!StringUtil.allEmpty(getAnchorKVari(), getAnchorKVer())
                && !StringUtil.allEmpty(getAnchorMNr(), getAnchorMVer()));
    }

    /**
     * Liefert, ob diese Verbindung als eingefügt markiert ist.
     *
     * @return
     */
    public boolean getMarkedInserted() {
        return markedInserted;
    }

    /**
     * Markiert diese Verbindung als eingefügt.
     *
     * @param markedInserted
     */
    public void setMarkedInserted(boolean markedInserted) {
        this.markedInserted = markedInserted;
    }

    /*
     * Demarkiert/Markiert ein Ersetzungs-Set bzw. eine Position als Neu im Dialog.
     */

    public boolean getMarkedNew() {
        return markedNew;
    }

    public void setMarkedNew(boolean markedNew) {
        this.markedNew = markedNew;
    }
}
