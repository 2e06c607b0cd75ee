/*
 * Stores, reads and deletes a "login" HTTP parameter that remembers a user id for automatic login.
 * The stored value is the user id joined by "|SEP|" to a UID kept in the application
 * configuration, turned into hex and then encrypted. Reading reverses these steps and returns the
 * id only if the embedded UID still matches the configured one. Both storing and reading call
 * getCookieUid, which creates and saves that UID on first use, so replacing the setting makes all
 * earlier cookies invalid.
 */
package de.cyvelix.framework.combimodules.useradmin.login.callback;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.SecureString;

import java.util.UUID;

/**
 * Enthält Methoden, um für den Autologin einen Cookie anzulegen und zu entfernen
 */
public class CookieAutologin {

    /**
     * Store and read share the key, IV and transformation, so a value written with one set cannot
     * be read back after any of them changes.
     */
    private static SecureString cryptKey = new SecureString("<cookie-crypt-key>");
    private static SecureString cryptIv = new SecureString("<cookie-crypt-iv>");
    private static SecureString cryptTransform = new SecureString("Blowfish/CFB/PKCS5Padding");

    public static void storeAutologinCookie(String userId, Session2 session) {
        String toStore = userId + "|SEP|" + getCookieUid(); // Cookie-UID mitspeichern, sie wird beim Auslesen geprüft

        try {
            CipherWrapper cipherWrapper = new CipherWrapper("Auto", cryptTransform, cryptKey, cryptIv);
            toStore = cipherWrapper.encryptString(StringUtil.toHexString(toStore));
            // The expiry 365*24*60*60 = 31,536,000 is one year counted in seconds.
            session.addHttpParamWithExpiry("login", toStore, 365 * 24 * 60 * 60);
        } catch (Exception e) {
            // Any failure is only logged, so the caller gets no sign that the cookie was not set.
            Logger2.log(LogCategory.EXCEPTIONS, LogType.DEBUG, e);
        }
    }

    public static String readAutologinCookie(Session2 session) {
        String toRead = session.getHttpParamValue("login");
        if (!StringUtil.allEmpty(toRead)) {
            CipherWrapper cipherWrapper = new CipherWrapper("Auto", cryptTransform, cryptKey, cryptIv);
            try {
                toRead = cipherWrapper.decryptString(toRead);
            } catch (Exception e) {
                Logger2.log(LogCategory.EXCEPTIONS, LogType.DEBUG, e);
                // After a failed decryption the steps below run on an empty value instead of
                // stopping here.
                toRead = "";
            }
            toRead = StringUtil.fromHexString(toRead);
            String[] splittedString = toRead.split("\\|SEP\\|");
            String cookieUid = getCookieUid();
            // For example, "alice|SEP|<uid>" splits into ["alice", "<uid>"], and "alice" is
            // returned only if the second part equals the configured UID; fewer parts or another
            // UID clear the cookie.
            if ((splittedString.length >= 2) && (splittedString[1].equals(cookieUid))) {
                return splittedString[0];
            } else {
                //ungültigen Cookie sofort wieder löschen
                clearAutologinCookie(session);
            }
        }
        // Null is also the result when no cookie value is present.
        return null;
    }

    public static void clearAutologinCookie(Session2 session) {
        // Overwrites the value with "delete" and expiry 0 so the client drops the cookie.
        session.addHttpParamWithExpiry("login", "delete", 0);
    }

    private static String getCookieUid() {
        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();

        String cookieUid = config.getString("userAdmin/settings/cookieUID", "");
        // A new UUID is written under the configuration's write lock, so later calls read back the
        // same value.
        if (StringUtil.allEmpty(cookieUid)) {  // Wenn es noch keine UID gibt, diese erzeugen
            cookieUid = UUID.randomUUID().toString();
            config.lockWrite(); // Schreibzugriff auf die Konfiguration sperren
            try {
                config.setString("userAdmin/settings/cookieUID", cookieUid);
            } finally {
                config.unlockWrite();
            }
        }
        return cookieUid;
    }

}
