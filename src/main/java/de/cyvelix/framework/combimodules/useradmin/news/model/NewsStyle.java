/*
 * Display styles for news items; SIMPLE_TEXT_WITH_DATE is the only one and is the default.
 */
package de.cyvelix.framework.combimodules.useradmin.news.model;

public enum NewsStyle {
    SIMPLE_TEXT_WITH_DATE
}
