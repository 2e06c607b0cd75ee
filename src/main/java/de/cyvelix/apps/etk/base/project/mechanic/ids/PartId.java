/*
 * Identifies a part master record by material number and version, stored in that order. Each
 * constructor that takes values computes the virtual flag once from the material number through
 * Id.isVirtual. The no-arg constructor goes through the two-string constructor with empty strings.
 */
package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id für einen Materialstamm
 */
public class PartId extends IdWithType {

    public static String TYPE = "PartId";
    public static String DESCRIPTION = "!!Materialstamm";
    private boolean virtual;

    protected enum INDEX {
        MATNR,
        MVER
    }

    public PartId(String matNr, String mVer) {
        super(TYPE, new String[]{ matNr, mVer });
        setVirtual(Id.isVirtual(matNr));
    }

    public PartId() {
        this("", "");
    }

    public PartId(String[] id) {
        super(TYPE, id);
        if (id.length != INDEX.values().length) {
            throw new IllegalArgumentException("Array with primary keys for " + "PartId doesn't have length " + INDEX.values().length);
        }
        setVirtual(Id.isVirtual(getMatNr()));
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Appends the version only when it is non-empty: "A100" with version "3" gives "A100 V 3" by
     * default, and "A100" with an empty version gives "A100".
     */
    public String getMatAndVer(String delimiter) {
        String mVer = getMVer();
        return getMatNr() + (!mVer.isEmpty() ? delimiter + mVer : "");
    }

    public String getMatAndVer() {
        return getMatAndVer(AssemblyId.NUMBER_VERSION_DELIMITER);
    }

    /**
     * Valid when at least one of number or version is non-empty, so the no-arg instance is
     * invalid.
     */
    @Override
    public boolean isValidId() {
        return (!getMatNr().isEmpty() || !getMVer().isEmpty());
    }

    public String getMatNr() {
        return super.id[INDEX.MATNR.ordinal()];
    }

    public String getMVer() {
        return super.id[INDEX.MVER.ordinal()];
    }

    /**
     * Ordnet nach Materialnummer, bei gleicher Nummer nach Materialversion
     */
    public int compareTo(PartId other) {
        // Uses plain String ordering, so "10" sorts before "9". PartId does not implement
        // Comparable, so this method is reached only through direct calls.
        int result = getMatNr().compareTo(other.getMatNr());
        if (result == 0) {
            result = getMVer().compareTo(other.getMVer());
        }
        return result;
    }

    public boolean isVirtual() {
        return virtual;
    }

    protected void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }
}
