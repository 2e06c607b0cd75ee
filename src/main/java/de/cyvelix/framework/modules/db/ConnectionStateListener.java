/*
 * Callbacks for the lifecycle events of a connection, including a change of its read-only state.
 */
package de.cyvelix.framework.modules.db;

public interface ConnectionStateListener {

    public void onOpen();

    public void onClose();

    public void onError();

    public void onTimeout();

    public void onReadOnlyChanged(boolean readOnly);

    public void onReset();
}
