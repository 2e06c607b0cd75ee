package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One row per user/organisation pair. Both columns together form the primary key, so a pair can be
 * stored at most once.
 */
public class OrganisationMembership extends TableRecord {

    // Methoden
    public static String addUserOrganisationEvent = "UserOrganisationsDbObject.addUserOrganisation";
    /**
     * Sent for single deletes and for bulk deletes by user or by organisation. In the bulk case
     * the record passed on has the other id set to null.
     */
    public static String deleteUserOrganisationEvent = "UserOrganisationsDbObject.deleteUserOrganisation";

    // Tabellenspalten: USER_ID, ORGANISATION_ID
    private static final Class[] COLUMN_TYPES = {String.class, String.class};
    /**
     * Index order matters: 0 is the user id, 1 the organisation id. COLUMN_TYPES and COLUMN_SIZES
     * are parallel to this array.
     */
    public static final String[] COLUMN_NAMES = {"UO_USER_ID", "UO_ORGANISATION_ID"};
    private static final int[] COLUMN_SIZES = {50, 50};

    // Definition des primary key (der keywords) dieser Klasse
    private static final String[] PRIMARY_KEY_COLUMNS = {COLUMN_NAMES[0], COLUMN_NAMES[1],};

    /**
     * Liefert die Organisations-IDs des Nutzers.
     *
     * @param cp
     * @param session
     * @param userId
     * @param applicationId Wenn ungleich <code>null</code> werden nur mit dieser App zugelassene Organisationen geliefert.
     * @return
     * @throws SQLException
     */
    public static List<String> getOrganisationIdsOfUserFiltered(ConnectionPool cp, DbSession session,
                                                                String userId, String applicationId)
            throws SQLException {

        // Only the user id is set, and findByFields filters on COLUMN_NAMES[0] alone, so all
        // memberships of the user come back.
        OrganisationMembership query = new OrganisationMembership(userId, null);
        List<? extends TableRecord> records = query.findByFields(cp, session, false, COLUMN_NAMES[0]);

        // A membership whose organisation no longer loads is dropped. Only a null applicationId
        // skips the app filter; an empty string is still passed to isAssigned, unlike in
        // getOrganisationsOfUserFiltered.
        List<String> resultList = new ArrayList<>(records.size());
        for (Object o : records) {
            OrganisationMembership oq = (OrganisationMembership)o;
            String organisationId = oq.getString(COLUMN_NAMES[1]);

            // Organisation gefunden?
            if (Organisation.findById(cp, session, organisationId) != null) {

                // Mit App-Einschraenkung
                boolean found = (applicationId == null) || ApplicationAssignment.isAssigned(cp, session, organisationId, applicationId);

                // Dann werde diese Organisations-Id aufgenommen.
                if (found) {
                    resultList.add(organisationId);
                }
            }
        }
        return resultList;
    }

    /**
     * Liefert die Organisations-IDs des Nutzers.
     *
     * @param cp
     * @param session
     * @param userId
     * @return
     * @throws SQLException
     */
    public static List<String> getOrganisationIdsOfUser(ConnectionPool cp, DbSession session,
                                                        String userId)
            throws SQLException {

        // A null applicationId means no app filter.
        return getOrganisationIdsOfUserFiltered(cp, session, userId, null);
    }

    /**
     * Liefert alle zugewiesenen Organisationen des Nutzers.
     *
     * @param cp
     * @param session
     * @param userId
     * @param applicationId Wenn nicht leer werden nur mit dieser App zugelassene Organisationen geliefert.
     * @return
     * @throws SQLException
     */
    public static List<Organisation> getOrganisationsOfUserFiltered(ConnectionPool cp, DbSession session,
                                                                    String userId, String applicationId)
            throws SQLException {
        OrganisationMembership query = new OrganisationMembership(userId, null);
        List<? extends TableRecord> records = query.findByFields(cp, session, false, COLUMN_NAMES[0]);

        List<Organisation> resultList = new ArrayList<Organisation>(records.size());
        for (Object o : records) {
            OrganisationMembership oq = (OrganisationMembership)o;
            String organisationId = oq.getString(COLUMN_NAMES[1]);
            Organisation organisation = Organisation.findById(cp, session, organisationId);
            if (organisation == null) {
                continue;
            }
            // Any applicationId for which allEmpty holds skips the filter. Otherwise an
            // organisation is kept only if it is assigned to that app.
            if (!StringUtil.allEmpty(applicationId) && !ApplicationAssignment.isAssigned(cp, session, organisationId, applicationId)) {
                continue;
            }
            resultList.add(organisation);
        }
        return resultList;
    }

    /**
     * Liefert die Nutzer einer Organisation.
     *
     * @param cp
     * @param session
     * @param organisationId
     * @return
     * @throws SQLException
     */
    public static List<User> getUsersOfOrganisation(ConnectionPool cp, DbSession session, String organisationId) throws SQLException {
        // Reverse lookup: the user side stays null and only COLUMN_NAMES[1] is matched.
        OrganisationMembership q = new OrganisationMembership(null, organisationId);
        List<? extends TableRecord> records = q.findByFields(cp, session, false, COLUMN_NAMES[1]);
        List<User> user = new ArrayList<User>(records.size());
        for (Object o : records) {
            q = (OrganisationMembership)o;
            // Users whose row no longer loads are skipped, so the list can be shorter than the
            // number of memberships.
            User u = User.findUserById(cp, session, q.getString(COLUMN_NAMES[0]));
            if (u != null) {
                user.add(u);
            }
        }
        return user;
    }

    /**
     * Liefert alle zugewiesenen Organisationen des Nutzers.
     *
     * @param cp
     * @param session
     * @param userId
     * @return
     * @throws SQLException
     */
    public static List<Organisation> getOrganisationsOfUser(ConnectionPool cp, DbSession session, String userId) throws SQLException {
        return getOrganisationsOfUserFiltered(cp, session, userId, null);
    }

    /**
     * Prueft, ob der zu zwei IDS gehoerende Eintrag existiert.
     *
     * @param cp
     * @param session
     * @param userID
     * @param organisationID
     * @return
     * @throws SQLException
     */
    public static boolean existsUserOrganisation(ConnectionPool cp, DbSession session, String userID, String organisationID) throws SQLException {
        // Loads by the full key, so this is true only for the exact pair.
        OrganisationMembership query = new OrganisationMembership(userID, organisationID);
        return query.load(cp, session);
    }

    /**
     * Fuegt einen neuen Eintrag fuer den Benutzer hinzu, der diesen mit einer der Organisationen verbindet.
     *
     * @param cp
     * @param session
     * @param checkExists    Soll geprueft werden, ob dieser Eintrag schon existiert.
     * @param userOrgsNameID
     * @param organisationID
     * @return
     * @throws SQLException
     */
    public static boolean addUserOrganisation(ConnectionPool cp, DbSession session, boolean checkExists, String userOrgsNameID, String organisationID) throws SQLException {
        // With checkExists false, a duplicate pair is left to insertRecord and the composite key.
        if (checkExists && existsUserOrganisation(cp, session, userOrgsNameID, organisationID)) {
            return false;
        }
        OrganisationMembership userOrganisationsDbObject = new OrganisationMembership(userOrgsNameID, organisationID);
        boolean result = userOrganisationsDbObject.insertRecord(cp, session);
        if (result) {
            // The add event is sent only after the row was actually inserted.
            UserAdminDatabase2.notifyDbChange(cp, session, addUserOrganisationEvent, userOrganisationsDbObject);
        }
        return result;
    }

    /**
     * Loescht einen DB-Eintrag namens der Daten UserID und OrganisationID.
     *
     * @param cp
     * @param session
     * @param userOrgsNameID
     * @param organisationID
     * @return
     * @throws SQLException
     */
    public static boolean deleteUserOrganisation(ConnectionPool cp, DbSession session, String userOrgsNameID, String organisationID) throws SQLException {
        boolean result = false;
        OrganisationMembership userOrganisationsDbObject = new OrganisationMembership(userOrgsNameID, organisationID);
        result = userOrganisationsDbObject.deleteByKey(cp, session, false);
        // notifyDbChangeIf sends the event only when result is true.
        UserAdminDatabase2.notifyDbChangeIf(result, cp, session, deleteUserOrganisationEvent, userOrganisationsDbObject);
        return result;
    }

    /**
     * Loescht alle Organisationszuordnungen eines Benutzers.
     *
     * @param cp
     * @param session
     * @param userOrgsNameID
     * @return
     * @throws SQLException
     */
    public static boolean deleteUserOrganisationsByUser(ConnectionPool cp, DbSession session, String userOrgsNameID) throws SQLException {
        boolean result = false;

        OrganisationMembership userOrganisationsDbObject = new OrganisationMembership(userOrgsNameID, null);

        // Removes every row of the user. The result is true only if at least one row went.
        result = userOrganisationsDbObject.deleteWhere(cp, session, new String[]{COLUMN_NAMES[0]}) > 0;

        UserAdminDatabase2.notifyDbChangeIf(result, cp, session, deleteUserOrganisationEvent, userOrganisationsDbObject);

        return result;
    }

    /**
     * Loescht alle Benutzerzuordnungen bezogen auf die übergebene Organisation.
     *
     * @param cp
     * @param session
     * @param organisationID
     * @return
     * @throws SQLException
     */
    public static boolean deleteUserOrganisationsByOrganisation(ConnectionPool cp, DbSession session, String organisationID) throws SQLException {
        boolean result = false;

        OrganisationMembership userOrganisationsDbObject = new OrganisationMembership(null, organisationID);

        // Removes every row of the organisation. The result is true only if at least one row went.
        result = userOrganisationsDbObject.deleteWhere(cp, session, new String[]{COLUMN_NAMES[1]}) > 0;

        UserAdminDatabase2.notifyDbChangeIf(result, cp, session, deleteUserOrganisationEvent, userOrganisationsDbObject);

        return result;
    }

    // Konstruktoren

    /**
     * Default-Konstruktor.
     */
    public OrganisationMembership() {
        // Both key columns are set for every instance; the table name gets the shared prefix.
        initialize(UserAdminDatabase.prefixTableName("user_organisations"),
                   COLUMN_TYPES, COLUMN_SIZES, COLUMN_NAMES, PRIMARY_KEY_COLUMNS, null, null);
        // Extra index on the organisation column for lookups and deletes that filter on the
        // organisation only.
        addIndex("UO_ORGANISATION_ID", COLUMN_NAMES[1]);
    }

    public OrganisationMembership(String userNameID, String organisationID) {
        // this() must run first so the table layout exists before setValue.
        this();
        try {
            setValue(COLUMN_NAMES[0], userNameID);
            setValue(COLUMN_NAMES[1], organisationID);
        } catch (SQLException e) {
            // Wird nie geworfen
        }
    }

    public OrganisationMembership(TableRecord recordToCopy) {
        super(recordToCopy);
    }

    // Getter
    public String getUserId() {
        return getString(COLUMN_NAMES[0]);
    }

    public String getOrganisationId() {
        return getString(COLUMN_NAMES[1]);
    }

    @Override
    public boolean isDirty() {
        // Only instances bound to the prefixed base table report dirty. The flag is the same one
        // User.isDirty reads, so setting it marks both tables.
        if (tableName.equals(UserAdminDatabase.prefixTableName("user_organisations"))) {
            return UserTableFlag.getFlag().get();
        } else {
            return false;
        }
    }

    @Override
    public String getDescription() {
        // Returns the same string as User.getDescription.
        return "UserListTableDbObject";
    }
}
