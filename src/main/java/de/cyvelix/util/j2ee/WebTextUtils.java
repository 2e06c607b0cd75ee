/*
 * Static helpers that prepare strings for web output. They decide whether HTML is passed through
 * or plain text is escaped, remove script blocks, encode and normalise URL paths, and escape text
 * for JavaScript and URLs. Plain-text conversion goes through one LRU cache, which getPlainText,
 * getSafeText and toDisplayText share. The URL helpers share one pattern: a missing leading slash
 * is added so java.net.URI can treat the text as an absolute path, and that slash is cut off again
 * before returning. Many public methods only delegate to another method here or to StringUtil,
 * Utils or ServletUtil.
 */
package de.cyvelix.util.j2ee;

import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections4.map.LRUMap;

public class WebTextUtils {

    /**
     * Shared by all threads: the synchronized wrapper guards each single call, and LRUMap holds at
     * most 10000 entries, evicting the least recently used one. Keys are the raw inputs and values
     * the converted text.
     */
    private static final Map<String, String> htmlCache = Collections.synchronizedMap(new LRUMap(10000));

    public static boolean isHtml(String desc) {
        if (desc == null) {
            return false;
        }
        // A string shorter than 13 characters, the combined length of "<html>" and "</html>",
        // cannot hold both tags and counts as not HTML; only an all-lower or all-upper opening tag
        // is recognised, and the closing tag is not checked.
        if (desc.length() < 13) {
            return false;
        }
        return desc.startsWith("<html>") || desc.startsWith("<HTML>");
    }

    public static String stripHtmlWrapper(String html) {
        // Both loops repeat, so "<html><html>x</html></html>" reduces to "x"; the lower-case
        // literal's length also serves for the upper-case tag because the lengths are equal. Mixed
        // case such as "<Html>" stays.
        while (html.startsWith("<html>") || html.startsWith("<HTML>")) {
            html = html.substring("<html>".length());
        }
        while (html.endsWith("</html>") || html.endsWith("</HTML>")) {
            html = html.substring(0, html.length() - "</html>".length());
        }
        return html;
    }

    public static boolean isPlainText(String desc) {
        // Any "<" at all counts as markup, so "a < b" is not plain text.
        if (desc.contains("<")) {
            return false;
        }
        return true;
    }

    private static String toPlainTextCached(String desc) {
        String key = desc;
        // The raw input is the key, and get and put are separate synchronized calls, so two
        // threads can both miss and compute the same entry; the later put replaces the earlier.
        String result = htmlCache.get(key);
        if (result != null) {
            return result;
        }
        // HTML-wrapped input only loses its wrapper and keeps its inner markup; every other input
        // goes through StringUtil.escapeHtmlAll.
        if (isHtml(desc)) {
            result = stripHtmlWrapper(desc);
        } else {
            result = StringUtil.escapeHtmlAll(desc);
        }
        htmlCache.put(key, result);
        return result;
    }

    public static String getPlainText(String desc) {
        return toPlainTextCached(desc);
    }

    public static String getSafeText(String desc) {
        return toPlainTextCached(desc);
    }

    public static String toEscapedText(String desc) {
        return StringUtil.escapeHtmlAll(desc);
    }

    public static String toDisplayText(String desc) {
        // isHtml is evaluated separately because the cached result does not record which branch
        // produced it; only the escaped plain-text branch gets StringUtil.spacesToNbsp, so HTML
        // markup is left as it is.
        boolean isHtml = isHtml(desc);
        String result = toPlainTextCached(desc);
        if (isHtml) {
            return result;
        }
        return StringUtil.spacesToNbsp(result);
    }

    /**
     * deletes all javascript blocks including the block start- and end-tags.
     *
     * @param str {@link String} The string to be transformed, which contains one or several js-blocks
     * @return {@link String} The string without the script blocks.
     */
    public static String removeScriptBlocks(String str) {
        // Each pass cuts out the first opening tag, its content and its closing tag, and joins the
        // text before and after; the loop runs until no opening tag remains. Trace "a<script
        // type=x>c</script>b": before is "a", block becomes "c</script>b" after skipping past ">",
        // and the closing tag leaves "b", giving "ab".
        String block = "";
        while (StringUtil.containsText(str, "<script ", true) || StringUtil.containsText(str, "<script>", true)) {
            String before;
            String after;
            // When both tag forms occur, the form with attributes is handled first even if a bare
            // "<script>" stands earlier; a later pass removes the other one.
            if (StringUtil.containsText(str, "<script ", true)) {
                before = StringUtil.substringBeforeFirst(str, "<script ", true);
                block = StringUtil.substringAfterCase(str, "<script ", true);
                // For "<script " the rest of the tag up to the first ">" is dropped as well;
                // without any ">" the attribute text stays in the result.
                if (StringUtil.containsText(block, ">", true)) {
                    block = StringUtil.substringAfterCase(block, ">", true);
                }
            } else {
                before = StringUtil.substringBeforeFirst(str, "<script>", true);
                block = StringUtil.substringAfterCase(str, "<script>", true);
            }
            //skip the script content up to and including the closing script tag
            if (StringUtil.containsText(block, "</script ", true)
                    && (!StringUtil.containsText(block, "</script>", true)
                    || StringUtil.substringBeforeFirst(block, "</script ", true).length()
                    < StringUtil.substringBeforeFirst(block, "</script>", true).length())) {
                // The condition above picks whichever closing form, "</script " or "</script>",
                // comes first in the block, so the nearest closing tag ends the removed content.
                after = StringUtil.substringAfterCase(block, "</script ", true);
                if (StringUtil.containsText(after, ">", true)) {
                    after = StringUtil.substringAfterCase(after, ">", true);
                }
            } else if (StringUtil.containsText(block, "</script>", true)) {
                after = StringUtil.substringAfterCase(block, "</script>", true);
            } else {
                // Without any closing tag only the opening tag is removed and the script content
                // is kept.
                after = block;
            }
            str = before + after;
        }
        return str;
    }

    public static String cleanText(String desc) {
        return StringUtil.escapeJavaScript(desc);
    }

    public static String encodeFragment(String desc) {
        return Utils.urlEncodeUtf8(desc);
    }

    /**
     * Kodiert einen Pfad über {@link URI#toASCIIString()}.<br/>
     * Ein führendes "/" oder "\" bleibt erhalten, ansonsten wird keins vorangestellt.
     *
     * @param desc String
     * @return String
     */
    public static String toEncodedPath(String desc) {
        // serverNeeded records whether the caller's text already began with a slash, which decides
        // whether the result keeps one.
        boolean serverNeeded = false;
        if (StringUtil.startsWithChar(desc, '/', false) || StringUtil.startsWithChar(desc, '\\', false)) {
            serverNeeded = true;
        } else {
            desc = "/" + desc;
        }
        if (desc != null) {
            try {
                // The multi-argument URI constructor percent-quotes characters that are not
                // allowed in a path, and toASCIIString also encodes non-ASCII characters as UTF-8
                // escapes; the fixed scheme, host "server" and port 9999 give the path a known
                // prefix to search for.
                URI uri = new URI("http", null, "server", 9999, desc, null, null);
                String uriString = uri.toASCIIString();
                String part;
                if (serverNeeded) {
                    part = uriString.substring(uriString.indexOf("9999/") + 4);
                } else {
                    part = uriString.substring(uriString.indexOf("9999/") + 5);
                }
                return part;
            } catch (URISyntaxException e) {
                e.printStackTrace();
                // Only the message is carried over into the RuntimeException; the original
                // exception is not attached as its cause.
                throw new RuntimeException(e.getMessage());
            }
        }
        return null;
    }

    public static String toSafeUrlPath(String path) {
        // Path encoding leaves ";" and "+" unchanged, so they are replaced afterwards: "a;b+c"
        // becomes "a%3Bb_c".
        return WebTextUtils.toEncodedPath(path).replace(";", "%3B").replace("+", "_");
    }

    /**
     * method getUrlPath to get the path for a uri string. Parse errors are printed.
     *
     * @param uriString
     * @return path string
     */
    public static String getUrlPath(String uriString) {
        return getUriPath(uriString, true);
    }

    /**
     * method getUriPath to get the path for a uri string.
     *
     * @param logExceptions whether the stack trace of a parse error is printed
     * @return path string
     */

    public static String getUriPath(String uriString, boolean logExceptions) {
        boolean serverNeeded = false;
        if (StringUtil.startsWithChar(uriString, '/', false) || StringUtil.startsWithChar(uriString, '\\', false)) {
            serverNeeded = true;
        } else {
            uriString = "/" + uriString;
        }
        if (uriString != null) {
            try {
                // The one-argument constructor parses the text as an already-encoded URI, and
                // getPath returns the decoded path without query or fragment, so "a%20b?x=1"
                // yields "a b".
                URI uri = new URI(uriString);

                if (serverNeeded) {
                    return uri.getPath();
                } else {
                    return uri.getPath().substring(1);
                }
            } catch (URISyntaxException e) {
                if (logExceptions) {
                    e.printStackTrace();
                }
                throw new RuntimeException(e.getMessage());
            }
        }
        return null;
    }

    public static String normalizeUrl(String url) {
        if (StringUtil.allEmpty(url)) { // nichts machen
            return url;
        }
        boolean serverNeeded = false;
        if (StringUtil.startsWithChar(url, '/', false) || StringUtil.startsWithChar(url, '\\', false)) {
            serverNeeded = true;
        } else {
            url = "/" + url;
        }
        try {
            StringBuilder strgBuild = new StringBuilder();
            URI uri = new URI(url);
            // getPath is decoded and starts with "/", so toSafeUrlPath re-encodes it and keeps the
            // slash; for "a%20b" this appends "/a%20b", and the slash added earlier is removed at
            // the end to give "a%20b".
            strgBuild.append(toSafeUrlPath(uri.getPath()));
            if (!StringUtil.allEmpty(uri.getQuery())) {
                strgBuild.append('?');
                // The query is parsed and rebuilt through ServletUtil rather than copied, so its
                // parameters come out in that helper's encoding.
                strgBuild.append(ServletUtil.toQueryString(ServletUtil.parseQueryString(uri.getQuery())));
            }
            if (!StringUtil.allEmpty(uri.getFragment())) {
                strgBuild.append('#');
                strgBuild.append(Utils.urlEncodeUtf8(uri.getFragment()));
            }
            if (serverNeeded) {
                return strgBuild.toString();
            } else {
                return strgBuild.substring(1);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Escapes a text for use in HTML (see {@link #toEscapedText(String)}).
     */
    public static String escapeHtml(String desc) {
        return toEscapedText(desc);
    }

    /**
     * Escapes an attribute value or text for HTML output (see {@link #toEscapedText(String)}).
     */
    public static String getHtmlText(String desc) {
        return toEscapedText(desc);
    }

    /**
     * Reverses the HTML escaping of a text.
     */
    public static String decodeHtml(String html) {
        return StringUtil.unescapeHtml(html);
    }

    /**
     * Escapes a text for a JavaScript string literal (see {@link #cleanText(String)}).
     */
    public static String escapeJavaScript(String desc) {
        return cleanText(desc);
    }

    /**
     * URL-encodes a single value as UTF-8 (see {@link #encodeFragment(String)}).
     */
    public static String urlEncode(String desc) {
        return encodeFragment(desc);
    }

    /**
     * Encodes a path for use in a URL (see {@link #toEncodedPath(String)}).
     */
    public static String encodeUrl(String path) {
        return toEncodedPath(path);
    }

    /**
     * Decodes a URL-encoded value as UTF-8.
     */
    public static String decodeUrl(String encoded) {
        // URLDecoder turns "+" into a space as well as decoding percent escapes, and it throws
        // IllegalArgumentException on a malformed escape.
        return URLDecoder.decode(encoded, StandardCharsets.UTF_8);
    }

    /**
     * Normalizes a request path: backslashes become "/", repeated slashes collapse, "." segments
     * are dropped and ".." removes the segment before it. A ".." above the root is dropped, so the
     * result never leaves the root. A leading and a trailing "/" are kept.
     */
    public static String normalizePath(String path) {
        if (StringUtil.allEmpty(path)) {
            return path;
        }
        String work = path.replace('\\', '/');
        boolean leadingSlash = work.startsWith("/");
        // A lone "/" is not counted as trailing, so it is never doubled.
        boolean trailingSlash = work.endsWith("/") && work.length() > 1;
        Deque<String> segments = new ArrayDeque<String>();
        // split drops trailing empty strings, and empty segments from "//" are skipped, which
        // collapses repeated slashes.
        for (String segment : work.split("/")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                // pollLast on an empty deque returns null without throwing, which is how ".."
                // above the root is dropped: "../x" gives "x", and "/a/./b/../c/" gives "/a/c/".
                segments.pollLast();
            } else {
                segments.addLast(segment);
            }
        }
        StringBuilder result = new StringBuilder();
        if (leadingSlash) {
            result.append('/');
        }
        result.append(String.join("/", segments));
        // Requiring segments keeps "/../" as "/" rather than "//".
        if (trailingSlash && !segments.isEmpty()) {
            result.append('/');
        }
        return result.toString();
    }
}
