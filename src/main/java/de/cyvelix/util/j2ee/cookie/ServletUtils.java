/*
 * Sends a stream or file body over HTTP with If-Modified-Since handling, a weak ETag, If-Range and
 * byte Range support, and reads cookies, including hex values split over numbered cookies.
 * serveContent answers 304 or sends the full body itself, and hands parsed ranges to writeContent.
 * writeContent writes either one Content-Range part or a multipart/byteranges body, using bytes
 * through copyRange or, when only a writer is available, characters through copyRangeChars.
 * parseRanges reports a bad Range header by sending 416 with a Content-Range header, and
 * serveContent takes that header as a sign not to send the full body. getCookies builds Cookie
 * objects from raw header lines, and getCookieValue reassembles values from them.
 */
package de.cyvelix.util.j2ee.cookie;

import de.cyvelix.framework.modules.gui.misc.startparameter.HttpRequestParameters;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.util.HexCodec;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import de.cyvelix.util.j2ee.logging.AuthLogger;

public class ServletUtils {

    /**
     * Holds the inclusive byte offsets start and end of one range plus the full content length
     * total.
     */
    private static class ByteRange {

        public long start;
        public long end;
        public long total;

        /**
         * Clamps end to total - 1 before checking, so it changes the range: with total 100 a
         * request for 90-500 becomes 90-99. A start above end, a negative offset or a total of
         * zero makes it invalid.
         */
        public boolean isValid() {
            if (end >= total) {
                end = total - 1;
            }
            return ((start >= 0) && (end >= 0) && (start <= end) && (total > 0));
        }
    }

    /**
     * The three date forms HTTP allows, tried in turn for If-Range; SimpleDateFormat is not
     * thread-safe, so parseRanges locks each instance while parsing.
     */
    private static final SimpleDateFormat[] DATE_FORMATS = new SimpleDateFormat[]{
            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US),
            new SimpleDateFormat("EEEEEE, dd-MMM-yy HH:mm:ss zzz", Locale.US),
            new SimpleDateFormat("EEE MMMM d HH:mm:ss yyyy", Locale.US)
    };

    /**
     * Buffer size for the full response and for range copies, counted in bytes or chars.
     */
    private static final int O_BUFFER_SIZE = 32768;

    /**
     * Weak validator built from length and modification time, e.g. length 512 and time 1000 give
     * W/"512-1000"; parseRanges compares If-Range against this same form.
     */
    public static String etag(long modifiedTimestamp, long len) {
        return "W/\"" + len + "-" + modifiedTimestamp + "\"";
    }


    /**
     * @see #serveContent(HttpServletRequest, HttpServletResponse, String, InputStream, File, long, AuthLogger)
     */
    public static void send(HttpServletRequest request, HttpServletResponse response, String contentType, InputStream content, File file, long contentLength, AuthLogger logger) throws IOException {
        serveContent(request, response, contentType, content, file, contentLength, logger);
    }

    public static void serveContent(HttpServletRequest request, HttpServletResponse response, String contentType, InputStream content, File file, long contentLength, AuthLogger logger) throws IOException {
        // A request whose user agent is exactly contype, in any case, gets only the content type
        // and an empty body; the content stream is closed unread.
        if ("contype".equalsIgnoreCase(request.getHeader("user-agent"))) {
            response.setContentType(contentType);
            OutputStream output = response.getOutputStream();
            output.flush();
            output.close();
            if (content != null) {
                content.close();
            }
        } else {
            long lastModified = -1;
            // bei einer Seite im Fehlerfall (z.B. 403) soll keine gecachte Version geliefert werden
            // daher auch keine Auswertung von I-M-Since sondern einfach komplett liefern lassen.
            Integer error = (Integer)request.getAttribute("javax.servlet.error.status_code");
            // status stays -1 unless this request is rendering an error page, and only then is the
            // 304 shortcut below skipped.
            int status = -1;
            if (error != null) {
                status = error;
            }
            if (file != null) {
                lastModified = file.lastModified();
                long headerValue = -1;
                // getDateHeader returns -1 when the header is absent and throws
                // IllegalArgumentException when it cannot be parsed; that case is printed and
                // treated like a missing header.
                try {
                    headerValue = request.getDateHeader("If-Modified-Since");
                } catch (IllegalArgumentException e) {
                    System.out.println("ServletUtils.DateHeaderParseError: " + e.toString());
                }
                if (headerValue >= 0 && status == -1 && !file.isDirectory()) {
                    // HTTP dates have whole-second precision, so milliseconds are dropped before
                    // comparing: a file time of 5999 ms becomes 5000 and still counts as
                    // unmodified for a header value of 5000.
                    lastModified = (lastModified / 1000) * 1000;
                    if (lastModified > 0 && lastModified <= headerValue) {
                        response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
                        if (content != null) {
                            content.close();
                        }
                        return;
                    }
                }
            } else {
                // Without a file the current time is used, so the ETag and any If-Range date check
                // differ on each request.
                lastModified = System.currentTimeMillis();
            }
            List<ByteRange> ranges = null;
            // Ranges and the ETag need a known length; a negative contentLength always leads to
            // the full response.
            if (contentLength >= 0) {
                ranges = parseRanges(request, response, lastModified, contentLength);
                response.setHeader("ETag", etag(lastModified, contentLength));
            }
            // Full response only when no range was parsed and no 416 error was sent.
            // Otherwise the ranged path is taken.
            if (((ranges == null) || (ranges.isEmpty())) && !response.containsHeader("Content-Range")) {
                if (contentType != null) {
                    response.setContentType(contentType);
                }
                if (content != null) {  // nur ausliefern, wenn Daten vorhanden sind
                    if (file == null || request.getAttribute("javax.servlet.error.status_code") != null) { // bei der einer Statusseite soll kein Last-Modified
                        // im Header stehen
                    } else {
                        response.setDateHeader("Last-Modified", lastModified);
                    }
                    if (contentType != null && !contentType.equals("text/html")) { // fuer text/html wird keine Content-Length gesetzt
                        if (contentLength >= 0) {
                            // setContentLength takes an int, so the long length is narrowed here.
                            response.setContentLength((int)contentLength);
                        }
                    }
                    response.setBufferSize(O_BUFFER_SIZE);
                    OutputStream outStream = null;
                    Writer writer = null;
                    InputStreamReader rUEBB = null;
                    // getOutputStream throws IllegalStateException when getWriter was already used
                    // for this response; the fallback then copies through a reader that decodes
                    // with the platform default charset.
                    try {
                        outStream = response.getOutputStream();
                        Utils.copyStream(content, outStream, false, false);
                    } catch (IllegalStateException e) {
                        rUEBB = new InputStreamReader(content);
                        writer = response.getWriter();
                        Utils.copyReader(rUEBB, writer);
                    } finally {
                        if (outStream != null) {
                            outStream.flush();
                            outStream.close();
                        }
                        if (writer != null) {
                            writer.flush();
                            writer.close();
                        }
                        if (rUEBB != null) {
                            rUEBB.close();
                        }
                        // The finally block flushes and closes whichever side was used and the
                        // caller's content stream, also when copying failed.
                        content.close(); // inputStream ist open
                    }
                }
            } else {
                try {
                    // Reached with parsed ranges, or with none after parseRanges sent 416, in
                    // which case writeContent writes nothing and only the stream is closed.
                    writeContent(response, contentType, ranges, content, file, logger);
                } finally {
                    content.close(); // inputStream ist open
                }
            }
        }
    }

    /**
     * Casts to HttpRequestParameters, so other StartParameters types throw ClassCastException.
     * Every header whose trimmed name is cookie in any case contributes; each line is split on
     * semicolons and each pair on its first '=', so a value may itself contain '=' and a pair
     * without '=' gets an empty value.
     */
    public static Cookie[] getCookies(StartParameters startParameters) {
        HttpRequestParameters httpParams = (HttpRequestParameters)startParameters;
        List<Cookie> result = new ArrayList<>();
        Map<String, List<String>> headers = httpParams.getHeaders();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey().trim().equalsIgnoreCase("cookie")) {
                for (String line : entry.getValue()) {
                    List<String> values = StringUtil.tokenize(line, ";", false, true);
                    for (String value : values) {
                        String[] nameValue = value.split("=", 2);
                        String name = nameValue[0];
                        String cValue = (nameValue.length == 2 ? nameValue[1] : "");
                        result.add(new Cookie(name, cValue));
                    }
                }
            }
        }
        return result.toArray(new Cookie[]{ });
    }


    /**
     * Returns the first cookie whose name matches ignoring case, or null when none does. DW_HEX_
     * values are hex-decoded as UTF-8, and values without a known header are returned as stored.
     */
    public static String getCookieValue(String name, Cookie[] cookies) throws UnsupportedEncodingException {
        for (Cookie ck : cookies) {
            if (ck.getName().equalsIgnoreCase(name)) {
                String value = ck.getValue();
                if (value.startsWith("DW_MULTIHEX_")) {
                    // For DW_MULTIHEX_3_abcd the part count is 3 and the first chunk is abcd; a
                    // count that is not a number makes parseInt throw NumberFormatException.
                    int parts = Integer.parseInt(StringUtil.substringBetween(value, "DW_MULTIHEX_", "_"));
                    String firstPart = StringUtil.substringAfter(value, "DW_MULTIHEX_" + parts + "_");
                    StringBuffer sb = new StringBuffer();
                    sb.append(firstPart);

                    Cookie[] cookieArr = cookies;
                    // Chunks of name_1 up to name_(parts-1) are appended in the order those
                    // cookies appear in the array, so the array order decides how the hex is
                    // joined before decoding.
                    for (Cookie aCookieArr : cookieArr) {
                        for (int i = 1; i < parts; i++) {
                            if (aCookieArr.getName().equalsIgnoreCase(name + "_" + i)) {
                                sb.append(aCookieArr.getValue());
                            }
                        }
                    }
                    byte[] decodedBytes = HexCodec.fromHex(sb.toString());
                    return new String(decodedBytes, "UTF-8");
                } else if (value.startsWith("DW_HEX_")) {
                    byte[] decodedBytes = HexCodec.fromHex(StringUtil.substringAfter(value, "DW_HEX_"));
                    return new String(decodedBytes, "UTF-8");
                } else {
                    return value;
                }
            }
        }
        return null;
    }


    /**
     * Write out the content
     */
    private static void writeContent(HttpServletResponse response, String contentType, List<ByteRange> ranges,
                                     InputStream content, File file, AuthLogger logger)
            throws IOException {
        // The output stream is preferred; when the response already uses a writer, only text or
        // unspecified content types fall back to it, and other types rethrow the
        // IllegalStateException.
        ServletOutputStream outS = null;
        PrintWriter writer = null;

        try {
            outS = response.getOutputStream();
        } catch (IllegalStateException e) {
            // no output stream available: fall back to the writer for text content
            if (contentType != null && !contentType.startsWith("text")) {
                throw e;
            }
            writer = response.getWriter();
        }
        // Null or empty ranges write nothing; this is the path taken after parseRanges answered
        // with 416.
        if (ranges == null || ranges.isEmpty()) {
            return;
        }
        // Partial content response.
        response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
        if (ranges.size() == 1) {
            ByteRange range = ranges.get(0);
            // Example: range 0-99 of 1000 bytes gives Content-Range bytes 0-99/1000 and a
            // Content-Length of 100.
            response.addHeader("Content-Range", "bytes " + range.start + "-" + range.end + "/" + range.total);
            long length = range.end - range.start + 1;
            response.setContentLength((int)length);

            if (contentType != null) {
                response.setContentType(contentType);
            }
            // dump it
            try {
                // setBufferSize throws IllegalStateException once content was written; the current
                // buffer is then kept.
                response.setBufferSize(4096);
            } catch (IllegalStateException e) {
                // ignore it
            }
            if (outS != null) {
                writeRange(content, file, outS, range);
            } else {
                writeRangeChars(content, file, writer, range);
            }
        } else {
            // Several ranges go into one multipart body; writeMultipart gives each part its own
            // Content-Type and Content-Range lines between copies of this boundary.
            response.setContentType("multipart/byteranges; boundary=CYVELIX_MIME_BOUNDARY");
            try {
                response.setBufferSize(4096);
            } catch (IllegalStateException e) {
                // ignore it
            }
            if (outS != null) {
                writeMultipart(content, file, outS, ranges.iterator(), contentType);
            } else {
                // The writer path is logged as an error and is then still served as characters.
                logger.error("ServletUtils: unbehandelten Fall: OutputStream null");
                writeMultipartChars(content, file, writer, ranges.iterator(), contentType);
            }
        }
    }

    /**
     * Copies one range as bytes and turns the exception returned by copyRange into a thrown one.
     */
    private static void writeRange(InputStream content, File file, ServletOutputStream outS, ByteRange range) throws IOException {
        IOException exception;
        // Output requested partial content.
        exception = copyRange(content, file, outS, range.start, range.end);
        if (exception != null) {
            throw exception;
        }
    }
    /**
     * With a file a fresh stream is opened so offsets count from the file start; otherwise the
     * caller's stream is read from its current position. Offsets are applied as character counts
     * after decoding with the platform default charset, and closing the reader also closes the
     * stream under it.
     */
    private static void writeRangeChars(InputStream content, File file, PrintWriter writer, ByteRange range) throws IOException {
        IOException exception;
        InputStream is;
        is = content;
        if (file != null) {
            is = DWFile.fromFile(file).newInputStream();
        }
        try {
            Reader r = new InputStreamReader(is);

            try {
                exception = copyRangeChars(r, writer, range.start, range.end);
            } finally {
                try {
                    r.close();
                } catch (Throwable t) {
                    // ignore it.
                }
            }

            if (exception != null) {
                throw exception;
            }
        } finally {
            // Only a stream opened here from the file is closed in this block.
            if (file != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore it
                }
            }
        }
    }

    /**
     * Writes each range as a MIME part and stops after the first failed copy; the closing boundary
     * is still written before that exception is thrown.
     */
    private static void writeMultipart(InputStream content, File file, ServletOutputStream outS, Iterator<ByteRange> ranges, String contentType) throws IOException {
        IOException exception;
        exception = null;
        // Without a file the caller's stream is read once, so offsets count from its current position.
        long pos = 0;
        while ((exception == null) && (ranges.hasNext())) {
            ByteRange range = ranges.next();
            // Writing MIME header.
            outS.println();
            outS.println("--CYVELIX_MIME_BOUNDARY");
            if (contentType != null) {
                outS.println("Content-Type: " + contentType);
            }
            outS.println("Content-Range: bytes " + range.start + "-" + range.end + "/" + range.total);
            outS.println();
            // Printing content
            exception = (range.start < pos) ? new IOException("Range start " + range.start + " lies before stream position " + pos)
                    : copyRange(content, file, outS, range.start - pos, range.end - pos);
            if (file == null) {
                pos = range.end + 1;
            }
        }
        outS.println();
        outS.print("--CYVELIX_MIME_BOUNDARY--");
        if (exception != null) {
            throw exception;
        }
    }
    /**
     * Character form of writeMultipart: with a file each range reopens it, otherwise every range
     * reads on from the caller's stream; offsets are character counts.
     */
    private static void writeMultipartChars(InputStream content, File file, PrintWriter writer2, Iterator<ByteRange> ranges, String contentType) throws IOException {
        IOException exception;
        InputStream is;
        exception = null;
        while ((exception == null) && (ranges.hasNext())) {
            is = content;
            if (file != null) {
                is = DWFile.fromFile(file).newInputStream();
            }
            try {
                Reader reader = new InputStreamReader(is);

                ByteRange range = ranges.next();
                // Writing MIME header.
                writer2.println();
                writer2.println("--CYVELIX_MIME_BOUNDARY");
                if (contentType != null) {
                    writer2.println("Content-Type: " + contentType);
                }
                writer2.println("Content-Range: bytes " + range.start + "-" + range.end + "/" + range.total);
                writer2.println();
                // Printing content
                try {
                    exception = copyRangeChars(reader, writer2, range.start, range.end);
                } finally {
                    try {
                        reader.close();
                    } catch (Throwable t) {
                        // ignore it.
                    }
                }
            } finally {
                if (file != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // ignore it
                    }
                }
            }
        }
        writer2.println();
        writer2.print("--CYVELIX_MIME_BOUNDARY--");
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Returns the failure instead of throwing it, so multipart callers can still write the closing
     * boundary. A file is reopened on each call; otherwise the caller's stream is consumed from
     * its current position and left open.
     */
    private static IOException copyRange(InputStream content, File file, ServletOutputStream out, long start, long end) {
        // Printing content
        IOException exception = null;
        InputStream is = content;
        if (file != null) {
            is = DWFile.fromFile(file).newInputStream();
        }
        try {
            if (start > 0) {
                try {
                    // skip may move fewer bytes than asked; a short skip is reported as an
                    // exception rather than copying from the wrong offset.
                    long skip = is.skip(start);
                    if (skip < start) {
                        return new IOException("Skip failed start: " + start + " skipped: " + skip);
                    }
                } catch (IOException e) {
                    System.err.println(e.toString());
                    return e;
                }
            }
            // Example: start 10, end 19 gives 10 bytes to write. Reads are limited to those 10
            // bytes.
            long writte = end - start + 1;
            byte[] buffer = new byte[O_BUFFER_SIZE];
            int len;
            while (writte > 0) {
                try {
                    len = is.read(buffer, 0, (int)Math.min(buffer.length, writte));
                    // A stream that ends before the range is filled yields an exception naming how
                    // many bytes were still owed; bytes already written stay in the response.
                    if (len < 0) {
                        exception = new IOException("End of stream, missing bytes: " + writte);
                        break;
                    }
                    out.write(buffer, 0, len);
                    writte -= len;
                } catch (IOException e) {
                    exception = e;
                    break;
                }
                // Short reads continue until the range is written or the stream ends.
            }
        } finally {
            if (file != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore it
                }
            }
        }
        return exception;
    }
    /**
     * Character form of copyRange on a reader the caller opened and closes; it returns the first
     * IOException rather than throwing it.
     */
    private static IOException copyRangeChars(Reader reader, PrintWriter writer, long start, long end) {
        // Printing content
        IOException exception = null;
        try {
            reader.skip(start);
        } catch (IOException e) {
            return e;
        }
        long writte = end - start + 1;
        char[] buffer = new char[O_BUFFER_SIZE];
        int len;
        while (writte > 0) {
            try {
                len = reader.read(buffer, 0, (int)Math.min(buffer.length, writte));
                if (len < 0) {
                    exception = new IOException("End of stream, missing chars: " + writte);
                    break;
                }
                writer.write(buffer, 0, len);
                writte -= len;
            } catch (IOException e) {
                exception = e;
                break;
            }
        }
        return exception;
    }

    private static List<ByteRange> parseRanges(HttpServletRequest request, HttpServletResponse response, long lastModified, long length)
            throws IOException {
        // Checking If-Range
        String headerValue = request.getHeader("If-Range");
        if (headerValue != null) {
            Date date = null;
            long result = -1;
            String eTag = etag(lastModified, length);
            // Stops at the first format that parses; each SimpleDateFormat is locked because
            // parsing changes its internal state.
            for (int i = 0; (date == null) && (i < DATE_FORMATS.length); i++) {
                try {
                    synchronized (DATE_FORMATS[i]) {
                        date = DATE_FORMATS[i].parse(headerValue);
                    }
                } catch (ParseException e) {
                    // Nothing
                }
            }
            // An If-Range value that is no date must equal the current ETag after trimming;
            // otherwise the whole content is sent instead of ranges.
            if (date == null) {
                if (!eTag.equals(headerValue.trim())) {
                    return null;
                }
            } else {
                result = date.getTime();
                // One second of slack covers whole-second HTTP dates: with a date of 5000,
                // lastModified 5999 still serves ranges while 6001 returns the full content.
                if (lastModified > result + 1000) {
                    return null;
                }
            }
        }
        long fileLength = length;
        // Empty content has no satisfiable range, so it is sent in full.
        if (fileLength == 0) {
            return null;
        }
        // Retrieving the range header (if any is specified
        String rangeHeader = request.getHeader("Range");
        if (rangeHeader == null) {
            return null;
        } else if (!rangeHeader.startsWith("bytes")) {
            response.addHeader("Content-Range", "bytes */" + fileLength);
            response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
            return null;
        }
        rangeHeader = rangeHeader.substring(6);
        List<ByteRange> result = new ArrayList<>();
        StringTokenizer commaTokenizer = new StringTokenizer(rangeHeader, ",");
        // Parsing the range list
        while (commaTokenizer.hasMoreTokens()) {
            String rangeDefinition = commaTokenizer.nextToken().trim();
            ByteRange currentRange = new ByteRange();
            currentRange.total = fileLength;
            // Range format is e.g. bytes=0-50 for the first 51 bytes.
            // For a suffix range, you omit the start, for an open range,
            // you omit the end.
            int index = rangeDefinition.indexOf('-');
            if (index == -1) {
                // No '-' in the range definition: invalid
                response.addHeader("Content-Range", "bytes */" + fileLength);
                response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
                return null;
            } else if (index == 0) {
                // Using the -XYZ format
                try {
                    // Suffix form: -500 parses to -500, so with 1000 bytes the range is 500-999; a
                    // suffix longer than the content gives a negative start and fails isValid.
                    currentRange.start = fileLength + Long.parseLong(rangeDefinition);
                    currentRange.end = fileLength - 1;
                } catch (NumberFormatException e) {
                    // Invalid number
                    response.addHeader("Content-Range", "bytes */" + fileLength);
                    response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
                    return null;
                }
            } else {
                // Using the X-Y or X- format
                try {
                    currentRange.start = Long.parseLong(rangeDefinition.substring(0, index));
                    // A start at or beyond the end is dropped without error; if every range is
                    // dropped, the empty list leads to 416 below.
                    if (currentRange.start >= fileLength) {
                        continue;  // jedoch nicht abbrechen
                    }
                    // Digits after '-' give an explicit end; X- without them runs to the last
                    // byte.
                    if (index < rangeDefinition.length() - 1) {  //nicht verwechseln length/ last index!!
                        currentRange.end = Long.parseLong(rangeDefinition.substring(index + 1, rangeDefinition.length()));
                    } else {
                        currentRange.end = fileLength - 1;
                    }
                } catch (NumberFormatException e) {
                    // Invalid Number
                    response.addHeader("Content-Range", "bytes */" + fileLength);
                    response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
                    return null;
                }
            }
            // One invalid range, such as 30-10, rejects the whole header rather than only that
            // range.
            if (!currentRange.isValid()) {
                response.addHeader("Content-Range", "bytes */" + fileLength);
                response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
                return null;
            }
            result.add(currentRange);
        }
        if (result.size() == 0) {
            response.addHeader("Content-Range", "bytes */" + fileLength);
            response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
            return null;
        }
        return result;
    }

}
