/*
 * Immutable pair of a group alias and a display name, set once in the constructor with no
 * validation.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking;

public class TrackingGroup {

    private String groupAlias, groupName;

    public TrackingGroup(String groupAlias, String groupName) {
        this.groupAlias = groupAlias;
        this.groupName = groupName;
    }

    public String getGroupAlias() {
        return groupAlias;
    }

    public String getGroupName() {
        return groupName;
    }

}
