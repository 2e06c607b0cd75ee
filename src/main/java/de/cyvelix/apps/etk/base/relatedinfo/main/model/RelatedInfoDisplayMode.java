/*
 * Display modes an AbstractRelatedInfo switches on or off and isDisplayed checks.
 */
package de.cyvelix.apps.etk.base.relatedinfo.main.model;

public enum RelatedInfoDisplayMode {
    DEFAULT,
    TREEVIEW,
    ORDERDETAIL,
    FLYER,
    BESIDEPARTSLIST
}
