/*
 * Builds and runs a modal dialog in which a user picks at least three security questions from
 * their password policy and types answers, then stores the chosen question/answer pairs as user
 * properties. showDialog constructs a PasswordResetSetup, whose constructor decides whether a
 * dialog is needed at all by setting the panel to null; only a surviving panel is wrapped in a
 * window whose OK handler validates the rows and calls saveAnswers. The answers are stored in two
 * properties: one string of question/answer lines separated by blank lines, and one boolean flag.
 * The static helpers write, read and parse those two properties. Within this class only
 * saveResetQuestions writes the flag as true; the constructor keeps the dialog only while the flag
 * reads true, and saveAnswers writes it back as false.
 */
package de.cyvelix.framework.combimodules.useradmin.config.password;

import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Panel (dialog) zur Erstellung der Fragen zum Zurücksetzen des eigenen Passworts.
 */
public class PasswordResetSetup {

    /**
     * Source for the policy and question definitions; it is assigned before any check so that
     * buildQuestionControls can read from it.
     */
    private final ConfigBase config;

    /**
     * One displayed question: the translated text, which also serves as the storage key, plus its
     * answer field and its selection box.
     */
    private class QuestionRow {

        public String translation;
        public GuiTextField textField;
        public CheckBox checkBox;

        public QuestionRow(String translation, GuiTextField textField, CheckBox checkBox) {
            this.translation = translation;
            this.textField = textField;
            this.checkBox = checkBox;
        }
    }

    /**
     * Filled by buildQuestionControls in display order and read by confirmOk and saveAnswers; it
     * is cleared on each rebuild so rows are never duplicated.
     */
    private final List<QuestionRow> questionRows = new ArrayList<>();
    /**
     * connectionPool and userId are assigned only after every constructor check has passed, so
     * they are set whenever a panel is shown and saveAnswers can rely on them.
     */
    private ConnectionPool connectionPool;
    private String userId;
    private PasswordPolicy passwordPolicy;
    /**
     * Also serves as the constructor's result: null means no dialog must be shown, which
     * showDialog checks through getPanel.
     */
    protected ResetQuestionsDialogPanel panel;

    private PasswordResetSetup(ConfigBase config, ConnectionPool connectionPool, String userId, boolean isInitialization) {
        this.config = config;
        // The panel is created first so that setHelpText and buildQuestionControls have a target;
        // every early exit below discards it again by setting it to null.
        initPanel(null);
        if ((config == null) || (connectionPool == null) || StringUtil.allEmpty(userId)) {
            panel = null;
        } else {
            try {
                if (isInitialization) {
                    // The user's existence is checked only on initialization; an unknown id ends
                    // setup without a dialog.
                    if (!User.existsUserId(connectionPool, null, userId)) { //pruefen ob es den User gibt
                        panel = null;
                        return;
                    }
                }
                // A database failure here is logged and handled like a missing policy: no dialog.
                this.passwordPolicy = PasswordPolicyConfig.getPasswordPolicySettingForUser(userId, config, connectionPool);
            } catch (SQLException e) {
                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
                panel = null;
                return;
            }
            if (passwordPolicy == null) {
                panel = null;
                return;
            }
            int questionsCount = passwordPolicy.getPasswordResetQuestions().size();
            // With no questions configured, the flag is stored as false, the stored pairs are
            // replaced by an empty string, and no dialog is shown.
            if (questionsCount == 0) {
                //keine Fragen -> nichts zu tun!
                storeResetSettings(connectionPool, null, userId, false, "");
                panel = null;
                return;
            }
            // Setup continues only when the stored flag is true; hasForgottenAnswers also creates
            // the flag as false when it does not exist yet.
            if (!hasForgottenAnswers(connectionPool, userId)) {
                panel = null;
                return;
            }
            this.connectionPool = connectionPool;
            this.userId = userId;
            setHelpText();
            buildQuestionControls();
        }
    }

    private void buildQuestionControls() {
        // Removes the previous controls and rows so that a repeated call rebuilds from scratch.
        panel.resetQuestionsPanel.removeAllChildren();
        questionRows.clear();
        int counter = 1;
        // The constructor has already returned for zero questions, so this branch only hides the
        // group box if the method is reached with an empty list.
        if (passwordPolicy.getPasswordResetQuestions().size() == 0) {
            panel.resetQuestionsPanel.setVisible(false);
            return;
        }
        panel.resetQuestionsPanel.setVisible(true);
        // Question definitions are read once from the reset-question section; each policy entry is
        // a key into it. The translated question text becomes both the checkbox label and the key
        // under which the answer is stored.
        PasswordResetQuestionConfig questionConfig = new PasswordResetQuestionConfig();
        questionConfig.read(config, "userAdmin" + "/" + "settings" + "/" + "passwordResetQuestions");
        for (String question : passwordPolicy.getPasswordResetQuestions()) {
            CheckBox checkbox = new CheckBox();
            checkbox.setName("questionCheckbox_" + counter);
            checkbox.setMinimumWidth(10);
            checkbox.setMinimumHeight(10);
            String translation = Translator.translateText(questionConfig.getSetting(question).getQuestion());
            checkbox.setText(translation);
            // The checkbox goes in column 0 and the text field in column 1 of row counter, so
            // question n takes grid row n, starting at 1.
            checkbox.setConstraints(new GridBagConstraintsData(0, counter, 1, 1, 0.0, 0.0, "w", "n", 0, 4, 4, 4));
            panel.resetQuestionsPanel.addChild2(checkbox);

            GuiTextField textfield = new GuiTextField();
            // The answer field starts disabled and read-only; the listener below unlocks it only
            // while its checkbox is selected.
            textfield.setEnabled(false);
            textfield.setEditable2(false);
            textfield.setName("questionTestfield_" + counter);
            textfield.setMinimumWidth(400);
            textfield.setMinimumHeight(10);
            textfield.setConstraints(new GridBagConstraintsData(1, counter, 1, 1, 0.0, 0.0, "w", "n", 0, 4, 4, 4));
            panel.resetQuestionsPanel.addChild2(textfield);

            questionRows.add(new QuestionRow(translation, textfield, checkbox));
            // The validator reports an empty answer only while the checkbox is ticked, so unticked
            // questions never block confirmation.
            bindValidation(textfield, checkbox, "!!Bitte beantworten Sie die Sicherheitsfrage");

            checkbox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent c1) {
                    // Enabled and editable both follow the selection state. Unticking does not
                    // clear typed text, but saveAnswers ignores unticked rows.
                    textfield.setEnabled(checkbox.isSelected());
                    textfield.setEditable2(checkbox.isSelected());
                }
            });
            counter++;
        }
    }

    private GuiPanel getPanel() {
        return panel;
    }

    /**
     * Zeig den Fragen-Dialog an
     *
     * @param config           {@link ConfigBase}
     * @param connectionPool   {@link ConnectionPool}
     * @param userId           {@link String}
     * @param isInitialization boolean
     */
    public static void showDialog(ConfigBase config, ConnectionPool connectionPool, String userId, boolean isInitialization) {
        // The constructor runs all database checks and may already have written the flag; a null
        // panel afterwards means there is nothing to show.
        final PasswordResetSetup setup = new PasswordResetSetup(config, connectionPool, userId, isInitialization);
        if (setup.getPanel() == null) { // wenn das Panel null ist, dann braucht kein Dialog angezeigt werden
            return;
        }
        GuiWindowForPanelWrapper dlg = new GuiWindowForPanelWrapper(setup.getPanel(), "!!Sicherheitsfragen zum Zur\u00fccksetzen des Passworts", GuiButtonPanel.DialogStyle.DIALOG, true,
                GuiWindowForPanelWrapper.GuiWindowForPanelWrapperMode.RESIZABLE) {
            @Override
            protected boolean confirmOk() {
                // Counts the ticked rows and validates each ticked answer. An empty answer in any
                // ticked row rejects OK before the count is checked. Example: four ticked,
                // answered rows pass; two ticked, answered rows fail with the minimum-three
                // message.
                int checkboxCount = 0;
                for (QuestionRow row : setup.questionRows) {
                    if (row.checkBox.isSelected()) {
                        checkboxCount++;
                        if (!row.textField.validateContent().isValid()) {
                            MessageDialogs.show("!!Bitte beantworten Sie alle Fragen");
                            return false;
                        }
                    }
                }
                if (checkboxCount < 3) {
                    MessageDialogs.show("!!Sie m\u00fcssen mindestens 3 Sicherheitsfragen angeben");
                    return false;
                }
                // Answers are written only after validation passes; a failed write keeps the user
                // in the dialog and shows an error message.
                if (!setup.saveAnswers()) {
                    MessageDialogs.show("!!Ein interner Fehler ist aufgetreten. Bitte versuchen Sie es noch mal");
                    return false;
                }
                MessageDialogs.show("!!Sie haben die Sicherheitsfragen zum Zur\u00fccksetzen des Passworts erfolgreich festgelegt.");
                return true;
            }

            @Override
            protected void onCancel() {

            }
        };
        dlg.showModal();
    }

    /**
     * Speichert zu einem gegebenen Passwort-Richtlinienname (passwordPolicyName) und Benutzername (userId) die Fragen zum Zurücksetzen des Passworts.
     *
     * @param config             {@link ConfigBase}
     * @param connectionPool     {@link ConnectionPool}
     * @param dbSession          {@link DbSession}
     * @param passwordPolicyName {@link String}
     * @param userId             {@link String}
     * @return boolean
     */
    public static boolean saveResetQuestions(ConfigBase config, ConnectionPool connectionPool, DbSession dbSession, String passwordPolicyName, String userId) {
        // Each question of the named policy is stored with a random UUID hex string as its answer,
        // keyed by the translated question text, and the flag is set to true. That is the state
        // the constructor requires before it shows the dialog. An empty policy name stores an
        // empty pair string with the flag true.
        Map<String, String> questionsAndAnswers = new HashMap<>();
        if (!passwordPolicyName.isEmpty()) {
            PasswordPolicyConfig passwordPolicyConfig = new PasswordPolicyConfig();
            // The policy is looked up by name in the passwordPolices section; its question keys
            // resolve against the passwordResetQuestions section, just as in
            // buildQuestionControls.
            passwordPolicyConfig.read(config, "userAdmin" + "/" + "settings" + "/" + "passwordPolices");
            PasswordPolicy passwordPolicy = passwordPolicyConfig.getSetting(passwordPolicyName);
            for (String question : passwordPolicy.getPasswordResetQuestions()) {
                PasswordResetQuestionConfig questionsConfig = new PasswordResetQuestionConfig();
                questionsConfig.read(config, "userAdmin" + "/" + "settings" + "/" + "passwordResetQuestions");
                String translation = Translator.translateText(questionsConfig.getSetting(question).getQuestion());
                String answer = StringUtil.randomUuidHex();
                questionsAndAnswers.put(translation, answer);
            }
        }
        return storeQuestionMap(connectionPool, dbSession, userId, true, questionsAndAnswers);
    }

    /**
     * Speichert die Einstellungen und die Fragen als Benutzer-Eigenschaften
     *
     * @param connectionPool           {@link ConnectionPool}
     * @param dbSession                {@link DbSession}
     * @param userId                   {@link String}
     * @param forgottenAnswersCreate   boolean
     * @param questionsAndAnswersLines {@link String}
     * @return boolean
     */
    private static boolean storeResetSettings(ConnectionPool connectionPool, DbSession dbSession, String userId, boolean forgottenAnswersCreate, String questionsAndAnswersLines) {
        try {
            // The flag is always written. The pair text is written only when it is not null, so
            // passing null would update just the flag; every caller in this class passes a
            // non-null string. An SQLException from either update is logged and turns into false.
            UserProperty.updateProperty(connectionPool, dbSession, userId, "UserAdmin", "forAllOrgs", "passwordForgottenAnswersCreate",
                    new AttributeFormatter(PropertyType.BOOLEAN), forgottenAnswersCreate);
            if (questionsAndAnswersLines != null) {
                UserProperty.updateProperty(connectionPool, dbSession, userId, "UserAdmin", "forAllOrgs", "passwordForgottenQuestionsAndAnswers",
                        new AttributeFormatter(PropertyType.STRING), questionsAndAnswersLines);
            }
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
            return false;
        }
        return true;
    }

    /**
     * Prüft, ob die Antworten auf die Sicherheitsfragen noch angelegt werden müssen.
     * Fehlt die Einstellung, so wird sie mit false angelegt.
     *
     * @param connectionPool {@link ConnectionPool}
     * @param userId         {@link String}
     * @return boolean
     */
    public static boolean hasForgottenAnswers(ConnectionPool connectionPool, String userId) {
        try {
            // The value is read untyped; the Boolean cast matches the BOOLEAN formatter that
            // storeResetSettings uses when it writes this property.
            Object value = UserProperty.findTypedValue(connectionPool, null, userId, "UserAdmin", "forAllOrgs", "passwordForgottenAnswersCreate");
            if (value == null) {
                // When the property is missing, it is created as false with empty pairs, so later
                // calls find a value, and false is returned.
                storeResetSettings(connectionPool, null, userId, false, "");
                return false;
            }
            return (Boolean)value;
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
            // On a database error the result is false, which makes the constructor skip the
            // dialog.
            return false;
        }
    }

    /**
     * Laedt die Fragen zum Zurücksetzen des Passworts
     *
     * @param connectionPool {@link ConnectionPool}
     * @param userId         {@link String}
     * @return Map<Frage, Antwort>
     */
    public static Map<String, String> loadForgottenAnswers(ConnectionPool connectionPool, String userId) throws SQLException {
        Map<String, String> questionsAndAnswers = new HashMap<>();
        String questionsAndAnswersLines = UserProperty.findValue(connectionPool, null, userId, "UserAdmin", "forAllOrgs",
                "passwordForgottenQuestionsAndAnswers");
        // A missing or empty property yields a new empty map.
        if (StringUtil.allEmpty(questionsAndAnswersLines)) {
            return new HashMap<>();
        }

        // Reverses storeQuestionMap: the text is cut at blank lines into blocks, and each block
        // holds a question line followed by an answer line. Example: the block "Q1\nA1" becomes
        // the entry Q1=A1.
        String[] pairs = StringUtil.splitString(questionsAndAnswersLines, "\n\n");
        for (String pair : pairs) {
            String[] q_a = StringUtil.splitString(pair, "\n");
            questionsAndAnswers.put(q_a[0], q_a[1]);
        }
        return questionsAndAnswers;
    }

    /**
     * Speichert die Fragen und Antworten zum Zurücksetzen des Passworts
     *
     * @param connectionPool         {@link ConnectionPool}
     * @param dbSession              {@link DbSession}
     * @param userId                 {@link String}
     * @param forgottenAnswersCreate boolean
     * @param questionsAndAnswers    {@link Map<String, String>}
     * @return boolean
     */
    public static boolean storeQuestionMap(ConnectionPool connectionPool, DbSession dbSession, String userId, boolean forgottenAnswersCreate, Map<String, String> questionsAndAnswers) {
        // Each entry becomes question, newline, answer, blank line, in HashMap iteration order.
        // Example: {Q1=A1, Q2=A2} yields both blocks, such as "Q1\nA1\n\nQ2\nA2\n\n". An empty map
        // yields "", which is still written and replaces the earlier pairs.
        String questionsAndAnswersLines = "";
        for (String key : questionsAndAnswers.keySet()) {
            String value = questionsAndAnswers.get(key);
            questionsAndAnswersLines += key + "\n" + value + "\n\n";
        }
        return storeResetSettings(connectionPool, dbSession, userId, forgottenAnswersCreate, questionsAndAnswersLines);
    }

    /**
     * Überträgt die Antworten aus der GUI in eine Map und speichert sie dann in der DB
     *
     * @return boolean
     */
    private boolean saveAnswers() {
        // Only ticked rows contribute, keyed by their translated question. Answers are taken with
        // getText, untrimmed, although the validator checks the trimmed text. The flag is written
        // as false, so the constructor will not show the dialog again until something sets it to
        // true.
        Map<String, String> questionsAndAnswers = new HashMap<>();
        for (QuestionRow row : questionRows) {
            if (row.checkBox.isSelected()) {
                questionsAndAnswers.put(row.translation, row.textField.getText());
            }
        }
        return storeQuestionMap(connectionPool, null, userId, false, questionsAndAnswers);
    }

    /**
     * Setzt den Validator
     *
     * @param textField GuiTextField
     * @param checkBox  CheckBox
     * @param message   {@link String}
     */
    public static void bindValidation(GuiTextField textField, final CheckBox checkBox, final String message) {
        // The validator captures both controls; when the answer is invalid, the returned state
        // carries the translated message and the background switches to the error color.
        textField.setValidator(new Validator() {
            @Override
            public ValidationState validate(final AbstractGuiControl control) {
                if (checkBox.isSelected()) {
                    boolean valid = !StringUtil.allEmpty(textField.getTrimmedText());
                    if (!valid) {
                        control.setBackgroundColor(DesignColor.errorBackground.resolveColor());
                    } else {
                        control.setBackgroundColor(DesignColor.defaultColor.resolveColor());
                    }
                    return new ValidationState(valid, control, Translator.translate(message));
                }
                // With the checkbox unticked, the answer is always valid, whatever the field
                // holds.
                return new ValidationState(true);
            }
        });
        // Runs once at bind time so the initial background matches the current state, then again
        // on every text change. Toggling the checkbox does not rerun it.
        textField.getValidator().validate(textField);
        textField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent e) {
                textField.getValidator().validate(textField);
            }
        });
    }

    /**
     * Setzt den Hilfetext
     */
    private void setHelpText() {
        // Two translated sentences joined by a single space form the help text.
        String helpText = Translator.translate("!!Bitte w\u00e4hlen Sie mindestens 3 Sicherheitsfragen aus und beantworten diese.") + " " +
                Translator.translate("!!Falls Sie Ihr Passwort vergessen sollten, so m\u00fcssen Sie diese Fragen, wie hier angegeben, beantworten");
        panel.helpTextArea.append2(helpText, false);
    }

    /**
     * Called from the constructor with a null translator before userId, connectionPool and
     * passwordPolicy are set.
     */
    protected void initPanel(Translator translator) {
        panel = new ResetQuestionsDialogPanel(translator);
        // The design resolution of 96 matches the value used by every child control of the panel.
        panel.setDesignResolution(96);
    }

    /**
     * Root panel with a grid-bag layout: the question group on top, the help group below.
     */
    private class ResetQuestionsDialogPanel extends GuiPanel {

        private GuiPanel resetQuestionsPanel;
        private GuiPanel helpPanel;
        private ScrollPane helpScrollPane;
        private GuiTextArea helpTextArea;

        private ResetQuestionsDialogPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setMinimumWidth(10);
            setMinimumHeight(10);
            setLayout(new LayoutGridBag());
            GridBagConstraintsData gridBagConstraintsData1;
            {
                this.resetQuestionsPanel = new GuiPanel();
                this.resetQuestionsPanel.setName("resetQuestionsPanel");
                this.resetQuestionsPanel.setDesignResolution(96);
                this.resetQuestionsPanel.applyTranslator(translator);
                this.resetQuestionsPanel.setScaleForResolution(true);
                this.resetQuestionsPanel.setMinimumWidth(10);
                this.resetQuestionsPanel.setMinimumHeight(10);
                this.resetQuestionsPanel.setTitle("!!Ihre Sicherheitsfragen");
                LayoutGridBag layoutGridBag1 = new LayoutGridBag();
                this.resetQuestionsPanel.setLayout(layoutGridBag1);
                // Row 300 against the help panel's row 500 places the questions above the help.
                // The group spans two columns and takes all of the extra horizontal weight.
                gridBagConstraintsData1 = new GridBagConstraintsData(0, 300, 2, 1, 100.0, 0.0, "e", "h", 0, 4, 4, 4);
                this.resetQuestionsPanel.setConstraints(gridBagConstraintsData1);
                addChild2(this.resetQuestionsPanel);
            }
            GridBagConstraintsData gridBagConstraintsData2;
            {
                this.helpPanel = new GuiPanel();
                this.helpPanel.setName("helpPanel");
                this.helpPanel.setDesignResolution(96);
                this.helpPanel.applyTranslator(translator);
                this.helpPanel.setScaleForResolution(true);
                this.helpPanel.setMinimumWidth(10);
                this.helpPanel.setMinimumHeight(10);
                this.helpPanel.setTitle("!!Hilfe");
                LayoutBorder layoutBorder1 = new LayoutBorder();
                this.helpPanel.setLayout(layoutBorder1);
                {
                    this.helpScrollPane = new ScrollPane();
                    this.helpScrollPane.setName("helpPanelScrollpane");
                    this.helpScrollPane.setDesignResolution(96);
                    this.helpScrollPane.applyTranslator(translator);
                    this.helpScrollPane.setScaleForResolution(true);
                    this.helpScrollPane.setMinimumWidth(10);
                    // Equal minimum and maximum heights of 60 fix the height of the help area;
                    // longer text wraps and scrolls inside it.
                    this.helpScrollPane.setMinimumHeight(60);
                    this.helpScrollPane.setMaximumHeight(60);
                    this.helpScrollPane.setBorderWidth(0);
                    this.helpScrollPane.setBorderColor(new NamedColor("clDesignBackground"));
                    this.helpTextArea = new GuiTextArea();
                    this.helpTextArea.setName("helpTextarea");
                    this.helpTextArea.setDesignResolution(96);
                    this.helpTextArea.applyTranslator(translator);
                    this.helpTextArea.setScaleForResolution(true);
                    this.helpTextArea.setBackgroundColor(new NamedColor("clDesignBackground"));
                    this.helpTextArea.setForegroundColor(new NamedColor("clCaptionText"));
                    this.helpTextArea.setBorderWidth(0);
                    this.helpTextArea.setBorderColor(new NamedColor("clDesignBackground"));
                    this.helpTextArea.setMnemonicEnabled(true);
                    // The second setName replaces the earlier name helpTextarea, so this is the
                    // name the control keeps.
                    this.helpTextArea.setName("passwordForgottenHelpTextArea");
                    this.helpTextArea.setEditable6(false);
                    this.helpTextArea.setLineWrap2(true);
                    BorderConstraints borderConstraints1 = new BorderConstraints();
                    this.helpTextArea.setConstraints(borderConstraints1);
                    this.helpScrollPane.addChild2(this.helpTextArea);
                    BorderConstraints borderConstraints2 = new BorderConstraints();
                    this.helpScrollPane.setConstraints(borderConstraints2);
                    this.helpPanel.addChild2(this.helpScrollPane);
                }
                // The help group sits in row 500 across two columns with no weight, filling
                // horizontally and using the same insets as the question group.
                gridBagConstraintsData2 = new GridBagConstraintsData(0, 500, 2, 1, 0.0, 0.0, "c", "h", 4, 4, 4, 4);
                this.helpPanel.setConstraints(gridBagConstraintsData2);
                addChild2(this.helpPanel);
            }
        }
    }
}
