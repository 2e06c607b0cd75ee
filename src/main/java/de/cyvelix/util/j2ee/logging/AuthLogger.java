package de.cyvelix.util.j2ee.logging;

/**
 * Level numbers as AbstractLogger uses them: 0 error, 1 info, 2 debug, 4 SQL.
 */
public interface AuthLogger {

    public void logRaw(String msg, int level);

    public void debug(String msg);

    public void info(String msg);

    public void error(String msg);

    public void errorWithException(String msg, Throwable t);

    public int getLogLevel();

    public void setSequence(int number);

    public int getSequence();

    public boolean isEnabled();

}
