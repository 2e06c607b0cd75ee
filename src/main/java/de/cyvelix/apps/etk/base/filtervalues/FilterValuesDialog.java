/*
 * Provides a modal dialog for editing the list of values of one filter. initFilter must be called
 * before the dialog is shown, because it stores the filter type. Every handler then switches on
 * that type to pick one of four editor controls and to decide how list entries are displayed. Each
 * list item stores the raw value as its object and a display string that is formatted for date and
 * date-time types; comparisons always use the raw objects. The preset values of the filter type
 * cannot be changed or deleted through the buttons, and they stay at the top after a file is
 * loaded. The shared suppressEvents flag stops list events from writing into the editor while the
 * list is rebuilt in code, and most actions end by recomputing which buttons are enabled.
 */
package de.cyvelix.apps.etk.base.filtervalues;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateFormatConfig;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.controls.formattedfields.DateTimePanel;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.titlebar.DialogTitleBar;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.math.Decimal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog zum Editieren der Werte eines Filters
 */
public class FilterValuesDialog extends BaseForm {

    /**
     * Set only by initFilter. Every switch in the dialog reads it, so no handler that uses it may
     * run before initFilter.
     */
    EtkFilterTyp filterTyp;
    /**
     * While true, list selection events do not copy the selected value into the editor.
     * replaceListItem and onDeleteClicked set it around their programmatic list changes and clear
     * it in a finally block.
     */
    boolean suppressEvents;

    /**
     * Das Fenster mit den Controls
     */
    protected FilterValuesWindow window;


    /**
     * Erzeugt einen neuen Dialog und bestückt ihn mit den Controls
     */
    public FilterValuesDialog(FormConnector dataConnector, BaseForm parentForm) {
        // The window is built here, before initFilter has supplied a filter type. All controls
        // therefore exist before any of them is shown.
        super(dataConnector, parentForm);
        // A null translator is passed down to the window and to every control it creates.
        createWindow(null);
        initView();
    }

    private void initView() {
        // Compact mode restyles the window. prepareWindow suspends layout inside initTitle, so
        // resumeLayout must follow it here to apply the collected changes in one pass.
        if (AppContext.getInstance().isCompact()) {
            prepareWindow();
            window.resumeLayout();
        }
        // Runs in both modes, so the non-compact window is laid out with its design-time
        // constraints.
        window.refreshLayout();
    }

    /**
     * initTitle runs first because it suspends layout before the later constraint changes. The
     * theme is applied last, after the styles from layoutButtons are attached.
     */
    private void prepareWindow() {
        initTitle();
        // A wide layout raises the minimum width from the 350 set in the window constructor to
        // 500.
        if (AppContext.getInstance().getSettings().isWideLayout())
            window.setMinimumWidth(500);
        layoutButtons();
        layoutButtonPanel();
        layoutScrollPane();
        ThemeManager.getInstance().applyTheme(window);
    }

    private void layoutButtonPanel() {
        //buttonPanel
        GridBagConstraintsData gridConstraints = (GridBagConstraintsData)window.buttonPanel.getEffectiveConstraints().copyConstraints();
        int offset = AppContext.getInstance().getTripleGridUnit();
        // The right inset adds the grid unit on top of the triple grid unit so the buttons do not
        // touch the window edge.
        gridConstraints.setInsets(0, offset, 0, offset + AppContext.getInstance().getGridUnit());
        window.buttonPanel.setConstraints(gridConstraints);
    }

    private void layoutButtons() {
        // Styles are attached before padding. Both are attached before applyTheme in prepareWindow
        // reads them.
        setButtonStyles();
        applyPadding(window.addButton);
        applyPadding(window.changeButton);
        applyPadding(window.deleteButton);
        applyPadding(window.loadButton);
        applyPadding(window.deleteAllButton);
        applyPadding(window.closeButton);
        // All four editor controls get padding, including the hidden ones, so the spacing stays
        // the same whichever control updateEditorVisibility shows.
        applyPadding(window.editField);
        applyPadding(window.dateTimeField);
        applyPadding(window.calendarField);
        applyPadding(window.numberField);
    }

    private void setButtonStyles() {
        window.addButton.addThemeStyles(ThemeKey.standardButton);
        window.changeButton.addThemeStyles(ThemeKey.standardButton);
        window.deleteButton.addThemeStyles(ThemeKey.standardButton);
        window.loadButton.addThemeStyles(ThemeKey.standardButton);
        window.deleteAllButton.addThemeStyles(ThemeKey.standardButton);
        // The close button gets the highlight style; the other five buttons share the standard
        // style.
        window.closeButton.addThemeStyles(ThemeKey.highlightButton);
        // Only the text editor receives the edit-control style; the calendar, date-time and number
        // editors keep their own look.
        window.editField.addThemeStyles(ThemeKey.editControl);
    }

    private void initTitle() {
        // The title text is read before the panel is removed, so the new title bar shows the same
        // text.
        String title = window.titlePanel.getTitle();
        window.titlePanel.removeFromParent();
        // Layout stays suspended from here until initView calls resumeLayout, after all
        // compact-mode changes are made.
        window.suspendLayout();
        // Closing through the title bar's close action ends the modal loop with CANCEL.
        DialogTitleBar newTitlePanel = new DialogTitleBar(title, new Runnable() {
            @Override
            public void run() {
                window.closeWithResult(ModalResult.CANCEL);
            }
        });
        window.addNorth(newTitlePanel);
    }

    private void layoutScrollPane() {
        int margin = AppContext.getInstance().getDialogPadding();
        GridBagConstraintsData gridConstraints = (GridBagConstraintsData)window.listScrollPane.getEffectiveConstraints().copyConstraints();
        // The top, left and bottom insets are the dialog padding plus one grid unit; the right
        // inset is one grid unit only. For example, a padding of 16 and a unit of 4 give 20, 20,
        // 20 and 4.
        gridConstraints.setInsets(margin + AppContext.getInstance().getGridUnit(),
                                  margin + AppContext.getInstance().getGridUnit(),
                                  margin + AppContext.getInstance().getGridUnit(),
                                  AppContext.getInstance().getGridUnit());
        window.listScrollPane.setConstraints(gridConstraints);
        window.listScrollPane.assignThemeStyles(ThemeKey.guiList);
    }

    private void applyPadding(AbstractGuiControl control) {
        // Each control keeps its other constraint values; only the insets are replaced.
        GridBagConstraintsData gridConstraints = (GridBagConstraintsData)control.getEffectiveConstraints().copyConstraints();
        int padding = AppContext.getInstance().getGridUnit();
        // The grid unit is applied above, below and to the right, and nothing to the left. This
        // replaces the insets given when the window was built.
        gridConstraints.setInsets(padding, 0, padding, padding);
        control.setConstraints(gridConstraints);
    }


    /**
     * Gibt die Komponente zurück
     */
    @Override
    public AbstractGuiControl getComponent() {
        return window;
    }

    /**
     * Zeigt den Dialog an und wartet auf eine Rückgabe
     */
    public ModalResult showModal() {
        // Blocks until the window closes and returns the result set by the title bar, by
        // onWindowClosing or by the close button.
        return window.showModal();
    }

    /**
     * Gibt alle Werte in der Liste zurück
     */
    private List<String> getCurrentValues() {
        // Returns the raw stored values, not the display strings. contains and indexOf checks
        // elsewhere compare them against getEditValue, which also yields raw values.
        return window.valueList.getItemObjects();
    }

    /**
     * Gibt den aktuellen Wert im Editor zurück
     */
    private String getEditValue() {
        // Reads whichever editor updateEditorVisibility made visible for this type. The returned
        // form must match the raw values stored in the list for the duplicate checks to work.
        switch (filterTyp.getArt()) {
            case NUMERISCH:
                return window.numberField.getText4();
            case DATE:
            case DTDATE:
                return window.calendarField.getFormattedDate();
            case DTDATETIME:
                return window.dateTimeField.getFormattedValue();
            default:
                return window.editField.getText();
        }
    }

    /**
     * Callers reach this only for non-date types, where exactly one of the text and number editors
     * is visible.
     */
    private void setEditValue(String value) {
        if (window.editField.isVisible()) {
            window.editField.setText(value);
        } else { // window.numberField.isVisible()
            try {
                // An empty value, as passed by resetEditor, sets the number editor to 0 instead of
                // leaving it blank.
                if (value.isEmpty()) {
                    window.numberField.setValue(new Decimal(0));
                } else {
                    // Values at or above Long.MAX_VALUE are clamped. For example,
                    // "99999999999999999999" becomes 9223372036854775807 before it is set.
                    if (new Decimal(value).isGreaterOrEqual(new Decimal(Long.MAX_VALUE))) {
                        value = String.valueOf(Long.MAX_VALUE);
                    }
                    window.numberField.setValue(new Decimal(value));
                }
            } catch (NumberFormatException nfe) { // Eventuell stehen Buchstaben im Wert
                // Text that cannot be parsed as a number, such as "abc", leaves the number editor
                // at 0.
                window.numberField.setValue(new Decimal(0));
            }
        }
    }

    /**
     * Shows exactly one of the four editors for the current type. For the date types it also
     * clears the chosen editor and configures it from the date format configuration and the
     * project's viewer language.
     */
    private void updateEditorVisibility() {
        switch (filterTyp.getArt()) {
            // Numeric filters use the number editor.
            case NUMERISCH: {
                window.editField.setVisible(false);
                window.numberField.setVisible(true);
                window.calendarField.setVisible(false);
                window.dateTimeField.setVisible(false);
            }
            break;
            // DATE and DTDATE share the calendar editor. Its date patterns come from the
            // configured viewer languages, and its display language is the project's viewer
            // language.
            case DATE:
            case DTDATE: {
                window.editField.setVisible(false);
                window.numberField.setVisible(false);
                window.calendarField.setVisible(true);
                window.calendarField.clear();
                DateFormatConfig dfc = DateFormatConfig.getInstance(getConfig3());
                window.calendarField.setProperties(dfc.getDatePatterns(getConfig3().getViewerLanguages()));
                window.calendarField.setLanguage(getProject().getViewerLanguage());
                window.dateTimeField.setVisible(false);
            }
            break;
            // Date-time filters use the date-time panel, which is set up with both the date
            // patterns and the time patterns.
            case DTDATETIME: {
                window.editField.setVisible(false);
                window.numberField.setVisible(false);
                window.calendarField.setVisible(false);
                window.dateTimeField.setVisible(true);
                window.dateTimeField.clear();
                DateFormatConfig dfc = DateFormatConfig.getInstance(getConfig3());
                List<String> dbFormats = getConfig3().getViewerLanguages();
                window.dateTimeField.applyProperties(dfc.getDatePatterns(dbFormats), dfc.getTimePatterns(dbFormats));
                window.dateTimeField.setFormat(getProject().getViewerLanguage());
                // Seconds are shown only when the time pattern of the viewer language contains a
                // seconds field.
                window.dateTimeField.setShowSeconds(DateFormatConfig.hasSecondField(dfc.getTimePattern(getProject().getViewerLanguage())));
            }
            break;
            // Every other type edits plain text.
            default: {
                window.editField.setVisible(true);
                window.numberField.setVisible(false);
                window.calendarField.setVisible(false);
                window.dateTimeField.setVisible(false);
            }
            break;
        }
    }

    /**
     * Checkt die Werte der Liste und Editor und de-/aktiviert die entsprechenden Buttons
     */
    private void updateButtonStates() {
        // The editor value and the list contents together decide which of the four editing buttons
        // are enabled; the load and close buttons are never touched here.
        boolean hasValue = !getEditValue().isEmpty();
        boolean hasListValue = (window.valueList.getItemCount() > 0);
        boolean hasSelection = window.valueList.getSelectedIndices2().length > 0;
        // Stays true when nothing is selected, or when no selected item is a preset value.
        boolean selectionNotEtkValue = true;
        if (hasSelection) {
            for (int selectedIndex : window.valueList.getSelectedIndices2()) {
                // A selected item counts as a preset if its raw value appears in getFilterList.
                // For example, with presets ["A"] and list ["A","B"], selecting "A" disables
                // Change and Delete.
                if (getFilterList().indexOf(window.valueList.getItemObject(selectedIndex)) != -1) {
                    selectionNotEtkValue = false;
                    break;
                }
            }
        }
        // For example, list ["A","B"] with "B" in the editor disables Add and Change, while Delete
        // stays enabled as long as a non-preset item is selected.
        boolean listContainsEditValue = getCurrentValues().contains(getEditValue());
        //Hinzufügen ist möglich, wenn Wert im Editor gesetzt ist, aber noch nicht in der Liste.
        window.addButton.setEnabled(hasValue && !listContainsEditValue);
        //Ändern ist möglich, wenn ein Wert selektiert ist, der kein Vorgabewert ist, und der Editorwert noch nicht in der Liste ist
        window.changeButton.setEnabled(hasSelection && hasValue && selectionNotEtkValue && !listContainsEditValue);
        //Löschen ist möglich, wenn ein Wert selektiert ist, der kein Vorgabewert ist, und im Editor ein Wert steht
        window.deleteButton.setEnabled(hasSelection && hasValue && selectionNotEtkValue);
        //Alles löschen ist möglich, wenn ein Eintrag in der Liste vorhanden ist
        window.deleteAllButton.setEnabled(hasListValue);
    }

    /**
     * Builds a new list of the raw stored values in display order, which the caller may change;
     * replaceListItem does.
     */
    private List<String> getListItems() {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < window.valueList.getItemCount(); i++) {
            result.add(window.valueList.getItemObject(i));
        }
        return result;
    }

    /**
     * Replaces one raw value by rebuilding every item. Events are suppressed so that the clearing
     * and reselection do not write into the editor, and the finally block clears the flag again
     * even on an exception.
     */
    private void replaceListItem(int index, String newItem) {
        suppressEvents = true;
        try {
            // The selection is saved before removeAllItems discards it, then restored by index
            // after the rebuild.
            int[] selectedValue = window.valueList.getSelectedIndices2();
            List<String> items = getListItems();
            items.set(index, newItem);
            window.valueList.removeAllItems();
            for (String item : items) {
                String value;
                switch (filterTyp.getArt()) {
                    case DATE:
                    case DTDATE:
                        // Display strings are formatted the same way as in fillList, so a rebuilt
                        // item looks the same as a loaded one.
                        value = formatDate(item);
                        break;
                    case DTDATETIME:
                        value = formatDateTime(item);
                        break;
                    default:
                        value = item;
                        break;
                }
                window.valueList.addItemWithObject(item, value);
            }
            window.valueList.setSelectedIndices(selectedValue);
        } finally {
            suppressEvents = false;
        }
    }

    /**
     * Writes a raw list value into the editor of the current type. For non-date types,
     * setEditValue chooses between the text and number editors.
     */
    private void updateEditorFromSelection(String item) {
        // Checked again here, so calls made during a programmatic rebuild are ignored.
        if (!suppressEvents) {
            switch (filterTyp.getArt()) {
                case DATE:
                case DTDATE:
                    window.calendarField.setDate(item);
                    break;
                case DTDATETIME:
                    window.dateTimeField.setDateTime(item);
                    break;
                default:
                    setEditValue(item);
                    break;
            }
        }
    }

    private void onListSelectionChanged(ControlEvent controlEvent) {
        //Setzt den gewählten Wert im Listeneintrag im Editor
        if (!suppressEvents) {
            // With a multiple selection, only the first selected item is copied into the editor.
            int[] selected = window.valueList.getSelectedIndices2();
            if (selected.length > 0) {
                updateEditorFromSelection(window.valueList.getItemObject(selected[0]));
            }
        }
        // Button states are refreshed even while events are suppressed, because the selection may
        // still have changed.
        updateButtonStates();
    }

    /**
     * Runs the same steps as onListSelectionChanged, but for mouse click events on the list.
     */
    private void onListMouseClicked(ControlEvent controlEvent) {
        if (!suppressEvents) {
            int[] selected = window.valueList.getSelectedIndices2();
            if (selected.length > 0) {
                updateEditorFromSelection(window.valueList.getItemObject(selected[0]));
            }
        }
        updateButtonStates();
    }

    /**
     * Supplies the date and date-time formatting for the current configuration.
     */
    private DateFormatConfig getFilterHelper() {
        return DateFormatConfig.getInstance(getConfig3());
    }

    /**
     * Leert den Editor
     */
    private void resetEditor() {
        // For non-date types, setEditValue("") leaves the text editor empty or sets the number
        // editor to 0.
        switch (filterTyp.getArt()) {
            case DATE:
            case DTDATE:
                window.calendarField.clear();
                break;
            case DTDATETIME:
                window.dateTimeField.clear();
                break;
            default:
                setEditValue("");
                break;
        }
    }

    /**
     * Fügt den Wert aus dem Editor zur Liste hinzu
     */
    private void onAddClicked(ControlEvent controlEvent) {
        // The raw editor value is stored as the item object; valueToDisplay is only the text shown
        // in the list.
        String value = getEditValue();
        if (!value.isEmpty()) {
            int idx = -1;
            String valueToDisplay = value;
            // Types other than the date types display the raw value unchanged.
            switch (filterTyp.getArt()) {
                case DATE:
                case DTDATE:
                    valueToDisplay = getFilterHelper().formatDate(getProject().getViewerLanguage(), value);
                    break;
                case DTDATETIME:
                    valueToDisplay = getFilterHelper().formatDateTime(getProject().getViewerLanguage(), value);
                    break;
            }
            // If the value is already present, nothing is added and the existing item is selected
            // instead. For example, adding "B" to ["A","B"] selects index 1.
            idx = getCurrentValues().indexOf(value);
            if (idx == -1) {
                window.valueList.addItemWithObject(value, valueToDisplay);
                // The editor is cleared only after a successful add.
                resetEditor();
                // New items are appended, so their index is the last one; the item becomes
                // selected and is scrolled into view.
                idx = window.valueList.getItemCount() - 1;
            }
            window.valueList.setSelectedIndices(new int[]{ idx });
            window.valueList.ensureVisible(idx);
        }
        updateButtonStates();
    }

    /**
     * Ändert den Wert in der Liste
     */
    private void onChangeClicked(ControlEvent controlEvent) {
        // Nothing to change in an empty list. The reads of the first selected index below rely on
        // Change being enabled only with a selection (see updateButtonStates).
        if (window.valueList.getItemCount() == 0) {
            return;
        }
        String value = getEditValue();
        if (!value.isEmpty()) {
            // A replacement happens only when the editor value is not already among the stored
            // values, so the list never gains a duplicate this way.
            if (!value.equals(window.valueList.getItem(window.valueList.getSelectedIndices2()[0])) && !getCurrentValues().contains(value)) {
                replaceListItem(window.valueList.getSelectedIndices2()[0], value);
                setEditValue(value);
            }
        }
        updateButtonStates();
    }

    /**
     * Löscht den selektierten Listenwert
     */
    private void onDeleteClicked(ControlEvent controlEvent) {
        // With a multiple selection, only the item at the selected index reported by
        // getSelectedIndex2 is removed.
        int idx = window.valueList.getSelectedIndex2();
        if (idx < 0) {
            return;
        }
        String value = window.valueList.getItemObject(idx);
        // Suppressed so that the selection events caused by removal do not write a neighbouring
        // value into the editor that is being reset.
        suppressEvents = true;
        try {
            for (int i = 0; i < window.valueList.getItemCount(); i++) {
                // Removes the first item whose stored value equals the selected one, then stops.
                if (window.valueList.getItemObject(i).equals(value)) {
                    window.valueList.removeItem(i);
                    resetEditor();
                    break;
                }
            }
        } finally {
            suppressEvents = false;
        }
        updateButtonStates();
    }

    /**
     * Dateiauswahl des Benutzers für die "Laden"-Funktion. Kann auch abgebrochen werden.
     *
     * @return bestimmte Datei
     */
    private DWFile chooseFile() {
        // An open dialog limited to a single file. The caller treats a null result as
        // cancellation.
        FileSelectionBox dlg = new FileSelectionBox(window, FileChooserPurpose.OPEN, 0, null, false);
        DWFileFilterEnum filter = DWFileFilterEnum.ALLFILES;
        dlg.addFilter(filter.getDescription(), filter.getPatternString());
        dlg.addFilter(DWFileFilterEnum.ALLFILES.getDescription(), DWFileFilterEnum.ALLFILES.getPatternString());
        dlg.selectFilter(filter.getDescription());
        dlg.setVisible(true);
        return dlg.getSelectedSingleFile();
    }

    /**
     * Lesen einer Datei (quasi CSV) zum Speichern der Daten in eine Java-List.
     */
    private List<String> readFileLines(File tempFile) {
        // Returns null for a missing file or a read error, and an empty list for an empty file, so
        // the caller can tell the cases apart.
        if ((tempFile == null) || !tempFile.exists()) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(tempFile));
            String line = null;
            // Each line becomes one value exactly as read, with no trimming or splitting.
            while ((line = reader.readLine()) != null) {
                result.add(line);
            }
            reader.close();
        } catch (IOException e) {
            // A read error is logged and no value is loaded.
            Logger2.getInstance().logException(e);
            return null;
        }
        return result;
    }

    /**
     * Prüfen der geladenen Daten auf Nutzbarkeit
     * Warnung bei ungültigem Datum
     */
    private boolean validateFileLines(List<String> val) {
        // Checks only the date and date-time types; other types accept any line. The list is
        // changed in place, and the first invalid line shows a warning and rejects the whole file.
        for (int i = 0; i < val.size(); i++) {
            String s = val.get(i);
            switch (filterTyp.getArt()) {
                case DATE:
                case DTDATE:
                    if (!EtkFilterTyp.isDate(s)) {
                        MessageDialogs.showWarning("!!Dateiinhalt nicht im ISO 8601 - Datumsformat");
                        return false;
                    }
                    break;
                case DTDATETIME:
                    // The required length is 8 + 6 - 2 = 12 digits. A numeric line such as
                    // 123412341234 is taken as date and time without seconds and extended to 14
                    // digits.
                    if (s.length() == "yyyyMMdd".length() + "HHmmss".length() - 2 && StringUtil.isLong(s)) { // Datum und Uhrzeit ohne Sekunden
                        val.set(i, s + "00"); // Sekunden ergänzen
                    } else if (!EtkFilterTyp.isDateTime(s)) {
                        MessageDialogs.showWarning("!!Dateiinhalt nicht im ISO 8601 - Datums- und Uhrzeitformat");
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * "Load"-Button wurde gedrückt -> Hole Inhalt der ausgewählten Datei
     * Datei beinhaltet für jeden Wert eine neue Zeile
     * Diese Werte werden nach den Vorgabewerten in die Liste eingetragen
     */
    private void onLoadClicked(ControlEvent controlEvent) {
        // Loading replaces the current list with the presets followed by the file's lines. Nothing
        // changes if the dialog is cancelled, the file cannot be read, or validation fails.
        DWFile tempFile = chooseFile();
        if (tempFile != null) {
            List<String> val = readFileLines(tempFile);
            if (val != null) {
                if (validateFileLines(val)) {
                    // The list is cleared only after validation has passed, so a rejected file
                    // leaves the previous values in place.
                    window.valueList.removeAllItems();
                    // Wenn Vorgabewerte vorhanden, so werden sie auf oberste Stelle gerückt
                    if (getFilterList().size() > 0) {
                        // Removes the first occurrence of each preset from the loaded lines, so
                        // the insertion below does not duplicate it.
                        for (String s : getFilterList()) {   // Wenn geladene Datei die Vorgabewerte enthält
                            int x = val.indexOf(s);
                            if (x != -1) {
                                val.remove(x);
                            }
                        }
                        // Inserting at index 0 from the last preset backwards keeps the presets in
                        // their original order. For example, presets [P1,P2] and file lines [X,P2]
                        // give [P1,P2,X].
                        for (int i = getFilterList().size() - 1; i >= 0; i--) {
                            val.add(0, getFilterList().get(i));
                        }
                    }
                    // No initial value is passed, so no item is preselected.
                    fillList(val, "");
                }
            }
            // With J2EE output active, the chosen file's output is flushed; an IOException is
            // logged and not passed on.
            if (J2eeOutput.isJ2eeActive()) {
                try {
                    tempFile.getOutput().flush();
                } catch (IOException e) {
                    Logger2.getInstance().logException(e);
                }
            }
        }
    }

    /**
     * Löscht alle Werte aus der Liste
     */
    private void onDeleteAllClicked(ControlEvent controlEvent) {
        // Resets the list to the presets only, dropping every added or loaded value.
        window.valueList.removeAllItems();
        fillList(getFilterList(), "");
        // Wenn Vorgabewerte vorhanden, so wird der erste Eintrag selektiert
        if (getFilterList().size() > 0) {
            // The first preset is selected unless it is the empty string.
            if (!getFilterList().get(0).equals("")) {
                window.valueList.setSelectedIndices(new int[]{ 0 });
            }
        } else { // Ohne Vorgabewerte den Editor leeren
            // With no presets the list is empty, so only the editor needs clearing.
            resetEditor();
        }
        updateButtonStates();
    }

    /**
     * Aktualisiert den de-/aktivierten Status der Buttons
     */
    private void onEditorChanged(ControlEvent controlEvent) {
        // Called by all four editors' change events, so the buttons follow every keystroke or date
        // change.
        updateButtonStates();
    }

    private String formatDate(String date) {
        return getFilterHelper().formatDate(getProject().getViewerLanguage(), date);
    }

    private String formatDateTime(String dateTime) {
        return getFilterHelper().formatDateTime(getProject().getViewerLanguage(), dateTime);
    }

    /**
     * Füllt die Liste mit den übergebenen Werten und selektiert den Wert der auf dem Feld stand
     */
    private void fillList(List<String> list, String initVal) {
        // A null list adds nothing. Items are appended to whatever the list already holds, so
        // callers that want a fresh list clear it first.
        if (list != null) {
            switch (filterTyp.getArt()) {
                case DTDATE:
                case DATE:
                    // For the date types, the raw value is stored as the object and the formatted
                    // date is shown.
                    for (String s : list) {
                        String val = formatDate(s);
                        window.valueList.addItemWithObject(s, val);
                    }
                    break;
                case DTDATETIME:
                    for (String s : list) {
                        String val = formatDateTime(s);
                        window.valueList.addItemWithObject(s, val);
                    }
                    break;
                default:
                    for (String s : list) {
                        window.valueList.addItemWithObject(s, s);
                    }
                    // Only the default branch preselects initVal. For example, values ["A","B"]
                    // with initVal "B" select index 1, while a missing initVal selects nothing.
                    int idx = list.indexOf(initVal);
                    if (idx > -1) {
                        window.valueList.setSelectedIndices(new int[]{ idx });
                    }
                    break;
            }
        }
    }


    /**
     * Initialisierung des Dialoges
     * Nimmt den Wert aus dem Feld im Dialog als vorbelegten Wert und trägt alle übergebenen Werte in die Liste ein
     */
    public void initFilter(String initVal, List<String> values, EtkFilterTyp filterTyp) {
        // The type is stored first because updateEditorVisibility and fillList both switch on it.
        // initVal must not be null, since equals is called on it.
        this.filterTyp = filterTyp;
        updateEditorVisibility();
        fillList(values, initVal);
        // A non-empty initVal together with a non-empty list selects index 0, replacing any
        // selection made by fillList.
        if (!initVal.equals("") && values.size() > 0) {
            window.valueList.setSelectedIndices(new int[]{ 0 });
        }
        // Sets the initial enabled state before the dialog is shown.
        updateButtonStates();
    }

    /**
     * Gibt alle Werte aller Listeneinträge zurück
     */
    public List<String> getFilterValues() {
        // Returns the raw values of all items in list order, presets included.
        return getListItems();
    }

    /**
     * Gibt die Vorgabewerte des Filters zurück
     */
    public List<String> getFilterList() {
        // The preset values come from the filter type itself. Load and Delete All place them
        // first, and they are protected from Change and Delete.
        return filterTyp.getPreValues();
    }

    /**
     * Schließt das Fenster
     */
    public void onWindowClosing(ControlEvent controlEvent) {
        // A result other than NONE is kept; a close without one is reported as CANCEL.
        if (window.getModalResult() == ModalResult.NONE) {
            window.setModalResult(ModalResult.CANCEL);
        }
        window.setVisible(false);
        // Hides the window before handing over to the base form's close.
        super.close();
    }

    protected void createWindow(Translator translator) {
        // Called from the constructor before initView. Subclasses may override it, but they must
        // assign window because every later step reads it.
        window = new FilterValuesWindow(translator);
        // Fixes the design resolution at 96 so the scaled sizes of all controls are measured
        // against it.
        window.setDesignResolution(96);
    }

    /**
     * Das eigentlich Hauptfenster
     */
    private class FilterValuesWindow extends GuiWindow {

        /**
         * Replaced by a DialogTitleBar in compact mode (see initTitle).
         */
        private GuiTitledPanel titlePanel;
        private GuiPanel mainPanel;
        private ScrollPane listScrollPane;
        /**
         * Each item holds the raw filter value as its object and a separate display string.
         */
        private GuiList<String> valueList;
        private GuiPanel buttonPanel;
        /**
         * editField, calendarField, dateTimeField and numberField are alternatives;
         * updateEditorVisibility shows exactly one of them per filter type.
         */
        private GuiTextField editField;
        private CalendarField calendarField;
        private DateTimePanel dateTimeField;
        private NumberEditField numberField;
        private GuiButton addButton;
        private GuiButton changeButton;
        private GuiButton deleteButton;
        private GuiButton loadButton;
        private GuiButton deleteAllButton;
        private GuiButton closeButton;

        /**
         * Builds every control with the same design resolution and translator. The window's
         * closing event is routed to onWindowClosing.
         */
        private FilterValuesWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setMinimumWidth(350);
            setMinimumHeight(220);
            // Kept hidden until showModal.
            setVisible(false);
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onWindowClosing(controlEvent);
                }
            });
            setTitle("!!Filterwerte");
            setResizable(false);
            setLayout(new LayoutBorder());

            // Titelpanel
            this.titlePanel = new GuiTitledPanel();
            this.titlePanel.setName("title");
            this.titlePanel.setDesignResolution(96);
            this.titlePanel.applyTranslator(translator);
            this.titlePanel.setScaleForResolution(true);
            this.titlePanel.setMinimumWidth(10);
            this.titlePanel.setMinimumHeight(50);
            this.titlePanel.setTitle("!!Eingabe von Filterwerten");
            BorderConstraints titlePanelConstraints = new BorderConstraints();
            titlePanelConstraints.setPosition("north");
            this.titlePanel.setConstraints(titlePanelConstraints);
            this.addChild2(this.titlePanel);

            //MainPanel
            this.mainPanel = new GuiPanel();
            this.mainPanel.setName("panelMain");
            this.mainPanel.setDesignResolution(96);
            this.mainPanel.applyTranslator(translator);
            this.mainPanel.setScaleForResolution(true);
            this.mainPanel.setMinimumWidth(10);
            this.mainPanel.setMinimumHeight(10);
            LayoutGridBag playoutGridBag2 = new LayoutGridBag();
            this.mainPanel.setLayout(playoutGridBag2);

            //ScrollPane
            this.listScrollPane = new ScrollPane();
            this.listScrollPane.setName("scrollpaneList");
            this.listScrollPane.setDesignResolution(96);
            this.listScrollPane.applyTranslator(translator);
            this.listScrollPane.setScaleForResolution(true);
            // Horizontal scrolling is off, so wide values do not widen the list view.
            this.listScrollPane.setHorizontalScrollEnabled(false);
            //  Inhalte
            this.valueList = new GuiList<String>();
            this.valueList.setName("listValues");
            this.valueList.setDesignResolution(96);
            this.valueList.applyTranslator(translator);
            this.valueList.setScaleForResolution(true);
            // Mouse clicks and change events on the list both copy the selected value into the
            // editor.
            this.valueList.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onListMouseClicked(controlEvent);
                }
            });
            this.valueList.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onListSelectionChanged(controlEvent);
                }
            });
            // Liste - Constraints
            BorderConstraints scrollpaneListConstraints = new BorderConstraints();
            this.valueList.setConstraints(scrollpaneListConstraints);
            this.listScrollPane.addChild2(this.valueList);
            // Cell (0,0) with weights 100 lets the list take all extra space, while the button
            // panel beside it keeps its size.
            GridBagConstraintsData scrollpaneListConstr = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "c", "b", 8, 8, 8, 4);
            this.listScrollPane.setConstraints(scrollpaneListConstr);
            //Wird in mainPanel eingehängt
            this.mainPanel.addChild2(this.listScrollPane);

            //buttonPanel
            this.buttonPanel = new GuiPanel();
            this.buttonPanel.setName("panelButtons");
            this.buttonPanel.setDesignResolution(96);
            this.buttonPanel.applyTranslator(translator);
            this.buttonPanel.setScaleForResolution(true);
            this.buttonPanel.setMinimumWidth(10);
            this.buttonPanel.setMinimumHeight(10);
            this.buttonPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag playoutGridBag4 = new LayoutGridBag();
            playoutGridBag4.setCentered(false);
            // The layout is not centered, so the editor and buttons stack from the top.
            this.buttonPanel.setLayout(playoutGridBag4);
            //Editor
            this.editField = new GuiTextField();
            this.editField.setName("editValue");
            this.editField.setDesignResolution(96);
            this.editField.applyTranslator(translator);
            this.editField.setScaleForResolution(true);
            this.editField.setMinimumWidth(150);
            this.editField.setMinimumHeight(20);
            this.editField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onEditorChanged(controlEvent);
                }
            });

            //TextField "Wert"
            GridBagConstraintsData tfEditConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "nw", "h", 0, 0, 8, 0);
            this.editField.setConstraints(tfEditConstraints);
            this.buttonPanel.addChild2(this.editField);
            this.calendarField = new CalendarField();
            this.calendarField.setName("editCalendar");
            this.calendarField.setDesignResolution(96);
            this.calendarField.applyTranslator(translator);
            this.calendarField.setScaleForResolution(true);
            this.calendarField.setMinimumWidth(100);
            this.calendarField.setMinimumHeight(20);
            this.calendarField.setVisible(false);
            this.calendarField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onEditorChanged(controlEvent);
                }
            });
            GridBagConstraintsData calendarConstr = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "nw", "h", 0, 0, 8, 0);
            this.calendarField.setConstraints(calendarConstr);
            this.buttonPanel.addChild2(this.calendarField);
            this.dateTimeField = new DateTimePanel();
            this.dateTimeField.setName("editDateTime");
            this.dateTimeField.setDesignResolution(96);
            this.dateTimeField.applyTranslator(translator);
            this.dateTimeField.setScaleForResolution(true);
            this.dateTimeField.setMinimumWidth(10);
            this.dateTimeField.setMinimumHeight(10);
            this.dateTimeField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onEditorChanged(controlEvent);
                }
            });
            GridBagConstraintsData dateTimeFieldConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "nw", "h", 0, 0, 8, 0);
            this.dateTimeField.setConstraints(dateTimeFieldConstraints);
            this.buttonPanel.addChild2(this.dateTimeField);
            this.numberField = new NumberEditField();
            this.numberField.setName("editNumber");
            this.numberField.setDesignResolution(96);
            this.numberField.applyTranslator(translator);
            this.numberField.setScaleForResolution(true);
            this.numberField.setMinimumWidth(150);
            this.numberField.setMinimumHeight(20);
            this.numberField.setVisible(false);
            this.numberField.setIntegerDigits(-1);
            // Zero fraction digits restrict the number editor to whole numbers, which matches the
            // Long clamp in setEditValue.
            this.numberField.setFractionDigits(0);
            // Uses a comma as the decimal separator.
            this.numberField.setDecimalSeparator(',');
            this.numberField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onEditorChanged(controlEvent);
                }
            });
            GridBagConstraintsData numberFieldLblConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "nw", "h", 0, 0, 8, 0);
            this.numberField.setConstraints(numberFieldLblConstraints);
            this.buttonPanel.addChild2(this.numberField);

            // Hinzufügen - Button
            this.addButton = new GuiButton();
            this.addButton.setName("buttonAdd");
            this.addButton.setDesignResolution(96);
            this.addButton.applyTranslator(translator);
            this.addButton.setScaleForResolution(true);
            this.addButton.setMinimumWidth(130);
            this.addButton.setMinimumHeight(25);
            this.addButton.setText("!!Hinzufügen");
            this.addButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onAddClicked(controlEvent);
                }
            });

            // Hinzufügen - Button - Constraints
            GridBagConstraintsData addButtonConstraints = new GridBagConstraintsData(0, 10, 1, 1, 0.0, 0.0, "nw", "h", 0, 0, 4, 0);
            this.addButton.setConstraints(addButtonConstraints);
            //Einhängen in buttonPanel
            this.buttonPanel.addChild2(this.addButton);
            // Ändern - Button
            this.changeButton = new GuiButton();
            this.changeButton.setName("buttonChange");
            this.changeButton.setDesignResolution(96);
            this.changeButton.applyTranslator(translator);
            this.changeButton.setScaleForResolution(true);
            this.changeButton.setMinimumWidth(130);
            this.changeButton.setMinimumHeight(25);
            this.changeButton.setText("!!Ändern");
            this.changeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onChangeClicked(controlEvent);
                }
            });
            // Ändern - Button - Constraints
            GridBagConstraintsData changeButtonConstraints = new GridBagConstraintsData(0, 11, 1, 1, 0.0, 0.0, "nw", "h", 0, 0, 4, 0);
            this.changeButton.setConstraints(changeButtonConstraints);
            //Einhängen in buttonPanel
            this.buttonPanel.addChild2(this.changeButton);

            // Löschen - Button
            this.deleteButton = new GuiButton();
            this.deleteButton.setName("buttonDelete");
            this.deleteButton.setDesignResolution(96);
            this.deleteButton.applyTranslator(translator);
            this.deleteButton.setScaleForResolution(true);
            this.deleteButton.setMinimumWidth(130);
            this.deleteButton.setMinimumHeight(25);
            this.deleteButton.setText("!!Wert löschen");
            this.deleteButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onDeleteClicked(controlEvent);
                }
            });

            // Löschen - Button - Constraints
            GridBagConstraintsData deleteButtonConstraints = new GridBagConstraintsData(0, 12, 1, 1, 0.0, 0.0, "nw", "h", 0, 0, 4, 0);
            this.deleteButton.setConstraints(deleteButtonConstraints);
            //Einhängen in buttonPanel
            this.buttonPanel.addChild2(this.deleteButton);

            // Laden - Button
            this.loadButton = new GuiButton();
            this.loadButton.setName("buttonLoad");
            this.loadButton.setDesignResolution(96);
            this.loadButton.applyTranslator(translator);
            this.loadButton.setScaleForResolution(true);
            this.loadButton.setMinimumWidth(130);
            this.loadButton.setMinimumHeight(25);
            this.loadButton.setText("!!Laden");
            this.loadButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onLoadClicked(controlEvent);
                }
            });

            // Laden - Button - Constraints
            GridBagConstraintsData loadButtonConstraints = new GridBagConstraintsData(0, 13, 1, 1, 0.0, 0.0, "nw", "h", 0, 0, 4, 0);
            this.loadButton.setConstraints(loadButtonConstraints);
            //Einhängen in buttonPanel
            this.buttonPanel.addChild2(this.loadButton);

            // Alle löschen Button
            this.deleteAllButton = new GuiButton();
            this.deleteAllButton.setName("buttonDeleteAll");
            this.deleteAllButton.setDesignResolution(96);
            this.deleteAllButton.applyTranslator(translator);
            this.deleteAllButton.setScaleForResolution(true);
            this.deleteAllButton.setMinimumWidth(130);
            this.deleteAllButton.setMinimumHeight(25);
            this.deleteAllButton.setText("!!Alle löschen");
            this.deleteAllButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onDeleteAllClicked(controlEvent);
                }
            });

            // Alle löschen Button - Constraints
            GridBagConstraintsData deleteAllButtonConstraints = new GridBagConstraintsData(0, 14, 1, 1, 0.0, 0.0, "nw", "h", 0, 0, 8, 0);
            this.deleteAllButton.setConstraints(deleteAllButtonConstraints);
            //Einhängen in buttonPanel
            this.buttonPanel.addChild2(this.deleteAllButton);

            //Schließen Button
            this.closeButton = new GuiButton();
            this.closeButton.setName("buttonClose");
            this.closeButton.setDesignResolution(96);
            this.closeButton.applyTranslator(translator);
            this.closeButton.setScaleForResolution(true);
            this.closeButton.setMinimumWidth(130);
            this.closeButton.setMinimumHeight(25);
            this.closeButton.setText("!!Schließen");
            // The close button carries OK as its modal result, acts as the cancel button, and also
            // runs onWindowClosing, which keeps any result other than NONE.
            this.closeButton.setModalResult(ModalResult.OK);
            this.closeButton.setCancelButton(true);
            this.closeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onWindowClosing(controlEvent);
                }
            });

            // Schließen - Button - Constraints
            GridBagConstraintsData closeButtonConstraints = new GridBagConstraintsData(0, 15, 1, 1, 0.0, 0.0, "nw", "h", 16, 0, 0, 0);
            this.closeButton.setConstraints(closeButtonConstraints);
            //Einhängen in buttonPanel
            this.buttonPanel.addChild2(this.closeButton);

            // Unterpanel wird eingehängt
            GridBagConstraintsData buttonPanelConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "n", 8, 4, 8, 8);
            this.buttonPanel.setConstraints(buttonPanelConstraints);
            this.mainPanel.addChild2(this.buttonPanel);

            // Unterpanel am Hauptpanel
            BorderConstraints mainPanelConstraints = new BorderConstraints();
            this.mainPanel.setConstraints(mainPanelConstraints);
            // The main panel fills the center of the window's border layout.
            this.addChild2(this.mainPanel);

        }

    }


}
