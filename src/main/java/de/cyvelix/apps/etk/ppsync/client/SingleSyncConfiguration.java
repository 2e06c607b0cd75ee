/*
 * Describes one sync target by server name, application name, application type and a set of export
 * directories, which the constructor creates empty. A single static cipher wrapper is built once
 * and shared by all instances.
 */
package de.cyvelix.apps.etk.ppsync.client;

import de.cyvelix.apps.etk.ppsync.base.SyncExportDirSet;
import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.cipher.CipherConstants;

public class SingleSyncConfiguration {
    public enum SYNC_APP {
        UNKNOWN, CATALOG_ONLINE, IPP;
    }

    private static CipherWrapper cipher = new CipherWrapper("Auto", CipherConstants.CIPHER_ALGORITHM, CipherConstants.CIPHER_MODE, CipherConstants.CIPHER_PADDING);
    protected String serverName;
    protected String appName;
    protected SYNC_APP appType;
    protected SyncExportDirSet exportDirSet;

    public SingleSyncConfiguration(SYNC_APP appType) {
        super();
        this.appType = appType;
        exportDirSet = new SyncExportDirSet();
    }

    public String getAppName() {
        return appName;
    }

    public String getServerName() {
        return serverName;
    }

    @Override
    public String toString() {
        // Any type other than CATALOG_ONLINE, including UNKNOWN, is labelled IPP; for example, app
        // "A" on server "S" of type IPP yields "A [IPP] (S)".
        String typeName = "IPP";
        if (appType == SYNC_APP.CATALOG_ONLINE) {
            typeName = "(Tablet) Online";
        }
        return getAppName() + " [" + typeName + "] (" + getServerName() + ")";
    }

}
