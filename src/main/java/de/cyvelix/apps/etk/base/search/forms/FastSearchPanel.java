/*
 * Concrete quick-search panel built on a grid. It holds a navigation row that stays hidden until a
 * search starts, a combo box of attributes between two bordered spacers, a search button, a
 * progress viewer and an optional link to the detail search. The constructor builds the layout and
 * then calls refreshAll, which fills the combo box through updateSearchModel and sets the result
 * label. The search lifecycle callbacks switch the progress viewer between progress and
 * placeholder and show or hide the navigation row. refreshSearchInput copies the last search's
 * filter back into the combo box and the input field.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.search.SearchProgressPanel;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.SearchTerm;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Panel für das Schnellsuchfeld
 */
public class FastSearchPanel extends FastSearchBase {

    /**
     * Auswahl des zu durchsuchenden Attributs.
     */
    private ResponsiveComboBox<String> comboBox;

    private ActionButton searchButton;
    private GuiPanel detailPanel;
    private SearchProgressPanel resultViewer;


    public FastSearchPanel(FormConnector connector, BaseForm parent, AbstractSearchForm searchForm) {
        super(connector, parent, searchForm);
        // initLayout must run first, because refreshAll uses comboBox, resultLabel, the navigation
        // buttons and searchButton.
        initLayout();
        refreshAll();
    }

    private void initLayout() {
        // These calls place the parts in rootPanel's grid: the search row in column 2, the button
        // in column 3, navigation in column 0, the progress viewer in row 1 spanning three columns
        // and the detail link in row 2. The theme is applied to the whole tree last.
        createSearchRow();
        createSearchButton();
        createNavigationPanel();
        createResultViewer();
        createDetailLink();
        ThemeManager.getInstance().applyTheme(rootPanel);
    }

    private void createNavigationPanel() {
        createPreviousButton(ThemeKey.fastSearchPreviousNext);
        createNextButton(ThemeKey.fastSearchPreviousNext);
        createResultLabel();
        detailPanel = new GuiPanel(new LayoutGridBag());
        detailPanel.addWithGridSpec(previousButton, 0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
        detailPanel.addWithGridSpec(resultLabel, 1, 0, 1, 1, 0.0, 0.0, "w", "n", 6, 0, 0, 0);
        detailPanel.addWithGridSpec(nextButton, 2, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
        // Hidden until onSearchStarted shows it; onCancelled hides it again.
        detailPanel.setVisible(false);
        rootPanel.addWithGridSpec(detailPanel, 0, 0, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
    }

    private void createResultViewer() {
        resultViewer = new SearchProgressPanel(0);
        rootPanel.addWithGridSpec(resultViewer.getRootPanel(), 1, 1, 3, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);
        resultViewer.setProgress(500);
    }

    private void createDetailLink() {
        // The link is added only when VIEWER/FastSearch/HideNormalSearchToolbarButton is true,
        // leaving a way to reach the detail search.
        if (getConfig3().getBoolean("VIEWER/FastSearch/HideNormalSearchToolbarButton", false)) {
            GuiLabel detailLink = new GuiLabel("!!Zur Detailsuche");
            detailLink.assignThemeStyles(ThemeKey.linkFastSearch);
            detailLink.addEventListener(new BaseEventListener<ControlEvent>("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    showDetailSearch();
                }
            });
            rootPanel.addWithGridSpec(detailLink, 2, 2, 2, 1, 0.0, 0.0, "e", "h", 0, 0, 0, 0);
        }
    }

    @Override
    public void onSearchStarted(final AbstractSearch search) {
        Session2.getCurrent().invokeThreadSafe(() -> {
            detailPanel.setVisible(true);
            resultViewer.showProgress();
            refreshSearchInput();
            updateResultInfo();
        });
    }

    @Override
    public void onPause() {
        // Pausing shows the placeholder but never opens the detail search.
        Session2.getCurrent().invokeThreadSafe(() -> updateView(false));
    }

    @Override
    public void onResume() {
        Session2.getCurrent().invokeThreadSafe(() -> resultViewer.showProgress());
    }

    @Override
    public void onCancelled() {
        Session2.getCurrent().invokeThreadSafe(() -> {
            // Cancelling hides the navigation row and, like pausing, does not open the detail
            // search.
            detailPanel.setVisible(false);
            updateView(false);
        });
    }

    @Override
    public void onSearchFinished(final AbstractSearch search) {
        // This override replaces the base handling; passing true lets updateView open the detail
        // search when there are no hits.
        Session2.getCurrent().invokeThreadSafe(() -> updateView(true));
    }

    private void updateView(boolean showDetailSearchOnError) {
        resultViewer.showPlaceholder();
        refreshSearchInput();
        updateResultInfo();
        // Example: a finished search with 0 results opens the detail search, while a pause or
        // cancel with 0 results does not.
        if (showDetailSearchOnError && (searchForm.getResultCount() == 0)) {
            // Ohne Treffer wird die Detailsuche angezeigt
            showDetailSearch();
        }
    }

    private void createSearchButton() {
        searchButton = new ActionButton(new ActionItem("searchButtonAlias", new ActionItemCallback(new ImageSet(DefaultImages.SEARCH_FAST)) {
            @Override
            public void execute(ActionContext component, ControlEvent event) {
                onSearchButtonClicked(event);
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public boolean isEnabled() {
                // The tooltip and icon below check isSearchRunning first, so while results exist
                // the button offers cancelling even if isEnabled would be false.
                return hasSearchText(); // Für kein gültiges Suchfeld wird der Suchen Button deaktiviert.
            }

            @Override
            public String getTooltip() {
                if (isSearchRunning()) {
                    return Translator.translate("!!Suche abbrechen");
                } else {
                    return (isEnabled()) ? Translator.translate("!!Suche starten") : Translator.translate("!!Geben Sie einen Suchbegriff ein");
                }
            }

            @Override
            public ImageSet getImages() {
                if (isSearchRunning()) {
                    return new ImageSet(DefaultImages.SEARCH_FAST_CANCEL);
                }
                return isEnabled() ? new ImageSet(DefaultImages.SEARCH_FAST) : new ImageSet(DefaultImages.SEARCH_FAST.resolveIcon().createDisabledImage());
            }
        }));
        searchButton.assignThemeStyles(ThemeKey.buttonFastSearch);

        rootPanel.addWithGridSpec(searchButton, 3, 0, 1, 1, 0.0, 0.0, "w", "h", 0, 0, 0, 0);
    }

    private ResponsiveComboBox<String> createComboBox() {
        comboBox = new ResponsiveComboBox<>();
        comboBox.setName("ComboboxSelectSearch");
        comboBox.assignThemeStyles(ThemeKey.comboboxFastSearch, ThemeKey.responsiveCombobox);
        comboBox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onComboChanged(event);
            }
        });
        return comboBox;
    }

    private void createSearchRow() {
        GuiPanel viewerSearchPanel = new GuiPanel(new LayoutGridBag());
        // The combo box sits in column 1, between two thin bordered panels.
        viewerSearchPanel.addWithGridSpec(createBorderedPanel(), 0, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 0);
        viewerSearchPanel.addWithGridSpec(createComboBox(), 1, 0, 1, 1, 0.0, 0.0, "e", "h", 0, 0, 0, 0);
        viewerSearchPanel.addWithGridSpec(createBorderedPanel(), 2, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 0);
        rootPanel.addWithGridSpec(viewerSearchPanel, 2, 0, 1, 1, 0.0, 0.0, "e", "h", 0, 0, 0, 0);
    }

    private GuiPanel createBorderedPanel() {
        GuiPanel borderedWrapper = new GuiPanel(new LayoutGridBag());
        borderedWrapper.setBackgroundColor(DesignColor.transparent);
        borderedWrapper.setBorderSides(0, 1, 0, 1);
        borderedWrapper.setBorderColor(new Color(0xDDDDDD));
        // The wrapper's minimum height is the application's button height; its inner header panel
        // has a minimum height of 20.
        borderedWrapper.setMinimumHeight(AppContext.getInstance().getButtonHeight());
        borderedWrapper.setMinimumWidth(2);

        GuiPanel borderedHeader = new GuiPanel();
        borderedHeader.setBorderColor(new Color(0xDDDDDD));
        borderedHeader.setBorderSides(1, 0, 0, 0);
        borderedHeader.setMinimumHeight(20);

        borderedWrapper.addWithGridSpec(borderedHeader, 0, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 0);

        return borderedWrapper;
    }

    @Override
    protected void updateResultInfo() {
        super.updateResultInfo();
        // The search button also gets a state change, since its icon and tooltip depend on the
        // text and the results.
        searchButton.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
    }

    @Override
    protected void refreshSearchInput() {
        final List<SearchTerm> filters = new ArrayList<>(searchForm.getSearchFilters());
        int searchFilterAmount = filters.size();
        // With exactly one filter, the combo box and the field mirror that filter. With more than
        // one filter, the selection is set to -1. With none, the selection is left alone and only
        // the text is cleared.
        if (searchFilterAmount == 1) {
            // Wenn die letzte Suche nur mit einer SearchPart ausgeführt worden ist, so wird diese angezeigt.
            SingleFieldColumn part = filters.get(0).getField();
            // Determine the matching index of the combobox
            final int index = searchResults.getFieldList().indexOfField(part.getKey().getName(), part.isUsageField(), part.isExactSearch());
            Session2.getCurrent().invokeThreadSafe(() -> {
                // Events are off during the selection change, so onComboChanged does not build the
                // field a second time.
                comboBox.deactivateEvents();
                comboBox.setSelectedIndex(index);
                comboBox.activateEvents();
                createSearchField(filters.get(0).getField());
            });
            // This applies to whichever searchField is current when the line runs;
            // createSearchField carries that text into the new control only between string fields.
            searchField.setTextInternal(filters.get(0).getSearchValue(), false);
        } else {
            if (searchFilterAmount > 1) {
                comboBox.setSelectedIndex(-1);
            }
            searchField.setTextInternal("", false);
        }
    }

    @Override
    public void updateSearchModel() {
        super.updateSearchModel();
        // The combo box is rebuilt from the field list in order, so its item index equals the
        // field list index that getSelectedPart and hasValidSelection use.
        comboBox.clearItems();
        buildComboTexts().forEach(comboBox::addText);
    }

    @Override
    protected int getSelectedIndex() {
        return comboBox.getSelectedIndex();
    }

    @Override
    protected void addToLayout(AbstractGuiControl control) {
        // Puts the input control in column 1 of row 0, between the navigation row and the search
        // row.
        control.setConstraints(new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 0));
        control.assignThemeStyles(ThemeKey.textfieldFastSearch);
        ThemeManager.getInstance().applyTheme(control);
        // fuegt das Textfeld dem Rootpanel hinzu
        searchField.getControl().deactivateEvents();
        getComponent().addChild2(control);
        searchField.getControl().activateEvents();
    }
}
