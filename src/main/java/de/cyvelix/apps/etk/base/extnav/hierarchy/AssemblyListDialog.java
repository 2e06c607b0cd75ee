/*
 * Shows a modal window listing candidate assemblies as table rows and returns the one the user
 * picks. The static selectAssembly builds the dialog. The constructor creates the window, loads
 * the column configuration, takes over the given records and fills the table; the window is then
 * shown modally. A double-click on a row closes the window with OK, and the id stored in the first
 * selected row is returned. Each row keeps the AssemblyId built from its U_MODNO and U_MODVER
 * fields, so the selection maps back to an assembly without re-reading cells.
 */
package de.cyvelix.apps.etk.base.extnav.hierarchy;

import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.apps.etk.base.extnav.config.ExtNavBaseConsts;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.List;

/**
 * Der Dialog dient der Auswahl einer Baugruppe.
 * Die Baugruppen werden als Liste dargestellt.
 */
public class AssemblyListDialog extends BaseForm implements ExtNavBaseConsts {

    private final int rowHeight = 50;
    Table assemblyTable;
    /**
     * Filled in the constructor from the caller's records through addCopies, and iterated once in
     * initComponents to build the rows.
     */
    DBDataObjectAttributesList assemblyData;
    PartlistFieldList fieldList;
    protected SelectionWindow window;

    /**
     * On OK the value comes from getSelectedAssembly, which is null if no row is selected. Any
     * other modal result yields an AssemblyId made with the no-argument constructor instead of
     * null.
     */
    public static AssemblyId selectAssembly(DBDataObjectAttributesList possibleAssemblies, BaseForm parent) {
        AssemblyListDialog dlg = new AssemblyListDialog(new AbstractFormConnector(null), parent, possibleAssemblies);
        // getModalResult calls showModal, so each call displays the window; it is called once here
        // and its result is compared directly.
        if (dlg.getModalResult() == ModalResult.OK) {
            return dlg.getSelectedAssembly();
        } else {
            return new AssemblyId();
        }
    }

    /**
     * Order matters. createWindow must run first because the two title lines dereference window.
     * initComponents must run last because it reads fieldList, assemblyTable and assemblyData, all
     * assigned just before it.
     */
    public AssemblyListDialog(FormConnector owner, BaseForm parent, DBDataObjectAttributesList possibleAssemblies) {
        super(owner, parent);
        createWindow(null);
        window.setTitle(Translator.translate("!!Mögliche Navigationsziele"));
        // Replaces the placeholder title that SelectionWindow sets on titleLabel.
        window.titleLabel.setTitle(Translator.translate("!!Bitte wählen Sie..."));
        fieldList = new PartlistFieldList();
        // The column set is read from this project configuration path. The same list decides both
        // the header labels and which attribute values each row shows.
        fieldList.load(getProject().getProjectConfig(), "Plugin/SerialStart/General/OEMNo/Fields");
        assemblyTable = new Table("assembly_list");
        assemblyData = new DBDataObjectAttributesList();
        assemblyData.addCopies(possibleAssemblies, DBActionOrigin.FROM_DB);
        initComponents();
    }

    /**
     * Each call shows the window modally again and returns the result of that run, so a second
     * call displays the window a second time.
     */
    public ModalResult getModalResult() {
        return window.showModal();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return window.mainPanel;
    }

    private void initComponents() {
        assemblyTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
        // A double-click anywhere on the table ends the dialog with OK. The chosen assembly is
        // read later from the table selection, not from this event.
        assemblyTable.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                window.setModalResult(ModalResult.OK);
                window.setVisible(false);
            }
        });

        window.scrollPane.addChild2(assemblyTable);
        SortedTableModel tableHeader = new SortedTableModel();
        // The header gets one label per visible field, in field-list order. Hidden fields get
        // neither a header column nor a cell in addAssemblyRow.
        for (SingleFieldColumn fieldColumn : fieldList.getFields()) {
            // nur visible felder berücksichtigen
            if (fieldColumn.isVisible()) {
                String txt = fieldColumn.getText().getText(Translator.getCurrentLanguage());
                tableHeader.addColumn(new GuiLabel(txt));
            }
        }
        assemblyTable.setHeader(tableHeader);
        for (DBDataObjectAttributes attributes : assemblyData) {
            addAssemblyRow(attributes);
        }
        // The minimum window size follows the table's layout size, so this must stay after the row
        // loop that adds all rows.
        window.setMinimumWidth(assemblyTable.getLayoutWidth());
        window.setMinimumHeight(assemblyTable.getLayoutHeight());
    }

    /**
     * Builds one table row from a record. Null records and records lacking U_MODNO or U_MODVER add
     * no row, so the table can have fewer rows than the input list.
     */
    private void addAssemblyRow(DBDataObjectAttributes attributes) {
        if (attributes != null) {
            if (attributes.fieldExists("U_MODNO") && attributes.fieldExists("U_MODVER")) {
                AssemblyRow assemblyRow = new AssemblyRow();
                // The id pairs module number and version as plain strings; getSelectedAssembly
                // returns it.
                assemblyRow.assemblyId = new AssemblyId(attributes.getField("U_MODNO").getAsString(),
                                                        attributes.getField("U_MODVER").getAsString());
                for (SingleFieldColumn fieldColumn : fieldList.getFields()) {
                    String field = fieldColumn.getKey().getFieldName();
                    // A visible field absent from this record adds no cell. Any later values in
                    // that row therefore sit one column further left than their header.
                    if (fieldColumn.isVisible() && attributes.fieldExists(field)) {
                        String fieldValue = attributes.getField(field).getAsString();
                        String value;
                        // Fields flagged isFromDb take their text from the database translation
                        // for table U_OEMNO in the project's database language. All other fields
                        // are rendered through the configured data type for the same table and
                        // field.
                        if (fieldColumn.isFromDb()) {
                            value = getDb().getTranslationForTable("U_OEMNO", field, getProject().getDatabaseLanguage(),
                                                            fieldValue);
                        } else {
                            value = getConfigDb().getDataTypeFor("U_OEMNO", field,
                                                           fieldValue,
                                                           getProject().getDatabaseLanguage()).getText();
                        }
                        GuiLabel valueLabel = new GuiLabel(value);
                        valueLabel.setFontSize(UiDefaults.getInstance().getSize());
                        valueLabel.setMinimumWidth(50);
                        assemblyRow.addColumn(valueLabel);
                    }
                }
                assemblyTable.addRow(assemblyRow);
            }
        }
    }

    /**
     * Only the first selected row counts, and the result is null when nothing is selected. The
     * cast holds because addAssemblyRow only adds AssemblyRow instances.
     */
    public AssemblyId getSelectedAssembly() {
        List selected = assemblyTable.getSelectedRows();
        if (selected.size() > 0) {
            return ((AssemblyRow)selected.get(0)).assemblyId;
        }
        return null;
    }

    /**
     * mainPanel fills the window. The title panel is placed north and the button panel south; the
     * list panel, which holds the scroll pane for the table, is added with no position set.
     */
    private class SelectionWindow extends GuiWindow {

        private GuiPanel mainPanel;
        private GuiTitledPanel titleLabel;
        private GuiButtonPanel buttonPanel;
        private GuiPanel assemblyListPanel;
        private ScrollPane scrollPane;

        private SelectionWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            setWidth(600);
            setHeight(400);
            setLayout(new LayoutBorder());
            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            LayoutBorder layout1 = new LayoutBorder();
            mainPanel.setLayout(layout1);
            titleLabel = new GuiTitledPanel();
            titleLabel.setName("title");
            titleLabel.setDesignResolution(96);
            titleLabel.applyTranslator(translator);
            titleLabel.setScaleForResolution(true);
            titleLabel.setMinimumWidth(10);
            titleLabel.setMinimumHeight(50);
            // Placeholder text; the dialog constructor overwrites it with its own title.
            titleLabel.setTitle("!!Bitte wählen Sie das gewünschte Teil aus");
            BorderConstraints mainPanelConstr1 = new BorderConstraints();
            mainPanelConstr1.setPosition("north");
            titleLabel.setConstraints(mainPanelConstr1);
            mainPanel.addChild2(titleLabel);
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonpanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            BorderConstraints mainPanelConstr2 = new BorderConstraints();
            mainPanelConstr2.setPosition("south");
            buttonPanel.setConstraints(mainPanelConstr2);
            mainPanel.addChild2(buttonPanel);
            assemblyListPanel = new GuiPanel();
            assemblyListPanel.setName("panelAssemblyList");
            assemblyListPanel.setDesignResolution(96);
            assemblyListPanel.applyTranslator(translator);
            assemblyListPanel.setScaleForResolution(true);
            assemblyListPanel.setMinimumWidth(10);
            assemblyListPanel.setMinimumHeight(10);
            LayoutBorder layout2 = new LayoutBorder();
            assemblyListPanel.setLayout(layout2);
            scrollPane = new ScrollPane();
            scrollPane.setName("scrollpane");
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(translator);
            scrollPane.setScaleForResolution(true);
            scrollPane.setMinimumWidth(10);
            scrollPane.setMinimumHeight(10);
            BorderConstraints mainPanelConstr3 = new BorderConstraints();
            scrollPane.setConstraints(mainPanelConstr3);
            assemblyListPanel.addChild2(scrollPane);
            BorderConstraints mainPanelConstr4 = new BorderConstraints();
            assemblyListPanel.setConstraints(mainPanelConstr4);
            mainPanel.addChild2(assemblyListPanel);
            BorderConstraints layoutBorderConstraints5 = new BorderConstraints();
            mainPanel.setConstraints(layoutBorderConstraints5);
            this.addChild2(mainPanel);
        }
    }

    /**
     * A table row carrying the AssemblyId it was built from, so that a selected row yields its
     * assembly directly.
     */
    private class AssemblyRow extends TableRow {

        AssemblyId assemblyId;
    }

    /**
     * Called from the constructor with a null translator. It must assign window before anything
     * else in the constructor touches it.
     */
    protected void createWindow(Translator translator) {
        window = new SelectionWindow(translator);
        window.setDesignResolution(96);
    }
}
