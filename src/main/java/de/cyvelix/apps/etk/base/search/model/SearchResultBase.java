package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.config.db.datatypes.DisplayHtmlValue;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCellContent;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.documents.simple.Element;
import de.cyvelix.util.documents.simple.ElementEmpty;
import de.cyvelix.util.documents.simple.ElementFactory;
import de.cyvelix.util.documents.simple.ElementImage;
import de.cyvelix.util.documents.simple.ElementStyledText;
import de.cyvelix.util.documents.simple.FontStyle;
import de.cyvelix.util.documents.simple.Table;
import de.cyvelix.util.documents.simple.TableRow;
import de.cyvelix.util.documents.simple.TextStyle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Abstrakte Klasse für eine Ergebnisdarstellung einer Suche.
 * Stellt für das Modell notwendige Geschäftsobjekte zur Verfügung.
 */
public abstract class SearchResultBase {

    /**
     * Project handle used for configuration, database config and table definitions in every
     * display and export path.
     */
    protected EtkProject project;
    protected List<String> searchValues;
    protected boolean filterEnabled;
    protected List additionalInfoList;
    protected SearchSectionList resultRows;
    protected boolean additionalInfoAdded = false;
    /**
     * Ressourcen (z.B. Bilder), die die HTML-Darstellung der Ergebniswerte benötigt
     */
    protected ArrayListEx<ImageResource2> requiredResources = new ArrayListEx<>();


    /**
     * Konstruktor erzeugt {@link SearchResultBase} indem Suchergebnisse initialisiert werden.
     *
     * @param searchValues die Werte nach denen gesucht wurde
     * @param orderFields die Ergebnisfelder
     * @param filterEnabled an- oder abgeschalteter Filter
     */
    public SearchResultBase(EtkProject project, List<String> searchValues, List<SingleFieldColumn> orderFields, boolean filterEnabled) {
        this.project = project;
        this.filterEnabled = filterEnabled;
        this.searchValues = searchValues;

        // Runs after the fields are assigned, so the row list is built with project, search values
        // and filter flag already set.
        initResultRows(orderFields);
    }


    /**
     * Initialisiert die Ergebniszeilen.
     * @param resultFields die Ergebnisfelder in der definierten Reihenfolge
     */
    protected void initResultRows(List<SingleFieldColumn> resultFields) {
        // A null field list becomes an empty one, so resultRows is never null after construction.
        if (resultFields == null) {
            resultFields = new ArrayList<SingleFieldColumn>(0);
        }
        resultRows = new SearchSectionList(this, resultFields);
    }

    /**
     * @return {@link EtkProject}
     */
    public EtkProject getProject() {
        return project;
    }

    /**
     * @return Die Suchwerte
     */
    public List<String> getSearchValues() {
        return searchValues;
    }

    /**
     * @return die Ergebniszeilen
     */
    public SearchSectionList getResultRows() {
        return resultRows;
    }

    /**
     * Hat die Spalte in den angegebenen Ergebniszeilen einen Wert? Eine Spalte ohne Eintrag dort
     * hat keinen.
     *
     * @param info Spalte
     * @param rows Ergebniszeilen, in denen gesucht wird
     * @return true, wenn ein nicht leerer Wert vorliegt
     */
    public boolean hasValues(EtkSectionInfo info, SearchSectionList rows) {
        SearchFieldEntry entry = (rows != null) ? rows.findBySectionInfo(info) : null;
        return (entry != null) && !StringUtil.isEmpty(entry.getValueText());
    }

    /**
     * Prüft, ob der Wert einen der Suchbegriffe (mit Wildcards davor und danach) enthält
     *
     * @param searchTerms
     * @param value
     * @return
     */
    boolean matchesWildcard(List<String> searchTerms, String value) {
        // A null or empty value never matches, even against an empty term list.
        if (value == null || value.equals("")) {
            return false;
        } else {
            for (String term : searchTerms) {
                // Each term is wrapped in leading and trailing wildcards, so "abc" is checked as
                // "*abc*" and matches any value containing it.
                String valueLC = "*" + term + "*";
                // The third argument is false here; any term matching is enough to return true.
                if (AbstractSearch.matchesWildcard(value, valueLC, false)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Ermittelt den HTML-Anzeigewert für {@link EtkSectionInfo}. Die GUI wartet bei {@code html == true} HTML.
     * {@code getDisplayDocument()} ist daher für andere Darstellungsarten von {@link SearchResultBase} empfohlen.
     *
     * @param info   {@link EtkSectionInfo}
     * @param html   listener requests html display value or normal value?
     * @param detail Detailansicht angefordert
     * @return Wert als String ({@link String})
     */
    public String getDisplayValue(EtkSectionInfo info, boolean html, boolean detail) {
        // The special field names below select a synthetic column; every other name falls through
        // to the plain entry lookup at the end.
        String fieldName = info.getKey().getFieldName();
        // The full-text column is only treated specially when the WordsInContext project setting
        // is on; otherwise it is shown like a normal field.
        if (fieldName.equalsIgnoreCase("$$FULLTEXTFIELD$$")
                && project.getProjectConfig().getBoolean("DATABASE/Suche/WordsInContext", false)) {
            SearchFieldEntry entry = resultRows.findBySectionInfo(info);
            String displayValue = (entry != null) ? entry.getDisplayText(html, false) : "";
            // The @SUCH@ markers around hit words become bold tags, so "a @SUCH@x@/SUCH@ b" is
            // shown as "a <b>x</b> b".
            displayValue = displayValue
                    .replace("@SUCH@", "<b>")
                    .replace("@/SUCH@", "</b>");

            // An empty snippet stays empty instead of showing "<html>......</html>".
            return (displayValue.isEmpty())
                    ? ""
                    : "<html>..." + displayValue + "...</html>";

        } else if (fieldName.equals("TYP$$")) {
            ImageResource2 typeIcon = getTypeIcon();
            if (typeIcon != null) {
                return String.format("<html><img src=\"%s\"></html>", typeIcon.getUrl());
            } else {
                return "";
            }


        } else if (fieldName.equals("$$MATCHRESULT$$")) {
            // Delegates to the first matching section, which can recurse once into this method
            // with that section's info.
            return getMatchResultValue(html, detail);

        } else if (fieldName.equals("$$ADDITIONALINFOICON$$")) {
            ImageResource2 additionalInfoIcon = getAdditionalInfoIcon();
            if (additionalInfoIcon != null) {
                return String.format("<html><img src=\"%s\"></html>", additionalInfoIcon.getUrl());
            } else {
                return "";
            }
        } else if (fieldName.equals("$$ADDITIONALINFO$$")) {
            // Each visible section adds one "label: value" line, with <br> only between lines,
            // never before the first.
            List<SearchFieldEntry> list = resultRows.getVisibleSections(detail);
            StringBuilder aiInfo = new StringBuilder();
            for (SearchFieldEntry entry : list) {
                if (aiInfo.length() > 0) {
                    aiInfo.append("<br>");
                }
                DisplayHtmlValue displayHtmlValue = project.getDbConfig().getDataTypeFor("", "", entry.getSectionInfo().getText().getText(entry.getLanguage())
                        + ": ", entry.getLanguage(), false);
                // Extra info from the label lookup is collected as a side effect of rendering this
                // column.
                addRequiredResources(displayHtmlValue.getRequiredResources());
                boolean useImage = needsBinaryDisplay(entry);
                // Binary fields get no HTML label and their value is requested in non-HTML form.
                if (!useImage) {
                    aiInfo.append(displayHtmlValue.getHtml());
                }
                aiInfo.append(entry.getDisplayText(!useImage, true));
            }

            // Plugin panel labels are appended after the section lines and followed by a closing
            // <br>.
            String additionalInfo = getAdditionalInfoText(detail);
            if (!StringUtil.allEmpty(additionalInfo)) {
                aiInfo.append(additionalInfo);
                aiInfo.append("<br>");
            }

            // Flags that this column was rendered at least once; the flag is never reset here.
            setAdditionalInfoAdded(true);
            return DataTypeHtml.wrapInHtml(aiInfo.toString(), true);
        } else {
            SearchFieldEntry entry = resultRows.findBySectionInfo(info);
            return (entry != null) ? entry.getDisplayText(html, true) : "";
        }
    }

    /**
     * An entry counts as binary when it already carries an image or its table definition has blob
     * or picture type; with no table definition it counts as non-binary.
     */
    private boolean needsBinaryDisplay(SearchFieldEntry entry) {
        if (entry.getImage() != null) {
            return true;
        }
        String tableName = entry.getSectionInfo().getKey().getName();
        ConfigDataEntry tableDef = getProject().getTableDef(tableName);
        if (tableDef != null) {
            return tableDef.getFieldType().equals(EtkFieldType.feBlob) || tableDef.getFieldType().equals(EtkFieldType.fePicture);
        }

        return false;
    }

    /**
     * Returns an empty string in detail view or when no plugin supplies panels; otherwise each
     * panel label is added on a new line.
     */
    private String getAdditionalInfoText(boolean detail) {
        RTableCellContent[] responsiveTableModels = EtkPluginApi.getSearchTableModels(this);
        StringBuilder stb = new StringBuilder();
        if (responsiveTableModels != null) {
            if (!detail) {
                for (RTableCellContent panel : responsiveTableModels) {
                    stb.append("\n").append(panel.getLabelText().getText());
                }
            }
        }
        return stb.toString();
    }

    /**
     * Ermittelt den Anzeigewert des ersten Treffers.
     *
     * @param html
     * @param detail
     * @return
     */
    protected String getMatchResultValue(boolean html, boolean detail) {
        // Returns an empty string when no section matched.
        SearchFieldEntry firstMatch = resultRows.findFirstMatch();

        return (firstMatch != null)
                ? getDisplayValue(firstMatch.getSectionInfo(), html, detail)
                : "";
    }

    /**
     * Ermittelt das Anzeige-Dokument für {@link EtkSectionInfo} mit Formatanweisungen.
     *
     * @param info
     * @return
     */
    public Element getDisplayDocument(EtkSectionInfo info) {
        // Same column dispatch as getDisplayValue, but builds a formatted document element instead
        // of HTML.
        String fieldName = info.getKey().getFieldName();
        if (fieldName.equalsIgnoreCase("$$FULLTEXTFIELD$$")
                && project.getProjectConfig().getBoolean("DATABASE/Suche/WordsInContext", false)) {
            SearchFieldEntry entry = resultRows.findBySectionInfo(info);
            if (entry == null) {
                return new ElementEmpty();
            }
            final String value = entry.getValueText();
            // The snippet is framed with "..." unless it is empty; markers stay in place so the
            // loop below can split on them.
            final String displayValue = (value.isEmpty()) ? "" : "..." + value + "...";

            List<String> pieces = new LinkedList<String>();
            List<TextStyle> stylePieces = new LinkedList<TextStyle>();

            int lastEnd = 0;
            int startPos;
            final TextStyle colNameStyle = TextStyle.DEFAULT.withFontStyle(FontStyle.BOLD);
            // Splits the text into alternating plain and bold pieces, one style per piece, so both
            // lists always stay the same length.
            while ((startPos = displayValue.indexOf("@SUCH@", lastEnd)) > -1) {
                pieces.add(displayValue.substring(lastEnd, startPos));
                stylePieces.add(TextStyle.DEFAULT);
                startPos += "@SUCH@".length();
                // Assumes every @SUCH@ has a matching @/SUCH@ later in the text.
                int endPos = displayValue.indexOf("@/SUCH@", startPos);
                pieces.add(displayValue.substring(startPos, endPos));
                stylePieces.add(colNameStyle);
                // The next search starts after the closing marker, so markers never appear in the
                // pieces.
                lastEnd = endPos + "@/SUCH@".length();
            }

            // The tail after the last marker is added only when it is longer than one character.
            if (lastEnd < (displayValue.length() - 1)) {
                pieces.add(displayValue.substring(lastEnd));
                stylePieces.add(TextStyle.DEFAULT);
            }

            return new ElementStyledText(pieces.toArray(new String[pieces.size()]),
                    stylePieces.toArray(new TextStyle[stylePieces.size()]));

        } else if (fieldName.equals("TYP$$")) {
            ImageResource2 typeIcon = getTypeIcon();
            if (typeIcon != null) {
                return new ElementImage(typeIcon.getImageData().getContent());
            } else {
                return new ElementEmpty();
            }

        } else if (fieldName.equals("$$MATCHRESULT$$")) {
            SearchFieldEntry firstMatch = resultRows.findFirstMatch();
            return (firstMatch != null)
                    ? getDisplayDocument(firstMatch.getSectionInfo())
                    : new ElementEmpty();

        } else if (fieldName.equals("$$ADDITIONALINFOICON$$")) {
            ImageResource2 additionalInfoIcon = getAdditionalInfoIcon();
            if (additionalInfoIcon != null) {
                return new ElementImage(additionalInfoIcon.getImageData().getContent());
            } else {
                return new ElementEmpty();
            }
        } else if (fieldName.equals("$$ADDITIONALINFO$$")) {
            // This always uses the non-detail section list, unlike getDisplayValue, which passes
            // the detail flag through.
            List<SearchFieldEntry> list = resultRows.getVisibleSections(false);
            // Each visible section becomes a label/value pair in one group.
            Table group = new Table(false, 0.0f);

            for (SearchFieldEntry entry : list) {
                Element labelDoc =
                        (Element)project.getDbConfig().getDocumentValue("", "", entry.getSectionInfo().getText().getText(entry.getLanguage()) + ": ",
                                entry.getLanguage(), DataTypesUsageType.LIST);
                Element valueDoc = entry.getDocumentElement();
                group.addRow((TableRow)ElementFactory.createLabelValue(labelDoc, valueDoc));
            }

            return group;
        } else {
            SearchFieldEntry entry = resultRows.findBySectionInfo(info);
            return (entry != null) ? entry.getDocumentElement() : new ElementEmpty();
        }
    }


    /**
     * Liefert den Klartext für den Export
     *
     * @param info welche Spalte
     * @return
     */
    public String getExportValue(EtkSectionInfo info) {
        // Plain-text variant of the same column dispatch, used for export.
        String fieldName = info.getKey().getFieldName();
        if (fieldName.equalsIgnoreCase("$$FULLTEXTFIELD$$")
                && project.getProjectConfig().getBoolean("DATABASE/Suche/WordsInContext", false)) {
            SearchFieldEntry entry = resultRows.findBySectionInfo(info);
            String exportValue = (entry != null) ? entry.getValueKey() : "";
            // Hit markers are removed entirely so the export holds only the raw text framed by
            // "...".
            exportValue = exportValue
                    .replace("@SUCH@", "")
                    .replace("@/SUCH@", "");
            return (exportValue.isEmpty())
                    ? ""
                    : "..." + exportValue + "...";

        } else if (fieldName.equals("TYP$$")) {
            // Icon columns have no text form and always export as empty.
            return "";

        } else if (fieldName.equals("$$MATCHRESULT$$")) {
            SearchFieldEntry firstMatch = resultRows.findFirstMatch();
            return (firstMatch != null) ? getExportValue(firstMatch.getSectionInfo()) : "";
        } else if (fieldName.equals("$$ADDITIONALINFOICON$$")) {
            return "";
        } else if (fieldName.equals("$$ADDITIONALINFO$$")) {
            // Lines are separated with "\n" only between entries, with no trailing newline.
            List<SearchFieldEntry> list = resultRows.getVisibleSections(false);
            StringBuilder aiInfo = new StringBuilder();
            for (SearchFieldEntry entry : list) {
                if (aiInfo.length() > 0) {
                    aiInfo.append("\n");
                }
                aiInfo.append(project.getDbConfig().formatValue("", "", entry.getSectionInfo().getText()
                        .getText(entry.getLanguage()) + ": ", entry.getLanguage()));
                aiInfo.append(entry.getValueKey());
            }

            return aiInfo.toString();

        } else {
            SearchFieldEntry entry = resultRows.findBySectionInfo(info);
            return (entry != null) ? entry.getValueKey() : "";
        }
    }

    /**
     * Prüft, ob für das Suchergebnis eine Information abrufbar ist bzw. angezeigt wird
     *
     * @return
     */
    public boolean isDetailAvailable() {
        return false;
    }

    /**
     * Prüft, ob das Suchergebnis in den Warenkorb genommen werden kann; nur Ergebnisse mit einem
     * Teil sind bestellbar.
     *
     * @return
     */
    public boolean isOrderable() {
        return false;
    }

    /**
     * Liefert die Position
     *
     * @return
     */
    public EtkRelatedInfoLocation getRelatedInfoLocation() {
        return EtkRelatedInfoLocation.UNKNOWN;
    }

    /**
     * Liefert den Datensatz zum Suchergebnis
     *
     * @return
     */
    public EtkRecord getRecord() {
        return null;
    }

    /**
     * Liefert ein Control mit Detail-Informationen
     *
     * @return
     */
    public GuiPanel createDetailControl(BaseForm baseForm, AbstractGuiControl editControl) {
        return null;
    }

    /**
     * Abfrage des Modells, um die Daten zu erzeugen
     */
    public abstract void load();

    /**
     * Übergibt die Felder, die im Ergebniss gelistet werden
     *
     * @param fields
     */
    public void initFields(SectionInfoList fields) {
        // no implementation necessary
    }

    /**
     * Liefert das Icon für den Ergebnis-Typ
     *
     * @return
     */
    public abstract ImageResource2 getTypeIcon();

    /**
     * Sucht nach einem Feld in den Ergebnis-Feldern
     *
     * @param whatField
     * @param resultFields
     * @return
     */
    boolean containsField(EtkSectionInfo whatField, DefaultResultFields resultFields) {
        // The default result fields are rebuilt from project config on every call.
        SectionInfoList list = new SectionInfoList();
        resultFields.initResultFields(project.getProjectConfig(), list);

        for (EtkSectionInfo info : list.getFields()) {
            // Only the key name is compared, so fields match by name alone.
            if (info.getKey().getName().equals(whatField.getKey().getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Liefert die Standard-Ergebnisfelder
     *
     * @return
     */
    public abstract DefaultResultFields getDefaultResultFields();

    /**
     * Liefert ein gewünschtes Icon für zusätzliche Informationen
     *
     * @return
     */
    ImageResource2 getAdditionalInfoIcon() {
        return DefaultImages.RELATED_INFO.resolveIcon();
    }

    /**
     * Liefert, ob das Icon bei diesem Datensatz angezeigt werden kann
     *
     * @param fieldEntry
     * @return
     */
    boolean isVisibleFor(SearchFieldEntry fieldEntry) {
        return false;
    }

    /**
     * Liefert, ob die zusätzlichen Information für diesen Datensatz aufrufbar sind
     *
     * @param fieldEntry
     * @return
     */
    boolean isEnabledFor(SearchFieldEntry fieldEntry) {
        return false;
    }

    /**
     * Liefert die Ausführungsaktion für die zusätzlichen Information
     *
     * @param iconType
     * @param baseForm
     * @return
     */
    Runnable getIconAction(SearchResultIconType iconType, BaseForm baseForm) {
        return null;
    }

    /**
     * Lifert einen für den Aktionstyp bestimmten Text zurück
     *
     * @param iconType
     * @return
     */
    protected String getIconText(SearchResultIconType iconType) {
        // Icon types other than related info and basket give an empty text.
        String text = "";
        switch (iconType) {
            case RELATED_INFO:
                text = "!!Zusatzinformationen";
                break;
            case BASKET:
                text = "!!In den Warenkorb legen";
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Liefert den Icon-Typ für einen bestimmten {@link SearchFieldEntry}
     *
     * @param current
     * @return
     */
    SearchResultIconType getIconType(SearchFieldEntry current) {
        // Section icon types without a matching result icon type map to UNDEFINED.
        if (current.getSectionInfo().getIconType() == EtkSectionInfo.SectionIconType.sitBasketIcon) {
            return SearchResultIconType.BASKET;
        } else if (current.getSectionInfo().getIconType() == EtkSectionInfo.SectionIconType.sitRelatedInfoIcon) {
            return SearchResultIconType.RELATED_INFO;
        }

        return SearchResultIconType.UNDEFINED;
    }

    /**
     * Prüft, ob das Objekt bereits in einer als Parameter übergebenen Gruppe existiert
     *
     * @param existingResults
     * @return
     */
    public boolean isIncludedIn(Set<SearchResultBase> existingResults) {
        return false;
    }

    /**
     * Aktualisiert den Container
     */
    public abstract void refresh();

    /**
     * Bereitet den Container für die Anzeige vor
     * @param baseForm das als Kontext genutzte Formular
     */
    public void prepare(BaseForm baseForm) {

    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    /**
     * Merkt sich die von einem dargestellten Wert benötigten Ressourcen; doppelte werden nur einmal aufgenommen.
     */
    public void addRequiredResources(ArrayListEx<ImageResource2> resources) {
        if (resources != null) {
            for (ImageResource2 resource : resources) {
                if (!requiredResources.contains(resource)) {
                    requiredResources.add(resource);
                }
            }
        }
    }

    public ArrayListEx<ImageResource2> getRequiredResources() {
        return requiredResources;
    }

    public boolean isAdditionalInfoAdded() {
        return additionalInfoAdded;
    }

    private void setAdditionalInfoAdded(boolean additionalInfoAdded) {
        this.additionalInfoAdded = additionalInfoAdded;
    }

    /**
     * The list is created on first call even when info is null; null values are never added.
     */
    void addAdditionalInfo(Object info) {
        if (additionalInfoList == null) {
            additionalInfoList = new ArrayList<Object>();
        }
        if (info != null) {
            additionalInfoList.add(info);
        }
    }

}
