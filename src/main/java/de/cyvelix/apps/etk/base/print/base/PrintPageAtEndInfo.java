package de.cyvelix.apps.etk.base.print.base;

/**
 * Data attached to a printed page element: the section name, the page number and whether the
 * page is moved to the end of the document. applyPageAtEnd reads it to move pages to the end,
 * and page shifting keeps count up to date.
 */
public class PrintPageAtEndInfo {
    public String text = "";
    public int count = 0;
    /**
     * A new info defaults to PAE_NO, so the page stays where it is until this is changed.
     */
    public printConfigProperties.TPrintTypePageAtEnd typeAtEnd = printConfigProperties.TPrintTypePageAtEnd.PAE_NO;

    public PrintPageAtEndInfo() {
    }
}
