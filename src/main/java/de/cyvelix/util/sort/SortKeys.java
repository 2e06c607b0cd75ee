package de.cyvelix.util.sort;

import de.cyvelix.util.Utils;

public class SortKeys {

    public static boolean isGreater(String left, String right) {
        if (Utils.toSortKey(left).compareTo(Utils.toSortKey(right)) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Computes a SortKey string between two strings.
     *
     * @param left a SortKey
     * @param right another SortKey
     *
     * @return a SortKey between left and right
     */
    public static String keyBetween(String left, String right) {
        return computeKeyBetween(left, right);
    }

    /**
     * Returns the default "key" for an empty key map.
     * This key can be used as the first key for a sorted list with keys.
     *
     * @return The default key
     */
    public static String defaultKey() {
        return keyBetween("", "");
    }

    /**
     * Gets a key coming after a given <code>nodeKey</code>.
     *
     * @param nodeKey The key to get the one after
     *
     * @return The key coming after <code>nodeKey</code>
     */
    public static String keyAfter(String nodeKey) {
        return keyBetween(nodeKey, "");
    }

    /**
     * Gets a key coming before a given <code>nodeKey</code>.
     *
     * @param nodeKey The key to get the one before
     *
     * @return The key coming before <code>nodeKey</code>
     */
    public static String keyBefore(String nodeKey) {
        return keyBetween("", nodeKey);
    }

    /**
     * Computes a SortKey string between two strings.
     *
     * @param left  a key
     * @param right another key
     *
     * @return the in between key
     */
    public static String computeKeyBetween(String left, String right) {
        // With no neighbours on either side, the starting key is 800. Keys after and before it
        // step by 800.
        if (left.isEmpty() && right.isEmpty())
            return Integer.toString(800);
        if (left.equals(right))
            return left;
        String leftMajor=null;
        String leftMinor=null;
        int leftM = 0;

        if (!left.isEmpty()) {
            int separatorIndex = left.indexOf('.');
            if (separatorIndex >= 0) {
                leftMajor = left.substring(0, separatorIndex);
                leftMinor = left.substring(separatorIndex + 1);
            } else {
                leftMajor = left;
                leftMinor = "";
            }
            try {
                // A key whose major part is not an integer is returned unchanged, so no new
                // position is produced.
                leftM = Integer.valueOf(leftMajor);
            } catch (NumberFormatException e) {
                return left;
            }
        }
        String rightMajor = null;
        String rightMinor = null;
        int rightM = 0;
        if (!right.isEmpty()) {
            int separatorIndex = right.indexOf('.');
            if (separatorIndex >= 0) {
                rightMajor = right.substring(0, separatorIndex);
                rightMinor = right.substring(separatorIndex + 1);
            } else {
                rightMajor = right;
                rightMinor = "";
            }
            try {
                rightM = Integer.valueOf(rightMajor);
            } catch (NumberFormatException e) {
                return left;
            }
        }
        if (left.isEmpty()) {
            // With no left neighbour, the result is 800 below the right key. For example, "1000"
            // gives "200".
            return String.valueOf(rightM - 800);
        }
        if (!right.isEmpty()) {
            int majorDiff = rightM - leftM;
            if (majorDiff == 0) {
                // When both keys share a major number, the decision falls to the letters after the
                // dot.
                return keyBetweenLetters(leftMajor + ".", leftMinor, rightMinor);
            } else if (majorDiff == 1) {
                if (leftMinor.isEmpty()) {
                    // For adjacent majors with no minor, "N" is appended. For example, "5" and "6"
                    // give "5.N".
                    return leftMajor + "." + "N";
                } else {
                    return keyBetweenLetters(leftMajor + ".", leftMinor, "");
                }
            } else {
                // Otherwise the result is the integer midpoint. For example, 200 and 1000 give
                // 600.
                return String.valueOf(leftM + (majorDiff / 2));
            }
        } else {
            return String.valueOf(leftM + 800);
        }
    }

    /**
     * The letters A to Z are treated as digits 0 to 25, and the result is the midpoint letter,
     * placed after prefix.
     */
    private static String keyBetweenLetters(String prefix, String left, String right) {
        char leftChar, rightChar;
        String leftContinuation = "", rightContinuation = "";
        boolean leftEmpty = left.length() <= 0;
        boolean rightEmpty = right.length() <= 0;
        if (!leftEmpty) {
            leftChar = left.charAt(0);
            leftContinuation = left.substring(1);
        } else {
            leftChar = ' ';
        }
        if (!rightEmpty) {
            rightChar = right.charAt(0);
            rightContinuation = right.substring(1);
        } else {
            rightChar = ' ';
        }
        if (leftChar != ' ') {
            int leftVal = letterIndex(leftChar);
            if (rightChar != ' ') {
                // leftChar and rightChar present
                int rightVal = letterIndex(rightChar);
                int valDiff = rightVal - leftVal;
                if (valDiff == 0) {
                    return keyBetweenLetters(prefix + leftChar, leftContinuation, rightContinuation);
                } else if (valDiff == 1) {
                    if (leftContinuation.isEmpty()) {
                        return prefix + leftChar + "N";
                    } else {
                        return keyBetweenLetters(prefix + leftChar, leftContinuation, "");
                    }
                } else {
                    return prefix + letterFor(leftVal + (valDiff / 2));
                }
            } else {
                // rightChar empty
                if (leftVal < 25) {
                    // With no right letter, the result moves halfway toward 'Z'. For example, 'B'
                    // (1) gives 25 - 12 = 13, which is 'N'.
                    int value = 25 - ((25 - leftVal) / 2);
                    return prefix + letterFor(value);
                } else {
                    if (leftContinuation.isEmpty()) {
                        return prefix + leftChar + "N";
                    } else {
                        return keyBetweenLetters(prefix + leftChar, leftContinuation, "");
                    }
                }
            }
        } else {
            // leftChar empty
            if (rightChar != ' ') {
                // leftChar empty rightChar
                int rightVal = letterIndex(rightChar);
                if (rightVal > 0) {
                    // With no left letter, the result is half the right letter. For example, 'N'
                    // (13) gives 6, which is 'G'.
                    return prefix + letterFor(rightVal / 2);
                } else {
                    if (rightContinuation.isEmpty()) {
                        return prefix + leftChar + "N";
                    } else {
                        return keyBetweenLetters(prefix + rightChar, "", rightContinuation);
                    }
                }
            } else {
                // leftChar & rightChar empty
                return prefix;
            }
        }
    }

    private static int letterIndex(char letterChar) {
        return letterChar - 'A';
    }

    private static String letterFor(int index) {
        // Index 0 becomes "AN" instead of "A", so a later key can still fall before the result.
        if (index == 0) {
            return "AN";
        }
        return String.valueOf((char)('A' + index));
    }

}
