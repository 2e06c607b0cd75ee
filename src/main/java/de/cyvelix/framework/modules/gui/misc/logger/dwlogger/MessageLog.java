package de.cyvelix.framework.modules.gui.misc.logger.dwlogger;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the messages, warnings and errors of an import or export. Texts are kept as given ("!!" keys with
 * their parameters) and translated when the messages are read, so the log can be shown in any language.
 */
public class MessageLog {

    /**
     * One entry of the log: type, text or translation key and its parameters
     */
    private static class Entry {
        private final DWErrorType type;
        private final String text;
        /**
         * Never null for entries added here; an empty array means the translation gets no
         * parameters.
         */
        private final String[] params;
        /**
         * Appended untranslated; null or empty means no detail.
         */
        private final String detail;

        private Entry(DWErrorType type, String text, String[] params, String detail) {
            this.type = type;
            this.text = text;
            this.params = params;
            this.detail = detail;
        }

        /**
         * Translation happens here, at read time, so the same entries can be shown in different
         * languages.
         */
        private String format(String language) {
            String result = Translator.translateWith2(text, language, params);
            // Example: the text "!!Unknown tag" with the detail "item" gives the translated text,
            // then " item".
            if ((detail != null) && !detail.isEmpty()) {
                result += " " + detail;
            }
            return result;
        }
    }

    /**
     * Guarded by this object's lock; every access is in a synchronized method or block.
     */
    private final List<Entry> entries = new ArrayList<>();
    private final String programName;
    /**
     * Language the messages are translated into when no language is given; null means the language of the
     * current session.
     */
    private String language;

    public MessageLog() {
        // Read once, so later changes in LogSettings do not affect this log.
        programName = LogSettings.getProgramName();
    }

    /**
     * @return the name of the program that writes this log, as set in {@link LogSettings} when the log was created
     */
    public String getProgramName() {
        return programName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    private synchronized void add(DWErrorType type, String text, String[] params, String detail) {
        entries.add(new Entry(type, text, params, detail));
    }

    public void addMessage(String text) {
        // An empty array rather than null, so translation gets no parameters.
        add(DWErrorType.INFO, text, new String[0], null);
    }

    public void addWarning(String text) {
        add(DWErrorType.WARNING, text, new String[0], null);
    }

    /**
     * Warning whose text is followed by a detail that is not translated (e.g. the name of an XML tag)
     */
    public void addWarning(String text, String detail) {
        add(DWErrorType.WARNING, text, new String[0], detail);
    }

    public void addError(String text) {
        add(DWErrorType.ERROR, text, new String[0], null);
    }

    /**
     * Error whose text is followed by a detail that is not translated (e.g. a value or a key)
     */
    public void addErrorDetail(String text, String detail) {
        add(DWErrorType.ERROR, text, new String[0], detail);
    }

    /**
     * Error whose text is followed by the parameter, e.g. the reason of an exception
     */
    public void addErrorWithParam(String text, String param) {
        // The parameter is stored as an untranslated detail, not as a translation parameter, so it
        // is appended after the translated text.
        add(DWErrorType.ERROR, text, new String[0], param);
    }

    /**
     * Adds each message of the list as a message
     */
    public void addMessages(LogMessageList messages) {
        // A null list throws NullPointerException; each element becomes an INFO entry.
        for (String message : messages) {
            addMessage(message);
        }
    }

    /**
     * Appends all entries of the other log
     */
    public void addLog(MessageLog other) {
        // A null log is ignored; adding a log to itself is skipped, as it would double every
        // entry.
        if ((other == null) || (other == this)) {
            return;
        }
        List<Entry> otherEntries;
        // The other log's entries are copied under its lock and added under this one; the two
        // locks are never held together, so two logs adding each other cannot deadlock.
        synchronized (other) {
            otherEntries = new ArrayList<>(other.entries);
        }
        synchronized (this) {
            // The Entry objects are shared by both logs; their fields are final.
            entries.addAll(otherEntries);
        }
    }

    /**
     * see {@link #addLog(MessageLog)}
     */
    public void addAll(MessageLog other) {
        addLog(other);
    }

    public synchronized void clear() {
        entries.clear();
    }

    private synchronized boolean hasType(DWErrorType type) {
        // Stops at the first entry of the type; an empty log has neither errors nor warnings.
        for (Entry entry : entries) {
            if (entry.type == type) {
                return true;
            }
        }
        return false;
    }

    public boolean hasErrors() {
        return hasType(DWErrorType.ERROR);
    }

    public boolean hasWarnings() {
        return hasType(DWErrorType.WARNING);
    }

    /**
     * The messages in the order they were added, translated into the given language (null: the language set with
     * {@link #setLanguage(String)}, else the language of the current session)
     */
    public synchronized List<String> getMessages(String language) {
        // A null argument falls back to the log's own language, which may itself be null.
        String lang = (language != null) ? language : this.language;
        List<String> result = new ArrayList<>(entries.size());
        for (Entry entry : entries) {
            result.add(entry.format(lang));
        }
        return result;
    }

    /**
     * see {@link #getMessages(String)}
     */
    public List<String> getMessages() {
        // Null language: the one set with setLanguage, else the session's.
        return getMessages(null);
    }
}
