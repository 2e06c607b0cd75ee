/*
 * Builds the content of a modal dialog that edits one address, with a label and an input control
 * for each visible address field. The constructor creates the panels and the controls, then fills
 * them from the address. Each call to getContentControl lays the rows out again and creates a new
 * "save as default" checkbox. getDimension and copyFieldsToAddress read that checkbox, so the
 * content must be built before they are called. Saving first validates against a throwaway copy of
 * the address, then writes the control values into the real address, sets the window result to OK
 * and clears the favourite flag on every other address in the list.
 */
package de.cyvelix.apps.etk.base.address.form;

import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressField;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.AutoCompleteTextField;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddressEditDialog extends BaseForm implements ResponsiveDialogContent {

    private GuiPanel outerPanel;
    private ScrollPane scrollPane;
    private GuiPanel fieldPanel;
    /**
     * Replaced by ensureAddress with a new buyer address when it is null, so it is non-null once
     * the constructor has returned.
     */
    private Address address;
    private final AddressDialogTyp dialogTyp;
    private final boolean showKndId;
    private final boolean editable;
    private final boolean showDefaultOption;
    private final List<Address> addresses;
    /**
     * Insertion order follows the order of the address's visible fields, and layoutFields turns
     * that order into grid rows; only visible fields have an entry.
     */
    private final Map<AddressFieldTyp, AbstractGuiControl> fieldControls = new LinkedHashMap<AddressFieldTyp, AbstractGuiControl>();
    /**
     * A_ZIP and A_CITY map to the same label instance, so both share one caption and one required
     * marker.
     */
    private final Map<AddressFieldTyp, GuiLabel> fieldLabels = new LinkedHashMap<AddressFieldTyp, GuiLabel>();
    /**
     * Created anew by each layoutFields call and null before the first one.
     */
    private de.cyvelix.framework.modules.gui.responsive.components.checkbox.ResponsiveCheckBox saveDefaultCheckBox;

    public AddressEditDialog(Address address, List<Address> addresses, AddressDialogConnector owner, BaseForm parentForm, AddressDialogTyp dialogTyp, boolean showKndId, boolean editable, boolean showDefaultOption) {
        super(owner, parentForm);
        this.address = address;
        this.dialogTyp = dialogTyp;
        this.showKndId = showKndId;
        this.editable = editable;
        this.showDefaultOption = showDefaultOption;
        this.addresses = addresses;
        // Builds the panels and controls once; later updates go through refreshFields, which does
        // not recreate any controls.
        buildLayout();
    }

    private void buildLayout() {
        fieldPanel = new GuiPanel(new LayoutGridBag(false));

        scrollPane = new de.cyvelix.framework.modules.gui.controls.ScrollPane();
        scrollPane.addChild(fieldPanel);
        scrollPane.setHorizontalScrollEnabled(false);
        outerPanel = new GuiPanel(new LayoutBorder());
        outerPanel.addCenter(scrollPane);

        // populateFields must run before refreshFields, because refreshFields looks up the A_KNDID
        // and A_ADRESSID entries that only populateFields creates.
        populateFields();
        refreshFields();

        // Horizontal scrolling is off, so on each resize the field panel is capped at the new
        // width minus the outer horizontal padding, for example 600 - (16 + 16) = 568.
        outerPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent ce) {
                int currentWidth = ce.getIntAttribute("newWidth");
                fieldPanel.setMaximumWidth(currentWidth - (outerPanel.getPaddingLeft() + outerPanel.getPaddingRight()));
            }
        });
    }

    @Override
    public AbstractGuiControl getComponent() {
        // Lays out the rows and rebuilds the checkbox on every call, because it goes through
        // getContentControl.
        return getContentControl();
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow responsiveDialog) {
        List<ResponsiveDialogButtonInfo> buttons = new ArrayList<ResponsiveDialogButtonInfo>();

        // Nothing happens while validation fails, so the dialog stays open and the user sees the
        // message that validation showed.
        ActionItem saveButton = new ActionItem("saveAddressButton", new ActionItemHandler("!!Speichern") {
            @Override
            public void execute(ActionContext sender, ControlEvent event) {
                if (validateAll()) {
                    saveAndClose();
                    // Sicherstellen, dass nur eine Adresse die Vorausgewählte sein kann
                    if (address.isFavourite()) {
                        // Other addresses are matched through equals, so any entry equal to the
                        // edited address keeps its flag; this runs after the window result has
                        // been set.
                        for (Address other : addresses) {
                            if (!other.equals(address)) {
                                other.setFavourite(false);
                            }
                        }
                    }
                }
            }
        });
        ResponsiveDialogButtonInfo buttonInfo = new ResponsiveDialogButtonInfo(saveButton, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT);
        buttons.add(buttonInfo);
        return buttons;
    }

    @Override
    public GuiPanel getContentControl() {
        // Must come first, so that the checkbox exists and the rows are current before the panel
        // is returned.
        layoutFields();
        int defaultPadding = AppContext.getInstance().getGridUnit();
        // In compact mode the two padding values that otherwise take the dialog padding are zero,
        // and the grid unit is kept in both modes.
        if (AppContext.getInstance().isCompact()) {
            outerPanel.setPadding(0, 0, defaultPadding, 0);
        } else {
            int outerPadding = AppContext.getInstance().getDialogPadding();
            outerPanel.setPadding(outerPadding, outerPadding, defaultPadding, 0);
        }
        return outerPanel;
    }

    @Override
    public String getTitle() {
        return Translator.translate("!!Adresse bearbeiten");
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public DialogDimension getDimension() {
        // Starts at 620 px and adds the row height plus spacing for each optional row that is
        // visible. For example, a visible customer ID control of height 30 with spacing 8 gives
        // 658, and a visible checkbox adds 25 to give 683. The width is always 600 px.
        int fieldsCount = 620;
        // Needs the A_KNDID and A_ADRESSID controls and the checkbox to exist, so it needs
        // populateFields and layoutFields to have run.
        if (fieldControls.get(AddressFieldTyp.A_KNDID).isVisible()) {
            fieldsCount += fieldControls.get(AddressFieldTyp.A_KNDID).getLayoutHeight() + AppContext.getInstance().getSpacing();
        }
        if (fieldControls.get(AddressFieldTyp.A_ADRESSID).isVisible()) {
            fieldsCount += fieldControls.get(AddressFieldTyp.A_ADRESSID).getLayoutHeight() + AppContext.getInstance().getSpacing();
        }
        // Only fields flagged as extended and currently visible add to the height.
        for (Map.Entry<AddressFieldTyp, AbstractGuiControl> addressFieldTypAbstractWabaGuiControlEntry : fieldControls.entrySet()) {
            if (addressFieldTypAbstractWabaGuiControlEntry.getKey().isExtendedField() && addressFieldTypAbstractWabaGuiControlEntry.getValue().isVisible()) {
                fieldsCount += addressFieldTypAbstractWabaGuiControlEntry.getValue().getLayoutHeight() + AppContext.getInstance().getSpacing();
            }
        }
        if (saveDefaultCheckBox.isVisible())
            fieldsCount += 25;
        return new DialogDimension(new DimensionValue(600, DialogDimension.DimensionUnit.PIXELS), new DimensionValue(fieldsCount, DialogDimension.DimensionUnit.PIXELS));
    }

    @Override
    public void updateView(BaseForm baseForm, boolean isClicked) {
        // Pushes the address values and enabled states into the existing controls again, without
        // rebuilding or laying them out.
        refreshFields();
    }

    public ModalResult showModal() {
        // Wraps this object in a ResponsiveDialog, which reads the title, size, buttons and
        // content from it and blocks until the window is closed.
        return new ResponsiveDialog(this).showModal();
    }

    private void populateFields() {
        // Clears the panel and both maps first, so calling it again does not leave controls from
        // an earlier run.
        fieldPanel.removeAllChildren();
        fieldLabels.clear();
        fieldControls.clear();
        // ensureAddress lets this work without an address being passed in, because it creates a
        // buyer address on demand.
        for (AddressField field : ensureAddress().getFields()) {
            if (field.isVisible()) {
                AddressFieldTyp fieldTyp = field.getFieldType();
                if (!fieldTyp.equals(AddressFieldTyp.A_ZIP) && !fieldTyp.equals(AddressFieldTyp.A_CITY)) {
                    GuiLabel label = createLabel(field.getDisplayName());
                    // A plugin may supply its own control for a field type, and a null result
                    // falls back to a plain text field.
                    AbstractGuiControl control = EtkPluginApi.createAddressFieldControl(fieldTyp);
                    if (control == null) {  // Kein Control vom Plugin: Standard-Textfeld verwenden
                        control = createTextField(fieldTyp, field.getDisplayName());
                    }
                    fieldLabels.put(fieldTyp, label);
                    fieldControls.put(fieldTyp, control);
                } else { // PLZ und Ort teilen sich ein gemeinsames Label
                    // Whichever of ZIP or city comes first creates both controls and their shared
                    // label, and the containsKey check stops the second one from creating them
                    // twice. Both are created even if only one of the two is visible.
                    if (!fieldControls.containsKey(AddressFieldTyp.A_ZIP)) {
                        GuiLabel label = createLabel(Translator.translate(AddressFieldTyp.A_ZIP.getDescription()) + " / " + Translator.translate(AddressFieldTyp.A_CITY.getDescription()));
                        GuiTextField zipControl = createTextField(AddressFieldTyp.A_ZIP, Translator.translate(AddressFieldTyp.A_ZIP.getDescription()));
                        // Keeps the postcode input from shrinking too narrow when the city field
                        // takes the extra width.
                        zipControl.setMinimumWidth(120);
                        GuiTextField cityControl = createTextField(AddressFieldTyp.A_CITY, Translator.translate(AddressFieldTyp.A_CITY.getDescription()));
                        fieldLabels.put(AddressFieldTyp.A_ZIP, label);
                        fieldLabels.put(AddressFieldTyp.A_CITY, label);
                        fieldControls.put(AddressFieldTyp.A_ZIP, zipControl);
                        fieldControls.put(AddressFieldTyp.A_CITY, cityControl);
                    }
                }
            }
        }
    }

    private GuiLabel createLabel(String text) {
        GuiLabel label = new GuiLabel(text);
        label.setFontSize(UiDefaults.getInstance().getSize());
        label.setFontStyle(DWFontStyle.SEMI_BOLD);
        label.setMinimumHeight(AppContext.getInstance().getButtonHeight());
        return label;
    }

    /**
     * The placeholder uses the display name it is given, which for ZIP and city is the translated
     * type description.
     */
    private GuiTextField createTextField(AddressFieldTyp addressFieldTyp, String fieldName) {
        GuiTextField textFieldControl = new GuiTextField();
        textFieldControl.setPlaceHolderText(Translator.translate("!!%1 eingeben", fieldName));
        textFieldControl.setMinimumHeight(AppContext.getInstance().getButtonHeight());
        // A result of -1 means no column width is known, and then the text field keeps its default
        // length limit.
        int maxLen = EtkPluginApi.getColumnWidth(addressFieldTyp.getAlias());
        if (maxLen > -1) {
            textFieldControl.setMaxLength(maxLen);
        }
        return textFieldControl;
    }

    private void refreshFields() {
        if ((address == null) || address.isEmpty()) {
            address = ensureAddress();
        }
        // The customer ID row is hidden only when showKndId is false and the address is not a
        // buyer address; otherwise it keeps its current visibility.
        if (!showKndId && address.getType() != AddressType.BUYER) {  // KndId nur bei Käufer Adressen
            fieldLabels.get(AddressFieldTyp.A_KNDID).setVisible(false);
            fieldControls.get(AddressFieldTyp.A_KNDID).setVisible(false);
        }
        // The address ID row is shown exactly when the dialog type reports getDefaultAddress as
        // true.
        fieldLabels.get(AddressFieldTyp.A_ADRESSID).setVisible(dialogTyp.getDefaultAddress());
        fieldControls.get(AddressFieldTyp.A_ADRESSID).setVisible(dialogTyp.getDefaultAddress());
        // Walks the enum in declaration order and skips types without a control, such as hidden
        // fields.
        for (AddressFieldTyp field : AddressFieldTyp.values()) {
            AbstractGuiControl control = fieldControls.get(field);
            if (control == null) {
                continue;
            }
            GuiLabel label = fieldLabels.get(field);
            // The value must be non-null, because it is later checked with isEmpty.
            String value = address.getField(field).getValue();
            // Values are pushed into auto-complete, combo box and text field controls. Other
            // control types keep whatever text they already have.
            if (control instanceof AutoCompleteTextField) {
                ((AutoCompleteTextField)control).setText(value);
            } else if (control instanceof ResponsiveComboBox) {
                ((ResponsiveComboBox)control).setSelectedValue(value);
            } else if (control instanceof GuiTextField) {
                ((GuiTextField)control).setText(value);
            }
            boolean required = address.getField(field).isRequired();
            if (required) {
                // Only ever marks the label and never unmarks it, and for ZIP and city a required
                // city also marks the shared label.
                label.markRequired();
            }

            // A required field that is still empty is always enabled, even in a read-only dialog,
            // so the user can fill it before saving. Any other field is enabled only when editable
            // is true and the dialog type also allows editing.
            if (required && value.isEmpty()) {
                control.setEnabled(true);
            } else {
                if (editable) {
                    control.setEnabled(dialogTyp.getEditable());
                } else {
                    control.setEnabled(false);
                }
            }
        }
    }

    private Address ensureAddress() {
        if (address == null) {
            address = new Address(getProject().getProjectConfig(), AddressType.BUYER);
        }
        return address;
    }

    /**
     * The window result is taken from outerPanel's owner window, so the content must already be
     * shown in a window.
     */
    private void saveAndClose() {
        copyFieldsToAddress();
        outerPanel.getOwnerWindow().setModalResult(ModalResult.OK);
    }

    /**
     * Reads text from each control, except combo boxes, which give their selected value, with null
     * stored as an empty string. It also stores the checkbox state as the favourite flag, so
     * layoutFields must have run first.
     */
    public void copyFieldsToAddress() {
        for (AddressFieldTyp field : AddressFieldTyp.values()) {
            AbstractGuiControl control = fieldControls.get(field);
            if (control == null) { // if control doesn't exist for selected field type
                continue;
            }
            String value = control.getText();
            if (control instanceof ResponsiveComboBox) {
                value = ((ResponsiveComboBox<String>)control).getSelectedValue();
                if (value == null) {
                    value = "";
                }
            }
            address.getField(field).setValue(value);
        }
        address.setFavourite(saveDefaultCheckBox.isSelected());
    }

    private boolean validateAll() {
        // The e-mail format check runs only when no required field is missing, because && stops at
        // the first failure.
        return validateFieldValues() && validateEmail();
    }

    /**
     * Only the first missing field is examined. A missing e-mail gives the e-mail message, and a
     * missing but hidden customer ID passes. Otherwise the plugin gets a chance to accept the
     * address, based on the checkbox state and whether the parent is an AddressSelectionDialog2.
     * If the plugin does not accept it, a message names the field.
     */
    public boolean validateFieldValues() {
        // Works on a copy, so that values which fail validation are not written into the edited
        // address.
        AddressField field = getValidationCopy().getFirstMissingField();
        if (field != null) {
            if (field.getFieldType().equals(AddressFieldTyp.A_EMAIL)) {
                MessageDialogs.showMessage("!!Bitte geben Sie eine gültige E-Mail-Adresse an");
            } else {
                if (!fieldControls.get(AddressFieldTyp.A_KNDID).isVisible() && field.getFieldType().equals(AddressFieldTyp.A_KNDID)) {
                    return true;
                } else {
                    if (EtkPluginApi.applyAddress(field, saveDefaultCheckBox.isSelected(), (parent instanceof AddressSelectionDialog2))) {
                        return true;
                    }
                }
                MessageDialogs.showMessage(Translator.translate("!!Feld %s darf nicht leer sein", "'" + field.getDisplayName() + "'"));
            }
            return false;
        }
        return true;
    }

    private boolean validateEmail() {
        AbstractGuiControl emailControl = fieldControls.get(AddressFieldTyp.A_EMAIL);
        // A missing control or empty text passes, because the empty case is left to the
        // required-field check; only non-empty text must be a valid e-mail.
        if ((emailControl == null) || StringUtil.isEmpty(emailControl.getText()) || StringUtil.isValidEmail(emailControl.getText())) {
            return true;
        }
        MessageDialogs.showMessage("!!Bitte geben Sie eine gültige E-Mail-Adresse an");
        return false;
    }

    /**
     * Swaps the field for a copy so that copyFieldsToAddress writes into the copy, then puts the
     * original back. The returned copy holds the current control values, and the edited address is
     * left unchanged.
     */
    private Address getValidationCopy() {
        Address copy;
        Address origin = address;
        address = address.copy();
        copy = syncAddress();
        address = origin;
        return copy;
    }

    private Address syncAddress() {
        copyFieldsToAddress();
        return address;
    }

    /**
     * Rebuilds the grid from fieldLabels on every call. In compact mode each field takes one row,
     * with the label in column 0. Otherwise each label gets its own row spanning two columns and
     * the control sits on the row below, so three plain fields use rows 0 to 5 and the checkbox
     * lands on row 6.
     */
    private void layoutFields() {
        fieldPanel.removeAllChildren();
        int defaultPadding = AppContext.getInstance().getGridUnit();
        int rowIndex = 0;
        for (Map.Entry<AddressFieldTyp, GuiLabel> entry : fieldLabels.entrySet()) {
            AddressFieldTyp addressFieldTyp = entry.getKey();
            if (addressFieldTyp.equals(AddressFieldTyp.A_ZIP) || addressFieldTyp.equals(AddressFieldTyp.A_CITY)) {
                GuiLabel label = fieldLabels.get(AddressFieldTyp.A_ZIP);
                AbstractGuiControl zipControl = fieldControls.get(AddressFieldTyp.A_ZIP);
                AbstractGuiControl cityControl = fieldControls.get(AddressFieldTyp.A_CITY);
                // Compact mode puts the label, postcode and city side by side in columns 0 to 2,
                // and only the city column stretches.
                if (AppContext.getInstance().isCompact()) {
                    label.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.CENTER);
                    label.setConstraints(new GridBagConstraintsData(0, rowIndex, 1, 1, 0, 0, "n", "h", defaultPadding, 0, 0, defaultPadding * 2));
                    zipControl.setConstraints(new GridBagConstraintsData(1, rowIndex, 1, 1, 0, 0, "n", "h", defaultPadding, 0, 0, defaultPadding));
                    cityControl.setConstraints(new GridBagConstraintsData(2, rowIndex, 1, 1, 1, 0, "n", "h", defaultPadding, 0, 0, 0));
                } else {
                    label.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.BOTTOM);
                    label.setConstraints(new GridBagConstraintsData(0, rowIndex, 2, 1, 0, 0, "n", "h", 0, 0, 0, 0));
                    // The extra increment puts postcode and city on the row below their label, in
                    // columns 0 and 1.
                    rowIndex++;
                    zipControl.setConstraints(new GridBagConstraintsData(0, rowIndex, 1, 1, 0, 0, "n", "h", 0, 0, 0, defaultPadding));
                    cityControl.setConstraints(new GridBagConstraintsData(1, rowIndex, 1, 1, 1, 0, "n", "h", 0, 0, 0, 0));
                }
                fieldPanel.addChild(label);
                fieldPanel.addChild(zipControl);
                fieldPanel.addChild(cityControl);
            } else {
                GuiLabel label = fieldLabels.get(addressFieldTyp);
                AbstractGuiControl control = fieldControls.get(addressFieldTyp);
                if (AppContext.getInstance().isCompact()) {
                    label.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.CENTER);
                    label.setConstraints(new GridBagConstraintsData(0, rowIndex, 1, 1, 0, 0, "n", "h", defaultPadding, 0, 0, defaultPadding * 2));
                    // The control spans columns 1 and 2, so it lines up with the postcode and city
                    // pair in compact mode.
                    control.setConstraints(new GridBagConstraintsData(1, rowIndex, 2, 1, 1, 0, "n", "h", defaultPadding, 0, 0, 0));
                } else {
                    label.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.BOTTOM);
                    label.setConstraints(new GridBagConstraintsData(0, rowIndex, 2, 1, 1, 0, "n", "h", 0, 0, 0, 0));
                    rowIndex++;
                    control.setConstraints(new GridBagConstraintsData(0, rowIndex, 2, 1, 1, 0, "n", "h", 0, 0, 0, 0));
                }
                fieldPanel.addChild(label);
                fieldPanel.addChild(control);
            }
            rowIndex++;
        }
        GuiLabel saveDefaultLabel = createLabel(("!!Als Vorgabe speichern"));
        saveDefaultLabel.setConstraints(new GridBagConstraintsData(0, rowIndex, 1, 1, 0, 0, "n", "h", defaultPadding / 2, 0, 0, defaultPadding * 2));
        fieldPanel.addChild(saveDefaultLabel);
        // Starts from the address's favourite flag each time the layout is rebuilt, so any unsaved
        // change to the checkbox is lost when the content is built again.
        saveDefaultCheckBox = new de.cyvelix.framework.modules.gui.responsive.components.checkbox.ResponsiveCheckBox(address.isFavourite());
        // The label and checkbox are always added to the panel, and showDefaultOption only decides
        // whether they are visible.
        saveDefaultCheckBox.setVisible(showDefaultOption);
        saveDefaultLabel.setVisible(showDefaultOption);
        saveDefaultCheckBox.setConstraints(new GridBagConstraintsData(1, rowIndex, 2, 1, 1, 0, "c", "h", 0, 0, 0, 0));
        saveDefaultCheckBox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onDefaultChanged();

            }
        });
        fieldPanel.addChild(saveDefaultCheckBox);

    }

    private void onDefaultChanged() {
        // Auswahl zurücknehmen, wenn die Felder für die Vorgabe nicht zulässig sind
        boolean isChecked = saveDefaultCheckBox.isSelected();
        // The plugin checks the current field controls against the new checkbox state, and a
        // rejection sets the box back to its previous state.
        if (!EtkPluginApi.checkAddressFields(isChecked, fieldControls)) {
            saveDefaultCheckBox.setSelected(!isChecked);
        }
    }

}
