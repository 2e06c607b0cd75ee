/*
 * Lists three pool kinds as plain constants with no attached behaviour.
 */
package de.cyvelix.util.sql.pool;

public enum ConnectionPoolType {
    CYVELIX, CONTAINER, TOMCAT
}
