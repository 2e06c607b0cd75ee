/*
 * Wraps the static LuceneIndex API so that one object manages its own reader and writer handles,
 * identified by a per-instance hex id, on one index directory. Read and write opens are
 * reference-counted: only the first open and the last close reach LuceneIndex, so nested callers
 * can bracket their work with open/close pairs. search, getContent and getModifiedTime open the
 * reader themselves around a lookup. Registered LuceneHitMatcher objects decide which documents
 * are examined and, when no result list is given, which hit ends the search. The password decides
 * whether reader and writer open in mode 2 (empty) or mode 3.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.lucene.LuceneIndex;
import de.cyvelix.util.lucene.LuceneQueries;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.security.cipher.CipherConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

public class LuceneSearch {

    /**
     * Most operations skip the LuceneIndex calls when this is an empty string; several of them
     * call methods on it, so it has to be set before any open, search or lookup.
     */
    private String indexDir;
    private SecureString password;
    /**
     * Passed to every LuceneIndex call so the handles opened by this object stay apart from those
     * of other instances; the eleventh instance created, for example, gets "a".
     */
    private String instanceId;
    /**
     * Nesting depth of openIndexForRead calls; the native reader is open exactly while this is
     * above zero, and finalize checks it.
     */
    private int readOpenCount = 0;
    private int writeOpenCount = 0;

    /**
     * Checks whether the given directory contains a Lucene index.
     */
    public static boolean hasIndex(DWFile indexDir) {
        try {
            // A Lucene index directory holds "segments" files, so any file with that prefix counts
            // as an existing index; a failing check is logged and reported as no index.
            return indexDir.hasFilesMatching("segments*");
        } catch (Exception e) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Error while checking lucene directory: " + e.getMessage());
        }
        return false;
    }

    /**
     * Shared by all instances and read and incremented in the constructor only, so each object
     * created gets the next value as its id.
     */
    private static int instanceCounter = 0;

    public LuceneSearch() {
        password = new SecureString();
        instanceId = Integer.toHexString(instanceCounter);
        instanceCounter++;
        readOpenCount = 0;
    }

    private ArrayList<LuceneHitMatcher> hitMatchers = new ArrayList<LuceneHitMatcher>();

    public void addHitMatcher(LuceneHitMatcher matcher) {
        hitMatchers.add(matcher);
    }

    /**
     * Returns true as soon as one matcher accepts the hit; with no matchers registered nothing is
     * accepted.
     */
    private boolean matchesAny(String key, String match, String content, List<String> contentParts) {
        for (LuceneHitMatcher matcher : hitMatchers) {
            if (matcher.acceptsHit(key, match, content, contentParts)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used by searchContent to choose which found documents get their words extracted; with no
     * matchers registered, every document is skipped.
     */
    private boolean acceptsKey(String key) {
        for (LuceneHitMatcher matcher : hitMatchers) {
            if (matcher.acceptsContent(key)) {
                return true;
            }
        }
        return false;
    }

    public interface LuceneHitMatcher {

        boolean acceptsHit(String key, String match, String content, List<String> contentParts);

        boolean acceptsContent(String key);
    }

    public void setIndexDir(String indexDir) {
        this.indexDir = indexDir;
    }

    public String getIndexDir() {
        return indexDir;
    }

    /** Determines if the given return value does indicate a successful Lucene operation.
     * @return true: no error occurred; false: error occurred. */
    public boolean isSuccess(int value) {
        // Both 0 and 3 are treated as success, so openIndexForRead counts the reader as open for
        // either value.
        return ((value == 0) || (value == 3));
    }

    /**
     * Fehlermeldung der zuletzt fehlgeschlagenen Lucene-Operation.
     */
    public String getLastErrorMessage() {
        return LuceneIndex.getLastError();
    }

    /**
     * Returns null when no index directory is set, which callers treat as "no hits".
     */
    private int[] findIds(String query, String fld) {
        if (!this.indexDir.equals("")) {
            return LuceneIndex.findDocumentIds(instanceId, query, fld);
        }
        return null;
    }

    private String keyAt(int docId) {
        return LuceneIndex.getDocumentKey(instanceId, docId);
    }

    private String[] idsToContent(int[] ids) {
        return LuceneIndex.getDocumentKeys(instanceId, ids);
    }

    public List<String> listAllKeys() {
        // A "*" query on the "key" field matches every document, so this lists each indexed key;
        // an unset directory gives an empty list.
        int[] ids = findIds("*", "key");
        List<String> result = new ArrayList<String>();
        if (ids == null) {
            return result;
        }
        for (int nextId : ids) {
            result.add(keyAt(nextId));
        }
        return result;
    }

    /** @return für Lucene-Indexes gibt es keine Versionen, somit muss es was anderes geben, was der Versionsinformation entspricht - Wir
     * benutzen im EtkLucene das lastErrorMessage! */
    public String getIndexVersion() {
        return LuceneIndex.getLastError();
    }

    /**
     * Has two modes: with a list, it collects one "key/tword" entry per distinct marked word of
     * each accepted document; with null, it hands each hit to the matchers and stops at the first
     * one accepted.
     */
    private void searchContent(String query, List<String> fillResults) {
        if (fillResults != null) {
            // Cleared first so the list holds only the results of this query, even when the index
            // directory is unset.
            fillResults.clear();
        }
        if (!this.indexDir.equals("")) {
            int[] ids = findIds(query, "content");
            String[] contents = idsToContent(ids);
            if (contents != null) {
                boolean proceed = true;
                List<String> words = new ArrayList<String>();
                for (int i = 0, c = contents.length; (proceed && (i < c)); i++) {
                    String key = contents[i];
                    if (acceptsKey(key)) {
                        words.clear();
                        // The words come back with duplicates; copying them into words keeps only
                        // the first occurrence of each, in order, and words is reused for every
                        // document.
                        String[] tempWords = LuceneIndex.getWords(instanceId, key, true, "@SUCH@", "@/SUCH@");
                        if (tempWords != null) {
                            for (String nextWord : tempWords) {
                                if (words.indexOf(nextWord) == -1) {
                                    words.add(nextWord);
                                }
                            }
                        }
                        for (int wi = 0; (proceed && (wi < words.size())); wi++) {
                            String curWord = words.get(wi);
                            String curContent = "";
                            // Only the first context returned for the word is used; if there is
                            // none the hit is reported with empty content.
                            String[] contexts = LuceneIndex.getContexts(instanceId, key, curWord, "@SUCH@", "@/SUCH@", 20, 50, 1);
                            if ((contexts != null) && (contexts.length > 0)) {
                                curContent = contexts[0];
                            }
                            // In collect mode every word is added and the matchers' acceptsHit is
                            // never consulted.
                            if (fillResults != null) {
                                fillResults.add(key + "/t" + curWord);
                            } else if (matchesAny(key, curWord, curContent, words)) {
                                // Returning here ends the loops over all documents and words, so
                                // later hits are not offered to the matchers.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first call opens the native reader, in mode 2 when the password is empty and 3
     * otherwise, and the count rises only if that open succeeds. Later calls just increment the
     * count and return 0, as does a call with an unset directory. Example: open, open, close,
     * close makes one openReader and one closeReader call.
     */
    public int openIndexForRead() {
        int result = 0;
        if (!this.indexDir.equals("")) {
            if (readOpenCount == 0) {
                result = LuceneIndex.openReader(password.isEmpty() ? 2 : 3, instanceId, indexDir, "", password, 131072);
                if (isSuccess(result)) {
                    readOpenCount++;
                }
            } else {
                readOpenCount++;
            }
        }
        return result;
    }

    public int closeIndexForRead() {
        int result;
        // At a count of 0 or 1 the reader is closed and the count reset, so an extra close still
        // reaches LuceneIndex; deeper nesting only decrements and returns 0.
        if (readOpenCount <= 1) {
            result = LuceneIndex.closeReader(instanceId);
            readOpenCount = 0;
        } else {
            readOpenCount--;
            result = 0;
        }
        return result;
    }

    public boolean isDocumentIndexed(String key) {
        if (!indexDir.isEmpty()) {
            return LuceneIndex.removeDocuments(instanceId, new String[]{ key });
        }
        return false;
    }

    public void search(String query, List<String> fillResults) {
        if (isSuccess(openIndexForRead())) {
            searchContent(query, fillResults);
            closeIndexForRead();
        }
    }

    public void searchWithoutList(String query) {
        search(query, null);
    }

    public void setPassword(SecureString password) {
        this.password = password;
    }

    /**
     * Counted like the reader, but the native open happens only at count 0, uses the index key
     * only when a password is set, and counts only a result of exactly 0 as opened.
     */
    public int openIndexForWrite(boolean recreate) {
        int result = 0;
        if (!indexDir.isEmpty()) {
            if (writeOpenCount == 0) {
                int type = 3;
                SecureString key = CipherConstants.INDEX_KEY;
                if (password.isEmpty()) {
                    type = 2;
                    key = SecureString.EMPTY;
                }
                result = LuceneIndex.openWriter(type, instanceId, indexDir, key.asString(), password, recreate);
                if (result == 0) {
                    writeOpenCount++;
                }
            } else {
                writeOpenCount++;
                result = 0;
            }
        }
        return result;
    }

    public int closeIndexForWrite() {
        int result = 0;
        // The writer is closed only when the last of the nested opens is released; at count 0
        // nothing is called and 0 is returned.
        if (writeOpenCount == 1) {
            if (!indexDir.isEmpty()) {
                result = LuceneIndex.closeWriter(instanceId);
            }
            writeOpenCount = 0;
        } else {
            if (writeOpenCount > 1) {
                writeOpenCount--;
            }
            result = 0;
        }
        return result;
    }

    public boolean indexDocument(String key, String content, long recordHistory) {
        // Reports success when LuceneIndex returns a non-null value.
        return (LuceneIndex.addTextDocument(instanceId, key, content, recordHistory, "", "") != null);
    }

    /**
     * Opens and closes the reader itself around the lookup, so it also works when no reader is
     * open; a missing directory, failed open or unknown key gives "".
     */
    public String getContent(String key) {
        String result = "";
        if (!indexDir.isEmpty()) {
            if (isSuccess(openIndexForRead())) {
                Document doc = getDocument(key);
                if (doc != null) {
                    result = getFieldValue(doc, "content");
                }
                closeIndexForRead();
            }
        }
        return result;
    }

    /**
     * Never returns null: a missing document, field or field value all yield "".
     */
    private String getFieldValue(Document doc, String fieldName) {
        String result = "";
        if (doc != null) {
            Field field = doc.getField(fieldName);
            if (field != null) {
                String value = field.stringValue();
                if (value != null) {
                    result = value;
                }
            }
        }
        return result;
    }

    public Document getDocument(String key) {
        return LuceneIndex.getDocumentWithKey(instanceId, key);
    }

    /**
     * Reads the "modified" field of the document; a missing document or a value that does not
     * parse gives 0.
     */
    public long getModifiedTime(String key) {
        long result = 0;
        if (!indexDir.isEmpty()) {
            if (isSuccess(openIndexForRead())) {
                Document doc = getDocument(key);
                if (doc != null) {
                    result = LuceneQueries.parseLongOrZero(getFieldValue(doc, "modified"));
                }
                closeIndexForRead();
            }
        }
        return result;
    }

    @Override
    protected void finalize() throws Throwable {
        // A non-zero count here means opens outnumbered closes; the mismatch is logged and the
        // native reader for this id is closed regardless of depth.
        if (readOpenCount != 0) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Counter readIndexOpenCount=" + readOpenCount
                                                                + " at finalization of EtkLucene object");
            LuceneIndex.closeReader(instanceId);
        }
        super.finalize();
    }

}
