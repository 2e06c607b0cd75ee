package de.cyvelix.framework.modules.gui.misc;

/**
 * Liefert den Text eines Controls in einer sortierten Tabelle, see {@link Icons}.
 */
@FunctionalInterface
public interface TextValueExtractor extends Icons {
}
