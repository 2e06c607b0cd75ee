/*
 * Shows video or other media either as an HTML fragment built from string templates or as a Swing
 * media player. In HTML mode renderHtmlContent and refresh call createContent, which picks the
 * video or object template by browser support and fills its placeholders through buildHtml. The
 * browser then fetches the media through handleRequest, which streams the file or blob, or returns
 * a standalone page for `.html` paths. In Swing mode getSwingComponent creates the player once and
 * applySource points it at a URL or file; refresh reapplies the source and dispose releases the
 * player.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.swing.media.SwingMediaPlayer;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerUtils;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TextNode;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.file.TextEncoding;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;

import javax.swing.JToolTip;

/**
 * Anzeige für Video- und Multimediainhalte
 */
public class MediaViewer extends GuiViewerBase {

  private static String videoTemplate = "<video onloadedmetadata=\"dwAdjustVideoSize('@OBJECTID@')\" id=\"@OBJECTID@\" controls " +
                                        "style=\"min-width:200px; min-height:100px\"><source id=\"@OBJECTID@_src\" src=\"@CONTENT@\">" +
                                        "Your browser does not support the video tag.</video>";

  private static String objectTemplate = "<object id=\"@OBJECTID@\" @CONTENTSIZE@ data=\"@CONTENT@\" type=\"@CONTENTTYPE@\"></object>";

  // ActiveX-Player für die eigenständige HTML-Seite
  private static String ieObjectTemplate = "<object id=\"@OBJECTID@\" width=\"100%\" height=\"100%\" classid=\"CLSID:05589FA1-C356-11CE-BF01-00AA0055595A\">"
                                           + "<param name=\"ShowTracker\" value=\"1\">"
                                           + "<param name=\"ShowDisplay\" value=\"0\">"
                                           + "<param id=\"@OBJECTID@_filename\" name=\"filename\" value=\"@CONTENT@\"></object>";

  /**
   * Standalone page that handleRequest returns for paths ending in `.html`, wrapping the ActiveX
   * player template in a centred div.
   */
  private static String pageTemplate = "<html><head><title>Multimedia</title></head><body>"
                                       + "<div style=\"margin-top:0px;\" align=\"center\">" + ieObjectTemplate + "</div></body></html>";

  public MediaViewer() {
    super("viewermedia");
    // On each resize event the browser script re-fits the element whose id is the control's unique
    // id plus `_object`, the same suffix buildHtml puts on @OBJECTID@.
    getControl().addEventListener(new BaseEventListener("onresizeEvent") {
      @Override
      public void handleEvent(ControlEvent event) {
        MediaViewer.this.getControl().getHtmlWriter().executeJavascript(String.format("dwAdjustVideoSize('%s_object')", MediaViewer.this.getControl().getUniqueId()));
      }
    });
  }

  /**
   * Registers only a `.guiviewermedia` style, the class renderHtmlContent puts on the wrapper div;
   * the JavaScript creator is not used.
   */
  public static void getCssAndJavascript(CssCreator creator, JavascriptCreator jsCreator) {
    creator.addStyle(new CssStyle(".guiviewermedia"));
  }

  @Override
  public Container getSwingComponent() {
    // Built lazily on the first call and cached in swingComponent, so later calls return the same
    // player until dispose clears it.
    if (swingComponent == null) {
      final SwingMediaPlayer c = new SwingMediaPlayer() {
        @Override
        public JToolTip createToolTip() {
          return MediaViewer.this.createTooltipWrapper(this);
        }
      };
      applySource(c);
      applyToContainer((Container)c);

      // Binds key and mouse listeners on the player to this control.
      SwingEventBinder.addKeyAndMouseListeners((AbstractGuiControl)this, (Component)c);
      swingComponent = c;
    }
    return swingComponent;
  }

  @Override
  public void renderHtmlContent(Element2 rootElement, PageScripts scripts, boolean wrapInDiv, boolean addLabel, boolean allowMaxSize, GuiWindow currentWindow) {
    FrameworkUtils.setWindowContent(currentWindow, this);
    addHotkeyRegistrations(scripts);
    // The media markup goes inside a div carrying the guiviewermedia class, which
    // renderHtmlAttributes decorates before it is added to the root.
    Element2 divWithClass = new Div().setAttribute("class", "guiviewermedia");
    divWithClass.addChild(createContent());
    renderHtmlAttributes(divWithClass, null, scripts, wrapInDiv, addLabel, true, allowMaxSize, hasFixedSize(), currentWindow, null);
    rootElement.addChild(divWithClass);
  }

  protected Element2 createContent() {
    String content;
    // Same feature test as isAvailable: `video` support selects the video tag, otherwise the
    // generic object tag is used.
    if (BrowserInfo.getInstance().hasFeature("video")) {
      content = buildHtml(videoTemplate);
    } else {
      content = buildHtml(objectTemplate);
    }
    TextNode node = new TextNode(content);
    // Escaping is switched off because the content is finished markup; the URL inside it was
    // already escaped in buildHtml.
    node.setEscaped(false);
    return node;
  }

  /**
   * Ersetzt die Platzhalter im übergebenen Template.
   */
  protected String buildHtml(String template) {
    // The URL is URL-encoded first and then HTML-escaped so it can sit inside a quoted attribute.
    String content = template.replace("@CONTENT@", WebTextUtils.escapeHtml(TextEncoding.encodeUrl(url)));
    // @CONTENTSIZE@ occurs only in the object template and is replaced only while J2eeOutput is
    // active: full size on desktop browsers, a minimum size on mobile ones.
    if (J2eeOutput.isActive()) {
      if (!BrowserInfo.getInstance().isMobile()) {
        content = content.replace("@CONTENTSIZE@", "width=\"100%\" height=\"100%\"");
      } else
        content = content.replace("@CONTENTSIZE@", "style=\"min-width:200px; min-height:100px\"");
    }
    // The MIME type is derived from the file name, or from displayName when the content has no
    // file.
    content = content.replace("@CONTENTTYPE@", FileMimeUtils.getMimeTypeForName((file != null) ? file.getName() : displayName));
    // Replaced last, so every @OBJECTID@ becomes the same id; with uniqueId `v1` the video
    // template yields `v1_object` and the source id `v1_object_src`.
    content = content.replace("@OBJECTID@", uniqueId + "_object");
    return content;
  }

  private void applySource(final SwingMediaPlayer c) {
    // With a URL the player loads a URL; the file is handed over directly only when url is null.
    if (url != null) {
      String swingUrl = url;
      if (file != null) {
        // The URL becomes the file's base name with `.html` plus a search suffix, e.g. `clip.mp4`
        // gives `clip.html` plus the suffix, a path of the form served by the `.html` branch of
        // handleRequest.
        swingUrl = StringUtil.substringBeforeLast(file.getName(), ".") + ".html" + buildSearchSuffix(searchText);
      }
      c.loadUrl(swingUrl);
    } else {
      c.loadFile(file);
    }
  }

  public static boolean isSupportedType(String fileName) {
    return FileMimeUtils.isMediaFile(fileName);
  }

  @Override
  public void handleRequest(HttpRequest request, HttpResponse response) throws IOException {
    // Requests ending in `.html` get the standalone ActiveX page; every other path streams the
    // media itself.
    if (request.getPath().endsWith(".html")) {
      String content = buildHtml(pageTemplate);
      response.getOutputStream(false).write(content.getBytes());
    } else { //Es muss das File sein
      try {
        if (file != null) {
          // An inline disposition lets the browser play the content in place; the name is the
          // file's own name, or displayName for blob content.
          response.setHeader("Content-Disposition", "inline; filename=\"" + file.getName() + "\";");
          response.sendFile(request, file, FileMimeUtils.getMimeType(file), false);
        } else {
          response.setHeader("Content-Disposition", "inline; filename=\"" + displayName + "\";");
          response.sendResource(request, contentBlob, contentBlob.getMimeType(), false);
        }
      } catch (IOException e) {
        // Only client aborts are swallowed and logged at debug level; any other IOException
        // propagates to the caller.
        if (!HttpServerUtils.isClientAbort(e)) {
          throw e;
        }
        Logger2.log(LogCategory.VIEWER, LogType.DEBUG, "Native browser closed response output stream socket prematurely.");
      }
    }
  }

  @Override
  public void dispose() {
    // Repeated calls return early once the viewer is disposed.
    if (disposed)
      return;
    // The Swing player is released and the field cleared before the base class disposes the rest.
    if (swingComponent != null) {
      ((SwingMediaPlayer)swingComponent).dispose();
      swingComponent = null;
    }
    super.dispose();
  }

  @Override
  public synchronized void loadFile(DWFile fileToView, String fileTitle, boolean isTempFile) throws HttpServerException {
    // The caller's isTempFile is not used; the base loader always receives true.
    super.loadFile(fileToView, fileTitle, true);
  }

  @Override
  public void refresh() {
    // Im "SwingMode" muss der Viewer neue Inhalte anzeigen
    if (swingComponent != null) {
      final SwingMediaPlayer swingControl = (SwingMediaPlayer)swingComponent;
      // Swing components are touched on the event dispatch thread, so the source is reapplied
      // there.
      runOnEventDispatchThread(false, new Runnable() {
        @Override
        public void run() {
          applySource(swingControl);
        }
      });
    }
    invalidateMeasure();
    if (isHtmlMode()) {
      // In HTML mode the first child of the node with uniqueId is swapped for freshly built
      // content, picking up a new URL or file.
      getHtmlWriter().replaceNode(uniqueId, 0, createContent());
    }
  }

  @Override
  public boolean isAvailable() {
    // Available only when the browser reports the `video` feature.
    return BrowserInfo.getInstance().hasFeature("video");
  }
}
