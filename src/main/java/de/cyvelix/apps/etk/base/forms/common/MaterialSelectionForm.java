/*
 * Offers a searchable selection of records from the MAT table, keyed by M_MATNR, with columns for
 * material number, version and text. When allowCreate is set, it adds a new-material button and an
 * edit menu item; startSearch disables both and cancelSearch enables them again. The search
 * override loads matching rows up to the result limit. It queues each accepted record on the
 * current Session2, so the record is added to the result list later. updateOkButton ties the edit
 * item to whether any result row is selected.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFactory;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.WrappedException;

public class MaterialSelectionForm extends AbstractSearchForm2 {

    /**
     * Static and mutable, so a change affects every form built afterwards; it is turned into the
     * result limit by applyJ2eeLimit in the constructor.
     */
    public static int pageSize = 300;
    private boolean allowCreate;
    private GuiButtonOnPanel newMaterialButton;
    private MenuItem editMaterialItem;

    /**
     * Builds the three result columns, all from table MAT; the constructor passes this list to
     * setPartList.
     */
    protected static PartlistFieldList createPartListConfig(EtkProject project) {
        PartlistFieldList partListConfig = new PartlistFieldList();
        partListConfig.addField(PartlistFactory.createField(project, "MAT", "M_MATNR", "!!Materialnummer", false, false, true));
        partListConfig.addField(PartlistFactory.createField(project, "MAT", "M_VER", "!!Materialversion", false, false, false));
        partListConfig.addField(PartlistFactory.createField(project, "MAT", "M_TEXTNR", "!!Benennung", true, false, true));
        return partListConfig;
    }


    public MaterialSelectionForm(BaseForm parentForm, boolean allowCreate) {
        super(parentForm.getConnector(), parentForm, "MAT", "M_MATNR");
        this.allowCreate = allowCreate;
        setTitle("!!Material auswählen");
        setPartList(createPartListConfig(getProject()));
        setMaxResultCount(applyJ2eeLimit(pageSize, true));
        // Runs last, so the part list and result limit are set before the controls and the search
        // value handler exist.
        initComponents();
    }

    private void initComponents() {
        setAutoSearch(true);
        // Without allowCreate both controls stay null, which is why cancelSearch and
        // updateOkButton check for null before touching them.
        if (allowCreate) {
            newMaterialButton = addButton("!!Neues Material");
            newMaterialButton.setVisible(true);
            newMaterialButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onNewMaterial(event);
                }
            });
            editMaterialItem = new MenuItem();
            editMaterialItem.setName("menuItemEdit");
            editMaterialItem.setDesignResolution(96);
            editMaterialItem.applyTranslator(getTranslator());
            editMaterialItem.setRequiresSelection(true);
            editMaterialItem.setPaddingLeft(10);
            editMaterialItem.setPaddingRight(10);
            editMaterialItem.setShowInToolbar(true);
            editMaterialItem.setText("!!Material bearbeiten...");
            editMaterialItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onEditMaterial(event);
                }
            });
            // removeAdditionalControl adds the item to the context menu of the result list.
            removeAdditionalControl(editMaterialItem);
        }
        // Formats a search string as an M_MATNR value of table MAT in the project's database
        // language.
        searchValueHandler = s -> getConfigDb().formatValue("MAT", "M_MATNR", s, getProject().getDatabaseLanguage());
    }

    /**
     * Reloading only cancels the running search, which through the override below also re-enables
     * the create and edit controls.
     */
    public void reload() {
        cancelSearch();
    }

    @Override
    protected boolean shouldSkipSearch(String searchValue) {
        CachedEtkDb db = getProject().getDatabase2();
        // Treffer werden asynchron über die Session2 in die Ergebnisliste übernommen
        try {
            // Loads the part list's field names from the form's table, filtered on the key field
            // with the search value and capped at getMaxResultCount.
            DBDataObjectAttributesList allMaterials = db.loadAttributes(getTableName(), getCurrentPartList().fieldNames(),
                                                                        null, null, new String[]{ getKeyFieldName() },
                                                                        new String[]{ searchValue }, null, null, false,
                                                                        getMaxResultCount());
            Session2 session = Session2.get();
            // A ValueHolder is needed because the lambda below can only capture an effectively
            // final variable; the count grows only when a queued runnable runs, by the amount
            // addRecord returns.
            ValueHolder<Integer> itemCount = new ValueHolder<>(0);
            for (DBDataObjectAttributes attr : allMaterials) {
                // The check sees the count only as updated by runnables that have already run, not
                // by those still queued.
                if (isLimitReached(itemCount.getValue())) {
                    return true;
                }
                if (isRecordAccepted(attr)) {
                    // Without a current session, accepted records are not added at all.
                    if (session != null) {
                        session.invokeLaterIfPossible(() -> itemCount.setValue(itemCount.getValue() + addRecord(attr)));
                    }
                }
            }
        } catch (WrappedException e) {
            return true;
        }
        // Every path returns true, including a WrappedException thrown by the load.
        return true;
    }

    @Override
    protected boolean isRecordAccepted(DBDataObjectAttributes attr) {
        // Accepts every loaded record; a subclass can narrow this by overriding it.
        return true;
    }

    @Override
    protected void cancelSearch() {
        super.cancelSearch();
        // Turns the create and edit controls back on that startSearch turned off. setPartList in
        // the constructor gets here before initComponents has built them.
        if (newMaterialButton != null) {
            newMaterialButton.setEnabled(true);
            editMaterialItem.setEnabled(true);
        }
    }

    @Override
    protected synchronized void startSearch(String searchValue) {
        // The controls exist only when allowCreate is set, so the flag guards them here.
        if (allowCreate) {
            newMaterialButton.setEnabled(false);
            editMaterialItem.setEnabled(false);
        }
        super.startSearch(searchValue);
    }

    @Override
    protected void updateOkButton() {
        super.updateOkButton();
        // After the base update, the edit item is enabled only while at least one result row is
        // selected; for example, no selection gives length 0 and disables it.
        if (editMaterialItem != null) {
            editMaterialItem.setEnabled(getResultGrid().getSelectedRowIndices().length > 0);
        }
    }

    private void onNewMaterial(ControlEvent event) {
    }

    private void onEditMaterial(ControlEvent event) {
    }
}
