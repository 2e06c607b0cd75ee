/*
 * Identifies a price by five strings: part number, part version, currency, an id key and an order
 * number, stored in that order. The getters read their slots through the ordinals of the protected
 * INDEX enum, which must keep the constructor's order.
 */
package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class PriceId extends IdWithType {

    public static String TYPE = "PriceId";

    protected enum INDEX {
        MATNR,
        MVER,
        WKZ,
        IDKEY,
        EORDERNO
    }

    public PriceId(String partNo, String partVersion, String currency, String priceIdkey,
                   String priceEorderno) {
        super(TYPE, new String[]{ partNo, partVersion, currency, priceIdkey, priceEorderno });
    }

    public String getMatNr() {
        return super.id[INDEX.MATNR.ordinal()];
    }

    public String getMVer() {
        return super.id[INDEX.MVER.ordinal()];
    }

    public String getWkz() {
        return super.id[INDEX.WKZ.ordinal()];
    }

    public String getIdKey() {
        return super.id[INDEX.IDKEY.ordinal()];
    }

    public String getEOrderno() {
        return super.id[INDEX.EORDERNO.ordinal()];
    }

}
