/*
 * Collects cookies for one HTTP session and later writes them into a response. A value is encoded
 * with CharsetCodec and the bytes of the result are hex-encoded; when the hex form exceeds
 * maxValueLength it is split over several cookies. The first cookie carries a header with the part
 * count, and the others are named name_1, name_2 and so on. fromSession keeps one instance per
 * session under the attribute "cookieManager", addCookies appends to the shared list, and writeTo
 * sends the list and, with removeOnSend set, empties it.
 */
package de.cyvelix.util.j2ee.cookie;

import de.cyvelix.util.HexCodec;
import de.cyvelix.util.misc.CharsetCodec;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CookieManager {

    /**
     * Maximum hex characters per cookie part; the DW_HEX_ or DW_MULTIHEX_ header on the first part
     * comes on top of this limit.
     */
    private final int maxValueLength = 4000;
    private boolean removeOnSend = true;
    private List<Cookie> cookies = new ArrayList<>();


    private CookieManager() {

    }

    /**
     * Synchronized on the class so two requests of one session cannot both find no attribute and
     * create separate managers.
     */
    public static synchronized CookieManager fromSession(HttpSession session) {
        CookieManager result = (CookieManager)session.getAttribute("cookieManager");
        if (result == null) {
            result = new CookieManager();
            session.setAttribute("cookieManager", result);
        }
        return result;
    }


    /**
     * @see #fromSession(HttpSession)
     */
    public static CookieManager forSession(HttpSession session) {
        return fromSession(session);
    }

    /**
     * @see #addCookies(String, String, int, String)
     */
    public void addCookie(String name, String value, int validDays, String path) {
        addCookies(name, value, validDays, path);
    }

    public synchronized void addCookies(String name, String value, int validDays, String path) {
        List<Cookie> cookieSet = buildCookies(name, value, validDays, path);
        cookies.addAll(cookieSet);
    }

    private List<Cookie> buildCookies(String name, String value, int validDays, String path) {
        List<Cookie> result = new ArrayList<>();
        String hexValue = HexCodec.toHex(CharsetCodec.encode(value).getBytes());
        int lenBytes = hexValue.getBytes().length;
        int len = lenBytes;
        // Example: 9000 hex characters give ceil(9000 / 4000) = 3 parts with header
        // DW_MULTIHEX_3_, holding 4000, 4000 and 1000 characters under name, name_1 and name_2; an
        // empty value gives zero parts and no cookie.
        int parts = (int)Math.ceil((double)len / (double)maxValueLength);
        String hexHeader = "";
        if (len > maxValueLength) {
            hexHeader = "DW_MULTIHEX_" + parts + "_";
        } else {
            hexHeader = "DW_HEX_";
        }
        int start = 0;
        int end = Math.min(maxValueLength, len);
        for (int i = 0; i < parts; i++) {
            String header = "";
            String newName = name;
            if (i == 0) {
                header = hexHeader;
            } else {
                newName = newName + "_" + i;
            }
            String outVal = header + hexValue.substring(start, end);
            Cookie cookie = new Cookie(newName, outVal);
            // validDays becomes seconds; in the servlet API zero asks the browser to delete the
            // cookie and a negative value keeps it only for the browser session.
            cookie.setMaxAge(60 * 60 * 24 * validDays);
            cookie.setVersion(0);
            if ((path != null) && (path.equals("") == false)) {
                cookie.setPath(path);
            }
            cookie.setSecure(true);
            cookie.setHttpOnly(true);
            result.add(cookie);
            start = end;
            end = Math.min(start + maxValueLength, len);
        }
        return result;
    }

    public synchronized void writeTo(HttpServletResponse response) {
        // Walking from the end keeps remove(i) from shifting cookies not yet visited; cookies
        // therefore reach the response in reverse order of adding.
        for (int i = cookies.size() - 1; i >= 0; i--) {
            Cookie cookie;
            if (removeOnSend) {
                cookie = cookies.remove(i);
            } else {
                cookie = cookies.get(i);
            }
            cookie.setSecure(true); // -> Cookie mit Eigenschaft Secure + HttpOnly anlegen
            cookie.setHttpOnly(true);
            response.addCookie(cookie);
        }
    }

}
