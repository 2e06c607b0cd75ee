/*
 * Shows an AddressList as a table in a modal window, one row per address, and lets the user pick
 * one, mark a favourite with per-row radio buttons, and add, edit, copy or delete addresses. The
 * constructor builds the window first, then works out hidden columns and the default selection,
 * and buildUi lays out header and rows; buildHeader and fillTable must use the same column filter
 * and order. Each toolbar handler changes the shared AddressList and then calls fillTable to
 * rebuild all rows. OK stores the selected row's address, Cancel or closing the window clears it.
 */
package de.cyvelix.apps.etk.base.address.form;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressField;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.address.model.AddressList;
import de.cyvelix.apps.etk.base.address.ui.AddressFormDialog;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonLayout;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonStyle;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerComponent;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.TableCellConstants;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Dimension;
import java.util.EnumSet;

/**
 * Dialog zur Auswahl und Bearbeitung von Adressen.
 */
public class AddressSelectionDialog extends BaseForm {

    /**
     * Built by initWindow; every handler reaches the table and toolbar through it.
     */
    protected AddressWindow window;

    /**
     * The list shown and edited; handlers change it in place, so the caller keeps added, edited,
     * deleted and favourite changes even after Cancel.
     */
    private AddressList addresses;
    /**
     * Result of the dialog: starts as the first address, follows radio-button changes, is set from
     * the selected row on OK, and becomes null after Cancel or when the last favourite is deleted.
     */
    private Address selectedAddress;
    /**
     * Decides whether the radio-button column exists and whether the toolbar is shown.
     */
    private AddressDialogTyp dialogTyp;
    /**
     * Type given to each new, edited or copied Address; only BUYER shows the A_KNDID column.
     */
    private AddressType addressType;
    private ButtonGroup2 addressFilter;
    /**
     * Field columns left out of both header and rows; filled once in the constructor.
     */
    EnumSet<AddressFieldTyp> hiddenFields;


    /**
     * Konstruktor für die Adressenbearbeitung.
     *
     * @param dialogTyp {@link AddressDialogTyp} Typ des Dialogs
     */
    public AddressSelectionDialog(AddressList addresses, AddressDialogTyp dialogTyp, AddressType addressType, AddressFormContext connector, BaseForm parent) {
        // Parent and connector go to BaseForm; getAddressForm casts this connector back.
        super(connector, parent);
        // Must run first because the table is used further down; it runs before the fields are
        // assigned, so an overriding initWindow cannot rely on them.
        initWindow(null);

        this.addresses = addresses;
        this.dialogTyp = dialogTyp;
        this.addressType = addressType;

        hiddenFields = EnumSet.noneOf(AddressFieldTyp.class);

        // The customer ID column is shown only for buyer addresses.
        if (!this.addressType.equals(AddressType.BUYER)) {
            hiddenFields.add(AddressFieldTyp.A_KNDID);
        }

        // None of the declared AddressDialogTyp constants sets this flag, so the address ID column
        // is hidden for all four.
        if (!this.dialogTyp.getDefaultAddress()) {
            hiddenFields.add(AddressFieldTyp.A_ADRESSID);
        }

        //Default Selection:
        // Das erste Element oder null wenn leer
        if (this.addresses.size() > 0) {
            // OK without any selected row therefore still yields this first address.
            selectedAddress = this.addresses.getAddresses().get(0);
        } else {
            selectedAddress = null;
        }

        // Created once and reused for every rebuild; fillTable detaches the old buttons from it.
        addressFilter = new ButtonGroup2();

        // Set before buildUi adds rows; the handlers read a single selected row.
        window.addressTable.setSelectionMode(TableSelectionMode.SELECTION_MODE_EXACT_SINGLE_SELECTION);
        buildUi();
    }

    public AddressFormContext getAddressForm() {
        // The constructor hands an AddressFormContext to the superclass, so this cast matches that
        // argument.
        return (AddressFormContext)super.getConnector();
    }

    private void buildUi() {
        // The header must exist before fillTable adds rows whose cells follow its columns.
        buildHeader();
        fillTable();
        // In mobile view the title panel's minimum height drops from the designed 50 to 20.
        if (J2eeOutput.isMobileView()) {
            window.titlePanel.setMinimumHeight(20);
        }

        if (J2eeOutput.isMobileView()) {
            Dimension screenSize = FrameworkUtils.getScreenSize();
            // Only a width of 0 or more is used, and the window width is capped at 1000: a
            // 1280-wide screen gives 1000, an 800-wide screen gives 800.
            if (screenSize.width > -1) {
                window.setWidth(Math.min(screenSize.width, 1000));
            }
        }

        // Both display types hide the toolbar, so the list cannot be changed from here;
        // DISPLAYDEFAULTBUTTON still shows the favourite radio buttons.
        if (dialogTyp.equals(AddressDialogTyp.DISPLAYONLY) || (dialogTyp.equals(AddressDialogTyp.DISPLAYDEFAULTBUTTON))) {
            setButtonsVisible(false);
        }
    }

    /**
     * Blendet die Toolbar (Neu, Bearbeiten, Kopie erzeugen, Löschen) ein bzw. aus.
     */
    private void setButtonsVisible(boolean visible) {
        window.toolbar.setVisible(visible);
    }

    /**
     * Baut den Tabellenkopf auf, bei Bedarf mit einer vorangestellten Spalte für den Standard-Radiobutton.
     */
    public void buildHeader() {
        // A fresh model replaces any earlier header.
        SortedTableModel model = new SortedTableModel();
        GuiLabel.HorizontalAlignment tableAlignment = GuiLabel.HorizontalAlignment.LEFT;
        // Unlabelled first column, 30 wide, for the favourite radio buttons; fillTable puts each
        // row's button at index 0 to match.
        if (dialogTyp.getDefaultButton()) {
            GuiLabel label = new GuiLabel("");
            label.setHorizontalAlignment(tableAlignment);
            model.addLabelColumn(label, 30);
        }
        // Columns follow the enum order and skip fixed-text and hidden fields; fillTable applies
        // the same filter so each cell lands under its header.
        for (AddressFieldTyp field : AddressFieldTyp.values()) {
            if (!field.isFixedText() && !hiddenFields.contains(field)) {//nicht für festen Text
                String text = field.getDisplayName();
                GuiLabel label = new GuiLabel(text);
                label.setHorizontalAlignment(tableAlignment);
                model.addColumn(label);
            }
        }
        window.addressTable.setHeader(model);
        window.addressTable.setTableEnabled(true);
    }


    /**
     * Befüllt die Tabelle mit den Adressen der Adressliste und selektiert die Standard-Adresse.
     */
    private void fillTable() {
        if (dialogTyp.getDefaultButton()) {// Radiobuttons der bisherigen Zeilen aus der Gruppe lösen
            // Detaching the old rows' buttons keeps addressFilter limited to the buttons of the
            // rows built below.
            int rows = window.addressTable.getRowCount();
            for (int i = 0; i < rows; i++) {
                TableRow tableRow = window.addressTable.getRow(i);
                // Column 0 holds a radio button whenever defaultButton is set, as added in the
                // loop below.
                GuiRadioButton radioButton = (GuiRadioButton)tableRow.getValueAt(0);
                radioButton.setButtonGroup(null);
            }
        }

        //Scrollposition merken:
        int lastSelection = window.addressTable.getScrollPosition();
        // Both scroll values are read before the rows are removed and applied again after the
        // rebuild.
        boolean ensureVisible = window.addressTable.isScrollToTop();

        window.addressTable.removeAllRows();

        // If several addresses are marked favourite, the last one in the list wins.
        AddressRow favouriteRow = null;

        // Rows are added in list order, so a row index equals the address's list index;
        // onAddressChanged and onEditPressed rely on this.
        for (int ii = 0; ii < addresses.size(); ii++) {
            Address address = addresses.get(ii);
            AddressRow addrRow = new AddressRow(address);
            if (dialogTyp.getDefaultButton()) {
                GuiRadioButton radioButton = new GuiRadioButton("", false);
                radioButton.setButtonGroup(addressFilter);//Zuordnung zur Button-Gruppe
                // The button carries its Address so onAddressChanged can tell which one was
                // picked.
                radioButton.setAttachedObject(address);
                radioButton.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onAddressChanged(event);
                    }
                });

                // Pre-selects the favourite's button; its table row is selected after the loop.
                if (address.isFavourite()) {
                    radioButton.setSelected(true);
                }
                addrRow.addComponent(radioButton, TableCellConstants.CONTROL_CELL);
            }
            for (AddressFieldTyp field : AddressFieldTyp.values()) {
                if (!field.isFixedText() && !hiddenFields.contains(field)) {//nicht für festen Text
                    // Cells come in the same filtered enum order as buildHeader's columns.
                    AddressField far = address.getField(field);
                    addrRow.addCell(new GuiLabel(far.getValue()));
                }
            }
            window.addressTable.addRow(addrRow);
            if (address.isFavourite()) {
                favouriteRow = addrRow;
            }
        }
        //Scrollposition wiederherstellen:
        if (lastSelection > -1) {
            window.addressTable.setScrollPosition(lastSelection, ensureVisible);
        }
        //Selektion der Default Adresse
        if (favouriteRow != null) {
            // Selecting the favourite's row after every rebuild moves the selection back to it,
            // unless a handler selects another row afterwards, as onEditPressed does.
            window.addressTable.setSelectedRow(window.addressTable.getRowIndex(favouriteRow), true);
        }

        window.addressTable.repaint();

    }

    /**
     * Handles a change on any favourite radio button: it reads the group's selected button rather
     * than the event source, marks that button's address as favourite in the list, takes the
     * list's favourite as the selected address and selects the row at the address's list index.
     */
    private void onAddressChanged(ControlEvent event) {
        if (addresses != null) {
            ViewerComponent component = addressFilter.getSelectedButton();
            // Null when no button in the group is selected; then nothing changes.
            if (component != null) {
                GuiRadioButton radioButton = ((GuiRadioButton)component);
                if (radioButton.isSelected()) {
                    Address address = (Address)radioButton.getAttachedObject();
                    addresses.markFavourite(address);
                    selectedAddress = addresses.getFavourite();
                    int row = addresses.indexOf(address);
                    window.addressTable.setSelectedRow(row, true);
                }
            }
        }
    }


    /**
     * OK-Button: aktuelle Selektion übernehmen und schließen
     */
    private void onOkPressed(ControlEvent event) {
        // With no selected row, selectedAddress keeps its current value: the first address or the
        // favourite set by radio button.
        if (window.addressTable.getSelectedRowIndex() >= 0) {
            // Aktuelle Selektion festhalten
            saveSelection();
        }
        close();
    }

    /**
     * Übernimmt die Adresse der selektierten Tabellenzeile als ausgewählte Adresse
     */
    public void saveSelection() {
        // The cast holds because fillTable adds only AddressRow rows.
        AddressRow row = (AddressRow)window.addressTable.getSelectedRow();
        if (row != null) {
            selectedAddress = row.address;
        }
    }

    /**
     * Cancel-Button: abbrechen
     */
    private void onCancelPressed(ControlEvent event) {
        // Null tells the caller that nothing was chosen; list changes made in the dialog remain.
        selectedAddress = null;
        close();
    }

    @Override
    public void close() {
        window.setVisible(false);
        super.close();
    }

    /**
     * Neu-Button: neue Adresse über den {@link AddressDialog} erfassen und an die Liste anfügen.
     */
    private void onNewPressed(ControlEvent event) {
        // A blank Address of the dialog's type; the same object is passed to the dialog on every
        // retry.
        Address newAddress = new Address(getProject().getConfig(), addressType);
        AddressFormDialog dialog2 = new AddressFormDialog(getAddressForm());
        boolean showDialog = true;
        // Loops only while the entered address is already in the list by AddressList.contains: a
        // message is shown and the dialog opens again. Cancel ends the loop without adding.
        while (showDialog) {
            showDialog = false;
            AddressDialog dialog = new AddressDialog(newAddress, dialog2, null, dialogTyp);

            if (dialog.showModal().equals(ModalResult.OK)) {
                Address tempAddress = dialog.getAddress();
                if (addresses.contains(tempAddress)) {
                    showDialog = true;
                    MessageDialogs.showMessage(Translator.translate("!!Identische Adresse vorhanden!"));
                } else {
                    //Refresh der Adresslist:
                    addAddress(tempAddress);
                }
            }
        }
    }


    private void addAddress(Address address) {
        // The first address added to an empty list becomes favourite, so after fillTable its radio
        // button and row are selected.
        if (addresses.getAddresses().size() == 0) {
            address.setFavourite(true);
        }
        addresses.add(address);
        fillTable();
    }

    /**
     * Editieren bestehender Adressen
     */
    private void onEditPressed(ControlEvent event) {
        AddressRow row = (AddressRow)window.addressTable.getSelectedRow();
        if (row != null) {
            int index = window.addressTable.getSelectedRowIndex();
            // The dialog works on a copy, so Cancel leaves the row's address unchanged; OK assigns
            // the result back into the same Address object that the list holds.
            Address addressToEdit = new Address(getProject().getConfig(), addressType);
            addressToEdit.assign(row.address);
            AddressFormDialog dialog2 = new AddressFormDialog(getAddressForm());
            AddressDialog dialog = new AddressDialog(addressToEdit, dialog2, null, dialogTyp);

            if (dialog.showModal().equals(ModalResult.OK)) {
                row.address.assign(dialog.getAddress());
            }
            // Rebuilt even after Cancel; the previous row index is selected again, overriding
            // fillTable's selection of the favourite.
            fillTable();
            window.addressTable.setSelectedRow(index, true);
        } else {
            MessageDialogs.showMessage(Translator.translate("!!Es ist keine Adresse ausgewählt!"));
        }
    }


    /**
     * Copy-Button: Neue Adresse erzeugen mit übernahme der Werte der bereits vorhandenen Adresse
     * <p>
     * Ist eine identische Adresse bereits vorhanden, wird der Dialog erneut angezeigt.
     */
    private void onCopyPressed(ControlEvent event) {
        AddressRow row = (AddressRow)window.addressTable.getSelectedRow();
        if (row != null) {
            // Starts as a copy of the selected address with the dialog's type; the retry loop then
            // works as in onNewPressed.
            Address newAddress = new Address(getProject().getConfig(), addressType);
            newAddress.assign(row.address);
            AddressFormDialog dialog2 = new AddressFormDialog(getAddressForm());
            boolean showDialog = true;
            while (showDialog) {
                showDialog = false;
                AddressDialog dialog = new AddressDialog(newAddress, dialog2, null, dialogTyp);

                if (dialog.showModal().equals(ModalResult.OK)) {
                    if (addresses.contains(dialog.getAddress())) {
                        showDialog = true;
                        MessageDialogs.showMessage(Translator.translate("!!Identische Adresse vorhanden!"));
                    } else {
                        // Added without addAddress: a row was selected, so the list is not empty
                        // and no favourite needs to be set.
                        addresses.add(dialog.getAddress());
                        fillTable();

                    }
                }
            }
        } else {
            MessageDialogs.showMessage(Translator.translate("!!Es ist keine Adresse ausgewählt!"));
        }
    }

    /**
     * When the favourite is deleted, the first remaining address takes over; with no addresses
     * left, the selection is cleared.
     */
    private void onDeletePressed(ControlEvent event) {
        if (window.addressTable.getSelectedRowIndex() == -1) {//keine Selektion vorhanden
            MessageDialogs.showMessage(Translator.translate("!!Es ist keine Adresse ausgewählt!"));
        } else {
            // Removed from the underlying list directly; the Address object keeps its favourite
            // flag, which is checked next.
            Address removedAddress = ((AddressRow)window.addressTable.getSelectedRow()).address;
            addresses.getAddresses().remove(removedAddress);
            //Ist die Adresse die Standard-Adresse -> neue vergeben
            if (removedAddress.isFavourite()) {
                // Example: deleting favourite B from [A, B, C] leaves [A, C] and makes A
                // favourite; deleting the only address leaves an empty list and clears
                // selectedAddress.
                if (addresses.getAddresses().size() > 0) {
                    addresses.getAddresses().get(0).setFavourite(true);
                } else {//vorhandene Selektion der gelöschten Adresse muss aufgehoben werden
                    selectedAddress = null;
                }
            }
            fillTable();
        }
    }

    /**
     * Result of the last modal run, read from the window.
     */
    public ModalResult getModalResult() {
        return window.getModalResult();
    }

    /**
     * Zeigt den Dialog modal an und liefert sein Ergebnis
     */
    public ModalResult showModal() {
        return window.showModal();
    }

    @Override
    public AbstractGuiControl getComponent() {
        // Returns the panel holding toolbar and table, without the title panel and the OK/Cancel
        // panel.
        return window.addressesPanel;
    }

    /**
     * Liefert die ausgewählte Adresse oder null.
     */
    public Address getSelectedAddress() {
        return selectedAddress;
    }

    /**
     * Table row that keeps the Address it shows, so handlers map the selected row back to the list
     * element.
     */
    class AddressRow extends TableRow {

        private Address address;

        public AddressRow(Address address) {
            this.address = address;
        }

    }

    protected void initWindow(Translator translator) {
        // The translator goes to the window and each child control; the constructor passes null.
        window = new AddressWindow(translator);
        window.setDesignResolution(96);
    }

    @Override
    public FormConnector getConnector() {
        // Same connector as getAddressForm, typed as FormConnector.
        return getAddressForm();
    }

    /**
     * Window with the title panel placed north, the OK/Cancel panel placed south and the
     * toolbar-and-table panel without a set position; its listeners call back into the enclosing
     * dialog's handlers.
     */
    private class AddressWindow extends GuiWindow {

        private GuiTitledPanel titlePanel;
        private GuiPanel addressesPanel;
        private GuiToolBar toolbar;
        private ToolButton newButton;
        private ToolButton editButton;
        private ToolButton copyButton;
        private ToolButton deleteButton;
        private ScrollPane scrollPane;
        private Table addressTable;
        private GuiButtonPanel buttonPanel;

        private AddressWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            // Starts hidden; showModal displays it and close hides it again.
            setVisible(false);
            // Closing the window counts as Cancel, so selectedAddress is cleared.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onCancelPressed(controlEvent);
                }
            });
            setTitle("!!Adresse auswählen");
            setLayout(new LayoutBorder());
            {
                titlePanel = new GuiTitledPanel();
                titlePanel.setName("title");
                titlePanel.setDesignResolution(96);
                titlePanel.applyTranslator(translator);
                titlePanel.setScaleForResolution(true);
                titlePanel.setMinimumWidth(10);
                titlePanel.setMinimumHeight(50);
                titlePanel.setTitle("!!Adresse auswählen");
                BorderConstraints buag = new BorderConstraints();
                buag.setPosition("north");
                titlePanel.setConstraints(buag);
                addChild(titlePanel);
            }
            {
                addressesPanel = new GuiPanel();
                addressesPanel.setName("addressesPanel");
                addressesPanel.setDesignResolution(96);
                addressesPanel.applyTranslator(translator);
                addressesPanel.setScaleForResolution(true);
                addressesPanel.setMinimumWidth(10);
                addressesPanel.setMinimumHeight(10);
                addressesPanel.setBorderColor(new NamedColor("clBlack"));
                {
                    LayoutBorder layout = new LayoutBorder();
                    addressesPanel.setLayout(layout);
                }

                {
                    // Placed north inside addressesPanel; buildUi hides it for both display-only
                    // dialog types.
                    toolbar = new GuiToolBar();
                    toolbar.setName("toolbar");
                    toolbar.setDesignResolution(96);
                    toolbar.applyTranslator(translator);
                    toolbar.setScaleForResolution(true);
                    toolbar.setMinimumHeight(36);
                    toolbar.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
                    toolbar.setButtonLayout(ToolButtonLayout.IMAGE_WEST);
                    toolbar.setButtonStyle(ToolButtonStyle.SMALL);

                    {
                        newButton = new ToolButton();
                        newButton.setName("toolbutton_New");
                        newButton.setDesignResolution(96);
                        newButton.applyTranslator(translator);
                        newButton.setScaleForResolution(true);
                        newButton.setBackgroundColor(new NamedColor("clTransparent"));
                        newButton.setText("!!Neu");
                        newButton.setGlyph(new ImageResource("imgApp_javaviewer_New"));
                        newButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                            @Override
                            public void handleEvent(ControlEvent controlEvent) {
                                onNewPressed(controlEvent);
                            }
                        });
                        // Only the first argument differs between the four buttons, 0 to 3,
                        // placing New, Edit, Copy and Delete in that order.
                        GridBagConstraintsData gbag = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 100.0, "w", "v", 2, 2, 2, 2);
                        newButton.setConstraints(gbag);
                        toolbar.addChild(newButton);
                    }
                    {
                        editButton = new ToolButton();
                        editButton.setName("toolbutton_Edit");
                        editButton.setDesignResolution(96);
                        editButton.applyTranslator(translator);
                        editButton.setScaleForResolution(true);
                        editButton.setBackgroundColor(new NamedColor("clTransparent"));
                        editButton.setText("!!Bearbeiten");
                        editButton.setGlyph(new ImageResource("imgApp_javaviewer_Edit"));
                        editButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                            @Override
                            public void handleEvent(ControlEvent controlEvent) {
                                onEditPressed(controlEvent);
                            }
                        });
                        GridBagConstraintsData gbag = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 100.0, "w", "v", 2, 2, 2, 2);
                        editButton.setConstraints(gbag);
                        toolbar.addChild(editButton);
                    }
                    {
                        copyButton = new ToolButton();
                        copyButton.setName("toolbutton_Copy");
                        copyButton.setDesignResolution(96);
                        copyButton.applyTranslator(translator);
                        copyButton.setScaleForResolution(true);
                        copyButton.setBackgroundColor(new NamedColor("clTransparent"));
                        copyButton.setText("!!Kopie erzeugen");
                        copyButton.setGlyph(new ImageResource("imgApp_javaviewer_Copy"));
                        copyButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                            @Override
                            public void handleEvent(ControlEvent controlEvent) {
                                onCopyPressed(controlEvent);
                            }
                        });
                        GridBagConstraintsData gbag = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 100.0, "w", "v", 2, 2, 2, 2);
                        copyButton.setConstraints(gbag);
                        toolbar.addChild(copyButton);
                    }
                    {
                        deleteButton = new ToolButton();
                        deleteButton.setName("toolbutton_Delete");
                        deleteButton.setDesignResolution(96);
                        deleteButton.applyTranslator(translator);
                        deleteButton.setScaleForResolution(true);
                        deleteButton.setBackgroundColor(new NamedColor("clTransparent"));
                        deleteButton.setText("!!Löschen");
                        deleteButton.setGlyph(new ImageResource("imgApp_javaviewer_Delete"));
                        deleteButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                            @Override
                            public void handleEvent(ControlEvent controlEvent) {
                                onDeletePressed(controlEvent);
                            }
                        });
                        GridBagConstraintsData gbag = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 100.0, "w", "v", 2, 2, 2, 2);
                        deleteButton.setConstraints(gbag);
                        toolbar.addChild(deleteButton);
                    }
                    BorderConstraints buag = new BorderConstraints();
                    buag.setPosition("north");
                    toolbar.setConstraints(buag);
                    addressesPanel.addChild(toolbar);
                }
                {
                    scrollPane = new ScrollPane();
                    scrollPane.setName("scrollpane_0");
                    scrollPane.setDesignResolution(96);
                    scrollPane.applyTranslator(translator);
                    scrollPane.setScaleForResolution(true);
                    {
                        addressTable = new Table();
                        addressTable.setName("tableAddresses");
                        addressTable.setDesignResolution(96);
                        addressTable.applyTranslator(translator);
                        addressTable.setScaleForResolution(true);
                        addressTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
                        BorderConstraints buag = new BorderConstraints();
                        addressTable.setConstraints(buag);
                        scrollPane.addChild(addressTable);
                    }
                    BorderConstraints buag = new BorderConstraints();
                    scrollPane.setConstraints(buag);
                    addressesPanel.addChild(scrollPane);
                }
                BorderConstraints buag = new BorderConstraints();
                addressesPanel.setConstraints(buag);
                addChild(addressesPanel);
            }
            {
                buttonPanel = new GuiButtonPanel();
                buttonPanel.setName("buttonpanel");
                buttonPanel.setDesignResolution(96);
                buttonPanel.applyTranslator(translator);
                buttonPanel.setScaleForResolution(true);
                buttonPanel.setMinimumWidth(10);
                buttonPanel.setMinimumHeight(10);
                // OK stores the selected row's address before closing; Cancel clears it.
                buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent controlEvent) {
                        onOkPressed(controlEvent);
                    }
                });
                buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent controlEvent) {
                        onCancelPressed(controlEvent);
                    }
                });
                BorderConstraints buag = new BorderConstraints();
                buag.setPosition("south");
                buttonPanel.setConstraints(buag);
                addChild(buttonPanel);
            }
        }

    }
}
