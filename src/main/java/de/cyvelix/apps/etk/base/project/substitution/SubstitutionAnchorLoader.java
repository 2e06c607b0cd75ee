/*
 * Loads the anchor substitution set from which a substitution view starts, either for a part, for
 * a catalog position given as variant, version and running number, or for a variant with an
 * alternative material. Each load clears the previous anchor, stores the project and a matching
 * SubstitutionAnchorId, then hands the search to the EditSubstitutionAnchorSet made by
 * createAnchorSet. Static helpers produce a random unused key value for a table field and build
 * material items from MAT rows for virtual anchors, which have no stored set.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.ExtendedDataTypeLoadType;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionAnchorId;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionSetId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.util.StringUtil;

/**
 * Load the substitution set start with the anchor point at the product list.
 */
public class SubstitutionAnchorLoader {

    /**
     * Project of the last load; stays null until a load method has run.
     */
    protected EtkProject project = null;
    protected SubstitutionAnchorId anchorId;
    protected EditSubstitutionAnchorSet anchorSet;


    public SubstitutionAnchorLoader() {
        super();
        // The anchor set is made once here and reused for every load; subclasses can supply their
        // own through createAnchorSet.
        anchorSet = createAnchorSet();
    }

    public void clear() {
        // Resets the id to empty material values and empties the anchor set, so nothing from an
        // earlier load is left.
        anchorId = new SubstitutionAnchorId("", "");
        anchorSet.clear();
    }

    public void load(EtkProject project, PartId partId) {
        clear();
        this.project = project;
        anchorId = new SubstitutionAnchorId(partId.getMatNr(), partId.getMVer());
        // Only the part-based load calls init on the anchor set before loading.
        anchorSet.init(project, partId);
        anchorSet.load(project, partId);
    }

    public void load(EtkProject project, String paramKVari, String paramKVer, String paramKLfdNr) {
        clear();
        this.project = project;
        // The catalog-position form of the id keeps both material values empty.
        anchorId = new SubstitutionAnchorId(paramKVari, paramKVer, paramKLfdNr, "", "");
        anchorSet.load(project, paramKVari, paramKVer, paramKLfdNr);
    }

    public void load(EtkProject project, String paramKVari, String paramKVer, String paramMatNrAlt, String paramMVerAlt) {
        clear();
        this.project = project;
        // The alternative-material form of the id leaves the running number empty.
        anchorId = new SubstitutionAnchorId(paramKVari, paramKVer, "", paramMatNrAlt, paramMVerAlt);
        anchorSet.load(project, paramKVari, paramKVer, paramMatNrAlt, paramMVerAlt);
    }

    protected EditSubstitutionAnchorSet createAnchorSet() {
        return new EditSubstitutionAnchorSet();
    }

    public EditSubstitutionAnchorSet getAnchorSet() {
        return anchorSet;
    }

    /**
     * Draws random numbers, trims them to the field length and returns the first one found neither
     * in tableName.fieldName nor in valueArrayToIgnore (matched as the pair {value, ""}). It gives
     * up with a RuntimeException after 1000 tries.
     */
    public static String generateFreeId(EtkProject project, String tableName, String fieldName, T2DStringArray valueArrayToIgnore) {
        String result = "";
        int dummy = 0;
        int counter = 1000;
        int fieldLenght = project.getDatabase2().getFieldDefinition(tableName, fieldName).getLength();
        for (dummy = 1; dummy <= counter; dummy++) { // Nach 1000 Versuchen aufgeben
            // Range is 0 to 99,999,999; with +1 below, e.g. 4711 becomes "4712". A result shorter
            // than the field length is kept whole.
            int random1 = (int)(Math.random() * 100000000);
            int random2 = 1;
            int tempInt = random1 + random2;
            result = Integer.toString(tempInt);
            // With a field length of 4, a draw of 12345678 gives "1234"; shorter fields make
            // clashes more likely.
            result = result.substring(0, Math.min(fieldLenght, result.length()));
            if (!project.getDatabase2().recordExists(tableName, new String[]{ fieldName }, new String[]{ result }) && (valueArrayToIgnore.indexOf(new String[]{ result, "" }) < 0)) {
                break;
            }
        }
        // After a break, dummy is at most 1000; it only goes past counter when every try clashed.
        if (dummy > counter) {
            throw new RuntimeException(Translator.translate("!!Nach 1000 Versuchen immer noch keine G\u00fcltige Id ermittelt:") + " " + tableName + "." + fieldName);
        }
        return result;
    }

    /**
     * Es wird ein virtuelles Material Item (EditSubstitutionSetItem) mit den in MAT vorhanden Daten erzeugt
     *
     */
    public static EditSubstitutionSetItem createMatItemForVirtualAnchor(EtkProject project, String currentVariantA, String currentVariantAVer,
                                                                        String currentVarLfdNr, String MatNrAlt, String MVerAlt, DBActionOrigin origin) {
        String varMatNr = "";
        String varMatVer = "";
        // The alternative material wins; only when both its values are empty is the material read
        // from the KATALOG row of the given variant position.
        if (StringUtil.allEmpty(new String[]{ MatNrAlt, MVerAlt })) {
            if (!StringUtil.allEmpty(new String[]{ currentVariantA, currentVariantAVer, currentVarLfdNr })) {
                EtkRecord kRecord = project.getDatabase2().getFirstRecord("KATALOG",
                                                                     new String[]{ "K_VARI", "K_VER", "K_LFDNR" },
                                                                     new String[]{ currentVariantA, currentVariantAVer, currentVarLfdNr });
                // No catalog row leaves the material values empty, and MAT is then queried with
                // them.
                if (kRecord != null) {
                    varMatNr = kRecord.getField("K_MATNR").getAsString();
                    varMatVer = kRecord.getField("K_MVER").getAsString();
                }
            }
        } else {
            varMatNr = MatNrAlt;
            varMatVer = MVerAlt;
        }
        DBDataObjectAttributes materialAttributes = project.getDbObjectsLayer().loadAttributes("MAT",
                                                                                               new String[]{ "M_MATNR", "M_VER" },
                                                                                               new String[]{ varMatNr, varMatVer },
                                                                                               ExtendedDataTypeLoadType.LOAD);
        EditSubstitutionSetItem matItem = new EditSubstitutionSetItem();
        // If MAT has no row, the item is returned uninitialised rather than null, so callers get
        // an object in either case.
        if (materialAttributes != null) {
            matItem.init(project, new SubstitutionSetId("", ""), materialAttributes, origin);
        }
        return matItem;
    }

    /**
     * Es wird ein virtuelles Material Item (EditSubstitutionSetItem) mit den in MAT vorhanden Daten erzeugt
     *
     */
    public static EditSubstitutionSetItem createMatItemForVirtualAnchorAtExactLocation(EtkProject project, String varVari, String varVariVer, String varVarLfdNr,
                                                                                       String matnr, String mVer, DBActionOrigin origin) {
        // MAT is read before the argument check, so a query runs even when the call then throws
        // for missing values.
        DBDataObjectAttributes materialAttributes = project.getDbObjectsLayer().loadAttributes("MAT",
                                                                                               new String[]{ "M_MATNR", "M_VER" },
                                                                                               new String[]{ matnr, mVer },
                                                                                               ExtendedDataTypeLoadType.LOAD);
        EditSubstitutionSetItem matItem = new EditSubstitutionSetItem();
        // At least one location value and one material value must be non-empty; otherwise "Missing
        // values" is thrown, and a missing MAT row throws "No record".
        if (!StringUtil.allEmpty(new String[]{ varVari, varVariVer, varVarLfdNr }) && !StringUtil.allEmpty(new String[]{ matnr, mVer })) {
            if (materialAttributes != null) {
                matItem.init(project, new SubstitutionSetId("", ""), materialAttributes, origin);
                // The item's additional data is explicitly owned by the new item.
                matItem.additionalData().setOwner(matItem);
            } else {
                throw new RuntimeException("TEditSubstitutionSetItem.createMatItemForVirtualAnchorAtExactLocation: No record.");
            }
        } else {
            throw new RuntimeException("TEditSubstitutionSetItem.createMatItemForVirtualAnchorAtExactLocation: Missing values.");
        }
        return matItem;
    }

    public static EditSubstitutionSetItem createMatItemForVirtualAnchorAtBGAndMat(EtkProject project, String bg, String bgVer, String matnr, String mVer, DBActionOrigin origin) {
        DBDataObjectAttributes materialAttributes = project.getDbObjectsLayer().loadAttributes("MAT",
                                                                                               new String[]{ "M_MATNR", "M_VER" },
                                                                                               new String[]{ matnr, mVer },
                                                                                               ExtendedDataTypeLoadType.LOAD);
        EditSubstitutionSetItem matItem = new EditSubstitutionSetItem();
        // Same rules as the exact-location variant, with the assembly given as bg and bgVer
        // instead of a catalog position.
        if (!StringUtil.allEmpty(new String[]{ bg, bgVer }) && !StringUtil.allEmpty(new String[]{ matnr, mVer })) {
            if (materialAttributes != null) {
                matItem.init(project, new SubstitutionSetId("", ""), materialAttributes, origin);
                matItem.additionalData().setOwner(matItem);
            } else {
                throw new RuntimeException("TEditSubstitutionSetItem.createMatItemForVirtualAnchorAtBGAndMat: No record.");
            }
        } else {
            throw new RuntimeException("TEditSubstitutionSetItem.createMatItemForVirtualAnchorAtBGAndMat: Missing values.");
        }
        return matItem;
    }

    /**
     * Erzeugt ein Material Item zum Material der PartId; null, wenn die PartId leer ist oder kein Material gefunden wurde.
     */
    public static EditSubstitutionSetItem createMatItemForPart(EtkProject project, PartId partId, DBActionOrigin origin) {
        DBDataObjectAttributes matAttrs = project.getDbObjectsLayer().loadAttributes("MAT",
                                                                                     new String[]{ "M_MATNR", "M_VER" },
                                                                                     partId.toStringArrayWithoutType(),
                                                                                     ExtendedDataTypeLoadType.LOAD);

        // MAT is queried before the empty-id check; both an empty id and a missing row give null,
        // unlike the virtual-anchor helpers.
        if (partId.isEmpty() || matAttrs == null) {
            return null;
        }
        EditSubstitutionSetItem item = new EditSubstitutionSetItem();
        item.init(project, new SubstitutionSetId("", ""), matAttrs, origin);
        item.additionalData().setOwner(item);

        return item;
    }
}
