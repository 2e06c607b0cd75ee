/*
 * Builds and manages a Tomcat JDBC pool from a PoolConfig. The constructor stores the application
 * name and runs the inherited init(), which calls createDataSource(). Pool properties are set in
 * layers: connection fields from the config, then fixed defaults with a validation query chosen by
 * database type, then config.maxLifetime as the abandoned timeout, and last the free-form
 * key/value entries, so a later layer overrides an earlier one. When JMX is enabled, the pool is
 * created at once and its bean is registered on the platform MBean server; destroy() closes the
 * pool and removes that bean.
 */
package de.cyvelix.util.sql.pool;

import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.lang.management.ManagementFactory;
import java.sql.SQLException;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.apache.tomcat.jdbc.pool.PoolProperties;

public class TomcatConnectionPool extends AbstractDataSourcePool {

  /**
   * Only used as the prefix of the JMX object name.
   */
  private String applicationName = "";

  /**
   * Set just before the MBean registration; destroy() skips unregistering while it is null.
   */
  private ObjectName jmxName = null;

  /**
   * applicationName must be assigned before init(), because init() reaches registerJmxPool, which
   * reads it. init() also opens a probe connection, so a wrong url or wrong credentials already
   * fail here.
   */
  public TomcatConnectionPool(String applicationName, final PoolConfig pConfig) throws ConnectionPoolException {
    super(pConfig);
    this.applicationName = applicationName;
    init();
  }

  @Override
  protected void createDataSource() throws ConnectionPoolException {
    try {
      // With an empty url, the config is replaced by copyConfig's result before any field is read,
      // so every later read in this class uses the replacement.
      if (StringUtil.allEmpty(config.url)) {
        config = copyConfig(config);
      }

      final PoolProperties p = new PoolProperties();
      p.setUrl(config.url);
      p.setDriverClassName(config.driverClass);
      p.setUsername(config.user);
      p.setPassword(config.password);
      // The profile sets a 100 second abandoned timeout that the next line overwrites with
      // config.maxLifetime; config entries applied afterwards win over both, so an entry
      // RemoveAbandonedTimeout=300 ends at 300.
      applyProfile(p, dbType);
      p.setRemoveAbandonedTimeout(config.maxLifetime);
      applyConfigEntries(p);


      // The field is set before JMX registration, so openConnection() in the base class sees this
      // DataSource; without JMX, the underlying pool is only built on first use.
      final DataSource datasource = new DataSource();
      datasource.setPoolProperties(p);
      dataSource = datasource;
      // Whether JMX is on comes from the PoolProperties default unless a JmxEnabled entry changed
      // it in applyConfigEntries.
      if (p.isJmxEnabled()) {
        registerJmxPool(datasource);
      }


    } catch (Throwable e) {
      // Any failure, including one from JMX registration, is logged in full, but the rethrown
      // exception names only the url, so the cause is found only in the log.
      Logger2.log(LogCategory.DB, LogType.ERROR, e);
      throw new ConnectionPoolException("Cannot create DataSource for url " + config.url);
    }
  }

  /**
   * Registration needs the real pool object behind the DataSource, so the pool is created now
   * rather than on the first connection request; SQL errors there become a ConnectionPoolException
   * carrying the stack trace text.
   */
  private void registerJmxPool(DataSource ds) throws ConnectionPoolException {
    try {
      ds.createPool();
    } catch (final SQLException ex) {
      throw new ConnectionPoolException(Utils.getStackTraceString(ex));
    }

    final MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
    try {
      // An empty name becomes main, so applicationName app and an empty name give the object name
      // key name=app_main.
      String instanceName = name.equals("") ? "main" : name;
      this.jmxName = new ObjectName("Acme JDBC:name=" + applicationName + "_" + instanceName);
      // If another bean already holds this object name, the MBean server refuses it and the error
      // surfaces as a ConnectionPoolException with only its text.
      mbs.registerMBean(ds.getPool().getJmxPool(), jmxName);
    } catch (Exception e) {
      throw new ConnectionPoolException(e.toString());
    }
  }

  /**
   * Fixed defaults, timed in milliseconds: callers wait up to 30000 ms for a free connection, and
   * the evictor runs every 60000 ms and may close connections idle for 60000 ms or longer. minIdle
   * is 10 and maxIdle is 30, and abandoned connections are removed and logged.
   */
  private void applyProfile(final PoolProperties p, final int dbType) {
    p.setMinIdle(10);
    p.setMaxIdle(30);
    p.setMaxWait(30000);
    p.setTestWhileIdle(true);

    p.setTimeBetweenEvictionRunsMillis(60000);
    p.setMinEvictableIdleTimeMillis(60000);

    p.setRemoveAbandoned(true);
    p.setRemoveAbandonedTimeout(100);
    p.setLogAbandoned(true);

    // database type specific validation query and connection settings
    switch (dbType) {
      case 1:
        p.setValidationQuery("select 1");
        // A semicolon-separated key=value list handed to the driver; a ConnectionProperties entry
        // replaces this string as a whole.
        p.setConnectionProperties("useServerPrepStmts=true;cachePrepStmts=true;characterEncoding=UTF-8;connectTimeout=120");
        break;
      case 2:
      case 4:
      case 5:
        p.setValidationQuery("select 1");
        break;
      case 3:
        p.setValidationQuery("select 1 from dual");
        break;
      case 6:
        p.setValidationQuery("select 1");
        // Written straight into the driver property map instead of into the connection properties
        // string.
        p.getDbProperties().put("stringtype", "unspecified");
        break;
      default:
    }
  }

  /**
   * Each entry is matched to a PoolProperties setter by a case-insensitive key, and its value is
   * parsed once into a ConfigValue. A value that doesn't fit the setting's kind is skipped without
   * notice, so MaxActive=abc keeps the default, and text settings skip empty values. Unknown
   * non-empty keys are logged as errors and ignored, never thrown.
   */
  private void applyConfigEntries(final PoolProperties p) {
    for (Map.Entry<String, String> entry : config.getTomcatConnectionPoolKeyValueMap().entrySet()) {
      final String key = entry.getKey();
      final ConfigValue configValue = new ConfigValue(entry.getValue());
      if (key.equalsIgnoreCase("AbandonWhenPercentageFull")) {
        if (configValue.hasIntValue()) {
          p.setAbandonWhenPercentageFull(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("AccessToUnderlyingConnectionAllowed")) {
        if (configValue.hasBooleanValue()) {
          p.setAccessToUnderlyingConnectionAllowed(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("AlternateUsernameAllowed")) {
        if (configValue.hasBooleanValue()) {
          p.setAlternateUsernameAllowed(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("CommitOnReturn")) {
        if (configValue.hasBooleanValue()) {
          p.setCommitOnReturn(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("ConnectionProperties")) {
        if (!StringUtil.allEmpty(configValue.value)) {
          p.setConnectionProperties(configValue.value);
        }
      } else if (key.equalsIgnoreCase("DataSourceJNDI")) {
        if (!StringUtil.allEmpty(configValue.value)) {
          p.setDataSourceJNDI(configValue.value);
        }
      } else if (key.equalsIgnoreCase("DefaultAutoCommit")) {
        if (configValue.hasBooleanValue()) {
          p.setDefaultAutoCommit(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("TestWhileIdle")) {
        if (configValue.hasBooleanValue()) {
          p.setTestWhileIdle(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("TestOnBorrow")) {
        if (configValue.hasBooleanValue()) {
          p.setTestOnBorrow(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("TestOnConnect")) {
        if (configValue.hasBooleanValue()) {
          p.setTestOnConnect(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("TestOnReturn")) {
        if (configValue.hasBooleanValue()) {
          p.setTestOnReturn(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("ValidationQuery")) {
        if (!StringUtil.allEmpty(configValue.value)) {
          p.setValidationQuery(configValue.value);
        }
      } else if (key.equalsIgnoreCase("ValidatorClassName")) {
        if (!StringUtil.allEmpty(configValue.value)) {
          p.setValidatorClassName(configValue.value);
        }
      } else if (key.equalsIgnoreCase("ValidationInterval")) {
        if (configValue.hasIntValue()) {
          p.setValidationInterval(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("TimeBetweenEvictionRunsMillis")) {
        if (configValue.hasIntValue()) {
          p.setTimeBetweenEvictionRunsMillis(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("InitialSize")) {
        if (configValue.hasIntValue()) {
          p.setInitialSize(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("MinEvictableIdleTimeMillis")) {
        if (configValue.hasIntValue()) {
          p.setMinEvictableIdleTimeMillis(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("MinIdle")) {
        if (configValue.hasIntValue()) {
          p.setMinIdle(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("LogAbandoned")) {
        if (configValue.hasBooleanValue()) {
          p.setLogAbandoned(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("RemoveAbandoned")) {
        if (configValue.hasBooleanValue()) {
          p.setRemoveAbandoned(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("RemoveAbandonedTimeout")) {
        if (configValue.hasIntValue()) {
          p.setRemoveAbandonedTimeout(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("DefaultCatalog")) {
        if (!StringUtil.allEmpty(configValue.value)) {
          p.setDefaultCatalog(configValue.value);
        }
      } else if (key.equalsIgnoreCase("DefaultReadOnly")) {
        if (configValue.hasBooleanValue()) {
          p.setDefaultReadOnly(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("DefaultTransactionIsolation")) {
        if (configValue.hasIntValue()) {
          p.setDefaultTransactionIsolation(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("DriverClassName")) {
        if (!StringUtil.allEmpty(configValue.value)) {
          p.setDriverClassName(configValue.value);
        }
      } else if (key.equalsIgnoreCase("FairQueue")) {
        if (configValue.hasBooleanValue()) {
          p.setFairQueue(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("AccessToUnderlyingConnectionAllowed")) {
        if (configValue.hasBooleanValue()) {
          p.setAccessToUnderlyingConnectionAllowed(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("InitSQL")) {
        if (!StringUtil.allEmpty(configValue.value)) {
          p.setInitSQL(configValue.value);
        }
      } else if (key.equalsIgnoreCase("JdbcInterceptors")) {
        if (!StringUtil.allEmpty(configValue.value)) {
          p.setJdbcInterceptors(configValue.value);
        }
      } else if (key.equalsIgnoreCase("JmxEnabled")) {
        if (configValue.hasBooleanValue()) {
          // Read back in createDataSource() right after this method returns, so this entry decides
          // whether registerJmxPool runs.
          p.setJmxEnabled(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("LogValidationErrors")) {
        if (configValue.hasBooleanValue()) {
          p.setLogValidationErrors(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("MaxActive")) {
        if (configValue.hasIntValue()) {
          p.setMaxActive(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("MaxAge")) {
        if (configValue.hasIntValue()) {
          p.setMaxAge(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("MaxIdle")) {
        if (configValue.hasIntValue()) {
          p.setMaxIdle(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("MaxWait")) {
        if (configValue.hasIntValue()) {
          p.setMaxWait(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("Name")) {
        if (!StringUtil.allEmpty(configValue.value)) {
          p.setName(configValue.value);
        }
      } else if (key.equalsIgnoreCase("NumTestsPerEvictionRun")) {
        if (configValue.hasIntValue()) {
          p.setNumTestsPerEvictionRun(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("Username")) {
        if (!StringUtil.allEmpty(configValue.value)) {
          p.setUsername(configValue.value);
        }
      } else if (key.equalsIgnoreCase("Password")) {
        if (!StringUtil.allEmpty(configValue.value)) {
          p.setPassword(configValue.value);
        }
      } else if (key.equalsIgnoreCase("PropagateInterruptState")) {
        if (configValue.hasBooleanValue()) {
          p.setPropagateInterruptState(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("RollbackOnReturn")) {
        if (configValue.hasBooleanValue()) {
          p.setRollbackOnReturn(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("SuspectTimeout")) {
        if (configValue.hasIntValue()) {
          p.setSuspectTimeout(configValue.intValue);
        }
      } else if (key.equalsIgnoreCase("Url")) {
        if (!StringUtil.allEmpty(configValue.value)) {
          p.setUrl(configValue.value);
        }
      } else if (key.equalsIgnoreCase("UseDisposableConnectionFacade")) {
        if (configValue.hasBooleanValue()) {
          p.setUseDisposableConnectionFacade(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("UseEquals")) {
        if (configValue.hasBooleanValue()) {
          p.setUseEquals(configValue.booleanValue);
        }
      } else if (key.equalsIgnoreCase("UseLock")) {
        if (configValue.hasBooleanValue()) {
          p.setUseLock(configValue.booleanValue);
        }
      } else {
        // Empty keys are dropped silently.
        if (!StringUtil.allEmpty(key)) {
          Logger2.log(LogCategory.DB, LogType.ERROR, "Invalid configuration-key \"" + key + "\" for Tomcat ConnectionPool. Check the DB-Configuration");
        }
      }
    }
  }

  /**
   * super.destroy() removes the pool from the registry first. close(true) also closes connections
   * still checked out, and then the JMX bean is removed; a missing bean is only logged, while any
   * other failure escapes as an unchecked exception.
   */
  @Override
  public void destroy() {
    super.destroy();
    if (dataSource != null) {
      ((DataSource)dataSource).close(true);
    }

    if(this.jmxName != null) {
      try {
        Logger2.log(LogCategory.DB, LogType.DEBUG, "unregistering JMX Bean for Connection Pool " + this.jmxName.getCanonicalName());
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(this.jmxName);
      } catch (InstanceNotFoundException e) {
        Logger2.log(LogCategory.DB, LogType.ERROR, "Unexpected situation while de-registering ConnectionPool MBean: " + e.getMessage());
      } catch (Exception e) {
        throw new RuntimeException(e.toString(), e);
      }
    }
  }


  /**
   * Tries to analyze a passed configuration value e.g. if it can be interpreted as an {@link Integer} or {@link Boolean} value
   */
  private class ConfigValue {

    /**
     * value keeps the raw text; the two parsed fields stay null when the text doesn't parse, which
     * is what the has-methods test.
     */
    String value = "";
    Boolean booleanValue = null;
    Integer intValue = null;

    ConfigValue(String value) {
      this.value = value;
      // Only true or false, in any letter case, give a boolean; yes or 1 don't.
      if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
        this.booleanValue = Boolean.parseBoolean(value);
      }
      try {
        // Independent of the boolean check: 30 gives intValue 30 and no boolean, while text with
        // spaces, decimals or values beyond int range throws and leaves intValue null.
        this.intValue = Integer.parseInt(value);
      } catch (NumberFormatException e) {
      }
    }

    boolean hasIntValue() {
      return this.intValue != null;
    }

    boolean hasBooleanValue() {
      return this.booleanValue != null;
    }
  }
}
