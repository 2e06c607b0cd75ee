/*
 * Base class of the quick-search bar. A selector, whose index the subclass provides through
 * getSelectedIndex, picks one attribute from searchResults, and createSearchField builds a
 * matching input control. Enter or the search button fires a SearchResultEvent for the selected
 * page, while Escape, editing the text or the button (when results exist) fires a FormEvent to
 * cancel. SearchListener callbacks are queued onto the session thread with invokeThreadSafe and
 * refresh the result label and the navigation buttons. Subclasses must create resultLabel,
 * previousButton and nextButton before updateResultInfo is first called.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.AvailSearchPageItem;
import de.cyvelix.apps.etk.base.config.search.SearchPageConfig;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.NavigationFormBase;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.misc.autocompletion.AutoCompletionFactory;
import de.cyvelix.apps.etk.base.project.events.FormEvent;
import de.cyvelix.apps.etk.base.project.events.SearchResultEvent;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.FastSearchModel;
import de.cyvelix.apps.etk.base.search.model.SearchListener;
import de.cyvelix.apps.etk.base.search.model.SearchTerm;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.AutoCompleteTextField;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerListener;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.sql.SqlNameUtils;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Abstrakte Klasse für das Schnellsuchfeld
 */
public abstract class FastSearchBase extends BaseForm implements SearchListener {

    /**
     * Rootpanel
     */
    protected final GuiPanel rootPanel = new GuiPanel(new LayoutGridBag());

    /**
     * Suchfeld
     */
    protected EditControl searchField;

    /**
     * Suchmodell
     */
    protected final FastSearchModel searchResults = new FastSearchModel();

    /**
     * Informationen über die ausgeführte Suche (falls vorhanden)
     */
    protected final AbstractSearchForm searchForm;

    /**
     * Vorherige Suchergebnis auswählen.
     */
    protected ActionButton previousButton;

    /**
     * Nächstes Suchergebnis auswählen.
     */
    protected ActionButton nextButton;

    /**
     * Anzeige des aktuellen/gesamten Suchergebnis.
     */
    protected GuiLabel resultLabel;

    /**
     * startSearch sets this from the project config key VIEWER/FastSearch/AutoFirstEntry (default
     * true). onFinished selects index 0 and clears the flag only when exactly one result exists.
     * With any other count the flag stays set.
     */
    private boolean selectFirstOnSearch = false;

    /**
     * Most methods use searchForm without a null check; only isSearchRunning and the two button
     * callbacks test it for null.
     */
    protected FastSearchBase(FormConnector connector, BaseForm parent, AbstractSearchForm searchForm) {
        super(connector, parent);
        this.searchForm = searchForm;
    }

    /**
     * Aktualisiert Anzeige des aktuellen/gesamten Suchergebnis.
     */
    protected void updateResultInfo() {
        String text;
        if (searchForm.getResultCount() > 0) {
            // Shows a 1-based position: selected index 2 of 5 results gives 2 + 1 = 3, then "3/5".
            // The integer sum is computed before the string concatenation because evaluation runs
            // left to right.
            text = searchForm.getSelectedIndex() + 1 + "/" + searchForm.getResultCount();
        } else {
            text = "0/0";
        }
        resultLabel.setText(text);
        updateButtons();
    }

    protected void updateButtons() {
        previousButton.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        nextButton.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
    }

    protected abstract void refreshSearchInput();

    protected abstract int getSelectedIndex();

    protected abstract void addToLayout(AbstractGuiControl control);

    @Override
    public AbstractGuiControl getComponent() {
        return rootPanel;
    }

    /**
     * The model is rebuilt first, so subclasses that refill their selector in updateSearchModel
     * show the new entries before the label is refreshed.
     */
    protected void refreshAll() {
        updateSearchModel();
        updateResultInfo();
    }


    @Override
    public void setSecondState(BaseForm activatedForm, boolean loadFieldGroups) {
        // Das ändern der Sprache kann das Suchmodell und die Einträge des Comboboxes verändern.
        if (getConnector().isLanguageChanged()) {
            updateSearchModel();
        }
    }

    @Override
    public void onFinished() {
        // Search callbacks can arrive off the session thread, so all UI work is queued through
        // invokeThreadSafe.
        Session2.getCurrent().invokeThreadSafe(() -> {
            if (selectFirstOnSearch) {
                if (searchForm.getResultCount() == 1) { // there was exactly one element in the search results, so no further iteration required, select it.
                    selectFirstOnSearch = false;
                    searchForm.selectIndex(0);
                }
            }
            updateResultInfo();
        });

    }

    @Override
    public void onSearchFinished(final AbstractSearch search) {
        Session2.getCurrent().invokeThreadSafe(() -> {
            updateResultInfo();
            // After a finished search with no hits, the detail search view is opened instead of an
            // empty result.
            if (searchForm.getResultCount() == 0) {
                // Ohne Treffer wird die Detailsuche angezeigt
                showDetailSearch();
            }
        });
    }

    @Override
    public void onError(RuntimeException error) {
        // An error only refreshes the label and buttons; it does not open the detail search.
        Session2.getCurrent().invokeThreadSafe(this::updateResultInfo);
    }

    @Override
    public void onSearchStarted(AbstractSearch search) {
        Session2.getCurrent().invokeThreadSafe(() -> {
            refreshSearchInput();
            updateResultInfo();
        });
    }

    @Override
    public void onCancelled() {
        Session2.getCurrent().invokeThreadSafe(() -> {
            refreshSearchInput();
            updateResultInfo();
        });
    }

    /**
     * Prüft, ob ein gültiges Suchattribut ausgewählt und ein Suchtext eingegeben ist.
     */
    protected boolean hasSearchText() {
        // Needs an existing field, a selection inside the field list and non-empty text; text made
        // only of whitespace still counts.
        return ((searchField != null) && hasValidSelection() && !searchField.getText().isEmpty());
    }

    private SingleFieldColumn getSelectedPart() {
        // When the index is out of range, for example -1 with nothing selected, an empty
        // SingleFieldColumn is returned, so callers never get null.
        SingleFieldColumn field = new SingleFieldColumn();
        int index = getSelectedIndex();
        if ((index >= 0) && (index < searchResults.getFieldList().size())) {
            field = searchResults.getFieldList().getField(index);
        }
        return field;
    }

    private String getSelectedValueText() {
        // Uses the same selected index as getSelectedPart, so the page id is read at the position
        // of the chosen field.
        return searchResults.getPageIdAt(getSelectedIndex());
    }

    protected boolean hasValidSelection() {
        return (getSelectedIndex() >= 0) && (getSelectedIndex() < searchResults.getFieldList().size());
    }

    protected void showDetailSearch() {
        AbstractSearchForm.openSearchView();
    }

    public void updateSearchModel() {
        // Each available search page contributes its page id together with the part list of its
        // own form's search model. The final searchResults instance is filled by assignFrom only
        // after all pages have been collected.
        FastSearchModel model = new FastSearchModel();
        List<SearchPageConfig> availableSearches = searchForm.getAvailableSearches();
        for (SearchPageConfig pageConfig : availableSearches) {
            SearchBaseForm form = pageConfig.getSearchForm();
            model.addPage(pageConfig.getPageId(), form.searchModel.getSearchPartList());
        }
        searchResults.assignFrom(model);
    }

    /**
     * Gibt zurück, ob aktuell eine Suche durchgeführt wird.
     *
     * @return {@code true} wenn gerade gesucht wird, sonst {@code false}
     */
    protected boolean isSearchRunning() {
        // Returns true when a searchForm exists and reports results. Callers use it to choose
        // between the start and cancel states.
        return (searchForm != null) && searchForm.hasResults();
    }

    protected void onComboChanged(ControlEvent event) {
        // The selected part is read at once, while the control is rebuilt later on the session
        // thread; updateResultInfo runs immediately and does not wait for that rebuild.
        final SingleFieldColumn field = getSelectedPart();
        Session2.getCurrent().invokeThreadSafe(() -> createSearchField(field));
        updateResultInfo();
    }

    protected List<String> buildComboTexts() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < searchResults.getFieldList().size(); i++) {
            SingleFieldColumn part = searchResults.getFieldList().getField(i);
            // Uses the label in the viewer language. If that label is empty, it falls back to the
            // field's configured name in angle brackets, so no combo entry is blank.
            String text = part.getText().getText(getProject().getViewerLanguage());
            if (text.isEmpty()) {
                text = "<" + part.findField(getConfig3()).getName() + ">";
            }
            texts.add(text);
        }
        return texts;
    }

    /**
     * Zeigt das Suchfeld für das spezifizierte Attribut an
     *
     * @param selectedPart Beschreibt das anzuzeigende Attribut
     */
    protected void createSearchField(SingleFieldColumn selectedPart) {
        String searchText = "";
        EtkFieldType oldFieldType = null;
        if (searchField != null) {
            searchText = searchField.getText();
            // The old control is detached here, before addToLayout inserts its replacement, so
            // only one input control stays in the layout.
            searchField.getControl().removeFromParent();
            oldFieldType = searchField.getField().getFieldType();
        }
        SingleFieldColumn part = new SingleFieldColumn();
        // A null selectedPart leaves an empty column. Copying with assignFrom keeps the caller's
        // object unchanged.
        if (selectedPart != null) {
            part.assignFrom(selectedPart);
        }
        String tableName = part.getKey().getTableName();
        String fieldName = part.getKey().getFieldName();
        String tableAndFieldName = SqlNameUtils.getTableAndFieldName(tableName, fieldName);

        ConfigDataEntry entry = getProject().getColumnDef(tableName, fieldName);
        // Typed text is kept only when both the old and the new field are feString. Example: "abc"
        // in one string field stays when switching to another string field, but it is cleared when
        // either field has another type or when there was no previous field, because oldFieldType
        // is then null.
        if (!EtkFieldType.feString.equals(oldFieldType) || !EtkFieldType.feString.equals(entry.getFieldType())) {
            searchText = "";
        }

        searchField = EditControl.createFastSearchControl(getProject(), tableName, fieldName, getProject().getDatabaseLanguage(),
                                                          getProject().getViewerLanguage(),
                                                          searchText, null, part.isSearchDisjunctive());
        if (searchField.getControl().isType("textfield")) {
            ((GuiTextField)searchField.getControl()).setPlaceHolderText("!!Hier Suchbegriff eingeben");
        }
        if (searchField.getControl().isType(NumberEditField.TYPE)) {
            ((NumberEditField)searchField.getControl()).setPlaceHolderText("!!Hier Suchbegriff eingeben");
        }

        // Autocompletion is attached only to text or number controls and only when
        // DATABASE/Suche/AutoCompletion is true. The control is then cast to ViewerListener.
        if ((searchField.getControl().isType(NumberEditField.TYPE) || searchField.getControl().isType("textfield"))
            && (getConfig3().getBoolean("DATABASE/Suche/AutoCompletion", false))) {
            ((ViewerListener)searchField.getControl()).onViewerAttached(AutoCompletionFactory.create(getProject(), "SearchParts", tableAndFieldName));
        }

        // Setting the minimum and maximum width to the same value fixes the field at 140.
        searchField.getControl().setMinimumWidth(140);
        searchField.getControl().setMaximumWidth(140);

        searchField.getControl().addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onTextChanged(event);
            }
        });

        searchField.getControl().setFireNearestNeighbour(false);
        searchField.getControl().addEventListener(new BaseEventListener<ControlEvent>("keyPressedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {

                onKeyPressed(event);
            }
        });
        // Key-typed and key-pressed events both go to onKeyPressed, which acts only on the Enter
        // and Escape key codes.
        searchField.getControl().addEventListener(new BaseEventListener<ControlEvent>("keyTypedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onKeyPressed(event);
            }
        });

        if (AppSettings.qfTestEnabled) {
            // In QF-Test mode the control name gets the prefix fastSearch_.
            searchField.getControl().setName("fastSearch_" + searchField.getControl().getName());
        }

        addToLayout(searchField.getControl());
    }

    private void onKeyPressed(ControlEvent event) {
        int keycode = event.getIntAttribute("keyCode");
        if (keycode == KeyEvent.VK_ENTER) {
            // Enter does nothing without valid search text, or while an autocomplete popup with a
            // data source is open, so the keystroke is left to the popup. Existing results are
            // cancelled before the new search starts.
            if (!hasSearchText()) {
                return;
            }
            // Wenn ein Autocompletionsfeld existiert, dann muss geschaut werden, ob das PopUp sichtbar ist
            if (searchField.getControl() instanceof AutoCompleteTextField) {
                AutoCompleteTextField autoComplete = (AutoCompleteTextField)searchField.getControl();
                if (autoComplete.hasDataSource() && autoComplete.hasOpenPopup()) {
                    return;
                }
            }
            if (searchForm.hasResults()) {
                cancelSearch();
            }
            startSearch();
        } else if (keycode == KeyEvent.VK_ESCAPE) {
            cancelSearch();
        }
    }

    protected void onSearchButtonClicked(ControlEvent event) {
        // The button toggles: it starts a search when there are no results and cancels otherwise.
        if (!searchForm.hasResults()) {
            startSearch();
        } else {
            cancelSearch();
        }
    }

    private void onTextChanged(ControlEvent event) {
        // Any edit to the text drops the current result set.
        if (searchForm.hasResults()) {
            cancelSearch();
        }
        updateResultInfo();
    }

    private void startSearch() {
        AvailSearchPageItem page = AvailSearchPageItem.findByPageId(getSelectedValueText());
        // The search is limited to the selected navigation node only when
        // VIEWER/FastSearch/InSelectedNode is true and the page is compatible with the navigation
        // form. Otherwise controls stays null.
        boolean searchInCurrentNode = getConfig3().getBoolean("VIEWER/FastSearch/InSelectedNode", false);
        List<AbstractGuiControl> controls = null;
        if (searchInCurrentNode) {
            NavigationFormBase navForm = ViewerStarter.getInstance().getMainConnector().getViewerForm().getNavigationForm();
            if ((page != null) && page.isCompatibleWith(navForm)) {
                controls = navForm.getRibbonItems();
            }
        }
        SingleFieldColumn part = getSelectedPart();
        String value = searchField.getText();
        // The flag is set even when no event is fired below, for example when no page matches the
        // selected page id.
        selectFirstOnSearch = getProject().getProjectConfig().getBoolean("VIEWER/FastSearch/AutoFirstEntry", true);
        // part is never null, since getSelectedPart always returns an object, so in practice only
        // a missing page blocks the event.
        if (page != null && part != null) {
            if (searchField.getControl() instanceof ViewerListener) {
                ((ViewerListener)searchField.getControl()).onViewerClosed();
            }
            SearchResultEvent event = new SearchResultEvent(searchForm, page, controls, new SearchTerm(part, value));
            getProject().fireEvent(event);
        }
    }

    private void cancelSearch() {
        // Cancelling is signalled by firing a FormEvent from this form.
        getProject().fireEvent(new FormEvent(this));
    }

    protected void selectPrevious(ControlEvent event) {
        // Previous shows getSelectedResult and Next shows getCurrentResult. Each button is enabled
        // only while its getter is non-null.
        searchForm.showResult(searchForm.getSelectedResult());
        updateResultInfo();
    }

    protected void selectNext(ControlEvent event) {
        searchForm.showResult(searchForm.getCurrentResult());
        updateResultInfo();
    }

    protected void createResultLabel() {
        // Starts with "0/0", the same text updateResultInfo shows when there are no results.
        resultLabel = new GuiLabel("0/0");
        resultLabel.setName("CurrentSearchResultLabel");
    }

    protected void createNextButton(ThemeKey... themeKey) {
        // Button: Nächstes Suchergebnis
        nextButton = new ActionButton(new ActionItem("nextResult", new ActionItemCallback() {
            @Override
            public void execute(ActionContext component, ControlEvent event) {
                selectNext(event);
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public boolean isEnabled() {
                return (searchForm != null) && (searchForm.getCurrentResult() != null);
            }

            @Override
            public ImageSet getImages() {
                // The disabled icon is derived from the same arrow icon.
                return new ImageSet(DesignImage.RTabbedPaneArrowRight.resolveIcon(), DesignImage.RTabbedPaneArrowRight.resolveIcon().createDisabledImage());
            }
        }), themeKey);
    }

    protected void createPreviousButton(ThemeKey... themeKey) {
        previousButton = new ActionButton(new ActionItem("previousResult", new ActionItemCallback() {

            @Override
            public void execute(ActionContext component, ControlEvent event) {
                selectPrevious(event);
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public boolean isEnabled() {
                return (searchForm != null) && (searchForm.getSelectedResult() != null);
            }

            @Override
            public ImageSet getImages() {
                return new ImageSet(DesignImage.RTabbedPaneArrowLeft.resolveIcon(), DesignImage.RTabbedPaneArrowLeft.resolveIcon().createDisabledImage());
            }
        }), themeKey);
    }


}
