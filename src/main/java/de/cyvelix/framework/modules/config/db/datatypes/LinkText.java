package de.cyvelix.framework.modules.config.db.datatypes;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;

/**
 * When isUrl is set, linkValue has the form "link|visible"; text is the plain display text used
 * when it is not. linkValue must not be null.
 */
public class LinkText extends DisplayHtmlValue {
    private static String HREF_PREFIX = "href=";
    private static String LINK_SEPARATOR = "<|>";
    private static String PIPE_SEPARATOR = "|";
    protected boolean isUrl = false;
    protected boolean showTextOnly = false;
    protected String linkValue;

    public LinkText(String text, String linkValue) {
        super(text);
        this.linkValue = linkValue;
    }

    public LinkText(String text, String linkValue, ArrayListEx<ImageResource2> images) {
        super(text, images);
        this.linkValue = linkValue;
    }

    public boolean isUrl() {
        return isUrl;
    }

    public void setUrl(boolean isUrl) {
        this.isUrl = isUrl;
    }

    public void setShowTextOnly(boolean showTextOnly) {
        this.showTextOnly = showTextOnly;
    }

    /**
     * Returns the part before the first '|', e.g. "docs|Manual" gives "docs"; without a '|' it
     * returns the whole value.
     */
    public String getLinkText() {
        if (linkValue.contains(PIPE_SEPARATOR)) {
            return linkValue.substring(0, linkValue.indexOf(PIPE_SEPARATOR));
        }
        return linkValue;
    }

    /**
     * text must contain "href=" and, after it, "<|>", otherwise substring throws. A text no longer
     * than "href=" yields "".
     */
    private static String extractHref(String text) {
        // href=[<LinkText>]&LINK_SEPARATOR;visibletext
        // extract everything between HREF_PREFIX and LINK_SEPARATOR
        if (text.length() > HREF_PREFIX.length()) {
            return text.substring(text.indexOf(HREF_PREFIX) + HREF_PREFIX.length(), text.indexOf(LINK_SEPARATOR));
        } else {
            return "";
        }
    }

    private static String extractDisplayText(String text) {
        //extract visible text which follows the first LINK_SEPARATOR
        return text.substring(text.indexOf(LINK_SEPARATOR) + LINK_SEPARATOR.length());
    }

    /**
     * Only for URLs is the part after the first '|' returned ("docs|Manual" gives "Manual",
     * "docs|" gives ""). Otherwise the whole linkValue is returned, '|' included.
     */
    public String getVisibleText() {
        if (isUrl() && linkValue.contains(PIPE_SEPARATOR)) {
            if (linkValue.length() > (linkValue.indexOf(PIPE_SEPARATOR) + PIPE_SEPARATOR.length())) {
                return linkValue.substring(linkValue.indexOf(PIPE_SEPARATOR) + PIPE_SEPARATOR.length());
            } else {
                return "";
            }
        }
        return linkValue;
    }

    /**
     * For URLs this builds "href=docs<|>Manual", the format createControl parses back. An empty
     * link part ("|Manual") yields just "Manual".
     */
    @Override
    public String getText() {
        if (!isUrl()) {
            return super.getText();
        }

        if (!showTextOnly) {
            if (getLinkText().isEmpty()) {
                return getVisibleText();
            }
            return HREF_PREFIX + getLinkText() + LINK_SEPARATOR + getVisibleText();
        } else {
            return getVisibleText();
        }
    }

    /**
     * Prüft, ob der Text ein Link im Format "href=link<|>visible" ist, wie ihn {@link #getText()} liefert und
     * {@link #createControl(String)} als Button darstellt
     */
    public static boolean isLink(String text) {
        return text.startsWith(HREF_PREFIX);
    }

    /**
     * Prüft, ob der Text ein Link auf ein Dokument ist: ein Link (siehe {@link #isLink(String)}), dessen Ziel eine
     * Datei mit bekanntem Mimetype ist, z.B. "href=docs/manual.pdf<|>Handbuch"; Web-Adressen ohne Dateiendung sind
     * keine Dokumente
     */
    public static boolean isDocumentType(String text) {
        if (!isLink(text) || !text.contains(LINK_SEPARATOR)) {
            return false;
        }
        String href = extractHref(text);
        return !href.isEmpty() && !FileMimeUtils.DEFAULT_MIME_TYPE.equals(FileMimeUtils.getMimeType(href));
    }

    /**
     * Erzeugt je nach Formatierung des Textes ein AbstractGuiControl als Label oder Button
     */
    public static AbstractGuiControl createControl(String text) {
        // Spaces in the link become %20 before it is opened.
        if (text.startsWith(HREF_PREFIX)) {
            return createLinkControl(extractHref(text).replace(" ", "%20"), extractDisplayText(text));
        } else {
            return createLinkControl("", text);
        }
    }

    /**
     * Erzeugt ein AbstractGuiControl als Button, ohne Link als Label
     */
    public static AbstractGuiControl createLinkControl(final String linkText, final String displayText) {
        // Gives a plain label when the link is empty; otherwise a panel with an underlined button
        // that opens the link. Desktop layout pins the button north, else it is centered.
        AbstractGuiControl control = new GuiLabel(displayText);
        if (!StringUtil.allEmpty(linkText)) {  //UI spezifischer Link Button bzw. Label
            control = new GuiPanel(new LayoutBorder());
            control.setBackgroundColor(DesignColor.transparent);
            GuiButton linkButton = new GuiButton(displayText, true);
            String position = AppContext.getInstance().isDesktopLayout() ? "north" : "center";
            BorderConstraints guiConstraints = new BorderConstraints(position);
            linkButton.setLayoutConstraints(guiConstraints);
            linkButton.setFontSize(AppContext.getInstance().getSpacing());
            control.addChild2(linkButton);
            linkButton.setAlwaysPaintUnderlineForLinks(true);
            linkButton.setCursor2(DWCursor.Hand);
            linkButton.addEventListener(new BaseEventListener("actionPerformedEvent", EventListenerOptions.createOptions(false, false)) {
                @Override
                public void handleEvent(ControlEvent event) {
                    Utils.openUrl(linkText);
                }
            });
        }
        return control;
    }

}
