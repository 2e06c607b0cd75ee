/*
 * Holds one list of excluded and one list of allowed page numbers and answers membership for each;
 * a page in neither list counts as neither excluded nor allowed.
 */
package de.cyvelix.apps.etk.base.mechanic.view;

import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.List;

/**
 * Datenklasse mit ausgeschlossenen und erlaubten Seiten.
 *
 */
public class PageFilter {

    private List<Integer> excludedPages = new ArrayListEx<>();
    private List<Integer> allowedPages = new ArrayListEx<>();

    public List<Integer> getAllowedPages() {
        return allowedPages;
    }

    public void setAllowedPages(List<Integer> allowedPages) {
        this.allowedPages = allowedPages;
    }

    public boolean isExcluded(int pageNo) {
        return excludedPages.contains(pageNo);
    }

    public boolean isAllowed(int pageNo) {
        return allowedPages.contains(pageNo);
    }
}
