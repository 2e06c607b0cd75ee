/*
 * Gives each connection protocol two independent integer codes and lookups from either code back
 * to the constant.
 */
package de.cyvelix.framework.modules.config.defaultconfig.connection;

public enum ConnectionProtocolType {
    HTTP(0, 0),
    FTP(1, 1),
    SFTP(3, 2),
    FILE(2, 3);

    private int protocolId;
    private int altCode;

    ConnectionProtocolType(int protocolId, int altCode) {
        this.protocolId = protocolId;
        this.altCode = altCode;
    }

    public int getProtocolId() {
        return protocolId;
    }

    /**
     * Scans values() in declaration order and returns null instead of throwing when no constant
     * matches, e.g. fromProtocolId(4); the codes differ per constant, so fromProtocolId(3) gives
     * SFTP while fromAltCode(3) gives FILE.
     */
    public static ConnectionProtocolType fromProtocolId(int protocolId) {
        for (ConnectionProtocolType type : values()) {
            if (type.getProtocolId() == protocolId) {
                return type;
            }
        }
        return null;
    }

    public static ConnectionProtocolType fromAltCode(int altCode) {
        for (ConnectionProtocolType type : values()) {
            if (type.getAltCode() == altCode) {
                return type;
            }
        }
        return null;
    }

    public int getAltCode() {
        return altCode;
    }
}
