/*
 * Holds one global mutable boolean flag, false until some code sets it.
 */
package de.cyvelix.util.sql;

public class SQLFlags {

    public static boolean debugEnabled = false;

}
