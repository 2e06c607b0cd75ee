/*
 * Counts and reassigns users' password policies. These are stored as rows of the prefixed
 * user_properties table with UP_KEY "passwordPolicy" and the policy alias in UP_VALUE. The public
 * database methods take a pool from getConnection and run one statement through a session that is
 * closed in a finally block. They turn SQL and pool errors into a logged -1.
 * listOtherPolicyAliases works only on loaded configuration and touches no database.
 */
package de.cyvelix.framework.combimodules.useradmin.config.password;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.schema.SchemaException;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SetTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class PasswordPolicyQueries {
    /**
     * Protected so a subclass can supply a different pool.
     */
    protected ConnectionPool getConnection() throws SchemaException {
        return UserAdminDatabase2.getInstance().getConnection(false);
    }

    /**
     * Returns the number of users whose policy alias matches. It returns -2 when the count query
     * yields no row, and -1 after logging an SQL or pool error.
     */
    public int countUsersWithPolicy(String pPasswordPolicyAlias) {
        try {
            return queryPolicyCount(getConnection(), pPasswordPolicyAlias);
        } catch (SQLException | ConnectionPoolException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
        return -1;
    }

    /**
     * Returns the affected row count from queryPolicyCountExcluding, which rewrites the matching
     * rows. It returns -1 after logging an SQL or pool error.
     */
    public int countPolicyUsage(String pPasswordPolicyAlias, String pExcludeThisAlias) {
        try {
            return queryPolicyCountExcluding(getConnection(), pPasswordPolicyAlias, pExcludeThisAlias);
        } catch (SQLException | ConnectionPoolException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
        return -1;
    }

    /**
     * Keeps the configured order and drops each item whose alias equals pPasswordPolicyAlias,
     * which must be non-null because equals is called on it.
     */
    public List<String> listOtherPolicyAliases(String pPasswordPolicyAlias, PasswordPolicyConfig pPasswordPolicyConfig) {
        List<String> result = new LinkedList<>();
        for (ConfigItem item : pPasswordPolicyConfig.getSettingsList()) {
            if (!pPasswordPolicyAlias.equals(item.getAlias())) {
                result.add(item.getAlias());
            }
        }
        return result;
    }


    /**
     * UP_VALUE is compared with LIKE, so '%' or '_' in pAlias act as SQL wildcards. The key is
     * written into the query, and only the alias is bound as a parameter.
     */
    private int queryPolicyCount(ConnectionPool pConnectionPool, String pAlias) throws ConnectionPoolException, SQLException {
        SQLQuery countQuery = new SQLQuery(pConnectionPool)
                .select(new SelectTerm2("UP_USER_ID")
                        .setFunctions("count"))
                .from(new TableNamesTerm(UserAdminDatabase.prefixTableName("user_properties")))
                .where(new SqlCompareTerm("UP_KEY", "=", "passwordPolicy"))
                .and(new SqlCompareTerm("UP_VALUE", "like", SqlCompareTerm.PLACEHOLDER));
        DbSession session = null;
        ParameterList parameterList = new ParameterList();
        parameterList.addString(pAlias);
        try {
            session = pConnectionPool.openSqlHandle();
            SQLResultSet resultSet = session.executeQuery(session.prepare(countQuery), parameterList);
            if (resultSet.next()) {
                return resultSet.getIntByIndex(1);
            } else {
                return -2;
            }
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    // sets the users' password policy to pExcludeThisAlias where it matches pAlias and returns the number of affected rows
    private int queryPolicyCountExcluding(ConnectionPool pConnectionPool, String pAlias, String pExcludeThisAlias) throws ConnectionPoolException, SQLException {
        DbSession session = null;
        // Uses the same LIKE match on UP_VALUE as queryPolicyCount, but here the key is bound as a
        // parameter too.
        SQLQuery countQuery = new SQLQuery(pConnectionPool)
                .update(new TableNamesTerm(UserAdminDatabase.prefixTableName("user_properties")))
                .set(new SetTerm("UP_VALUE"))
                .where(new SqlCompareTerm("UP_KEY", "=", SqlCompareTerm.PLACEHOLDER))
                .and(new SqlCompareTerm("UP_VALUE", "like", SqlCompareTerm.PLACEHOLDER));
        ParameterList parameterList = new ParameterList();
        // Parameter order follows the placeholders: the SET value first, then the WHERE key and
        // alias.
        parameterList.addString(pExcludeThisAlias);
        parameterList.addString("passwordPolicy");
        parameterList.addString(pAlias);
        try {
            session = pConnectionPool.openSqlHandle();
            return session.executeUpdate(countQuery, parameterList);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

}
