/*
 * Wraps a list of search result entries for XML as repeated searchResult elements, with methods to
 * append, clear, count and page through them. The paging form of getResults works on a copy and
 * clamps both indices, so any pair of ints yields a valid, possibly empty, range.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "searchResults")
@XmlAccessorType(XmlAccessType.NONE)
public class SearchResults {

    @XmlElement(name = "searchResult")
    private List<SearchResultsEntry> results = new ArrayList<SearchResultsEntry>(0);

    public List<SearchResultsEntry> getResults() {
        return results;
    }

    public void setResults(List<SearchResultsEntry> results) {
        this.results = results;
    }

    public void addResult(SearchResultsEntry result) {
        results.add(result);
    }

    public void addResults(List<SearchResultsEntry> results) {
        this.results.addAll(results);
    }

    /**
     * Returns a view of a copy, so later changes to the results do not affect it. The end index is
     * exclusive and gets clamped: for 5 results, (7, 2) becomes (5, 5) and yields an empty list;
     * (-3, 10) becomes (0, 5).
     */
    public List<SearchResultsEntry> getResults(int startIdx, int endIdx) {
        List<SearchResultsEntry> resultSubList = new ArrayList<SearchResultsEntry>(results);

        if (startIdx < 0) {
            startIdx = 0;
        }
        if (startIdx >= resultSubList.size()) {
            startIdx = resultSubList.size();
        }
        if (endIdx < startIdx) {
            endIdx = startIdx;
        }
        if (endIdx < 0) {
            endIdx = resultSubList.size() - 1;
        }
        if (endIdx > resultSubList.size()) {
            endIdx = resultSubList.isEmpty() ? 0 : resultSubList.size();
        }

        return resultSubList.subList(startIdx, endIdx);
    }

    public void clear() {
        results.clear();
    }

    /**
     * Counts the whole list, independent of any range requested through getResults.
     */
    public int getCount() {
        return results.size();
    }
}
