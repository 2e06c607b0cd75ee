/*
 * Holds the chapters found by a document search together with a moreResults flag. Both are set and
 * read through plain accessors without checks, and the list reference is stored as passed.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.searchdocuments;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapter;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.List;

/**
 * Response für {@link DocumentSearchEndpoint}: die gefundenen Kapitel.
 */
public class WSSearchDocumentsResponse implements RESTfulTransferObjectInterface {

    /**
     * Null until set, so a reader must treat null separately from an empty list.
     */
    private List<WSChapter> searchResults;
    /**
     * False by default, which is what the response reports when the setter is not called.
     */
    private boolean moreResults;

    public List<WSChapter> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(List<WSChapter> searchResults) {
        this.searchResults = searchResults;
    }

    public boolean isMoreResults() {
        return moreResults;
    }

    public void setMoreResults(boolean moreResults) {
        this.moreResults = moreResults;
    }
}
