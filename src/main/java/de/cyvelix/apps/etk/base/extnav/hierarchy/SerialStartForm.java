/*
 * Lets the user enter a serial number and open the catalog for the assembly found for it. The
 * panel, built in applyTranslation, holds a description label, an uppercase text field and a
 * catalog button. init then sets the title, the texts, the button placement and the field
 * alignment from the project configuration. Field events keep the button's enabled state in line
 * with isInputValid, and either the button or the Enter key calls openCatalog. findAssembly picks
 * the lookup: by OEM number when configured, otherwise by serial number with an optional second
 * try by base serial number.
 */
package de.cyvelix.apps.etk.base.extnav.hierarchy;

import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.extnav.ExtNavHelper;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;

import java.awt.event.KeyEvent;

public class SerialStartForm extends ExtNavSearchForm {

    protected boolean ownJumpHidden;
    protected boolean replaceSerNoSearch;
    protected SerialPanel contentPanel;

    /**
     * The base constructor has already run applyTranslation and init. Running them again here
     * builds a second SerialPanel and configures it, and contentPanel keeps that second panel.
     * Because contentPanel has no initializer, the value set during the base constructor is not
     * cleared before this point.
     */
    public SerialStartForm(FormConnector owner, BaseForm parent) {
        super(owner, parent);
        applyTranslation(null);
        init();
    }

    /**
     * Dereferences contentPanel throughout, so applyTranslation must have run first, which both
     * constructors ensure.
     */
    @Override
    public void init() {
        // ContentPanel konfigurieren
        // Titel
        String title = getProject().getProjectConfig().getString("Plugin/SerialStart/General/ProductHierarchy/TitleSerial", "!!Einstieg über Seriennummer", "");
        contentPanel.setTitle(title);
        // Beschreibungstext
        String descriptionText = getProject().getProjectConfig().getString("Plugin/SerialStart/General/ProductHierarchy/DescriptionSerialNo", "!!Seriennummer", "");
        contentPanel.descriptionLabel.setText(descriptionText);
        // A description that is blank after trimming hides the label instead of leaving an empty
        // cell.
        if (StringUtil.allEmpty(descriptionText.trim())) {
            contentPanel.descriptionLabel.setVisible(false);
        }

        // Ob für die Seriennummer ein eigener Sprungbutton angezeigt wird, ist konfigurierbar
        ownJumpHidden = !getProject().getProjectConfig().getBoolean("Plugin/SerialStart/General/ProductHierarchy/OwnJumpButton", true);
        // When true, findAssembly searches by OEM number instead of by serial number.
        replaceSerNoSearch = getProject().getProjectConfig().getBoolean("Plugin/SerialStart/General/OEMNo/ReplaceSearchSerNo", false);
        if (ownJumpHidden) {
            contentPanel.removeChild2(contentPanel.catalogButton);
        } else {
            // Without report permission, the button moves from its default cell (1,1) to the cell
            // right of the field. With the field at (1,0), that is (2,0).
            if (!RestrictionRegistry.getInstance().allowReport()) {
                GridBagConstraintsData constraints = (GridBagConstraintsData)contentPanel.serNoField.getEffectiveConstraints();
                GridBagConstraintsData constraints2 = (GridBagConstraintsData)contentPanel.catalogButton.getEffectiveConstraints();
                constraints2.setGridX(constraints.getGridX() + 1);
                constraints2.setGridY(constraints.getGridY());
                contentPanel.catalogButton.setConstraints(constraints2);
            }
        }
        // ggf. muss das Serial-Feld linksbündig justiert werden
        boolean reportVisible = RestrictionRegistry.getInstance().allowReport();
        setSerNoAlignment(reportVisible);

        String tooltip = getProject().getProjectConfig().getString("Plugin/SerialStart/General/ProductHierarchy/DeviceHintTexts",
                                                             "", "");
        // The tooltip is set only when the configured text is non-empty. The default is empty,
        // which leaves the field without a tooltip.
        if (!StringUtil.allEmpty(tooltip)) {
            contentPanel.serNoField.setTooltip(tooltip);
        }
    }

    @Override
    public void prepareFilter(FilterSettings settings) {
    }

    @Override
    public String getSearchText() {
        return contentPanel.serNoField.getText();
    }

    /**
     * With replaceSerNoSearch set, the OEM-number lookup runs with useEntrySeries inverted.
     * Otherwise the serial lookup runs first. Only when its result is invalid and
     * searchBaseSerialNo is set does a base-serial lookup replace it, and that replacement is
     * returned whether or not it is valid.
     */
    @Override
    public ExtNavHelper.AssemblyResult findAssembly(String searchText, boolean useEntrySeries) {
        if (replaceSerNoSearch) {
            return ExtNavHelper.findByOemNo(getProject(), getConfigBase(), searchText, !useEntrySeries);
        } else {
            // bei Seriennummer mehrstufig suchen:
            ExtNavHelper.AssemblyResult assemblyResult = ExtNavHelper.findBySerialNo(getProject(), getConfigBase(), searchText);
            if (!assemblyResult.isValid() && searchBaseSerialNo) {
                assemblyResult = ExtNavHelper.findByBaseSerialNo(getProject(), searchText);
                // A hit on the base serial number yields the matched assembly itself. A miss
                // returns the failed result unchanged.
                if (assemblyResult.isValid()) {
                    return assemblyResult;
                }
            }
            return assemblyResult;
        }
    }

    @Override
    public void clearInput() {
        super.clearInput();
        contentPanel.serNoField.setText("");
    }

    /**
     * The button is enabled exactly when isInputValid holds. Text changes and mouse entry on the
     * field call this.
     */
    public void updateButtonState() {
        contentPanel.catalogButton.setEnabled(isInputValid());
    }

    public GuiButton getCatalogButton() {
        return contentPanel.catalogButton;
    }

    @Override
    public void updateFilter(FilterSettings filter) {
    }


    /**
     * Every call fires the catalog button's opened event as a side effect and reports true.
     */
    @Override
    public boolean isAutoSearch() {
        contentPanel.catalogButton.fireOpenedEvent();
        return true;
    }

    /**
     * checkInput runs before the button state is recomputed from isInputValid.
     */
    private void onMouseEntered(ControlEvent event) {
        checkInput();
        updateButtonState();
    }

    protected void onMouseClicked(ControlEvent event) {
    }

    protected void onTextChanged(ControlEvent event) {
        updateButtonState();
    }

    /**
     * Enter opens the catalog only while the button is enabled, so the keyboard path passes the
     * same input check as the button. Other keys do nothing here.
     */
    private void onKeyReleased(ControlEvent event) {
        if (event.getIntAttribute("keyCode") == KeyEvent.VK_ENTER) {
            if (contentPanel.catalogButton.isEnabled()) {
                onCatalogButtonClicked(event);
            }
        }
    }

    private void onCatalogButtonClicked(ControlEvent event) {
        openCatalog();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return contentPanel;
    }

    @Override
    public void addToContainer(AbstractGuiControl control) {
        // A null container is ignored; otherwise the panel is added at the center border position.
        if (control != null) {
            getComponent().setConstraints(new BorderConstraints("center"));
            control.addChild2(getComponent());
        }
    }

    /**
     * The constraints object returned by getEffectiveConstraints is changed and then set back on
     * the field.
     */
    public void setSerNoAlignment(boolean reportVisible) {
        GridBagConstraintsData constraints = (GridBagConstraintsData)contentPanel.serNoField.getEffectiveConstraints();
        constraints.setFill(reportVisible ? "h" : "n");
        contentPanel.serNoField.setConstraints(constraints);
    }

    /**
     * Creates this form's panel. The base constructor calls it before init, which depends on it.
     */
    @Override
    protected void applyTranslation(Translator translator) {
        contentPanel = new SerialPanel(translator);
        contentPanel.setDesignResolution(96);
    }

    /**
     * Uses a grid-bag layout. The label sits at column 0, row 0. The field sits at column 1, row 0
     * and takes all extra width (weightx 100). The button sits at column 1, row 1, takes all extra
     * height (weighty 100) and is anchored "se".
     */
    private class SerialPanel extends GuiPanel {

        private GuiLabel descriptionLabel;
        private GuiTextField serNoField;
        private GuiButton catalogButton;

        private SerialPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setBackgroundColor(new NamedColor("clTransparent"));
            // Placeholder title; init replaces it with the configured one.
            setTitle("!!Einstieg über Maschinen-Nr");
            setLayout(new LayoutGridBag());
            descriptionLabel = new GuiLabel();
            descriptionLabel.setName("labelText");
            descriptionLabel.setDesignResolution(96);
            descriptionLabel.applyTranslator(translator);
            descriptionLabel.setScaleForResolution(true);
            descriptionLabel.setMinimumWidth(10);
            descriptionLabel.setMinimumHeight(10);
            descriptionLabel.setText("!!Maschinen-Nr.");
            GridBagConstraintsData descriptionLabelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                            "e", "n",
                                                                                            4, 56, 0, 0);
            descriptionLabel.setConstraints(descriptionLabelConstraints);
            addChild2(descriptionLabel);
            serNoField = new GuiTextField();
            serNoField.setName("textFieldSerNo");
            serNoField.setDesignResolution(96);
            serNoField.applyTranslator(translator);
            serNoField.setScaleForResolution(true);
            serNoField.setMinimumWidth(245);
            serNoField.setMinimumHeight(10);
            serNoField.addEventListener(new BaseEventListener("keyReleasedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onKeyReleased(event);
                }
            });
            serNoField.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onMouseClicked(event);
                }
            });
            serNoField.addEventListener(new BaseEventListener("mouseEnteredEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onMouseEntered(event);
                }
            });
            serNoField.setCaseMode(GuiTextField.CaseMode.UPPERCASE);
            serNoField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTextChanged(event);
                }
            });
            GridBagConstraintsData serNoFieldConstraints = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0,
                                                                                      "w", "h",
                                                                                      4, 4, 0, 4);
            serNoField.setConstraints(serNoFieldConstraints);
            addChild2(serNoField);
            catalogButton = new GuiButton();
            catalogButton.setName("buttonStartKatalog");
            catalogButton.setDesignResolution(96);
            catalogButton.applyTranslator(translator);
            catalogButton.setScaleForResolution(true);
            catalogButton.setMinimumWidth(100);
            catalogButton.setMinimumHeight(10);
            // Starts disabled; only updateButtonState enables it, after a text change or a mouse
            // entry on the field.
            catalogButton.setEnabled(false);
            catalogButton.setMnemonicEnabled(true);
            catalogButton.setText("!!Katalog");
            catalogButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCatalogButtonClicked(event);
                }
            });
            GridBagConstraintsData catalogButtonConstraints = new GridBagConstraintsData(1, 1, 1, 1,
                                                                                         0.0, 100.0,
                                                                                         "se", "n",
                                                                                         0, 0, 4, 4);
            catalogButton.setConstraints(catalogButtonConstraints);
            addChild2(catalogButton);
        }
    }
}
