/*
 * Edits an address in a window of labelled text fields and checks its required fields before
 * accepting it. The constructor copies the given address, builds the window, then links the
 * address field types to their text fields and labels in two maps. refreshFields pushes values,
 * enabled states, bold required labels and row visibility into the controls, and copyFieldsTo
 * pulls the typed text back into an Address. Pressing OK runs checkAndReport on a throwaway copy;
 * only when it finds no missing visible field are the texts saved into the working address and the
 * modal result set to OK. Cancel and closing the window both set CANCEL and close, and the inner
 * EditorWindow must have initWindow called before any of its controls is used.
 */
package de.cyvelix.apps.etk.base.address.form;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressField;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.address.model.AddressTypeInfo;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.HashMap;
import java.util.Map;

/**
 * Form wrapper around EditorWindow that works on its own copy of an address and hands out only the
 * scroll pane through getComponent.
 */
public class AddressDialog extends BaseForm {

    /**
     * Text field for each mapped AddressFieldTyp, filled in initFieldMappings and used by
     * refreshFields, canClose and copyFieldsTo to move values between the Address and the
     * controls; those methods skip a type without an entry through their null checks.
     */
    private Map<AddressFieldTyp, GuiTextField> textFields = new HashMap<>();

    /**
     * Label for each mapped type, used only to make required labels bold; refreshFields calls
     * setFontStyle on the looked-up label without a null check, so a non-hidden type must have an
     * entry here before refreshFields runs.
     */
    private Map<AddressFieldTyp, GuiLabel> labels = new HashMap<>();
    /**
     * Working address that the fields are loaded from and saved into; the constructor stores a
     * copy, while setAddress stores the given object itself.
     */
    private Address address;
    /**
     * Decides whether the fields of an editable address may be enabled and whether the address-ID
     * row is shown.
     */
    private AddressDialogTyp dialogType;

    /**
     * Created in createWindow; its controls stay null until initWindow runs inside
     * initFieldMappings.
     */
    protected EditorWindow window;

    /**
     * Order matters: createWindow must run before initFieldMappings, which builds the controls and
     * reads them into the maps, and the refreshFields call at its end needs address and dialogType
     * already set.
     */
    public AddressDialog(Address address, AddressDialogConnector dialog, BaseForm parent, AddressDialogTyp dialogType) {
        super(dialog, parent);
        // The dialog edits the result of copy(), so saveFields and getAddress write to that object
        // rather than to the one the caller passed in.
        this.address = address.copy();
        this.dialogType = dialogType;
        // A null translator is passed on to the window and, through initWindow, to every control
        // it creates.
        createWindow(null);
        initFieldMappings();
    }

    /**
     * The cast relies on the constructor having received an AddressDialogConnector for the base
     * form.
     */
    public AddressDialogConnector getDialog() {
        return (AddressDialogConnector)super.getConnector();
    }

    /**
     * Any view update simply reloads the controls from the current address; formToExclude and
     * async are not used.
     */
    @Override
    public void updateView(BaseForm formToExclude, boolean async) {
        refreshFields();
    }

    /**
     * Mapping initialisieren
     */
    private void initFieldMappings() {
        // Builds all controls first, because the puts below read the window's fields, which are
        // null before this call.
        window.initWindow();
        textFields.put(AddressFieldTyp.A_NAME, window.firmaField);
        labels.put(AddressFieldTyp.A_NAME, window.firmaLabel);
        textFields.put(AddressFieldTyp.A_NAME2, window.nameField);
        labels.put(AddressFieldTyp.A_NAME2, window.nameLabel);
        textFields.put(AddressFieldTyp.A_CONTACT, window.contactField);
        labels.put(AddressFieldTyp.A_CONTACT, window.contactLabel);
        textFields.put(AddressFieldTyp.A_STREET, window.streetField);
        labels.put(AddressFieldTyp.A_STREET, window.streetLabel);
        textFields.put(AddressFieldTyp.A_ZIP, window.zipField);
        labels.put(AddressFieldTyp.A_ZIP, window.zipLabel);
        textFields.put(AddressFieldTyp.A_CITY, window.cityField);
        labels.put(AddressFieldTyp.A_CITY, window.zipLabel);
        // These puts replace the A_CITY entries made just above, so A_CITY ends up linked to
        // cityField and cityLabel in both maps.
        textFields.put(AddressFieldTyp.A_CITY, window.cityField);
        labels.put(AddressFieldTyp.A_CITY, window.cityLabel);
        textFields.put(AddressFieldTyp.A_COUNTRY, window.countryField);
        labels.put(AddressFieldTyp.A_COUNTRY, window.countryLabel);
        textFields.put(AddressFieldTyp.A_PHONE, window.phoneField);
        labels.put(AddressFieldTyp.A_PHONE, window.phoneLabel);
        textFields.put(AddressFieldTyp.A_FAX, window.faxField);
        labels.put(AddressFieldTyp.A_FAX, window.faxLabel);
        textFields.put(AddressFieldTyp.A_EMAIL, window.emailField);
        labels.put(AddressFieldTyp.A_EMAIL, window.emailLabel);
        textFields.put(AddressFieldTyp.A_URL, window.urlField);
        labels.put(AddressFieldTyp.A_URL, window.urlLabel);
        // The address-ID row is mapped like any other, but refreshFields shows it only when
        // dialogType.getDefaultAddress() is true.
        textFields.put(AddressFieldTyp.A_ADRESSID, window.adrIdField);
        labels.put(AddressFieldTyp.A_ADRESSID, window.adrIdLabel);
        // The customer-number row is mapped here; refreshFields shows it only for BUYER addresses.
        textFields.put(AddressFieldTyp.A_KNDID, window.kdnrField);
        labels.put(AddressFieldTyp.A_KNDID, window.kdnrLabel);
        // Values are loaded only once both maps are complete, because refreshFields finds the
        // controls through them; stateField and stateLabel get no entry, so the loops over the
        // maps never read or write them.
        refreshFields();
        // The OK button is given NONE as its own modal result, so the button itself does not
        // supply OK; onOkClicked sets OK only after checkAndReport finds nothing missing.
        window.buttonPanel.getButtonOnPanel(GuiButtonOnPanel.ButtonType.OK).setModalResult(ModalResult.NONE);
    }

    /**
     * Result last set on the window: OK after a successful onOkClicked, CANCEL after Cancel or
     * closing the window.
     */
    public ModalResult getModalResult() {
        return window.getModalResult();
    }

    /**
     * Zeigt den Dialog modal an und liefert sein Ergebnis
     */
    public ModalResult showModal() {
        // Hands back the result of window.showModal, which OK, Cancel or closing the window set.
        return window.showModal();
    }

    /**
     * Wert in die Eingabefelder übertragen und in Abhängigkeit der Adressklasse die Label / Felder anpassen
     */
    public void refreshFields() {
        // Nothing is loaded while there is no address or no address type, since the type decides
        // the customer-number visibility below; the fields then keep whatever text they already
        // had.
        if (address == null) {
            return;
        }
        if (address.getType() == null) {
            return;
        }
        // Only BUYER addresses show the customer-number row; any other type hides it, which also
        // lets checkAndReport skip its message for that field.
        if (address.getType().equals(AddressType.BUYER)) {
            window.kdnrField.setVisible(true);
            window.kdnrLabel.setVisible(true);
        } else {
            window.kdnrField.setVisible(false);
            window.kdnrLabel.setVisible(false);
        }
        Session2.getCurrent().runInSession(() -> {
            // Read once per refresh; the address's editable flag applies to all fields alike.
            boolean editable = address.isEditable();

            //textfelder initialisieren
            for (AddressFieldTyp field : AddressFieldTyp.values()) {
                if (!field.isHidden()) {
                    GuiTextField fieldText = textFields.get(field);
                    if (fieldText != null) {
                        // The stored value is shown even in fields that end up disabled, so the
                        // user always sees the current text.
                        String value = address.getField(field).getValue();
                        fieldText.setText(value);
                        // A required field that is still empty is always enabled so it can be
                        // filled, even in a non-editable address. Example: an empty required
                        // street in a non-editable address stays enabled, while a filled optional
                        // phone field in the same address is disabled.
                        if (address.getField(field).isRequired() && value.isEmpty()) {
                            fieldText.setEnabled(true);
                        } else {
                            // Otherwise an editable address follows dialogType.getEditable(), and
                            // a non-editable address disables the field.
                            if (editable) {
                                fieldText.setEnabled(dialogType.getEditable());
                            } else {
                                fieldText.setEnabled(false);
                            }
                        }
                    }
                }
            }
            // Pflichtfelder markieren
            for (AddressFieldTyp field : AddressFieldTyp.values()) {
                // This loop only ever sets BOLD and never restores a normal style, so a label made
                // bold by an earlier refresh keeps that style after setAddress loads an address
                // where the field is optional.
                if (!field.isHidden()) {
                    GuiLabel label = labels.get(field);
                    if (address.getField(field).isRequired()) {
                        label.setFontStyle(DWFontStyle.BOLD);
                    }
                }
            }
            // The address-ID row depends only on dialogType, not on the address, and is set again
            // on every refresh.
            window.adrIdField.setVisible(dialogType.getDefaultAddress());
            window.adrIdLabel.setVisible(dialogType.getDefaultAddress());
        });
    }

    /**
     * Sind alle Felder ausgefüllt?
     */
    @Override
    public boolean canClose(boolean showMessage) {
        // Checks the text currently typed, not the address values: it walks the types in enum
        // order and stops at the first non-hidden, required, mapped field whose text is empty;
        // true means no such field exists.
        for (AddressFieldTyp field : AddressFieldTyp.values()) {
            if (!field.isHidden()) {
                if (address.getField(field).isRequired()) {
                    GuiTextField fieldText = textFields.get(field);
                    if (fieldText != null) {
                        // isEmpty only catches zero-length text, so a field holding just spaces
                        // counts as filled.
                        if (fieldText.getText().isEmpty()) {
                            if (showMessage) {
                                // Compared by identity with window.emailField, so only that
                                // control gets the email wording; other fields get a message with
                                // the type's display name inserted by String.format.
                                if (fieldText == window.emailField) {
                                    MessageDialogs.showError(Translator.translate("!!Bitte geben Sie eine gültige E-Mail-Adresse an"));
                                } else {
                                    String fieldName = field.getDisplayName();
                                    MessageDialogs.showError(String.format("!!Feld %s darf nicht leer sein", fieldName));
                                }
                            }
                            // Returning at the first empty field means at most one message is
                            // shown per call.
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Die einzelnen Felder der Adresse mit Werten befüllen
     */
    private void copyFieldsTo(Address address) {
        // Copies the text of each non-hidden mapped field into the given address; hidden and
        // unmapped types keep their old values. Used on the working address by saveFields and on a
        // throwaway copy by checkAndReport.
        for (AddressFieldTyp field : AddressFieldTyp.values()) {
            if (!field.isHidden()) {
                GuiTextField fieldText = textFields.get(field);
                if (fieldText != null) {
                    // The text is stored as typed, without trimming.
                    address.getField(field).setValue(fieldText.getText());
                }
            }
        }
    }

    /**
     * Writes the current texts into the working address; called by onOkClicked after a passing
     * check and by getAddress.
     */
    public void saveFields() {
        copyFieldsTo(address);
    }

    /**
     * Prüfrutine zum auslösen des Fehlerdialogs
     */
    public boolean checkAndReport(boolean showMessage) {
        // Adresswerte kopieren & Eingaben übernehmen
        Address addressCopy = address.copy();
        // Validating a copy leaves the working address unchanged when the check fails; the typed
        // text only reaches it through saveFields once the check passes.
        copyFieldsTo(addressCopy);
        // Prüfen
        AddressField errorField = addressCopy.getFirstMissingField();

        // Returns true when a missing field was found, false when the input may be accepted;
        // onOkClicked keeps the dialog open on true. A missing field whose type is hidden counts
        // as no problem.
        if ((errorField != null) && !errorField.getFieldType().isHidden()) {
            GuiTextField field = null;
            // Finds the control for the missing field's type with its own switch instead of the
            // textFields map; this includes the address-ID and customer-number fields.
            switch (errorField.getFieldType()) {
                case A_KNDID:
                    field = window.kdnrField;
                    break;
                case A_NAME:
                    field = window.firmaField;
                    break;
                case A_NAME2:
                    field = window.nameField;
                    break;
                case A_CONTACT:
                    field = window.contactField;
                    break;
                case A_STREET:
                    field = window.streetField;
                    break;
                case A_ZIP:
                    field = window.zipField;
                    break;
                case A_CITY:
                    field = window.cityField;
                    break;
                case A_COUNTRY:
                    field = window.countryField;
                    break;
                case A_PHONE:
                    field = window.phoneField;
                    break;
                case A_FAX:
                    field = window.faxField;
                    break;
                case A_EMAIL:
                    field = window.emailField;
                    break;
                case A_URL:
                    field = window.urlField;
                    break;
                case A_ADRESSID:
                    field = window.adrIdField;
                    break;
            }
            // Only a visible control gets fireOpenedEvent and resetState; a hidden one, such as
            // the customer-number field of a non-BUYER address, is left as it is.
            if (field.isVisible()) {
                field.fireOpenedEvent();
                field.resetState();
            }
            if (showMessage) {
                // Fehlermeldung ausgeben
                if (field == window.emailField) {
                    // The email field gets a fixed message whose dialog title comes from the
                    // AddressTypeInfo of the address type.
                    MessageDialogs.showMessage("!!Bitte geben Sie eine gültige E-Mail-Adresse an", AddressTypeInfo.get(address.getType()).getTitle());
                } else {
                    // A missing customer number on a hidden row is not reported and returns false,
                    // so onOkClicked saves the input. Example: a non-BUYER address whose first
                    // missing field is A_KNDID passes because refreshFields hid kdnrField. With
                    // showMessage false this branch is not reached and the same case returns true.
                    if (field == window.kdnrField && !field.isVisible()) {
                        return false;
                    }
                    // The display name is wrapped in single quotes and passed to
                    // Translator.translate along with the message key; the title again comes from
                    // the address type.
                    MessageDialogs.showMessage(Translator.translate("!!Feld %s darf nicht leer sein", "'" + errorField.getDisplayName() + "'"),
                                               AddressTypeInfo.get(address.getType()).getTitle());

                }
            }
            // Also reached with showMessage false, so a caller can test the input silently: true
            // still means a field is missing.
            return true;
        }
        // No missing field, or only one of a hidden type: the input may be accepted.
        return false;
    }


    /**
     * Handler for the OK button, wired to the button panel in initWindow.
     */
    private void onOkClicked(ControlEvent event) {
        // checkAndReport returns true when it found a problem, so this branch does nothing and the
        // dialog stays open for correction.
        if (checkAndReport(true)) {
            // Noop
        } else {
            // Saving comes before setting the result, so the working address already holds the
            // typed values once the result reads OK.
            saveFields();
            // Both the button's and the window's modal result become OK, replacing the NONE set in
            // initFieldMappings.
            window.buttonPanel.getButtonOnPanel(GuiButtonOnPanel.ButtonType.OK).setModalResult(ModalResult.OK);
            window.setModalResult(ModalResult.OK);
            // Only a modal window is closed here; a non-modal one stays open with OK as its
            // result.
            if (window.isModal()) {
                close();
            }
        }
    }

    /**
     * Used by the Cancel button and by the window's closing event; no field values are saved, so
     * the working address keeps its last saved state.
     */
    private void onCancelClicked(ControlEvent event) {
        window.setModalResult(ModalResult.CANCEL);
        close();
    }

    @Override
    public void close() {
        // Hides the window first, then lets the base form finish closing.
        window.setVisible(false);
        super.close();
    }

    /**
     * Unlike the constructor, stores the given object itself, so later saveFields calls write
     * straight into the caller's address; if it is null or has no type, refreshFields returns
     * early and the old texts stay in the fields.
     */
    public void setAddress(Address address) {
        this.address = address;
        refreshFields();
    }

    /**
     * Saves the current texts first, so the returned address matches what is typed even without
     * pressing OK; no check is run here.
     */
    public Address getAddress() {
        saveFields();
        return address;
    }

    /**
     * The flag means read-only, so the field is enabled exactly when it is false.
     */
    private void setFieldEnabled(GuiTextField field, boolean readOnly) {
        field.setEnabled(!readOnly);
    }

    /**
     * Walks only the direct text-field children of addressPanel and zipCityCountryPanel, which
     * together hold every text field the window builds, including the hidden stateField; a later
     * refreshFields sets the enabled state of mapped fields again.
     */
    public void setFieldsEnabled(boolean readOnly) {
        for (AbstractGuiControl child : window.addressPanel.getChildren()) {
            if (child instanceof GuiTextField) {
                setFieldEnabled((GuiTextField)child, readOnly);
            }
        }
        for (AbstractGuiControl child : window.zipCityCountryPanel.getChildren()) {
            if (child instanceof GuiTextField) {
                setFieldEnabled((GuiTextField)child, readOnly);
            }
        }
    }

    /**
     * Read-only here means setEditable2 plus a background colour: the general background when
     * read-only, the default colour otherwise; the enabled state is left alone, unlike in
     * setFieldsEnabled.
     */
    public void applyReadOnlyStyle(GuiTextField field, boolean readOnly) {
        field.setEditable2(!readOnly);
        if (readOnly) {
            field.setBackgroundColor(DesignColor.generalBackground.resolveColor());
        } else {
            field.setBackgroundColor(DesignColor.defaultColor.resolveColor());
        }
    }

    /**
     * Applies that style to the same set of text fields that setFieldsEnabled walks.
     */
    public void setReadOnly(boolean readOnly) {
        for (AbstractGuiControl child : window.addressPanel.getChildren()) {
            if (child instanceof GuiTextField) {
                applyReadOnlyStyle((GuiTextField)child, readOnly);
            }
        }
        for (AbstractGuiControl child : window.zipCityCountryPanel.getChildren()) {
            if (child instanceof GuiTextField) {
                applyReadOnlyStyle((GuiTextField)child, readOnly);
            }
        }
    }

    @Override
    public AbstractGuiControl getComponent() {
        // Returns the scroll pane holding the address panel, so an embedding form gets the fields
        // without the title panel or the button panel.
        return window.scrollPane;
    }

    /**
     * A subclass overriding this must still assign window, because the constructor calls
     * initFieldMappings, and through it window.initWindow, right after.
     */
    protected void createWindow(Translator translator) {
        window = new EditorWindow(translator);
        // Matches the design resolution of 96 given to every control in initWindow.
        window.setDesignResolution(96);
    }

    @Override
    public FormConnector getConnector() {
        return getDialog();
    }

    /**
     * Window holding every control of the dialog; the outer class reads its private fields
     * directly. Its constructor only sets window-level properties and leaves the controls to
     * initWindow.
     */
    private class EditorWindow extends GuiWindow {

        private GuiTitledPanel titlePanel;
        private ScrollPane scrollPane;
        private GuiPanel addressPanel;
        private GuiLabel firmaLabel;
        private GuiTextField firmaField;
        private GuiLabel nameLabel;
        private GuiTextField nameField;
        private GuiLabel contactLabel;
        private GuiTextField contactField;
        private GuiLabel streetLabel;
        private GuiTextField streetField;
        private GuiPanel zipCityPanel;
        private GuiLabel zipLabel;
        private GuiLabel separatorLabel;
        private GuiLabel cityLabel;
        private GuiLabel separatorLabel2;
        private GuiLabel countryLabel;
        private GuiPanel zipCityCountryPanel;
        private GuiTextField zipField;
        private GuiTextField cityField;
        private GuiTextField countryField;
        private GuiLabel stateLabel;
        private GuiTextField stateField;
        private GuiLabel phoneLabel;
        private GuiTextField phoneField;
        private GuiLabel faxLabel;
        private GuiTextField faxField;
        private GuiLabel emailLabel;
        private GuiTextField emailField;
        private GuiLabel urlLabel;
        private GuiTextField urlField;
        private GuiLabel adrIdLabel;
        private GuiTextField adrIdField;
        private GuiLabel kdnrLabel;
        private GuiTextField kdnrField;
        private GuiButtonPanel buttonPanel;
        private Translator translator;

        private EditorWindow(Translator translator) {
            super();
            this.translator = translator;
            // The translator is kept as well as applied, because initWindow applies it to each
            // control it creates later.
            applyTranslator(translator);
            setScaleForResolution(true);
            setMinimumWidth(450);
            setMinimumHeight(450);
            this.setVisible(false);
            // Closing the window is handled like Cancel: result CANCEL, then close.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelClicked(event);
                }
            });
            // Width and height start at the same 450 set as the minimum.
            setWidth(450);
            setHeight(450);
            setTitle("!!Adresse bearbeiten");
            // Border layout: initWindow puts the title panel north, the button panel south, and
            // the scroll pane with constraints that set no position.
            this.setLayout(new LayoutBorder());
        }

        /**
         * Baut die Steuerelemente des Fensters auf; bis dahin sind alle Felder null.
         */
        private void initWindow() {
            // Each control follows the same steps: name, design resolution 96, translator,
            // resolution scaling, optional sizes and text, layout constraints, then addChild2 into
            // its parent.
            titlePanel = new GuiTitledPanel();
            titlePanel.setName("panelTitle");
            titlePanel.setDesignResolution(96);
            titlePanel.applyTranslator(translator);
            titlePanel.setScaleForResolution(true);
            titlePanel.setMinimumWidth(10);
            titlePanel.setMinimumHeight(50);
            titlePanel.setTitle("!!Adresse bearbeiten");
            // Placed at the north of the window's border layout.
            BorderConstraints titlePanel_BorderConstraints = new BorderConstraints();
            titlePanel_BorderConstraints.setPosition("north");
            titlePanel.setLayoutConstraints(titlePanel_BorderConstraints);
            this.addChild2(titlePanel);
            // The scroll pane will hold addressPanel, which is added to it near the end of this
            // method.
            scrollPane = new ScrollPane();
            scrollPane.setName("scrollpaneAdr");
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(translator);
            scrollPane.setScaleForResolution(true);
            scrollPane.setMinimumWidth(320);
            scrollPane.setMinimumHeight(20);
            addressPanel = new GuiPanel();
            addressPanel.setName("panelAdr");
            addressPanel.setDesignResolution(96);
            addressPanel.applyTranslator(translator);
            addressPanel.setScaleForResolution(true);
            addressPanel.setBorderColor(new NamedColor("clBlack"));
            addressPanel.setPaddingTop(8);
            addressPanel.setPaddingLeft(8);
            addressPanel.setPaddingRight(8);
            addressPanel.setPaddingBottom(8);
            // Grid-bag layout, not centered; the labels and fields below go into it as two
            // columns.
            LayoutGridBag addressPanel_Layout = new LayoutGridBag();
            addressPanel_Layout.setCentered(false);
            addressPanel.setLayout(addressPanel_Layout);
            firmaLabel = new GuiLabel();
            firmaLabel.setName("labelFirma");
            firmaLabel.setDesignResolution(96);
            firmaLabel.applyTranslator(translator);
            firmaLabel.setScaleForResolution(true);
            firmaLabel.setText("!!Firma");
            // Labels take column 0 and their fields column 1 with the same row index, from row 0
            // for the company down to row 12 for the customer number.
            GridBagConstraintsData firmaLabel_GridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1,
                                                                                                  0.0, 0.0, "w", "n", 2, 0, 0, 8);
            firmaLabel.setLayoutConstraints(firmaLabel_GridBagConstraintsData);
            addressPanel.addChild2(firmaLabel);
            firmaField = new GuiTextField();
            firmaField.setName("textfieldFirma");
            firmaField.setDesignResolution(96);
            firmaField.applyTranslator(translator);
            firmaField.setScaleForResolution(true);
            GridBagConstraintsData firmaField_GridBagConstraintsData = new GridBagConstraintsData(1, 0, 1, 1,
                                                                                                  100.0, 0.0, "w", "h", 0, 0, 0, 0);
            firmaField.setLayoutConstraints(firmaField_GridBagConstraintsData);
            addressPanel.addChild2(firmaField);
            nameLabel = new GuiLabel();
            nameLabel.setName("labelName");
            nameLabel.setDesignResolution(96);
            nameLabel.applyTranslator(translator);
            nameLabel.setScaleForResolution(true);
            nameLabel.setText("!!Name");
            GridBagConstraintsData nameLabel_GridBagConstraintsData = new GridBagConstraintsData(0, 1, 1, 1,
                                                                                                 0.0, 0.0, "w", "n", 2, 0, 0, 8);
            nameLabel.setLayoutConstraints(nameLabel_GridBagConstraintsData);
            addressPanel.addChild2(nameLabel);
            nameField = new GuiTextField();
            nameField.setName("textfieldName");
            nameField.setDesignResolution(96);
            nameField.applyTranslator(translator);
            nameField.setScaleForResolution(true);
            GridBagConstraintsData nameField_GridBagConstraintsData = new GridBagConstraintsData(1, 1, 1, 1,
                                                                                                 100.0, 0.0, "c", "h", 2, 0, 0, 0);
            nameField.setLayoutConstraints(nameField_GridBagConstraintsData);
            addressPanel.addChild2(nameField);
            contactLabel = new GuiLabel();
            contactLabel.setName("labelKontakt");
            contactLabel.setDesignResolution(96);
            contactLabel.applyTranslator(translator);
            contactLabel.setScaleForResolution(true);
            contactLabel.setText("!!Kontakt / Abteilung");
            GridBagConstraintsData contactLabel_GridBagConstraintsData = new GridBagConstraintsData(0, 2, 1, 1,
                                                                                                    0.0, 0.0, "w", "n", 2, 0, 0, 8);
            contactLabel.setLayoutConstraints(contactLabel_GridBagConstraintsData);
            addressPanel.addChild2(contactLabel);
            contactField = new GuiTextField();
            contactField.setName("textfieldKontakt");
            contactField.setDesignResolution(96);
            contactField.applyTranslator(translator);
            contactField.setScaleForResolution(true);
            GridBagConstraintsData contactField_GridBagConstraintsData = new GridBagConstraintsData(1, 2, 1, 1,
                                                                                                    100.0, 0.0, "c", "h", 2, 0, 0, 0);
            contactField.setLayoutConstraints(contactField_GridBagConstraintsData);
            addressPanel.addChild2(contactField);
            streetLabel = new GuiLabel();
            streetLabel.setName("labelStrasse");
            streetLabel.setDesignResolution(96);
            streetLabel.applyTranslator(translator);
            streetLabel.setScaleForResolution(true);
            streetLabel.setText("!!Straße / Postfach");
            GridBagConstraintsData streetLabel_GridBagConstraintsData = new GridBagConstraintsData(0, 3, 1, 1,
                                                                                                   0.0, 0.0, "w", "n", 2, 0, 0, 8);
            streetLabel.setLayoutConstraints(streetLabel_GridBagConstraintsData);
            addressPanel.addChild2(streetLabel);
            streetField = new GuiTextField();
            streetField.setName("textfieldStrasse");
            streetField.setDesignResolution(96);
            streetField.applyTranslator(translator);
            streetField.setScaleForResolution(true);
            GridBagConstraintsData streetField_GridBagConstraintsData = new GridBagConstraintsData(1, 3, 1, 1,
                                                                                                   100.0, 0.0, "c", "h", 2, 0, 0, 0);
            streetField.setLayoutConstraints(streetField_GridBagConstraintsData);
            addressPanel.addChild2(streetField);
            // Row 5 holds two nested panels instead of one label and field: this one carries the
            // PLZ, Ort and Land labels in column 0, zipCityCountryPanel the three fields in column
            // 1; no row 4 is used.
            zipCityPanel = new GuiPanel();
            zipCityPanel.setName("panelLblPlz_Ort_Land");
            zipCityPanel.setDesignResolution(96);
            zipCityPanel.applyTranslator(translator);
            zipCityPanel.setScaleForResolution(true);
            zipCityPanel.setMinimumWidth(10);
            zipCityPanel.setMinimumHeight(10);
            LayoutGridBag zipCityPanel_Layout = new LayoutGridBag();
            zipCityPanel.setLayout(zipCityPanel_Layout);
            zipLabel = new GuiLabel();
            zipLabel.setName("labelZip");
            zipLabel.setDesignResolution(96);
            zipLabel.applyTranslator(translator);
            zipLabel.setScaleForResolution(true);
            zipLabel.setMinimumWidth(10);
            zipLabel.setMinimumHeight(10);
            zipLabel.setText("!!PLZ");
            GridBagConstraintsData zipLabel_GridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1,
                                                                                                0.0, 0.0, "w", "n", 2, 0, 0, 0);
            zipLabel.setLayoutConstraints(zipLabel_GridBagConstraintsData);
            zipCityPanel.addChild2(zipLabel);
            separatorLabel = new GuiLabel();
            separatorLabel.setName("lblSep");
            separatorLabel.setDesignResolution(96);
            separatorLabel.applyTranslator(translator);
            separatorLabel.setScaleForResolution(true);
            separatorLabel.setText("/");
            GridBagConstraintsData separatorLabel_GridBagConstraintsData = new GridBagConstraintsData(1, 0, 1, 1,
                                                                                                      0.0, 0.0, "w", "n", 2, 3, 0, 3);
            separatorLabel.setLayoutConstraints(separatorLabel_GridBagConstraintsData);
            zipCityPanel.addChild2(separatorLabel);
            cityLabel = new GuiLabel();
            cityLabel.setName("labelCity");
            cityLabel.setDesignResolution(96);
            cityLabel.applyTranslator(translator);
            cityLabel.setScaleForResolution(true);
            cityLabel.setMinimumWidth(10);
            cityLabel.setMinimumHeight(10);
            cityLabel.setText("!!Ort");
            GridBagConstraintsData cityLabel_GridBagConstraintsData = new GridBagConstraintsData(2, 0, 1, 1,
                                                                                                 0.0, 0.0, "w", "n", 2, 0, 0, 0);
            cityLabel.setLayoutConstraints(cityLabel_GridBagConstraintsData);
            zipCityPanel.addChild2(cityLabel);
            separatorLabel2 = new GuiLabel();
            separatorLabel2.setName("lblSep2");
            separatorLabel2.setDesignResolution(96);
            separatorLabel2.applyTranslator(translator);
            separatorLabel2.setScaleForResolution(true);
            separatorLabel2.setText("/");
            GridBagConstraintsData separatorLabel2_GridBagConstraintsData = new GridBagConstraintsData(3, 0, 1, 1,
                                                                                                       0.0, 0.0, "w", "n", 2, 3, 0, 3);
            separatorLabel2.setLayoutConstraints(separatorLabel2_GridBagConstraintsData);
            zipCityPanel.addChild2(separatorLabel2);
            countryLabel = new GuiLabel();
            countryLabel.setName("labelCountry");
            countryLabel.setDesignResolution(96);
            countryLabel.applyTranslator(translator);
            countryLabel.setScaleForResolution(true);
            countryLabel.setMinimumWidth(10);
            countryLabel.setMinimumHeight(10);
            countryLabel.setText("!!Land");
            GridBagConstraintsData countryLabel_GridBagConstraintsData = new GridBagConstraintsData(4, 0, 1, 1,
                                                                                                    100.0, 0.0, "w", "h", 2, 0, 0, 8);
            countryLabel.setLayoutConstraints(countryLabel_GridBagConstraintsData);
            zipCityPanel.addChild2(countryLabel);
            GridBagConstraintsData zipCityPanel_GridBagConstraintsData = new GridBagConstraintsData(0, 5, 1, 1,
                                                                                                    0.0, 0.0, "w", "h", 0, 0, 0, 0);
            zipCityPanel.setLayoutConstraints(zipCityPanel_GridBagConstraintsData);
            addressPanel.addChild2(zipCityPanel);
            // Holds the zip, city and country fields in columns 1 to 3; column 0 has no child.
            zipCityCountryPanel = new GuiPanel();
            zipCityCountryPanel.setName("panelPlz_Ort_Land");
            zipCityCountryPanel.setDesignResolution(96);
            zipCityCountryPanel.applyTranslator(translator);
            zipCityCountryPanel.setScaleForResolution(true);
            zipCityCountryPanel.setMinimumWidth(10);
            zipCityCountryPanel.setMinimumHeight(10);
            zipCityCountryPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag zipCityCountryPanel_Layout = new LayoutGridBag();
            zipCityCountryPanel.setLayout(zipCityCountryPanel_Layout);
            // Minimum widths are 50 for zip, 100 for city and 20 for country.
            zipField = new GuiTextField();
            zipField.setName("textfieldZip");
            zipField.setDesignResolution(96);
            zipField.applyTranslator(translator);
            zipField.setScaleForResolution(true);
            zipField.setMinimumWidth(50);
            GridBagConstraintsData zipField_GridBagConstraintsData = new GridBagConstraintsData(1, 0, 1, 1,
                                                                                                0.0, 0.0, "w", "n", 0, 0, 0, 4);
            zipField.setLayoutConstraints(zipField_GridBagConstraintsData);
            zipCityCountryPanel.addChild2(zipField);
            cityField = new GuiTextField();
            cityField.setName("textfieldCity");
            cityField.setDesignResolution(96);
            cityField.applyTranslator(translator);
            cityField.setScaleForResolution(true);
            cityField.setMinimumWidth(100);
            GridBagConstraintsData cityField_GridBagConstraintsData = new GridBagConstraintsData(2, 0, 1, 1,
                                                                                                 0.0, 0.0, "w", "n", 0, 0, 0, 4);
            cityField.setLayoutConstraints(cityField_GridBagConstraintsData);
            zipCityCountryPanel.addChild2(cityField);
            countryField = new GuiTextField();
            countryField.setName("textfieldCountry");
            countryField.setDesignResolution(96);
            countryField.applyTranslator(translator);
            countryField.setScaleForResolution(true);
            countryField.setMinimumWidth(20);
            GridBagConstraintsData countryField_GridBagConstraintsData = new GridBagConstraintsData(3, 0, 1, 1,
                                                                                                    100.0, 0.0, "w", "h", 0, 0, 0, 0);
            countryField.setLayoutConstraints(countryField_GridBagConstraintsData);
            zipCityCountryPanel.addChild2(countryField);
            // Goes into column 1 of row 5, next to the panel of labels in column 0.
            GridBagConstraintsData zipCityCountryPanel_GridBagConstraintsData = new GridBagConstraintsData(1, 5, 1, 1,
                                                                                                           100.0, 0.0, "w", "h", 2, 0, 0, 0);
            zipCityCountryPanel.setLayoutConstraints(zipCityCountryPanel_GridBagConstraintsData);
            addressPanel.addChild2(zipCityCountryPanel);
            // The state row is built hidden and has no entry in the maps, so refreshFields never
            // shows it and copyFieldsTo never reads it; only setFieldsEnabled and setReadOnly
            // reach its field.
            stateLabel = new GuiLabel();
            stateLabel.setName("labelState");
            stateLabel.setDesignResolution(96);
            stateLabel.applyTranslator(translator);
            stateLabel.setScaleForResolution(true);
            stateLabel.setVisible(false);
            stateLabel.setText("!!Bundesland");
            GridBagConstraintsData stateLabel_GridBagConstraintsData = new GridBagConstraintsData(0, 6, 1, 1,
                                                                                                  0.0, 0.0, "w", "n", 2, 0, 0, 0);
            stateLabel.setLayoutConstraints(stateLabel_GridBagConstraintsData);
            addressPanel.addChild2(stateLabel);
            stateField = new GuiTextField();
            stateField.setName("textfieldState");
            stateField.setDesignResolution(96);
            stateField.applyTranslator(translator);
            stateField.setScaleForResolution(true);
            stateField.setMinimumWidth(40);
            stateField.setVisible(false);
            GridBagConstraintsData stateField_GridBagConstraintsData = new GridBagConstraintsData(1, 6, 1, 1,
                                                                                                  100.0, 0.0, "w", "h", 2, 0, 0, 0);
            stateField.setLayoutConstraints(stateField_GridBagConstraintsData);
            addressPanel.addChild2(stateField);
            phoneLabel = new GuiLabel();
            phoneLabel.setName("labelPhone");
            phoneLabel.setDesignResolution(96);
            phoneLabel.applyTranslator(translator);
            phoneLabel.setScaleForResolution(true);
            phoneLabel.setText("!!Telefon");
            GridBagConstraintsData phoneLabel_GridBagConstraintsData = new GridBagConstraintsData(0, 7, 1, 1,
                                                                                                  0.0, 0.0, "w", "n", 2, 0, 0, 8);
            phoneLabel.setLayoutConstraints(phoneLabel_GridBagConstraintsData);
            addressPanel.addChild2(phoneLabel);
            phoneField = new GuiTextField();
            phoneField.setName("textfieldPhone");
            phoneField.setDesignResolution(96);
            phoneField.applyTranslator(translator);
            phoneField.setScaleForResolution(true);
            // Phone and fax use the TELEPHONE input type; email and URL get EMAIL and URL further
            // down.
            phoneField.setInputType(GuiTextField.InputType.TELEPHONE);
            GridBagConstraintsData phoneField_GridBagConstraintsData = new GridBagConstraintsData(1, 7, 1, 1,
                                                                                                  100.0, 0.0, "w", "h", 2, 0, 0, 0);
            phoneField.setLayoutConstraints(phoneField_GridBagConstraintsData);
            addressPanel.addChild2(phoneField);
            faxLabel = new GuiLabel();
            faxLabel.setName("labelFax");
            faxLabel.setDesignResolution(96);
            faxLabel.applyTranslator(translator);
            faxLabel.setScaleForResolution(true);
            faxLabel.setText("!!Fax");
            GridBagConstraintsData faxLabel_GridBagConstraintsData = new GridBagConstraintsData(0, 8, 1, 1,
                                                                                                0.0, 0.0, "w", "n", 2, 0, 0, 8);
            faxLabel.setLayoutConstraints(faxLabel_GridBagConstraintsData);
            addressPanel.addChild2(faxLabel);
            faxField = new GuiTextField();
            faxField.setName("textfieldFax");
            faxField.setDesignResolution(96);
            faxField.applyTranslator(translator);
            faxField.setScaleForResolution(true);
            faxField.setInputType(GuiTextField.InputType.TELEPHONE);
            GridBagConstraintsData faxField_GridBagConstraintsData = new GridBagConstraintsData(1, 8, 1, 1,
                                                                                                100.0, 0.0, "w", "h", 2, 0, 0, 0);
            faxField.setLayoutConstraints(faxField_GridBagConstraintsData);
            addressPanel.addChild2(faxField);
            emailLabel = new GuiLabel();
            emailLabel.setName("labelEMail");
            emailLabel.setDesignResolution(96);
            emailLabel.applyTranslator(translator);
            emailLabel.setScaleForResolution(true);
            emailLabel.setText("!!E-Mail");
            GridBagConstraintsData emailLabel_GridBagConstraintsData = new GridBagConstraintsData(0, 9, 1, 1,
                                                                                                  0.0, 0.0, "w", "n", 2, 0, 0, 8);
            emailLabel.setLayoutConstraints(emailLabel_GridBagConstraintsData);
            addressPanel.addChild2(emailLabel);
            emailField = new GuiTextField();
            emailField.setName("textfieldmail");
            emailField.setDesignResolution(96);
            emailField.applyTranslator(translator);
            emailField.setScaleForResolution(true);
            emailField.setInputType(GuiTextField.InputType.EMAIL);
            GridBagConstraintsData emailField_GridBagConstraintsData = new GridBagConstraintsData(1, 9, 1, 1,
                                                                                                  100.0, 0.0, "w", "h", 2, 0, 0, 0);
            emailField.setLayoutConstraints(emailField_GridBagConstraintsData);
            addressPanel.addChild2(emailField);
            urlLabel = new GuiLabel();
            urlLabel.setName("labelURL");
            urlLabel.setDesignResolution(96);
            urlLabel.applyTranslator(translator);
            urlLabel.setScaleForResolution(true);
            urlLabel.setText("!!URL");
            GridBagConstraintsData urlLabel_GridBagConstraintsData = new GridBagConstraintsData(0, 10, 1, 1,
                                                                                                0.0, 0.0, "w", "n", 2, 0, 0, 8);
            urlLabel.setLayoutConstraints(urlLabel_GridBagConstraintsData);
            addressPanel.addChild2(urlLabel);
            urlField = new GuiTextField();
            urlField.setName("textfieldURL");
            urlField.setDesignResolution(96);
            urlField.applyTranslator(translator);
            urlField.setScaleForResolution(true);
            urlField.setInputType(GuiTextField.InputType.URL);
            GridBagConstraintsData urlField_GridBagConstraintsData = new GridBagConstraintsData(1, 10, 1, 1,
                                                                                                100.0, 0.0, "w", "h", 2, 0, 0, 0);
            urlField.setLayoutConstraints(urlField_GridBagConstraintsData);
            addressPanel.addChild2(urlField);

            // The address-ID row is shown or hidden by refreshFields from
            // dialogType.getDefaultAddress().
            adrIdLabel = new GuiLabel();
            adrIdLabel.setName("labeladrId");
            adrIdLabel.setDesignResolution(96);
            adrIdLabel.applyTranslator(translator);
            adrIdLabel.setScaleForResolution(true);
            adrIdLabel.setText("!!Adress-ID");
            GridBagConstraintsData adrIdLabel_GridBagConstraintsData = new GridBagConstraintsData(0, 11, 1, 1,
                                                                                                  0.0, 0.0, "w", "n", 2, 0, 0, 8);
            adrIdLabel.setLayoutConstraints(adrIdLabel_GridBagConstraintsData);
            addressPanel.addChild2(adrIdLabel);
            adrIdField = new GuiTextField();
            adrIdField.setName("textfieldadrId");
            adrIdField.setDesignResolution(96);
            adrIdField.applyTranslator(translator);
            adrIdField.setScaleForResolution(true);
            GridBagConstraintsData adrIdField_GridBagConstraintsData = new GridBagConstraintsData(1, 11, 1, 1,
                                                                                                  100.0, 0.0, "w", "h", 2, 0, 0, 0);
            adrIdField.setLayoutConstraints(adrIdField_GridBagConstraintsData);
            addressPanel.addChild2(adrIdField);

            // The customer-number row is shown only for BUYER addresses; checkAndReport skips its
            // message when it is hidden.
            kdnrLabel = new GuiLabel();
            kdnrLabel.setName("labelKdnr");
            kdnrLabel.setDesignResolution(96);
            kdnrLabel.applyTranslator(translator);
            kdnrLabel.setScaleForResolution(true);
            kdnrLabel.setText("!!Kundennummer");
            GridBagConstraintsData kdnrLabel_GridBagConstraintsData = new GridBagConstraintsData(0, 12, 1, 1,
                                                                                                 0.0, 0.0, "w", "n", 0, 0, 0, 8);
            kdnrLabel.setLayoutConstraints(kdnrLabel_GridBagConstraintsData);
            addressPanel.addChild2(kdnrLabel);
            kdnrField = new GuiTextField();
            kdnrField.setName("textfieldkdnr");
            kdnrField.setDesignResolution(96);
            kdnrField.applyTranslator(translator);
            kdnrField.setScaleForResolution(true);
            GridBagConstraintsData kdnrField_GridBagConstraintsData = new GridBagConstraintsData(1, 12, 1, 1,
                                                                                                 100.0, 0.0, "w", "h", 2, 0, 0, 0);
            kdnrField.setLayoutConstraints(kdnrField_GridBagConstraintsData);
            addressPanel.addChild2(kdnrField);
            // addressPanel gets BorderConstraints with no position before it goes into the scroll
            // pane.
            BorderConstraints addressPanel_BorderConstraints = new BorderConstraints();
            addressPanel.setLayoutConstraints(addressPanel_BorderConstraints);
            scrollPane.addChild2(addressPanel);
            BorderConstraints scrollPane_BorderConstraints = new BorderConstraints();
            scrollPane.setLayoutConstraints(scrollPane_BorderConstraints);
            // The scroll pane is what getComponent hands to an embedding form.
            this.addChild2(scrollPane);
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonP");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // OK and Cancel are wired by event name to onOkClicked and onCancelClicked of the
            // outer dialog; the OK button's own modal result is set to NONE in initFieldMappings
            // after this method returns.
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOkClicked(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelClicked(event);
                }
            });
            BorderConstraints buttonPanel_BorderConstraints = new BorderConstraints();
            // South of the border layout, below the scroll pane.
            buttonPanel_BorderConstraints.setPosition("south");
            buttonPanel.setLayoutConstraints(buttonPanel_BorderConstraints);
            this.addChild2(buttonPanel);
        }
    }
}
