/*
 * Identifies a parts-list entry by KVari, KVer and a running number KLfdnr, stored in that order.
 * The first two parts name the owning assembly, which getOwnerAssemblyId rebuilds. The
 * constructors accept raw strings, another id, an assembly record's field values, or an AssemblyId
 * with a string running number, an int running number or none. setKLfdNr is the one setter here.
 */
package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id für einen Stücklisteneintrag
 */
public class PartListEntryId extends IdWithType {

    public static final String TYPE = "PartListEntryId";
    public static final String DESCRIPTION = "!!Stücklisteneintrag";

    private enum INDEX {
        KVARI,
        KVER,
        KLFDNR
    }

    public PartListEntryId(String kVari, String kVer, String kLfdNr) {
        super(TYPE, new String[]{ kVari, kVer, kLfdNr });
    }

    public PartListEntryId(PartListEntryId partListEntryId) {
        this(partListEntryId.getKVari(), partListEntryId.getKVer(), partListEntryId.getKLfdnr());
    }

    public PartListEntryId(EtkDataAssembly assembly) {
        // Reads the K_VARI, K_VER and K_LFDNR field values of the given assembly, in that order.
        this(assembly.getFieldValue("K_VARI"), assembly.getFieldValue("K_VER"),
             assembly.getFieldValue("K_LFDNR"));
    }

    /**
     * Uses an empty running number, so isValidId returns false for the result.
     */
    public PartListEntryId(AssemblyId assemblyId) {
        this(assemblyId.getKVari(), assemblyId.getKVer(), "");
    }

    public PartListEntryId(AssemblyId assemblyId, String kLfdNr) {
        this(assemblyId.getKVari(), assemblyId.getKVer(), kLfdNr);
    }

    public PartListEntryId(AssemblyId assemblyId, int lfdNr) {
        // Converts the numeric running number to a string through EtkDbHelper.formatLfdNr before
        // storing it.
        this(assemblyId.getKVari(), assemblyId.getKVer(), EtkDbHelper.formatLfdNr(lfdNr));
    }

    public PartListEntryId(String[] id) {
        super(TYPE, id);
        if (id.length != INDEX.values().length) {
            throw new IllegalArgumentException("Array with primary keys for " + "PartListEntryId doesn't have length " + INDEX.values().length);
        }
    }

    public PartListEntryId() {
        this("", "", "");
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }


    public String getKVari() {
        return super.id[INDEX.KVARI.ordinal()];
    }

    public String getKVer() {
        return super.id[INDEX.KVER.ordinal()];
    }

    public String getKLfdnr() {
        return super.id[INDEX.KLFDNR.ordinal()];
    }

    public void setKLfdNr(String newKLfdNr) {
        // Overwrites the running-number slot of the id array in place and leaves the other two
        // parts unchanged.
        super.id[INDEX.KLFDNR.ordinal()] = newKLfdNr;
    }

    public AssemblyId getOwnerAssemblyId() {
        return new AssemblyId(getKVari(), getKVer());
    }

    @Override
    public boolean isValidId() {
        // A null running number counts as valid and an empty one does not: ("A", "", null) is
        // valid, while ("A", "", "") is not.
        return (!getKVari().isEmpty() || !getKVer().isEmpty()) && (getKLfdnr() == null || !getKLfdnr().isEmpty());
    }

    public boolean isValidIdWithkLfdnrNotNull() {
        // Same as isValidId, except that a null running number is rejected.
        return (!getKVari().isEmpty() || !getKVer().isEmpty()) && (getKLfdnr() != null && !getKLfdnr().isEmpty());
    }

    public String getKVariVerLfdnr(String delimiter) {
        // Joins all three parts even when some are empty: ("A", "", "00001") gives "A..00001" with
        // the default dot.
        return getKVari() + delimiter + getKVer() + delimiter + getKLfdnr();
    }

    public String getKVariVerLfdnr() {
        return getKVariVerLfdnr(".");
    }

}
