/*
 * Supplies the template variables "user" and "properties" for one user, context and property
 * group. getValue4 builds a new map for each request: "user" holds the MailUserInfo fields
 * rendered for the user, and "properties" holds each property template of the group, looked up
 * through lookupProperty. getTranslations returns display labels under the same keys, translated
 * into the locale's language. When a TextCustomizer is given, it receives each value map after the
 * base entries are filled in.
 */
package de.cyvelix.framework.modules.template;

import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.misc.MailUserInfo;
import de.cyvelix.framework.combimodules.useradmin.misc.UserPropertyKey;
import de.cyvelix.framework.combimodules.useradmin.user.User;
import de.cyvelix.framework.combimodules.useradmin.util.PropertyResolver;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UserPropertyProvider implements VariableSource {
    /**
     * All fields are set once by the constructor. connectionPool and propertyGroup are used by
     * every database lookup.
     */
    private final User user;
    private final String contextName;
    private final ConnectionPool connectionPool;
    private final String propertyGroup;
    /**
     * May be null, in which case the maps are returned without customization.
     */
    private final TextCustomizer customizer;

    public UserPropertyProvider(User user, String contextName, String propertyGroup, ConnectionPool connectionPool) {
        // Delegates with no customizer.
        this(user, contextName, propertyGroup, connectionPool, null);
    }

    public UserPropertyProvider(User user, String contextName, String propertyGroup, ConnectionPool connectionPool,
                                TextCustomizer customizer) {
        this.user = user;
        this.contextName = contextName;
        this.propertyGroup = propertyGroup;
        this.connectionPool = connectionPool;
        this.customizer = customizer;
    }

    @Override
    public Object getValue4(String prefix, Locale locale) {
        // prefix must not be null, because equals is called on it. Any prefix other than
        // "properties" or "user" yields null.
        if (prefix.equals("properties")) {
            return buildPropertyMap();
        } else if (prefix.equals("user")) {
            return buildUserMap();
        }
        return null;
    }

    @Override
    public Map<String, Map<String, String>> getTranslations(Locale locale) {
        Map<String, Map<String, String>> translationMap = new HashMap<String, Map<String, String>>();
        Map<String, String> userMap = new HashMap<String, String>();
        // Labels use the same keys as buildUserMap, so a template can pair each label with its
        // value.
        for (UserPropertyKey attribute : MailUserInfo.getAllFields()) {
            userMap.put(attribute.getKey(), Translator.translate(attribute.getTranslation(), locale.getLanguage()));
        }
        translationMap.put("user", userMap);

        Map<String, String> propertyMap = new HashMap<String, String>();
        // A SQLException is only logged at debug level, and "properties" still gets whatever
        // entries were added before the failure.
        try {
            for (UserPropertyTemplate property : UserPropertyTemplate.listForApp(connectionPool, null, propertyGroup)) {
                propertyMap.put(property.getKey(), Translator.translate(property.getName(), locale.getLanguage()));
            }
        } catch (SQLException e) {
            Logger2.log(LogCategory.DEFAULT, LogType.DEBUG, e);
        }
        translationMap.put("properties", propertyMap);
        return translationMap;
    }

    /**
     * Generates a map of user information
     *
     * @return map user information map
     */
    private Map<String, String> buildUserMap() {
        Map<String, String> userMap = new HashMap<String, String>();
        // Each field renders its own value from the user and contextName.
        for (UserPropertyKey gui : MailUserInfo.getAllFields()) {
            userMap.put(gui.getKey(), gui.translate(user, contextName));
        }
        // The customizer runs after the base fields, so it sees them all.
        if (customizer != null) {
            customizer.addMessages(userMap);
        }
        return userMap;
    }

    /**
     * Generates a map for all user properties
     *
     * @return map of property values
     */
    private Map<String, String> buildPropertyMap() {
        Map<String, String> propertyMap = new HashMap<String, String>();
        try {
            // Each template triggers one lookupProperty call, and each call opens and closes its
            // own session. Three properties therefore mean three sessions, plus the listing.
            for (UserPropertyTemplate property : UserPropertyTemplate.listForApp(connectionPool, null, propertyGroup)) {
                String attValue = lookupProperty(property.getKey(), user.getId(), contextName);
                propertyMap.put(property.getKey(), attValue);
            }
        } catch (Exception e) {
            Logger2.log(LogCategory.DEFAULT, LogType.DEBUG, e);
        }
        if (customizer != null) {
            customizer.addTexts(propertyMap);
        }
        return propertyMap;
    }

    @Override
    public Set<String> getVariableNames() {
        // These names match the two prefixes that getValue4 accepts.
        return ArrayUtil.setOf("properties", "user");
    }

    /**
     * Resolves and formats the value of a user property; returns an empty string if the property
     * does not exist or an error occurs
     */
    public String lookupProperty(String key, String userId, String contextName) {
        // Stays empty when the template is not found or the lookup fails.
        String attValue = "";
        // try-with-resources closes the session even when an exception is thrown.
        try (DbSession dbSession = connectionPool.openMetadataHandle()) {
            UserPropertyTemplate userPropertyTemplate =
                    UserPropertyTemplate.find(connectionPool, dbSession, propertyGroup, key);
            if (userPropertyTemplate != null) {
                // The resolved value is converted to display text by its type, then formatted
                // again by the same type.
                String propertyValue = AttributeFormatter.toDisplayText(PropertyResolver.resolveValue(connectionPool, dbSession, userId, contextName, key,
                                                                     propertyGroup, userPropertyTemplate).getValue(), userPropertyTemplate.getType());
                attValue = AttributeFormatter.formatValue(propertyValue, userPropertyTemplate.getType());
            }
            // Reached only when the lookup did not throw.
            dbSession.commit();
        } catch (ConnectionPoolException | SQLException exception) {
            // Only these two exception types are caught here; any other exception propagates to
            // the caller.
            Logger2.getInstance().logException(exception);
        }
        return attValue;
    }

}
