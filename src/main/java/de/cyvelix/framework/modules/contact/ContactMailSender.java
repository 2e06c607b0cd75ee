/*
 * Abstract strategy for delivering a filled-in FieldList, returning whether delivery succeeded.
 * create supplies one that reads sender, receiver, subject, body template and host settings from
 * config under baseKey each time it sends. Each field's display text and value fill the template,
 * and errors are logged and reported as false. buildMessageText is the default template used when
 * none is configured.
 */
package de.cyvelix.framework.modules.contact;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatSettings;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.jdbc.FilteredLogger;
import de.cyvelix.util.alarm.AlarmFactory;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ContactMailSender {
    public abstract boolean send(FieldList fieldList);

    public static ContactMailSender create(ConfigBase config, final String baseKey){
        return new ContactMailSender() {
            @Override
            public boolean send(FieldList fieldList) {
                // Settings are read on every send, so config changes take effect without a new
                // sender.
                String mailSettingsKey = baseKey+"/mailSettings";
                String mailSender = config.getStringValue(mailSettingsKey+"/mailSender", "");
                String mailReceiver = config.getStringValue(mailSettingsKey+"/mailReceiver", "");
                String mailSubject = config.getStringValue(mailSettingsKey+"/mailSubject", "");
                String messageText = config.getStringValue(mailSettingsKey+"/messageText", "");
                // With no configured text, the body falls back to one placeholder per field.
                if (messageText.isEmpty()){
                    messageText = buildMessageText(fieldList);
                }

                MailSetting mailSetting = new MailSetting();
                mailSetting.read(config, baseKey+"/mailHostSettings");
                List<String> displayNames = new ArrayList<>();
                for (ContactField field : fieldList.getFieldList()) {
                    // Entries follow field order, which is the order buildMessageText numbers its
                    // placeholders.
                    displayNames.add(field.getString("translations")+":  "+field.getValue());
                }
                String mailBody = StringUtil.replacePlaceholders(messageText, displayNames);
                RepeatSettings repeatSettings = new RepeatSettings();
                repeatSettings.setFirstInterval(0);
                try {
                    // Any exception is logged under MAIL and turned into false, so ContactForm
                    // shows its failure dialog.
                    return mailSetting.sendMail(mailSender, mailReceiver, "", mailSubject, mailBody, new String[0], "contactmail_serialized_", "contactmail_serialized", repeatSettings,
                            new FilteredLogger(LogCategory.MAIL), AlarmFactory.getDefaultManager());
                } catch ( Exception e) {
                    Logger2.logException(LogCategory.MAIL, LogType.ERROR,e);
                    return false;
                }
            }
        };
    }

    // Default body: one placeholder (%1, %2, ...) per field, one per line
    public static String buildMessageText(FieldList fieldList) {
        // For three fields this yields "Kontakt:\n%1\n%2\n%3"; a null or empty list yields just
        // "Kontakt:\n".
        String message ="Kontakt:\n";

        if (fieldList != null) {
            for (int index = 1; index < fieldList.size()+1; ++index) {
                if (index >1){
                    message += "\n";
                }
                message += "%"+index;
            }
        }
        return message;
    }
}
