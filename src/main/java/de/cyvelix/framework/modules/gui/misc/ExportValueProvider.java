package de.cyvelix.framework.modules.gui.misc;

/**
 * Liefert den Exportwert eines Eintrags, see {@link Icons}.
 */
@FunctionalInterface
public interface ExportValueProvider extends Icons {
}
