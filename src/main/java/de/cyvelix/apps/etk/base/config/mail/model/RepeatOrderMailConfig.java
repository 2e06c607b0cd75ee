/*
 * Ties a repeat order's id and name to the mail settings of the form's project. It extends the
 * form connector's load and save so the mail settings are read and written right after the base
 * data.
 */
package de.cyvelix.apps.etk.base.config.mail.model;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.FormConnector;

public class RepeatOrderMailConfig extends AbstractFormConnector {

    private MailConfig mailConfig;
    private String repeatOrderId;
    private String repeatOrderName;

    public RepeatOrderMailConfig(FormConnector formConnector, String repeatOrderId, String repeatOrderName) {
        super(formConnector);
        // Passes no MailSetting, so in a J2EE app load looks one up, and elsewhere send uses MAPI
        // or SMTP.
        this.mailConfig = new MailConfig(formConnector.getProject(), null);
        this.repeatOrderId = repeatOrderId;
        this.repeatOrderName = repeatOrderName;
    }

    @Override
    public void load() {
        super.load();
        mailConfig.load();
    }

    @Override
    public void save() {
        super.save();
        mailConfig.save();
    }

    public MailConfig getMailConfig() {
        return mailConfig;
    }

    public String getRepeatOrderId() {
        return repeatOrderId;
    }

    public String getRepeatOrderName() {
        return repeatOrderName;
    }
}
