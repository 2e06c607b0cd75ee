package de.cyvelix.framework.modules.plugins.interfaces;

/**
 * Filters strings
 */
public interface StringFilter {
    /**
     * Checks whether a string is allowed to be used.
     *
     * @param text string to check
     * @return <tt>true</tt> if string is allowed, <tt>false</tt> otherwise.
     */
    boolean isAllowed(String text);
}
