/*
 * Builds one CSS bundle for the Swing viewer when the class is initialized, and returns framework
 * JavaScript files by path. The static block collects the default styles and the CSS of the
 * viewer, label and menu controls into a CssCreator. It then renders the CSS, rewrites resource
 * paths and the font placeholder, and caches the result as a CachedResource. If building throws an
 * IOException, the error is only logged and getCssBundle returns null.
 */
package de.cyvelix.framework.modules.gui.output.swing.resources;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.GuiMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.viewer.AbstractImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFinalMeshWebGL;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.font.FontSettings;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.js.FrameworkJsFileCollection;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.CachedResource;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.DefaultCssStyles;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;

import java.awt.Font;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SwingResources {

    private static CachedResource cssBundle;

    static {
        try {
            // Bundle mit allen CSS Dateien für Swing
            CssCreator cssCreator = new CssCreator();
            JavascriptCreator javascriptCreator = new JavascriptCreator();
            DefaultCssStyles.addDefaultStyles(cssCreator);
            AbstractImageViewer.getCssAndJavascript(cssCreator, javascriptCreator);
            GuiViewerFinalMeshWebGL.getCssAndJavascript(cssCreator, javascriptCreator);
            GuiViewerImage.getCssAndJavascript(cssCreator, javascriptCreator);
            GuiLabel.getCssAndJavascript(cssCreator, javascriptCreator);
            GuiMenu.getCssAndJavascript(cssCreator, javascriptCreator);
            MenuItem.getCssAndJavascript(cssCreator, javascriptCreator);
            ContextMenu.getCssAndJavascript(cssCreator, javascriptCreator);
            StringBuilder cssBuilder = new StringBuilder();
            // AppSettings.printingStyle is read once during class initialization, so later changes
            // to it do not alter the cached bundle.
            cssCreator.appendStyles(cssBuilder, AppSettings.printingStyle);
            String cssText;
            // Design placeholders are resolved first. Then each "/WEB-RES/" becomes
            // "/VIEWER-RES/", matching the bundle's own path. Finally the font placeholder
            // receives the web font name of the default font at the UI default style and size.
            cssText = Design.getCurrent().resolvePlaceholders(cssBuilder.toString()).replace("/WEB-RES/", "/VIEWER-RES/").replace("DW_PLACEHOLDER_CSS_FONT_NAME", BrowserInfo.webFontName(new Font(FontSettings.getDefaultFontName(), UiDefaults.fontStyle, UiDefaults.fontSize)));
            // ISO-8859-1 cannot encode characters outside Latin-1, and getBytes writes '?' in
            // their place.
            cssBundle = CachedResource.fromBytes(cssText.getBytes("ISO-8859-1"), "text/css", "/VIEWER-RES/css/swing_viewer_css");
        } catch (UnsupportedEncodingException uee) {
            Logger2.getInstance().logException(uee);
        } catch (IOException ioe) {
            Logger2.getInstance().logException(ioe);
        }
    }

    /**
     * Calling this also triggers the static block on first use of the class, though the result
     * does not depend on the CSS bundle.
     */
    public static CachedResource getJsFile(String path) throws IOException {
        return FrameworkJsFileCollection.getFile(path);
    }

    /**
     * Null if building the bundle failed during class initialization.
     */
    public static CachedResource getCssBundle() {
        return cssBundle;
    }
}
