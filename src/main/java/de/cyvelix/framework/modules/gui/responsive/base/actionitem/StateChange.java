package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

/**
 * Marker für informative Trigger von Zustandsänderungen, die die Programmlogik beeinflussen können
 */
public enum StateChange {
    /**
     * Values are delivered together in an EnumSet, so one notification can carry both changes.
     */
    LANGUAGE_CHANGED,
    STATE_CHANGED
}
