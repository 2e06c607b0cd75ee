/*
 * Maps viewer link types onto three serializable hotspot kinds, with a String overload that
 * converts a name to a link type before mapping.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public enum WSHotspotType implements RESTfulTransferObjectInterface {
    assembly,
    normal,
    plugin;

    @JsonIgnore
    public static WSHotspotType getHotspotType(GuiViewerLink.LinkType linkType) {
        // Only Assembly and Normal have their own kind; every other link type becomes plugin, and
        // a null linkType throws NullPointerException at the switch.
        switch (linkType) {
            case Assembly:
                return assembly;
            case Normal:
                return normal;
            default:
                return plugin;
        }
    }

    @JsonIgnore
    public static WSHotspotType getHotspotType(String linkName) {
        // The name is resolved through GuiViewerLink.LinkType.fromDoc, so the mapping rules
        // above apply to names as well.
        return getHotspotType(GuiViewerLink.LinkType.fromDoc(linkName));
    }


}
