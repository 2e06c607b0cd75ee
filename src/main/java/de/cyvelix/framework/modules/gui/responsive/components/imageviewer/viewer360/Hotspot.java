/*
 * Describes one clickable marker of a 360-degree panorama and turns it into the object literal
 * passed to the page script that opens the viewer. The constructor converts both colors to strings
 * once, and toHotspotJson embeds a second JSON string built by toTooltipArgsJson. Every text value
 * goes through escapeJsString before it lands in script code, and the tooltip is HTML-escaped
 * before that.
 */
package de.cyvelix.framework.modules.gui.responsive.components.imageviewer.viewer360;

import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.CharsetCodec;

import java.awt.Color;

public class Hotspot {
    private int pitch;
    private int yaw;
    /**
     * Always "info"; no member of this class changes it.
     */
    private String type = "info";
    private String linkKey;
    private String tooltip;
    private String bgColor;
    private String bgColorPressed;
    private GuiViewerLink.LinkStyle linkStyle;
    private GuiViewerLink.LinkStyle linkStylePressed;
    private boolean isMarked;
    private String uniqueId;
    private String parentUniqueId;

    public Hotspot(String parentUniqueId, String uniqueId, int pitch, int yaw, String linkKey, String tooltip, Color bgColor,
                   Color bgColorPressed, GuiViewerLink.LinkStyle linkStyle, GuiViewerLink.LinkStyle linkStylePressed) {
        this.parentUniqueId = parentUniqueId;
        this.uniqueId = uniqueId;
        this.pitch = pitch;
        this.yaw = yaw;
        this.linkKey = linkKey;
        this.tooltip = tooltip;
        // getRGB() == -1 is opaque white (0xFFFFFFFF), which is written as the literal "#FFFFFF";
        // any other color goes through colorToString.
        this.bgColor = bgColor.getRGB() == -1 ? "#FFFFFF" : CharsetCodec.colorToString(bgColor, false);
        this.bgColorPressed = bgColorPressed.getRGB() == -1 ? "#FFFFFF" : CharsetCodec.colorToString(bgColorPressed, false);
        this.linkStyle = linkStyle;
        this.linkStylePressed = linkStylePressed;
    }

    public String toHotspotJson() {
        String argsJson = toTooltipArgsJson();
        return "{\"pitch\": + " + pitch +
                ",\"yaw\": " + yaw +
                ",\"type\": \"" + type +
                "\",\"text\": \"" + escapeJsString(linkKey) +
                "\",\"cssClass\": \"hotspot360rect\"," +
                "\"createTooltipFunc\": createHotspotWithTooltip," +
                "\"createTooltipArgs\": '" + escapeJsString(argsJson) + "'" +
                "}";
    }

    private String toTooltipArgsJson() {
        // The color strings and link style values are inserted unescaped, as produced by the
        // constructor and getValue.
        return "{\"pitch\": " + pitch +
                ",\"yaw\": " + yaw +
                ",\"parentUniqueId\": \"" + escapeJsString(parentUniqueId) +
                "\",\"uniqueId\": \"" + escapeJsString(uniqueId) +
                "\",\"linkStyle\": " + linkStyle.getValue() +
                ",\"linkStylePressed\": " + linkStylePressed.getValue() +
                ",\"bgColor\": \"" + bgColor +
                "\",\"bgColorPressed\": \"" + bgColorPressed +
                "\",\"linkKey\": \"" + escapeJsString(linkKey) +
                "\",\"tooltip\": \"" + escapeJsString(StringUtil.escapeHtmlAll(tooltip)) +
                "\"}";
    }

    /**
     * Maskiert einen Wert so, dass er sowohl in JSON- als auch in JavaScript-Stringliteralen verwendet werden kann
     */
    private static String escapeJsString(String value) {
        // Returns the text null, which inside the surrounding quotes becomes the string "null"
        // rather than a JSON null.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if ((c < 0x20) || (c == '\'') || (c == '<') || (c == '>') || (c == '&') || (c == 0x2028) || (c == 0x2029)) {
                sb.append(String.format("\\u%04x", (int)c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void setMarked(boolean isMarked) {
        this.isMarked = isMarked;
    }

    public String getLinkKey() {
        return linkKey;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
