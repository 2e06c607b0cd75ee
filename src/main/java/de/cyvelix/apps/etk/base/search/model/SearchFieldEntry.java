/*
 * Holds one column's cell of a search result row: the column definition, either a plain value or
 * an icon, and an enabled flag. Regular columns (icon type sitNoIcon) turn their value into HTML,
 * document elements, formatted text or raw keys through the owner project's DB configuration, in
 * the language chosen by getLanguage. Icon columns render only the image or nothing. Rendering
 * HTML also registers the data type's required resources on the owning SearchResultBase, so
 * display calls have that side effect. After either setter runs, at most one of value and image is
 * non-null.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.config.db.datatypes.DisplayHtmlValue;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.documents.simple.Element;
import de.cyvelix.util.documents.simple.ElementEmpty;
import de.cyvelix.util.documents.simple.ElementImage;

/**
 * Selection Properties für eine Spalte im Suchergebnis<br> Enthaelt Werte, Icon und Status (aktiv, inaktiv) um diesen im
 * Suchergebnis auszuwaehlen
 */
public class SearchFieldEntry {

    /**
     * Result object that supplies the project for every DB-config lookup and collects the
     * resources that rendered HTML needs.
     */
    private SearchResultBase owner;
    private EtkSectionInfo sectionInfo;
    /**
     * Raw stored value. It is null after setImage and an empty string after setValue(null).
     */
    private String value;
    /**
     * Icon shown for icon columns. setValue clears it.
     */
    private ImageResource2 image;
    /**
     * Starts active and changes only through setEnabled.
     */
    private boolean enabled = true;

    /**
     * Erstellt einen neuen Feld-Eintrag zur Spaltendefinition (sectionInfo) mit optionalem Anzeigewert (value)
     */
    public SearchFieldEntry(SearchResultBase owner, EtkSectionInfo sectionInfo, String value) {
        super();
        this.owner = owner;
        this.sectionInfo = sectionInfo;
        this.value = value;
        this.image = null;
    }

    /**
     * Erstellt einen neuen Feld-Eintrag zur Spaltendefinition (sectionInfo) mit leerem Wert
     */
    public SearchFieldEntry(SearchResultBase owner, EtkSectionInfo sectionInfo) {
        // Passes an empty string rather than null, so an entry built this way holds a non-null
        // value from the start.
        this(owner, sectionInfo, "");
    }

    /**
     * Aktiviert oder deaktiviert diesen Eintrag
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Ist dieser Eintrag aktiv?
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Setzt ein Icon fuer diese Spalte (fuer System-Spalten das generische Icon)
     */
    public void setImage(ImageResource2 iconName) {
        // Setting an icon drops the value, so getValue returns null until setValue is called
        // again.
        this.value = null;
        this.image = iconName;
    }

    /**
     * Setzt den Wert fuer diese Spalte
     */
    public void setValue(String value) {
        // Null is normalised to an empty string, so later formatting and wildcard matching on
        // getValue receive a non-null value.
        if (value == null) {
            value = "";
        }
        this.value = value;
        this.image = null;
    }

    /**
     * Liefert den Wert fuer diese Spalte
     */
    protected String getValue() {
        return value;
    }

    /**
     * Liefert das Icon fuer diese Spalte (bei regulaeren Spalten null)
     */
    public ImageResource2 getImage() {
        return image;
    }

    /**
     * Liefert die Anzeige fuer diesen Spalteninhalt; bei System-Spalten das Icon als HTML-Bild.
     *
     * @param brandNew    false: Anzeige für die Verwendung in einer Liste
     * @param htmlRequest wird an die Aufbereitung des Anzeigewerts weitergegeben
     */
    public String getDisplayText(boolean brandNew, boolean htmlRequest) {
        String result;

        // Icon columns ignore the value. With an image, the result is an img tag pointing at the
        // image URL, passed through DataTypeHtml.wrapInHtml with htmlRequest. Without an image,
        // the result is an empty string.
        if (sectionInfo.getIconType() != EtkSectionInfo.SectionIconType.sitNoIcon) {
            if (image != null) {
                result = String.format("<img src=\"%s\">", image.getUrl());
                result = DataTypeHtml.wrapInHtml(result, htmlRequest);
            } else {
                result = "";
            }
        } else {
            // brandNew selects the ORIGINAL usage type and otherwise LIST. Apart from that, both
            // branches run the same steps.
            if (brandNew) {
                DisplayHtmlValue displayHtmlValue = owner.project.getDbConfig().getDataType(sectionInfo.getKey().getTableName(),
                                                                                                  sectionInfo.getKey().getFieldName(),
                                                                                                  value,
                                                                                                  getLanguage(), htmlRequest, DataTypesUsageType.ORIGINAL);
                // The resources the rendered HTML depends on are handed to the owner on every
                // call, before the HTML is returned.
                owner.addRequiredResources(displayHtmlValue.getRequiredResources());
                result = displayHtmlValue.getHtml();
            } else {
                DisplayHtmlValue displayHtmlValue = owner.project.getDbConfig().getDataType(sectionInfo.getKey().getTableName(),
                                                                                                          sectionInfo.getKey().getFieldName(),
                                                                                                          value,
                                                                                                          getLanguage(), htmlRequest, DataTypesUsageType.LIST);
                owner.addRequiredResources(displayHtmlValue.getRequiredResources());
                result = displayHtmlValue.getHtml();
            }
        }

        return result;
    }

    public EtkSectionInfo getSectionInfo() {
        return sectionInfo;
    }

    /**
     * Builds the printable document element for this cell, using the same icon/regular split as
     * getDisplayText. The result is the image bytes, an empty element, or the DB config's
     * LIST-type document value for the field.
     */
    public Element getDocumentElement() {
        if (sectionInfo.getIconType() != EtkSectionInfo.SectionIconType.sitNoIcon) {
            if (image != null) {
                return new ElementImage(image.getImageContent().getContent());
            } else {
                return new ElementEmpty();
            }
        } else {
            // every DocumentElement is an Element2 (see ElementList.addElement)
            return (Element)owner.project.getDbConfig()
                    .getDocumentValue(sectionInfo.getKey().getTableName(), sectionInfo.getKey().getFieldName(), value,
                                      getLanguage(), DataTypesUsageType.LIST);
        }
    }

    public String getValueText() {
        String result = "";
        // Only regular columns are formatted. Icon columns return an empty string.
        if (sectionInfo.getIconType() == EtkSectionInfo.SectionIconType.sitNoIcon) {
            result = owner.project.getDbConfig().formatValue(sectionInfo.getKey().getTableName(),
                                                              sectionInfo.getKey().getFieldName(),
                                                              value,
                                                              getLanguage());
        }
        return result;
    }

    public String getValueKey() {
        String result = "";
        if (sectionInfo.getIconType() == EtkSectionInfo.SectionIconType.sitNoIcon) {
            // Works like getValueText but goes through formatRaw instead of formatValue. Icon
            // columns again yield an empty string.
            result = owner.project.getDbConfig().formatRaw(sectionInfo.getKey().getTableName(),
                                                             sectionInfo.getKey().getFieldName(),
                                                             value,
                                                             getLanguage());
        }
        return result;
    }

    /**
     * Chooses the language for all lookups in this class. Fields of the KAPITEL and DOKU tables
     * use the project's documentation language; every other table uses the database language.
     */
    public String getLanguage() {
        String tableName = sectionInfo.getKey().getTableName();
        if (tableName.equals("KAPITEL") || tableName.equals("DOKU")) {
            return owner.project.getDocuLanguage();
        } else {
            return owner.project.getDatabaseLanguage();
        }
    }

    /**
     * Liefert eine bessere anzeigbare Variante des {@link #value}s
     */
    String getTranslatedValue() {
        // The section key's name is looked up as a config item. An empty result means no text
        // source is configured, and the method returns an empty string.
        String fieldName = owner.project.getDatabase2().getConfigItemValue(sectionInfo.getKey().getName());
        String translatedValue = "";
        if (!fieldName.equals("")) {
            // For set-of-enum columns, the value is split into its entries and each entry's text
            // is appended after a newline, so the result begins with a newline. For example, two
            // entries with texts T1 and T2 give newline, T1, newline, T2.
            if (owner.project.getColumnDef(sectionInfo.getKey().getTableName(), sectionInfo.getKey().getFieldName()).getType() == EtkFieldType.feSetOfEnum) {
                for (String currentValue : SoEnumList.splitSoeList(value, false, false)) {
                    translatedValue = translatedValue + '\n' + owner.project.getDatabase2().getConfigCache().getText2(fieldName,
                                                                                         currentValue,
                                                                                         getLanguage(),
                                                                                         owner.project, true);
                }
            } else {
                translatedValue = owner.project.getDatabase2().getConfigCache().getText2(fieldName,
                                                            value,
                                                            getLanguage(), owner.project, true);
            }
        }

        return translatedValue;
    }
}
