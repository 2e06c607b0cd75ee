package de.cyvelix.framework.combimodules.useradmin.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helferklasse um SOE Listen kodieren und dekodieren zu können
 */
public class SoeListCodec {

    /**
     * Methode um aus einer Liste einen umfassten SOE String zu machen
     */
    public static String serialize(Collection<String> list) {
        // Each entry is wrapped as <SOE>entry</SOE>, e.g. [a, b] gives "<SOE>a</SOE><SOE>b</SOE>";
        // the entries themselves are not escaped, so an entry containing the tags does not
        // round-trip.
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : list) {
            stringBuilder.append("<SOE>");
            stringBuilder.append(str);
            stringBuilder.append("</SOE>");
        }
        return stringBuilder.toString();
    }

    /**
     * Methode um aus einem kodierten String eine Liste zu machen
     */
    public static List<String> deserialize(String value) {
        return splitList(value, false);
    }

    /**
     * Zerlegt einen SOE-kodierten String in seine Einträge; bei asParaValues werden
     * Einträge mit Leerzeichen in Anführungszeichen gesetzt
     */
    public static List<String> splitList(String line, boolean asParaValues) {
        List<String> paraValues = new ArrayList<>();
        String tempInputLine = line;
        int startIndex = tempInputLine.indexOf("<SOE>");
        // Adds the tag length, so a missing closing tag gives 5, never -1; the loop is guarded
        // only by startIndex.
        int endIndex = tempInputLine.indexOf("</SOE>") + "</SOE>".length();
        while ((startIndex != (-1)) && (endIndex != (-1))) {
            // Text before the next <SOE> is kept as its own entry, with its first and last
            // characters dropped (assumed to be separators). The end index is then recomputed for
            // the shortened line.
            if (startIndex > 1) {
                paraValues.add(tempInputLine.substring(1, startIndex - 1));
                tempInputLine = tempInputLine.substring(startIndex, tempInputLine.length());
                endIndex = tempInputLine.indexOf("</SOE>") + "</SOE>".length();
            }
            String tempVal = tempInputLine.substring(0, endIndex).replace("<SOE>", "").replace("</SOE>", "");
            if (asParaValues && (!tempVal.startsWith("\"")) && tempVal.contains(" ")) {
                paraValues.add("\"" + tempVal + "\"");
            } else {
                paraValues.add(tempVal);
            }
            // Cuts off the part just consumed; whatever follows the last closing tag is kept as a
            // final raw entry below.
            tempInputLine = tempInputLine.substring(endIndex, tempInputLine.length());
            startIndex = tempInputLine.indexOf("<SOE>");
            endIndex = tempInputLine.indexOf("</SOE>") + "</SOE>".length();
        }

        if (!tempInputLine.equals("")) {
            paraValues.add(tempInputLine);
        }
        return paraValues;
    }

    /**
     * Methode um aus einer Liste deren Einträge mittels Trennzeichen zu einem String zusammensetzen
     *
     * @param list      Liste mit Einträgen, die zusammengesetzt werden sollen
     * @param separator Trennzeichen, das zwischen den einzelnen Einträgen eingefügt werden soll
     * @return Zusammengesetzer String aus den Listeneinträgen
     */
    public static String join(List<String> list, String separator) {
        String listItems = "";
        // An empty list gives "", and a single entry is returned without a separator.
        if (list.size() > 1) {
            StringBuilder joinString = new StringBuilder("");
            Integer i = 0;
            for (String s : list) {
                if (i != 0) {
                    joinString.append(separator);
                }
                joinString.append(s);
                i++;
            }
            listItems = joinString.toString();
        } else if (list.size() == 1) {
            listItems = list.get(0);
        }
        return listItems;
    }
}
