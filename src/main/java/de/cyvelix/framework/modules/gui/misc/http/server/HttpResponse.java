/*
 * Builds an HTTP response whose status line and headers are collected in memory and written once
 * to a buffered socket stream, on the first getOutputStream call or in finish. The body then goes
 * either through that buffered stream or through a cipher stream wrapped around it. sendResource
 * sends an in-memory resource, while sendFile turns a Range header into ByteRange lists that
 * sendFileRanges writes as a whole file, one range or a multipart body. Status and header changes
 * made after the headers have gone out are not written. finish flushes and closes the streams
 * once.
 */
package de.cyvelix.framework.modules.gui.misc.http.server;

import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.misc.http.HttpConstants;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.Resource;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.cipher.CipherConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Diese Klasse kapselt eine HTTP-Antwort, die über einen Socket-OutputStream {@link OutputStream socketOutput} geschrieben wird.
 * Unterstützt werden dabei 2 Ausgabemöglichkeiten:
 * <ol>
 * <li>Über die in {@link #sendResource(HttpRequest, Resource, String, boolean)} und {@link #sendFile(HttpRequest, File, String, boolean)} dargestellten Methoden</li>
 * <li>Über einen {@link OutputStream}, den die Methode {@link #getOutputStream(boolean)} liefert.</li>
 * </ol>
 */
public class HttpResponse {

  /**
   * Ends the status line, each header, the header block and each multipart line.
   */
  protected static final byte[] CRLF = "\r\n".getBytes();

  // mit Schließen des OutputStreams socketOutput wird der HTTPResponse beendet!
  protected boolean finished = false;
  /**
   * May be null, in which case the constructor leaves bufferedOutput null and a subclass must
   * assign it before anything is written.
   */
  protected OutputStream socketOutput;
  /**
   * Headers and plain body bytes are written here, and finish flushes and closes it.
   */
  protected OutputStream bufferedOutput;
  /**
   * Created lazily once and then reused, so every encrypted write in one response goes through the
   * same cipher stream.
   */
  protected OutputStream encryptedOutput;
  /**
   * Guards sendHeaders so the status line and headers are written at most once.
   */
  protected boolean headersSent = false;
  /**
   * Stays 0 until setResponseCode or sendError runs, even though the default status line reports
   * 200; finish tests this field, not the status line.
   */
  protected int responseCode;

  protected String statusLine = "HTTP/1.1 200 " + HttpConstants.getReasonPhrase(HttpConstants.HTTP_OK);
  /**
   * Keys are case-sensitive and setting a name again replaces its value; the write order follows
   * Hashtable iteration, not insertion.
   */
  protected Hashtable<String, String> headers = new Hashtable<String, String>();

  /**
   * Konstruktor
   *
   * @param socketOutput
   */
  public HttpResponse(OutputStream socketOutput) {
    this.socketOutput = socketOutput;
    if (socketOutput != null) {
      // The buffer collects header writes and small body writes before they reach the socket.
      bufferedOutput = new BufferedOutputStream(socketOutput);
    }
    initDefaultHeaders();
  }

  private void initDefaultHeaders() {
    setHeader("Expires", HttpUtil.formatDate(0));
    setHeader("Pragma", "no-cache");
    setHeader("Cache-Control", "no-cache,no-store,must-revalidate," + "post-check=0,pre-check=0");
    setHeader("P3P", "CP=\"CAO PSA OUR\"");
    setHeader("Content-Type", HttpConstants.MIME_TYPE_OCTET_STREAM);
    // Computed once here from the session settings and the current browser, so later setting
    // changes do not affect this response.
    setHeader("Accept-Ranges", byteRangeSupport());
  }

  /**
   * Setzt die maximale Cachezeit für eine Ressource. Danach muss diese neu erstellt werden.
   *
   * @param days
   * @param hours
   * @param minutes
   */
  public void setCacheMaxAge(int days, int hours, int minutes) {
    // The long literals keep the arithmetic in long; days 1, hours 2, minutes 30 add 86,400,000 +
    // 7,200,000 + 1,800,000 = 95,400,000 ms to now.
    setDateHeader("Expires", System.currentTimeMillis() + (days * 24L * 60L * 60L * 1000L) + (hours * 60L * 60L * 1000L) + (minutes * 60L * 1000L));
    // Replaces the no-cache defaults set in initDefaultHeaders.
    setHeader("Pragma", "cache");
    setHeader("Cache-Control", "public");
  }

  /**
   * Erstellt eine ResponseStatusLine für einen anderen ResponseCode als 200 (OK)
   *
   * @param responseCode
   */
  /**
   * see {@link #setCacheMaxAge(int, int, int)}
   */
  public void setCacheTime(int days, int hours, int minutes) {
    setCacheMaxAge(days, hours, minutes);
  }

  public void setResponseCode(int responseCode) {
    this.responseCode = responseCode;
    // Only takes effect on the wire if it runs before sendHeaders.
    statusLine = "HTTP/1.1 " + responseCode + " " + HttpConstants.getReasonPhrase(responseCode);
  }

  public int getResponseCode() {
    return responseCode;
  }

  /**
   * Erstellt eine Fehlermeldung respektive einen Fehlercode (z.B. so wird die 404-Seite bei J2EE erzeugt.)
   *
   * @param responseCode
   * @param message
   */
  public void sendError(int responseCode, String message) {
    this.responseCode = responseCode;
    // Sets the same code as setResponseCode but can append the message, e.g. code 404 with "x"
    // gives "HTTP/1.1 404 <reason> - x"; no body is written.
    statusLine = "HTTP/1.1 " + responseCode + " " + HttpConstants.getReasonPhrase(responseCode);
    if ((message != null) && (!message.isEmpty())) {
      statusLine = statusLine + " - " + message;
    }
  }

  /**
   * Setzt einen Header sofern value nicht null übergeben wird. Ist value null, so wird der Header entfernt.
   *
   * @param name
   * @param value
   */
  public void setHeader(String name, String value) {
    // A null value removes the header, which removeHeader relies on.
    if (value != null) {
      headers.put(name, value);
    }
    else {
      headers.remove(name);
    }
  }

  /**
   * Setzt einen Header mit einem Datum.
   *
   * @param name
   * @param date
   */
  public void setDateHeader(String name, long date) {
    setHeader(name, HttpUtil.formatDate(date));
  }

  /**
   * Entfernt den übergebenen Header.
   *
   * @param name
   */
  public void removeHeader(String name) {
    setHeader(name, null);
  }

  /**
   * sendet die zuvor definierten Header auf den Socket.
   *
   * @throws IOException
   */
  protected void sendHeaders() throws IOException {
    // The flag is set before writing, so a failed write is not retried by a later getOutputStream
    // or finish.
    headersSent = true;
    if (statusLine != null) {
      Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "> Sending " + statusLine);
      bufferedOutput.write(statusLine.getBytes());
      bufferedOutput.write(CRLF);
    }
    // Each header is written as "name: value" followed by CRLF.
    for (String name : headers.keySet()) {
      String value = headers.get(name);
      bufferedOutput.write((name + ": " + value).getBytes());
      Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "> Sending header: " + name + " => " + value);
      bufferedOutput.write(CRLF);
    }
    // The empty line ends the header block, and body bytes follow directly.
    bufferedOutput.write(CRLF);
  }

  /**
   * Liefert einen OutputStream, über den die Antwort geschrieben wird. Es wird sichergestellt, dass die HttpHeader zuvor erzeugt wurden
   * und es wird sichergestellt, das der OutputStream optional verschlüsselt wird.
   *
   * @param encrypt
   * @return OutputStream
   * @throws IOException
   */
  public OutputStream getOutputStream(boolean encrypt) throws IOException {
    if (!headersSent ) {
      // Headers and status must be final before the first call, since they are written here only
      // once.
      sendHeaders();
    }
    if (encrypt) {
      // A later call with encrypt false returns the plain buffered stream, so its bytes bypass the
      // cipher.
      if (encryptedOutput == null) {
        encryptedOutput = new CipherWrapper("Auto",
                                            CipherConstants.STREAM_CIPHER_ALGORITHM, CipherConstants.STREAM_CIPHER_KEY, CipherConstants.STREAM_CIPHER_IV)
            .wrapOutputStream(bufferedOutput);
      }
      return encryptedOutput;
    }
    else {
      return bufferedOutput;
    }
  }

  /**
   * Sendet die HttpHeader (sofern sie nicht bereits verschickt wurden), flusht alle Puffer in den OutputStream und
   * schließt ihn anschließend.
   *
   * @throws IOException
   */
  public void finish() throws IOException {
    // Makes repeated finish or close calls do nothing.
    if (finished) {
      return;
    }
    if (!headersSent) {
      sendHeaders();
    }
    if (bufferedOutput != null) {
      // The buffer is flushed before the socket so buffered bytes reach the socket first.
      bufferedOutput.flush();
    }
    if (socketOutput != null) {
      socketOutput.flush();
      // nach einer Antwort ungleich 200 (OK) 100ms warten
      if (getResponseCode() != HttpConstants.HTTP_OK) {
        // The pause also happens when no code was ever set, because responseCode is then 0.
        CharsetCodec.sleep(100);
      }
    }
    if (bufferedOutput != null) {
      bufferedOutput.close();
    }
    if (socketOutput != null) {
      socketOutput.close();
    }
    // Set only after both closes succeed, so if a close throws, a later call runs the whole
    // sequence again.
    finished = true;
  }

  /**
   * Liefert eine Ressource aus. Diese wird als das "mime"-Dokument benannt, das bei Erfolg gesendet wird.
   *
   * @param request
   * @param resource
   * @param mime
   * @param encrypt
   * @throws IOException
   */
  /**
   * Sendet die HttpHeader und schließt die Antwort, see {@link #finish()}
   */
  public void close() throws IOException {
    finish();
  }

  /**
   * see {@link #sendResource(HttpRequest, Resource, String, boolean)}
   */
  public void writeResource(HttpRequest request, Resource resource, String mime, boolean encrypt) throws IOException {
    sendResource(request, resource, mime, encrypt);
  }

  public void sendResource(HttpRequest request, Resource resource, String mime, boolean encrypt) throws IOException {
    // A null mime keeps the Content-Type set earlier, by default octet-stream.
    if (mime != null) {
      setHeader("Content-Type", mime);
    }
    // keine Daten bei HEAD-Requests oder beim User-Agent "contype"
    if (!HttpConstants.HEAD.equalsIgnoreCase(request.getMethod()) && !((request.getHeader("user-agent") != null) && request.getHeader("user-agent").equalsIgnoreCase("contype"))  ) {
      if ((resource.getLastModified() != -1) && (request.getHeader("If-Modified-Since") != null)) {
        long ifModifiedSince = request.getLongHeader("if-modified-since");
        // Truncates to whole seconds to match the resolution of HTTP dates: 12,345,678 ms becomes
        // 12,345,000, which still equals a header of 12,345,000.
        long lastModified = (resource.getLastModified() / 1000) * 1000;
        // A last-modified value of 0 or less never yields 304; a 304 result sets only the status
        // and sends no body.
        if ((lastModified > 0) && (lastModified <= ifModifiedSince)) {
          setResponseCode(HttpConstants.HTTP_NOT_MODIFIED);
          return;
        }
      }
      // Content-Length is the plain byte count of the resource.
      setHeader("Content-Length", Long.toString(resource.getContent().length));
      sendContent(resource, encrypt);
    }
  }

  /**
   * Liefert eine Datei aus, jedoch in der richtigen Größe bzw. unter der richtigen Aufteilung
   *
   * @param request
   * @param file
   * @param mime
   * @param encrypt
   * @throws IOException
   */
  public void sendFile(HttpRequest request, File file, String mime, boolean encrypt) throws IOException {
    if (file.exists()) {
      // For "contype" only the Content-Type is set; no body is sent and Range is ignored.
      if ((request.getHeader("user-agent") != null) && request.getHeader("user-agent").equalsIgnoreCase("contype")) {
        setHeader("Content-Type", mime);
      }
      else if (request.getHeader("If-Modified-Since") != null) {

        // Uses the same second-truncated comparison as sendResource.
        long ifModifiedSince = request.getLongHeader("if-modified-since");
        long lastModified = (file.lastModified() / 1000) * 1000;

        if ((lastModified > 0) && (lastModified <= ifModifiedSince)) {
          setResponseCode(HttpConstants.HTTP_NOT_MODIFIED);
          return;
        }

        String range = request.getHeader("range");

        if (range == null) {
          sendFileRanges(file, mime, encrypt, null);
        }
        else {
          // Only the "bytes=" unit is accepted, in any letter case; any other unit yields 416.
          if (range.toLowerCase().startsWith("bytes=")) {
            List<ByteRange> rangeList = new ArrayList<ByteRange>();
            range = range.substring("bytes=".length());
            String[] rangeArray;
            // A list like "0-99, 200-" is split into "0-99" and "200-", and each part is trimmed
            // below.
            if (StringUtil.containsChar(range, ',')) {
              rangeArray = StringUtil.splitToArray(range, ",", false);
            }
            else {
              rangeArray = new String[] { range };
            }
            for (String aRangeArray : rangeArray) {
              String singleRange = aRangeArray.trim();
              // Any entry without '-' rejects the whole request with 416 before anything is sent.
              if (!StringUtil.containsChar(singleRange, '-')) {
                setResponseCode(HttpConstants.HTTP_RANGE_NOT_SATISFABLE);
                return;
              }
              String sStart = StringUtil.substringBeforeChar(singleRange, '-').trim();
              String sEnd = StringUtil.substringAfterChar(singleRange, '-').trim();
              long start;
              long end;
              // An open end runs to the last byte: "500-" on a 1000-byte file gives 500..999.
              // Non-numeric text makes Long.parseLong throw NumberFormatException, which leaves
              // sendFile uncaught.
              if (sEnd.equals("")) {
                start = Long.parseLong(sStart);
                end = file.length() - 1;
              }
              else if (sStart.equals("")) {
                // A suffix counts back from the end: "-200" on 1000 bytes gives 800..999, and
                // "-1500" gives start -500, which sendFileRanges raises to 0.
                start = file.length() - Long.parseLong(sEnd);
                end = file.length() - 1;
              }
              else {
                start = Long.parseLong(sStart);
                end = Long.parseLong(sEnd);
              }
              // Clips the end to the last byte: "900-5000" on 1000 bytes gives 900..999. Start is
              // not checked here, so "2000-" gives 2000..999, which sendFileRanges rejects.
              if (end > file.length() - 1) {
                end = file.length() - 1;
              }
              rangeList.add(new ByteRange(start, end));
            }
            sendFileRanges(file, mime, encrypt, rangeList);
          }
          else {
            setResponseCode(HttpConstants.HTTP_RANGE_NOT_SATISFABLE);
            return;
          }
        }
      }
      else {
        // Without If-Modified-Since, the range handling matches the branch above.
        String range = request.getHeader("range");

        if (range == null) {
          sendFileRanges(file, mime, encrypt, null);
        }
        else {
          if (range.toLowerCase().startsWith("bytes=")) {
            List<ByteRange> rangeList = new ArrayList<ByteRange>();
            range = range.substring("bytes=".length());
            String[] rangeArray;
            if (StringUtil.containsChar(range, ',')) {
              rangeArray = StringUtil.splitToArray(range, ",", false);
            }
            else {
              rangeArray = new String[] { range };
            }
            for (String aRangeArray : rangeArray) {
              String singleRange = aRangeArray.trim();
              if (!StringUtil.containsChar(singleRange, '-')) {
                setResponseCode(HttpConstants.HTTP_RANGE_NOT_SATISFABLE);
                return;
              }
              String sStart = StringUtil.substringBeforeChar(singleRange, '-').trim();
              String sEnd = StringUtil.substringAfterChar(singleRange, '-').trim();
              long start;
              long end;
              if (sEnd.equals("")) {
                start = Long.parseLong(sStart);
                end = file.length() - 1;
              }
              else if (sStart.equals("")) {
                start = file.length() - Long.parseLong(sEnd);
                end = file.length() - 1;
              }
              else {
                start = Long.parseLong(sStart);
                end = Long.parseLong(sEnd);
              }
              if (end > file.length() - 1) {
                end = file.length() - 1;
              }
              rangeList.add(new ByteRange(start, end));
            }
            sendFileRanges(file, mime, encrypt, rangeList);
          }
          else {
            setResponseCode(HttpConstants.HTTP_RANGE_NOT_SATISFABLE);
            return;
          }
        }
      }
    }
    else {
      // Sets only the status and writes no body.
      setResponseCode(HttpConstants.HTTP_NOT_FOUND);
    }
  }

  private void sendFileRanges(final File file, final String mime, final boolean encrypt, List<ByteRange> ranges) throws IOException {
    // The Date, Last-Modified and ETag headers are set on every path before any output.
    setDateHeader("Date", System.currentTimeMillis());
    setDateHeader("Last-Modified", file.lastModified());
    setHeader("ETag", HttpUtil.etag(file));

    // No Range header: sends the whole file with Content-Length equal to the file size and the
    // default status.
    if (ranges == null) {
      setHeader("Content-Type", mime);
      setHeader("Content-Length", "" + file.length());
      try {
        copyFileContent(file, encrypt);
      }
      catch (IOException e) {
        // Errors from a client abort or disconnect are logged and dropped, and all other
        // IOExceptions propagate.
        if (HttpUtil.isClientAbort(e)) {
          //Client Abort/Disconnect/Error during copy -> Ignore these...
          Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "> Client aborted");
        }
        else {
          throw e;
        }
      }
      return;
    }

    if (ranges.isEmpty()) {
      setResponseCode(HttpConstants.HTTP_RANGE_NOT_SATISFABLE);
      return;
    }
    List<ByteRange> checkedRanges = new ArrayList<ByteRange>();
    for (ByteRange range : ranges) {
      // ein Suffix, das länger als die Datei ist, umfasst die gesamte Datei
      long start = Math.max(range.getStart(), 0);
      // A single inverted range rejects the whole request with 416, even if other ranges are
      // valid.
      if (start > range.getEnd()) {
        setResponseCode(HttpConstants.HTTP_RANGE_NOT_SATISFABLE);
        return;
      }
      checkedRanges.add(new ByteRange(start, range.getEnd()));
    }
    ranges = checkedRanges;

    // Set before any output so that the status line goes out as 206.
    setResponseCode(HttpConstants.HTTP_PARTIAL_CONTENT);

    /*
     * Respond with single content range.
     */
    RandomAccessFile r = null;
    try {
      r = new RandomAccessFile(file, "r");

      if (ranges.size() == 1) {

        ByteRange range = ranges.get(0);
        setHeader("Content-Type", mime);
        setHeader("Content-Length", "" + range.getLength());
        // For example, "bytes 800-999/1000", with Content-Length 200 for that range.
        setHeader("Content-Range", "bytes " + range.getStart() + "-" + range.getEnd() + "/" + file.length());

        // Unlike the multipart path, IOExceptions here propagate without the client-abort filter.
        writeRange(r, encrypt, range);
      }
      else {
        /*
         * Respond with multiple content ranges as multipart mime.
         */
        try {
          // The fixed text is placed between two copies of the current time.
          String boundary = System.currentTimeMillis() + "ldi38923uijf7gv6v5v56w38923kdjkjhdhsdio398278267jnrjcf" + System.currentTimeMillis();
          // No Content-Length is set for the multipart body.
          setHeader("Content-Type", HttpConstants.MIME_TYPE_MULTIPART_BYTERANGES + "; boundary=" + boundary);
          OutputStream out = getOutputStream(encrypt);

          // Each part has a boundary line, its own Content-Type and Content-Range, an empty line,
          // the range bytes and a CRLF.
          for (ByteRange range : ranges) {
            out.write(("--" + boundary).getBytes());
            out.write(CRLF);
            out.write(("Content-Type: " + mime).getBytes());
            out.write(CRLF);
            out.write(("Content-Range: bytes " + range.getStart() + "-" + range.getEnd() + "/" + file.length()).getBytes());
            out.write(CRLF);
            out.write(CRLF);
            // writeRange gets the same stream that out holds, so the part headers and range bytes
            // stay in order.
            writeRange(r, encrypt, range);
            out.write(CRLF);
          }

          out.write(CRLF);
          // The boundary with a trailing "--" closes the multipart body.
          out.write(("--" + boundary + "--").getBytes());
          out.write(CRLF);
        }
        catch (IOException e) {
          if (HttpUtil.isClientAbort(e)) {
            //Client Abort/Disconnect/Error during copy -> Ignore these...
            Logger2.log(LogCategory.INTERNAL_WEBSERVER, LogType.DEBUG, "> Client aborted");
          }
          else {
            throw e;
          }
        }
      }
    }
    finally {
      // The random-access file is closed on every path, and close errors are ignored.
      if (r != null) {
        try {
          r.close();
        }
        catch (IOException ee) {
          // ignore
        }
      }
    }
  }

  private void copyFileContent(File file, boolean encrypt) throws IOException {
    FileInputStream fis = null;
    BufferedInputStream bis = null;
    int readCount;
    // Called before the file is opened, so the headers are already written if opening the file
    // then fails.
    OutputStream out = getOutputStream(encrypt);
    try {
      fis = new FileInputStream(file);
      bis = new BufferedInputStream(fis, 32 * 1024);
      byte[] buf = new byte[32 * 1024];
      // Copies in 32 KB chunks until read signals end of stream.
      while ((readCount = bis.read(buf)) > 0) {
        out.write(buf, 0, readCount);
      }
    }
    finally {
      try {
        if (bis != null) {
          bis.close();
        }
        if (fis != null) {
          fis.close();
        }
      }
      catch (Exception e) {
        // ignore
      }
    }
  }

  private void sendContent(Resource content, boolean encrypt) throws IOException {
    OutputStream out = getOutputStream(encrypt);
    // The whole resource array is already in memory, and its length matches the Content-Length set
    // by sendResource.
    Utils.copyStream(new ByteArrayInputStream(content.getContent()), out, true, false);
  }

  private void writeRange(final RandomAccessFile r, final boolean encrypt, ByteRange range) throws IOException {
    OutputStream out = getOutputStream(encrypt);
    // Starts reading at the first byte of the range, since the same file handle serves all ranges
    // in turn.
    r.seek(range.getStart());
    long remaining = range.getLength();
    // The buffer is at most 32 KB and at least 1 byte; 100,000 bytes are read as 32,768 three
    // times and then 1,696.
    byte[] buf = new byte[(int)Math.max(1, Math.min(remaining, 32 * 1024))];
    while (remaining > 0) {
      int readCount = r.read(buf, 0, (int)Math.min(buf.length, remaining));
      // Throws EOFException if the file ends before the range is filled, for example after the
      // file shrank.
      if (readCount < 0) {
        throw new EOFException();
      }
      out.write(buf, 0, readCount);
      remaining -= readCount;
    }
  }

  private String byteRangeSupport() {
    // With no session settings, byte ranges are offered as "bytes".
    SystemSettings systemSettings = SystemSettings.getSystemSettingsForSession();
    if (systemSettings != null) {
      HttpConstants.ByteRangeOptions byteRangeOption = systemSettings.getByteRangeOption();
      BrowserInfo browserInfo = BrowserInfo.currentInstance();
      // unbekannter Browser, IE oder Edge
      boolean isBrokenIEversion = !((browserInfo != null) && !browserInfo.isIE() && !browserInfo.isEdge());
      if (byteRangeOption == HttpConstants.ByteRangeOptions.NEVER_ACTIVE) {
        return "none";
      }
      else if ((byteRangeOption == HttpConstants.ByteRangeOptions.NOT_ACTIVE_FOR_IE_EDGE) && isBrokenIEversion) {
        return "none";
      }
    }
    return "bytes";
  }

}
