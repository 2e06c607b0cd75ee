/*
 * Builds one entry of the display-filter dialog for a single EtkFilterTyp. The entry has a title
 * bar with the filter's text and a link-style button, and below it a panel holding a value editor
 * made by FilterValueEditor. The constructor creates the inner FilterItemView first and only then
 * fills it, because initView writes into the view's label and panels. Clicking the button toggles
 * the filter's active flag and refreshes the title bar. Changing the editor's value writes the
 * selected values back into the same EtkFilterTyp and fires a FilterValueChangedEvent to
 * registered listeners, so the caller decides whether that object is a working copy.
 */
package de.cyvelix.apps.etk.base.filtervalues;

import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateFormatConfig;
import de.cyvelix.apps.etk.base.session2.FilterValueEditor;
import de.cyvelix.apps.etk.base.filtersettings.filtervalues.events.FilterValueChangedEvent;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.ConfigValueList;
import de.cyvelix.apps.etk.base.forms.common.StringComboBox;
import de.cyvelix.apps.etk.base.forms.common.ValueComboBox;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverRegistry;

import java.util.List;

public class FilterItemPanel extends BaseForm {
    /**
     * The filter shown by this panel, changed in place by toggleActive, deactivate and the
     * editor's change listener. Its active, search-allowed and kind values drive every display
     * decision below.
     */
    private EtkFilterTyp filterType;
    /**
     * The control that addValueControl put into filterPanel; updateValueText checks its concrete
     * class to decide how to show the current values.
     */
    private AbstractGuiControl valueControl;
    /**
     * Editor returned by FilterValueEditor.create; on each change event its getSelectedValues
     * supplies the values copied into filterType.
     */
    private FilterValueEditor valueEditor;
    /**
     * Date formatter taken from the form's configuration in the constructor, used by formatDate
     * and formatDateTime.
     */
    private DateFormatConfig valueFormatter;

    /**
     * Listeners registered through addListener are fired after each value change from the editor;
     * toggling or deactivating the filter fires nothing.
     */
    ObserverRegistry eventDispatcher = new ObserverRegistry(FilterValueChangedEvent.class);

    public FilterItemPanel(FormConnector connector, BaseForm parent, EtkFilterTyp filterType) {
        super(connector, parent);
        this.valueFormatter = DateFormatConfig.getInstance(getConfig3());
        this.filterType = filterType;
        // initPanel must run before initView because initView reads view's fields; the translator
        // passed here is null.
        initPanel(null);
        initView();
    }

    private void initView() {
        // The title shows the filter's text in the language of the current translator.
        view.titleLabel.setText(filterType.getText().getText(getTranslator().getLanguage()));
        // updateButtons only touches the title bar and filterPanel's visibility, so the editor
        // added afterwards by createValueControl is shown or hidden together with filterPanel.
        updateButtons();
        createValueControl();
    }

    public void addListener(ObserverCallback callback) {
        eventDispatcher.register(callback);
    }

    /**
     * Maps the two flags to the title bar: an active filter gets a bold title and a visible
     * filterPanel, an inactive one a plain title and a hidden panel. When search is allowed the
     * filter counts as read-only, so the button gets a fixed label and is disabled whatever the
     * active state. Otherwise the button offers the opposite action, deactivate or activate, with
     * a matching color.
     */
    private void updateButtons() {
        this.view.filterPanel.setVisible(filterType.isActive());

        if (filterType.isActive()) {
            this.view.titleLabel.setFontStyle(DWFontStyle.BOLD);
            if (filterType.isSearchAllowed()) {
                this.view.activateButton.setText(getTranslator().translate("!!Nicht ver\u00e4nderbar"));
                this.view.activateButton.setEnabled(false);
            } else {
                this.view.activateButton.setText(getTranslator().translate("!!Deaktivieren"));
                this.view.activateButton.setForegroundColor(DesignColor.hotlight.resolveColor());
            }
        } else {
            this.view.titleLabel.setFontStyle(DWFontStyle.PLAIN);
            if (filterType.isSearchAllowed()) {
                this.view.activateButton.setText(getTranslator().translate("!!Nicht ver\u00e4nderbar"));
                this.view.activateButton.setEnabled(false);
            } else {
                this.view.activateButton.setText(getTranslator().translate("!!Aktivieren"));
                this.view.activateButton.setForegroundColor(DesignColor.highLight2.resolveColor());
            }
        }
    }

    /**
     * Read-only filters, those with search allowed, are left unchanged, which matches the disabled
     * button set by updateButtons.
     */
    private void toggleActive(ControlEvent c1) {
        if (!filterType.isSearchAllowed()) {
            filterType.setActive(!filterType.isActive());
            updateButtons();
        }
    }

    /**
     * Called by the dialog's deactivate-all button; read-only filters keep their active flag, but
     * updateButtons runs in every case so the display matches the filter.
     */
    public void deactivate() {
        if (!filterType.isSearchAllowed()) {
            filterType.setActive(false);
        }
        updateButtons();
    }

    /**
     * For an editable filter, each onChangeEvent copies the editor's selected values into
     * filterType, refreshes the text and only then notifies listeners, so listeners see the
     * already updated filter. A read-only filter gets a disabled editor and no listener at all.
     */
    private void createValueControl() {
        valueEditor = FilterValueEditor.create(getProject(), filterType, getConnector());
        if (!filterType.isSearchAllowed()) {
            valueEditor.getControl().addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent c1) {
                    List values = valueEditor.getSelectedValues();
                    filterType.setFilterValues(values);
                    updateValueText();
                    eventDispatcher.fire(new FilterValueChangedEvent());
                }
            });

        } else {
            valueEditor.getControl().setEnabled(false);
        }
        addValueControl(valueEditor.getControl());
    }

    private void addValueControl(AbstractGuiControl valueControl) {
        valueControl.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 100, 0, "c", "h", 4, 8, 0, 8));
        // The editor always sits inside filterPanel, so it disappears whenever the filter is
        // inactive.
        this.view.filterPanel.addChild2(valueControl);
        this.valueControl = valueControl;
    }

    /**
     * Always true; the dialog's allItemsValid asks every panel through this before saving.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Only a GuiButtonTextField editor gets its text set here; the other control types are left as
     * they are. With exactly one value the text is formatted by the filter kind, e.g. a DTDATETIME
     * value goes through formatDateTime while other non-date kinds show the raw value. Two or more
     * values show the translated multiple-values label, and an empty list shows the translated
     * none label.
     */
    private void updateValueText() {
        if (this.valueControl instanceof GuiButtonTextField) {
            GuiButtonTextField textField = (GuiButtonTextField)valueControl;
            if (filterType.getFilterValues().size() == 1) {
                switch (filterType.getArt()) {
                    case DATE:
                    case DTDATE:
                        textField.setText(formatDate(filterType.getFilterValues().get(0)));
                        break;
                    case DTDATETIME:
                        textField.setText(formatDateTime(filterType.getFilterValues().get(0)));
                        break;
                    default:
                        textField.setText(filterType.getFilterValues().get(0));
                }
            } else if (filterType.getFilterValues().size() > 1){
                textField.setText(getTranslator().translate("!!Mehrere Werte"));
            } else {
                textField.setText(getTranslator().translate("!!<Kein>"));
            }
        } else if (this.valueControl instanceof ValueComboBox) {

        } else if (this.valueControl instanceof ConfigValueList) {

        } else if (this.valueControl instanceof StringComboBox) {

        }

    }

    /**
     * The empty string and the two translated placeholder labels count as no value, so they pass
     * through unformatted instead of reaching the date formatter.
     */
    private boolean isEmptyValue(String value) {
        return value.isEmpty() || value.equals(getTranslator().translate("!!<Kein>")) || value.equals(getTranslator().translate("!!Mehrere Werte"));
    }

    /**
     * Formats only for the DATE and DTDATE kinds, using the project's database language; any other
     * kind or an empty value returns the input unchanged.
     */
    private String formatDate(String value) {
        if (!isEmptyValue(value)) {
            switch (filterType.getArt()) {
                case DATE:
                case DTDATE:
                    return valueFormatter.formatDate(getProject().getDatabaseLanguage(), value);
            }
        }
        return value;
    }

    /**
     * Like formatDate, but formats only for the DTDATETIME kind.
     */
    private String formatDateTime(String value) {
        if (!isEmptyValue(value)) {
            switch (filterType.getArt()) {
                case DTDATETIME:
                    return valueFormatter.formatDateTime(getProject().getDatabaseLanguage(), value);
            }
        }
        return value;
    }

    public GuiPanel getPanel() {
        return view;
    }

    public boolean isActive() {
        return filterType.isActive();
    }

    /**
     * Search-allowed means read-only here as in updateButtons; the dialog uses this to decide
     * whether any entry is editable.
     */
    public boolean isReadOnly() {
        return filterType.isSearchAllowed();
    }


    /**
     * Called from the constructor before anything reads view.
     */
    protected void initPanel(Translator translator) {
        this.view = new FilterItemView(translator);
        view.setDesignResolution(96);
    }

    /**
     * Assigned by initPanel; the outer form reaches the inner view's private fields directly.
     */
    protected FilterItemView view;


    @Override
    public AbstractGuiControl getComponent() {
        return getPanel();
    }

    /**
     * Inner class, so its private label, button and panel are read and changed directly by the
     * outer form.
     */
    private class FilterItemView extends GuiPanel  {

        //<editor-fold defaultstate="collapsed" desc="variable declaration">
        private GuiPanel titlePanel;
        private GuiLabel titleLabel;
        private GuiButton activateButton;
        private GuiPanel filterPanel;
        //</editor-fold>

        private FilterItemView(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            //<editor-fold defaultstate="collapsed" desc="layout this">
            LayoutBorder layoutBorder = new LayoutBorder();
            setLayout(layoutBorder);
            //</editor-fold>

            this.titlePanel = new GuiPanel();
            this.titlePanel.setName("panelTitel");
            this.titlePanel.setDesignResolution(96);
            this.titlePanel.applyTranslator(translator);
            this.titlePanel.setScaleForResolution(true);
            this.titlePanel.setMinimumWidth(10);
            this.titlePanel.setMinimumHeight(30);
            this.titlePanel.setGradientColor1(new NamedColor("clWindow"));
            this.titlePanel.setGradientColor2(new NamedColor("clMenu"));
            LayoutGridBag layoutGridBag_panelTitel = new LayoutGridBag();
            this.titlePanel.setLayout(layoutGridBag_panelTitel);
            this.titleLabel = new GuiLabel();
            this.titleLabel.setName("labelTitel");
            this.titleLabel.setDesignResolution(96);
            this.titleLabel.applyTranslator(translator);
            this.titleLabel.setScaleForResolution(true);
            // Placeholder, replaced by initView with the filter's text.
            this.titleLabel.setText("-");
            GridBagConstraintsData gridBagConstraints_labelTitel = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "w", "h", 0, 8, 0, 0);
            this.titleLabel.setConstraints(gridBagConstraints_labelTitel);
            this.titlePanel.addChild2(this.titleLabel);
            this.activateButton = new GuiButton();
            this.activateButton.setName("buttonActivate");
            this.activateButton.setDesignResolution(96);
            this.activateButton.applyTranslator(translator);
            this.activateButton.setScaleForResolution(true);
            // Starting color and text; updateButtons replaces the text in each of its branches,
            // and the color only for editable filters.
            this.activateButton.setForegroundColor(new NamedColor("clHotlight"));
            this.activateButton.setFontStyleByIndex(1);
            this.activateButton.setText("!!Aktivieren");
            this.activateButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
            // A click goes to toggleActive, which does nothing for read-only filters.
            this.activateButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent c1) {
                    toggleActive(c1);
                }
            });
            GridBagConstraintsData gridBagConstraints_buttonActivate = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 8);
            this.activateButton.setConstraints(gridBagConstraints_buttonActivate);
            this.titlePanel.addChild2(this.activateButton);
            BorderConstraints borderConstraints_panelTitel = new BorderConstraints();
            // The title bar is placed at the north edge; filterPanel below gets a
            // BorderConstraints with no position set.
            borderConstraints_panelTitel.setPosition("north");
            this.titlePanel.setConstraints(borderConstraints_panelTitel);
            addChild2(this.titlePanel);
            this.filterPanel = new GuiPanel();
            this.filterPanel.setName("panelFilter");
            this.filterPanel.setDesignResolution(96);
            this.filterPanel.applyTranslator(translator);
            this.filterPanel.setScaleForResolution(true);
            this.filterPanel.setMinimumWidth(10);
            this.filterPanel.setMinimumHeight(10);
            this.filterPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag_panelFilter = new LayoutGridBag();
            this.filterPanel.setLayout(layoutGridBag_panelFilter);
            BorderConstraints borderConstraints_panelFilter = new BorderConstraints();
            this.filterPanel.setConstraints(borderConstraints_panelFilter);
            addChild2(this.filterPanel);
        }
    }
}
