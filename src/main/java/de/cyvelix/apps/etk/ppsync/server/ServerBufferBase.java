/*
 * Base class supplying a buffer size, a file slot, a shared static lock object and a timestamp
 * helper.
 */
package de.cyvelix.apps.etk.ppsync.server;

import de.cyvelix.util.file.DWFile;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Basisklasse mit Puffergröße, Datei und Zeitstempel-Erzeugung
 */
public class ServerBufferBase {

    protected static final Object lock = new Object();
    protected int bufferSize;
    protected DWFile file = null;
    /**
     * 1024 * 1024 = 1048576.
     */
    protected static int DEFAULT_BUFFER_SIZE = 1024 * 1024;

    /**
     * default constructor
     */
    public ServerBufferBase() {
        bufferSize = DEFAULT_BUFFER_SIZE;
    }

    /**
     * erzeugt einen aktuellen Zeitstempel
     *
     * @return
     */
    public static String getTimestamp() {
        // hh is the 12-hour clock, so 01:05 and 13:05 give the same digits; SS pads milliseconds
        // to at least two digits, so 7 gives 07 but 123 gives 123, and the length varies.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddhhmmssSS");
        return format.format(new Date());
    }

}
