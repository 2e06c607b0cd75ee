/*
 * Event stating which kind of change occurred: RELATED_INFO_DATA or ASSEMBLY_TREE_SELECTION, read
 * through getChangeType.
 */
package de.cyvelix.apps.etk.base.project.events;

public class RelatedInfoChanged extends EtkEvent {

    public enum ChangeType {
        RELATED_INFO_DATA, ASSEMBLY_TREE_SELECTION
    }

    private ChangeType changeType;
    public RelatedInfoChanged(ChangeType _changeType) {
        changeType = _changeType;
    }

    public ChangeType getChangeType() {
        return changeType;
    }
}
