package de.cyvelix.framework.modules.gui.misc.cancel;

/**
 * A {@link CancelCheck} that is written inline for a single action.
 */
public interface CancelActionCheck extends CancelCheck {
}
