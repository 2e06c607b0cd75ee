package de.cyvelix.framework.modules.binding.data.connection;

/**
 * Getter for {@link DataConnectionInfo}s.
 */
public interface DataConnectionHolder {

    /**
     * @return The {@link DataConnectionInfo} for this connection holder.
     */
    public DataConnectionInfo getConnectionInfo();
}
