/*
 * Shows a schematic in a GUI form and keeps a sheet tree, an item list, an image viewer, a header
 * label, toolbar buttons and print menu entries in step with it. The shared state lives in the
 * form context (a SchematicState), which holds the schematic entry id, position, sheet id and
 * sheet title. The user picks a schematic through the dialog behind the select field, and
 * refreshView turns that choice into a schematic id and calls loadSchematic. From then on, each
 * sheet selection in sheetModel runs refreshSheet, which stores the new sheet id, reloads the
 * navigator's items and re-renders the views. captureState and restoreState copy entry id,
 * position, sheet, selected keys and viewer state to and from a history entry.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.PartlistConfig;
import de.cyvelix.apps.etk.base.edocu.bmktree.SchematicSelectDialog;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.navigation.TreeNavigator;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.listeners.EventListenerBase;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.mechanic.partlistselect.PartListSelectDialog;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.apps.etk.base.print.gui.EDocuPrintMode;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.events.AssemblyValidityEvent;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.PrintRightsInterface;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.DockingPanel;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.sql.SqlNameUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * EDocu Main View
 */
public class EDocuMainViewForm extends EDocuSchematicForm implements Serializable {

    /**
     * Print menu entries. Each stays null when printing is disallowed by configuration or its
     * print mode is not among the available modes, so every reader (isPrintEnabled, updateForm)
     * checks for null first.
     */
    private MenuItem printCurrentPageButton;
    private MenuItem printAllPagesButton;

    /**
     * Label für den Überschriftstext
     */
    private GuiLabel headerLabel;

    /**
     * Navigator für die Baumzweige
     */
    private EDocuMainController navigator;

    private ButtonGroup2 filetypeButtonGroup;

    /**
     * Die Basis GUI-Controls für diese Form
     */
    protected MainLayoutPanel layoutPanel;

    /**
     * Erzeugt eine neue Instanz für die eDocu Mainview Form.
     *
     * @param initialState Der initiale Zustand
     * @param caller       Aufrufende Form
     */
    public EDocuMainViewForm(SchematicState initialState, BaseForm caller) {
        // Order matters here. createLayout creates layoutPanel, and initView then reads
        // layoutPanel, navigator, sheetModel and linkController. initView must therefore run last.
        super(initialState, caller);
        // Runs before createLayout and initView so that the state they read already has a root
        // position.
        initFormContext(initialState);
        createLayout(getTranslator());
        initView();
    }

    /**
     * Übernimmt den initialen Zustand als Zustand der Form; ohne Stammposition beginnt die Anzeige wie in
     * {@link #selectPosition(EDocuPositionId)} am Wurzelknoten.
     */
    private void initFormContext(SchematicState initialState) {
        // Only a null root is replaced. A root that is already set is kept unchanged, so callers
        // can preset any starting position.
        if (initialState.getRootPosition() == null) {
            initialState.setRootPosition(EDocuPositionId.rootNode());
        }
    }

    /**
     * baut die statischen Bereiche für dieses Form auf
     */
    protected void initView() {
        // Ein/aus Button
        String invisibleTreeButtons = getConfigBase().getString("ippsettings/userInterfaceLocalization/invisibleTreeButtons", "");
        // The configuration value is a "|"-separated list of button aliases; for example "a|b"
        // splits into the two entries "a" and "b".
        List<String> toHide = StringUtil.splitSimple(invisibleTreeButtons, "|");
        if (!toHide.contains(UserInterfaceAndLocalizationSettingsPanel.INVISIBLE_TREEBUTTON.EDOCU.getAlias())) {
            // The docking panel's position is changed to NONE only when the EDOCU alias is absent
            // from that list. When the alias is listed, the panel keeps the dock position it was
            // created with.
            layoutPanel.eDocuDockingPanel.setDockPos(DWBorderPosition.NONE);
        }
        // This is the same placeholder text that refreshView sets again whenever no valid
        // schematic is selected.
        layoutPanel.selectTextField.setText(Translator.translate("!!Bitte wählen Sie..."));
        // The navigator draws its item list into itemsPanel, the second child of leftSplitPane,
        // below the schematic selection area.
        navigator.attachLayout(layoutPanel.itemsPanel);

        // Bildanzeiger
        linkController.getComponent().setConstraints(new BorderConstraints("center"));
        // The link controller's viewer fills the centre of imageViewerPanel. That panel is shown
        // and hidden as a whole through setEnabledState, which hides the viewer when no sheet is
        // selected.
        layoutPanel.imageViewerPanel.addChild2(linkController.getComponent());

        // Key releases on the sheet tree component are routed to onKeyReleased, so paging keys
        // work while the tree has the focus.
        sheetModel.getComponent().addEventListener(new BaseEventListener("keyReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onKeyReleased(event);
            }
        });

        // Überschriftstext
        headerLabel = new GuiLabel();
        headerLabel.setPaddingLeft(4);
        headerLabel.setFontStyle(DWFontStyle.BOLD);
        headerLabel.setConstraints(new BorderConstraints("north"));

        // Menüeinträge zum Drucken
        if (getConfig3().getBoolean("VIEWER/Security/AllowPrint", true)) {
            List<String> validPrintModes = EDocuPrintMode.getAvailableModes(getProject());

            // Availability is tested by the mode's menu text, so the entry is created only when
            // getAvailableModes returned exactly that text.
            if (validPrintModes.contains(EDocuPrintMode.PrintMode.CURRENT_PAGE.getMenuText())) {
                // Both print entries are added under the same "!!D&rucken" menu label and differ
                // only in the mode text and the mode passed to printSchematic.
                printCurrentPageButton = getFormContext().getMiscHandler().addMenuItem("!!D&rucken",
                                                                             EDocuPrintMode.PrintMode.CURRENT_PAGE.getMenuText(),
                                                                             new EventListenerBase(EventListenerOptions.NO_OPTIONS) {
                                                                                 @Override
                                                                                 public void apply(BaseForm owner) {
                                                                                     printSchematic(EDocuPrintMode.PrintMode.CURRENT_PAGE);
                                                                                 }
                                                                             });
            }
            if (validPrintModes.contains(EDocuPrintMode.PrintMode.ALL_PAGES.getMenuText())) {
                printAllPagesButton = getFormContext().getMiscHandler().addMenuItem("!!D&rucken",
                                                                          EDocuPrintMode.PrintMode.ALL_PAGES.getMenuText(),
                                                                          new EventListenerBase(EventListenerOptions.NO_OPTIONS) {
                                                                              @Override
                                                                              public void apply(BaseForm owner) {
                                                                                  printSchematic(EDocuPrintMode.PrintMode.ALL_PAGES);
                                                                              }
                                                                          });
            }
        }
    }

    /**
     * Creates the navigator and registers this form as its link listener. initView reads
     * navigator, so this must have run before initView is called.
     */
    @Override
    protected void initControls() {
        // Verbindung zu den Zweigen
        navigator = new EDocuMainController(getFormContext());
        navigator.setLinkListener(this);
    }

    /**
     * Item selection is handled entirely by the navigator, which receives the sheet id and content
     * path it needs to locate the item.
     */
    @Override
    protected void applySelection(ItemKey itemKey, boolean selected, String sheetId, String contentPath) {
        navigator.selectItem(itemKey, selected, sheetId, contentPath);
    }

    /**
     * Applies the sheet selected in sheetModel to the form context. For example, with "S1" in the
     * context and "S2" selected, the view is enabled, the id becomes "S2", the navigator reloads
     * for "S2", the views re-render and the title is set. When the ids are equal and
     * forceSelection is false, nothing happens at all.
     */
    @Override
    protected void refreshSheet(boolean forceSelection) {
        final String newSheetId = sheetModel.getSelectedSheet();
        // equals is called on the selected sheet, so getSelectedSheet must return a non-null
        // value, with the empty string meaning that no sheet is selected.
        if (forceSelection || !newSheetId.equals(getFormContext().getSheetId())) {
            if (!newSheetId.isEmpty()) {
                setEnabledState(true);
                getFormContext().setSheetId(newSheetId);
            } else {
                // With no sheet selected, the viewer panel is hidden and both the id and the title
                // are cleared. The navigator is then refreshed with the empty id.
                setEnabledState(false);
                getFormContext().setSheetId("");
                getFormContext().setSheetTitle("");
            }
            // Items neu laden wenn das Blatt geändert wurde
            navigator.onRefresh(getFormContext().getSheetId());
            // Verweise und Positionen rendern
            getFormContext().refreshViews(this, false);
            // The title is filled only for a real sheet. On the empty branch it stays as cleared
            // above.
            if (!newSheetId.isEmpty()) {
                getFormContext().setSheetTitle(getSheetName());
            }
            // updateTitle runs on both branches, so the header follows both selecting a sheet and
            // losing the selection.
            updateTitle();
        }
    }

    /**
     * Loads a schematic in a fixed order: part list, schematic data, sheet model reset with the
     * first sheet selected, then the navigator's items, and finally a forced refreshSheet.
     */
    @Override
    protected void loadSchematic(EDocuSchematicId diagramId) {
        loadPartList(diagramId);

        // Schaltplan laden und setzen
        getFormContext().getSchematic().load(getProject(), diagramId);
        showSchematic("", false, false, false);

        // Bilder-Modell abfüllen und ersten Eintrag selektieren
        sheetModel.reset();
        // Selecting the first sheet right after reset puts the view on a defined sheet before the
        // items are loaded.
        sheetModel.selectFirstSheet();

        // Items neu laden und dann die Ansicht neu rendern
        navigator.loadItems(true);
        // The call is forced because the first sheet's id may equal the id already stored in the
        // context. An unforced comparison would then skip reloading the navigator and re-rendering
        // the freshly loaded schematic.
        refreshSheet(true);
        updateTitle();
    }

    /**
     * Pages through the sheet tree with the keyboard. The key code is read from the event's
     * "keyCode" attribute.
     */
    protected void onKeyReleased(ControlEvent event) {
        final int code = event.getIntAttribute("keyCode");
        // Codes other than the four listed fall through the switch with no effect.
        switch (code) {
            case 0x21: // Page Up
                sheetModel.selectPrevSheet();
                break;
            case 0x22: // Page Down
                sheetModel.selectNextSheet();
                break;
            case 0x24: // Pos 1
                sheetModel.selectFirstSheet();
                break;
            case 0x23: // End
                sheetModel.selectLastSheet();
                break;
        }
    }

    /**
     * Returns the root panel built by createLayout. It is null until createLayout has run in the
     * constructor.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return layoutPanel;
    }

    @Override
    public SchematicState getFormContext() {
        return super.getFormContext();
    }

    /**
     * die Schaltplan bezogenen GUI-Elemente sichtbar/unsichtbar machen
     *
     * @param isActive sichtbar bzw. aktiv
     */
    private void setImageVisible(boolean isActive) {
        // imageViewerPanel is hidden for both values of isActive. It becomes visible again only
        // through setEnabledState(true) in refreshSheet once a non-empty sheet is selected.
        layoutPanel.imageViewerPanel.setVisible(false);
        layoutPanel.imageHeadingPanel.setVisible(isActive);
        sheetModel.setTreeActive(isActive);
        navigator.setActive(isActive);
    }

    /**
     * Wird ausgelöst, wenn der Button des Schaltplan-Auswahlfelds gedrückt wird
     *
     * @param event Das {@link ControlEvent}, welches diesem Event zugrunde liegt.
     */
    private void onSchematicSelected(ControlEvent event) {
        // A null result leaves the context untouched and does not redraw anything.
        SchematicSelectDialog.SelectionResult selection = SchematicSelectDialog.selectSchematic(this);
        if (selection != null) {
            // Neuen Schaltplan auswählen und daraus alle Informationen setzen
            getFormContext().setSchematicEntryId(selection.entryId);
            getFormContext().setSelectionPath(selection.schematics);
            getFormContext().setPosition(selection.selectedSchematic);

            // GUI neu zeichnen
            refreshView();
        }
    }

    @Override
    protected void refreshView() {
        // The old schematic and sheet title are cleared first, so a failed lookup leaves nothing
        // stale in the context.
        getFormContext().getSchematic().clear();
        getFormContext().setSheetTitle("");

        EDocuSchematicId diagramId = null;
        // The lookup runs only for a non-empty entry id. Otherwise diagramId stays null and the
        // reset branch is taken.
        if (!getFormContext().getSchematicEntryId().isEmpty()) {
            diagramId = EtkEDocuHelper.findBestSchematic(getProject(), getFormContext().getSchematicEntryId());
        }
        // Both a null id and an empty id count as "no schematic" and go to the reset branch.
        if ((diagramId != null) && !diagramId.isEmpty()) {
            // Gültigen Baum/Pfad selektieren und Anzeige aktualisieren
            layoutPanel.selectTextField.setFontStyle(DWFontStyle.PLAIN);
            // The select field shows the position's caption in plain style. The reset branch shows
            // the placeholder in italic instead.
            layoutPanel.selectTextField.setText(getFormContext().getPosition().getCaption2(getProject()));
            // The sheet tree must be in the scroll pane before loadSchematic fills and selects it,
            // because the reset branch may have replaced it with the "no schematic" label.
            ensureViewerAttached();
            setImageVisible(true);
            loadSchematic(diagramId);
        } else {
            // keine gültige Auswahl: Anzeige zurücksetzen
            getFormContext().setSheetId("");
            layoutPanel.selectTextField.setFontStyle(DWFontStyle.ITALIC);
            layoutPanel.selectTextField.setText(Translator.translate("!!Bitte wählen Sie..."));
            // The sheet tree is swapped out for noSchematicSelectedLabel. ensureViewerAttached
            // swaps it back when a schematic is chosen later.
            layoutPanel.schematicTreeViewScrollPane.removeAllChildren();
            layoutPanel.schematicTreeViewScrollPane.addChild2(layoutPanel.noSchematicSelectedLabel);

            setImageVisible(false);
        }

        // The views are refreshed on both branches, so the cleared or newly loaded state is always
        // rendered.
        getFormContext().refreshViews(this, false);
    }

    /**
     * Makes the sheet tree component the only child of the scroll pane. When it already is, the
     * method returns without changes, so repeated calls do not rebuild the pane.
     */
    private void ensureViewerAttached() {
        if ((layoutPanel.schematicTreeViewScrollPane.getChildren().size() == 1) && (layoutPanel.schematicTreeViewScrollPane.getChildren().get(0) == sheetModel.getComponent())) {
            return;
        }
        layoutPanel.schematicTreeViewScrollPane.removeAllChildren();
        layoutPanel.schematicTreeViewScrollPane.addChild2(sheetModel.getComponent());
    }

    @Override
    public void onShow() {
        super.onShow();
        // Without a database connection the schematic select field is disabled and the header
        // label is left as it is.
        layoutPanel.selectTextField.setEnabled(getDb().isConnected());

        if (getDb().isConnected()) {
            updateHeaderLabel();
        }
    }

    /**
     * Only the text is set here. Whether the label is shown depends on its placement, which
     * updateHeaderLabel computes.
     */
    @Override
    protected void setTitle(String newText) {
        headerLabel.setText(newText);
    }

    /**
     * Zeigt die erste Kopfzeile an
     */
    private void updateHeaderLabel() {
        String headerLabelPos = getConfig3().getString("VIEWER/HeaderLines/HeaderLine" + "1", "Position", "0");
        int headerLabelPosInt = Integer.parseInt(headerLabelPos);
        boolean visible = true;
        boolean alwaysVisible = false;
        // Position 1 or 4 puts the label over the image viewer, 2 in the main heading, and 3 in
        // the tree heading, which is made visible. 0 and any other value remove the label.
        switch (headerLabelPosInt) {
            case 1:
            case 4:
                // über dem Bildanzeiger; der Header sitzt für 1 und 4 an der gleichen Stelle
                if (headerLabel.getParent() != layoutPanel.imageHeadingPanel) {
                    visible = !getFormContext().getSheetId().isEmpty();
                    if (visible) {
                        layoutPanel.imageHeadingPanel.addChild2(headerLabel);
                    } else {
                        headerLabel.removeFromParent();
                    }
                }
                break;
            case 2:
                alwaysVisible = true;
                // Re-adding is skipped when the label already sits in the target panel, so
                // repeated updates do not add it twice.
                if (headerLabel.getParent() != layoutPanel.mainHeadingPanel) {
                    layoutPanel.mainHeadingPanel.addChild2(headerLabel);
                }
                break;
            case 3:
                alwaysVisible = true;
                // treeHeadingPanel starts hidden in the layout. This is the only place in the form
                // that shows it.
                layoutPanel.treeHeadingPanel.setVisible(true);
                if (headerLabel.getParent() != layoutPanel.treeHeadingPanel) {
                    layoutPanel.treeHeadingPanel.addChild2(headerLabel);
                }
                break;


            case 0:
            default:
                // den Header aus der Form entfernen
                headerLabel.removeFromParent();
                visible = false;
                break;
        }
        // Visibility depends on the placement. Positions 2 and 3 always show the label, while 1
        // and 4 show it only when it has text. For example, position 1 with an empty title leaves
        // it hidden. The header style for line "1" is applied each time.
        if (visible) {
            headerLabel.setVisible(alwaysVisible || !headerLabel.getText().isEmpty());
            AbstractMechanicForm.applyHeaderStyle(getConfig3(), "1", headerLabel);
        }

        // The parent's minimum height is made equal to the label's, so the heading panel reserves
        // room for the label. A removed label has no parent and is skipped.
        if (headerLabel.getParent() != null) {
            // Mindesthöhe des Parents an die des Labels anpassen
            headerLabel.getParent().setMinimumHeight(headerLabel.getMinimumHeight());
        }
    }

    /**
     * After the superclass update, the header is re-placed on every call, but positions are
     * tracked only when the sheet id is marked dirty or a different form became active.
     */
    @Override
    public void updateContent(BaseForm dataObject, boolean aktiveFormChanged) {
        super.updateContent(dataObject, aktiveFormChanged);
        updateHeaderLabel();

        // Positionen nachziehen
        if (getFormContext().isSheetIdDirty() || aktiveFormChanged) {
            trackView();
        }
    }

    /**
     * Builds a fresh map of toolbar components on each call. The LinkedHashMap keeps insertion
     * order: previous sheet, next sheet, part list, then the optional separator and print button.
     */
    @Override
    public LinkedHashMap<String, AbstractToolComponent> getToolbarItems() {
        LinkedHashMap<String, AbstractToolComponent> toolbarCommands = new LinkedHashMap<>();

        String sheetId = getFormContext().getSheetId();

        ToolButton lastDrawingButton = ToolbarCommand.lastDrawingEDocuButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                sheetModel.selectPrevSheet();
                updateTitle();
            }
        });
        // Enabled only when a sheet is selected and it is not the first one. For example, with
        // sheets S1 to S3 and S1 selected, "previous" is disabled and "next" is enabled.
        lastDrawingButton.setEnabled(!sheetId.isEmpty() && !sheetModel.getFirstSheet().equals(sheetId));
        toolbarCommands.put(ToolbarCommand.lastDrawingEDocuButton.getAlias(), lastDrawingButton);

        ToolButton nextDrawingButton = ToolbarCommand.nextDrawingEDocuButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                sheetModel.selectNextSheet();
                updateTitle();
            }
        });
        // Mirrors the previous button: disabled when no sheet is selected or the selected sheet is
        // the last one.
        nextDrawingButton.setEnabled(!sheetId.isEmpty() && !sheetModel.getLastSheet().equals(sheetId));
        toolbarCommands.put(ToolbarCommand.nextDrawingEDocuButton.getAlias(), nextDrawingButton);

        ToolButton partListButton = ToolbarCommand.partListEDocuButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                openParentAssembly();
            }
        });
        // The part list jump is possible only when the inherited partListEntries list has at least
        // one entry.
        partListButton.setEnabled(!partListEntries.isEmpty());
        toolbarCommands.put(ToolbarCommand.partListEDocuButton.getAlias(), partListButton);

        // Both the configuration flag and the plugin print right for schematic pages must allow
        // printing. Otherwise neither the separator nor the button is added.
        if (getConfig3().getBoolean("VIEWER/Security/AllowPrint", true)
            && EtkPluginApi.canPrint(PrintRightsInterface.PrintElement.SchemaPage)) {
            toolbarCommands.put("beforePrintSep", toolbar.createSeparator());
            ToolButton button = ToolbarCommand.printButton.createToolbarButton(new BaseEventListener("actionPerformedEvent",
                                                                                              EventListenerOptions.NO_OPTIONS) {
                @Override
                public void handleEvent(ControlEvent event) {
                    EDocuPrintMode.print(EDocuMainViewForm.this);
                }
            });
            toolbarCommands.put(ToolbarCommand.printButton.getAlias(), button);
            // The button's enabled state is derived from the print menu entries, so it is disabled
            // when neither entry exists.
            button.setEnabled(isPrintEnabled());
        }

        return toolbarCommands;
    }

    /**
     * True when at least one print menu entry exists and is enabled. With both entries null, for
     * example when no print mode is available, the result is false.
     */
    private boolean isPrintEnabled() {
        return ((printAllPagesButton != null) && printAllPagesButton.isEnabled())
               || ((printCurrentPageButton != null) && printCurrentPageButton.isEnabled());
    }

    /**
     * Wählt aus den verfügbaren Stücklisteneinträgen den Einsprung-Einsatz aus: Wenn nur ein Stücklisteneintrag vorhanden
     * ist, wird dieser automatisch ausgewählt. Bei mehreren wird eine Auswahl des Nutzers eingeblendet. Bei keinem
     * Stücklisteneintrag wird kein Event versendet.
     * Dann wird die Position des Eintrags gesucht. Wird die Position des Verbauortes gefunden, so wird diese ausgewählt, und der
     * entsprechende Eintrag (oder einer der Einträge) verwendet, um dort die Stückliste aufzubauen.
     * Wird die Position des Verbauortes nicht gefunden, so wird nur der Stücklisteneintrag verwendet,
     * um dort die Stückliste aufzubauen.
     */
    private void openParentAssembly() {
        // With zero entries itemToSelect stays null and nothing is fired. With one entry it is
        // taken directly, and with several the user chooses.
        EtkDataPartListEntry itemToSelect = null;
        if (partListEntries.size() == 1) {
            itemToSelect = partListEntries.get(0);
        } else if (partListEntries.size() > 1) {
            List<EtkDataPartListEntry> selectedEntries = PartListSelectDialog.selectEntries(partListEntries, this,
                                                                                                createPartListSettings(getProject()));
            if (!selectedEntries.isEmpty()) {
                // When the user picks several entries, only the first is used. An empty choice
                // fires nothing.
                itemToSelect = selectedEntries.get(0);
            }
        }

        if (itemToSelect != null) {
            // The assembly id is built from the chosen entry's KVari and KVer. It is the fallback
            // target when no valid parent is found.
            AssemblyId teilePos = new AssemblyId(itemToSelect.getAsId().getKVari(), itemToSelect.getAsId().getKVer());


            AssemblyId kemNummSehrAlt = teilePos; // Default ist die Position des Stücklisteneintrags.
            // Only the first parent entry is looked at. Its owner assembly replaces the target
            // only when the validity event reports it as valid.
            List<EtkDataPartListEntry> parentEntries = EtkDataObjectFactory.getAssembly(getProject(), teilePos)
                                                                                           .getParentAssemblyEntries(true);
            if (!parentEntries.isEmpty()) {
                EtkDataPartListEntry parentEntry = parentEntries.get(0);
                AssemblyId verbaustelle = parentEntry.getOwnerAssemblyId();

                // Validity is decided by whoever handles the event fired on the project. If
                // nothing marks it valid, the part list entry's own assembly is kept.
                AssemblyValidityEvent assemblyValidityEvent = new AssemblyValidityEvent(verbaustelle, this);
                getProject().fireEvent(assemblyValidityEvent);
                if (assemblyValidityEvent.isValid()) {
                    kemNummSehrAlt = verbaustelle; // wenn vorhanden verwende die Position des Verbauortes
                }
            }
            // The key is looked up for the chosen target assembly together with the part list
            // entry's KVari and KVer, so it refers to the entry inside the target.
            String diagramKey = EtkEDocuHelper.getEntryKLfdnr(getProject(), kemNummSehrAlt, teilePos.getKVari(), teilePos.getKVer());
            // The navigation event carries an empty PartsListEntries, the target assembly, the
            // key, two false flags, and this form as sender.
            getProject().fireEvent(new EventConstants(new PartsListEntries(), kemNummSehrAlt, diagramKey,
                                                                        false, false, this));
        }
    }

    /**
     * Builds the part list dialog's level data with two columns: part number at width 30 and name
     * at width 50. Both labels are created for the current language only.
     */
    private EtkEbenenDaten createPartListSettings(EtkProject project) {
        List<PartlistConfig.ColumnDefinition> columns = new ArrayList<>(2);
        String tableName = "MAT";
        String fieldName = "M_MATNR";

        EtkMultiSprache partNumberColumnLabel = new EtkMultiSprache("!!Teilenummer", new String[]{ Translator.getCurrentLanguage() });
        columns.add(new PartlistConfig.ColumnDefinition(SqlNameUtils.makeFullFieldName(tableName, fieldName), partNumberColumnLabel, 30));

        tableName = "MAT";
        fieldName = "M_TEXTNR";
        EtkMultiSprache nameMultiLang = new EtkMultiSprache("!!Benennung", new String[]{ Translator.getCurrentLanguage() });
        columns.add(new PartlistConfig.ColumnDefinition(SqlNameUtils.makeFullFieldName(tableName, fieldName), nameMultiLang, 50));

        return PartlistConfig.buildLevelData(project, columns);
    }

    /**
     * Shows or hides only the image viewer panel. refreshSheet uses this to hide the viewer while
     * no sheet is selected.
     */
    @Override
    protected void setEnabledState(boolean visible) {
        layoutPanel.imageViewerPanel.setVisible(visible);
    }

    @Override
    protected void initModel() {
        // The sheet model's selection listener always calls refreshSheet unforced, so a selection
        // that keeps the same sheet id causes no reload.
        sheetModel = new TreeNavigator(this);
        sheetModel.addSelectionListener(() -> refreshSheet(false));
    }

    /**
     * Updates the print menu entries for the active form: they are visible only while this form is
     * the active data object. "Current page" is enabled when there are entries, and "all pages"
     * when a non-empty schematic id is loaded.
     */
    @Override
    protected void updateForm(final BaseForm dataObject) {
        if (printCurrentPageButton != null) {
            boolean show = dataObject == this;
            printCurrentPageButton.setVisible(show);
            printCurrentPageButton.setEnabled(hasEntries());
            // The all-pages entry is updated only inside the check for printCurrentPageButton, so
            // it changes only when both entries exist.
            if (printAllPagesButton != null) {
                printAllPagesButton.setVisible(show);
                EDocuSchematicId selectedId = getFormContext().getSchematic().getSchematicId();
                boolean enabled = !(selectedId == null || selectedId.isEmpty());
                printAllPagesButton.setEnabled(enabled);
            }
        }
    }

    /**
     * Stores entry id, position, sheet id, selected navigator keys and link state in a new history
     * item. The viewer state is stored only when a sheet is selected.
     */
    @Override
    public void captureState(HistoryEntry p) {
        ArrayValueItem item = new ArrayValueItem();
        item.setEntryId(getFormContext().getSchematicEntryId());
        item.setPosition(getFormContext().getPosition());
        item.setSheetId(getFormContext().getSheetId());
        if (!StringUtil.allEmpty(getFormContext().getSheetId())) {
            item.setViewerState(linkController.getViewerState());
        }
        item.setValues(navigator.getSelectedKeys());
        linkController.saveLinkState(item);
        // The entry is valid when a sheet is selected or no schematic entry is set. For example,
        // an entry id with an empty sheet id gives false, and restoreState then ignores the entry.
        item.setValid(!(getFormContext().getSheetId().isEmpty()) || getFormContext().getSchematicEntryId().isEmpty());
        p.setChild(item);
    }

    /**
     * Reapplies a valid history entry. refreshView runs only when the entry id or position differs
     * null-safely from the current context, so restoring within the same schematic avoids
     * reloading it.
     */
    @Override
    public void restoreState(HistoryEntry state) {
        if (state.isValid()) {
            ArrayValueItem item = (ArrayValueItem)state;
            boolean needsRefresh = false;
            EDocuSchematicEntryId requestedEntryId = item.getEntryId();
            if (!Utils.equalsNullSafe(requestedEntryId, getFormContext().getSchematicEntryId())) {
                getFormContext().setSchematicEntryId(requestedEntryId);
                needsRefresh = true;
            }
            EDocuPositionId requestedPosition = item.getPosition();
            if (!Utils.equalsNullSafe(requestedPosition, getFormContext().getPosition())) {
                getFormContext().setPosition(requestedPosition);
                needsRefresh = true;
            }

            if (needsRefresh) {
                // Baum/Pfad ist neu gesetzt, Schaltplan muss nochmal neu gezeichnet werden
                refreshView();
            }
            // The sheet is selected after any refreshView, because refreshView reloads the
            // schematic and moves the selection to the first sheet.
            sheetModel.selectSheet(item.getSheetId(), "", "", "");
            navigator.selectKeys(item.getValues());
            // Viewer and link state are applied last, after the sheet they belong to has been
            // selected.
            linkController.setViewerState(item.getViewerState());
            linkController.restoreLinkState(item);
        }
    }

    /**
     * erzeugt die GUI-Elemente dieser Form
     */
    protected void createLayout(Translator translator) {
        // Builds the whole panel tree and stores it in layoutPanel. The viewer, header label and
        // navigator items are attached later in initView.
        layoutPanel = new MainLayoutPanel(translator);
        layoutPanel.setDesignResolution(96);
    }

    /**
     * The form context also serves as this form's connector, so both return the same object.
     */
    @Override
    public FormConnector getConnector() {
        return getFormContext();
    }

    /**
     * Hauptlayout
     */
    private class MainLayoutPanel extends GuiPanel {

        /**
         * Layout tree: topPanel (north) holds mainHeadingPanel. leftRightSplitPane splits
         * eDocuDockingPanel from imageContentPanel. The docking panel holds leftPanel, which
         * contains treeHeadingPanel above leftSplitPane, and that split pane holds
         * selectTreeViewPanel and itemsPanel. imageContentPanel holds imageHeadingPanel (north)
         * above imageViewerPanel.
         */
        private GuiPanel topPanel;
        private GuiPanel mainHeadingPanel;
        private GuiSplitPane leftRightSplitPane;
        private DockingPanel eDocuDockingPanel;
        private GuiPanel leftPanel;
        private GuiPanel treeHeadingPanel;
        private GuiSplitPane leftSplitPane;
        private GuiPanel selectTreeViewPanel;
        private GuiPanel selectPanel;
        private GuiLabel schematicLabel;
        private GuiButtonTextField selectTextField;
        private ScrollPane schematicTreeViewScrollPane;
        private GuiLabel noSchematicSelectedLabel;
        private GuiPanel itemsPanel;
        private GuiPanel imageContentPanel;
        private GuiPanel imageHeadingPanel;
        private GuiPanel imageViewerPanel;

        /**
         * Besides building the panel tree, the constructor also creates and configures the outer
         * form's filetypeButtonGroup.
         */
        private MainLayoutPanel(Translator translator) {
            filetypeButtonGroup = new ButtonGroup2();
            filetypeButtonGroup.setName("buttongroupFiletypes");
            filetypeButtonGroup.setDesignResolution(96);
            filetypeButtonGroup.applyTranslator(translator);
            filetypeButtonGroup.setScaleForResolution(true);
            filetypeButtonGroup.setGroupName("buttongroupFiletypes");
            applyTranslator(translator);
            setScaleForResolution(true);
            this.setLayout(new LayoutBorder());
            {
                topPanel = new GuiPanel();
                topPanel.setName("topPanel");
                topPanel.setDesignResolution(96);
                topPanel.applyTranslator(translator);
                topPanel.setScaleForResolution(true);
                LayoutBorder topPanelLayout = new LayoutBorder();
                topPanel.setLayout(topPanelLayout);
                {
                    // Host panel for the header label when header position 2 is configured.
                    mainHeadingPanel = new GuiPanel();
                    mainHeadingPanel.setName("mainHeadingPanel");
                    mainHeadingPanel.setDesignResolution(96);
                    mainHeadingPanel.applyTranslator(translator);
                    mainHeadingPanel.setScaleForResolution(true);
                    LayoutBorder mainHeadingPanelLayout = new LayoutBorder();
                    mainHeadingPanel.setLayout(mainHeadingPanelLayout);
                    BorderConstraints mainHeadingPanelConstraints = new BorderConstraints();
                    mainHeadingPanel.setConstraints(mainHeadingPanelConstraints);
                }
                topPanel.addChild2(mainHeadingPanel);
                {
                    BorderConstraints c = new BorderConstraints();
                    c.setPosition("north");
                    topPanel.setConstraints(c);
                }
            }
            addChild2(topPanel);
            {
                leftRightSplitPane = new GuiSplitPane();
                leftRightSplitPane.setName("leftRightSplitPane");
                leftRightSplitPane.setDesignResolution(96);
                leftRightSplitPane.applyTranslator(translator);
                leftRightSplitPane.setScaleForResolution(true);
                leftRightSplitPane.setBackgroundColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
                leftRightSplitPane.setBorderColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
                leftRightSplitPane.setDividerPosition(256);
                leftRightSplitPane.setDividerSize2(3);
                {
                    eDocuDockingPanel = new DockingPanel();
                    eDocuDockingPanel.setName("eDocuDockingPanel");
                    eDocuDockingPanel.setDesignResolution(96);
                    eDocuDockingPanel.applyTranslator(translator);
                    eDocuDockingPanel.setScaleForResolution(true);
                    eDocuDockingPanel.setMinimumWidth(10);
                    eDocuDockingPanel.setMinimumHeight(10);
                    eDocuDockingPanel.setTextHide("!!Baumnavigation ausblenden");
                    eDocuDockingPanel.setTextShow("!!Baumnavigation einblenden");
                    {
                        leftPanel = new GuiPanel();
                        leftPanel.setName("leftPanel");
                        leftPanel.setDesignResolution(96);
                        leftPanel.applyTranslator(translator);
                        leftPanel.setScaleForResolution(true);
                        leftPanel.setMinimumWidth(0);
                        LayoutGridBag leftPanelLayout = new LayoutGridBag();
                        leftPanel.setLayout(leftPanelLayout);
                        {
                            // Host panel for the header label with header position 3. It stays
                            // hidden until updateHeaderLabel places the label there.
                            treeHeadingPanel = new GuiPanel();
                            treeHeadingPanel.setName("treeHeadingPanel");
                            treeHeadingPanel.setDesignResolution(96);
                            treeHeadingPanel.applyTranslator(translator);
                            treeHeadingPanel.setScaleForResolution(true);
                            treeHeadingPanel.setVisible(false);
                            LayoutBorder treeHeadingPanelLayout = new LayoutBorder();
                            treeHeadingPanel.setLayout(treeHeadingPanelLayout);
                            GridBagConstraintsData headingPanelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
                            treeHeadingPanel.setConstraints(headingPanelConstraints);
                        }
                        leftPanel.addChild2(treeHeadingPanel);
                        {
                            leftSplitPane = new GuiSplitPane();
                            leftSplitPane.setName("leftSplitpane");
                            leftSplitPane.setDesignResolution(96);
                            leftSplitPane.applyTranslator(translator);
                            leftSplitPane.setScaleForResolution(true);
                            leftSplitPane.setMinimumWidth(10);
                            leftSplitPane.setMinimumHeight(10);
                            leftSplitPane.setBackgroundColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
                            leftSplitPane.setBorderColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
                            leftSplitPane.setHorizontal(false);
                            leftSplitPane.setDividerPosition(266);
                            {
                                selectTreeViewPanel = new GuiPanel();
                                selectTreeViewPanel.setName("selectTreeViewPanel");
                                selectTreeViewPanel.setDesignResolution(96);
                                selectTreeViewPanel.applyTranslator(translator);
                                selectTreeViewPanel.setScaleForResolution(true);
                                selectTreeViewPanel.setMinimumWidth(10);
                                selectTreeViewPanel.setMinimumHeight(10);
                                LayoutGridBag selectTreeViewPanelLayout = new LayoutGridBag();
                                selectTreeViewPanel.setLayout(selectTreeViewPanelLayout);
                                {
                                    selectPanel = new GuiPanel();
                                    selectPanel.setName("selectPanel");
                                    selectPanel.setDesignResolution(96);
                                    selectPanel.applyTranslator(translator);
                                    selectPanel.setScaleForResolution(true);
                                    selectPanel.setMinimumWidth(10);
                                    selectPanel.setMinimumHeight(10);
                                    LayoutBorder selectPanelLayout = new LayoutBorder();
                                    selectPanel.setLayout(selectPanelLayout);
                                    {
                                        schematicLabel = new GuiLabel();
                                        schematicLabel.setName("schematicLabel");
                                        schematicLabel.setDesignResolution(96);
                                        schematicLabel.applyTranslator(translator);
                                        schematicLabel.setScaleForResolution(true);
                                        schematicLabel.setMinimumWidth(10);
                                        schematicLabel.setMinimumHeight(10);
                                        schematicLabel.setText("!!Schaltplan:");
                                        BorderConstraints schematicLabelConstraints = new BorderConstraints();
                                        schematicLabelConstraints.setPosition("north");
                                        schematicLabel.setConstraints(schematicLabelConstraints);
                                    }
                                    selectPanel.addChild2(schematicLabel);
                                    {
                                        // Read-only field showing the selected schematic's caption
                                        // or the placeholder. Its "..." button is the only way to
                                        // open the schematic selection dialog.
                                        selectTextField = new GuiButtonTextField();
                                        selectTextField.setName("selectTextfield");
                                        selectTextField.setDesignResolution(96);
                                        selectTextField.applyTranslator(translator);
                                        selectTextField.setScaleForResolution(true);
                                        selectTextField.setMinimumWidth(10);
                                        selectTextField.setMinimumHeight(10);
                                        selectTextField.setFontStyleByIndex(2);
                                        selectTextField.setButtonVisible(true);
                                        selectTextField.setButtonText("...");
                                        selectTextField.setEditable(false);
                                        // Pressing the field's button calls onSchematicSelected,
                                        // which opens the dialog and, on a result, redraws the
                                        // view.
                                        selectTextField.addEventListener(new BaseEventListener("buttonactionPerformedEvent") {
                                            @Override
                                            public void handleEvent(ControlEvent event) {
                                                onSchematicSelected(event);
                                            }
                                        });
                                        BorderConstraints selectButtonConstraints = new BorderConstraints();
                                        selectTextField.setConstraints(selectButtonConstraints);
                                    }
                                    selectPanel.addChild2(selectTextField);
                                    GridBagConstraintsData selectPanelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "h", 0, 6, 6, 6);
                                    selectPanel.setConstraints(selectPanelConstraints);
                                }
                                selectTreeViewPanel.addChild2(selectPanel);
                                {
                                    // Scroll pane whose single child alternates between
                                    // noSchematicSelectedLabel and the sheet tree component,
                                    // swapped by refreshView and ensureViewerAttached.
                                    schematicTreeViewScrollPane = new ScrollPane();
                                    schematicTreeViewScrollPane.setName("schematicTreeViewScrollpane");
                                    schematicTreeViewScrollPane.setDesignResolution(96);
                                    schematicTreeViewScrollPane.applyTranslator(translator);
                                    schematicTreeViewScrollPane.setScaleForResolution(true);
                                    schematicTreeViewScrollPane.setMinimumWidth(10);
                                    schematicTreeViewScrollPane.setMinimumHeight(10);
                                    {
                                        noSchematicSelectedLabel = new GuiLabel();
                                        noSchematicSelectedLabel.setName("noSchematicSelectedLabel");
                                        noSchematicSelectedLabel.setDesignResolution(96);
                                        noSchematicSelectedLabel.applyTranslator(translator);
                                        noSchematicSelectedLabel.setScaleForResolution(true);
                                        noSchematicSelectedLabel.setMinimumWidth(10);
                                        noSchematicSelectedLabel.setMinimumHeight(10);
                                        noSchematicSelectedLabel.setBorderWidth(15);
                                        noSchematicSelectedLabel.setText("!!Kein Schaltplan ausgewählt...");
                                        BorderConstraints noSchematicSelectedLabelConstraints = new BorderConstraints();
                                        noSchematicSelectedLabel.setConstraints(noSchematicSelectedLabelConstraints);
                                    }
                                    // Starts with the "no schematic" label, so the tree area shows
                                    // that message until a schematic is loaded.
                                    schematicTreeViewScrollPane.addChild2(noSchematicSelectedLabel);
                                    GridBagConstraintsData schematicTreeViewScrollPaneConstraints = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
                                    schematicTreeViewScrollPane.setConstraints(schematicTreeViewScrollPaneConstraints);
                                }
                                selectTreeViewPanel.addChild2(schematicTreeViewScrollPane);
                            }
                            leftSplitPane.addChild2(selectTreeViewPanel);
                            {
                                // Target panel for navigator.attachLayout in initView. The
                                // navigator's item list is drawn here.
                                itemsPanel = new GuiPanel();
                                itemsPanel.setName("itemsPanel");
                                itemsPanel.setDesignResolution(96);
                                itemsPanel.applyTranslator(translator);
                                itemsPanel.setScaleForResolution(true);
                                itemsPanel.setMinimumWidth(10);
                                itemsPanel.setMinimumHeight(10);
                                LayoutBorder itemsPanelLayout = new LayoutBorder();
                                itemsPanel.setLayout(itemsPanelLayout);
                            }
                            leftSplitPane.addChild2(itemsPanel);
                            GridBagConstraintsData leftSplitPaneConstraints = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
                            leftSplitPane.setConstraints(leftSplitPaneConstraints);
                        }
                        leftPanel.addChild2(leftSplitPane);
                        {
                            BorderConstraints leftPanelConstraints = new BorderConstraints();
                            leftPanel.setConstraints(leftPanelConstraints);
                        }
                    }
                    eDocuDockingPanel.addChild2(leftPanel);
                }
                leftRightSplitPane.addChild2(eDocuDockingPanel);
                {
                    imageContentPanel = new GuiPanel();
                    imageContentPanel.setName("imageContentPanel");
                    imageContentPanel.setDesignResolution(96);
                    imageContentPanel.applyTranslator(translator);
                    imageContentPanel.setScaleForResolution(true);
                    imageContentPanel.setMinimumWidth(10);
                    imageContentPanel.setMinimumHeight(10);
                    LayoutBorder imageContentPanelLayout = new LayoutBorder();
                    imageContentPanel.setLayout(imageContentPanelLayout);
                    {
                        // Host panel for the header label at positions 1 and 4. setImageVisible
                        // shows or hides it together with the schematic controls.
                        imageHeadingPanel = new GuiPanel();
                        imageHeadingPanel.setName("imageHeadingPanel");
                        imageHeadingPanel.setDesignResolution(96);
                        imageHeadingPanel.applyTranslator(translator);
                        imageHeadingPanel.setScaleForResolution(true);
                        LayoutBorder imageHeadingPanelLayout = new LayoutBorder();
                        imageHeadingPanel.setLayout(imageHeadingPanelLayout);
                        {
                            BorderConstraints imageHeadingPanelConstraints = new BorderConstraints();
                            imageHeadingPanelConstraints.setPosition("north");
                            imageHeadingPanel.setConstraints(imageHeadingPanelConstraints);
                        }
                    }
                    imageContentPanel.addChild2(imageHeadingPanel);
                    {
                        // Holds the link controller's viewer component, which initView adds in the
                        // centre. setEnabledState and setImageVisible toggle it.
                        imageViewerPanel = new GuiPanel();
                        imageViewerPanel.setName("imageViewerPanel");
                        imageViewerPanel.setDesignResolution(96);
                        imageViewerPanel.applyTranslator(translator);
                        imageViewerPanel.setScaleForResolution(true);
                        imageViewerPanel.setMinimumWidth(10);
                        imageViewerPanel.setMinimumHeight(10);
                        LayoutBorder imageViewerPanelLayout = new LayoutBorder();
                        imageViewerPanel.setLayout(imageViewerPanelLayout);
                        BorderConstraints imageViewerPanelConstraints = new BorderConstraints();
                        imageViewerPanel.setConstraints(imageViewerPanelConstraints);
                    }
                    imageContentPanel.addChild2(imageViewerPanel);
                }
                leftRightSplitPane.addChild2(imageContentPanel);
                {
                    BorderConstraints leftRightSplitPaneConstraints = new BorderConstraints();
                    leftRightSplitPane.setConstraints(leftRightSplitPaneConstraints);
                }
            }
            addChild2(leftRightSplitPane);
        }

    }

}
