/*
 * Generates random passwords and rates their strength from 0 to 100. generatePasswords grows each
 * candidate one random character at a time from a 95-character pool made of the four arrays. After
 * every character it checks the length bounds, the regex and getPasswordStrength, so each accepted
 * password is the shortest prefix that passes all of them. The rating is the lower entropyScore of
 * the password and of its reverse. Each entropyScore is the lower of a Shannon-entropy ratio and
 * patternScore, which penalises ascending runs within each character set.
 */
package de.cyvelix.framework.combimodules.useradmin.config.password;

import de.cyvelix.util.StringUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class PasswordGenerator {

    private static final char[] UPPER_CASE_LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

    private static final char[] LOWER_CASE_LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };

    private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

    private static final char[] SPECIAL_CHARS = { '~', '`', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '-', '_',
            '=', '+', '[', '{', ']', '}', '\\', '|', ';', ':', '\'', '"', ',', '<', '.', '>', '/', '?', '°' };

    /**
     * Runs maxIterations searches and returns at most one password per search, or only the first
     * match when breakAfterFirstMatch is set. A negative maxLength means no upper bound, and a
     * pMaxTimeSeconds of -1 means no time bound; with both set that way, a search ends only on a
     * match. A blank pattern falls back to the default policy regex.
     */
    public static List<String> generatePasswords(String pattern, int minLength, int maxLength, int maxIterations, int pMaxTimeSeconds,
                                                 boolean breakAfterFirstMatch, int minPasswordRating) {
        List<String> matchingPasswords = new ArrayList<>(maxIterations);
        // Impossible bounds, such as minLength 8 with maxLength 6, return an empty list at once.
        if ((maxLength >= 0) && (minLength > maxLength)) {
            return matchingPasswords;
        }
        if ((pattern == null) || (pattern.isEmpty())) {
            pattern = PasswordPolicy.DW_DEFAULT_PASSWORD_POLICY_REGEX;
        }
        byte[] seed = new byte[128];
        SecureRandom random = new SecureRandom();
        random.nextBytes(seed);
        int i = 0;
        while (i < maxIterations) {
            StringBuilder currentPassword = new StringBuilder();
            Date firstTime = new Date();
            while (true) {
                // One uniform draw over all 95 characters: 0 to 25 is upper case, 26 to 51 lower
                // case, 52 to 61 a digit and 62 to 94 a special character. For example, 70 maps to
                // SPECIAL_CHARS[8], which is '&'.
                int nextRandom = random.nextInt(UPPER_CASE_LETTERS.length + LOWER_CASE_LETTERS.length + DIGITS.length + SPECIAL_CHARS.length);
                if (nextRandom < UPPER_CASE_LETTERS.length) {
                    currentPassword.append(UPPER_CASE_LETTERS[nextRandom]);
                } else if (nextRandom < UPPER_CASE_LETTERS.length + LOWER_CASE_LETTERS.length) {
                    currentPassword.append(LOWER_CASE_LETTERS[nextRandom - UPPER_CASE_LETTERS.length]);
                } else if (nextRandom < UPPER_CASE_LETTERS.length + LOWER_CASE_LETTERS.length + DIGITS.length) {
                    currentPassword.append(DIGITS[nextRandom - UPPER_CASE_LETTERS.length - LOWER_CASE_LETTERS.length]);
                } else {
                    currentPassword.append(SPECIAL_CHARS[nextRandom
                            - UPPER_CASE_LETTERS.length
                            - LOWER_CASE_LETTERS.length
                            - DIGITS.length]);
                }
                String checkString = currentPassword.toString();
                if ((checkString.length() >= minLength) &&
                        ((checkString.length() <= maxLength) || (maxLength < 0)) &&
                        Pattern.matches(pattern, checkString) &&
                        (getPasswordStrength(checkString) >= minPasswordRating)) {
                    matchingPasswords.add(checkString);
                    if (breakAfterFirstMatch) {
                        return matchingPasswords;
                    }
                    break;
                } else if ((maxLength > 0) && (checkString.length() >= maxLength)) {
                    currentPassword = new StringBuilder();
                }
                if (pMaxTimeSeconds != -1) {
                    long elapsedTime = new Date().getTime() - firstTime.getTime();
                    // The clock restarts with each search; on timeout the search ends without
                    // adding anything.
                    if (elapsedTime > pMaxTimeSeconds * 1000) {
                        break;
                    }
                }
            }
            i++;
        }
        return matchingPasswords;
    }

    /**
     * Uses no length bounds and up to 50 searches of one second each, stopping at the first
     * password rated 60 or more. Returns null if none is found.
     */
    public static String generateDefaultPassword() {
        List<String> passwords = generatePasswords(null, -1, -1, 50, 1, true, 60);
        return passwords.size() > 0 ? passwords.get(0) : null;
    }

    /**
     * Adds -(1/n)·log2(1/n) n times, which equals log2(n); n = 8 gives 3. Both n = 1 and n = 0
     * give 0.
     */
    private static double idealEntropy(int stringLength) {
        double entropy = 0;
        double percent = (1.0 / stringLength);
        for (int i = 0; i < stringLength; i++) {
            entropy += (-percent) * (Math.log(percent) / Math.log(2));
        }
        return entropy;
    }

    /**
     * Adds -p·log2(p) for the share p of each distinct character, so "aabb" gives 1 and "aaaa"
     * gives 0.
     */
    private static double shannonEntropy(String string) {
        Set<String> uChars = new HashSet<>();
        for (int i = 0; i < string.length(); i++) {
            uChars.add(String.valueOf(string.charAt(i)));
        }
        double entropy = 0;
        for (String uc : uChars) {
            double ccnt = StringUtil.countChar(string, uc.charAt(0));
            double percent = ccnt / string.length();
            entropy += (-percent) * (Math.log(percent) / Math.log(2));
        }
        return entropy;
    }

    /**
     * The pass over the lower-cased string catches runs that switch case: "aBcD" scores 50 in the
     * upper-case and lower-case passes but 0 once lower-cased.
     */
    private static double patternScore(String string) {
        double score = 100;
        score = Math.min(score, charSetScore(string, UPPER_CASE_LETTERS));
        score = Math.min(score, charSetScore(string, LOWER_CASE_LETTERS));
        score = Math.min(score, charSetScore(string.toLowerCase(), LOWER_CASE_LETTERS));
        score = Math.min(score, charSetScore(string, DIGITS));
        score = Math.min(score, charSetScore(string, SPECIAL_CHARS));
        return score;
    }

    /**
     * Collects the pCharSet index of each member character in string order, and each step of the
     * longest run beyond the first costs two characters. A repeated character extends the run,
     * since only a smaller index resets it. "abcd" has a run of 4, so validMin is 4 - 6 = -2 and
     * the score is 0; "xa1!" scores 100.
     */
    private static int charSetScore(String string, char[] pCharSet) {
        // penalty is the longest run of non-descending positions within the character set
        int penalty = 1;
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < string.length(); i++) {
            for (int xi = 0; xi < pCharSet.length; xi++) {
                if (pCharSet[xi] == string.charAt(i)) {
                    indexList.add(xi);
                }
            }
        }
        Integer[] indices = new Integer[indexList.size()];
        indexList.toArray(indices);
        int order = 0;
        for (int i = 0; i < indices.length; i++) {
            if ((i > 0) && (indices[i] < indices[i - 1])) {
                order = 0;
            }
            order++;
            penalty = Math.max(penalty, order);
        }
        int validMin = string.length() - 2 * (penalty - 1);
        return (validMin > 0) ? (100 * validMin / string.length()) : 0;
    }

    /**
     * Eight distinct characters give 100 before the patternScore cap. A one-character string gives
     * 0/0, which is NaN, and intValue turns NaN into 0.
     */
    private static int entropyScore(String str) {
        double ideal = idealEntropy(str.length());
        double entr = shannonEntropy(str);
        double score = 100.0f * entr / ideal;
        score = Math.min(score, patternScore(str));
        return Double.valueOf(score).intValue();
    }

    /**
     * Reversing catches descending runs: "dcba" scores 100 forward but 0 reversed, so it is rated
     * 0.
     */
    public static int getPasswordStrength(String password) {
        int strongLeft = entropyScore(password);
        int strongRight = entropyScore(new StringBuilder(password).reverse().toString());
        return Math.min(strongLeft, strongRight);
    }

}
