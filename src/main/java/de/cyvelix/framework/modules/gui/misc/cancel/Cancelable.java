package de.cyvelix.framework.modules.gui.misc.cancel;

import de.cyvelix.framework.modules.gui.controls.Cancellable;

/**
 * An action (e.g. a running statement) that is cancelled together with the work it belongs to, see
 * {@link Cancellable}.
 */
public interface Cancelable extends Cancellable {
}
