/*
 * Builds a configuration form as a two-column grid. Each add method places an optional label in
 * column x and its control in column x + 1 on the current row y, then moves y down, so rows appear
 * in call order. The controls go into contentPanel, which createLayout builds from the constructor
 * and createContent hands out, so subclasses can call the add methods in their own constructor.
 * Controls from the value-holding add methods are also stored under their caption for getControl;
 * addLabel and addSectionHeader register nothing.
 */
package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.controls.table.GuiTable;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractConfigForm extends ConfigPanelBase {

    /**
     * Tracks the largest value y has reached; it is updated after every method that advances y.
     */
    private int maxRow = 0;

    /**
     * Grid cursor: x is the label column, and controls go to x + 1. x stays 0 in this class.
     */
    private int x = 0;
    /**
     * Next free row; it only grows, by one per control row and by two per section header.
     */
    private int y = 0;
    /**
     * Column span used by addLabel; any value other than 1 also switches label and table bottom
     * insets from 0 to 4 through getLabelBottomInset.
     */
    private int labelColumnSpan = 1;

    /**
     * Controls from addButton, addCheckBoxWithIcon, addSpinner, addTable, addTextField and
     * addFileChooser, in insertion order; for wrapped checkboxes and tables this is the inner
     * control, not its panel.
     */
    private List<AbstractGuiControl> addedControls = new ArrayList<>();
    /**
     * Maps each caption to its control for getControl; a second control with the same caption
     * replaces the first entry.
     */
    private Map<String, AbstractGuiControl> controlsByName = new HashMap<>();
    /**
     * Grid-bag panel that receives every label, control and separator line; it is null until
     * createLayout runs.
     */
    protected FormPanel contentPanel;

    public AbstractConfigForm(ConfigurationWindow configurationWindow, ConfigBase configBase, String iconName,
                              String configFormName, boolean hasPresets) {
        super(configurationWindow, configBase, iconName, configFormName, hasPresets);
        // Must run before any add method, because they all add their controls to contentPanel.
        createLayout(null);
    }

    /**
     * Diese Methode fügt einen Button hinzu inklusive Action
     */
    protected GuiButton addButton(String caption, final Runnable action) {
        // Read before y changes, so a button on the first row gets no top gap.
        int top = getControlTopInset();
        GuiButton button = new GuiButton(caption);
        // With a null action the button is still added, just without a click listener.
        if (action != null) {
            button.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    action.run();
                }
            });
        }
        button.setMinimumWidth(150);
        button.applyTranslator(null);
        // The button has no separate label, so it sits in the control column x + 1 and the label
        // column of that row stays empty.
        button.setConstraints(new GridBagConstraintsData(x + 1, y, 1, 1, 0.0, 0.0, "w",
                "n", top, 0, 0, 0));
        contentPanel.addChild2(button);

        // Advancing y only after placement keeps the constraints above on the current row.
        y++;
        maxRow = Math.max(y, maxRow);
        addedControls.add(button);
        // The button's caption doubles as its lookup key.
        controlsByName.put(caption, button);
        return button;
    }

    /**
     * Diese Methode fügt eine CheckBox hinzu
     */
    protected CheckBox addCheckBox(String caption, boolean selected) {
        return addCheckBoxWithIcon(caption, selected, null);
    }

    /**
     * Diese Methode fügt eine CheckBox mit ToolTip-Question-Mark hinzu
     */
    protected CheckBox addCheckBoxWithIcon(String caption, boolean selected, final String toolTipText) {
        // The checkbox carries no text of its own; its caption goes into a separate right-aligned
        // label in column x on the same row.
        CheckBox checkBox = new CheckBox();
        GuiLabel label = new GuiLabel();
        label.applyTranslator(null);
        label.setText(caption);
        int top = getControlTopInset();
        int bottom = getLabelBottomInset();
        label.setConstraints(new GridBagConstraintsData(x, y, 1, 1, 0.0, 0.0, "e", "n",
                top, bottom, 0, 8));
        label.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
        contentPanel.addChild2(label);
        // wenn man ein Tooltip mitliefert, dann wird ein Fragezeichen in einem zweiten Panel neben dem Control angezeigt.
        if (!StringUtil.allEmpty(toolTipText)) {
            GuiPanel panel = createImageControl(toolTipText, checkBox, top);
            contentPanel.addChild2(panel);
        } else {
            checkBox.setMinimumWidth(150);
            checkBox.setConstraints(new GridBagConstraintsData(x + 1, y, 1, 1, 0.0, 0.0, "w",
                    "n", top, 0, 0, 0));
            contentPanel.addChild2(checkBox);
        }
        // Translator and selection state are applied after placement, whichever branch was taken.
        checkBox.applyTranslator(null);
        checkBox.setSelected4(selected);

        y++;
        maxRow = Math.max(y, maxRow);
        // The list and map get the checkbox itself, even when it was wrapped in the icon panel.
        addedControls.add(checkBox);
        controlsByName.put(caption, checkBox);
        return checkBox;
    }

    /**
     * Puts the checkbox in the center and the help image with the tooltip at the east edge of a
     * border-layout panel. It reads the current x and y, so it must be called before y is
     * advanced.
     */
    private GuiPanel createImageControl(String toolTipText, CheckBox checkBox, int top) {
        GuiPanel panel = new GuiPanel(new LayoutBorder());
        GuiImage image = new GuiImage(DesignImage.Help16.resolveIcon());
        image.setTooltip(toolTipText);
        image.setPaddingLeft(4);
        panel.addEast(image);
        panel.addCenter(checkBox);
        panel.setConstraints(new GridBagConstraintsData(x + 1, y, 1, 1, 0.0, 0.0, "w",
                "n", top, 0, 0, 0));
        return panel;
    }

    /**
     * Diese Methode fügt ein Label hinzu
     */
    protected void addLabel(String caption, GuiLabel.HorizontalAlignment horizontalAlignment) {
        GuiLabel label = new GuiLabel();
        label.applyTranslator(null);
        label.setText(caption);
        int top = getControlTopInset();
        int bottom = getLabelBottomInset();
        // Does not advance y: addSpinner, addTable, addTextField and addFileChooser place their
        // control on the same row right after. Called on its own, it leaves the row to be shared
        // with whatever the next add method places.
        label.setConstraints(new GridBagConstraintsData(x, y, labelColumnSpan, 1, 0.0, 0.0, "w",
                "b", top, bottom, 0, 8));
        label.setHorizontalAlignment2(horizontalAlignment);
        label.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.TOP);
        contentPanel.addChild2(label);
    }

    /**
     * Liefert abhängig von labelColumnSpan den Inset für den unteren Rand der Labels
     */
    private int getLabelBottomInset() {
        // Example: a span of 1 gives 0, and a span of 2 gives 4.
        return labelColumnSpan == 1 ? 0 : 4;
    }

    /**
     * Diese Methode fügt einen Spinner mit Label hinzu
     */
    protected GuiIntSpinner addSpinner(String caption, int minimum, int maximum, int value, int step) {
        // The label takes column x of row y first; the spinner then shares that row in column x +
        // 1.
        addLabel(caption, GuiLabel.HorizontalAlignment.RIGHT);
        GuiIntSpinner spinner = new GuiIntSpinner();
        spinner.setMinimumWidth(150);
        spinner.applyTranslator(null);
        spinner.setConstraints(new GridBagConstraintsData(x + 1, y, 1, 1, 0.0, 0.0, "w",
                "n", getControlTopInset(), 0, 0, 0));
        spinner.setMinimum(minimum);
        spinner.setMaximum(maximum);
        spinner.setValue(value);
        spinner.setStep(step);
        contentPanel.addChild2(spinner);

        y++;
        maxRow = Math.max(y, maxRow);
        addedControls.add(spinner);
        controlsByName.put(caption, spinner);
        return spinner;
    }

    /**
     * Liefert den Top-Inset für die Hauptcontrols, also alles ausser Labels. Dieser ist je nach Reihe unterschiedlich
     */
    private int getControlTopInset() {
        // Example: the first row (y = 0) gets 0, so the form starts flush at the top, and every
        // later row gets 4 as spacing above it.
        return y == 0 ? 0 : 4;
    }

    /**
     * Diese Methode fügt eine Tabelle mit Label hinzu
     */
    protected GuiTable addTable(String caption, int width, int height) {
        // The table goes into a border-layout panel whose minimum width and height come from the
        // arguments; the table fills that panel's center.
        addLabel(caption, GuiLabel.HorizontalAlignment.RIGHT);
        GuiTable table = new GuiTable();
        table.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
        GuiPanel panel = new GuiPanel();
        panel.setLayout(new LayoutBorder());
        panel.setMinimumHeight(height);
        panel.setMinimumWidth(width);
        panel.setConstraints(new GridBagConstraintsData(x + 1, y, 1, 1, 0.0, 0.0, "w",
                "h", getControlTopInset(), getLabelBottomInset(), 0, 0));
        contentPanel.addChild2(panel);
        panel.addCenter(table);
        y++;
        maxRow = Math.max(y, maxRow);
        // The table is registered, not its panel, so getControl returns the table.
        addedControls.add(table);
        controlsByName.put(caption, table);
        return table;
    }

    /**
     * Diese Methode fügt ein Input-Textfeld mit Label hinzu
     */
    protected GuiTextField addTextField(String caption, String value) {
        addLabel(caption, GuiLabel.HorizontalAlignment.RIGHT);
        GuiTextField textField = new GuiTextField();
        textField.setMinimumWidth(150);
        textField.applyTranslator(null);
        textField.setConstraints(new GridBagConstraintsData(x + 1, y, 1, 1, 0.0, 0.0, "w",
                "h", getControlTopInset(), 0, 0, 0));
        textField.setText(value);
        contentPanel.addChild2(textField);

        y++;
        maxRow = Math.max(y, maxRow);
        addedControls.add(textField);
        controlsByName.put(caption, textField);
        return textField;
    }

    /**
     * Diese Methode fügt ein Input-FileChooser-Feld mit Label hinzu
     */
    protected GuiFileChooserTextfield addFileChooser(String caption, File file, FileChooserPurpose fileSelectionPurpose, int selectionMode) {
        addLabel(caption, GuiLabel.HorizontalAlignment.RIGHT);
        GuiFileChooserTextfield fileChooser = new GuiFileChooserTextfield();
        fileChooser.setMinimumWidth(200);
        fileChooser.applyTranslator(null);
        fileChooser.setConstraints(new GridBagConstraintsData(x + 1, y, 1, 1, 0.0, 0.0, "w",
                "h", getControlTopInset(), 0, 0, 0));
        fileChooser.setPurpose(fileSelectionPurpose);
        fileChooser.setFileMode(selectionMode);
        // Limits the chooser to the configuration base directories as its roots.
        fileChooser.setRootFiles(ApplicationDirs.getConfigBaseDirs());
        // A null file leaves the chooser field empty.
        if (file != null) {
            String relPath = file.getPath();
            DWFile fileValue;
            // Example: a relative path such as conf/app.xml is resolved against the application
            // base directory, while an absolute path is used unchanged.
            if (!Utils.isAbsolutePath(relPath)) { // ApplicationDir-relative Pfad zu absolutem Pfad auflösen
                fileValue = DWFile.get(ApplicationDirs.getBaseDirectoryStatic(), relPath);
            } else { // absoluter Pfad
                fileValue = DWFile.fromFile(file);
            }
            fileChooser.setFile(fileValue);
        }
        contentPanel.addChild2(fileChooser);

        y++;
        maxRow = Math.max(y, maxRow);
        addedControls.add(fileChooser);
        controlsByName.put(caption, fileChooser);
        return fileChooser;
    }

    /**
     * Diese Methode fügt eine spaltenübergreifende Überschrift mit Trennlinie hinzu
     */
    protected void addSectionHeader(String caption) {
        // Section headers span both columns and are never registered, so getControl cannot return
        // them.
        GuiLabel label = new GuiLabel();
        label.applyTranslator(null);
        label.setText(caption);
        label.setFontStyle(DWFontStyle.BOLD);
        // Always uses a top gap of 8, unlike control rows, which take theirs from
        // getControlTopInset.
        label.setConstraints(new GridBagConstraintsData(x, y, 2, 1, 0.0, 0.0, "w", "n",
                8, 0, 0, 8));
        contentPanel.addChild2(label);

        // The header takes one row and the separator line the next. Example: starting at y = 3,
        // the header sits on row 3, the line on row 4, and the next control lands on row 5.
        y++;
        GuiPanel line = new GuiPanel();
        DesignColor striktBtnShadowColor = DesignColor.btnShadow;
        line.setBackgroundColor(striktBtnShadowColor.resolveColor());
        line.setBorderColor(striktBtnShadowColor.resolveColor());
        line.setMinimumHeight(1);
        // A panel one unit high, with btnShadow as both its background and border color, forms the
        // separator line across both columns.
        line.setConstraints(new GridBagConstraintsData(x, y, 2, 1, 0.0, 0.0, "w",
                "h", 4, 0, 4, 0));
        contentPanel.addChild2(line);

        y++;
        maxRow = Math.max(y, maxRow);
    }

    @Override
    protected GuiPanel createContent() {
        // Returns the panel built by createLayout and filled by the add methods.
        return contentPanel;
    }

    /**
     * Liefert ein Control anhand seiner Caption
     *
     * @param configKey Caption / Label des Controls
     * @return das Control oder null
     */
    protected AbstractGuiControl getControl(String configKey) {
        // Returns null for an unknown caption; the key is the exact caption string passed to the
        // add method.
        return controlsByName.get(configKey);
    }

    /**
     * Diese Methode erzeugt die Haupt-Panels
     *
     * @param translator the translator to use
     */
    @Override
    protected void createLayout(Translator translator) {
        // Replaces contentPanel; calling it again after controls were added would leave
        // createContent returning an empty panel while addedControls and controlsByName still hold
        // the old controls.
        contentPanel = new FormPanel(translator);
        // Paired with setScaleForResolution(true) in FormPanel.
        contentPanel.setDesignResolution(96);
    }

    /**
     * Grid-bag panel for the form; the translator passed to createLayout is applied when it is
     * built.
     */
    private class FormPanel extends GuiPanel {

        private FormPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag layout = new LayoutGridBag();
            // Keeps the grid at its anchor instead of centering it in the available space.
            layout.setCentered(false);
            setLayout(layout);
        }
    }
}
