/*
 * Hosts the configured search forms in a responsive layout with two cards. The search card holds a
 * form selector, the field panel and the clear and start buttons; the results card holds a count
 * header, a progress panel and either a placeholder or the selected form's result view. The
 * constructor builds the components, loads the available searches, picks a start form from the
 * session start parameters and may launch a search on a separate thread. On desktop and
 * horizontal-tablet variants both cards show side by side; on compact variants shownFields decides
 * which single card is visible. A listener on each form updates the placeholder, result count and
 * start-button state, mostly through Session2.invokeLater. In advanced mode all form panels are
 * stacked in one card body, and typing into one form disables the text fields of the others.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.search.DefaultSearchFields;
import de.cyvelix.apps.etk.base.config.search.SearchPageConfig;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.NavigationFormBase;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.AssemblySelectionDialog;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.events.SearchFormEvent;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.search.SearchProgressPanel;
import de.cyvelix.apps.etk.base.search.forms.SearchBaseForm.StartButtonState;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.SearchHelper;
import de.cyvelix.apps.etk.base.search.model.SearchListener;
import de.cyvelix.apps.etk.base.search.model.SearchSession;
import de.cyvelix.apps.etk.base.search.model.SearchTerm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRegistry;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.popup.HeaderPanel;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeRenderMode;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.card.RCard;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Caches a built field panel and a result view per SearchBaseForm in formPanels and
 * formResultViews, so switching back to a form reuses its controls instead of rebuilding them.
 */
public class ResponsiveSearchForm extends AbstractSearchForm implements ResponsiveListener {

    /**
     * computeDisplayVariant resolves the application's current variant against these five, so the
     * rest of the class only ever sees one of them.
     */
    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.TABLET_HORIZONTAL, DWDisplayVariant.TABLET_VERTICAL, DWDisplayVariant.MOBILE_VERTICAL, DWDisplayVariant.MOBILE_HORIZONTAL);
    }

    /**
     * The render mode is applied on every call, even when the variant is unchanged, but the
     * layout, card widths and child forms are updated only on a real change. Example: going from
     * DESKTOP to MOBILE_VERTICAL switches to Mobile render mode, and refreshLayout then takes the
     * updateVisibleFields branch.
     */
    public void setDisplayVariant(DWDisplayVariant displayVariant) {
        applyRenderMode(displayVariant);
        if (this.displayVariant != displayVariant) {
            this.displayVariant = displayVariant;
            refreshLayout();
            updateLayoutSizes();
            for (SearchBaseForm formPanel : searchForms) {
                formPanel.setDisplayVariant(this.displayVariant);
            }
        }
    }

    /**
     * Records which card is visible. BOTHFIELDS is set only by showBothFields on wide variants. On
     * compact variants updateVisibleFields turns BOTHFIELDS into SEARCHFIELDS or RESULTSFIELDS.
     */
    private enum ShownFields {
        SEARCHFIELDS, RESULTSFIELDS, BOTHFIELDS
    }

    // Components
    private ResponsiveComboBox<SearchBaseForm> searchFormSelector;
    private RCard searchCard;
    private RCard resultsCard;
    private GuiPanel mainPanel;
    private GuiPanel rootPanel;
    private GuiPanel resultsActionPanel;
    /**
     * Sits at the top of the results container. It shows a placeholder while idle and a progress
     * bar while a search runs; setStartButtonState switches between the two.
     */
    private SearchProgressPanel resultsSpacer;
    private ActionButton startSearchButton;
    private ActionButton clearSearchButton;
    private ActionButton newSearchButton;
    private GuiLabel hintLabel;
    private GuiPanel resultsTitlePanel;
    private ActionButton nextResultsButton;
    private GuiLabel resultCountLabel;

    /**
     * Assigned on selector changes and on field edits in advanced mode. updateFieldEnablement
     * reads this field, whereas most other methods read the selector through getCurrentForm().
     */
    private SearchBaseForm currentForm = null;

    // Other
    private ShownFields shownFields;
    private DWDisplayVariant displayVariant;
    private GuiPanel resultsContainer;
    /**
     * Its root panel is visible only while the render mode is Mobile; updateRenderMode toggles it.
     */
    private HeaderPanel mobileHeaderItem;
    /**
     * Last render mode seen by updateRenderMode; it is compared with the current mode to detect a
     * change.
     */
    private ThemeRenderMode renderMode;
    /**
     * Set when any search starts and cleared only when a SearchSession model finishes. It is
     * shared by all form listeners and suppresses repeated SEARCHING placeholders for one session.
     */
    private boolean searchRunning = false;
    /**
     * The control currently in the center of resultsContainer, either a placeholder or a form's
     * result view. It is removed before each replacement, so it must never be null;
     * createResultsPanel seeds it with an empty panel.
     */
    private AbstractGuiControl currentResultView;
    /**
     * onFinished checks this to swap the placeholder for the real result view once records arrive.
     */
    private boolean showingPlaceholder = true;
    private AbstractGuiControl currentFormResultView;
    /**
     * Null until the first resize event arrives; updateLayoutSizes does nothing before then.
     */
    private GuiSize containerSize;
    /**
     * Last state passed to setStartButtonState; it is assigned immediately, while the visual
     * change runs later.
     */
    StartButtonState startButtonState = StartButtonState.START;
    GuiButtonTextField rootNodeSelectionButton;

    /**
     * The insertion order follows the order in which forms were added, so advanced mode stacks the
     * panels in searchForms order.
     */
    private Map<SearchBaseForm, AbstractGuiControl> formPanels = new LinkedHashMap<>();
    /**
     * Filled lazily by updateFormResultView, so each form's getResultPanel is called at most once
     * until resetSearchForms clears the map.
     */
    private Map<SearchBaseForm, AbstractGuiControl> formResultViews = new HashMap<>();

    /**
     * initComponents runs first and already loads the searches. The fast search form is created
     * only when the VIEWER/FastSearch Active setting is true (default false). Both factory methods
     * call registerForm, which selects a form only if it is listed in searchForms.
     */
    public ResponsiveSearchForm(SearchHost searchHost, BaseForm baseForm) {
        super(searchHost, baseForm);
        initComponents();

        if (getConfig3().getBoolean("VIEWER/FastSearch", "Active", false)) {
            primaryForm = createFastSearchForm(baseForm);
        }
        secondaryForm = createStandardSearchForm(baseForm);

        // executeSearch is started on a separate thread, so the constructor returns without
        // waiting for the session-driven search.
        if (!hasExtNavSearch()) {
            selectStartSearchForm();
            if (applySessionParameters()) {
                Session2.startThreadForRunnable(() -> executeSearch());
            }
        }
    }

    /**
     * The order matters: createResultsPanel must create resultsContainer, resultsSpacer and
     * currentResultView before resetSearchForms or refreshLayout show placeholders. The start
     * button must exist before setStartButtonEnabled styles it.
     */
    private void initComponents() {
        rootPanel = new GuiPanel(new LayoutBorder());

        mainPanel = new GuiPanel(new LayoutGridBag());
        mainPanel.setBackgroundColor(DesignColor.transparent);
        rootPanel.addCenter(mainPanel);

        mobileHeaderItem = new HeaderPanel("!!Suche", createHeaderItem(), createHistoryNavigationItem());
        rootPanel.addNorth(mobileHeaderItem.getRootPanel());

        searchCard = new RCard();
        resultsCard = new RCard();
        resultsCard.setNameIfEnabled("SearchResultsCard");
        hintLabel = new GuiLabel();
        // 315 matches the fixed desktop width that updateLayoutSizes applies later.
        searchCard.setMinimumWidth(315);
        hintLabel.addThemeStyles(ThemeKey.pageBorderVertical);
        // Grid columns: the search card is at 0, the hint label at 1 as a gap, and the results
        // card at 2, taking all horizontal weight (100).
        mainPanel.addWithGridSpec(searchCard, 0, 0, 1, 1, 0, 100, "w", "v", 0, 0, 0, 0);
        mainPanel.addWithGridSpec(resultsCard, 2, 0, 1, 1, 100, 100, "w", "b", 0, 0, 0, 0);
        mainPanel.addWithGridSpec(hintLabel, 1, 0, 1, 1, 0, 100, "w", "b", 0, 0, 0, 0);

        // Create and add the search form selector
        createSearchFormSelector();

        // In advanced mode the selector is not put in the header, because every form is shown
        // stacked rather than picked one at a time.
        if (!EtkPluginApi.isSearchAdvancedMode()) {
            searchCard.setHeader(searchFormSelector, RCard.RCardHeaderStyle.BIG);
        }

        // Add action buttons
        GuiPanel actionPanel = createActionButtonPanel();
        searchCard.setFooterContent(actionPanel);

        // Results footer with the new search button
        resultsActionPanel = new GuiPanel();
        resultsActionPanel.setLayout(new LayoutGridBag());
        addNewSearchButton();
        resultsActionPanel.setBackgroundColor(DesignColor.transparent);
        resultsCard.setFooterContent(resultsActionPanel);
        createResultsTitle();

        resultsCard.setBodyContent(createResultsPanel(), false, false);

        // The variant is resolved before loadAvailableSearches, so each created form receives the
        // correct variant.
        displayVariant = computeDisplayVariant();
        renderMode = getComponent().getRenderMode();
        applyRenderMode(displayVariant);
        // Compact variants start on the search fields. On wide variants shownFields stays null
        // here until refreshLayout calls showBothFields.
        if (isCompactVariant(displayVariant)) {
            shownFields = ShownFields.SEARCHFIELDS;
        }

        // Initial population of search fields
        loadAvailableSearches();
        // Advanced mode builds every form panel up front. addPartSearchRootSelector reads
        // searchForms.get(0), so at least one available search is required here.
        if (EtkPluginApi.isSearchAdvancedMode()) {
            resetSearchForms();
            addPartSearchRootSelector(actionPanel);
        }

        addPluginPanel();

        // When no panel has been built yet, this puts the results area into its idle START look:
        // placeholder plus top border.
        if (formPanels.isEmpty()) {
            setStartButtonState(StartButtonState.START);
        }


        registerEventHandlers();

        mainPanel.assignThemeStyles(ThemeKey.mainFormContainer);
        // Re-applies the theme to the whole tree once all theme styles have been assigned above.
        ThemeManager.getCurrentTheme().refreshControl(getComponent());
        refreshLayout();
    }

    private void registerEventHandlers() {
        // The project-wide observer reacts only to events related to this sender and concerning
        // the selected form, copying that form's start-button state to the results area.
        getProject().registerListener(new ObserverCallback(helper, SearchFormEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                SearchFormEvent formEvent = (SearchFormEvent)event;
                if (!isSenderRelated(formEvent)) {
                    return;
                }
                if ((formEvent.getSearchForm() != null) && formEvent.getSearchForm().equals(getCurrentForm())) {
                    setStartButtonState(getCurrentForm().getStartButtonState());
                }
            }
        });
        // An application window resize re-resolves the display variant through onFormSelected; the
        // panel's own resize event below only updates the card widths.
        mainPanel.addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onFormSelected();
            }
        });
        mainPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onResize(event);
            }
        });
    }

    private void createSearchFormSelector() {
        searchFormSelector = new ResponsiveComboBox<>();
        // In advanced mode the selection is driven by selectFormOfField and registerForm, so this
        // change event is ignored there.
        searchFormSelector.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (!EtkPluginApi.isSearchAdvancedMode()) {
                    onSearchFormSelected();
                }
            }
        });
        // Disable filtering
        searchFormSelector.setFilterable(false);
    }

    private GuiPanel createActionButtonPanel() {
        GuiPanel actionPanel = new GuiPanel();
        actionPanel.setLayout(new LayoutGridBag());

        // Clear button
        ActionItemCommand clearCommand = new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem item, ControlEvent event) {
                resetSearch();
            }

            @Override
            public boolean isEnabled() {
                return hasSearchState();
            }

            @Override
            public String getText() {
                return getTranslator().translate("!!Suchmaske leeren");
            }
        };
        ActionItem clearAction = new ActionItem("clearSearch", clearCommand);
        clearSearchButton = new ActionButton(clearAction);
        // Grid row 2 sits below the advanced-mode root-node label and button (rows 0 and 1); the
        // start button uses row 3. The top inset of 16 is later set to 0 by updateVisibleFields
        // and back to 16 by showBothFields.
        clearSearchButton.setConstraints(new GridBagConstraintsData(0, 2, 1, 1, 0, 0, "c", "h", 16, 16, 0, 16));
        clearSearchButton.assignThemeStyles(ThemeKey.subtleButton);
        actionPanel.addChild2(clearSearchButton);


        // Start search button with dynamic text
        ActionItemCommand startCommand = new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem item, ControlEvent event) {
                executeSearch();
            }

            @Override
            public boolean isEnabled() {
                return isSearchActive();
            }


            // The label follows the selected form's StartButtonState. A null form or an unlisted
            // state falls back to the start text.
            @Override
            public String getText() {
                SearchBaseForm form = getCurrentForm();
                if (form != null) {
                    switch (form.getStartButtonState()) {
                        case START:
                            return getTranslator().translate("!!Suche starten");
                        case NEW:
                            return getTranslator().translate("!!Neue Suche");
                        case CANCEL:
                            return getTranslator().translate("!!Suche abbrechen");
                        default:
                            return getTranslator().translate("!!Suche starten");
                    }
                }
                return getTranslator().translate("!!Suche starten");
            }
        };
        ActionItem startAction = new ActionItem("startSearch", startCommand);
        startSearchButton = new ActionButton(startAction);
        startSearchButton.setPrimary(true);
        // The enabled flag is taken once, at build time; afterwards setStartButtonEnabled only
        // swaps the theme styles.
        startSearchButton.setEnabled(startAction.isEnabled());
        startSearchButton.setConstraints(new GridBagConstraintsData(0, 3, 1, 1, 100, 0, "c", "h", 0, 16, 16, 16));
        actionPanel.addChild2(startSearchButton);
        actionPanel.setBackgroundColor(DesignColor.transparent);
        return actionPanel;
    }

    /**
     * Shown only on compact variants while results are displayed. In START or NEW state it returns
     * to the search fields; otherwise, in CANCEL state, it cancels the selected form's search.
     */
    private void addNewSearchButton() {
        // new search button
        newSearchButton = new ActionButton(new ActionItem("newSearchAlias", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem item, ControlEvent event) {
                StartButtonState buttonState = getCurrentForm().getStartButtonState();
                if ((buttonState == StartButtonState.START) || (buttonState == StartButtonState.NEW)) {
                    shownFields = ShownFields.SEARCHFIELDS;
                    updateVisibleFields();
                } else {
                    getCurrentForm().cancelSearch();
                }
            }

            @Override
            public String getText() {
                SearchBaseForm form = getCurrentForm();
                if (form != null) {
                    switch (form.getStartButtonState()) {
                        case START:
                        case NEW:
                            return getTranslator().translate("!!Neue Suche");
                        case CANCEL:
                            return getTranslator().translate("!!Suche abbrechen");
                        default:
                            return getTranslator().translate("!!Neue Suche");
                    }
                }
                return getTranslator().translate("!!Neue Suche");
            }

            // Combined with the showBothFields logic, this keeps the button hidden on wide
            // layouts, where both cards are always visible.
            @Override
            public boolean isVisible() {
                return (shownFields == ShownFields.RESULTSFIELDS) && isCompactVariant(displayVariant);
            }
        }));
        newSearchButton.setPrimary(true);
        newSearchButton.assignThemeStyles(ThemeKey.highlightButton);
        newSearchButton.setConstraints(new GridBagConstraintsData(0, 1, 1, 1, 100, 0, "c", "h", 16, 16, 16, 16));
        resultsActionPanel.addChild2(newSearchButton);
    }

    /**
     * When a plugin supplies a control, the selector is moved into a new header panel beside it,
     * replacing the header set in initComponents. The selector takes the horizontal weight and the
     * plugin control is anchored east.
     */
    private void addPluginPanel() {
        AbstractGuiControl control = EtkPluginApi.createSearchControl(this);
        if (control != null) {
            searchFormSelector.removeFromParent();
            GuiPanel panel2 = new GuiPanel();
            panel2.setLayout(new LayoutGridBag());
            panel2.addWithGridSpec(searchFormSelector, 0, 0, 1, 1, 1, 0, "w", "h", 0, 0, 0, AppContext.getInstance().getDoubleGridUnit());
            panel2.addWithGridSpec(control, 1, 0, 1, 1, 0, 0, "e", "n", 0, 0, 0, 0);
            searchCard.setHeader(panel2, RCard.RCardHeaderStyle.BIG);
        }
    }


    /**
     * The count label sits at column 0; the next-results button is at column 1, anchored
     * north-east.
     */
    private void createResultsTitle() {
        resultsTitlePanel = new GuiPanel(new LayoutGridBag(false));
        resultCountLabel = new GuiLabel(getTranslator().translate("!!Suchergebnis"));
        resultCountLabel.setFontStyle(DWFontStyle.SEMI_BOLD);
        resultCountLabel.addThemeStyles(ThemeKey.cardHeadSectionBig, ThemeKey.searchresult);
        resultsTitlePanel.addWithGridSpec(resultCountLabel, 0, 0, 1, 1, 0, 1, "w", "v", 0, 0, 0, 0);
        nextResultsButton = new ActionButton(createNextResultsAction());
        resultsTitlePanel.addWithGridSpec(nextResultsButton, 1, 0, 1, 1, 1, 0, "ne", "n", 0, 0, 0, 0);
        resultsCard.setHeader(resultsTitlePanel, RCard.RCardHeaderStyle.BIG);
    }

    /**
     * Loads the next batch for the selected form, then fires a state change so the button
     * re-checks its visibility. It is visible only with a form that can load more while its search
     * is in progress, and only on non-compact variants.
     */
    private ActionItem createNextResultsAction() {
        return new ActionItem("Weiter", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem item, ControlEvent event) {
                getCurrentForm().loadMoreResults();
                nextResultsButton.fireStateChange(EnumSet.of(StateChange.STATE_CHANGED));
            }

            @Override
            public String getText() {
                return Translator.translate("!!Weitere Suchergebnisse anzeigen");
            }

            @Override
            public boolean isVisible() {
                return (getCurrentForm() != null) && getCurrentForm().canLoadMoreResults() && getCurrentForm().isSearchInProgress() && !isCompactVariant(displayVariant);
            }
        });
    }

    private DWDisplayVariant computeDisplayVariant() {
        return DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants());
    }

    /**
     * Compact variants switch to Mobile, desktop variants to Desktop, and any other variant leaves
     * the render mode unchanged. updateRenderMode then acts only if the mode actually changed.
     */
    private void applyRenderMode(DWDisplayVariant newDisplayVariant) {
        if (isCompactVariant(newDisplayVariant)) {
            getComponent().setRenderMode(ThemeRenderMode.Mobile);
        } else if (isDesktopVariant(newDisplayVariant)) {
            getComponent().setRenderMode(ThemeRenderMode.Desktop);
        }
        updateRenderMode();
    }

    /**
     * The new size comes from the event's newWidth and newHeight attributes and is kept for later
     * variant changes.
     */
    private void onResize(ControlEvent event) {
        containerSize = new GuiSize(event.getIntAttribute("newWidth"), event.getIntAttribute("newHeight"));
        updateLayoutSizes();
    }

    /**
     * Compact variants pin the search card to the full container width; desktop variants pin it to
     * 315. In both, the results card is capped at the container width. Example: width 1200 on
     * DESKTOP gives a search card of 315 to 315 and a results maximum of 1200; width 400 on
     * MOBILE_VERTICAL gives 400 to 400 and a maximum of 400.
     */
    private void updateLayoutSizes() {
        if (containerSize != null) {
            int containerWidth = containerSize.getWidth();
            if (isCompactVariant(displayVariant)) {
                searchCard.setMinimumWidth(containerWidth);
                searchCard.setMaximumWidth(containerWidth);
                resultsCard.setMaximumWidth(containerWidth);
                resultsSpacer.setProgress(containerWidth);
            } else if (isDesktopVariant(displayVariant)) {
                searchCard.setMinimumWidth(315);
                searchCard.setMaximumWidth(315);
                resultsCard.setMaximumWidth(containerWidth);
                resultsSpacer.setProgress(containerWidth - 315);
            }
            resultsSpacer.setProgress(containerWidth);
            ThemeManager.getCurrentTheme().refreshControl(resultsCard);
            ThemeManager.getCurrentTheme().refreshControl(searchCard);
            ThemeManager.getCurrentTheme().refreshControl(hintLabel);
            ThemeManager.getCurrentTheme().refreshControl(getComponent());
        }
    }

    /**
     * Used only for compact variants, where one card is visible at a time.
     */
    private void updateVisibleFields() {
        if (shownFields == ShownFields.BOTHFIELDS) {
            // Nach Wechsel von großer zu mittlerer Fläche, muss entschieden werden, welche Komponenten zu zeigen sind
            int foundRecordsSize = getCurrentForm().foundRecords.size();
            boolean searchRunning = getCurrentForm().searchRunning;
            if (foundRecordsSize <= 0 && !searchRunning) {
                shownFields = ShownFields.SEARCHFIELDS;
            } else {
                shownFields = ShownFields.RESULTSFIELDS;
            }
        }
        if (shownFields == ShownFields.SEARCHFIELDS) {
            // Show search fields, hide results
            searchCard.setVisible(true);
            resultsCard.setVisible(false);
            // The body content is re-set because the selected form's panel may have changed while
            // results were showing.
            updateFormPanels();
        } else if (shownFields == ShownFields.RESULTSFIELDS) {
            // Show results, hide search fields
            searchCard.setVisible(false);
            resultsCard.setVisible(true);
            resultsActionPanel.setVisible(true);
        }
        // Hide helper text
        hintLabel.setVisible(false);
        // No top inset above the clear button
        GridBagConstraintsData constraints = (GridBagConstraintsData)clearSearchButton.getEffectiveConstraints();
        constraints.setInsetsTop(0);
        clearSearchButton.setConstraints(constraints);
    }

    /**
     * Advanced mode builds a fresh panel on each call and stacks every cached form panel in
     * formPanels order, with 25 above and 4 below each. Otherwise only the selected form's panel
     * is shown, which addFormPanel must have built earlier.
     */
    private void updateFormPanels() {
        if (EtkPluginApi.isSearchAdvancedMode()) {
            GuiPanel panel = new GuiPanel(new LayoutGridBag(false));
            int row = 0;
            panel.removeAllChildren();
            for (AbstractGuiControl formPanel : formPanels.values()) {
                panel.addWithGridSpec(formPanel, 0, row, 1, 1, 1, 0, "w", "h", 25, 0, 4, 0);
                row = row + 1;
            }
            searchCard.setBodyContent(panel, true, false);
        } else {
            AbstractGuiControl formPanel = formPanels.get(searchFormSelector.getSelectedItem());
            searchCard.setBodyContent(formPanel, true, false);

        }
    }

    /**
     * Shows both search and results fields. Used for large screens.
     */
    private void showBothFields() {
        // The results action panel is hidden here because its new-search button is meant only for
        // compact layouts.
        shownFields = ShownFields.BOTHFIELDS;
        searchCard.setVisible(true);
        resultsCard.setVisible(true);
        resultsActionPanel.setVisible(false);
        hintLabel.setVisible(true);
        updateFormPanels();
        // Top inset above the clear button
        GridBagConstraintsData constraints = (GridBagConstraintsData)clearSearchButton.getEffectiveConstraints();
        constraints.setInsetsTop(16);
        clearSearchButton.setConstraints(constraints);
        ThemeManager.getCurrentTheme().refreshControl(searchCard);
        ThemeManager.getCurrentTheme().refreshControl(resultsCard);
    }

    /**
     * A variant that is neither desktop nor compact leaves visibility as is and only re-evaluates
     * the buttons.
     */
    private void refreshLayout() {
        if (isDesktopVariant(displayVariant)) {
            showBothFields();
        } else if (isCompactVariant(displayVariant)) {
            updateVisibleFields();
        }
        updateStateAndButtons();
    }

    /**
     * TABLET_VERTICAL counts as compact and TABLET_HORIZONTAL as desktop. The two predicates never
     * overlap, so applyRenderMode and updateLayoutSizes take at most one branch.
     */
    private boolean isCompactVariant(DWDisplayVariant dwDisplayVariant) {
        return (dwDisplayVariant == DWDisplayVariant.MOBILE_VERTICAL)
                || (dwDisplayVariant == DWDisplayVariant.TABLET_VERTICAL)
                || (dwDisplayVariant == DWDisplayVariant.MOBILE_HORIZONTAL);
    }

    private boolean isDesktopVariant(DWDisplayVariant dwDisplayVariant) {
        return (dwDisplayVariant == DWDisplayVariant.DESKTOP)
                || (dwDisplayVariant == DWDisplayVariant.TABLET_HORIZONTAL);
    }

    /**
     * The field is assigned at once, but the visual change is deferred with invokeLater. START and
     * NEW both show the placeholder with a top border; any other state, such as CANCEL, shows
     * progress and hides the card's top border.
     */
    public void setStartButtonState(StartButtonState startButtonState) {
        Session2.invokeLater(() -> {
            if (startButtonState == StartButtonState.START) {
                resultsSpacer.showPlaceholder();
                resultsCard.setBorderTopVisible(true);
            } else if (startButtonState == StartButtonState.NEW) {
                resultsSpacer.showPlaceholder();
                resultsCard.setBorderTopVisible(true);
            } else {
                resultsSpacer.showProgress();
                resultsCard.setBorderTopVisible(false);
            }
        });
        this.startButtonState = startButtonState;
    }

    /**
     * Index -1 means nothing is selected and is ignored. The previous form's search is cancelled
     * before switching. Then the panel is built or reused, the cached result view is shown, and
     * the new form's start state, button styling and result count are applied.
     */
    private void onSearchFormSelected() {

        if (searchFormSelector.getSelectedIndex() > -1) {
            if (currentForm != null) {
                currentForm.cancelSearch();
            }
            SearchBaseForm selectedForm = searchFormSelector.getSelectedItem();
            addFormPanel(selectedForm, true);
            updateFormResultView(selectedForm);
            setStartButtonState(selectedForm.getStartButtonState());
            currentForm = selectedForm;
            refreshLayout();
            setStartButtonEnabled(selectedForm.hasSearchValues());
            updateResultCount();
        }
    }

    /**
     * Drops all cached panels and result views and rebuilds a panel for every form, passing each
     * one the current variant. It ends with the idle placeholder, start state START, start button
     * styled as disabled, and the part-search root reset.
     */
    private void resetSearchForms() {
        formPanels.clear();
        formResultViews.clear();
        showPlaceholder(ResponsiveSearchResultPlaceholder.RESULT_STATUS.NOT_STARTED);
        boolean last = false;
        int counter = 1;
        // counter runs one ahead of i, so last becomes true only for the final form, which
        // therefore gets no separator. Example: with 3 forms, i=2 gives counter 3 and last=true.
        for (int i = 0; i < searchForms.size(); i++) {
            SearchBaseForm searchForm = searchForms.get(i);
            if (counter == searchForms.size()) {
                last = true;
            }
            counter++;
            addFormPanel(searchForm, last);
            searchForm.setDisplayVariant(displayVariant);
        }
        setStartButtonState(StartButtonState.START);
        refreshLayout();
        setStartButtonEnabled(false);
        updatePartSearchRoot();

    }

    /**
     * The result panel is fetched once per form and cached. An empty result set shows NO_RESULTS
     * if the form has a search task and NOT_STARTED otherwise; any records show the real view.
     */
    private void updateFormResultView(SearchBaseForm formPanel) {
        currentFormResultView = formResultViews.get(formPanel);
        if (currentFormResultView == null) {
            currentFormResultView = formPanel.getResultPanel();
            formResultViews.put(formPanel, currentFormResultView);
        }
        currentFormResultView.addThemeStyles(ThemeKey.responsiveTable, ThemeKey.searchresult);
        if (formPanel.foundRecords.isEmpty()) {
            if (formPanel.hasSearchTask()) {
                showPlaceholder(ResponsiveSearchResultPlaceholder.RESULT_STATUS.NO_RESULTS);
            } else {
                showPlaceholder(ResponsiveSearchResultPlaceholder.RESULT_STATUS.NOT_STARTED);
            }
        } else {
            showFormResultView();
        }
    }

    private void showPlaceholder(ResponsiveSearchResultPlaceholder.RESULT_STATUS resultStatus) {
        showPlaceholderText(resultStatus, null);
    }

    /**
     * Each call creates a new placeholder and replaces whatever was in the center. errorMessage is
     * null for every status except ERROR.
     */
    private void showPlaceholderText(ResponsiveSearchResultPlaceholder.RESULT_STATUS resultStatus, String errorMessage) {
        currentResultView.removeFromParent();
        currentResultView = new ResponsiveSearchResultPlaceholder(resultStatus, errorMessage);
        resultsContainer.addCenter(currentResultView);
        showingPlaceholder = true;
        ThemeManager.getCurrentTheme().refreshControl(resultsContainer);
        ThemeManager.getCurrentTheme().refreshControl(resultsCard);
    }

    /**
     * currentFormResultView must already have been set by updateFormResultView.
     */
    private void showFormResultView() {
        currentResultView.removeFromParent();
        currentResultView = currentFormResultView;
        resultsContainer.addCenter(currentResultView);
        showingPlaceholder = false;
        ThemeManager.getCurrentTheme().refreshControl(resultsContainer);
        ThemeManager.getCurrentTheme().refreshControl(resultsCard);
    }

    /**
     * A panel that is already cached is only put back into the card body; no second separator or
     * listener is added. Otherwise the form's search-field children are moved into a new grid,
     * alternating a label row and a control row.
     */
    private void addFormPanel(SearchBaseForm searchForm, boolean last) {
        if (formPanels.containsKey(searchForm)) {
            searchCard.setBodyContent(formPanels.get(searchForm), true, false);
            return;
        }
        GuiPanel formPanel = new GuiPanel(new LayoutGridBag());
        List<AbstractGuiControl> controls = searchForm.getSearchFieldsPanel().getChildren();
        int row = 0;
        boolean firstEntry = true;
        // Each pass reads element 0 and moves it into formPanel; the loop ends once controls is
        // empty.
        while (!controls.isEmpty()) {
            // Even rows hold labels and odd rows hold controls. Example: fields A and B give label
            // A at row 0, its control at row 1, label B at row 2 and its control at row 3.
            if (row % 2 == 0) {
                // Top: Draw Label
                GuiLabel label = (GuiLabel)controls.get(0);
                label.setForegroundColor(DesignColor.responsiveSectionHeaderForeground);
                if (label.getAttachedObject() == "HELPtext") {
                    controls.remove(0);
                    // A help-text label is dropped without advancing row, so the next label still
                    // lands on an even row.
                    continue; // Hilfetext ausblenden
                }
                label.setFontSize(AppContext.getInstance().getSpacing());
                if (label.getParent() != null) {
                    label.getParent().removeChild2(label);
                }
                // Labels get 25 above them, except the very first label in advanced mode, which
                // gets 0 so it sits at the top of the stacked panel.
                int insetTop = 25;
                if (EtkPluginApi.isSearchAdvancedMode() && firstEntry) {
                    insetTop = 0;
                    firstEntry = false;
                }
                label.setConstraints(new GridBagConstraintsData(0, row, 1, 1, 0, 0, "w", "n", insetTop, 0, 4, 16));
                formPanel.addChild2(label);
            } else {
                // Bottom: Draw control
                AbstractGuiControl control = controls.get(0);

                // The placeholder text is built from the label added just before, which is the
                // last child of formPanel.
                if (control instanceof GuiTextField) {
                    // Set placeholder text
                    GuiLabel label = (GuiLabel)formPanel.getChildren().get(formPanel.getChildren().size() - 1);
                    ((GuiTextField)control).setPlaceHolderText(Translator.translate("!!%1 eingeben", label.getText()));
                    if (EtkPluginApi.isSearchAdvancedMode()) {
                        control.addThemeStyles(ThemeKey.editControlSearch);
                    }
                }
                if (control instanceof GuiButtonTextField) {
                    if (EtkPluginApi.isSearchAdvancedMode()) {
                        control.addThemeStyles(ThemeKey.editControlSearch);
                    }
                }
                control.setMinimumWidth(10);  // minimale Breite auf 10 Pixel setzen
                // The width can range from 10 upward with no maximum, while the height is fixed to
                // the small icon size.
                control.setMaximumWidth(-1);
                control.setMinimumHeight(AppContext.getInstance().getSmallIconSize());
                control.setMaximumHeight(AppContext.getInstance().getSmallIconSize());
                if (control.getParent() != null) {
                    control.getParent().removeChild2(control);
                }
                // Only the form's last control gets a bottom inset of 25.
                int insetBottom = controls.size() == 0 ? 25 : 0;
                control.setConstraints(new GridBagConstraintsData(0, row, 1, 1, 1, 0, "w", "h", 0, 0, insetBottom, 16));
                formPanel.addChild2(control);
            }
            row++;

        }
        // Separates this form from the next one in the advanced-mode stack.
        if (!last) {
            GuiSeparator separator = new GuiSeparator(DWOrientation.HORIZONTAL);
            separator.setConstraints(new GridBagConstraintsData(0, row, 1, 1, 1, 0, "w", "h", 30, 0, 0, 0));
            formPanel.addChild2(separator);
        }
        // An empty label at a very high row with vertical weight 1 absorbs the remaining height,
        // keeping the fields top-aligned.
        GuiLabel emptySpace = new GuiLabel();
        emptySpace.setConstraints(new GridBagConstraintsData(1, 100000, 1, 1, 0, 1, "nw", "v", 0, 0, 0, 0));
        formPanel.addChild2(emptySpace);
        formPanel.setPaddingLeft(AppContext.getInstance().getDoubleGridUnit());
        // After caching, every non-label child gets an onChange listener through
        // attachChangeListeners.
        formPanels.put(searchForm, formPanel);
        attachChangeListeners(formPanel);
    }

    @Override
    protected void loadAvailableSearches() {
        super.loadAvailableSearches();
        searchForms.clear();
        for (int i = 0; i < availSearches.getCount(); i++) {
            SearchPageConfig pageCfg = availSearches.getPage(i);
            SearchBaseForm searchForm = pageCfg.createForm(getSearchHost(), this);
            if (searchForm != null) {
                if (searchForm.isSearchAvailable()) {
                    searchForms.add(searchForm);
                    registerFormListener(searchForm);

                    String title = getSearchTitle(pageCfg);
                    searchFormSelector.addItem(searchForm, " " + title);
                    if (!EtkPluginApi.isSearchAdvancedMode()) {
                        searchForm.setDisplayVariant(displayVariant);
                    }
                }
            }
        }
        // These calls select primaryForm and secondaryForm only if they appear in searchForms.
        if (primaryForm != null) {
            registerForm(primaryForm);
        }
        if (secondaryForm != null) {
            registerForm(secondaryForm);
        }
        // Hide the Card header when only one item is in the dropdown
        searchCard.setHeaderVisible(searchFormSelector.getItemCount() > 1);
    }

    protected FastSearchBase createFastSearchForm(BaseForm baseForm) {
        FastSearchPanel panel = new FastSearchPanel(baseForm.getConnector(), baseForm, this);
        registerForm(panel);
        return panel;
    }

    protected FastSearchBase createStandardSearchForm(BaseForm baseForm) {
        SearchValuesForm panel = new SearchValuesForm(baseForm.getConnector(), baseForm, this);
        registerForm(panel);
        return panel;
    }

    @Override
    protected SearchBaseForm getCurrentForm() {
        if (searchFormSelector != null) {
            return searchFormSelector.getSelectedItem();
        } else {
            return null;
        }
    }

    /**
     * Returns the first form whose isCurrentSearch matches the model, or null, in which case
     * onSearchFinished does nothing.
     */
    private SearchBaseForm findFormByModel(AbstractSearch searchModel) {
        for (SearchBaseForm form : searchFormSelector.getValues()) {
            if (form.isCurrentSearch(searchModel)) {
                return form;
            }
        }
        return null;
    }

    @Override
    protected void selectForm(int idx) {
        searchFormSelector.setSelectedIndex(idx);
    }

    @Override
    public void registerForm(BaseForm form) {
        int idx = searchForms.indexOf(form);
        if (idx >= 0) {
            searchFormSelector.setSelectedIndex(idx);
        }
    }

    @Override
    public AbstractGuiControl getComponent() {
        return rootPanel;
    }

    /**
     * Runs only when the selected form has search values. An error replaces the results with an
     * error placeholder. The layout switches to the results card, but only compact variants need
     * the relayout, because wide layouts already show both cards.
     */
    private void executeSearch() {
        SearchBaseForm form = getCurrentForm();
        if (form.hasSearchValues()) {
            form.onStartButtonClicked();
            if (form.hasSearchError()) {
                showPlaceholderText(ResponsiveSearchResultPlaceholder.RESULT_STATUS.ERROR, form.getErrorText());
            }
            updateResultCount();
            setStartButtonState(form.getStartButtonState());
            shownFields = ShownFields.RESULTSFIELDS;
            if (isCompactVariant(displayVariant)) {
                refreshLayout();
            }
        }
    }

    @Override
    protected void applySearch(SearchBaseForm form, List filterItems, SearchTerm[] terms) {
        if (form.setSearchTerms(filterItems, terms)) {
            executeSearch();
        }
    }

    /**
     * Resets the combo boxes of the selected form's panel to the project default, then resets the
     * targets, the part root (advanced mode only) and the model, and re-shows the form.
     * shownFields becomes SEARCHFIELDS, but visibility changes only at the next refreshLayout.
     */
    private void resetSearch() {
        for (AbstractGuiControl control : formPanels.get((searchFormSelector.getSelectedItem())).getChildren()) {
            if (control instanceof GuiComboBox) {
                ((GuiComboBox)control).setSelectedValue(getProject().getDefaultValue());
            }
        }
        SearchBaseForm form = getCurrentForm();
        form.resetSearchTargets();
        if (EtkPluginApi.isSearchAdvancedMode()) {
            updatePartSearchRoot();
        }
        form.searchModel.notifyReset();
        form.onShow();
        showPlaceholder(ResponsiveSearchResultPlaceholder.RESULT_STATUS.NOT_STARTED);
        shownFields = ShownFields.SEARCHFIELDS;
        updateResultCount();
        ActionItemRegistry.fireStateChanged();
    }

    /**
     * In advanced mode an edit first makes the edited field's form current and then updates which
     * fields are enabled; in every mode the buttons are re-evaluated.
     */
    private void attachChangeListeners(GuiPanel searchPanel) {
        for (AbstractGuiControl control : searchPanel.getChildren()) {
            if (control instanceof GuiLabel) {
                continue;
            }
            control.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if (EtkPluginApi.isSearchAdvancedMode()) {
                        selectFormOfField(control);
                        updateFieldEnablement();
                    }
                    updateStateAndButtons();
                }
            });
        }
    }

    /**
     * Finds the cached panel that contains the control and looks up its form by value. Each form
     * has its own panel, so the set holds one key. The form is then selected in the selector and
     * its result view is shown.
     */
    private void selectFormOfField(AbstractGuiControl control) {
        for (AbstractGuiControl abstractGuiControl : formPanels.values()) {
            GuiPanel guiPanel = (GuiPanel)abstractGuiControl;
            if (guiPanel.getChildren().contains(control)) {
                SearchBaseForm form = findKeysForValue(formPanels, guiPanel).iterator().next();
                currentForm = form;
                registerForm(form);
                updateFormResultView(form);
                break;
            }
        }
    }

    /**
     * Only GuiTextField contents count toward emptiness. Example: typing into form 2 disables the
     * text and button-text fields of forms 1 and 3; clearing it again resets the search and
     * re-enables them.
     */
    private void updateFieldEnablement() {
        GuiPanel activePanel = (GuiPanel)formPanels.get(currentForm);
        boolean allFieldsEmpty = true;
        for (AbstractGuiControl panelChild : activePanel.getChildren()) {
            if (panelChild instanceof GuiTextField) {
                if (!StringUtil.allEmpty(panelChild.getText())) {
                    allFieldsEmpty = false;
                    break;
                }
            }
        }
        if (allFieldsEmpty) {
            resetSearch();
        }
        for (SearchBaseForm searchBaseForm : formPanels.keySet()) {
            if (!searchBaseForm.equals(currentForm)) {

                for (AbstractGuiControl control : ((GuiPanel)formPanels.get(searchBaseForm)).getChildren()) {
                    if (control instanceof GuiTextField || control instanceof GuiButtonTextField) {
                        if (!allFieldsEmpty) {
                            control.setEnabled(false);
                            control.removeThemeStyles(ThemeKey.editControlSearch);
                        } else {
                            control.setEnabled(true);
                            control.addThemeStyles(ThemeKey.editControlSearch);
                        }
                    }
                }
            }
            // Runs once per cached form, not once after the loop.
            ThemeManager.getCurrentTheme().refreshControl(getComponent());
        }
    }

    /**
     * Compares with Objects.equals and returns every key mapping to value, or an empty set when
     * none does.
     */
    private static <T, E> Set<T> findKeysForValue(Map<T, E> map, E value) {
        return map.entrySet().stream()
                .filter(entry -> Objects.equals(entry.getValue(), value))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
    }

    /**
     * Fires the state change registry-wide, so every action item re-reads its text, visibility and
     * enabled state.
     */
    private void updateStateAndButtons() {
        setStartButtonEnabled(isSearchActive());
        ActionItemRegistry.fireStateChange(EnumSet.of(StateChange.STATE_CHANGED));
    }

    private boolean isSearchActive() {
        SearchBaseForm form = getCurrentForm();
        if (form == null) {
            return false;
        }
        return form.hasSearchValues();
    }

    /**
     * Clearing is offered when any of four conditions holds: entered values, a part search in
     * another assembly, a changed docu search, or a changed edocu search.
     */
    private boolean hasSearchState() {
        SearchBaseForm curForm = getCurrentForm();

        if (curForm == null) {
            return false;
        }

        boolean activeSearchValues = curForm.hasSearchValues();
        boolean isMechanicSearchInNonActiveAssembly = curForm.isPartSearchInOtherAssembly();
        boolean hasParameterModified = curForm.isDocuSearchChanged();
        boolean hasImageTagsSelected = curForm.isEdocuSearchChanged();

        return activeSearchValues || isMechanicSearchInNonActiveAssembly || hasParameterModified || hasImageTagsSelected;
    }

    /**
     * Only the theme style changes (highlight or disabled); the button's enabled state comes from
     * the start action's isEnabled.
     */
    private void setStartButtonEnabled(boolean setEnabled) {
        if (setEnabled) {
            startSearchButton.assignThemeStyles(ThemeKey.highlightButton);
        } else {
            startSearchButton.assignThemeStyles(ThemeKey.disabledButton);
        }
    }

    @Override
    public void onFormSelected() {
        setDisplayVariant(computeDisplayVariant());
    }

    /**
     * The initial empty center panel gives the first showPlaceholder a control to remove.
     */
    private GuiPanel createResultsPanel() {
        resultsContainer = new GuiPanel(new LayoutBorder());
        resultsSpacer = new SearchProgressPanel(1);
        resultsContainer.addNorth(resultsSpacer.getRootPanel());
        currentResultView = new GuiPanel(new LayoutBorder());
        resultsContainer.addCenter(currentResultView);
        return resultsContainer;
    }

    private void updateResultCount() {
        String resultText = SearchHelper.getResultTitle(getCurrentForm().getFoundRecordCount());
        resultCountLabel.setText(resultText);
    }

    private void updateResultCountWithPlus() {
        // Same as updateResultCount, but with a plus suffix and a leading space, signalling that
        // more results can be loaded.
        String resultText = " " + SearchHelper.buildResultTitle(getCurrentForm().getFoundRecordCount(), "+");
        resultCountLabel.setText(resultText);
    }

    private void registerFormListener(SearchBaseForm searchForm) {
        searchForm.addSearchListener(createFormListener());
    }

    /**
     * A new listener is created per form, but all of them share searchRunning and act on the
     * selected form.
     */
    private SearchListener createFormListener() {
        return new SearchListener() {
            @Override
            public void onSearchStarted(AbstractSearch searchModel) {
                // Any non-session model start shows SEARCHING. A SearchSession start shows it only
                // when no search is marked running, which keeps one session from showing the
                // placeholder repeatedly.
                if (!(searchModel instanceof SearchSession) || !searchRunning) {
                    searchRunning = true;
                    Session2.invokeLater(() -> showPlaceholder(ResponsiveSearchResultPlaceholder.RESULT_STATUS.SEARCHING));
                }
            }

            // Uses the selected form, not necessarily the one that finished. The result view
            // replaces the placeholder the first time records are present.
            @Override
            public void onFinished() {
                if (getCurrentForm().canLoadMoreResults()) {
                    updateResultCountWithPlus();
                } else {
                    updateResultCount();
                }
                int foundRecordsSize = getCurrentForm().foundRecords.size();
                if (showingPlaceholder && foundRecordsSize > 0) {
                    showFormResultView();
                }
            }

            @Override
            public void onSearchFinished(AbstractSearch searchModel) {
                if (searchModel instanceof SearchSession) {
                    searchRunning = false;
                }
                SearchBaseForm form = findFormByModel(searchModel);
                if (form != null) {
                    Session2.invokeLater(() -> {
                        int foundCnt = form.getFoundRecordCount();
                        if ((foundCnt == 0) && form.hasSearchValues()) {
                            showPlaceholder(ResponsiveSearchResultPlaceholder.RESULT_STATUS.NO_RESULTS);
                        }
                        if (form.canLoadMoreResults()) {
                            updateResultCountWithPlus();
                        } else {
                            updateResultCount();
                        }

                        // Open the record if there is exactly one result
                        if (EtkPluginApi.checkViewerAccess()) {
                            if (foundCnt == 1) {
                                form.openRecordAt(0);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPause() {
                Session2.invokeLater(() -> {
                    setStartButtonState(StartButtonState.NEW);
                    ActionItemRegistry.fireStateChanged();
                });
            }

            @Override
            public void onResume() {
                Session2.invokeLater(() -> {
                    setStartButtonState(StartButtonState.CANCEL);
                    ActionItemRegistry.fireStateChanged();
                });
            }
        };
    }

    /**
     * Acts only when the host's data changed. The selector is cleared before the searches are reloaded so
     * that indices stay aligned with searchForms.
     */
    @Override
    public void updateView(BaseForm origin, boolean isEdits) {
        // In advanced mode the cached panels belong to the forms created before the reload, so
        // resetSearchForms rebuilds them for the new ones.
        SearchHost host = getSearchHost();
        if (host.isDataChanged()) {
            searchFormSelector.clearItems();
            searchForms.clear();
            loadAvailableSearches();
            updateResultCount();
            if (EtkPluginApi.isSearchAdvancedMode()) {
                resetSearchForms();
            }
        }
    }

    /**
     * Acts only when the mode differs from the last one seen. The mobile header is shown only in
     * Mobile mode, and the viewer form, if any, is refreshed.
     */
    private void updateRenderMode() {
        ThemeRenderMode newRenderMode = getComponent().getRenderMode();
        if (renderMode != newRenderMode) {
            if (newRenderMode == ThemeRenderMode.Mobile) {
                mobileHeaderItem.getRootPanel().setVisible(true);
            } else {
                mobileHeaderItem.getRootPanel().setVisible(false);
            }
            renderMode = newRenderMode;
            if (getViewerFormOrNull() != null) {
                getViewerFormOrNull().refreshView();
            }
        }
    }

    @Override
    public boolean isNavigable() {
        return getComponent().getRenderMode() != ThemeRenderMode.Mobile;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    private ActionItemList createHeaderItem() {
        return new ActionItemList();
    }

    /**
     * Clicking passes the viewer form's current navigation menu back to its setNavigationMenu. A
     * null text gives the item no label.
     */
    private ActionItem createHistoryNavigationItem() {
        return new ActionItem("historyNavigationItem", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem responsiveItem, ControlEvent controlEvent) {
                getViewerFormOrNull().setNavigationMenu((NavigationFormBase)getViewerFormOrNull().getNavigationMenu());
            }

            @Override
            public String getText() {
                return null;
            }
        });
    }

    /**
     * Reads the startSearch start parameter and selects the first form whose type matches that
     * alias, or that the plugin filter accepts. onSearchFormSelected is called directly to build
     * the panel. Nothing happens without a session or with an empty parameter.
     */
    private void selectStartSearchForm() {
        for (int i = 0; i < searchFormSelector.getValues().size(); i++) {
            Session2 session2 = Session2.getCurrent();
            if (session2 != null) {
                String startSearch = session2.getStartParameters().getString("startSearch", "");
                if (!StringUtil.allEmpty(startSearch)) {
                    if (((searchFormSelector.getItem(i) instanceof PartsSearchForm) && startSearch.equals(SEARCH_FORMS.MECHANIC_SEARCH.getAlias())) ||
                            ((searchFormSelector.getItem(i) instanceof DocuSearchForm) && startSearch.equals(SEARCH_FORMS.DOCU_SEARCH.getAlias())) ||
                            ((searchFormSelector.getItem(i) instanceof SchemaSearchForm) && startSearch.equals(SEARCH_FORMS.EDOCU_SEARCH.getAlias())) ||
                            ((searchFormSelector.getItem(i) instanceof SubstitutionSearchForm) && startSearch.equals(SEARCH_FORMS.SUBSTITUTION_SEARCH.getAlias())) ||
                            ((searchFormSelector.getItem(i) instanceof CombinedSearchForm) && startSearch.equals(SEARCH_FORMS.COMBI_SEARCH.getAlias())) || (

                            EtkPluginApi.applySearchFilter(searchFormSelector.getItem(i), startSearch)
                    )) {
                        searchFormSelector.setSelectedIndex(i);
                        onSearchFormSelected();
                        return;
                    }
                }
            }
        }
    }

    /**
     * The root-node button is created from the first form, and its label and button take grid rows
     * 0 and 1 above the clear and start buttons. After the dialog confirms with OK, the chosen
     * path is applied to every form's model and its translated key is shown as the button text.
     */
    private void addPartSearchRootSelector(GuiPanel actionPanel) {
        GuiLabel labelPartSearchRoot = new GuiLabel(getTranslator().translate("!!Suche im Teilekatalog"));
        SearchBaseForm form = searchForms.get(0);
        rootNodeSelectionButton = form.createRootNodeButton("PART_SEARCH_ROOT_NODE_SELECTION",
                                                            DefaultSearchFields.SearchMechanic);
        updatePartSearchRoot();
        // Enabled when no start nodes are set or exactly one part start node is.
        rootNodeSelectionButton.setEnabled(!getProject().getRootNodes().hasStartNodes() || (getProject().getRootNodes().getPartStartNodeCount() == 1));
        rootNodeSelectionButton.addEventListener(new BaseEventListener("buttonactionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The cast expects the first form's search ids to be a PartsListEntries.
                PartsListEntries preferredEntries = (PartsListEntries)form.getSearchIds();
                AssemblySelectionDialog dlg = AssemblySelectionDialog.createDialogAndRefresh(ResponsiveSearchForm.this, "",
                                                                                             form.searchModel.getContext()
                                                                                                     .getAssemblyId(),
                                                                                             preferredEntries);
                dlg.setTitle("!!Auswahl");
                if (dlg.showModal() == ModalResult.OK) {
                    searchForms.stream().forEach(f -> f.searchModel.selectEntry(dlg.getSelectedPath()));
                    rootNodeSelectionButton.setText(getTranslator().translate(dlg.getSelectedKey()));
                }
            }
        });
        labelPartSearchRoot.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "c", "h", 16, 16, 0, 16));
        actionPanel.addChild2(labelPartSearchRoot);
        rootNodeSelectionButton.setConstraints(new GridBagConstraintsData(0, 1, 1, 1, 0, 0, "c", "h", 4, 16, 0, 16));
        actionPanel.addChild2(rootNodeSelectionButton);
    }

    /**
     * Builds an entry list holding the first form's context assembly, left empty if that is null,
     * and selects it in every form's model. The button then shows the owner assembly's heading
     * when the current id is a part-list entry, otherwise the configured default catalog root
     * name. The button exists only in advanced mode.
     */
    public void updatePartSearchRoot() {
        AbstractSearch searchModel = searchForms.get(0).searchModel;
        PartsListEntries partsListEntries = new PartsListEntries();
        AssemblyId assemblyId = searchModel.getContext().getAssemblyId();
        if (assemblyId != null) {
            partsListEntries.addAssembly(assemblyId);
        }
        searchForms.stream().forEach(f -> f.searchModel.selectEntry(partsListEntries));

        if (rootNodeSelectionButton != null) {

            IdWithType currentId = searchModel.getCurrentId();

            String currentNodeAsText = "";

            if (currentId instanceof PartListEntryId) {
                PartListEntryId id = (PartListEntryId)currentId;
                AssemblyId idWithTypeValues = id.getOwnerAssemblyId();
                EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), idWithTypeValues);
                currentNodeAsText = assembly.getHeading1(0, new PartsListEntries());
                rootNodeSelectionButton.setText(currentNodeAsText);
            } else {
                rootNodeSelectionButton.setText(getSearchHost().getConfig().getDefaultCatalogRootName());
            }
        }
    }
}
