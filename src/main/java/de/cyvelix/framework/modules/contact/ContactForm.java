/*
 * Builds a grid panel from a FieldList with one label/control row per field (two rows for
 * MULTI_LINE_TEXT) and a submit button. On click, the fields are validated and passed to the mail
 * sender, then the owner window is hidden or the fields are cleared. The default sender always
 * reports failure until setMailSender replaces it.
 */
package de.cyvelix.framework.modules.contact;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;

import java.util.ArrayList;

public class ContactForm {
    private FieldList fieldList;
    private GuiPanel panel;
    private ContactMailSender mailSender;
    /**
     * Background used to mark a missing or invalid value.
     */
    private DesignColor colorTheme = DesignColor.errorBackground;
    /**
     * When true, a successful send hides the owner window; when false, the fields are cleared for
     * the next entry.
     */
    private boolean hideOnSend;

    public ContactForm(FieldList fieldList) {
        this(fieldList, true);
    }

    public ContactForm(FieldList fieldList, boolean hideOnSend) {
        this.fieldList = fieldList;
        this.hideOnSend = hideOnSend;

        // Until setMailSender is called, every valid submit shows the failure dialog.
        mailSender = new ContactMailSender() {
            @Override
            public boolean send(FieldList fieldList) {
                return false;
            }
        };
        // Runs getControl on every field, which creates the controls that getValue and validation
        // read later.
        buildLayout();
    }

    public void buildLayout() {
        panel = new GuiPanel(new LayoutGridBag(false));
        // Next free grid row.
        int y = 0;
        ArrayList<ContactField> fieldList = this.fieldList.getFieldList();
        for (ContactField field : fieldList) {
            GuiLabel label = field.createLabel();
            if (label != null){
                label.setConstraints(field.getLabelConstraints(y));
                panel.addChild2(label);
            }


            AbstractGuiControl control = field.getControl();
            if (control != null) {
                control.setConstraints(field.getControlConstraints(y));
                panel.addChild2(control);

                // Continues below the control's actual row, for example MULTI_LINE_TEXT at y=0
                // sits on row 1, so the next field starts at row 2.
                y = ((GridBagConstraintsData)control.getEffectiveConstraints()).getGridY() + 1;
            } else {
                // Only FIXED_TEXT has no control, and it always has a label, so label is non-null
                // here.
                y = ((GridBagConstraintsData)label.getEffectiveConstraints()).getGridY() + 1;
            }
        }

        GuiButton submitButton = new GuiButton("!!Absenden");
        submitButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (validateFields()){
                    if (hideOnSend){
                        panel.getOwnerWindow().setVisible(false);
                    }else{
                        clearFields();
                    }
                }
            }
        });
        // The button spans both columns, centred below the last field row.
        panel.addWithGridSpec(submitButton, 0, y, 2, 1, 0.0, 0.0, "c", "n", 4, 8, 8, 8);
    }

    /**
     * FIXED_TEXT ignores setValue, so only input fields are emptied.
     */
    private void clearFields() {
        for (ContactField field:fieldList.getFieldList()){
            field.setValue("");
        }
    }

    /**
     * Returns true only when no mandatory field is empty, every non-empty value passes its
     * control's validator, and the sender returns true. A missing mandatory value takes priority
     * over validator messages in the dialog that is shown.
     */
    private boolean validateFields() {
        boolean requiredValid = true;
        boolean valid = true;
        String errorMessage = "";
        for (ContactField field:fieldList.getFieldList()){
            // FIXED_TEXT is skipped because its value is always "".
            if (field.isMandatory() && field.getValue().isEmpty() && field.getType() != ContactFieldType.FIXED_TEXT){
                requiredValid = false;
                (field.getControl()).setBackgroundColor(colorTheme.resolveColor());
            }
            AbstractGuiControl control = field.getControl();
            // Empty values skip the validator, so an empty optional e-mail field passes and an
            // empty mandatory field keeps its error colour.
            if (control != null && !field.getValue().isEmpty()){
                ValidationState result = control.validateContent();
                if (result.isValid()){
                    (field.getControl()).setBackgroundColor((Design.getCurrent().getColor(DesignColor.defaultColor)));
                }else {
                    (field.getControl()).setBackgroundColor(colorTheme.resolveColor());
                    // Messages are collected one per line into a single dialog.
                    errorMessage+=result.getMessage()+"\n";
                    valid = false;
                }
            }
        }

        if (requiredValid){
            if (valid) {
                if (mailSender != null) {
                    // A failed send shows a dialog and returns false, so the form keeps its
                    // input. With a null sender nothing is sent and false is returned
                    // without a message.
                    if (!mailSender.send(fieldList)) {
                        MessageDialogs.showMessageWithTitle("!!Absenden Fehlgeschlagen.", "!!Fehler");
                        return false;
                    }
                    return true;
                }
            }else {
                MessageDialogs.showMessage(errorMessage);
            }
        } else {
            MessageDialogs.showMessage("!!Bitte füllen Sie alle Pflichtfelder aus");
        }
        return false;
    }

    public GuiPanel getPanel() {
        return panel;
    }

    /**
     * Replaces the default sender that always fails.
     */
    public void setMailSender(ContactMailSender contactMailSender) {
        mailSender=contactMailSender;
    }
}
