/*
 * Scroll pane that, after its HTML is rendered, marks its own scroll div with the header id and
 * the comma-joined names of the fixed first and last column panels, and adds client-side script
 * calls for scrolling and resizing. Column names added after rendering are also sent to the DOM
 * through the HTML writer. It also tells whether the horizontal scroll position is at the start or
 * the end of the content.
 */
package de.cyvelix.framework.modules.gui.responsive.base;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class RootScrollPane extends ScrollPane {

    /**
     * Element passed to the last renderHtmlContent call; while it is null, addFixedColumn only
     * records names and sends nothing to the DOM.
     */
    protected Element2 htmlElement;
    String headerId;
    Set<String> firstColPanels = new HashSet<>();
    Set<String> lastColPanels = new HashSet<>();

    RootScrollPane(String headerId) {
        this.headerId = headerId;
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts pageScripts, boolean renderTabIndex, boolean acceleratorMode,
                                  boolean renderJavascriptRequired, GuiWindow window) {
        htmlElement = parent;
        super.renderHtmlContent(parent, pageScripts, renderTabIndex, acceleratorMode, renderJavascriptRequired, window);
        // Nach dem Rendern: Konfiguriere das Element für die Clientseitige Steuerung bei Scroll/Resize
        for (Element2 div : parent.getChildrenByName("div")) {
            // Searches two div levels below the parent for the div whose id is this pane's unique
            // id; the break ends only the inner loop after the first match.
            for (Element2 scrollDiv : div.getChildrenByName("div")) {
                if (scrollDiv.getAttribute("id").equals(getUniqueId())) {
                    scrollDiv.setAttribute("headerId", headerId);
                    scrollDiv.addScriptAttribute("onscroll", "dwHelperUpdateNotifyingScrollPanelHeaderScrollPosition("
                                                             + '\'' + getUniqueId() + "\');");
                    scrollDiv.setAttribute("firstColPanels", StringUtil.join(firstColPanels, ","));
                    scrollDiv.setAttribute("lastColPanels", StringUtil.join(lastColPanels, ","));
                    scrollDiv.addScriptAttribute("onscroll", "dwHelperUpdateNotifyingScrollPanelColumnScrollPosition("
                                                             + '\'' + getUniqueId() + "\');");
                    scrollDiv.setAttribute("onresizeClientSide", "dwHelperUpdateNotifyingScrollPanelColumnScrollPosition("
                                                                 + '\'' + getUniqueId() + "\');");
                    break;
                }
            }
        }
    }

    void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    void addFixedColumn(boolean first, String rewriteProperty) {
        if (first) {
            firstColPanels.add(rewriteProperty);
        } else {
            lastColPanels.add(rewriteProperty);
        }
        // Nachträgliches Setzen wenn schon gerendert
        if ((htmlElement != null) && (isHtmlMode())) {
            // Only the part before the first underscore is used as the DOM id, so an id such as
            // 'p7_scroll' becomes 'p7'.
            String elementId = htmlElement.getAttribute("id");
            // Id nur bis zum ersten '_' verwenden
            if (StringUtil.containsChar(elementId, '_')) {
                elementId = StringUtil.substringBeforeChar(elementId, '_');
            }
            // Only the attribute for the changed side is sent, and it always carries the whole
            // joined set, not just the new name.
            if (first) {
                getHtmlWriter().setDomAttribute(elementId, "firstColPanels", StringUtil.join(firstColPanels, ","));
            } else {
                getHtmlWriter().setDomAttribute(elementId, "lastColPanels", StringUtil.join(lastColPanels, ","));
            }
        }
    }

    /**
     * Steht die horizontale Scrollposition ganz links?
     */
    public boolean isScrolledToStart() {
        return getHorizontalScrollPosition() <= 0;
    }

    /**
     * Reicht der sichtbare Bereich bis an das rechte Ende des Inhalts?
     */
    public boolean isScrolledToEnd() {
        // True once position plus visible width reaches the content width: position 300 with width
        // 500 and content 800 gives 800 >= 800.
        return getHorizontalScrollPosition() + getLayoutWidth() >= getContentWidth();
    }

    public boolean hasFirstColPanels() {
        return !firstColPanels.isEmpty();
    }

    public boolean hasLastColPanels() {
        return !lastColPanels.isEmpty();
    }
}
