package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Checkbox with an int spinner; the spinner is enabled only while the checkbox is selected. The
 * controls live in innerPanel, and addCheckboxIntSpinner adds innerPanel to the parent, so this
 * object serves as the handle for reading and setting values.
 */
public class CheckboxIntSpinner extends GuiPanel {

    protected CheckboxSpinnerLayout innerPanel;

    /**
     * Erzeugt eine Checkbox mit Integer-Spinner; ist die Checkbox nicht ausgewählt, ist der Spinner deaktiviert.
     * Parameters:
     * translator: Übersetzer für Texte
     */
    public CheckboxIntSpinner(Translator translator) {
        super();
        // Builds innerPanel; the child controls are added to innerPanel, not to this panel.
        createLayout(translator);
    }

    /**
     * Erzeugt eine Checkbox mit Integer-Spinner mit Bereichswerten; Initialwert ist minValue.
     * Ist die Checkbox nicht ausgewählt, ist der Spinner deaktiviert.
     * Parameters:
     * translator: Übersetzer für Texte
     * minValue: minimaler Wert, der vom Spinner akzeptiert wird (kleiner als oder gleich maxValue)
     * maxValue: maximaler Wert, der vom Spinner akzeptiert wird (größer als oder gleich minValue)
     */
    public CheckboxIntSpinner(Translator translator, int minValue, int maxValue) {
        this(translator);

        // Prüfen, ob eine gültige Kombination von Min- und MaxValue angegeben wurde
        if (maxValue < minValue) {
            Logger2.getInstance().throwRuntimeException("CheckboxedGuiIntspinner: maxValue < minValue");
        }

        // Spinner mit Werten initialisieren
        innerPanel.spinner.setMinValue(minValue);
        innerPanel.spinner.setMaxValue(maxValue);
        // The start value is the lower bound; e.g. the range 5..20 starts at 5.
        innerPanel.spinner.setValue(minValue);
        // The minimum height is taken from the spinner, so the row cannot shrink below it.
        innerPanel.setMinimumHeight(innerPanel.spinner.getPreferredHeight());

        // Spinner entsprechend einstellen
        updateSpinnerState();
    }

    /**
     * Behandelt die Statusänderung der Checkbox
     * event: auslösendes Event
     */
    private void onCheckboxChanged(ControlEvent event) {
        // Spinner entsprechend einstellen
        updateSpinnerState();
    }

    /**
     * Aktiviert den Spinner, wenn die Checkbox ausgewählt ist, sonst wird er deaktiviert
     */
    private void updateSpinnerState() {
        innerPanel.spinner.setEnabled(innerPanel.checkbox.isSelected());
    }

    /**
     * Liefert den Wert des Spinners zurück
     */
    public int getValue() {
        return innerPanel.spinner.getValue();
    }

    /**
     * Setzt den Wert des Spinners
     * value: auf dem Spinner auszuwählender Wert
     */
    public void setValue(int value) {
        innerPanel.spinner.setValue(value);
    }

    /**
     * Liefert den Auswahlstatus der Checkbox zurück
     */
    public boolean isChecked() {
        return innerPanel.checkbox.isSelected();
    }

    /**
     * Setzt den Auswahlstatus der Checkbox, ohne ein Change-Event auszulösen
     * value: Gewünschter Status der Checkbox
     */
    public void setChecked(boolean value) {
        // Listeners are off, so onCheckboxChanged is not called; the spinner state is therefore
        // updated explicitly afterwards.
        try {
            innerPanel.checkbox.switchOffEventListeners();
            innerPanel.checkbox.setSelected4(value);
        } finally {
            innerPanel.checkbox.switchOnEventListeners();
        }
        updateSpinnerState();
    }

    /**
     * Legt fest, ob die Checkbox rechts oder links vom Spinner positioniert ist
     * Bei "false" ist sie links platziert, bei "true" rechts.
     * value: Boolean der Wert, ob die Checkbox rechts sein soll (bei false ist sie links)
     */
    public void setCheckboxOnRight(boolean value) {
        // Grid-Konstanten und Paddings richten sich nach der Position der Checkbox
        int cbGrid = 0;
        int spGrid = 1;

        // For false the checkbox is in column 0 and the spinner in column 1; true swaps them.
        if (value) {
            cbGrid = 1;
            spGrid = 0;
        }

        // Checkbox nach Soll platzieren
        GridBagConstraintsData gbcd_cb = new GridBagConstraintsData(cbGrid, 0, 1, 1, 0.0, 0.0,
                                                                    "w", "n", 0, 0, 0, 0);
        innerPanel.checkbox.setConstraints(gbcd_cb);

        // Spinner nach Soll platzieren
        GridBagConstraintsData gbcd_sp = new GridBagConstraintsData(spGrid, 0, 1, 1, 0.0, 0.0,
                                                                    "c", "h", 0, spGrid * 4, 0, cbGrid * 4);
        innerPanel.spinner.setConstraints(gbcd_sp);
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    /**
     * Erzeugt eine IntspinnerCheckbox und fügt diese dem gegebenen parent-Panel hinzu
     * Parameters:
     * parent: GuiPanel, dem die IntspinnerCheckbox hinzugefügt werden soll
     * labelText: String. Beschriftung des Spinner
     * minValue: minimaler Wert, der vom Spinner akzeptiert wird (kleiner als oder gleich maxValue)
     * maxValue: maximaler Wert, der vom Spinner akzeptiert wird (größer als oder gleich minValue)
     * minimumWidth: int: minimale Breite des Spinners
     * maximumWidth: int: maximale Breite des Spinners
     * row: int: Zeile, in die die Komponente gesetzt werden soll
     * columnSpan: int: Größe der Komponente in Spalten (mins. 2)
     * checkboxOnRight: boolean: true, wenn die Checkbox rechts vom Spinner stehen soll
     */
    public static CheckboxIntSpinner addCheckboxIntSpinner(GuiPanel parent, String labelText, int minValue, int maxValue, int minimumWidth,
                                                           int maximumWidth, int row, int columnSpan, boolean checkboxOnRight) {
        // Spinner erzeugen
        CheckboxIntSpinner cip = new CheckboxIntSpinner(parent.getTranslator(), minValue, maxValue);

        // Label für den Spinner erzeugen und in das übergebene Panel einfügen
        GuiLabel label = new GuiLabel(labelText);
        label.setName("checkboxLabel");
        label.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
        label.setTranslator(parent.getTranslator());
        GridBagConstraintsData gbcd_label = new GridBagConstraintsData(0, row, 1, 1, 0.0, 0.0,
                                                                       "e", "n", 0, 4, 0, 4);
        label.setConstraints(gbcd_label);
        parent.addChild(label);

        GridBagConstraintsData gbcd_spinner = new GridBagConstraintsData(1, row, columnSpan - 1, 1, 0.0, 0.0,
                                                                         "w", "n", 4, 0, 4, 0);
        cip.innerPanel.setConstraints(gbcd_spinner);

        // Breite für den Spinner setzen
        cip.innerPanel.spinner.setMinimumWidth(minimumWidth);
        cip.innerPanel.spinner.setMaximumWidth(maximumWidth);

        // Checkbox entsprechend übergebener Direktive positionieren
        cip.setCheckboxOnRight(checkboxOnRight);

        // Spinner beim übergebenen Panel einfügen
        parent.addChild(cip.innerPanel);

        return cip;

    }

    /**
     * Erzeugt das Layout für den Spinner
     *
     * @param translator
     */
    protected void createLayout(Translator translator) {
        innerPanel = new CheckboxSpinnerLayout(translator);
        innerPanel.setGenerationDpi(96);
    }

    private class CheckboxSpinnerLayout extends GuiPanel {

        private CheckBox checkbox;
        private GuiIntSpinner spinner;

        private CheckboxSpinnerLayout(Translator translator) {
            setTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag cipIn_LayoutGridBag = new LayoutGridBag();
            setLayout(cipIn_LayoutGridBag);
            checkbox = new CheckBox();
            checkbox.setName("checkbox");
            checkbox.setGenerationDpi(96);
            checkbox.setTranslator(translator);
            checkbox.setScaleForResolution(true);
            checkbox.setMinimumWidth(10);
            checkbox.setMinimumHeight(10);
            checkbox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCheckboxChanged(event);
                }
            });
            GridBagConstraintsData checkboxConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                        "w", "n", 4, 0, 0, 4);
            checkbox.setConstraints(checkboxConstraintsData);
            addChild(checkbox);
            spinner = new GuiIntSpinner();
            spinner.setName("intspinner");
            spinner.setGenerationDpi(96);
            spinner.setTranslator(translator);
            spinner.setScaleForResolution(true);
            spinner.setMinimumWidth(10);
            spinner.setMinimumHeight(10);
            // -1 is a placeholder that the range constructor overwrites; with the one-argument
            // constructor the spinner stays fixed at -1.
            spinner.setMinValue(-1);
            spinner.setMaxValue(-1);
            spinner.setValue(-1);
            // Column 2 is only the starting place; setCheckboxOnRight moves the spinner to column
            // 0 or 1.
            GridBagConstraintsData spinnerConstraintsData = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0,
                                                                                       "c", "n", 4, 0, 0, 0);
            spinner.setConstraints(spinnerConstraintsData);
            addChild(spinner);
        }
    }
}
