package de.cyvelix.util.system.network;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Angaben zum Rechner im Netzwerk
 */
public class NetworkInfo {

    /**
     * Name des Rechners
     *
     * @param fullyQualified vollständiger DNS-Name statt des kurzen Namens
     * @param upperCase      in Großbuchstaben
     * @return der Name oder "" wenn er nicht ermittelt werden kann
     */
    public static String getHostName(boolean fullyQualified, boolean upperCase) {
        String name;
        try {
            InetAddress localHost = InetAddress.getLocalHost();
            // The canonical name comes from a reverse lookup, and it may fall back to the IP
            // address text when no name is found.
            name = fullyQualified ? localHost.getCanonicalHostName() : localHost.getHostName();
        } catch (UnknownHostException e) {
            // Failure yields "" rather than null, so callers need no null check.
            return "";
        }
        // toUpperCase uses the default locale.
        return upperCase ? name.toUpperCase() : name;
    }

    /**
     * MAC-Adresse der ersten aktiven Netzwerkkarte (nicht Loopback) als "00-11-22-33-44-55"; "" wenn keine gefunden
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Loopback and inactive interfaces are skipped. The first remaining one with a
                // hardware address wins, in the order the platform lists them.
                if (networkInterface.isLoopback() || !networkInterface.isUp()) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if ((address != null) && (address.length > 0)) {
                    StringBuilder result = new StringBuilder();
                    for (int i = 0; i < address.length; i++) {
                        if (i > 0) {
                            result.append('-');
                        }
                        // A signed byte still formats as two unsigned hex digits, e.g. (byte)0xAB
                        // gives "AB".
                        result.append(String.format("%02X", address[i]));
                    }
                    return result.toString();
                }
            }
        } catch (SocketException e) {
            // An error while listing interfaces gives "", the same as finding none.
            return "";
        }
        return "";
    }
}
