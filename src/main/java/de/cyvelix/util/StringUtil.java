package de.cyvelix.util;

import de.cyvelix.framework.modules.gui.controls.misc.IntPair;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.system.PlatformConstants;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;

public class StringUtil {

    public static String replaceText(String sCompleteText, String sOldText, String sNewText) {
        // Die Funktion "replaceAll" beruecksichtigt den Text "sOldText" sehr wohl als RegExp-String;
        // Deswegen hier nicht verwenden, wenn in "sOldText" z.B. Klammern vorhanden sind.
        return sCompleteText.replace(sOldText, sNewText);
    }

    /**
     * das erste Auftreten eines Musters wird ersetzt.
     *
     * @param fullString    in welchem Text
     * @param toReplace     was wird ersetzt
     * @param replaceString ersetzen durch...
     * @return
     */
    public static String replaceFirst(String fullString, String toReplace, String replaceString) {
        StringBuilder stringBuilder = new StringBuilder(fullString);
        int index = stringBuilder.indexOf(toReplace);

        if (index >= 0) {
            stringBuilder.replace(index, index + toReplace.length(), replaceString);
        }

        return stringBuilder.toString();
    }

    public static String toHexString(String s) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            String cHex = Integer.toHexString(s.charAt(i));
            if (cHex.length() == 1) {
                ret.append("0");
            }
            ret.append(cHex);
        }
        return ret.toString();
    }

    public static String fromHexString(String sHex) throws IllegalArgumentException {
        if ((sHex.length() % 2) > 0) {
            throw new IllegalArgumentException("String contains odd number of characters.");
        }
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < sHex.length();) {
            Integer number = Integer.decode("0x" + sHex.substring(i, i + 2));
            ret.append((char)number.intValue());
            i += 2;
        }
        return ret.toString();
    }


    public static String getLanguagePart(String sLanguage) {
        String sRC = "";
        if ((sLanguage.length() == 5) && sLanguage.substring(2, 3).equals("_")) {
            sRC = sLanguage.substring(0, 2);
        }
        return sRC;
    }


    /** Liefert -1 wenn der String nicht enthalten ist. */
    public static int indexOfString(String[] sArray, String sValue) {
        for (int i = 0; i < sArray.length; i++) {
            if (sArray[i].equals(sValue)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isIn(String sTest, String... sCompare) {
        return indexOfString(sCompare, sTest) >= 0;
    }

    /**
     * Bringt sInString auf Laenge iLength
     */
    public static String fitToLength(String sInString, int iLength) {
        String sText = sInString;
        if (sInString.length() < iLength) {
            // Aufzu mit Blanks
            StringBuilder sbText = new StringBuilder(sInString);
            while (sbText.length() < iLength) {
                sbText.append(' ');
            }
            sText = sbText.toString();
        }
        if (sText.length() > iLength) {
            sText = sText.substring(0, iLength);
        }
        return sText;
    }

    public static String padLeft(String sInString, char padChar, int iLength) {
        return padLeftWithTruncate(sInString, padChar, iLength, true);
    }

    /**
     * Mit {@padChar} auffuellen, bis Laenge von {@iLength} erreicht ist.
     * Wenn der String bereits groesser als {@iLength} ist, wird er gestutzt, wenn true fuer {@bTruncate} angegeben wird.
     * Ist der String nicht groesser als {@iLength}, wird er mit {@padChar} vorne aufgefuellt, bis die Laenge von {@iLength} erreicht ist.
     *
     * @param sInString
     * @param padChar
     * @param iLength
     * @param bTruncate
     * @return
     */
    public static String padLeftWithTruncate(String sInString, char padChar, int iLength, boolean bTruncate) {
        if (sInString.length() == iLength) {
            return sInString;
        }

        if (sInString.length() < iLength) {
            // mit padChar aufzu
            StringBuilder sbText = new StringBuilder(iLength);

            while (sbText.length() < (iLength - sInString.length())) {
                sbText.append(padChar);
            }

            sbText.append(sInString);
            return sbText.toString();
        }

        if (bTruncate) {
            return sInString.substring(0, iLength);
        } else {
            return sInString;
        }
    }

    private static final Character[] truthyChars = { '1', 'J', 'j', 'Y', 'y', 'T', 't', 'W', 'w', 'x', 'X' };

    /**
     * Entspricht dem Regex Pattern [-_.a-zA-Z0-9]+
     *
     * @param sText
     * @return
     */
    public static boolean isSimpleIdentifier(String sText) {
        if (sText.isEmpty()) {
            return false;
        }
        if (sText.startsWith(".")) {
            return false;
        } else {
            for (int i = 0; i < sText.length(); i++) {
                char ch = sText.charAt(i);
                if (!(((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z')) || ((ch >= '0') && (ch <= '9')) || ch == '-' || ch == '_' || ch == '.')) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Führende chPadChar-Zeichen entfernen
     *
     * @param sInString
     * @param chPadChar
     * @return
     */
    public static String stripLeading(String sInString, char chPadChar) {
        int index = 0;

        for (index = 0; index < sInString.length(); index++) {
            if (sInString.charAt(index) != chPadChar) {
                break;
            }
        }

        return sInString.substring(index);
    }

    /**
     * Felxible Laenge
     *
     * @param sInString
     * @param chPadChar
     * @param iLength
     * @return
     */
    public static String fixLength(String sInString, char chPadChar, int iLength) {
        String sText;
        if (sInString.length() < iLength) {
            StringBuilder sbText = new StringBuilder(sInString);
            while (sbText.length() < iLength) {
                sbText.append(chPadChar);
            }
            sText = sbText.toString();
        } else {
            sText = sInString.substring(0, iLength);
        }
        return sText;
    }

    /**
     * Entfernt Leerzeichen am Anfang und Ende. Ausserdem werden Tabulatoren und Newkineszeichen entfernt
     *
     * @param sOrgText
     * @return
     */
    public static String trimBlanks(String sOrgText) {
        String sRC = trimLeading(sOrgText);
        sRC = trimTrailing(sRC);
        return sRC;
    }

    /**
     * Entfernt Leerzeichen am Anfang - wie {@link String#trim} nur in eine Richtung.
     *
     * @param sOrgText
     * @return
     */
    public static String trimLeading(String sOrgText) {
        if (sOrgText == null) {
            return "";
        }

        for (int i = 0; i < sOrgText.length(); i++) {
            char cHelp = sOrgText.charAt(i);
            if ((cHelp != ' ') && (cHelp != '\n') && (cHelp != '\t')) {
                sOrgText = sOrgText.substring(i);
                break;
            }
            if (i == (sOrgText.length() - 1)) {
                // Nur whitespace
                return "";
            }
        }
        return sOrgText;
    }

    /**
     * Entfernt Leerzeichen am Ende - wie {@link String#trim} nur in eine Richtung.
     *
     * @param sOrgText
     * @return
     */
    public static String trimTrailing(String sOrgText) {
        if (sOrgText == null) {
            return "";
        }

        for (int i = sOrgText.length() - 1; i >= 0; i--) {
            char cHelp = sOrgText.charAt(i);
            if ((cHelp != ' ') && (cHelp != '\n') && (cHelp != '\t')) {
                sOrgText = sOrgText.substring(0, i + 1);
                break;
            }

            if (i == 0) {
                // Nur whitespace
                return "";
            }
        }
        return sOrgText;
    }

    /**
     * Entfernt alle Zeichen aus <code>sText</code>, die in <code>removeChars</code> enthalten sind.
     *
     * @param sText
     * @param removeChars
     * @return
     */
    public static String removeChars(String sText, char[] removeChars) {
        StringBuilder sbText = new StringBuilder();

        for (int i = 0; i < sText.length(); i++) {
            char c = sText.charAt(i);
            if (ArrayUtil.indexOfChar(removeChars, c) == -1) {
                sbText.append(c);
            }
        }
        return sbText.toString();
    }

    public static String removeCharAt(String sInText, int iIndex) {
        if ((iIndex < 0) || (sInText.length() <= iIndex)) {
            return sInText;
        }
        String sEnd = "";
        if (sInText.length() > iIndex) {
            sEnd = sInText.substring(iIndex + 1);
        }
        return sInText.substring(0, iIndex) + sEnd;
    }

    /**
     * Entfernt alle Control-Zeichen wie z.B. \u0003 und \u0012 herraus.
     *
     * @param sVal
     * @return
     */
    public static String removeControlChars(String sVal) {
        StringBuilder sbVal = new StringBuilder();

        for (int i = 0; i < sVal.length(); i++) {

            char curChar = sVal.charAt(i);

            if (Character.isHighSurrogate(curChar)) {
                if ((i == (sVal.length() - 1)) || !Character.isLowSurrogate(sVal.charAt(i + 1))) {
                    sbVal.append(curChar);
                } else {
                    char lowChar = sVal.charAt(i + 1);
                    sbVal.append(curChar).append(lowChar);
                    i++;
                }
            } else if (!isControlChar(curChar)) {
                sbVal.append(curChar);
            }

        }
        return sbVal.toString();
    }

    /**
     * Liefert true zurueck, wenn es sich um ein Control-Zeichen handelt, sonst false
     *
     * @param c
     * @return
     */
    public static boolean isControlChar(char c) {
        return (c <= 0x1F && c != 0x9 && c != 0xA && c != 0xD) || c == 0x7F;
    }


    /**
     * Wandelt alle regelwidrigen XML-Zeichen in HTML-Sequenzen um
     *
     * @param sVal
     * @return
     */
    public static String escapeHtmlAll(String sVal) {
        sVal = StringEscapeUtils.escapeHtml4(sVal);
        if (sVal != null) {
            StringBuilder sbVal = new StringBuilder((int)(sVal.length() * 1.2));
            for (int i = 0; i < sVal.length(); i++) {
                char c = sVal.charAt(i);
                int val = c;
                if (c == '\'') {
                    sbVal.append("&#39;");
                } else if (Character.isHighSurrogate(c)) {
                    if ((i == (sVal.length() - 1)) || !Character.isLowSurrogate(sVal.charAt(i + 1))) {
                        sbVal.append("&#").append(Integer.toString(val, 10)).append(';');
                    } else {
                        char lowChar = sVal.charAt(i + 1);
                        sbVal.append("&#");
                        val = Character.toCodePoint(c, lowChar);
                        sbVal.append(Integer.toString(val, 10)).append(';');
                        i++;
                    }
                } else if (c > 0x7F) {
                    sbVal.append("&#").append(Integer.toString(val, 10)).append(';');
                } else {
                    sbVal.append(c);
                }
            }
            sVal = sbVal.toString();
        }
        return sVal;
    }

    /**
     * Ersetzt alle Zeichenfolgen <code>\r\n</code> und <code>\r</code> durch <code>&lt;br&gt;</code>.
     *
     * @param sOrg
     */
    public static String newlinesToBr(String sOrg) {
        StringBuilder sbNew = new StringBuilder((int)(sOrg.length() * 1.1));

        for (int i = 0; i < sOrg.length(); i++) {
            char cVal1 = sOrg.charAt(i);
            if (cVal1 == '\r') {
                // Test auf folgenden 0xA
                if ((sOrg.length() > (i + 1)) && (sOrg.charAt(i + 1) == '\n')) {
                    // Dann zusammen als eins behandeln
                    sbNew.append("<br>");
                    i++;
                } else {
                    // Dann nur 0xD als Umbruch behandeln
                    sbNew.append("<br>");
                }
            } else if (cVal1 == '\n') {
                // 0xA allein ebenfalls als Umbruch behandeln
                sbNew.append("<br>");
            } else {
                // Sich einfach uebernehmen
                sbNew.append(cVal1);
            }
        }
        return sbNew.toString();
    }

    public static String normalizeNewlines(String sText) {
        if (sText == null) {
            return null;
        }

        return sText.replace("\r\n", "\n").replace("\r", "\n");
    }

    /**
     * Ersetzt alle Zeichenfolgen <code>\r\n</code> und <code>\r</code> durch ein Leerzeichen.
     *
     * @param sOrg
     */
    public static String newlinesToSpaces(String sOrg) {
        char cVal1;
        StringBuilder sbNew = new StringBuilder((int)(sOrg.length() * 1.1));

        for (int i = 0; i < sOrg.length(); i++) {
            cVal1 = sOrg.charAt(i);
            if (cVal1 == '\r') {
                // Test auf folgenden 0xA
                if ((sOrg.length() > (i + 1)) && (sOrg.charAt(i + 1) == '\n')) {
                    // Dann zusammen als eins behandeln
                    sbNew.append(' ');
                    i++;
                } else {
                    // Dann nur 0xD eins behandeln
                    sbNew.append(' ');
                }
            } else if (cVal1 == '\n') {
                // 0xA allein ebenfalls ersetzen
                sbNew.append(' ');
            } else {
                // Sich einfach uebernehmen
                sbNew.append(cVal1);
            }
        }
        return sbNew.toString();
    }

    public static String spacesToNbsp(String sOrg) {
        StringBuilder sbNew = new StringBuilder((int)(sOrg.length() * 1.2));

        for (int i = 0; i < sOrg.length(); i++) {
            char cVal1 = sOrg.charAt(i);
            if (cVal1 == ' ') {
                sbNew.append("&nbsp;");
            } else {
                sbNew.append(cVal1);
            }
        }
        return sbNew.toString();
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param sSuchWert
     * @return
     */
    public static boolean startsWithChar(String sVal, char sSuchWert, boolean bIgnoreCase) {
        if (sVal.length() < 1) {
            return false;
        }

        if (bIgnoreCase) {
            sVal = sVal.toLowerCase();
            sSuchWert = Character.toLowerCase(sSuchWert);
        }

        return sVal.startsWith(sSuchWert + "");
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param sSuchWert
     * @return
     */
    public static boolean startsWith(String sVal, String sSuchWert, boolean bIgnoreCase) {
        if (sVal.length() < sSuchWert.length()) {
            return false;
        }

        if (bIgnoreCase) {
            sVal = sVal.toLowerCase();
            sSuchWert = sSuchWert.toLowerCase();
        }

        return sVal.startsWith(sSuchWert);
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param sSuchWert
     * @return
     */
    public static boolean endsWithChar(String sVal, char sSuchWert, boolean bIgnoreCase) {
        if (sVal.length() < 1) {
            return false;
        }

        if (bIgnoreCase) {
            sVal = sVal.toLowerCase();
            sSuchWert = Character.toLowerCase(sSuchWert);
        }

        return sVal.endsWith(sSuchWert + "");
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param sSuchWert
     * @return
     */
    public static boolean endsWith(String sVal, String sSuchWert, boolean bIgnoreCase) {
        if (sVal.length() < sSuchWert.length()) {
            return false;
        }

        if (bIgnoreCase) {
            sVal = sVal.toLowerCase();
            sSuchWert = sSuchWert.toLowerCase();
        }

        return sVal.endsWith(sSuchWert);
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param sStr
     * @param bIgnoreCase
     * @return
     */
    public static String substringBeforeFirst(String sVal, String sStr, boolean bIgnoreCase) {
        if (containsText(sVal, sStr, bIgnoreCase)) {
            if (bIgnoreCase) {
                return sVal.substring(0, sVal.toLowerCase().indexOf(sStr.toLowerCase()));
            } else {
                return sVal.substring(0, sVal.indexOf(sStr));
            }
        } else {
            return "";
        }
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param sStr
     * @return
     */
    public static String substringBefore(String sVal, String sStr) {
        if (contains(sVal, sStr)) {
            return sVal.substring(0, sVal.indexOf(sStr));
        } else {
            return "";
        }
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param sStr
     * @param bIgnoreCase
     * @return
     */
    public static String substringBeforeLast(String sVal, String sStr, boolean bIgnoreCase) {
        if (containsText(sVal, sStr, bIgnoreCase)) {
            if (bIgnoreCase) {
                return sVal.substring(0, sVal.toLowerCase().lastIndexOf(sStr.toLowerCase()));
            } else {
                return sVal.substring(0, sVal.lastIndexOf(sStr));
            }
        } else {
            return "";
        }
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param cSearch
     * @return
     */
    public static String substringBeforeChar(String sVal, char cSearch) {
        if (containsChar(sVal, cSearch)) {
            return sVal.substring(0, sVal.indexOf(cSearch));
        } else {
            return "";
        }
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param cSearch
     * @return
     */
    public static String substringBeforeLastChar(String sVal, char cSearch) {
        if (containsChar(sVal, cSearch)) {
            return sVal.substring(0, sVal.lastIndexOf(cSearch));
        } else {
            return "";
        }
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param sStr
     * @return
     */
    public static String substringBeforeLastText(String sVal, String sStr) {
        return substringBeforeLast(sVal, sStr, false);
    }

    /**
     * Inclusive
     *
     * @param sVal
     * @param sStr
     * @return
     */
    public static String substringThroughFirst(String sVal, String sStr) {
        if (contains(sVal, sStr)) {
            return sVal.substring(0, sVal.indexOf(sStr) + sStr.length());
        } else {
            return "";
        }
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param sStr
     * @return
     */
    public static String substringAfter(String sVal, String sStr) {
        if (contains(sVal, sStr)) {
            return sVal.substring(sVal.indexOf(sStr) + sStr.length(), sVal.length());
        } else {
            return "";
        }
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param sStr
     * @return
     */
    public static String substringAfterCase(String sVal, String sStr, boolean ignorecase) {
        if (!ignorecase) {
            return substringAfter(sVal, sStr);
        }

        String tmpSVal = sVal.toLowerCase();
        String tmpSStr = sStr.toLowerCase();

        if (contains(tmpSVal, tmpSStr)) {
            return sVal.substring(tmpSVal.indexOf(tmpSStr) + sStr.length(), sVal.length());
        } else {
            return "";
        }
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param cSearch
     * @return
     */
    public static String substringAfterChar(String sVal, char cSearch) {
        if (containsChar(sVal, cSearch)) {
            return sVal.substring(sVal.indexOf(cSearch) + 1, sVal.length());
        } else {
            return "";
        }
    }

    /**
     * Inclusive
     *
     * @param sVal
     * @param sStr
     * @return
     */
    public static String substringFromFirst(String sVal, String sStr) {
        if (contains(sVal, sStr)) {
            return sVal.substring(sVal.indexOf(sStr), sVal.length());
        } else {
            return "";
        }
    }

    /**
     * @param sVal
     * @param cSearch
     * @return
     */
    public static String substringFromChar(String sVal, char cSearch) {
        if (containsChar(sVal, cSearch)) {
            return sVal.substring(sVal.indexOf(cSearch), sVal.length());
        } else {
            return "";
        }
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param sStr
     * @return
     */
    public static String substringAfterLast(String sVal, String sStr) {
        if (contains(sVal, sStr)) {
            return sVal.substring(sVal.lastIndexOf(sStr) + sStr.length(), sVal.length());
        } else {
            return "";
        }
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param sStr
     * @param ignorecase
     * @return
     */
    public static String substringAfterLastCase(String sVal, String sStr, boolean ignorecase) {
        if (!ignorecase) {
            return substringAfterLast(sVal, sStr);
        }

        String tmpSVal = sVal.toLowerCase();
        String tmpSStr = sStr.toLowerCase();

        if (contains(tmpSVal, tmpSStr)) {
            return sVal.substring(tmpSVal.lastIndexOf(tmpSStr) + sStr.length(), sVal.length());
        } else {
            return "";
        }
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param cSearch
     * @return
     */
    public static String substringAfterLastChar(String sVal, char cSearch) {
        if (containsChar(sVal, cSearch)) {
            return sVal.substring(sVal.lastIndexOf(cSearch) + 1, sVal.length());
        } else {
            return "";
        }
    }

    /**
     * Inclusive
     *
     * @param sVal
     * @param cSearch
     * @return
     */
    public static String substringFromLastChar(String sVal, char cSearch) {
        if (containsChar(sVal, cSearch)) {
            return sVal.substring(sVal.lastIndexOf(cSearch), sVal.length());
        } else {
            return "";
        }
    }

    /**
     * Exclusive
     *
     * @param sVal
     * @param sStartSearch
     * @param sEndSearch
     * @return
     */
    public static String substringBetween(String sVal, String sStartSearch, String sEndSearch) {
        if (contains(sVal, sStartSearch)) {
            String sTemp = substringAfter(sVal, sStartSearch);
            if (contains(sTemp, sEndSearch)) {
                return substringBefore(sTemp, sEndSearch);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public static String substringSafe(String sVal, int iStart, int iEnd) {
        if (iStart >= sVal.length()) {
            return "";
        }
        return sVal.substring(iStart, Math.min(sVal.length(), iEnd));
    }


    /**
     * Liefert true, wenn der entsprechende String in dem StringToTest enthalten ist
     *
     * @param sStringToTest
     * @param sSuchText
     * @param bIgnoreCase
     * @return
     */
    public static boolean containsText(String sStringToTest, String sSuchText, boolean bIgnoreCase) {
        if (bIgnoreCase) {
            sStringToTest = sStringToTest.toLowerCase();
            sSuchText = sSuchText.toLowerCase();
        }
        return sStringToTest.indexOf(sSuchText) != -1;
    }

    /**
     * Liefert true, wenn der entsprechende String in dem StringToTest enthalten ist
     *
     * @param sStringToTest
     * @param cSuchText
     * @param bIgnoreCase
     * @return
     */
    public static boolean containsCharIgnoreCase(String sStringToTest, char cSuchText, boolean bIgnoreCase) {
        if (bIgnoreCase) {
            sStringToTest = sStringToTest.toLowerCase();
            cSuchText = Character.toLowerCase(cSuchText);
        }

        return sStringToTest.indexOf(cSuchText) != -1;
    }

    /**
     * Liefert true, wenn der entsprechende String in dem StringToTest enthalten ist
     *
     * @param sStringToTest
     * @param sSuchText
     * @return
     */
    public static boolean contains(String sStringToTest, String sSuchText) {
        return containsText(sStringToTest, sSuchText, false);
    }

    /**
     * Liefert true, wenn der entsprechende String in dem StringToTest enthalten ist
     *
     * @param sStringToTest
     * @param cSuchText
     * @return
     */
    public static boolean containsChar(String sStringToTest, char cSuchText) {
        return containsCharIgnoreCase(sStringToTest, cSuchText, false);
    }

    /**
     * Liefert true, wenn der entsprechende String NICHT in dem StringToTest enthalten ist
     *
     * @param sStringToTest
     * @param sSuchText
     * @return
     */
    public static boolean doesNotContain(String sStringToTest, String sSuchText) {
        return sStringToTest.indexOf(sSuchText) == -1;
    }

    /**
     * Liefert true, wenn im uebergebenen String ein Buchstabe enthalten ist
     *
     * @param sStringToTest
     * @return
     */
    public static boolean hasLetter(String sStringToTest) {
        for (int i = 0; i < sStringToTest.length(); i++) {
            if (Character.isLetter(sStringToTest.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Liefert <code>true</code>, wenn der uebergebene String Wildcards enthaelt (* oder ?), sonst <code>false</code>
     *
     * @param sStringToTest
     * @return
     */
    public static boolean hasWildcard(String sStringToTest) {
        return (sStringToTest.contains("*") || sStringToTest.contains("?"));
    }

    /**
     * Prueft, ob der uebergebene String aus nichts anderem als Wildcards besteht (* oder ?) - leerer String kommt hier false.
     *
     * @param sStringToTest
     * @return
     */
    public static boolean isWildcardsOnly(String sStringToTest) {
        if (sStringToTest.isEmpty()) {
            return false;
        }

        for (int i = 0; i < sStringToTest.length(); i++) {
            final char widechar = sStringToTest.charAt(i);
            if (widechar == '*' || widechar == '?' || widechar == 0x20) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Liefert true, wenn der entsprechende String NICHT in dem StringToTest enthalten ist
     *
     * @param sStringToTest
     * @param cSuchText
     * @return
     */
    public static boolean doesNotContainChar(String sStringToTest, char cSuchText) {
        return sStringToTest.indexOf(cSuchText) == -1;
    }

    /**
     * Prueft, ob alle Zeichen von <code>sStringToTest</code> genau das <code>cSuchText</code>-Zeichen haben, also
     * validiert, ob der String nur aus diesem Zeichen besteht
     *
     * @param sStringToTest das zu testende Zeichenkettenobjekt
     * @param cSuchText     das zu pruefende Zeichen
     * @return <code>true</code> wenn der String nur aus diesem Zeichen
     */
    public static boolean consistsOnlyOf(String sStringToTest, char cSuchText) {
        for (int i = 0; i < sStringToTest.length(); i++) {
            if (sStringToTest.charAt(i) != cSuchText) {
                return false;
            }
        }
        return true;
    }

    /**
     * Eigentlich sinnloser, statischer Ersatz für <code>substring(0, length -1)</code>,
     * fuer Zeichenketten, die mit einer festen "Suffix" enden
     *
     * @param sStringToTest
     * @return
     */
    public static String removeLastChar(String sStringToTest) {
        if (sStringToTest.length() > 0) {
            return sStringToTest.substring(0, sStringToTest.length() - 1);
        } else {
            return sStringToTest;
        }
    }

    public static String removeTrailingChar(String sText, char cTrailingChar) {
        return removeTrailingCharCase(sText, cTrailingChar, false);
    }

    public static String removeTrailingCharCase(String sText, char cTrailingChar, boolean ignoreCase) {
        if (endsWithChar(sText, cTrailingChar, ignoreCase)) {
            return removeLastChar(sText);
        } else {
            return sText;
        }
    }

    public static String ensureTrailingChar(String sText, char chTrailingChar) {
        return ensureTrailingCharCase(sText, chTrailingChar, false);
    }

    public static String ensureTrailingCharCase(String sText, char chTrailingChar, boolean ignoreCase) {
        if (!endsWithChar(sText, chTrailingChar, ignoreCase)) {
            return sText + chTrailingChar;
        } else {
            return sText;
        }
    }

    /**
     * Eigentlich sinnloser, statischer Ersatz für <code>substring(1)</code>,
     * fuer Zeichenketten, die mit einem festen "Praefix" beginnen
     *
     * @param sStringToTest
     * @return
     */
    public static String removeFirstChar(String sStringToTest) {
        if (sStringToTest.length() > 0) {
            return sStringToTest.substring(1);
        } else {
            return sStringToTest;
        }
    }

    public static String removeLeadingChar(String sText, char cLeadingChar) {
        if ((sText.length() >= 1) && (sText.charAt(0) == cLeadingChar)) {
            return sText.substring(1);
        } else {
            return sText;
        }
    }

    public static String removeLeadingString(String sSource, String sLeadingString) {
        if ((sSource.length() >= sLeadingString.length()) && (sSource.startsWith(sLeadingString))) {
            return sSource.substring(sLeadingString.length());
        } else {
            return sSource;
        }
    }

    public static String removeTrailingString(String sSource, String sTrailingString) {
        if (sTrailingString.length() == 0) {
            return sSource;
        }
        if ((sSource.length() >= sTrailingString.length()) && (sSource.endsWith(sTrailingString))) {
            return sSource.substring(0, sSource.length() - sTrailingString.length());
        } else {
            return sSource;
        }
    }

    public static String removeTrailingStrings(String sSource, String sTrailingString) {
        if (sTrailingString.length() == 0) {
            return sSource;
        }
        do {
            if ((sSource.length() >= sTrailingString.length()) && (sSource.endsWith(sTrailingString))) {
                sSource = sSource.substring(0, sSource.length() - sTrailingString.length());
            }
        } while (sSource.endsWith(sTrailingString) && (sSource.length() >= sTrailingString.length()));
        return sSource;
    }

    public static String join(String sWithString, String... filenames) {
        if ((filenames == null) || (filenames.length == 0)) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < filenames.length; i++) {
            if (i > 0) {
                buf.append(sWithString);
            }
            buf.append(filenames[i]);
        }
        return buf.toString();
    }

    /**
     * erzeugt aus einer Collection einen String und trennt diesen mit WithString
     */
    public static String join(Collection<String> collection, String WithString) {
        StringBuilder Return = new StringBuilder();
        boolean bFirst = true;
        for (String s : collection) {
            if (bFirst) {
                bFirst = false;
            } else {
                Return.append(WithString);
            }
            Return.append(s);
        }
        return Return.toString();
    }

    /**
     * Replaces backslashes with forwardslashes
     *
     * @param sPath path to convert
     * @return converted path
     */
    public static String toForwardSlashes(String sPath) {
        return sPath.replace('\\', '/');
    }

    /**
     * Escaped all regex special characters with a backslash
     *
     * @param sRegEx
     * @return
     */
    public static String escapeRegex(String sRegEx) {
        StringBuilder ret = new StringBuilder(sRegEx.length());
        for (int i = 0; i < sRegEx.length(); i++) {
            char c = sRegEx.charAt(i);
            switch (c) {
                case '[':
                case ']':
                case '{':
                case '}':
                case '.':
                case '*':
                case '?':
                case '+':
                case '^':
                case '(':
                case ')':
                case '$':
                case '|':
                case '\\':
                case '<':
                case '-':
                case '=':
                    ret.append('\\');
            }
            ret.append(c);
        }
        return ret.toString();
    }

    public static boolean isLowerCase(String sOrigString) {
        return sOrigString.toLowerCase().equals(sOrigString);
    }

    /**
     * Stellt sicher, dass der uebergebene String mit der Exension <code>sExt</code> endet.
     * Wenn nicht, wird die Extension an den uebergebenen String angefuegt.
     *
     * @param sText       Text, dem ggf. die Extension angehaengt werden soll
     * @param extensionpp Extension
     * @return Text mit Extension
     */
    public static String ensureExtension(String sText, String extensionpp) {
        if ((extensionpp == null) || (sText == null) || sText.equals("") || extensionpp.equals("")) {   // Programmfehler
            return null;
        }
        String extension = extensionpp.toLowerCase();

        if (!extension.startsWith(".")) {
            extension = "." + extension;
        }

        if (sText.endsWith(extension)) {
            return sText;
        }

        return sText.concat(extension);
    }

    /**
     * Entfernt alle Pfadzeichen.<br>
     * Betroffen sind alle \ / : und .<br>
     *
     * @param sPart
     * @return
     */
    public static String removePathSeparators(String sPart) {
        return sPart.replaceAll("\\\\|\\/|:|\\.", "");
    }

    /**
     * schneidet überzählige Zeichen ab
     * UNICODE, Zeichenorientiert (nicht bytes!!)
     *
     * @param text
     * @param max
     * @return
     */
    public static String truncate(String text, int max) {
        if (text == null) {
            return null;
        } else if (text.length() > max) {
            text = text.substring(0, max);
        }

        return text;
    }

    /**
     * Zerteilt den uebergebenen String in eine Liste bestehend
     * aus einzelnen Einträgen mit fester zeichenorientierter
     * Laenge.
     *
     * @param sInText
     * @param iMaxOneTokenLen
     * @return Liste mit Tokens
     */
    public static List<String> splitFixedLength(String sInText, int iMaxOneTokenLen) {
        return splitFixedLengthOptions(sInText, iMaxOneTokenLen, false, true);
    }

    /**
     * Zerteilt den uebergebenen String in eine Liste bestehend aus einzelnen Eintraegen mit fester zeichenorientierter Laenge.
     * Entfernt dabei optional am Ende einer Position Blanks und optional enthaltende Tokens, welche nur Blanks enthalten.
     *
     * @param sText             zu teilender Text
     * @param iMaxLen           zeichenorientierte maximale Laenge eines Tokens
     * @param bRemoveEndingZero Main wann sind am Ende nur noch Blanks vorhanden?
     * @param bWithZero         inklusive Eintraege vom Typ "" oder nur Blanks
     * @return Liste mit Tokens, wobei enthaltene Tokens ggf. um ending Blanks beschnitten werden
     */
    public static List<String> splitFixedLengthOptions(String sText, int iMaxLen, boolean bRemoveEndingZero, boolean bWithZero) {
        StringBuilder sbText = new StringBuilder(sText);
        List<String> liRet = new ArrayList<>();

        if (iMaxLen <= 0) {
            return liRet;
        }

        String sOneToken;
        while (sbText.length() > iMaxLen) {
            sOneToken = sbText.substring(0, iMaxLen);
            if (bRemoveEndingZero) {
                // Entferne ging Blanks in sOneToken
                sOneToken = sOneToken.trim();
            }

            if (bWithZero || !StringUtil.allEmpty(sOneToken.trim())) {
                liRet.add(sOneToken);
            }
            sbText.delete(0, iMaxLen);
        }

        // Rest behandeln (so es was gibt)
        if (sbText.length() > 0) {
            sOneToken = sbText.toString();
            if (bRemoveEndingZero) {
                // Entferne ging Blanks in sOneToken
                sOneToken = sOneToken.trim();
            }
            if (bWithZero || !StringUtil.allEmpty(sOneToken.trim())) {
                liRet.add(sOneToken);
            }
        }

        return liRet;
    }

    /**
     * Haengt die Werte aus inStringArray2 an die Werte aus inStringArray1 an.
     *
     * @param inStringArray1
     * @param inStringArray2
     * @return
     */
    public static String[] mergeArrays(String[] inStringArray1, String... inStringArray2) {
        String[] sRetStringArray = new String[inStringArray1.length + inStringArray2.length];
        System.arraycopy(inStringArray1, 0, sRetStringArray, 0, inStringArray1.length);
        System.arraycopy(inStringArray2, 0, sRetStringArray, inStringArray1.length, inStringArray2.length);
        return sRetStringArray;
    }

    /**
     * Prueft zwei Arrays auf inhaltliche Gleichheit, das heisst auf exakt gleiche
     * Eintraege (unabhaengig von den Objektreferenzen!) mittels <code>isEqual</code>.
     *
     * @param saArray1 Array 1
     * @param saArray2 Array 2
     * @return <code>true</code> falls die Arrays inhaltlich gleich sind.
     */
    public static boolean arraysEqual(String[] saArray1, String[] saArray2) {
        if ((saArray1 == null) && (saArray2 == null)) {
            return true;
        } else if ((saArray1 == null) && (saArray2 != null)) {
            return false;
        } else if ((saArray1 != null) && (saArray2 == null)) {
            return false;
        } else {
            if (saArray1.length != saArray2.length) {
                return false;
            }

            int iLen = saArray1.length;
            for (int i = 0; i < iLen; i++) {
                if (!isEqual(saArray1[i], saArray2[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Prueft, ob der uebergebene String ausschliesslich aus Ziffern besteht
     *
     * @param sStringToTest
     * @return
     */
    public static boolean isDigitsOnly(String sStringToTest) {
        if (sStringToTest.equals("")) {
            return false;
        }
        for (int i = 0; i < sStringToTest.length(); i++) {
            if (!Character.isDigit(sStringToTest.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prueft, ob der uebergebene String als Integer-Wert interpretiert werden kann.
     *
     * @param sToCheck zu pruefender String
     * @return <code>true</code> falls der String als Integer interpretiert werden kann, sonst <code>false</code>
     */
    public static boolean isInteger(String sToCheck) {
        boolean bRC = false;
        try {
            Integer Dummy = Integer.valueOf(sToCheck);
            bRC = true;
        } catch (NumberFormatException ex) {
            bRC = false;
        }
        return bRC;
    }

    /**
     * Prueft, ob der uebergebene String als Long-Wert interpretiert werden kann.
     *
     * @param sToCheck zu pruefender String
     * @return <code>true</code> falls der String als Long interpretiert werden kann, sonst <code>false</code>
     */
    public static boolean isLong(String sToCheck) {
        boolean bRC = false;
        try {
            Long Dummy = Long.valueOf(sToCheck);
            bRC = true;
        } catch (NumberFormatException ex) {
            bRC = false;
        }
        return bRC;
    }

    /**
     * Prueft, ob der uebergebene String eine Zahl ist
     *
     * @param value String
     * @return <code>false</code> falls kein String als Zahl uebergeben wurde
     */
    public static boolean isNotNumber(String value) {
        try {
            new Decimal(value);
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Führende und Folgende Leerzeichen werden ignoriert, ein Komma gilt als Dezimaltrenner.
     * Ist der String leer, ist das false.
     *
     * @param sText
     * @return
     */
    public static boolean isDecimal(String sText) {

        sText = sText.trim();
        if (sText.length() == 0) {
            return false;
        }

        sText = sText.replace(",", ".");

        boolean bRC = false;
        try {
            Decimal decimal = new Decimal(sText);
            bRC = true;
        } catch (NumberFormatException e) {
            bRC = false;
        }
        return bRC;
    }

    public static String joinWith(String delim, String... values) {
        StringBuilder buf = new StringBuilder();
        boolean bFirst = true;
        for (String save : values) {
            if (bFirst) {
                bFirst = false;
            } else {
                buf.append(delim);
            }
            buf.append(save);
        }
        return buf.toString();
    }

    public static String joinTab(String... values) {
        return joinWith("\t", values);
    }

    /**
     * Prüft ob in text lower case characters enthalten sind
     *
     * @param text
     * @return
     */
    public static boolean hasLowerCaseInside(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ('a' <= c && c <= 'z') {
                return true;
            }
        }
        return false;
    }

    public static String joinTabList(List<String> values) {
        StringBuilder buf = new StringBuilder();
        boolean bFirst = true;
        for (String save : values) {
            if (bFirst) {
                bFirst = false;
            } else {
                buf.append('\t');
            }
            buf.append(save);
        }
        return buf.toString();
    }

    /**
     * Zahlt das Zeichen
     *
     * @param text
     * @param c
     * @return
     */
    public static int countChar(String text, char c) {
        int Return = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                Return++;
            }
        }
        return Return;
    }

    /**
     * @param text
     * @param sString
     * @param bIgnoreCase
     * @return
     */
    public static int countOccurrences(String text, String sString, boolean bIgnoreCase) {
        if (sString.length() == 0) {
            return 0;
        }
        if (bIgnoreCase) {
            text = text.toLowerCase();
            sString = sString.toLowerCase();
        }

        int posi = 0;
        int iCount = 0;

        posi = text.indexOf(sString);
        while ((posi > -1)) {
            iCount++;
            text = text.substring(posi + sString.length());
            posi = text.indexOf(sString);
        }
        return iCount;
    }

    private static int compareVersionPart(String sPart1, String sPart2) {
        // Jetzt auf Nummerisch Testen
        try {
            int iVal1 = Integer.parseInt(sPart1);
            int iVal2 = Integer.parseInt(sPart2);
            if (iVal1 > iVal2) {
                return 1;
            } else if (iVal1 < iVal2) {
                return -1;
            } else {
                return 0;
            }
        } catch (Throwable ex) {
            return sPart1.compareTo(sPart2);
        }
    }

    public static int compareVersions(String version1, String version2) {
        int iRet = 0;

        int iPosi1 = version1.indexOf('.');
        int iPosi2 = version2.indexOf('.');
        String sVersionPart1;
        String sVersionPart2;

        while (((iPosi1 > 0) || (iPosi2 > 0)) && (iRet == 0)) {
            if (iPosi1 > 0) {
                sVersionPart1 = version1.substring(0, iPosi1);
                version1 = version1.substring(iPosi1 + 1, version1.length());
            } else {
                if (version1.isEmpty()) {
                    sVersionPart1 = "0";
                } else {
                    sVersionPart1 = version1;
                }
                version1 = "0";
            }
            if (iPosi2 > 0) {
                sVersionPart2 = version2.substring(0, iPosi2);
                version2 = version2.substring(iPosi2 + 1, version2.length());
            } else {
                if (version2.isEmpty()) {
                    sVersionPart2 = "0";
                } else {
                    sVersionPart2 = version2;
                }
                version2 = "0";
            }
            iRet = compareVersionPart(sVersionPart1, sVersionPart2);
            iPosi1 = version1.indexOf('.');
            iPosi2 = version2.indexOf('.');
        }
        if (iRet == 0) { // Versionsnummer der Reihe nach durchgelaufen, keine Verzweigung, also letzteres vergleichen
            sVersionPart1 = version1;
            sVersionPart2 = version2;
            if (iPosi1 > 0) {
                sVersionPart1 = version1.substring(0, iPosi1);
            }
            if (iPosi2 > 0) {
                sVersionPart2 = version2.substring(0, iPosi2);
            }
            iRet = compareVersionPart(sVersionPart1, sVersionPart2);
        }
        return iRet;
    }


    public static boolean hasNoCase(String sOrigString) {
        return sOrigString.toUpperCase().equals(sOrigString.toLowerCase());
    }

    /**
     * Schneidet einen String wie abbreviateMiddle, fügt aber ein Leerzeichen rechts und links des Auslassungszeichens ein.
     *
     * @param sStr
     * @param iDesiredLen
     * @param iMinLen
     * @return
     */
    public static String abbreviateMiddle(String sStr, int iDesiredLen, int iMinLen) {
        if (iMinLen < 0) {
            iMinLen = 0;
        }
        if (iDesiredLen < iMinLen) {
            iDesiredLen = iMinLen;
        }
        if (sStr.length() <= iDesiredLen) {
            return sStr;
        }
        final String SEPARATOR = " ... ";

        int leftI = Math.max((iDesiredLen - SEPARATOR.length()) / 2, iMinLen / 2);
        int rightJ = Math.max(iDesiredLen - SEPARATOR.length() - leftI, iMinLen - leftI);

        String sStrResult = sStr.substring(0, Math.min(sStr.length(), rightJ)) + SEPARATOR;
        rightJ = Math.min(sStr.length(), leftI);
        return sStrResult + sStr.substring(sStr.length() - rightJ, sStr.length());
    }

    /**
     * Wie {@link StringUtil#abbreviateMiddle(String, int, int)} mit einer Mindestlaenge von 10 Zeichen.
     *
     * @param sStr
     * @param iDesiredLen
     * @return
     */
    public static String abbreviateMiddle(String sStr, int iDesiredLen) {
        return abbreviateMiddle(sStr, Math.max(iDesiredLen, 10), 0);
    }

    /**
     * Kuerzt den Text auf <code>max</code> Zeichen, wobei das Ende durch "..." ersetzt wird.
     *
     * @param text
     * @param max
     * @return
     */
    public static String truncateWithEllipsis(String text, int max) {
        if (text == null) {
            return null;
        }
        if (text.length() > max) {
            String sEllipsis = "...";
            text = text.substring(0, max - sEllipsis.length()) + sEllipsis;
        }
        return text;
    }

    /**
     * Liefert true, wenn der uebergebene String "wahr" enthaelt (true, j, ja, wahr etc.)
     *
     * @param sString
     * @return
     */
    public static boolean isTruthy(String sString) {
        boolean bRet = false;

        if ((sString == null) || (sString.length() <= 0)) {
            return bRet;
        }

        for (int i = 0; i < truthyChars.length; i++) {
            if (truthyChars[i].equals(sString.charAt(0))) {
                return true;
            }
        }

        if (sString.equalsIgnoreCase("true")) {
            return true;
        }

        return bRet;
    }

    /**
     * Pruft ob der angegebene String eine Nummer darstellt.
     *
     * @param num
     * @return
     */
    public static boolean isNumericString(String num) {
        return CharsetCodec.isNumeric(num);
    }

    private static final char CHAR_NBSP_DEZIMAL = (char)160;
    private static final char[] unicodeSpaces = { CHAR_NBSP_DEZIMAL, (char)5760, (char)6158, (char)8239, (char)8287, (char)12288, (char)65279 };

    private static boolean isWhitespaceChar(char cChar) {
        return (cChar <= ' ') || (ArrayUtil.indexOfChar(unicodeSpaces, cChar) > -1) || ((cChar >= (char)8192) && (cChar <= (char)8200));
    }

    public static String trimTrailingWhitespace(String sText) {
        while ((sText.length() > 0) && isWhitespaceChar(sText.charAt(sText.length() - 1))) {
            sText = sText.substring(0, sText.length() - 1);
        }
        return sText;
    }

    public static String trimLeadingWhitespace(String sText) {
        while ((sText.length() > 0) && isWhitespaceChar(sText.charAt(0))) {
            sText = sText.substring(1);
        }
        return sText;
    }

    /**
     * Wandelt eine Zahl in roemische Zahlendarstellung um
     *
     * @param iToConvert
     * @return
     */
    private static String toRoman(int iToConvert) {
        int[] iaArabics = { 1, 4, 5, 9, 10, 40, 50, 90, 100, 400, 500, 900, 1000 };
        String[] saRomans = { "I", "IV", "V", "IX", "X", "XL", "L", "XC", "C", "CD", "D", "CM", "M" };
        String sReturn = "";
        int iRestVal = iToConvert;
        int l1 = 13;

        while (iRestVal > 0) {
            // groessten passenden Wert suchen
            while (iaArabics[l1 - 1] > iRestVal) {
                l1--;
            }
            iRestVal = iRestVal - iaArabics[l1 - 1];
            sReturn = sReturn + saRomans[l1 - 1];
        }
        return sReturn;
    }

    /**
     * Wandelt eine Zahl in roemische Zahlendarstellung um
     *
     * @param iToConvert
     * @param bLowerCase
     * @return
     */
    public static String toRomanNumeral(int iToConvert, boolean bLowerCase) {
        String sRetVal = toRoman(iToConvert);
        if (bLowerCase) {
            sRetVal = sRetVal.toLowerCase();
        }
        return sRetVal;
    }

    /**
     * uebergibt einen Spaltenbuchstaben fuer eine Zahl
     *
     * @param number
     * @return
     */
    private static String columnLetter(int number) {
        if (number == 0) {
            return (" ");
        } else if ((number >= 1) && (number <= 26)) {
            char cRetVal = (char)(65 + number - 1);
            return cRetVal + "";
        } else {
            return "";
        }
    }

    /**
     * uebergibt einen Spaltenbuchstaben fuer eine Zahl
     *
     * @param iToConvert
     * @param bLowerCase
     * @return
     */
    public static String toColumnLetters(int iToConvert, boolean bLowerCase) {
        int i1;
        int[] saLevels = new int[] { 0, 0, 0, 0, 0, 0, 0 };

        i1 = 0;
        int index = 0;
        int iIntValue = iToConvert;
        boolean bFinished = false;
        String sReturn = "";
        if (iToConvert == 0) {
            return (" ");
        }

        for (i1 = 0; i1 <= 6; i1++) {
            saLevels[i1] = -1;
        }

        iIntValue = iIntValue - 1;
        do {
            if (iIntValue > 25) {
                i1 = iIntValue / 26;
                saLevels[index] = iIntValue % 26;
                iIntValue = i1 - 1;
                index++;
            } else {
                bFinished = true;
            }
        } while (!bFinished);
        saLevels[index] = iIntValue;
        for (int k = 0; k <= index; k++) {
            i1 = saLevels[k];
            if (i1 > -1) {
                sReturn = columnLetter(i1 + 1) + sReturn;
            }
        }
        if (bLowerCase) {
            sReturn = sReturn.toLowerCase();
        }
        return sReturn;
    }

    /**
     * dreht einen String um
     *
     * @param source
     * @return
     */
    public static String reverse(String source) {
        StringBuilder buf = new StringBuilder();

        for (int i = source.length() - 1; i >= 0; i--) {
            buf.append(source.charAt(i));
        }

        return buf.toString();
    }

    /**
     * Prueft ob alle übergebenen strings leer sind.
     *
     * @param strings
     * @return true wenn alle uebergebenen Strings einen leeren String - also 0 Zeichen Laenge haben, false sonst (= wenn auch nur einer der Strings nicht leer ist)
     */
    public static boolean allEmpty(String... strings) {
        if ((strings != null) && (strings.length > 0)) {
            for (String string : strings) {
                if ((string != null) && !string.isEmpty()) {
                    return false;
                }
            }
        } else if ((strings != null) && (strings.length == 0)){
            throw new IllegalArgumentException("Expecting one or more parameters! Must be an error calling isEmpty without parameters.");
        }
        return true;
    }
    
    public static boolean isNonEmpty(String input) {
        if (input == null) {
            return false;
        }
        return !input.isEmpty();
    }

    public static String nullToEmpty(String input) {
        return (input == null) ? "" : input;
    }

    /**
     * Liefert, bei leeren oder == null Parametern, null
     * Ist der Parameter nicht leer, wird er unveraendert zurueckgeliefert
     *
     * @param input
     * @return
     */
    public static String emptyToNull(String input) {
        return (input == null || input.isEmpty()) ? null : input;
    }

    /**
     * Wie {@link StringUtil#allEmpty(String...)}, nur die Bedingung aus Sicht der Positiven.
     *
     * @param strings
     * @return
     */
    public static boolean allNonEmpty(String... strings) {
        if ((strings == null) || (strings.length <= 0)) {
            return false;
        }
        for (String string : strings) {
            if ((string == null) || string.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static String substringOfLength(String source, int start, int length) {
        int iStart = Math.max(start, 0);
        if (iStart >= source.length()) {
            return "";
        }
        if (length < 0) {
            return "";
        }
        return source.substring(iStart, Math.min(length + iStart, source.length()));
    }

    /**
     * Liefert einen Buffer der Laenge <code>repeat</code>, angefuellt mit dem Zeichen <code>charToRepeat</code>.
     *
     * @param charToRepeat
     * @param repeat
     * @return
     */
    public static String repeatChar(char charToRepeat, int repeat) {
        char ret[];
        if (repeat <= 0) {
            return "";
        }

        ret = new char[repeat];
        for (int i = 0; i < repeat; i++) {
            ret[i] = charToRepeat;
        }
        return new String(ret);
    }

    /**
     * parST einen Wert aus einem String, liefert bei definiertem Fehler DefaultValue
     *
     * @param text
     * @param iDefault
     * @return
     */
    public static int parseIntOrDefault(String text, int iDefault) {
        if ((text == null) || text.isEmpty()) {
            return iDefault;
        }

        int iRet = iDefault;
        try {
            iRet = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // fail -> default
        }
        return iRet;
    }

    /**
     * parST einen Wert aus einem String, liefert bei definiertem Fehler DefaultValue
     *
     * @param text
     * @param lDefault
     * @return
     */
    public static long parseLongOrDefault(String text, long lDefault) {
        if ((text == null) || text.isEmpty()) {
            return lDefault;
        }

        long lRet = lDefault;
        try {
            lRet = Long.parseLong(text);
        } catch (NumberFormatException e) {
            // fail -> default
        }
        return lRet;
    }

    /**
     * parST einen Wert aus einem String, liefert bei definiertem Fehler DefaultValue
     *
     * @param text
     * @param dDefault
     * @return
     */
    public static double parseDoubleOrDefault(String text, double dDefault) {
        if ((text == null) || text.isEmpty()) {
            return dDefault;
        }

        double dRet = dDefault;
        try {
            if (text == null) {
                dRet = dDefault;
            } else {
                dRet = Double.parseDouble(text);
            }
        } catch (NumberFormatException e) {
            // fail -> default
        }
        return dRet;
    }

    /***
     * Plugt Werte in Platzhalter ein (%1, %2, ...) für alle Elemente in der Liste Values
     * Beispiel1: aus "Suche nach %1" wird für den übergebenen Wert value dann "Suche nach <value>".
     * Beispiel2: aus "Importiere Wert %1 von %2" wird für die uebergebenen Werte value1 und value2 dann "Importiere Wert <value1> von <value2>"
     *
     * @param template
     * @param values
     * @return String mit Werten anstelle der Platzhalter
     */
    public static String replacePlaceholders(String template, List<String> values) {
        String filledText = template;
        for (int i = values.size() - 1; i >= 0; --i) {
            filledText = replaceText(filledText, "%" + new Integer(i + 1).toString(), values.get(i));
        }
        return filledText;
    }

    /**
     * Plugt Werte in Platzhalter ein (%1, %2, ...) für alle Elemente in der Liste Values
     * Parameterorientierte Version von {@link StringUtil#replacePlaceholders(String, List)}
     *
     * @param template
     * @param values
     * @return String mit Werten anstelle der Platzhalter
     */
    public static String fillTemplate(String template, String... values) {
        return replacePlaceholders(template, Arrays.asList(values));
    }

    public static String leftPadTo(String text, int len, char padChar) {
        int iPadOffset = len - text.length();
        StringBuilder pad = new StringBuilder();
        for (int i = 0; i < iPadOffset; i++) {
            pad.append(padChar);
        }
        pad.append(text);
        return pad.toString();
    }

    public static int[] indexesOf(String zeichenkette, char zeichen) {
        if (!allNonEmpty(zeichenkette)) {
            return new int[0];
        }
        int[] retIndexes = new int[countChar(zeichenkette, zeichen)];
        int indexVal = 0;
        for (int i = 0; i < zeichenkette.length(); i++) {
            if (zeichenkette.charAt(i) == zeichen) {
                retIndexes[indexVal++] = i;
            }
        }
        return retIndexes;
    }

    public static void padList(List<String> lstToPad, String padString, int padLength) {
        if (lstToPad != null) {
            padListAt(lstToPad, padString, padLength, lstToPad.size());
        }
    }

    public static void padListAt(List<String> lstToPad, String padString, int padLength, int iOffset) {
        if (lstToPad == null) {
            // nichts zu tun
            return;
        }
        if (lstToPad.size() >= padLength) {
            // nichts zu tun
            return;
        }
        if ((iOffset < 0) || (iOffset > lstToPad.size())) {
            // nichts zu tun - Fehler im Aufruf
            return;
        }
        while (lstToPad.size() < padLength) {
            if (iOffset == lstToPad.size()) {
                lstToPad.add(padString);
            } else {
                lstToPad.add(iOffset, padString);
            }
        }
    }

    public static List<String> asList(String... text) {
        List<String> Return = new ArrayList<>();
        for (String add : text) {
            Return.add(add);
        }
        return Return;
    }

    /**
     * Setzt den String in einfache Hochkommas und verdoppelt enthaltene Hochkommas (SQL-Literal).
     *
     * @param s String
     * @return String
     */
    public static String quoteSql(String s) {
        if (s == null) {
            return "";
        }
        return "'" + s.replace("'", "''") + "'";
    }

    /**
     * Escapet den uebergebenen String gemäss den Regeln für JavaScript
     *
     * @param sName
     * @return
     */
    public static String escapeJavaScript(String sName) {
        return StringEscapeUtils.escapeEcmaScript(sName);
    }

    /**
     * redundante Hilfsmethode, zum vermeiden von "name.equals(String)" aber sicherstellen, dass zwei stringreferenzen
     * gleiche inhalte haben liefert true, wenn beide String == null sind
     *
     * @param string1
     * @param string2
     * @return
     */
    public static boolean isEqual(String string1, String string2) {
        return Utils.equalsNullSafe(string1, string2);
    }

    /**
     * Liefert true, wenn alle uebergebenen Strings (null-sicher) gleich sind.
     *
     * @param sStrings
     * @return
     */
    public static boolean allEqual(String... sStrings) {
        if ((sStrings != null) && (sStrings.length > 0)) {
            String sFirst = sStrings[0];
            for (String sString : sStrings) {
                if (!isEqual(sFirst, sString)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Zerteilt den uebergebenen String in eine Stringliste und betrachtet dabei
     * TABs als Trennzeichen. Wird innerhalb der Stringliste kein Wert gefunden,
     * so wird eine Liste mit nur einem EmptyString zurueckgegeben (als Schutz
     * fuer direkte Array-Zugriffe). Innerhalb der Liste werden auch vom
     * uebergebenen String vorgefundene LeerStrings aufgenommen.
     *
     * @param sInText
     * @return
     */
    public static String[] splitTabs(String sInText) {
        String[] saStrings;
        saStrings = splitToArray(sInText, "\t", true, false);
        if (saStrings.length == 0) {
            saStrings = new String[] { "" };
        }
        return saStrings;
    }

    /**
     * Teilt den sInText in einzele Tokens anhand von TokenDelim.
     * ENHANCE auf Tokens basierende Version von StringUtil.splitTokens verwenden
     *
     * @param sInText
     * @param sTokenDelim String Token delimiter.
     * @return
     */
    @Deprecated
    public static String[] splitString(String sInText, String sTokenDelim) {
        return splitToArray(sInText, sTokenDelim, false, false);
    }

    /**
     * Teilt den sInText in einzele Tokens anhand von TokenDelim.
     *
     * @param sInText
     * @param sTokenDelim String Token delimiter.
     * @return
     */
    public static List<String> splitTokens(String sInText, String sTokenDelim, boolean bSimpleSplit) {
        return splitToList(sInText, sTokenDelim, bSimpleSplit, false);
    }

    /**
     * Teilt den sInText in einzelne Tokens anhand von TokenDelim.
     * Leere Tokens werden nur bei <code>bSimpleSplit</code> uebernommen.
     *
     * @param sInText
     * @param sTokenDelim
     * @param bSimpleSplit
     * @param bTrim       Tokens trimmen
     * @return
     */
    public static List<String> splitToList(String sInText, String sTokenDelim, boolean bSimpleSplit, boolean bTrim) {
        List<String> liTokens = new ArrayListEx<>();
        StringTokenizerEx tokenizer = new StringTokenizerEx(sInText, sTokenDelim, false, bSimpleSplit);
        while (tokenizer.hasMoreTokens()) {
            String sToken = bTrim ? tokenizer.nextToken().trim() : tokenizer.nextToken();
            if (!bSimpleSplit && sToken.isEmpty()) {
                continue;
            }
            liTokens.add(sToken);
        }
        return liTokens;
    }

    public static List<String> splitTokensList(String sInText, String sTokenDelim, boolean bSimpleSplit) {
        return splitToList(sInText, sTokenDelim, bSimpleSplit, false);
    }

    /**
     * Teilt den Text anhand des Trennzeichens, wobei in Anfuehrungszeichen stehende Trennzeichen nicht trennen.
     * Aufeinanderfolgende Trennzeichen ergeben ein leeres Token.
     *
     * @param sInText
     * @param sDelim
     * @return
     */
    public static List<String> splitQuoted(String sInText, String sDelim) {
        String sDoubleDelim = sDelim + sDelim;
        while (sInText.contains(sDoubleDelim)) {
            sInText = replaceText(sInText, sDoubleDelim, sDelim + "\"\"" + sDelim);
        }
        return splitQuoted(sInText, sDelim, true);
    }

    /**
     * Teilt den Text anhand des Trennzeichens, wobei in Anfuehrungszeichen stehende Trennzeichen nicht trennen.
     * Die Anfuehrungszeichen werden entfernt.
     *
     * @param sInText
     * @param sDelim
     * @param bSimpleSplit
     * @return
     */
    public static List<String> splitQuoted(String sInText, String sDelim, boolean bSimpleSplit) {
        // Platzhalter fuer Trennzeichen innerhalb von Anfuehrungszeichen
        String sPlaceholder = "XXma23r3k2erXX";
        if (sPlaceholder.contains(sDelim)) {
            sPlaceholder = "YYnb45s5l4fsYY";
        }
        while (sInText.contains(sPlaceholder)) {
            sPlaceholder = sPlaceholder + Math.random();
        }
        boolean bQuoteFound = true;
        while (bQuoteFound) {
            int iQuoteStart = sInText.indexOf("\"");
            int iQuoteEnd = sInText.indexOf("\"" + sDelim);
            if ((iQuoteEnd == -1) && (iQuoteStart > -1)) {
                int iLastQuote = sInText.lastIndexOf("\"");
                if (iLastQuote > iQuoteStart) {
                    iQuoteEnd = iLastQuote + 1;
                }
            } else {
                iQuoteEnd++;
            }
            bQuoteFound = false;
            if ((iQuoteStart > -1) && ((iQuoteEnd - iQuoteStart) > 1)) {
                String sQuoted = sInText.substring(iQuoteStart, iQuoteEnd).replace(sDelim, sPlaceholder).replaceAll("\"", "");
                sInText = sInText.substring(0, iQuoteStart) + sQuoted + sInText.substring(iQuoteEnd);
                bQuoteFound = true;
            }
        }
        List<String> liTokens = splitTokensList(sInText, sDelim, bSimpleSplit);
        for (int i = 0; i < liTokens.size(); i++) {
            String sToken = liTokens.get(i);
            if (sToken.contains(sPlaceholder)) {
                liTokens.set(i, sToken.replace(sPlaceholder, sDelim));
            }
        }
        return liTokens;
    }

    public static String[] splitToArray(String sInText, String sTokenDelim, boolean bSimpleSplit, boolean bTrim) {
        return ArrayUtil.toStringArray(splitToList(sInText, sTokenDelim, bSimpleSplit, bTrim));
    }

    /**
     * Sucht einen Teilstring von <code>sSearch</code> mit der Laenge <code>iLength</code>, der (ohne Beachtung der
     * Gross-/Kleinschreibung) in <code>sText</code> enthalten ist.
     *
     * @param sText
     * @param sSearch
     * @param iLength
     * @return den ersten gefundenen Teilstring oder null
     */
    public static String findCommonSubstring(String sText, String sSearch, int iLength) {
        if (iLength <= 0) {
            return null;
        }
        for (int iStart = 0; iStart < sSearch.length(); iStart++) {
            for (int iLen = 1; iLen <= sSearch.length() - iStart; iLen++) {
                String sPart = sSearch.substring(iStart, iStart + iLen);
                if ((sPart.length() == iLength) && sText.toLowerCase().contains(sPart.toLowerCase())) {
                    return sPart;
                }
            }
        }
        return null;
    }

    /**
     * Liefert true, wenn beide Listen mindestens einen gemeinsamen Eintrag haben.
     *
     * @param list1
     * @param list2
     * @return
     */
    public static boolean containsAny(List<String> list1, List<String> list2) {
        Set<String> set1 = new HashSet<>(list1);
        Set<String> set2 = new HashSet<>(list2);
        for (String s : set1) {
            if (set2.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prueft, ob der relative Pfad innerhalb eines Verzeichnisses bleibt (also nicht auf das Verzeichnis selbst
     * oder ausserhalb davon zeigt).
     *
     * @param sPath
     * @return
     */
    public static boolean isSafeRelativePath(String sPath) {
        try {
            DWFile baseDir = DWFile.createTempDir("util").toCanonical();
            DWFile resolvedFile = DWFile.get(baseDir, sPath).toCanonical();
            boolean bSameAsBase = resolvedFile.equals(baseDir);
            boolean bInsideBase = resolvedFile.isChildOf(baseDir);
            baseDir.deleteRecursively();
            return bInsideBase && !bSameAsBase;
        } catch (Exception e) {
            return false;
        }
    }

    public static String unescapeHtml(String sText) {
        return StringEscapeUtils.unescapeHtml4(sText).replace('\u00a0', ' ');
    }

    public static String escapeXml(String sText) {
        return StringEscapeUtils.escapeXml(sText);
    }

    public static String unescapeXml(String sText) {
        return StringEscapeUtils.unescapeXml(sText);
    }

    public static String ensureTrailingFileSeparator(String sPath) {
        return ensureTrailingChar(sPath, File.separatorChar);
    }

    @Deprecated
    public static List<String> splitList(String sInText, String sTokenDelim) {
        return splitToList(sInText, sTokenDelim, false, false);
    }

    /**
     * Teilt den Text anhand mehrerer Trennzeichen; alle Trennzeichen werden dazu durch das erste ersetzt.
     *
     * @param sInText
     * @param saDelims
     * @param bSimpleSplit
     * @param bTrim
     * @return
     */
    public static List<String> splitByDelimiters(String sInText, String[] saDelims, boolean bSimpleSplit, boolean bTrim) {
        String sText = sInText;
        if (saDelims.length > 1) {
            for (int i = 1; i < saDelims.length; i++) {
                sText = replaceText(sText, saDelims[i], saDelims[0]);
            }
        }
        return splitToList(sText, saDelims[0], bSimpleSplit, bTrim);
    }

    /**
     * Wandelt alle Pfadtrenner in die des Betriebssystems um.
     *
     * @param sPath
     * @return
     * @throws IllegalArgumentException
     */
    public static String toSystemSeparators(String sPath) throws IllegalArgumentException {
        if (File.separator.equals("\\")) {
            return sPath.replace('/', '\\');
        }
        if (File.separator.equals("/")) {
            return sPath.replace('\\', '/');
        }
        throw new IllegalArgumentException("Unexpected value for file separator '" + File.separator + "'");
    }

    public static boolean matchesWildcard(String sPattern, String sText, boolean bCaseSensitive) {
        return matchesWildcard(sPattern, sText, bCaseSensitive, '*', '?');
    }

    public static boolean matchesWildcard(String sPattern, String sText) {
        return matchesWildcard(sPattern, sText, true);
    }

    public static boolean matchesWildcard(String sPattern, String sText, boolean bCaseSensitive, char cMultiWildcard, char cSingleWildcard) {
        if ((sPattern.indexOf(cMultiWildcard) == -1) && (sPattern.indexOf(cSingleWildcard) == -1)) {
            if (bCaseSensitive) {
                return sPattern.equals(sText);
            }
            return sPattern.equalsIgnoreCase(sText);
        }
        return wildcardToPattern(sPattern, bCaseSensitive, cMultiWildcard, cSingleWildcard).matcher(sText).matches();
    }

    /**
     * Erzeugt aus einem Wildcard-Ausdruck ein Regex-Pattern.
     *
     * @param sPattern
     * @param bCaseSensitive
     * @param cMultiWildcard
     * @param cSingleWildcard
     * @return
     */
    public static Pattern wildcardToPattern(String sPattern, boolean bCaseSensitive, char cMultiWildcard, char cSingleWildcard) {
        String sRegex = escapeRegex(sPattern.replace(String.valueOf(cSingleWildcard), "__DW__DW__DW__DW__")
                                            .replace(String.valueOf(cMultiWildcard), "%%DW%%DW%%DW%%DW%%"))
                .replace("__DW__DW__DW__DW__", ".")
                .replace("%%DW%%DW%%DW%%DW%%", ".*");
        if (!sRegex.startsWith(".*")) {
            sRegex = "^" + sRegex;
        }
        if (!sRegex.endsWith(".*")) {
            sRegex = sRegex + "$";
        }
        Pattern pattern;
        if (bCaseSensitive) {
            pattern = Pattern.compile(sRegex, Pattern.DOTALL);
        } else {
            pattern = Pattern.compile(sRegex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CASE);
        }
        return pattern;
    }

    public static boolean matchesRegex(String sText, String sRegex) {
        return Pattern.compile(sRegex).matcher(sText).matches();
    }

    public static boolean findsRegex(String sText, String sRegex) {
        return Pattern.compile(sRegex).matcher(sText).find();
    }

    public static String quoteReplacement(String sText) {
        return Matcher.quoteReplacement(sText);
    }

    /**
     * Liefert die Inhalte aller Tags <code>sTag</code> im Text.
     *
     * @param sText
     * @param sTag
     * @return
     */
    @Deprecated
    public static List<String> extractTagContents(String sText, String sTag) {
        List<String> liContents = new ArrayList<>();
        String sStartTag = "<" + sTag + ">";
        String sEndTag = "</" + sTag + ">";
        StringTokenizerEx tokenizer = new StringTokenizerEx(sText, sStartTag, false, false);
        while (tokenizer.hasMoreElements()) {
            String sToken = (String)tokenizer.nextElement();
            if (sToken.endsWith(sEndTag)) {
                liContents.add(sToken.substring(0, sToken.indexOf(sEndTag)));
            }
        }
        return liContents;
    }

    public static void writeToFile(String sText, String sFileName, String sEncoding) throws FileNotFoundException, UnsupportedEncodingException {
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(sFileName), sEncoding), true);
        writer.print(sText);
        writer.close();
    }

    public static String propertiesToString(Properties properties, String sKeyValueSeparator, String sEntrySeparator) {
        StringBuilder sbResult = new StringBuilder();
        Enumeration<Object> keys = properties.keys();
        while (keys.hasMoreElements()) {
            if (sbResult.length() > 0) {
                sbResult.append(sEntrySeparator);
            }
            String sKey = (String)keys.nextElement();
            String sValue = properties.getProperty(sKey);
            sbResult.append(sKey);
            sbResult.append(sKeyValueSeparator);
            sbResult.append(sValue);
        }
        return sbResult.toString();
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString().toUpperCase().replace("-", "");
    }

    /**
     * Entfernt alle HTML-Tags aus dem Text; &lt;br&gt; wird zum Zeilenumbruch.
     *
     * @param sHtml
     * @return
     */
    public static String htmlToText(String sHtml) {
        String sText;
        int iTagStart;
        int iTagEnd;
        for (sText = sHtml.replace("<br>", PlatformConstants.LINE_SEPARATOR).replace("<BR>", PlatformConstants.LINE_SEPARATOR);
             sText.indexOf('<') >= 0;
             sText = ((iTagStart > 0) ? sText.substring(0, iTagStart) : "")
                     + ((iTagEnd < (sText.length() - 1)) ? sText.substring(iTagEnd + 1, sText.length()) : "")) {
            iTagStart = sText.indexOf('<');
            String sRest = sText.substring(iTagStart);
            String sBefore = sText.substring(0, iTagStart);
            iTagEnd = sBefore.length() + sRest.indexOf('>');
            if ((sRest.indexOf('>') == -1) || (iTagEnd == sBefore.length())) {
                break;
            }
        }
        return unescapeHtml(sText);
    }

    public static boolean isEqual(String string1, String string2, boolean bIgnoreCase) {
        if ((string1 == null) && (string2 == null)) {
            return true;
        }
        if ((string1 != null) && (string2 != null)) {
            if (bIgnoreCase) {
                return string1.equalsIgnoreCase(string2);
            }
            return string1.equals(string2);
        }
        return false;
    }

    public static String escapeProperty(String sText) {
        return escapeProperty(sText, false);
    }

    /**
     * Escapet den Text fuer die Verwendung in Properties-Dateien.
     *
     * @param sText
     * @param bEscapeSpaces alle Leerzeichen escapen, nicht nur ein fuehrendes
     * @return
     */
    public static String escapeProperty(String sText, boolean bEscapeSpaces) {
        StringBuffer sbResult = new StringBuffer();
        for (int i = 0; i < sText.length(); i++) {
            int codePoint = sText.charAt(i);
            char c = (char)codePoint;
            switch (c) {
                case '\t': {
                    sbResult.append("\\").append("t");
                    break;
                }
                case '\n': {
                    sbResult.append("\\").append("n");
                    break;
                }
                case '\f': {
                    sbResult.append("\\").append("f");
                    break;
                }
                case '\r': {
                    sbResult.append("\\").append("r");
                    break;
                }
                case ' ': {
                    if ((i == 0) || bEscapeSpaces) {
                        sbResult.append("\\");
                    }
                    sbResult.append(' ');
                    break;
                }
                case '\\': {
                    sbResult.append("\\").append("\\");
                    break;
                }
                default: {
                    if ((codePoint > 32) && (codePoint < 128)) {
                        if (!sText.startsWith("#") && ("=: \t\r\n\f#!".indexOf(c) != -1)) {
                            sbResult.append('\\');
                        }
                        sbResult.append(c);
                        break;
                    }
                    sbResult.append("\\u").append(Utils.toHexFourDigits(codePoint));
                    break;
                }
            }
        }
        return sbResult.toString();
    }

    public static String valueOrEmpty(String sText) {
        return allNonEmpty(sText) ? sText : "";
    }

    /**
     * Verbindet alle nicht leeren Eintraege der Liste mit dem Trenner.
     *
     * @param values
     * @param sDelim
     * @return
     */
    public static String joinNonEmpty(List<String> values, String sDelim) {
        if ((values != null) && !values.isEmpty()) {
            return values.stream().filter(sValue -> allNonEmpty(sValue)).collect(Collectors.joining(sDelim));
        }
        return "";
    }

    /**
     * Liefert nur die Ziffern des Textes.
     *
     * @param sText
     * @return
     */
    public static String extractDigits(String sText) {
        if (!sText.isEmpty() && !isDigitsOnly(sText)) {
            StringBuilder sbDigits = new StringBuilder();
            for (int i = 0; i < sText.length(); i++) {
                char c = sText.charAt(i);
                if (Character.isDigit(c)) {
                    sbDigits.append(c);
                }
            }
            return sbDigits.toString();
        }
        return sText;
    }

    /**
     * Sucht alle Bereiche, die mit <code>sStart</code> beginnen und mit <code>sEnd</code> enden.
     *
     * @param sText
     * @param sStart
     * @param sEnd
     * @return Positionen (Beginn inklusive, Ende exklusive) der gefundenen Bereiche
     */
    public static List<IntPair> findEnclosedRanges(String sText, String sStart, String sEnd) {
        List<IntPair> liRanges = new ArrayListEx<>();
        int iStart = sText.indexOf(sStart);
        int iEnd = (iStart == -1) ? -1 : sText.indexOf(sEnd, iStart + sStart.length());
        for (; (iStart >= 0) && (iEnd >= 0);
             iStart = sText.indexOf(sStart, iEnd + sEnd.length()), iEnd = (iStart == -1) ? -1 : sText.indexOf(sEnd, iStart + sStart.length())) {
            liRanges.add(new IntPair(iStart, iEnd + sEnd.length()));
        }
        return liRanges;
    }

    /**
     * Liefert die Texte zwischen Start- und Endmarkierung fuer die uebergebenen Bereiche.
     *
     * @param sText
     * @param ranges
     * @param sStart
     * @param sEnd
     * @return
     */
    public static List<String> extractEnclosedTexts(String sText, List<IntPair> ranges, String sStart, String sEnd) {
        List<String> liTexts = new ArrayList<>(ranges.size());
        for (IntPair range : ranges) {
            liTexts.add(sText.substring(range.getFirst() + sStart.length(), range.getSecond() - sEnd.length()));
        }
        return liTexts;
    }

    /**
     * Ersetzt die uebergebenen Bereiche durch die Ersetzungen.
     *
     * @param sText
     * @param ranges
     * @param replacements
     * @return
     */
    public static String replaceRanges(String sText, List<IntPair> ranges, List<String> replacements) {
        if (ranges.size() != replacements.size()) {
            throw new IllegalArgumentException("size of positions and replacements differ for '" + sText + "': " + ranges
                                               + " and " + replacements);
        }
        String sResult = sText;
        // von hinten ersetzen, damit die Positionen gueltig bleiben
        for (int i = ranges.size() - 1; i >= 0; i--) {
            IntPair range = ranges.get(i);
            String sReplacement = replacements.get(i);
            sResult = sResult.substring(0, range.getFirst()) + sReplacement + sResult.substring(range.getSecond());
        }
        return sResult;
    }

    /**
     * Liefert den Index des ersten Eintrags, der <code>sText</code> enthaelt, sonst -1.
     *
     * @param sText
     * @param values
     * @return
     */
    public static int indexOfContaining(String sText, List<String> values) {
        for (int i = 0; i < values.size(); i++) {
            String sValue = values.get(i);
            if (allNonEmpty(sValue) && sValue.contains(sText)) {
                return i;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------------------------------------
    // Weitere Namen und kleine Helfer, die von Aufrufern verwendet werden
    // ------------------------------------------------------------------------------------------------

    /** Kürzt auf höchstens <code>max</code> Zeichen (mit Auslassungszeichen) */
    public static String abbreviate(String text, int max) {
        return truncateWithEllipsis(text, max);
    }

    /** Hängt den Dateipfad-Trenner an, falls er fehlt */
    public static String addTrailingPathDelimiter(String path) {
        return ensureTrailingFileSeparator(path);
    }

    public static String addTrailingSeparator(String path) {
        return ensureTrailingFileSeparator(path);
    }

    public static String withTrailingSeparator(String path) {
        return ensureTrailingFileSeparator(path);
    }

    /** Rest von <code>text</code> hinter <code>prefix</code>; beginnt <code>text</code> nicht damit, bleibt er unverändert */
    public static String afterPrefix(String text, String prefix) {
        return removeLeadingString(text, prefix);
    }

    public static boolean allNotEmpty(String... strings) {
        return allNonEmpty(strings);
    }

    /** <code>true</code> wenn mindestens einer der Strings leer oder <code>null</code> ist */
    public static boolean anyEmpty(String... strings) {
        if (strings == null) {
            return true;
        }
        for (String string : strings) {
            if ((string == null) || string.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnyEmpty(String... strings) {
        return anyEmpty(strings);
    }

    /** <code>true</code> wenn alle Strings leer oder <code>null</code> sind (auch ohne Argument) */
    public static boolean isEmpty(String... strings) {
        return allEmpty(strings);
    }

    /** <code>true</code> wenn kein String leer oder <code>null</code> ist */
    public static boolean isNotEmpty(String... strings) {
        return allNonEmpty(strings);
    }

    public static boolean isNullOrEmpty(String text) {
        return (text == null) || text.isEmpty();
    }

    /** Ein Wert gilt als gültig, wenn er nicht leer ist */
    public static boolean isValid(String text) {
        return isNonEmpty(text);
    }

    public static String appendIfMissing(String text, char ending) {
        return ensureTrailingChar(text, ending);
    }

    public static String ensureEndsWith(String text, char ending) {
        return ensureTrailingChar(text, ending);
    }

    public static boolean areEqual(String string1, String string2) {
        return isEqual(string1, string2);
    }

    public static boolean stringEquals(String string1, String string2) {
        return isEqual(string1, string2);
    }

    public static boolean equalsNullSafe(String string1, String string2) {
        return isEqual(string1, string2);
    }

    public static boolean equalsNullSafe(String string1, String string2, boolean caseSensitive) {
        return isEqual(string1, string2, !caseSensitive);
    }

    public static boolean equalsIgnoreCase(String string1, String string2) {
        return isEqual(string1, string2, true);
    }

    public static String between(String text, String start, String end) {
        return substringBetween(text, start, end);
    }

    /** <code>null</code> und Strings nur aus Leerzeichen werden zu "" */
    public static String blankToEmpty(String text) {
        return ((text == null) || text.trim().isEmpty()) ? "" : text;
    }

    public static String emptyIfNull(String text) {
        return nullToEmpty(text);
    }

    /** Entfernt Steuerzeichen und Leerzeichen am Anfang und Ende */
    public static String cleanUpText(String text) {
        if (text == null) {
            return "";
        }
        return removeControlChars(text).trim();
    }

    /** Vereinheitlicht die Zeilenumbrüche eines Konfigurationstexts */
    public static String convertText(String text) {
        return normalizeNewlines(text);
    }

    /** Verbindet zwei Pfadteile mit genau einem '/' */
    public static String concatPath(String first, String second) {
        if (isNullOrEmpty(first)) {
            return nullToEmpty(second);
        }
        if (isNullOrEmpty(second)) {
            return first;
        }
        return removeTrailingChar(first, '/') + "/" + removeLeadingChar(second, '/');
    }

    public static boolean contains4(String text, String searchText) {
        return contains(text, searchText);
    }

    public static boolean containsSubstring(String text, String searchText) {
        return contains(text, searchText);
    }

    public static boolean notContains(String text, String searchText) {
        return doesNotContain(text, searchText);
    }

    public static boolean notContainsChar(String text, char searchChar) {
        return doesNotContainChar(text, searchChar);
    }

    public static boolean containsWildcard(String text) {
        return hasWildcard(text);
    }

    public static boolean containsWildcards(String text) {
        return hasWildcard(text);
    }

    /** Text als HTML: Sonderzeichen maskiert, Zeilenumbrüche als &lt;br&gt; */
    public static String convertToHtml(String text) {
        return newlinesToBr(escapeHtmlAll(text));
    }

    /** Text unverändert: der Aufrufer (FrameworkUtils.mnemonicToHtml) zählt Zeichen im Rohtext und maskiert selbst beim Einfügen */
    public static String toHtml(String text) {
        return text;
    }

    public static String stripHtml(String html) {
        return htmlToText(html);
    }

    /** Teil vor dem ersten <code>separator</code>; fehlt er, der ganze Text */
    public static String cutAt(String text, char separator) {
        int index = text.indexOf(separator);
        return (index >= 0) ? text.substring(0, index) : text;
    }

    /** Teil vor dem ersten <code>separator</code>; fehlt er, "" (z.B. Namespace-Präfix "ns" aus "ns:root") */
    public static String getPrefixBefore(String text, String separator) {
        int index = text.indexOf(separator);
        return (index >= 0) ? text.substring(0, index) : "";
    }

    /**
     * Maskiert Backslash, Tabulator und Zeilenumbrüche, damit ein Wert einzeilig gespeichert werden kann;
     * Umkehrung: {@link #decodeValue(String)}
     */
    public static String encodeValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    result.append("\\\\");
                    break;
                case '\n':
                    result.append("\\n");
                    break;
                case '\r':
                    result.append("\\r");
                    break;
                case '\t':
                    result.append("\\t");
                    break;
                default:
                    result.append(c);
            }
        }
        return result.toString();
    }

    public static String decodeValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c == '\\') && (i + 1 < value.length())) {
                char next = value.charAt(++i);
                switch (next) {
                    case 'n':
                        result.append('\n');
                        break;
                    case 'r':
                        result.append('\r');
                        break;
                    case 't':
                        result.append('\t');
                        break;
                    default:
                        result.append(next);
                }
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    public static String escapeReplacement(String text) {
        return quoteReplacement(text);
    }

    public static List findBetweenPositions(String text, String start, String end) {
        return findEnclosedRanges(text, start, end);
    }

    public static List<String> extractBetween(String text, List ranges, String start, String end) {
        return extractEnclosedTexts(text, ranges, start, end);
    }

    public static String replaceAtPositions(String text, List ranges, List<String> replacements) {
        return replaceRanges(text, ranges, replacements);
    }

    public static boolean findRegex(String text, String regex) {
        return findsRegex(text, regex);
    }

    /** Werte durch Tabulator getrennt; Umkehrung: {@link #fromSeparatedString(String)} */
    public static String toSeparatedString(String[] values) {
        return joinTab(values);
    }

    public static String[] fromSeparatedString(String text) {
        return splitTabs(text);
    }

    public static String joinTabs(String[] values) {
        return joinTab(values);
    }

    /** Sprachteil eines Locale-Namens, z.B. "de" aus "de_DE"; ein Name ohne Land bleibt unverändert */
    public static String getLanguageFromLocale(String locale) {
        if (locale == null) {
            return "";
        }
        int index = locale.indexOf('_');
        if (index < 0) {
            index = locale.indexOf('-');
        }
        return (index >= 0) ? locale.substring(0, index) : locale;
    }

    /** Umkehrung von {@link #toHexString(String)} für Bytes: "0AFF" -> {0x0A, 0xFF} */
    public static byte[] hexToBytes(String hex) {
        int length = hex.length() / 2;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    public static int indexOf(String[] values, String value) {
        return indexOfString(values, value);
    }

    /** <code>true</code> wenn der Text Zeichen enthält, bei denen Groß- und Kleinschreibung einen Unterschied macht */
    public static boolean isCaseSensitive(String text) {
        return !hasNoCase(text);
    }

    public static boolean isUpperCase(String text) {
        return text.equals(text.toUpperCase());
    }

    public static boolean isTrue(String text) {
        return isTruthy(text);
    }

    public static boolean toBoolean(String text) {
        return isTruthy(text);
    }

    public static boolean parseBoolean(String text) {
        return isTruthy(text);
    }

    public static boolean isValidEmail(String address) {
        return CharsetCodec.isValidEmailAddress(address);
    }

    /** Name aus Buchstaben, Ziffern und '_' (siehe {@link #isSimpleIdentifier(String)}) */
    public static boolean isValidName(String name) {
        return isSimpleIdentifier(name);
    }

    /** Benutzername: nicht leer und ohne Steuerzeichen */
    public static boolean isValidUserName(String name) {
        if ((name == null) || name.trim().isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (isControlChar(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String joinCollection(List<String> values, String separator) {
        return join(values, separator);
    }

    public static String joinProperties(Properties properties, String keyValueSeparator, String entrySeparator) {
        return propertiesToString(properties, keyValueSeparator, entrySeparator);
    }

    public static String leftPad(String text, char padChar, int length) {
        return padLeft(text, padChar, length);
    }

    public static String padToLength(String text, char padChar, int length) {
        return padLeft(text, padChar, length);
    }

    /**
     * Füllt auf <code>length</code> Zeichen auf, links oder (mit <code>padRight</code>) rechts
     */
    public static String pad(String text, char padChar, int length, boolean padRight) {
        if (!padRight) {
            return padLeft(text, padChar, length);
        }
        return fillUp(text, padChar, length);
    }

    /** Füllt rechts mit <code>padChar</code> auf <code>length</code> Zeichen auf */
    public static String fillUp(String text, char padChar, int length) {
        StringBuilder result = new StringBuilder(nullToEmpty(text));
        while (result.length() < length) {
            result.append(padChar);
        }
        return result.toString();
    }

    public static boolean matchesWildcardIgnoreCase(String pattern, String text) {
        return matchesWildcard(pattern, text, false);
    }

    /** <code>null</code> wird zu "", sonst ohne Leerzeichen am Anfang und Ende */
    public static String normalize(String text) {
        return (text == null) ? "" : text.trim();
    }

    /** Pfad mit '/' als Trenner und ohne abschließenden Trenner */
    public static String normalizePath(String path) {
        if (path == null) {
            return "";
        }
        String result = toForwardSlashes(path.trim());
        while ((result.length() > 1) && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static String toNativeSeparators(String path) {
        return toSystemSeparators(path);
    }

    public static double parseDouble(String text, double defaultValue) {
        return parseDoubleOrDefault(text, defaultValue);
    }

    public static double toDouble(String text, double defaultValue) {
        return parseDoubleOrDefault(text, defaultValue);
    }

    public static int parseInt(String text, int defaultValue) {
        return parseIntOrDefault(text, defaultValue);
    }

    public static int toInt(String text, int defaultValue) {
        return parseIntOrDefault(text, defaultValue);
    }

    public static int toNumber(String text, int defaultValue) {
        return parseIntOrDefault(text, defaultValue);
    }

    public static Integer toInteger(String text, Integer defaultValue) {
        if (text != null) {
            try {
                return Integer.valueOf(text.trim());
            } catch (NumberFormatException e) {
                // Vorgabewert
            }
        }
        return defaultValue;
    }

    public static String quoteSqlString(String text) {
        return quoteSql(text);
    }

    /** Zufälliger, eindeutiger Schlüssel (UUID ohne Bindestriche) */
    public static String randomKey() {
        return generateUuid();
    }

    public static String randomUuidHex() {
        return generateUuid();
    }

    public static String removeAllOccurrences(String text, String toRemove) {
        return text.replace(toRemove, "");
    }

    /**
     * Entfernt den letzten Teil hinter <code>delimiter</code>, z.B. "1.2.3" -> "1.2" (mit <code>keepDelimiter</code> "1.2.");
     * ohne <code>delimiter</code> bleibt der Text unverändert
     */
    public static String removeLastPart(String text, String delimiter, boolean keepDelimiter) {
        int index = text.lastIndexOf(delimiter);
        if (index < 0) {
            return text;
        }
        return text.substring(0, keepDelimiter ? index + delimiter.length() : index);
    }

    public static String removeLeadingChars(String text, char leadingChar) {
        return stripLeading(text, leadingChar);
    }

    public static String trimStart(String text, char leadingChar) {
        return stripLeading(text, leadingChar);
    }

    public static String removePrefix(String text, String prefix) {
        return removeLeadingString(text, prefix);
    }

    public static String removeSuffix(String text, String suffix) {
        return removeTrailingString(text, suffix);
    }

    /** Entfernt alle <code>trailingChar</code> am Ende */
    public static String removeTrailing(String text, char trailingChar) {
        int end = text.length();
        while ((end > 0) && (text.charAt(end - 1) == trailingChar)) {
            end--;
        }
        return text.substring(0, end);
    }

    public static String stripTrailing(String text, char trailingChar) {
        return removeTrailing(text, trailingChar);
    }

    /** Entfernt alle <code>c</code> am Anfang und Ende */
    public static String trimChar(String text, char c) {
        return removeTrailing(stripLeading(text, c), c);
    }

    public static String trim(String text) {
        return (text == null) ? "" : text.trim();
    }

    public static String replace(String text, String oldText, String newText) {
        return replaceText(text, oldText, newText);
    }

    public static String[] split(String text, String delimiter) {
        return splitString(text, delimiter);
    }

    public static String[] split(String text, String delimiter, boolean simpleSplit) {
        return splitToArray(text, delimiter, simpleSplit, false);
    }

    public static String[] splitByDelimiter(String text, String delimiter) {
        return splitString(text, delimiter);
    }

    public static String[] splitByDelimiter(String text, String delimiter, boolean simpleSplit) {
        return splitToArray(text, delimiter, simpleSplit, false);
    }

    public static String[] splitFields(String text, String delimiter, boolean simpleSplit) {
        return splitToArray(text, delimiter, simpleSplit, false);
    }

    public static String[] splitOn(String text, String delimiter, boolean simpleSplit) {
        return splitToArray(text, delimiter, simpleSplit, false);
    }

    public static String[] splitParts(String text, String delimiter, boolean simpleSplit) {
        return splitToArray(text, delimiter, simpleSplit, false);
    }

    public static String[] splitTokensToArray(String text, String delimiter, boolean simpleSplit) {
        return splitToArray(text, delimiter, simpleSplit, false);
    }

    public static String[] toStringArray(String text, String delimiter) {
        return splitString(text, delimiter);
    }

    public static String[] toStringArray(String text, String delimiter, boolean simpleSplit) {
        return splitToArray(text, delimiter, simpleSplit, false);
    }

    /** Teilt an einem der Trennzeichen aus <code>delimiters</code> (jedes Zeichen ist ein Trenner) */
    public static String[] splitByAny(String text, String delimiters, boolean simpleSplit) {
        String[] delims = new String[delimiters.length()];
        for (int i = 0; i < delimiters.length(); i++) {
            delims[i] = String.valueOf(delimiters.charAt(i));
        }
        return splitByDelimiters(text, delims, simpleSplit, false).toArray(new String[0]);
    }

    public static List<String> splitByAny(String text, String[] delimiters, boolean simpleSplit, boolean trim) {
        return splitByDelimiters(text, delimiters, simpleSplit, trim);
    }

    /** Teilt am ersten <code>delimiter</code> in zwei Teile; fehlt er, ein Teil */
    public static String[] splitFirst(String text, String delimiter) {
        int index = text.indexOf(delimiter);
        if (index < 0) {
            return new String[]{ text };
        }
        return new String[]{ text.substring(0, index), text.substring(index + delimiter.length()) };
    }

    /** Wie {@link #splitFirst(String, String)}, liefert aber immer zwei Teile (der zweite ggf. "") */
    public static String[] splitPair(String text, String delimiter) {
        String[] parts = splitFirst(text, delimiter);
        return (parts.length == 2) ? parts : new String[]{ parts[0], "" };
    }

    public static List<String> splitQuotedTokens(String text, String delimiter, boolean simpleSplit) {
        return splitQuoted(text, delimiter, simpleSplit);
    }

    public static List<String> splitSimple(String text, String delimiter) {
        return splitToList(text, delimiter, true, false);
    }

    public static List<String> toStringList(String text, String delimiter) {
        return splitToList(text, delimiter, false, false);
    }

    public static List<String> tokenize(String text, String delimiter, boolean simpleSplit, boolean trim) {
        return splitToList(text, delimiter, simpleSplit, trim);
    }

    public static List<String> tagContents(String text, String tag) {
        return extractTagContents(text, tag);
    }

    /**
     * <code>text</code> passt auf das Muster <code>pattern</code> mit '*' und '?' als Platzhalter
     */
    public static boolean matchesPattern(String pattern, String text, boolean caseSensitive) {
        return matchesWildcard(pattern, text, caseSensitive);
    }

    public static List<String> splitToList(String text, String delimiter) {
        return splitToList(text, delimiter, false, false);
    }

    public static String[] splitToArray(String text, String delimiter, boolean simpleSplit) {
        return splitToArray(text, delimiter, simpleSplit, false);
    }

    /**
     * Entfernt alle Vorkommen von <code>prefix</code> am Anfang, z.B. ("--name", "-") -> "name"
     */
    public static String trimLeading(String text, String prefix) {
        if ((text == null) || (prefix == null) || prefix.isEmpty()) {
            return nullToEmpty(text);
        }
        String result = text;
        while (result.startsWith(prefix)) {
            result = result.substring(prefix.length());
        }
        return result;
    }

    public static String substringBeforeLast(String text, String searchText) {
        return substringBeforeLast(text, searchText, false);
    }

    public static boolean startsWith(String text, String prefix) {
        return startsWith(text, prefix, false);
    }

    public static List<String> splitToList(String text, String delimiter, boolean simpleSplit) {
        return splitToList(text, delimiter, simpleSplit, false);
    }
}
