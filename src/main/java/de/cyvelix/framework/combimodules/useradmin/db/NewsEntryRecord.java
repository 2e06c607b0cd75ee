package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.combimodules.useradmin.news.model.NewsPublisherScopeConstraint;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsReaderFeedback;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsStyle;
import de.cyvelix.framework.modules.gui.misc.logger.FrameworkLogger;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Klasse zur Abbildung eines News Eintrags mit den Texten in den verschiedenen Sprachen
 */
public class NewsEntryRecord extends TableRecord {

    /**
     * columnTypes, columnNames and columnSizes are parallel by index. For example, index 5 is
     * N_PUBLISHER_SCOPE_CONSTRAINTS, typed byte[]. A column must be added or moved in all three
     * arrays at once.
     */
    private static final Class[] columnTypes = new Class[]{ String.class, String.class, String.class, String.class, String.class, byte[].class,
            String.class, Boolean.class, String.class, Boolean.class, Boolean.class, Boolean.class, String.class, Date.class };
    private static final String[] columnNames = new String[]{ "N_ID", "N_PUBLISHER_ID", "N_PUBLISHER_ORG_ID", "N_PUBLISHER_APP_ID", "N_PUBLISHER_SCOPE_NAME",
            "N_PUBLISHER_SCOPE_CONSTRAINTS", "N_READER_FEEDBACK_NAME", "N_NO_READ_UNREAD_DISTINCTION", "N_STYLE_NAME", "N_ARCHIVED",
            "N_SENT_PER_EMAIL", "N_SENT_PER_EMAIL_ONLY", "N_TAGS", "N_CREATION_TS" };
    private static final int[] columnSizes = new int[]{ 50, 50, 50, 50, 100, -1, 100, 5, 100, 5, 5, 5, 2000, 100 };
    private static final String[] keyColumns = new String[]{ "N_ID" };

    // Für alle verfügbaren Sprachen jeweils ein Datensatz mit dem Text in der jeweiligen Sprache
    private Collection<NewsText> textContents;

    /**
     * Liefert eine Liste der Einträge für einen bestimmten ersteller zurück
     *
     * @param publisherId  ID des Erstellers
     * @param publisherOrg Organisation des Erstellers
     */
    public static List<NewsEntryRecord> findByPublisher(ConnectionPool con, DbSession dbSession, String publisherId, String publisherOrg) throws SQLException {
        // The record serves as a search template. Only the fields named in the last argument are
        // used as filters.
        NewsEntryRecord param = new NewsEntryRecord(null, publisherId, publisherOrg,
                null, null, null, null, null, null, null, null, null, null, null);
        return loadWithContents(con, dbSession, param, new String[]{ "N_PUBLISHER_ID", "N_PUBLISHER_ORG_ID" });
    }

    /**
     * Liefert eine Liste der Einträge zurück, je nach dem ob nach aktiven oder archivierten Einträgen gefragt ist, wobei auch
     * noch Einträge die ausschließlich per Email verteilt werden sollen, so filtern
     *
     * @param archived         Ist der Eintrag archiviert
     * @param sentPerEmailOnly Einträge, die nur per Mail versandt werden
     */
    public static List<NewsEntryRecord> findByArchived(ConnectionPool con, DbSession dbSession, boolean archived, boolean sentPerEmailOnly) throws SQLException {
        List<NewsEntryRecord> result = new LinkedList<>();
        NewsEntryRecord param = new NewsEntryRecord(null, null, null, null,
                null, null, null, null, null, archived, null, null, null, null);
        // Archived is filtered in the database, sentPerEmailOnly in memory. A null
        // N_SENT_PER_EMAIL_ONLY counts as false.
        final List<NewsEntryRecord> newsEntryRecords = loadWithContents(con, dbSession, param, new String[]{ "N_ARCHIVED" });
        // Schleife für Filter nach Präsentation der Einträge am Startbildschirm und per E-Mail
        for (NewsEntryRecord entry : new LinkedList<>(newsEntryRecords)) {
            if (entry.isSentPerEmailOnly() == sentPerEmailOnly) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Prüft, ob ein Eintrag mit einer bestimmten ID bereits vorhanden ist
     */
    public static boolean existsById(ConnectionPool con, DbSession dbSession, String id) throws SQLException {
        NewsEntryRecord param = new NewsEntryRecord(id, null, null, null,
                null, null, null, null, null, null, null, null, null, null);
        return param.findByFields(con, dbSession, false, "N_ID").size() > 0;
    }

    /**
     * Hilfsfunktion, um aus einem vorgegebenen Record die passenden Records zu laden und auch mit den Texten zu versehen
     *
     * @param param     Vorlage-Record mit den gegebenen Feldern
     * @param fields    Die Felder, die zur Wahl genutzt werden
     */
    private static List<NewsEntryRecord> loadWithContents(ConnectionPool con, DbSession dbSession, NewsEntryRecord param, String[] fields) throws SQLException {
        // Runs one extra query per found record to attach its texts.
        List<NewsEntryRecord> result = param.findByFields(con, dbSession, false, fields);
        for (NewsEntryRecord record : result) {
            record.textContents = NewsText.findByNewsId(con, dbSession, record.getId());
        }
        return result;
    }

    /**
     * Fügt einen neuen Eintrag in die DB hinzu
     *
     * @param checkExisting              Bei true wird nichts eingefügt, wenn die ID bereits vorhanden ist
     * @param id                         ID des Eintrags
     * @param publisherId                Ersteller-Id
     * @param publisherOrg               Ersteller-Org
     * @param appId                      Id der Publisher App
     * @param publisherRightScope        Rechteumfang des Erstellers
     * @param publisherScopeConstraints  Einschränkungen für den Rechteumfang
     * @param noReadWithUnreadDistinction Kann der Text vor und nachdem er gelesen wurd unterschieden werden
     * @param readerFeedback             Soll dem User die Möglichkeit zum Feedback gegeben werden
     * @param textStyle                  Textstyle des News Eintrags
     * @param texts                      Die News texte in verschiedenen Sprachen
     * @param tags                       Tags des Eintrags zur besseren Filterung
     * @param sentPerEmail               Wird der Eintrag per Mail verteilt
     * @param sentPerEmailOnly           Wird der Eintrag ausschließlich per Mail verteilt
     */
    public static boolean addNews(ConnectionPool con, DbSession dbSession, boolean checkExisting, String id, String publisherId,
                               String publisherOrg, String appId, RightScope publisherRightScope,
                               List<NewsPublisherScopeConstraint> publisherScopeConstraints, Boolean noReadWithUnreadDistinction,
                               NewsReaderFeedback readerFeedback, NewsStyle textStyle, EtkMultiSprache texts, List<String> tags, Boolean sentPerEmail,
                               Boolean sentPerEmailOnly) throws SQLException {
        // With checkExisting set, an existing ID returns false and nothing is written.
        if (checkExisting && existsById(con, dbSession, id)) {
            return false;
        }
        // New entries always start not archived, with the current time as creation timestamp.
        NewsEntryRecord newRecord = new NewsEntryRecord(id, publisherId, publisherOrg, appId,
                publisherRightScope, publisherScopeConstraints,
                noReadWithUnreadDistinction, readerFeedback, textStyle,
                Boolean.FALSE, sentPerEmail, sentPerEmailOnly, tags, new Date());
        // The texts are still inserted if the record insert failed. The result is true only if
        // every step succeeded.
        boolean success = newRecord.insertRecord(con, dbSession);

        for (String language : texts.getSprachen()) {
            byte[] byteData;
            try {
                // Texts are stored as UTF-8 bytes. The platform default charset is only a
                // fallback.
                byteData = texts.getText(language).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                byteData = texts.getText(language).getBytes();
            }
            // Einfügen mit der Prüfung, ob der Text schon vorhanden ist
            success &= NewsText.addIfAbsent(con, dbSession, checkExisting, id, language, byteData);
        }
        return success;
    }

    /**
     * Aktualisiert einen bestehenden News-Eintrag
     *
     * @param id                         ID des Eintrags
     * @param publisherId                Ersteller-Id
     * @param publisherOrg               Ersteller-Org
     * @param appId                      Id der AppInstanz
     * @param publisherRightScope        Rechteumfang des Erstellers
     * @param publisherScopeConstraints  Einschränkungen für den Rechteumfang
     * @param noReadWithUnreadDistinction Kann der Text vor und nachdem er gelesen wurd unterschieden werden
     * @param readerFeedback             Soll dem User die Möglichkeit zum Feedback gegeben werden
     * @param textStyle                  Textstyle des News Eintrags
     * @param texts                      Die News texte in verschiedenen Sprachen
     * @param archiveIt                  Soll der Eintrag archiviert werden
     * @param sentPerEmail               Soll der Eintrag per Mail verteilt werden
     * @param sentPerEmailOnly           Soll der Eintrag ausschließlich per Mail verteilt werden
     * @param tags                       Tags des Eintrags zur besseren Filterung
     */
    public static boolean updateNews(ConnectionPool con, DbSession dbSession, String id, String publisherId,
                               String publisherOrg, String appId, RightScope publisherRightScope,
                               List<NewsPublisherScopeConstraint> publisherScopeConstraints, Boolean noReadWithUnreadDistinction,
                               NewsReaderFeedback readerFeedback, NewsStyle textStyle, EtkMultiSprache texts, Boolean archiveIt,
                               Boolean sentPerEmail, Boolean sentPerEmailOnly, List<String> tags) throws SQLException {
        // No creation timestamp is passed for an update.
        NewsEntryRecord newRecord = new NewsEntryRecord(id, publisherId, publisherOrg, appId,
                publisherRightScope, publisherScopeConstraints,
                noReadWithUnreadDistinction, readerFeedback, textStyle, archiveIt,
                sentPerEmail, sentPerEmailOnly, tags, null);
        boolean success = newRecord.updateAll(con, dbSession, false);

        for (String language : texts.getSprachen()) {
            byte[] byteData;
            try {
                byteData = texts.getText(language).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                byteData = texts.getText(language).getBytes();
            }
            // Einfügen oder Updaten
            success &= NewsText.upsert(con, dbSession, id, language, byteData);
        }
        return success;
    }

    /**
     * Löscht einen Eintrag inklusive aller Texte
     */
    public static boolean removeNews(ConnectionPool con, DbSession dbSession, String id) throws SQLException {
        NewsEntryRecord record = new NewsEntryRecord(id, null, null, null, null,
                null, null, null, null, null, null, null, null, null);
        // Texts are deleted before the record. Both deletions are attempted, and either failing
        // makes the result false.
        boolean isResult = NewsText.updateAll(con, dbSession, id);
        if (!record.deleteByKey(con, dbSession, false)) {
            isResult = false;
        }
        return isResult;
    }

    /**
     * Initalisiert alle Variablen
     */
    public NewsEntryRecord() {
        initialize(UserAdminDatabase.prefixTableName("news"), columnTypes, columnSizes, columnNames, keyColumns, null, null);
    }

    /**
     * Hilfskonstruktor zu Erstellung eines Records mit den gegebenen Daten
     *
     * @param id                         ID des Eintrags
     * @param publisherId                Ersteller-Id
     * @param publisherOrg               Ersteller-Org
     * @param appId                      Id der AppInstanz
     * @param publisherRightScope        Rechteumfang des Erstellers
     * @param publisherScopeConstraints  Einschränkungen für den Rechteumfang
     * @param noReadWithUnreadDistinction Kann der Text vor und nachdem er gelesen wurd unterschieden werden
     * @param readerFeedback             Soll dem User die Möglichkeit zum Feedback gegeben werden
     * @param textStyle                  Textstyle des News Eintrags
     * @param archive                    Soll der News Eintrag archiviert werden
     * @param sentPerEmail               Wird der Eintrag per Mail verteilt
     * @param sentPerEmailOnly           Wird der Eintrag nur per E-Mail verteilt
     * @param tags                       Tags des Eintrags zur besseren Filterung
     * @param creationTs                 Der Erstellungszeitpunkt
     */
    public NewsEntryRecord(String id, String publisherId, String publisherOrg, String appId, RightScope publisherRightScope,
                           List<NewsPublisherScopeConstraint> publisherScopeConstraints, Boolean noReadWithUnreadDistinction,
                           NewsReaderFeedback readerFeedback, NewsStyle textStyle, Boolean archive, Boolean sentPerEmail, Boolean sentPerEmailOnly,
                           List<String> tags, Date creationTs) {
        // Sets up the table metadata before any value is assigned.
        this();
        StringBuilder constraintsBuffer = new StringBuilder();
        // Constraints are concatenated without a separator. Reading splits on "\n", so each config
        // string must end with a line break to come back as one entry.
        if ((publisherScopeConstraints != null) && (publisherScopeConstraints.size() != 0)) {
            for (NewsPublisherScopeConstraint newsPublisherScopeConstraint : publisherScopeConstraints) {
                constraintsBuffer.append(newsPublisherScopeConstraint.toConfigString());
            }
        }

        String tagsAsString = "";
        if (tags != null && tags.size() != 0) {
            String[] tagsArray = new String[tags.size()];
            int counter = 0;
            for (String tag : tags) {
                // Zeilenumbrüche in den Tags werden entfernt
                tag = StringUtil.replace(tag, "\n", "");
                tagsArray[counter++] = tag;
            }
            tagsAsString = StringUtil.join("\n", tagsArray);
        }

        // A null enum is stored as an empty name. Since no constant is named "", the getters read
        // it back as null.
        String publisherScopeStr = "";
        if (publisherRightScope != null) {
            publisherScopeStr = publisherRightScope.name();
        }

        String readerFeedBackStr = "";
        if (readerFeedback != null) {
            readerFeedBackStr = readerFeedback.name();
        }

        String textStyleStr = "";
        if (textStyle != null) {
            textStyleStr = textStyle.name();
        }
        try {
            this.setValue("N_ID", id);
            this.setValue("N_PUBLISHER_ID", publisherId);
            this.setValue("N_PUBLISHER_ORG_ID", publisherOrg);
            this.setValue("N_PUBLISHER_APP_ID", appId);
            this.setValue("N_PUBLISHER_SCOPE_NAME", publisherScopeStr);
            this.setValue("N_PUBLISHER_SCOPE_CONSTRAINTS", constraintsBuffer.toString().getBytes("UTF-8"));
            this.setValue("N_NO_READ_UNREAD_DISTINCTION", noReadWithUnreadDistinction);
            this.setValue("N_READER_FEEDBACK_NAME", readerFeedBackStr);
            this.setValue("N_STYLE_NAME", textStyleStr);
            this.setValue("N_ARCHIVED", archive);
            this.setValue("N_SENT_PER_EMAIL", sentPerEmail);
            this.setValue("N_SENT_PER_EMAIL_ONLY", sentPerEmailOnly);
            this.setValue("N_TAGS", tagsAsString);
            this.setValue("N_CREATION_TS", creationTs);
        } catch (SQLException e) {
        } catch (UnsupportedEncodingException e) {
            FrameworkLogger.getInstance().rethrowUnchecked(e);
        }
    }

    /**
     * ID des Eintrags
     */
    public String getId() {
        return getString("N_ID");
    }

    /**
     * ID des Erstellers
     */
    public String getPublisherId() {
        return getString("N_PUBLISHER_ID");
    }

    /**
     * ID der Organisation
     */
    public String getPublisherOrgId() {
        return getString("N_PUBLISHER_ORG_ID");
    }

    /**
     * ID der AppInstanz
     */
    public String getPublisherAppId() {
        return getString("N_PUBLISHER_APP_ID");
    }

    /**
     * Rechteumfang der sich aus dem Ersteller ergibt
     */
    public RightScope getPublisherScope() {
        // Unknown or empty names give null.
        String scope = getString("N_PUBLISHER_SCOPE_NAME");
        for (RightScope scope1 : RightScope.values()) {
            if (scope1.name().equals(scope)) {
                return scope1;
            }
        }
        return null;
    }

    /**
     * Einschränkungen für den Rechteumfang des Erstellers
     */
    public List<NewsPublisherScopeConstraint> getPublisherScopeConstraints() {
        // A null or empty column gives an empty list. Each stored line becomes one constraint with
        // its line break restored.
        byte[] byteData = getBytes("N_PUBLISHER_SCOPE_CONSTRAINTS");
        String configText = null;
        try {
            if (byteData != null) {
                configText = new String(byteData, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            FrameworkLogger.getInstance().rethrowUnchecked(e);
        }
        if (StringUtil.allEmpty(new String[]{ configText })) {
            return new ArrayList<>();
        }
        String lines[] = StringUtil.splitString(configText, "\n");
        List<NewsPublisherScopeConstraint> constraints = new ArrayList<>();
        for (String line : lines) {
            constraints.add(new NewsPublisherScopeConstraint(line + "\n"));
        }
        return constraints;
    }

    /**
     * Wird nicht zwischen gelesenen und ungelesenen Einträgen unterschieden
     */
    public boolean isNoReadUnreadDistinction() {
        // A null column counts as false.
        Boolean value = getBoolean("N_NO_READ_UNREAD_DISTINCTION");
        if (value != null) {
            return value;
        } else {
            return false;
        }
    }

    /**
     * Wird der Eintrag zusätzlich per Mail verteilt
     */
    public boolean isSentPerEmail() {
        Boolean value = getBoolean("N_SENT_PER_EMAIL");
        if (value != null) {
            return value;
        }
        return false;
    }

    /**
     * Wird der Eintrag ausschließlich per Mail verteilt
     */
    public boolean isSentPerEmailOnly() {
        Boolean value = getBoolean("N_SENT_PER_EMAIL_ONLY");
        if (value != null) {
            return value;
        }
        return false;
    }

    /**
     * Ist ein Feedback vom User erwünscht
     */
    public NewsReaderFeedback getReaderFeedback() {
        String feedback = getString("N_READER_FEEDBACK_NAME");
        for (NewsReaderFeedback feedback1 : NewsReaderFeedback.values()) {
            if (feedback1.name().equals(feedback)) {
                return feedback1;
            }
        }
        return null;
    }

    /**
     * Der zu nutzende Style
     */
    public NewsStyle getStyle() {
        String style = getString("N_STYLE_NAME");
        for (NewsStyle style1 : NewsStyle.values()) {
            if (style1.name().equals(style)) {
                return style1;
            }
        }
        return null;
    }

    /**
     * Die Texte des News Eintrags
     */
    public EtkMultiSprache getTexts() {
        EtkMultiSprache result = new EtkMultiSprache();
        // textContents is filled only by loadWithContents, so this needs a record loaded through
        // the find methods.
        for (NewsText contents : textContents) {
            byte[] data = contents.getContent();
            // Languages without content are left out of the result.
            if (data != null) {
                try {
                    result.setText(contents.getLanguage(), new String(data, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    result.setText(contents.getLanguage(), new String(data));
                }
            }
        }
        return result;
    }

    /**
     * Ist der Eintrag bereits archiviert
     *
     * @return True, wenn der Eintrag bereits archiviert worden ist
     */
    public boolean isArchived() {
        return getBoolean("N_ARCHIVED");
    }

    /**
     * Tags zum Filtern
     */
    public List<String> getTags() {
        String tags = getString("N_TAGS");
        // A null or empty column gives an empty list. Otherwise, each line is one tag.
        if (StringUtil.allEmpty(new String[]{ tags })) {
            return new ArrayList<>();
        }
        String lines[] = StringUtil.splitString(tags, "\n");
        List<String> result = new ArrayList<>();
        Collections.addAll(result, lines);
        return result;
    }

    /**
     * Der Zeitpunkt der Erstellung des Eintrags
     */
    public Date getCreationTs() {
        return getDate("N_CREATION_TS");
    }

}
