/*
 * Shows a modal window with a schematic tree in which the user picks a schematic entry or, in list
 * mode, a tree position, and returns the choice as a SelectionResult. Each static entry point
 * builds a fresh SchematicStateImpl connector, constructs the dialog on it, refreshes the
 * connector, sets the OK state and then blocks in getModalResult until the window closes. The tree
 * view reports each selection change to updateOkButton. OK, Cancel, the window's closing event and
 * an accepted tree click all go through confirm, cancel or close, which store the modal result
 * before the window is hidden.
 */
package de.cyvelix.apps.etk.base.edocu.bmktree;

import de.cyvelix.apps.etk.base.edocu.ChangeListener2;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SchematicState;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SchematicStateImpl;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

import java.util.List;

public class SchematicSelectDialog extends BaseForm {

    /**
     * Filled only when the dialog ends with OK; every field is read from the tree view at that
     * moment, so entryId is null and entryName is empty when nothing qualifying is selected.
     */
    public static class SelectionResult {

        public List<EDocuPositionId> schematics;
        public EDocuPositionId selectedSchematic;
        public EDocuSchematicEntryId entryId;
        public String entryName;

    }

    /**
     * Set once in createWindow, either a ResponsiveDialog window or a plain GuiWindow;
     * getModalResult, close, confirm and cancel all act on it.
     */
    private GuiWindow dialogWindow;
    private EDocuTreeView schematicView;
    /**
     * Must be assigned before createSchematicView runs, because the value is passed into the tree
     * view's constructor there and also decides which check updateOkButton makes.
     */
    private boolean listMode; //true für Artikel, false für Schaltplan


    public SchematicSelectDialog(FormConnector connector, BaseForm parentForm, boolean listMode) {
        super(connector, parentForm);
        this.listMode = listMode;
        // The order matters: initLayout creates bodyPanel, whose treePane createSchematicView
        // fills, and createWindow then wraps bodyPanel or the view's component into the window.
        initLayout(null);
        createSchematicView();
        createWindow();
        BaseEventListener mouseListener;
        // Outside desktop layout a single click accepts the selection, and on desktop it takes a
        // double click; in both cases handleActivation still requires the OK button to be enabled.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            mouseListener = new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    handleActivation(event);
                }
            };
        } else {
            mouseListener = new BaseEventListener("mouseDoubleClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    handleActivation(event);
                }
            };
        }
        schematicView.getComponent().addEventListener(mouseListener);
    }

    /**
     * Übernimmt die Auswahl per Mausklick, sofern der OK-Button aktiv ist
     */
    private void handleActivation(ControlEvent event) {
        // The OK button's enabled state is kept up to date even when the button panel has been
        // removed from the responsive layout, so this check still filters out clicks on nodes that
        // do not qualify.
        if (bodyPanel.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).isEnabled()) {
            confirm(event);
        }
    }


    private void createWindow() {
        // Both window variants use this fixed 600 x 600 pixel size.
        GuiSize size = new GuiSize(600, 600);

        if (AppContext.getInstance().isNotDesktopLayout()) {
            ResponsiveDialogContent customizer = new ResponsiveDialogContent() {
                @Override
                public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
                    // No buttons are supplied here, and the button panel is removed below, so in
                    // this layout a selection is accepted only by clicking the tree.
                    return null;
                }

                @Override
                public GuiPanel getContentControl() {
                    // The responsive dialog shows the tree view's component itself as its content,
                    // and its title is read from the body panel's title label.
                    return (GuiPanel)schematicView.getComponent();
                }

                @Override
                public String getTitle() {
                    return bodyPanel.titleLabel.getTitle();
                }

                @Override
                public boolean isModal() {
                    return true;
                }

                @Override
                public DialogDimension getDimension() {
                    return new DialogDimension(new DimensionValue(size.getWidth(), DialogDimension.DimensionUnit.PIXELS),
                                               new DimensionValue(size.getHeight(), DialogDimension.DimensionUnit.PIXELS));
                }
            };
            ResponsiveDialog dialog = new ResponsiveDialog(customizer);
            dialog.initWindow();

            ScrollPane treePane = bodyPanel.treePane;
            treePane.assignThemeStyles(ThemeKey.modalDialogContent);
            bodyPanel.titleLabel.assignThemeStyles(ThemeKey.modalDialogContent);
            getComponent().assignThemeStyles(ThemeKey.modalDialogContent);
            // Detaching the button panel leaves OK and Cancel without a visible control, but the
            // OK button object is still queried by handleActivation and updateOkButton.
            bodyPanel.buttonPanel.removeFromParent();
            ThemeManager.getInstance().applyTheme(bodyPanel);
            dialogWindow = dialog.getWindow();
        } else {
            // On desktop the whole bodyPanel (title, tree and buttons) is placed into a
            // border-layout window of the same size.
            dialogWindow = new GuiWindow();
            LayoutBorder layou = new LayoutBorder();
            dialogWindow.setLayout(layou);
            dialogWindow.setHeight(size.getHeight());
            dialogWindow.setWidth(size.getWidth());
            BorderConstraints borderContraints = new BorderConstraints();
            bodyPanel.setConstraints(borderContraints);
            dialogWindow.addChild2(bodyPanel);
        }

        dialogWindow.setName("Auswahl");
        dialogWindow.setTitle("!!Auswahl");

        // Closing the window by its frame counts as a cancel, so the select methods return null in
        // that case.
        dialogWindow.addEventListener(new BaseEventListener("closingEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                dialogWindow.setModalResult(ModalResult.CANCEL);
                close();
            }
        });
    }

    /**
     * Stellt einen Dialog aus dem aktuellen Schaltplan heraus zur Auswahl bereit.
     *
     * @param parent Das Formular, das dieses hier aufruft.
     * @return Liefert den Ergebnisdatensatz zurück, wenn der Benutzer den Dialog mit "Ok" schließt.
     * Wenn der Benutzer das Ergebnis verwirft (Abbruch), wird <code>null</code> zurückgeliefert.
     */
    public static SelectionResult selectSchematic(BaseForm parent) {
        // Erzeuge einen neuen Connector, der den Dialog versorgt, auf dem richtigen Schaltplan zu starten.
        SchematicState connector = (SchematicState)parent.getConnector();
        // The new connector copies position, root position and selection path from the parent's
        // connector, so the dialog opens on the schematic the parent currently shows; the cast
        // requires the parent's connector to be a SchematicState.
        SchematicStateImpl dialogConnector = new SchematicStateImpl(parent.getConnector());
        dialogConnector.setPosition(connector.getPosition());
        dialogConnector.setRootPosition(connector.getRootPosition());
        List<EDocuPositionId> selectionPath = connector.getSelectionPath();
        // An empty path is given the root node so the tree starts at the root; a null path is
        // passed on unchanged.
        if ((selectionPath != null) && selectionPath.isEmpty()) {
            selectionPath.add(EDocuPositionId.rootNode());
        }
        dialogConnector.setSelectionPath(selectionPath);
        // Erzeuge den Dialog.
        SchematicSelectDialog dialog = new SchematicSelectDialog(dialogConnector, parent, false);
        // The refresh runs only after the dialog and its tree view exist, and updateOkButton then
        // sets the OK state for the starting selection before the modal wait begins.
        dialogConnector.refreshViews(null, true);
        dialog.updateOkButton();
        // getModalResult shows the window and blocks; it returns OK only when confirm ran, and
        // otherwise (Cancel or closing the window) this method returns null.
        if (dialog.getModalResult() == ModalResult.OK) {
            SelectionResult result = new SelectionResult();
            result.entryId = dialog.getSelectedEntryId();
            result.entryName = dialog.getSelectedEntryName();
            result.selectedSchematic = dialog.getSelectedSchematic();
            result.schematics = dialog.getSchematics();
            return result;
        } else {
            return null;
        }
    }

    /**
     * Erzeugt einen Dialog, in dem alle Artikel des übergebenen Schaltplanknotens zur Auswahl bereitstehen
     */
    public static SelectionResult selectSchematicWith(BaseForm parent, EDocuPositionId rootSchematic, List<EDocuPositionId> selectionPath) {
        // Unlike selectSchematic, only the root position and the selection path are set, and the
        // path must not be null because isEmpty is called on it directly.
        SchematicStateImpl dialogConnector = new SchematicStateImpl(parent.getConnector());
        dialogConnector.setRootPosition(rootSchematic);
        if (selectionPath.isEmpty()) {
            selectionPath.add(EDocuPositionId.rootNode());
        }
        dialogConnector.setSelectionPath(selectionPath);

        // The dialog is built with a null parent form and in list mode, so OK depends on a
        // selected position rather than on a schematic entry id.
        SchematicSelectDialog dialog = new SchematicSelectDialog(dialogConnector, null, true);

        dialog.listMode = true;
        dialogConnector.refreshViews(null, true);
        dialog.updateOkButton();
        if (dialog.getModalResult() == ModalResult.OK) {
            SelectionResult result = new SelectionResult();
            result.entryId = dialog.getSelectedEntryId();
            // In list mode the name comes from the selected position, so it is filled even when no
            // schematic entry id exists.
            result.entryName = dialog.getSelectedEntryNameForList();
            result.selectedSchematic = dialog.getSelectedSchematic();
            result.schematics = dialog.getSchematics();
            return result;
        } else {
            return null;
        }
    }

    /**
     * Returns null when the view holds no schematic entry id.
     */
    private EDocuSchematicEntryId getSelectedEntryId() {
        if (schematicView.hasSchematicEntryId()) {
            return schematicView.getSchematicEntryId();
        }
        return null;
    }

    /**
     * Returns an empty string, not null, when there is no entry id, so callers can use the name
     * without a null check.
     */
    private String getSelectedEntryName() {
        if (schematicView.hasSchematicEntryId()) {
            return schematicView.getTitleText();
        }
        return "";
    }

    private String getSelectedEntryNameForList() {
        if (schematicView.hasSelectedPosition()) {
            return schematicView.getTitleText();
        }
        return "";
    }


    private EDocuPositionId getSelectedSchematic() {
        if (schematicView.hasSelectedPosition()) {
            return schematicView.getSelectedPosition();
        } else {
            return null;
        }
    }

    /**
     * Returns the positions of the view's current path, which is how the caller learns where in
     * the tree the chosen item lies.
     */
    private List<EDocuPositionId> getSchematics() {
        return schematicView.getPathPositions();
    }

    private void createSchematicView() {
        // The non-desktop layout uses SchematicTreeView, and desktop uses SchematicTreeLazyView;
        // both receive the dialog's connector and listMode.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            schematicView = new SchematicTreeView((SchematicState)getConnector(), this, listMode);
        } else {
            schematicView = new SchematicTreeLazyView((SchematicState)getConnector(), this, listMode);
        }
        bodyPanel.treePane.addChild2(schematicView.getComponent());
        // Every change in the view re-evaluates the OK button, which in turn controls whether a
        // tree click can confirm.
        schematicView.addListener(new ChangeListener2() {
            @Override
            public void onChange() {
                updateOkButton();
            }
        });
    }

    @Override
    public AbstractGuiControl getComponent() {
        // The body panel is the form's component; createWindow applies theme styles to it through
        // this method.
        return bodyPanel;
    }

    public ModalResult getModalResult() {
        // Shows the window and blocks until close ends the modal state; calling it again would
        // show the window again.
        return dialogWindow.showModal();
    }

    /**
     * Hides the window before the base close, which ends the modal getModalResult. confirm and cancel store the
     * modal result before calling this, so getModalResult returns it.
     */
    @Override
    public void close() {
        dialogWindow.setVisible(false);
        super.close();
    }

    private void confirm(ControlEvent event) {
        // The result must be stored before close, because close ends the modal wait and
        // getModalResult returns what was stored.
        dialogWindow.setModalResult(ModalResult.OK);
        close();
    }

    private void cancel(ControlEvent event) {
        dialogWindow.setModalResult(ModalResult.CANCEL);
        close();
    }

    /**
     * Enables OK in list mode when a position is selected, and otherwise only when the selection
     * carries a schematic entry id.
     */
    private void updateOkButton() {
        GuiButtonOnPanel okButton = bodyPanel.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK);
        if (listMode) {
            okButton.setEnabled(schematicView.hasSelectedPosition());
        } else {
            okButton.setEnabled(schematicView.hasSchematicEntryId());
        }
    }

    /**
     * Created by initLayout in the constructor before anything else, since the view, the window
     * and the button checks all reach into it.
     */
    protected DialogBodyPanel bodyPanel;

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    protected void initLayout(Translator _receivedTranslator) {
        // 96 is the design resolution that the panel and each child use together with
        // scale-for-resolution.
        bodyPanel = new DialogBodyPanel(_receivedTranslator);
        bodyPanel.setDesignResolution(96);
    }


    private class DialogBodyPanel extends GuiPanel {

        private GuiTitledPanel titleLabel;
        private GuiPanel mainPanel;
        private ScrollPane treePane;
        private GuiButtonPanel buttonPanel;

        /**
         * Builds a border layout with the title in the north, the bordered main panel with the
         * tree scroll pane in the remaining space, and the OK/Cancel button panel in the south.
         */
        private DialogBodyPanel(Translator receivedTranslator) {
            applyTranslator(receivedTranslator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());
            //
            // titleLabel
            //
            titleLabel = new GuiTitledPanel();
            titleLabel.setName("title");
            titleLabel.setDesignResolution(96);
            titleLabel.applyTranslator(receivedTranslator);
            titleLabel.setScaleForResolution(true);
            titleLabel.setMinimumWidth(10);
            titleLabel.setMinimumHeight(50);
            titleLabel.setTitle("!!Wählen Sie den gewünschten Schaltplan");
            {
                BorderConstraints constraints = new BorderConstraints();
                constraints.setPosition("north");
                titleLabel.setConstraints(constraints);
            }
            addChild2(titleLabel);
            //
            // mainPanel
            //
            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(receivedTranslator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            mainPanel.setBorderWidth(8);
            mainPanel.setBorderColor(new NamedColor("clBtnHighlight"));
            {
                LayoutBorder border = new LayoutBorder();
                mainPanel.setLayout(border);
            }
            //
            // scrollPaneTree
            //
            treePane = new ScrollPane();
            treePane.setName("scrollPaneTree");
            treePane.setDesignResolution(96);
            treePane.applyTranslator(receivedTranslator);
            treePane.setScaleForResolution(true);
            treePane.setBorderWidth(1);
            treePane.setBorderColor(new NamedColor("clActiveBorder"));
            {
                BorderConstraints constraints = new BorderConstraints();
                treePane.setConstraints(constraints);
            }
            mainPanel.addChild2(treePane);
            {
                BorderConstraints constraints = new BorderConstraints();
                mainPanel.setConstraints(constraints);
            }
            addChild2(mainPanel);
            //
            // buttonPanel
            //
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(receivedTranslator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // The button panel's OK and Cancel events go to confirm and cancel, which set the
            // modal result and close the window.
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    confirm(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    cancel(event);
                }
            });
            {
                BorderConstraints constraints = new BorderConstraints();
                constraints.setPosition("south");
                buttonPanel.setConstraints(constraints);
            }
            addChild2(buttonPanel);
        }
    }
    // </editor-fold>
}
