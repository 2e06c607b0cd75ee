/*
 * Shows a modal window with a scrollable, prefilled text area and a label counting its lines, and
 * returns the edited text when OK is pressed, or null otherwise. show builds the dialog, whose
 * constructor creates the MemoWindow, fills the title and text and registers the listeners; show
 * then sets the window size and calls showModal. The OK listener copies the text into the result
 * field before hiding the window, while Cancel and closing only hide it, so result stays null. The
 * line count label is recomputed when the window opens, on each key release and on each change
 * event of the text area.
 */
package de.cyvelix.framework.modules.gui.dialogs.memo;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsBorder;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StrUtils;

import java.util.List;

/**
 * Dialogfenster mit einer Memo- bzw. TextArea (für lange Texteingaben) - der Rückgabe-Wert ist {@code null},
 * wenn der Dialog abgebrochen wird.
 *
 */
public class MemoDialog {

    /**
     * Created by createWindow in the constructor; every control is reached through it.
     */
    protected MemoWindow window;

    /**
     * The dialog's only output: only the OK listener writes it, so any other way of closing leaves
     * it null.
     */
    private String result = null;

    /**
     * createWindow must run first because setText and registerListeners dereference window. The
     * listeners are added after setText, so the initial line count comes from onOpened.
     */
    private MemoDialog(String title, String text) {
        super();
        createWindow(null);
        window.setTitle(title);
        window.textEdit.setText(text);
        registerListeners();
    }

    private void registerListeners() {
        window.addEventListener(new BaseEventListener("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onOpened();
            }
        });
        // Closing through the window frame only hides it and leaves result untouched, so show
        // returns null just as it does for Cancel.
        window.addEventListener(new BaseEventListener("closingEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                close();
            }
        });
        window.buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The text is copied before close, so result holds the contents at the moment OK
                // was pressed.
                result = window.textEdit.getText();
                close();
            }
        });
        window.buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                close();
            }
        });
        // Both key release and change events trigger a recount, which covers typing as well as
        // other text changes; a repeated recount only rewrites the same label.
        window.textEdit.addEventListener(new BaseEventListener("keyReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onTextChanged();
            }
        });
        window.textEdit.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onTextChanged();
            }
        });
    }

    /**
     * Zeigt den {@link MemoDialog} an
     *
     * @param title Überschrift
     * @param text Text für das Memofeld
     * @param width Breite des Fensters
     * @param height Höhe des Fensters
     * @return Text, oder null, wenn der Dialog abgebrochen wurde
     */
    public static String show(String title, String text, int width, int height) {
        // Width and height are set after construction and replace the 450 by 400 defaults from
        // MemoWindow.
        MemoDialog dialog = new MemoDialog(title, text);
        dialog.window.setWidth(width);
        dialog.window.setHeight(height);
        dialog.window.showModal();
        // The modal result is not checked; the result field alone decides between the text and
        // null.
        return dialog.result;
    }

    private void close() {
        window.setVisible(false);
    }

    private void onOpened() {
        // falls der übergebene Text mehrzeilig ist, müssen die Zeilen mitgezählt werden
        updateLineCount();
    }

    private void updateLineCount() {
        // Counts lines as the elements of the text split on "\n" by StrUtils.splitToList; if the
        // split yields 3 elements, the label shows the translated pattern with %d replaced by 3.
        // Translation runs before the replacement, so the translated text has to keep the %d
        // placeholder for the count to appear.
        List<String> lines = StrUtils.splitToList(window.textEdit.getText(), "\n", true);
        window.linesLabel.setText(window.linesLabel.translate2("!!%d Zeilen").replace("%d", String.valueOf(lines.size())));
    }

    private void onTextChanged() {
        updateLineCount();
    }

    protected void createWindow(Translator translator) {
        window = new MemoWindow(translator);
        window.setDesignResolution(96);
    }

    /**
     * Border layout with editPanel (a scroll pane holding the text area) given no position, and
     * bottomPanel in the south, which holds the button panel and the lines label in a grid bag.
     */
    private class MemoWindow extends GuiWindow {
        //region Controls

        private GuiPanel editPanel;
        private ScrollPane scrollPane;
        private GuiTextArea textEdit;
        private GuiPanel bottomPanel;
        private GuiButtonPanel buttonPanel;
        private GuiLabel linesLabel;

        //endregion

        private MemoWindow(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            // Default size; show overwrites both values.
            setWidth(450);
            setHeight(400);
            setLayout(new LayoutBorder());

            //region Panel editPanel
            this.editPanel = new GuiPanel();
            this.editPanel.setName("panelEdit");
            this.editPanel.setDesignResolution(96);
            this.editPanel.applyTranslator(translator);
            this.editPanel.setScaleForResolution(true);
            this.editPanel.setMinimumWidth(10);
            this.editPanel.setMinimumHeight(10);

            LayoutGridBag editLayout = new LayoutGridBag();
            editPanel.setLayout(editLayout);

            //region ScrollPanel scrollPane
            this.scrollPane = new ScrollPane();
            this.scrollPane.setName("scrollpane_0");
            this.scrollPane.setDesignResolution(96);
            this.scrollPane.applyTranslator(translator);
            this.scrollPane.setScaleForResolution(true);
            this.scrollPane.setBorderWidth(1);
            this.scrollPane.setBorderColor(new NamedColor("clDesignTextFieldBorder"));

            //region TextArea textEdit
            this.textEdit = new GuiTextArea();
            this.textEdit.setName("memoEdit");
            this.textEdit.setDesignResolution(96);
            this.textEdit.applyTranslator(translator);
            this.textEdit.setScaleForResolution(true);

            ConstraintsBorder textEditConstraints = new ConstraintsBorder();
            this.textEdit.setConstraints(textEditConstraints);
            scrollPane.addChild2(this.textEdit);
            //endregion


            ConstraintsGridBag scrollPaneConstraints = new ConstraintsGridBag(0, 0, 1, 1, 100.0, 100.0, "c", "b", 8, 8, 8, 8);
            this.scrollPane.setConstraints(scrollPaneConstraints);
            editPanel.addChild2(this.scrollPane);
            //endregion

            ConstraintsBorder editPanelConstraints = new ConstraintsBorder();
            this.editPanel.setConstraints(editPanelConstraints);
            addChild2(this.editPanel);
            //endregion

            //region Panel bottomPanel
            this.bottomPanel = new GuiPanel();
            this.bottomPanel.setName("panelBottom");
            this.bottomPanel.setDesignResolution(96);
            this.bottomPanel.applyTranslator(translator);
            this.bottomPanel.setScaleForResolution(true);
            this.bottomPanel.setMinimumWidth(10);
            this.bottomPanel.setMinimumHeight(10);

            LayoutGridBag bottomLayout = new LayoutGridBag();
            bottomPanel.setLayout(bottomLayout);

            //region ButtonPanel buttonPanel
            this.buttonPanel = new GuiButtonPanel();
            this.buttonPanel.setName("buttonPanel");
            this.buttonPanel.setDesignResolution(96);
            this.buttonPanel.applyTranslator(translator);
            this.buttonPanel.setScaleForResolution(true);
            // Only the button panel gets a raised minimum height of 40, compared with the 10 used
            // by editPanel and bottomPanel.
            this.buttonPanel.setMinimumHeight(40);

            ConstraintsGridBag buttonPanelConstraints = new ConstraintsGridBag(0, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
            this.buttonPanel.setConstraints(buttonPanelConstraints);
            bottomPanel.addChild2(this.buttonPanel);
            //endregion

            //region Label linesLabel
            this.linesLabel = new GuiLabel();
            this.linesLabel.setName("labelLines");
            this.linesLabel.setDesignResolution(96);
            this.linesLabel.applyTranslator(translator);
            this.linesLabel.setScaleForResolution(true);

            ConstraintsGridBag linesLabelConstraints = new ConstraintsGridBag(0, 1, 1, 1, 100.0, 0.0, "w", "n", 8, 8, 8, 8);
            this.linesLabel.setConstraints(linesLabelConstraints);
            bottomPanel.addChild2(this.linesLabel);
            //endregion

            ConstraintsBorder bottomPanelConstraints = new ConstraintsBorder();
            bottomPanelConstraints.setPosition("south");
            this.bottomPanel.setConstraints(bottomPanelConstraints);
            addChild2(this.bottomPanel);
            //endregion
        }
    }
}
