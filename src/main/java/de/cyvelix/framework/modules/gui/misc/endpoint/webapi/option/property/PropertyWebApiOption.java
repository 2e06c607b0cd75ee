/*
 * Copies values from request parameters into stored user or organisation properties, driven by
 * PropertySetting entries read from configuration. loadConfig must run first: it reads the
 * settings once and collects every parameter name they use, and without it applySettings has
 * nothing to do and returns NO_CHANGE. applySettings walks the settings in order, and applySetting
 * picks the parameter values for one setting. The chosen PropertySetter then writes them through
 * UserProperty or PropertyAssignment. apply and assignProperties wrap the same outcome in
 * different result classes.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.property;

import de.cyvelix.framework.combimodules.useradmin.db.PropertyAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.ApiOption;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.OptionConfig;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapiconfig.WebApiConfig;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyWebApiOption implements ApiOption {

  /**
   * Chooses the store a property is written to. The returned text counts as an error message
   * unless StringUtil.allEmpty reports it as empty.
   */
  public enum PropertySetter {

    USER() {

      @Override
      String apply(ConnectionPool connPool, DbSession closedNestedSession, String context, String userId, String ownerId, String targetProperty, String value, String inheritableToSiblings,
                   boolean inherit) {
        // The user store takes the context, while the inheritableToSiblings value is dropped here.
        return UserProperty.saveProperty(connPool, closedNestedSession, context, userId, ownerId, targetProperty, value, inherit);
      }
    },
    ORGANISATION() {

      @Override
      String apply(ConnectionPool connPool, DbSession closedNestedSession, String context, String userId, String ownerId, String targetProperty, String value, String inheritableToSiblings,
                   boolean inherit) {
        // The organisation store gets ownerId first and the siblings value, but not the context.
        return PropertyAssignment.saveProperty(connPool, closedNestedSession, ownerId, userId, targetProperty, value, inheritableToSiblings, inherit);
      }
    };

    abstract String apply(ConnectionPool connPool, DbSession closedNestedSession, String context, String userId, String ownerId, String targetProperty, String value, String inheritableToSiblings,
                          boolean inherit);

  }

  private PropertySetter                     setter;
  private PropertyOptionConfig               config;
  /**
   * Filled only by the first loadConfig call, in the order the config lists them, which is the
   * order applySettings follows.
   */
  private List<PropertySetting>              settings        = new LinkedList<>();
  /**
   * Union of all parameter names the settings use; settings sharing a parameter add it once.
   */
  private Set<String>                        parameterNames  = new HashSet<>();

  public PropertyWebApiOption(PropertySetter setter) {
    this.setter = setter;
  }

  /**
   * Führt die Property-Übernahme für alle Settings durch. Zurückgegeben wird:
   * <ul>
   * <li>{@link ResultType#NO_CHANGE} wenn kein Setting etwas geschrieben hat
   * <li>{@link ResultType#SUCCESS} wenn mindestens ein Setting geschrieben wurde
   * <li>{@link ResultType#ERROR} sobald ein Setting nicht geschrieben werden konnte; weitere Settings werden dann nicht mehr verarbeitet
   * </ul>
   *
   * @param connPool
   * @param closedNestedSession {@link DbSession} oder {@code null}
   * @param parameters            Die Parameter, welche die Property-Parameter enthalten können
   * @return Ergebnis der Übernahme
   */
  public Result applySettings(ConnectionPool connPool, DbSession closedNestedSession, String context, String userId, String ownerId,
                              Map<String, String> parameters) {
    // Starts as NO_CHANGE and becomes the latest SUCCESS, so results NO_CHANGE, SUCCESS, NO_CHANGE
    // give SUCCESS. An ERROR returns at once, and settings after it are not applied.
    Result result = new Result(ResultType.NO_CHANGE);
    for (PropertySetting setting : settings) {
      Result settingResult = applySetting(connPool, closedNestedSession, context, userId, ownerId, parameters, setting);
      if (settingResult.getType() == ResultType.ERROR) {
        return settingResult;
      } else if (settingResult.getType() == ResultType.SUCCESS) {
        result = settingResult;
      }
    }
    return result;
  }

  private Result applySetting(ConnectionPool connPool, DbSession closedNestedSession, String context,
                              String userId, String ownerId, Map<String, String> parameters,
                              PropertySetting setting) {
    String value = parameters.get(setting.getParameterName());
    boolean inheritable = parseFlag(parameters.get(setting.getParameterNameForInheritance()));
    String inheritableToSiblings = parameters.get(setting.getParameterNameForInhToSiblings());
    // The configured default applies only when the request leaves the siblings parameter empty; a
    // value in the request wins.
    if (StringUtil.allEmpty(inheritableToSiblings) && setting.getPropertyInhToSiblingsDefault() != null) {
      inheritableToSiblings = setting.getPropertyInhToSiblingsDefault().toString();
    }
    // Nothing is written when there is no value and inheritance is off. With inheritance on, the
    // setter is called even with an empty value.
    if (StringUtil.allEmpty(value) && !inheritable) {
      return new Result(ResultType.NO_CHANGE);
    } else {
      String errorMessage = setter.apply(connPool, closedNestedSession, context, userId, ownerId, setting.getTargetProperty(), value, inheritableToSiblings, inheritable);
      // Any non-empty message from the store counts as failure and is carried in the result.
      if (!StringUtil.allEmpty(errorMessage)) {
        return new Result(ResultType.ERROR, errorMessage);
      } else {
        return new Result(ResultType.SUCCESS);
      }
    }
  }

  /**
   * Empty input is false; otherwise Boolean.valueOf decides, which is true only for 'true' in any
   * case. So 'TRUE' gives true, while 'yes' or '1' give false.
   */
  private boolean parseFlag(String param) {
    if (StringUtil.allEmpty(param)) {
      return false;
    } else {
      Boolean flag = Boolean.valueOf(param);
      if (flag != null) {
        return flag.booleanValue();
      } else {
        return true;
      }
    }
  }

  @Override
  public OptionConfig loadConfig(ConfigBase configBase, String path) {
    // Only the first call reads configuration; later calls return the cached config and ignore
    // their configBase and path.
    if (config == null) {
      config = new PropertyOptionConfig(configBase, path, setter);
      for (PropertySetting setting : config.getSettingsList()) {
        settings.add(setting);
        // The primary parameter name is always recorded; the two optional names are recorded only
        // when not empty.
        if (!parameterNames.contains(setting.getParameterName())) {
          parameterNames.add(setting.getParameterName());
        }
        if (!StringUtil.allEmpty(setting.getParameterNameForInheritance())) {
          if (!parameterNames.contains(setting.getParameterNameForInheritance())) {
            parameterNames.add(setting.getParameterNameForInheritance());
          }
        }
        if (!StringUtil.allEmpty(setting.getParameterNameForInhToSiblings())) {
          if (!parameterNames.contains(setting.getParameterNameForInhToSiblings())) {
            parameterNames.add(setting.getParameterNameForInhToSiblings());
          }
        }
      }
    }
    return config;
  }

  @Override
  public OptionConfig newConfig(ConfigBase configBase) {
    // Returns a fresh, unread config carrying this option's setter; it is neither cached nor used
    // to fill settings.
    return new PropertyOptionConfig(configBase, setter);
  }

  @Override
  public OptionConfig findConfig(WebApiConfig webApiConfig) {
    // Takes the first PropertyOptionConfig in the list and rebinds its setter to this option's, so
    // it saves through the same store. Returns null when there is none.
    for (OptionConfig option : webApiConfig.getOptionConfigs()) {
      if (option instanceof PropertyOptionConfig) {
        ((PropertyOptionConfig)option).setSetter(setter);
        return option;
      }
    }
    return null;
  }

  /**
   * Übernimmt die Parameter als Properties, see {@link #applySettings(ConnectionPool, DbSession, String, String, String, Map)}
   */
  public OptionResult apply(ConnectionPool connPool, DbSession closedNestedSession, String context, String userId, String ownerId,
                            Map<String, String> parameters) {
    Result result = applySettings(connPool, closedNestedSession, context, userId, ownerId, parameters);
    // The message is non-null only for ERROR, where it is the store's text.
    return new OptionResult(result.getType(), result.getMessage());
  }

  /**
   * Weist die Parameter als Properties zu, see {@link #applySettings(ConnectionPool, DbSession, String, String, String, Map)}
   */
  public AssignmentResult assignProperties(ConnectionPool connPool, DbSession closedNestedSession, String context, String userId, String ownerId,
                                           Map<String, String> parameters) {
    Result result = applySettings(connPool, closedNestedSession, context, userId, ownerId, parameters);
    return new AssignmentResult(result.getType(), result.getMessage());
  }

  /**
   * Die Namen der Parameter, deren Werte als Properties übernommen werden, see {@link #getParameterNames()}
   */
  public List<String> getPropertyKeys() {
    return getParameterNames();
  }

  public List<String> getParameterNames() {
    // Returns a new list on each call, so callers may change it; its order follows the HashSet and
    // is not fixed.
    return new ArrayList<>(parameterNames);
  }

  public static enum ResultType {
    SUCCESS, ERROR, NO_CHANGE
  }

  /**
   * Outcome of applying settings: a type plus an optional message, both fixed at construction.
   */
  public static class Result {

    private ResultType type;
    private String     message;

    public Result(ResultType type) {
      this(type, null);
    }

    public Result(ResultType type, String message) {
      this.type = type;
      this.message = message;
    }

    public ResultType getType() {
      return type;
    }

    public String getMessage() {
      return message;
    }

    /**
     * see {@link #getType()}
     */
    public ResultType getResultType() {
      return getType();
    }

    @Override
    public String toString() {
      // Formats as 'ERROR: text' when a message exists, otherwise just the type name, e.g.
      // 'SUCCESS'.
      return (message != null) ? (type + ": " + message) : type.toString();
    }
  }

  /**
   * Ergebnis von {@link #apply(ConnectionPool, DbSession, String, String, String, Map)}
   */
  public static class OptionResult extends Result {

    public OptionResult(ResultType type, String message) {
      super(type, message);
    }
  }

  /**
   * Ergebnis von {@link #assignProperties(ConnectionPool, DbSession, String, String, String, Map)}
   */
  public static class AssignmentResult extends Result {

    public AssignmentResult(ResultType type, String message) {
      super(type, message);
    }
  }
}
