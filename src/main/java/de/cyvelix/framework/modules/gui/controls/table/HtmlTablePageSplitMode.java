package de.cyvelix.framework.modules.gui.controls.table;

/**
 * Chooses how an HTML table splits its rows into pages.
 */
public enum HtmlTablePageSplitMode {
    NO_SPLIT, // es wird keine Pagination verwendet
    BUTTONS,  // es werden Buttons zur Paginierung verwendet
    SCROLLING // es wird eine Scrollleiste verwendet
}
