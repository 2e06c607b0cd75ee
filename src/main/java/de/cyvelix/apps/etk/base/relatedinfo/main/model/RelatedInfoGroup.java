package de.cyvelix.apps.etk.base.relatedinfo.main.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;

import java.util.LinkedHashSet;

/**
 * Repraesentiert eine Gruppe von einzelnen Zusatzinfos, die gemeinsam dargestellt wird
 */
public class RelatedInfoGroup extends LinkedHashSet<RelatedInfo> {

    private EtkRelatedInfoLocation location;

    /**
     * @param location Verortung der Zusatzinfos dieser Gruppe, z.B. Stueckliste oder Bilderdetails
     */
    public RelatedInfoGroup(EtkRelatedInfoLocation location) {
        super();
        this.location = location;
    }

    public EtkRelatedInfoLocation getLocation() {
        return location;
    }

    public void loadSettings(EtkAppConfig config) {
        for (RelatedInfo relatedInfo : this) {
            relatedInfo.loadSettings(config);
        }
    }

}
