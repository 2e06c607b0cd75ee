/*
 * Modal dialog in which a user picks security questions from those their password policy allows
 * and answers them. The constructor loads the user's policy, reads the question catalogue from
 * config, builds one SecurityQuestionRow per known question id and lays the rows out in a
 * scrolling grid. showDialog opens the dialog only when hasEnoughQuestions passes, and it must run
 * before any button or resize handler fires, because those handlers use the dialog field it sets.
 * Save validates the rows, stores a map from translated question to answer and closes with OK;
 * cancel closes with ABORT.
 */
package de.cyvelix.framework.combimodules.useradmin.config.recovery;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;

import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicy;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyConfig;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordResetQuestion;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordResetQuestionConfig;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordResetSetup;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.checkbox.ResponsiveCheckbox;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityQuestionsDialog extends GuiPanel implements ResponsiveDialogContent, ResponsiveListener {

    /**
     * Stays null when the user has no policy. The constructor then builds no rows, and
     * hasEnoughQuestions refuses to open the dialog.
     */
    private final PasswordPolicy policySetting;
    private final ConnectionPool dbPool;
    private final String userName;
    private final ConfigBase config;
    private final GuiPanel contentLayout;
    /**
     * Filled only when a policy exists. Layout, validation and answer collection all iterate this
     * list.
     */
    private List<SecurityQuestionRow> questionRows;
    /**
     * The variant the layout was last built for. onDisplayVariantChanged compares against it to
     * skip needless rebuilds.
     */
    private DWDisplayVariant displayVariant;
    /**
     * Null until showDialog runs. refreshLayout checks for null, but the button callbacks and the
     * resize handler dereference it directly.
     */
    private ResponsiveDialog dialog;

    public SecurityQuestionsDialog(ConnectionPool dbPool, ConfigBase config, String userName) {
        super(new LayoutBorder());
        this.dbPool = dbPool;
        this.userName = userName;
        this.config = config;
        try {
            // A database failure is rethrown unchecked, so constructing the dialog fails instead
            // of producing an empty form.
            policySetting = PasswordPolicyConfig.getPasswordPolicySettingForUser(userName, config, dbPool);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        displayVariant = AppContext.getInstance().getDisplayVariant();
        contentLayout = new GuiPanel(new LayoutGridBag(false));
        ScrollPane scrolledContainer = new ScrollPane(false, true);
        scrolledContainer.addChild2(contentLayout);
        addCenter(scrolledContainer);
        if (policySetting != null) {
            questionRows = loadQuestionRows();
            refreshLayout();
        }
    }

    private void layoutQuestionRows() {
        // Fills the grid in fixed order: the description goes in row 0, the bold instruction in
        // row 1, and question rows from row 2 on, one per grid row in list order. The grid must be
        // cleared first; refreshLayout does that.
        int outerSize = AppContext.getInstance().getDialogPadding();
        int topSize = AppContext.getInstance().getSmallPadding();
        String introDescription = "!!Diese Fragen werden zur Bestätigung Ihrer Identität verwendet, falls Sie ihr Passwort zurücksetzen müssen.";
        GuiLabel description = new GuiLabel(introDescription);
        description.setLineWrap(true);
        description.setPaddingTop(topSize);
        contentLayout.addWithGridSpec(description, 0, 0, 1, 1, 1.0, 0.0, "nw", "h", outerSize, outerSize, outerSize, outerSize);
        String introQuestion = "!!Bitte wählen Sie mind. 3 Sicherheitsfragen aus und beantworten sie diese:";
        GuiLabel question = new GuiLabel(introQuestion);
        question.setLineWrap(true);
        question.setFontStyle(DWFontStyle.BOLD);
        contentLayout.addWithGridSpec(question, 0, 1, 1, 1, 1.0, 0.0, "nw", "h", outerSize, outerSize, outerSize, outerSize);
        int row = 2;
        for (SecurityQuestionRow questionRow : questionRows) {
            // Question rows use the small padding for their first inset, where the two labels use
            // the dialog padding.
            contentLayout.addWithGridSpec(questionRow, 0, row, 1, 1, 1.0, 0.0, "nw", "h", topSize, outerSize, outerSize, outerSize);
            row++;
        }
    }

    /**
     * Question ids come from the policy, and their definitions from the catalogue under
     * userAdmin/settings/passwordResetQuestions. Ids with no catalogue entry are skipped, so there
     * can be fewer rows than ids the policy lists.
     */
    private List<SecurityQuestionRow> loadQuestionRows() {
        List<SecurityQuestionRow> result = new ArrayList<SecurityQuestionRow>();
        PasswordResetQuestionConfig resetQuestions = new PasswordResetQuestionConfig();
        resetQuestions.read(config, "userAdmin/settings/passwordResetQuestions");
        for (String questionId : policySetting.getPasswordResetQuestions()) {
            PasswordResetQuestion resetQuestion = resetQuestions.getSetting(questionId);
            if (resetQuestion != null) {
                SecurityQuestionRow row = new SecurityQuestionRow(resetQuestion);
                result.add(row);
            }
        }
        return result;
    }

    private void refreshLayout() {
        // Clearing first keeps repeated calls, such as after a display variant change, from
        // stacking duplicate labels and rows.
        contentLayout.removeAllChildren();
        layoutQuestionRows();
        // No dialog exists yet during construction, so only an already open dialog is asked to
        // relayout.
        if (dialog != null) {
            dialog.updateLayout();
        }
        // Theming runs last so the newly created labels pick up the current theme.
        ThemeManager.getInstance().applyTheme(this);
    }

    /**
     * One selectable question: a checkbox and the translated question text on top, and below them
     * an answer field that stays hidden until the box is checked.
     */
    public static class SecurityQuestionRow extends GuiPanel {

        private final ResponsiveCheckbox selectBox;
        private final GuiTextField answerField;
        private final PasswordResetQuestion questionSetting;

        public SecurityQuestionRow(PasswordResetQuestion questionSetting) {
            super(new LayoutGridBag(false));
            this.questionSetting = questionSetting;
            selectBox = new ResponsiveCheckbox(false);
            GuiPanel questionRow = new GuiPanel(new LayoutGridBag(false));
            GuiLabel questionLabel = new GuiLabel(Translator.getTranslation(questionSetting.getQuestion()));
            questionLabel.setLineWrap(true);
            questionRow.addWithGridSpec(selectBox, 0, 0, 1, 1, 0.0, 0.0, "nw", "h", 4, 4, 4, 4);
            questionRow.addWithGridSpec(questionLabel, 1, 0, 1, 1, 1.0, 0.0, "nw", "h", 4, 4, 4, 4);
            answerField = new GuiTextField();
            answerField.setVisible(false);
            addWithGridSpec(questionRow, 0, 0, 1, 1, 1.0, 1.0, "nw", "h", 4, 4, 4, 4);
            addWithGridSpec(answerField, 0, 1, 1, 1, 0.0, 0.0, "nw", "h", 4, 4, 4, 4);
            registerSelectListener();
        }

        private void registerSelectListener() {
            selectBox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Unchecking hides the field but does not clear its text. collectAnswers
                    // ignores that text anyway, because it reads only active rows.
                    answerField.setVisible(selectBox.isSelected());
                }
            });
        }

        public boolean isActive() {
            return selectBox.isSelected();
        }

        public String getAnswer() {
            return answerField.getText();
        }

        public PasswordResetQuestion getQuestionSetting() {
            return questionSetting;
        }

        public boolean isValid() {
            // An unselected row always passes. A selected row needs an answer that is non-blank
            // after trimming, so an answer of three spaces fails.
            boolean isValid = !isActive() || !answerField.getText().trim().isEmpty();
            // The answer field shows the error state while the row is invalid, so it changes on
            // every validation.
            answerField.setErrorState(!isValid);
            return isValid;
        }
    }

    private boolean validateAnswers() {
        // Rows are checked in order, and the first invalid row stops the loop with a message, so
        // rows after it keep their previous error state. Every active row that passes has a
        // non-blank answer, so the counter equals the number of checked questions; with two
        // checked and answered rows it reaches 2 and saving is refused.
        int activeAnswers = 0;
        for (SecurityQuestionRow questionRow : questionRows) {
            if (!questionRow.isValid()) {
                MessageDialogs.show("!!Bitte beantworten Sie alle Fragen");
                return false;
            }
            else if (questionRow.isActive() && !questionRow.getAnswer().isEmpty()) {
                activeAnswers++;
            }
        }
        // Three is also the minimum number of question ids that hasEnoughQuestions requires the
        // policy to list.
        if (activeAnswers < 3) {
            MessageDialogs.show("!!Sie müssen mindestens 3 Sicherheitsfragen angeben");
            return false;
        }
        return true;
    }

    private void saveAnswers() {
        // Runs only after validateAnswers succeeds. The stored map holds just the checked rows.
        PasswordResetSetup.storeQuestionMap(dbPool, null, userName, false, collectAnswers());
    }

    private Map<String, String> collectAnswers() {
        Map<String, String> result = new HashMap<String, String>();
        for (SecurityQuestionRow questionRow : questionRows) {
            if (questionRow.isActive()) {
                // Keys are the translated question text, not the question id, and answers are
                // stored untrimmed. Two questions that translate to the same text leave only the
                // later answer.
                result.put(Translator.getTranslation(questionRow.getQuestionSetting().getQuestion()), questionRow.getAnswer());
            }
        }
        return result;
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow w) {
        List<ResponsiveDialogButtonInfo> allButtonConfigs = new ArrayList<ResponsiveDialogButtonInfo>();
        ActionItemCallback cancelAction = new ActionItemCallback() {
            @Override
            public void execute(ActionContext component, ControlEvent event) {
                // Closing with ABORT stores nothing.
                dialog.close(ModalResult.ABORT);
            }

            @Override
            public String getText() {
                return Translator.translate("!!Abbrechen");
            }
        };
        ResponsiveDialogButtonInfo cancel = new ResponsiveDialogButtonInfo(new ActionItem("abortButton", cancelAction), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.SUBTLE);
        allButtonConfigs.add(cancel);
        ActionItemCallback saveAction = new ActionItemCallback() {
            @Override
            public void execute(ActionContext component, ControlEvent event) {
                // When validation fails the dialog stays open so the user can correct the answers.
                // On success the answers are stored before the dialog closes with OK.
                if (validateAnswers()) {
                    saveAnswers();
                    dialog.close(ModalResult.OK);
                }
            }

            @Override
            public String getText() {
                return Translator.translate("!!Speichern");
            }
        };
        ResponsiveDialogButtonInfo save = new ResponsiveDialogButtonInfo(new ActionItem("saveButton", saveAction), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT);
        allButtonConfigs.add(save);
        return allButtonConfigs;
    }

    @Override
    public GuiPanel getContentControl() {
        // The dialog shows this panel itself as its content.
        return this;
    }

    @Override
    public String getTitle() {
        // Mobile variants get the shorter of the two titles.
        return AppContext.getInstance().isMobileVariant(displayVariant) ? "!!Sicherheitsfragen" : "!!Sicherheitsfragen zum Zurücksetzen des Passworts";
    }

    @Override
    public DialogDimension getDimension() {
        return new DialogDimension(new DimensionValue(800, DialogDimension.DimensionUnit.CONTENT_PIXELS),
                                   new DimensionValue(600, DialogDimension.DimensionUnit.CONTENT_PIXELS));

    }

    public void showDialog() {
        // Returns silently when the check fails, so callers get no sign that nothing was shown.
        if (!hasEnoughQuestions()) {
            return;
        }
        dialog = new ResponsiveDialog(this);
        // The resize listener is attached to dialog.getWindow(), so the dialog field must already
        // be set.
        registerResizeListener(); // register after dialog is created
        dialog.showModal();
    }

    private boolean hasEnoughQuestions() {
        // Returns true only when a policy exists, lists at least three question ids and
        // PasswordResetSetup.hasForgottenAnswers reports true for this user. The ids are counted
        // before unknown ones are dropped, so fewer than three rows can still appear.
        if (policySetting == null) {
            return false;
        }
        if (policySetting.getPasswordResetQuestions().size() < 3) {
            return false;
        }
        return PasswordResetSetup.hasForgottenAnswers(dbPool, userName);
    }

    private void registerResizeListener() {
        // Each window resize reads the display variant again from AppContext and passes it on.
        dialog.getWindow().addEventListener(new BaseEventListener<ControlEvent>("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onDisplayVariantChanged(AppContext.getInstance().getDisplayVariant());
            }
        });
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.MOBILE_HORIZONTAL);
    }

    public void onDisplayVariantChanged(DWDisplayVariant newDisplayVariant) {
        // Rebuilding only on an actual change avoids recreating the grid on every resize.
        if (newDisplayVariant != displayVariant) {
            displayVariant = newDisplayVariant;
            refreshLayout();
        }
        // The width cap is applied on every call while a mobile variant is active, using the
        // current screen width, not only when the variant changes.
        if (AppContext.getInstance().isMobileVariant(displayVariant)) {
            // limit the content to the screen width
            contentLayout.setMaximumWidth(FrameworkUtils.getScreenSize().width);
        }
    }
}
