package de.cyvelix.framework.modules.gui.misc;

/**
 * Text einer Tabellenzelle, nach dem sortiert und gesucht wird, see {@link Icons}.
 */
@FunctionalInterface
public interface CellText extends Icons {
}
