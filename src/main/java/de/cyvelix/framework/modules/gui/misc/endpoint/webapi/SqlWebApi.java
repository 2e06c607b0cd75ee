/*
 * Answers an HTTP request with text that a subclass builds from a database session taken from the
 * connection pool. handleRequest opens the session, gets a Result from buildResult, writes the
 * message or the result text, commits, and always closes the session. finish then receives the
 * Result, or null if building it failed. SQL and pool errors are logged and answered with status
 * 500.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.DbSession;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.sql.SQLException;

public abstract class SqlWebApi extends BaseWebApi {

    protected ConnectionPool pool;
    /**
     * Starts as true, but the constructor always overwrites it through loadSettings.
     */
    protected boolean uniqueOrgNames = true; // Konfig nichtEindeutigeOrgNamen


    private SqlWebApi() {
    }

    public SqlWebApi(ConnectionPool pool) {
        this();
        this.pool = pool;
        // The pool is assigned before the settings are read. An application must already be
        // current, or the configuration lookup cannot run.
        loadSettings();
    }

    @Override
    protected void handleRequest(HttpRequest request, HttpResponse response) throws IOException {
        Result result = null;
        DbSession dbSession = null;
        boolean failed = false;
        try {
            dbSession = pool.openMetadataHandle();
            result = buildResult(dbSession, request);
            // A message takes precedence, so a Result that carries both texts writes only the
            // message.
            if (result.getMessage() != null) {
                response.getOutputStream(false).write(result.getMessage().getBytes("UTF-8"));
            } else if (result.getResult() != null) {
                String resultString = result.getResult();
                // A non-empty fixed result replaces the computed text, but only when buildResult
                // returned non-null result text.
                if (!StringUtil.allEmpty(getFixedResult())) {
                    resultString = getFixedResult();
                }

                // No charset is given, so the platform default is used here.
                response.getOutputStream(false).write(resultString.getBytes());
            } else {
                response.setResponseCode(HttpURLConnection.HTTP_FORBIDDEN);
                response.sendError(HttpURLConnection.HTTP_FORBIDDEN, "");
                // This return skips finish and the 200 status, though the finally block still
                // closes the session.
                return;
            }
            // Commits only after the body was written; an exception thrown earlier skips the
            // commit.
            dbSession.commit();
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
            failed = true;
        } catch (ConnectionPoolException e) {
            Logger2.getInstance().logException(e);
            failed = true;
        } finally {
            if (dbSession != null) {
                dbSession.close();
            }
        }
        // finish runs after both success and failure; its own SQLException is only logged and does
        // not change the status.
        try {
            finish(result);
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
        if (failed) {
            response.setResponseCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
            response.sendError(HttpURLConnection.HTTP_INTERNAL_ERROR, "");
            return;
        }
        response.setResponseCode(HttpURLConnection.HTTP_OK);

    }

    /**
     * Diese Methode baut das Ergebnis dieses Endpoints auf. Das Result enthält
     * das Ergebnis oder die Fehlermeldung (siehe auch Result und dessen Getter).
     */
    protected abstract Result buildResult(DbSession dbSession, HttpRequest request) throws ConnectionPoolException, SQLException;

    /**
     * Returns false for a null Result and for a Result that carries only result text.
     */
    protected boolean hasError(Result result) {
        return result != null && result.getMessage() != null;
    }

    public class Result {

        private String result;
        private String message;

        public Result(String result, String message) {
            this.result = result;
            this.message = message;
        }

        public String getResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Gibt die übergebene Datenbank-Session frei (falls vorhanden) und erzeugt das Result.
     */
    protected Result newResult(DbSession dbSession, String result, String message) throws SQLException {
        // Releases the session early, and handleRequest still closes the same session later.
        if (dbSession != null) {
            dbSession.release();
        }
        return new Result(result, message);
    }

    /**
     * Wird nach dem Schreiben der Antwort mit dem Ergebnis aufgerufen.
     *
     * @param result das Ergebnis, kann auch {@code null} sein
     */
    protected abstract void finish(Result result) throws SQLException;

    private void loadSettings() {
        // The key defaults to false, so names count as unique unless the configuration sets it to
        // true.
        uniqueOrgNames = !AbstractApplication.getCurrentApplication().getConfiguration().getBoolean("userAdmin/settings/orgNamesNotUnique", false);
    }

}
