/*
 * Prepares user text for Lucene searches and builds term lists for highlighting. parseQuery picks
 * a rewrite by field: "content" goes through normalizeQuery, "internalkey" becomes the hex form of
 * its UTF-16BE bytes, and any other field is passed on unchanged before QueryParser builds the
 * Query. buildSearchTerms combines analyzer tokens with quoted phrases, using splitQuotedTerms and
 * the case-insensitive list helpers. Debug output goes to standard out and to
 * LuceneIndex.messageBuffer, and only while the static debugEnabled flag is set.
 */
package de.cyvelix.util.lucene;

import de.cyvelix.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Query;

public class LuceneQueries {
    /**
     * Package-visible, so classes in this package can switch debug and logException on; both do
     * nothing while it is false.
     */
    static boolean debugEnabled = false;

    //Is the list of special characters that needs to be escaped
    //if not needed as operator
    private static final String[] specialChars = { "+", "-", "&&", "||", "!", "(", ")", "{", "}", "[", "]", "^", "\"", "~", "*", "?", ":", "\\" };

    //Subset of the special characters that is always escaped in content queries
    private static final String[] escapeChars = { specialChars[2], specialChars[3], specialChars[4], specialChars[5], specialChars[6], specialChars[7], specialChars[8], specialChars[9],
            specialChars[10], specialChars[11], specialChars[16], specialChars[17] };

    /**
     * Index i holds the hex digit for value i, which lets toHex map a four-bit value straight to
     * its character.
     */
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    //In use for search query parsing
    public static Query parseQuery(Analyzer analyzer, String query, String fieldName) throws ParseException, UnsupportedEncodingException {
        String searchText = query;
        if (fieldName.equals("content")) {
            searchText = normalizeQuery(query);
        } else if (fieldName.equals("internalkey")) {
            searchText = encodeInternalKey(query);
        }
        LuceneQueries.debug("  readIndexFind: query is: " + searchText);
        QueryParser parser = new QueryParser(fieldName, analyzer);
        parser.setAllowLeadingWildcard(true); //allows wildcards (*, ?) as first character of a term
        return parser.parse(searchText);
    }

    //So the query is trimmed and AND, OR is at the end removed
    //If the Query has a "~" the search string should not begin with that
    private static String normalizeQuery(String query) {
        query = query.trim();
        StringBuilder translated = new StringBuilder(query); //translated is the "work" variable which is build up step by step
        StringBuilder translatedCaseSensitive = new StringBuilder(query.toLowerCase()); //to have the operators in straight case

        // The search runs on the original-case copy, so only upper-case " AND " with a space on
        // each side counts as an operator. Each hit is written into the lower-cased copy at the
        // same offset, and the original is overwritten with the equal-length " xxx ", which keeps
        // the offsets aligned and stops the loop from finding it again. For example, "Foo AND Bar"
        // becomes "foo AND bar".
        while (translated.indexOf(" AND ") != -1) { //with index we remember the position of the current operator
            int start = translated.indexOf(" AND ");
            translatedCaseSensitive.replace(start, start + 5, " AND ");
            translated.replace(start, start + 5, " xxx ");
        }
        // Same as above for " OR ", using the equal-length " xx ".
        while (translated.indexOf(" OR ") != -1) {
            int start = translated.indexOf(" OR ");
            translatedCaseSensitive.replace(start, start + 4, " OR ");
            translated.replace(start, start + 4, " xx ");
        }
        query = translatedCaseSensitive.toString();
        // escapeChars covers &&, ||, !, parentheses, braces, brackets, ^, ":" and the backslash,
        // leaving +, -, quotes, ~, * and ? usable as operators. Walking backwards escapes the
        // backslash first; if it came later, it would also double the backslashes just added
        // before the other characters. Example: "a(b" becomes "a\(b".
        for (int i = escapeChars.length - 1; i >= 0; i--) {
            query = query.replace(escapeChars[i], "\\" + escapeChars[i]);
        }
        boolean checkAgain;
        checkAgain = query.endsWith(" AND") || query.endsWith(" OR") || query.endsWith(" +") || query.endsWith(" -");
        // Trailing operators are removed one after another until none remain, so "foo + -" becomes
        // "foo +" and then "foo".
        while (checkAgain) {
            if (query.endsWith(" AND")) {
                query = query.substring(0, query.length() - 4).trim();
            }
            if (query.endsWith(" OR")) {
                query = query.substring(0, query.length() - 3).trim();
            }
            if (query.endsWith(" +")) {
                query = query.substring(0, query.length() - 2).trim();
            }
            if (query.endsWith(" -")) {
                query = query.substring(0, query.length() - 2).trim();
            }
            checkAgain = query.endsWith(" AND") || query.endsWith(" OR") || query.endsWith(" +") || query.endsWith(" -");
        }
        checkAgain = query.startsWith("~") || query.indexOf(" ~") != -1;
        Integer start;
        // A "~" at the start or after a space is deleted, so no term begins with it: "a ~b"
        // becomes "a b", and "~~a" becomes "a".
        while (checkAgain) {
            if (query.startsWith("~")) {
                query = query.substring(1, query.length()).trim();
            } else {
                start = query.indexOf(" ~");
                query = query.substring(0, start + 1) + query.substring(start + 2, query.length());
            }
            checkAgain = query.startsWith("~") || query.indexOf(" ~") != -1;
        }
        return query;
    }

    /**
     * helper method: return value of a byte as hexadecimal
     */
    public static String toHex(byte b) {
        // The shift and mask take the high four bits, and the mask also removes sign extension, so
        // the negative byte -85 gives "ab"; the low four bits give the second digit.
        return "" + hexDigits[(b >> 4) & 0x0F] + hexDigits[b & 0x0F];
    }

    public static String encodeInternalKey(String text) throws UnsupportedEncodingException {
        // "*" is returned as is, so a match-all wildcard still works on this field.
        if (text.equals("*")) {
            return text;
        }
        // UTF-16BE yields two bytes per char, so each char becomes four hex digits: "A" becomes
        // "0041". The charset-name overload declares UnsupportedEncodingException, which passes on
        // to parseQuery's caller.
        byte[] b = text.getBytes("UTF-16BE");
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            ret.append(toHex(b[i]));
        }
        return ret.toString().toLowerCase();
    }

    public static void debug(String s) {
        if (debugEnabled) {
            System.out.println(new Date() + " DEBUG: " + s);
            LuceneIndex.messageBuffer.append(s);
            LuceneIndex.messageBuffer.append("\n");
        }
    }

    public static void logException(Exception e) {
        if (debugEnabled) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The stack trace is written into memory and turned into a string using the platform
            // default charset, so it can be sent to both outputs.
            e.printStackTrace(new PrintStream(baos));
            String s = new String(baos.toByteArray());
            System.out.println("DEBUG: " + s);
            LuceneIndex.messageBuffer.append(s);
            LuceneIndex.messageBuffer.append("\n");
        }
    }

    public static String appendInternalMarker(String s, String marker) {
        // A null marker leaves the text unchanged; otherwise the marker is appended after a fixed
        // separator.
        if (marker == null) {
            return s;
        } else {
            return s + "@DWINTERNAL_DO_NOT_MODIFY@" + marker;
        }
    }

    /**
     * Baut aus den Analyse-Tokens und den zusammengesetzten Suchbegriffen (in Anführungszeichen), die im Text vorkommen,
     * die Liste der Suchterme zusammen. Teile eines zusammengesetzten Begriffs werden dabei aus den Analyse-Tokens entfernt,
     * sofern sie nicht auch einzeln gesucht werden.
     *
     * @param fullText der Text, in dem gesucht wird
     * @param query    der Suchstring
     * @param tokens   die Analyse-Tokens
     * @return die Suchterme
     */
    public static String[] buildSearchTerms(String fullText, String query, List tokens) {
        // Compound terms count only if they appear in the text, ignoring case, and those missing
        // from it are dropped. Single query terms are never added to the result; they only protect
        // matching tokens from removal.
        String fullTextNorm = fullText.toLowerCase();
        List queryTerms = splitQuotedTerms(query);
        List searchTerms = new ArrayList();
        searchTerms.addAll(tokens);
        // Keeps the first spelling of each token in its original order.
        removeDuplicatesIgnoreCase(searchTerms);
        //sort the single and the compound terms
        List compoundTerms = new ArrayList();
        List singleTerms = new ArrayList();
        for (int k = 0; k < queryTerms.size(); k++) {
            String term = (String)queryTerms.get(k);
            if (term.contains(" ")) {
                if (fullTextNorm.contains(term.toLowerCase())) {
                    compoundTerms.add(term);
                }
            } else {
                singleTerms.add(term);
            }
        }
        //Remove the analysis tokens which match with the compound tokens
        for (int i = 0; i < compoundTerms.size(); i++) {
            String compound = (String)compoundTerms.get(i);
            List compoundComponents = StringUtil.splitTokens(compound, " ", false);
            for (int h = 0; h < compoundComponents.size(); h++) {
                String compoundComponent = (String)compoundComponents.get(h);
                //Simple tokens (not compound) that are also parts of a compound is not allowed to be removed
                if (!containsIgnoreCase(compoundComponent, singleTerms)) {
                    removeIgnoreCase(compoundComponent, searchTerms);
                }
            }
            //now add the compound term at searchTerms
            searchTerms.add(compound);
        }

        String[] result = new String[searchTerms.size()];
        for (int i = 0; i < searchTerms.size(); i++) {
            result[i] = (String)searchTerms.get(i);
        }
        return result;
    }

    /**
     * Keeps the first element of each case-insensitive group in its original order; removing
     * through the iterator avoids a ConcurrentModificationException.
     */
    private static void removeDuplicatesIgnoreCase(List list) {
        Set alreadyThere = new HashSet();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            String element = ((String)iterator.next()).toLowerCase();
            if (alreadyThere.contains(element)) {
                iterator.remove();
            } else {
                alreadyThere.add(element);
            }
        }
    }

    /**
     * Removes every case-insensitive match, not only the first.
     */
    private static void removeIgnoreCase(String token, List list) {
        String tokenLc = token.toLowerCase();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            String element = ((String)iterator.next()).toLowerCase();
            if (element.equals(tokenLc)) {
                iterator.remove();
            }
        }
    }

    private static boolean containsIgnoreCase(String strg, List list) {
        String strgLowCase = strg.toLowerCase();
        for (int i = 0; i < list.size(); i++) {
            String element = ((String)list.get(i)).toLowerCase();
            if (element.equals(strgLowCase)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Liefert alle Treffer des regulären Ausdrucks im Input, höchstens max viele (bei max &lt; 0 alle).
     *
     * @param regex
     * @param inputString
     * @param max
     * @param caseInsens
     * @return die gefundenen Treffer
     */
    public static List findMatches(String regex, final CharSequence inputString, final int max, boolean caseInsens) {
        final Pattern pattern;
        if (caseInsens) {
            // UNICODE_CASE extends case-insensitive matching beyond ASCII letters.
            pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        } else {
            pattern = Pattern.compile(regex);
        }
        final Matcher patternMatcher = pattern.matcher(inputString);
        final List matches = new ArrayList();
        while (patternMatcher.find()) {
            matches.add(patternMatcher.group());
        }
        // All matches are collected first and then cut to max from the end. Any negative max keeps
        // all of them, and 0 gives an empty list; with five matches and max 2, the first two
        // remain.
        int maxYield = matches.size();
        if (max > -1 && max < matches.size()) {
            maxYield = max;
        }
        while (matches.size() > maxYield) {
            matches.remove(matches.size() - 1);
        }
        return matches;
    }

    /**
     * Outside quotes a space ends the current term, while inside quotes spaces are kept, so 'foo
     * "new york" bar' gives [foo, new york, bar]. An empty pair of quotes adds nothing.
     */
    public static List splitQuotedTerms(String query) {
        final int UNQUOTED = 0;
        final int QUOTED = 1;
        List terms = new ArrayList();
        StringBuffer buff = null;
        int state = UNQUOTED;
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            if (c == ' ' && state == UNQUOTED) {
                if (buff != null) {
                    terms.add(buff.toString());
                    buff = null;
                }
            } else if (c == '\"') {
                if (state != UNQUOTED) {
                    state = UNQUOTED;
                    if (buff.length() > 0) {
                        terms.add(buff.toString());
                    }
                    buff = null;
                } else {
                    state = QUOTED;
                    buff = new StringBuffer();
                }
            } else {
                if (buff == null) {
                    buff = new StringBuffer();
                }
                buff.append(c);
            }
        }
        // An unclosed quote still yields its collected text as the last term.
        if (buff != null && buff.length() > 0) {
            terms.add(buff.toString());
        }
        return terms;
    }

    public static long parseLongOrZero(String strg) {
        // Falls back to 0 through StringUtil.parseLongOrDefault whenever that helper does not
        // return a parsed value.
        return StringUtil.parseLongOrDefault(strg, 0L);
    }

}
