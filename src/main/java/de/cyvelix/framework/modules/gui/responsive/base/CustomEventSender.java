package de.cyvelix.framework.modules.gui.responsive.base;

/**
 * Rolle des Senders eines selbst erzeugten Events, z.B. eines Menüeintrags, der die Aktion eines anderen Eintrags weiterreicht. Siehe {@link ActionContext}.
 */
public interface CustomEventSender {
}
