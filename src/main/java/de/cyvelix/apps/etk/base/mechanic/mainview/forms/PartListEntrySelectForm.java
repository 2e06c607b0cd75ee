/*
 * Builds a selection panel that embeds a parts catalog form and wraps it in an 800 by 600 window,
 * which can be shown modally and returns the result of its OK or Cancel button. The constructor
 * builds the layout panel first, then the catalog form inside its center area, then the window
 * around the panel. openPartListEntryForm prepares an assembly view rooted at a given assembly and
 * builds the form on it. It then tries to select a given path and running number, and falls back
 * to showing the child assembly. Callers read the chosen entries back through the main view and
 * the connector.
 */
package de.cyvelix.apps.etk.base.mechanic.mainview.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.NavigationHost;
import de.cyvelix.apps.etk.base.mechanic.mainview.assemblyview.AssemblyMainView;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Form mit integriertem Teilekatalog, in dem eine Stücklistenposition ausgewählt werden kann.
 * Das {@link #mainPanel} kann in jede andere Form eingeblendet werden, oder mit {@link #showModal()} als modales
 * Zusatzfenster geöffnet werden.
 */
public class PartListEntrySelectForm extends BaseForm {

    /**
     * Top-level window that holds mainPanel. It is used only by showModal and hidden again by
     * close.
     */
    private GuiWindow window;

    /**
     * Catalog form created in initMechanicForm and placed in mainPanel.centerPanel; every query
     * method reads through its main view.
     */
    private AbstractMechanicForm mechanicForm;

    /**
     * The host is stored as the connector, and getMechanicData later casts it to MechanicMainView.
     * Passing a host of any other type makes initMechanicForm fail with a ClassCastException.
     */
    public PartListEntrySelectForm(NavigationHost host, BaseForm parent, GuiWindow ownerWindow) {
        super(host, parent);

        // Must run before initMechanicForm, because that method reads the connector through
        // getMechanicData.
        setConnector(host);
        // mainPanel must exist before initMechanicForm adds the catalog form to its centerPanel,
        // and before the window copies its title label. No translator is passed here.
        initMainPanel(null);
        initMechanicForm();

        this.window = new GuiWindow();
        this.window.setLayout(new LayoutBorder());
        this.window.setHeight(600);
        this.window.setWidth(800);
        // The default title is the label text; openPartListEntryForm replaces it with the caller's
        // title.
        this.window.setTitle(mainPanel.titleLabel.getText());
        mainPanel.setConstraints(new BorderConstraints());
        this.window.addChild2(mainPanel);
    }

    /**
     * Calls super.getConnector() rather than getConnector(), because the override below delegates
     * back to this method and would otherwise recurse without end.
     */
    public MechanicMainView getMechanicData() {
        return (MechanicMainView)super.getConnector();
    }

    /**
     * Sucht die Laufende Nummer zu einer Stücklistenposition
     */
    private String findLfdnr(AssemblyId ownerAssemblyId, PartId partId) {
        // The lookup reads only the running number column. It filters on the owner assembly's
        // variant and version and on the part's number and version.
        String[] attr = new String[]{ "K_LFDNR" };
        String[] where = new String[]{ "K_VARI", "K_VER", "K_MATNR", "K_MVER" };
        String[] whereValue = new String[]{ ownerAssemblyId.getKVari(), ownerAssemblyId.getKVer(), partId.getMatNr(), partId.getMVer() };
        EtkRecordList recs = getDb().queryRecordsByKey("KATALOG", attr, where, whereValue);
        // With several matching rows the first one returned wins. With none, the empty string is
        // returned, so selection proceeds without a running number.
        if (recs.size() > 0) {
            return recs.get(0).getField("K_LFDNR").getAsString();
        }
        return "";
    }


    /**
     * Erzeugt eine neue {@link PartListEntrySelectForm} und öffnet den Teilekatalog mit angezeigter Stückliste zu der
     * übergebenen {@link AssemblyId}. Optional wird sie markiert, optional wird ihr markierter Kindknoten (Baugruppe)
     * geöffnet.
     *
     * @param title               Titel des Fensters
     * @param selectedAssemblyId  markierter Kindknoten (Baugruppe)
     * @param highlightPartListId eine markierte Stücklistenposition
     */
    public static PartListEntrySelectForm openPartListEntryForm(BaseForm parentForm, String title,
                                                                AssemblyId assemblyId,
                                                                boolean useDefaultMode, PartListEntryId selectedAssemblyId,
                                                                PartId highlightPartListId) {
        // A fresh assembly view is created on the parent's connector, so navigation in this dialog
        // does not move the parent's view.
        MechanicMainView mechanicMainView = new AssemblyMainView(parentForm.getConnector());
        // A default assembly object is bound to the project and keyed by assemblyId, tagged as
        // coming from the database. It then serves as both root and current assembly.
        EtkDataAssembly assemblyData = EtkDataObjectFactory.getDefaultAssembly();
        assemblyData.init(mechanicMainView.getProject());
        assemblyData.setPKValues(assemblyId, DBActionOrigin.FROM_DB);

        mechanicMainView.setRootAssemblyId(assemblyData.getAsId());
        mechanicMainView.setAssembly(assemblyData);
        // The form is created after the assembly is set on the view, and the views are refreshed
        // only once the embedded catalog form exists.
        PartListEntrySelectForm partListEntrySelectForm = new PartListEntrySelectForm(mechanicMainView, parentForm, parentForm.getComponent().getOwnerWindow());
        mechanicMainView.refreshViews(null, true);
        partListEntrySelectForm.window.setTitle(title);

        // The navigation path always starts with the root assembly and optionally continues with
        // the selected child entry. For example: [root] or [root, child].
        PartsListEntries leList = new PartsListEntries();
        leList.add(new PartListEntryId(assemblyId));
        if (selectedAssemblyId != null) {
            leList.add(selectedAssemblyId);
        }
        // Neuen Eintrag wählen
        String lfdnr = "";
        // A running number is looked up only when both the child and the highlighted part are
        // given; otherwise the empty string is used.
        if ((selectedAssemblyId != null) && (highlightPartListId != null)) {
            lfdnr = partListEntrySelectForm.findLfdnr(selectedAssemblyId.getOwnerAssemblyId(), highlightPartListId);
        }

        boolean selected = partListEntrySelectForm.mechanicForm.selectEntry(leList, lfdnr, false);
        // The fallback applies only when selection failed and a child was given. If selection
        // fails without a child, the catalog simply stays at the root.
        if (!selected) {
            if (selectedAssemblyId != null) {
                // Dropping index 0 turns [root, child] into [child], so the path starts at the
                // child. showAssemblyEntry then opens the child's owner assembly with the same
                // running number.
                leList.remove(0);
                partListEntrySelectForm.mechanicForm.showAssemblyEntry(leList, selectedAssemblyId.getOwnerAssemblyId(), lfdnr, false, false, -1, false, false, false);
            }
        }
        return partListEntrySelectForm;
    }

    /**
     * Erzeugt die Teilekatalog-Form und fügt sie in das Center-Panel ein
     */
    private void initMechanicForm() {
        // The catalog form is built on the same MechanicMainView that serves as this form's
        // connector, so selections made in it show up in getPartListEntries and
        // getFirstPartListEntry.
        mechanicForm = getViewer().createMechanicForm(getMechanicData(), this);
        mechanicForm.applyDisplayState(false);
        mechanicForm.getComponent().setConstraints(new BorderConstraints("center"));
        mainPanel.centerPanel.addChild2(mechanicForm.getComponent());
    }

    /**
     * Returns the panel, not the window, so this form can be embedded in another form; the window
     * is used only when shown modally.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return mainPanel;
    }

    /**
     * Gibt die Stücklistenpositionen zurück
     */
    public PartsListEntries getPartListEntries() {
        // Delegates to the catalog form's main view and returns its drawing collection as it
        // stands.
        return mechanicForm.getMainView().getDrawing();
    }

    /**
     * Gibt den Baugruppenschlüssel zurück
     */
    public String getAssemblyKey() {
        return mechanicForm.getMainView().getPathText();
    }

    /**
     * Gibt die erste Stücklistenposition zurück
     */
    public EtkDataPartListEntry getFirstPartListEntry() {
        // Returns null when the connector holds no part list entries; otherwise it returns the
        // entry at index 0.
        EtkDataPartListEntry retval = null;
        if (getMechanicData().getPartListEntries().size() > 0) {
            retval = getMechanicData().getPartListEntries().get(0);
        }
        return retval;
    }

    /**
     * Öffnet {@link #window} (+ {@link #mainPanel}) als modale Form.
     *
     * @return Wurde das Formular mit OK oder CANCEL geschlossen
     */
    public ModalResult showModal() {
        // Blocks until the window closes. The result comes from the modal result assigned to the
        // OK or Cancel button.
        return window.showModal();
    }

    @Override
    public void close() {
        // The window is hidden before the base close runs. When the panel is only embedded, this
        // has no visible effect.
        window.setVisible(false);
        super.close();
    }

    /*
     * Startbereich UI Designer Code
     * -----------------------------
     */
    /**
     * Verändert {@link #mainPanel}
     */
    protected void initMainPanel(Translator translation) {
        // Replaces any existing panel. Because the constructor calls this before creating the
        // catalog form, an override must still set mainPanel with a centerPanel.
        mainPanel = new SelectFormLayout(translation);
        mainPanel.setDesignResolution(96);
    }

    protected SelectFormLayout mainPanel;

    @Override
    public FormConnector getConnector() {
        return getMechanicData();
    }


    /**
     * Border layout with three parts. outerPanel sits north and holds the title and a one-pixel
     * line. centerPanel in the middle receives the catalog form, and buttonPanel sits south.
     */
    private class SelectFormLayout extends GuiPanel {

        private GuiPanel outerPanel;

        private GuiPanel titlePanel;

        private GuiLabel titleLabel;

        private GuiPanel topSplitter;

        private GuiPanel centerPanel;

        private GuiPanel buttonPanel;

        private GuiPanel bottomSplitter;

        private GuiPanel scrollPanel;

        private GuiButton okButton;

        private GuiButton cancelButton;

        private SelectFormLayout(Translator translation) {
            applyTranslator(translation);
            setScaleForResolution(true);
            LayoutBorder layout1 = new LayoutBorder();
            setLayout(layout1);

            outerPanel = new GuiPanel();
            outerPanel.setName("panel_1");
            outerPanel.setDesignResolution(96);
            outerPanel.applyTranslator(translation);
            outerPanel.setScaleForResolution(true);
            outerPanel.setMinimumWidth(10);
            outerPanel.setMinimumHeight(10);
            outerPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder l2 = new LayoutBorder();
            outerPanel.setLayout(l2);

            titlePanel = new GuiPanel();
            titlePanel.setName("panelTitel");
            titlePanel.setDesignResolution(96);
            titlePanel.applyTranslator(translation);
            titlePanel.setScaleForResolution(true);
            titlePanel.setMinimumWidth(10);
            titlePanel.setMinimumHeight(40);
            titlePanel.setBackgroundColor(new NamedColor("clWindow"));
            titlePanel.setBorderWidth(8);
            titlePanel.setBorderColor(new NamedColor("clWindow"));
            LayoutBorder l3 = new LayoutBorder();
            titlePanel.setLayout(l3);

            titleLabel = new GuiLabel();
            titleLabel.setName("labelTitle");
            titleLabel.setDesignResolution(96);
            titleLabel.applyTranslator(translation);
            titleLabel.setScaleForResolution(true);
            titleLabel.setFontSize(12);
            titleLabel.setFontStyleByIndex(1);
            // This text also becomes the window's default title in the constructor.
            titleLabel.setText("!!Bitte wählen Sie eine Stücklistenposition aus");
            BorderConstraints c4 = new BorderConstraints();
            c4.setPosition("west");
            titleLabel.setConstraints(c4);
            titlePanel.addChild2(titleLabel);

            BorderConstraints c5 = new BorderConstraints();
            titlePanel.setConstraints(c5);
            outerPanel.addChild2(titlePanel);

            topSplitter = new GuiPanel();
            topSplitter.setName("panelSplitter2");
            topSplitter.setDesignResolution(96);
            topSplitter.applyTranslator(translation);
            topSplitter.setScaleForResolution(true);
            topSplitter.setMinimumWidth(1);
            topSplitter.setMinimumHeight(1);
            topSplitter.setBackgroundColor(new NamedColor("clBtnShadow"));
            topSplitter.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder l7 = new LayoutBorder();
            topSplitter.setLayout(l7);

            BorderConstraints c8 = new BorderConstraints();
            c8.setPosition("south");
            topSplitter.setConstraints(c8);
            outerPanel.addChild2(topSplitter);

            BorderConstraints c9 = new BorderConstraints();
            c9.setPosition("north");
            outerPanel.setConstraints(c9);
            addChild2(outerPanel);

            centerPanel = new GuiPanel();
            centerPanel.setName("panelCenter");
            centerPanel.setDesignResolution(96);
            centerPanel.applyTranslator(translation);
            centerPanel.setScaleForResolution(true);
            centerPanel.setMinimumWidth(10);
            centerPanel.setMinimumHeight(10);
            centerPanel.setBorderWidth(8);
            centerPanel.setBorderColor(new NamedColor("clBtnHighlight"));
            LayoutBorder l11 = new LayoutBorder();
            centerPanel.setLayout(l11);

            BorderConstraints c12 = new BorderConstraints();
            centerPanel.setConstraints(c12);
            addChild2(centerPanel);

            buttonPanel = new GuiPanel();
            buttonPanel.setName("panelButtons");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translation);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            buttonPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag g14 = new LayoutGridBag();
            buttonPanel.setLayout(g14);

            bottomSplitter = new GuiPanel();
            bottomSplitter.setName("panelSplitter");
            bottomSplitter.setDesignResolution(96);
            bottomSplitter.applyTranslator(translation);
            bottomSplitter.setScaleForResolution(true);
            bottomSplitter.setMinimumWidth(1);
            bottomSplitter.setMinimumHeight(1);
            bottomSplitter.setBackgroundColor(new NamedColor("clBtnShadow"));
            bottomSplitter.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder l16 = new LayoutBorder();
            bottomSplitter.setLayout(l16);

            // The splitter is placed at column 0, row 0, spanning three columns with full
            // horizontal weight. This draws the line across the width above the filler and both
            // buttons.
            GridBagConstraintsData gbc17 = new GridBagConstraintsData(0, 0, 3, 1, 100.0, 0.0,
                                                                      "c",
                                                                      "h",
                                                                      0, 0, 0, 0);

            bottomSplitter.setConstraints(gbc17);
            buttonPanel.addChild2(bottomSplitter);

            scrollPanel = new GuiPanel();
            scrollPanel.setName("panel_0");
            scrollPanel.setDesignResolution(96);
            scrollPanel.applyTranslator(translation);
            scrollPanel.setScaleForResolution(true);
            scrollPanel.setMinimumWidth(10);
            scrollPanel.setMinimumHeight(10);
            scrollPanel.setBorderColor(new NamedColor("clScrollBar"));
            LayoutBorder l18 = new LayoutBorder();
            scrollPanel.setLayout(l18);

            // The filler at column 0 of row 1 takes all the extra width (weight 100 against 0 for
            // the buttons), which pushes OK and Cancel to the right.
            GridBagConstraintsData gbc19 = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0,
                                                                      "c",
                                                                      "b", 0, 0, 0, 0);

            scrollPanel.setConstraints(gbc19);
            buttonPanel.addChild2(scrollPanel);

            okButton = new GuiButton();
            okButton.setName("buttonOK");
            okButton.setDesignResolution(96);
            okButton.applyTranslator(translation);
            okButton.setScaleForResolution(true);
            okButton.setMinimumWidth(100);
            okButton.setMinimumHeight(25);
            okButton.setText("!!OK");
            // Pressing this button ends a modal showModal call with OK; Cancel below does the same
            // with CANCEL.
            okButton.setModalResult(ModalResult.OK);

            // OK sits in column 1 and Cancel in column 2, each with a 4-pixel margin and no extra
            // weight.
            GridBagConstraintsData gbc21 = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0,
                                                                      "c",
                                                                      "n", 4, 4, 4, 4);

            okButton.setConstraints(gbc21);
            buttonPanel.addChild2(okButton);

            cancelButton = new GuiButton();
            cancelButton.setName("buttonCancel");
            cancelButton.setDesignResolution(96);
            cancelButton.applyTranslator(translation);
            cancelButton.setScaleForResolution(true);
            cancelButton.setMinimumWidth(100);
            cancelButton.setMinimumHeight(25);
            cancelButton.setText("!!Abbruch");
            cancelButton.setModalResult(ModalResult.CANCEL);

            GridBagConstraintsData gbc23 = new GridBagConstraintsData(2, 1, 1, 1, 0.0, 0.0,
                                                                      "c",
                                                                      "n", 4, 4, 4, 4);

            cancelButton.setConstraints(gbc23);
            buttonPanel.addChild2(cancelButton);
            BorderConstraints c25 = new BorderConstraints();
            c25.setPosition("south");
            buttonPanel.setConstraints(c25);
            addChild2(buttonPanel);
        }

    }
    /*
     * Endbereich UI Designer Code
     * ---------------------------
     */

}
