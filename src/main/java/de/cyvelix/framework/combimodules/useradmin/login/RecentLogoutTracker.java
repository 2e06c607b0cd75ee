package de.cyvelix.framework.combimodules.useradmin.login;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remembers usernames whose session was destroyed, for 190 seconds each.
 */
public class RecentLogoutTracker {

    protected final HashMap<String, Date> loggedOutUsers = new HashMap<>(); // Stores logged-out users with their logout timestamps
    private long timeoutMillis = 190_000;

    // Private constructor to enforce singleton pattern
    private RecentLogoutTracker() {
    }

    // Getter method for singleton instance
    public static RecentLogoutTracker getInstance() {
        return Holder.INSTANCE;
    }

    // Add a username to the logged-out users map
    public synchronized void markLoggedOut(String username) {
        // A new logout for the same username replaces the earlier timestamp.
        loggedOutUsers.put(username, new Date());
        // Clean up expired entries
        removeExpired();
    }

    // Check if a user was logged out recently and not expired
    public synchronized boolean wasRecentlyLoggedOut(String username) {
        Date date = loggedOutUsers.get(username);
        if (date == null) {
            return false;
        } else {
            // Exactly 190 000 ms already counts as expired here. removeExpired only drops entries
            // older than that.
            if (elapsedMillis(date) < timeoutMillis) {
                // not expired
                return true;
            } else {
                // expired
                // Remove expired so the map does not grow
                loggedOutUsers.remove(username);
                return false;
            }
        }
    }

    // Remove expired entries from the map
    private void removeExpired() {
        // list to collect all expired usernames
        List<String> expiredUsernames = new ArrayList<>();
        // find expired entries
        for (Map.Entry<String, Date> entry : loggedOutUsers.entrySet()) {
            if (elapsedMillis(entry.getValue()) > timeoutMillis) {
                expiredUsernames.add(entry.getKey());
            }
        }
        // delete expired entries
        for (String u : expiredUsernames) {
            loggedOutUsers.remove(u);
        }
    }

    // Helper method to calculate elapsed milliseconds since a date
    private long elapsedMillis(Date date) {
        Date now = new Date();
        return now.getTime() - date.getTime();
    }

    // Holder for lazy-loading the singleton instance
    private static class Holder {

        /**
         * Created on first access to Holder. The JVM's class initialisation makes this creation
         * thread-safe without locking.
         */
        static RecentLogoutTracker INSTANCE = new RecentLogoutTracker();
    }
}
