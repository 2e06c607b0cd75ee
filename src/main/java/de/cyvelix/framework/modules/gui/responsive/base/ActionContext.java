package de.cyvelix.framework.modules.gui.responsive.base;

/**
 * Kontext, in dem eine Aktion eines {@link de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem} ausgeführt
 * wird. Die Handler nennen diesen Kontext je nach Verwendung Quelle, Control, Element, Ziel oder Besitzer;
 * all diese Rollen erfüllt ein {@link ActionContext}, so dass derselbe Kontext an jede Form des Handlers übergeben werden kann.
 * Der Kontext darf null sein, wenn die Aktion ohne Auslöser (z.B. programmatisch) ausgeführt wird.
 */
public interface ActionContext extends ResponsiveContext, ActionSource, ResponsiveControl, ResponsiveElement, ActionTarget,
                                       ActionOwner, ResponsiveActionSource, RComponent {
}
