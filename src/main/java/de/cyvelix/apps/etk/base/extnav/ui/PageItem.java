/*
 * History entry that also records a page number. Two entries count as equivalent only when the
 * inherited comparison holds and their pages match.
 */
package de.cyvelix.apps.etk.base.extnav.ui;

import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;

public class PageItem extends HistoryEntry {

    private int page;

    @Override
    public boolean isEquivalent(HistoryEntry other) {
        // The page is compared only after the inherited equivalence check succeeds.
        if (!super.isEquivalent(other)) {
            return false;
        }
        PageItem otherPageItem = (PageItem)other;
        return (page == otherPageItem.page);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected String getAsString() {
        // The string form shows only the page, e.g. "page: 3".
        return "page: " + page;
    }

}
