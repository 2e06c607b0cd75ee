/*
 * Holds a user's favorite: its name, type, owner, a text content and, for assembly favorites, the
 * context it was created in (database and documentation language, kVari/kVer, a filter). The
 * static create method builds such a MECHANIC favorite from a project, an assembly id and a parts
 * list, and stores the parts list's text as the content. The display rows are not stored. getItems
 * parses them from the content on first request and keeps them. getKeyParts combines user, type
 * code and lfdnr into a key.
 */
package de.cyvelix.apps.etk.base.favorite.model;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.gui.TextRow;

import java.util.List;

public class EtkFavorite {

    /**
     * Each type pairs a one-letter code, which getKeyParts uses and fromCode reads back, with a
     * translatable description text.
     */
    public enum FavoriteType {
        MECHANIC("M", "!!Baugruppenfavoriten erstellen"),
        SCHEMATIC("S", "!!Schaltplanfavoriten erstellen"),
        DOCUMENTATION("D", "!!Kapitelfavoriten erstellen"),
        UNKNOWN("U", "!!Favoriten erstellen"),;

        private String code;
        private String description;

        FavoriteType(String code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Matching ignores case, so "m" yields MECHANIC. Any code that matches nothing, including
         * null, falls back to UNKNOWN instead of throwing.
         */
        public static FavoriteType fromCode(String code) {
            for (FavoriteType type : FavoriteType.values()) {
                if (type.getCode().equalsIgnoreCase(code)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    private FavoriteType type;
    private String userId;
    /**
     * Stays null until setLfdnr is called, and getKeyParts then returns null as its last element.
     */
    private String lfdnr;
    private String name;
    private String content;
    /**
     * Rows parsed from content. They stay null until loadItems has run for a MECHANIC favorite.
     */
    private List<TextRow> items;
    /**
     * The context fields start as empty strings rather than null, so a favorite built only through
     * the constructor never returns null from their getters.
     */
    private String kVari = "";
    private String kVer = "";
    private String dbLanguage = "";
    private String docuLanguage = "";
    private FilterSettings filter;

    public EtkFavorite(String name, String content, FavoriteType type, String userId) {
        this.name = name;
        this.content = content;
        this.type = type;
        this.userId = userId;
    }

    /**
     * Factory Methode, um aus der aktuellen Baugruppe und Stückliste einen Baugruppenfavoriten zu erstellen.
     * Der Kontext des Projekts wird dabei im Favoriten gespeichert.
     *
     * @param project          Projekt, aus dem Sprachen und Filter übernommen werden
     * @param assemblyId       ID der aktuellen Baugruppe
     * @param partsListEntries Stückliste, deren Text als Inhalt gespeichert wird
     * @param partName         Default Name unter der die Baugruppe eingetragen werden soll
     * @return das erzeugte Favoriten Objekt
     */
    public static EtkFavorite create(EtkProject project, AssemblyId assemblyId, PartsListEntries partsListEntries, String partName) {
        // The owner is the current framework user name, not a value taken from the project.
        EtkFavorite favorite = new EtkFavorite(partName, partsListEntries.toText(true), EtkFavorite.FavoriteType.MECHANIC, FrameworkUtils.getUserName());

        // Kontext (aktuelle Einstellungen)
        favorite.setDbLanguage(project.getDatabaseLanguage());
        favorite.setDocuLanguage(project.getDocuLanguage());
        favorite.setKVari(assemblyId.getKVari());
        favorite.setKVer(assemblyId.getKVer());

        // Filtereinstellungen
        FilterSettings filter = new FilterSettings();
        // The favorite gets its own FilterSettings instance, filled by copyFrom, instead of
        // holding the project's filter object itself.
        filter.copyFrom(project.getFilter());
        favorite.setFilter(filter);

        return favorite;
    }

    /**
     * Laden der FavoriteItems für diesen Favoriten
     */
    public void loadItems(EtkProject project) {
        // Other types leave items unset, so getItems keeps returning null for them and tries to
        // load again on every call.
        if (type == FavoriteType.MECHANIC) {
            String text = content;
            PartsListEntries partsList = new PartsListEntries();
            // The content is parsed back into entries; for favorites from create, it is the text
            // that toText(true) produced.
            partsList.parseEntries(text);
            this.items = partsList.getDisplayHeadings(project);
        }
    }

    // == Getter ==
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FavoriteType getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getLfdnr() {
        return lfdnr;
    }

    public void setLfdnr(String lfdnr) {
        this.lfdnr = lfdnr;
    }

    /**
     * Laden bei Bedarf aus dem Content Text
     */
    public List<TextRow> getItems(EtkProject project) {
        // Loading is lazy: the content is parsed only on the first call, and later calls reuse the
        // cached rows.
        if (items == null) {
            loadItems(project);
        }
        return items;
    }

    public String[] getKeyParts() {
        // The order is user id, type code, lfdnr; for example, a MECHANIC favorite of user "u1"
        // with lfdnr "3" gives {"u1", "M", "3"}.
        return new String[]{ getUserId(), getType().getCode(), getLfdnr() } ;
    }

    public FilterSettings getFilter() {
        return filter;
    }

    public void setFilter(FilterSettings filter) {
        this.filter = filter;
    }

    public String getKVari() {
        return kVari;
    }

    public void setKVari(String kVari) {
        this.kVari = kVari;
    }

    public String getDbLanguage() {
        return dbLanguage;
    }

    public void setDbLanguage(String dbLanguage) {
        this.dbLanguage = dbLanguage;
    }

    public String getDocuLanguage() {
        return docuLanguage;
    }

    public void setDocuLanguage(String docuLanguage) {
        this.docuLanguage = docuLanguage;
    }

    public String getKVer() {
        return kVer;
    }

    public void setKVer(String kVer) {
        this.kVer = kVer;
    }
}
