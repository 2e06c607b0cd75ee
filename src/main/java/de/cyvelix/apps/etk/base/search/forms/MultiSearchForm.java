/*
 * Presents several search forms as tabs of one panel and forwards printing, status text and
 * toolbar state to whichever tab is selected. The constructor builds the tab panel and may create
 * a fast search panel. loadAvailableSearches then creates one form and one tab for each available
 * search page, keeping searchForms index-aligned with the tabs. Afterwards a start search named in
 * the session parameters can select its tab and, when session parameters apply, be started.
 * getCurrentForm maps the selected tab index back to the list, and the print menu entry, toolbar
 * print button and status handlers all go through it.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.search.SearchPageConfig;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.listeners.EventListenerBase;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.misc.MainMenuBuilder;
import de.cyvelix.apps.etk.base.project.events.FormEvent;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class MultiSearchForm extends AbstractSearchForm implements Serializable {

    /**
     * Created only when the host supplies a main menu builder; otherwise it stays null, which
     * makes updatePrintButton return at once.
     */
    private MenuItem printButton;
    /**
     * Holds the tabbed pane whose tab indexes match positions in searchForms.
     */
    protected SearchTabPanel tabPanel;

    /**
     * Konstruktor
     */
    public MultiSearchForm(SearchHost searchContext, BaseForm sessionKey) {
        super(searchContext, sessionKey);
        // Must come first: initSearchForms adds tabs and listeners to tabPanel, which is created
        // here.
        createLayout(getTranslator());
        if (getConfig3().getBoolean("VIEWER/FastSearch", "Active", false)) {
            // The fast search is created before the tabs are built, so the forms loaded in
            // initSearchForms get search listeners from it.
            primaryForm = createFastSearch(sessionKey);
        }
        initSearchForms();
        // With an external navigation search present, no start tab is chosen and no search is
        // started automatically.
        if (!hasExtNavSearch()) {
            selectStartSearchForm();
            if (applySessionParameters()) {
                // The search is queued through the current session instead of running inside the
                // constructor, and it acts on whichever tab is selected when it runs.
                Session2.getCurrent().invokeLaterIfPossible(() -> {
                    getCurrentForm().onStartButtonClicked();
                });
            }
        }
    }

    private void initSearchForms() {
        // Creates the tabs first, so the tab-change listener added below works on a populated,
        // index-aligned searchForms list.
        loadAvailableSearches();

        // Tab changes show the status text of the newly selected search; if no form is
        // selected, the status is cleared by passing null.
        tabPanel.tabbedPane.addEventListener(new BaseEventListener("tabbedPaneTabChangedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The form is taken from the index-aligned list of search forms.
                SearchBaseForm curForm = getCurrentForm();
                String status = null;
                if (curForm != null) {
                    status = curForm.getStatusText();
                }
                setStatusText(status);
            }
        });

        MainMenuBuilder mainMenuBuilder = getSearchHost().getMiscHandler();
        if (mainMenuBuilder != null) {
            printButton = mainMenuBuilder.addMenuItem("!!D&rucken", "!!Aktuelles &Suchergebnis drucken...", new EventListenerBase() {
                @Override
                public void apply(BaseForm sender) {
                    // The form is resolved when the menu entry is clicked, so printing follows the
                    // tab selected then; with no selection the click does nothing.
                    SearchBaseForm currentForm = getCurrentForm();
                    if (currentForm != null) {
                        currentForm.onPrintAction(null);
                    }
                }
            });
        }
    }

    @Override
    public void onFormChanged(BaseForm currentForm, BaseForm newForm) {
        super.onFormChanged(currentForm, newForm);
        // The print entry's visibility is decided from currentForm, the argument passed in, after
        // the base class has handled the change.
        updatePrintButton(currentForm);
    }

    protected void updatePrintButton(BaseForm sender) {
        if (printButton == null) {
            return;
        }
        // Suchergebnisse-Menü-Punkt nur im eigenen Dialog einblenden
        if (sender == this) {
            printButton.setVisible(true);
            // Re-evaluates the toolbar button of the selected tab's form whenever this form is the
            // one passed in.
            updateStatus(null);
        } else {
            printButton.setVisible(false);
        }
    }

    public GuiPanel getTabPanel() {
        return tabPanel;
    }

    @Override
    protected void selectForm(int index) {
        tabPanel.tabbedPane.selectTab(index);
    }

    @Override
    public void registerForm(BaseForm searchForm) {
        // Only forms held in searchForms select a tab; for any other form indexOf gives -1 and
        // nothing changes.
        int idx = searchForms.indexOf(searchForm);
        if (idx >= 0) {
            tabPanel.tabbedPane.selectTab(idx);
        }
    }

    @Override
    protected SearchBaseForm getCurrentForm() {
        int idx = tabPanel.tabbedPane.getSelectedIndex3();
        // Both bounds are checked: -1 means no tab is selected, and an index at or past the list
        // size, e.g. 3 with three forms, also yields null.
        if ((idx > -1) && (idx < searchForms.size())) {
            return searchForms.get(idx);
        }

        return null;
    }

    @Override
    public void setSecondState(BaseForm source, boolean languageChangeSupported) {
        if (getSearchHost().isViewerLanguageChanged()) {
            int actualTabCount = 0;
            // Walks every configured page but keeps its own tab counter, because unavailable pages
            // got no tab; with pages A (unavailable), B and C, B's title goes to tab 0 and C's to
            // tab 1.
            for (int i = 0; i < availSearches.getCount(); i++) {
                SearchPageConfig searchConfig = availSearches.getPage(i);
                SearchBaseForm searchForm = searchConfig.getSearchForm();
                if ((searchForm != null) && searchForm.isSearchAvailable()) {
                    AbstractGuiControl tabEntry = tabPanel.tabbedPane.getChildren().get(actualTabCount);
                    if (tabEntry instanceof GuiTabbedPaneEntry) {
                        ((GuiTabbedPaneEntry)tabEntry).setTitle(getSearchTitle(availSearches.getPage(i)));
                        // The counter advances only for tab entries, so a child of another type
                        // leaves the next page on the same index.
                        actualTabCount++;
                    }
                    if (searchForm.isSearchInProgress()) {
                        getProject().fireEvent(new FormEvent(this)); // Update language for running search form
                    }
                }
            }
        }
    }

    @Override
    protected void loadAvailableSearches() {
        super.loadAvailableSearches();

        // Clearing both together keeps list positions and tab indexes aligned; a repeated call
        // rebuilds everything instead of appending.
        searchForms.clear();
        tabPanel.tabbedPane.removeAllChildren();

        for (int i = 0; i < availSearches.getCount(); i++) {
            SearchPageConfig searchConfig = availSearches.getPage(i);
            SearchBaseForm searchForm = searchConfig.createForm(getSearchHost(), this);
            // Pages whose form is null or reports itself unavailable get neither a list entry nor
            // a tab.
            if ((searchForm != null) && searchForm.isSearchAvailable()) {
                searchForms.add(searchForm);
                GuiTabbedPaneEntry tabEntry = new GuiTabbedPaneEntry();
                tabPanel.tabbedPane.addChild2(tabEntry);
                tabEntry.setTitle(getSearchTitle(searchConfig));
                tabEntry.addChild2(searchForm.getComponent());

                // Only the fast search forms that exist listen; this form creates no secondary one.
                if (primaryForm != null) {
                    searchForm.addSearchListener(primaryForm);
                }
                if (secondaryForm != null) {
                    searchForm.addSearchListener(secondaryForm);
                }
            }
        }

        // Runs after the loop, so each existing fast search model is refreshed once, with all new
        // forms already registered.
        if (primaryForm != null) {
            primaryForm.updateSearchModel();
        }
        if (secondaryForm != null) {
            secondaryForm.updateSearchModel();
        }
    }

    protected SearchPanelForm createFastSearch(BaseForm sessionKey) {
        // registerForm only selects a tab if the new panel is already in searchForms.
        SearchPanelForm fastSearchForm = new SearchPanelForm(getSearchHost(), sessionKey, this);
        registerForm(fastSearchForm);
        return fastSearchForm;
    }

    @Override
    public LinkedHashMap<String, AbstractToolComponent> getToolbarItems() {
        // A LinkedHashMap keyed by command alias keeps the toolbar entries in insertion order.
        LinkedHashMap<String, AbstractToolComponent> result = new LinkedHashMap<>();
        ToolButton printToolButton = ToolbarCommand.printButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                // The tab is read when the button is pressed, not when the toolbar is built.
                int searchIndex = tabPanel.tabbedPane.getSelectedIndex3();
                if (searchIndex > -1) {
                    searchForms.get(searchIndex).onPrintAction(event);
                }
            }
        });
        result.put(ToolbarCommand.printButton.getAlias(), printToolButton);
        // The enabled state reflects the selection only at the moment the toolbar items are built.
        printToolButton.setEnabled(!getSelectedItems().isEmpty());

        return result;
    }

    @Override
    public String getStatusText() {
        // With no tab selected this returns an empty string, whereas the tab-change listener in
        // initSearchForms passes null.
        SearchBaseForm curForm = getCurrentForm();
        if (curForm != null) {
            return curForm.getStatusText();
        } else {
            return "";
        }
    }

    public MenuItem getPrintButton() {
        return printButton;
    }

    protected void updateStatus(ControlEvent event) {
        SearchBaseForm curForm = getCurrentForm();
        if (curForm != null) {
            // Uses this form's own result count, not the tab form's: the tab form's toolbar button
            // is enabled only when that count is above zero.
            curForm.setToolbarButtonEnabled(getResultCount() > 0);
        }
    }

    protected void createLayout(Translator translator) {
        tabPanel = new SearchTabPanel(translator);
        // The panel is laid out for a design resolution of 96; SearchTabPanel sets the same value
        // on the inner tabbed pane.
        tabPanel.setDesignResolution(96);
    }

    private void selectStartSearchForm() {
        // Without a current session no start tab is chosen.
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return;
        }
        String startSearch = session.getStartParameters().getParameter("startSearch", "");

        // Ohne Eintrag in der Session nicht weiter machen
        if (StringUtil.allEmpty(startSearch)) {
            return;
        }

        // The five built-in aliases map to class names; e.g. a startSearch equal to the mechanic
        // search alias yields that search's class name. Any other value is resolved through the
        // plugin API below.
        String searchForm = "";
        if (startSearch.equals(AbstractSearchForm.SEARCH_FORMS.MECHANIC_SEARCH.getAlias())) {
            searchForm = AbstractSearchForm.SEARCH_FORMS.MECHANIC_SEARCH.getClassName();
        }
        if (startSearch.equals(AbstractSearchForm.SEARCH_FORMS.DOCU_SEARCH.getAlias())) {
            searchForm = AbstractSearchForm.SEARCH_FORMS.DOCU_SEARCH.getClassName();
        }
        if (startSearch.equals(AbstractSearchForm.SEARCH_FORMS.EDOCU_SEARCH.getAlias())) {
            searchForm = AbstractSearchForm.SEARCH_FORMS.EDOCU_SEARCH.getClassName();
        }
        if (startSearch.equals(AbstractSearchForm.SEARCH_FORMS.SUBSTITUTION_SEARCH.getAlias())) {
            searchForm = AbstractSearchForm.SEARCH_FORMS.SUBSTITUTION_SEARCH.getClassName();
        }
        if (startSearch.equals(AbstractSearchForm.SEARCH_FORMS.COMBI_SEARCH.getAlias())) {
            searchForm = AbstractSearchForm.SEARCH_FORMS.COMBI_SEARCH.getClassName();
        }

        if (StringUtil.allEmpty(searchForm)) {
            searchForm = EtkPluginApi.getSearchText(startSearch);
        }

        // Matching is by simple class name; the first matching form's tab is selected, and with no
        // match the existing selection remains.
        for (SearchBaseForm curSearchForm : searchForms) {
            String curClassName = curSearchForm.getClass().getSimpleName();
            if (curClassName.equals(searchForm)) {
                registerForm(curSearchForm);
                break;
            }
        }
    }

    @Override
    public AbstractGuiControl getComponent() {
        return getTabPanel();
    }

    /**
     * A non-static inner panel, so its tab-change listener can call the outer form's updateStatus.
     */
    private class SearchTabPanel extends GuiPanel {

        private GuiTabbedPane tabbedPane;

        /**
         * Konstruktor
         */
        private SearchTabPanel(Translator translator) {
            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            setLayout(new LayoutBorder());
            this.tabbedPane = new GuiTabbedPane();
            this.tabbedPane.setName("tabbedPanelSearchForms");
            this.tabbedPane.setDesignResolution(96);
            this.tabbedPane.applyTranslator(translator);
            this.tabbedPane.setScaleForResolution(true);
            // Together with the listener added in initSearchForms, each tab change refreshes both
            // the toolbar button and the status text.
            this.tabbedPane.addEventListener(new BaseEventListener("tabbedPaneTabChangedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updateStatus(event);
                }
            });
            BorderConstraints borderConstraints1 = new BorderConstraints();
            this.tabbedPane.setConstraints(borderConstraints1);
            this.addChild2(this.tabbedPane);
        }
    }
}
