/*
 * Declares a lookup that returns an attribute list for an item key and a schematic id, plus a hook
 * that applies a single attribute set.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.edocu.mainview.forms.ItemKey;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

/**
 * Schnittstelle für PlugIns, um Schaltpläne als Datenobjekt zurückgeben zu können
 *
 */
public interface SchematicDataProvider {


    DBDataObjectAttributesList getSchematicData(ItemKey itemKey, EDocuSchematicId schematicId);

    /**
     * Takes one attribute set rather than a list and returns nothing.
     */
    void applyAttributes(DBDataObjectAttributes dbDataObjectAttributes);
}
