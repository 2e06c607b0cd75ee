/*
 * Reads log entries one after another from a RandomAccessFile, starting at its current position. A
 * header line begins with a date and a time parsed with DWLogger's date format, followed by a type
 * code, a logger name and the text. Later lines that do not start with a timestamp are added as
 * detail lines. When the next header is found, the file pointer is moved back so that the next
 * readNext call starts on it. The most recently parsed timestamp sits in a field shared by
 * parseTimestamp and readEntry.
 */
package de.cyvelix.framework.modules.gui.misc.logger.dwlogger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Liest die Einträge einer Logdatei
 *
 */
public class LogEntryReader {

    /**
     * Set by parseTimestamp on success and read by readEntry straight afterwards. readDetails
     * later overwrites it, but only after the entry's millis were set.
     */
    private long timestampMillis;

    /**
     * Konstruktor
     */
    public LogEntryReader() {
    }

    // Parser für Zeitstempel
    // 0 = success
    // 1 = no more input
    // -1 = parse error
    private int parseTimestamp(Scanner aScanner) {
        // Stays -1 both when only one token is present and when parsing fails. Only an empty
        // scanner gives 1.
        int myResult = -1;
        if (aScanner.hasNext()) {
            String myDateString = aScanner.next();
            if (aScanner.hasNext()) {
                String myTimeString = aScanner.next();
                try {
                    // The first two tokens are joined with one space before parsing. A
                    // ParseException leaves the field unchanged and the result -1.
                    timestampMillis = DWLogger.getDateFormat().parse(myDateString + " " + myTimeString + "  ").getTime();
                    myResult = 0;
                } catch (ParseException e) {
                    // keinen Zeitstempel gefunden -> '-1'
                }
            }
        } else {
            // keine Daten mehr -> '1'
            myResult = 1;
        }
        return myResult;
    }

    private LogEntry readEntry(Scanner aScanner) {
        LogEntry myLogEntry = null;
        try {
            if (parseTimestamp(aScanner) == 0) {
                // The type code, such as [E], and the logger name follow the timestamp. An unknown
                // code becomes NONE through fromCode. A missing token throws
                // NoSuchElementException, which is caught below, and null is returned.
                String myErrType = aScanner.next();
                String myLoggerName = aScanner.next();
                String detailText;
                // With '#' as the delimiter, the rest of the line up to the first '#' becomes the
                // entry text. If nothing remains, the else branch calls next() on empty input,
                // which throws, and the line is not taken as an entry.
                aScanner.useDelimiter("#");
                if (aScanner.hasNext()) {
                    detailText = aScanner.next();
                    aScanner.useDelimiter(" ");
                } else {
                    aScanner.useDelimiter(" ");
                    detailText = aScanner.next();
                }
                // Removes the single space that the '#' delimiter left between the logger name and
                // the text.
                if (detailText.startsWith(" ")) {
                    detailText = detailText.replaceFirst(" ", "");
                }
                StringBuilder errorDetail = new StringBuilder();
                // Whatever the scanner still holds is rejoined with single spaces and stored as
                // the detail.
                if (aScanner.hasNext()) {
                    errorDetail.append(aScanner.next());
                }
                while (aScanner.hasNext()) {
                    errorDetail.append(' ').append(aScanner.next());
                }

                myLogEntry = new LogEntry(detailText, errorDetail.toString(), DWErrorType.fromCode(myErrType));
                myLogEntry.setLoggerName(myLoggerName);
                myLogEntry.setMillis(timestampMillis);
            }
        } catch (NoSuchElementException ex) {
            ex.printStackTrace();
        }
        return myLogEntry;
    }

    /**
     * Adds following lines to the entry until a line starts with a parseable timestamp. The
     * pointer is then reset to that line's start. Returns true if any line was added; readNext
     * ignores the result.
     */
    private boolean readDetails(RandomAccessFile file, LogEntry aLogEntry) {
        boolean foundDetails = false;
        try {
            long lastPointer = file.getFilePointer();
            String nextLine = file.readLine();
            while (nextLine != null) {
                Scanner myScanner = new Scanner(nextLine);
                int myResult = parseTimestamp(myScanner);
                switch (myResult) {
                    case -1:
                        foundDetails = true;
                        break;
                    case 0:
                        // Neuen Eintrag gefunden
                        file.seek(lastPointer);
                        return foundDetails;
                    case 1:
                    default:
                        foundDetails = true;
                }
                // appendLine skips empty lines and strips one leading tab.
                aLogEntry.appendLine(nextLine);
                lastPointer = file.getFilePointer();
                nextLine = file.readLine();
            }
            // At end of file the pointer is left after the last line read.
            file.seek(lastPointer);
        } catch (IOException e) {
            // Fehler beim Lesen -> keinen neuen lastPointer setzen
        }
        return foundDetails;
    }

    /**
     * see {@link #readNext(RandomAccessFile)}
     */
    public LogEntry read(RandomAccessFile aFile) {
        return readNext(aFile);
    }

    /**
     * Skips lines until one parses as a header. Returns null at end of file or after an
     * IOException. RandomAccessFile.readLine turns each byte into one char, so multi-byte
     * characters do not come back intact.
     */
    public LogEntry readNext(RandomAccessFile aFile) {
        LogEntry myLogEntry = null;
        try {
            String myLine = aFile.readLine();
            while (myLine != null) {
                myLogEntry = readEntry(new Scanner(myLine));
                // Wenn LogEntry gelesen, dann wird die Schleife verlassen
                if (myLogEntry != null) {
                    // Details der LogEntry lesen
                    readDetails(aFile, myLogEntry);
                    return myLogEntry;
                }
                myLine = aFile.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myLogEntry;
    }

}
