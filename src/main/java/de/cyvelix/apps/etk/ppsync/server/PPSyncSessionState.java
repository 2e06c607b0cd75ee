package de.cyvelix.apps.etk.ppsync.server;

/**
 * Zeigt die Informationen zum Status der Integration in der aktuellen Sitzung
 */
public class PPSyncSessionState {

    /**
     * A new session starts as NOT_STARTED with no retries.
     */
    private INTEGRATION_STATES integrationState = INTEGRATION_STATES.NOT_STARTED;
    private int retryCount = 0;

    /**
     * Status der Integration
     */
    public enum INTEGRATION_STATES {NOT_STARTED, RUNNING, FINISHED, FINISHED_ERROR, FINISHED_WEB_ERROR, TOMCAT_ERROR, UNKNOWN}
}
