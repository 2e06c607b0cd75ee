/*
 * Bridges SLF4J logging calls onto the application's Logger2 sink, always under LogCategory.SLF4J.
 * Every level method either passes its message straight to one of two private log overloads or
 * first fills "{}" placeholders through addParam. Markers are accepted but ignored. Trace and
 * debug map to LogType.DEBUG, info maps to INFO, and warn and error both map to ERROR. Every
 * is...Enabled check returns true, so this class filters no level.
 */
package org.slf4j.impl;

import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import org.slf4j.Logger;
import org.slf4j.Marker;

public class DWLoggerAdapter implements Logger {

    /**
     * getName returns this for every instance, whatever name the factory was asked for, so log
     * output cannot be told apart by logger name.
     */
    public static final String DW_LOGGER_ADAPTER_NAME = "dwLoggerAdapter";

    @Override
    public String getName() {
        return DW_LOGGER_ADAPTER_NAME;
    }

    /* TRACE */
    @Override
    public boolean isTraceEnabled() {
        // Always true, so callers that guard with this check still build their messages, and that
        // trace output then lands at DEBUG.
        return true;
    }
    @Override
    public void trace(final String msg) { log(LogType.DEBUG, msg); }
    @Override
    public void trace(final String format, final Object arg) {
        // addParam runs on every call, because no level is ever reported as disabled.
        String logText = addParam(format, arg);
        log(LogType.DEBUG, logText);
    }
    @Override
    public void trace(final String format, final Object arg1, final Object arg2) {
        String logText = addParam(format, arg1, arg2);
        log(LogType.DEBUG, logText);
    }
    @Override
    public void trace(final String format, final Object[] argArray) {
        String logText = addParam(format, argArray);
        log(LogType.DEBUG, logText);
    }
    @Override
    public void trace(final String msg, final Throwable t) { log(LogType.DEBUG, msg, t); }
    @Override
    public boolean isTraceEnabled(Marker marker) {
        return true;
    }
    @Override
    public void trace(Marker marker, String msg) { log(LogType.DEBUG, msg); }
    @Override
    public void trace(Marker marker, String format, Object arg) {
        String logText = addParam(format, arg);
        log(LogType.DEBUG, logText);
    }
    @Override
    public void trace(Marker marker, String format, Object arg1, Object arg2) {
        String logText = addParam(format, arg1, arg2);
        log(LogType.DEBUG, logText);
    }
    @Override
    public void trace(Marker marker, String format, Object[] argArray) {
        String logText = addParam(format, argArray);
        log(LogType.DEBUG, logText);
    }
    @Override
    public void trace(Marker marker, String msg, Throwable t) { log(LogType.DEBUG, msg, t); }

    /* DEBUG */
    @Override
    public boolean isDebugEnabled() {
        return true;
    }
    @Override
    public void debug(final String msg) { log(LogType.DEBUG, msg); }
    @Override
    public void debug(final String format, final Object arg) {
        String logText = addParam(format, arg);
        log(LogType.DEBUG, logText);
    }
    @Override
    public void debug(final String format, final Object arg1, final Object arg2) {
        String logText = addParam(format, arg1, arg2);
        log(LogType.DEBUG, logText);
    }
    @Override
    public void debug(final String format, final Object[] argArray) {
        String logText = addParam(format, argArray);
        log(LogType.DEBUG, logText);
    }
    @Override
    public void debug(final String msg, final Throwable t) {
        // Both debug and trace Throwable overloads share this DEBUG stack-trace path.
        log(LogType.DEBUG, msg, t);
    }
    @Override
    public boolean isDebugEnabled(Marker marker) {
        return true;
    }
    @Override
    public void debug(Marker marker, String msg) {
        log(LogType.DEBUG, msg);
    }
    @Override
    public void debug(Marker marker, String format, Object arg) {
        String logText = addParam(format, arg);
        log(LogType.DEBUG, logText);
    }
    @Override
    public void debug(Marker marker, String format, Object arg1, Object arg2) {
        String logText = addParam(format, arg1, arg2);
        log(LogType.DEBUG, logText);
    }
    @Override
    public void debug(Marker marker, String format, Object[] argArray) {
        String logText = addParam(format, argArray);
        log(LogType.DEBUG, logText);
    }
    @Override
    public void debug(Marker marker, String msg, Throwable t) {
        log(LogType.DEBUG, msg, t);
    }

    /* INFO */
    @Override
    public boolean isInfoEnabled() {
        return true;
    }
    @Override
    public void info(final String msg) { log(LogType.INFO, msg); }
    @Override
    public void info(final String format, final Object arg) {
        String logText = addParam(format, arg);
        log(LogType.INFO, logText);
    }
    @Override
    public void info(final String format, final Object arg1, final Object arg2) {
        String logText = addParam(format, arg1, arg2);
        log(LogType.INFO, logText);
    }
    @Override
    public void info(final String format, final Object[] argArray) {
        String logText = addParam(format, argArray);
        log(LogType.INFO, logText);
    }
    @Override
    public void info(final String msg, final Throwable t) {
        log(LogType.INFO, msg, t);
    }
    @Override
    public boolean isInfoEnabled(Marker marker) {
        return true;
    }
    @Override
    public void info(Marker marker, String msg) {
        log(LogType.INFO, msg);
    }
    @Override
    public void info(Marker marker, String format, Object arg) {
        String logText = addParam(format, arg);
        log(LogType.INFO, logText);
    }
    @Override
    public void info(Marker marker, String format, Object arg1, Object arg2) {
        String logText = addParam(format, arg1, arg2);
        log(LogType.INFO, logText);
    }
    @Override
    public void info(Marker marker, String format, Object[] argArray) {
        String logText = addParam(format, argArray);
        log(LogType.INFO, logText);
    }
    @Override
    public void info(Marker marker, String msg, Throwable t) {
        log(LogType.INFO, msg, t);
    }

    /* WARN */
    @Override
    public boolean isWarnEnabled() {
        return true;
    }
    @Override
    public void warn(final String msg) { log(LogType.ERROR, msg); }
    @Override
    public void warn(final String format, final Object arg) {
        String logText = addParam(format, arg);
        log(LogType.ERROR, logText);
    }
    @Override
    public void warn(final String format, final Object[] argArray) {
        String logText = addParam(format, argArray);
        log(LogType.ERROR, logText);
    }
    @Override
    public void warn(final String format, final Object arg1, final Object arg2) {
        String logText = addParam(format, arg1, arg2);
        log(LogType.ERROR, logText);
    }
    /**
     * A warning with a Throwable also goes out as ERROR, including its stack trace when the
     * Throwable is non-null.
     */
    @Override
    public void warn(final String msg, final Throwable t) { log(LogType.ERROR, msg, t); }
    @Override
    public boolean isWarnEnabled(Marker marker) {
        return true;
    }
    @Override
    public void warn(Marker marker, String msg) {
        log(LogType.ERROR, msg);
    }
    @Override
    public void warn(Marker marker, String format, Object arg) {
        String logText = addParam(format, arg);
        log(LogType.ERROR, logText);
    }
    @Override
    public void warn(Marker marker, String format, Object arg1, Object arg2) {
        String logText = addParam(format, arg1, arg2);
        log(LogType.ERROR, logText);
    }
    @Override
    public void warn(Marker marker, String format, Object[] argArray) {
        String logText = addParam(format, argArray);
        log(LogType.ERROR, logText);
    }
    @Override
    public void warn(Marker marker, String msg, Throwable t) {
        log(LogType.ERROR, msg, t);
    }

    /* ERROR */
    @Override
    public boolean isErrorEnabled() {
        return true;
    }
    @Override
    public void error(final String msg) { log(LogType.ERROR, msg); }
    @Override
    public void error(final String format, final Object arg) {
        String logText = addParam(format, arg);
        log(LogType.ERROR, logText);
    }
    @Override
    public void error(final String format, final Object arg1, final Object arg2) {
        String logText = addParam(format, arg1, arg2);
        log(LogType.ERROR, logText);
    }
    @Override
    public void error(final String format, final Object[] argArray) {
        String logText = addParam(format, argArray);
        log(LogType.ERROR, logText);
    }
    @Override
    public void error(final String msg, final Throwable t) {
        log(LogType.ERROR, msg, t);
    }
    @Override
    public boolean isErrorEnabled(Marker marker) {
        return true;
    }
    @Override
    public void error(Marker marker, String msg) {
        log(LogType.ERROR, msg);
    }
    @Override
    public void error(Marker marker, String format, Object arg) {
        String logText = addParam(format, arg);
        log(LogType.ERROR, logText);
    }
    @Override
    public void error(Marker marker, String format, Object arg1, Object arg2) {
        String logText = addParam(format, arg1, arg2);
        log(LogType.ERROR, logText);
    }
    @Override
    public void error(Marker marker, String format, Object[] argArray) {
        String logText = addParam(format, argArray);
        log(LogType.ERROR, logText);
    }
    @Override
    public void error(Marker marker, String msg, Throwable t) {
        log(LogType.ERROR, msg, t);
    }

    /**
     * This is the single exit point for every level method. Markers never reach this point;
     * Throwables are appended to the message as a stack trace by the overload below.
     */
    private void log(LogType type, String message) {
        // Every entry is tagged with the SLF4J category regardless of which level method was
        // called.
        Logger2.log(LogCategory.SLF4J, type, message);
    }

    private void log(LogType type, String message, Throwable t) {
        // Only a non-null Throwable takes the stack-trace path. Null delegates to the two-argument
        // overload, so callers need not check first.
        if (t != null) {
            Logger2.logWithStackTrace(LogCategory.SLF4J, type, message, t);
        } else {
            log(type, message);
        }
    }

    // Inserts each argument into the next "{}" placeholder; the braces stay around the inserted text
    private String addParam(String format, Object ... args) {
        // Null arguments are rendered as "null" and consume a placeholder. With "a={}
        // b={}" and args (null, 7) the result is "a={null} b={7}".
        for (Object value : args) {
            // Each argument's text is computed before checking for a placeholder, so an argument
            // beyond the last "{}" is still converted once before the early return.
            String arg = String.valueOf(value);
            // The search restarts at the front of the rewritten string, so braces inside earlier
            // inserted text are found again. With "{} {}" and args ("x{}", 5), the second pass
            // fills the inserted braces, giving "{x{5}} {}".
            int index = format.indexOf("{}");
            // When placeholders run out, the remaining arguments are dropped. A format with three
            // "{}" and one argument keeps the last two unfilled.
            if (index < 0) return format;
            // Splitting at index + 1 keeps the "{" in prep and the "}" in after, which is why
            // braces surround each inserted value.
            String prep = format.substring(0, index + 1);
            String after = format.substring(index + 1);
            format = prep + arg + after;
        }
        // With no arguments, the format comes back unchanged. A null format is only dereferenced
        // once an argument is processed, and then indexOf throws.
        return format;
    }

}
