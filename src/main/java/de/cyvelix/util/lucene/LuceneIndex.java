package de.cyvelix.util.lucene;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.security.cipher.CipherConstants;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.Deflater;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Field.Index;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FieldCache;
import org.apache.lucene.search.HitCollector;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.NullFragmenter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.store.transform.CompressedIndexDirectory;
import org.apache.lucene.store.transform.TransformedDirectory;
import org.apache.lucene.store.transform.algorithm.ReadDataTransformer;
import org.apache.lucene.store.transform.algorithm.ReadPipeTransformer;
import org.apache.lucene.store.transform.algorithm.StoreDataTransformer;
import org.apache.lucene.store.transform.algorithm.StorePipeTransformer;
import org.apache.lucene.store.transform.algorithm.compress.DeflateDataTransformer;
import org.apache.lucene.store.transform.algorithm.compress.InflateDataTransformer;
import org.apache.lucene.store.transform.algorithm.security.DataDecryptor;
import org.apache.lucene.store.transform.algorithm.security.DataEncryptor;

/**
 * Every piece of state is static and keyed by the index name, so all callers in the JVM share the
 * writers, readers and cached query data. Methods report failure through return values and put the
 * text for getLastError in errorBuffer.
 */
public class LuceneIndex {

    private static final de.cyvelix.util.security.SecureString defaultKey = new de.cyvelix.util.security.SecureString("<index-key>");
    private static boolean extensiveDebug = false;
    /**
     * Each map is keyed by the index name passed to openWriter or openReader. queries and
     * searchTerms are filled by findDocumentIds and read back by getWords.
     */
    private static Hashtable writers = new Hashtable();
    private static Hashtable readers = new Hashtable();
    private static Hashtable queries = new Hashtable();
    private static Hashtable searchTerms = new Hashtable();
    /**
     * Keys here are built by LuceneQueries.appendInternalMarker from the index name and the
     * document key, not from the index name alone.
     */
    private static Hashtable contextFragments = new Hashtable();
    private static Hashtable indexTypes = new Hashtable();
    private static Analyzer analyzer = new StandardAnalyzer(new String[]{});
    static StringBuffer errorBuffer = new StringBuffer();
    static StringBuffer messageBuffer = new StringBuffer();
    /**
     * Only openWriter sets these. closeWriter uses indexLocation to find the lock directory, so it
     * always acts on the location of the most recent openWriter call.
     */
    static Object indexLocation = "";
    static String password = "";
    static de.cyvelix.util.security.SecureString encryptionKey = de.cyvelix.util.security.SecureString.DEFAULT;
    public static int bufferSize = 32768;

    public static String getLastError() {
        return errorBuffer.toString();
    }

    private static void clearErrors() {
        errorBuffer.setLength(0);
        messageBuffer.setLength(0);
    }

    /**
     * Creates an lucene index if create is set to true or appends to lucene index if create is set to false.
     *
     * @param type          1 = RAM directory, 2 = file system, 3 = encrypted and compressed file system
     * @param indexName     name for the created index
     * @param indexLocation RAM directory (type 1) or full path to index (type 2 or 3)
     * @param password      lucene file password for type 3
     * @param encryptionKey lucene file encryption key for type 3
     * @param create        true = create new index, false = append to existing index
     * @return 0 on success, 1 on error, 2 if the lock directory could not be removed
     */
    public static int openWriter(int type, String indexName, Object indexLocation,
                                 String password, final de.cyvelix.util.security.SecureString encryptionKey, boolean create) {
        // Resets both buffers, so getLastError reflects only the current call.
        clearErrors();
        ((StandardAnalyzer) analyzer).setMaxTokenLength(999999);
        if (indexLocation instanceof String) {

            // clear the lucene locks
            String lockDir = (String) indexLocation + File.separatorChar + "locks";
            // Stale locks are removed before Lucene is pointed at the directory. If the deletion
            // leaves the directory behind, the call returns 2 before any writer is opened.
            java.io.File file = new java.io.File(lockDir);
            Utils.deleteRecursively(file);
            if (file.exists()) {
                return 2; // removing locks failed
            }
            file.mkdirs();
            // This sets a JVM-wide system property, so the last index opened decides where Lucene
            // looks for locks.
            System.setProperty("org.apache.lucene.lockdir", lockDir);
        }

        // These are stored before the writer is opened, so they change even if opening fails.
        LuceneIndex.password = password;
        LuceneIndex.encryptionKey = encryptionKey;
        LuceneIndex.indexLocation = indexLocation;

        LuceneQueries.debug("writeIndexInit");
        try {
            // open Lucene
            IndexWriter writer = null;

            // Type 1 expects a RAMDirectory, and types 2 and 3 expect a String path. A mismatched
            // location throws ClassCastException, which ends up as return value 1. Any other type
            // leaves writer null, so line 123 throws and the call also returns 1.
            if (type == 1) {
                writer = new IndexWriter((RAMDirectory) indexLocation, false, analyzer, create);
            } else if (type == 2) {
                writer = new IndexWriter((String) indexLocation, analyzer, create);
            } else if (type == 3) {
                // Type 3 always opens the directory with both encryption and compression.
                Directory directory = openDirectory((String) indexLocation, password, encryptionKey, true, true);
                writer = new IndexWriter(directory, false, analyzer, create);
            }

            writer.setMaxFieldLength(10000000);
            if ((type == 3) && (!create)) {
                writer.setMaxMergeDocs(0); // disable merging while appending
            }

            writers.put(indexName, writer);
            // The type is stored as a string. getFieldStore parses it back to choose how content
            // is stored.
            indexTypes.put(indexName, "" + type);
        } catch (Exception e) {
            LuceneQueries.logException(e);
            LuceneQueries.debug(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace(System.out);
            errorBuffer.append(e.getClass().getName() + ": " + e.getMessage());
            return 1;
        }

        return 0;
    }

    private static Directory openDirectory(String filePath, String password,
                                           de.cyvelix.util.security.SecureString encryptionKey, boolean encrypt,
                                           boolean compress) throws IOException, GeneralSecurityException {
        String salt = "<index-salt>";

        // An empty or null key or password is replaced by the defaults. An index written with the
        // defaults therefore opens only when the same defaults are applied again.
        if (encrypt && (encryptionKey == null || encryptionKey.isEmpty())) {
            encryptionKey = defaultKey;
        }
        if (encrypt && (password == null || password.equals(""))) {
            password = CipherConstants.DEFAULT_CIPHER.getValue();
        }

        FSDirectory fsDirectory = FSDirectory.getDirectory(new java.io.File(filePath));

        if (encrypt) {
            StoreDataTransformer encryptor = new DataEncryptor(password, encryptionKey.getValue(),
                    salt.getBytes(), 128, false);
            ReadDataTransformer decryptor = new DataDecryptor(encryptionKey.getValue(), salt.getBytes(), false);
            if (compress) {
                // The transformers mirror each other. On write the data is deflated and then
                // encrypted; on read it is decrypted and then inflated. Changing one order without
                // the other makes stored files unreadable.
                encryptor = new StorePipeTransformer(new DeflateDataTransformer(Deflater.BEST_COMPRESSION, Deflater.FILTERED), encryptor);
                decryptor = new ReadPipeTransformer(decryptor, new InflateDataTransformer());
            }
            return new TransformedDirectory(fsDirectory, encryptor, decryptor);
        } else if (compress) {
            // This branch applies compression alone. It is not reached from the type 3 paths,
            // which always request encryption.
            return new CompressedIndexDirectory(fsDirectory);
        }
        return fsDirectory;
    }

    public static Document addTextDocument(String indexName, String documentKey, String textContent, long modified, String path, String documentName) {
        return addTextDocumentReplacing(indexName, documentKey, textContent, modified, path, documentName, true);
    }

    /**
     * Adds or replaces a document to/in the lucene index.
     *
     * @param indexName       name of the index
     * @param documentKey     document key
     * @param textContent     document's text content
     * @param fileModified    document's last modification date or -1, if date is not available (-> index field "modified" won't be added)
     * @param path            the document's full path or null (-> index field "path" won't be added)
     * @param documentName    the document's file name or null (-> index field "filename" won't be added)
     * @param documentReplace true = deletes any document with documentKey as key before adding
     * @return the lucene document or null on error
     */
    public static Document addTextDocumentReplacing(String indexName, String documentKey, String textContent, long fileModified, String path, String documentName, boolean documentReplace) {
        clearErrors();
        LuceneQueries.debug("  writeIndexAddTextFile file: " + documentName);

        try {
            // compose lucene document
            Document doc = new Document();

            // key is the logical key and is not necessarily unique
            Store fieldStore = getFieldStore(indexName);

            if (extensiveDebug) {
                LuceneQueries.debug("  writeIndexAddTextFile FIELD key: " + documentKey);
            }
            // The key is untokenized, so the exact-term delete in the replace step matches it.
            Field field = new Field("key", documentKey, Store.YES, Index.UN_TOKENIZED);
            doc.add(field);

            // content
            if (extensiveDebug) {
                LuceneQueries.debug("  writeIndexAddTextFile FIELD content: " +
                        (textContent.length() > 30 ? textContent.substring(0, 29) + "..." : textContent));
            }
            // The content is stored compressed, except for type 3 indexes, where the directory
            // already compresses every file.
            field = new Field("content", textContent, fieldStore, Index.TOKENIZED);
            doc.add(field);

            // file modification date as Java long
            if (fileModified > -1) {
                // The timestamp is stored as a decimal string, for example 1234 becomes "1234". A
                // value of -1 or lower omits the field.
                String fileModifiedString = "" + fileModified;
                if (extensiveDebug) {
                    LuceneQueries.debug("  writeIndexAddTextFile FIELD modified: " + fileModifiedString);
                }
                field = new Field("modified", fileModifiedString, Store.YES, Index.UN_TOKENIZED);
                doc.add(field);
            }

            // path
            if (path != null) {
                if (extensiveDebug) {
                    LuceneQueries.debug("  writeIndexAddTextFile FIELD path: " + path);
                }
                // path is stored but not indexed
                field = new Field("path", path, Store.YES, Index.NO);
                doc.add(field);
            }

            // filename
            if (documentName != null) {
                if (extensiveDebug) {
                    LuceneQueries.debug("  writeIndexAddTextFile FIELD filename: " + documentName);
                }
                // filename is stored and indexed untokenized
                field = new Field("filename", documentName, Store.YES, Index.UN_TOKENIZED);
                doc.add(field);
            }

            // internalkey is derived from the key
            String internalKey = LuceneQueries.encodeInternalKey(documentKey);
            if (extensiveDebug) {
                LuceneQueries.debug("  writeIndexAddTextFile FIELD internalkey: " + internalKey);
            }

            field = new Field("internalkey", internalKey, Store.YES, Index.UN_TOKENIZED);
            doc.add(field);

            // The writer must already be open. For an unknown name this is null, the delete or add
            // throws, and the method returns null.
            IndexWriter writer = (IndexWriter) writers.get(indexName);
            if (documentReplace) {
                // delete all files with the same key so we don't index the files twice
                Term term = new Term("key", documentKey);
                if (extensiveDebug) {
                    LuceneQueries.debug("  writeIndexAddTextFile deleting key: " + documentKey);
                }
                // Deletion happens before the add. Otherwise replacing a document would leave two
                // entries with the same key.
                writer.deleteDocuments(term);
                if (extensiveDebug) {
                    LuceneQueries.debug("  writeIndexAddTextFile deleted key: " + documentKey);
                }
            }

            if (extensiveDebug) {
                LuceneQueries.debug("  writeIndexAddTextFile adding document");
            }
            writer.addDocument(doc);
            if (extensiveDebug) {
                LuceneQueries.debug("  writeIndexAddTextFile added document");
            }

            return doc;

        } catch (Exception e) {
            LuceneQueries.logException(e);
            LuceneQueries.debug(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace(System.out);
            errorBuffer.append(e.getClass().getName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Closes the index writer and removes the lock directory. The index is not optimized here.
     *
     * @return 0 on success, 1 on error, 2 if the lock directory could not be removed
     */
    public static int closeWriter(String indexName) {
        clearErrors();
        LuceneQueries.debug("writeIndexClose");
        try {
            IndexWriter writer = (IndexWriter) writers.get(indexName);

            LuceneQueries.debug("no optimizing! For optimizing, please execute writeIndexOptimize before closing!");

            LuceneQueries.debug("closing!");
            // If close throws, the writer stays in the map and the locks are left in place.
            writer.close();
            LuceneQueries.debug("finished!");

            writers.remove(indexName);

            // clear the lucene locks
            if (indexLocation instanceof String) {
                String lockDir = (String) indexLocation + File.separatorChar + "locks";
                File file = new File(lockDir);
                Utils.deleteRecursively(file);
                if (file.exists()) {
                    return 2; // removing locks failed
                }
            }
        } catch (Exception e) {
            LuceneQueries.logException(e);
            LuceneQueries.debug(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace(System.out);
            errorBuffer.append(e.getClass().getName() + ": " + e.getMessage());
            return 1;
        }

        return 0;
    }

    /**
     * Only type 3 stores content uncompressed. Unknown names fall back to COMPRESS.
     */
    private static Store getFieldStore(String indexName) {
        String indexTypeStr = (String) indexTypes.get(indexName);

        if (indexTypeStr == null) {
            return Store.COMPRESS;
        }

        int indexType = Integer.parseInt(indexTypeStr);

        if (indexType == 3) {
            return Store.YES;
        }

        return Store.COMPRESS;
    }

    /**
     * Opens a lucene index for reading and searching.
     *
     * @param type           1 = RAM directory, 2 = file system, 3 = encrypted and compressed file system
     * @param indexName      name for the index reader
     * @param indexLocation  RAM directory for type 1 or full path to index for type 2 and 3
     * @param password       lucene file password for type 3
     * @param encryptionKey  lucene file encryption key for type 3
     * @param maxClauseCount maximum number of boolean clauses to be used; ignored if not positive
     * @return 0 on success, 1 on error, 3 if the lock directory could not be removed
     */
    public static int openReader(int type, String indexName, Object indexLocation,
                                 String password, final de.cyvelix.util.security.SecureString encryptionKey, int maxClauseCount) {
        clearErrors();
        int result = 0;
        ((StandardAnalyzer) analyzer).setMaxTokenLength(999999);
        if (indexLocation instanceof String) {

            // clear the lucene locks
            String lockDir = (String) indexLocation + File.separatorChar + "locks";
            java.io.File file = new java.io.File(lockDir);
            // Unlike openWriter, a failed lock removal does not stop the open. The method records
            // 3 and carries on, and a later open failure overwrites that value with 1.
            // Locks are kept while a writer is open on this location.
            boolean writerOpenHere = !writers.isEmpty() && indexLocation.equals(LuceneIndex.indexLocation);
            try {
                if (!writerOpenHere) {
                    Utils.deleteRecursively(file);
                }
            } catch (Exception e) {
            }
            if (!writerOpenHere && file.exists()) {
                result = 3; // removing locks failed
            }
            file.mkdirs();
            System.setProperty("org.apache.lucene.lockdir", lockDir);
        }

        LuceneQueries.debug("readIndexInit");

        // set maximum number of boolean clauses if given
        if (maxClauseCount > 0) {
            LuceneQueries.debug("readIndexInit: set max clause count: " + maxClauseCount);
            // This is a static Lucene setting. It applies to every query in the JVM, not just this
            // index.
            BooleanQuery.setMaxClauseCount(maxClauseCount);
        }

        try {
            IndexReader reader = null;

            if (type == 1) {
                RAMDirectory ramDirectory = (RAMDirectory) indexLocation;
                reader = IndexReader.open(ramDirectory);
            } else if (type == 2) {
                reader = IndexReader.open((String) indexLocation);
            } else if (type == 3) {
                Directory directory = openDirectory((String) indexLocation, password, encryptionKey, true, true);
                reader = IndexReader.open(directory);
            }

            readers.put(indexName, reader);
            indexTypes.put(indexName, "" + type);
        } catch (Exception e) {
            LuceneQueries.logException(e);
            LuceneQueries.debug(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace(System.out);
            errorBuffer.append(e.getClass().getName() + ": " + e.getMessage());
            result = 1;
        }

        return result;
    }

    /**
     * Only undeleted slots below maxDoc are returned. The numbers are Lucene document ids that are
     * valid only for this reader.
     */
    private static int[] getAllDocumentIds(String indexName) {
        List ids = new ArrayList();
        int[] results = new int[]{};

        IndexReader reader = (IndexReader) readers.get(indexName);
        for (int i = 0; i < reader.maxDoc(); i++) {
            if (!reader.isDeleted(i)) {
                ids.add(i);
            }
        }
        results = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            results[i] = ((Integer) ids.get(i)).intValue();
        }
        return results;
    }

    public static int[] findDocumentIds(String indexName, String searchTerm, String searchField) {
        clearErrors();
        // The "*" search on key returns every live document without running a query. It does not
        // update queries or searchTerms, so a later getWords still uses the previous search.
        if (searchTerm.equals("*") && searchField.equals("key")) {
            return getAllDocumentIds(indexName);
        }

        LuceneQueries.debug("  readIndexFindDocumentIds");
        int[] results = new int[]{};
        if (extensiveDebug) {
            System.out.println("EXTENSIVE DEBUG >>> readIndexFindDocumentIds start");
        }
        try {
            LuceneQueries.debug("  readIndexFindDocumentIds: searchTerm: \"" + searchTerm + "\" on field: \"" + searchField + "\"");

            if (searchField.equals("key")) {
                // internal search happens on internalkey
                searchField = "internalkey";
            }

            if (extensiveDebug) {
                System.out.println("EXTENSIVE DEBUG >>> readIndexFindDocumentIds vor Query");
            }

            Query query = LuceneQueries.parseQuery(analyzer, searchTerm, searchField);
            // The query is cached before searching, so getWords can reuse it even when the search
            // itself fails.
            queries.put(indexName, query);
            if (extensiveDebug) {
                System.out.println("EXTENSIVE DEBUG >>> readIndexFindDocumentIds nach Query");
            }

            IndexReader reader = (IndexReader) readers.get(indexName);

            if (extensiveDebug) {
                System.out.println("EXTENSIVE DEBUG >>> readIndexFindDocumentIds nach reader");
            }

            IndexSearcher searcher = new IndexSearcher(reader);

            if (extensiveDebug) {
                System.out.println("EXTENSIVE DEBUG >>> readIndexFindDocumentIds nach searcher");
            }

            final List hits = new ArrayList();
            try {
                if (extensiveDebug) {
                    System.out.println("EXTENSIVE DEBUG >>> readIndexFindDocumentIds vor searcher.search");
                }

                // The HitCollector gathers ids in collection order, not by score, and it has no
                // limit on the number of hits.
                searcher.search(query, new HitCollector() {
                    public void collect(int doc, float score) {
                        hits.add(Integer.valueOf(doc));
                    }
                });

                if (extensiveDebug) {
                    System.out.println("EXTENSIVE DEBUG >>> readIndexFindDocumentIds nach searcher.search");
                }
            } finally {
                searcher.close();
                if (extensiveDebug) {
                    System.out.println("EXTENSIVE DEBUG >>> readIndexFindDocumentIds nach searcher.close");
                }
            }

            LuceneQueries.debug("  readIndexFindDocumentIds: hits length: " + hits.size());
            results = new int[hits.size()];
            for (int i = 0; i < hits.size(); i++) {
                results[i] = ((Integer) hits.get(i)).intValue();
            }

            // cache the search term and use it as the base for the various search result data getters
            searchTerms.put(indexName, searchTerm);

            if (extensiveDebug) {
                System.out.println("EXTENSIVE DEBUG >>> readIndexFindDocumentIds ende");
            }
        } catch (Exception e) {
            LuceneQueries.logException(e);
            LuceneQueries.debug(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace(System.out);
            errorBuffer.append(e.getClass().getName() + ": " + e.getMessage());
        }
        if (extensiveDebug) {
            System.out.println("EXTENSIVE DEBUG >>> readIndexFindDocumentIds return results");
        }
        return results;
    }

    /**
     * Retrieves the document key from Lucene, using the <em>DocumentId</em> returned by <em>findDocumentIds</em> as parameter.
     *
     * @param indexName reader index
     * @param id        Lucene's document ID
     * @return  document key or null on error
     */
    public static String getDocumentKey(String indexName, int id) {
        clearErrors();
        LuceneQueries.debug("  readIndexGetDocumentKeyWithId");
        try {
            IndexReader reader = (IndexReader) readers.get(indexName);
            // use the field cache if available
            String[] keys = FieldCache.DEFAULT.getStrings(reader, "key");
            if (keys != null && keys.length > 0) {
                return keys[id];
            } else {
                return reader.document(id).getField("key").stringValue();
            }
        } catch (Exception e) {
            LuceneQueries.logException(e);
            LuceneQueries.debug(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace(System.out);
            errorBuffer.append(e.getClass().getName() + ": " + e.getMessage());
            return null;
        }
    }

    public static String[] getDocumentKeys(String indexName, int[] ids) {
        clearErrors();
        LuceneQueries.debug("  readIndexGetDocumentKeysWithIds");
        try {
            IndexReader reader = (IndexReader) readers.get(indexName);
            String[] keysCache = null;

            // use the FieldCache if available
            keysCache = FieldCache.DEFAULT.getStrings(reader, "key");
            List keys = new ArrayList();

            if (keysCache != null && keysCache.length > 0) {
                for (int id : ids) {
                    keys.add(keysCache[id]);
                }
            } else {
                for (int id : ids) {
                    keys.add(reader.document(id).getField("key").stringValue());
                }
            }
            return (String[]) keys.toArray(new String[keys.size()]);
        } catch (Exception e) {
            LuceneQueries.logException(e);
            LuceneQueries.debug(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace(System.out);
            errorBuffer.append(e.getClass().getName() + ": " + e.getMessage());
            return null;
        }
    }

    public static Document getDocumentWithKey(String indexName, String documentKey) {
        clearErrors();
        LuceneQueries.debug("  readIndexGetDocumentWithKey");
        try {
            // Only the first hit is returned if several documents match.
            Query query = LuceneQueries.parseQuery(analyzer, documentKey, "internalkey");

            IndexReader reader = (IndexReader) readers.get(indexName);
            IndexSearcher searcher = new IndexSearcher(reader);
            Hits hits = null;
            try {
                hits = searcher.search(query);
            } finally {
                searcher.close();
            }

            if (hits.length() == 0) {
                return null;
            }

            return hits.doc(0);

        } catch (Exception e) {
            LuceneQueries.logException(e);
            LuceneQueries.debug(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace(System.out);
            errorBuffer.append(e.getClass().getName() + ": " + e.getMessage());
        }
        return null;
    }

    /**
     * Marks the words in the content of the document with the given key that match the last query of
     * <em>findDocumentIds</em> and returns the found search terms.
     *
     * @param indexName   reader index
     * @param key         document key
     * @param withContext true = stores the marked content for <em>getContexts</em>
     * @param prefix      left mark for found words in the document's content
     * @param suffix      right mark for found words in the document's content
     * @return found words, empty if the document was not found or on error
     */
    public static String[] getWords(String indexName, String key, boolean withContext,
                                              String prefix, String suffix) {
        clearErrors();
        LuceneQueries.debug("  readIndexGetWords");
        String[] words = new String[]{};
        try {
            // found search words will be marked by String prefix and suffix
            WordAnalyzer wordAnalyzer = new WordAnalyzer(prefix, suffix);

            // we have to get the query from the search and rewrite it to fit the index reader
            Query query = (Query) queries.get(indexName);
            // findDocumentIds must have run for this index first. Otherwise the query is null, and
            // the method returns an empty array.
            Query rewrittenQuery = query.rewrite((IndexReader) readers.get(indexName));

            // get the document with the given key and prepare a scorer for text highlighting
            Document doc = getDocumentWithKey(indexName, key);
            if (doc == null) {
                LuceneQueries.debug("  readIndexGetWords: document is null");
                return words;
            }
            String text = doc.get("content");
            LuceneQueries.debug("  readIndexGetWords: document length: " + text.length());

            if (extensiveDebug) {
                if (text.length() > 51) {
                    System.out.println("EXTENSIVE DEBUG >>> readIndexGetWords: last bytes: \"" + text.substring(text.length() - 50) + "\"");
                } else {
                    System.out.println("EXTENSIVE DEBUG >>> readIndexGetWords: last bytes: \"" + text + "\"");
                }
            }

            Highlighter highlighter = new Highlighter(wordAnalyzer, new QueryScorer(rewrittenQuery));
            int maxBytes = 999999999;
            highlighter.setMaxDocBytesToAnalyze(maxBytes);
            if (withContext) {
                // The NullFragmenter makes the whole text a single fragment, so the stored context
                // covers the full content.
                highlighter.setTextFragmenter(new NullFragmenter());
                // This clears the contexts of every index and key, so getContexts can only use
                // fragments from the latest getWords call with withContext.
                contextFragments.clear();
            }

            TokenStream tokenStream = analyzer.tokenStream("content", new StringReader(text));
            if (withContext) {
                // to store the fragments, it is necessary to specify a maximum number of fragments. Only the first is used
                String[] fragments = highlighter.getBestFragments(tokenStream, text, 1);
                if (fragments.length == 0) {
                    contextFragments.put(LuceneQueries.appendInternalMarker(indexName, key), "");
                } else {
                    contextFragments.put(LuceneQueries.appendInternalMarker(indexName, key), fragments[0]);
                }
            } else {
                // highlighter.getBestFragment is necessary because of highlighting. do not remove!
                highlighter.getBestFragment(tokenStream, text);
            }
            // The highlighted terms are collected by wordAnalyzer while getBestFragment(s) runs.
            // The highlighting step above must therefore come first.
            words = LuceneQueries.buildSearchTerms(text, (String) searchTerms.get(indexName), wordAnalyzer.getHighlightedTerms());
        } catch (Exception e) {
            LuceneQueries.logException(e);
            LuceneQueries.debug(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace(System.out);
            errorBuffer.append(e.getClass().getName() + ": " + e.getMessage());
        }
        return words;
    }

    public static String[] getContexts(String indexName, String key, String setContext,
                                       String prefix, String suffix, int preCount, int postCount, int maxEntries) {
        LuceneQueries.debug("  readIndexGetContexts");

        // The fragment comes from an earlier getWords call with withContext true for the same
        // index and key.
        String fragment = (String) contextFragments.get(LuceneQueries.appendInternalMarker(indexName, key));
        if (fragment == null) {
            return new String[]{"readIndexGetWords must be called before readIndexGetContexts and with createContextInformation=true"};
        }

        // The regex dot at line 783 does not match line breaks, so newlines are turned into spaces
        // first.
        fragment = StringUtil.newlinesToSpaces(fragment);
        StringBuilder sb = new StringBuilder(fragment);
        // sbLower is a lowercase copy that receives every edit made to sb. This keeps positions
        // aligned and makes all matching case-insensitive.
        StringBuilder sbLower = new StringBuilder(fragment.toLowerCase());

        // reduce the marked "surrounding" words to just the one we searched for
        if (setContext.contains(" ")) {
            String words[] = setContext.split(" ");
            for (int i = 0; i < words.length; i++) {
                // An interrupted thread gets a single empty string instead of partial results.
                if (Thread.currentThread().isInterrupted()) {
                    return new String[]{""};
                }
                String word = words[i];
                if (word.isEmpty()) {
                    continue;
                }
                String search = word.toLowerCase();
                // The replacement uses the word as spelled in setContext, so the original case of
                // the word in the text is lost.
                if (i > 0) {
                    // unmark previous word
                    String sSearch = prefix + word;
                    sSearch = sSearch.toLowerCase();
                    int len = sSearch.length();
                    int pos = -1;
                    do {
                        if (Thread.currentThread().isInterrupted()) {
                            return new String[]{""};
                        }
                        pos = sbLower.indexOf(sSearch);
                        if (pos >= 0) {
                            sb.replace(pos, pos + len, word);
                            sbLower.replace(pos, pos + len, search);
                        }
                    } while (pos >= 0);
                }
                if (i < words.length - 1) {
                    // unmark next word
                    String sSearch = word + suffix;
                    sSearch = sSearch.toLowerCase();
                    int len = sSearch.length();
                    int pos = -1;
                    do {
                        if (Thread.currentThread().isInterrupted()) {
                            return new String[]{""};
                        }

                        pos = sbLower.indexOf(sSearch);
                        if (pos >= 0) {
                            sb.replace(pos, pos + len, word);
                            sbLower.replace(pos, pos + len, search);
                        }
                    } while (pos >= 0);
                }
            }
        }

        // remove prefixes that do not start the complete marked search phrase
        setContext = prefix + setContext + suffix;
        String sSetContext = setContext.toLowerCase();
        int setContextLength = setContext.length();
        int prefixLength = prefix.length();
        int pos = sb.indexOf(prefix);
        while (pos >= 0) {
            if (Thread.currentThread().isInterrupted()) {
                return new String[]{""};
            }

            // A prefix is kept only if the lowercase text starting at it equals the whole marked
            // phrase.
            String s = sbLower.substring(pos, Math.min(sbLower.length(), pos + setContextLength));
            if (!s.equals(sSetContext)) {
                sb.delete(pos, pos + prefixLength);
                sbLower.delete(pos, pos + prefixLength);
            }
            pos = sb.indexOf(prefix, pos + 1);
        }

        // remove suffixes that do not end the marked search phrase; after maxEntries matches all further marks are removed
        int count = 0;
        String preMaxPlusMarkedWord = null;
        int suffixLength = suffix.length();
        pos = sb.indexOf(suffix);
        while (pos >= 0) {
            if (Thread.currentThread().isInterrupted()) {
                return new String[]{""};
            }

            // A suffix is kept only if the full marked phrase ends at it. Stray prefixes have
            // already been removed, so a kept suffix closes a complete phrase.
            String s = sbLower.substring(Math.max(0, pos + suffixLength - setContextLength), pos + suffixLength);
            if (s.equals(sSetContext)) {
                count++;
                // Once maxEntries phrases are found, all later marks are stripped. When maxEntries
                // is zero or negative, count never equals it, and every mark is processed.
                if (count == maxEntries) {
                    preMaxPlusMarkedWord = sb.substring(0, pos + suffixLength);
                    if (sb.length() > pos + suffixLength) {
                        preMaxPlusMarkedWord += sb.substring(pos + suffixLength).replace(prefix, "").replace(suffix, "");
                    }
                    break;
                }
            } else {
                sb.delete(pos, pos + suffixLength);
                sbLower.delete(pos, pos + suffixLength);
            }
            pos = sb.indexOf(suffix, pos + 1);
        }
        String preMaxString = null;
        if (preMaxPlusMarkedWord != null) {
            preMaxString = preMaxPlusMarkedWord;
        } else {
            preMaxString = sb.toString();
        }

        // find all matches
        List matches = LuceneQueries.findMatches(".{0," + preCount + '}' + StringUtil.escapeRegex(setContext) + ".{0," + postCount + '}',
                preMaxString, maxEntries, true);

        return (String[]) matches.toArray(new String[matches.size()]);
    }

    /**
     * Remove documents with the given keys DIRECTLY without optimizing the index or doing a partial optimize.
     *
     * @param indexName    reader index
     * @param documentKeys document keys
     * @return boolean success
     */
    public static boolean removeDocuments(String indexName, String[] documentKeys) {
        clearErrors();
        LuceneQueries.debug("  readIndexRemoveDocuments");
        try {
            for (int i = 0; i < documentKeys.length; i++) {
                // Each key is encoded the same way as on write, so the delete matches the stored
                // internalkey field.
                String internalKey = LuceneQueries.encodeInternalKey(documentKeys[i]);

                // internalKey is a unique key inside the index
                Term term = new Term("internalkey", internalKey);
                LuceneQueries.debug("  readIndexRemoveDocuments: removing " + internalKey);

                IndexReader luceneReader = (IndexReader) readers.get(indexName);
                // Deletes go through the reader. If a later key fails, the deletions already made
                // stay in effect and the method returns false.
                int deleted = luceneReader.deleteDocuments(term);
                LuceneQueries.debug("  readIndexRemoveDocuments: luceneReader deleted docs: " + deleted);
            }
        } catch (Exception e) {
            LuceneQueries.logException(e);
            LuceneQueries.debug(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace(System.out);
            errorBuffer.append(e.getClass().getName() + ": " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Close and delete an index reader
     *
     * @param indexName reader index
     * @return 0 on success, 1 on error
     */
    public static int closeReader(String indexName) {
        clearErrors();
        LuceneQueries.debug("readIndexClose");
        try {
            IndexReader reader = (IndexReader) readers.get(indexName);
            if (reader != null) {
                reader.close();
            }
            // The maps are cleared even when no reader was registered under this name.
            readers.remove(indexName);
            queries.remove(indexName);
            indexTypes.remove(indexName);
        } catch (Exception e) {
            LuceneQueries.logException(e);
            LuceneQueries.debug(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace(System.out);
            errorBuffer.append(e.getClass().getName() + ": " + e.getMessage());
            return 1;
        }

        return 0;
    }
}
