/*
 * Bundles the product id, schema version, item type, model variant, part number and part version
 * strings with a decimal source info and an eDocu text cache. All of them are fixed at
 * construction.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.project.edocu.EDocuTextCache;
import de.cyvelix.util.math.Decimal;

public class PartSchemaEvent extends EtkEvent {

    private Decimal sourceInfo;
    private String productId;
    private String itemType;
    private String modelVariant;
    private String partNo;
    private String partVersion;
    private EDocuTextCache eDocuData;
    private String schemaVersion;

    /**
     * The argument order is product, schema version, item type, model variant, part number, part
     * version, so swapping two of these same-typed strings still compiles.
     */
    public PartSchemaEvent(String pProductId, String pSchemaVer, String pItemType, String pModelVariant,
                           String pPartNo, String pPartVer, Decimal pSourceInfo, EDocuTextCache pEDocuData) {
        productId = pProductId;
        schemaVersion = pSchemaVer;
        itemType = pItemType;
        modelVariant = pModelVariant;
        partNo = pPartNo;
        partVersion = pPartVer;
        sourceInfo = pSourceInfo;
        eDocuData = pEDocuData;
    }

    public String getModelVariant() {
        return modelVariant;
    }

    public String getItemType() {
        return itemType;
    }

    public String getPartNo() {
        return partNo;
    }

    /**
     * Getter names use the short "Ver" while the backing fields spell out "Version".
     */
    public String getPartVer() {
        return partVersion;
    }

    public String getProductId() {
        return productId;
    }

    public String getSchemaVer() {
        return schemaVersion;
    }

    public Decimal getSourceInfo() {
        return sourceInfo;
    }

    public EDocuTextCache getEDocuData() {
        return eDocuData;
    }
}
