package de.cyvelix.framework.modules.gui.misc.http.server;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * Klasse basiert auf {@link HttpResponse} und s. Quell-Klasse {@link HttpResponse} dort ist diese Klasse beschrieben
 * Der Unterschied: Nutzt das Servlet
 */
public class ServletHttpResponse extends HttpResponse {
  private HttpServletResponse servletResponse;

  /**
   * Konstruktor
   *
   * @param servletResponse
   */
  public ServletHttpResponse(HttpServletResponse servletResponse) {
    // The superclass constructor calls the overridden setHeader while servletResponse is still
    // null, so default headers land in the inherited table. The loop below then copies them to the
    // servlet.
    super(null);
    this.servletResponse = servletResponse;
    for (String name : headers.keySet()) {
      servletResponse.setHeader(name, headers.get(name));
    }
  }

  // Überschreibung der Basis-Methode von HttpResponse
  @Override
  public void setResponseCode(int responseCode) {
    if (finished) {
      return;
    }
    // The status goes only to the servlet. The inherited responseCode and statusLine keep their
    // old values.
    servletResponse.setStatus(responseCode);
  }

  // Überschreibung der Basis-Methode von HttpResponse
  @Override
  public void sendError(int responseCode, String message) {
    if (finished) {
      return;
    }
    // Vorsicht, mit dem sendError-Aufruf wird die gesamte Antwort abgeschlossen!
    try {
      servletResponse.sendError(responseCode, message);
    }
    catch (IOException e) {
      Logger2.logException(LogCategory.J2EE_HTTP, LogType.ERROR, e);
      servletResponse.setStatus(responseCode);
    }
    finally {
      // The response counts as finished even when sendError fails, so every later call is ignored.
      finished = true;
    }
  }

  // Überschreibung der Basis-Methode von HttpResponse
  @Override
  public void setHeader(String name, String value) {
    if (finished) {
      return;
    }
    if (servletResponse == null) {
      super.setHeader(name, value);
    }
    else {
      servletResponse.setHeader(name, value);
    }
  }

  // Überschreibung der Basis-Methode von HttpResponse
  @Override
  protected void sendHeaders() throws IOException {
    // The container writes the status line and headers, so only the flag is set. This keeps the
    // superclass from writing header text into the body.
    headersSent = true;
  }

  /**
   * Delegiert sendRedirect an servletResponse.
   *
   * @param location
   * @throws IOException
   */
  public void sendRedirect(String location) throws IOException {
    if (finished) {
      return;
    }
    servletResponse.sendRedirect(location);
  }

  // Überschreibung der Basis-Methode von HttpResponse
  @Override
  public OutputStream getOutputStream(boolean encrypt) throws IOException {
    if (finished) {
      // This returns null once finished, so callers must check the result.
      return null;
    }
    if (bufferedOutput == null) {
      bufferedOutput = servletResponse.getOutputStream();
    }
    return super.getOutputStream(encrypt);
  }

  // Überschreibung der Basis-Methode von HttpResponse
  @Override
  public void finish() throws IOException {
    if (finished) {
      return;
    }
    if (bufferedOutput == null) {
      // Because socketOutput is null, super.finish only flushes and closes this servlet stream and
      // never sleeps.
      bufferedOutput = servletResponse.getOutputStream();
    }
    super.finish();
  }
}
