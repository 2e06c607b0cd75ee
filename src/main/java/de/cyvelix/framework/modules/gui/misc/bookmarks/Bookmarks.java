/*
 * Keeps an ordered list of bookmark key/value entries and turns it into an encrypted URL fragment
 * and back. store and fromSession share one session attribute that holds the live object.
 * toUrlPart and applyToWindow also keep a copy of the last emitted state under a second attribute,
 * so applyToWindow writes a bookmark only when the entries differ from that copy. serialize joins
 * the entries with "&" and encrypts the result, and parse reads the "2V" prefix, decrypts and
 * splits it again.
 */
package de.cyvelix.framework.modules.gui.misc.bookmarks;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.cipher.CipherConstants;

import java.util.List;

/**
 * Delegierte Methoden für die Verwaltung der Bookmark-Parameter
 */
public class Bookmarks {

    /**
     * Shared by every instance; each use in parse and serialize is synchronized on this object, so
     * it never encrypts and decrypts for two threads at once.
     */
    private static CipherWrapper cipher = new CipherWrapper("Auto", CipherConstants.CIPHER_KEY, CipherConstants.CIPHER_SALT,
            null);

    private List<BookmarkEntry> entries = new ArrayListEx<>();

    public void add(String key, String value) {
        entries.add(new BookmarkEntry(key, value));
    }

    private Bookmarks copy() {
        Bookmarks ret = new Bookmarks();
        ret.entries.addAll(entries);
        return ret;
    }

    public String find(String key) {
        for (BookmarkEntry entry : entries) {
            if (entry.getKey().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Speichert die Bookmarks in der aktuellen Session.
     */
    public void store() {
        // The object itself goes into the session, so later add calls on it are seen by the static
        // methods without calling store again.
        Session2.getCurrentSession().setAttribute("session_j2ee_bookmarkstring", this);
    }


    /**
     * Gibt die Bookmarks der übergebenen Session zurück.
     */
    public static Bookmarks fromSession(Session2 session) {
        Bookmarks ret = (Bookmarks)session.getAttribute("session_j2ee_bookmarkstring");
        if (ret == null) {
            ret = new Bookmarks();
        }
        return ret;
    }


    /**
     * see {@link #toUrlPart(Session2)}
     */
    public static String toUrlParameters(Session2 session) {
        return toUrlPart(session);
    }

    public static String toUrlPart(Session2 session) {
        Bookmarks current = (Bookmarks)session.getAttribute("session_j2ee_bookmarkstring");
        if (current == null) {
            current = new Bookmarks();
        }
        session.setAttribute("session_j2ee_bookmarkstringold", current.copy());
        String str = current.serialize();
        return str.equals("") ? "" : "#2V" + str;
    }


    public static void applyToWindow(Session2 session, GuiWindow window) {
        Bookmarks current = (Bookmarks)session.getAttribute("session_j2ee_bookmarkstring");
        if (current == null) {
            current = new Bookmarks();
        }
        Bookmarks old = (Bookmarks)session.getAttribute("session_j2ee_bookmarkstringold");
        if (old == null) {
            old = new Bookmarks();
        }

        // Equality goes through the serialized strings. When they differ, the copy is remembered
        // first and the window gets the same "2V" form as toUrlPart, without the leading "#".
        if (!current.equals(old)) {
            session.setAttribute("session_j2ee_bookmarkstringold", current.copy());

            window.getHtmlWriter().setBookmark("2V" + current.serialize());
        }
    }

    /**
     * Erstellt die Parameter-Liste aus dem URL-Fragment
     *
     * @param param
     */
    public void parse(String param) {
        int version = 0;

        try {
            // Text before the first 'V' is the version: "2Vabc" gives version 2 and param "abc".
            // If it is not a number, the exception skips the next line, version stays 0 and parse
            // leaves the entries untouched.
            version = Integer.parseInt(StringUtil.substringBeforeChar(param, 'V'));
            param = StringUtil.substringAfterChar(param, 'V');
        }
        catch (NumberFormatException e) {
            // an dieser Stelle egal
        }

        if (version == 2) {
            synchronized (cipher) {
                try {
                    // If decryption fails, the still-encrypted text falls through to the version 1
                    // split below.
                    param = cipher.decryptString(param);
                }
                catch (Throwable throwable) {
                    // Parameter bleibt unverändert
                }
            }
            version = 1;
        }

        if (version == 1) {
            List<String> sl = StringUtil.splitTokens(param, "&", false);
            // Cleared only once a known version was found, so the parsed fragment replaces the
            // list rather than adding to it.
            entries.clear();
            for (String entry : sl) {
                entries.add(BookmarkEntry.parse(entry));
            }
        }
    }

    /**
     * Entries (a, "x") and (b, null) join to "a=" plus the encoded "x", then "&b", before the
     * whole string is encrypted.
     */
    private String serialize() {
        StringBuilder sb = new StringBuilder();
        for (BookmarkEntry entry : entries) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.toEntryString());
        }
        String temp = sb.toString();
        synchronized (cipher) {
            return cipher.encryptString(temp);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Bookmarks) {
            return serialize().equals(((Bookmarks)o).serialize());
        }
        return false;
    }

    @Override
    public String toString() {
        return serialize();
    }

}
