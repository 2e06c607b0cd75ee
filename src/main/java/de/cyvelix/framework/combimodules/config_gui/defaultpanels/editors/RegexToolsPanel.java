/*
 * Lets the user try a regular expression against sample text and lists every match with its
 * capture groups. The panel runs in two modes. Built for a configuration window, loadSettings and
 * saveSettings keep the pattern and the test text under the panel's path. Opened through
 * showRegexDialog around an existing text field, the config is left alone and OK copies the
 * pattern back into that field. Key and change events on the pattern field or the test area all go
 * through onTextChanged to updateResult, which recompiles and rescans. In dialog mode
 * validateRegex also keeps regexValid current, and the dialog stays open until the pattern
 * compiles.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.editors;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.FlowConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Panel to test regular expressions
 */
public class RegexToolsPanel extends ConfigPanelBase {

    /**
     * Holds every control of the panel and is assigned by createLayout. Each constructor calls
     * createLayout before it touches the explanation label or the pattern field.
     */
    protected RegexContent content;
    /**
     * Set only by the private dialog constructor. Null means configuration mode, which
     * loadSettings and saveSettings test before touching the config.
     */
    private GuiTextField sourceField;
    /**
     * Starts true and is changed only by validateRegex. showRegexDialog reads it to refuse OK
     * while the pattern does not compile.
     */
    private boolean regexValid = true;

    /**
     * Creates a panel that edits the pattern of the given text field instead of a configuration entry
     *
     * @param sourceField The field whose text is used as initial pattern
     */
    private RegexToolsPanel(GuiTextField sourceField) {
        // Dialog mode has no window, config or path. The content is built right after this because
        // every later step writes into it.
        super(null, null, null, "!!Regex Tools", false);
        createLayout((Translator)null);

        // Must be assigned before resetFromField runs, because that method copies this field's
        // text into the pattern field.
        this.sourceField = sourceField;
        content.explanationLabel.setText(
                "<html>" +
                        "Special characters: [ \\ ^ $ . | ? * + ( )<br>" +
                        "Matching: <b>1 character:</b> . <b>Single character:</b> [ab] <b>Range:</b> [a-z] <b>Line begin:</b> ^ <b>Line end:</b> $<br>" +
                        "Quantifier: <b>0-x:</b> * <b>1-x:</b> + <b>0-1:</b> ? <b>Min:</b> {2,} <b>Range:</b> {2,3} <br>" +
                        "Grouping: (...)<br>" +
                        "Non greedy (match as little as possible): ?" +
                        "</html>");
        // Only dialog mode attaches the validity check. It is added on top of the onChangeEvent
        // listener that RegexContent already registered to recompute the matches.
        content.patternField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                validateRegex();
            }
        });
        // Replaces the RegexContent defaults with the source field's pattern and the stock sample
        // text, then shows the matches at once.
        resetFromField();
    }

    public RegexToolsPanel(ConfigurationWindow gui, ConfigBase configBase, String path) {
        // Configuration mode: sourceField stays null, so loadSettings and saveSettings use the
        // config. No validity listener is attached here, so regexValid keeps its initial true.
        super(gui, configBase, path, "!!Regex Tools", false);

        createLayout((Translator)null);
        content.explanationLabel.setText(
                "<html>" +
                        "Special characters: [ \\ ^ $ . | ? * + ( )<br>" +
                        "Matching: <b>1 character:</b> . <b>Single character:</b> [ab] <b>Range:</b> [a-z] <b>Line begin:</b> ^ <b>Line end:</b> $<br>" +
                        "Quantifier: <b>0-x:</b> * <b>1-x:</b> + <b>0-1:</b> ? <b>Min:</b> {2,} <b>Range:</b> {2,3} <br>" +
                        "Grouping: (...)<br>" +
                        "Non greedy (match as little as possible): ?" +
                        "</html>");
        // Fills the result area for the default pattern and sample text set in RegexContent,
        // before any settings are loaded.
        updateResult();
    }

    public RegexToolsPanel createPanel(String path) {
        return null;
    }


    @Override
    public String defaultPath() {
        return "dwsettings/regextoolspanel";
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // The model is also stored in the inherited rootNode field and takes the inherited title
        // that was passed to the constructor.
        ConfigPanelModel model = new ConfigPanelModel(this, "", false, title);
        rootNode = model;
        return model;
    }

    private void validateRegex() {
        // Reset first so that a pattern which failed before and now compiles is reported as valid.
        regexValid = true;
        // The pattern is compiled only to learn whether it is valid. A syntax error is logged at
        // INFO level and switches the field background to the design's error colour until the text
        // compiles again.
        try {
            Pattern.compile(content.patternField.getText());
        } catch (PatternSyntaxException e) {
            Logger2.getInstance();
            Logger2.log(LogCategory.CONFIG, LogType.INFO, "Failed to evaluate regex:" + e.getDescription());
            regexValid = false;
        }
        if (!regexValid) {
            content.patternField.setBackgroundColor(DesignColor.errorBackground.resolveColor());
        } else {
            content.patternField.setBackgroundColor(DesignColor.defaultColor.resolveColor());
        }
    }

    /**
     * Used only in dialog mode, where sourceField is non-null. The test strings are reset to the
     * same sample that RegexContent starts with.
     */
    private void resetFromField() {
        content.patternField.setText(sourceField.getText());
        content.stringsArea.setText("abc123abc\n456def789");
        updateResult();
    }

    // Restores pattern and test strings from the configuration unless a source field is edited
    @Override
    public void loadSettings() {
        if (sourceField == null) {
            // Reads the keys path + "/regexstring" and path + "/teststrings". The second argument
            // of each call supplies the same default that RegexContent sets.
            String initPattern = config.getString(path + "/regexstring", "[0-9]+");
            String initChars = config.getString(path + "/teststrings", "abc123abc\n456def789");

            content.patternField.setText(initPattern);
            content.stringsArea.setText(initChars);
            // Refreshes the result area so that it matches the loaded pattern instead of the
            // defaults.
            updateResult();
        }
    }

    @Override
    public void saveSettings() {
        if (sourceField == null) {
            // Writes the same two keys that loadSettings reads. In dialog mode nothing is stored;
            // the pattern goes back to the source field on OK instead.
            config.setString(path + "/regexstring", content.patternField.getText());
            config.setString(path + "/teststrings", content.stringsArea.getText());
        }
    }

    @Override
    protected GuiPanel createContent() {
        // Returns the panel built by createLayout, or null if createLayout has not run yet.
        return content;
    }

    /**
     * Lists every match in order as "n: text", each followed by one indented line per capture
     * group. MULTILINE lets ^ and $ match at each line of the test text. Example: the pattern
     * [0-9]+ on the sample "abc123abc\n456def789" gives "1: 123", "2: 456" and "3: 789". With
     * ([a-z]+)([0-9]) the first match is "abc1", listed with Group 1: abc and Group 2: 1. A group
     * that takes no part in a match prints as null.
     */
    private void updateResult() {
        String foundString = "";
        try {
            Pattern pattern = Pattern.compile(content.patternField.getText(), Pattern.MULTILINE);

            Matcher matcher = pattern.matcher(content.stringsArea.getText());
            int group = 0;
            boolean check = matcher.find();
            while (check) {
                group++;
                foundString += (group + ": " + matcher.group(0) + "\n");
                // groupCount depends only on the pattern, so it is the same for every match. With
                // no groups, only the whole match is listed.
                if (matcher.groupCount() != 0) {
                    for (int i = 1; i <= matcher.groupCount(); i++) {
                        foundString += ("  Group " + i + ": " + matcher.group(i) + "\n");
                    }
                }
                check = matcher.find();
            }
            // An empty string means find never succeeded, so the area shows a fixed message
            // instead of staying blank.
            if (foundString.length() > 0) {
                content.resultArea.setText(foundString);
            } else {
                content.resultArea.setText("Nothing!");
            }

        } catch (Exception e) {
            // An uncompilable pattern ends up here as a PatternSyntaxException, and its message
            // replaces the result list.
            content.resultArea.setText("Exception: " + e.getMessage());
        }
        // setzt den ScrollPane wieder auf 0,0 zurück bzw. zur Übersicht
        content.resultScrollpane.setScrollPosition(0, 0);
    }


    /**
     * Shared target of every key and change listener in RegexContent. The event itself is not
     * needed to recompute the result.
     */
    private void onTextChanged(ControlEvent event) {
        updateResult();
    }

    /**
     * Opens a modal window with the regex content above an OK/Cancel button bar, preloaded with
     * sourceField's text. The panel is used only for its content and is not attached to a
     * configuration window.
     */
    public static void showRegexDialog(GuiTextField sourceField) {
        // RegexToolsPanel erzeugen (ist ein ConfigPanel)
        RegexToolsPanel regexPanel = new RegexToolsPanel(sourceField);
        GuiPanel regexContentPanel = regexPanel.getContentPanel();

        // Buttonpanel unter dem ConfigPanel
        GuiPanel mainPanel = new GuiPanel();
        mainPanel.setLayout(new LayoutGridBag(true));
        FlowConstraints flowConstraints = new FlowConstraints();
        mainPanel.setConstraints(flowConstraints);

        regexContentPanel.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                "n", "n", 8, 8, 0, 8));
        mainPanel.addChild2(regexContentPanel);

        GuiButtonPanel buttonPanel = new GuiButtonPanel();
        buttonPanel.setMinimumHeight(40);
        buttonPanel.setConstraints(new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0,
                "c", "h", 4, 8, 8, 8));
        mainPanel.addChild2(buttonPanel);

        // Both buttons are made visible explicitly, and OK gets its own label. Their outcomes are
        // read back below as ModalResult values.
        GuiButtonOnPanel cancelButton = buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CANCEL);
        cancelButton.setVisible(true);

        GuiButtonOnPanel okButton = buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK);
        okButton.setVisible(true);
        okButton.setText("!!Übernehmen");

        GuiWindow window = new GuiWindow();
        window.addChild2(mainPanel);

        window.pack();

        ModalResult result;
        // The dialog stays open while OK is pressed with an invalid pattern
        do {
            // Reopens the same window each time, so pattern edits survive a rejected OK. The loop
            // ends on a compiling pattern or on any result other than OK.
            result = window.showModal();
        } while ((result == ModalResult.OK && !regexPanel.regexValid));

        // Only OK writes back; any other result leaves sourceField unchanged.
        if (result == ModalResult.OK) {
            sourceField.setText(regexPanel.content.patternField.getText());
        }
    }

    @Override
    protected void createLayout(Translator translator) {
        // Both constructors pass a null translator. The design resolution of 96 matches the value
        // set on every child in RegexContent.
        this.content = new RegexContent(translator);
        this.content.setDesignResolution(96);
    }

    @Override
    public ConfigPanelBase createSubPanel(String path){
        return createPanel(path);
    }

    /**
     * Root Panel which contains all regex controls
     */
    private class RegexContent extends GuiPanel {

        private GuiLabel patternLabel;
        private GuiTextField patternField;
        private GuiLabel sampleLabel;
        private ScrollPane stringsScrollpane;
        private GuiTextArea stringsArea;
        private GuiLabel explanationLabel;
        private GuiLabel resultLabel;
        private ScrollPane resultScrollpane;
        private GuiTextArea resultArea;

        @SuppressWarnings("WeakerAccess")
        private RegexContent(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            this.setLayout(new LayoutGridBag());
            this.patternLabel = new GuiLabel();
            this.patternLabel.setName("label_0");
            this.patternLabel.setDesignResolution(96);
            this.patternLabel.applyTranslator(translator);
            this.patternLabel.setScaleForResolution(true);
            this.patternLabel.setText("!!Patterns:");
            this.patternLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 4);
            this.patternLabel.setConstraints(gridBagConstraintsData);
            this.addChild2(this.patternLabel);
            this.patternField = new GuiTextField();
            this.patternField.setName("patternTextField");
            this.patternField.setDesignResolution(96);
            this.patternField.applyTranslator(translator);
            this.patternField.setScaleForResolution(true);
            // Key pressed, released and typed events, plus change events, all lead to
            // updateResult, so the match list follows the typing.
            this.patternField.addEventListener(new BaseEventListener("keyPressedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTextChanged(event);
                }
            });
            this.patternField.addEventListener(new BaseEventListener("keyReleasedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTextChanged(event);
                }
            });
            this.patternField.addEventListener(new BaseEventListener("keyTypedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTextChanged(event);
                }
            });
            // The default pattern is set before the onChangeEvent listener is attached. If setText
            // raised that event here, the handler would reach updateResult while the outer content
            // field is still null.
            this.patternField.setText("[0-9]+");
            this.patternField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTextChanged(event);
                }
            });
            gridBagConstraintsData = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            this.patternField.setConstraints(gridBagConstraintsData);
            this.addChild2(this.patternField);
            this.sampleLabel = new GuiLabel();
            this.sampleLabel.setName("label_1");
            this.sampleLabel.setDesignResolution(96);
            this.sampleLabel.applyTranslator(translator);
            this.sampleLabel.setScaleForResolution(true);
            this.sampleLabel.setText("!!Zeichen:");
            this.sampleLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            gridBagConstraintsData = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 0, 4);
            this.sampleLabel.setConstraints(gridBagConstraintsData);
            this.addChild2(this.sampleLabel);
            this.stringsScrollpane = new ScrollPane();
            this.stringsScrollpane.setName("scrollpane_0");
            this.stringsScrollpane.setDesignResolution(96);
            this.stringsScrollpane.applyTranslator(translator);
            this.stringsScrollpane.setScaleForResolution(true);
            this.stringsScrollpane.setMinimumHeight(100);
            this.stringsScrollpane.setBorderWidth(1);
            this.stringsScrollpane.setBorderColor(new NamedColor("clDesignComboBoxEnabledBorder"));
            this.stringsArea = new GuiTextArea();
            this.stringsArea.setName("stringsTextArea");
            this.stringsArea.setDesignResolution(96);
            this.stringsArea.applyTranslator(translator);
            this.stringsArea.setScaleForResolution(true);
            // The test area gets the same four listeners as the pattern field, so editing either
            // one refreshes the result list.
            this.stringsArea.addEventListener(new BaseEventListener("keyPressedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTextChanged(event);
                }
            });
            this.stringsArea.addEventListener(new BaseEventListener("keyReleasedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTextChanged(event);
                }
            });
            this.stringsArea.addEventListener(new BaseEventListener("keyTypedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTextChanged(event);
                }
            });
            // Uses the same ordering as the pattern field. This sample text is also what
            // resetFromField sets and what loadSettings falls back to.
            this.stringsArea.setText("abc123abc\n456def789");
            this.stringsArea.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTextChanged(event);
                }
            });
            BorderConstraints borderConstraints = new BorderConstraints();
            this.stringsArea.setConstraints(borderConstraints);
            this.stringsScrollpane.addChild2(this.stringsArea);
            gridBagConstraintsData = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "c", "h", 4, 0, 0, 0);
            this.stringsScrollpane.setConstraints(gridBagConstraintsData);
            this.addChild2(this.stringsScrollpane);
            this.explanationLabel = new GuiLabel();
            this.explanationLabel.setName("explanationLabel");
            this.explanationLabel.setDesignResolution(96);
            this.explanationLabel.applyTranslator(translator);
            this.explanationLabel.setScaleForResolution(true);
            // Placeholder text that both outer constructors replace with the syntax cheat sheet.
            this.explanationLabel.setText("-");
            gridBagConstraintsData = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "c", "h", 4, 0, 0, 0);
            this.explanationLabel.setConstraints(gridBagConstraintsData);
            this.addChild2(this.explanationLabel);
            this.resultLabel = new GuiLabel();
            this.resultLabel.setName("label_2");
            this.resultLabel.setDesignResolution(96);
            this.resultLabel.applyTranslator(translator);
            this.resultLabel.setScaleForResolution(true);
            this.resultLabel.setText("!!Ergebnis");
            gridBagConstraintsData = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            this.resultLabel.setConstraints(gridBagConstraintsData);
            this.addChild2(this.resultLabel);
            this.resultScrollpane = new ScrollPane();
            this.resultScrollpane.setName("resultScrollpane");
            this.resultScrollpane.setDesignResolution(96);
            this.resultScrollpane.applyTranslator(translator);
            this.resultScrollpane.setScaleForResolution(true);
            this.resultScrollpane.setBorderWidth(1);
            this.resultScrollpane.setBorderColor(new NamedColor("clDesignComboBoxEnabledBorder"));
            // Only updateResult writes this area; no listeners are attached to it.
            this.resultArea = new GuiTextArea();
            this.resultArea.setName("resultTextArea");
            this.resultArea.setDesignResolution(96);
            this.resultArea.applyTranslator(translator);
            this.resultArea.setScaleForResolution(true);
            borderConstraints = new BorderConstraints();
            this.resultArea.setConstraints(borderConstraints);
            this.resultScrollpane.addChild2(this.resultArea);
            gridBagConstraintsData = new GridBagConstraintsData(0, 4, 2, 1, 100.0, 100.0, "c", "b", 4, 0, 0, 0);
            this.resultScrollpane.setConstraints(gridBagConstraintsData);
            this.addChild2(this.resultScrollpane);
        }
    }

}
