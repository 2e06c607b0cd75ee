/*
 * Holds the PDF bookmark settings of one print template and keeps them in step with the project
 * configuration and with other instances of the same setting. loadFromProjectProperty reads every
 * value from keys below the template path, and copyFrom copies every value from another instance.
 * setOwner passes the owner on to the nested field lists, because the owner does not reach them
 * through its own property list. The section field list is created once and only refilled
 * afterwards. The level field lists are rebuilt on every load and copy, always through
 * createFieldList. The getters return the live objects, so a caller that changes a returned list
 * changes this setting.
 */
package de.cyvelix.apps.etk.base.print.base.bookmarks;

import de.cyvelix.apps.etk.base.print.base.PrintDataCore;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.utils.EtkMultiSprache;

import java.util.ArrayList;
import java.util.List;

/**
 * Einstellungen der PDF-Lesezeichen eines Katalogdrucks: für welche Sprachen Lesezeichen erzeugt
 * werden, ob sie je Sprache gruppiert werden, und aus welchen Feldern die Texte der Abschnitts- und
 * der Baugruppen-Lesezeichen (je Ebene) gebildet werden.
 */
public class PdfBookmarksProperty extends PrintDataCore.PrintSettingBase {

    /**
     * Values read as ints from the children of the Languages key, in the order getChildNames
     * returns them; a missing value becomes 0.
     */
    protected List<Integer> languageIndices;
    protected boolean groupByLanguage;
    protected EtkMultiSprache groupCaption;
    protected boolean withSections;
    protected printConfigPropertiesDataField.DataFieldProperty sectionFields;
    protected boolean withEbenen;
    protected List<printConfigPropertiesDataField.DataFieldProperty> ebeneFields;

    public PdfBookmarksProperty(String name, String caption, PrintDataCore.PrintContainerObject owner) {
        super(name, caption, owner);
        languageIndices = new ArrayList<Integer>();
        groupByLanguage = false;
        groupCaption = new EtkMultiSprache();
        withSections = false;
        // The section list object is never replaced later, because load and copy only refill it,
        // so a reference obtained from getSectionFields stays current.
        sectionFields = createFieldList("SectionFields");
        withEbenen = false;
        // Starts empty; one list per configured level is added by loadFromProjectProperty or
        // copyFrom.
        ebeneFields = new ArrayList<printConfigPropertiesDataField.DataFieldProperty>();
    }

    /**
     * The field lists are not registered as properties of the owner (they belong to this
     * property), but they know the owner, so their texts are formatted with its data object.
     */
    private printConfigPropertiesDataField.DataFieldProperty createFieldList(String name) {
        printConfigPropertiesDataField.DataFieldProperty result = new printConfigPropertiesDataField.DataFieldProperty(name, name, null);
        result.setOwner(owner);
        // Every list made here carries the same two table names, so section lists and level lists
        // are set up the same way.
        result.getTables().add("KATALOG");
        result.getTables().add("MAT");
        return result;
    }

    /**
     * Lädt die Einstellungen aus der Projektkonfiguration. Die Ebenen-Feldlisten tragen den Namen
     * der Ebene, für die sie gelten.
     */
    @Override
    public void loadFromProjectProperty(EtkProject project, String templateName) {
        // Cleared first, so a second load replaces the earlier indices instead of appending to
        // them.
        languageIndices.clear();
        List<String> langNames = project.getProjectConfig().getChildNames(templateName + "/Languages");
        for (int i = 0; i < langNames.size(); i++) {
            // For example, children "A" and "B" holding 2 and 5 give [2, 5].
            languageIndices.add(project.getProjectConfig().getInt(templateName + "/Languages/" + langNames.get(i), 0));
        }
        groupByLanguage = project.getProjectConfig().getBoolean(templateName + "/GroupByLanguage", false);
        // Replaces the caption object with the one read from the configuration, whereas copyFrom
        // assigns into the existing object.
        groupCaption = project.getProjectConfig().getMultiLang(templateName + "/GroupCaption");
        withSections = project.getProjectConfig().getBoolean(templateName + "/WithSections", false);
        sectionFields.loadFromProjectProperty(project, templateName + "/SectionFields");
        withEbenen = project.getProjectConfig().getBoolean(templateName + "/WithEbenen", false);
        // Cleared and rebuilt: each child key under EbeneFields becomes one list that is named
        // after the key and loaded from its own sub-path.
        ebeneFields.clear();
        List<String> ebenen = project.getProjectConfig().getChildNames(templateName + "/EbeneFields");
        for (int i = 0; i < ebenen.size(); i++) {
            printConfigPropertiesDataField.DataFieldProperty fields = createFieldList(ebenen.get(i));
            fields.loadFromProjectProperty(project, templateName + "/EbeneFields/" + ebenen.get(i));
            ebeneFields.add(fields);
        }
    }

    @Override
    public void copyFrom(PrintDataCore.PrintSettingBase src) {
        // Any other setting type is ignored, and the current values stay unchanged.
        if (src instanceof PdfBookmarksProperty) {
            PdfBookmarksProperty other = (PdfBookmarksProperty)src;
            languageIndices.clear();
            // The values are copied into this instance's own list, so the two settings do not
            // share a list.
            languageIndices.addAll(other.languageIndices);
            groupByLanguage = other.groupByLanguage;
            groupCaption.assign(other.groupCaption);
            withSections = other.withSections;
            sectionFields.copyFrom(other.sectionFields);
            withEbenen = other.withEbenen;
            ebeneFields.clear();
            for (printConfigPropertiesDataField.DataFieldProperty otherFields : other.ebeneFields) {
                // New lists are made through createFieldList, so each one starts with this
                // instance's owner and tables and keeps the level name of the source list.
                printConfigPropertiesDataField.DataFieldProperty fields = createFieldList(otherFields.getName());
                fields.copyFrom(otherFields);
                ebeneFields.add(fields);
            }
        }
    }

    @Override
    public void setOwner(PrintDataCore.PrintContainerObject owner) {
        super.setOwner(owner);
        // The nested lists are not registered with the owner, so they would keep the old owner
        // unless it is set here.
        sectionFields.setOwner(owner);
        // Only the lists that exist now are updated; lists made by a later load or copy take the
        // owner that is current at that time.
        for (printConfigPropertiesDataField.DataFieldProperty fields : ebeneFields) {
            fields.setOwner(owner);
        }
    }

    /**
     * Indizes der Sprachen (in der Sprachliste des Dokuments), für die Lesezeichen erzeugt werden.
     */
    public List<Integer> getLanguageIndices() {
        // The live list is returned; changes to it change the setting.
        return languageIndices;
    }

    public boolean isGroupByLanguage() {
        return groupByLanguage;
    }

    public EtkMultiSprache getGroupCaption() {
        return groupCaption;
    }

    public boolean isWithSections() {
        return withSections;
    }

    public printConfigPropertiesDataField.DataFieldProperty getSectionFields() {
        return sectionFields;
    }

    public boolean isWithEbenen() {
        return withEbenen;
    }

    public List<printConfigPropertiesDataField.DataFieldProperty> getEbeneFields() {
        // The live list is returned, one entry per level in load or copy order.
        return ebeneFields;
    }
}
