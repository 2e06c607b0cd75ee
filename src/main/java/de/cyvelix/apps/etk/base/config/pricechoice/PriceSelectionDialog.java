/*
 * A modal dialog that lets the user choose which country code and currency prices are shown in,
 * picked from a table of price countries. The constructor loads the price config from the
 * PriceConfigForm connector, builds the inner window, sets the table header, shows the stored
 * values and radio mode, then fills the grid and preselects a row. Switching the radio mode
 * refills the grid and runs the row matching again. Picking a row writes its country code and
 * currency into the config at once, but only OK saves the config and fires a DataChangedEvent;
 * Cancel and closing the window skip the save. The config's selectionFound flag is shared by
 * refreshSelection, selectMatchingRow and updateOkButton.
 */
package de.cyvelix.apps.etk.base.config.pricechoice;

import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceCountry;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceCountryList;
import de.cyvelix.apps.etk.base.config.pricing.PriceConfigForm;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.events.DataChangedEvent;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Dialog zum Auswählen der angezeigten Preise
 */

public class PriceSelectionDialog extends BaseForm {

    /**
     * The one PriceWindow built by createWindow; every other method reaches the controls through
     * it, so it must exist before initHeader runs.
     */
    protected PriceWindow window;
    /**
     * The connector cast to PriceConfigForm; its getPriceConfig object holds the country code,
     * currency, selected group, allowed countries and selectionFound flag that this dialog reads
     * and writes.
     */
    private PriceConfigForm settings;
    /**
     * Stays NONE until onOk or onCancel sets it to OK or CANCEL; callers can read it after the
     * dialog closes.
     */
    public ModalResult result = ModalResult.NONE;
    /**
     * Assigned inside the PriceWindow constructor and shared by both radio buttons, so they act as
     * one group.
     */
    private ButtonGroup2 buttonGroup;


    /**
     * The order is required: the config is loaded before anything reads it, and the window is
     * created before initHeader touches window.grid. getConnector is cast to PriceConfigForm, so a
     * connector of another type throws ClassCastException.
     */
    public PriceSelectionDialog(PriceConfigForm mSettings, BaseForm owner) {
        super(mSettings, owner);
        settings = (PriceConfigForm)getConnector();
        // Loads the stored country code, currency and group that fillFields and refreshSelection
        // read next.
        settings.getPriceConfig().load();
        // A null translator is passed on to every control in PriceWindow.
        createWindow(null);
        initHeader();
    }

    /**
     * Sets four left-aligned columns: language, country code, name and currency, at widths 80, 80,
     * 120 and 90. Their order fixes the cell indexes 0, 1 and 3 that onTableSelection and
     * selectMatchingRow read. It then fills the fields and the grid, so the whole first display
     * comes from here.
     */
    private void initHeader() {
        SortedTableModel tabCols = new SortedTableModel();
        int width = 80;
        GuiLabel.HorizontalAlignment alignL = GuiLabel.HorizontalAlignment.LEFT;
        GuiLabel lang = new GuiLabel(Translator.translate("!!Sprache"));
        lang.setHorizontalAlignment2(alignL);
        tabCols.addLabelColumn(lang, width);
        GuiLabel lkz = new GuiLabel(Translator.translate("!!Lkz"));
        lkz.setHorizontalAlignment2(alignL);
        tabCols.addLabelColumn(lkz, width);
        GuiLabel txt = new GuiLabel(Translator.translate("!!Bezeichnung"));
        txt.setHorizontalAlignment2(alignL);
        tabCols.addLabelColumn(txt, width + 40);
        GuiLabel wkz = new GuiLabel(Translator.translate("!!Wkz"));
        wkz.setHorizontalAlignment2(alignL);
        tabCols.addLabelColumn(wkz, width + 10);
        window.grid.setHeader(tabCols);
        // fillFields must come before refreshSelection, because refreshSelection reads the radio
        // button state to choose which list to load.
        fillFields();
        refreshSelection();

    }

    /**
     * zeigt den Dialog modal an
     *
     * @return Modalresult des Dialogs
     */
    public ModalResult showModal() {
        // Blocks until the window closes; the returned value comes from the window, while the
        // result field holds OK or CANCEL set by the handlers.
        return window.showModal();
    }

    /**
     * Called only from onOk, so row choices and mode changes are written to storage only when the
     * user confirms.
     */
    private void saveSettings() {
        settings.getPriceConfig().save();
    }

    /**
     * The two value labels show the stored country code and currency. A selectedGroup of 0 selects
     * the viewer-language radio button, and any other value selects the all-languages button.
     */
    private void fillFields() {
        window.firstLabel.setText(settings.getPriceConfig().getPriceLkz());
        window.secondLabel.setText(settings.getPriceConfig().getCurrency());
        // Events are switched off so that setting the selection here does not call
        // onPriceModeChanged, which would refill the grid and overwrite selectedGroup during
        // setup.
        window.radioPriceGui.deactivateEvents();
        if (settings.getPriceConfig().getSelectedGroup() == 0) {
            window.radioPriceGui.setSelected2(true);
        } else {
            window.radioPriceAll.setSelected2(true);
        }
        window.radioPriceGui.activateEvents();
    }

    /**
     * The flag is cleared first so selectMatchingRow starts its passes fresh. The grid shows all
     * languages when the viewer-language button is not selected, and matching uses the viewer
     * language from getConfig3 with the stored country and currency.
     */
    private void refreshSelection() {
        settings.getPriceConfig().setSelectionFound(false);
        fillGrid(!window.radioPriceGui.isSelected());
        selectMatchingRow(getConfig3().getViewerLanguage(), settings.getPriceConfig().getPriceLkz(),
                          settings.getPriceConfig().getCurrency());
        updateOkButton();
    }

    /**
     * OK is enabled only when a row was chosen and the grid has at least one row. For example, an
     * empty grid after filtering leaves OK disabled.
     */
    private void updateOkButton() {
        boolean ok = settings.getPriceConfig().isSelectionFound() && window.grid.getRowCount() > 0;
        window.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, ok);
    }

    /**
     * Loads every price country, or only those for the viewer language. Rows are replaced only
     * when the loaded list is non-empty; otherwise the grid keeps its current rows. If
     * filterEntries then removes every entry, the grid is cleared and no rows are added.
     */
    private void fillGrid(boolean allLanguages) {
        PriceCountryList list = new PriceCountryList();
        if (allLanguages) {
            list.load(getConfig3());
        } else {
            list.loadForCountry(getConfig3(), getConfig3().getViewerLanguage());
        }

        if (!list.isEmpty()) {
            filterEntries(list);

            window.grid.removeRows();

            // Cells are added in header order: language, country code, name and currency. The name
            // text is taken in the project's viewer language.
            for (PriceCountry price : list) {
                TableRow row = new TableRow();
                row.addCell(new GuiLabel(price.getSpk()));
                row.addCell(new GuiLabel(price.getCountry()));
                String txt = price.getCountryTexts().getText(getProject().getViewerLanguage());
                row.addCell(new GuiLabel(txt));
                row.addCell(new GuiLabel(price.getCurrency()));
                window.grid.addRow(row);
            }
        }
    }

    /**
     * Removes entries whose country is not in the config's country list, or that are not visible.
     * The loop runs backwards so each removal shifts only entries already checked. With size 3,
     * removing index 2 and then 1 leaves index 0 where it was.
     */
    private void filterEntries(PriceCountryList list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if ((settings.getPriceConfig().getCountries().indexOf(list.get(i).getCountry()) == -1)
                || !list.get(i).isVisible()) {
                list.remove(i);
            }
        }
    }

    /**
     * refreshSelection runs before selectedGroup is updated, so the country-and-currency pass in
     * selectMatchingRow sees the group value from before the change. The new group is then stored
     * as 0 for viewer language or 1 for all languages.
     */
    private void onPriceModeChanged(ControlEvent event) {
        refreshSelection();
        if (window.radioPriceGui.isSelected()) {
            settings.getPriceConfig().setSelectedGroup(0);
        } else {
            settings.getPriceConfig().setSelectedGroup(1);
        }
        updateOkButton();
    }

    /**
     * updateOkButton runs first and reads only the selectionFound flag and the row count, which
     * this handler does not change.
     */
    private void onTableSelection(ControlEvent event) {
        updateOkButton();
        // Only the first selected row is used; an empty selection leaves the config as it was.
        if (window.grid.getSelectedRows().size() > 0) {
            TableRow row = window.grid.getSelectedRows().get(0);
            if (row != null) {
                // Cell 1 is the country code column and cell 3 the currency column, as set up in
                // initHeader.
                TableCell cell = row.getChildren().get(1);
                GuiLabel label = (GuiLabel)cell.getControl();
                String land = label.getText();

                cell = row.getChildren().get(3);
                label = (GuiLabel)cell.getControl();
                String wkz = label.getText();

                // These are written to the in-memory config at once, but reach storage only
                // through saveSettings on OK.
                settings.getPriceConfig().setPriceLkz(land);
                settings.getPriceConfig().setCurrency(wkz);
            }
        }
    }

    /**
     * Wählt eine Zeile aus: zuerst nach Sprache, Land und Währung, dann nach Land und Währung,
     * dann nach Sprache, sonst die erste Zeile
     */
    private void selectMatchingRow(String spk, String cou, String wkz) {
        // Every pass compares cell texts with exact String equality and stops at the first hit.
        // Example with language de, country AT, currency EUR, and rows (en, AT, EUR) and (de, DE,
        // EUR): pass one fails; in group 1 pass two selects row 0, while in group 0 pass two is
        // skipped and pass three selects row 1.
        for (int i = 0; i < window.grid.getRowCount(); i++) {
            TableRow row = window.grid.getRow(i);

            String spkX = ((GuiLabel)row.getChildren().get(0).getControl()).getText();
            String couX = ((GuiLabel)row.getChildren().get(1).getControl()).getText();
            String wkzX = ((GuiLabel)row.getChildren().get(3).getControl()).getText();

            if (spkX.equals(spk)
                && couX.equals(cou)
                && wkzX.equals(wkz)) {
                window.grid.setRowSelected(i, true);
                settings.getPriceConfig().setSelectionFound(true);
                break;
            }
        }
        // The country-and-currency pass is applied only when selectedGroup is 1; in group 0 the
        // loop runs without selecting anything.
        if (!settings.getPriceConfig().isSelectionFound()) {
            for (int i = 0; i < window.grid.getRowCount(); i++) {
                TableRow row = window.grid.getRow(i);
                String couX = ((GuiLabel)row.getChildren().get(1).getControl()).getText();
                String wkzX = ((GuiLabel)row.getChildren().get(3).getControl()).getText();

                if (settings.getPriceConfig().getSelectedGroup() == 1) {
                    if (couX.equals(cou)
                        && wkzX.equals(wkz)) {
                        window.grid.setRowSelected(i, true);
                        settings.getPriceConfig().setSelectionFound(true);
                        break;
                    }
                }
            }
        }
        // Falls back to the first row whose language cell equals the viewer language.
        if (!settings.getPriceConfig().isSelectionFound()) {
            for (int i = 0; i < window.grid.getRowCount(); i++) {
                TableRow row = window.grid.getRow(i);
                String spkX = ((GuiLabel)row.getChildren().get(0).getControl()).getText();
                if (spkX.equals(spk)) {
                    window.grid.setRowSelected(i, true);
                    settings.getPriceConfig().setSelectionFound(true);
                    break;
                }
            }
        }
        // The last fallback picks row 0, so the flag stays false only when the grid is empty,
        // which keeps OK disabled.
        if (!settings.getPriceConfig().isSelectionFound()) {
            if (window.grid.getRowCount() > 0) {
                window.grid.setRowSelected(0, true);
                settings.getPriceConfig().setSelectionFound(true);
            }
        }
    }

    /**
     * The settings are saved before the window closes and before DataChangedEvent fires, so
     * listeners see the config already written. The event carries null as its argument.
     */
    private void onOk(ControlEvent event) {
        saveSettings();
        result = ModalResult.OK;
        close();
        getProject().fireEvent(new DataChangedEvent(null));
    }


    /**
     * Sets CANCEL and closes without calling saveSettings, so nothing is written to storage.
     */
    private void onCancel(ControlEvent event) {
        result = ModalResult.CANCEL;
        close();
    }

    /**
     * Hides the window before the base close runs.
     */
    @Override
    public void close() {
        window.setVisible(false);
        super.close();
    }

    /**
     * The framework gets the PriceWindow as this form's control.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return window;
    }

    /**
     * Wired to the window's closingEvent; closing the window counts as Cancel. onCancel has
     * already hidden the window through close.
     */
    public void onClosing(ControlEvent event) {
        onCancel(event);
        window.setVisible(false);
    }

    /**
     * Protected so that it can be overridden; any override must assign window, since the
     * constructor calls initHeader right after it.
     */
    protected void createWindow(Translator dialogTranslator) {
        window = new PriceWindow(dialogTranslator);
        window.setDesignResolution(96);
    }

    /**
     * Builds the control tree: the title panel at the north, a main panel holding the
     * current-settings, mode and grid panels, and the button panel at the south. Its constructor
     * also creates the outer buttonGroup and wires every event to the outer class handlers.
     */
    private class PriceWindow extends GuiWindow {

        private GuiTitledPanel titlePanel;
        private GuiPanel mainPanel;
        private GuiPanel settingsPanel;
        private GuiLabel countryCodeLabel;
        private GuiLabel currencyCodeLabel;
        private GuiLabel firstLabel;
        private GuiLabel secondLabel;
        private GuiPanel selectPanel;
        private GuiRadioButton radioPriceGui;
        private GuiRadioButton radioPriceAll;
        private GuiPanel defaultPanel;
        private Table grid;
        private GuiButtonPanel buttonPanel;

        private PriceWindow(Translator dialogTranslator) {
            // This assigns the outer dialog's field, so the group exists only once the window has
            // been built.
            buttonGroup = new ButtonGroup2();
            buttonGroup.setName("buttongroup");
            buttonGroup.setDesignResolution(96);
            buttonGroup.applyTranslator(dialogTranslator);
            buttonGroup.setScaleForResolution(true);
            buttonGroup.setMinimumWidth(10);
            buttonGroup.setMinimumHeight(10);

            buttonGroup.setName("prices");
            buttonGroup.setGroupName("buttongroup");
            applyTranslator(dialogTranslator);
            setScaleForResolution(true);
            setVisible(false);
            // Sends the window close to onClosing, which treats it as Cancel.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onClosing(event);
                }
            });
            // Fixed size of 450 by 460, and the user cannot resize it.
            setWidth(450);
            setHeight(460);
            setResizable(false);
            setLayout(new LayoutBorder());
            titlePanel = new GuiTitledPanel();
            titlePanel.setName("labelTitle");
            titlePanel.setDesignResolution(96);
            titlePanel.applyTranslator(dialogTranslator);
            titlePanel.setScaleForResolution(true);
            titlePanel.setMinimumWidth(10);
            titlePanel.setMinimumHeight(50);
            titlePanel.setTitle("!!Auswahl Preise");
            BorderConstraints BorderConstraints1 = new BorderConstraints();
            BorderConstraints1.setPosition("north");
            titlePanel.setConstraints(BorderConstraints1);
            addChild2(titlePanel);
            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(dialogTranslator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBag1 = new LayoutGridBag();
            layoutGridBag1.setCentered(false);
            mainPanel.setLayout(layoutGridBag1);
            settingsPanel = new GuiPanel();
            settingsPanel.setName("panelSettings");
            settingsPanel.setDesignResolution(96);
            settingsPanel.applyTranslator(dialogTranslator);
            settingsPanel.setScaleForResolution(true);
            settingsPanel.setMinimumWidth(10);
            settingsPanel.setMinimumHeight(10);
            settingsPanel.setTitle("!!aktuelle Einstellungen");
            LayoutGridBag layoutGridBag2 = new LayoutGridBag();
            settingsPanel.setLayout(layoutGridBag2);
            countryCodeLabel = new GuiLabel();
            countryCodeLabel.setName("lb_lk");
            countryCodeLabel.setDesignResolution(96);
            countryCodeLabel.applyTranslator(dialogTranslator);
            countryCodeLabel.setScaleForResolution(true);
            countryCodeLabel.setMinimumWidth(10);
            countryCodeLabel.setMinimumHeight(10);
            countryCodeLabel.setText("!!Länderkürzel (default):");
            GridBagConstraintsData GridBagConstraintsData1 = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "w", "n", 0, 8, 0, 0);
            countryCodeLabel.setConstraints(GridBagConstraintsData1);
            settingsPanel.addChild2(countryCodeLabel);
            currencyCodeLabel = new GuiLabel();
            currencyCodeLabel.setName("lb_wk");
            currencyCodeLabel.setDesignResolution(96);
            currencyCodeLabel.applyTranslator(dialogTranslator);
            currencyCodeLabel.setScaleForResolution(true);
            currencyCodeLabel.setMinimumWidth(10);
            currencyCodeLabel.setMinimumHeight(10);
            currencyCodeLabel.setText("!!Währungskürzel (default):");
            GridBagConstraintsData GridBagConstraintsData2 = new GridBagConstraintsData(0, 4, 1, 1, 100.0, 0.0, "w", "n", 4, 8, 0, 0);
            currencyCodeLabel.setConstraints(GridBagConstraintsData2);
            settingsPanel.addChild2(currencyCodeLabel);
            firstLabel = new GuiLabel();
            firstLabel.setName("lb1");
            firstLabel.setDesignResolution(96);
            firstLabel.applyTranslator(dialogTranslator);
            firstLabel.setScaleForResolution(true);
            firstLabel.setMinimumWidth(10);
            firstLabel.setMinimumHeight(10);
            // Placeholder text; fillFields replaces it with the stored country code before the
            // dialog is shown, and secondLabel's text is replaced in the same way with the
            // currency.
            firstLabel.setText("LB1");
            GridBagConstraintsData GridBagConstraintsData3 = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 8);
            firstLabel.setConstraints(GridBagConstraintsData3);
            settingsPanel.addChild2(firstLabel);
            secondLabel = new GuiLabel();
            secondLabel.setName("lb2");
            secondLabel.setDesignResolution(96);
            secondLabel.applyTranslator(dialogTranslator);
            secondLabel.setScaleForResolution(true);
            secondLabel.setMinimumWidth(10);
            secondLabel.setMinimumHeight(10);
            secondLabel.setText("LB2");
            GridBagConstraintsData GridBagConstraintsData4 = new GridBagConstraintsData(1, 4, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 8);
            secondLabel.setConstraints(GridBagConstraintsData4);
            settingsPanel.addChild2(secondLabel);
            GridBagConstraintsData GridBagConstraintsData5 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "n", "h", 4, 8, 0, 7);
            settingsPanel.setConstraints(GridBagConstraintsData5);
            mainPanel.addChild2(settingsPanel);
            selectPanel = new GuiPanel();
            selectPanel.setName("panelSelect");
            selectPanel.setDesignResolution(96);
            selectPanel.applyTranslator(dialogTranslator);
            selectPanel.setScaleForResolution(true);
            selectPanel.setMinimumWidth(10);
            selectPanel.setMinimumHeight(10);
            selectPanel.setTitle("!!Auswahl Preise");
            LayoutGridBag layoutGridBag3 = new LayoutGridBag();
            selectPanel.setLayout(layoutGridBag3);
            radioPriceGui = new GuiRadioButton();
            radioPriceGui.setName("rbtnPriceGUI");
            radioPriceGui.setDesignResolution(96);
            radioPriceGui.applyTranslator(dialogTranslator);
            radioPriceGui.setScaleForResolution(true);
            radioPriceGui.setMinimumWidth(10);
            radioPriceGui.setMinimumHeight(10);
            radioPriceGui.setText("!!Auswahl nach Sprache der Bedienoberfläche");
            // Only this radio button gets a change listener; radioPriceAll registers none of its
            // own.
            radioPriceGui.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onPriceModeChanged(event);
                }
            });
            radioPriceGui.setButtonGroup(buttonGroup);
            GridBagConstraintsData GridBagConstraintsData6 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "w", "n", 0, 8, 0, 0);
            radioPriceGui.setConstraints(GridBagConstraintsData6);
            selectPanel.addChild2(radioPriceGui);
            radioPriceAll = new GuiRadioButton();
            radioPriceAll.setName("rbtnPriceAll");
            radioPriceAll.setDesignResolution(96);
            radioPriceAll.applyTranslator(dialogTranslator);
            radioPriceAll.setScaleForResolution(true);
            radioPriceAll.setMinimumWidth(10);
            radioPriceAll.setMinimumHeight(10);
            radioPriceAll.setText("!!Für alle Sprachen");
            // The default selection made here is overridden by fillFields based on the stored
            // group.
            radioPriceAll.setSelected2(true);
            radioPriceAll.setButtonGroup(buttonGroup);
            GridBagConstraintsData GridBagConstraintsData7 = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "w", "n", 4, 8, 4, 0);
            radioPriceAll.setConstraints(GridBagConstraintsData7);
            selectPanel.addChild2(radioPriceAll);
            GridBagConstraintsData GridBagConstraintsData8 = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "c", "b", 4, 8, 0, 8);
            selectPanel.setConstraints(GridBagConstraintsData8);
            mainPanel.addChild2(selectPanel);
            defaultPanel = new GuiPanel();
            defaultPanel.setName("panelDefault");
            defaultPanel.setDesignResolution(96);
            defaultPanel.applyTranslator(dialogTranslator);
            defaultPanel.setScaleForResolution(true);
            defaultPanel.setMinimumWidth(10);
            defaultPanel.setMinimumHeight(10);
            defaultPanel.setTitle("!!Bitte wählen Sie Ihre Vorgabe");
            LayoutBorder LayoutBorder1 = new LayoutBorder();
            defaultPanel.setLayout(LayoutBorder1);
            grid = new Table();
            grid.setName("grid");
            grid.setDesignResolution(96);
            grid.applyTranslator(dialogTranslator);
            grid.setScaleForResolution(true);
            grid.setMinimumWidth(10);
            // A minimum height of 130 keeps some rows of the table visible.
            grid.setMinimumHeight(130);
            grid.setFireNearestNeighbour(false);
            grid.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            // Row picks go to onTableSelection, which copies the country code and currency into
            // the config.
            grid.addEventListener(new BaseEventListener("tableSelectionEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTableSelection(event);
                }
            });
            BorderConstraints BorderConstraints2 = new BorderConstraints();
            grid.setConstraints(BorderConstraints2);
            defaultPanel.addChild2(grid);

            GridBagConstraintsData GridBagConstraintsData10 = new GridBagConstraintsData(0, 2, 1, 1, 100.0, 100.0, "n", "b", 4, 8, 0, 8);
            defaultPanel.setConstraints(GridBagConstraintsData10);
            mainPanel.addChild2(defaultPanel);
            BorderConstraints BorderConstraints3 = new BorderConstraints();
            mainPanel.setConstraints(BorderConstraints3);
            addChild2(mainPanel);
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("panelButtons");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(dialogTranslator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // OK and Cancel go to onOk and onCancel; only OK saves and fires DataChangedEvent.
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOk(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancel(event);
                }
            });
            BorderConstraints BorderConstraints4 = new BorderConstraints();
            BorderConstraints4.setPosition("south");
            buttonPanel.setConstraints(BorderConstraints4);
            addChild2(buttonPanel);

        }

    }
}
