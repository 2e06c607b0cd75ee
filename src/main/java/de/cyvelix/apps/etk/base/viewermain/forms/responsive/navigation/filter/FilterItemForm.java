/*
 * Renders one filter as a panel with a title row (a label plus an on/off switch) and a value row
 * holding an editor for the filter's values. The filter object holds all of the state: the switch
 * and the editor write into it, and every change runs refreshFilter. refreshFilter redraws the
 * controls from the filter and then notifies action items that state changed. Filters that allow
 * search are shown read-only: both the switch and the editor are disabled, and user input never
 * writes back.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.filter;

import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateFormatConfig;
import de.cyvelix.apps.etk.base.session2.FilterValueEditor;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.StringComboBox;
import de.cyvelix.apps.etk.base.forms.common.ValueComboBox;
import de.cyvelix.apps.etk.base.forms.common.ConfigValueList;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.FilterArt;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemUpdater;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.components.toggle.ToggleSwitch;

import java.util.EnumSet;
import java.util.List;

/**
 * Contains the panel (label, activation switch and value control) for a single filter.
 */
public class FilterItemForm extends BaseForm {

    /**
     * The filter being shown and edited; its active flag and its value list decide what the
     * controls display.
     */
    private EtkFilterTyp filterType;

    private AbstractGuiControl valueControl;
    private FilterValueEditor valueEditor;
    private DateFormatConfig dateFormatConfig;

    private GuiPanel contentPanel;
    private GuiPanel valuePanel;
    private GuiLabel label;

    private ToggleSwitch activeSelector;
    /**
     * Set while updateControls pushes the filter's state into the switch. Change events raised by
     * that programmatic update are then ignored and do not toggle the filter a second time.
     */
    private boolean updatingState = false;

    public FilterItemForm(FormConnector connector, BaseForm parentForm, EtkFilterTyp filterType) {
        super(connector, parentForm);
        this.dateFormatConfig = DateFormatConfig.getInstance(getConfig3());
        this.filterType = filterType;
        // The order matters. buildLayout creates valuePanel and the switch, initValueEditor places
        // the editor into valuePanel, and only after that can updateControls read valueControl and
        // sync everything.
        buildLayout();
        initValueEditor();
        updateControls();
    }

    private void buildLayout() {
        // Create margins via padding on sub-panels
        contentPanel = new GuiPanel(new LayoutBorder());

        // Title panel with label and activation switch
        GuiPanel labelPanel = new GuiPanel(new LayoutBorder());
        labelPanel.setPaddingLeft(AppContext.getInstance().getGridUnit());
        labelPanel.setPaddingTop(AppContext.getInstance().getGridUnit());
        labelPanel.setPaddingBottom(AppContext.getInstance().getGridUnit());
        label = new GuiLabel();
        label.setPaddingRight(AppContext.getInstance().getGridUnit());
        label.setText(filterType.getText().getText(getTranslator().getLanguage()));
        label.setOverflowHidden(true);
        labelPanel.addCenter(label);
        activeSelector = new ToggleSwitch();
        activeSelector.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (!updatingState) {
                    onActiveChanged(event);
                }
            }
        });
        labelPanel.addEast(activeSelector);
        contentPanel.addNorth(labelPanel);

        valuePanel = new GuiPanel();
        valuePanel.setBackgroundColor(DesignColor.transparent);
        valuePanel.setLayout(new LayoutGridBag(true));
        valuePanel.setPaddingTop(AppContext.getInstance().getGridUnit());
        valuePanel.setPaddingLeft(AppContext.getInstance().getGridUnit());
        valuePanel.setPaddingBottom(2 * AppContext.getInstance().getSmallPadding());
        contentPanel.addCenter(valuePanel);
    }

    /**
     * Flips the stored flag instead of reading the switch. For example, an inactive filter becomes
     * active and refreshFilter then shows the value panel. Filters that allow search are left
     * unchanged.
     */
    private void onActiveChanged(ControlEvent event) {
        if (!filterType.isSearchAllowed()) {
            filterType.setActive(!filterType.isActive());
            refreshFilter();
        }
    }

    /**
     * Deactivates the filter unless it allows search, but redraws and notifies in either case.
     */
    public void resetFilter() {
        if (!filterType.isSearchAllowed()) {
            filterType.setActive(false);
        }

        refreshFilter();
    }

    private void initValueEditor() {
        valueEditor = FilterValueEditor.create(getProject(), filterType, getConnector());
        // For editable filters, each change copies the editor's selected values into the filter.
        // Search filters get a disabled editor and no listener.
        if (!filterType.isSearchAllowed()) {
            valueEditor.getControl().addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    List<String> values = valueEditor.getSelectedValues();
                    filterType.setFilterValues(values);
                    refreshFilter();
                }
            });
        } else {
            valueEditor.getControl().setEnabled(false);
        }
        // Setting equal minimum and maximum heights pins the editor to one button height.
        valueEditor.getControl().setMinimumHeight(AppContext.getInstance().getButtonHeight());
        valueEditor.getControl().setMaximumHeight(AppContext.getInstance().getButtonHeight());
        addValueControl(valueEditor.getControl());
    }

    /**
     * Places the control as the only child of valuePanel and stores it, so updateControls can
     * branch on its type.
     */
    private void addValueControl(AbstractGuiControl valueControl) {
        valueControl.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "c", "h", 4, 0, 0, 0));
        valuePanel.addChild2(valueControl);
        this.valueControl = valueControl;
    }

    private void refreshFilter() {
        updateControls();
        // Lets action items re-evaluate their state once the controls reflect the changed filter.
        ActionItemUpdater.notifyStateChange(EnumSet.of(StateChange.STATE_CHANGED));
    }

    private void updateControls() {
        // The value row is shown only for active filters, and the switch is usable only when
        // search is not allowed.
        valuePanel.setVisible(filterType.isActive());
        activeSelector.setEnabled(!filterType.isSearchAllowed());
        updatingState = true;
        try {
            activeSelector.setSelected(filterType.isActive());
        } finally {
            updatingState = false;
        }
        if (valueControl instanceof GuiButtonTextField) {
            GuiButtonTextField textField = (GuiButtonTextField)valueControl;
            // A text field shows the single value formatted by filter type. It shows the
            // translated !!Mehrere Werte text for two or more values (for example, values A and B)
            // and the translated !!<Kein> text for an empty list.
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
                        break;
                }
            } else if (filterType.getFilterValues().size() > 1) {
                textField.setText(getTranslator().translate("!!Mehrere Werte"));
            } else {
                textField.setText(getTranslator().translate("!!<Kein>"));
            }
        } else if (valueControl instanceof ValueComboBox) {
            // TODO: implement me!
        } else if (valueControl instanceof ConfigValueList) {
            // TODO: implement me!
        } else if (valueControl instanceof StringComboBox) {
            // TODO: implement me!
        } else if (valueControl instanceof ToggleSwitch) {
            // A switch used as the value control needs no value row, so the panel stays hidden
            // even for an active filter.
            valuePanel.setVisible(false);
        }
    }

    /**
     * Treats the empty string and the two placeholder texts as no value, so they are never passed
     * to date formatting. A null value would throw here.
     */
    private boolean isEmptyValue(String value) {
        return value.isEmpty() || value.equals(getTranslator().translate("!!<Kein>")) || value.equals(getTranslator().translate("!!Mehrere Werte"));
    }

    private String formatDate(String date) {
        if (!isEmptyValue(date)) {
            // Only DATE and DTDATE values are formatted, using the viewer language; any other type
            // returns the input unchanged.
            switch (filterType.getArt()) {
                case DATE:
                case DTDATE:
                    return dateFormatConfig.formatDate(getProject().getViewerLanguage(), date);
            }
        }
        return date;
    }

    private String formatDateTime(String dateTime) {
        if (!isEmptyValue(dateTime)) {
            // Formats only DTDATETIME values, in the viewer language; any other input comes back
            // as given.
            if (filterType.getArt() == FilterArt.DTDATETIME) {
                return dateFormatConfig.formatDateTime(getProject().getViewerLanguage(), dateTime);
            }
        }
        return dateTime;
    }

    public GuiPanel getContentPanel() {
        return contentPanel;
    }

    public boolean isActive() {
        return filterType.isActive();
    }

    public boolean isSearchAllowed() {
        return filterType.isSearchAllowed();
    }

    /**
     * The content panel is what gets embedded when this form is shown.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return getContentPanel();
    }

}
