/*
 * Builds the framework's combined CSS and javascript and serves them per PrintingStyle. initialize
 * replaces the creators and maps, then collectCssAndJavascript has each listed control, layout and
 * responsive component add to the shared CssCreator and JavascriptCreator. After them, every
 * matching plugin found by a class search does the same, and both creators are rendered in the
 * pretty, standard and transmission styles. getCss and getJavascript read the stored results under
 * the class lock, and getCss fills in the design's variables on each call. With caching off, every
 * read first runs a full rebuild through clear.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.webresources;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiToggleButton;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.formattedfields.DateTextField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.GuiTimeEditTextField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.PriceEdit;
import de.cyvelix.framework.modules.gui.controls.formattedfields.SearchDateTextField;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBar;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBarEntry;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.spinner.AbstractGuiSpinner;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.viewer.ExternalViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.AbstractImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFinalMeshWebGL;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerPdfImage;
import de.cyvelix.framework.modules.gui.controls.viewer.MediaViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.HtmlViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.PdfViewer;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.DefaultCssStyles;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.HoverStyles;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreatorHelper;
import de.cyvelix.framework.modules.gui.misc.classfinder.ClassFinder;
import de.cyvelix.framework.modules.gui.misc.js.JsResources;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.checkbox.RCheckbox;
import de.cyvelix.framework.modules.gui.responsive.components.hamburger.RHamburgerButton;
import de.cyvelix.framework.modules.gui.responsive.components.header.base.RHeader;
import de.cyvelix.framework.modules.gui.responsive.components.panel.RPanel;
import de.cyvelix.framework.modules.gui.responsive.components.text2.RTextField;
import de.cyvelix.framework.modules.gui.styles.GuiStyles;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.util.misc.reflection.ReflectionUtils;
import de.cyvelix.util.thread.ThreadUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * WebResourceCache.
 * Collects the styles and javascript of all modules and plugins and keeps them per printing style.
 */
public class WebResourceCache {

    /**
     * Cleared when a build in initialize ends, so waitForInitialization blocks while
     * collection runs. It is also cleared if collection throws.
     */
    private static volatile boolean building = false;
    /**
     * Shared sink for every getCssAndJavascript call during a build; initialize gives it a new
     * instance each time.
     */
    private static CssCreator cssCreator;
    private static JavascriptCreator javascriptCreator;
    /**
     * Rendered CSS per printing style, stored before design.replaceVariables is applied, so one
     * entry serves every design. Hashtable rejects null keys, so a null style makes get throw
     * NullPointerException.
     */
    private static Hashtable<PrintingStyle, String> cssByStyle;
    /**
     * Rendered javascript per style, stored already encoded, so getJavascript hands the same array
     * to every caller.
     */
    private static Hashtable<PrintingStyle, byte[]> javascriptByStyle;
    /**
     * When false, getCss and getJavascript collect everything again before each read, so changed
     * design resources are served at once.
     */
    private static volatile boolean cachingEnabled = true;

    /**
     * Sets up fresh creators and maps, then collects everything once. Readers that call getCss or
     * getJavascript while this runs wait until it finishes.
     */
    public static synchronized void initialize(boolean withDebugging) throws IOException {
        // The maps are null until the first initialize, so getCss and getJavascript must not run
        // before it. Readers cannot see these fresh, empty maps mid-build because they take the
        // same class lock that initialize holds.
        cssByStyle = new Hashtable<PrintingStyle, String>();
        javascriptByStyle = new Hashtable<PrintingStyle, byte[]>();

        cssCreator = new CssCreator();
        javascriptCreator = new JavascriptCreator();

        // Set only after the new creators exist. The finally block resets it even if collection
        // throws, so waitForInitialization cannot spin forever after a failed build.
        building = true;
        try {
            JsResources.initialize();
            collectCssAndJavascript(withDebugging);
        } finally {
            building = false;
        }
    }

    /**
     * Collects CSS and javascript from all modules and plugins
     *
     * @param withDebugging true to get the debug output
     */
    private static synchronized void collectCssAndJavascript(boolean withDebugging) throws UnsupportedEncodingException {
        // Classes im de.cyvelix.apps nehmen
        ClassFinder cf = new ClassFinder();

        // Defaults, javascript helper setup and hover styles come first, then the base control
        // class, then each concrete control, viewer, layout and responsive component, and plugins
        // last.
        DefaultCssStyles.addDefaultStyles(cssCreator);
        JavascriptCreatorHelper.init(javascriptCreator);
        HoverStyles.addHoverStyles(cssCreator);

        AbstractGuiControl.getCssAndJavascript(cssCreator, javascriptCreator);

        CalendarField.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiFileChooserTextfield.getCssAndJavascript(cssCreator, javascriptCreator);
        DateTextField.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiTimeEditTextField.getCssAndJavascript(cssCreator, javascriptCreator);
        NumberEditField.getCssAndJavascript(cssCreator, javascriptCreator);
        PriceEdit.getCssAndJavascript(cssCreator, javascriptCreator);
        SearchDateTextField.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiButton.getCssAndJavascript(cssCreator, javascriptCreator);
        ActionButton.getCssAndJavascript(cssCreator, javascriptCreator);
        TextCanvas.getCssAndJavascript(cssCreator, javascriptCreator);
        CheckBox.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiComboBox.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiImage.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiLabel.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiList.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiPanel.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiProgressBar.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiRadioButton.getCssAndJavascript(cssCreator, javascriptCreator);
        ScrollPane.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiSeparator.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiSplitPane.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiTabbedPane.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiTabbedPaneEntry.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiTextArea.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiTextField.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiToggleButton.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiWindow.getCssAndJavascript(cssCreator, javascriptCreator);
        MenuBar.getCssAndJavascript(cssCreator, javascriptCreator);
        MenuBarEntry.getCssAndJavascript(cssCreator, javascriptCreator);
        MenuItem.getCssAndJavascript(cssCreator, javascriptCreator);
        AbstractGuiSpinner.getCssAndJavascript(cssCreator, javascriptCreator);
        Table.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiTree.getCssAndJavascript(cssCreator, javascriptCreator);

        AbstractImageViewer.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiViewerFinalMeshWebGL.getCssAndJavascript(cssCreator, javascriptCreator);
        ExternalViewer.getCssAndJavascript(cssCreator, javascriptCreator);
        HtmlViewer.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiViewerImage.getCssAndJavascript(cssCreator, javascriptCreator);
        MediaViewer.getCssAndJavascript(cssCreator, javascriptCreator);
        PdfViewer.getCssAndJavascript(cssCreator, javascriptCreator);
        GuiViewerPdfImage.getCssAndJavascript(cssCreator, javascriptCreator);

        FileSelectionBox.getCssAndJavascript(cssCreator, javascriptCreator);

        Layout.getCssAndJavascript(cssCreator, javascriptCreator);
        LayoutAbsolute.getCssAndJavascript(cssCreator, javascriptCreator);
        LayoutBorder.getCssAndJavascript(cssCreator, javascriptCreator);
        LayoutFlow.getCssAndJavascript(cssCreator, javascriptCreator);
        LayoutGridBag.getCssAndJavascript(cssCreator, javascriptCreator);

        RHamburgerButton.getCssAndJavascript(cssCreator, javascriptCreator);

        RPanel.getCssAndJavascript(cssCreator, javascriptCreator);

        RTextField.getCssAndJavascript(cssCreator, javascriptCreator);
        RCheckbox.getCssAndJavascript(cssCreator, javascriptCreator);

        GuiStyles.getCssAndJavascript(cssCreator, javascriptCreator);
        RHeader.getCssAndJavascript(cssCreator, javascriptCreator);

        // Only classes under de.cyvelix.apps with "Plugin" in the search that extend
        // AbstractPlugin are asked. A plugin without a declared static
        // getCssAndJavascript(CssCreator, JavascriptCreator) is skipped.
        for (String pluginClassName : cf.findClassNames("de.cyvelix.apps", "Plugin", false, AbstractPlugin.class)) {
            try {
                if (ReflectionUtils.hasDeclaredMethod(pluginClassName, "getCssAndJavascript", new Class[]{CssCreator.class, JavascriptCreator.class})) {
                    if (withDebugging) {
                        Logger2.log(LogCategory.PLUGINS, LogType.DEBUG, "Getting JS and CSS from: " + pluginClassName);
                    }
                    // Static call that passes the same shared creators the built-in classes used,
                    // so plugin output lands in the same rendered strings.
                    ReflectionUtils.invokeStaticWithTwoArgs(pluginClassName, "getCssAndJavascript", CssCreator.class, cssCreator, JavascriptCreator.class, javascriptCreator);
                }
            } catch (Exception e) {
                // A failure in one plugin is logged and the loop moves on to the next. Whatever
                // that plugin added before throwing stays in the shared creators.
                Logger2.getInstance().handleException(e);
            }
        }

        // All three strings are rendered from the one collected CssCreator, once per style.
        StringBuilder stringBuilderCssPretty = new StringBuilder();
        StringBuilder stringBuilderCssStandard = new StringBuilder();
        StringBuilder stringBuilderCssTransmission = new StringBuilder();

        cssCreator.appendStyles(stringBuilderCssPretty, PrintingStyle.pretty);
        cssCreator.appendStyles(stringBuilderCssStandard, PrintingStyle.standard);
        cssCreator.appendStyles(stringBuilderCssTransmission, PrintingStyle.transmission);
        cssByStyle.put(PrintingStyle.pretty, stringBuilderCssPretty.toString());
        cssByStyle.put(PrintingStyle.standard, stringBuilderCssStandard.toString());
        cssByStyle.put(PrintingStyle.transmission, stringBuilderCssTransmission.toString());

        StringBuilder stringBuilderJavascriptPretty = new StringBuilder();
        StringBuilder stringBuilderJavascriptStandard = new StringBuilder();
        StringBuilder stringBuilderJavascriptTransmission = new StringBuilder();
        javascriptCreator.write(stringBuilderJavascriptPretty, PrintingStyle.pretty);
        javascriptCreator.write(stringBuilderJavascriptStandard, PrintingStyle.standard);
        javascriptCreator.write(stringBuilderJavascriptTransmission, PrintingStyle.transmission);
        // ISO-8859-1 maps each char to one byte, and getBytes replaces chars above 255 with a
        // substitute byte. Every Java platform must support this charset, so the declared
        // UnsupportedEncodingException does not arise here.
        javascriptByStyle.put(PrintingStyle.pretty, stringBuilderJavascriptPretty.toString().getBytes("ISO-8859-1"));
        javascriptByStyle.put(PrintingStyle.standard, stringBuilderJavascriptStandard.toString().getBytes("ISO-8859-1"));
        javascriptByStyle.put(PrintingStyle.transmission, stringBuilderJavascriptTransmission.toString().getBytes("ISO-8859-1"));
    }

    /**
     * Polls the volatile flag every 5 ms without taking the class lock, so it can run while
     * initialize holds that lock. It returns at once when no build is in progress.
     */
    public static void waitForInitialization() {
        while (building) {
            ThreadUtils.sleep(5L);
        }
    }

    public static byte[] getCss(PrintingStyle printingStyle, Design design) {
        String css;
        // Only the lookup runs under the lock; the variable replacement below runs outside it, so
        // other readers are not held up.
        synchronized (WebResourceCache.class) {
            refreshIfNotCaching();
            css = cssByStyle.get(printingStyle);
        }
        // Replacement happens on every call, so a change to the design's variables shows up
        // without a rebuild.
        String str = design.replaceVariables(css);

        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            Logger2.getInstance().handleException(e);
        }
        // Reached only if ISO-8859-1 were unsupported, which the Java platform rules out.
        return null;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its bytes changes what
     * later callers receive.
     */
    public static byte[] getJavascript(PrintingStyle printingStyle) {
        synchronized (WebResourceCache.class) {
            refreshIfNotCaching();
            return javascriptByStyle.get(printingStyle);
        }
    }

    /**
     * The volatile field needs no lock; the new value takes effect on the next getCss or
     * getJavascript call.
     */
    public static void setCachingEnabled(boolean enabled) {
        cachingEnabled = enabled;
    }

    /**
     * Drops the collected CSS and javascript and collects them again from all modules and plugins.
     */
    public static void clear() throws IOException {
        // initialize holds the class lock for the whole build and resets building in its finally
        // block.
        initialize(false);
        // When clear returns, that build is over; the wait only spins if another thread has
        // started a new build in the meantime.
        waitForInitialization();
    }

    /**
     * Called from inside the synchronized blocks of getCss and getJavascript. Java monitors are
     * reentrant, so the nested initialize takes the same lock again without deadlock. Because the
     * caller holds the lock, no other build can be running, and the wait in clear returns at once.
     */
    private static synchronized void refreshIfNotCaching() {
        if (!cachingEnabled) {
            try {
                clear();
            } catch (IOException e) {
                // initialize has already replaced the maps before collecting, so a rebuild that
                // fails before its puts leaves them empty, and the read that follows gets null.
                Logger2.getInstance().handleException(e);
            }
        }
    }

}
