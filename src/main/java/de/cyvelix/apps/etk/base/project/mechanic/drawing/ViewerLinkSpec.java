/*
 * Holds the data for a viewer link, which is either a normal link identified by one key or an
 * assembly link identified by KVari and KVer. The constructors that take a hotspot map its type
 * through LinkType.fromDoc. For any type other than Normal they split the hotspot key at the "||"
 * delimiter into the two assembly parts. isValid, getAssemblyId and hasValidId then read whichever
 * fields the link type selects, and equals and hashCode cover all six fields alike.
 */
package de.cyvelix.apps.etk.base.project.mechanic.drawing;

import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.util.StringUtil;

/**
 * Daten-Klasse für einen {@link GuiViewerLink}: entweder ein normaler Link mit Schlüssel
 * oder ein Baugruppen-Link mit KVari und KVer.
 */
public class ViewerLinkSpec {
    /**
     * These defaults keep every field non-null, so the String calls in isValid work unless a
     * constructor or setter passes null.
     */
    private GuiViewerLink.LinkType linkType = GuiViewerLink.LinkType.Normal;
    private String normalKey = "";
    private String kVari = "";
    private String kVer = "";
    private int imageIndex = 0;
    private boolean highlighted = false;

    public ViewerLinkSpec(EtkDataHotspot hotspot, boolean highlighted, int imageIndex) {
        linkType = GuiViewerLink.LinkType.fromDoc(hotspot.getHotspotType());
        if (linkType == GuiViewerLink.LinkType.Normal) {
            this.normalKey = hotspot.getKey();
        } else {
            // Any non-Normal type is treated as an assembly link: a key "4711||2" yields kVari
            // "4711" and kVer "2", and normalKey stays empty.
            this.kVari = firstPart(hotspot.getKey());
            this.kVer = secondPart(hotspot.getKey());
        }
        this.imageIndex = imageIndex;
        this.highlighted = highlighted;
    }

    public ViewerLinkSpec(GuiViewerLink hotspot, boolean highlighted, int imageIndex) {
        linkType = GuiViewerLink.LinkType.fromDoc(hotspot.getType());
        if (linkType == GuiViewerLink.LinkType.Normal) {
            this.normalKey = hotspot.getKey();
        } else {
            this.kVari = firstPart(hotspot.getKey());
            this.kVer = secondPart(hotspot.getKey());
        }
        this.imageIndex = imageIndex;
        this.highlighted = highlighted;
    }

    public ViewerLinkSpec(String normalKey, boolean highlighted, int imageIndex) {
        linkType = GuiViewerLink.LinkType.Normal;
        this.normalKey = normalKey;
        this.imageIndex = imageIndex;
        this.highlighted = highlighted;
    }

    /**
     * Builds an assembly link with no image data, so imageIndex stays 0 and highlighted stays
     * false.
     */
    public ViewerLinkSpec(String kVari, String kVer) {
        linkType = GuiViewerLink.LinkType.Assembly;
        this.kVari = kVari;
        this.kVer = kVer;
    }

    private static String linkDelimiter = "||"; // trennt KVari und KVer im Schlüssel eines Baugruppen-Links

    /**
     * Returns the text before the first delimiter, or an empty string if the split yields no
     * parts.
     */
    private String firstPart(String key) {
        String[] parts = StringUtil.splitString(key, linkDelimiter);
        if (parts.length > 0) {
            return parts[0];
        } else {
            return "";
        }
    }

    /**
     * Returns a version only when the key splits into exactly two parts; a key with more
     * delimiters yields an empty version.
     */
    private String secondPart(String key) {
        String[] parts = StringUtil.splitString(key, linkDelimiter);
        if (parts.length == 2) {
            return parts[1];
        } else {
            return "";
        }
    }

    /**
     * Only the type is switched; the key stays in the fields it was stored in, so afterwards
     * isValid may check fields that were never filled.
     */
    public void setLinkType(GuiViewerLink.LinkType linkType) {
        this.linkType = linkType;
    }

    public String getNormalKey() {
        return normalKey;
    }

    public String getKVari() {
        return kVari;
    }

    public void setKVari(String kVari) {
        this.kVari = kVari;
    }

    public String getKVer() {

        return kVer;
    }

    public void setKVer(String kVer) {
        this.kVer = kVer;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isNormalLink() {
        return linkType == GuiViewerLink.LinkType.Normal;
    }

    public boolean isValid() {
        if (isNormalLink()) {
            return !getNormalKey().isEmpty();
        } else {
            // An assembly link is valid if at least one of its two parts is non-empty.
            return (!getKVari().isEmpty() || !getKVer().isEmpty());
        }
    }

    /**
     * Builds a fresh AssemblyId from kVari and kVer and asks it for validity; normalKey plays no
     * part here.
     */
    public boolean hasValidId() {
        return getAssemblyId().isValidId();
    }

    public AssemblyId getAssemblyId() {
        return new AssemblyId(getKVari(), getKVer());
    }

    public void setAssemblyId(AssemblyId hotspotId) {
        setKVari(hotspotId.getKVari());
        setKVer(hotspotId.getKVer());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses exact class comparison, so a subclass instance never equals a plain ViewerLinkSpec.
        if (o == null || getClass() != o.getClass()) return false;

        ViewerLinkSpec hotspot = (ViewerLinkSpec)o;

        if (highlighted != hotspot.highlighted) return false;
        if (imageIndex != hotspot.imageIndex) return false;
        if (kVari != null ? !kVari.equals(hotspot.kVari) : hotspot.kVari != null) return false;
        if (kVer != null ? !kVer.equals(hotspot.kVer) : hotspot.kVer != null) return false;
        if (normalKey != null ? !normalKey.equals(hotspot.normalKey) : hotspot.normalKey != null) return false;
        if (linkType != hotspot.linkType) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same six fields that equals compares, so equal specs produce equal hashes.
        int result = linkType != null ? linkType.hashCode() : 0;
        result = 31 * result + (normalKey != null ? normalKey.hashCode() : 0);
        result = 31 * result + (kVari != null ? kVari.hashCode() : 0);
        result = 31 * result + (kVer != null ? kVer.hashCode() : 0);
        result = 31 * result + imageIndex;
        result = 31 * result + (highlighted ? 1 : 0);
        return result;
    }
}
