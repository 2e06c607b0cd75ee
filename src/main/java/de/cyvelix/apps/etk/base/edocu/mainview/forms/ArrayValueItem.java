package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.framework.modules.gui.controls.viewer.model.ViewerData;
import de.cyvelix.util.ArrayUtil;

/**
 * Ein Eintrag im Schematic-Viewer
 */
class ArrayValueItem extends SchematicViewData {

    private String[] values;

    @Override
    public boolean isSameAs(ViewerData obj) {
        if (!super.isSameAs(obj)) {
            return false;
        }
        // The cast assumes the superclass check already rejected objects that are not
        // ArrayValueItem; otherwise it throws ClassCastException.
        if (!ArrayUtil.stringArraysEqual(((ArrayValueItem)obj).values, values)) {
            return false;
        }
        return true;
    }

    public String[] getValues() {
        return values;
    }

    /**
     * The array is stored as given, so later changes by the caller show up here and in isSameAs.
     */
    public void setValues(String[] values) {
        this.values = values;
    }
}
