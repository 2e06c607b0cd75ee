/*
 * Builds the form designer's three windows by hand, wires editors, handlers, actions and managers
 * onto their controls, and coordinates them through shared state: the modified flag, the
 * untranslated status text and the one pressed palette button. The constructor must build the
 * windows before initWindow runs, because every wiring step reads controls held by DesignerWindow,
 * PreviewWindow and MainPanel. Opening a file or picking a form clears the component tree, the
 * property tables and the design surface, then rebuilds them from the component that FileManager
 * selects. Each change goes through setModified, which records an undo state and keeps the save
 * controls in step with the save-blocking checks. Closing, by the window or by the exit menu item,
 * asks about unsaved changes before it stores the window settings and exits.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBar;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBarEntry;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonLayout;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonStyle;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonType;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.GuiAppBase;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions.ComponentClipboard;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions.DeleteAction;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions.MoveAction;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions.PasteAction;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions.ReparentAction;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions.SaveAction;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions.ToggleAction;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions.UndoRedoAction;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlTreeNode;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.WindowControlSync;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.ComponentTreeEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.ConstraintEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.EventsEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.propertyeditor.LayoutEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.propertyeditor.DesignerSelection;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.panels.handlers.ActionHandlerManager;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.panels.handlers.FlowHandler;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.panels.handlers.ButtonGroupHandler;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.panels.handlers.SelectionHandler;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.panels.handlers.DualSelectionHandler;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.ChildColorLayoutManager;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.FileManager;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.IdRegistry;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.PreviewWindowController;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.support.ContextMenuManager;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.snapshots.ControlSnapshot;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.dialogs.GuiFileChooser;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.dialogs.NewComponentDialog;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.dialogs.WindowSettingsStore;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.Utils;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hub object for the designer: editors, handlers, actions and managers each receive it as their
 * first constructor argument and reach the shared parts back through the getters below. It
 * inherits translator, session, application, selection, the property handlers and the modified
 * flag from GuiAppBase, and it overrides initHandlers, setActive, setModified and attachListener
 * to plug its own wiring into that base.
 */
public class GuiDesigner extends GuiAppBase implements Serializable {

    /**
     * Brackets programmatic rebuilds with beginSync and endSync, and mirrors the selected
     * component onto the design surface in reloadDesign. While it reports isSynchronizing,
     * setModified returns at once, so changes made during a sync never mark the design dirty.
     */
    protected WindowControlSync controlSelector;
    /**
     * Drives mainPanel.componentTree: reloadDesign clears the tree and rebuilds it from a fresh
     * root node, and loadDesignFile uses it to reselect the previously selected control by its
     * name after the tree has been replaced.
     */
    protected ComponentTreeEditor componentTreeEditor;
    /**
     * Edits the layout attributes of the selected container through the gap text fields, their
     * labels and the centered checkbox on the Layout tab.
     */
    protected LayoutEditor layoutEditor;
    /**
     * Owns the four tab handlers of propertiesTabbedPane; setActive switches it together with
     * mainPanel, so the property tabs lock and unlock in step with the rest of the UI.
     */
    protected ActionHandlerManager actionManager;
    /**
     * Works on mainPanel.contentPanel, the design surface; reloadDesign resets it on every
     * rebuild, after the constraints panel has been emptied.
     */
    protected ConstraintEditor constraintEditor;
    /**
     * Fills mainPanel.eventsTable for the selected control; its rows are cleared at the start of
     * every reloadDesign.
     */
    protected EventsEditor eventsTableEditor;

    /**
     * Holds the tree context menu together with its up, down, button-group and context-menu items,
     * all handed over in initWindow after the menu exists.
     */
    private ContextMenuManager contextMenuController;
    /**
     * Source of the selected file and form, the component list, the current file and the component
     * that reloadDesign rebuilds from; created in initWindow and told to open the start file only
     * after every other part has been wired.
     */
    private FileManager fileManager;
    /**
     * Supplies the extended add-controls that reloadDesign passes when it builds the tree node of
     * the root component.
     */
    private AddControlManager addControlManager;
    /**
     * Keeps the child colors of components whose constraints must be checked after a parent's
     * layout changed; a non-empty set blocks saving, the colors are stored with every undo state,
     * and loadDesignFile restores them from a snapshot.
     */
    private ChildColorLayoutManager constraintManager;

    /**
     * Bound to saveMenuItem and saveButton; it starts disabled and setModified enables it exactly
     * when the modified flag is true.
     */
    private SaveAction saveAction;
    /**
     * Clipboard action on copyMenuItem; clearDesign clears it.
     */
    private ComponentClipboard copyAction;
    /**
     * ReparentAction bound to moveMenuItem; it is cleared whenever a palette class is chosen, a
     * design file is loaded or the design is cleared, so a pending move never outlives a change of
     * what the user is doing.
     */
    private ReparentAction copyPasteAction;
    private DeleteAction deleteAction;
    /**
     * Undo and redo are two instances of one class that differ only by their boolean flag and know
     * each other as partners; setModified enables undo and disables redo after each recorded
     * change, and clearSelectionState disables both.
     */
    private UndoRedoAction undoAction;
    private UndoRedoAction redoAction;

    /**
     * Stored untranslated and translated only when the label text is built, so the
     * translationChangedEvent listener can redo the label in a new language; it holds either this
     * placeholder or the simple name of the chosen palette class.
     */
    private String statusText = "!!Kein Control gewählt";
    /**
     * The one palette button currently shown pressed, or null when none is; selectToolButton and
     * deselectToolButton are the only writers, so at most one button is pressed at a time.
     */
    private ToolButton selectedToolButton = null;
    /**
     * The three UI containers are null until initWindows runs; every method that reads them
     * assumes the constructor has already built them.
     */
    protected PreviewWindow previewWindow;
    protected DesignerWindow designerWindow;
    protected MainPanel mainPanel;

    /**
     * The order matters: initWindows fills previewWindow, designerWindow and mainPanel first,
     * because initWindow and the initHandlers it calls read their child controls and would fail
     * with a NullPointerException on null containers.
     */
    public GuiDesigner(Translator translator, Session2 session, GuiDesignerApplication output, String fileName) {
        super(translator, session, output);
        initWindows(translator);
        initWindow(fileName);
    }

    /**
     * Called from initWindow, not from the constructor of GuiAppBase as shown here, so the
     * mainPanel controls it reads already exist.
     */
    @Override
    protected void initHandlers(Table propertiesTable, Table internalPropertiesTable,
                                GuiComboBox layoutsComboBox) {
        // The base class gets the properties tables and the layouts combo first, before the
        // designer-specific editors are built on top of it.
        super.initHandlers(propertiesTable, internalPropertiesTable, layoutsComboBox);

        // Editors are built before the actions because the actions receive this designer and may
        // reach the editors through its getters.
        controlSelector = new WindowControlSync(this);
        componentTreeEditor = new ComponentTreeEditor(this, mainPanel.componentTree);
        eventsTableEditor = new EventsEditor(this, mainPanel.eventsTable);
        constraintEditor = new ConstraintEditor(this, mainPanel.contentPanel);
        // The LayoutEditor receives the layout attribute panel together with both gap fields,
        // their labels and the centered checkbox, so all of them can be shown, hidden or filled as
        // one group.
        layoutEditor = new LayoutEditor(this, mainPanel.layoutAttributesPanel,
                mainPanel.horizontalGapTextField, mainPanel.verticalGapTextField,
                mainPanel.horizontalGapLabel, mainPanel.verticalGapLabel, mainPanel.centeredCheckBox);
        // Each handler is paired with one tab entry of propertiesTabbedPane: DualSelectionHandler
        // with the properties tab, FlowHandler with the constraints tab, SelectionHandler with the
        // layout tab and ButtonGroupHandler with the events tab.
        actionManager = new ActionHandlerManager(this, mainPanel.propertiesTabbedPane);
        actionManager.addHandler(new DualSelectionHandler(this, mainPanel.propertiesTab));
        actionManager.addHandler(new FlowHandler(this, mainPanel.constraints2));
        actionManager.addHandler(new SelectionHandler(this, mainPanel.layout3));
        actionManager.addHandler(new ButtonGroupHandler(this, mainPanel.events));

        // The event name passed with each binding matches the kind of control: menu items fire
        // menuItemEvent and tool buttons fire actionPerformedEvent, as the listeners elsewhere in
        // this file also show.
        saveAction = new SaveAction(this);
        saveAction.bindComponent(mainPanel.saveMenuItem, "menuItemEvent");
        saveAction.bindComponent(mainPanel.saveButton, "actionPerformedEvent");
        // Saving starts disabled; only setModified(true) turns it on, after the first recorded
        // change.
        saveAction.setEnabled(false);

        // true builds the undo side and false the redo side; each is bound to its Edit menu item
        // and its toolbar button.
        undoAction = new UndoRedoAction(this, true);
        undoAction.bindComponent(mainPanel.undoMenuItem, "menuItemEvent");
        undoAction.bindComponent(mainPanel.undoButton, "actionPerformedEvent");
        redoAction = new UndoRedoAction(this, false);
        redoAction.bindComponent(mainPanel.redoMenuItem, "menuItemEvent");
        redoAction.bindComponent(mainPanel.redoButton, "actionPerformedEvent");
        // The partner links are set in both directions, so each side can reach the other after its
        // own action runs.
        undoAction.setPartner(redoAction);
        redoAction.setPartner(undoAction);
        // No reference is kept to the toggle; its state is read through the static
        // ToggleAction.getVisible() in reloadDesign, which decides whether original properties are
        // saved before the rebuild or applied after it.
        new ToggleAction(this, mainPanel.showInvisibleButton, "actionPerformedEvent");

        // The move actions are bound to the tree context menu items; true moves up and false moves
        // down, and unlike the other actions no event name is passed here.
        new MoveAction(this, designerWindow.upMenuItem, true);
        new MoveAction(this, designerWindow.downMenuItem, false);
        // Copy, cut (the ReparentAction on moveMenuItem), paste and delete all hang on tree
        // context menu items of designerWindow, not on mainPanel.
        copyAction = new ComponentClipboard(this, designerWindow.copyMenuItem, "menuItemEvent");
        copyPasteAction = new ReparentAction(this, designerWindow.moveMenuItem, "menuItemEvent");
        new PasteAction(this, designerWindow.pasteMenuItem, "menuItemEvent");
        deleteAction = new DeleteAction(this, designerWindow.deleteMenuItem, "menuItemEvent");
    }

    /**
     * Wiring order of the designer after the windows exist: handlers and actions, base panel
     * registration, palette selection, managers, context menu, the start file, the status label
     * and finally the stored window settings and showing the window.
     */
    private void initWindow(String fileName) {
        // Must run first: setModified, which opening a file may reach, uses saveAction, undoAction
        // and redoAction, which initHandlers creates.
        initHandlers(mainPanel.propertiesTable, mainPanel.internalPropertiesTable, mainPanel.layoutsComboBox);

        // Registers the designer window, its main panel and the exit item with the base class.
        super.addPanel(designerWindow, mainPanel, mainPanel.exitMenuItem);
        // The seven palette toolbars, in the same order as their tabs in controlsTabbedPane;
        // DesignerSelection receives them together with the tabbed pane.
        GuiPanel[] toolBars = new GuiPanel[]{mainPanel.controlsTabToolBar1,
                mainPanel.controlsTabToolBar2, mainPanel.controlsTabToolBar3,
                mainPanel.panelsTabToolBar, mainPanel.toolbarsTabToolBar,
                mainPanel.menusTabToolBar, mainPanel.miscTabToolBar};
        // Assigns the selection field inherited from GuiAppBase, which clearDesign,
        // loadDesignFile, the context menu listener and onControlToolButtonClicked use afterwards.
        selection = new DesignerSelection(this, mainPanel.controlsTabbedPane, toolBars);

        // FileManager drives both choosers of the tool bar: the file combo and the form combo.
        fileManager = new FileManager(this, mainPanel.selectedFileComboBox,
                mainPanel.selectedFormComboBox);
        addControlManager = new AddControlManager(this);
        // The same layoutsComboBox that initHandlers passed to the base class is given to the
        // ChildColorLayoutManager.
        constraintManager = new ChildColorLayoutManager(this, mainPanel.layoutsComboBox);
        // No reference to the controller is kept; it receives the preview window, the Preview
        // button that opens it and the button that closes it.
        new PreviewWindowController(this, previewWindow, mainPanel.previewButton,
                previewWindow.closePreviewButton);
        // Before each opening of the tree context menu the selection updates the menu, so the
        // enabled items always match the current selection.
        getTreeNodeContextMenu().addEventListener(new BaseEventListener("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                selection.updateContextMenu(getTreeNodeContextMenu());
            }
        });

        // The controller gets the menu items one by one through setters after construction; all
        // four items already exist, as DesignerWindow creates them in its constructor.
        contextMenuController = new ContextMenuManager(this, getTreeNodeContextMenu());
        contextMenuController.setDownMenuItem(designerWindow.downMenuItem);
        contextMenuController.setButtonGroupMenuItem(designerWindow.registerButtonGroupMenuItem);
        contextMenuController.setContextMenuMenuItem(designerWindow.registerContextMenuMenuItem);
        contextMenuController.setUpMenuItem(designerWindow.upMenuItem);

        // Opening the start file comes after all managers, actions and listeners are wired, since
        // it fills the combos and the design from the file.
        fileManager.openFile(fileName);
        // Caps the number of rows that the file combo's drop-down shows at once at 40.
        mainPanel.selectedFileComboBox.setMaxRowCount(40);

        // The label combines two separately translated parts, the fixed caption and statusText,
        // separated by one space.
        mainPanel.selectedControlLabel.setText(
                translator.translate("!!Ausgewähltes Control:") + " "
                        + translator.translate(statusText));
        // On a language switch the label is rebuilt from the caption and the current statusText,
        // which is why statusText is kept untranslated.
        mainPanel.selectedControlLabel.addEventListener(new BaseEventListener("translationChangedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                String caption = translator.translate("!!Ausgewähltes Control:");
                String valueText = translator.translate(statusText);
                mainPanel.selectedControlLabel.setText(caption + " " + valueText);
            }
        });

        // The stored window geometry and both splitter positions are applied before the window
        // becomes visible; the same three controls go to saveWindowSettings when the designer
        // ends.
        WindowSettingsStore.loadWindowSettings(designerWindow, mainPanel.leftSplitter, mainPanel.contentSplitPane);
        designerWindow.setVisible(true);
    }

    /**
     * Sperrt bzw. entsperrt die Bedienoberfläche des Designers (Hauptpanel und Eigenschafts-Tabs)
     */
    @Override
    public void setActive(boolean active) {
        // Both parts are switched to the same flag; the handlers behind actionManager cover the
        // property tabs, mainPanel covers everything else placed on it.
        mainPanel.setEnabled(active);
        actionManager.setEnabled(active);
    }

    /**
     * Runs on every onChangeEvent of the file combo and leaves the whole refresh to FileManager.
     */
    public void onSelectedFileChanged(ControlEvent event) {
        fileManager.refreshAfterChange();
    }

    /**
     * Rebuilds the designer view for the component FileManager currently selects. When the
     * show-invisible toggle is off, the component's original properties are saved before anything
     * is cleared; when it is on, properties are applied to the resolved control after the tree has
     * been rebuilt. In between it empties both property handlers, the events table, the
     * constraints panel, the constraint editor, the tree and the control selector, then syncs the
     * component onto the design surface and adds it below a fresh root node.
     */
    public void reloadDesign() {
        // Opens the sync bracket first, so that setModified calls made during the rebuild are
        // ignored.
        controlSelector.beginSync();

        AbstractGuiControl contentPanel = fileManager.getSelectedComponent();
        // A one-element list, because ControlPropertyStore works on lists of controls.
        List<AbstractGuiControl> controls = new ArrayList<AbstractGuiControl>();
        controls.add(contentPanel);
        // Toggle off: the originals are saved while the previous view still exists.
        if (!ToggleAction.getVisible()) {
            ControlPropertyStore.saveOriginalsAll(controls);
        }

        // Clearing happens before the new tree is built, so no editor keeps rows or panels of the
        // previous component.
        primaryHandler.clearProperties();
        secondaryHandler.clearProperties();
        eventsTableEditor.clearRows();
        mainPanel.constraintsPanel.removeAllChildren();
        constraintEditor.reset();
        componentTreeEditor.clearTree(true);
        controlSelector.reset();
        // The root component gets fresh BorderConstraints, matching the LayoutBorder of the design
        // surface it is synced into, and any constraints it carried before are replaced.
        contentPanel.setConstraints(new BorderConstraints());
        // The design surface, not the component itself, is the first argument; the component is
        // mirrored into mainPanel.contentPanel.
        controlSelector.syncControl(mainPanel.contentPanel, contentPanel);
        // The root node must exist before getRootNode() is read in the next call.
        componentTreeEditor.createRootNode();
        componentTreeEditor.addControlNode(
                componentTreeEditor.getRootNode(), contentPanel, true, null,
                addControlManager.getExtendedAddControls());

        // Toggle on: the list is refilled with the control that controlSelector.resolveControl
        // returns for the component, and the stored properties are applied to that control.
        if (ToggleAction.getVisible()) {
            controls.clear();
            controls.add(controlSelector.resolveControl(contentPanel));
            ControlPropertyStore.applyPropertiesAll(controls);
        }
        // Refreshes the title because the file and form names may have changed.
        updateTitle();
        // Each call of reloadDesign registers one more listener on designerWindow that redoes the
        // title on a language switch.
        designerWindow.addEventListener(new BaseEventListener("translationChangedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateTitle();
            }
        });

    }

    /**
     * Drops the palette selection, resets the status label and pressed palette button, and empties
     * both the ReparentAction and the copy clipboard.
     */
    public void clearDesign() {
        selection.clear();
        resetStatus();
        getCopyPasteAction().clear();
        copyAction.clear();
    }

    public FileManager getFileManager() {
        return fileManager;
    }

    public ActionHandlerManager getActionManager() {
        return actionManager;
    }

    public ComponentClipboard getCopyAction() {
        return copyAction;
    }

    /**
     * Returns the ReparentAction bound to moveMenuItem, stored under the field name
     * copyPasteAction.
     */
    public ReparentAction getCopyPasteAction() {
        return copyPasteAction;
    }

    public DeleteAction getDeleteAction() { return deleteAction; }

    public AddControlManager getAddControlManager() {
        return addControlManager;
    }

    public ChildColorLayoutManager getConstraintManager() {
        return constraintManager;
    }

    public WindowControlSync getControlSelector() {
        return controlSelector;
    }

    public ComponentTreeEditor getComponentTreeEditor() {
        return componentTreeEditor;
    }

    /**
     * Returns the designer window as a GuiWindow, so callers see only the base type.
     */
    public GuiWindow getWindow() {
        return designerWindow;
    }

    public EventsEditor getEventsEditor() {
        return eventsTableEditor;
    }

    public LayoutEditor getLayoutEditor() {
        return layoutEditor;
    }

    /**
     * The menu item the ReparentAction listens on.
     */
    public MenuItem getMoveMenuItem() {
        return designerWindow.moveMenuItem;
    }

    /**
     * The design surface that reloadDesign syncs the component into, not the designed component
     * itself.
     */
    public GuiPanel getContentPanel() {
        return mainPanel.contentPanel;
    }

    /**
     * The context menu of the component tree, built in DesignerWindow; initWindow wires its open
     * listener and ContextMenuManager to it.
     */
    public ContextMenu getTreeNodeContextMenu() {
        return designerWindow.treeNodeContextMenu;
    }

    public ContextMenuManager getContextMenuController() {
        return contextMenuController;
    }

    /**
     * Wird das Speichern mittels Cancel abgebrochen, wird false zurückgeliefert
     *
     * @return true, wenn Speichern fertig, oder nicht gespeichert werden soll, false, wenn Cancel
     */
    public boolean confirmDiscardChanges() {
        // YES saves and returns true, NO clears the modified flag directly and returns true, and
        // any other result, cancel included, returns false with the flag unchanged. On YES the
        // flag is left to saveAction.save, and on NO the title and save controls are not refreshed
        // here, because the field is set without calling setModified.
        ModalResult result = MessageDialogs.showYesNoCancel("!!Ungespeicherte Änderungen gehen verloren! Möchten Sie speichern?");
        if (result == ModalResult.YES) {
            saveAction.save();
            return true;
        } else {
            if (result == ModalResult.NO) {
                modified = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Ermittelt alle Probleme, die ein Speichern des Designs blockieren
     *
     * @return eine leere Liste, falls Speichern erlaubt ist, ansonsten Nachrichten über die blockierenden Probleme
     */
    private List<String> getSaveBlockingMessages() {
        // The messages are untranslated texts; attachListener translates each one when it builds
        // its dialog. With child colors still pending the list holds exactly one message, which
        // keeps the Save menu item disabled and turns the exit question into
        // save-impossible-quit-anyway.
        List<String> saveBlockingMessages = new ArrayList<String>();

        // Preconditions für Speichern des Designs
        if (!constraintManager.isChildColorsEmpty()) {
            saveBlockingMessages.add("!!Es gibt noch Komponenten, deren Constraints nach einer Layout-Änderung des Parent nicht überprüft wurden.");
        }

        return saveBlockingMessages;
    }

    /**
     * Records a change: it updates the flag, the title and the save controls, and when the flag
     * becomes true it also stores an undo state and resets undo and redo.
     */
    @Override
    public void setModified(boolean modified) {
        // Guard: while controlSelector reports a sync, the call is ignored, so neither the flag
        // nor the title nor the undo history change.
        if (controlSelector.isSynchronizing()) return;
        this.modified = modified;
        // The title is refreshed after the flag is set, because updateTitle adds the leading star
        // only for a modified design.
        updateTitle();
        // saveAction follows the flag; the Save menu item below is set afterwards and so has the
        // last word on that item.
        saveAction.setEnabled(modified);
        if (modified) {
            // speicherbar?
            List<String> saveBlockingMessages = getSaveBlockingMessages();
            if (saveBlockingMessages.isEmpty()) {
                mainPanel.saveMenuItem.setEnabled(true);
            } else {
                mainPanel.saveMenuItem.setEnabled(false);
            }

            // The focus owner is remembered because recording the undo state may move keyboard
            // focus; focus is requested back on it afterwards when there was one.
            Component currentFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            // The undo capture runs inside a sync bracket, so any setModified call reached during
            // it returns at once.
            controlSelector.beginSync();
            // aktuellen Stand für Undo merken
            de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.ComponentClipboard.getInstance().addState(fileManager.getCurrentFile(), constraintManager.getChildColors());
            controlSelector.endSync();
            if (currentFocus != null) {
                currentFocus.requestFocus();
            }
            // A new change always makes undo possible and ends any redo chain.
            undoAction.setEnabled(true);
            redoAction.setEnabled(false);
        }
    }

    /**
     * Builds the window title from a translated pattern whose two placeholders receive the
     * translated texts of the selected file and form. For a file A and form B the title contains A
     * and B in that order, and with the modified flag set it is prefixed by a star and a space.
     */
    private void updateTitle() {
        String newTitle = translator.translate("!!GD - %1 - %2 - Cyvelix Framework Gui Designer",
                translator.translate(mainPanel.selectedFileComboBox.getSelectedText()),
                translator.translate(mainPanel.selectedFormComboBox.getSelectedText()));
        if (modified) {
            newTitle = "* " + newTitle;
        }
        designerWindow.setTitle(newTitle);
    }

    /**
     * Replaces the whole design with the state held in a snapshot, as undo and redo need; a null
     * snapshot does nothing at all. The name of the control selected in the tree and the name of
     * the selected form are read first, because the tree and the combos are rebuilt below; after
     * the rebuild the form is reselected by name, falling back to the first entry, and the control
     * by name.
     */
    public void loadDesignFile(ControlSnapshot cs) {
        if (cs != null) {
            // The sync bracket keeps the many changes below from marking the design modified.
            controlSelector.beginSync();
            String propertyControlName = null;
            // Both the selected node and its control must be non-null; otherwise no control is
            // reselected later.
            if ((mainPanel.componentTree.getFirstSelectedNode() != null) &&
                    (((ControlTreeNode) mainPanel.componentTree.getFirstSelectedNode()).getControl() != null)) {
                propertyControlName = ControlMetadata.getNameOf(
                        ((ControlTreeNode) mainPanel.componentTree.getFirstSelectedNode()).getControl());
            }
            String selectedFormName = mainPanel.selectedFormComboBox.getSelectedText();

            // The form list comes from the snapshot's control tree and replaces the current
            // component list before the tree is cleared.
            fileManager.setComponentList(cs.getControlTree().getForms());
            componentTreeEditor.clearTree(false);
            // Pending child colors are restored from the snapshot, so save-blocking state travels
            // with undo and redo.
            constraintManager.setChildColors(cs.getColors());

            // All known ids are dropped before refreshComponents rebuilds the components from the
            // new list.
            IdRegistry.getInstance().clearIds();

            fileManager.refreshComponents(false);
            // Set directly rather than through setModified, so no new undo state is recorded for
            // the load itself.
            modified = false;

            ControlPropertyStore.loadProperties(cs);

            // No restore when no form was selected; when the form no longer exists,
            // setSelectedText returns false and the first form is taken instead.
            if (selectedFormName != null) {
                if (!mainPanel.selectedFormComboBox.setSelectedText(selectedFormName)) {
                    mainPanel.selectedFormComboBox.setSelectedIndex(0);
                }
            }

            if (propertyControlName != null) {
                componentTreeEditor.selectControlByName(propertyControlName);
            }

            // Any palette choice and pending move from before the load are dropped.
            selection.clear();
            getCopyPasteAction().clear();

            resetStatus();

            // Same save check as in setModified, because the restored child colors may block or
            // allow saving.
            List<String> saveBlockingMessages = getSaveBlockingMessages();
            if (saveBlockingMessages.isEmpty()) {
                mainPanel.saveMenuItem.setEnabled(true);
            } else {
                mainPanel.saveMenuItem.setEnabled(false);
            }
        }
    }

    /**
     * Releases the pressed palette button and shows the no-control text again.
     */
    public void resetStatus() {
        deselectToolButton();

        statusText = "!!Kein Control gewählt";
        mainPanel.selectedControlLabel.setText(
                translator.translate("!!Ausgewähltes Control:") + " "
                        + translator.translate(statusText));
    }

    /**
     * The clipboard components are set inside a sync bracket so the designer is not marked
     * modified, and both undo and redo end up disabled.
     */
    public void clearSelectionState() {
        controlSelector.beginSync();
        fileManager.setClipboardComponents();
        controlSelector.endSync();
        undoAction.setEnabled(false);
        redoAction.setEnabled(false);
    }

    /**
     * Beendet den Designer, bei ungespeicherten Änderungen erst nach Rückfrage
     *
     * @param e
     */
    @Override
    protected void attachListener(ControlEvent e) {
        // Ends the designer, from the window's closingEvent or the exit menu item. Without changes
        // it ends at once. With changes and no blocking messages it asks to save; cancel returns
        // and leaves the designer open. With blocking messages one dialog lists them all under a
        // cannot-save line and asks whether to quit anyway; NO leaves doEnd false and nothing
        // happens.
        boolean doEnd = false;
        if (modified) {
            List<String> saveBlockingMessages = getSaveBlockingMessages();
            if (saveBlockingMessages.isEmpty()) {
                if (confirmDiscardChanges()) {
                    doEnd = true;
                } else {
                    return;
                }
            } else {
                // Example: with one blocking message the text has three lines, the cannot-save
                // line, the translated message and the quit-without-saving question.
                String msg = translator.translate("!!Speichern ist nicht möglich.") + "\n";
                for (String saveBlockingMessage : saveBlockingMessages) {
                    msg += translator.translate(saveBlockingMessage) + "\n";
                }
                msg += translator.translate("!!Möchten Sie beenden, ohne zu speichern?");
                if (MessageDialogs.showYesNo(msg) == ModalResult.YES) {
                    doEnd = true;
                }
            }
        } else {
            doEnd = true;
        }
        // Window settings are stored on every way out, but the application is only exited when
        // Swing output is active.
        if (doEnd) {
            WindowSettingsStore.saveWindowSettings(designerWindow, mainPanel.leftSplitter, mainPanel.contentSplitPane);
            if (SwingOutputHandler.isSwingActive()) {
                application.exit();
            }
        }
    }

    /**
     * Renames the id of the control selected in the tree and records the change, which also stores
     * an undo state.
     */
    private void onRenameVariable(ControlEvent e) {
        AbstractGuiControl control = componentTreeEditor.getSelectedControl();
        IdRegistry.getInstance().renameId(control);
        setModified(true);
    }

    /**
     * The file chooser receives the static source roots of FileManager, the application and this
     * designer.
     */
    private void onNewFile(ControlEvent e) {
        Logger2.log(LogCategory.GUI_DESIGNER, LogType.DEBUG, "Neu -> Datei");
        new GuiFileChooser(translator, FileManager.sourceRoots, application, designerWindow, this).show();
    }

    /**
     * The boolean flag of NewComponentDialog is true here for a new window and false in onNewForm
     * for a new form; both share the designer window as parent.
     */
    private void onNewWindow(ControlEvent e) {
        Logger2.log(LogCategory.GUI_DESIGNER, LogType.DEBUG, "Neu -> Window");
        new NewComponentDialog(translator, designerWindow, this, true).show();
    }

    private void onNewForm(ControlEvent e) {
        Logger2.log(LogCategory.GUI_DESIGNER, LogType.DEBUG, "Neu -> Form");
        new NewComponentDialog(translator, designerWindow, this, false).show();
    }

    /**
     * Any change of the form combo triggers a full reloadDesign of the newly selected form.
     */
    private void onFormSelected(ControlEvent e) {
        reloadDesign();
    }

    /**
     * Palette click: the button's attached object must be a Class, since the cast fails otherwise,
     * and a null one only shows an error with the button's text. A valid class becomes the status
     * text, presses this button, is handed to the selection as the class to add, and drops any
     * pending move.
     */
    private void onControlToolButtonClicked(ControlEvent e) {
        ToolButton clickedToolButton = (ToolButton) e.getControl();
        Class selectedControlClass = (Class) clickedToolButton.getAttachedObject();
        if (selectedControlClass != null) {
            // statusText takes the simple class name as Utils.getSimpleNameWithoutGui returns it,
            // and the label is rebuilt from it at once.
            statusText = Utils.getSimpleNameWithoutGui(selectedControlClass);
            mainPanel.selectedControlLabel.setText(
                    translator.translate("!!Ausgewähltes Control:") + " "
                            + translator.translate(statusText));
            selectToolButton(clickedToolButton);
            getSelection().setControlClass(selectedControlClass);
            getCopyPasteAction().clear();
        } else {
            MessageDialogs.showError(
                    Translator.format("!!Kein AbstractGuiControl für '%1' gefunden", clickedToolButton.getText()));
        }
    }

    /**
     * Clicking the already pressed button changes nothing; another button first releases the old
     * one, so one button at most is pressed.
     */
    private void selectToolButton(ToolButton button) {
        if (selectedToolButton != button) {
            deselectToolButton();

            selectedToolButton = button;
            selectedToolButton.setPressed(true);
        }
    }

    /**
     * Safe to call when no button is pressed; afterwards the field is null.
     */
    private void deselectToolButton() {
        if (selectedToolButton != null) {
            selectedToolButton.setPressed(false);
            selectedToolButton = null;
        }
    }

    /**
     * The preview window is only hidden, not disposed, so the same instance is shown again next
     * time; its modal result is reset to NONE.
     */
    private void onPreviewClosing(ControlEvent event) {
        previewWindow.setModalResult(ModalResult.NONE);
        previewWindow.setVisible(false);
    }

    /**
     * Creates the three containers in the order preview, designer window, main panel; all of them
     * use the same generation DPI of 96 as every child control built inside them.
     */
    protected void initWindows(Translator translator) {
        previewWindow = new PreviewWindow(translator);
        previewWindow.setGenerationDpi(96);

        designerWindow = new DesignerWindow(translator);
        designerWindow.setGenerationDpi(96);

        mainPanel = new MainPanel(translator);
        mainPanel.setGenerationDpi(96);
    }

    /**
     * Top-level designer window of 1024 by 768 with a border layout, a closing handler that runs
     * the exit check, and the tree context menu. Most menu items here get only their text and
     * accelerator; their behaviour is attached later in initHandlers and initWindow, except
     * changeIdMenuItem, whose listener is set here.
     */
    private class DesignerWindow extends GuiWindow {

        private ContextMenu treeNodeContextMenu;
        private MenuItem changeIdMenuItem;
        private GuiSeparator contextMenuSeparator3_1;
        private MenuItem registerButtonGroupMenuItem;
        private MenuItem registerContextMenuMenuItem;
        private GuiSeparator contextMenuSeparator3;
        private MenuItem upMenuItem;
        private MenuItem downMenuItem;
        private GuiSeparator contextMenuSeparator4;
        private MenuItem copyMenuItem;
        private MenuItem moveMenuItem;
        private MenuItem pasteMenuItem;
        private MenuItem deleteMenuItem;

        /**
         * Private inner-class constructor, used only by initWindows.
         */
        private DesignerWindow(Translator translator) {
            super();
            // Every control in these builders receives the same four setup calls, namely a name
            // (for controls), generation DPI 96, the shared translator and resolution scaling,
            // before its own settings; a new control should follow the same pattern to match its
            // siblings.
            registerTranslationHandler(translator);
            setScaleForResolution(true);
            setVisible(false);
            // Closing the window goes through the same exit check as the Exit menu item, so
            // unsaved changes are never dropped without a question.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    attachListener(event);
                }
            });
            setWidth(1024);
            setHeight(768);
            setTitle("!!Cyvelix Framework Gui Designer");
            setLayout(new LayoutBorder());
            // The context menu is built as a child structure of its own and only attached to this
            // window at the end, through setParentControl.
            treeNodeContextMenu = new ContextMenu();
            treeNodeContextMenu.setName("treeNodeContextMenu");
            treeNodeContextMenu.setGenerationDpi(96);
            treeNodeContextMenu.registerTranslationHandler(translator);
            treeNodeContextMenu.setScaleForResolution(true);
            {
                // First entry, Shift+F6: renames the variable id of the selected control through
                // onRenameVariable.
                changeIdMenuItem = new MenuItem();
                changeIdMenuItem.setName("changeIdMenuItem");
                changeIdMenuItem.setGenerationDpi(96);
                changeIdMenuItem.registerTranslationHandler(translator);
                changeIdMenuItem.setScaleForResolution(true);
                changeIdMenuItem.setAccelerator("shift+f6");
                changeIdMenuItem.setText("!!Variablennamen ändern");
                changeIdMenuItem.addEventListener(new BaseEventListener("menuItemEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onRenameVariable(event);
                    }
                });
                treeNodeContextMenu.addChild(changeIdMenuItem);
            }
            {
                // Separates the rename entry from the two register entries.
                contextMenuSeparator3_1 = new GuiSeparator();
                contextMenuSeparator3_1.setName("contextMenuSeparator3_1");
                contextMenuSeparator3_1.setGenerationDpi(96);
                contextMenuSeparator3_1.registerTranslationHandler(translator);
                contextMenuSeparator3_1.setScaleForResolution(true);
                treeNodeContextMenu.addChild(contextMenuSeparator3_1);
            }
            {
                // Ctrl+B; its behaviour comes from ContextMenuManager, which receives this item in
                // initWindow.
                registerButtonGroupMenuItem = new MenuItem();
                registerButtonGroupMenuItem.setName("registerButtonGroupMenuItem");
                registerButtonGroupMenuItem.setGenerationDpi(96);
                registerButtonGroupMenuItem.registerTranslationHandler(translator);
                registerButtonGroupMenuItem.setScaleForResolution(true);
                registerButtonGroupMenuItem.setAccelerator("ctrl+b");
                registerButtonGroupMenuItem.setText("!!Buttongroup");
                treeNodeContextMenu.addChild(registerButtonGroupMenuItem);
            }
            {
                // Ctrl+K; likewise wired in initWindow through ContextMenuManager.
                registerContextMenuMenuItem = new MenuItem();
                registerContextMenuMenuItem.setName("registerContextMenuMenuItem");
                registerContextMenuMenuItem.setGenerationDpi(96);
                registerContextMenuMenuItem.registerTranslationHandler(translator);
                registerContextMenuMenuItem.setScaleForResolution(true);
                registerContextMenuMenuItem.setAccelerator("ctrl+k");
                registerContextMenuMenuItem.setText("!!Kontextmenu");
                treeNodeContextMenu.addChild(registerContextMenuMenuItem);
            }
            {
                // Separates the register entries from the move-up and move-down pair.
                contextMenuSeparator3 = new GuiSeparator();
                contextMenuSeparator3.setName("contextMenuSeparator3");
                contextMenuSeparator3.setGenerationDpi(96);
                contextMenuSeparator3.registerTranslationHandler(translator);
                contextMenuSeparator3.setScaleForResolution(true);
                treeNodeContextMenu.addChild(contextMenuSeparator3);
            }
            {
                // Alt+Up; a MoveAction with true is bound to it in initHandlers, and
                // ContextMenuManager also gets it.
                upMenuItem = new MenuItem();
                upMenuItem.setName("upMenuItem");
                upMenuItem.setGenerationDpi(96);
                upMenuItem.registerTranslationHandler(translator);
                upMenuItem.setScaleForResolution(true);
                upMenuItem.setAccelerator("alt+up");
                upMenuItem.setText("!!Nach oben");
                treeNodeContextMenu.addChild(upMenuItem);
            }
            {
                // Alt+Down; the MoveAction with false and ContextMenuManager both use it.
                downMenuItem = new MenuItem();
                downMenuItem.setName("downMenuItem");
                downMenuItem.setGenerationDpi(96);
                downMenuItem.registerTranslationHandler(translator);
                downMenuItem.setScaleForResolution(true);
                downMenuItem.setAccelerator("alt+down");
                downMenuItem.setText("!!Nach unten");
                treeNodeContextMenu.addChild(downMenuItem);
            }
            {
                // Separates moving from the clipboard entries.
                contextMenuSeparator4 = new GuiSeparator();
                contextMenuSeparator4.setName("contextMenuSeparator4");
                contextMenuSeparator4.setGenerationDpi(96);
                contextMenuSeparator4.registerTranslationHandler(translator);
                contextMenuSeparator4.setScaleForResolution(true);
                treeNodeContextMenu.addChild(contextMenuSeparator4);
            }
            {
                // Ctrl+Alt+C; the ComponentClipboard action is bound to it in initHandlers.
                copyMenuItem = new MenuItem();
                copyMenuItem.setName("copyMenuItem");
                copyMenuItem.setGenerationDpi(96);
                copyMenuItem.registerTranslationHandler(translator);
                copyMenuItem.setScaleForResolution(true);
                copyMenuItem.setAccelerator("ctrl+alt+c");
                copyMenuItem.setText("!!Kopieren");
                treeNodeContextMenu.addChild(copyMenuItem);
            }
            {
                // Ctrl+Alt+X; the ReparentAction is bound to it, and getMoveMenuItem exposes it.
                moveMenuItem = new MenuItem();
                moveMenuItem.setName("moveMenuItem");
                moveMenuItem.setGenerationDpi(96);
                moveMenuItem.registerTranslationHandler(translator);
                moveMenuItem.setScaleForResolution(true);
                moveMenuItem.setAccelerator("ctrl+alt+x");
                moveMenuItem.setText("!!Ausschneiden");
                treeNodeContextMenu.addChild(moveMenuItem);
            }
            {
                // Ctrl+Alt+V; a PasteAction is bound to it without a kept reference.
                pasteMenuItem = new MenuItem();
                pasteMenuItem.setName("pasteMenuItem");
                pasteMenuItem.setGenerationDpi(96);
                pasteMenuItem.registerTranslationHandler(translator);
                pasteMenuItem.setScaleForResolution(true);
                pasteMenuItem.setAccelerator("ctrl+alt+v");
                pasteMenuItem.setText("!!Einfügen");
                treeNodeContextMenu.addChild(pasteMenuItem);
            }
            {
                // Ctrl+Delete; the DeleteAction is bound to it and exposed by getDeleteAction.
                deleteMenuItem = new MenuItem();
                deleteMenuItem.setName("deleteMenuItem");
                deleteMenuItem.setGenerationDpi(96);
                deleteMenuItem.registerTranslationHandler(translator);
                deleteMenuItem.setScaleForResolution(true);
                deleteMenuItem.setAccelerator("ctrl+delete");
                deleteMenuItem.setText("!!Löschen");
                treeNodeContextMenu.addChild(deleteMenuItem);
            }
            // Menu name and parent are set after all items were added; the parent is this window,
            // not mainPanel.
            treeNodeContextMenu.setMenuName("treeNodeContextMenu");
            treeNodeContextMenu.setParentControl(this);
        }
    }

    /**
     * Preview window of 600 by 500 with a bordered flow-layout panel and a bottom row holding the
     * close button; PreviewWindowController receives it together with the close button, and its
     * closingEvent only hides it through onPreviewClosing.
     */
    private class PreviewWindow extends GuiWindow {

        private GuiPanel mainPreviewPanel;
        private GuiPanel previewBottomPanel;
        private GuiButton closePreviewButton;

        private PreviewWindow(Translator translator) {
            super();
            registerTranslationHandler(translator);
            setScaleForResolution(true);
            setVisible(false);
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onPreviewClosing(event);
                }
            });
            setWidth(600);
            setHeight(500);
            setLayout(new LayoutBorder());
            {
                // The main preview area gets a flow layout and a 1-pixel border, and its
                // BorderConstraints carry no position, unlike the south position of the bottom
                // panel.
                mainPreviewPanel = new GuiPanel();
                mainPreviewPanel.setName("mainPreviewPanel");
                mainPreviewPanel.setGenerationDpi(96);
                mainPreviewPanel.registerTranslationHandler(translator);
                mainPreviewPanel.setScaleForResolution(true);
                mainPreviewPanel.setBorderWidth(1);
                {
                    LayoutFlow layout = new LayoutFlow();
                    mainPreviewPanel.setLayout(layout);
                }
                {
                    BorderConstraints constraints = new BorderConstraints();
                    mainPreviewPanel.setConstraints(constraints);
                }
                addChild(mainPreviewPanel);
            }
            {
                previewBottomPanel = new GuiPanel();
                previewBottomPanel.setName("previewBottomPanel");
                previewBottomPanel.setGenerationDpi(96);
                previewBottomPanel.registerTranslationHandler(translator);
                previewBottomPanel.setScaleForResolution(true);
                {
                    LayoutFlow layout = new LayoutFlow();
                    // Both gaps of the bottom row are 10, giving the close button room around it.
                    layout.setHorizontalGap(10);
                    layout.setVerticalGap(10);
                    previewBottomPanel.setLayout(layout);
                }
                {
                    // The close button carries CANCEL as its modal result and is both the cancel
                    // and the default button of the window; the ampersand in its text goes with
                    // setMnemonicEnabled(true).
                    closePreviewButton = new GuiButton();
                    closePreviewButton.setName("closePreviewButton");
                    closePreviewButton.setGenerationDpi(96);
                    closePreviewButton.registerTranslationHandler(translator);
                    closePreviewButton.setScaleForResolution(true);
                    closePreviewButton.setMnemonicEnabled(true);
                    closePreviewButton.setText("!!&Vorschau schließen");
                    closePreviewButton.setModalResult(ModalResult.CANCEL);
                    closePreviewButton.setCancelButton(true);
                    closePreviewButton.setDefaultButton(true);
                    previewBottomPanel.addChild(closePreviewButton);
                }
                {
                    BorderConstraints constraints = new BorderConstraints();
                    // Places the button row at the south edge below the preview area.
                    constraints.setPosition("south");
                    previewBottomPanel.setConstraints(constraints);
                }
                addChild(previewBottomPanel);
            }
        }
    }

    /**
     * Content of the designer window, built as one nested tree: the menu bar north, then
     * outerPanel holding topPanel (tool bar and file/form choosers, palette tabs, status line)
     * north and the content split pane, with the component tree, the property tabs and the design
     * surface, in the rest. Fields hold every control that the designer later wires or reads,
     * including all fifty palette buttons.
     */
    private class MainPanel extends GuiPanel {

        private MenuBar mainMenu;
        private MenuBarEntry fileMenu;
        private MenuItem newMenuItem;
        private MenuItem newFileMenuItem;
        private MenuItem newWindowMenuItem;
        private MenuItem newFormMenuItem;
        private MenuItem saveMenuItem;
        private MenuItem exitMenuItem;
        private MenuBarEntry editMenu;
        private MenuItem undoMenuItem;
        private MenuItem redoMenuItem;
        private GuiPanel outerPanel;
        private GuiPanel topPanel;
        private GuiPanel mainToolbarPanel;
        private GuiToolBar mainToolBar;
        private ToolButton saveButton;
        private ToolButton separatorButton1;
        private ToolButton undoButton;
        private ToolButton redoButton;
        private ToolButton separatorButton2;
        private ToolButton showInvisibleButton;
        private GuiPanel choosePanel;
        private GuiLabel selectedFormLabel;
        private GuiComboBox<String> selectedFileComboBox;
        private GuiComboBox<String> selectedFormComboBox;
        private GuiButton previewButton;
        private GuiLabel fillerLabel;
        private GuiPanel toolbarPanel;
        private GuiTabbedPane controlsTabbedPane;
        private GuiTabbedPaneEntry controlsTabEntry1;
        private GuiToolBar controlsTabToolBar1;
        private ToolButton labelToolButton;
        private ToolButton buttonToolButton;
        private ToolButton checkboxToolButton;
        private ToolButton radioButtonToolButton;
        private ToolButton textFieldToolButton;
        private ToolButton textAreaToolButton;
        private ToolButton listToolButton;
        private ToolButton comboBoxToolButton;
        private ToolButton imageToolButton;
        private ToolButton tableToolButton;
        private ToolButton treeToolButton;
        private GuiTabbedPaneEntry controlsTabEntry2;
        private GuiToolBar controlsTabToolBar2;
        private ToolButton calendarToolButton;
        private ToolButton buttonTextFieldToolButton;
        private ToolButton fileChooserTextFieldToolButton;
        private ToolButton canvasToolButton;
        private ToolButton progressBarToolButton;
        private ToolButton toggleButtonToolButton;
        private ToolButton passwordTextFieldToolButton;
        private GuiTabbedPaneEntry controlsTabEntry3;
        private GuiToolBar controlsTabToolBar3;
        private ToolButton numberEditTextFieldToolButton;
        private ToolButton priceEditTextFieldToolButton;
        private ToolButton searchDateTextFieldToolButton;
        private ToolButton dateEditTextFieldToolButton;
        private ToolButton timeEditTextFieldToolButton;
        private ToolButton dateTimeEditPanelToolButton;
        private ToolButton intSpinnerToolButton;
        private ToolButton memoTextFieldToolButton;
        private ToolButton fieldSelectionToolButton;
        private ToolButton multiLangEditToolButton;
        private GuiTabbedPaneEntry panelsTabEntry;
        private GuiToolBar panelsTabToolBar;
        private ToolButton panelToolButton;
        private ToolButton scrollPaneToolButton;
        private ToolButton splitPaneToolButton;
        private ToolButton tabbedPaneToolButton;
        private ToolButton tabbedPaneEntryToolButton;
        private ToolButton buttonPanelToolButton;
        private ToolButton titleToolButton;
        private ToolButton breadcrumbsBarToolButton;
        private ToolButton equalDimensionPanelToolButton;
        private ToolButton dockingPanelToolButton;
        private GuiTabbedPaneEntry toolbarsTabEntry;
        private GuiToolBar toolbarsTabToolBar;
        private ToolButton toolbarToolButton;
        private ToolButton toolButtonToolButton;
        private ToolButton toolComboboxToolButton;
        private ToolButton toolCurrentEntryToolButton;
        private GuiTabbedPaneEntry menusTabEntry;
        private GuiToolBar menusTabToolBar;
        private ToolButton menuBarToolButton;
        private ToolButton contextMenuToolButton;
        private ToolButton menuBarEntryToolButton;
        private ToolButton menuItemToolButton;
        private ToolButton radioMenuItemToolButton;
        private ToolButton checkboxMenuItemToolButton;
        private GuiTabbedPaneEntry miscTabEntry;
        private GuiToolBar miscTabToolBar;
        private ToolButton separatorToolButton;
        private ToolButton buttonGroupToolButton;
        private GuiPanel statusPanel;
        private GuiLabel selectedControlLabel;
        private GuiSplitPane contentSplitPane;
        private GuiPanel leftPanel;
        private GuiSplitPane leftSplitter;
        private ScrollPane leftTopScrollPane;
        private GuiTree componentTree;
        private GuiTabbedPane propertiesTabbedPane;
        private GuiTabbedPaneEntry propertiesTab;
        private GuiPanel allProperties;
        private ScrollPane propertiesTableScrollPane;
        private Table propertiesTable;
        private ScrollPane internalPropertiesScrollPane;
        private Table internalPropertiesTable;
        private GuiTabbedPaneEntry constraints2;
        private ScrollPane constraintsScrollPane;
        private GuiPanel constraintsPanel;
        private GuiTabbedPaneEntry layout3;
        private ScrollPane layoutScrollPane;
        private GuiPanel layoutPanel;
        private GuiComboBox<Object> layoutsComboBox;
        private GuiPanel layoutAttributesPanel;
        private GuiLabel horizontalGapLabel;
        private GuiLabel verticalGapLabel;
        private GuiTextField horizontalGapTextField;
        private GuiTextField verticalGapTextField;
        private CheckBox centeredCheckBox;
        private GuiTabbedPaneEntry events;
        private ScrollPane eventsScrollPane;
        private Table eventsTable;
        private ScrollPane contentScrollPane;
        private GuiPanel contentPanel;

        /**
         * Private, used only by initWindows; the nesting below follows the visual tree, each child
         * finished and given its constraints before it is added to its parent.
         */
        private MainPanel(Translator translator) {
            super();
            registerTranslationHandler(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());
            {
                // The menu bar holds File and Edit; it is placed north by its BorderConstraints at
                // the end of this block.
                mainMenu = new MenuBar();
                mainMenu.setName("mainMenu");
                mainMenu.setGenerationDpi(96);
                mainMenu.registerTranslationHandler(translator);
                mainMenu.setScaleForResolution(true);
                {
                    // File menu with the Neu submenu, Save and Exit; the ampersand in its text
                    // goes with the mnemonic setting.
                    fileMenu = new MenuBarEntry();
                    fileMenu.setName("fileMenu");
                    fileMenu.setGenerationDpi(96);
                    fileMenu.registerTranslationHandler(translator);
                    fileMenu.setScaleForResolution(true);
                    fileMenu.setMnemonicEnabled(true);
                    fileMenu.setText("!!&Datei");
                    {
                        // Submenu item without its own listener; it only groups the three creation
                        // entries.
                        newMenuItem = new MenuItem();
                        newMenuItem.setName("newMenuItem");
                        newMenuItem.setGenerationDpi(96);
                        newMenuItem.registerTranslationHandler(translator);
                        newMenuItem.setScaleForResolution(true);
                        newMenuItem.setText("!!Neu");
                        {
                            // Ctrl+Alt+F opens the file chooser through onNewFile.
                            newFileMenuItem = new MenuItem();
                            newFileMenuItem.setName("newFileMenuItem");
                            newFileMenuItem.setGenerationDpi(96);
                            newFileMenuItem.registerTranslationHandler(translator);
                            newFileMenuItem.setScaleForResolution(true);
                            newFileMenuItem.setAccelerator("ctrl+alt+f");
                            newFileMenuItem.setText("!!Datei");
                            newFileMenuItem.addEventListener(new BaseEventListener("menuItemEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    onNewFile(event);
                                }
                            });
                            newMenuItem.addChild(newFileMenuItem);
                        }
                        {
                            // Ctrl+W opens the new-component dialog for a window.
                            newWindowMenuItem = new MenuItem();
                            newWindowMenuItem.setName("newWindowMenuItem");
                            newWindowMenuItem.setGenerationDpi(96);
                            newWindowMenuItem.registerTranslationHandler(translator);
                            newWindowMenuItem.setScaleForResolution(true);
                            newWindowMenuItem.setAccelerator("ctrl+w");
                            newWindowMenuItem.setText("!!Window");
                            newWindowMenuItem.addEventListener(new BaseEventListener("menuItemEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    onNewWindow(event);
                                }
                            });
                            newMenuItem.addChild(newWindowMenuItem);
                        }
                        {
                            // Ctrl+F opens the new-component dialog for a form; it differs from
                            // the new-file shortcut only by the missing Alt.
                            newFormMenuItem = new MenuItem();
                            newFormMenuItem.setName("newFormMenuItem");
                            newFormMenuItem.setGenerationDpi(96);
                            newFormMenuItem.registerTranslationHandler(translator);
                            newFormMenuItem.setScaleForResolution(true);
                            newFormMenuItem.setAccelerator("ctrl+f");
                            newFormMenuItem.setText("!!Form");
                            newFormMenuItem.addEventListener(new BaseEventListener("menuItemEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    onNewForm(event);
                                }
                            });
                            newMenuItem.addChild(newFormMenuItem);
                        }
                        fileMenu.addChild(newMenuItem);
                    }
                    {
                        // Ctrl+S; no listener here, because saveAction binds itself to this item
                        // in initHandlers and setModified enables or disables it separately.
                        saveMenuItem = new MenuItem();
                        saveMenuItem.setName("saveMenuItem");
                        saveMenuItem.setGenerationDpi(96);
                        saveMenuItem.registerTranslationHandler(translator);
                        saveMenuItem.setScaleForResolution(true);
                        saveMenuItem.setAccelerator("ctrl+s");
                        saveMenuItem.setText("!!Speichern");
                        fileMenu.addChild(saveMenuItem);
                    }
                    {
                        // Ctrl+Q; shares attachListener with the window's closing event, and the
                        // item is also handed to the base class in addPanel.
                        exitMenuItem = new MenuItem();
                        exitMenuItem.setName("exitMenuItem");
                        exitMenuItem.setGenerationDpi(96);
                        exitMenuItem.registerTranslationHandler(translator);
                        exitMenuItem.setScaleForResolution(true);
                        exitMenuItem.setAccelerator("ctrl+q");
                        exitMenuItem.setText("!!Beenden");
                        exitMenuItem.addEventListener(new BaseEventListener("menuItemEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                attachListener(event);
                            }
                        });
                        fileMenu.addChild(exitMenuItem);
                    }
                    mainMenu.addChild(fileMenu);
                }
                {
                    // Edit menu holding only undo and redo, both bound later to the UndoRedoAction
                    // pair.
                    editMenu = new MenuBarEntry();
                    editMenu.setName("editMenu");
                    editMenu.setGenerationDpi(96);
                    editMenu.registerTranslationHandler(translator);
                    editMenu.setScaleForResolution(true);
                    editMenu.setMnemonicEnabled(true);
                    editMenu.setText("!!&Bearbeiten");
                    {
                        // Ctrl+Z; the undo side of the UndoRedoAction pair listens on this item
                        // and on undoButton.
                        undoMenuItem = new MenuItem();
                        undoMenuItem.setName("undoMenuItem");
                        undoMenuItem.setGenerationDpi(96);
                        undoMenuItem.registerTranslationHandler(translator);
                        undoMenuItem.setScaleForResolution(true);
                        undoMenuItem.setAccelerator("ctrl+z");
                        undoMenuItem.setText("!!Undo");
                        editMenu.addChild(undoMenuItem);
                    }
                    {
                        // Ctrl+Y; the redo side listens on this item and on redoButton.
                        redoMenuItem = new MenuItem();
                        redoMenuItem.setName("redoMenuItem");
                        redoMenuItem.setGenerationDpi(96);
                        redoMenuItem.registerTranslationHandler(translator);
                        redoMenuItem.setScaleForResolution(true);
                        redoMenuItem.setAccelerator("ctrl+y");
                        redoMenuItem.setText("!!Redo");
                        editMenu.addChild(redoMenuItem);
                    }
                    mainMenu.addChild(editMenu);
                }
                {
                    BorderConstraints constraints = new BorderConstraints();
                    constraints.setPosition("north");
                    mainMenu.setConstraints(constraints);
                }
                addChild(mainMenu);
            }
            {
                // Everything below the menu bar lives in this panel, which fills the space the
                // menu bar leaves.
                outerPanel = new GuiPanel();
                outerPanel.setName("outerPanel");
                outerPanel.setGenerationDpi(96);
                outerPanel.registerTranslationHandler(translator);
                outerPanel.setScaleForResolution(true);
                {
                    LayoutBorder layoutBorder = new LayoutBorder();
                    outerPanel.setLayout(layoutBorder);
                }
                {
                    // Top area stacking the main tool bar with choosers north, the palette tabs in
                    // the middle and the status line south.
                    topPanel = new GuiPanel();
                    topPanel.setName("topPanel");
                    topPanel.setGenerationDpi(96);
                    topPanel.registerTranslationHandler(translator);
                    topPanel.setScaleForResolution(true);
                    {
                        LayoutBorder layoutBorder = new LayoutBorder();
                        topPanel.setLayout(layoutBorder);
                    }
                    {
                        // Holds the main tool bar west and the choosers next to it; its control
                        // name is panel_3, which differs from its field name.
                        mainToolbarPanel = new GuiPanel();
                        mainToolbarPanel.setName("panel_3");
                        mainToolbarPanel.setGenerationDpi(96);
                        mainToolbarPanel.registerTranslationHandler(translator);
                        mainToolbarPanel.setScaleForResolution(true);
                        mainToolbarPanel.setMinimumWidth(10);
                        mainToolbarPanel.setMinimumHeight(10);
                        {
                            LayoutBorder layoutBorder = new LayoutBorder();
                            mainToolbarPanel.setLayout(layoutBorder);
                        }
                        {
                            // Main tool bar with small buttons, image west of the text; its
                            // control name is buttontoolbar.
                            mainToolBar = new GuiToolBar();
                            mainToolBar.setName("buttontoolbar");
                            mainToolBar.setGenerationDpi(96);
                            mainToolBar.registerTranslationHandler(translator);
                            mainToolBar.setScaleForResolution(true);
                            mainToolBar.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
                            mainToolBar.setButtonLayout(ToolButtonLayout.IMAGE_WEST);
                            mainToolBar.setButtonStyle(
                                    ToolButtonStyle.SMALL);
                            {
                                // Save button; saveAction binds to it with actionPerformedEvent
                                // and enables it only while the design is modified.
                                saveButton = new ToolButton();
                                saveButton.setName("savebutton");
                                saveButton.setGenerationDpi(96);
                                saveButton.registerTranslationHandler(translator);
                                saveButton.setScaleForResolution(true);
                                saveButton.setBackgroundColor(new NamedColor("clTransparent"));
                                saveButton.setText("!!Speichern");
                                saveButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/save.png"));
                                {
                                    // Its leading constraint value is 0, and the following buttons
                                    // count up by one in their order of addition, 0 to 5.
                                    GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                    saveButton.setConstraints(constraints);
                                }
                                mainToolBar.addChild(saveButton);
                            }
                            {
                                // Separator-type tool button between save and the undo and redo
                                // pair.
                                separatorButton1 = new ToolButton();
                                separatorButton1.setName("separator1");
                                separatorButton1.setGenerationDpi(96);
                                separatorButton1.registerTranslationHandler(translator);
                                separatorButton1.setScaleForResolution(true);
                                separatorButton1.setBackgroundColor(new NamedColor("clTransparent"));
                                separatorButton1.setButtonType(ToolButtonType.SEPARATOR);
                                {
                                    GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                    separatorButton1.setConstraints(constraints);
                                }
                                mainToolBar.addChild(separatorButton1);
                            }
                            {
                                // Undo button, bound to the undo side of the UndoRedoAction pair.
                                undoButton = new ToolButton();
                                undoButton.setName("undobutton");
                                undoButton.setGenerationDpi(96);
                                undoButton.registerTranslationHandler(translator);
                                undoButton.setScaleForResolution(true);
                                undoButton.setBackgroundColor(new NamedColor("clTransparent"));
                                undoButton.setText("!!Undo");
                                undoButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/undo.png"));
                                {
                                    GridBagConstraintsData constraints = new GridBagConstraintsData(2, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                    undoButton.setConstraints(constraints);
                                }
                                mainToolBar.addChild(undoButton);
                            }
                            {
                                // Redo button; setModified disables it after each new change.
                                redoButton = new ToolButton();
                                redoButton.setName("redobutton");
                                redoButton.setGenerationDpi(96);
                                redoButton.registerTranslationHandler(translator);
                                redoButton.setScaleForResolution(true);
                                redoButton.setBackgroundColor(new NamedColor("clTransparent"));
                                redoButton.setText("!!Redo");
                                redoButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/redo.png"));
                                {
                                    GridBagConstraintsData constraints = new GridBagConstraintsData(3, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                    redoButton.setConstraints(constraints);
                                }
                                mainToolBar.addChild(redoButton);
                            }
                            {
                                // Second separator before the show-invisible toggle.
                                separatorButton2 = new ToolButton();
                                separatorButton2.setName("separator2");
                                separatorButton2.setGenerationDpi(96);
                                separatorButton2.registerTranslationHandler(translator);
                                separatorButton2.setScaleForResolution(true);
                                separatorButton2.setBackgroundColor(new NamedColor("clTransparent"));
                                separatorButton2.setButtonType(ToolButtonType.SEPARATOR);
                                {
                                    GridBagConstraintsData constraints = new GridBagConstraintsData(4, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                    separatorButton2.setConstraints(constraints);
                                }
                                mainToolBar.addChild(separatorButton2);
                            }
                            {
                                // Toggle for showing invisible controls; the ToggleAction binds to
                                // it, and reloadDesign reads its state through
                                // ToggleAction.getVisible().
                                showInvisibleButton = new ToolButton();
                                showInvisibleButton.setName("invisiblebutton");
                                showInvisibleButton.setGenerationDpi(96);
                                showInvisibleButton.registerTranslationHandler(translator);
                                showInvisibleButton.setScaleForResolution(true);
                                showInvisibleButton.setBackgroundColor(new NamedColor("clTransparent"));
                                showInvisibleButton.setForegroundColor(new NamedColor("clBlack"));
                                showInvisibleButton.setText("Zeige Unsichtbare");
                                showInvisibleButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/search.png"));
                                {
                                    GridBagConstraintsData constraints = new GridBagConstraintsData(5, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                    showInvisibleButton.setConstraints(constraints);
                                }
                                mainToolBar.addChild(showInvisibleButton);
                            }
                            {
                                BorderConstraints constraints = new BorderConstraints();
                                // The tool bar sits west, leaving the rest of the row to the
                                // choosers panel.
                                constraints.setPosition("west");
                                mainToolBar.setConstraints(constraints);
                            }
                            mainToolbarPanel.addChild(mainToolBar);
                        }
                        {
                            // Grid-bag row with the form label, the file and form combos, the
                            // preview button and a filler.
                            choosePanel = new GuiPanel();
                            choosePanel.setName("choosePanel");
                            choosePanel.setGenerationDpi(96);
                            choosePanel.registerTranslationHandler(translator);
                            choosePanel.setScaleForResolution(true);
                            {
                                LayoutGridBag layoutGridBag = new LayoutGridBag();
                                choosePanel.setLayout(layoutGridBag);
                            }
                            {
                                // Caption of the choosers row; it shows no value itself.
                                selectedFormLabel = new GuiLabel();
                                selectedFormLabel.setName("selectedFormLabel");
                                selectedFormLabel.setGenerationDpi(96);
                                selectedFormLabel.registerTranslationHandler(translator);
                                selectedFormLabel.setScaleForResolution(true);
                                selectedFormLabel.setText("!!Ausgewähltes Formular:");
                                {
                                    GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "c", "n", 0, 100, 0, 0);
                                    selectedFormLabel.setConstraints(constraints);
                                }
                                choosePanel.addChild(selectedFormLabel);
                            }
                            {
                                // File combo; FileManager fills it and its onChangeEvent runs
                                // onSelectedFileChanged, and updateTitle reads its selected text.
                                selectedFileComboBox = new GuiComboBox();
                                selectedFileComboBox.setName("selectedFileComboBox");
                                selectedFileComboBox.setGenerationDpi(96);
                                selectedFileComboBox.registerTranslationHandler(translator);
                                selectedFileComboBox.setScaleForResolution(true);
                                selectedFileComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
                                    @Override
                                    public void handleEvent(ControlEvent event) {
                                        onSelectedFileChanged(event);
                                    }
                                });
                                {
                                    GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 0, 0, "w", "n", 0, 5, 0, 0);
                                    selectedFileComboBox.setConstraints(constraints);
                                }
                                choosePanel.addChild(selectedFileComboBox);
                            }
                            {
                                // Form combo; each change triggers a full reloadDesign, and
                                // loadDesignFile reselects by its text.
                                selectedFormComboBox = new GuiComboBox();
                                selectedFormComboBox.setName("selectedFormComboBox");
                                selectedFormComboBox.setGenerationDpi(96);
                                selectedFormComboBox.registerTranslationHandler(translator);
                                selectedFormComboBox.setScaleForResolution(true);
                                selectedFormComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
                                    @Override
                                    public void handleEvent(ControlEvent event) {
                                        onFormSelected(event);
                                    }
                                });
                                {
                                    GridBagConstraintsData constraints = new GridBagConstraintsData(2, 0, 1, 1, 0, 0, "c", "n", 0, 5, 0, 0);
                                    selectedFormComboBox.setConstraints(constraints);
                                }
                                choosePanel.addChild(selectedFormComboBox);
                            }
                            {
                                // Opens the preview window through PreviewWindowController, which
                                // receives this button in initWindow.
                                previewButton = new GuiButton();
                                previewButton.setName("previewButton");
                                previewButton.setGenerationDpi(96);
                                previewButton.registerTranslationHandler(translator);
                                previewButton.setScaleForResolution(true);
                                previewButton.setMnemonicEnabled(true);
                                previewButton.setText("!!&Vorschau");
                                {
                                    GridBagConstraintsData constraints = new GridBagConstraintsData(3, 0, 1, 1, 0, 0, "c", "n", 0, 20, 0, 0);
                                    previewButton.setConstraints(constraints);
                                }
                                choosePanel.addChild(previewButton);
                            }
                            {
                                // Empty label, the only child of this row whose fifth constraint
                                // value is 100 instead of 0.
                                fillerLabel = new GuiLabel();
                                fillerLabel.setName("fillerlabel");
                                fillerLabel.setGenerationDpi(96);
                                fillerLabel.registerTranslationHandler(translator);
                                fillerLabel.setScaleForResolution(true);
                                {
                                    GridBagConstraintsData constraints = new GridBagConstraintsData(4, 0, 1, 1, 100, 0, "c", "n", 0, 0, 0, 0);
                                    fillerLabel.setConstraints(constraints);
                                }
                                choosePanel.addChild(fillerLabel);
                            }
                            {
                                BorderConstraints constraints = new BorderConstraints();
                                choosePanel.setConstraints(constraints);
                            }
                            mainToolbarPanel.addChild(choosePanel);
                        }
                        {
                            BorderConstraints constraints = new BorderConstraints();
                            constraints.setPosition("north");
                            mainToolbarPanel.setConstraints(constraints);
                        }
                        topPanel.addChild(mainToolbarPanel);
                    }
                    {
                        // Container of the palette tabs between the tool bar row and the status
                        // line.
                        toolbarPanel = new GuiPanel();
                        toolbarPanel.setName("toolbarPanel");
                        toolbarPanel.setGenerationDpi(96);
                        toolbarPanel.registerTranslationHandler(translator);
                        toolbarPanel.setScaleForResolution(true);
                        {
                            LayoutBorder layoutBorder = new LayoutBorder();
                            toolbarPanel.setLayout(layoutBorder);
                        }
                        {
                            // Palette with seven tabs of control buttons; the tabbed pane and the
                            // seven toolbars go to DesignerSelection in initWindow.
                            controlsTabbedPane = new GuiTabbedPane();
                            controlsTabbedPane.setName("controlsTabbedPane");
                            controlsTabbedPane.setGenerationDpi(96);
                            controlsTabbedPane.registerTranslationHandler(translator);
                            controlsTabbedPane.setScaleForResolution(true);
                            {
                                // First palette tab, with eleven basic controls.
                                controlsTabEntry1 = new GuiTabbedPaneEntry();
                                controlsTabEntry1.setName("controlsTabEntry1");
                                controlsTabEntry1.setGenerationDpi(96);
                                controlsTabEntry1.registerTranslationHandler(translator);
                                controlsTabEntry1.setScaleForResolution(true);
                                controlsTabEntry1.setTitle("!!Controls 1");
                                {
                                    // All seven palette toolbars share this background image,
                                    // small buttons and image-west layout.
                                    controlsTabToolBar1 = new GuiToolBar();
                                    controlsTabToolBar1.setName("controlsTabContentToolbar1");
                                    controlsTabToolBar1.setGenerationDpi(96);
                                    controlsTabToolBar1.registerTranslationHandler(translator);
                                    controlsTabToolBar1.setScaleForResolution(true);
                                    controlsTabToolBar1.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
                                    controlsTabToolBar1.setButtonLayout(ToolButtonLayout.IMAGE_WEST);
                                    controlsTabToolBar1.setButtonStyle(ToolButtonStyle.SMALL);
                                    {
                                        // Palette entry Label, first of eleven on this tab; like
                                        // every palette button it calls
                                        // onControlToolButtonClicked, which reads the Class
                                        // attached to the button and fails with an error dialog
                                        // when none is attached. The minimum height 29 is shared
                                        // by most palette buttons.
                                        labelToolButton = new ToolButton();
                                        labelToolButton.setName("controlsLabelToolButton");
                                        labelToolButton.setGenerationDpi(96);
                                        labelToolButton.registerTranslationHandler(translator);
                                        labelToolButton.setScaleForResolution(true);
                                        labelToolButton.setMinimumHeight(29);
                                        labelToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        labelToolButton.setText("Label");
                                        labelToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/label.png"));
                                        labelToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            // Leading constraint value 0; on every palette toolbar
                                            // the value counts up by one in the order of addition.
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            labelToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar1.addChild(labelToolButton);
                                    }
                                    {
                                        // Palette entry Button, second on this tab, leading
                                        // constraint value 1.
                                        buttonToolButton = new ToolButton();
                                        buttonToolButton.setName("controlsButtonToolButton");
                                        buttonToolButton.setGenerationDpi(96);
                                        buttonToolButton.registerTranslationHandler(translator);
                                        buttonToolButton.setScaleForResolution(true);
                                        buttonToolButton.setMinimumHeight(29);
                                        buttonToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        buttonToolButton.setText("Button");
                                        buttonToolButton.setImage(
                                                ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/button.png"));
                                        buttonToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            buttonToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar1.addChild(buttonToolButton);
                                    }
                                    {
                                        // Palette entry Checkbox; a click marks this button
                                        // pressed and releases any other palette button.
                                        checkboxToolButton = new ToolButton();
                                        checkboxToolButton.setName("controlsCheckboxToolButton");
                                        checkboxToolButton.setGenerationDpi(96);
                                        checkboxToolButton.registerTranslationHandler(translator);
                                        checkboxToolButton.setScaleForResolution(true);
                                        checkboxToolButton.setMinimumHeight(29);
                                        checkboxToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        checkboxToolButton.setText("Checkbox");
                                        checkboxToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/checkbox.png"));
                                        checkboxToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(2, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            checkboxToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar1.addChild(checkboxToolButton);
                                    }
                                    {
                                        // Palette entry RadioButton, fourth on this tab.
                                        radioButtonToolButton = new ToolButton();
                                        radioButtonToolButton.setName("controlsRadioButtonToolButton");
                                        radioButtonToolButton.setGenerationDpi(96);
                                        radioButtonToolButton.registerTranslationHandler(translator);
                                        radioButtonToolButton.setScaleForResolution(true);
                                        radioButtonToolButton.setMinimumHeight(29);
                                        radioButtonToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        radioButtonToolButton.setText("RadioButton");
                                        radioButtonToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/radiobutton.png"));
                                        radioButtonToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(3, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            radioButtonToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar1.addChild(radioButtonToolButton);
                                    }
                                    {
                                        // Palette entry TextField; after a click its simple name
                                        // appears in the status line.
                                        textFieldToolButton = new ToolButton();
                                        textFieldToolButton.setName("controlsTextFieldToolButton");
                                        textFieldToolButton.setGenerationDpi(96);
                                        textFieldToolButton.registerTranslationHandler(translator);
                                        textFieldToolButton.setScaleForResolution(true);
                                        textFieldToolButton.setMinimumHeight(29);
                                        textFieldToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        textFieldToolButton.setText("TextField");
                                        textFieldToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/textfield.png"));
                                        textFieldToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(4, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            textFieldToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar1.addChild(textFieldToolButton);
                                    }
                                    {
                                        // Palette entry TextArea, leading constraint value 5.
                                        textAreaToolButton = new ToolButton();
                                        textAreaToolButton.setName("controlsTextAreaToolButton");
                                        textAreaToolButton.setGenerationDpi(96);
                                        textAreaToolButton.registerTranslationHandler(translator);
                                        textAreaToolButton.setScaleForResolution(true);
                                        textAreaToolButton.setMinimumHeight(29);
                                        textAreaToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        textAreaToolButton.setText("TextArea");
                                        textAreaToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/textarea.png"));
                                        textAreaToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(5, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            textAreaToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar1.addChild(textAreaToolButton);
                                    }
                                    {
                                        // Palette entry List, seventh on this tab.
                                        listToolButton = new ToolButton();
                                        listToolButton.setName("controlsListToolButton");
                                        listToolButton.setGenerationDpi(96);
                                        listToolButton.registerTranslationHandler(translator);
                                        listToolButton.setScaleForResolution(true);
                                        listToolButton.setMinimumHeight(29);
                                        listToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        listToolButton.setText("List");
                                        listToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/list.png"));
                                        listToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(6, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            listToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar1.addChild(listToolButton);
                                    }
                                    {
                                        // Palette entry ComboBox; like all palette clicks it also
                                        // clears any pending move.
                                        comboBoxToolButton = new ToolButton();
                                        comboBoxToolButton.setName("controlsComboBoxToolButton");
                                        comboBoxToolButton.setGenerationDpi(96);
                                        comboBoxToolButton.registerTranslationHandler(translator);
                                        comboBoxToolButton.setScaleForResolution(true);
                                        comboBoxToolButton.setMinimumHeight(29);
                                        comboBoxToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        comboBoxToolButton.setText("ComboBox");
                                        comboBoxToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/combobox.png"));
                                        comboBoxToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(7, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            comboBoxToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar1.addChild(comboBoxToolButton);
                                    }
                                    {
                                        // Palette entry Image, ninth on this tab.
                                        imageToolButton = new ToolButton();
                                        imageToolButton.setName("controlsImageToolButton");
                                        imageToolButton.setGenerationDpi(96);
                                        imageToolButton.registerTranslationHandler(translator);
                                        imageToolButton.setScaleForResolution(true);
                                        imageToolButton.setMinimumHeight(29);
                                        imageToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        imageToolButton.setText("Image");
                                        imageToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/image.png"));
                                        imageToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(8, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            imageToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar1.addChild(imageToolButton);
                                    }
                                    {
                                        // Palette entry Table, leading constraint value 9.
                                        tableToolButton = new ToolButton();
                                        tableToolButton.setName("controlsTableToolButton");
                                        tableToolButton.setGenerationDpi(96);
                                        tableToolButton.registerTranslationHandler(translator);
                                        tableToolButton.setScaleForResolution(true);
                                        tableToolButton.setMinimumHeight(29);
                                        tableToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        tableToolButton.setText("Table");
                                        tableToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/table.png"));
                                        tableToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(9, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            tableToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar1.addChild(tableToolButton);
                                    }
                                    {
                                        // Palette entry Tree, last of the eleven buttons on this
                                        // tab, leading constraint value 10.
                                        treeToolButton = new ToolButton();
                                        treeToolButton.setName("controlsTreeToolButton");
                                        treeToolButton.setGenerationDpi(96);
                                        treeToolButton.registerTranslationHandler(translator);
                                        treeToolButton.setScaleForResolution(true);
                                        treeToolButton.setMinimumHeight(29);
                                        treeToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        treeToolButton.setText("Tree");
                                        treeToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/tree.png"));
                                        treeToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(10, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            treeToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar1.addChild(treeToolButton);
                                    }
                                    controlsTabEntry1.addChild(controlsTabToolBar1);
                                }
                                controlsTabbedPane.addChild(controlsTabEntry1);
                            }
                            {
                                // Second palette tab with seven more controls.
                                controlsTabEntry2 = new GuiTabbedPaneEntry();
                                controlsTabEntry2.setName("controlsTabEntry2");
                                controlsTabEntry2.setGenerationDpi(96);
                                controlsTabEntry2.registerTranslationHandler(translator);
                                controlsTabEntry2.setScaleForResolution(true);
                                controlsTabEntry2.setTitle("!!Controls 2");
                                {
                                    controlsTabToolBar2 = new GuiToolBar();
                                    controlsTabToolBar2.setName("controlsTabContentToolbar2");
                                    controlsTabToolBar2.setGenerationDpi(96);
                                    controlsTabToolBar2.registerTranslationHandler(translator);
                                    controlsTabToolBar2.setScaleForResolution(true);
                                    controlsTabToolBar2.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
                                    controlsTabToolBar2.setButtonLayout(ToolButtonLayout.IMAGE_WEST);
                                    controlsTabToolBar2.setButtonStyle(ToolButtonStyle.SMALL);
                                    {
                                        // Palette entry Calendar, first on this tab, so its
                                        // leading constraint value starts again at 0.
                                        calendarToolButton = new ToolButton();
                                        calendarToolButton.setName("controlsCalendarToolButton");
                                        calendarToolButton.setGenerationDpi(96);
                                        calendarToolButton.registerTranslationHandler(translator);
                                        calendarToolButton.setScaleForResolution(true);
                                        calendarToolButton.setMinimumHeight(29);
                                        calendarToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        calendarToolButton.setText("Calendar");
                                        calendarToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/calendar.png"));
                                        calendarToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            calendarToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar2.addChild(calendarToolButton);
                                    }
                                    {
                                        // Palette entry ButtonTextField, second on this tab.
                                        buttonTextFieldToolButton = new ToolButton();
                                        buttonTextFieldToolButton.setName("controlsButtonTextFieldToolButton");
                                        buttonTextFieldToolButton.setGenerationDpi(96);
                                        buttonTextFieldToolButton.registerTranslationHandler(translator);
                                        buttonTextFieldToolButton.setScaleForResolution(true);
                                        buttonTextFieldToolButton.setMinimumHeight(29);
                                        buttonTextFieldToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        buttonTextFieldToolButton.setText("ButtonTextField");
                                        buttonTextFieldToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/buttontextfield.png"));
                                        buttonTextFieldToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            buttonTextFieldToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar2.addChild(buttonTextFieldToolButton);
                                    }
                                    {
                                        // Palette entry FileChooserTextfield; its control name
                                        // keeps the lower-case f of Textfield.
                                        fileChooserTextFieldToolButton = new ToolButton();
                                        fileChooserTextFieldToolButton.setName("controlsFileChooserTextfieldToolButton");
                                        fileChooserTextFieldToolButton.setGenerationDpi(96);
                                        fileChooserTextFieldToolButton.registerTranslationHandler(translator);
                                        fileChooserTextFieldToolButton.setScaleForResolution(true);
                                        fileChooserTextFieldToolButton.setMinimumHeight(29);
                                        fileChooserTextFieldToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        fileChooserTextFieldToolButton.setText("FileChooserTextfield");
                                        fileChooserTextFieldToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/filechoosertextfield.png"));
                                        fileChooserTextFieldToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(2, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            fileChooserTextFieldToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar2.addChild(fileChooserTextFieldToolButton);
                                    }
                                    {
                                        // Palette entry Canvas, fourth on this tab.
                                        canvasToolButton = new ToolButton();
                                        canvasToolButton.setName("controlsCanvasToolButton");
                                        canvasToolButton.setGenerationDpi(96);
                                        canvasToolButton.registerTranslationHandler(translator);
                                        canvasToolButton.setScaleForResolution(true);
                                        canvasToolButton.setMinimumHeight(29);
                                        canvasToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        canvasToolButton.setText("Canvas");
                                        canvasToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/canvas.png"));
                                        canvasToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(3, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            canvasToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar2.addChild(canvasToolButton);
                                    }
                                    {
                                        // Palette entry ProgressBar, leading constraint value 4.
                                        progressBarToolButton = new ToolButton();
                                        progressBarToolButton.setName("controlsProgressBarToolButton");
                                        progressBarToolButton.setGenerationDpi(96);
                                        progressBarToolButton.registerTranslationHandler(translator);
                                        progressBarToolButton.setScaleForResolution(true);
                                        progressBarToolButton.setMinimumHeight(29);
                                        progressBarToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        progressBarToolButton.setText("ProgressBar");
                                        progressBarToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/progressbar.png"));
                                        progressBarToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(4, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            progressBarToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar2.addChild(progressBarToolButton);
                                    }
                                    {
                                        // Palette entry ToggleButton, sixth on this tab.
                                        toggleButtonToolButton = new ToolButton();
                                        toggleButtonToolButton.setName("controlsToggleButtonToolButton");
                                        toggleButtonToolButton.setGenerationDpi(96);
                                        toggleButtonToolButton.registerTranslationHandler(translator);
                                        toggleButtonToolButton.setScaleForResolution(true);
                                        toggleButtonToolButton.setMinimumHeight(29);
                                        toggleButtonToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        toggleButtonToolButton.setText("ToggleButton");
                                        toggleButtonToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/togglebutton.png"));
                                        toggleButtonToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(5, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            toggleButtonToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar2.addChild(toggleButtonToolButton);
                                    }
                                    {
                                        // Palette entry PasswordTextField, last on this tab; it
                                        // sets no image and uses a minimum width and height of 10
                                        // instead of the minimum height 29 of its neighbours.
                                        passwordTextFieldToolButton = new ToolButton();
                                        passwordTextFieldToolButton.setName("controlsPasswordTextFieldToolButton");
                                        passwordTextFieldToolButton.setGenerationDpi(96);
                                        passwordTextFieldToolButton.registerTranslationHandler(translator);
                                        passwordTextFieldToolButton.setScaleForResolution(true);
                                        passwordTextFieldToolButton.setMinimumWidth(10);
                                        passwordTextFieldToolButton.setMinimumHeight(10);
                                        passwordTextFieldToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        passwordTextFieldToolButton.setText("PasswordTextField");
                                        passwordTextFieldToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(6, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            passwordTextFieldToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar2.addChild(passwordTextFieldToolButton);
                                    }
                                    controlsTabEntry2.addChild(controlsTabToolBar2);
                                }
                                controlsTabbedPane.addChild(controlsTabEntry2);
                            }
                            {
                                // Third palette tab with ten specialised input controls.
                                controlsTabEntry3 = new GuiTabbedPaneEntry();
                                controlsTabEntry3.setName("controlsTabEntry3");
                                controlsTabEntry3.setGenerationDpi(96);
                                controlsTabEntry3.registerTranslationHandler(translator);
                                controlsTabEntry3.setScaleForResolution(true);
                                controlsTabEntry3.setTitle("!!Controls 3");
                                {
                                    controlsTabToolBar3 = new GuiToolBar();
                                    controlsTabToolBar3.setName("controlsTabContentToolbar3");
                                    controlsTabToolBar3.setGenerationDpi(96);
                                    controlsTabToolBar3.registerTranslationHandler(translator);
                                    controlsTabToolBar3.setScaleForResolution(true);
                                    controlsTabToolBar3.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
                                    controlsTabToolBar3.setButtonLayout(ToolButtonLayout.IMAGE_WEST);
                                    controlsTabToolBar3.setButtonStyle(ToolButtonStyle.SMALL);
                                    {
                                        // Palette entry NumberEditTextField, first on this tab.
                                        numberEditTextFieldToolButton = new ToolButton();
                                        numberEditTextFieldToolButton.setName("controlsNumberEditTextFieldToolButton");
                                        numberEditTextFieldToolButton.setGenerationDpi(96);
                                        numberEditTextFieldToolButton.registerTranslationHandler(translator);
                                        numberEditTextFieldToolButton.setScaleForResolution(true);
                                        numberEditTextFieldToolButton.setMinimumHeight(29);
                                        numberEditTextFieldToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        numberEditTextFieldToolButton.setText("NumberEditTextField");
                                        numberEditTextFieldToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/numberedittextfield.png"));
                                        numberEditTextFieldToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            numberEditTextFieldToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar3.addChild(numberEditTextFieldToolButton);
                                    }
                                    {
                                        // Palette entry PriceEditTextField, leading constraint
                                        // value 1.
                                        priceEditTextFieldToolButton = new ToolButton();
                                        priceEditTextFieldToolButton.setName("controlsPriceEditTextFieldToolButton");
                                        priceEditTextFieldToolButton.setGenerationDpi(96);
                                        priceEditTextFieldToolButton.registerTranslationHandler(translator);
                                        priceEditTextFieldToolButton.setScaleForResolution(true);
                                        priceEditTextFieldToolButton.setMinimumHeight(29);
                                        priceEditTextFieldToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        priceEditTextFieldToolButton.setText("PriceEditTextField");
                                        priceEditTextFieldToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/priceedittextfield.png"));
                                        priceEditTextFieldToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            priceEditTextFieldToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar3.addChild(priceEditTextFieldToolButton);
                                    }
                                    {
                                        // Palette entry SearchDateTextField, third on this tab.
                                        searchDateTextFieldToolButton = new ToolButton();
                                        searchDateTextFieldToolButton.setName("controlsSearchDateTextFieldToolButton");
                                        searchDateTextFieldToolButton.setGenerationDpi(96);
                                        searchDateTextFieldToolButton.registerTranslationHandler(translator);
                                        searchDateTextFieldToolButton.setScaleForResolution(true);
                                        searchDateTextFieldToolButton.setMinimumHeight(29);
                                        searchDateTextFieldToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        searchDateTextFieldToolButton.setText("SearchDateTextField");
                                        searchDateTextFieldToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/searchdatetextfield.png"));
                                        searchDateTextFieldToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(2, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            searchDateTextFieldToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar3.addChild(searchDateTextFieldToolButton);
                                    }
                                    {
                                        // Palette entry DateEditTextField, fourth on this tab.
                                        dateEditTextFieldToolButton = new ToolButton();
                                        dateEditTextFieldToolButton.setName("controlsDateEditTextFieldToolButton");
                                        dateEditTextFieldToolButton.setGenerationDpi(96);
                                        dateEditTextFieldToolButton.registerTranslationHandler(translator);
                                        dateEditTextFieldToolButton.setScaleForResolution(true);
                                        dateEditTextFieldToolButton.setMinimumHeight(29);
                                        dateEditTextFieldToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        dateEditTextFieldToolButton.setText("DateEditTextField");
                                        dateEditTextFieldToolButton.setImage(
                                                ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/dateedittextfield.png"));
                                        dateEditTextFieldToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(3, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            dateEditTextFieldToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar3.addChild(dateEditTextFieldToolButton);
                                    }
                                    {
                                        // Palette entry TimeEditTextField; like the next button it
                                        // uses minimum width and height 10 rather than the usual
                                        // minimum height 29.
                                        timeEditTextFieldToolButton = new ToolButton();
                                        timeEditTextFieldToolButton.setName("controlsTimeEditTextFieldToolButton");
                                        timeEditTextFieldToolButton.setGenerationDpi(96);
                                        timeEditTextFieldToolButton.registerTranslationHandler(translator);
                                        timeEditTextFieldToolButton.setScaleForResolution(true);
                                        timeEditTextFieldToolButton.setMinimumWidth(10);
                                        timeEditTextFieldToolButton.setMinimumHeight(10);
                                        timeEditTextFieldToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        timeEditTextFieldToolButton.setText("TimeEditTextField");
                                        timeEditTextFieldToolButton.setImage(
                                                ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/timeedittextfield.png"));
                                        timeEditTextFieldToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(4, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            timeEditTextFieldToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar3.addChild(timeEditTextFieldToolButton);
                                    }
                                    {
                                        // Palette entry DateTimeEditPanel, leading constraint
                                        // value 5.
                                        dateTimeEditPanelToolButton = new ToolButton();
                                        dateTimeEditPanelToolButton.setName("controlsDateTimeEditPanelToolButton");
                                        dateTimeEditPanelToolButton.setGenerationDpi(96);
                                        dateTimeEditPanelToolButton.registerTranslationHandler(translator);
                                        dateTimeEditPanelToolButton.setScaleForResolution(true);
                                        dateTimeEditPanelToolButton.setMinimumWidth(10);
                                        dateTimeEditPanelToolButton.setMinimumHeight(10);
                                        dateTimeEditPanelToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        dateTimeEditPanelToolButton.setText("DateTimeEditPanel");
                                        dateTimeEditPanelToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/datetimepanel.png"));
                                        dateTimeEditPanelToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(5, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            dateTimeEditPanelToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar3.addChild(dateTimeEditPanelToolButton);
                                    }
                                    {
                                        // Palette entry IntSpinner, seventh on this tab.
                                        intSpinnerToolButton = new ToolButton();
                                        intSpinnerToolButton.setName("controlsIntSpinnerToolButton");
                                        intSpinnerToolButton.setGenerationDpi(96);
                                        intSpinnerToolButton.registerTranslationHandler(translator);
                                        intSpinnerToolButton.setScaleForResolution(true);
                                        intSpinnerToolButton.setMinimumHeight(29);
                                        intSpinnerToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        intSpinnerToolButton.setText("IntSpinner");
                                        intSpinnerToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/intspinner.png"));
                                        intSpinnerToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(6, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            intSpinnerToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar3.addChild(intSpinnerToolButton);
                                    }
                                    {
                                        // Palette entry MemoTextField, leading constraint value 7.
                                        memoTextFieldToolButton = new ToolButton();
                                        memoTextFieldToolButton.setName("controlsMemoTextFieldToolButton");
                                        memoTextFieldToolButton.setGenerationDpi(96);
                                        memoTextFieldToolButton.registerTranslationHandler(translator);
                                        memoTextFieldToolButton.setScaleForResolution(true);
                                        memoTextFieldToolButton.setMinimumHeight(29);
                                        memoTextFieldToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        memoTextFieldToolButton.setText("MemoTextField");
                                        memoTextFieldToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/memotextfield.png"));
                                        memoTextFieldToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(7, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            memoTextFieldToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar3.addChild(memoTextFieldToolButton);
                                    }
                                    {
                                        // Palette entry FieldSelection, ninth on this tab.
                                        fieldSelectionToolButton = new ToolButton();
                                        fieldSelectionToolButton.setName("controlsFieldSelectionToolButton");
                                        fieldSelectionToolButton.setGenerationDpi(96);
                                        fieldSelectionToolButton.registerTranslationHandler(translator);
                                        fieldSelectionToolButton.setScaleForResolution(true);
                                        fieldSelectionToolButton.setMinimumHeight(29);
                                        fieldSelectionToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        fieldSelectionToolButton.setText("FieldSelection");
                                        fieldSelectionToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/fieldselection.png"));
                                        fieldSelectionToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(8, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            fieldSelectionToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar3.addChild(fieldSelectionToolButton);
                                    }
                                    {
                                        // Palette entry MultiLangEdit, last of ten on this tab,
                                        // leading constraint value 9.
                                        multiLangEditToolButton = new ToolButton();
                                        multiLangEditToolButton.setName("controlsMultiLangEditToolButton");
                                        multiLangEditToolButton.setGenerationDpi(96);
                                        multiLangEditToolButton.registerTranslationHandler(translator);
                                        multiLangEditToolButton.setScaleForResolution(true);
                                        multiLangEditToolButton.setMinimumHeight(29);
                                        multiLangEditToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        multiLangEditToolButton.setText("MultiLangEdit");
                                        multiLangEditToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/multilangedit.png"));
                                        multiLangEditToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(9, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            multiLangEditToolButton.setConstraints(constraints);
                                        }
                                        controlsTabToolBar3.addChild(multiLangEditToolButton);
                                    }
                                    controlsTabEntry3.addChild(controlsTabToolBar3);
                                }
                                controlsTabbedPane.addChild(controlsTabEntry3);
                            }
                            {
                                // Fourth palette tab with ten container controls.
                                panelsTabEntry = new GuiTabbedPaneEntry();
                                panelsTabEntry.setName("panelsTabEntry");
                                panelsTabEntry.setGenerationDpi(96);
                                panelsTabEntry.registerTranslationHandler(translator);
                                panelsTabEntry.setScaleForResolution(true);
                                panelsTabEntry.setTitle("!!Panels");
                                {
                                    panelsTabToolBar = new GuiToolBar();
                                    panelsTabToolBar.setName("panelsTabContentToolbar");
                                    panelsTabToolBar.setGenerationDpi(96);
                                    panelsTabToolBar.registerTranslationHandler(translator);
                                    panelsTabToolBar.setScaleForResolution(true);
                                    panelsTabToolBar.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
                                    panelsTabToolBar.setButtonLayout(ToolButtonLayout.IMAGE_WEST);
                                    panelsTabToolBar.setButtonStyle(ToolButtonStyle.SMALL);
                                    {
                                        // Palette entry Panel, first container on this tab.
                                        panelToolButton = new ToolButton();
                                        panelToolButton.setName("controlsPanelToolButton");
                                        panelToolButton.setGenerationDpi(96);
                                        panelToolButton.registerTranslationHandler(translator);
                                        panelToolButton.setScaleForResolution(true);
                                        panelToolButton.setMinimumHeight(29);
                                        panelToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        panelToolButton.setText("Panel");
                                        panelToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/panel.png"));
                                        panelToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            panelToolButton.setConstraints(constraints);
                                        }
                                        panelsTabToolBar.addChild(panelToolButton);
                                    }
                                    {
                                        // Palette entry ScrollPane, second on this tab.
                                        scrollPaneToolButton = new ToolButton();
                                        scrollPaneToolButton.setName("controlsScrollPaneToolButton");
                                        scrollPaneToolButton.setGenerationDpi(96);
                                        scrollPaneToolButton.registerTranslationHandler(translator);
                                        scrollPaneToolButton.setScaleForResolution(true);
                                        scrollPaneToolButton.setMinimumHeight(29);
                                        scrollPaneToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        scrollPaneToolButton.setText("ScrollPane");
                                        scrollPaneToolButton.setImage(
                                                ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/scrollpane.png"));
                                        scrollPaneToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            scrollPaneToolButton.setConstraints(constraints);
                                        }
                                        panelsTabToolBar.addChild(scrollPaneToolButton);
                                    }
                                    {
                                        // Palette entry SplitPane, leading constraint value 2.
                                        splitPaneToolButton = new ToolButton();
                                        splitPaneToolButton.setName("controlsSplitPaneToolButton");
                                        splitPaneToolButton.setGenerationDpi(96);
                                        splitPaneToolButton.registerTranslationHandler(translator);
                                        splitPaneToolButton.setScaleForResolution(true);
                                        splitPaneToolButton.setMinimumHeight(29);
                                        splitPaneToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        splitPaneToolButton.setText("SplitPane");
                                        splitPaneToolButton.setImage(
                                                ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/splitpane.png"));
                                        splitPaneToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(2, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            splitPaneToolButton.setConstraints(constraints);
                                        }
                                        panelsTabToolBar.addChild(splitPaneToolButton);
                                    }
                                    {
                                        // Palette entry TabbedPane, fourth on this tab.
                                        tabbedPaneToolButton = new ToolButton();
                                        tabbedPaneToolButton.setName("controlsTabbedPaneToolButton");
                                        tabbedPaneToolButton.setGenerationDpi(96);
                                        tabbedPaneToolButton.registerTranslationHandler(translator);
                                        tabbedPaneToolButton.setScaleForResolution(true);
                                        tabbedPaneToolButton.setMinimumHeight(29);
                                        tabbedPaneToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        tabbedPaneToolButton.setText("TabbedPane");
                                        tabbedPaneToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/tabbedpane.png"));
                                        tabbedPaneToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(3, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            tabbedPaneToolButton.setConstraints(constraints);
                                        }
                                        panelsTabToolBar.addChild(tabbedPaneToolButton);
                                    }
                                    {
                                        // Palette entry TabbedPaneEntry, placed directly after
                                        // TabbedPane.
                                        tabbedPaneEntryToolButton = new ToolButton();
                                        tabbedPaneEntryToolButton.setName("controlsTabbedPaneEntryToolButton");
                                        tabbedPaneEntryToolButton.setGenerationDpi(96);
                                        tabbedPaneEntryToolButton.registerTranslationHandler(translator);
                                        tabbedPaneEntryToolButton.setScaleForResolution(true);
                                        tabbedPaneEntryToolButton.setMinimumHeight(29);
                                        tabbedPaneEntryToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        tabbedPaneEntryToolButton.setText("TabbedPaneEntry");
                                        tabbedPaneEntryToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/tabbedpaneentry.png"));
                                        tabbedPaneEntryToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(4, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            tabbedPaneEntryToolButton.setConstraints(constraints);
                                        }
                                        panelsTabToolBar.addChild(tabbedPaneEntryToolButton);
                                    }
                                    {
                                        // Palette entry ButtonPanel, sixth on this tab.
                                        buttonPanelToolButton = new ToolButton();
                                        buttonPanelToolButton.setName("controlsButtonPanelToolButton");
                                        buttonPanelToolButton.setGenerationDpi(96);
                                        buttonPanelToolButton.registerTranslationHandler(translator);
                                        buttonPanelToolButton.setScaleForResolution(true);
                                        buttonPanelToolButton.setMinimumHeight(29);
                                        buttonPanelToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        buttonPanelToolButton.setText("ButtonPanel");
                                        buttonPanelToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/buttonpanel.png"));
                                        buttonPanelToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(5, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            buttonPanelToolButton.setConstraints(constraints);
                                        }
                                        panelsTabToolBar.addChild(buttonPanelToolButton);
                                    }
                                    {
                                        // Palette entry Title, leading constraint value 6.
                                        titleToolButton = new ToolButton();
                                        titleToolButton.setName("controlsTitleToolButton");
                                        titleToolButton.setGenerationDpi(96);
                                        titleToolButton.registerTranslationHandler(translator);
                                        titleToolButton.setScaleForResolution(true);
                                        titleToolButton.setMinimumHeight(29);
                                        titleToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        titleToolButton.setText("Title");
                                        titleToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/title.png"));
                                        titleToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(6, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            titleToolButton.setConstraints(constraints);
                                        }
                                        panelsTabToolBar.addChild(titleToolButton);
                                    }
                                    {
                                        // Palette entry BreadcrumbsBar; its image file name is
                                        // spelled breadcrumsbar.png and is loaded under that
                                        // spelling.
                                        breadcrumbsBarToolButton = new ToolButton();
                                        breadcrumbsBarToolButton.setName("controlsBreadcrumbsBarToolButton");
                                        breadcrumbsBarToolButton.setGenerationDpi(96);
                                        breadcrumbsBarToolButton.registerTranslationHandler(translator);
                                        breadcrumbsBarToolButton.setScaleForResolution(true);
                                        breadcrumbsBarToolButton.setMinimumHeight(29);
                                        breadcrumbsBarToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        breadcrumbsBarToolButton.setText("BreadcrumbsBar");
                                        breadcrumbsBarToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/breadcrumsbar.png"));
                                        breadcrumbsBarToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(7, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            breadcrumbsBarToolButton.setConstraints(constraints);
                                        }
                                        panelsTabToolBar.addChild(breadcrumbsBarToolButton);
                                    }
                                    {
                                        // Palette entry EqualDimensionPanel, ninth on this tab.
                                        equalDimensionPanelToolButton = new ToolButton();
                                        equalDimensionPanelToolButton.setName("controlsEqualDimensionPanelToolButton");
                                        equalDimensionPanelToolButton.setGenerationDpi(96);
                                        equalDimensionPanelToolButton.registerTranslationHandler(translator);
                                        equalDimensionPanelToolButton.setScaleForResolution(true);
                                        equalDimensionPanelToolButton.setMinimumHeight(29);
                                        equalDimensionPanelToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        equalDimensionPanelToolButton.setText("EqualDimensionPanel");
                                        equalDimensionPanelToolButton.setImage(
                                                ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/equaldimensionpanel.png"));
                                        equalDimensionPanelToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(8, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            equalDimensionPanelToolButton.setConstraints(constraints);
                                        }
                                        panelsTabToolBar.addChild(equalDimensionPanelToolButton);
                                    }
                                    {
                                        // Palette entry DockingPanel, last of ten on this tab.
                                        dockingPanelToolButton = new ToolButton();
                                        dockingPanelToolButton.setName("controlsDockingPanelToolButton");
                                        dockingPanelToolButton.setGenerationDpi(96);
                                        dockingPanelToolButton.registerTranslationHandler(translator);
                                        dockingPanelToolButton.setScaleForResolution(true);
                                        dockingPanelToolButton.setMinimumHeight(29);
                                        dockingPanelToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        dockingPanelToolButton.setText("DockingPanel");
                                        dockingPanelToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/dockingpanel.png"));
                                        dockingPanelToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(9, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            dockingPanelToolButton.setConstraints(constraints);
                                        }
                                        panelsTabToolBar.addChild(dockingPanelToolButton);
                                    }
                                    panelsTabEntry.addChild(panelsTabToolBar);
                                }
                                controlsTabbedPane.addChild(panelsTabEntry);
                            }
                            {
                                // Fifth palette tab with four tool bar controls.
                                toolbarsTabEntry = new GuiTabbedPaneEntry();
                                toolbarsTabEntry.setName("toolbarsTabEntry");
                                toolbarsTabEntry.setGenerationDpi(96);
                                toolbarsTabEntry.registerTranslationHandler(translator);
                                toolbarsTabEntry.setScaleForResolution(true);
                                toolbarsTabEntry.setTitle("!!Toolbars");
                                {
                                    toolbarsTabToolBar = new GuiToolBar();
                                    toolbarsTabToolBar.setName("toolbarsTabContentToolbar");
                                    toolbarsTabToolBar.setGenerationDpi(96);
                                    toolbarsTabToolBar.registerTranslationHandler(translator);
                                    toolbarsTabToolBar.setScaleForResolution(true);
                                    toolbarsTabToolBar.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
                                    toolbarsTabToolBar.setButtonLayout(ToolButtonLayout.IMAGE_WEST);
                                    toolbarsTabToolBar.setButtonStyle(ToolButtonStyle.SMALL);
                                    {
                                        // Palette entry Toolbar, first on this tab.
                                        toolbarToolButton = new ToolButton();
                                        toolbarToolButton.setName("controlsToolbarToolButton");
                                        toolbarToolButton.setGenerationDpi(96);
                                        toolbarToolButton.registerTranslationHandler(translator);
                                        toolbarToolButton.setScaleForResolution(true);
                                        toolbarToolButton.setMinimumHeight(29);
                                        toolbarToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        toolbarToolButton.setText("Toolbar");
                                        toolbarToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/toolbar.png"));
                                        toolbarToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            toolbarToolButton.setConstraints(constraints);
                                        }
                                        toolbarsTabToolBar.addChild(toolbarToolButton);
                                    }
                                    {
                                        // Palette entry ToolButton, leading constraint value 1.
                                        toolButtonToolButton = new ToolButton();
                                        toolButtonToolButton.setName("controlsToolButtonToolButton");
                                        toolButtonToolButton.setGenerationDpi(96);
                                        toolButtonToolButton.registerTranslationHandler(translator);
                                        toolButtonToolButton.setScaleForResolution(true);
                                        toolButtonToolButton.setMinimumHeight(29);
                                        toolButtonToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        toolButtonToolButton.setText("ToolButton");
                                        toolButtonToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/toolbutton.png"));
                                        toolButtonToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            toolButtonToolButton.setConstraints(constraints);
                                        }
                                        toolbarsTabToolBar.addChild(toolButtonToolButton);
                                    }
                                    {
                                        // Palette entry ToolCombobox, third on this tab.
                                        toolComboboxToolButton = new ToolButton();
                                        toolComboboxToolButton.setName("controlsToolComboboxToolButton");
                                        toolComboboxToolButton.setGenerationDpi(96);
                                        toolComboboxToolButton.registerTranslationHandler(translator);
                                        toolComboboxToolButton.setScaleForResolution(true);
                                        toolComboboxToolButton.setMinimumHeight(29);
                                        toolComboboxToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        toolComboboxToolButton.setText("ToolCombobox");
                                        toolComboboxToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/toolcombobox.png"));
                                        toolComboboxToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(2, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            toolComboboxToolButton.setConstraints(constraints);
                                        }
                                        toolbarsTabToolBar.addChild(toolComboboxToolButton);
                                    }
                                    {
                                        // Palette entry ToolCurrentEntry, last of four on this
                                        // tab.
                                        toolCurrentEntryToolButton = new ToolButton();
                                        toolCurrentEntryToolButton.setName("controlsToolCurrentEntryToolButton");
                                        toolCurrentEntryToolButton.setGenerationDpi(96);
                                        toolCurrentEntryToolButton.registerTranslationHandler(translator);
                                        toolCurrentEntryToolButton.setScaleForResolution(true);
                                        toolCurrentEntryToolButton.setMinimumHeight(29);
                                        toolCurrentEntryToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        toolCurrentEntryToolButton.setText("ToolCurrentEntry");
                                        toolCurrentEntryToolButton.setImage(
                                                ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/toolcurrententry.png"));
                                        toolCurrentEntryToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(3, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            toolCurrentEntryToolButton.setConstraints(constraints);
                                        }
                                        toolbarsTabToolBar.addChild(toolCurrentEntryToolButton);
                                    }
                                    toolbarsTabEntry.addChild(toolbarsTabToolBar);
                                }
                                controlsTabbedPane.addChild(toolbarsTabEntry);
                            }
                            {
                                // Sixth palette tab with six menu controls.
                                menusTabEntry = new GuiTabbedPaneEntry();
                                menusTabEntry.setName("menusTabEntry");
                                menusTabEntry.setGenerationDpi(96);
                                menusTabEntry.registerTranslationHandler(translator);
                                menusTabEntry.setScaleForResolution(true);
                                menusTabEntry.setTitle("!!Menus");
                                {
                                    menusTabToolBar = new GuiToolBar();
                                    menusTabToolBar.setName("menusTabContentToolbar");
                                    menusTabToolBar.setGenerationDpi(96);
                                    menusTabToolBar.registerTranslationHandler(translator);
                                    menusTabToolBar.setScaleForResolution(true);
                                    menusTabToolBar.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
                                    menusTabToolBar.setButtonLayout(ToolButtonLayout.IMAGE_WEST);
                                    menusTabToolBar.setButtonStyle(ToolButtonStyle.SMALL);
                                    {
                                        // Palette entry MenuBar, first on this tab.
                                        menuBarToolButton = new ToolButton();
                                        menuBarToolButton.setName("controlsMenuBarToolButton");
                                        menuBarToolButton.setGenerationDpi(96);
                                        menuBarToolButton.registerTranslationHandler(translator);
                                        menuBarToolButton.setScaleForResolution(true);
                                        menuBarToolButton.setMinimumHeight(29);
                                        menuBarToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        menuBarToolButton.setText("MenuBar");
                                        menuBarToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/menubar.png"));
                                        menuBarToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            menuBarToolButton.setConstraints(constraints);
                                        }
                                        menusTabToolBar.addChild(menuBarToolButton);
                                    }
                                    {
                                        // Palette entry ContextMenu, second on this tab.
                                        contextMenuToolButton = new ToolButton();
                                        contextMenuToolButton.setName("controlsContextMenuToolButton");
                                        contextMenuToolButton.setGenerationDpi(96);
                                        contextMenuToolButton.registerTranslationHandler(translator);
                                        contextMenuToolButton.setScaleForResolution(true);
                                        contextMenuToolButton.setMinimumHeight(29);
                                        contextMenuToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        contextMenuToolButton.setText("ContextMenu");
                                        contextMenuToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/contextmenu.png"));
                                        contextMenuToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            contextMenuToolButton.setConstraints(constraints);
                                        }
                                        menusTabToolBar.addChild(contextMenuToolButton);
                                    }
                                    {
                                        // Palette entry MenuBarEntry, leading constraint value 2.
                                        menuBarEntryToolButton = new ToolButton();
                                        menuBarEntryToolButton.setName("controlsMenuBarEntryToolButton");
                                        menuBarEntryToolButton.setGenerationDpi(96);
                                        menuBarEntryToolButton.registerTranslationHandler(translator);
                                        menuBarEntryToolButton.setScaleForResolution(true);
                                        menuBarEntryToolButton.setMinimumHeight(29);
                                        menuBarEntryToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        menuBarEntryToolButton.setText("MenuBarEntry");
                                        menuBarEntryToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/menubarentry.png"));
                                        menuBarEntryToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(2, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            menuBarEntryToolButton.setConstraints(constraints);
                                        }
                                        menusTabToolBar.addChild(menuBarEntryToolButton);
                                    }
                                    {
                                        // Palette entry MenuItem, fourth on this tab.
                                        menuItemToolButton = new ToolButton();
                                        menuItemToolButton.setName("controlsMenuItemToolButton");
                                        menuItemToolButton.setGenerationDpi(96);
                                        menuItemToolButton.registerTranslationHandler(translator);
                                        menuItemToolButton.setScaleForResolution(true);
                                        menuItemToolButton.setMinimumHeight(29);
                                        menuItemToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        menuItemToolButton.setText("MenuItem");
                                        menuItemToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/menuitem.png"));
                                        menuItemToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(3, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            menuItemToolButton.setConstraints(constraints);
                                        }
                                        menusTabToolBar.addChild(menuItemToolButton);
                                    }
                                    {
                                        // Palette entry RadioMenuItem, fifth on this tab.
                                        radioMenuItemToolButton = new ToolButton();
                                        radioMenuItemToolButton.setName("controlsRadioMenuItemToolButton");
                                        radioMenuItemToolButton.setGenerationDpi(96);
                                        radioMenuItemToolButton.registerTranslationHandler(translator);
                                        radioMenuItemToolButton.setScaleForResolution(true);
                                        radioMenuItemToolButton.setMinimumHeight(29);
                                        radioMenuItemToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        radioMenuItemToolButton.setText("RadioMenuItem");
                                        radioMenuItemToolButton.setImage(
                                                ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/radiomenuitem.png"));
                                        radioMenuItemToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(4, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            radioMenuItemToolButton.setConstraints(constraints);
                                        }
                                        menusTabToolBar.addChild(radioMenuItemToolButton);
                                    }
                                    {
                                        // Palette entry CheckboxMenuItem, last of six on this tab.
                                        checkboxMenuItemToolButton = new ToolButton();
                                        checkboxMenuItemToolButton.setName("controlsCheckboxMenuItemToolButton");
                                        checkboxMenuItemToolButton.setGenerationDpi(96);
                                        checkboxMenuItemToolButton.registerTranslationHandler(translator);
                                        checkboxMenuItemToolButton.setScaleForResolution(true);
                                        checkboxMenuItemToolButton.setMinimumHeight(29);
                                        checkboxMenuItemToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        checkboxMenuItemToolButton.setText("CheckboxMenuItem");
                                        checkboxMenuItemToolButton.setImage(
                                                ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/checkboxmenuitem.png"));
                                        checkboxMenuItemToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(5, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            checkboxMenuItemToolButton.setConstraints(constraints);
                                        }
                                        menusTabToolBar.addChild(checkboxMenuItemToolButton);
                                    }
                                    menusTabEntry.addChild(menusTabToolBar);
                                }
                                controlsTabbedPane.addChild(menusTabEntry);
                            }
                            {
                                // Last palette tab with two miscellaneous entries.
                                miscTabEntry = new GuiTabbedPaneEntry();
                                miscTabEntry.setName("miscTabEntry");
                                miscTabEntry.setGenerationDpi(96);
                                miscTabEntry.registerTranslationHandler(translator);
                                miscTabEntry.setScaleForResolution(true);
                                miscTabEntry.setTitle("!!Sonstiges");
                                {
                                    miscTabToolBar = new GuiToolBar();
                                    miscTabToolBar.setName("miscTabContentToolbar");
                                    miscTabToolBar.setGenerationDpi(96);
                                    miscTabToolBar.registerTranslationHandler(translator);
                                    miscTabToolBar.setScaleForResolution(true);
                                    miscTabToolBar.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
                                    miscTabToolBar.setButtonLayout(ToolButtonLayout.IMAGE_WEST);
                                    miscTabToolBar.setButtonStyle(ToolButtonStyle.SMALL);
                                    {
                                        // Palette entry Separator, first on this tab.
                                        separatorToolButton = new ToolButton();
                                        separatorToolButton.setName("controlsSeparatorToolButton");
                                        separatorToolButton.setGenerationDpi(96);
                                        separatorToolButton.registerTranslationHandler(translator);
                                        separatorToolButton.setScaleForResolution(true);
                                        separatorToolButton.setMinimumHeight(29);
                                        separatorToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        separatorToolButton.setText("Separator");
                                        separatorToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/separator.png"));
                                        separatorToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            separatorToolButton.setConstraints(constraints);
                                        }
                                        miscTabToolBar.addChild(separatorToolButton);
                                    }
                                    {
                                        // Palette entry ButtonGroup, second and last on this tab.
                                        buttonGroupToolButton = new ToolButton();
                                        buttonGroupToolButton.setName("controlsButtonGroupToolButton");
                                        buttonGroupToolButton.setGenerationDpi(96);
                                        buttonGroupToolButton.registerTranslationHandler(translator);
                                        buttonGroupToolButton.setScaleForResolution(true);
                                        buttonGroupToolButton.setMinimumHeight(29);
                                        buttonGroupToolButton.setBackgroundColor(new NamedColor("clTransparent"));
                                        buttonGroupToolButton.setText("ButtonGroup");
                                        buttonGroupToolButton.setImage(ImageResource2.getImage(GuiDesignerApplication.class, "images/controls/buttongroup.png"));
                                        buttonGroupToolButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onControlToolButtonClicked(event);
                                            }
                                        });
                                        {
                                            GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 0, 100, "w", "v", 2, 2, 2, 2);
                                            buttonGroupToolButton.setConstraints(constraints);
                                        }
                                        miscTabToolBar.addChild(buttonGroupToolButton);
                                    }
                                    miscTabEntry.addChild(miscTabToolBar);
                                }
                                controlsTabbedPane.addChild(miscTabEntry);
                            }
                            {
                                BorderConstraints constraints = new BorderConstraints();
                                controlsTabbedPane.setConstraints(constraints);
                            }
                            toolbarPanel.addChild(controlsTabbedPane);
                        }
                        {
                            BorderConstraints constraints = new BorderConstraints();
                            toolbarPanel.setConstraints(constraints);
                        }
                        topPanel.addChild(toolbarPanel);
                    }
                    {
                        // Status line south of the palette; flow layout with a horizontal gap of
                        // 10.
                        statusPanel = new GuiPanel();
                        statusPanel.setName("statusPanel");
                        statusPanel.setGenerationDpi(96);
                        statusPanel.registerTranslationHandler(translator);
                        statusPanel.setScaleForResolution(true);
                        {
                            LayoutFlow layout = new LayoutFlow();
                            layout.setHorizontalGap(10);
                            statusPanel.setLayout(layout);
                        }
                        {
                            // Shows the caption plus the current status text; its text is set in
                            // initWindow, resetStatus, onControlToolButtonClicked and its own
                            // translationChangedEvent listener.
                            selectedControlLabel = new GuiLabel();
                            selectedControlLabel.setName("selectedControlLabel");
                            selectedControlLabel.setGenerationDpi(96);
                            selectedControlLabel.registerTranslationHandler(translator);
                            selectedControlLabel.setScaleForResolution(true);
                            statusPanel.addChild(selectedControlLabel);
                        }
                        {
                            BorderConstraints constraints = new BorderConstraints();
                            constraints.setPosition("south");
                            statusPanel.setConstraints(constraints);
                        }
                        topPanel.addChild(statusPanel);
                    }
                    {
                        BorderConstraints constraints = new BorderConstraints();
                        constraints.setPosition("north");
                        topPanel.setConstraints(constraints);
                    }
                    outerPanel.addChild(topPanel);
                }
                {
                    // Main split between the tree-and-properties side and the design surface; its
                    // starting divider position is 268, and WindowSettingsStore receives this
                    // split pane when loading and saving settings.
                    contentSplitPane = new GuiSplitPane();
                    contentSplitPane.setName("contentSplitPane");
                    contentSplitPane.setGenerationDpi(96);
                    contentSplitPane.registerTranslationHandler(translator);
                    contentSplitPane.setScaleForResolution(true);
                    contentSplitPane.setBackgroundColor(new NamedColor("clDesignBackground"));
                    contentSplitPane.setBorderColor(new NamedColor("clDesignBackground"));
                    contentSplitPane.setDividerPosition(268);
                    {
                        // Left side with a minimum width of 200 and a border layout with
                        // horizontal gap 5.
                        leftPanel = new GuiPanel();
                        leftPanel.setName("leftPanel");
                        leftPanel.setGenerationDpi(96);
                        leftPanel.registerTranslationHandler(translator);
                        leftPanel.setScaleForResolution(true);
                        leftPanel.setMinimumWidth(200);
                        leftPanel.setMinimumHeight(0);
                        {
                            LayoutBorder layoutBorder = new LayoutBorder();
                            layoutBorder.setHorizontalGap(5);
                            leftPanel.setLayout(layoutBorder);
                        }
                        {
                            // Vertical split (setHorizontal(false)) with the component tree above
                            // and the property tabs below, starting at divider position 243;
                            // WindowSettingsStore also handles this one.
                            leftSplitter = new GuiSplitPane();
                            leftSplitter.setName("leftSplitter");
                            leftSplitter.setGenerationDpi(96);
                            leftSplitter.registerTranslationHandler(translator);
                            leftSplitter.setScaleForResolution(true);
                            leftSplitter.setBackgroundColor(new NamedColor("clDesignBackground"));
                            leftSplitter.setBorderColor(new NamedColor("clDesignBackground"));
                            leftSplitter.setHorizontal(false);
                            leftSplitter.setDividerPosition(243);
                            {
                                // Scroll pane around the component tree, at least 100 by 100.
                                leftTopScrollPane = new ScrollPane();
                                leftTopScrollPane.setName("leftTopScrollPane");
                                leftTopScrollPane.setGenerationDpi(96);
                                leftTopScrollPane.registerTranslationHandler(translator);
                                leftTopScrollPane.setScaleForResolution(true);
                                leftTopScrollPane.setMinimumWidth(100);
                                leftTopScrollPane.setMinimumHeight(100);
                                {
                                    // The component tree that ComponentTreeEditor manages;
                                    // loadDesignFile reads its first selected node as a
                                    // ControlTreeNode.
                                    componentTree = new GuiTree();
                                    componentTree.setName("componentTree");
                                    componentTree.setGenerationDpi(96);
                                    componentTree.registerTranslationHandler(translator);
                                    componentTree.setScaleForResolution(true);
                                    componentTree.setMinimumHeight(100);
                                    {
                                        BorderConstraints constraints = new BorderConstraints();
                                        componentTree.setConstraints(constraints);
                                    }
                                    leftTopScrollPane.addChild(componentTree);
                                }
                                leftSplitter.addChild(leftTopScrollPane);
                            }
                            {
                                // Four property tabs, each paired in initHandlers with one
                                // handler: properties, constraints, layout and events.
                                propertiesTabbedPane = new GuiTabbedPane();
                                propertiesTabbedPane.setName("propertiesTabbedPane");
                                propertiesTabbedPane.setGenerationDpi(96);
                                propertiesTabbedPane.registerTranslationHandler(translator);
                                propertiesTabbedPane.setScaleForResolution(true);
                                propertiesTabbedPane.setMinimumWidth(100);
                                propertiesTabbedPane.setMinimumHeight(100);
                                {
                                    // Properties tab: the main properties table fills it, the
                                    // internal properties table sits below.
                                    propertiesTab = new GuiTabbedPaneEntry();
                                    propertiesTab.setName("propertiesTab");
                                    propertiesTab.setGenerationDpi(96);
                                    propertiesTab.registerTranslationHandler(translator);
                                    propertiesTab.setScaleForResolution(true);
                                    propertiesTab.setMinimumHeight(50);
                                    propertiesTab.setTitle("!!Eigenschaften");
                                    {
                                        allProperties = new GuiPanel();
                                        allProperties.setName("allProperties");
                                        allProperties.setGenerationDpi(96);
                                        allProperties.registerTranslationHandler(translator);
                                        allProperties.setScaleForResolution(true);
                                        allProperties.setMinimumWidth(10);
                                        allProperties.setMinimumHeight(10);
                                        {
                                            LayoutBorder layoutBorder = new LayoutBorder();
                                            allProperties.setLayout(layoutBorder);
                                        }
                                        {
                                            // Scroll pane of the main properties table, which
                                            // takes the centre of allProperties.
                                            propertiesTableScrollPane = new ScrollPane();
                                            propertiesTableScrollPane.setName("propertiesTableContentPanelScrollPane");
                                            propertiesTableScrollPane.setGenerationDpi(96);
                                            propertiesTableScrollPane.registerTranslationHandler(translator);
                                            propertiesTableScrollPane.setScaleForResolution(true);
                                            {
                                                // Main properties table handed to the base class in
                                                // initHandlers; rows are not selectable and the
                                                // table is not split into pages.
                                                propertiesTable = new Table();
                                                propertiesTable.setName("propertiesTable");
                                                propertiesTable.setGenerationDpi(96);
                                                propertiesTable.registerTranslationHandler(translator);
                                                propertiesTable.setScaleForResolution(true);
                                                propertiesTable.setSelectionMode(
                                                        TableSelectionMode.SELECTION_MODE_NONE);
                                                propertiesTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
                                                {
                                                    BorderConstraints constraints = new BorderConstraints();
                                                    propertiesTable.setConstraints(constraints);
                                                }
                                                propertiesTableScrollPane.addChild(propertiesTable);
                                            }
                                            {
                                                BorderConstraints constraints = new BorderConstraints();
                                                propertiesTableScrollPane.setConstraints(constraints);
                                            }
                                            allProperties.addChild(propertiesTableScrollPane);
                                        }
                                        {
                                            // Minimum and maximum height are both 65, which keeps
                                            // the internal properties area at a fixed height at
                                            // the south edge.
                                            internalPropertiesScrollPane = new ScrollPane();
                                            internalPropertiesScrollPane.setName("internalPropertiesTableContentPanelScrollpane");
                                            internalPropertiesScrollPane.setGenerationDpi(96);
                                            internalPropertiesScrollPane.registerTranslationHandler(translator);
                                            internalPropertiesScrollPane.setScaleForResolution(true);
                                            internalPropertiesScrollPane.setMinimumHeight(65);
                                            internalPropertiesScrollPane.setMaximumHeight(65);
                                            {
                                                // Table of internal properties, also handed to the
                                                // base class; rows are not selectable.
                                                internalPropertiesTable = new Table();
                                                internalPropertiesTable.setName("internalPropertiesTable");
                                                internalPropertiesTable.setGenerationDpi(96);
                                                internalPropertiesTable.registerTranslationHandler(translator);
                                                internalPropertiesTable.setScaleForResolution(true);
                                                internalPropertiesTable.setSelectionMode(
                                                        TableSelectionMode.SELECTION_MODE_NONE);
                                                {
                                                    BorderConstraints constraints = new BorderConstraints();
                                                    internalPropertiesTable.setConstraints(constraints);
                                                }
                                                internalPropertiesScrollPane.addChild(internalPropertiesTable);
                                            }
                                            {
                                                BorderConstraints constraints = new BorderConstraints();
                                                constraints.setPosition("south");
                                                internalPropertiesScrollPane.setConstraints(constraints);
                                            }
                                            allProperties.addChild(internalPropertiesScrollPane);
                                        }
                                        propertiesTab.addChild(allProperties);
                                    }
                                    propertiesTabbedPane.addChild(propertiesTab);
                                }
                                {
                                    // Constraints tab; the field is named constraints2 and the
                                    // control name is constraints, and FlowHandler is paired with
                                    // it.
                                    constraints2 = new GuiTabbedPaneEntry();
                                    constraints2.setName("constraints");
                                    constraints2.setGenerationDpi(96);
                                    constraints2.registerTranslationHandler(translator);
                                    constraints2.setScaleForResolution(true);
                                    constraints2.setTitle("!!Constraints");
                                    {
                                        constraintsScrollPane = new ScrollPane();
                                        constraintsScrollPane.setName("constraintsContentPanelScrollPane");
                                        constraintsScrollPane.setGenerationDpi(96);
                                        constraintsScrollPane.registerTranslationHandler(translator);
                                        constraintsScrollPane.setScaleForResolution(true);
                                        {
                                            // Panel that reloadDesign empties on every rebuild
                                            // before the constraint editor is reset.
                                            constraintsPanel = new GuiPanel();
                                            constraintsPanel.setName("constraintsContentPanel");
                                            constraintsPanel.setGenerationDpi(96);
                                            constraintsPanel.registerTranslationHandler(translator);
                                            constraintsPanel.setScaleForResolution(true);
                                            {
                                                LayoutBorder layoutBorder = new LayoutBorder();
                                                constraintsPanel.setLayout(layoutBorder);
                                            }
                                            {
                                                BorderConstraints constraints = new BorderConstraints();
                                                constraintsPanel.setConstraints(constraints);
                                            }
                                            constraintsScrollPane.addChild(constraintsPanel);
                                        }
                                        constraints2.addChild(constraintsScrollPane);
                                    }
                                    propertiesTabbedPane.addChild(constraints2);
                                }
                                {
                                    // Layout tab; field layout3, control name layout, paired with
                                    // SelectionHandler.
                                    layout3 = new GuiTabbedPaneEntry();
                                    layout3.setName("layout");
                                    layout3.setGenerationDpi(96);
                                    layout3.registerTranslationHandler(translator);
                                    layout3.setScaleForResolution(true);
                                    layout3.setTitle("!!Layout");
                                    {
                                        layoutScrollPane = new ScrollPane();
                                        layoutScrollPane.setName("layoutContentPanelScrollPane");
                                        layoutScrollPane.setGenerationDpi(96);
                                        layoutScrollPane.registerTranslationHandler(translator);
                                        layoutScrollPane.setScaleForResolution(true);
                                        {
                                            layoutPanel = new GuiPanel();
                                            layoutPanel.setName("layoutContentPanel");
                                            layoutPanel.setGenerationDpi(96);
                                            layoutPanel.registerTranslationHandler(translator);
                                            layoutPanel.setScaleForResolution(true);
                                            {
                                                LayoutBorder layoutBorder = new LayoutBorder();
                                                layoutPanel.setLayout(layoutBorder);
                                            }
                                            {
                                                // Layout chooser north of the attributes; the same
                                                // combo goes to the base class and to
                                                // ChildColorLayoutManager.
                                                layoutsComboBox = new GuiComboBox();
                                                layoutsComboBox.setName("layoutsComboBox");
                                                layoutsComboBox.setGenerationDpi(96);
                                                layoutsComboBox.registerTranslationHandler(translator);
                                                layoutsComboBox.setScaleForResolution(true);
                                                {
                                                    BorderConstraints constraints = new BorderConstraints();
                                                    constraints.setPosition("north");
                                                    layoutsComboBox.setConstraints(constraints);
                                                }
                                                layoutPanel.addChild(layoutsComboBox);
                                            }
                                            {
                                                // Grid-bag panel with the gap fields, their labels
                                                // and the centered checkbox, all handed to
                                                // LayoutEditor.
                                                layoutAttributesPanel = new GuiPanel();
                                                layoutAttributesPanel.setName("layoutAttributesPanel");
                                                layoutAttributesPanel.setGenerationDpi(96);
                                                layoutAttributesPanel.registerTranslationHandler(translator);
                                                layoutAttributesPanel.setScaleForResolution(true);
                                                {
                                                    LayoutGridBag layoutGridBag = new LayoutGridBag();
                                                    layoutAttributesPanel.setLayout(layoutGridBag);
                                                }
                                                {
                                                    // Caption of the horizontal gap field beside it.
                                                    horizontalGapLabel = new GuiLabel();
                                                    horizontalGapLabel.setName("horizontalGapLabel");
                                                    horizontalGapLabel.setGenerationDpi(96);
                                                    horizontalGapLabel.registerTranslationHandler(translator);
                                                    horizontalGapLabel.setScaleForResolution(true);
                                                    horizontalGapLabel.setText("!!horizontal gap");
                                                    {
                                                        GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "e", "n", 0, 0, 0, 0);
                                                        horizontalGapLabel.setConstraints(constraints);
                                                    }
                                                    layoutAttributesPanel.addChild(horizontalGapLabel);
                                                }
                                                {
                                                    // Caption of the vertical gap field, one row below
                                                    // the horizontal one.
                                                    verticalGapLabel = new GuiLabel();
                                                    verticalGapLabel.setName("verticalGapLabel");
                                                    verticalGapLabel.setGenerationDpi(96);
                                                    verticalGapLabel.registerTranslationHandler(translator);
                                                    verticalGapLabel.setScaleForResolution(true);
                                                    verticalGapLabel.setText("!!vertical gap");
                                                    {
                                                        GridBagConstraintsData constraints = new GridBagConstraintsData(0, 1, 1, 1, 0, 0, "e", "n", 1, 0, 0, 0);
                                                        verticalGapLabel.setConstraints(constraints);
                                                    }
                                                    layoutAttributesPanel.addChild(verticalGapLabel);
                                                }
                                                {
                                                    // Horizontal gap input, at least 30 wide.
                                                    horizontalGapTextField = new GuiTextField();
                                                    horizontalGapTextField.setName("horizontalGapTextField");
                                                    horizontalGapTextField.setGenerationDpi(96);
                                                    horizontalGapTextField.registerTranslationHandler(translator);
                                                    horizontalGapTextField.setScaleForResolution(true);
                                                    horizontalGapTextField.setMinimumWidth(30);
                                                    {
                                                        GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 0, 0, "c", "n", 0, 5, 0, 0);
                                                        horizontalGapTextField.setConstraints(constraints);
                                                    }
                                                    layoutAttributesPanel.addChild(horizontalGapTextField);
                                                }
                                                {
                                                    // Vertical gap input, at least 30 wide, in the same
                                                    // row as its label.
                                                    verticalGapTextField = new GuiTextField();
                                                    verticalGapTextField.setName("verticalGapTextField");
                                                    verticalGapTextField.setGenerationDpi(96);
                                                    verticalGapTextField.registerTranslationHandler(translator);
                                                    verticalGapTextField.setScaleForResolution(true);
                                                    verticalGapTextField.setMinimumWidth(30);
                                                    {
                                                        GridBagConstraintsData constraints = new GridBagConstraintsData(1, 1, 1, 1, 0, 0, "c", "n", 1, 5, 0, 0);
                                                        verticalGapTextField.setConstraints(constraints);
                                                    }
                                                    layoutAttributesPanel.addChild(verticalGapTextField);
                                                }
                                                {
                                                    // Centered option, selected by default with its text
                                                    // placed before the box (setTextTrailing(false));
                                                    // LayoutEditor receives it with the gap fields.
                                                    centeredCheckBox = new CheckBox();
                                                    centeredCheckBox.setName("centeredCheckbox");
                                                    centeredCheckBox.setGenerationDpi(96);
                                                    centeredCheckBox.registerTranslationHandler(translator);
                                                    centeredCheckBox.setScaleForResolution(true);
                                                    centeredCheckBox.setMinimumWidth(20);
                                                    centeredCheckBox.setMinimumHeight(20);
                                                    centeredCheckBox.setText("centered");
                                                    centeredCheckBox.setSelected(true);
                                                    centeredCheckBox.setTextTrailing(false);
                                                    {
                                                        GridBagConstraintsData constraints = new GridBagConstraintsData(0, 3, 1, 1, 0, 0, "c", "n", 0, 0, 0, 0);
                                                        centeredCheckBox.setConstraints(constraints);
                                                    }
                                                    layoutAttributesPanel.addChild(centeredCheckBox);
                                                }
                                                {
                                                    BorderConstraints constraints = new BorderConstraints();
                                                    layoutAttributesPanel.setConstraints(constraints);
                                                }
                                                layoutPanel.addChild(layoutAttributesPanel);
                                            }
                                            {
                                                BorderConstraints constraints = new BorderConstraints();
                                                layoutPanel.setConstraints(constraints);
                                            }
                                            layoutScrollPane.addChild(layoutPanel);
                                        }
                                        layout3.addChild(layoutScrollPane);
                                    }
                                    propertiesTabbedPane.addChild(layout3);
                                }
                                {
                                    // Events tab; ButtonGroupHandler is paired with it in
                                    // initHandlers.
                                    events = new GuiTabbedPaneEntry();
                                    events.setName("events");
                                    events.setGenerationDpi(96);
                                    events.registerTranslationHandler(translator);
                                    events.setScaleForResolution(true);
                                    events.setTitle("!!Events");
                                    {
                                        eventsScrollPane = new ScrollPane();
                                        eventsScrollPane.setName("eventsContentPanelScrollPane");
                                        eventsScrollPane.setGenerationDpi(96);
                                        eventsScrollPane.registerTranslationHandler(translator);
                                        eventsScrollPane.setScaleForResolution(true);
                                        {
                                            // Table that EventsEditor fills and reloadDesign
                                            // clears; rows are not selectable.
                                            eventsTable = new Table();
                                            eventsTable.setName("eventsTable");
                                            eventsTable.setGenerationDpi(96);
                                            eventsTable.registerTranslationHandler(translator);
                                            eventsTable.setScaleForResolution(true);
                                            eventsTable.setSelectionMode(
                                                    TableSelectionMode.SELECTION_MODE_NONE);
                                            {
                                                BorderConstraints constraints = new BorderConstraints();
                                                eventsTable.setConstraints(constraints);
                                            }
                                            eventsScrollPane.addChild(eventsTable);
                                        }
                                        events.addChild(eventsScrollPane);
                                    }
                                    propertiesTabbedPane.addChild(events);
                                }
                                {
                                    BorderConstraints constraints = new BorderConstraints();
                                    propertiesTabbedPane.setConstraints(constraints);
                                }
                                leftSplitter.addChild(propertiesTabbedPane);
                            }
                            {
                                BorderConstraints constraints = new BorderConstraints();
                                leftSplitter.setConstraints(constraints);
                            }
                            leftPanel.addChild(leftSplitter);
                        }
                        contentSplitPane.addChild(leftPanel);
                    }
                    {
                        // Scroll pane around the design surface on the right of the main split.
                        contentScrollPane = new ScrollPane();
                        contentScrollPane.setName("contentScrollPane");
                        contentScrollPane.setGenerationDpi(96);
                        contentScrollPane.registerTranslationHandler(translator);
                        contentScrollPane.setScaleForResolution(true);
                        contentScrollPane.setMinimumWidth(10);
                        contentScrollPane.setMinimumHeight(10);
                        {
                            // Design surface with a border layout; reloadDesign syncs the selected
                            // component into it, ConstraintEditor works on it, and getContentPanel
                            // returns it.
                            contentPanel = new GuiPanel();
                            contentPanel.setName("contentPanel");
                            contentPanel.setGenerationDpi(96);
                            contentPanel.registerTranslationHandler(translator);
                            contentPanel.setScaleForResolution(true);
                            contentPanel.setMinimumWidth(10);
                            contentPanel.setMinimumHeight(10);
                            {
                                LayoutBorder layoutBorder = new LayoutBorder();
                                contentPanel.setLayout(layoutBorder);
                            }
                            {
                                BorderConstraints constraints = new BorderConstraints();
                                contentPanel.setConstraints(constraints);
                            }
                            contentScrollPane.addChild(contentPanel);
                        }
                        contentSplitPane.addChild(contentScrollPane);
                    }
                    {
                        BorderConstraints constraints = new BorderConstraints();
                        contentSplitPane.setConstraints(constraints);
                    }
                    outerPanel.addChild(contentSplitPane);
                }
                {
                    BorderConstraints constraints = new BorderConstraints();
                    outerPanel.setConstraints(constraints);
                }
                // outerPanel's BorderConstraints carry no position, unlike the north-placed menu
                // bar, so it takes the rest of MainPanel.
                addChild(outerPanel);
            }
        }
    }

}
