/*
 * Shows a modal-capable window that lists notes, with a title at the top, a button bar in CLOSE
 * dialog style at the bottom and a note panel in the middle. The constructor first builds the
 * window through createDialog and then buildLayout places a NoteMainPanel, driven by a new
 * RelatedInfoMainController, into the window's center panel, which getComponent returns. Closing
 * the window fires its closingEvent, which the inner window routes to onClosing and so to close(),
 * hiding the window before the base form closes. dispose() releases the base form first and then
 * the note panel.
 */
package de.cyvelix.apps.etk.base.relatedinfo.note.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class NoteOverviewDialog extends BaseForm {

    protected NoteMainPanel mainPanel;
    /**
     * Assigned only in createDialog; getComponent, showModal and close all dereference it, so an
     * override of createDialog must still assign it.
     */
    protected NoteWindow dialog;

    public NoteOverviewDialog(FormConnector connector, BaseForm parent) {
        super(connector, parent);
        // The window has to exist before buildLayout runs, because buildLayout adds the note panel
        // to getComponent(), which is the window's center panel. No translator is handed to the
        // window here.
        createDialog(null);
        buildLayout();
    }

    private void buildLayout() {
        RelatedInfoMainController controller = new RelatedInfoMainController(getConnector());
        // The controller is given both to the constructor and through setController before the
        // panel is initialized.
        mainPanel = new NoteMainPanel(controller, parent, null);
        mainPanel.setController(controller);
        AbstractGuiControl mainComponent = mainPanel.getComponent();
        // Placed in the center of the center panel's border layout, so it takes the space left
        // between title and button bar.
        mainComponent.setConstraints(new BorderConstraints("center"));
        getComponent().addChild2(mainComponent);
        // In this dialog notes may be added and deleted but not edited; all three flags are set
        // before initialize() is called.
        mainPanel.setAllowAdd(true);
        mainPanel.setAllowDelete(true);
        mainPanel.setAllowEdit(false);
        mainPanel.initialize();
    }

    @Override
    public AbstractGuiControl getComponent() {
        // Returns the inner window's center panel rather than the window, so anything added
        // through the form ends up between the title and the buttons.
        return dialog.centerPanel;
    }

    public ModalResult showModal() {
        return dialog.showModal();
    }

    @Override
    public void close() {
        // The window is hidden before the base form's close logic runs.
        dialog.setVisible(false);
        super.close();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The note panel is disposed only after the base form has been disposed.
        mainPanel.dispose();
    }

    /**
     * Diese Methode wird aufgerufen bevor sich das Objekt "NoteOverviewDialog" schließt.
     *
     * @param event the event
     * @category EventListener
     */
    public void onClosing(ControlEvent event) {
        close();
    }

    protected void createDialog(Translator translator) {
        dialog = new NoteWindow(translator);
        // All sizes in the window are stated against a design resolution of 96, with scaling for
        // the actual resolution switched on in the window constructor.
        dialog.setDesignResolution(96);
    }

    /**
     * A non-static inner class, so its closing listener can call onClosing of the enclosing dialog
     * and the dialog can read the private centerPanel field.
     */
    private class NoteWindow extends GuiWindow {

        private GuiTitledPanel titlePanel;
        private GuiPanel centerPanel;
        private GuiButtonPanel buttonPanel;

        private NoteWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);

            // Event-Registrierungen
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onClosing(event);
                }
            });

            // Setting Layout
            setLayout(new LayoutBorder());

            // titlePanel
            titlePanel = new GuiTitledPanel();
            titlePanel.setName("titlePanel");
            titlePanel.setDesignResolution(96);
            titlePanel.applyTranslator(translator);
            titlePanel.setScaleForResolution(true);
            titlePanel.setMinimumWidth(10);
            titlePanel.setMinimumHeight(50);
            // End componentSettings of titlePanel

            titlePanel.setTitle("!!Übersicht der Notizen");

            // titlePanel positioning
            BorderConstraints titlePanelConstraints = new BorderConstraints();
            titlePanelConstraints.setPosition("north");
            titlePanel.setConstraints(titlePanelConstraints);
            addChild2(titlePanel);
            // End positioning of titlePanel

            // centerPanel
            centerPanel = new GuiPanel();
            centerPanel.setName("centerPanel");
            centerPanel.setDesignResolution(96);
            centerPanel.applyTranslator(translator);
            centerPanel.setScaleForResolution(true);
            centerPanel.setMinimumWidth(10);
            centerPanel.setMinimumHeight(10);
            // End componentSettings of centerPanel

            // Setting layout
            LayoutBorder centerPanelLayout = new LayoutBorder();
            // Giving the center panel its own border layout is what lets buildLayout place the
            // note panel with the "center" constraint.
            centerPanel.setLayout(centerPanelLayout);

            // centerPanel positioning
            BorderConstraints centerPanelConstraints = new BorderConstraints();
            centerPanel.setConstraints(centerPanelConstraints);
            addChild2(centerPanel);
            // End positioning of centerPanel

            // buttonPanel
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // End componentSettings of buttonPanel

            // GuiButtonPanel settings
            buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CLOSE);

            // buttonPanel positioning
            BorderConstraints buttonPanelConstraints = new BorderConstraints();
            buttonPanelConstraints.setPosition("south");
            buttonPanel.setConstraints(buttonPanelConstraints);
            addChild2(buttonPanel);
            // End positioning of buttonPanel

        } // End of constructor
    } // Definied class GuiWindow

} // End of definied class
