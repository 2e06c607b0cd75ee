/*
 * Stand-in for the SAP Java Connector (com.sap.mw.jco), which no package registry serves. The SAP
 * server and its native RFC library cannot be had here: creating a client pool and getting a
 * client fail with JCO.Exception, which the callers turn into their SapException. The parameter
 * classes are plain name/value containers.
 */
package com.sap.mw.jco;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Entry point of the SAP connector: client pools, clients and the data containers of a call.
 */
public final class JCO {

    private static final PoolManager CLIENT_POOL_MANAGER = new PoolManager();

    private JCO() {
    }

    /**
     * An error of the connector.
     */
    public static class Exception extends RuntimeException {

        public Exception(String message) {
            super(message);
        }
    }

    /**
     * A pool of client connections with the same logon data.
     */
    public static class Pool {

        private final String name;
        private final int maxConnections;
        private final Properties logonProperties;

        Pool(String name, int maxConnections, Properties logonProperties) {
            this.name = name;
            this.maxConnections = maxConnections;
            this.logonProperties = logonProperties;
        }

        public String getName() {
            return name;
        }

        public int getMaxConnections() {
            return maxConnections;
        }
    }

    /**
     * Keeps the client pools by name.
     */
    public static class PoolManager {

        private final Map<String, Pool> pools = new LinkedHashMap<>();

        /**
         * @return the pool of that name, or null if there is none
         */
        public synchronized Pool getPool(String name) {
            return pools.get(name);
        }
    }

    public static PoolManager getClientPoolManager() {
        return CLIENT_POOL_MANAGER;
    }

    /**
     * Creates a pool of client connections to the SAP server the properties name.
     *
     * @throws Exception always here: no SAP connector is available
     */
    public static void addClientPool(String name, int maxConnections, Properties logonProperties) {
        throw new Exception("SAP Java Connector not available: cannot connect pool '" + name + "' to "
                + logonProperties.getProperty("jco.client.ashost") + " (system " + logonProperties.getProperty("jco.client.sysnr") + ")");
    }

    /**
     * Takes a client from the named pool.
     *
     * @throws Exception always here: no SAP connector is available
     */
    public static Client getClient(String poolName) {
        Pool pool = CLIENT_POOL_MANAGER.getPool(poolName);
        if (pool == null) {
            throw new Exception("Pool '" + poolName + "' does not exist");
        }
        throw new Exception("SAP Java Connector not available: cannot connect pool '" + poolName + "'");
    }

    /**
     * Gives a client back to its pool.
     */
    public static void releaseClient(Client client) {
        if (client != null) {
            client.connected = false;
        }
    }

    /**
     * A connection to an SAP server.
     */
    public static class Client {

        private boolean connected;

        /**
         * Runs the function module on the server.
         */
        public void execute(Function function) {
            throw new Exception("Not connected: cannot execute " + function.getName());
        }
    }

    /**
     * Looks up function module descriptions on the server.
     */
    public static class Repository {

        private final String name;
        private final Client client;

        public Repository(String name, Client client) {
            this.name = name;
            this.client = client;
        }

        /**
         * @return the template of the function module, or null if the server does not know it
         */
        public IFunctionTemplate getFunctionTemplate(String functionName) {
            throw new Exception("Repository " + name + " not connected: cannot look up " + functionName);
        }
    }

    /**
     * One call of a function module with its parameter lists.
     */
    public static class Function {

        private final String name;
        private final ParameterList importParameters = new ParameterList();
        private final ParameterList exportParameters = new ParameterList();
        private final ParameterList tableParameters = new ParameterList();

        public Function(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public ParameterList getImportParameterList() {
            return importParameters;
        }

        public ParameterList getExportParameterList() {
            return exportParameters;
        }

        public ParameterList getTableParameterList() {
            return tableParameters;
        }
    }

    /**
     * Named fields with values.
     */
    public static class Record {

        protected Map<String, Object> values = new LinkedHashMap<>();

        public void setValue(String value, String fieldName) {
            values.put(fieldName, value);
        }

        /**
         * A field that was never set reads as an empty string here, and as 0 through the number
         * getters; real JCo throws JCO.Exception for a field its metadata lacks.
         */
        public String getString(String fieldName) {
            Object value = values.get(fieldName);
            return (value == null) ? "" : value.toString();
        }

        public short getShort(String fieldName) {
            return (short) toNumber(fieldName).intValue();
        }

        public int getInt(String fieldName) {
            return toNumber(fieldName).intValue();
        }

        public double getDouble(String fieldName) {
            return toNumber(fieldName).doubleValue();
        }

        private BigDecimal toNumber(String fieldName) {
            Object value = values.get(fieldName);
            if ((value == null) || value.toString().trim().isEmpty()) {
                return BigDecimal.ZERO;
            }
            return new BigDecimal(value.toString().trim());
        }
    }

    /**
     * A flat structure.
     */
    public static class Structure extends Record {
    }

    /**
     * A table: rows of fields with a current row that the field accessors work on.
     */
    public static class Table extends Record {

        private final List<Map<String, Object>> rows = new ArrayList<>();
        private int currentRow = -1;

        /**
         * Appends an empty row and makes it the current one.
         */
        public void appendRow() {
            rows.add(new LinkedHashMap<>());
            setRow(rows.size() - 1);
        }

        public void setRow(int row) {
            if ((row < 0) || (row >= rows.size())) {
                throw new Exception("Row " + row + " outside 0.." + (rows.size() - 1));
            }
            currentRow = row;
            values = rows.get(row);
        }

        public int getNumRows() {
            return rows.size();
        }

        public boolean isEmpty() {
            return rows.isEmpty();
        }

        @Override
        public void setValue(String value, String fieldName) {
            if (currentRow < 0) {
                throw new Exception("Table has no current row");
            }
            super.setValue(value, fieldName);
        }
    }

    /**
     * The import, export or table parameters of a function call.
     */
    public static class ParameterList extends Record {

        private final Map<String, Table> tables = new LinkedHashMap<>();
        private final Map<String, Structure> structures = new LinkedHashMap<>();

        public void setValue(int value, String fieldName) {
            values.put(fieldName, value);
        }

        public void setValue(double value, String fieldName) {
            values.put(fieldName, value);
        }

        public void setValue(BigDecimal value, String fieldName) {
            values.put(fieldName, value);
        }

        /**
         * Any name gives a table here, created empty on first use; real JCo knows only the tables
         * the function's metadata declares.
         */
        public Table getTable(String name) {
            return tables.computeIfAbsent(name, n -> new Table());
        }

        public Structure getStructure(String name) {
            return structures.computeIfAbsent(name, n -> new Structure());
        }
    }
}
