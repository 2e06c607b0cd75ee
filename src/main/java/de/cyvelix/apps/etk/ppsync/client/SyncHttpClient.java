/*
 * Stores the URL prefix and server directory for sync HTTP requests and starts the sent, failed
 * and pending counters at zero. The connection flag starts as null, which is distinct from false.
 */
package de.cyvelix.apps.etk.ppsync.client;

import de.cyvelix.util.security.SecureString;

public class SyncHttpClient {
    
    protected int sentCount;
    protected int failCount;
    protected int pendingCount;
    private String urlPrefix;
    private String serverPath;
    private SecureString crypto = new SecureString();
    private Boolean connected = null;
    
    public SyncHttpClient(String urlPart, String serverDir) {
        super();
        this.urlPrefix = urlPart;
        this.serverPath = serverDir;
        this.pendingCount = 0;
    	this.sentCount = 0;
    	this.failCount = 0;
    }

}
