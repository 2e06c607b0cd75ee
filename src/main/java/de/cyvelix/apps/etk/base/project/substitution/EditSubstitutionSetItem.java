/*
 * Represents one item of a substitution set, a row of S_ITEMS keyed by set number, set version and
 * running number, together with the material it refers to. The material is kept as an aggregated
 * MaterialForSubstSetItem and stays in step with the item: loading attributes reloads it from the
 * database, and setMatNr/setMatVer write to both. Additional data plugins are loaded in the
 * constructor and are reset, copied, compared and saved together with the item. A new item is
 * normally set up with one of the init overloads before use, which fill the set id and, from
 * material attributes, the material number, version and a default quantity.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionSetId;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionSetItemId;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

public class EditSubstitutionSetItem extends EtkDataObject {

    /**
     * Primary key fields in the order createId expects its three values.
     */
    private static final String[] KEYS = new String[]{ "SI_ST_NR", "SI_ST_VER", "SI_LFDNR" };
    public final static String AGGREGATE_NAME_MATERIAL = "material";

    /**
     * Material aggregate; replaced whenever setAggregatedDataObject is called with
     * AGGREGATE_NAME_MATERIAL, so it always mirrors the registered child.
     */
    protected MaterialForSubstSetItem fMaterial = null;
    protected boolean fMarkedInserted = false;
    protected boolean fMarkedNew = false;
    /**
     * Plugin list filled by AdditionalDataUtil.loadPlugins in the constructor; it is never set to
     * null by the shown code.
     */
    protected AdditionalDataTypes.AdditionalDataTypeList fAdditionalData = null;

    public EditSubstitutionSetItem() {
        super(KEYS);
        tableName = "S_ITEMS";
        fMaterial = new MaterialForSubstSetItem();
        setAggregatedDataObject(AGGREGATE_NAME_MATERIAL, fMaterial);
        fMarkedInserted = false;
        fAdditionalData = AdditionalDataUtil.loadPlugins();
    }

    @Override
    public SubstitutionSetItemId createId(String... idValues) {
        // Expects exactly the three key values in KEYS order: set number, set version, running
        // number.
        return new SubstitutionSetItemId(idValues[0], idValues[1], idValues[2]);
    }

    @Override
    public SubstitutionSetItemId getAsId() {
        // Creates an empty id on first access so callers never get null back.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (SubstitutionSetItemId)id;
    }

    @Override
    public void setAggregatedDataObject(String propName, DBDataObject child) {
        super.setAggregatedDataObject(propName, child);
        // Keeps the typed field in sync with the base class registry, so replacing the aggregate
        // also changes what getMaterial returns.
        if (propName.equals(AGGREGATE_NAME_MATERIAL)) {
            fMaterial = (MaterialForSubstSetItem)child;
        }
    }

    @Override
    public void clear(DBActionOrigin origin) {
        super.clear(origin);
        // Clearing the item also empties the material and the additional data list, so no stale
        // data stays attached.
        fMaterial.clear(origin);
        fAdditionalData.clear();
    }

    @Override
    public void assignAttributes(AbstractDatabaseConfig dbConfig, DBDataObjectAttributes atts, boolean fillMainDataOnly, boolean allowNewValueAdd, DBActionOrigin origin) {
        // Assigning the current attribute object to itself is skipped, so the material is not
        // reloaded needlessly.
        if (atts == attributes) {
            return;
        }
        super.assignAttributesValues(dbConfig, atts, fillMainDataOnly, origin);
        // After the item values are assigned, the material is reloaded by SI_MATNR and SI_MVER so
        // it matches the new values.
        getMaterial().loadFromDB(getMaterial().createId(getMatNr(), getMatVer()));
    }

    public final void assignAttributes(AbstractDatabaseConfig dbConfig, DBDataObjectAttributes attributes, DBActionOrigin origin) {
        // Forwards with fillMainDataOnly set to true.
        assignAttributes(dbConfig, attributes, true, origin);
    }

    public boolean checkInvariance() {
        int i = 0;
        return true;
    }

    @Override
    public boolean init(EtkProject project) {
        boolean result = super.init(project);
        // Material and additional data are initialised only when the base init reports success.
        if (result) {
            fMaterial.init(project);
            fAdditionalData.reset();
        }
        return result;
    }

    /**
     * Builds a new item from material attributes: all fields start empty, the set id is written,
     * the material takes atts, and its M_MATNR/M_VER are copied into SI_MATNR/SI_MVER. The
     * quantity starts at getDefaultQuantity, "1" unless overridden.
     */
    public void init(EtkProject project, SubstitutionSetId setId, DBDataObjectAttributes atts, DBActionOrigin origin) {
        init(project);
        initAttributesWithEmptyValues(origin);
        setSetId(setId, origin);
        getMaterial().assignAttributes(project, atts, true, origin);
        setFieldValue("SI_MATNR", getMaterial().getFieldValue("M_MATNR"), origin);
        setFieldValue("SI_MVER", getMaterial().getFieldValue("M_VER"), origin);
        setQuantity(getDefaultQuantity(), origin);
    }

    public void init(EtkProject project, SubstitutionSetId setId, DBActionOrigin origin) {
        init(project);
        fMaterial.init(project);
        setSetId(setId, origin);
    }

    @Override
    public void assign(EtkProject project, EtkDataObject sourceObject, DBActionOrigin origin) {
        super.assign(project, sourceObject, origin);
        // Cast without a check: sourceObject must be an EditSubstitutionSetItem. Material and
        // additional data are copied from it, and the copied data is re-owned by this item.
        EditSubstitutionSetItem srcObject = (EditSubstitutionSetItem)sourceObject;
        fMaterial.assign(project, srcObject.fMaterial, origin);
        fAdditionalData.assignFrom(srcObject.fAdditionalData);
        fAdditionalData.setOwner(this);
    }

    public boolean equals(EditSubstitutionSetItem other) {
        return super.equals(other) && getMaterial().equals(other.getMaterial())
               && additionalData().isEqualTo(other.additionalData());

    }

    public void setAdditionalData(AdditionalDataTypes.AdditionalDataTypeList allAdt) {
        // Each entry is added or merged into the existing list rather than replacing it; ownership
        // is set to this item afterwards.
        for (int i = 0; i < allAdt.getCount(); i++) {
            AdditionalDataTypes.AdditionalDataType adt = allAdt.get(i);
            fAdditionalData.addOrMerge(adt);
        }
        fAdditionalData.setOwner(this);
    }

    public AdditionalDataTypes.AdditionalDataTypeList additionalData() {
        return fAdditionalData;
    }

    public AdditionalDataTypes.AdditionalDataType additionalDataByClass(Class clazz) {
        return AdditionalDataUtil.findPlugin(fAdditionalData, clazz);
    }

    protected String getDefaultQuantity() {
        return "1";
    }

    public boolean getMarkedInserted() {
        return fMarkedInserted;
    }

    public void setMarkedInserted(boolean wert) {
        fMarkedInserted = wert;
    }

    public boolean getMarkedNew() {
        return fMarkedNew;
    }

    public void setMarkedNew(boolean wert) {
        fMarkedNew = wert;
    }

    public void setSetId(SubstitutionSetId setId, DBActionOrigin origin) {
        setFieldValue("SI_ST_NR", setId.getSetNr(), origin);
        setFieldValue("SI_ST_VER", setId.getSetVer(), origin);
    }

    public SubstitutionSetId getSetId() {
        return new SubstitutionSetId(getFieldValue("SI_ST_NR"), getFieldValue("SI_ST_VER"));
    }

    public String getSetLfdnr() {
        return getFieldValue("SI_LFDNR");
    }

    public void setSetLfdnr(String wert, DBActionOrigin origin) {
        setFieldValue("SI_LFDNR", wert, origin);
    }

    public String getQuantity() {
        return getFieldValue("SI_MENGE");
    }

    public void setQuantity(String wert, DBActionOrigin origin) {
        setFieldValue("SI_MENGE", wert, origin);
    }

    public String getQuantityUnit() {
        return getFieldValue("SI_MENGEART");
    }

    public void setQuantityUnit(String wert, DBActionOrigin origin) {
        setFieldValue("SI_MENGEART", wert, origin);
    }

    public String getMatNr() {
        return getFieldValue("SI_MATNR");
    }

    public void setMatNr(String wert, DBActionOrigin origin) {
        // Number and version are written both to the item field and to the material, so the two
        // stay consistent.
        setFieldValue("SI_MATNR", wert, origin);
        getMaterial().setFieldValue("M_MATNR", wert, origin);
    }

    public String getMatVer() {
        return getFieldValue("SI_MVER");
    }

    public void setMatVer(String wert, DBActionOrigin origin) {
        setFieldValue("SI_MVER", wert, origin);
        getMaterial().setFieldValue("M_VER", wert, origin);
    }

    public String getSeqNr() {
        return getFieldValue("SI_SEQNR");
    }

    public void setSeqNr(String wert, DBActionOrigin origin) {
        // Writes only if the attribute set holds SI_SEQNR; otherwise the call does nothing.
        if (attributes.fieldExists("SI_SEQNR")) {
            setFieldValue("SI_SEQNR", wert, origin);
        }
    }

    public MaterialForSubstSetItem getMaterial() {
        return fMaterial;
    }

    public void insertIntoDB(EtkProject project) {
        // The item row is saved first, then the additional data to the project's database.
        super.saveToDB();
        if (additionalData() != null) {
            additionalData().saveToDB(project.getDatabase2());

        }
    }

}
