package de.cyvelix.apps.etk.base.misc.autocompletion;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.base.GenericEtkDataObjectList;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.controls.AutoCompletion;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Auto-Vervollständigungs-Komponente, welche Daten direkt aus der Datenbank liest.
 *
 */
public class DBAutoCompletion implements AutoCompletion {

    private EtkProject project;

    private String dbLanguage;
    private String tableName;
    private String fieldName;
    private boolean exactMatch;
    private boolean filterEnabled;
    SearchFilter filter;

    private AutoCompletion.Listener listener;
    private volatile ExecutionResult searchTask;

    private String searchValue;
    /**
     * At most this many distinct values are reported per search.
     */
    private int maxResults = 7;
    private int minSearchLength = 3;

    /**
     * Erzeugt eine Auto-Vervollständigungs-Komponente, welche Daten direkt aus der Datenbank holt.
     *
     * @param project       Das Projekt
     * @param dbLanguage    Die Datensprache
     * @param tableName     Der Tabellenname
     * @param fieldName     Der Feldname
     * @param exactMatch    TRUE, wenn genauer Treffer erforderlich ist.
     * @param isDescription Flag für das Suchfeld
     */
    public DBAutoCompletion(EtkProject project, String dbLanguage, String tableName, String fieldName,
                            boolean exactMatch, boolean isDescription) {
        this(project, dbLanguage, tableName, fieldName, exactMatch, isDescription, null);
    }

    /**
     * Erzeugt eine Auto-Vervollständigungs-Komponente, welche Daten direkt aus der Datenbank holt.
     *
     * @param project       Das Projekt
     * @param dbLanguage    Die Datensprache
     * @param tableName     Der Tabellenname
     * @param fieldName     Der Feldname
     * @param exactMatch    TRUE, wenn genauer Treffer erforderlich ist.
     * @param isDescription Flag für das Suchfeld
     * @param filter        Filter
     */
    public DBAutoCompletion(EtkProject project, String dbLanguage, String tableName, String fieldName,
                            boolean exactMatch, boolean isDescription, SearchFilter filter) {
        this.project = project;
        this.dbLanguage = dbLanguage;
        this.tableName = tableName;
        this.fieldName = fieldName;
        this.exactMatch = exactMatch;
        this.filterEnabled = isDescription;
        this.filter = filter;
    }

    public void setSearchValue(String searchValue) {
        // Any search still running is cancelled before a new value starts one, so its results are
        // never delivered.
        cancelSearch();
        this.searchValue = searchValue;
        // Only the non-wildcard characters count toward the minimum length of 3.
        if (stripWildcards(searchValue).length() >= minSearchLength) {
            doSearch();
        }

    }

    private void doSearch() {
        String wildcardVal = searchValue;
        // Without an exact match, and unless the user typed wildcards, a trailing * turns the
        // search into a prefix match.
        if (!exactMatch && !searchValue.contains("*") && !searchValue.contains("?")) {
            wildcardVal = wildcardVal + "*";
        }
        // Validation failures are ignored, so the search just does not start.
        try {
            startSearchThread(wildcardVal);
        } catch (WrappedException e) {
        }

    }

    /**
     * Bricht eine aktuell laufende Suche ab und startet die Suche in einem eigenen Thread
     */
    private void startSearchThread(String searchValue) throws WrappedException {
        cancelSearch();
        final List<String> result = new ArrayList<>();
        EtkProject tmpProj = this.project;
        if (tmpProj == null) {
            throw new WrappedException(new Throwable("EtkProject is null in EtkDBAutoCompletion.startSearchThread()"));
        }
        if (this.tableName == null) {
            throw new WrappedException(new Throwable("Tablename is null in EtkDBAutoCompletion.startSearchThread()"));
        }
        if (fieldName == null) {
            throw new WrappedException(new Throwable("Fieldname is null in EtkDBAutoCompletion.startSearchThread()"));
        }
        // A filter whose arrays are missing or differ in length stops the search instead of being
        // dropped.
        if ((filter != null) && !filter.isValid()) {
            throw new WrappedException(new Throwable("Filterbean is not valid in EtkDBAutoCompletion.startSearchThread()"));
        }
        String searchFieldName = SqlNameUtils.getTableAndFieldName(tableName, fieldName);
        // Füge das Suchfeld zu den Tabellenfeldern dazu
        final String[] fieldNames = ArrayUtils.addAll(new String[]{ searchFieldName }, (filter != null) ? filter.getColumns() : null);
        // Füge den Suchwert zu den Filterwerten dazu
        final String[] filterValues = ArrayUtils.addAll(new String[]{ searchValue }, (filter != null) ? filter.getFilterValues() : null);
        final String[] orderFields = new String[]{ fieldName };
        // The flag for the search field is the isDescription argument.
        final boolean[] flags = ArrayUtils.addAll(new boolean[]{ filterEnabled }, (filter != null) ? filter.getFlags() : null);
        searchTask = Session2.getCurrent().startDefaultThread(task -> {
            EtkDataObjectList tmpList = createDataObjectList();
            PartlistFieldList partList = new PartlistFieldList();
            for (int i = 0; i < fieldNames.length; i++) {
                SingleFieldColumn column = new SingleFieldColumn(SqlNameUtils.getTableName(fieldNames[i]), SqlNameUtils.getFieldName(fieldNames[i]), false, false);
                partList.addField(column);
            }
            // Daten abfragen
            tmpList.searchSortAndFillWithJoin(tmpProj, dbLanguage, partList, fieldNames, filterValues, false, orderFields, false, flags, false, true, false, new EtkDataObjectList.FoundAttributesCallback() {
                                                  @Override
                                                  public boolean accept(DBDataObjectAttributes attributes) {
                                                      // Returning false on every call keeps rows out of
                                                      // the list itself; only the texts are collected in
                                                      // result.
                                                      if (task.isCanceled()) {
                                                          return false;
                                                      }
                                                      String text = attributes.getField(fieldName).getAsString();
                                                      // The check runs outside the lock; the results are
                                                      // read by the listener only after the query has
                                                      // finished.
                                                      if (!result.contains(text) && (result.size() < maxResults)) {
                                                          synchronized (result) {
                                                              result.add(text);
                                                          }
                                                      }
                                                      return false;
                                                  }
                                              }, true
            );
            // Checked again on the UI thread, because a cancel can come in between.
            if (!task.isCanceled()) {
                clearSearchTask();
                if (listener != null) {
                    Session2.getCurrent().invokeThreadSafe(new Runnable() {
                        @Override
                        public void run() {
                            if (!task.isCanceled()) {
                                listener.onResults(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Bricht eine aktuell laufende Suche ab
     */
    private synchronized void cancelSearch() {
        if (searchTask != null) {
            // The false argument does not interrupt the thread; the search notices the cancel
            // through isCanceled.
            searchTask.cancel(false);
            searchTask = null;
        }
    }

    private synchronized void clearSearchTask() {
        searchTask = null;
    }

    /**
     * Hook, über die EtkDataObjectList abgeleitet werden kann.
     *
     * @return Die verwendete EtkDataObjectList
     */
    protected EtkDataObjectList createDataObjectList() {
        return new GenericEtkDataObjectList() {
            @Override
            protected EtkDataObject getNewDataObject(EtkProject project) {
                // A generic data object for the configured table with an empty id type, since only
                // the attribute values are read.
                return new EtkDataObject() {
                    {
                        tableName = DBAutoCompletion.this.getTable();
                    }

                    @Override
                    public IdWithType createId(String... keys) {
                        return new IdWithType("", keys);
                    }

                    @Override
                    public IdWithType getAsId() {
                        if (id == null) {
                            setEmptyId(DBActionOrigin.FROM_DB);
                        }
                        return id;
                    }
                };

            }
        };
    }

    private String getTable() {
        return this.tableName;
    }

    /**
     * Entfernt alle Stern- und Fragezeichen aus dem Suchwert.
     *
     * @param value Wert, welcher die Zeichen enthalten kann und entfernt werden soll.
     * @return Eingabewert ohne * und ?.
     */
    protected String stripWildcards(String value) {
        value = value.replace("*", "");
        value = value.replace("?", "");
        return value;
    }

    @Override
    public void search(String pattern) {
        setSearchValue(pattern);
    }

    @Override
    public void addValue(String item, boolean save) {
        // nichts machen
    }

    @Override
    public void setListener(AutoCompletion.Listener listener) {
        this.listener = listener;
    }

    /**
     * Einfacher Klass mit den möglichen Elementen für einen Filter der Suche.
     */
    public static class SearchFilter {

        private String[] columns;
        private String[] filterValues;
        boolean[] flags;

        public SearchFilter(String[] columns, String[] filterValues, boolean[] flags) {
            this.columns = columns;
            this.filterValues = filterValues;
            this.flags = flags;
        }

        public String[] getColumns() {
            return columns;
        }

        public String[] getFilterValues() {
            return filterValues;
        }

        public boolean[] getFlags() {
            return flags;
        }

        /**
         * Prüft ob die Information vollständig ist.
         * Filter wird nur ausgeführt wenn alle Elemente gefüllt sind und gleich groß.
         *
         * @return Boolean, ob der Filter gültig ist.
         */
        private boolean isValid() {
            // A missing array makes the filter invalid.
            if ((filterValues == null) || (columns == null) || (flags == null)) {
                return false;
            }
            if (!((columns.length == filterValues.length) && (filterValues.length == flags.length))) {
                return false;
            }
            return true;
        }

    }
}
