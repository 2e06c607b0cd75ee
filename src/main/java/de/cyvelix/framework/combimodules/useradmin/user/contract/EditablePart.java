package de.cyvelix.framework.combimodules.useradmin.user.contract;

import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

/**
 * A part of an admin user holding values of type T that can be loaded, validated and bound to a
 * user.
 */
public interface EditablePart<T> {

  /**
   * Returns whether the current values may be saved.
   */
  boolean isValid();

  /**
   * Creates a new instance of the subclass using <code>this</code>
   * as parameter.
   *
   * @param user the admin user
   * @return new instance of the subclass
   */
  EditablePart<T> bind(AdminUser user);

  /**
   * Loads data from the database into the subclass's properties
   *
   * @param adminUser {@link AdminUser} for which data is loaded
   * @param db        the database to use
   */
  void load(AdminUser adminUser, ConnectionPool db);

  /**
   * Sets a new value to the subclass's property
   *
   * @param t the new value
   */
  void setValue(T t);

  /**
   * Check if used {@link AdminUser} exist in other tables
   */
  boolean checkExists(ConnectionPool db, DbSession adminDbConnection);

}
