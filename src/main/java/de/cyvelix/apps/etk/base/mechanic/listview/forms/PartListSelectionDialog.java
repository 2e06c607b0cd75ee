/*
 * Modal dialog in which the user picks part-list entries from an embedded mechanic list view
 * backed by a PartListSelectionContext. The static selectPartListEntries prepares the context,
 * builds the dialog, shows it modally, and returns the context's selected entries on OK or null
 * otherwise. setSecondState enables the OK button whenever the context holds at least one selected
 * entry. A pre-open event from the list view also ends the dialog with OK. Every closing path sets
 * the modal result first and then calls close, which hides the window.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Dimension;
import java.util.List;

public class PartListSelectionDialog extends BaseForm {

    /**
     * Erzeugt einen Selektions-Dialog für Stücklisten-Einträge.
     * Der Dialog wird direkt angezeigt, das ModalResult sagt aus, ob ein Eintrag selektiert wurde.
     * @return die ausgewählten Einträge oder <code>null</code>, wenn Auswahl abgebrochen wurde
     */
    public static List<EtkDataPartListEntry> selectPartListEntries(BaseForm owner, EtkDataAssembly assembly, PartsListEntries rootPartList,
                                                                   List<EtkDataPartListEntry> entriesOverride, String title,
                                                                   String dialogTitle) {
        // setAssembly runs before setRootChapter. If the root path ends in a different assembly,
        // that assembly replaces the given one and the selection is reset. The override is set
        // last.
        PartListSelectionContext context = new PartListSelectionContext(owner.getConnector());
        context.setAssembly(assembly);
        context.setRootChapter(rootPartList);
        context.setEntriesOverride(entriesOverride);

        PartListSelectionDialog partListSelectionDialog = new PartListSelectionDialog(context, owner, title, dialogTitle);
        ModalResult result = partListSelectionDialog.showDialog();
        // Any result other than OK, including closing the window, yields null.
        return result == ModalResult.OK ? partListSelectionDialog.getSelectionContext().getPartListEntries() : null;
    }


    private GuiWindow dialogWindow;
    private AssemblyPartListForm selectionView;

    protected SelectionContentPanel contentPanel;

    /**
     * Erzeugt einen PartListSelectionDialog mit Zugriff auf den Context
     */
    private PartListSelectionDialog(AssemblyListRowView context, BaseForm owner, String title, String dialogTitle) {
        // The content panel must exist before initSelectionView adds the list view to it. The
        // window is created afterwards and only wraps the panel. The pre-open listener reads
        // dialogWindow when the event fires, after it has been assigned here.
        super(context, owner);

        createContentPanel(null);
        initSelectionView();

        this.dialogWindow = new GuiWindow();
        this.dialogWindow.setLayout(new LayoutBorder());
        this.dialogWindow.setTitle(dialogTitle);
        this.contentPanel.titlePanel.setTitle(title);
        this.contentPanel.setConstraints(new BorderConstraints());
        this.dialogWindow.addChild2(this.contentPanel);

        // Dialoggröße an den Inhalt anpassen, höchstens aber Bildschirmgröße
        Dimension screenSize = FrameworkUtils.getScreenSize();
        // Height is title plus table plus buttons plus 32, at least 300 and at most the screen
        // height minus 20. For example, 50 + 900 + 40 + 32 = 1022 on a screen 768 pixels high is
        // capped to 748.
        int overallHeight = contentPanel.titlePanel.getLayoutHeight() + selectionView.getTable().getControl().getLayoutHeight()
                            + contentPanel.buttonPanel.getLayoutHeight() + 32;
        dialogWindow.setHeight(Math.min(Math.max(300, overallHeight), screenSize.height - 20));

        int overallWidth = Math.max(contentPanel.titlePanel.getLayoutWidth(), selectionView.getTable().getControl().getLayoutWidth()) + 32;
        // When the content height was capped, the width gets 20 extra pixels. Width is at least
        // 400 and at most the screen width minus 20.
        dialogWindow.setWidth(Math.min(Math.max(400, overallWidth + (overallHeight > dialogWindow.getHeight() ? 20 : 0)),
                                       screenSize.width - 20));

        this.dialogWindow.addEventListener(new BaseEventListener("closingEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Closing the window counts as cancel, so selectPartListEntries returns null.
                dialogWindow.setModalResult(ModalResult.CANCEL);
                close();
            }
        });
    }

    @Override
    public AbstractGuiControl getComponent() {
        return contentPanel;
    }

    public ModalResult showDialog() {
        return dialogWindow.showModal();
    }

    public AssemblyListRowView getSelectionContext() {
        // The cast holds because the constructor only accepts an AssemblyListRowView as its
        // connector.
        return (AssemblyListRowView)super.getConnector();
    }

    private void initSelectionView() {
        // The list view is created for the selection context, with this dialog as its parent form.
        // OK starts disabled until setSecondState sees a selection, and detachListeners runs after
        // the view has been placed in the panel.
        selectionView = getViewer().createMechanicListView(getSelectionContext(), this);
        selectionView.setPreOpenListener(new AssemblyPartListForm.PreOpenListener() {
            @Override
            public void onPreOpen() {
                dialogWindow.setModalResult(ModalResult.OK);
                close();
            }
        });
        contentPanel.mainPanel.addChild2(selectionView.getComponent());
        contentPanel.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, false);
        selectionView.detachListeners();
    }

    @Override
    public void setSecondState(BaseForm form, boolean activate) {
        // Both arguments are ignored. OK is enabled exactly when the context holds at least one
        // selected entry.
        this.contentPanel.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, getSelectionContext().getPartListEntries().size() > 0);
    }

    @Override
    public void close() {
        // Every caller in this class sets the modal result before calling close.
        this.dialogWindow.setVisible(false);
        super.close();
    }

    private void onOk(ControlEvent event) {
        dialogWindow.setModalResult(ModalResult.OK);
        close();
    }

    private void onCancel(ControlEvent event) {
        dialogWindow.setModalResult(ModalResult.CANCEL);
        close();
    }

    protected void createContentPanel(Translator _translator) {
        contentPanel = new SelectionContentPanel(_translator);
        contentPanel.setDesignResolution(96);
    }


    /**
     * Liefert den Selektions-Kontext als Connector
     *
     * {@inheritDoc}
     */
    @Override
    public FormConnector getConnector() {
        // Returns the same context object that was passed to the constructor, through the typed
        // getter.
        return getSelectionContext();
    }


    /**
     * The panel uses a border layout: the title at the north, mainPanel with default constraints
     * to hold the list view, and the button panel at the south, whose OK and cancel events go to
     * onOk and onCancel.
     */
    private class SelectionContentPanel extends GuiPanel {

        private GuiTitledPanel titlePanel;
        private GuiPanel mainPanel;
        private GuiButtonPanel buttonPanel;

        private SelectionContentPanel(Translator _translator) {
            super();
            applyTranslator(_translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());

            titlePanel = new GuiTitledPanel();
            titlePanel.setName("title");
            titlePanel.setDesignResolution(96);
            titlePanel.applyTranslator(_translator);
            titlePanel.setScaleForResolution(true);
            titlePanel.setMinimumWidth(10);
            titlePanel.setMinimumHeight(50);
            // This replaces the name "title" set a few lines above.
            titlePanel.setName("DialogTitle");
            // The dialog constructor overwrites this default with its title argument.
            titlePanel.setTitle("!!Bitte wählen Sie das gewünschte Teil aus");
            BorderConstraints panelTop_BorderConstraints = new BorderConstraints();
            panelTop_BorderConstraints.setPosition("north");
            titlePanel.setConstraints(panelTop_BorderConstraints);
            addChild2(titlePanel);
            mainPanel = new GuiPanel();
            mainPanel.setName("mainPanel");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(_translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            mainPanel.setBorderWidth(0);
            mainPanel.setBorderColor(new NamedColor("clBtnHighlight"));
            LayoutBorder mainPanel_Layout = new LayoutBorder();
            mainPanel.setLayout(mainPanel_Layout);
            BorderConstraints mainPanel_BorderConstraints = new BorderConstraints();
            mainPanel.setConstraints(mainPanel_BorderConstraints);
            addChild2(mainPanel);
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(_translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOk(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancel(event);
                }
            });
            BorderConstraints buttonPanel_BorderConstraints = new BorderConstraints();
            buttonPanel_BorderConstraints.setPosition("south");
            buttonPanel.setConstraints(buttonPanel_BorderConstraints);
            addChild2(buttonPanel);

        }

    }

}
