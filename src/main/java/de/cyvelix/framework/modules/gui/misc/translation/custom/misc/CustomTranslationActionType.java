/*
 * Defines four constant action kinds without fields or methods.
 */
package de.cyvelix.framework.modules.gui.misc.translation.custom.misc;

public enum CustomTranslationActionType {
    EXPORT, IMPORT, SAVE, NONE;
}
