/*
 * Single-part ID of type "Location" wrapping one location ID string, read back at index 0 of the
 * inherited id array through the INDEX enum.
 */
package de.cyvelix.apps.etk.inventoryreport.base.model.dataObjects.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class LocationId extends IdWithType {

    public static String TYPE = "Location";

    private enum INDEX {
        LOCATIONID
    }

    public LocationId(String locationId) {
        super(TYPE, locationId);
    }

    public String getLocationId() {
        return id[INDEX.LOCATIONID.ordinal()];
    }
}
