package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import java.util.EnumSet;

/**
 * Hilfsfunktionen, mit denen nach einer Änderung (z.B. Zoom, Theme) die Action-Items der Session neu dargestellt werden.
 */
public final class ActionItemHelper {

    private ActionItemHelper() {
    }

    /**
     * Signalisiert allen Komponenten der Session, dass sich die Zustände ihrer Action-Items geändert haben.
     */
    public static void notifyChanged() {
        // Every method of this class makes this same single call, and none passes a set of
        // changes. Picking among them changes nothing, so a changed refresh would have to be
        // copied into all six.
        ActionItemRegistry.fireStateChanged();
    }

    /**
     * Signalisiert allen Komponenten der Session, dass sich die Zustände ihrer Action-Items geändert haben.
     */
    public static void refresh() {
        ActionItemRegistry.fireStateChanged();
    }

    /**
     * Signalisiert allen Komponenten der Session, dass sich die Zustände ihrer Action-Items geändert haben.
     */
    public static void onZoom() {
        ActionItemRegistry.fireStateChanged();
    }

    /**
     * Signalisiert allen Komponenten der Session, dass sich die Zustände ihrer Action-Items geändert haben.
     */
    public static void refreshToolbar() {
        ActionItemRegistry.fireStateChanged();
    }

    /**
     * Signalisiert allen Komponenten der Session, dass sich die Zustände ihrer Action-Items geändert haben.
     */
    public static void refreshAll() {
        ActionItemRegistry.fireStateChanged();
    }

    /**
     * Signalisiert allen Komponenten der Session, dass sich die Zustände ihrer Action-Items geändert haben.
     */
    public static void updateAll() {
        ActionItemRegistry.fireStateChanged();
    }
}
