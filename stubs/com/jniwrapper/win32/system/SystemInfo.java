/*
 * Stand-in for the JNIWrapper Windows system API (com.jniwrapper.win32.system), which no package
 * registry serves. The computer name comes from the environment or the network configuration.
 */
package com.jniwrapper.win32.system;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Information about the computer.
 */
public final class SystemInfo {

    private SystemInfo() {
    }

    /**
     * @return the NetBIOS name of the computer (COMPUTERNAME), else the host name
     */
    public static String getComputerName() {
        String name = System.getenv("COMPUTERNAME");
        if ((name != null) && !name.isEmpty()) {
            return name;
        }
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            String hostName = System.getenv("HOSTNAME");
            return (hostName != null) ? hostName : "localhost";
        }
    }
}
