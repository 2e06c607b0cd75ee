package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PriceId;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

/**
 * DAO für Preise
 */
public class EtkDataPrice extends EtkDataObject {

    /**
     * Key order matters: createId and setPKValues map part number, version, currency, country key
     * and the last key in exactly this order.
     */
    private static final String[] KEYS = new String[]{ "P_MATNR", "P_MVER", "P_WKZ", "P_IDKEY", "P_EORDERNO" };

    /**
     * default-Konstruktor
     */
    public EtkDataPrice() {
        super(KEYS);
        tableName = "PREISE";
    }

    @Override
    public PriceId createId(String... values) {
        return new PriceId(values[0], values[1], values[2], values[3], values[4]);
    }

    @Override
    public PriceId getAsId() {
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (PriceId)id;
    }

    @Override
    public EtkDataPrice cloneMe(EtkProject project) {
        EtkDataPrice result = new EtkDataPrice();
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    /**
     * Leert den Preis und setzt ihn aus seinen Primärschlüsselfeldern
     *
     * @param partNo
     * @param partNoExt
     * @param wkz
     * @param idKey
     * @param eo
     * @param origin
     */
    public void setPKValues(String partNo, String partNoExt, String wkz, String idKey, String eo, DBActionOrigin origin) {
        // Clearing first keeps no fields from an earlier price once the new key is set.
        clear(origin);
        setId(createId(partNo, partNoExt, wkz, idKey, eo), origin);
    }

    /**
     * Hat der Preis die gegebene Währung und das gegebene Land?
     *
     * @param wkz
     * @param idKey
     */
    public boolean hasThatCurrencyAndCountry(String wkz, String idKey) {
        // Throws a NullPointerException if wkz or idKey is null; the stored values may be empty.
        return (wkz.equals(getFieldValue("P_WKZ")))
               && (idKey.equals(getFieldValue("P_IDKEY")));
    }

    /**
     * Übergibt die Attribute an die Plugins und setzt sie anschließend am Preis
     *
     * @param attrs
     * @param origin
     */
    public void setPriceAttributes(DBDataObjectAttributes attrs, DBActionOrigin origin) {
        // Plugins see the attributes before they are set and so can change them first.
        EtkPluginApi.onDataChanged(attrs, origin);
        setAttributes(attrs, origin);
    }

}
