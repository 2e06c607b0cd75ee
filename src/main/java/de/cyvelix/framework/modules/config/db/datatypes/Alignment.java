package de.cyvelix.framework.modules.config.db.datatypes;

/**
 * Horizontal alignment for DataTypeHtml.alignHtml, which turns each constant into an HTML
 * alignment.
 */
public enum Alignment {
    left, center, right
}
