/*
 * Response of the combined search, holding parts-list hits and chapter hits in separate lists plus
 * a flag telling the caller whether further results exist. The endpoint leaves both lists null
 * when the search found nothing.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.searchcombined;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapter;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPartsListEntry;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.List;

public class WSSearchCombinedResponse implements RESTfulTransferObjectInterface {

    private List<WSPartsListEntry> partsListSearchResults;
    private List<WSChapter> chapterSearchResults;
    /**
     * Set from the holder that performSearch fills.
     */
    private boolean moreResults;

    public List<WSPartsListEntry> getPartsListSearchResults() {
        return partsListSearchResults;
    }

    public void setPartsListSearchResults(List<WSPartsListEntry> partsListSearchResults) {
        this.partsListSearchResults = partsListSearchResults;
    }

    public List<WSChapter> getChapterSearchResults() {
        return chapterSearchResults;
    }

    public void setChapterSearchResults(List<WSChapter> chapterSearchResults) {
        this.chapterSearchResults = chapterSearchResults;
    }

    public boolean isMoreResults() {
        return moreResults;
    }

    public void setMoreResults(boolean moreResults) {
        this.moreResults = moreResults;
    }
}
