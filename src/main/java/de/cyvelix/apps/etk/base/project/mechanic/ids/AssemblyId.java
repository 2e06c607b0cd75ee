/*
 * Identifies an assembly by KVari and KVer, stored in that order, and orders assemblies by those
 * two strings. Every constructor sets the virtual flag once by passing the variant through
 * Id.isVirtual. getRootId and isRootNode share the convention that variant "0" with an empty
 * version is the root.
 */
package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id für eine Baugruppe
 */
public class AssemblyId extends IdWithType implements Comparable<AssemblyId> {

    public static String TYPE = "AssemblyId";
    public static String DESCRIPTION = "!!Baugruppe";
    public static String NUMBER_VERSION_DELIMITER = " V ";
    /**
     * Set from the variant by every constructor; only setVirtual can change it afterwards.
     */
    private boolean virtual;

    private enum INDEX {
        KVARI,
        KVER
    }

    /**
     * Erzeugt eine Baugruppen-Id aus KVari und KVer
     */
    public AssemblyId(String kVari, String kVer) {
        super(TYPE, new String[]{ kVari, kVer });
        setVirtual(Id.isVirtual(kVari));
    }

    public AssemblyId(AssemblyId assemblyId) {
        this(assemblyId.getKVari(), assemblyId.getKVer());
    }

    public AssemblyId(String[] id) {
        super(TYPE, id);
        // The check runs after the array is handed to the superclass, and any length other than
        // two throws.
        if (id.length != INDEX.values().length) {
            throw new IllegalArgumentException("Array with primary keys for " + "AssemblyId doesn't have length " + INDEX.values().length);
        }
        setVirtual(Id.isVirtual(getKVari()));
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public AssemblyId() {
        this("", "");
    }

    public String getKVari() {
        return super.id[INDEX.KVARI.ordinal()];
    }

    public String getKVer() {
        return super.id[INDEX.KVER.ordinal()];
    }

    /**
     * Omits the delimiter when the version is empty: ("4711", "2") gives "4711 V 2" by default,
     * and ("4711", "") gives "4711".
     */
    public String getKVariAndVer(String delimiter) {
        String kVer = getKVer();
        return getKVari() + (!kVer.isEmpty() ? delimiter + kVer : "");
    }

    public String getKVariAndVer() {
        return getKVariAndVer(NUMBER_VERSION_DELIMITER);
    }


    /**
     * Ordnet nach KVari, bei gleicher KVari nach KVer
     */
    @Override
    public int compareTo(AssemblyId other) {
        // Uses plain String ordering, so "10" comes before "9"; the version only breaks ties
        // between equal variants.
        int result = getKVari().compareTo(other.getKVari());
        if (result == 0) {
            result = getKVer().compareTo(other.getKVer());
        }
        return result;
    }

    public boolean isVirtual() {
        return virtual;
    }

    protected void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    @Override
    public boolean isValidId() {
        // Valid if either part is non-empty in the sense of StringUtil.allEmpty, so the no-arg
        // instance is invalid.
        return (!StringUtil.allEmpty(getKVari()) || !StringUtil.allEmpty(getKVer()));
    }

    public boolean isRootNode() {
        return getKVari().equals("0") && getKVer().equals("");
    }

    public static AssemblyId getRootId() {
        return new AssemblyId("0", "");
    }

    @Override
    public String toString() {
        return "(" + getKVari() + ", " + getKVer() + ") assembly";
    }

    /**
     * Example: ("4711", "2") gives "4711, 2", and an empty version gives just "4711".
     */
    public String toStringPretty() {
        String name = getKVari();
        String version = getKVer();
        if (!version.isEmpty()) {
            name += ", " + version;
        }
        return name;
    }
}
