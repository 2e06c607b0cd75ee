/*
 * Turns the value of one table row cell into plain text. getCellText fetches the value, reduces a
 * panel to its last child, and takes the text of labels, text areas and buttons, or toString of
 * non-control objects. It then strips HTML or replaces line breaks. Other controls yield an empty
 * string, as do null values and columns the row does not have.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.misc.html.HtmlParser;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.HtmlElement;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.ImageElement;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.system.SystemUtils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

@Deprecated
class CellTextExtractor {

    public static String getCellText(TableRow row, int columnIdx, boolean replaceLineBreaks){
        Object obj = getCellValue(row, columnIdx);
        if (obj != null) {
            // Extraction runs before conversion, so the HTML handling sees the control's raw text,
            // including markup.
            return toPlainText(replaceLineBreaks, extractText(obj));
        }
        return "";
    }

    @Deprecated
    private static Object getCellValue(TableRow row, int columnIndex) {
        Object objectToRender;
        try {
            objectToRender = row.getValueAt(columnIndex);
            if (objectToRender == null) {
                return null;
            }
        } catch (IndexOutOfBoundsException e) {
            // Zeile ist weniger lang als columnIndex
            return null;
        }
        if (objectToRender instanceof GuiPanel) {
            GuiPanel panel = (GuiPanel)objectToRender;
            // A panel is replaced by its last child before text extraction, so earlier children of
            // the panel never contribute text.
            objectToRender = panel.getChildren().get(panel.getChildren().size() - 1);
        }
        return objectToRender;
    }

    @Deprecated
    private static String extractText(Object obj) {
        String txt = "";
        if (obj instanceof GuiLabel) {
            txt = ((GuiLabel)obj).getText();
        } else if (obj instanceof GuiTextArea) {
            txt = ((GuiTextArea)obj).getText();
        } else if (obj instanceof GuiButton) {
            txt = ((GuiButton)obj).getText();
        } else if (obj instanceof AbstractGuiControl) {
            // hier erraten wir leider nur einen String
        } else {
            // Non-control values such as strings or numbers fall back to toString. obj is never
            // null here because getCellText checks it first.
            txt = obj.toString();
        }
        return txt;
    }

    @Deprecated
    private static String toPlainText(boolean replaceLineBreaks, String strValue) {
        if (WebTextUtils.isHtml(strValue)) {
            // Only checked for HTML input. Such cells are returned as the boolean value text from
            // DataTypeHtml, with no further stripping or line break handling.
            if (DataTypeHtml.isBooleanImageHtml(strValue)) { // BLOB-Werte zur Anzeige umwandeln
                return DataTypeHtml.getBooleanValueFromHtml(strValue, false);
            }
            // If stripping the tags leaves visible text, that text is used and the image alt texts
            // below are not collected.
            String searchValue = HTMLUtils.stripHtmlTags(strValue);
            if (searchValue.isEmpty()) {
                // if there are no "normal tags", then try to parse it as "own" html and get the alt text for image elements
                HtmlParser p = new HtmlParser();
                p.parse(strValue, false);
                if (p.isValid()) {
                    Collection<HtmlElement> rootElems2 = p.getElements();
                    if (!rootElems2.isEmpty()) {
                        HtmlElement rootElem2 = rootElems2.iterator().next();
                        List<HtmlElement> childElems2 = rootElem2.getChildren();
                        if (childElems2 != null) {
                            LinkedList<HtmlElement> openChilds2 = new LinkedList<HtmlElement>();
                            openChilds2.addAll(childElems2);
                            // This is a depth-first pre-order walk, because sub-children are
                            // inserted at the front. For children [A, B] where A holds img1,
                            // popping A gives [img1, B], so img1's alt text comes before anything
                            // in B.
                            while (!openChilds2.isEmpty()) {
                                HtmlElement child = openChilds2.removeFirst();
                                if (child instanceof ImageElement) {
                                    String altText = child.getAttribute("alt");
                                    if (altText != null) {
                                        // searchValue starts empty on this path, so alt texts are
                                        // joined with single spaces and there is no leading space.
                                        // For alt texts "Yes" and "No" the result is "Yes No".
                                        if (!searchValue.isEmpty()) {
                                            searchValue += " ";
                                        }
                                        searchValue += altText;
                                    }
                                }
                                List<HtmlElement> subChilds = child.getChildren();
                                if (subChilds != null) {
                                    openChilds2.addAll(0, subChilds);
                                }
                            }
                        }
                    }
                }
            }
            // For HTML input, line separators always become spaces, whatever replaceLineBreaks
            // says.
            strValue = StringUtil.stripHtml(searchValue.replace(SystemUtils.lineSeparator, " "));
        } else if (replaceLineBreaks) {
            // Non-HTML text is returned unchanged unless replaceLineBreaks is set.
            strValue = strValue.replace(SystemUtils.lineSeparator, " ");
        }
        return strValue;
    }

}
