/*
 * Builds a compact fast-search bar with a field combo, a search/cancel button, previous and next
 * buttons, and a label showing the current hit as position/total. The panel is created by
 * onSearchFinished in the constructor and returned by getComponent; the overrides here use
 * searchPanel without a null check. Combo and button events go to onComboChanged,
 * onSearchButtonClicked, selectPrevious and selectNext. updateResultInfo writes the search form's
 * state back into button enablement, icons and the label. refreshSearchInput syncs the combo and
 * text field from the active filters, and updateSearchModel rebuilds the combo entries.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.search.model.SearchTerm;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonStyle;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonType;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the visual panel for the FastSearchBase search logic; all controls live in the inner
 * SearchFormPanel.
 */
public class SearchPanelForm extends FastSearchBase {

    /**
     * Created once in the constructor through onSearchFinished; every accessor below reads its
     * controls directly.
     */
    protected SearchFormPanel searchPanel;

    public SearchPanelForm(FormConnector aIconConnector, BaseForm parent, AbstractSearchForm parentForm) {
        super(aIconConnector, parent, parentForm);
        // The panel must exist before refreshAll, because the overrides in this class dereference
        // searchPanel without a null check.
        onSearchFinished(getTranslator());
        refreshAll();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return searchPanel;
    }

    /**
     * Replaces searchPanel with a freshly built panel using the given translator; any earlier
     * panel and its control state are dropped.
     */
    protected void onSearchFinished(Translator translator) {
        searchPanel = new SearchFormPanel(translator);
        searchPanel.setDesignResolution(96);
    }

    @Override
    protected void updateResultInfo() {
        // Previous is enabled when a result is selected and next when a current result exists;
        // each button depends on its own check.
        boolean hasPrevious = searchForm.getSelectedResult() != null;
        boolean hasNext = searchForm.getCurrentResult() != null;

        searchPanel.previousButton.setEnabled(hasPrevious);
        searchPanel.nextButton.setEnabled(hasNext);

        // The label shows the one-based position over the total, e.g. selected index 2 of 5
        // results gives "3/5"; with no results it reads "0/0".
        String resultNumber = searchForm.getResultCount() > 0 ? (searchForm.getSelectedIndex() + 1) + "/" + searchForm.getResultCount() : "0/0";
        searchPanel.resultLabel.setText(resultNumber);
        // Searching needs an existing field, a valid combo selection and non-empty text; an empty
        // string keeps the button disabled.
        searchPanel.searchButton.setEnabled(searchField != null && hasValidSelection() && !searchField.getText().equals(""));
        // The same button acts as a cancel button while results exist: glyph, hover glyph and
        // tooltip switch together so they never disagree.
        if (searchForm.hasResults()) {
            searchPanel.searchButton.setGlyph(DefaultImages.CANCEL.resolveIcon());
            searchPanel.searchButton.setGlyphHovered(DefaultImages.CANCEL_HOVER.resolveIcon());
            searchPanel.searchButton.setTooltip("!!Suche abbrechen");
        } else {
            searchPanel.searchButton.setGlyph(DefaultImages.SEARCH_FAST.resolveIcon());
            searchPanel.searchButton.setGlyphHovered(DefaultImages.SEARCH_FAST_HOVER.resolveIcon());
            searchPanel.searchButton.setTooltip("!!Suche starten");
        }
    }

    /**
     * Aktualisierung der Such-Eingabe-Komponente
     */
    @Override
    protected void refreshSearchInput() {
        // Works on a copy, so later changes to the search form's filter list do not affect this
        // pass.
        List<SearchTerm> searches = new ArrayList<>(searchForm.getSearchFilters());
        int searchValuesSize = searches.size();
        // Only a single filter can be shown in this bar, since it has one combo and one text
        // field.
        if (searchValuesSize == 1) {
            SingleFieldColumn fieldColumn = searches.get(0).getField();
            // The combo index is found by matching the filter's field key name together with its
            // usage and exact-search flags in the result field list.
            int fieldIndex = searchResults.getFieldList().indexOfField(fieldColumn.getKey().getName(), fieldColumn.isUsageField(), fieldColumn.isExactSearch());
            // Combo events are switched off around the index change, so selecting programmatically
            // does not trigger the change handler before createSearchField builds the matching
            // input.
            Session2.getCurrent().invokeThreadSafe(() -> {
                searchPanel.searchFieldCombo.deactivateEvents();
                searchPanel.searchFieldCombo.setSelectedIndex(fieldIndex);
                searchPanel.searchFieldCombo.activateEvents();
                createSearchField(searches.get(0).getField());
            });
            // Suchstring NACH createSearchField setzen
            searchField.setTextInternal(searches.get(0).getSearchValue(), false);
        } else {
            // Bei mehreren ausgewählten Feldern oder wenn kein Feld ausgewählt wurde wird die Suche entfernt
            if (searchValuesSize > 1) {
                searchPanel.searchFieldCombo.setSelectedIndex(-1);
            }
            // With zero filters the combo selection is left as it is and only the text is cleared;
            // with several it is also reset to no selection.
            searchField.setTextInternal("", false);
        }
    }

    @Override
    public void updateSearchModel() {
        super.updateSearchModel();

        // Clearing first keeps entries from piling up when the model is updated more than once.
        searchPanel.searchFieldCombo.clearItems();
        // Entries are added in the order of buildComboTexts, so combo indices follow that order,
        // as the index lookup in refreshSearchInput relies on.
        buildComboTexts().forEach(text -> searchPanel.searchFieldCombo.addTextItem(text));
    }

    /**
     * Es muss vor dem Aufruf von {@link  #refreshAll()} der Index des gewünschten Eintrags der Combobox zurückgegeben werden.
     *
     * @return Index des gewünschten oder zu erstellenden Eintrags
     */
    @Override
    protected int getSelectedIndex() {
        // Index of the selected search-field entry, -1 if none.
        return searchPanel.searchFieldCombo.getSelectedIndex();
    }

    @Override
    protected void addToLayout(AbstractGuiControl addComponent) {
        // The given component gets a left inset of 4 to separate it from its neighbour.
        GridBagConstraintsData layout = new GridBagConstraintsData();
        layout.setInsetsLeft(4);
        addComponent.setConstraints(layout);
        // Erst deaktivieren, dann einfügen und anschließend wieder aktivieren
        searchField.getControl().deactivateEvents();
        searchPanel.searchFieldsPanel.addChild2(searchField.getControl());
        searchField.getControl().activateEvents();
    }

    /**
     * Holds all controls of the bar in a grid of four columns: field inputs, search toolbar,
     * result label, next-button toolbar.
     */
    private class SearchFormPanel extends GuiPanel {

        /**
         * Container for the field combo and the search input added later by addToLayout.
         */
        private GuiPanel searchFieldsPanel;
        private GuiComboBox<Object> searchFieldCombo;
        private GuiToolBar searchToolbar;
        private ToolButton searchButton;
        /**
         * A ToolButton used as a separator between the search and previous buttons.
         */
        private ToolButton searchSeparator;
        private ToolButton previousButton;
        /**
         * Wraps the result label in a border layout so the label fills the space between the two
         * toolbars.
         */
        private GuiPanel resultPanel;
        private GuiLabel resultLabel;
        private GuiToolBar navigationToolbar;
        private ToolButton nextButton;

        /**
         * Each control gets the translator, resolution scaling and a transparent background before
         * it is added, so text and sizes follow the session's settings.
         */
        private SearchFormPanel(Translator translationHandler) {
            super();
            applyTranslator(translationHandler);
            setScaleForResolution(true);
            setMinimumWidth(10);
            setMinimumHeight(10);
            setBackgroundColor(new NamedColor("clTransparent"));
            // Grid-bag layout for the outer panel; the first constructor argument of each child's
            // constraints picks its column.
            LayoutGridBag layoutManager3 = new LayoutGridBag();
            LayoutGridBag declair1 = layoutManager3;
            setLayout(declair1);
            { // searchFieldsPanel
                searchFieldsPanel = new GuiPanel();
                searchFieldsPanel.setName("panelSearchFields");
                searchFieldsPanel.setDesignResolution(96);
                searchFieldsPanel.applyTranslator(translationHandler);
                searchFieldsPanel.setScaleForResolution(true);
                searchFieldsPanel.setMinimumWidth(10);
                searchFieldsPanel.setMinimumHeight(10);
                searchFieldsPanel.setBackgroundColor(new NamedColor("clTransparent"));
                LayoutGridBag layoutManager1 = new LayoutGridBag();
                LayoutGridBag declair2 = layoutManager1;
                searchFieldsPanel.setLayout(declair2);
                {
                    // Minimum width 100 keeps the field names readable even when the bar is
                    // narrow.
                    searchFieldCombo = new GuiComboBox<>();
                    searchFieldCombo.setName("cbxSearchField");
                    searchFieldCombo.setDesignResolution(96);
                    searchFieldCombo.applyTranslator(translationHandler);
                    searchFieldCombo.setScaleForResolution(true);
                    searchFieldCombo.setMinimumWidth(100);
                    searchFieldCombo.setMinimumHeight(21);
                    // Changing the selected field goes to onComboChanged; refreshSearchInput
                    // suspends these events so that its own selection change is not handled here.
                    searchFieldCombo.addEventListener(new BaseEventListener("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onComboChanged(event);
                        }
                    });
                    {
                        // The combo sits in column 1 of the fields panel and stretches
                        // horizontally, with a left inset of 4.
                        GridBagConstraintsData data = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0, "w", "h", 0, 4, 0, 0);
                        GridBagConstraintsData declair3 = data;
                        searchFieldCombo.setConstraints(declair3);
                    }
                    searchFieldsPanel.addChild2(searchFieldCombo);
                }
                {
                    // The fields panel takes column 0 of the bar and is the only outer column with
                    // horizontal weight, so it absorbs any extra width.
                    GridBagConstraintsData data = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0, "w", "h", 0, 0, 0, 0);
                    GridBagConstraintsData declair4 = data;
                    searchFieldsPanel.setConstraints(declair4);
                }
                addChild2(searchFieldsPanel);
            }
            { // searchToolbar
                searchToolbar = new GuiToolBar();
                searchToolbar.setName("toolbarButtons1");
                searchToolbar.setDesignResolution(96);
                searchToolbar.applyTranslator(translationHandler);
                searchToolbar.setScaleForResolution(true);
                searchToolbar.setBackgroundColor(new NamedColor("clTransparent"));
                searchToolbar.setButtonStyle(ToolButtonStyle.SMALL);
                {
                    searchButton = new ToolButton();
                    searchButton.setName("toolbuttonSearch");
                    searchButton.setDesignResolution(96);
                    searchButton.applyTranslator(translationHandler);
                    searchButton.setScaleForResolution(true);
                    searchButton.setMinimumWidth(10);
                    searchButton.setMinimumHeight(10);
                    searchButton.setBackgroundColor(new NamedColor("clTransparent"));
                    // Enabled and hover glyphs here are replaced by updateResultInfo, which swaps
                    // between search and cancel icons; the disabled glyph is only set here.
                    searchButton.setGlyph(new ImageResource("imgApp_javaviewer_SearchFast"));
                    searchButton.setGlyphHovered(new ImageResource("imgApp_javaviewer_SearchFastHover"));
                    searchButton.setGlyphDisabled(new ImageResource("imgApp_javaviewer_SearchFastDisabled"));
                    // A click goes to onSearchButtonClicked, which handles both starting and
                    // cancelling, because the button's role changes with the result state.
                    searchButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onSearchButtonClicked(event);
                        }
                    });
                    {
                        // Column 0 of the search toolbar with vertical fill and 2-pixel margins,
                        // like the other toolbar buttons.
                        GridBagConstraintsData data = new GridBagConstraintsData(0, 0, 1, 1, 0, 100.0, "w", "v", 2, 2, 2, 2);
                        GridBagConstraintsData declair5 = data;
                        searchButton.setConstraints(declair5);
                    }
                    searchToolbar.addChild2(searchButton);
                }
                {
                    searchSeparator = new ToolButton();
                    searchSeparator.setName("toolbuttonSeparator");
                    searchSeparator.setDesignResolution(96);
                    searchSeparator.applyTranslator(translationHandler);
                    searchSeparator.setScaleForResolution(true);
                    searchSeparator.setMinimumWidth(2);
                    searchSeparator.setBackgroundColor(new NamedColor("clTransparent"));
                    // The separator type makes this button a divider rather than a clickable
                    // button.
                    searchSeparator.setButtonType(ToolButtonType.SEPARATOR);
                    {
                        // Column 1 of the toolbar, between search (0) and previous (2).
                        GridBagConstraintsData data = new GridBagConstraintsData(1, 0, 1, 1, 0, 100.0, "w", "v", 2, 2, 2, 2);
                        GridBagConstraintsData declair6 = data;
                        searchSeparator.setConstraints(declair6);
                    }
                    searchToolbar.addChild2(searchSeparator);
                }
                {
                    previousButton = new ToolButton();
                    previousButton.setName("toolbuttonPrevious");
                    previousButton.setDesignResolution(96);
                    previousButton.applyTranslator(translationHandler);
                    previousButton.setScaleForResolution(true);
                    previousButton.setMinimumWidth(10);
                    previousButton.setMinimumHeight(10);
                    previousButton.setBackgroundColor(new NamedColor("clTransparent"));
                    previousButton.setGlyph(new ImageResource("imgApp_javaviewer_SearchFastPrevious"));
                    previousButton.setGlyphHovered(new ImageResource("imgApp_javaviewer_SearchFastPreviousHover"));
                    previousButton.setGlyphDisabled(new ImageResource("imgApp_javaviewer_SearchFastPreviousDisabled"));
                    // Stepping back through the hits goes to selectPrevious; updateResultInfo
                    // enables the button only while a selected result exists.
                    previousButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            selectPrevious(event);
                        }
                    });
                    {
                        GridBagConstraintsData data = new GridBagConstraintsData(2, 0, 1, 1, 0, 100.0, "w", "v", 2, 2, 2, 2);
                        GridBagConstraintsData declair7 = data;
                        previousButton.setConstraints(declair7);
                    }
                    searchToolbar.addChild2(previousButton);
                }
                {
                    // The search toolbar takes column 1 of the bar, right of the fields panel.
                    GridBagConstraintsData data = new GridBagConstraintsData(1, 0, 1, 1, 0, 0, "w", "h", 0, 0, 0, 0);
                    GridBagConstraintsData declair8 = data;
                    searchToolbar.setConstraints(declair8);
                }
                addChild2(searchToolbar);
            }
            { // resultPanel
                resultPanel = new GuiPanel();
                resultPanel.setName("panelSearchResult");
                resultPanel.setDesignResolution(96);
                resultPanel.applyTranslator(translationHandler);
                resultPanel.setScaleForResolution(true);
                resultPanel.setBackgroundColor(new NamedColor("clTransparent"));
                // A border layout lets the single label take the whole panel.
                LayoutBorder layoutManager2 = new LayoutBorder();
                LayoutBorder declair9 = layoutManager2;
                resultPanel.setLayout(declair9);
                {
                    resultLabel = new GuiLabel();
                    resultLabel.setName("labelSearchResult");
                    resultLabel.setDesignResolution(96);
                    resultLabel.applyTranslator(translationHandler);
                    resultLabel.setScaleForResolution(true);
                    resultLabel.setMinimumWidth(25);
                    resultLabel.setMinimumHeight(10);
                    resultLabel.setForegroundColor(new NamedColor("clDesignToolbar2Foreground"));
                    // The starting text matches the empty state that updateResultInfo writes when
                    // there are no results.
                    resultLabel.setText("0/0");
                    resultLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
                    BorderConstraints borderConstraints = new BorderConstraints();
                    resultLabel.setConstraints(borderConstraints);
                    resultPanel.addChild2(resultLabel);
                }
                {
                    // The result panel takes column 2, between the search toolbar and the
                    // navigation toolbar.
                    GridBagConstraintsData data = new GridBagConstraintsData(2, 0, 1, 1, 0, 0, "w", "n", 0, 0, 0, 0);
                    GridBagConstraintsData declair10 = data;
                    resultPanel.setConstraints(declair10);
                }
                addChild2(resultPanel);
            }
            { // navigationToolbar
                // A separate toolbar so the next button sits to the right of the result label,
                // while previous stays in the search toolbar to its left.
                navigationToolbar = new GuiToolBar();
                navigationToolbar.setName("toolbarButtons2");
                navigationToolbar.setDesignResolution(96);
                navigationToolbar.applyTranslator(translationHandler);
                navigationToolbar.setScaleForResolution(true);
                navigationToolbar.setBackgroundColor(new NamedColor("clTransparent"));
                navigationToolbar.setButtonStyle(ToolButtonStyle.SMALL);
                {
                    nextButton = new ToolButton();
                    nextButton.setName("toolbuttonNext");
                    nextButton.setDesignResolution(96);
                    nextButton.applyTranslator(translationHandler);
                    nextButton.setScaleForResolution(true);
                    nextButton.setMinimumWidth(10);
                    nextButton.setMinimumHeight(10);
                    nextButton.setBackgroundColor(new NamedColor("clTransparent"));
                    nextButton.setGlyph(new ImageResource("imgApp_javaviewer_SearchFastNext"));
                    nextButton.setGlyphHovered(new ImageResource("imgApp_javaviewer_SearchFastNextHover"));
                    nextButton.setGlyphDisabled(new ImageResource("imgApp_javaviewer_SearchFastNextDisabled"));
                    // Stepping forward goes to selectNext; updateResultInfo enables the button
                    // only while a current result exists.
                    nextButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            selectNext(event);
                        }
                    });
                    {
                        GridBagConstraintsData data = new GridBagConstraintsData(0, 0, 1, 1, 0, 100.0, "w", "v", 2, 2, 2, 2);
                        GridBagConstraintsData declair11 = data;
                        nextButton.setConstraints(declair11);
                    }
                    navigationToolbar.addChild2(nextButton);
                }
                {
                    // The navigation toolbar takes column 3, the last column of the bar.
                    GridBagConstraintsData data = new GridBagConstraintsData(3, 0, 1, 1, 0, 0, "w", "h", 0, 0, 0, 0);
                    GridBagConstraintsData declair12 = data;
                    navigationToolbar.setConstraints(declair12);
                }
                addChild2(navigationToolbar);
            }
        }
    }

}
