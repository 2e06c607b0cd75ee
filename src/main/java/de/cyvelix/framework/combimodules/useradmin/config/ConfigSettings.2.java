package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordResetSetup;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.HtmlTemplateEditor;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.DbSession;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Einstellungen fuer das Config-Dialogpanel.
 */
public class ConfigSettings extends ConfigPanelBase {

    private HtmlTemplateEditor activationMailConfig;
    protected ConfigFormPanel controls;


    /**
     * Backgrounds are refreshed afterwards because their error state depends on check2 and the
     * current field contents.
     */
    private void setFieldsEnabled(boolean enabled) {
        controls.field6.setEnabled(enabled);
        controls.label50.setEnabled(enabled);
        controls.label51.setEnabled(enabled);
        controls.panel13.setEnabled(enabled);
        controls.panel5.setEnabled(enabled);

        refreshSenderBackground();
        refreshMailhostBackground();
    }

    private void refreshSenderBackground() {
        // A missing or invalid sender counts as an error only while check2 is selected. With it
        // cleared, the field always shows the default background.
        boolean isOK = isForgotSenderValid() || !controls.check2.isSelected();

        setBackgroundState(controls.field6, isOK);
    }

    private void refreshMailhostBackground() {
        // As with the sender, an empty mailhost is marked only while check2 is selected.
        boolean isOK = isForgotMailhostValid() || !controls.check2.isSelected();

        setBackgroundState(controls.combo8, isOK);
    }


    private void setBackgroundState(AbstractGuiControl control, boolean isOK) {
        if (!isOK) {
            control.setBackgroundColor(DesignColor.errorBackground.resolveColor());
        } else {
            control.setBackgroundColor(DesignColor.defaultColor.resolveColor());
        }
    }


    private void onRightsSelectionChanged(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
        updateRightsControls();
    }

    private void updateRightsControls() {
        // Passing false leaves the availability checkbox and label untouched, so only the
        // dependent fields are refreshed from the checkbox's current state.
        setRightsEditorEnabled(true, false);
        // Validatoren der Aktivierungs-Mail-Felder erneut an ihre Controls binden
        if (controls.check11.isSelected() || controls.check15.isSelected()) {
            controls.activationInfoMailSenderMailTextField.getValidator().attachControl(controls.activationInfoMailSenderMailTextField);
            controls.activationInfoMailhostCombobox.getValidator().attachControl(controls.activationInfoMailhostCombobox);
            controls.activationInfoMailSubjectTextfield.getTextControl().getValidator().attachControl(controls.activationInfoMailSubjectTextfield.getTextControl());
        }
    }

    private void setRightsEditorEnabled(boolean enabled, boolean setAvailability) {
        if (setAvailability) {
            controls.activationInfoMailAvailableCheckbox.setEnabled(enabled);
            controls.activationInfoMailAvailableLabel.setEnabled(enabled);
        }
        // The enabled argument only affects the availability checkbox and its label. Every other
        // control below follows that checkbox, so it stays disabled while the checkbox is
        // unchecked or disabled, whatever was passed in.
        enabled = controls.activationInfoMailAvailableCheckbox.isSelected() && controls.activationInfoMailAvailableCheckbox.isEnabled();

        controls.activationInfoMailhostCombobox.setEnabled(enabled);
        controls.activationInfoMailSenderMailTextField.setEnabled(enabled);
        // The edit-text button is also disabled while the HTML template editor is active.
        controls.activationInfoEditMailTextButton.setEnabled(enabled && (!activationMailConfig.isActive()));
        controls.activationInfoMailhostButton.setEnabled(enabled);
        controls.activationInfoMailMailhostLabel.setEnabled(enabled);
        controls.activationInfoMailMailhostPanel.setEnabled(enabled);
        controls.activationInfoMailSenderMailLabel.setEnabled(enabled);
        controls.activationInfoMailSubjectLabel.setEnabled(enabled);
        controls.activationInfoMailSubjectTextfield.setEnabled(enabled);
        controls.activationInfoHtmlTemplatePanel.setEnabled(enabled);
    }

    private void updateCustomPolicyVisibility() {
        controls.label34.setVisible(controls.check3.isSelected());
        controls.label30.setVisible(controls.check3.isSelected());
        controls.label35.setVisible(controls.check3.isSelected());
        controls.check10.setVisible(controls.check3.isSelected());

        // Mailhost details need both check3 and check10, while the other controls follow check3
        // alone.
        setMailHostDetailsVisible(controls.check3.isSelected() && controls.check10.isSelected());

        controls.label36.setVisible(controls.check3.isSelected());
        controls.check9.setVisible(controls.check3.isSelected());
        controls.newsHtmlTemplatePanel.setVisible(controls.check3.isSelected());
    }


    private void onPolicyVisibilityChanged(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
        updateCustomPolicyVisibility();
    }


    /**
     * Returns every RightScope except GLOBAL, NONE, NA and USER, in declaration order. A new list
     * is built on each call, so callers may modify it.
     */
    private ArrayList<RightScope> getAssignableRightScopes() {
        ArrayList<RightScope> scopesList = new ArrayList<>(Arrays.asList(RightScope.values()));
        scopesList.remove(RightScope.GLOBAL);
        scopesList.remove(RightScope.NONE);
        scopesList.remove(RightScope.NA);
        scopesList.remove(RightScope.USER);
        return scopesList;
    }

    private void checkForgotPasswordFeature() {
        boolean state = false;
        if (controls.check2.isSelected()) {
            state = true;

            // Each failing check unchecks check2 again and shows its own message. With both sender
            // and mailhost missing, the user sees two dialogs.
            if (!isForgotSenderValid() || StrUtils.isEmpty(controls.field6.getText())) {
                MessageDialogs.showInfo("!!Sie m\u00fcssen eine g\u00fcltige Absender-Adresse angeben. Danach k\u00f6nnen Sie das Passwort-Vergessen-Feature aktivieren.");
                controls.check2.setCheckedBatched(false);
                state = false;
            }
            if (StrUtils.isEmpty(controls.combo8.getSelectedValue())) {
                MessageDialogs.showInfo("!!Sie m\u00fcssen einen Mailhost angeben. Danach k\u00f6nnen Sie das Passwort-Vergessen-Feature aktivieren.");
                controls.check2.setCheckedBatched(false);
                state = false;
            }
        }
        // panel5 ends up enabled only if check2 was selected and both checks passed.
        controls.panel5.setEnabled(state);
    }

    /**
     * Prueft ob die E-Mail-Adresse und der Mailhost valide sind, wenn die E-Mail-Features aktiv sind.
     *
     * @return das Ergebnis der Validierung
     */
    private ValidationState validateUserMailSettings() {
        // Each failing check replaces the state. If sender and mailhost both fail, the result
        // points at combo3 and its message, though both controls get the error background.
        ValidationState isValid = new ValidationState(true);

        // Nothing is checked while option1 is selected, and the backgrounds are then left as they
        // were.
        if (isEmailFeaturesEnabled() && !controls.option1.isSelected()) {
            if (!isUserMailSenderValid()) {
                controls.field2.setBackgroundColor(DesignColor.errorBackground.resolveColor());
                isValid = new ValidationState(false, controls.field2, Translator.translate("!!Sie m\u00fcssen eine g\u00fcltige Absender-Adresse angeben. Danach k\u00f6nnen Sie das Benutzerdaten-E-Mail-Feature aktivieren."));
            } else {
                controls.field2.setBackgroundColor(DesignColor.defaultColor.resolveColor());
            }

            if (StrUtils.isEmpty(controls.combo3.getSelectedValue())) {
                controls.combo3.setBackgroundColor(DesignColor.errorBackground.resolveColor());
                isValid = new ValidationState(false, controls.combo3, Translator.translate("!!Sie m\u00fcssen einen Mailhost angeben. Danach k\u00f6nnen Sie das Benutzerdaten-E-Mail-Feature aktivieren."));
            } else {
                controls.combo3.setBackgroundColor(DesignColor.defaultColor.resolveColor());
            }
        }
        return isValid;
    }

    /**
     * Without check11 or check15 selected, no mail setting is checked and the result is true. The
     * same guard starts the other rights and sender checks below.
     */
    private boolean isRightsMailHostValid() {

        if (!controls.check11.isSelected() && !controls.check15.isSelected()) {
            return true;
        }
        boolean isValid;
        if (controls.check3.isSelected()) {
            isValid = StrUtils.isValidEmail(controls.field4.getText());
        } else {
            isValid = true;
        }
        return isValid;
    }

    private boolean isRightsSenderValid() {
        String mailhost = controls.combo2.getSelectedValue();

        if (!controls.check11.isSelected() && !controls.check15.isSelected()) {
            return true;
        }
        boolean isValid;
        if (!StrUtils.isEmpty(mailhost) && !controls.defaultPolicyCombobox.getSelectedValue().isEmpty()) {
            isValid = StrUtils.isValidEmail(controls.field1.getText());
        } else {
            isValid = true;
        }
        return isValid;
    }

    private boolean isForgotSenderValid() {
        // With check2 selected an empty address fails. Otherwise the address must still pass the
        // email check, even when the feature is off.
        if ((StrUtils.isEmpty(controls.field6.getText()) && controls.check2.isSelected())) {
            return false;
        } else {
            return StrUtils.isValidEmail(controls.field6.getText());
        }
    }

    private boolean isForgotMailhostValid() {
        // Fails only when check2 is selected and no mailhost is chosen.
        return !(controls.check2.isSelected() && StrUtils.isEmpty(controls.combo8.getSelectedValue()));
    }

    private boolean isUserMailFeatureValid() {
        // Fails only when a sender address is entered in field1 but no mailhost is chosen in
        // combo2.
        if (!StrUtils.isEmpty(controls.field1.getText()) && StrUtils.isEmpty(controls.combo2.getSelectedValue())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Prueft ob die E-Mail-Adresse valide ist, wenn die E-Mail-Features aktiv sind.
     *
     * @return true, wenn die Absender-Adresse gueltig ist oder nicht geprueft werden muss
     */
    private boolean isUserMailSenderValid() {
        String mailhost = controls.combo3.getSelectedValue();

        if (!controls.check11.isSelected() && !controls.check15.isSelected()) {
            return true;
        }
        boolean isValid;
        if (!StrUtils.isEmpty(mailhost) && !controls.option1.isSelected()) {
            isValid = StrUtils.isValidEmail(controls.field2.getText());
        } else {
            isValid = true;
        }
        return isValid;
    }

    private boolean isRightsPolicyValid() {
        String mailhost = controls.activationInfoMailhostCombobox.getSelectedValue();

        if (!controls.check11.isSelected() && !controls.check15.isSelected()) {
            return true;
        }
        boolean isValid;
        if (!StrUtils.isEmpty(mailhost) && controls.activationInfoMailAvailableCheckbox.isSelected()) {
            isValid = !controls.activationInfoMailAvailableCheckbox.isSelected() || StrUtils.isValidEmail(controls.activationInfoMailSenderMailTextField.getText());
        } else {
            isValid = true;
        }
        return isValid;
    }

    private boolean isRightsEnabledValid() {
        // Activation mails need a mailhost. With the checkbox cleared, any mailhost state is
        // accepted.
        return !controls.activationInfoMailAvailableCheckbox.isSelected() || !StrUtils.isEmpty(controls.activationInfoMailhostCombobox.getSelectedValue());
    }

    private boolean isRightsTextValid() {
        // Only the subject in the translator's fallback language is required. Other languages may
        // stay empty.
        String mainLang = Translator.getInstance().getFallbackLanguage();
        return !controls.activationInfoMailAvailableCheckbox.isSelected() || !controls.activationInfoMailSubjectTextfield.getMultiLang().getText(mainLang).isEmpty();
    }

    private void onApplyPolicyToAllClicked(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
        String question = "!!Sind Sie sicher, dass Sie die Richtlinie f\u00fcr alle Benutzer setzen m\u00f6chten?";
        // An empty selection means users are set to no policy, so a different question is asked.
        if (StrUtils.isEmpty(controls.defaultPolicyCombobox.getSelectedValue())) {
            question = "!!Sind Sie sicher, dass alle Benutzer ihr Passwort ohne Richtlinie setzen d\u00fcrfen?";
        }
        ModalResult requestFeedback = MessageDialogs.showQuestion(question);
        if (requestFeedback == ModalResult.YES) {
            // The holder carries the outcome out of the anonymous action and is read right after
            // showModal returns.
            final ValueHolder<Boolean> result = new ValueHolder<>();
            ProgressDialog.showModal(Translator.getInstance(), "", 0, -1, EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON,
                                                                                     ProgressDialogOptions.MARQUEE),
                                     new ProgressAction() {
                                         @Override
                                         public void execute(ProgressDialog dlg) {
                                             dlg.setTitle(Translator.translate("!!Shop"));
                                             dlg.setMessageWithResize(Translator.translate("!!Bitte warten ...") + "\n" + "\n", true);
                                             result.setValue(applyPolicyToAllUsers(controls.defaultPolicyCombobox.getSelectedValue()));
                                         }
                                     });

            if (result.getValue()) {
                MessageDialogs.showInfo("!!Die Richtlinie wurde f\u00fcr alle Benutzer \u00fcbernommen");
            } else {
                MessageDialogs.showInfo("!!Fehler beim Zur\u00fccksetzen der Standardrichtlinien f\u00fcr Benutzer");
            }
        }
    }

    private boolean applyPolicyToAllUsers(String policyId) {
        boolean problemOccured = false;
        DbSession metadataDbSession = null;
        try {
            ConnectionPool pool = UserAdminDatabase2.getInstance().getPooledConnection(false);
            metadataDbSession = pool.openMetadataHandle();

            List<User> users = User.listUsers(pool, metadataDbSession);

            if (users == null) {
                problemOccured = true;
            } else {
                // Guest users are skipped. Every other user gets the policy id stored as a string
                // property, and reset questions are saved for that policy.
                for (User user : users) {
                    if (!UserAdminDatabase2.getInstance().getAuthCheck().isGuestUser(config, user.getUserName())) {
                        UserProperty.updateProperty(pool, metadataDbSession, user.getUserId(), "UserAdmin", "forAllOrgs", "passwordPolicy", new AttributeFormatter
                                (PropertyType.STRING), policyId);
                        // A failed save marks the whole run as failed but does not stop the loop,
                        // so the remaining users are still updated.
                        if (!PasswordResetSetup.saveResetQuestions(config, pool, metadataDbSession, policyId, user.getUserId())) {
                            problemOccured = true;
                        }
                    }
                }
            }
            // The commit runs once after the loop, even when the user list was null or some
            // reset-question saves returned false. An SQLException or ConnectionPoolException
            // skips the commit entirely.
            metadataDbSession.commit();
        } catch (SQLException e) {
            Logger2.logException(LogCategory.SQL, LogType.ERROR, e);
            problemOccured = true;
        } catch (ConnectionPoolException e) {
            Logger2.logException(LogCategory.CONNECTION_POOL, LogType.ERROR, e);
            problemOccured = true;
        } finally {
            // The session is released in every case, including after an exception.
            if (metadataDbSession != null) {
                metadataDbSession.release2();
            }
        }
        if (problemOccured) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Reseting dafault policy for all users failed");
        }
        // Returns true only if the user list was read, every reset-question save succeeded and no
        // SQL or pool exception occurred.
        return !problemOccured;
    }


    @Override
    public String defaultPath() {
        return "userAdmin/settings";
    }

    @Override
    public ConfigPanelModel createRootNode() {
        return new ConfigPanelModel(this, "", false, Translator.translate("!!Einstellungen"));
    }

}
