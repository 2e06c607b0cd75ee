package de.cyvelix.apps.etk.inventoryreport.base.model.dataObjects;

import de.cyvelix.apps.etk.inventoryreport.base.model.dataObjects.ids.InventoryDataId;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;

/**
 * DataObject für den Bestand einer Lagerposition (Tabelle STOCKPOSQUANT).
 */
public class InvDataPosQuantity extends DBDataObject {

    public static final String TABLE_NAME = "STOCKPOSQUANT";

    /**
     * Key order matches {@link InventoryDataId}: stock, position, material, material version and status.
     */
    private static final String[] KEYS = new String[]{ "SPQ_STOCKID", "SPQ_POS", "SPQ_MATNR", "SPQ_MATVER", "SPQ_STATUS" };

    /**
     * For Reflection-based instantiation
     */
    public InvDataPosQuantity() {
        // KEYS fixes the order of the key fields that createId relies on.
        super(KEYS);
        this.tableName = TABLE_NAME;
    }

    /**
     * A null config skips init; the id is set with FROM_DB origin.
     */
    public InvDataPosQuantity(AbstractDatabaseConfig config, InventoryDataId id) {
        // this() runs first so the key fields and table name are set before init and setId.
        this();
        if (config != null) {
            init(config);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    public InventoryDataId createId(String... idValues) {
        // idValues needs five entries in KEYS order; fewer throw ArrayIndexOutOfBoundsException.
        return new InventoryDataId(idValues[0], idValues[1], idValues[2], idValues[3], idValues[4]);
    }

    @Override
    public InventoryDataId getAsId() {
        // Creates an empty id on first access, so the method does not return null.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (InventoryDataId)id;
    }
}
