/*
 * Holds one log entry, made of its text, a MessageLogType and a set of MessageLogOption flags, and
 * renders it in a chosen language. The timestamp is taken in the constructor, and only when
 * TIME_STAMP is among the options, so later formatting shows the creation time. formatMessage
 * builds its result in a fixed order. First comes an optional star separator line, then the
 * optional timestamp in parentheses. Next comes the translated type label with a colon, unless the
 * type is tmlMessage, and last the translated message. toLogLine uses the current language and
 * puts a log name in front, and isWriteOnlyInLogFile exposes one option.
 */
package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.framework.modules.gui.controls.calendar.DateFormatter2;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LogMessage {

    private String message;
    private MessageLogType messageType;
    private long timeStamp;
    /**
     * Duplicate options given to the constructor collapse into one entry.
     */
    private Set<MessageLogOption> optionSet;

    public LogMessage(String message, MessageLogType messageType, MessageLogOption... messageLogOptions) {
        this.message = message;
        this.messageType = messageType;
        optionSet = new HashSet<>();
        // An explicit null varargs array leaves the option set empty instead of failing in addAll.
        if (messageLogOptions != null) {
            Collections.addAll(optionSet, messageLogOptions);
        }
        // Without TIME_STAMP the field stays 0, but formatMessage then never reads it.
        if (optionSet.contains(MessageLogOption.TIME_STAMP)) {
            timeStamp = System.currentTimeMillis();
        }
    }

    public String getMessage() {
        return message;
    }

    public String formatMessage(String language) {
        String result = "";
        if (optionSet.contains(MessageLogOption.WITH_LINE_SEPARATOR)) {
            // The star line ends with the platform line separator, so the message itself starts on
            // a new line.
            result += "******************************************************" + System.lineSeparator();
        }
        if (optionSet.contains(MessageLogOption.TIME_STAMP)) {
            result += "(" + DateFormatter2.formatDate(timeStamp, "@DEFAULT_STYLE_LOCALE_PATTERN@", language) + ") ";
        }
        // Only tmlMessage is printed without a prefix. Every other type puts its translated
        // getText label and ": " before the message.
        if (messageType != MessageLogType.tmlMessage) {
            String typeDisplayText = messageType.getText();
            result += Translator.translateForLanguage(typeDisplayText, language) + ": ";
        }
        result += Translator.translateForLanguage(message, language);
        return result;
    }

    /**
     * Line for the log file: the message formatted in the current language, after the name of the
     * log when it has one.
     */
    public String toLogLine(String logName) {
        // The language is read at call time, so the same message can render differently if the
        // current language changes.
        String line = formatMessage(Translator.getCurrentLanguage());
        if ((logName == null) || logName.isEmpty()) {
            return line;
        }
        return logName + ": " + line;
    }

    public MessageLogType getMessageType() {
        return messageType;
    }

    public boolean isWriteOnlyInLogFile() {
        return optionSet.contains(MessageLogOption.WRITE_ONLY_IN_LOG_FILE);
    }
}
