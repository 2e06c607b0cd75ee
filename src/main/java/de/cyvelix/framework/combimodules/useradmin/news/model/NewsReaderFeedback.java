/*
 * Lists the reader feedback levels a news item can request: none, delivered or confirmed.
 */
package de.cyvelix.framework.combimodules.useradmin.news.model;

public enum NewsReaderFeedback {
    NONE,
    DELIVERED,
    CONFIRMED
}
