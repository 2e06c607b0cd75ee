/*
 * Static helpers for a small HTTP server: reading lines and header blocks byte by byte from a raw
 * stream, splitting the request start line into method and path, formatting and parsing HTTP
 * dates, building weak ETags and spotting client disconnects. The readers never throw; an I/O
 * error, end of stream or size limit ends them with an empty or partial result. The date methods
 * share one lazily built array of GMT formatters, locked on that array.
 */
package de.cyvelix.framework.modules.gui.misc.http.server;

import de.cyvelix.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

public class HttpUtil {

  /**
   * Liest bis zum Ende einer Zeile (CR+LF) oder bis 8192 Bytes gelesen wurden.
   *
   * @param in
   * @return String
   */
  public static String readLine(InputStream in) {
    try {
      StringBuilder dataString = new StringBuilder();
      int tmpInt = in.read();
      int count = 1;
      // Each byte becomes one char as is, so only single-byte text reads correctly; once count
      // reaches 8192 the loop stops with 8191 characters kept and the byte just read not appended.
      while (tmpInt != 13 && tmpInt != 10) {
        if (tmpInt == -1) {
          // End of stream returns an empty string even if characters were already collected.
          return "";
        }
        dataString.append((char)tmpInt);
        tmpInt = in.read();
        count++;
        if (count == 8192) {
          break;
        }
      }
      // Only a CR pulls one more byte, taken to be the LF; a bare LF ends the line with no extra
      // read.
      if (tmpInt == 13) {
        in.read(); // CR+LF Steuerzeichen lesen.
      }
      return dataString.toString();
    }
    catch (IOException e) {
      return "";
    }
  }

  /**
   * Parst die Request-Methode von einer HTTPRequest-Data-Startzeile
   *
   * @param line
   * @return String
   */
  public static String parseRequestMethod(String line) {
    if (StringUtil.containsChar(line, ' ')) {
      // For example "get /index.html HTTP/1.1" gives "GET"; a line with no space gives "".
      return StringUtil.substringBeforeChar(line, ' ').trim().toUpperCase();
    }
    return "";
  }

  /**
   * Parst den Request-Pfad von einer HTTPRequest-Data-Startzeile
   *
   * @param line
   * @return String
   */
  public static String parseRequestPath(String line) {
    if (StringUtil.containsChar(line, ' ')) {
      // A line with only one space yields an empty path, as does a line with none.
      line = StringUtil.substringAfterChar(line, ' ');
      if (StringUtil.containsChar(line, ' ')) {
        return StringUtil.substringBeforeChar(line, ' ');
      }
      return "";
    }
    return "";
  }

  /**
   * Liest eine Reihe von HttpHeaders von dem übergebenen Stream
   *
   * @param in
   * @return {@link Hashtable}
   */
  public static Hashtable<String, String> readHeaders(InputStream in) {
    // count is not reset per line, so this limit covers the whole header block; reaching it
    // returns the headers parsed so far.
    final int MAX_STRING_SIZE = 32768;
    Hashtable<String, String> headers = new Hashtable<String, String>();
    try {
      int count = 0;
      String name;
      String value;
      int tmpInt = 0;
      while (true) {
        StringBuilder tmpString = new StringBuilder();
        tmpInt = in.read();
        count++;
        while (true) {
          if (tmpInt == 13 || tmpInt == 10) {
            break;
          }
          if (tmpInt == -1) {
            return headers;
          }
          tmpString.append((char)tmpInt);
          tmpInt = in.read();
          count = count + 1;
          if (count == MAX_STRING_SIZE) {
            return headers;
          }
        }
        if (tmpInt == 13) {
          in.read();
        }
        String data = tmpString.toString().trim();
        // A blank line ends the header block.
        if (data.equals("")) {
          return headers;
        }
        // Lines without a colon are skipped, and a repeated header name keeps its last value
        // because put replaces it.
        if (StringUtil.containsChar(data, ':')) {
          name = StringUtil.substringBeforeChar(data,':');
          value = StringUtil.substringAfterChar(data,':');
          headers.put(name.trim(), value.trim());
        }
      }
    }
    catch (IOException e) {
      return headers;
    }
  }

  /**
   * Index 0 is the only output format; all three are tried in turn when parsing.
   */
  private static final SimpleDateFormat[] dateFormats = new SimpleDateFormat[3];

  public static String formatDate(long date) {
    String formatedDate;
    synchronized (dateFormats) {
      // Built inside the lock so the array is filled only once.
      initDateFormats();
      // synchronisiert, da SimpleDateFormat nicht threadsicher ist
      formatedDate = dateFormats[0].format(new Date(date));
    }
    return formatedDate;
  }

  private static void initDateFormats() {
    if (dateFormats[0] == null) {
      dateFormats[0] = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
      dateFormats[1] = new SimpleDateFormat("EEEEEE, dd-MMM-yy HH:mm:ss zzz", Locale.US);
      dateFormats[2] = new SimpleDateFormat("EEE MMMM d HH:mm:ss yyyy", Locale.US);

      dateFormats[0].setTimeZone(TimeZone.getTimeZone("GMT"));
      dateFormats[1].setTimeZone(TimeZone.getTimeZone("GMT"));
      dateFormats[2].setTimeZone(TimeZone.getTimeZone("GMT"));

    }
  }

  /**
   * Liefert das Datum aus dem übergebenen String-Parameter in Millisekunden zurück
   *
   * @param dateString
   * @return long, -1 wenn keines der Formate passt
   */
  public static long parseDate(String dateString) {
    synchronized (dateFormats) {
      initDateFormats();
      // The first format that parses wins; if all fail the method falls through to -1.
      for (SimpleDateFormat dateFormat : dateFormats) {
        try {
          return dateFormat.parse(dateString).getTime();
        }
        catch (ParseException ignored) {
        }
      }
    }
    return -1;
  }

  public static String etag(File file) {
    // A 1024-byte file with lastModified 5000 gives W/"1024-5000", so a change in size or
    // timestamp changes the tag.
    return "W/\"" + file.length() + "-" + file.lastModified() + "\"";
  }

  public static boolean isClientAbort(Throwable e) {
    // Matching the lowercased toString covers both the exception class name and its message,
    // ignoring case.
    String msg = e.toString().toLowerCase();
    return (
        (msg.contains("connection reset by peer"))
            || (msg.contains("clientabortexception"))
            || (msg.contains("socket write error"))
            || (msg.contains("org.eclipse.jetty.io.eofexception"))
            || (msg.contains("session already invalidated"))
    );
  }
}
