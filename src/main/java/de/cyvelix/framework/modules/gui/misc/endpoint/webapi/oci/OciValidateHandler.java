/*
 * Serves an HTTP endpoint that logs a user in from request parameters and reads product ids and
 * quantities from OCI form fields. It passes them to the running application's web handler and
 * answers with an HTML page whose form posts the handler's result rows to the caller's HOOK_URL.
 * respond checks the method, the application type and the credentials in that order, and each
 * failure ends with its own status code. authenticateUser and checkPassword decide the login,
 * while processValidation and the read helpers turn parameters into items and the result into the
 * page. The finally block in respond calls response.finish() on every path.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi.oci;

import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicy;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyConfig;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.webhandler.WebHandler;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.WebApiEndpoint;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.WebApiRequestContext;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.data.WebApiParameter;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no per-request fields. All request state travels through method parameters and the
 * WebApiRequestContext built in respond.
 */
public class OciValidateHandler extends WebApiEndpoint {
    /**
     * Registered path, the webapi prefix plus /validate, returned by getPath.
     */
    public static final String validatePath = WebApiEndpoint.withWebApiPrefix("/validate");

    private static final Pattern URL_SCHEME_PATTERN = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.\\-]*):");

    @Override
    public String getPath() {
        return validatePath;
    }

    @Override
    public boolean needsSession() {
        // Runs without a session; the user is logged in per request from the userId and password
        // parameters.
        return false;
    }

    @Override
    public boolean checksAuthorization() {
        // Authorization is not checked by the framework here; access rests on authenticateUser and
        // the organisation lookup in respond.
        return false;
    }

    @Override
    public void respond(HttpRequest request, HttpResponse response) throws IOException {
        try {
            // Only GET and POST are served, and any other method gets 405 before any lookup. Both
            // methods read their input through request.getParameter.
            if (!"GET".equals(request.getMethod())
                    && !"POST".equals(request.getMethod())) {
                Logger2.log(LogCategory.WEBSERVICE, LogType.ERROR, "Unsupported HTTP method: '" + request.getMethod() + "'");
                response.setResponseCode(405);
            } else {
                AbstractApplication application = AbstractApplication.getCurrentApplication();
                // A WebHandler is needed both for the context path and for handle() in
                // processValidation; any other application type gets 501.
                if (application instanceof WebHandler) {
                    String webContextPath = ((WebHandler)application).getContextPath();
                    String username = request.getParameter("userId");
                    String password = request.getParameter("password");
                    // If StringUtil.allEmpty reports either userId or password as empty, the
                    // answer is 400 and the database is not touched.
                    if (!StringUtil.allEmpty(username) && !StringUtil.allEmpty(password)) {
                        ConnectionPool pool = UserAdminDatabase2.getUserManager().getConnectionPool();
                        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
                        User user = this.authenticateUser(username, password, config, pool);
                        if (user != null) {
                            // Organisations are filtered by the web context path. When the user
                            // has several, only the first in the returned list is used for this
                            // request.
                            List<Organisation> organisationList = OrganisationMembership.getOrganisationsOfUserFiltered(pool, null, user.getUserId(), webContextPath);
                            if (organisationList.size() > 0) {
                                // Bundles everything processValidation needs, including the
                                // response, so that method sets the status code and writes the
                                // body itself.
                                WebApiRequestContext webApiRequestContext = new WebApiRequestContext(user, organisationList.get(0),
                                                                                                     webContextPath, config, pool,
                                                                                                     request, response);
                                this.processValidation((WebHandler)application, webApiRequestContext);
                            } else {
                                Logger2.log(LogCategory.WEBSERVICE, LogType.ERROR, "Could not find a organisation for user '" + username + "'");
                                // A valid login without a matching organisation is answered like a
                                // failed login, with 401.
                                response.setResponseCode(401);
                            }
                        } else {
                            Logger2.log(LogCategory.WEBSERVICE, LogType.ERROR, "Could not login in username with username '" + username + "'");
                            response.setResponseCode(401);
                        }
                    } else {
                        Logger2.log(LogCategory.WEBSERVICE, LogType.ERROR, "Missing username and/or password");
                        response.setResponseCode(400);
                    }
                } else {
                    Logger2.log(LogCategory.WEBSERVICE, LogType.ERROR, "Function is not supported from  '" + application.getAppTitle() + "'");
                    response.setResponseCode(501);
                }
            }
        } catch (Exception e) {
            // Any exception from the lookups, the handler or the result cast in processValidation
            // lands here and becomes 500.
            Logger2.logException(LogCategory.WEBSERVICE, LogType.ERROR, e);
            response.setResponseCode(500);
        } finally {
            // Runs after every branch, including the early return in processValidation, so the
            // response is always completed.
            response.finish();
        }

    }

    /**
     * Returns the user only when the name matches exactly one row, the user is active and not a
     * guest user, and checkPassword passes. Every other outcome, including an SQLException, is
     * logged and yields null.
     */
    private User authenticateUser(String username, String password, ConfigBase configBase, ConnectionPool connPool) {
        // Probe object carrying only the username; findByFields is told to search by the U_NAME
        // field.
        User dbUser = new User(null, username, null, null);

        try {
            List<User> foundUsers = dbUser.findByFields(connPool, null, false, new String[]{"U_NAME"});
            // Zero matches and several matches are both refused, so an ambiguous username does not
            // log anyone in.
            if (foundUsers.size() == 1) {
                dbUser = foundUsers.get(0);
                if (dbUser.isActive()) {
                    // The guest check comes before the password check, so guest accounts are
                    // refused even with the correct password.
                    if (!UserAdminDatabase2.getInstance().getAuthCheck().isGuestUser(configBase, dbUser.getUserName())) {
                        if (this.checkPassword(dbUser, password, connPool, configBase)) {
                            return dbUser;
                        }

                        Logger2.log(LogCategory.USER_LOGIN, LogType.ERROR, "User '" + username + "' not logged in (user or password is wrong");
                    } else {
                        Logger2.log(LogCategory.USER_LOGIN, LogType.ERROR, "User '" + username + "' is a guest user");
                    }
                } else {
                    Logger2.log(LogCategory.USER_LOGIN, LogType.ERROR, "User '" + username + "' is inactive");
                }
            } else if (foundUsers.size() == 0) {
                Logger2.log(LogCategory.USER_LOGIN, LogType.ERROR, "No user found for username '" + username + "' for OCI validation");
            } else {
                Logger2.log(LogCategory.USER_LOGIN, LogType.ERROR, "To many matches for username '" + username + "' with " + foundUsers.size());
            }
        } catch (SQLException e) {
            Logger2.logException(LogCategory.USER_LOGIN, LogType.ERROR, e);
        }

        return null;
    }

    /**
     * When a password policy exists for the user, it is consulted first, and
     * loginTryHandleFailedAttempts returning false means the user is blocked. A blocked user is
     * refused without checking the password at all. Without a policy, isPasswordValid alone
     * decides.
     */
    private boolean checkPassword(User dbUser, String password, ConnectionPool connPool, ConfigBase configBase) throws SQLException {
        PasswordPolicy policy = PasswordPolicyConfig.getPasswordPolicySettingForUser(dbUser.getUserId(), configBase, connPool);
        if (policy != null) {
            boolean userBlocked = !policy.loginTryHandleFailedAttempts(dbUser.getUserId(), connPool);
            if (userBlocked) {
                Logger2.log(LogCategory.USER_LOGIN, LogType.ERROR, "User '" + dbUser.getUserName() + "' is blocked due password policy");
                return false;
            }
        }

        return UserAdminDatabase2.getUserManager().isPasswordValid(dbUser.getUserId(), password);
    }

    /**
     * Uses only the first value of FUNCTION, HOOK_URL and each product parameter. Status codes:
     * 400 for a wrong FUNCTION or a HOOK_URL whose scheme is not http or https, 500 for a null
     * result or a write error, 404 for a result with no rows, and 200 once the page is written.
     */
    private void processValidation(WebHandler webHandler, WebApiRequestContext webApiRequestContext) {
        // getOrDefault supplies an empty array when FUNCTION is absent; the null check also covers
        // a key mapped to null.
        String[] functions = webApiRequestContext.getRequest().getParameterMap().getOrDefault("FUNCTION", new String[0]);
        // FUNCTION must be exactly VALIDATE, case-sensitive; 'validate' goes to the 400 branch.
        if (functions != null && functions.length > 0 && "VALIDATE".equals(functions[0])) {
            String[] hookUrls = webApiRequestContext.getRequest().getParameterMap().getOrDefault("HOOK_URL", new String[0]);
            if (hookUrls != null && hookUrls.length > 0) {
                String hookUrl = hookUrls[0];
                // Checked before the materials are read and the handler runs, so a rejected
                // HOOK_URL causes no handler work.
                if (!isHttpHookUrl(hookUrl)) {
                    Logger2.log(LogCategory.WEBSERVICE, LogType.ERROR, "Unsupported scheme in HOOK_URL for OCI validation");
                    webApiRequestContext.getResponse().setResponseCode(400);
                    return;
                }
                List<OciItem> items = this.readMaterials(webApiRequestContext.getRequest().getParameterMap());
                if (items.size() > 0) {
                    // The handler's result must be an OciFormData; any other type throws
                    // ClassCastException, which respond turns into 500.
                    OciFormData result = (OciFormData)webHandler.handle(webApiRequestContext, new ArrayList<WebApiParameter>(items));
                    if (result != null) {
                        if (result.getRows().size() > 0) {
                            try {
                                String form = this.buildAutoSubmitForm(result, hookUrl);
                                // Encoded as UTF-8 to match the meta charset declared in
                                // buildAutoSubmitForm.
                                webApiRequestContext.getResponse().getOutputStream(false).write(form.getBytes(StandardCharsets.UTF_8));
                                webApiRequestContext.getResponse().setResponseCode(200);
                            } catch (IOException e) {
                                Logger2.logException(LogCategory.WEBSERVICE, LogType.ERROR, e);
                                webApiRequestContext.getResponse().setResponseCode(500);
                            }
                        } else {
                            Logger2.log(LogCategory.WEBSERVICE, LogType.ERROR, "No result for the client (but had " + items.size() + " materials in request)");
                            webApiRequestContext.getResponse().setResponseCode(404);
                        }
                    } else {
                        Logger2.log(LogCategory.WEBSERVICE, LogType.ERROR, "Missing result data object");
                        webApiRequestContext.getResponse().setResponseCode(500);
                    }
                } else {
                    Logger2.log(LogCategory.WEBSERVICE, LogType.ERROR, "No data found for OCI validation");
                }
            }
        } else {
            Logger2.log(LogCategory.WEBSERVICE, LogType.DEBUG, "Unsupported OCI method or missing: '" + (functions != null && functions.length > 0 ? functions[0] : "<missing>") + "' and should be VALIDATE");
            webApiRequestContext.getResponse().setResponseCode(400);
        }

    }

    /**
     * Builds a page with one hidden input per field and row, plus a script that submits the form
     * to hookUrl once the page has loaded. Input names get a 1-based row suffix: with fields A and
     * B and two rows, the inputs are A[1], B[1], A[2], B[2]. Values and the action URL are
     * escaped, while field names are written as the form data gives them.
     */
    private String buildAutoSubmitForm(OciFormData formData, String hookUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n<html lang=\"de\">\n  <head>\n    <meta charset=\"utf-8\">\n  </head>\n  <body>\n    <form id=\"ociForm\" action=\"")
                .append(escapeHtmlAttribute(hookUrl))
                .append("\" method=\"POST\">\n");
        List<OciRow> rows = formData.getRows();

        // i starts at 1 so the name suffix is 1-based, while the list is read at i - 1.
        for(int i = 1; i <= rows.size(); ++i) {
            OciRow dataRow = rows.get(i - 1);

            // Each row is asked for every index below getFieldCount, so OciRow.getValue must
            // accept all of them.
            for(int fieldIndex = 0; fieldIndex < formData.getFieldCount(); ++fieldIndex) {
                String fieldName = formData.getFieldName(fieldIndex) + "[" + i + "]";
                sb.append("<input type=\"hidden\" value=\"").append(escapeHtmlAttribute(dataRow.getValue(fieldIndex))).append("\" name=\"").append(fieldName).append("\">\n");
            }
        }

        sb.append("      <h2>Formular da</h2>");
        // window.onload fires after the document is parsed, so the form with id ociForm exists
        // when submit() runs.
        sb.append("    </form>\n<script type=\"text/javascript\">\n  function autoSubmitOciForm() {\n    var form = document.getElementById(\"ociForm\");\n    form.submit();\n  }\n  window.onload = autoSubmitOciForm;\n</script>\n  </body>\n</html>");
        return sb.toString();
    }

    /**
     * Prüft, ob die HOOK_URL eine relative URL oder eine URL mit dem Schema http bzw. https ist.
     */
    private static boolean isHttpHookUrl(String hookUrl) {
        // A null URL is accepted like a relative one.
        if (hookUrl == null) {
            return true;
        }
        String normalized = hookUrl.replaceAll("[\\t\\n\\r]", "").replaceAll("^[\\x00-\\x20]+", "");
        Matcher matcher = URL_SCHEME_PATTERN.matcher(normalized);
        // No scheme at the start means a relative URL such as '/shop/back' or 'back?x=1', which is
        // accepted.
        if (!matcher.find()) {
            return true;
        }
        String scheme = matcher.group(1);
        // Compared ignoring case, so 'HTTPS' passes.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Maskiert einen Wert für die Verwendung in einem HTML-Attribut; {@code null} bleibt {@code null}.
     */
    private static String escapeHtmlAttribute(String value) {
        if (value == null) {
            return null;
        }
        // '&' is replaced first; replacing it later would also rewrite the entities just inserted,
        // turning '"' into '&amp;quot;'. Example: a"<b> becomes a&quot;&lt;b&gt;.
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * A plain PRODUCTID parameter takes precedence and yields exactly one item. Otherwise indexed
     * parameters are read only when PRODUCTID[1] exists, and with neither the list is empty.
     */
    private List<OciItem> readMaterials(Map<String, String[]> parameterMap) {
        if (parameterMap.containsKey("PRODUCTID")) {
            return this.readSingleMaterial(parameterMap);
        } else {
            return parameterMap.containsKey("PRODUCTID[1]") ? this.readIndexedMaterials(parameterMap) : Collections.emptyList();
        }
    }

    private List<OciItem> readIndexedMaterials(Map<String, String[]> parameterMap) {
        List<OciItem> items = new ArrayList();

        String[] quantities;
        // Stops at the first missing index, so with PRODUCTID[1], [2] and [4] only two items are
        // read. Each PRODUCTID[i] is paired with the QUANTITY[i] of the same index.
        for(int i = 1; parameterMap.containsKey("PRODUCTID[" + i + "]"); ++i) {
            String[] pids = parameterMap.get("PRODUCTID[" + i + "]");
            quantities = parameterMap.get("QUANTITY[" + i + "]");
            // Only the first value of each parameter is taken.
            items.add(new OciItem(pids[0], quantities[0]));
        }

        return items;
    }

    private List<OciItem> readSingleMaterial(Map<String, String[]> parameterMap) {
        String[] pids = parameterMap.get("PRODUCTID");
        String[] quantities = parameterMap.get("QUANTITY");
        return Collections.singletonList(new OciItem(pids[0], quantities[0]));
    }
}
