package de.cyvelix.apps.etk.base.print.base.info;

/**
 * Layout information handed to a drawing object before it is laid out: the index of the data
 * object (page or sheet) and its aspect ratio, width to height scaled by 100000 (so 800 x 1000
 * gives 80000).
 */
public class DataObjectInfo {
    public int index = 0;
    /**
     * For example, a square page gives 100000.
     */
    public int ratio = 0;

    public DataObjectInfo() {
    }
}
