/*
 * Data provider behind PagedList: keyed forward and backward queries of up to fetchLimit rows, a
 * probe for the next chunk key, and per-row key, count filter and CSV text.
 */
package de.cyvelix.util.sql.paging;

public interface PagedSource<T> {

    public boolean isReady();

    public T[] queryNext(String firstKey, String cursorKey, int fetchLimit, boolean first, boolean jMode, TaskRunner listener);

    public T[] queryPrevious(String firstKey, String cursorKey, int fetchLimit, boolean first, boolean jMode, TaskRunner listener);

    public String findNextKey(String key, String cursorKey, int fetchLimit, boolean first, boolean jMode, TaskRunner listener);

    public String getName();

    public String getKey(T obj);
    public boolean isCounted(T obj);
    public String getCsvHeader();
    public String toCsvLine(T obj);
    public String getFileBaseName();
}
