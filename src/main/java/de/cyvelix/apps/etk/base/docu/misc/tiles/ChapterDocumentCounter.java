/*
 * Counts the documents below a chapter entry and caches the counts in one shared instance. The
 * cache key combines the entry id, the project's docu language and the active chapter filters, so
 * the same chapter under other settings gets its own count. getDocumentCount uses a cached count
 * if there is one; otherwise it walks the subtree with countRecursive, which caches the count of
 * every entry it finishes. clear empties the whole cache.
 */
package de.cyvelix.apps.etk.base.docu.misc.tiles;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.filter.Filter;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.FilterList;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChapterDocumentCounter {

    private static ChapterDocumentCounter instance;
    /**
     * Maps keys from buildKey to counts. Values are never replaced, because store uses
     * putIfAbsent; they disappear only through clear.
     */
    private HashMap<String, Integer> cache;

    private ChapterDocumentCounter() {
        cache = new HashMap<>();
    }

    public static ChapterDocumentCounter getInstance() {
        if (instance == null) {
            instance = new ChapterDocumentCounter();
        }
        return instance;
    }

    /**
     * Not synchronized as a whole, so two threads may both count the same entry. Because of
     * putIfAbsent, the first stored value stays.
     */
    public int getDocumentCount(EtkDataChapterEntry entry) {
        Integer count = lookup(entry);
        if (count == null) {
            count = countRecursive(entry, new ArrayList<>());
            store(entry, count);
        }
        return count;
    }

    public synchronized void store(EtkDataChapterEntry entry, int count) {
        if (entry != null) {
            String key = buildKey(entry);
            cache.putIfAbsent(key, count);
        }
    }

    /**
     * Example: language "en" and one active filter type with values a and b, whose KAPITEL item is
     * named F, give the entry id text followed by "_en_F__a,b". Filter types without KAPITEL items
     * add nothing to the key.
     */
    private String buildKey(EtkDataChapterEntry entry) {
        EtkProject project = ViewerStarter.getInstance().getProject();
        String lang = project.getProjectConfig().getDocuLanguage();
        FilterSettings settings = project.getFilter();

        StringBuilder builder = new StringBuilder();
        builder.append(entry.getAsId().toString() + "_" + lang);

        for (EtkFilterTyp filterType : settings.getActiveTypes()) {
            FilterList itemList = filterType.getFilterItems().filterByTableName("KAPITEL");
            String filterValues = StringUtil.join(filterType.getFilterValues(), ",");
            Iterator iterator = itemList.iterator();
            while (iterator.hasNext()) {
                builder.append("_" + ((Filter)iterator.next()).getName() + "__" + filterValues);
            }
        }
        return builder.toString();
    }

    public synchronized Integer lookup(EtkDataChapterEntry entry) {
        String key = buildKey(entry);
        return cache.get(key);
    }

    public synchronized void clear() {
        cache.clear();
    }


    /**
     * navigationList holds the entries on the current descent path. If a child is already on that
     * path, this entry stops early: the count so far is cached and returned. Children that are not
     * document leaves, or whose document id was already counted here, are recursed into. Each
     * other document leaf adds 1. Example: leaves with documents A, B, A: A and B add 1 each, and
     * the second A goes through countRecursive instead.
     */
    private int countRecursive(EtkDataChapterEntry entry, List<EtkDataChapterEntry> navigationList) {
        int count = 0;
        navigationList.add(entry);
        Set<DocumentId> documents = new HashSet<>();
        for (EtkDataChapterEntry node : entry.getChildren()) {
            if (DocumentHelper.containsChapterEntry(node, navigationList)) {
                store(entry, count);
                return count;
            } else
            if (documents.contains(node.getDocumentId()) || !isDocumentLeaf(node)) {
                count += countRecursive(node, navigationList);
            } else {
                documents.add(node.getDocumentId());
                count += 1;
            }
        }
        // Removed before caching, so the same entry reached through another branch is not taken
        // for a loop.
        navigationList.remove(entry);
        store(entry, count);
        return count;
    }

    private boolean isDocumentLeaf(EtkDataChapterEntry entry) {
        return entry.isLeaf() && entry.getDocument() != null;
    }
}
