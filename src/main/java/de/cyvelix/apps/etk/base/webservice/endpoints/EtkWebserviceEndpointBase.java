/*
 * Gives every ETK web service endpoint the same security check and per-request setup. Security
 * goes through RestWebserviceManager, which enforces authorization only when tokens are required
 * for all services and otherwise returns the token result. applyRequestContext is the setup entry
 * point and needs a current Session2. It logs the user in, rebuilds the project configuration with
 * the user's settings, copies the user property templates into the session start parameters, and
 * finally applies the languages and filter values from the request context. The start parameters
 * must be filled before the project's filters are restored and before the context filter values
 * are applied.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.UserConfigManager;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.javaviewer.JavaViewerSupport;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSContext;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectWithUserInfoAndContext;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.db.User2;
import de.cyvelix.framework.combimodules.useradmin.db.UserCache;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.config.ConfigContainer;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.util.StringUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * Ableitung von {@link SecureWebserviceEndpoint} zum Vereinheitlichen von ETK-spezifischen Dingen für alle Endpunkte
 * (Login, Benutzereigenschaften, Sprachen und Filterwerte).
 */
public abstract class EtkWebserviceEndpointBase<REQUEST_CLASS extends WSRequestTransferObjectWithUserInfoAndContext> extends SecureWebserviceEndpoint<REQUEST_CLASS> implements EtkDbConst {

    public EtkWebserviceEndpointBase(String endpointUri) {
        super(endpointUri);
    }

    public EtkWebserviceEndpointBase(String endpointUri, LogCategory debugLogger, LogCategory errorLogger) {
        super(endpointUri, debugLogger, errorLogger);
    }

    @Override
    protected SecureResult checkSecurity(HttpRequest request) {
        RestWebserviceManager restWebserviceManager = RestWebserviceManager.getInstance();
        if (restWebserviceManager.isTokenRequiredForAllWebservices()) {
            SecureResult authorizationResult = restWebserviceManager.createAuthorizationResponse(this, request);
            if (authorizationResult.getReturnCode() != SecureReturnCode.SUCCESS) {
                return authorizationResult;
            }
        }
        return restWebserviceManager.createTokenResponse(this, request);
    }

    /**
     * With the Java viewer active, the session login is stored from the user id and organisation
     * id under the app key "javaviewer_app". Otherwise only the user name is used.
     */
    protected void loginFromContext(REQUEST_CLASS requestClass, Session2 session) {
        if (JavaViewerSupport.isActive()) {
            JavaViewerSupport.getDbContext();
            UserAdminDatabase2.storeSessionLogin(session, requestClass.getUserInfo().getUserId(), "javaviewer_app", requestClass.getUserInfo().getOrganisationId());
        } else {
            String userName = requestClass.getUserInfo().getUserName();

            loginByUserName(userName);
        }
    }

    /**
     * Stores the AdminUser in the current session, not in a session passed in; when called from
     * applyRequestContext these are the same session. The name is then registered with
     * JavaViewerSupport.
     */
    protected void loginByUserName(String userName) {
        AdminUser user = new AdminUser(userName);
        user.setUsername(userName);

        Session2.getCurrentSession().setAttribute("session_login_user", user);

        JavaViewerSupport.registerUser(userName);
    }

    /**
     * Baut die Applikations-Konfiguration des Projekts inklusive der Benutzereinstellungen neu auf.
     *
     * @param project
     */
    protected void initProjectConfig(EtkProject project) {
        ConfigContainer sourceContainer = project.getProjectConfig().getContainer();
        // This first config has no user container. It only gives UserConfigManager a base to read
        // from.
        EtkAppConfig etkAppConfig = new EtkAppConfig(sourceContainer, null);

        UserConfigManager userConfigManager = new UserConfigManager(etkAppConfig);

        // The user settings are copied into a fresh in-memory container, which is then combined
        // with the unchanged source container into the config that the project keeps.
        XmlConfigContainer newConfigContainer = XmlConfigContainer.newInMemoryContainer();
        userConfigManager.copyUserSettings(newConfigContainer);
        EtkAppConfig appConfig = new EtkAppConfig(sourceContainer, newConfigContainer);
        appConfig.setLanguageFilter(project.getLicense());
        appConfig.setPartList(project.getProjectConfig().getPartList());
        project.setConfig(appConfig);
    }

    /**
     * Does nothing unless the Java viewer is active. Each template key for "javaviewer_app" is
     * looked up on the cached user, and keys with a null value are skipped. filterValues_ entries
     * with a non-empty value get filter defaults; every other value is copied as a string.
     */
    protected void loadUserProperties(String userId, Session2 session, EtkProject project) {
        if (!JavaViewerSupport.isActive()) {
            return;
        }

        try {
            List<String> userPropertyKeys = UserPropertyTemplate.listKeysForApp(JavaViewerSupport.getDbContext().getConnection(false), null, "javaviewer_app");
            User2 templateAccessor = UserCache.getUser(userId);
            boolean processedFilters = false;

            StartParameters startParameters = session.getStartParameters();
            for (String userPropertyKey : userPropertyKeys) {
                Object data = templateAccessor.getProperty(userPropertyKey, false);
                if (data != null) {
                    // Set by any filter-related key that has a non-null value, even a
                    // filterValues_ key whose value is empty and is therefore not applied.
                    if (!processedFilters && (userPropertyKey.startsWith("filter_") || userPropertyKey.startsWith("filterValues_") || userPropertyKey.startsWith("filterEditable_"))) {
                        processedFilters = true;
                    }

                    if (userPropertyKey.startsWith("filterValues_")) {
                        if (StringUtil.allNonEmpty(data.toString())) {
                            applyFilterDefaults(startParameters, userPropertyKey, data);
                        }
                    } else {
                        startParameters.setParameter(userPropertyKey, data.toString());
                    }
                }
            }

            if (processedFilters) {
                project.restoreFiltersFromSession();
            }


        } catch (SQLException e) {
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, e);
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Failed to load user properties templates from DB", null);
        }
    }

    /**
     * Example: for "filterValues_X" the value is stored, then "filter_X" becomes "on" and
     * "filterEditable_X" becomes "0" unless they already exist. Keys come in template order, so an
     * explicit filter_X property that comes later overwrites the default, while one that came
     * earlier is kept.
     */
    private void applyFilterDefaults(StartParameters startParameters, String userPropertyKey, Object data) {
        startParameters.setParameter(userPropertyKey, data.toString());

        String fieldName = StringUtil.substringAfter(userPropertyKey, "filterValues_");

        if (!startParameters.hasParameter("filter_" + fieldName)) {
            startParameters.setParameter("filter_" + fieldName, "on");
        }

        if (!startParameters.hasParameter("filterEditable_" + fieldName)) {
            startParameters.setParameter("filterEditable_" + fieldName, "0");
        }
    }

    /**
     * Stellt der Projekt den spezifischen Kontext für die Anfrage zur Verfügung.
     *
     * @param wsRequestObject
     * @param project
     */
    protected void applyRequestContext(REQUEST_CLASS wsRequestObject, EtkProject project) {
        Session2 currentSession = Session2.getCurrentSession();
        // Without a current session nothing is applied, not even the config rebuild.
        if (currentSession == null) {
            return;
        }
        try {
            loginFromContext(wsRequestObject, currentSession);
        } catch (Exception e) {
            Logger2.log(LogCategory.LOGIN, LogType.ERROR, e);
            sendErrorResponse(403, RESTfulErrorCode.NOT_AUTHORIZED, "Login failed for user '" + wsRequestObject.getUserInfo().getUserName() + "'", null);
        }

        initProjectConfig(project);

        // User-Properties laden, diese halten div. Flags. Diese muessen VOR der Filterbehandlung geladen werden!
        loadUserProperties(wsRequestObject.getUserInfo().getUserId(), currentSession, project);

        // DB-Sprache setzen
        WSContext context = wsRequestObject.getContext();
        // Without a context, languages and filters keep the values from the rebuilt config. Empty
        // language strings also leave the current values unchanged.
        if (context != null) {
            String dbLanguage = context.getDbLanguage();
            // One dbLanguage value sets both the viewer language and the database language.
            if (StringUtil.allNonEmpty(dbLanguage)) {
                project.getProjectConfig().setViewerLanguage(dbLanguage);
                project.getProjectConfig().setDatabaseLanguage(dbLanguage);
            }
            String docuLanguage = context.getDocuLanguage();
            if (StringUtil.allNonEmpty(docuLanguage)) {
                project.getProjectConfig().setDocuLanguage(docuLanguage);
            }
            // The plugin API receives the project filter only after the context filter values have
            // been applied, so it sees the final filter.
            RestWebserviceManager.applyFilterValues(project, context.getUserFilterValues());
            EtkPluginApi.setFilter(project.getFilter());
        }
    }
}
