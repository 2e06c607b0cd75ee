/*
 * Kinds of order step. OrderPanelNavigator reports the kind of the selected step.
 */
package de.cyvelix.framework.combimodules.order.views.Helper;

public enum CommonOrderPanelTypes {

    BASKET,
    DETAILS,
    ADDRESS,
    SUMMARY
}
