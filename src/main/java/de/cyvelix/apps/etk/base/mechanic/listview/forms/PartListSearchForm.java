/*
 * Modal search dialog that shows one labelled search editor for each visible part-list column and
 * passes the entered values to a callback supplied by the caller. The constructor keeps the
 * visible columns in selectedEntries, builds the window, and then creates one EditControl per
 * column in the same order, so index i in fieldEditors always belongs to field i in
 * selectedEntries. The start and continue buttons both go through performSearch. It turns the
 * editor contents into a SearchCriteria and asks the SearchCallback whether another search can
 * follow, and that answer enables the continue button and moves the default button.
 * setSearchCallback must be called before either search button is pressed, because performSearch
 * calls the callback without a null check.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.search.model.SearchHelper;
import de.cyvelix.apps.etk.base.search.model.WildCardSettings;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.HTMLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Darstellung eines Suchdialoges für einen Stücklisteneintrag
 */
public class PartListSearchForm extends BaseForm {

    /**
     * Stays disabled until a callback result enables it in performSearch.
     */
    private GuiButtonOnPanel continueSearchButton;
    private GuiButtonOnPanel startSearchButton;
    /**
     * Created on the first search, configured with setWildCardEnd, and then reused unchanged for
     * every later search.
     */
    private WildCardSettings wildCardSettings;

    /**
     * Holds the data for one search. Both lists start empty and are filled field by field by
     * SearchHelper.addFieldValues in buildSearchCriteria, and a new instance is built for every
     * button press.
     */
    public class SearchCriteria {
        private PartlistFieldList config;
        private List<String> results;

        public SearchCriteria() {
            this.config = new PartlistFieldList();
            this.results = new ArrayList<>();
        }

        public PartlistFieldList getConfig() {
            return config;
        }

        public List<String> getResults() {
            return results;
        }
    }

    /**
     * Runs the actual search. newSearch is true when the start button is pressed and false for the
     * continue button, and the returned value decides whether continue is enabled and becomes the
     * default button.
     */
    public interface SearchCallback {

        boolean onSearch(SearchCriteria criteria, boolean newSearch);
    }

    /**
     * Holds only the visible columns, in the order they were given. Its indices line up with
     * fieldEditors.
     */
    private PartlistFieldList selectedEntries;
    private SearchCallback searchCallback;

    /**
     * createFieldEditors clears and refills this list, and clear empties it again.
     */
    List<EditControl> fieldEditors;

    /**
     * createWindow must run before initControls, because initControls and createFieldEditors both
     * work on searchWindow.
     */
    public PartListSearchForm(FormConnector connector, BaseForm parentForm, List<SingleFieldColumn> entries) {
        super(connector, parentForm);

        selectedEntries = new PartlistFieldList();
        // Invisible columns get no editor and are never part of a search.
        for (SingleFieldColumn sfc : entries) {
            if (sfc.isVisible()) {
                selectedEntries.addField(sfc);
            }
        }

        fieldEditors = new ArrayList<EditControl>();
        createWindow(null);
        initControls();
    }

    /**
     * Shows the search window modally and returns the window's modal result.
     */
    public ModalResult showDialog() {
        return searchWindow.showModal();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return searchWindow;
    }

    /**
     * Hides the window and then empties both lists. After this, buildSearchCriteria would loop
     * zero times and produce empty criteria.
     */
    @Override
    public void close() {
        searchWindow.setVisible(false);
        clear();
        super.close();
    }

    public void clear() {
        selectedEntries.clear();
        fieldEditors.clear();
    }

    public void setSearchCallback(SearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    /**
     * Editors are built and the first one is focused before the buttons are added. Continue starts
     * disabled, and start is the initial default button.
     */
    private void initControls() {
        searchWindow.addEventListener(new BaseEventListener("closingEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                PartListSearchForm.this.close();
            }
        });

        createFieldEditors();
        focusFirstField();

        continueSearchButton = searchWindow.buttonPanel.addCustomButton("!!Weitersuchen");
        continueSearchButton.setEnabled(false);
        continueSearchButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                PartListSearchForm.this.onContinueSearch(event);
            }
        });

        startSearchButton = searchWindow.buttonPanel.addCustomButton("!!Suche starten");
        startSearchButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                PartListSearchForm.this.onStartSearch(event);
            }
        });
        startSearchButton.setDefaultButton(true);

        // setButtonVisible returns the close button, so its listener can be attached in the same
        // expression. Closing it takes the same path as the window's closing event.
        searchWindow.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.CLOSE, true).addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                PartListSearchForm.this.close();
            }
        });
    }

    /**
     * Adds one label and one search editor per selected column as a grid row, and then sizes the
     * window from the laid-out panels.
     */
    private void createFieldEditors() {
        fieldEditors.clear();
        for (int i = 0; i < selectedEntries.size(); i++) {
            SingleFieldColumn sfc = selectedEntries.getField(i);
            // The label is the column caption in the language nearest to the viewer language. It
            // is stripped of HTML tags, newlines and tabs so it stays on one line.
            String text = HTMLUtils.stripHtmlTags(sfc.getText().getTextByNearestLanguage(getProject().getViewerLanguage(), getProject().getFilteredValues(getProject().getDatabaseLanguage())))
                    .replace("\n", "").replace("\t", "").trim();
            GuiLabel label = new GuiLabel(text);

            // The editor is bound to the column's table and field, with the database language for
            // the data and the UI language for display.
            EditControl fieldEditor = EditControl.createSearchControl(getProject(), sfc.getKey().getTableName(),
                                                                      sfc.getKey().getFieldName(),
                                                                      getProject().getDatabaseLanguage(), getTranslator().getUiLanguage(), "", null, false);
            fieldEditor.setWidth(150);

            // Preis- und Bildfelder sind nicht durchsuchbar
            ConfigDataEntry configDataEntry = getProject().getColumnDef(sfc.getKey().getTableName(),
                                                                                  sfc.getKey().getFieldName());
            // A column without a column definition keeps an enabled editor.
            if (configDataEntry != null) {
                if ((configDataEntry.getType() == EtkFieldType.fePrice) || (configDataEntry.getType() == EtkFieldType.fePicture)) {
                    // The disabled editor is still added to fieldEditors, so the indices stay
                    // aligned with selectedEntries.
                    fieldEditor.getControl().setEnabled(false);
                    fieldEditor.getControl().setBackgroundColor(DesignColor.textFieldDisabledBackground.resolveColor());
                }
            }

            fieldEditors.add(fieldEditor);

            addLabeledRow(label, fieldEditor.getControl());
        }

        // setze die Dialogbreite basierend auf den Labels und Editoren
        int horizBorderSpace = 22;
        // Width is the larger of the window's and the grid panel's layout width, plus 22 pixels of
        // border.
        int w = Math.max(searchWindow.getLayoutWidth(), searchWindow.labelsPanel.getLayoutWidth()) + horizBorderSpace;

        // Höhe aus 2x HeaderPanel und dem Panel mit Labels und Editoren
        int vertBorderSpace = 35;   // vertikaler Randabstand
        int maxHeight = 800;        // legt fest, wie hoch der Dialog maximal werden darf
        int minHeight = searchWindow.getLayoutHeight();   // initiale Minimumhöhe des Dialogs
        // Height is two header heights plus 35 plus the grid height, capped at 800 and never below
        // the initial layout height. For example, a header of 50 and a grid of 300 give 100 + 35 +
        // 300 = 435, while a grid of 900 gives 1035, which is capped to 800.
        int h = Math.max(minHeight, Math.min(maxHeight,
                                             2 * searchWindow.headerPanel.getMinimumHeight() + vertBorderSpace + searchWindow.labelsPanel.getLayoutHeight()));

        searchWindow.setWidth(w);
        searchWindow.setHeight(h);
    }

    /**
     * Runs after the editors are built and after every search, so a new term can be typed right
     * away. It does nothing when no column is visible.
     */
    private void focusFirstField() {
        if (!fieldEditors.isEmpty()) {
            fieldEditors.get(0).getControl().requestFocus();
        }
    }

    /**
     * Each call adds exactly two children, so the child count divided by 2 gives the next row
     * index. For example, after three rows there are 6 children, so the next pair goes into row 3.
     */
    private void addLabeledRow(GuiLabel title, AbstractGuiControl control) {
        int row = searchWindow.labelsPanel.getChildren().size() / 2;

        int border = 8;
        int margin = 4;
        // Only the first row gets the 8-pixel top inset; every later row gets 4.
        int insTop = searchWindow.labelsPanel.getChildren().size() == 0 ? border : margin;
        int insLeft = border;
        int insRight = border;
        int insBottom = 0;

        String anchor = "nw";
        String fill = "h";

        title.setConstraints(new GridBagConstraintsData(0, row, 1, 1, 0.0, 0.0, anchor, fill,
                                                                   insTop, insLeft, insBottom, insRight));

        // Only the control has weightx 1.0 and no left inset, so it takes all the extra width
        // while the label column keeps its natural size.
        control.setConstraints(new GridBagConstraintsData(1, row, 1, 1, 1.0, 0.0, anchor, fill,
                                                       insTop, 0, insBottom, insRight));

        searchWindow.labelsPanel.addChild2(title);
        searchWindow.labelsPanel.addChild2(control);
    }

    /**
     * Walks selectedEntries and fieldEditors in parallel by index. This relies on both lists
     * having the same size, which createFieldEditors ensures.
     */
    private SearchCriteria buildSearchCriteria() {
        if (wildCardSettings == null) {
            wildCardSettings = new WildCardSettings();
            wildCardSettings.setWildCardEnd();
        }

        SearchCriteria currCriteria = new SearchCriteria();
        for (int i = 0; i < selectedEntries.size(); i++) {
            SingleFieldColumn sfc = selectedEntries.getField(i);

            EditControl fieldEditor = fieldEditors.get(i);
            if (fieldEditor != null) {

                // The field type is looked up in the database configuration for the column and
                // passed along with the editor.
                EtkFieldType tyType = getProject().getDbConfig().getFieldType(sfc.getKey().getTableName(),
                                                                             sfc.getKey().getFieldName());

                // Appends to the config and results lists of the current criteria from this
                // editor. SearchHelper decides what is added for empty or disabled editors.
                SearchHelper.addFieldValues(getProject(), currCriteria.getConfig(), currCriteria.getResults(),
                                                   sfc, fieldEditor, tyType, wildCardSettings, false);

            }
        }

        return currCriteria;
    }

    /**
     * The callback result drives both buttons. True enables continue and makes it the default
     * button; false disables it and makes start the default again. searchCallback must already be
     * set.
     */
    private void performSearch(boolean startNewSearch) {
        SearchCriteria currCriteria = buildSearchCriteria();

        boolean continueEnabled = searchCallback.onSearch(currCriteria, startNewSearch);

        continueSearchButton.setEnabled(continueEnabled);
        if (continueEnabled) {
            startSearchButton.setDefaultButton(false);
            continueSearchButton.setDefaultButton(true);
        } else {
            continueSearchButton.setDefaultButton(false);
            startSearchButton.setDefaultButton(true);
        }

        focusFirstField();
    }

    private void onStartSearch(ControlEvent event) {
        performSearch(true);
    }

    private void onContinueSearch(ControlEvent event) {
        performSearch(false);
    }

    /**
     * Called once from the constructor with a null translator. It uses the same design resolution
     * of 96 as the child panels.
     */
    protected void createWindow(Translator _translator) {
        searchWindow = new SearchWindow(_translator);
        searchWindow.setDesignResolution(96);
    }

    protected SearchWindow searchWindow;

    /**
     * The window uses a border layout: a scroll pane with default constraints holds dataPanel,
     * whose north holds middlePanel, which holds the grid-bag labelsPanel. The header is at the
     * north and the button panel at the south. Only labelsPanel gets rows at runtime, through
     * addLabeledRow.
     */
    private class SearchWindow extends GuiWindow {

        private ScrollPane scrollPane;
        private GuiPanel dataPanel;
        private GuiPanel middlePanel;
        private GuiPanel labelsPanel;
        private GuiTitledPanel headerPanel;
        private GuiButtonPanel buttonPanel;

        private SearchWindow(Translator _translator) {
            super();
            applyTranslator(_translator);
            setScaleForResolution(true);

            setMinimumWidth(400);
            setMinimumHeight(200);
            // Starts hidden; showDialog opens it through showModal.
            setVisible(false);
            setWidth(400);
            setHeight(400);
            setTitle("!!In Stückliste suchen...");
            setLayout(new LayoutBorder());
            scrollPane = new ScrollPane();
            scrollPane.setName("scrollpaneData");
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(_translator);
            scrollPane.setScaleForResolution(true);
            dataPanel = new GuiPanel();
            dataPanel.setName("panelData");
            dataPanel.setDesignResolution(96);
            dataPanel.applyTranslator(_translator);
            dataPanel.setScaleForResolution(true);
            dataPanel.setMinimumWidth(10);
            dataPanel.setMinimumHeight(10);
            dataPanel.setBorderColor(new NamedColor("clBlack"));
            // Layout für dataPanel
            LayoutBorder dataPanel_Layout = new LayoutBorder();
            dataPanel.setLayout(dataPanel_Layout);
            middlePanel = new GuiPanel();
            middlePanel.setName("panel_0");
            middlePanel.setDesignResolution(96);
            middlePanel.applyTranslator(_translator);
            middlePanel.setScaleForResolution(true);
            middlePanel.setMinimumWidth(10);
            middlePanel.setMinimumHeight(10);
            middlePanel.setBorderColor(new NamedColor("clBlack"));
            // Layout für middlePanel
            LayoutBorder middlePanel_Layout = new LayoutBorder();
            middlePanel.setLayout(middlePanel_Layout);
            labelsPanel = new GuiPanel();
            labelsPanel.setName("panelLabelsAndControls");
            labelsPanel.setDesignResolution(96);
            labelsPanel.applyTranslator(_translator);
            labelsPanel.setScaleForResolution(true);
            labelsPanel.setMinimumWidth(10);
            labelsPanel.setMinimumHeight(10);
            labelsPanel.setBorderColor(new NamedColor("clBlack"));
            // Layout für labelsPanel
            LayoutGridBag labelsPanel_Layout = new LayoutGridBag();
            labelsPanel.setLayout(labelsPanel_Layout);
            BorderConstraints labelsPanel_BorderConstraints = new BorderConstraints();
            labelsPanel.setConstraints(labelsPanel_BorderConstraints);
            middlePanel.addChild2(labelsPanel);
            BorderConstraints middlePanel_BorderConstraints = new BorderConstraints();
            middlePanel_BorderConstraints.setPosition("north");
            middlePanel.setConstraints(middlePanel_BorderConstraints);
            dataPanel.addChild2(middlePanel);
            BorderConstraints dataPanel_BorderConstraints = new BorderConstraints();
            dataPanel.setConstraints(dataPanel_BorderConstraints);
            scrollPane.addChild2(dataPanel);
            BorderConstraints scrollpaneData_BorderConstraints = new BorderConstraints();
            scrollPane.setConstraints(scrollpaneData_BorderConstraints);
            addChild2(scrollPane);
            headerPanel = new GuiTitledPanel();
            headerPanel.setName("panelHeader");
            headerPanel.setDesignResolution(96);
            headerPanel.applyTranslator(_translator);
            headerPanel.setScaleForResolution(true);
            headerPanel.setMinimumWidth(10);
            headerPanel.setMinimumHeight(50);
            headerPanel.setTitle("!!Geben Sie Ihren Suchbegriff im entsprechenden Feld ein.");
            BorderConstraints panelHeader_BorderConstraints = new BorderConstraints();
            panelHeader_BorderConstraints.setPosition("north");
            headerPanel.setConstraints(panelHeader_BorderConstraints);
            addChild2(headerPanel);
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(_translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // With the CUSTOM style, initControls adds the two search buttons and shows the close
            // button.
            buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CUSTOM);
            BorderConstraints buttonPanel_BorderConstraints = new BorderConstraints();
            buttonPanel_BorderConstraints.setPosition("south");
            buttonPanel.setConstraints(buttonPanel_BorderConstraints);
            addChild2(buttonPanel);

        }

    }
}
