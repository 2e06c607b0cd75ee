/*
 * Shows the general information about the current related-info context as a two-column table, with
 * bold labels on the left and values on the right, inside a scroll pane. reload() fills detailRows
 * from two sections, the configured part-list level fields and the custom properties, in the order
 * the model gives. resizeColumns() then rebuilds the table rows through addDetailRow() with widths
 * derived from the scroll pane size. The parts-list loader also fills rowValues, which
 * addDetailRow() reads back to attach related-info link events. The constructor must build the
 * panel before initMenus(), because the menu items and the table only exist once ContentPanel has
 * run.
 */
package de.cyvelix.apps.etk.base.relatedinfo.common.infolist;

import de.cyvelix.apps.etk.base.config.db.fieldvalue.FieldValueAccess;
import de.cyvelix.apps.etk.base.config.db.image.ImageStackType;
import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.common.NoteCategoryList;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartListDataExporter;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.common.CustomPropertyLoader;
import de.cyvelix.apps.etk.base.relatedinfo.common.EtkRelatedInfoCommon;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.AbstractRelatedInfoMainForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.framework.modules.config.db.datatypes.LinkText;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.config.db.datatypes.DisplayHtmlValue;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.event.SingleFireEventListener;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.framework.utils.TableClipboard;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SqlNameUtils;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * UI-Komponente fuer die allgemeinen Informationen.
 * Sie bildet den View des Models {@link EtkRelatedInfoCommon}.
 */
public class RelatedInfoCommonForm extends RelatedInfoBaseForm {

    /**
     * Rows shown in the table: column 0 holds the label and column 2 the display value, while
     * columns 3 and 4 carry the link target and display name for link rows.
     */
    protected T2DStringArray detailRows = new T2DStringArray();
    /**
     * Custom property rows, reduced to the categories the model allows and sorted in their order;
     * merged into detailRows at the end of reload().
     */
    private T2DStringArray customPropRows = new T2DStringArray();

    // Bilder, die von den Datentypen der angezeigten Felder geliefert werden
    private List<ImageResource2> dialogDetails = new ArrayList<>();
    /**
     * Raw field values of the part-list level, indexed like the level's field list; also the
     * source of the target when a row value is an info link.
     */
    private List<String> rowValues = new ArrayList<>();
    // Number of detail rows placed in front of the field rows, to map a row index to rowValues
    private int rowValueOffset;
    /**
     * Widest single word of any label in bold, so a wrapped label column still fits its longest
     * word; starts at 100 in reload().
     */
    protected int labelWidth;
    /**
     * Widest picture after scaling down to the configured icon height; -1 means no such picture,
     * so it never widens the value column.
     */
    private int pictureWidth = -1;
    protected int valueWidth;
    /**
     * Scroll pane width minus 17 px from the last resize event; stays 0 until the first resize,
     * and resizeColumns() does nothing while it is not positive.
     */
    private int availableWidth;
    private Font normalFont;
    protected Font boldFont;
    private ContextMenu contextMenu;
    private MenuItem copyMenuItem;
    private MenuItem copyCellMenuItem;
    private MenuItem copyRowMenuItem;
    private MenuItem copyColMenuItem;
    private MenuItem copyAllMenuItem;
    /**
     * Root control returned by getComponent(); it owns the scroll pane, the table and the context
     * menu.
     */
    protected ContentPanel contentPanel;

    /**
     * initPanel() creates the menu items that initMenus() then wires up, so the order of these two
     * calls matters; no data is loaded until setSecondState() calls reload().
     */
    public RelatedInfoCommonForm(RelatedInfoFormHost relatedInfoFormHost, BaseForm parentForm, RelatedInfo model) {
        super(relatedInfoFormHost, parentForm, model);
        initPanel(null);
        initMenus();
    }

    /**
     * Also sets the fonts used for text measuring, so it must run before any reload(); the copy
     * icon set in ContentPanel is replaced here by the default copy image.
     */
    private void initMenus() {
        // Standardbild setzen
        copyMenuItem.setIcon(DefaultImages.COPY.resolveIcon());
        normalFont = UiDefaults.getDefaultFont();
        boldFont = UiDefaults.getDefaultFont().deriveFont(Font.BOLD);

        // Each sub-item copies a different range: the cell item copies the clicked cell, the row
        // item copies the selected rows, the column item copies the clicked column, and the all
        // item copies the whole table.
        copyCellMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                RelatedInfoCommonForm.this.onSelectCellMenu(event);
            }
        });
        copyRowMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                RelatedInfoCommonForm.this.onSelectAllMenu(event);
            }
        });
        copyColMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                RelatedInfoCommonForm.this.onSelectRowMenu(event);
            }
        });
        copyAllMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                RelatedInfoCommonForm.this.onSelectColMenu(event);
            }
        });

    }

    @Override
    public AbstractGuiControl getComponent() {
        return contentPanel;
    }

    public T2DStringArray getDetailRows() {
        return detailRows;
    }

    /**
     * Reloads only when the host currently shows this form, so a hidden form does not query data
     * for nothing.
     */
    @Override
    public void setSecondState(BaseForm previousForm, boolean finished) {
        if (getHost().getRelatedInfoForm() == this) {
            reload();
        }
    }

    /**
     * Builds one table row from a detailRows entry: column 0 becomes a bold wrapping label and
     * column 2 becomes the value control. maxLblWidth and maxValueWidth are used only to compute
     * minimum heights for wrapped text. rowIdx is the row's position in detailRows and picks both
     * the background colour and the rowValues entry.
     */
    public void addDetailRow(final int rowIdx, List<String> dataRow, int maxLblWidth, int maxValueWidth) {
        TableRow row = new TableRow();
        String text = StringUtil.stripHtml(dataRow.get(0));
        GuiTextArea label = new GuiTextArea(text);
        label.setEditable6(false);
        label.setMinimumHeight(label.getLayoutHeight());
        label.setFontStyle(DWFontStyle.BOLD);
        label.setBorder2(0, Color.WHITE);
        label.setLineWrap2(true);
        // Height for the label text wrapped at the label column width in bold, so long labels do
        // not get cut off.
        int wrappedHeight = HTMLUtils.getWrappedTextHeight(text, maxLblWidth, boldFont, 16);
        label.setMinimumHeight(wrappedHeight);
        row.addComponent(label, label::getHtml);
        AbstractGuiControl value;
        String htmlString = dataRow.get(2);
        // Info links and HTML values are rendered by LinkText itself and keep their markup; any
        // other value is shown as plain wrapped text.
        boolean isInfoLink = LinkText.isLink(htmlString);
        boolean isHtml = WebTextUtils.isHtml(htmlString);
        if (isInfoLink || isHtml) {
            value = LinkText.createControl(htmlString);
            // An event is only attached to plain info links, never to HTML values, and only when
            // rowValues has an entry at the matching index; plugin rows beyond rowValues get no link.
            int valueIdx = rowIdx - rowValueOffset;
            // Example: with three custom property rows placed first, rowValueOffset is 3, so table
            // row 5 reads rowValues[2].
            if (isInfoLink && !isHtml && valueIdx >= 0 && rowValues.size() > valueIdx) {
                String link = rowValues.get(valueIdx);
                BaseEventListener infoEvent = EtkPluginApi.createRelatedInfoEvent(link, null);
                if (infoEvent != null) {
                    value.addEventListener(infoEvent);
                    value.setCursor2(DWCursor.Hand);
                }
            }

        } else {
            // A plain label control is swapped for a read-only wrapping text area with the
            // stripped text, so long values break over several lines.
            value = LinkText.createControl(htmlString);
            String rawtext = StringUtil.stripHtml(htmlString);
            if (value instanceof GuiLabel) {
                value = new GuiTextArea(rawtext);
                ((GuiTextArea)value).setLineWrap2(true);
                ((GuiTextArea)value).setEditable6(false);
            }
            value.setBorder2(0, Color.BLACK);

            int valueHeight = HTMLUtils.getWrappedTextHeight(rawtext, maxValueWidth, normalFont, 16);
            value.setMinimumHeight(valueHeight);
        }

        // The clipboard supplier returns the value without HTML tags, so copied text has no
        // markup.
        row.addComponent(value, () -> HTMLUtils.stripHtmlTags(htmlString));

        contentPanel.relInfoTable.addRow(row);
        // The colour is read after addRow() so that both controls take the table's colour for that
        // row index.
        Color rowBgCol = contentPanel.relInfoTable.getRowBackgroundColor(rowIdx);
        value.setBackgroundColor(rowBgCol);
        label.setBackgroundColor(rowBgCol);
    }

    /**
     * Laedt die anzuzeigenden Einzeldaten und legt sie in der Liste "detailRows" ab
     */
    protected void reload() {
        // Every list is cleared first, because both sections append to these lists and a second
        // reload would otherwise show each row twice.
        dialogDetails.clear();
        detailRows.clear();
        customPropRows.clear();
        rowValues.clear();

        // Both widths start at 100 px (80 plus 20) and only grow while the sections measure their
        // labels.
        labelWidth = 80;
        valueWidth = labelWidth;
        labelWidth += 20;
        valueWidth += 20;
        pictureWidth = -1;

        // The model decides which section comes first; a section that is not PARTSLIST or
        // CUSTOMPROPERTY loads nothing.
        EtkRelatedInfoCommon.CommonInfoSection firstSection = ((EtkRelatedInfoCommon)model).getFirstSection();
        EtkRelatedInfoCommon.CommonInfoSection secondSection = ((EtkRelatedInfoCommon)model).getSecondSection();

        loadSection(firstSection);
        loadSection(secondSection);

        // When the parts list comes first its rows already start at index 0 of detailRows, so
        // rowValues needs no offset; otherwise the custom rows are put in front and the offset
        // equals their count.
        if (firstSection == EtkRelatedInfoCommon.CommonInfoSection.PARTSLIST) {
            rowValueOffset = 0;
            detailRows.appendRows(customPropRows);
        } else {
            rowValueOffset = customPropRows.getRowCount();
            T2DStringArray detailHelpRows = new T2DStringArray();
            detailHelpRows.appendRows(customPropRows);
            detailHelpRows.appendRows(detailRows);
            detailRows = detailHelpRows;
        }

        // Uses the width of the last resize; before the first resize event availableWidth is 0, so
        // the rows are only built when that event arrives.
        resizeColumns(null);

        // Scrolls back to the top on the next resize only; each reload registers another one-shot
        // listener of this kind.
        contentPanel.scrollPanel.addEventListener(new SingleFireEventListener("onresizeEvent", contentPanel.scrollPanel) {
            @Override
            public void onFired(ControlEvent event) {
                contentPanel.scrollPanel.setVerticalScrollPosition(0);
            }
        });
    }

    /**
     * Called with null from reload() to reuse the stored width, or with a resize event whose
     * newWidth replaces it. Example: newWidth 617 gives 600; with both widths at 100,
     * firstColWidth is min(100, 300) = 100, then 100 < 200 keeps it at valueWidth = 100. Labels
     * wrap at 92 px, values at 491 px, and column 1 gets max(496, pictureWidth).
     */
    private void resizeColumns(ControlEvent event) {
        if (event != null) {
            availableWidth = event.getIntAttribute("newWidth");
            // 17 px are held back from the event width before any column is sized.
            availableWidth -= 17;
        }
        if (availableWidth <= 0) {
            return;
        }
        int availablePxAtms = availableWidth;

        int zoomColWidthDelta = 0;
        int lastColWidthDelta = 0;
        // The label column never takes more than half the width; when the widest full label
        // (valueWidth) fits in a third, that width is used instead.
        int firstColWidth = Math.min(labelWidth, availablePxAtms / 2);
        if (valueWidth < availablePxAtms / 3) {
            firstColWidth = valueWidth;
        }

        // All rows are rebuilt on each resize because the minimum heights of wrapped text depend
        // on the column widths.
        contentPanel.relInfoTable.clearRows();

        int lblMaxWidth = firstColWidth - 8 - zoomColWidthDelta;
        int valueMaxWidth = availablePxAtms - firstColWidth - 9 - lastColWidthDelta;
        int detailRowCount = detailRows.getRowCount();
        for (int i = 0; i < detailRowCount; i++) {
            addDetailRow(i, detailRows.getRowList(i), lblMaxWidth, valueMaxWidth);
        }
        if (contentPanel.relInfoTable.getColumnCount() == 2) {
            contentPanel.relInfoTable.setColumnWidth(0, firstColWidth);
            // Column 1 gets the rest of the width minus 4 px, but never less than the widest
            // scaled picture.
            int lastWidth = Math.max(availablePxAtms - firstColWidth - 4, pictureWidth);
            contentPanel.relInfoTable.setColumnWidth(1, lastWidth);
        }
    }

    /**
     * L&auml;dt einen Teil der Info
     */
    private void loadSection(EtkRelatedInfoCommon.CommonInfoSection section) {
        // Dispatches one section of reload(); both loaders append to shared state (detailRows,
        // rowValues, customPropRows and the width fields) instead of returning rows.
        switch (section) {
            case PARTSLIST:
                loadPartsListSection();
                break;
            case CUSTOMPROPERTY:
                loadCustomPropSection();
                break;
            default:
                break;
        }
    }

    /**
     * Laedt die Felder der Stuecklistenebene und legt sie in der Liste "detailRows" ab
     */
    protected void loadPartsListSection() {

        //Fill rowValues
        RelatedInfoContext model = getHost().getModel();
        // Working copy of the level's fields; hidden fields are removed from it, so the config
        // level is left unchanged.
        EtkEbenenDaten basicEbenenFields = new EtkEbenenDaten();

        // A non-empty context names an assembly or a part-list entry; an empty one falls back to
        // the last extra-data entry or to the target assembly.
        if (!model.isEmpty()) {
            String ebene;
            // The level name always comes from an assembly: the assembly itself, or the assembly
            // that owns the part-list entry.
            if (model.isAssembly()) {
                EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), model.getAsAssemblyId());
                ebene = assembly.getEbeneName();
            } else {
                EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), model.getAsPartListEntryId().getOwnerAssemblyId());
                ebene = assembly.getEbeneName();
            }

            // retrieve config object using ebene
            EtkEbenenDaten baseEbene = EtkPluginApi.getRelatedInfoEbenenDaten(model);
            // A plugin may supply the level fields for this context; only when it returns null is
            // the level looked up by name in the part-list config.
            if (baseEbene == null) {
                // case general: base definiton via config-object
                baseEbene = getConfig3().getPartList().findLevel(ebene);
            }
            basicEbenenFields.assign(baseEbene);
            // The values below are loaded for this reduced field list, so rowValues lines up with
            // basicEbenenFields by index.
            removeHiddenFields(basicEbenenFields);

            if (!model.isAssembly()) {
                // A context that has a part id but an empty part-list entry id is read through
                // PartListDataExporter; any other non-assembly context is read from its part-list
                // entry.
                if (!model.getAsPartListEntryId().isEmpty() || model.getAsPartId().isEmpty()) {
                    EtkDataPartListEntry part = model.getPartListEntry(getProject());
                    // Logging of fields loaded on demand is switched off for this read and
                    // restored in finally, even when the read throws.
                    boolean oldLogLoadFile = part.isLogLoadFieldIfNeeded();
                    part.setLogLoadFieldIfNeeded(false);
                    try {
                        rowValues = part.getDatenZuBauteil(getProject().getDatabaseLanguage(), basicEbenenFields.getFields());
                    } finally {
                        part.setLogLoadFieldIfNeeded(oldLogLoadFile);
                    }
                } else {
                    rowValues = PartListDataExporter.getValues(model.getPartData(getProject()), getProject().getDatabaseLanguage(), basicEbenenFields.getFields(), "\t", true);
                }
            } else {
                EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), model.getAsAssemblyId());
                rowValues = assembly.getDatenZuBauteil(getProject().getDatabaseLanguage(), basicEbenenFields.getFields());
            }
        } else {
            // seqSize is the index of the last extra-data entry, or -1 when the list is empty.
            int seqSize = model.getExtraData().size() - 1;
            if (seqSize > -1) {
                rowValues = loadDataForEntry(model.getExtraData().get(seqSize));
            } else {
                rowValues = loadDataForAssembly(model.getTargetAssemblyId());
            }
        }

        String language = getConfig3().getDatabaseLanguage();
        List<String> fallbackLanguages = getProject().getFallbackLanguages();
        PartlistFieldList dbFields = new PartlistFieldList();

        T2DStringArray data = new T2DStringArray();
        for (int i = 0; i < basicEbenenFields.size(); i++) {
            SingleFieldColumn field = basicEbenenFields.getField(i);
            // Only fields flagged for related info become rows and are handed to the plugin notes
            // in dbFields.
            if (field.isInRelatedInfo()) {
                dbFields.addField(field);
                String label = field.getText().getTextByNearestLanguage(language, fallbackLanguages);
                String tableName = field.getKey().getTableName();
                String fieldName = field.getKey().getFieldName();
                // A field with no text in the database language or its fallback languages is
                // labelled with its field name.
                if (label.isEmpty()) {
                    label = fieldName;
                }
                // The label column only has to fit the widest word; valueWidth tracks the whole
                // label in bold plus 14 px for the check in resizeColumns().
                labelWidth = Math.max(labelWidth, measureTextWidth(label, true));
                valueWidth = Math.max(valueWidth, HTMLUtils.getTextDimension(boldFont, label).getWidth() + 14);

                FieldValueAccess database = getProject().getDbConfig();
                EtkFieldType fieldType = database.getFieldType(tableName, fieldName);
                String value = rowValues.get(i);
                // For picture fields each file in the value is loaded; only images taller than the
                // icon size count, scaled to that height. Example: height 200, icon size 32, width
                // 300 gives factor 0.16 and a width of 48.
                if (fieldType == EtkFieldType.fePicture) {
                    int iconSize = getConfig3().getIconSize(ConfigBase.IconSizeType.MISCELLANEOUS);
                    ImageStackType fieldInfo = new ImageStackType(tableName, fieldName);
                    for (String fileName : fieldInfo.splitValues(value)) {
                        ImageResource2 image = database.getImage(getProject(), fileName, Integer.MAX_VALUE);
                        if (image != null) {
                            int height = image.getHeight();
                            if (height > iconSize) {
                                double factor = (double)iconSize / height;
                                int width = image.getWidth();
                                pictureWidth = Math.max((int)(width * factor), pictureWidth);
                            }
                        }
                    }
                }

                DBDataObjectAttribute attribute = new DBDataObjectAttribute(fieldName, DBDataObjectAttribute.TYPE.STRING, false);
                attribute.setValueAsString(value, DBActionOrigin.FROM_DB);
                // The raw value goes through the field's data type for dialog use to get the text
                // and images to show.
                DisplayHtmlValue dataType = database.getDataType3(tableName, fieldName, attribute, getConfig3().getDatabaseLanguage(), false, true, DataTypesUsageType.DIALOG);
                // Link data types are told to keep link markup, so addDetailRow() can still
                // recognise the value as a link.
                if (dataType instanceof LinkText) {
                    ((LinkText)dataType).setShowTextOnly(false);
                }
                if (dataType.getImages() != null) {
                    dialogDetails.addAll(dataType.getImages());
                }
                // The formatted text is preferred; an empty result falls back to the raw value.
                String dialogText = dataType.getText();
                if (!dialogText.isEmpty()) {
                    data.addRow(new String[]{ label, dialogText });
                } else {
                    data.addRow(new String[]{ label, value });
                }
            }
        }
        // Plugins may add or change rows in data before it is copied into detailRows.
        EtkPluginApi.addRelatedInfoNotes(model, rowValues, dbFields, data);
        for (int i = 0; i < data.getRowCount(); i++) {
            List<String> row = data.getRowList(i);
            if (row.size() == 2) {
                String text = row.get(0);
                String htmlValue = row.get(1);
                // A link row with a non-empty raw value carries the raw value as link target and
                // the context's display name in two extra columns; other rows repeat the display
                // value in column 3.
                if (LinkText.isLink(htmlValue) && StringUtil.allNonEmpty(rowValues.get(i))) {
                    String link = rowValues.get(i);
                    String fileName = AbstractRelatedInfoMainForm.getDisplayName(getProject(), model);
                    detailRows.addRow(new String[]{ text, "", htmlValue, link, fileName });
                } else {
                    detailRows.addRow(new String[]{ text, "", htmlValue, htmlValue });
                }
            }
        }

        // Zusaetzliche Infozeilen aus den Plugins
        T2DStringArray infoStrings = EtkPluginApi.getRelatedInfoNotes(model.getPartListEntry(getProject()));
        // Plugin rows are appended after the field rows and only when they have exactly four
        // columns.
        if (infoStrings != null) {
            for (int i = 0; i < infoStrings.getRowCount(); i++) {
                List<String> row = infoStrings.getRowList(i);
                if (row.size() == 4) {
                    detailRows.addRowList(row);
                }
            }
        }
    }

    /**
     * Returns the width of the widest space-separated word, which is the least width a wrapping
     * label needs.
     */
    protected int measureTextWidth(String text, boolean bold) {
        String[] elems = text.split(" ");
        int result = -1;
        for (String elem : elems) {
            result = Math.max(result, HTMLUtils.getTextDimension(bold ? boldFont : normalFont, elem).getWidth());
        }
        return result;
    }

    /**
     * Reads the values of one part-list entry for the fields of its owner assembly's level, hidden
     * fields removed; an entry with an empty sequence number is handled as its owner assembly.
     */
    private List<String> loadDataForEntry(PartListEntryId partListEntryId) {
        if (!partListEntryId.getKLfdnr().isEmpty()) {
            EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), partListEntryId.getOwnerAssemblyId());
            String ebene = assembly.getEbeneName();
            EtkEbenenDaten baseEbene = new EtkEbenenDaten();
            baseEbene.assign(getConfig3().getPartList().findLevel(ebene));
            removeHiddenFields(baseEbene);
            EtkDataPartListEntry partListEntry = EtkDataObjectFactory.getPartListEntry(getProject(), partListEntryId);
            return partListEntry.getDatenZuBauteil(getProject().getDatabaseLanguage(), baseEbene.getFields());
        } else {
            return loadDataForAssembly(partListEntryId.getOwnerAssemblyId());
        }
    }

    /**
     * Splits the assembly id into its two key parts for loadDataForKey().
     */
    private List<String> loadDataForAssembly(AssemblyId assemblyId) {
        return loadDataForKey(assemblyId.getKVari(), assemblyId.getKVer());
    }

    /**
     * Finds the entry in the given assembly that holds the context's part (same material number
     * and version) and loads its values; if the part id is not valid or no entry matches, an empty
     * list is returned.
     */
    private List<String> loadDataForKey(String kvari, String kver) {
        RelatedInfoContext model = getHost().getModel();

        PartId partId = model.getAsPartId();
        if (!partId.isValidId()) {
            return new ArrayListEx<>();
        }

        String matnr = partId.getMatNr();
        String mver = partId.getMVer();

        // Virtual assemblies are searched through their unfiltered part list in memory, and the
        // first match wins.
        if (IdWithType.isVirtual(kvari)) {
            EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), new AssemblyId(kvari, kver));
            for (EtkDataPartListEntry partListEntry : assembly.getPartListUnfiltered(assembly.getEbene())) {
                if (partListEntry.getFieldValue("K_MATNR").equals(matnr)
                    && partListEntry.getFieldValue("K_MVER").equals(mver)) {
                    return loadDataForEntry(partListEntry.getAsId());
                }
            }
            return new ArrayListEx<>();
        } else {
            // Other assemblies are looked up in the KATALOG table by assembly key, reading only
            // the sequence number, material number and version.
            EtkRecordList records = getDb().queryRecordsByKey("KATALOG", new String[]{"K_LFDNR", "K_MATNR", "K_MVER"},
                                                     new String[]{"K_VARI", "K_VER"}, new String[]{kvari, kver});
            // The first record with the same material number and version gives the sequence number
            // for the entry id.
            int index = records.indexOfFields(new String[]{"K_MATNR", "K_MVER"}, new String[]{matnr, mver});
            if (index > -1) {
                String lfdnr = records.get(index).getField("K_LFDNR").getAsString();
                return loadDataForEntry(new PartListEntryId(kvari, kver, lfdnr));
            } else {
                return new ArrayListEx<>();
            }
        }
    }

    /**
     * True when the field is shown in related info and the restriction registry lets its name
     * through for this project.
     */
    private boolean isHiddenField(SingleFieldColumn field) {
        return field.isInRelatedInfo()
               && RestrictionRegistry.getInstance().filterEntries(field.getKey().getName(), getProject());
    }

    /**
     * Keeps only fields that pass isHiddenField(); fields of the PREISE table also need prices to
     * be visible in the project. Runs backwards so removing a field does not shift the ones still
     * to be checked.
     */
    private void removeHiddenFields(PartlistFieldList partlistFieldList) {
        for (int i = partlistFieldList.size() - 1; i >= 0; i--) {
            SingleFieldColumn field = partlistFieldList.getField(i);
            boolean remove = true;
            if (isHiddenField(field)) {
                if (SqlNameUtils.isFieldOfTable(field.getKey().getName(), "PREISE")) {
                    if (getProject().isPriceVisible()) {
                        remove = false;
                    }
                } else {
                    remove = false;
                }
            }
            if (remove) {
                partlistFieldList.removeFieldAt(i);
            }
        }
    }

    /**
     * Laedt die Zusatzattribute (CUSTPROP)
     */
    private void loadCustomPropSection() {
        // The model's categories decide which custom properties are kept and in which order they
        // appear.
        NoteCategoryList custPropCategories = ((EtkRelatedInfoCommon)model).getCustomProperties();
        CustomPropertyLoader customPropertyLoader = new CustomPropertyLoader(getProject());
        String language = getConfig3().getDatabaseLanguage();

        RelatedInfoContext model = getHost().getModel();
        // Properties are loaded for the assembly or the part-list entry only if their key values
        // fit the CUSTPROP columns; otherwise customPropRows stays as it is.
        if (model.isAssembly()) {
            if (isCustPropApplicable(model.getAsAssemblyId(), null, model.getAsPartId())) {
                customPropRows = customPropertyLoader.loadCustomProperties(language, model.getAsAssemblyId(), model.getAsPartId());
            }
        } else {
            if (isCustPropApplicable(model.getAsPartListEntryId().getOwnerAssemblyId(), model.getAsPartListEntryId().getKLfdnr(), model.getAsPartId())) {
                customPropRows = customPropertyLoader.loadCustomProperties(language, model.getAsPartListEntryId(), model.getAsPartId());
            }
        }

        // Nothing to filter or sort, and the widths stay unchanged.
        if (customPropRows.getRowCount() == 0) {
            return;
        }

        // Runs backwards so deleting a row does not skip the next one; a row is dropped when its
        // category in column 0 is not in the model's list.
        for (int rowIdx = customPropRows.getRowCount() - 1; rowIdx >= 0; rowIdx--) {
            if (custPropCategories.indexOf(customPropRows.getCell(0, rowIdx)) == -1) {
                customPropRows.delete(rowIdx);
            }
        }
        // Eine zusaetzliche Spalte anfuegen, in welche die Position der Kategorie in der Liste "custPropCategories" eingetragen wird.
        // Ueber diese Spalte wird anschliessend die Liste sortiert, damit am Ende die Liste gemaess der Reihenfolge
        // der Eintraege in "custPropCategories" vorliegt.
        customPropRows.setColumnCount(customPropRows.getColumnCount() + 1);
        // Column 0 is replaced by the category title in the database language, and that title
        // widens the label measurements like a field label does.
        for (int rowIdx = 0; rowIdx < customPropRows.getRowCount(); rowIdx++) {
            int pos = custPropCategories.indexOf(customPropRows.getCell(0, rowIdx));
            if (pos > -1) {
                String textCategory = custPropCategories.get(pos).getTitle().getText(language);
                customPropRows.setCell(0, rowIdx, textCategory);
                labelWidth = Math.max(labelWidth, measureTextWidth(textCategory, true));
                valueWidth = Math.max(valueWidth, HTMLUtils.getTextDimension(boldFont, textCategory).getWidth());
                customPropRows.setCell(customPropRows.getColumnCount() - 1, rowIdx, Integer.toString(pos));
            }
            // Datentypen anwenden
            String altValue = customPropRows.getCell(2, rowIdx);
            // The value in column 2 is formatted with the data type of CUSTPROP.C_TEXT before it
            // is shown.
            String text = getProject().getDbConfig().getOriginalDataType("CUSTPROP", "C_TEXT", altValue, language).getText();
            customPropRows.setCell(2, rowIdx, text);
        }

        // Nach dieser Sortierung ist die Liste "customPropRows" entsprechend der Reihenfolge der Eintraege in der Liste "custPropCategories" sortiert.
        customPropRows.sort(new int[]{(customPropRows.getColumnCount() - 1), 0});
        // The helper column with the category positions is dropped again after sorting.
        customPropRows.setColumnCount(customPropRows.getColumnCount() - 1);
    }

    /**
     * True when the CUSTPROP table is not configured; otherwise the assembly key, the sequence
     * number (only when non-empty) and the material number each have to pass
     * matchesCustPropFilter().
     */
    private boolean isCustPropApplicable(AssemblyId kvari, String klfdnr, PartId partId) {
        DbAttributeTable dbTable = getConfig3().getDbConfig().getTable("CUSTPROP");
        if (dbTable != null) {
            if (!matchesCustPropFilter("C_KVARI", kvari.getKVari(), kvari, dbTable)) {
                return false;
            }
            if (StringUtil.allNonEmpty(klfdnr) && !matchesCustPropFilter("C_KLFDNR", klfdnr, kvari, dbTable)) {
                return false;
            }
            if (!matchesCustPropFilter("C_MATNR", partId.getMatNr(), kvari, dbTable)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A value longer than the configured column could never be stored there, so it passes only
     * when the assembly is virtual; a column without config, or a value that fits, always passes.
     */
    private boolean matchesCustPropFilter(String fieldName, String fieldContent, AssemblyId kvari, DbAttributeTable dbTable) {
        ConfigDataEntry entry = dbTable.getEntry(fieldName);
        if (entry != null) {
            if (fieldContent.length() > entry.getLength()) {
                return EtkDataObjectFactory.getAssembly(getProject(), kvari).isVirtual();
            }
        }
        return true;
    }

    /**
     * Kopiert die Zelle, auf der das Kontextmenue geoeffnet wurde.
     */
    private void onSelectCellMenu(ControlEvent event) {
        // The control the menu was opened on gives the cell position; its second element is handed
        // over as the column.
        AbstractGuiControl actualActivatingControl = ((AbstractGuiControl)event.getAttribute("actualActivatingControl"));
        int[] indizes = contentPanel.relInfoTable.getCellPosition(actualActivatingControl);
        TableClipboard.copyCell(contentPanel.relInfoTable, indizes[1], indizes[0]);
    }

    /**
     * Kopiert die selektierten Zeilen.
     */
    private void onSelectAllMenu(ControlEvent event) {
        // With no selection, copyRows is given the single index -1 instead of an empty array.
        int[] indizes = contentPanel.relInfoTable.getSelectedRowIndices();
        if (indizes.length == 0) {
            TableClipboard.copyRows(contentPanel.relInfoTable, new int[]{-1});
        } else {
            TableClipboard.copyRows(contentPanel.relInfoTable, indizes);
        }

    }

    /**
     * Kopiert die Spalte, auf der das Kontextmenue geoeffnet wurde.
     */
    private void onSelectRowMenu(ControlEvent event) {
        AbstractGuiControl actualActivatingControl = ((AbstractGuiControl)event.getAttribute("actualActivatingControl"));
        int[] indizes = contentPanel.relInfoTable.getCellPosition(actualActivatingControl);
        TableClipboard.copyColumn(contentPanel.relInfoTable, indizes[1]);
    }

    /**
     * Kopiert die gesamte Tabelle.
     */
    private void onSelectColMenu(ControlEvent event) {
        // Handler of the "Alles" menu item.
        TableClipboard.copyWholeTable(contentPanel.relInfoTable);
    }

    /**
     * The translator is passed on to every control built by ContentPanel; the constructor passes
     * null.
     */
    protected void initPanel(Translator translator) {
        contentPanel = new ContentPanel(translator);
        contentPanel.setDesignResolution(96);
    }

    /**
     * Inner class, so its constructor fills the outer form's context menu and menu item fields as
     * well as its own scroll pane and table.
     */
    private class ContentPanel extends GuiPanel {

        private ScrollPane scrollPanel;
        private Table relInfoTable;

        private ContentPanel(Translator translator) {
            contextMenu = new ContextMenu();
            contextMenu.setName("contextmenu");
            contextMenu.setDesignResolution(96);
            contextMenu.applyTranslator(translator);
            contextMenu.setScaleForResolution(true);
            contextMenu.setMinimumWidth(10);
            contextMenu.setMinimumHeight(10);

            copyMenuItem = new MenuItem();
            copyMenuItem.setName("menuitemCopy");
            copyMenuItem.setDesignResolution(96);
            copyMenuItem.applyTranslator(translator);
            copyMenuItem.setScaleForResolution(true);
            copyMenuItem.setMnemonicEnabled(true);
            copyMenuItem.setText("!!Kopieren");
            // This icon is replaced by initMenus() after construction.
            copyMenuItem.setIcon(new ImageResource("imgDesignToClipboard"));

            copyCellMenuItem = new MenuItem();
            copyCellMenuItem.setName("menuItemCopyCell");
            copyCellMenuItem.setDesignResolution(96);
            copyCellMenuItem.applyTranslator(translator);
            copyCellMenuItem.setScaleForResolution(true);
            copyCellMenuItem.setText("!!Zelle");
            copyMenuItem.addChild2(copyCellMenuItem);

            copyRowMenuItem = new MenuItem();
            copyRowMenuItem.setName("menuItemCopyRow");
            copyRowMenuItem.setDesignResolution(96);
            copyRowMenuItem.applyTranslator(translator);
            copyRowMenuItem.setScaleForResolution(true);
            copyRowMenuItem.setText("!!Zeile");
            copyMenuItem.addChild2(copyRowMenuItem);

            copyColMenuItem = new MenuItem();
            copyColMenuItem.setName("menuItemCopyCol");
            copyColMenuItem.setDesignResolution(96);
            copyColMenuItem.applyTranslator(translator);
            copyColMenuItem.setScaleForResolution(true);
            copyColMenuItem.setText("!!Spalte");
            copyMenuItem.addChild2(copyColMenuItem);


            copyAllMenuItem = new MenuItem();
            copyAllMenuItem.setName("menuItemCopyAll");
            copyAllMenuItem.setDesignResolution(96);
            copyAllMenuItem.applyTranslator(translator);
            copyAllMenuItem.setScaleForResolution(true);
            copyAllMenuItem.setText("!!Alles");
            copyMenuItem.addChild2(copyAllMenuItem);

            contextMenu.addChild2(copyMenuItem);
            contextMenu.setMenuName("contextmenu");
            contextMenu.setParentControl(this);

            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            this.setLayout(new LayoutBorder());

            scrollPanel = new ScrollPane();
            scrollPanel.setName("scrollTable");
            scrollPanel.setDesignResolution(96);
            scrollPanel.applyTranslator(translator);
            scrollPanel.setScaleForResolution(true);
            scrollPanel.setBorderWidth(0);
            // Every resize of the scroll pane recomputes the column widths and rebuilds the table
            // rows.
            scrollPanel.addEventListener(new BaseEventListener("onresizeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    resizeColumns(event);
                }
            });


            relInfoTable = new Table();
            relInfoTable.setName("relInfoList");
            relInfoTable.setDesignResolution(96);
            relInfoTable.applyTranslator(translator);
            relInfoTable.setScaleForResolution(true);
            relInfoTable.setMinimumWidth(100);
            relInfoTable.setMinimumHeight(100);
            relInfoTable.setContextMenu(contextMenu);
            // The table is disabled and never split across pages; rows are copied through the
            // context menu only.
            relInfoTable.setTableEnabled(false);
            relInfoTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);

            BorderConstraints constraints = new BorderConstraints();
            relInfoTable.setConstraints(constraints);
            scrollPanel.addChild2(relInfoTable);

            BorderConstraints constraints1 = new BorderConstraints();
            scrollPanel.setConstraints(constraints1);
            this.addChild2(scrollPanel);
        }
    }
}
