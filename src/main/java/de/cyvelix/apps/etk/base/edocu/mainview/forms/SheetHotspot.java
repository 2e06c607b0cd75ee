/*
 * Holds a sheet and hotspot id pair as two mutable strings, with every check on them delegated to
 * StringUtil. Instances start empty or copied and are filled in through the setters.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.util.StringUtil;

public class SheetHotspot {
    private String sheet;
    private String hotspotId;

    public SheetHotspot() {
        this("", "");
    }

    /**
     * Reads the other instance's fields directly, so passing null throws a NullPointerException.
     */
    public SheetHotspot(SheetHotspot copy) {
        this(copy.sheet, copy.hotspotId);
    }

    public SheetHotspot(String sheet, String hotspotId) {
        this.sheet = sheet;
        this.hotspotId = hotspotId;
    }

    /**
     * Both fields must match; a null argument throws a NullPointerException.
     */
    public boolean sameAs(SheetHotspot another) {
        return StringUtil.isEqual(sheet, another.sheet) && StringUtil.isEqual(hotspotId, another.hotspotId);
    }

    // true if at least one of sheet and hotspot id is set
    public boolean isValid() {
        return !StringUtil.allEmpty(sheet, hotspotId);
    }

    // true if both sheet and hotspot id are set
    public boolean isComplete() {
        // Each field is tested on its own.
        return !StringUtil.allEmpty(sheet)
               && !StringUtil.allEmpty(hotspotId);
    }

    public String getSheet() {
        return sheet;
    }

    public void setSheet(String sheet) {
        this.sheet = sheet;
    }

    public String getHotspotId() {
        return hotspotId;
    }

    public void setHotspotId(String hotspotId) {
        this.hotspotId = hotspotId;
    }
}
