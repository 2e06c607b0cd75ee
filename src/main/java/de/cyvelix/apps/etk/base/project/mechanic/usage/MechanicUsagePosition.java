/*
 * Holds one place where a part is used: the kind of usage, the assembly, the part, the parts-list
 * entry, a quantity as text and a note. The constructor is private, so the only creation path
 * shown is createPartsEntry. That path always gives type PARTSENTRY and no image name.
 * getQuantityValue turns the quantity text into a number and falls back to 1.0, and the note can
 * be filled only once.
 */
package de.cyvelix.apps.etk.base.project.mechanic.usage;

import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.util.Utils;

/**
 * Ein Eintrag, an welcher Stelle ein Teil bzw. Teilstamm vorkommt.
 */
public class MechanicUsagePosition {

    private Type type;
    private AssemblyId assemblyId;
    private PartId partId;
    private PartListEntryId partListEntryId;
    private String quantity;
    private String imageName;
    /**
     * Starts as null. setNote writes it only while it is still null, so the first non-null note
     * wins.
     */
    private String note;

    /**
     * Takes every field except the note. imageName is only read by toString for non-PARTSENTRY
     * positions.
     */
    private MechanicUsagePosition(Type type, AssemblyId assemblyId, PartId partId, PartListEntryId partListEntryId, String quantity, String imageName) {
        this.type = type;
        this.assemblyId = assemblyId;
        this.partId = partId;
        this.partListEntryId = partListEntryId;
        this.quantity = quantity;
        this.imageName = imageName;
    }

    public static MechanicUsagePosition createPartsEntry(AssemblyId assemblyId, PartId partId, PartListEntryId partListEntryId, String quantity) {
        // imageName is null here, which is harmless because toString takes the PARTSENTRY branch
        // for these positions and never prints it.
        return new MechanicUsagePosition(Type.PARTSENTRY, assemblyId, partId, partListEntryId, quantity, null);
    }

    @Override
    public String toString() {
        if (type == Type.PARTSENTRY) {
            // Calls toString on assemblyId and partId, so both must be non-null for positions of
            // this type.
            return type.toString() + " " + assemblyId.toString() + " " + partId.toString() + " " + quantity;
        } else {
            return type.toString() + " " + assemblyId.toString() + " " + imageName;
        }
    }

    public AssemblyId getAssemblyId() {
        return assemblyId;
    }

    public String getNote() {
        return note;
    }

    /**
     * Setzt die Notiz nur, wenn noch keine gesetzt ist.
     */
    public void setNote(String note) {
        // Example: setNote("a") followed by setNote("b") keeps "a". setNote(null) on a fresh
        // object leaves it null, so a later call can still set a note.
        if (this.note == null) {
            this.note = note;
        }
    }

    public PartId getPartId() {
        return partId;
    }

    public String getQuantity() {
        return quantity;
    }

    public double getQuantityValue() {
        double result;
        try {
            // If Utils.stringToDouble throws any exception, the quantity counts as 1.0. Any value
            // it returns without throwing is used as is.
            result = Utils.stringToDouble(getQuantity());
        } catch (Exception e) {
            // Im Zweifel gehen wir von einer Menge von 1 aus, wenn die nicht bestimmt werden konnte
            result = 1.0;
        }
        return result;
    }

    public PartListEntryId getPartListEntryId() {
        return partListEntryId;
    }

    /**
     * Chooses the output format in toString; only PARTSENTRY is created by the shown factory.
     */
    public enum Type {
        PARTSENTRY, IMAGE
    }
}
