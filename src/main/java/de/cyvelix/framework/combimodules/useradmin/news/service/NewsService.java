package de.cyvelix.framework.combimodules.useradmin.news.service;

import de.cyvelix.framework.combimodules.useradmin.db.NewsEntryRecord;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsConfig;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsItem;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsPublisherScopeConstraint;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.SchemaException;

import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class NewsService {

    private final NewsConfig newsModel;

    public NewsService(NewsConfig newsModel) {
        this.newsModel = newsModel;
    }

    /**
     * Schnittstelle zum Feststellen der relevanten Nachrichten für einen BenutzerModus. Unterstützt dabei
     * den normalen UserAdminModus und Anwendungsspezifische Modi. Unterstützt auch das Auflisten von
     * archivierten Meldungen als administrative Ansicht für das Pflegen.
     *
     * @param userId          Active UserID
     * @param organisationId  Currently selected Organisation
     * @param includeArchived Are we in administrator mode?
     * @param scopes          The properties to return news for
     *
     * @return A list of {@link NewsItem}s filtered for this user.
     */
    public List<NewsItem> findNews(String userId, String organisationId, boolean includeArchived, String... scopes) {
        // Returns an empty list, never null, when loading fails or nothing is visible.
        return filterNews(userId, organisationId, includeArchived, scopes);
    }

    /**
     * Bereitet die Herausgeber Information für die Darstellung und Erzeugung der typischen Zeile
     * unter einer {@link NewsItem}-Anzeige auf.
     *
     * @return "Jane Doe (Jane Maria Doe)"
     */
    public String getPublisherInfo(NewsItem newsItem) {
        StringBuilder info = new StringBuilder();
        try {
            // The publisher lookup runs on every call; a failed lookup is logged and yields an
            // empty string instead of an exception.
            User publisher = User.findUserById(UserAdminDatabase2.getInstance().getConnection(false), null, newsItem.getTitle());
            if (publisher != null) {
                String username = UserAdminDatabase2.getFirstName(publisher.getUserId());
                String fullname = UserAdminDatabase2.getSurname(publisher.getUserId());

                info.append(publisher.getUserName());
                // Both parts come from separate lookups; the bracketed part is skipped only when
                // both are empty.
                if (!((username + fullname).isEmpty())) {
                    info.append(" (").append(username).append(" ").append(fullname).append(")");
                }
            }
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }

        return info.toString();
    }

    /**
     * Erstellt den Statustext unter einem Überschriftenwert einer Nachricht, hier wird in einer Zeile die Werte
     * für "Veröffentlicht am [xxx]" und "von [Benutzername]" zusammengefügt.
     *
     * @param newsItem          Der zu erstellende Newsbeitrag
     * @param pageLocale        Das {@link Locale} der aktuellen Nachrichtenseite
     * @param developerMetaMode Ein Schalter dafür, ob statt des Herausgebers die Status-Angaben der Nachricht angezeigt werden sollen oder nicht.
     *
     * @return "Veröffentlicht am [Datum] von [Benutzername]" bzw. "Veröffentlicht am [Datum]" gefolgt von den Status-Angaben in eigenen Zeilen
     */
    public String buildInfoText(NewsItem newsItem, Locale pageLocale, boolean developerMetaMode) {
        // The date part is empty when the item has no publish date, and appendPublisher then
        // switches to the "published by" wording.
        StringBuilder text = buildPublishedDate(newsItem, pageLocale);
        if (developerMetaMode) {
            appendFlags(newsItem, text);
        } else {
            appendPublisher(newsItem, text);
        }

        return text.toString();
    }

    private StringBuilder buildPublishedDate(NewsItem newsItem, Locale pageLocale) {
        StringBuilder info = new StringBuilder();
        if (newsItem.getPublishDate() != null) {
            // LONG date with SHORT time in the page locale, so the text format changes with the
            // page language.
            java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.LONG, java.text.DateFormat.SHORT, pageLocale);
            String dateText = df.format(newsItem.getPublishDate());
            if (!(dateText.isEmpty())) {
                info.append(Translator.translate("!!Veröffentlicht am")).append(" ").append(dateText);
            }
        }
        return info;
    }

    private void appendPublisher(NewsItem newsItem, StringBuilder info) {
        try {
            User publisher = User.findUserById(UserAdminDatabase2.getInstance().getConnection(false), null, newsItem.getTitle());
            if (publisher != null) {
                // An empty builder means no date was written, so the sentence has to start with
                // "Veröffentlicht von" instead of continuing with "von".
                if (info.length() == 0) {
                    info.append(Translator.translate("!!Veröffentlicht von")).append(" ").append(publisher.getUserName());
                } else {
                    info.append(" ").append(Translator.translate("!!von")).append(" ").append(publisher.getUserName());
                }
            }
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }

    }

    private void appendFlags(NewsItem newsItem, StringBuilder info) {

        if (newsItem.isArchived()) {
            info.append("\n").append(Translator.translate("!!Archiviert"));
        }

        if (newsItem.isImportant()) {
            info.append("\n").append(Translator.translate("!!Ohne gelesen/ungelesen Unterscheidung"));
        }

        // E-Mail Hinweis
        if (newsItem.isMandatory()) {
            info.append("\n").append(Translator.translate("!!Ausschließlich per E-Mail versandt"));
        } else if (newsItem.isEmailed()) {
            info.append("\n").append(Translator.translate("!!Zusätzlich per E-Mail versandt"));
        }
    }

    private List<NewsEntryRecord> loadRawNews(String userId, String organisationId, boolean includeArchived) {
        List<NewsEntryRecord> result = null;

        try {
            // With includeArchived the query is per user and organisation; otherwise every entry
            // is loaded with archived ones excluded, and visibility is filtered later.
            if (includeArchived) {
                result = NewsEntryRecord.findByPublisher(UserAdminDatabase2.getInstance().getConnection(false), null, userId, organisationId);
            } else {
                result = NewsEntryRecord.findByArchived(UserAdminDatabase2.getInstance().getConnection(false), null, false, false);
            }
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }

        return result;
    }

    /**
     * Filtert eine Liste von {@link NewsEntryRecord}s nach gegebenem UserModus und dem Nutzer.
     *
     * <p>Die Filterung erfolgt dabei nach den folgenden Kriterien:
     * <ul><li>{@code userId}, die eigene {@link User}-ID</li>
     * <li>{@code organisationId}, die aktuell ausgewählte {@link Organisation}</li>
     * <li>{@code includeArchived}, ob archivierte Nachrichten enthalten sein sollen</li>
     * <li>{@code scopes}, die Anwendungen, für die Nachrichten gesucht werden</li>
     * </ul>
     *
     * @return eine Liste der im Scope gefilterten {@link NewsItem}-Objekte
     */
    private List<NewsItem> filterNews(String userId, String organisationId, boolean includeArchived, String... scopes) {
        List<NewsEntryRecord> rawNewsList = loadRawNews(userId, organisationId, includeArchived);
        // Null means loading failed and was already logged, so it is handled the same as no news.
        if ((rawNewsList == null) || (rawNewsList.size() == 0)) {
            return Collections.emptyList();
        }

        ConnectionPool dbConnection = null;
        try {
            dbConnection = UserAdminDatabase2.getInstance().getConnection(false);
        } catch (SchemaException e) {
            Logger2.getInstance().logException(e);
            return Collections.emptyList();
        }

        // The lambda below needs an effectively final variable, because dbConnection is assigned
        // inside the try block.
        final ConnectionPool finalDbConnection = dbConnection;

        // Archived entries only when requested, then keep the news visible in one of the scopes
        // and sort them by publish date, newest first.
        return rawNewsList.stream()
                .filter(news -> includeArchived || !news.isArchived())
                .map(NewsItem::new)
                .filter(newsViewModel -> Arrays.stream(scopes).anyMatch(scope -> {
                    return isVisible(userId, organisationId, scope, newsViewModel, includeArchived, finalDbConnection);
                }))
                .sorted((obj1, obj2) -> {
                    // Items without a publish date compare as equal to everything, which can leave
                    // their position unpredictable in a stable sort.
                    if ((obj1.getPublishDate() != null) && (obj2.getPublishDate() != null)) {
                        return obj2.getPublishDate().compareTo(obj1.getPublishDate());
                    }
                    return 0;
                }).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Stellt fest, ob bei gegebenem {@link User}, {@link Organisation} und einem Betrachtungs-Modus die
     * jeweilige {@link NewsItem}-Instanz angezeigt werden darf oder nicht.
     *
     * @return Muss angezeigt werden
     */
    private boolean isVisible(String userId, String organisationId, String application, NewsItem newsItem, boolean strictEditorMode, ConnectionPool connectionPool) {
        // In administration mode only items of the requested application count, and the author
        // always sees their own item when viewing under the organisation they published from.
        if (strictEditorMode) {
            if (!newsItem.getOrganisation().equals(application)) {
                return false;
            }

            // Im Verwaltungsmodus sieht der Verfasser seine eigenen hinterlegten Nachrichten
            if (userId.equals(newsItem.getTitle()) && organisationId.equals(newsItem.getContent())) {
                return true;
            }
        }

        try {
            return checkScope(userId, organisationId, application, newsItem, connectionPool);
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Prüft den Scope der Nachricht und stellt fest, ob die mitgeleiteten Werte mit einem Betrachter außerhalb
     * des Verfasser-Modus mit den Anforderungen übereinstimmen oder nicht.
     *
     * @return Ob der Scope für diesen Betrachter relevant ist
     */
    private boolean checkScope(String userId, String organisationId, String application, NewsItem newsItem, ConnectionPool connectionPool) throws SQLException {
        switch (newsItem.getScope()) {
            // NA, NONE and USER are never visible outside the author rule above.
            case NA:
                return false;
            case NONE:
            case USER:
                return false;
            case GLOBAL:
                // Einstellungen prüfen
                return matchesConstraints(userId, organisationId, newsItem);
            case CURRENT_ORGANISATION:
                if (newsItem.getContent().equals(organisationId)) {
                    return matchesConstraints(userId, organisationId, newsItem);
                }
                return false;
            // The publisher organisation must be inside the tree of the viewer's currently
            // selected organisation.
            case CURRENT_ORGANISATION_TREE: {
                // Check if the organisation of this news item, as used by publisher, is part of the tree (parent) of
                // the current user selected organisation.
                if (Organisation.hasDescendant(connectionPool, null, newsItem.getContent(), organisationId, application)) {
                    return matchesConstraints(userId, organisationId, newsItem);
                } else {
                    return false;
                }
            }
            // Matches if the viewer is a member of any organisation of the publisher, whichever
            // organisation is currently selected.
            case USER_ORGANISATIONS: {
                List<Organisation> publisherOrgs = OrganisationMembership.getOrganisationsOfUserFiltered(connectionPool, null, newsItem.getTitle(), application);
                if (publisherOrgs.size() != 0) {
                    for (Organisation orgs : publisherOrgs) {
                        if (OrganisationMembership.existsUserOrganisation(connectionPool, null, userId, orgs.getOrganisationId())) {
                            return matchesConstraints(userId, organisationId, newsItem);
                        }
                    }
                }
                return false;
            }
            case USER_ORGANISATIONS_TREE:
                List<Organisation> publisherOrgs = OrganisationMembership.getOrganisationsOfUserFiltered(connectionPool, null, newsItem.getTitle(), application);
                if (publisherOrgs.size() != 0) {
                    for (Organisation porg : publisherOrgs) {
                        if (Organisation.hasDescendant(connectionPool, null, porg.getOrganisationId(), organisationId, application)) {
                            return matchesConstraints(userId, organisationId, newsItem);
                        }
                    }
                }
            default:
                return false;
        }
    }

    /**
     * Überprüft die Einschränkungen auf bestimmte Organisationen oder Benutzer und stellt fest, ob der
     * Betrachter die Nachricht sehen soll.
     *
     * @return Trifft die Filterung zu
     */
    private boolean matchesConstraints(String userId, String organisationId, NewsItem newsItem) {
        // Constraints are combined with AND; an empty value list means that constraint does not
        // restrict anything, and types other than ORGS and USERS are ignored.
        for (NewsPublisherScopeConstraint ncs : newsItem.getConstraints()) {

            if (ncs.getType().equals(NewsPublisherScopeConstraint.TYPE.ORGS)) {
                // Example: values {A, B} with the selected organisation C hides the item, while an
                // empty list lets every organisation through.
                if ((ncs.getNames().size() != 0) && !ncs.getNames().contains(organisationId)) {
                    return false;
                }
            } else if (ncs.getType().equals(NewsPublisherScopeConstraint.TYPE.USERS)) {
                if ((ncs.getNames().size() != 0) && !ncs.getNames().contains(userId)) {
                    return false;
                }
            }
        }

        return true;
    }

    public NewsConfig getNewsModel() {
        return newsModel;
    }
}
