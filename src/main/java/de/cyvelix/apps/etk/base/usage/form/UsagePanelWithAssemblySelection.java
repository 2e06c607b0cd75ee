/*
 * Shows a usage tree for a chosen assembly, with a direction toggle, an assembly picker and an
 * optional used-quantity label. Go-to and close buttons appear only in edit mode. The constructor
 * builds the layout panel first, then initComponents creates the buttons, the UsageTree and its
 * listener. That listener routes tree refresh and selection events back here and on to the
 * registered UsageListeners. setRootAssembly sets the root and current assembly without reloading,
 * while setUsage stores the usage source and reloads the tree, as do assembly picks and direction
 * toggles.
 */
package de.cyvelix.apps.etk.base.usage.form;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.AssemblySelectionDialog;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsageSource;
import de.cyvelix.apps.etk.base.usage.tree.UsageTableExporter;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemUtils;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Panel, welcher eine Anzeige der Verwendung ermöglicht.
 * Benachrichtigt Listener über events des Panels. An das panel muss eine datenquelle/usageSource
 * übergeben werden, um den baum mit Inhalt zu füllen.
 */
public class UsagePanelWithAssemblySelection extends BaseForm {
    protected UsageTree usageTree;
    private GuiButtonOnPanel gotoButton;
    private GuiButtonOnPanel closeButton;
    private boolean showUsageQuantity = false; // angezeigte verwendete Einbaumenge
    private boolean showAlwaysWithMat = false; // Muss Ursprungsteil immer angegeben werden

    private AssemblyId rootAssemblyId;
    private AssemblyId currentAssemblyId;
    private MechanicUsageSource usageObject;

    /**
     * Tooltip texts for the two tree directions: textFor(true) yields the top-down text and
     * textFor(false) the bottom-up text.
     */
    private enum Usage_Direction {
        TOP_DOWN("!!von Baugruppe zum Teil"),
        BOTTOM_UP("!!vom Teil zur Baugruppe");

        private String text;

        Usage_Direction(String text) {
            this.text = text;
        }


        public static String textFor(boolean swap) {
            return swap ? TOP_DOWN.text : BOTTOM_UP.text;
        }
    }

    /**
     * Listeners are notified in registration order by refresh, go-to, close and selection-handling
     * checks. Duplicates are not filtered, so a listener added twice is called twice.
     */
    private List<UsageListener> listeners = new ArrayList<>();
    protected UsageLayoutPanel layoutPanel;

    public UsagePanelWithAssemblySelection(FormConnector dataConnector, BaseForm parentForm) {
        super(dataConnector, parentForm);
        // createPanel must run before initComponents, because createButtons and every later step
        // reach into layoutPanel.
        createPanel(null);
        initComponents();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return layoutPanel;
    }


    public void addListener(UsageListener listener) {
        listeners.add(listener);
    }


    /**
     * Called from the tree's onRefresh. Listeners are notified first, then button and action-item
     * states are updated, then the quantity label if that option is enabled.
     */
    private void refreshAll() {
        for (UsageListener listener : listeners) {
            listener.onRefresh();
        }
        updateButtonStates();
        if (showUsageQuantity) {
            updateUsedQuantity();
        }
    }

    /**
     * For a selected end node the label shows "-" at once. Otherwise, including when nothing is
     * selected, it shows "..." while the quantity text is computed on a named background thread.
     * The label update is posted back through Session2.invokeLater so the control is changed in
     * the session context.
     */
    private void updateUsedQuantity() {
        if (usageTree.getSelectedNode() != null && usageTree.getSelectedNode().isEndNode()) {
            layoutPanel.quantityLabel.setText(Translator.translate("!!Verwendete Menge: %1", "-"));
        } else {
            layoutPanel.quantityLabel.setText(Translator.translate("!!Verwendete Menge: %1", "..."));

            // Menge im Hintergrund ermitteln und danach in der Session anzeigen
            ExecutionTask task = new ExecutionTask() {
                @Override
                public void run(ExecutionResult executionResult) {
                    String quantityStr = usageTree.getUsageQuantityText();
                    Session2.invokeLater(() -> layoutPanel.quantityLabel.setText(Translator.translate("!!Verwendete Menge: %1", quantityStr)));
                }
            };

            Session2 session = Session2.getCurrent();
            // Without a current session no thread is started and the label keeps showing "...".
            if (session != null) {
                // The thread name carries the component's unique id, which tells apart the loads
                // of different panels.
                session.startNamedNormalThread("loadQuantityUsage_" + getComponent().getUniqueId(), task);
            }
        }
    }

    /**
     * The current selection, possibly null, goes to every listener, and each listener decides how
     * to treat an empty or invalid selection.
     */
    public void gotoSelected() {
        // Null-Selektion wird in den listeners festgestellt
        for (UsageListener listener : listeners) {
            listener.onSelectionChanged(getSelection());
        }

    }


    /**
     * Asks listeners in order and stops at the first one that reports handling the selection. If
     * none does, the tree direction is flipped and reloaded, the direction button is updated and
     * the quantity label is reset. The method returns true in both cases. The direction button
     * also goes through here, so a click flips the direction only when no listener claims the
     * selection.
     */
    private boolean clearSelectionIfNone() {
        // wenn irgend ein listener das uebernommen hat, dann zurueck
        for (UsageListener listener : listeners) {
            if (listener.isSelectionHandled()) {
                return true;
            }
        }
        // kein listener hat das uebernommen, alle Settings zurueck
        toggleDirection();
        updateDirectionButton();
        layoutPanel.quantityLabel.setText("!!Kein Knoten ausgewählt");

        return true;
    }

    /**
     * True once the tree holds a calculation result; the form uses this to enable the table
     * export.
     */
    public boolean hasSelectedAssembly() {
        return usageTree.getCalculatorResult() != null;
    }

    public void exportUsageTable() {
        UsageTableExporter exporter = new UsageTableExporter(getProject(), usageTree.getCalculatorResult());
        exporter.export();
    }

    /**
     * The buttons come first because they only need layoutPanel. The tree's listener then forwards
     * refresh, selection and selection-handling queries into this panel and ignores onClose.
     */
    private void initComponents() {
        //gui
        createButtons();
        // model
        rootAssemblyId = AssemblyId.getRootId();
        currentAssemblyId = rootAssemblyId;
        // view / controller

        usageTree = new UsageTree(getConnector(), this);
        usageTree.addAction(new UsageListener() {
            @Override
            public void onRefresh() {
                refreshAll();
            }

            @Override
            public void onSelectionChanged(UsageTree.UsageSelection selection) {
                gotoSelected();
            }

            @Override
            public void onClose() {

            }

            @Override
            public boolean isSelectionHandled() {
                return clearSelectionIfNone();
            }
        }
        );

        // Verwendungsbaum im Panel einhaengen
        AbstractGuiControl control = usageTree.getComponent();
        control.setConstraints(new BorderConstraints("center"));
        layoutPanel.usagePanel.addChild2(control);
        usageTree.getTreeControl().setVisible(true);

        // The initial direction comes from configuration and is bottom-up when the key is absent.
        boolean showTopDown = isShowTopDown();
        // default direction for Tree display
        usageTree.setTopDown(showTopDown);

        // The field value false serves as the default, so the quantity label stays hidden unless
        // the key enables it.
        showUsageQuantity = getConfig3().getBoolean("DATABASE/RelatedInfo/Stueckliste/Usage/Options/ShowUsageQuantity", showUsageQuantity);
        showAlwaysWithMat = getConfig3().getBoolean("DATABASE/RelatedInfo/Stueckliste/Usage/Options/UsageAlwaysWithMat", false);
        layoutPanel.quantityLabel.setVisible(showUsageQuantity);

        //style
        layoutPanel.panelTop.addThemeStyles(ThemeKey.leftRightPadding);
        layoutPanel.usagePanel.addThemeStyles(ThemeKey.leftRightPadding);

        // Sets the tooltip and icon to match the direction just configured.
        updateDirectionButton();

        ThemeManager.getInstance().applyTheme(layoutPanel);
    }

    /**
     * Replaces the usage source and recomputes the tree for the current assembly. setRootAssembly
     * must therefore be called before this for the first load to use the right assembly.
     */
    public void setUsage(MechanicUsageSource usageObject) {
        this.usageObject = usageObject;
        reloadTree();
    }

    public UsageTree.UsageSelection getSelection() {
        return usageTree.getSelectedLocation();
    }

    // ################################
    // ##########  GUI Stuff ##############
    // ################################

    private void onDirectionClicked(ControlEvent event) {
        clearSelectionIfNone();
        updateDirectionButton();
    }


    private void updateDirectionButton() {
        // The tooltip names the direction a click would switch to: a bottom-up tree shows the
        // top-down text and vice versa. A top-down tree gets the reverse icon.
        layoutPanel.directionButton.setTooltip(Usage_Direction.textFor(!usageTree.isTopDown()));
        ImageResource2 image =
                usageTree.isTopDown() ?
                        DefaultImages.USAGE_REVERSE.resolveIcon()
                        : DefaultImages.USAGE.resolveIcon();
        layoutPanel.directionButton.setIcon(image);
    }

    // Baum anhand aktuellem modell neu laden
    private void reloadTree() {
        // The heading, calculation and button states are updated together, so the field always
        // names the assembly the tree was computed for.
        layoutPanel.assemblyField.setText(getHeadingText());
        usageTree.startUsageCalculation(getCurrentAssembly(), usageObject);
        updateButtonStates();
    }

    private boolean isShowTopDown() {
        return getConfig3().getBoolean("DATABASE/RelatedInfo/Stueckliste/Usage/Options/ShowUsageTopDown", false);
    }

    private void setCurrentAssembly(AssemblyId assemblyId) {
        // An invalid id is ignored, leaving the current assembly and the tree unchanged.
        if (!assemblyId.isValidId()) {
            return;
        }
        currentAssemblyId = assemblyId;
        reloadTree();
    }

    // ################################
    // ##########  Model Stuff ##############
    // ################################

    private void toggleDirection() {
        usageTree.setTopDown(!usageTree.isTopDown());
        reloadTree();
    }

    public void setTreeExpanded(boolean b) {
        usageTree.setExpanded(b);
    }


    private String getHeadingText() {
        return EtkDataObjectFactory.getAssembly(getProject(), currentAssemblyId).getHeading1SingleLine(null, -1, null, null, null);
    }

    /**
     * Only stores both ids; the tree is not reloaded until setUsage or another reload step runs.
     */
    public void setRootAssembly(AssemblyId assemblyId) {
        rootAssemblyId = assemblyId;
        currentAssemblyId = assemblyId;

    }

    public AssemblyId getCurrentAssembly() {
        return currentAssemblyId;
    }


    /**
     * In edit mode the button panel is shown only if go-to or close is visible. Outside edit mode
     * the buttons were never created, so only the panel itself is hidden. refreshStates lets
     * action items, such as the form's export and go-to buttons, re-read their enabled state.
     */
    private void updateButtonStates() {
        if (getProject().isEditMode()) {
            gotoButton.setEnabled(canGoTo());
            layoutPanel.buttonPanel.setVisible(gotoButton.isVisible() || closeButton.isVisible());
        } else {
            layoutPanel.buttonPanel.setVisible(false);
        }
        // The tree stays enabled so that a node can always be selected, both in editor mode and
        // outside it.
        usageTree.getTreeControl().setEnabled(true);
        ActionItemUtils.refreshStates(EnumSet.of(StateChange.STATE_CHANGED));
    }

    /**
     * Go-to needs a selected node that either carries a usage position or is an end node; with no
     * selection the result is false.
     */
    public boolean canGoTo() {
        UsageTree.UsageState state = usageTree.getSelectedNode();
        return state != null && (state.usagePosition != null || state.isEndNode());
    }


    /**
     * Outside edit mode closeButton is null, so the edit-mode check guards the call.
     */
    public void setCloseVisible(boolean vis) {
        if (getProject().isEditMode()) {
            closeButton.setVisible(vis);
        }
    }


    /**
     * In edit mode this adds go-to and close buttons to the button panel, with the close button
     * hidden until a caller such as UsageDialog calls setCloseVisible(true). Outside edit mode
     * both button fields stay null.
     */
    private void createButtons() {
        layoutPanel.directionButton.addThemeStyles(ThemeKey.standardButton, ThemeKey.standardButtonIcon, ThemeKey.noShadow);
        if (getProject().isEditMode()) {
            gotoButton = layoutPanel.buttonPanel.addCustomButton(Translator.translate("!!Gehe zu"), 2, 2, 2, 2);
            gotoButton.setEnabled(true);
            gotoButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    gotoSelected();
                }
            });
            gotoButton.addThemeStyles(ThemeKey.standardButton, ThemeKey.noShadow);

            closeButton = layoutPanel.buttonPanel.addButtonWithResult(Translator.translate("!!Schließen"), ModalResult.CANCEL);
            closeButton.setEnabled(true);
            closeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCloseClicked(event);
                }
            });
            setCloseVisible(false);
        }
    }

    /**
     * Each listener gets onClose, and what closing means is left to the listener.
     */
    private void onCloseClicked(ControlEvent event) {
        for (UsageListener listener : listeners) {
            listener.onClose();
        }

    }

    /**
     * Preselects the current assembly if its id is valid, else the root, and passes both to the
     * selection dialog. On OK the quantity label is reset if shown. The owner assembly of the last
     * entry in the chosen path then becomes the current assembly, which reloads the tree when that
     * id is valid.
     */
    private void showAssemblySelection(ControlEvent event) {
        AssemblyId selectId;
        if (currentAssemblyId.isValidId()) {
            selectId = currentAssemblyId;
        } else {
            selectId = rootAssemblyId;
        }
        AssemblySelectionDialog dialog = AssemblySelectionDialog.createDialogForAssembly(this, null, rootAssemblyId, selectId);
        dialog.setTitle("!!Auswahl");
        if (dialog.showModal() == ModalResult.OK) {
            if (showUsageQuantity) {
                layoutPanel.quantityLabel.setText("!!Kein Knoten ausgewählt");
            }
            // neue Baugruppe setzen
            setCurrentAssembly(dialog.getSelectedPath().getLastEntry().getOwnerAssemblyId());
        }
    }


    public boolean isUsageAlwaysWithMat() {
        return showAlwaysWithMat;
    }


    /**
     * Protected so that a subclass can supply its own layout. It runs from the constructor before
     * any other member is set up.
     */
    protected void createPanel(Translator translator) {
        layoutPanel = new UsageLayoutPanel(translator);
        layoutPanel.setDesignResolution(96);

    }


    /**
     * Border layout with panelTop to the north and buttonPanel to the south; usagePanel receives
     * the tree control.
     */
    private class UsageLayoutPanel extends GuiPanel {
        // members of this class
        private GuiPanel panelTop;
        private GuiLabel labelUsageIn; // "Verwendung in Baugruppe"
        private GuiButtonTextField assemblyField; // "..." on right side
        private GuiPanel fillerPanel;
        private GuiLabel quantityLabel; // "Verwendete Menge: "
        private GuiButton directionButton;
        private GuiPanel usagePanel; // holds the usage tree component
        private GuiButtonPanel buttonPanel;

        private UsageLayoutPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());

            panelTop = new GuiPanel();
            panelTop.setName("panelOben");
            panelTop.setDesignResolution(96);
            panelTop.applyTranslator(translator);
            panelTop.setScaleForResolution(true);
            panelTop.setMinimumWidth(10);
            panelTop.setMinimumHeight(10);
            // The grid places the label at column 0, row 0 and the assembly field at column 0, row
            // 1, spanning three columns. The filler sits at column 2, row 0, with weight 100 so it
            // takes up spare width. The quantity label goes to column 0, row 3 and the direction
            // button to column 4, row 1.
            LayoutGridBag layout2 = new LayoutGridBag();
            layout2.setCentered(false);
            panelTop.setLayout(layout2);

            labelUsageIn = new GuiLabel();
            labelUsageIn.setName("labelVerwendungIn");
            labelUsageIn.setDesignResolution(96);
            labelUsageIn.applyTranslator(translator);
            labelUsageIn.setScaleForResolution(true);
            labelUsageIn.setMinimumWidth(10);
            labelUsageIn.setMinimumHeight(10);
            labelUsageIn.setText("!!Verwendung in Baugruppe");
            GridBagConstraintsData constraints2 = new GridBagConstraintsData(0, 0, 1, 1,
                    0.0, 0.0, "w", "n",
                    4, 8, 0, 0);
            labelUsageIn.setConstraints(constraints2);
            panelTop.addChild2(labelUsageIn);

            assemblyField = new GuiButtonTextField();
            assemblyField.setName("buttonTextfieldUsageIn");
            assemblyField.setDesignResolution(96);
            assemblyField.applyTranslator(translator);
            assemblyField.setScaleForResolution(true);
            assemblyField.setMinimumWidth(10);
            assemblyField.setMinimumHeight(10);
            assemblyField.setEditable(true);
            assemblyField.setButtonText("...");
            // The text part is disabled, so the assembly can only be changed through the "..."
            // button, which opens the selection dialog.
            assemblyField.setTextEnabled(false);
            assemblyField.addEventListener(new BaseEventListener("buttonactionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    showAssemblySelection(event);
                }
            });
            GridBagConstraintsData constraints3 = new GridBagConstraintsData(0, 1, 3, 1,
                    0.0, 0.0, "w", "h",
                    4, 8, 0, 4);
            assemblyField.setConstraints(constraints3);
            panelTop.addChild2(assemblyField);

            fillerPanel = new GuiPanel();
            fillerPanel.setName("panelFiller");
            fillerPanel.setDesignResolution(96);
            fillerPanel.applyTranslator(translator);
            fillerPanel.setScaleForResolution(true);
            fillerPanel.setMinimumWidth(10);
            fillerPanel.setMinimumHeight(10);
            LayoutBorder layout1 = new LayoutBorder();
            fillerPanel.setLayout(layout1);
            GridBagConstraintsData constraints4 = new GridBagConstraintsData(2, 0, 1, 1,
                    100.0, 0.0, "c", "h",
                    0, 0, 0, 0);
            fillerPanel.setConstraints(constraints4);
            panelTop.addChild2(fillerPanel);

            quantityLabel = new GuiLabel();
            quantityLabel.setName("labelUsedQuantity");
            quantityLabel.setDesignResolution(96);
            quantityLabel.applyTranslator(translator);
            quantityLabel.setScaleForResolution(true);
            quantityLabel.setMinimumWidth(10);
            quantityLabel.setMinimumHeight(10);
            quantityLabel.setVisible(false);
            quantityLabel.setText("!!Kein Knoten ausgewählt");
            GridBagConstraintsData constraints5 = new GridBagConstraintsData(0, 3, 1, 1,
                    0.0, 0.0, "w", "h",
                    4, 8, 0, 4);
            quantityLabel.setConstraints(constraints5);
            panelTop.addChild2(quantityLabel);

            directionButton = new GuiButton();
            directionButton.setName("buttonUsageDirection");
            directionButton.setDesignResolution(96);
            directionButton.applyTranslator(translator);
            directionButton.setScaleForResolution(true);
            directionButton.setMinimumWidth(10);
            directionButton.setMinimumHeight(10);
            // Capped at 25 by 25 so the icon button stays small in the grid.
            directionButton.setMaximumWidth(25);
            directionButton.setMaximumHeight(25);
            directionButton.setMnemonicEnabled(true);
            directionButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDirectionClicked(event);
                }
            });
            GridBagConstraintsData constraints6 = new GridBagConstraintsData(4, 1, 1, 1,
                    0.0, 0.0, "w", "n",
                    4, 0, 0, 8);
            directionButton.setConstraints(constraints6);
            panelTop.addChild2(directionButton);
            BorderConstraints constraints7 = new BorderConstraints();
            constraints7.setPosition("north");
            panelTop.setConstraints(constraints7);
            addChild2(panelTop);


            usagePanel = new GuiPanel();
            usagePanel.setName("panelVerwendung");
            usagePanel.setDesignResolution(96);
            usagePanel.applyTranslator(translator);
            usagePanel.setScaleForResolution(true);
            usagePanel.setMinimumWidth(10);
            usagePanel.setMinimumHeight(10);
            usagePanel.setPaddingTop(8);
            usagePanel.setPaddingLeft(8);
            usagePanel.setPaddingRight(8);
            usagePanel.setPaddingBottom(8);
            LayoutBorder layout3 = new LayoutBorder();
            usagePanel.setLayout(layout3);
            BorderConstraints constraints8 = new BorderConstraints();
            usagePanel.setConstraints(constraints8);
            addChild2(usagePanel);


            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CUSTOM);
            BorderConstraints constraints9 = new BorderConstraints();
            constraints9.setPosition("south");
            buttonPanel.setConstraints(constraints9);
            addChild2(buttonPanel);

        }

    }
}
