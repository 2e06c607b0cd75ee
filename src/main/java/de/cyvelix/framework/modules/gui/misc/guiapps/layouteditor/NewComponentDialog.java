/*
 * Modal window that collects the settings for a component being added to a container: an optional
 * id, plus the layout constraints from a LayoutEditor that createLayout picks by the container's
 * layout type. editNewComponent builds the controls, sizes the window for that layout type, shows
 * it and returns whether OK was chosen. The OK handler runs validateInput, which combines
 * IdRegistry's id check with the editor's errors. On failure it shows translated messages; on
 * success it stores the id and applies the editor's constraints to the child. getComponentId reads
 * the id after editNewComponent returns.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.layouteditor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.FlowConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.IdRegistry;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.List;

public class NewComponentDialog extends GuiWindow {

    private AbstractGuiControl parentContainer;
    private String componentId;
    private Translator translation;

    public NewComponentDialog(AbstractGuiControl parentContainer, GuiDesigner designer){
        super("!!Eigenschaften für die neue Komponente", 400, 100);
        this.parentContainer = parentContainer;
        this.translation = designer.getTranslator();
    }

    /**
     * A foreign component going into a flow layout returns true at once: no window is shown and
     * the child's constraints are untouched, though componentId is still stored. Otherwise
     * getModalResult is read right after setVisible(true), so the result is OK only if the OK
     * handler set it before that call returned.
     */
    public boolean editNewComponent(final AbstractGuiControl child, String componentId, final boolean foreignComponent) {
        this.componentId = componentId;
        if (foreignComponent && parentContainer.getLayout().getType().equals("flow")) {
            return true;
        }
        Layout layout = parentContainer.getLayout();
        // The height depends on the layout type: border 160, gridbag 500, absolute 200, anything
        // else 100. On a validation failure the OK handler adds 60 for the message area, giving
        // 220 for border.
        int winHeight = 100;
        if (layout.getType().equals("border")) {
            winHeight = 160;
        } else if (layout.getType().equals("gridbag")) {
            winHeight = 500;
        } else if (layout.getType().equals("absolute")) {
            winHeight = 200;
        }
        setHeight(winHeight);

        GuiPanel mainPanel = new GuiPanel();
        mainPanel.setLayout(new LayoutGridBag());
        // Created whatever the case, because the OK handler refers to it. It is shown and
        // prefilled only when no id was given and the component is not foreign.
        GuiTextField txtId = new GuiTextField();
        if ((componentId == null) && !foreignComponent) { // no component id yet -> let the user enter one
            GuiLabel lblId = new GuiLabel("ID");
            GridBagConstraintsData constraints = new GridBagConstraintsData();
            constraints.setGridX(0);
            constraints.setGridY(0);
            lblId.setConstraints(constraints);
            mainPanel.addChild(lblId);
            constraints = new GridBagConstraintsData();
            constraints.setGridX(1);
            constraints.setGridY(0);
            constraints.setWeightX(100.0);
            constraints.setFill("h");
            txtId.setConstraints(constraints);
            // Prefilled with an id that IdRegistry generates for the child's class; the user may
            // overwrite it.
            txtId.setText(IdRegistry.getInstance().generateId(child.getClass()));
            mainPanel.addChild(txtId);
        }

        // A final copy of the height so the anonymous OK listener can grow the window from the
        // base height.
        final int baseWindowHeight = winHeight;
        // The child is passed as the source component, so its current placement can be
        // preselected.
        final LayoutEditor layoutEditor = createLayout(layout, parentContainer, child);
        GridBagConstraintsData constraints = new GridBagConstraintsData();
        constraints.setGridX(0);
        constraints.setGridY(1);
        constraints.setGridWidth(2);
        layoutEditor.setConstraints(constraints);
        mainPanel.addChild(layoutEditor);

        GuiPanel pnlButtons = new GuiPanel();
        pnlButtons.setLayout(new LayoutFlow(5, 5));
        constraints = new GridBagConstraintsData();
        constraints.setGridX(0);
        constraints.setGridY(2);
        constraints.setGridWidth(2);
        pnlButtons.setConstraints(constraints);
        mainPanel.addChild(pnlButtons);
        GuiButton btnOk = new GuiButton("!!OK");
        btnOk.setConstraints(new FlowConstraints());
        btnOk.setDefaultButton(true);
        pnlButtons.addChild(btnOk);
        GuiButton btnCancel = new GuiButton("!!Abbrechen");
        btnCancel.setCancelButton(true);
        btnCancel.setConstraints(new FlowConstraints());
        pnlButtons.addChild(btnCancel);

        final GuiTextArea txtMessages = new GuiTextArea();
        txtMessages.setBackgroundColor(DesignColor.generalBackground.resolveColor());
        txtMessages.setEditable(false);
        txtMessages.setMaximumWidth(380);
        txtMessages.setMinimumWidth(380);
        txtMessages.setMinimumHeight(60);
        // Hidden until a validation failure makes the OK handler show it.
        txtMessages.setVisible(false);
        txtMessages.setLineWrap(true);
        constraints = new GridBagConstraintsData();
        constraints.setGridX(0);
        constraints.setGridY(3);
        constraints.setGridWidth(2);
        txtMessages.setConstraints(constraints);
        mainPanel.addChild(txtMessages);

        // add all events and add panel to window
        btnOk.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            @SuppressWarnings("Duplicates")
            public void handleEvent(ControlEvent event) {
                // The id field is validated only while no id is stored. Passing null skips the id
                // check in validateInput.
                if (!validateInput(layoutEditor, (NewComponentDialog.this.componentId == null) ? txtId : null, txtMessages)) {
                    txtMessages.setVisible(true);
                    NewComponentDialog.this.setHeight(baseWindowHeight + 60);
                    return;
                }
                if (NewComponentDialog.this.componentId == null) {
                    NewComponentDialog.this.componentId = txtId.getText();
                }
                // getBounds is called twice, and for the border editor each call builds new
                // BorderConstraints.
                if (layoutEditor.getBounds() != null) {
                    child.setConstraints(layoutEditor.getBounds());
                }
                NewComponentDialog.this.setModalResult(ModalResult.OK);
                NewComponentDialog.this.setVisible(false);
            }
        });
        btnCancel.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                NewComponentDialog.this.setModalResult(ModalResult.ABORT);
                NewComponentDialog.this.setVisible(false);
            }
        });
        addChild(mainPanel);
        setVisible(true);
        return (getModalResult() == ModalResult.OK);
    }


    /**
     * Clears the message area, then collects messages. IdRegistry's validateId returning "" means
     * the id is acceptable, and the editor's errors are appended after it. Returns true only when
     * no message was collected.
     */
    private boolean validateInput(LayoutEditor layoutEditor, GuiTextField txtId, GuiTextArea txtMessages) {
        txtMessages.setText("");
        List<String> allMessages = new ArrayList<String>();
        int validationLevel = 0;
        // check id
        if (txtId != null) {
            String message = IdRegistry.getInstance().validateId(txtId.getText());
            if (!message.equals("")) {
                allMessages.add(message);
            }
        }
        // check layout
        allMessages.addAll(layoutEditor.getValidationErrors());
        setMessages(txtMessages, allMessages);
        return allMessages.isEmpty();
    }

    /**
     * Joins the translated messages with no separator. It also registers a translationChangedEvent
     * listener that rebuilds the text from the same list, and each call adds another such
     * listener.
     */
    private void setMessages(final GuiTextArea txtMessages, final List<String> messages) {
        String messageText = "";
        for (String message : messages) {
            messageText += translation.translate(message);
        }
        txtMessages.setText(messageText);
        txtMessages.addEventListener(new BaseEventListener("translationChangedEvent") {
            @Override
            @SuppressWarnings("Duplicates")
            public void handleEvent(ControlEvent event) {
                String messageText = "";
                for (String message : messages) {
                    messageText += translation.translate(message);
                }
                txtMessages.setText(messageText);
            }
        });
    }

    public String getComponentId() {
        return componentId;
    }

    /**
     * A null layout or an unknown type yields a DefaultLayoutEditor. For border, gridbag and
     * absolute layouts, a child whose constraint type differs from the layout type is dropped as
     * the source, so the editor starts with nothing preselected. The BorderConstraints set on the
     * result are replaced by editNewComponent with grid-bag constraints.
     */
    public static LayoutEditor createLayout(Layout layout, AbstractGuiControl parentContainer, AbstractGuiControl child) {
        LayoutEditor result;
        if (layout == null) {
            result = new DefaultLayoutEditor(layout, parentContainer);
        } else if (layout.getType().equals("border")) {
            if ((child != null) && (child.getEffectiveConstraints() != null) && !child.getEffectiveConstraints().getType().equals("border")) {
                child = null;
            }
            result = new BorderLayoutEditor(layout, parentContainer, child);
        } else if (layout.getType().equals("gridbag")) {
            if ((child != null) && (child.getEffectiveConstraints() != null) && !child.getEffectiveConstraints().getType().equals("gridbag")) {
                child = null;
            }
            result = new GridBagLayoutEditor(layout, parentContainer, child);
        } else if (layout.getType().equals("absolute")) {
            if ((child != null) && (child.getEffectiveConstraints() != null) && !child.getEffectiveConstraints().getType().equals("absolute")) {
                child = null;
            }
            result = new AbsoluteLayoutEditor(layout, parentContainer, child);
        } else {
            result = new DefaultLayoutEditor(layout, parentContainer);
        }
        result.setConstraints(new BorderConstraints());
        return result;
    }
}
