package de.cyvelix.framework.modules.db;

/**
 * Konfigurationswerte einer Datenbankverbindung, die über {@link QueryFactory#getConfigValue(DBConfigureValue)} und
 * {@link QueryFactory#setConfigValue(DBConfigureValue, String)} als String gelesen und gesetzt werden.
 * Jede Datenbankklasse behandelt die Werte, die sie kennt, und reicht die übrigen an ihre Oberklasse weiter.
 */
public enum DBConfigureValue {

    // Allgemein
    maxTransactionRows,
    serverUserName,
    serverPassword,
    useWindowsAuthentification,

    // Server
    serverName,
    serverPort,
    serverDatabase,
    /**
     * Flags like this one are also read and set as strings through QueryFactory.
     */
    supportTransactions,

    // MS SQL
    useSnapShotIsolation,

    // Oracle
    oracleDirect,
    oracleService,
    oracleSID,
    tnsNamesAlias,
    oracleDBO,

    // H2
    serverMode,
    dataPath,
    localPath,
    /**
     * Passwords go through getConfigValue as plain strings like every other value.
     */
    cryptPassword

}
