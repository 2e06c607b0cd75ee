/*
 * Serves "/login": it checks a user name and password, which may arrive encrypted, against the
 * user administration database, settles on an organisation and returns the user's details together
 * with a token. handleWebserviceRequest wraps GET query parameters into a WSLoginRequest and
 * passes it to executeRequest, which reaches executeProjectRequest. That method either returns the
 * list of organisations for the caller to choose from, or calls createLoginResponse, which gathers
 * names, roles, rights, user properties and fixed filters and only then creates the token. The
 * rights per role and the user property templates sit in static caches shared by all instances,
 * and clearCaches empties both. When user administration is inactive, the else branch calls
 * loginByUserName and builds the response without checking any password.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.login;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.webservice.endpoints.EtkWebserviceEndpointBase;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSFilterValue;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSOrganisation;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSUserInfo;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSUserProperty;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSUserPropertyDataType;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation2;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.RoleRightDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.User2;
import de.cyvelix.framework.combimodules.useradmin.db.UserCache;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.webservice.restful.RESTfulEndpoint;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.modules.webservice.restful.annotations.Produces;
import de.cyvelix.framework.modules.webservice.restful.annotations.QueryParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.GET;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class LoginEndpoint extends EtkWebserviceEndpointBase<WSLoginRequest> {

    /**
     * Merged property templates, loaded lazily by getUserPropertyDefinitions; null means "not
     * loaded yet" and is the value clearCaches sets again.
     */
    private static volatile List<UserPropertyTemplate> userPropertyCache;
    /**
     * Maps each ID from a user's getRightIds() to the sorted right IDs that RoleRightDbObject
     * returns for it; filled by getCachedRights and shared by all instances and threads.
     */
    private static Map<String, Set<String>> rightsCache = Collections.synchronizedMap(new HashMap<String, Set<String>>());

    public LoginEndpoint() {
        super("/login");
        // A cache size of 0 matches WSLoginRequest returning null cache keys, so every login runs
        // again instead of getting a stored response.
        setCacheSize(0); // nicht cachen
    }

    @Override
    public void clearCaches() {
        // Both static caches are reset as well, so the next login reloads rights and property
        // templates from the database.
        super.clearCaches();
        userPropertyCache = null;
        rightsCache.clear();
    }

    @GET
    @Produces("application/json")
    public RESTfulTransferObjectInterface handleWebserviceRequest(@QueryParam("userName") String userName,
                                                                  @QueryParam("password") String password,
                                                                  @QueryParam("organisationId") String organisationId,
                                                                  @QueryParam("language") String language) {
        // A GET request carries the password in the query string, so it is rejected with 403
        // unless login passwords are configured to be sent encrypted.
        if (!RestWebserviceManager.getInstance().isEncryptLoginPasswordsEnabled()) {
            sendErrorResponse(403, RESTfulErrorCode.ACCESS_DENIED, "HTTP method GET is not allowed if passwords are not encrypted", null);
        }
        WSLoginRequest request = new WSLoginRequest(userName, new SecureString(password), organisationId, language);
        // The null endpoint name and this explicit call are needed because these values come from
        // query parameters, not from a request body that would otherwise be validated.
        request.checkIfValid(null); // check also for GET-Request, because parameters are not passed in body
        return executeRequest(request);
    }

    @Override
    protected RESTfulEndpoint.SecureResult checkSecurity(HttpRequest httpRequest) {
        return RestWebserviceManager.getInstance().createAuthorizationResponse(this, httpRequest);
    }

    @Override
    protected WSLoginResponse executeProjectRequest(EtkProject etkProject, WSLoginRequest wsLoginRequest) throws RESTfulException {
        String userName = wsLoginRequest.getUserName();
        String language = wsLoginRequest.getLanguage();
        // A missing or empty language falls back to the English code, so translations of
        // organisation and property names always have a language.
        if (StringUtil.allEmpty(language)) {
            final Language defaultLanguage = Language.EN;
            language = defaultLanguage.getCode();
        }

        try {
            if (UserAdminDatabase2.isActive()) {
                // Starts out as the value the client sent; it is replaced by the decrypted
                // password only when encryption is enabled.
                SecureString password = wsLoginRequest.getPasswordEncrypted();
                RestWebserviceManager restWebserviceManager = RestWebserviceManager.getInstance();
                if (restWebserviceManager.isEncryptLoginPasswordsEnabled()) {
                    // Decryption needs a configured key; without one the request is answered with
                    // an internal error instead of a denial.
                    if (restWebserviceManager.getLoginPasswordKey() == null) {
                        sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Authentication options are not configured correctly to decrypt login passwords", null);
                    }
                    try {
                        // Any exception during decryption is logged in the security category and
                        // answered with 403; a null result is handled the same way just below.
                        password = restWebserviceManager.validateLoginToken(password);
                    } catch (Exception e) {
                        Logger2.log(LogCategory.SECURITY, LogType.ERROR, e);
                        sendErrorResponse(403, RESTfulErrorCode.ACCESS_DENIED, "Error while decrypting login password", null);
                    }
                    if (password == null) {
                        sendErrorResponse(403, RESTfulErrorCode.ACCESS_DENIED, "Invalid encryption of login password", null);
                    }
                }

                // User-Admin vorhanden, also verwenden
                ConnectionPool conPool = UserAdminDatabase2.getInstance().getConnection(false);
                User user = User.findUserByName(conPool, null, userName);
                if (user != null) {
                    String userId = user.getUserId();
                    String organisationId = wsLoginRequest.getOrganisationId();

                    // Only memberships filtered by the "javaviewer_app" application are taken into
                    // account, both for choosing a default organisation and for the list returned
                    // to the client.
                    List<String> organisations = OrganisationMembership.getOrganisationIdsOfUserFiltered(conPool, null, userId, "javaviewer_app");
                    // With no organisation ID given: no membership gives a bad request, several
                    // give a response that lists them without a token, and exactly one is used.
                    // Example: a user in ["A","B"] gets both IDs back and logs in by sending again
                    // with organisationId "B".
                    if (StringUtil.allEmpty(organisationId)) {
                        if (organisations.isEmpty()) {
                            sendBadRequest(RESTfulErrorCode.INVALID_PARAMETER, "No organisation found for user '" + userName + "'", "userName");
                        } else if (organisations.size() > 1) {
                            return createOrganisationResponse(organisations, language);
                        }
                        organisationId = organisations.get(0); // use first organisation as default
                    }
                    Organisation2 organisation = Organisation2.getOrganisation(organisationId);
                    // Guards against an explicit organisation ID that is not stored in the
                    // database.
                    if (!organisation.existsInDB()) {
                        sendBadRequest(RESTfulErrorCode.INVALID_PARAMETER, "Organisation with ID '" + organisationId + "' does not exist", "organisationId");
                    }

                    // Checks the password for the chosen organisation; a null result means the
                    // login failed and control falls through to the 403 below.
                    String checkOrgId = UserAdminDatabase2.loginToSession(conPool, userName, password.getPlainText(), false, "javaviewer_app",
                                                                      organisationId);
                    if (checkOrgId != null) {
                        // check if the organization is valid for this system
                        if (!organisation.getOrganisationIds().contains(checkOrgId)) {
                            sendBadRequest(RESTfulErrorCode.INVALID_PARAMETER, "Organisation with ID '" + organisationId + "' is not valid for user '" + userName + "'",
                                            "organisationId");
                        }

                        // The name is translated into English for the log no matter which language
                        // the request asked for.
                        Logger2.log(LogCategory.LOGIN, LogType.DEBUG, "Login successful for user name \"" + userName + "\" in organisation \"" + Translator.translate(
                                organisation.getOrganisationNameTranslated(Language.EN.getCode()), Language.EN.getCode()) + "\"");
                        return createLoginResponse(etkProject, userName, language, conPool, organisations, checkOrgId, organisation.getOrganisationId());
                    }
                }

                // An unknown user name and a wrong password get the same answer, so the response
                // does not reveal which of the two was the problem.
                sendErrorResponse(403, RESTfulErrorCode.ACCESS_DENIED, "Invalid userName or password", null);
            } else {
                loginByUserName(userName);
                // Without user administration the user name is also passed as the user ID, and no
                // organisation list or organisation ID is given.
                return createLoginResponse(etkProject, userName, language, null, null, userName, null);
            }
        } catch (SQLException e) {
            // Database failures are logged and reported as an internal error rather than as a
            // denied login.
            Logger2.log(LogCategory.LOGIN, LogType.ERROR, e);
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Error accessing the user administration database", null);
        }
        return null;
    }

    /**
     * Erzeugt eine Antwort, wenn ein Benutzer in mehreren Organisationen ist und keine Organisations-ID spezifiziert wurde.
     */
    private WSLoginResponse createOrganisationResponse(List<String> organisations, String language) {
        // The result carries only the organisation list: no user ID and no token.
        // createLoginResponse also starts from it and fills in the remaining fields.
        WSUserInfo userInfo = new WSUserInfo();


        // With null, as in the login without user administration, the user info simply carries no
        // organisation list.
        if (organisations != null) {
            List<WSOrganisation> wsOrganisations = new ArrayList<>();
            for (String organisation : organisations) {
                WSOrganisation wsOrganisation = new WSOrganisation();
                wsOrganisation.setOrganisationId(organisation);
                String organisationName = Organisation2.getOrganisation(organisation).getOrganisationNameTranslated(language);
                wsOrganisation.setOrganisationName(organisationName);
                wsOrganisations.add(wsOrganisation);
            }
            userInfo.setOrganisations(wsOrganisations);
        }
        WSLoginResponse loginResponse = new WSLoginResponse();
        loginResponse.setUserInfo(userInfo);
        return loginResponse;
    }


    private WSLoginResponse createLoginResponse(EtkProject project, String userName, String language, ConnectionPool conPool,
                                                List<String> organisations, String userId, String organisationId) throws SQLException {
        // The project configuration is initialised before the filter types are read further down.
        initProjectConfig(project);
        WSLoginResponse loginResponse = createOrganisationResponse(organisations, language);
        WSUserInfo userInfo = loginResponse.getUserInfo();
        userInfo.setUserId(userId);
        userInfo.setUserName(userName);
        userInfo.setOrganisationId(organisationId);
        if (conPool != null) {
            // The cached entry is removed first so that the following getUser does not return the
            // entry that was stored before this login.
            UserCache.removeUser(userId);
            User2 userDetails = UserCache.getUser(userId);
            userInfo.setFirstName(escapeText(userDetails.getProperty("firstName", true).toString()));
            userInfo.setLastName(escapeText(userDetails.getProperty("surname", true).toString()));
            userInfo.setRoles(userDetails.getTranslatedRightIds());
            Set<String> userRoles = userDetails.getRightIds();
            Set<String> rights = new TreeSet<>();
            // The rights of all the user's roles are merged into one sorted set without
            // duplicates. Example: role X gives {r1, r2} and role Y gives {r2, r3}, so the result
            // is {r1, r2, r3}.
            for (String rightId : userRoles) {
                rights.addAll(getCachedRights(rightId, conPool));
            }
            userInfo.setRights(rights);

            // Userproperties ermitteln
            List<WSUserProperty> userProperties = getUserProperties(language, conPool, userDetails);
            if (!userProperties.isEmpty()) {
                userInfo.setUserProperties(userProperties);
            }
        }
        List<WSFilterValue> fixedFilterValues = getFixedFilterValues(project);
        if (!fixedFilterValues.isEmpty()) {
            userInfo.setFixedFilterValues(fixedFilterValues);
        }
        // The token is created last so that it covers every field set on userInfo above.
        String token = RestWebserviceManager.getInstance().createToken(userInfo, "token");
        loginResponse.setToken(token);
        return loginResponse;
    }

    /**
     * Lade die Rechte der Rolle und springe nur noch den Cache an, wenn man ein Recht abfragen will
     */
    private Set<String> getCachedRights(String organisation, ConnectionPool conPool) throws SQLException {
        // A miss loads the rights from the database and keeps them until clearCaches. The get and
        // the put are two separate calls, so two threads missing the same key may both query the
        // database and both put.
        Set<String> result = rightsCache.get(organisation);
        if (result == null) {
            result = new TreeSet<>(RoleRightDbObject.getRightIdsForRole(conPool, null, organisation));
            rightsCache.put(organisation, result);
        }
        return result;
    }


    private List<WSUserProperty> getUserProperties(String language, ConnectionPool conPool, User2 userDetails) throws SQLException {
        List<WSUserProperty> userProperties = new ArrayList<>();
        for (UserPropertyTemplate userPropertyDefinition : getUserPropertyDefinitions(conPool)) {
            WSUserProperty userProperty = new WSUserProperty();
            String key = userPropertyDefinition.getKey();
            // The second argument is true only for templates whose app ID is "UserAdmin".
            Object property = userDetails.getProperty(key, userPropertyDefinition.getAppId().equals("UserAdmin"));
            // Properties that are null or have an empty string value are left out; the others get
            // a translated display name and a data type mapped from the template.
            if (property != null) {
                String propertyValue = property.toString();
                if (!propertyValue.isEmpty()) {
                    userProperty.setPropertyValue(propertyValue);
                    userProperty.setPropertyKey(key);
                    String userName = Translator.translate(userPropertyDefinition.getName(), language);
                    userProperty.setPropertyName(userName);
                    userProperty.setPropertyType(WSUserPropertyDataType.getUserPropertyDataType(userPropertyDefinition.getType()));
                    userProperties.add(userProperty);
                }
            }
        }
        return userProperties;
    }

    private List<UserPropertyTemplate> getUserPropertyDefinitions(ConnectionPool conPool) throws SQLException {
        if (userPropertyCache == null) { // Lazy Caching anwenden
            // The "UserAdmin" templates come first, followed by those for "javaviewer_app"; this
            // is the order used in the response.
            List<UserPropertyTemplate> userPropertyTemplates = UserPropertyTemplate.listForApp(conPool, null, "UserAdmin");
            userPropertyTemplates.addAll(UserPropertyTemplate.listForApp(conPool, null, "javaviewer_app"));
            // The list is complete before it is published to the volatile field, so other threads
            // never see it half filled; concurrent first calls may each load it, and the last
            // assignment wins.
            userPropertyCache = userPropertyTemplates; // Der volatile 'userPropertyCache' wird am Ende zugewiesen
        }
        return userPropertyCache;
    }

    /**
     * Liest die "festen" Filter aus der Filterübersicht
     */
    private List<WSFilterValue> getFixedFilterValues(EtkProject project) {
        List<WSFilterValue> result = new ArrayListEx<>();
        for (EtkFilterTyp activeFilter : project.getFilter().getFilterTypes()) {
            // A filter is sent only when it is valid and is either allowed for searching or
            // hidden.
            if (activeFilter.isValid() && (activeFilter.isSearchAllowed() || activeFilter.isHidden())) {
                result.add(new WSFilterValue(activeFilter.getName(), activeFilter.getFilterValues()));
            }
        }
        return result;
    }

}
