/*
 * Single checked exception through which ReflectionUtils reports reflective failures, optionally
 * keeping the cause.
 */
package de.cyvelix.util.misc.reflection;

public class ReflectionException extends Exception {

    public ReflectionException(String msg) {
        super(msg);
    }

    public ReflectionException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
