/*
 * Shows the filter values of another search form as a row of labels between previous and next
 * buttons. The panel becomes visible when a search starts and is hidden when it is cancelled. Each
 * result update rebuilds the labels from searchForm.getSearchFilters(), mapping each stored value
 * to display names through the database configuration. Input refresh and layout insertion from the
 * base class do nothing here, and the selected index is fixed at 0.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.config.partlist.TableFieldKey;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.SearchTerm;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.List;

public class SearchValuesForm extends FastSearchBase {

    /**
     * Holds one label per filter term and is emptied and refilled on every updateResultInfo.
     */
    private GuiPanel listPanel;
    /**
     * Inner row placed in rootPanel; its visibility follows search start and cancel.
     */
    private GuiPanel rootPanel2;

    /**
     * @param connector   the <code>FormConnector</code> for this form
     * @param parent      the parent <code>BaseForm</code>
     * @param searchForm1 the <code>AbstractSearchForm</code> whose search values are shown
     */
    public SearchValuesForm(FormConnector connector, BaseForm parent, AbstractSearchForm searchForm1) {
        super(connector, parent, searchForm1);
        // listPanel and rootPanel2 exist only after this call, and addValueLabels and the listener
        // methods use them.
        initLayout();
    }

    @Override
    protected void updateResultInfo() {
        // The base update runs first; then the value labels are rebuilt.
        super.updateResultInfo();
        addValueLabels(searchForm.getSearchFilters());
    }

    @Override
    protected void refreshSearchInput() {
        //nichts
    }

    @Override
    protected int getSelectedIndex() {
        return 0;
    }

    @Override
    protected void addToLayout(AbstractGuiControl control) {
        //nichts
    }

    protected void initLayout() {
        // Grid columns 0 to 3 hold the previous button, the value list, the result label and the
        // next button; only the list column gets horizontal weight 1.0.
        rootPanel2  = new GuiPanel(new LayoutGridBag());
        rootPanel.addWithGridSpec(rootPanel2, 0, 0, 1, 1, 1.0, 0.0, "w", "h", 0, AppContext.getInstance().getSpacing(), 0, 0);
        createPreviousButton(ThemeKey.fastSearchMobilePreviousNext);
        rootPanel2.addWithGridSpec(previousButton, 0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, AppContext.getInstance().getSpacing(), 0, 0);
        listPanel = new GuiPanel(new LayoutGridBag());
        rootPanel2.addWithGridSpec(listPanel,  1, 0, 1, 1, 1.0, 0.0, "w", "h", 0, AppContext.getInstance().getSpacing(), 0, AppContext.getInstance().getSpacing());
        createResultLabel();
        rootPanel2.addWithGridSpec(resultLabel, 2, 0, 1, 1, 0.0, 0.0, "e", "n", AppContext.getInstance().getSpacing() + 2, 0 , 0, 0);
        createNextButton(new ThemeKey[]{ ThemeKey.fastSearchMobilePreviousNext });
        rootPanel2.addWithGridSpec(nextButton,  3, 0, 1, 1, 0.0, 0.0, "e", "n", 0, AppContext.getInstance().getSpacing(), 0, AppContext.getInstance().getSpacing());
        // Starts hidden until onSearchStarted; the theme is applied after all children are added.
        rootPanel2.setVisible(false);
        ThemeManager.getInstance().applyTheme(rootPanel2);
    }

    /**
     * Each term's value is parsed with soeToList, and each entry is mapped to the display text of
     * that field's data type in the database language. The texts are joined with ",", for example
     * two entries A and B give "textA,textB". An empty term list just leaves the panel cleared.
     */
    private void addValueLabels(List<SearchTerm> searchTerms) {
        listPanel.removeAllChildren();
        int count = searchTerms.size();
        for (int i = 0; i < count; i++) {
            SearchTerm term = searchTerms.get(i);
            String termValue = term.getSearchValue();
            List<String> selected = SoEnumList.soeToList(termValue);
            if (selected.isEmpty()) {
                // A value that parses to no entries is looked up as a whole instead.
                selected.add(termValue);
            }
            // Anzeigenamen ermitteln
            TableFieldKey key = term.getField().getKey();
            StringBuilder value = new StringBuilder();
            for (int j = 0; j < selected.size(); j++) {
                String subValue = selected.get(j);
                String displayName = getProject().getDbConfig().getDataTypeFor(key.getTableName(),
                                                                  key.getFieldName(), subValue, getProject().getDatabaseLanguage()).getText();
                if (j > 0) {
                    value.append(",");
                }
                value.append(displayName);
            }

            GuiLabel valueLabel = new GuiLabel(value.toString());
            valueLabel.setPaddingTop(AppContext.getInstance().getSpacing());
            // Labels sit in columns 0 to count-1; only the last gets weight 1, which pushes the
            // others to the left.
            listPanel.addWithGridSpec(valueLabel, i, 0, 1, 1, i == count - 1 ? 1 : 0, 0, "w",
                                   "n", 0, 0, 0, AppContext.getInstance().getSpacing());
        }
    }

    @Override
    public void onSearchStarted(AbstractSearch model) {
        // Runs through the session's invokeThreadSafe: the panel is shown first, then the labels
        // are rebuilt.
        Session2.getCurrent().invokeThreadSafe(() -> {
            rootPanel2.setVisible(true);
            refreshSearchInput();
            updateResultInfo();
        });
    }

    @Override
    public void onCancelled() {
        // Hides the panel through the same thread-safe path; the labels are rebuilt but not
        // visible.
        Session2.getCurrent().invokeThreadSafe(() -> {
            rootPanel2.setVisible(false);
            refreshSearchInput();
            updateResultInfo();
        });
    }
}
