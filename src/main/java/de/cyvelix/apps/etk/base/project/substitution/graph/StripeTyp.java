package de.cyvelix.apps.etk.base.project.substitution.graph;

/**
 * Typbeschreibung für Iconstripes
 */
public enum StripeTyp {
    /**
     * The declaration order fixes each constant's ordinal, so a reorder changes ordinal-based
     * values.
     */
    ST_KOPF, ST_ITEM
}
