/*
 * Runs the automatic login for whichever autologin type is configured. performAutologin copies the
 * start parameters into a log map, loads the setting, may switch SAML to username/password, opens
 * a user database connection and hands both the connection and the log map to one type-specific
 * helper. The USERNAME, USERNAME_AND_PASSWORD, SAML and JWT helpers log in through
 * LoginHelper.login and add a "Type" entry to the shared log map. SAML and JWT read their
 * credentials from session attributes rather than from start parameters. Whenever the final
 * outcome is false, the session start parameter "autologin" is set to "false"; SAML and JWT set it
 * to "true" on success.
 */
package de.cyvelix.framework.combimodules.useradmin.login.autologin;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.login.LoginHelper;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.saml.SamlUserLogin;
import de.cyvelix.framework.combimodules.useradmin.login.callback.LoginCallback;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.output.j2ee.command.RedirectCommand;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.modules.plugins.interfaces.ConfigHandler;
import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.filter.saml.auth.SamlAssertion;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.SchemaException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enthält alle Methoden um den Autologin (Typ abhängig) durchzuführen
 */
public class AutologinProcessor {

    /**
     * Entscheidet in Abhängigkeit vom eingestellten {@link AutologinSetting} die Autologin-Methode
     *
     * @param startParameters die Startparameter der aufrufenden Anwendung
     * @param callback Callback für den Login
     * @return {@code false}, wenn der Autologin fehlgeschlagen ist, andernfalls {@code true}
     */
    public static boolean performAutologin(StartParameters startParameters, LoginCallback callback) {
        // Collects everything this login attempt logs. The map is passed by reference to the
        // helpers, which add "Type" and sometimes "autologin", and to onLoginFailed.
        Map<String, Object> logAllParameterAsMap = new HashMap<>();
        // Copies the start parameters entry by entry, so the log holds its own map rather than the
        // one returned by getParameters.
        Map<String, String> startParameterMap = new HashMap<>();
        Map<String, String> startParams = startParameters.getParameters();
        for (String parameterName : startParams.keySet()) {
            startParameterMap.put(parameterName, startParams.get(parameterName));
        }
        logAllParameterAsMap.put("StartParameter", startParameterMap);  // Startparameter als Map mitloggen

        // Without a setting no login type can be chosen, so the callback gets the failure with
        // only the start parameters logged. This early return skips the "autologin"="false" mark
        // made at the end.
        AutologinSetting setting = AutologinConfig.getSetting(callback.getConfig());
        if (setting == null) {
            callback.onLoginFailed(null, logAllParameterAsMap);
            return false;
        }
        // wenn der SAML-Autologin ausgewählt ist, aber skipSAMLwithUsernamePw als Startparameter gesetzt ist,
        // wird stattdessen die Kombination aus Benutzername/Passwort genutzt
        if (setting.getAutologinType().equals(AutologinSetting.AUTOLOGIN_TYPE.SAML) &&
                startParameters.hasParameter("skipSAMLwithUsernamePw") &&
                StringUtil.isTruthy(startParameters.getParameter("skipSAMLwithUsernamePw", ""))) {
            // Example: type SAML with skipSAMLwithUsernamePw set to a value StringUtil.isTruthy
            // accepts becomes USERNAME_AND_PASSWORD, so userId and password are taken from the
            // start parameters. The type is changed on the setting object itself, not on a local
            // copy.
            setting.setAutologinType(AutologinSetting.AUTOLOGIN_TYPE.USERNAME_AND_PASSWORD);
        }
        AutologinSetting.AUTOLOGIN_TYPE autologinType = setting.getAutologinType();
        // Starts as true, so the COOKIE and PLUGIN branches, which never assign it, report
        // success.
        boolean loginSucceeded = true;
        // Datenbankverbindung aufbauen
        ConnectionPool userDb;
        // The connection is opened before the type switch, so even COOKIE needs it. A
        // SchemaException logs twice, calls onLoginFailed and returns false, again without the
        // "autologin" mark.
        try {
            userDb = UserAdminDatabase2.getInstance().getConnection(false);
        } catch (SchemaException e) {
            Logger2.log(LogCategory.LOGIN, LogType.ERROR, e);
            Logger2.log(LogCategory.LOGIN, LogType.ERROR, "User DB for auto login is not available");
            callback.onLoginFailed(null, logAllParameterAsMap);
            return false;
        }
        if (autologinType == AutologinSetting.AUTOLOGIN_TYPE.USERNAME) {  // Username steht in den Startparametern
            loginSucceeded = loginWithUsername(startParameters, callback, logAllParameterAsMap, userDb);
        } else if (autologinType == AutologinSetting.AUTOLOGIN_TYPE.USERNAME_AND_PASSWORD) {  // Username und Passwort stehen in den Startparametern
            loginSucceeded = loginWithUsernameAndPassword(startParameters, callback, logAllParameterAsMap, userDb);
        } else if (autologinType == AutologinSetting.AUTOLOGIN_TYPE.COOKIE) {  // Autologin per Cookie: hier nichts zu tun
        } else if (autologinType == AutologinSetting.AUTOLOGIN_TYPE.PLUGIN) {
            // The plugin's ConfigHandler does the login itself. Its outcome is not returned here,
            // so this branch leaves loginSucceeded at true.
            loginWithPlugin(startParameters, callback, setting, userDb);
        } else if (autologinType == AutologinSetting.AUTOLOGIN_TYPE.SAML) {
            loginSucceeded = loginWithSaml(callback, setting, logAllParameterAsMap, userDb);
        } else if (autologinType == AutologinSetting.AUTOLOGIN_TYPE.JWT) {
            loginSucceeded = loginWithJwt(callback, setting, logAllParameterAsMap, userDb, startParameters);
        }
        if (!loginSucceeded) {
            // Records the failure in the session's start parameters under "autologin".
            Session2.getInstance().getStartParameters().setValue("autologin", "false"); //Bei fehlgeschlagenem Autologin markieren
        }
        return loginSucceeded;
    }

    /**
     * Logs in with only the userId start parameter and a null password. A missing userId becomes
     * "" and is passed on as it is; the result comes straight from LoginHelper.login.
     */
    private static boolean loginWithUsername(StartParameters startParameters, LoginCallback callback, Map<String, Object> logAllParameterAsMap,
                                             ConnectionPool userDb) {
        String userName = startParameters.getParameter("userId", "");
        logAllParameterAsMap.put("Type", AutologinSetting.AUTOLOGIN_TYPE.USERNAME.name());
        return LoginHelper.login(userDb, userName, null, callback.getAppId(), callback.getUserDbConfig(), callback.getConfig(), logAllParameterAsMap);

    }

    /**
     * Like loginWithUsername but also passes the password start parameter. Both values default to
     * "" when absent.
     */
    private static boolean loginWithUsernameAndPassword(StartParameters startParameters, LoginCallback callback, Map<String, Object> logAllParameterAsMap,
                                                        ConnectionPool userDb) {
        String userName = startParameters.getParameter("userId", "");
        String password = startParameters.getParameter("password", "");
        logAllParameterAsMap.put("Type", AutologinSetting.AUTOLOGIN_TYPE.USERNAME_AND_PASSWORD.name());
        return LoginHelper.login(userDb, userName, password, callback.getAppId(), callback.getUserDbConfig(), callback.getConfig(), logAllParameterAsMap);
    }

    /**
     * Does nothing when no ConfigHandler is registered.
     */
    private static void loginWithPlugin(StartParameters startParameters, LoginCallback callback, AutologinSetting setting, ConnectionPool userDb) {
        // Der Autologin wird vom ConfigHandler des Plugins durchgeführt
        ConfigHandler globalConfigHandler = PluginRegistry.getConfigHandler();
        if (globalConfigHandler != null) {
            globalConfigHandler.autoLogin(userDb, startParameters, callback.getUserDbConfig(), callback.getConfig(), setting);
        }
    }

    private static boolean loginWithSaml(LoginCallback callback, AutologinSetting setting, Map<String, Object> logAllParameterAsMap, ConnectionPool userDb) {
        // The SAML assertion must already be in the session under "samlv2Auth". Any other value,
        // including null, yields false without any callback.
        Object samlObject = Session2.getInstance().getAttribute("samlv2Auth");
        boolean result = true;
        if (samlObject instanceof SamlAssertion) {
            SamlAssertion samlAssertion = (SamlAssertion)samlObject;

            String userName;
            // Example: with attribute name "mail" and values ["a@x", "b@x"], only "a@x" is used. A
            // missing or empty list gives "" and fails below. Without the attribute option the
            // assertion's NameID is used.
            if (setting.isSamlUserNameFromAttribute()) {
                String userAttributeName = setting.getSamlAttributeName();
                final List<String> userAttributes = samlAssertion.getAttributes().get(userAttributeName);
                if ((userAttributes != null) && (!userAttributes.isEmpty())) {
                    userName = userAttributes.get(0);
                } else {
                    userName = "";
                }
            } else {
                userName = samlAssertion.getNameId();
            }
            // Returns before "Type" is logged, so the failure log carries only the start
            // parameters.
            if ((userName == null) || (userName.isEmpty())) { // Prüfung auf ungültigen Benutzernamen.
                callback.onLoginFailed(null, logAllParameterAsMap);
                return false;
            }
            logAllParameterAsMap.put("autologin", "true");
            logAllParameterAsMap.put("Type", AutologinSetting.AUTOLOGIN_TYPE.SAML.name());
            // SamlUserLogin runs before LoginHelper.login, and its outcome does not change result.
            if (setting.isSamlCreateNewUsers()) {  // Benutzer soll automatisch angelegt werden
                SamlUserLogin samlUserCreator = new SamlUserLogin(setting, samlAssertion, callback.getAppId());
                samlUserCreator.login();
            }
            // LoginHelper verwenden, da zwar der Benutzername aber kein Passwort vorhanden ist
            result = LoginHelper.login(userDb, userName, null, callback.getAppId(), callback.getUserDbConfig(), callback.getConfig(), logAllParameterAsMap);
        } else {
            result = false;
        }
        // Only success triggers a callback here. A false result from LoginHelper.login makes no
        // onLoginFailed call in this method.
        if (result) {
            Session2.getInstance().getStartParameters().setValue("autologin", "true"); //Bei erfolgreichem Autologin markieren
            callback.onLoginSucceeded();
        }
        return result;
    }

    private static boolean loginWithJwt(LoginCallback callback, AutologinSetting setting, Map<String, Object> logAllParameterAsMap, ConnectionPool userDb,
                                        StartParameters startParameters) {
        // Expects the session attribute "jwtPayload" to hold the payload as JSON text. A missing
        // attribute yields false without any callback.
        Object jwtPayloadObject = Session2.getInstance().getAttribute("jwtPayload");
        boolean result = true;
        if (jwtPayloadObject != null) {
            String jwtPayload = (String)jwtPayloadObject;
            logAllParameterAsMap.put("autologin", "true");
            logAllParameterAsMap.put("Type", AutologinSetting.AUTOLOGIN_TYPE.JWT.name());
            try {
                JSONObject jwtPayloadJson = new JSONObject(jwtPayload);
                // org.json's getString throws JSONException when the claim is missing or not a
                // string, which ends in the catch below with false. The claim name defaults to
                // "sub" in AutologinSetting.read.
                String username = jwtPayloadJson.getString(setting.getJwtUsernameClaim());
                // An empty claim value such as "" fails here with onLoginFailed.
                if ((username == null) || (username.isEmpty())) { // Prüfung auf ungültigen Benutzernamen.
                    callback.onLoginFailed(null, logAllParameterAsMap);
                    return false;
                }
                result = LoginHelper.login(userDb, username, null, callback.getAppId(), callback.getUserDbConfig(), callback.getConfig(), logAllParameterAsMap);
                // A rejected username goes to the callback's onJwtLoginRejected when no redirect
                // is configured, and otherwise to the configured redirect URL.
                if (!result) {
                    if (StringUtil.allEmpty(setting.getJwtInvalidUsernameRedirect())) {
                        callback.onJwtLoginRejected();
                    } else {
                        String redirectUrl = setting.getJwtInvalidUsernameRedirect();
                        // Each start parameter is appended to the URL with
                        // ServletUtil.appendParameter, in keySet order; a missing value is passed
                        // as "".
                        if (setting.isJwtRedirectWithParameters()) {
                            // Startparameter an die Redirect-URL anhängen
                            for (String key : startParameters.getParameters().keySet()) {
                                redirectUrl = ServletUtil.appendParameter(redirectUrl, key, startParameters.getParameter(key, ""));
                            }

                        }
                        // result stays false after the redirect is created, so performAutologin
                        // still marks "autologin" as "false".
                        RedirectCommand.createPermanent(redirectUrl, true, true, false);
                    }
                }
            } catch (JSONException e) {
                // A malformed payload or a missing claim is logged only at DEBUG level and returns
                // false with no callback.
                Logger2.log(LogCategory.EXCEPTIONS, LogType.DEBUG, e);
                result = false;
            }
            // Unlike the SAML path, success here does not call onLoginSucceeded.
            if (result) {
                Session2.getInstance().getStartParameters().setValue("autologin", "true"); //Bei erfolgreichem Autologin markieren
            }
        } else {
            result = false;
        }
        return result;
    }

}
