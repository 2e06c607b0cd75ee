package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup;

import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;

/**
 * Liefert den Doctype für den erzeugten Html-Code
 */
public class Doctype {

    /**
     * Gibt die Html-Doctype für den erstellte Html-Code zurück
     * Je nach Browser werden unterschiedliche Doctypes verwenden
     *
     * @return Der Doctype-String
     */
    public static String getDoctype() {
        // Without a current BrowserInfo, the HTML5 doctype is returned.
        BrowserInfo bi = BrowserInfo.getCurrent();
        if (bi != null && !bi.isModernBrowser2()) {
            // In diesen Browser-Modi wird HTML 4.01 Transitional eingesetzt
            return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">";
        }

        // default: HTML5
        return "<!DOCTYPE html>";
    }

    public static boolean isHtml5() {
        String doctype = getDoctype();
        // This literal must stay identical to the HTML5 string returned by getDoctype, or this
        // check never matches.
        boolean html5 = doctype.equals("<!DOCTYPE html>");
        return html5;
    }

    /**
     * @return 1 für HTML5, sonst 2
     */
    public static int getDoctypeVersion() {
        // 1 stands for HTML5 and 2 for HTML 4.01 Transitional.
        if (isHtml5()) {
            return 1;
        }
        return 2;
    }
}
