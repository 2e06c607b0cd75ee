/*
 * Draws a header strip whose height and HTML come from the current design's header configuration.
 * addTo puts a fresh header into a host panel and hides both when no header is configured.
 * fromContent instead builds a header from caller-supplied HTML after HeaderConfig.fixImageUrls
 * has rewritten its image URLs.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.HeaderConfig;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TextNode;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;

import java.util.Map;

/**
 * Der Header für die Oberfläche.
 */
public class HeaderPanel extends GuiPanel {

    private String content = "";
    HeaderConfig headerConfig;

    /**
     * Konstruktor eines HeaderPanels
     */
    public HeaderPanel() {
        headerConfig = Design.getCurrent().getLayoutConfig();
        setName("headerPanel");
        setDpi(96);
        setScaleForResolution(true);
        setLayout(new LayoutBorder());
        // Without a configured header, no height limits are set and content stays empty.
        if (hasHeaderConfig()) {
            setMinimumHeight(headerConfig.getHeaderHeight());
            setMaximumHeight(headerConfig.getHeaderHeight());
            content = headerConfig.getHeaderContent(true);
        }
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts pageScripts, boolean forThumbnail, boolean forClipboard, boolean yAuto, GuiWindow window) {
        Element2 wrapper = new Div();
        wrapper.setStyle("position", "relative");
        // The content is wrapped in a div limited to the maximum height, with overflow hidden.
        // Escaping is turned off so that the content is output as markup rather than as text.
        TextNode node = new TextNode("<div style=\"max-height:" + getMaximumHeight() + "px; overflow: hidden\">" + content + "</div>");
        node.setEscaped(false);
        wrapper.addChild(node);
        wrapper.setStyle("display", "block");
        parent.addChild(wrapper);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean hasHeaderConfig() {
        // A missing config or an empty alias both count as "no header".
        return (headerConfig != null) && !headerConfig.getAlias().isEmpty();
    }

    /**
     * Platziert einen Header im übergebenen Panel
     */
    public static void addTo(GuiPanel panel) {
        HeaderPanel headerPanel = new HeaderPanel();
        headerPanel.setTranslator(panel.getTranslator());
        headerPanel.setVisible(headerPanel.hasHeaderConfig());
        // The host panel is hidden together with the header, so that an empty header leaves no
        // blank strip.
        panel.setVisible(headerPanel.hasHeaderConfig());
        panel.removeAllChildren();
        panel.addCenter(headerPanel);
    }

    /**
     * Erzeugt ein HeaderPanel mit dem übergebenen Content
     */
    public static HeaderPanel fromContent(String content, Map<String, String> referencedResources) {
        // The constructor still applies the design's height limits; only the content is replaced
        // by the fixed HTML.
        HeaderPanel headerPanel = new HeaderPanel();
        String fixedContent = HeaderConfig.fixImageUrls(content, referencedResources);
        headerPanel.setContent(fixedContent);
        return headerPanel;
    }
}
