/*
 * Shows a modal window in which the user picks one of the given items from a combo box, and
 * returns that item, or null when the dialog is cancelled. The static show builds the dialog. Its
 * constructor creates the ChoiceWindow, fills the combo box and sizes the window, and then show
 * calls showModal. The OK and Cancel buttons and closing the window set the modal result and hide
 * the window. After showModal returns, show reads the combo selection unless the result is CANCEL.
 * The window field is the shared state: every method reaches the controls through it, so
 * createWindow has to run before anything else in the constructor.
 */
package de.cyvelix.framework.modules.gui.dialogs.choice;

import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsBorder;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.List;

/**
 * Dialogfenster, das es dem Benutzer erlaubt, einen Wert aus einer ComboBox auszuwählen
 *
 */
public class MessageDialog<T> {

    /**
     * Created by createWindow in the constructor; holds every control the dialog reads and writes,
     * and stays null until that call.
     */
    protected ChoiceWindow window;

    /**
     * Pairs a value with a display text; toString returns the text rather than the value, so code
     * that shows an item through toString displays the text.
     */
    public static class ChoiceItem<F> {

        private final F value;
        private final String text;

        public ChoiceItem(F value, String text) {
            super();
            this.value = value;
            this.text = text;
        }

        public F getValue() {
            return value;
        }

        public String toString() {
            return text;
        }


    }

    /**
     * Builds and fills the window in a fixed order: the window must exist before its title, panels
     * and combo box are touched, and the minimum sizes are set before pack. An empty selectTitle
     * hides the titled panel instead of showing an empty heading. editValuePanel is always hidden
     * here, which leaves only the combo box in the input panel.
     */
    private MessageDialog(String title, String selectTitle, List<T> items) {
        super();
        // Must come first: every later line dereferences window, which is null until this call;
        // all child controls receive this same translator.
        createWindow(null);
        reserved();
        window.setTitle(title);
        if (selectTitle.isEmpty()) {
            window.titlePanel.setVisible(false);
        } else {
            window.titlePanel.setTitle(selectTitle);
        }
        window.editValuePanel.setVisible(false);
        if (items != null) {
            try {
                // Events are switched off while the items are added one by one, and the finally
                // block turns them back on even if adding an item throws. Each item serves as its
                // own value and is shown by its toString, so for the items "a" and "b" the combo
                // lists a and b with those strings as values.
                window.selectComboBox.deactivateEvents();
                for (T value : items) {
                    window.selectComboBox.addValueItem(value, value.toString());
                }
            } finally {
                window.selectComboBox.activateEvents();
            }
        }
        window.setMinimumWidth(400);
        window.setMinimumHeight(170);
        // jetzt passt sich das Layout an die Breite der ComboBox an
        window.pack();
        // ComboBox öffnen, wenn der Dialog angezeigt ist
        window.addEventListener(new BaseEventListener<ControlEvent>("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Fires the opened event only when the combo box is attached to a parent, so the
                // list is never opened on a control that is not inside the window.
                if (window.selectComboBox.getParent() != null) {
                    window.selectComboBox.fireOpenedEvent();
                }
            }
        });
    }

    private void close() {
        // Only hides the window; onOk and onCancel set the modal result before calling this.
        window.setVisible(false);
    }

    // bewusst leer
    private void reserved() {

    }

    /**
     * Zeigt den {@link MessageDialog} an
     *
     * @return ausgewählter Wert, oder null, wenn der Dialog abgebrochen wurde
     */
    public static <T> T show(String title, String text, List<T> items) {
        MessageDialog<T> dialog = new MessageDialog<T>(title, text, items);
        // Any modal result other than CANCEL, including the OK set by onOk, returns the combo
        // selection that is current when showModal returns. The Cancel button and closing the
        // window both set CANCEL and give null.
        return dialog.window.showModal() != ModalResult.CANCEL ? dialog.getSelectedValue() : null;
    }

    private T getSelectedValue() {
        return window.selectComboBox.getSelectedValue();
    }

    private void onOk(ControlEvent event) {
        // A result other than CANCEL makes show return the current selection.
        window.setModalResult(ModalResult.OK);
        close();
    }

    private void onCancel(ControlEvent event) {
        window.setModalResult(ModalResult.CANCEL);
        close();
    }


    /**
     * Creates the window and sets its design resolution to 96, the same value every child control
     * in ChoiceWindow uses together with scaling for resolution.
     */
    protected void createWindow(Translator translator) {
        window = new ChoiceWindow(translator);
        window.setDesignResolution(96);
    }

    /**
     * Border layout with the titled panel in the north, the input panel (combo box and
     * editValuePanel in a grid bag) with no position set, and the button panel in the south. The
     * window is not resizable and starts hidden until showModal.
     */
    private class ChoiceWindow extends GuiWindow {
        //region Controls

        private GuiTitledPanel titlePanel;
        private GuiPanel inputPanel;
        private GuiPanel editValuePanel;
        private GuiComboBox<T> selectComboBox;

        private GuiButtonPanel buttonPanel;
        //endregion

        private ChoiceWindow(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            // Closing the window counts as cancelling: onCancel sets CANCEL, so show returns null.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancel(event);
                }});
            setResizable(false);
            setLayout(new LayoutBorder());

            //region Title titlePanel
            this.titlePanel = new GuiTitledPanel();
            this.titlePanel.setName("title");
            this.titlePanel.setDesignResolution(96);
            this.titlePanel.applyTranslator(translator);
            this.titlePanel.setScaleForResolution(true);
            this.titlePanel.setMinimumWidth(10);
            this.titlePanel.setMinimumHeight(50);

            ConstraintsBorder titleConstraints = new ConstraintsBorder();
            titleConstraints.setPosition("north");
            this.titlePanel.setConstraints(titleConstraints);
            addChild2(this.titlePanel);
            //endregion

            //region Panel inputPanel
            this.inputPanel = new GuiPanel();
            this.inputPanel.setName("panelInput");
            this.inputPanel.setDesignResolution(96);
            this.inputPanel.applyTranslator(translator);
            this.inputPanel.setScaleForResolution(true);
            this.inputPanel.setMinimumWidth(10);
            this.inputPanel.setMinimumHeight(10);
            this.inputPanel.setBorderColor(new NamedColor("clBlack"));

            LayoutGridBag gridLayout = new LayoutGridBag();
            inputPanel.setLayout(gridLayout);

            //region Panel editValuePanel
            this.editValuePanel = new GuiPanel();
            this.editValuePanel.setName("editValuePanel");
            this.editValuePanel.setDesignResolution(96);
            this.editValuePanel.applyTranslator(translator);
            this.editValuePanel.setScaleForResolution(true);
            this.editValuePanel.setMinimumWidth(10);
            this.editValuePanel.setMinimumHeight(10);

            LayoutBorder borderLayout = new LayoutBorder();
            editValuePanel.setLayout(borderLayout);

            // editValuePanel shares the grid-bag parent with the combo box, but the MessageDialog
            // constructor hides it.
            ConstraintsGridBag editValueConstraints = new ConstraintsGridBag(0, 2, 1, 1, 100.0, 100.0, "c", "b", 8, 8, 8, 8);
            this.editValuePanel.setConstraints(editValueConstraints);
            inputPanel.addChild2(this.editValuePanel);
            //endregion

            //region ComboBox selectComboBox
            this.selectComboBox = new GuiComboBox<T>();
            this.selectComboBox.setName("selectComboBox");
            this.selectComboBox.setDesignResolution(96);
            this.selectComboBox.applyTranslator(translator);
            this.selectComboBox.setScaleForResolution(true);
            this.selectComboBox.setMinimumWidth(10);
            this.selectComboBox.setMinimumHeight(10);

            ConstraintsGridBag comboBoxConstraints = new ConstraintsGridBag(0, 0, 1, 1, 0.0, 0.0, "c", "h", 8, 8, 0, 8);
            this.selectComboBox.setConstraints(comboBoxConstraints);
            inputPanel.addChild2(this.selectComboBox);
            //endregion

            ConstraintsBorder inputConstraints = new ConstraintsBorder();
            this.inputPanel.setConstraints(inputConstraints);
            addChild2(this.inputPanel);
            //endregion

            //region ButtonPanel buttonPanel
            this.buttonPanel = new GuiButtonPanel();
            this.buttonPanel.setName("buttonPanel");
            this.buttonPanel.setDesignResolution(96);
            this.buttonPanel.applyTranslator(translator);
            this.buttonPanel.setScaleForResolution(true);
            this.buttonPanel.setMinimumWidth(10);
            this.buttonPanel.setMinimumHeight(10);

            // The button panel's OK and Cancel events go to the outer dialog's handlers, which set
            // the modal result and then hide the window.
            this.buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOk(event);
                }});

            this.buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancel(event);
                }});



            ConstraintsBorder buttonConstraints = new ConstraintsBorder();
            buttonConstraints.setPosition("south");
            this.buttonPanel.setConstraints(buttonConstraints);
            addChild2(this.buttonPanel);
            //endregion
        }
    }
}
