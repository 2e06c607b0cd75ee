/*
 * Provides static helpers that measure how large plain or HTML text will render in a given font
 * for layout, and that send page commands to the browser. Plain text is either measured on the
 * server and kept in a JVM-wide LRU cache, or, when client measurement is enabled, measured on the
 * server first and stored in a per-session FontCache under "session_text_length_cache". In the
 * second case, sendPendingTextMeasures later asks the browser to measure the cached texts, and a
 * window event listener writes the browser's widths back into that cache and re-lays out the
 * affected controls. A second group of methods opens URLs by queuing JavaScript for the session's
 * root window or by showing an HtmlViewer in a child window.
 */
package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.WindowContext;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DoubleSize;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.misc.html.HtmlParser;
import de.cyvelix.framework.modules.gui.controls.viewer.HtmlViewer;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.resource.ResourceCache;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JLabel;

import org.apache.commons.collections4.map.LRUMap;

public class HTMLUtils {

    /**
     * Mode whose name is passed as the transfer-type argument of the invisible-target load script;
     * getTransferType picks it and a "transfertype" start parameter can override it.
     */
    public enum TransferType {
        AUTO,
        AJAX,
        FORM
    }

    /**
     * Tag names handed to stripTags by the legacy HTML measurement before a line is measured as
     * plain text.
     */
    public static final String[] inlineTags = new String[] { "a", "img", "b", "i", "p" };
    public static final String[] rootTags = new String[] { "html" };
    /**
     * Names compared case-insensitively by isFormElement.
     */
    public static final String[] formElementTags = new String[] { "input", "button", "select", "textarea" };
    public static final String[] clientMeasuredTypes = new String[] { "input_button", "input_submit", "button_button", "select", "table" };

    /**
     * Static, so one switch for every session in the JVM: true routes plain-text measurement
     * through the per-session FontCache and later browser measurement, false through the shared
     * textLengthCache.
     */
    private static boolean useTextLengthCalculationOnClient = true;
    /**
     * Shared by all sessions and threads, hence the synchronized wrapper; the LRUMap drops the
     * least recently used entry once 10000 keys are held. Values are {width, height} pairs.
     */
    private static final Map<String, Double[]> textLengthCache = Collections.synchronizedMap(new LRUMap<>(10000));

    // common resources for text measures
    private static final BufferedImage measureImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    /**
     * A 1x1 image exists only to get a Graphics whose font metrics can be queried; measureText
     * locks on this object because all threads share it.
     */
    private static final Graphics measureGraphics = measureImage.createGraphics();

    public static boolean isUseTextLengthCalculationOnClient() {
        return useTextLengthCalculationOnClient;
    }

    public static void setUseTextLengthCalculationOnClient(boolean useTextLengthCalculationOnClient) {
        HTMLUtils.useTextLengthCalculationOnClient = useTextLengthCalculationOnClient;
    }

    /**
     * Prüft, ob es sich um ein Formularelement handelt
     */
    public static boolean isFormElement(Element2 elem) {
        return Utils.containsObject(formElementTags, elem.getName().toLowerCase());
    }

    /**
     * Berechnet die Ausmaße von einem Text mit einer bestimmten Schriftart.
     * <p>
     * Bei der Ermittlung werden, falls der Text HTML ist, die Formatierungen berücksichtigt.
     */
    public static FlaggedDimension getTextDimension(Font aFont, String aText) {
        // Empty text short-circuits to an unflagged 0x0 without touching any cache.
        if (aText.length() == 0) {
            return new FlaggedDimension(0, 0, false);
        }
        if (WebTextUtils.isHtml(aText)) {
            return getHtmlTextDimension(aFont, aText);
        } else {
            return getSessionTextDimension(aFont, aText);
        }
    }

    public static FlaggedDimension getSessionTextDimension(Font aFont, String aText) {
        return getTextDimensionForSession(Session2.getCurrent(), aFont, aText);
    }

    /**
     * Chooses between the two plain-text paths by the static client-measurement switch; the
     * session argument is used only on the client path.
     */
    public static FlaggedDimension getTextDimensionForSession(Session2 aSession, Font aFont, String aText) {
        // "&nbsp;" entities are measured as ordinary spaces.
        String aTextNoNbsp = aText.replace("&nbsp;", " ");
        if (isUseTextLengthCalculationOnClient()) {
            return measureTextInSession(aSession, aFont, aTextNoNbsp);
        } else {
            return getCachedTextDimension(aFont, aTextNoNbsp);
        }
    }

    /**
     * Key example: a plain 12pt font named "Dialog" without a WEIGHT attribute and text "Save"
     * gives "Dialog|12|0|null|Save", so fonts that differ only in weight get separate entries.
     * Results from this path are always unflagged.
     */
    private static FlaggedDimension getCachedTextDimension(Font aFont, String aText) {
        aFont = unwrapFont(aFont);
        // Bilde für Font und Text einen eindeutigen Schlüssel für den Cache
        String key = aFont.getName() + "|" + aFont.getSize() + "|" + aFont.getStyle() + "|" + aFont.getAttributes().get(TextAttribute.WEIGHT) + "|" + aText;

        Double[] length = textLengthCache.get(key);
        if (length != null) {
            // A new DoubleSize wraps the cached pair because addExtraSize adds to the size it is
            // given; this leaves the cached array unchanged.
            DoubleSize size = new DoubleSize(length[0], length[1]);
            FlaggedDimension result = new FlaggedDimension(addExtraSize(aFont, aText, size), false);
            return result;
        }
        // Falls kein Eintrag ermittle die Größe
        DoubleSize textRect = measureText(aFont, aText);
        GuiSize size = addExtraSize(aFont, aText, textRect);

        // Zum gleichen key den Wert speichern
        textLengthCache.put(key, new Double[] { textRect.getWidth(), textRect.getHeight() });
        // und zurückgeben
        return new FlaggedDimension(size, false);
    }

    /**
     * A session-cache hit returns copy() of the stored entry with the flag it was stored with. On
     * a miss the text is measured on the server, browser extras are added, the size is stored with
     * touch set to true and returned flagged true. The flag marks a server estimate that the
     * browser has not yet confirmed.
     */
    private static FlaggedDimension measureTextInSession(Session2 aSession, Font aFont, String aText) {
        aFont = unwrapFont(aFont);
        FlaggedDimension retValue;
        FlaggedDimension size = getCachedSize(aSession, aFont, aText);
        if (size != null) {
            retValue = size.copy();
            return retValue;
        }
        DoubleSize measuredSize = measureText(aFont, aText);
        GuiSize totalSize = addExtraSize(aFont, aText, measuredSize);
        if (isHalfWidthMeasure()) {
            totalSize.setWidth(totalSize.getWidth() / 2);
        }
        cacheTextSize(aFont, aText, totalSize, true);
        retValue = new FlaggedDimension(totalSize, true);
        return retValue;
    }

    private static boolean isHalfWidthMeasure() {
        return false;
    }

    /**
     * Font.canDisplayUpTo returns -1 when every character can be shown, otherwise the index of the
     * first one that cannot. Any such character switches measurement to the default font in bold
     * at the same size.
     */
    private static DoubleSize measureText(Font aFont, String aText) {
        if (aFont.canDisplayUpTo(aText) >= 0) {
            aFont = DWFontStyle.getDefaultFont().deriveFont(Font.BOLD, aFont.getSize());
        }
        // With J2EE output active, a semibold WEIGHT attribute is measured as plain bold.
        if (J2eeOutput.isJ2eeActive() && (aFont.getAttributes().get(TextAttribute.WEIGHT) != null) && aFont.getAttributes().get(TextAttribute.WEIGHT).equals(TextAttribute.WEIGHT_SEMIBOLD)) {
            aFont = aFont.deriveFont(Font.BOLD);
        }

        double width = 0.0d;
        double height = 0.0d;
        boolean containsNewlines = StringUtil.containsChar(aText, '\n');
        // Single-line text measured in a Swing session uses a JLabel's preferred size. Everything
        // else uses the shared Graphics' font metrics.
        if ((SwingEventBinder.getSession() != null) && !containsNewlines) {
            JLabel textLabel = new JLabel(aText);
            textLabel.setFont(aFont);
            Dimension size = textLabel.getPreferredSize();
            width = size.width;
            height = size.height;
        } else {
            synchronized (measureGraphics) {
                measureGraphics.setFont(aFont);
                // Multi-line text takes the widest line and sums the line heights. For example,
                // lines measuring 12x15 and 25x15 give 25x30.
                if (containsNewlines) {
                    for (String singleLine : StringUtil.splitTokens(aText, "\n", true)) {
                        Rectangle2D bounds = measureGraphics.getFontMetrics().getStringBounds(singleLine, measureGraphics);
                        width = Math.max(width, bounds.getBounds().width);
                        height += bounds.getBounds().height;
                    }
                } else {
                    Rectangle2D bounds = measureGraphics.getFontMetrics().getStringBounds(aText, measureGraphics);
                    width = bounds.getBounds().width;
                    height = bounds.getBounds().height;
                }
            }
        }
        DoubleSize textRect = new DoubleSize(width, height);
        return textRect;
    }

    /**
     * Returns null when there is no session or when nothing has been cached for it yet; it never
     * creates the cache.
     */
    public static FlaggedDimension getCachedSize(Session2 aSession, Font aFont, String aText) {
        if (aSession != null) {
            FontCache cache = (FontCache)aSession.getAttribute("session_text_length_cache");
            if (cache != null) {
                return cache.get(aFont, aText);
            }
        }
        return null;
    }

    public static FontCache getTextLengthCache() {
        Session2 session = Session2.getCurrent();
        if (session != null) {
            return (FontCache)session.getAttribute("session_text_length_cache");
        }
        return null;
    }

    /**
     * Does nothing unless client measurement is on, a session exists, its root window is in HTML
     * mode and the session already has a FontCache. It queues one measure script per font for the
     * cache's keys and then calls reactivate on those keys. Only when there were keys does it
     * queue the request that makes the browser send its sizes back.
     */
    public static void sendPendingTextMeasures() {
        if (!isUseTextLengthCalculationOnClient()) {
            return;
        }
        Session2 aSession = Session2.getCurrent();
        if (aSession == null) {
            return;
        }
        GuiWindow window = aSession.getRootWindow();
        if ((window != null) && window.isHtmlActive()) {
            FontCache cache = (FontCache)aSession.getAttribute("session_text_length_cache");
            if (cache == null) {
                return;
            }
            Collection<String> data = cache.getKeys();
            measureTextOnClient(cache, window, data);
            cache.reactivate(data);
            if (!data.isEmpty()) {
                sendTextSizesToClient(aSession, window);
            }
        }
    }

    /**
     * The cache is created lazily on first store. Without a current session the size is silently
     * dropped. Server estimates pass touch=true and browser results pass false.
     */
    public static void cacheTextSize(Font aFont, String aText, GuiSize aSize, boolean aTouch) {
        Session2 aSession = Session2.getCurrent();
        if (aSession != null) {
            FontCache cache = (FontCache)aSession.getAttribute("session_text_length_cache");
            if (cache == null) {
                cache = new FontCache();
                aSession.setAttribute("session_text_length_cache", cache);
            }
            cache.put(aFont, aText, aSize, aTouch);
        }
    }

    /**
     * Messe alle Labels an, die noch keine Dimension besitzen
     */
    public static void sendTextSizesToClient(Session2 aSession, GuiWindow aWindow) {
        // The listener is registered before the script is queued, so the browser's reply event has
        // a handler. The check by name inside registerTextSizeListener adds it at most once per
        // window.
        registerTextSizeListener(aSession, aWindow);
        // Joining the two ids with "', '" inside the outer quotes yields
        // dwFrameworkSendTextSizes('<uniqueId>', '<eventHandlerId>');
        String script = "dwFrameworkSendTextSizes('" + Arrays.asList(aWindow.getUniqueId(), aWindow.getEventHandlerId()).stream().collect(Collectors.joining("', '")) + "');";
        BrowserCommandBuffer buffer = aWindow.getBrowserCommandBuffer();
        if (buffer != null) {
            buffer.executeJavascript(script);
        }
    }

    /**
     * Builds one script per distinct font, so every text in a script shares that font's
     * description.
     */
    public static void measureTextOnClient(FontCache aCache, GuiWindow aWindow, Collection<String> aData) {
        Map<Font, Map<String, String>> font2TextMap = groupTextByFont(aCache, aData);
        font2TextMap.entrySet().forEach(entry -> {
            sendMeasureTextScript(aWindow, entry.getKey(), entry.getValue());
        });
    }

    /**
     * Each key is an element id that the cache maps back to its font and text. The result maps
     * font to (element id to text). Fonts serve as HashMap keys, so equal Font objects share one
     * group.
     */
    private static Map<Font, Map<String, String>> groupTextByFont(FontCache aCache, Collection<String> aData) {
        Map<Font, Map<String, String>> font2TextMap = new HashMap<>();
        aData.forEach(guiLabelElem -> {
            FontCache.FontAndText fontKey = aCache.getKeyOf(guiLabelElem);
            Map<String, String> map = font2TextMap.get(fontKey.getFont());
            if (map == null) {
                map = new HashMap<>();
                font2TextMap.put(fontKey.getFont(), map);
            }
            map.put(guiLabelElem, fontKey.getText());
        });
        return font2TextMap;
    }

    /**
     * Maps the Java font onto CSS values: the size in px, italic or normal, and a weight of
     * "normal" or "500" under Chromium. Bold overrides that weight, and a semibold attribute then
     * overrides it again with "600". A bold italic 12pt font gives '<name>', '12px', 'italic',
     * 'bold'.
     */
    public static boolean sendMeasureTextScript(GuiWindow aWindow, Font aFont, Map<String, String> elemGuid2TextMap) {
        String fontName = FrameworkUtils.getFontDescription(aFont);
        String fontSize = aFont.getSize() + "px";
        String fontStyle = "normal";
        String fontWeight = AbstractApplication.isStartedWithChromium() ? "500" : "normal";
        if (aFont.isItalic()) {
            fontStyle = "italic";
        }
        if (aFont.isBold()) {
            fontWeight = "bold";
        }
        if ((aFont.getAttributes().get(TextAttribute.WEIGHT) != null) && aFont.getAttributes().get(TextAttribute.WEIGHT).equals(TextAttribute.WEIGHT_SEMIBOLD)) {
            fontWeight = "600";
        }
        String font = Arrays.asList(fontName, fontSize, fontStyle, fontWeight).stream().collect(Collectors.joining("', '"));
        List<String> data = new ArrayList<>();
        elemGuid2TextMap.entrySet().forEach(entry -> {
            data.add(entry.getKey());
            // Spaces become non-breaking spaces before cleaning so the browser keeps every space
            // in the measured width instead of collapsing runs of them.
            String cleanedText = WebTextUtils.cleanText(StringUtil.replaceText(entry.getValue(), " ", "\u00a0"));
            data.add(cleanedText);
        });
        // The array alternates id and text, for example ['g1', 'Save', 'g2', 'Cancel'].
        String script = "dwFrameworkMeasureTextSize('" + font + "', ['" + data.stream().collect(Collectors.joining("', '")) + "']);";

        // Returns false, and sends nothing, when the window has no command buffer.
        BrowserCommandBuffer buffer = aWindow.getBrowserCommandBuffer();
        if (buffer != null) {
            buffer.executeJavascript(script);
            return true;
        }
        return false;
    }

    /**
     * The event carries numbered groups width0/height0/elemGuid0, width1/... and the loop stops at
     * the first missing widthN. The handler looks up old sizes in the session captured at
     * registration, while the cache it writes to is that of the current session.
     */
    private static void registerTextSizeListener(Session2 aSession, GuiWindow aWindow) {
        if (!aWindow.hasEventListener("__custom_systemmeasuretextsize")) {
            aWindow.addEventListener(new BaseEventListener("__custom_systemmeasuretextsize") {

                @Override
                public void handleEvent(ControlEvent aEvent) {
                    // i = Nummer einer Textlaenge
                    // width = Breite des Textes
                    // height = Hoehe des Textes
                    // elemGuid0 = Id des Controls, dessen Text dort berechnet wurde
                    FontCache aCache = getTextLengthCache();
                    if (aCache != null) {
                        Set<FontCache.FontAndText> aData = new HashSet<>();
                        for (int i = 0; aEvent.getAttribute("width" + i) != null; i++) {
                            // A non-numeric width or height attribute throws NumberFormatException
                            // and aborts the rest of the event.
                            int width = Integer.parseInt((String)aEvent.getAttribute("width" + i));
                            int height = Integer.parseInt((String)aEvent.getAttribute("height" + i));
                            String guid = (String)aEvent.getAttribute("elemGuid" + i); // ElementGuid
                            // The browser width is increased by one pixel before it is stored.
                            width++;
                            FontCache.FontAndText entry = aCache.getKeyOf(guid);
                            if (entry != null) {
                                GuiSize size = new GuiSize(width, height);
                                GuiSize oldSize = getCachedSize(aSession, entry.getFont(), entry.getText());
                                if ((oldSize != null) && (size.getWidth() != oldSize.getWidth())) {
                                    String message = "New text size from client for text: " + entry.getText() + " old size: " + oldSize.getWidth() + " new size: " + size.getWidth();
                                    Logger2.log(LogCategory.LAYOUT, LogType.DEBUG, message);
                                }
                                // Only the browser's width is used when a server size exists; the
                                // server height is kept. For example, browser 57x16 with a cached
                                // 50x18 gives 58x18 after the increment.
                                if (oldSize != null) {
                                    size.setHeight(oldSize.getHeight());
                                }
                                // Unchanged sizes are neither rewritten nor counted, so they
                                // trigger no relayout. Changed ones are stored with touch=false.
                                if (!size.equals(oldSize)) {
                                    cacheTextSize(entry.getFont(), entry.getText(), size, false);
                                    aData.add(entry);
                                }
                            }
                        }
                        refreshAffectedControls(aData);
                    }
                }
            });
        }
    }

    // refresh relevant parts of the layout
    private static void refreshAffectedControls(Set<FontCache.FontAndText> aData) {
        Session2 session = Session2.getCurrent();
        if (session != null) {
            Set<AbstractGuiControl> affectedControls = new HashSet<>();
            for (WindowContext windowContext : session.getWindowEntries()) {
                FrameworkUtils.walkComponentTree(windowContext.getWindow(), guiControl -> {
                    if (guiControl.isInMode(aData)) {
                        affectedControls.add(guiControl);
                    }
                });
            }
            affectedControls.forEach(control -> control.invalidateLayout());
            Set<AbstractGuiControl> ancestors = new HashSet<>();
            affectedControls.forEach(control -> ancestors.addAll(control.getAncestors()));
            ancestors.forEach(ancestor -> ancestor.onSetup());
        }
    }

    /**
     * Mutates the DoubleSize passed in. Each dimension is rounded up, for example 40.2x15.0 plus
     * an extra 1.5x0 gives 42x15. Without BrowserInfo only the rounding happens.
     */
    private static GuiSize addExtraSize(Font aFont, String aText, DoubleSize textRect) {
        // Addiere noch die Extrabreiten, welche von den Browsern abhängig sind
        BrowserInfo browserInfo = BrowserInfo.getCurrent();
        if (browserInfo != null) {
            DoubleSize extraSize = browserInfo.findFontMetrics(aFont, aText);
            textRect.setWidth(textRect.getWidth() + extraSize.getWidth());
            textRect.setHeight(textRect.getHeight() + extraSize.getHeight());
        }
        return new GuiSize((int)Math.ceil(textRect.getWidth()), (int)Math.ceil(textRect.getHeight()));
    }

    /**
     * HtmlParser layout is preferred. When the parser reports invalid input, the text is logged at
     * debug level and measured with the line-based fallback.
     */
    public static FlaggedDimension getHtmlTextDimension(Font aFont, String aText) {
        aFont = unwrapFont(aFont);
        HtmlParser parser = new HtmlParser();
        parser.parse(aText, false);
        if (parser.isValid()) {
            FlaggedDimension result = parser.layout(aFont);
            return result;
        }
        Logger2.log(LogCategory.LAYOUT, LogType.DEBUG, "HtmlParser could not parse, falling back to old parser: " + aText);
        return getLegacyHtmlDimension(aFont, aText);
    }

    /**
     * Only UiDefaults fonts are replaced, and only when BrowserInfo exists; every other font is
     * returned as it is.
     */
    public static Font unwrapFont(Font aFont) {
        if (aFont instanceof UiDefaults) { // special font needs possibly browser dependent correction
            BrowserInfo browserInfo = BrowserInfo.getCurrent();
            if (browserInfo != null) {
                aFont = browserInfo.getCurrentFont();
            }
        }
        return aFont;
    }

    /**
     * Splits the text at "<br>" and measures each line as plain text after stripping inline tags
     * and unescaping entities. Image widths are added to a line's width, and the line's height is
     * the larger of its text and image heights. The result is the widest line by the sum of
     * heights, flagged if any line was. For example, 80x15 text plus a 16x20 image, then a 60x15
     * line, gives 96x35.
     */
    private static FlaggedDimension getLegacyHtmlDimension(Font aFont, String aText) {
        String text = WebTextUtils.stripHtmlWrapper(aText);
        if (text.length() == 0) {
            return new FlaggedDimension(0, 0, false);
        }
        List<String> tokens = StringUtil.splitTokens(text, "<br>", true);
        int width = 0;
        int height = 0;
        boolean wasFlagged = false;
        for (String line : tokens) {
            List<GuiSize> sizes = getImageSizes(line);
            String aTextEins = stripTags(inlineTags, line);
            String cleanedAText = StringUtil.unescapeHtml(aTextEins);
            // This only logs an error; the text is still measured.
            if (hasUnsupportedTags(cleanedAText)) {
                String message = "Failed to determine text dimension for html content. Unsupported HTML tags in use (" + cleanedAText + ")";
                Logger2.log(LogCategory.HTML, LogType.ERROR, message);
            }
            FlaggedDimension dim = getSessionTextDimension(aFont, cleanedAText);
            int acceptedWidth = dim.getWidth();
            int tokenHeight = dim.getHeight();
            if (dim.isFlagged()) {
                wasFlagged = true;
            }

            for (GuiSize size : sizes) {
                acceptedWidth += size.getWidth();
                tokenHeight = Math.max(tokenHeight, size.getHeight());
            }
            width = Math.max(width, acceptedWidth);
            height += tokenHeight;
        }
        FlaggedDimension retValue = new FlaggedDimension(width, height, wasFlagged);
        return retValue;
    }


    /**
     * Scans for each "<img" case-insensitively and takes the tag up to the next ">". The src="..."
     * value serves as the resource name. Images not found in ResourceCache add nothing, and the
     * next search starts at that ">".
     */
    private static List<GuiSize> getImageSizes(String text) {
        List<GuiSize> result = new ArrayList<>();
        int imagePos = text.toLowerCase().indexOf("<img");
        while (imagePos > -1) {
            int signPos = text.indexOf(">", imagePos + 1);
            String imgStr = text.substring(imagePos, signPos + 1);
            String resourceName = StringUtil.substringBetween(imgStr, "src=\"", "\"");
            ImageResource2 res = (ImageResource2)ResourceCache.getInstance().getResource(resourceName);
            if (res != null) {
                result.add(new GuiSize(res.getWidth(), res.getHeight()));
            }
            imagePos = text.toLowerCase().indexOf("<img", signPos);
        }
        return result;
    }


    private static boolean hasUnsupportedTags(String text) {
        return text.matches("(<[^>]+>)");
    }

    /**
     * Tag names are joined with "|" inside a bracket expression. A tag is removed when the
     * character after "<" or "</" is any character in that joined list, so with inlineTags "<b>",
     * "</a>" and "<img src=\"x\">" all vanish while the text between them stays.
     */
    public static String stripTags(String[] tags, String text) {
        String allTags = StringUtil.join("|", tags);
        String aTextEins = text.replaceAll("(<[" + allTags + "].*?>|</[" + allTags + "].*?>)", "");
        return aTextEins;
    }

    /**
     * Removes everything from each "<" to the next ">", for example "a<b>c</b>" becomes "ac".
     */
    public static String stripHtmlTags(String text) {
        String aTextEins = text.replaceAll("(<[^>]+>)", "");
        return aTextEins;
    }

    public static int getMaxTextWidth(List<String> aStringsList, Translator aTranslator, Font aFont) {
        return getMaxTextWidthWithImages(aStringsList, aTranslator, aFont, null);
    }

    /**
     * Ermittle den Text in der Liste, der die größte Breite besitzt. Hierbei wird für Texte, denen noch eine Grafik hinzugefügt wurde, diese breite mit einkalkuliert.
     */
    public static int getMaxTextWidthWithImages(List<String> aStringsList, Translator aTranslator, Font aFont, List<ImageResource2> aImages) {
        int imgH = 0;
        double widthChar = 0;
        if (aImages != null) {
            // This 20-character sample gives the average character width and the text height used
            // to scale images.
            FlaggedDimension sizeChar = getTextDimension(aFont, "AEIOUWNaeiouwrtlycnm");
            imgH = sizeChar.getHeight();
            widthChar = sizeChar.getWidth() / 20.0;
        }
        int maxCharLen = 0;
        String aMaxText = "";
        int maxImgWidth = 0;
        int count = 0;
        for (String text : aStringsList) {
            // Each text is translated with the given translator, or with the default one when it
            // is null, so lengths compare translated texts.
            String aTranslatedText = aTranslator != null ? aTranslator.translate(text) : Translator.translateDefault(text);
            int width = aTranslatedText.length();
            int imgWidth = 0;
            if (aImages != null) {
                if (aImages.size() > count) {
                    ImageResource2 img = aImages.get(count);
                    if (img != null) {
                        imgWidth = img.getWidth() * imgH / img.getHeight();
                        width += Math.ceil(imgWidth / widthChar);
                    }
                }
            }
            if (width > maxCharLen) {
                maxCharLen = width;
                aMaxText = aTranslatedText;
                maxImgWidth = imgWidth;
            }
            count++;
        }
        // The winner's pixel width plus its scaled image width is returned; images of other
        // entries are ignored.
        FlaggedDimension maxDim = getTextDimension(aFont, aMaxText);
        return maxDim.getWidth() + maxImgWidth;
    }

    /**
     * A null element combined with isAppend removes the node, a null element without isAppend does
     * nothing, and a non-null element is replaced when isAppend is set and inserted otherwise.
     */
    public static void writeTextToClient(String aHTML, String aParentId, boolean isAppend, Element2 aElement, BrowserCommandBuffer aBrowserCommandBuffer) {
        if (aElement == null) {
            if (isAppend) {
                aBrowserCommandBuffer.genericRemoveNode(aHTML, aParentId, 0);
            }
        } else {
            if (isAppend) {
                aBrowserCommandBuffer.genericReplaceNode(aHTML, aParentId, 0, aElement);
            } else {
                aBrowserCommandBuffer.genericInsertNode(aHTML, aParentId, 0, aElement);
            }
        }
    }

    public static boolean isSkippedElement(Element2 element, String aMode) {
        return false;
    }

    /**
     * aHeight is the pixel height of one line and the result is a total pixel height. Each
     * newline-separated line is filled greedily with words split on single spaces. A word that
     * reaches the width starts new lines wrapped character by character. For example, with width
     * 100, space 5 and words of 40, 50 and 30: 40 and 50 fill to 100, and 30 wraps, giving 2 lines
     * of height 15 = 30.
     */
    public static int getWrappedTextHeight(String aText, int aWidth, Font aFont, int aHeight) {
        int countLines = 0;
        List<String> lines = StringUtil.tokenize(aText, "\n", true, false);
        int wspWidth = getTextDimension(aFont, " ").getWidth();
        for (String line : lines) {
            String[] words = line.split(" ");
            int currentWidth = 0;
            int countLines1 = 0;
            boolean first1 = true;
            for (String word : words) {
                int wortBreite = getTextDimension(aFont, word).getWidth();
                if ((currentWidth + wortBreite) >= aWidth) {
                    GuiSize size = getWrappedSize(word, aWidth, aFont);
                    countLines1 += size.getHeight() * aHeight;
                    currentWidth = size.getWidth() + wspWidth;
                    first1 = false;
                } else {
                    if (first1) {
                        countLines1 += aHeight;
                        first1 = false;
                    }
                    currentWidth += wortBreite + wspWidth;
                }
            }
            // Every text line, even an empty one, counts at least one line height; text with no
            // lines also returns aHeight.
            int countLinesAll = Math.max(countLines1, aHeight);
            countLines += countLinesAll;
        }
        if (countLines == 0) {
            countLines = aHeight;
        }
        return countLines;
    }


    /**
     * Wraps a single word one character at a time. The returned GuiSize holds the width of the
     * last line and, in its height field, the number of lines. For example, "abcde" at 8px per
     * character with a width of 20 gives 3 lines, the last one 8 wide.
     */
    private static GuiSize getWrappedSize(String aText, int aNettoWidth, Font aFont) {
        int currentWidth = 0;
        int contLines = 1;
        for (int i = 0; i < aText.length(); i++) {
            String curText = aText.substring(i, i + 1);
            GuiSize curSize = getTextDimension(aFont, curText);
            if ((currentWidth + curSize.getWidth()) <= aNettoWidth) {
                currentWidth += curSize.getWidth();
            } else {
                currentWidth = curSize.getWidth();
                contLines++;
            }
        }
        return new GuiSize(currentWidth, contLines);
    }

    /**
     * Text narrower than aBorder is returned unchanged. Otherwise characters are dropped from the
     * end, re-measuring each prefix, until prefix plus "..." is strictly narrower. If even one
     * character plus "..." does not fit, the original text is returned.
     */
    public static String truncateText(String aText, int aBorder, Font aFont) {
        FlaggedDimension dimension = getTextDimension(aFont, aText);
        if (dimension.getWidth() < aBorder) {
            return aText;
        }
        int points = getTextDimension(aFont, "...").getWidth();
        for (int truncIdx = aText.length() - 1; truncIdx >= 1; truncIdx--) { // TODO binär suchen?
            String aTruncText = aText.substring(0, truncIdx);
            int truncWidth = getTextDimension(aFont, aTruncText).getWidth();
            if ((truncWidth + points) < aBorder) {
                return aTruncText + "...";
            }
        }
        return aText;
    }

    /**
     * Steps down one size at a time from maxFontSize until the text is narrower than
     * availableWidth. It stops at minFontSize even if the text still does not fit, and returns
     * maxFontSize at once when that is already at or below the minimum.
     */
    public static int findFittingFontSize(String aText, Font aFont, int maxFontSize, int minFontSize, int availableWidth) {
        int fontSize = maxFontSize;
        boolean ok;
        do {
            FlaggedDimension size = getSessionTextDimension(aFont.deriveFont(new Float(fontSize)), aText);
            ok = (size.getWidth() < availableWidth) || (fontSize <= minFontSize);
            if (!ok) {
                fontSize -= 1;
            }
        } while (!ok);
        return fontSize;
    }

    /**
     * The overloads fill defaults in turn: GET, no data, no charset, aLogExceptions true, and
     * ERROR logging in the URL category.
     */
    public static void openUrlGet(String anUrl, String aTarget) {
        openUrlWithData(anUrl, aTarget, "GET", null);
    }

    public static void openUrlWithMethod(String aUrl, String aTarget, String aMethod) {
        openUrlWithData(aUrl, aTarget, aMethod, null);
    }

    public static void openUrlWithData(String aUrl, String aTarget, String aMethod, String aData) {
        openUrlWithCharset(aUrl, aTarget, aMethod, aData, null);
    }

    /**
     * Öffnet eine URL wie {@link #openUrlWithData(String, String, String, String)}. Eine relative URL wird an das Präfix
     * (z.B. die Hook-URL einer OCI-Übertragung) angehängt, damit die geladene URI mit dem Präfix beginnt; eine absolute URL
     * bleibt unverändert.
     */
    public static void openUrl(String aUrl, String aTarget, String aMethod, String aData, String aUrlPrefix) {
        // Joins a relative URL to a non-empty prefix with exactly one "/" between them. For
        // example, "h/hook/" + "/a" gives "h/hook/a" and "h/hook" + "a" gives "h/hook/a", while a
        // URL starting with "?" is appended directly. Absolute or empty URLs are left unchanged.
        String url = aUrl;
        if (!StringUtil.allEmpty(aUrlPrefix) && !StringUtil.allEmpty(url) && !Utils.isAbsoluteUrl(url)) {
            if (aUrlPrefix.endsWith("/") && url.startsWith("/")) {
                url = aUrlPrefix + url.substring(1);
            } else if (aUrlPrefix.endsWith("/") || url.startsWith("/") || url.startsWith("?")) {
                url = aUrlPrefix + url;
            } else {
                url = aUrlPrefix + "/" + url;
            }
        }
        openUrlWithData(url, aTarget, aMethod, aData);
    }

    public static void openUrlWithCharset(String aUrl, String aTarget, String aMethod, String aData, String aCharset) {
        openUrlWithLogging(aUrl, aTarget, aMethod, aData, aCharset, true);
    }

    public static void openUrlWithLogging(String aUrl, String aTarget, String aMethod, String aData, String aCharset, boolean aLogExceptions) {
        openUrlInTarget(aUrl, aTarget, aMethod, aData, aCharset, aLogExceptions, LogType.ERROR, LogCategory.URL);
    }

    /**
     * Öffnet in der aktuellen Session eine URL
     *
     * @param aLogType     {@link LogType}
     * @param aLogCategory {@link LogCategory}
     */
    public static void openUrlInTarget(String anUrl, String aTarget, String aMethod, String aData, String aCharset, boolean aLogExceptions, LogType aLogType, LogCategory aLogCategory) {
        // An empty URL or a missing session does nothing.
        if (anUrl.isEmpty()) {
            return;
        }

        Session2 aSession = Session2.getCurrent();
        if (aSession == null) {
            return;
        }

        if (StringUtil.allEmpty(aMethod)) {
            aMethod = "GET";
        }

        // aData is inserted into the script unquoted, as an expression. Anything that does not
        // start with "function" is replaced by the JavaScript empty string literal ''.
        if (StringUtil.allEmpty(aData) || !StringUtil.startsWith(aData, "function", false)) {
            aData = "''";
        }

        GuiWindow rootWindow = aSession.getRootWindow();
        if (rootWindow != null) {
            BrowserCommandBuffer buffer = rootWindow.getBrowserCommandBuffer();

            // An empty or "_hidden" target loads the URL invisibly using the transfer type, the
            // log type in lower case and the category name.
            if (StringUtil.allEmpty(aTarget) || aTarget.equals("_hidden")) {
                TransferType transferType = getTransferType(aTarget);
                Logger2.log(aLogCategory, LogType.DEBUG, "Opening URL in invisible target (method='" + aMethod + "' transfertype='" + transferType + "'): " + anUrl);

                if (buffer != null) {
                    buffer.executeJavascript("dwUtilsLoadUrlInInvisibleTarget('" + anUrl + "', '" + aMethod + "', " + aData + ", '" + transferType.name() + "', false, false, '', null, '" + aLogType.name().toLowerCase() + "', '" + aLogCategory.getName() + "');");
                } else {
                    Logger2.log(aLogCategory, LogType.ERROR, "Opening URL failed: guiLogger is null");
                }
            } else if ((aTarget.equalsIgnoreCase("_blank") || aTarget.startsWith("_blank|")) && aLogExceptions) {
                Logger2.log(aLogCategory, LogType.DEBUG, "Opening URL in new child window (method='" + aMethod + "'): " + anUrl);
                GuiPanel panel = new GuiPanel();
                panel.setLayout(new LayoutBorder());
                panel.setConstraints(new BorderConstraints("center"));
                HtmlViewer webViewer = new HtmlViewer(aMethod);
                webViewer.setConstraints(new BorderConstraints("center"));
                webViewer.isSupportedFile(anUrl);
                panel.addChild2(webViewer);
                // Confirmation is accepted unconditionally and cancel is a no-op, and the cancel
                // button is hidden below.
                GuiWindowForPanelWrapper w = new GuiWindowForPanelWrapper(panel, "", false) {

                    @Override
                    protected boolean confirmOk() {
                        return true;
                    }

                    @Override
                    protected void onCancel() {
                    }
                };
                w.getButtonPanel().setButtonVisible(GuiButtonOnPanel.ButtonType.CANCEL, false);

                Dimension screenSize = FrameworkUtils.getScreenSize();
                Dimension defWindowSize = new Dimension(screenSize.width - 20, screenSize.height - 20);
                // The default size is the screen minus 20 pixels each way. For example,
                // "_blank|300x456" gives 300x456, and a part that cannot be parsed keeps its
                // default.
                if (aTarget.startsWith("_blank|")) {
                    // format: "_blank|300x456"
                    String[] parts = StringUtil.splitTokensToArray(StringUtil.substringAfter(aTarget, "_blank|"), "x", true);
                    if (parts.length >= 1) {
                        defWindowSize.width = StringUtil.parseIntOrDefault(parts[0], defWindowSize.width);
                    }
                    if (parts.length >= 2) {
                        defWindowSize.height = StringUtil.parseIntOrDefault(parts[1], defWindowSize.height);
                    }
                }
                w.setSize(defWindowSize.width, defWindowSize.height);
                w.setVisible(true);
            } else if (aMethod.equals("GET") && (aTarget.equalsIgnoreCase("_parent") || aTarget.equalsIgnoreCase("_top") ||
                                                 aTarget.equalsIgnoreCase("_self"))) {
                // For GET to _parent, _top or _self, dropping the leading underscore yields the
                // window object, for example "top.location.href='...'".
                String encodeUrl = WebTextUtils.cleanText(anUrl);
                Logger2.log(aLogCategory, LogType.DEBUG, "Opening URL in target '" + aTarget + "' (method='" + aMethod + "'): " + encodeUrl);
                if (buffer != null) {
                    buffer.executeJavascript(aTarget.substring(1) + ".location.href='" + encodeUrl + "'");
                } else {
                    Logger2.log(aLogCategory, LogType.ERROR, "Opening URL failed: guiLogger is null");
                }
            } else {
                // All remaining targets and methods, including POST to _self, use the generic
                // loader; the charset is trimmed or sent as ''.
                Logger2.log(aLogCategory, LogType.DEBUG, "Opening URL in target '" + aTarget + "' (method='" + aMethod + "'): " + anUrl);
                if (buffer != null) {
                    buffer.executeJavascript("dwUtilsLoadUrlInTarget('" + anUrl
                                             + "', '" + aTarget + "', '"
                                             + aMethod + "', '"
                                             + (StringUtil.allEmpty(aCharset) ? "" : aCharset.trim()) + "', "
                                             + aData + ");");
                } else {
                    Logger2.log(aLogCategory, LogType.ERROR, "Opening URL failed: guiLogger is null");
                }
            }
        } else {
            Logger2.log(aLogCategory, LogType.ERROR, "Opening URL failed: rootWindow is null");
        }
    }

    /**
     * Liefert die Transferart zurück, wie Daten an den Client gegeben bzw. Requests geschickt werden sollen.
     *
     * @return {@link TransferType}
     */

    private static TransferType getTransferType(String aTarget) {
        TransferType transferType = TransferType.AUTO;
        if (!StringUtil.allEmpty(aTarget)) {
            if (aTarget.equals("_hidden")) {
                transferType = TransferType.FORM;
            } else {
                transferType = TransferType.FORM;
                Logger2.log(LogCategory.TRANSFER, LogType.ERROR, "Unexpected method call for transfer type lookup. Requested target was '" + aTarget + "'. Setting transfertype to '" + transferType.name() + "'.");
            }
        }
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return transferType;
        }
        if (session.getStartParameters().containsKey("transfertype")) {
            transferType = TransferType.valueOf(session.getStartParameters().getString("transfertype", transferType.name()));
        }
        return transferType;
    }
}
