/*
 * Three states from getDisplayState; AbstractRelatedInfo always returns ENABLED.
 */
package de.cyvelix.apps.etk.base.relatedinfo.main.model;

public enum RelatedInfoDisplayState {
    ENABLED,
    DISABLED,
    HIDE
}
