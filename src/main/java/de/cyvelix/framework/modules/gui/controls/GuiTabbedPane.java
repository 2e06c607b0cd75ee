/*
 * Implements a tab register control that keeps one list of tab entries and mirrors it into two
 * views: a lazily built Swing JTabbedPane and an HTML table with one header cell per tab above a
 * content container. The parallel list tabHiddenFlags holds one flag per child. Hidden tabs keep
 * their child index but have no Swing tab, so toVisibleIndex and toChildIndex convert between
 * child positions and Swing positions. Selection is kept as a child index in selectedIndex, which
 * selection, removal and hiding update; HTML changes go out as browser commands through the HTML
 * writer, and Swing changes go to runOnEventDispatchThread. Outside helper mode the page holds
 * only the selected tab's content, re-rendered on every switch, while helper mode renders all
 * contents and toggles them in the browser.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.swing.SwingBasicTabbedPaneUI;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ConsumableEvent;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Anchor;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.JToolTip;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Komponente, die ein Register realisiert. Die einzelnen Tabs sind über {@link GuiTabbedPaneEntry}-Objekte realisiert.
 */
public class GuiTabbedPane extends AbstractGuiControl {

    /**
     * Close-icon policy, used when a child is added (addChild2, Swing) and when a header is
     * rendered (createTabHeader, HTML). ALL gives every tab an icon and also sets the entry's
     * hidden property to true. INDIVIDUAL gives an icon only to entries whose own isHidden() is
     * true, and NONE gives none. The entry's hidden property is separate from tabHiddenFlags,
     * which controls visibility.
     */
    public enum ChildrenHaveCloseIcons {
        ALL, NONE, INDIVIDUAL //INDIVIDUAL bedeutet, dass die hidden-Eigenschaft darüber entscheidet, ob ein CloseIcon angezeigt wird.
    }

    /**
     * Selected tab as an index into getChildren(), hidden tabs included, not a Swing position.
     * Several methods call getChildren().get(selectedIndex), so it must stay below the child count
     * whenever children exist; removal and selectNextVisibleTab pull it back into range.
     */
    private int selectedIndex = 0;
    /**
     * addChild2 reads this as each child is added, so changing it later adds or removes no Swing
     * close icons on existing tabs; createTabHeader reads it on every HTML render.
     */
    private ChildrenHaveCloseIcons closeIconMode = ChildrenHaveCloseIcons.NONE;
    /**
     * One flag per child, in the same order as getChildren(): onChildAdding appends false and
     * removeChildInternal removes the flag at the child's index. true means the tab has no Swing
     * tab, and its HTML header and content are styled display none. Every index lookup in this
     * class assumes the two lists stay aligned.
     */
    private List<Boolean> tabHiddenFlags = new ArrayList<>();

    // Helper-Modus. Es werden die Inhalte aller Tabs gerendert und im Browser umgeschaltet.
    private boolean helperMode = false;

    // Höhe der Tabs abhängig von der Darstellung
    private int tabHeight = AppContext.getInstance().isNotDesktopLayout() ? 32 : 20;

    /**
     * The tab strip height is 32 on non-desktop layouts or in the mobile view and 20 otherwise,
     * then passed through resolveSize. The result feeds the header cell heights, the content
     * container offset and measureHtml.
     */
    public GuiTabbedPane() {
        super("tabbedpane");
        if (J2eeOutput.isMobileView()) {
            tabHeight = 32;
        }
        tabHeight = resolveSize(tabHeight);
    }

    /**
     * Sets the close-icon mode after this() has run, before any child exists, so addChild2 applies
     * it to every child added later.
     */
    public GuiTabbedPane(ChildrenHaveCloseIcons closeIconMode) {
        this();
        this.closeIconMode = closeIconMode;
    }

    /**
     * Stellt die Basis-CSS-Styles für die Tabs bereit.
     * Die Default-Höhe beträgt 20px
     */
    public static void getCssAndJavascript(CssCreator cssStyleSheet, JavascriptCreator javascript) {
        // Standard
        CssStyle cssStyle = new CssStyle(".guitabbedpane"); // table
        // Registers the class names that renderHtmlContent, createTabHeader and setChildEnabled
        // assign. The fixed 20px heights below are overridden per cell by the inline height that
        // createTabHeader and addTabSpaceCell set from tabHeight, because inline styles take
        // precedence over stylesheet rules.
        cssStyleSheet.addStyle(cssStyle);

        // Tab aktiv
        cssStyle = new CssStyle(".guitabbedpane_tabactive").addProperty("background-repeat", "repeat-x")
                .addImageProperty("background-image", DesignImage.tabbedPaneActiveBackground)
                .addProperty("border-left", "1px solid " + DesignColor.tabbedPaneBorder)
                .addProperty("border-top", "2px solid " + DesignColor.tabbedPaneTopBorderActiveTab)
                .addProperty("border-right", "1px solid " + DesignColor.tabbedPaneBorder)
                .addProperty("padding-bottom", "1px").addColorProperty("color", DesignColor.tabbedPaneActiveForeground)
                .addProperty("height", "20px").addColorProperty("background-color", DesignColor.tabbedPaneActiveGradient1);
        // The active tab has a 2px top border and 1px bottom padding but no bottom border, while
        // inactive and disabled tabs have 1px top and bottom borders. The hover rule further down
        // gives inactive tabs the same 2px top border and padding.
        cssStyleSheet.addStyle(cssStyle);

        // Tab inaktiv
        cssStyle = new CssStyle(".guitabbedpane_tabinactive").addProperty("background-repeat", "repeat-x")
                .addImageProperty("background-image", DesignImage.tabbedPaneInactiveBackground)
                .addProperty("border-left", "1px solid " + DesignColor.tabbedPaneBorder)
                .addProperty("border-top", "1px solid " + DesignColor.tabbedPaneBorder)
                .addProperty("border-right", "1px solid " + DesignColor.tabbedPaneBorder)
                .addColorProperty("color", DesignColor.tabbedPaneInactiveForeground).addProperty("height", "20px")
                .addColorProperty("background-color", DesignColor.tabbedPaneInactiveGradient1)
                .addProperty("border-bottom", "1px solid " + DesignColor.tabbedPaneBorder);

        cssStyleSheet.addStyle(cssStyle);

        // Rest der Tab Leiste
        cssStyle = new CssStyle(".guitabbedpane_tabspace").addProperty("height", "20px")
                .addProperty("border-bottom", "1px solid " + DesignColor.tabbedPaneBorder);
        // Spacer cell after the last tab (addTabSpaceCell); its bottom border continues the line
        // under the tabs to the right edge of the strip.
        cssStyleSheet.addStyle(cssStyle);

        // Hover
        cssStyle = new CssStyle(".guitabbedpane_tabinactive:hover");
        cssStyle.addProperty("border-top", "2px solid " + DesignColor.tabbedPaneInactiveBorderHover)
                .addProperty("padding-bottom", "1px");
        cssStyleSheet.addStyle(cssStyle);

        // Tab disabled
        cssStyle =
                new CssStyle(".guitabbedpane_tabdisabled").addProperty("background-repeat", "repeat-x")
                        .addImageProperty("background-image", DesignImage.tabbedPaneDisabledBackground)
                        .addProperty("border-left", "1px solid " + DesignColor.tabbedPaneBorder)
                        .addProperty("border-top", "1px solid " + DesignColor.tabbedPaneBorder)
                        .addProperty("border-right", "1px solid " + DesignColor.tabbedPaneBorder)
                        .addColorProperty("color", DesignColor.tabbedPaneDisabledForeground)
                        .addProperty("height", "20px")
                        .addColorProperty("background-color", DesignColor.tabbedPaneDisabledGradient1)
                        .addProperty("border-bottom", "1px solid " + DesignColor.tabbedPaneBorder);
        // Disabled is a third class, not a modifier: createTabHeader picks it instead of active or
        // inactive, and setChildEnabled swaps it against the other two.
        cssStyleSheet.addStyle(cssStyle);

        // Links in Tabs
        cssStyle = new CssStyle(".guitabbedpane_tabactive a");
        cssStyle.addColorProperty("color", DesignColor.tabbedPaneActiveForeground);
        // Each tab title is rendered as an anchor, so each header class sets the anchor color and
        // hover color separately. For disabled tabs both are the disabled foreground, so hovering
        // changes nothing.
        cssStyleSheet.addStyle(cssStyle);

        cssStyle = new CssStyle(".guitabbedpane_tabactive a:hover");
        cssStyle.addColorProperty("color", DesignColor.tabbedPaneForegroundHover);
        cssStyleSheet.addStyle(cssStyle);

        cssStyle = new CssStyle(".guitabbedpane_tabinactive a");
        cssStyle.addColorProperty("color", DesignColor.tabbedPaneInactiveForeground);
        cssStyleSheet.addStyle(cssStyle);

        cssStyle = new CssStyle(".guitabbedpane_tabinactive a:hover");
        cssStyle.addColorProperty("color", DesignColor.tabbedPaneForegroundHover);
        cssStyleSheet.addStyle(cssStyle);

        cssStyle = new CssStyle(".guitabbedpane_tabdisabled a");
        cssStyle.addColorProperty("color", DesignColor.tabbedPaneDisabledForeground);
        cssStyleSheet.addStyle(cssStyle);

        cssStyle = new CssStyle(".guitabbedpane_tabdisabled a:hover");
        cssStyle.addColorProperty("color", DesignColor.tabbedPaneDisabledForeground);
        cssStyleSheet.addStyle(cssStyle);

        // Div für die Inhalte
        cssStyle = new CssStyle(".guitabbedpane_content_container");
        cssStyle.addProperty("border-left", "1px solid " + DesignColor.tabbedPaneBorder)
                .addProperty("border-bottom", "1px solid " + DesignColor.tabbedPaneBorder)
                .addProperty("border-right", "1px solid " + DesignColor.tabbedPaneBorder)
                .addProperty("position", "absolute")
                .addProperty("left", "0")
                .addProperty("right", "0");
        // The container is absolutely positioned with left and right at 0; renderHtmlContent adds
        // inline top, bottom and left offsets derived from the border width and tab height.
        cssStyleSheet.addStyle(cssStyle);

    }

    @Override
    public Container getSwingComponent() {
        // Built once on the first call and cached in swingComponent; later calls return the same
        // pane. Other methods test swingComponent for null instead of calling this, so they touch
        // Swing only once the pane exists.
        if (swingComponent == null) {
            JTabbedPane tabbedPane = new JTabbedPane() {
                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }

                @Override
                public Point getToolTipLocation(MouseEvent e) {
                    return GeometryUtils.toTooltipLocation(e.getPoint());
                }

                // Clamps the Swing preferred size to the configured bounds, with -1 meaning no
                // bound. Maximums are applied after minimums, so a maximum wins when the two
                // conflict. Example: preferred 500x300 with maximumWidth 400 and minimumHeight 350
                // gives 400x350.
                @Override
                public Dimension getPreferredSize() {
                    // check if we have to take care of minimum/maximum size
                    Dimension dimension = super.getPreferredSize();
                    int width = dimension.width;
                    int height = dimension.height;

                    // do we have a minimum/maximum size?
                    if ((minimumWidth != -1) && (width < minimumWidth)) {
                        width = minimumWidth;
                    }
                    if ((minimumHeight != -1) && (height < minimumHeight)) {
                        height = minimumHeight;
                    }
                    if ((maximumWidth != -1) && (width > maximumWidth)) {
                        width = maximumWidth;
                    }
                    if ((maximumHeight != -1) && (height > maximumHeight)) {
                        height = maximumHeight;
                    }
                    // return modified dimension
                    return new Dimension(width, height);

                }

                // While a background image is set, layout is skipped and paint draws only the
                // background, so tabs and contents are neither laid out nor painted in that state.
                @Override
                public void layout() {
                    if (backgroundImage == null) {
                        super.layout();
                    }
                    // Wenn wir ein Hintergrundbild zeichnen wollen, wird das Layout nicht ausgefuehrt.
                }

                @Override
                public void paint(Graphics g) {
                    // Hintergrund zeichnen, falls vorhanden
                    if (backgroundImage != null) {
                        paintBackground(this, g);
                    } else {
                        super.paint(g);
                    }

                }

            };
            if (tabbedPane.getTabCount() > selectedIndex) {
                tabbedPane.setSelectedIndex(selectedIndex);
            }

            // BasicUI setzen
            tabbedPane.setUI(new SwingBasicTabbedPaneUI(this));
            // Keeps all tabs in one scrollable row instead of wrapping them into several rows, so
            // the tab strip height does not grow with the number of tabs.
            tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            applyToContainer(tabbedPane);
            // Nicht fokussierbar schalten und SwingEventBinder
            tabbedPane.setFocusable(false);
            SwingEventBinder.addTabChangeListeners(this, tabbedPane);
            SwingEventBinder.addKeyAndMouseListeners(this, tabbedPane);


            swingComponent = tabbedPane;
        }
        return swingComponent;
    }

    /**
     * Hängt die Listener auf Swing-Seite an die Tabs und die Komponente.
     *
     * @param listeners
     */
    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        SwingEventBinder.attachTabListeners((JTabbedPane)swingComponent, listeners);
        SwingEventBinder.attachListeners(swingComponent, listeners);
    }

    /**
     * Entfernt die Listener auf Swing-Seite von den Tabs und der Komponente.
     *
     * @param listeners
     */
    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        SwingEventBinder.detachTabListeners((JTabbedPane)swingComponent, listeners);
        SwingEventBinder.detachListeners(swingComponent, listeners);
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts pageScripts, boolean isFirstPass, boolean isLastPass,
                                  boolean isUpdate, GuiWindow window) {
        FrameworkUtils.setWindowContent(window, this);

        addHotkeyRegistrations(pageScripts);

        // A borderWidth of -1 means unset and is treated as 1; measureHtml uses the same default,
        // so the measured size and the rendered offsets agree.
        int bw = (borderWidth != -1) ? borderWidth : 1;

        // Hidden-Feld mit dem selektierten Tab
        Input selectedTab = new Input(uniqueId + "_selectedTab", Integer.toString(selectedIndex), "hidden");
        // The hidden field holds the current child index under the id uniqueId_selectedTab and is
        // added to the parent before the table, as a sibling rather than inside it.
        selectedTab.setAttribute("id", uniqueId + "_selectedTab");
        parent.addChild(selectedTab);

        // Table
        Table table = new Table(0, 0);
        table.setAttribute("class", "guitabbedpane").setAttribute("border", "0");
        renderHtmlAttributes(table, null, pageScripts, isFirstPass, isLastPass,
                             true, isUpdate, hasFixedSize(), window, "javax.swing.JTabbedPane");
        parent.addChild(table);

        // Header-Zeile fuer Tabs
        TableRow hdrTableRow = new TableRow();
        table.addChild(hdrTableRow);
        // The header cell takes the computed tabHeight inline, which replaces the stylesheet's
        // 20px on mobile and non-desktop layouts.
        Element2 hdrTableCell = new TableCell().setStyle("height", tabHeight + "px")
                .setStyle("padding-left", "1px")
                .setAttribute("align", "left");
        hdrTableRow.addChild(hdrTableCell);
        Table hdrTable = new Table(0, 0);
        hdrTableCell.addChild(hdrTable);

        // Header fuer Tabs
        TableRow hdrTableRowTabs = new TableRow();
        hdrTable.addChild(hdrTableRowTabs);
        // One header per child, hidden ones included (createTabHeader styles them display none),
        // so header positions in the row equal child indices. setTabHidden and removeChildInternal
        // address headers by child index and depend on this.
        for (int i = 0; i < getChildren().size(); i++) {
            Element2 tabHeader = createTabHeader((GuiTabbedPaneEntry)getChildren().get(i), i);
            applyTextStyles(tabHeader);
            hdrTableRowTabs.addChild(tabHeader);
        }
        // The spacer th with 100% width takes up the rest of the strip after the last tab.
        addTabSpaceCell(hdrTableRowTabs);

        TableRow conTableRow = new TableRow();
        table.addChild(conTableRow);
        TableCell conTableCell = new TableCell();
        conTableCell.setAttribute("valign", "top");
        conTableRow.addChild(conTableCell);

        // Div mit Inhalten fuer die Tabs
        Div tabContentContainer = new Div();

        // Content starts below the tab strip and its border. Example: bw 1 and tabHeight 20 give
        // top 21px, or 22px on HTML5 pages; bottom and left are bw.
        int conTop = (bw + tabHeight);
        if (Doctype.isHtml5()) { //Auf HTML5-Seiten hier ein Pixel mehr
            conTop += 1;
        }
        tabContentContainer.setAttribute("id", uniqueId + "_tabcontent")
                .setAttribute("class", "guitabbedpane_content_container")
                .setStyle("top", conTop + "px")
                .setStyle("bottom", bw + "px").setStyle("left", bw + "px");
        conTableCell.addChild(tabContentContainer);

        // Outside helper mode only the selected child's content is rendered. With no children the
        // else branch runs, and its loop renders nothing. Helper mode renders every child, and
        // createTabContent shows only the selected one.
        if (!helperMode && getChildren().size() > 0) {
            Element2 tabContent = createTabContent((GuiTabbedPaneEntry)getChildren().get(selectedIndex), selectedIndex, pageScripts);
            //Sichtbarkeit einstellen, da createTabContent keinen Zugriff hat
            if (tabHiddenFlags.get(selectedIndex)) {
                tabContent.setStyle("display", "none");
            }
            tabContentContainer.addChild(tabContent);
        } else {
            for (int i = 0; i < getChildren().size(); i++) {
                Element2 tabContent = createTabContent((GuiTabbedPaneEntry)getChildren().get(i), i, pageScripts);
                tabContentContainer.addChild(tabContent);
            }
        }
    }


    /**
     * Spacer header cell after the last tab. Its 100% width pushes the tab headers to the left,
     * and its tabspace class draws the bottom line under the empty part of the strip.
     */
    private void addTabSpaceCell(TableRow tableRow) {
        Element2 element = new Element2("th");
        element.setStyle("height", tabHeight + "px");
        element.setStyle("width", "100%");
        element.setAttribute("class", "guitabbedpane_tabspace");
        tableRow.addChild(element);

    }

    /**
     * Fuegt dem Register ein neues Tab an
     *
     * @param child
     */
    @Override
    public boolean addChild2(AbstractGuiControl child) {
        // A close icon is considered only when the base class reports that the child was added; a
        // false result is passed back unchanged.
        boolean result = super.addChild2(child);

        if (result) {
            // Close-Icons
            boolean addCloseIcon = (closeIconMode == ChildrenHaveCloseIcons.ALL);
            // In INDIVIDUAL mode the entry's own hidden property decides. Example: an entry with
            // isHidden() false is a fixed tab and keeps a plain title, while one with true gets
            // the icon.
            if (!addCloseIcon && (closeIconMode == ChildrenHaveCloseIcons.INDIVIDUAL)) {
                // Sonderfall: Feste Tabs sollen kein CloseIcon bekommen
                addCloseIcon = ((GuiTabbedPaneEntry)child).isHidden();
            }
            if (addCloseIcon) {
                // addCloseIcon builds only a Swing header; the HTML icon is produced separately in
                // createTabHeader, which applies the same mode check.
                addCloseIcon(child);
            }
        }

        return result;
    }

    /**
     * Fuegt ein bestimmtes TabEntry das Close-Icon hinzu
     *
     * @param child
     */
    private void addCloseIcon(AbstractGuiControl child) {
        // Fixer close-Icon => hidden auf true schalten
        if (closeIconMode == ChildrenHaveCloseIcons.ALL) {
            ((GuiTabbedPaneEntry)child).setHidden(true);
        }

        // Without a Swing pane there is no tab to decorate, so only the hidden property set in ALL
        // mode takes effect.
        if (swingComponent != null) {
            GuiPanel headerPanel = new GuiPanel();

            int tabIndex = ((JTabbedPane)swingComponent).getTabCount() - 1; // addTab wurde schon gerufen, also ist das Tab schon hinzugefuegt worden.
            // The title is read back from the Swing tab, so it is the translated text set by
            // attachChildView. setTabComponentAt below then shows the custom panel in place of the
            // plain title.
            String title = ((JTabbedPane)swingComponent).getTitleAt(tabIndex);

            final GuiLabel label = new GuiLabel(title);
            // Eight pixels separate the title from the close image. The image is capped at 20x20
            // and given a transparent background so the tab background shows through.
            label.setPaddingRight(8);

            final GuiImage closeImage = new GuiImage(DesignImage.CloseTabIcon.resolveIcon());
            closeImage.setMaximumHeight(20);
            closeImage.setMaximumWidth(20);
            closeImage.setBackgroundColor(DesignColor.transparent.resolveColor());

            // Clicking the image calls removeChild2 for this entry, the same call addStaticScripts
            // makes for the browser's remove-tab event.
            closeImage.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    removeChild2(child);
                }
            });

            // Wechsel auf Hover Icons und Foregroundcolor
            closeImage.addEventListener(new BaseEventListener("mouseEnteredEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    closeImage.setImage(DesignImage.CloseTabIconHover.resolveIcon());
                    label.setForegroundColor(DesignColor.tabbedPaneForegroundHover.resolveColor());
                }
            });

            // On exit the normal icon returns, and the label is set to the general foreground
            // color, not to whatever color it had before.
            closeImage.addEventListener(new BaseEventListener("mouseExitedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    closeImage.setImage(DesignImage.CloseTabIcon.resolveIcon());
                    label.setForegroundColor(DesignColor.foreground.resolveColor());

                }
            });

            headerPanel.addChild2(label);
            headerPanel.addChild2(closeImage);
            headerPanel.setBackgroundColor(DesignColor.transparent.resolveColor());

            // The panel repeats the label color change, so hovering anywhere on the header
            // highlights the title, not only hovering over the image.
            headerPanel.addEventListener(new BaseEventListener("mouseEnteredEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    label.setForegroundColor(DesignColor.tabbedPaneForegroundHover.resolveColor());
                }
            });

            headerPanel.addEventListener(new BaseEventListener("mouseExitedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    label.setForegroundColor(DesignColor.foreground.resolveColor());

                }
            });

            // Clicks on the header panel select the entry through selectChildTab, which goes
            // through setSelectedTab with events fired.
            headerPanel.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    selectChildTab((GuiTabbedPaneEntry)child);

                }
            });

            ((JTabbedPane)swingComponent).setTabComponentAt(tabIndex, headerPanel.swingComponent);
        }
    }

    @Override
    public boolean isRenderable() {
        return false;
    }

    @Override
    public boolean isNotRenderable() {
        return false;
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl obj) {
        // The type check guards the cast. The flag list goes into a new ArrayList, so hiding tabs
        // on the copy leaves the original's flags unchanged.
        if (obj.isType("tabbedpane")) {
            GuiTabbedPane other = (GuiTabbedPane)obj;
            other.selectedIndex = selectedIndex;
            other.closeIconMode = closeIconMode;
            other.tabHiddenFlags = new ArrayList<>(tabHiddenFlags);
        }
    }

    @Override
    protected void measureHtml() {
        // Size is the largest child layout width and height, each plus 1, plus the border on both
        // sides and the tab strip height. Example: entries 300x200 and 250x400 with bw 1 and
        // tabHeight 20 give 303x423. With no children the result is 2x22. Hidden tabs count as
        // well.
        int maxWidth = 0;
        int maxHeight = 0;
        for (int z = 0; z < getChildren().size(); z++) {
            GuiTabbedPaneEntry tabEntry = (GuiTabbedPaneEntry)getChildren().get(z);
            maxWidth = Math.max(maxWidth, tabEntry.getLayoutWidth() + 1);
            maxHeight = Math.max(maxHeight, tabEntry.getLayoutHeight() + 1);
        }
        int bw = (borderWidth != -1) ? borderWidth : 1;
        contentSize.setSize(maxWidth + 2 * bw, maxHeight + 2 * bw + tabHeight);
    }

    @Override
    public void addStaticScripts(String eventType, List<String> parameters) {
        // In helper mode the header's onclick script switches the content in the browser (see
        // createTabHeader), so only selectedIndex is updated here, without events or browser
        // commands.
        if (helperMode) {
            //im Helper Modus muss auf click-Events geachtet werden, da die Tabs den Wechsel ausloesen
            if (eventType.equals("mouseClickedEvent")) {
                // Parameter 1 enthält die ID des erzeugten Knotens
                String uniqueIdNode = parameters.get(1);
                // The node id has the form uniqueId_tab plus the child index (see
                // createTabContent), so the text after the last uniqueId_tab is the index.
                // Example: id x_tab3 with uniqueId x yields 3. A non-numeric rest throws
                // NumberFormatException.
                selectedIndex = Integer.parseInt(StringUtil.substringAfterLast(uniqueIdNode, uniqueId + "_tab"));
            }
        } else {
            // Parameter 4 enthält den Index des Tabs
            if (eventType.equals("tabbedPaneTabChangedEvent")) {
                // With fireEvent false the consumable request event still fires and the content is
                // re-rendered, but no tab-changed event follows. A non-numeric parameter throws
                // here, while the remove branch falls back to -1 and then ignores it.
                setSelectedTab(Integer.parseInt(parameters.get(4)), false);
            } else if (eventType.equals("__custom_RemoveTab")) {
                int idx = StringUtil.parseIntOrDefault(parameters.get(4), -1);
                if ((idx >= 0) && (idx < getChildren().size())) {
                    removeChild2(getChildren().get(idx));
                }
            }
        }
    }

    @Override
    public Hashtable getEventMapping(String eventContext, String eventType, String uniqueId) {
        return null;
    }

    @Override
    public void refreshControl() {
        // Swing reports a visible position, and toChildIndex maps it back to a child index by
        // skipping hidden tabs. This requires the Swing pane to exist.
        selectedIndex = toChildIndex(((JTabbedPane)swingComponent).getSelectedIndex());
    }

    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
        // Tab-Titel uebersetzen
        if (swingComponent != null) {
            // Swing titles are updated through the event thread helper, while the HTML titles
            // below are sent right away in the same call.
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JTabbedPane pane = (JTabbedPane)swingComponent;
                    for (int i = 0; i < getChildren().size(); i++) {
                        // setTitleAt expects a Swing position. Hidden children have no Swing tab
                        // and are skipped, the others are converted to their visible position.
                        if (tabHiddenFlags.get(i)) {
                            continue;
                        }
                        pane.setTitleAt(toVisibleIndex(i),
                                        translate2(((GuiTabbedPaneEntry)getChildren().get(i)).getTitle()));
                    }
                }
            });
        }
        if (isHtmlMode()) {
            // Each title anchor carries the entry's unique id (set in createTabHeader), so
            // replacing that node's text updates the title. Hidden tabs are updated too, because
            // their header cells exist in the page.
            for (AbstractGuiControl tabEntryObj : getChildren()) {
                GuiTabbedPaneEntry tabEntry = (GuiTabbedPaneEntry)tabEntryObj;
                getHtmlWriter().setDomText(tabEntry.getUniqueId(), translate2(tabEntry.getTitle()));
            }
        }
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element xmlElement) {
        // The handler for the tab-changed event is kept raw in ControlPropertyStore, where
        // writeXmlExtras and writeDesignerExtras read it back.
        if (xmlElement.hasAttribute("tabbedPaneTabChangedEvent")) {
            ControlPropertyStore.put(this, "tabbedPaneTabChangedEvent",
                                     xmlLoader.getRawAttribute(xmlElement, "tabbedPaneTabChangedEvent"));
        }
        // The mode is set before addChildControls loads the children, because addChild2 reads
        // closeIconMode as each child is added. valueOf throws IllegalArgumentException for any
        // name other than ALL, NONE or INDIVIDUAL.
        if (xmlElement.hasAttribute("childrenHaveCloseIcon")) {
            setChildrenHaveCloseIcons(
                    ChildrenHaveCloseIcons.valueOf(xmlLoader.getAttributeText(xmlElement,
                                                                              "childrenHaveCloseIcon")));
        }
        xmlLoader.addChildControls(this, xmlElement);
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document xmlDocument, Element xmlElement) {
        // Both attributes are written against a default (an empty handler and NONE), mirroring
        // readXmlExtras, which leaves the fields untouched when an attribute is absent.
        xmlWriter.addAttribute(xmlElement, "tabbedPaneTabChangedEvent",
                               ControlPropertyStore.get(this, "tabbedPaneTabChangedEvent"), "");
        xmlWriter.setEnumAttribute(xmlElement, "childrenHaveCloseIcon", closeIconMode,
                                   ChildrenHaveCloseIcons.NONE);
        xmlWriter.writeChildren(this, xmlElement);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        // Generated code gets the tab-changed listener first and then every child entry, in child
        // order.
        codeWriter.appendEventListener(this, "tabbedPaneTabChangedEvent",
                                       ControlPropertyStore.get(this, "tabbedPaneTabChangedEvent"));
        codeWriter.appendAllChildren(this);
    }


    /**
     * Liefert den HTML-Code für den Kopf eines Tabs, inklusive Close-Icon.
     */
    Element2 createTabHeader(GuiTabbedPaneEntry tabEntry, int num) {

        // TabHeader (th Element)
        Element2 result = new Element2("th");
        // Header ids are uniqueId_link plus the child index. setSelectedTab, setChildEnabled and
        // removeChildInternal address headers by these ids, which is why removal renumbers the ids
        // of later headers.
        result.setAttribute("id", uniqueId + "_link" + num);
        result.setStyle("padding-left", "10px");
        result.setStyle("padding-right", "10px");
        result.setStyle("height", tabHeight + "px");
        result.setStyle("min-width", tabHeight + "px");
        result.setStyle("white-space", "nowrap"); // verhindert Umbruch bei lange Tabitems
        // Disabled overrides both states, so a disabled selected tab is drawn disabled. Example:
        // num equal to selectedIndex gives tabactive, but a disabled entry gets tabdisabled
        // instead.
        String cssClass = (num == selectedIndex) ? "guitabbedpane_tabactive" : "guitabbedpane_tabinactive";
        if (!tabEntry.isEnabled()) {
            cssClass = "guitabbedpane_tabdisabled";
        }
        // Hidden tabs still get a header cell, styled display none, so header positions stay equal
        // to child indices.
        if (tabHiddenFlags.get(num)) {
            result.setStyle("display", "none");
        }
        result.setAttribute("class", cssClass);

        Anchor anchor = new Anchor();
        anchor.setStyle("vertical-align", "middle");
        applyTextStyles(anchor);

        anchor.addText(translate2(tabEntry.getTitle()));
        result.addChild(anchor);

        // Close-Icon falls aktiv
        boolean showCloseIcon = (closeIconMode == ChildrenHaveCloseIcons.ALL);
        if (!showCloseIcon && (closeIconMode == ChildrenHaveCloseIcons.INDIVIDUAL)) {
            // Sonderfall: Feste Tabs sollen kein CloseIcon bekommen
            showCloseIcon = tabEntry.isHidden();
        }
        // The HTML icon is rendered only when this control's parent has an owner window; otherwise
        // the title is centered instead. The icon's onclick passes the event handler id and the
        // control id to the browser script.
        if (showCloseIcon && (parent.getOwnerWindow() != null)) {
            Element2 closeImg = new Image2(DesignImage.CloseTabIcon.resolveIcon()
                                                   .getImageUrl());
            closeImg.addPropertyRaw("onclick", "dwAjaxTabbedPaneCustomRemoveTab(event, '" + eventHandler.getUniqueId()
                                               + "', '" + uniqueId + "', '', true);");
            closeImg.addPropertyRaw("onmouseover",
                                    "this.src='" + DesignImage.CloseTabIconHover.resolveIcon().getImageUrl() + "';");
            closeImg.addPropertyRaw("onmouseout",
                                    "this.src='" + DesignImage.CloseTabIcon.resolveIcon().getImageUrl() + "';");
            closeImg.setStyle("vertical-align", "middle");
            closeImg.setStyle("margin-left", "8px");
            result.addChild(closeImg);
        } else {
            result.setStyle("text-align", "center");
        }
        // The anchor's id is the entry's own unique id, which refreshTooltip uses to replace the
        // title text.
        anchor.setAttribute("id", tabEntry.getUniqueId());
        anchor.setStyle("white-space", "nowrap"); // verhindert Umbruch bei lange Tabitems

        // In helper mode every header gets two onclick scripts, whether enabled or not. One passes
        // the node id uniqueId_tab plus num, which addStaticScripts parses back into an index. The
        // other calls the browser-side switch directly.
        if (helperMode) {
            // JS-Script für korrekte Event-Behandlung beim Seitenwechsel
            String onclickCode = "dwAjaxDefaultOnClick(event, '" + uniqueId + "', '" + uniqueId + "_tab" + num
                                 + "', '', true);";
            result.addScriptAttribute("onclick", onclickCode);

            String eventCode =
                    "dwHelperSwitchToTabbedPaneEntry(" + "'" + uniqueId + "'," + " " + num + "); return false;";
            result.addScriptAttribute("onclick", eventCode);
        } else {
            if (tabEntry.isEnabled()) {
                // Event kann nur sinnvoll gesetzt werden, wenn es auch enabled ist.
                String eventCode =
                        "dwAjaxTabbedPaneTabChanged(event, '" + eventHandler.getUniqueId() + "', '" + uniqueId
                        + "', '', true);";
                // setChildEnabled removes this same onclick script when a tab is disabled and adds
                // it again when the tab is enabled.
                result.addScriptAttribute("onclick", eventCode);
            }
        }

        return result;
    }

    /**
     * Liefert den HTML-Code für den Inhalt eines Tabs.
     */
    Element2 createTabContent(GuiTabbedPaneEntry tabEntry, int num, PageScripts pageScripts) {
        Span spanCell = new Span();
        // Content span ids are uniqueId_tab plus the child index; writeChildHtml, setTabHidden and
        // removeChildInternal target these ids.
        spanCell.setAttribute("id", uniqueId + "_tab" + num);
        // Nur der Inhalt des selektierten Tabs wird angezeigt
        spanCell.setStyle("display", (num == selectedIndex) ? "block" : "none");
        spanCell.setStyle("height", "100%");

        GuiWindow ownerWindow = tabEntry.findOwnerWindow();

        // The content is rendered as a complete first and last pass, not as an update, and event
        // handlers are bound to the span. Scripts go into the given pageScripts, which the caller
        // renders or queues.
        tabEntry.getContent().renderHtmlContent(spanCell, pageScripts, true, true, false, ownerWindow);
        tabEntry.addEventHandlers(spanCell, spanCell, pageScripts);
        return spanCell;
    }

    String getTabLinkSelector() {
        // Index path, relative to the control's root node, of the parent of the content spans.
        // writeChildHtml appends spans here, removeChildInternal removes one by index, and
        // setTabHidden appends a bar and an index to reach a single span.
        return BrowserCommandBuffer.joinIndices(1, 0, 0);
    }

    String getTabRootSelector() {
        // Index path of the row holding the tab headers. writeChildHtml inserts a header at the
        // child index, removeChildInternal removes one by index, and setTabHidden addresses one by
        // appending the index.
        return BrowserCommandBuffer.joinIndices(0, 0, 0, 0);
    }

    /**
     * Es wird das erstbeste sichtbare Tab selektiert. Dazu wird beim aktuellen Tab begonnen. Wenn es nicht selektierbar
     * ist, werden die Tabs mit kleinerem Index durchsucht bis ein sichtbares Tab gefunden wurde. Dieses wird dann selektiert.
     * Wenn keines gefunden wird, werden die Tabs mit größerem Index nach einem verfügbaren Tab durchsucht.
     * Wenn kein Tab selektierbar ist, passiert nichts.
     */
    private void selectNextVisibleTab() {
        // A selection past the end, for example after removing the last tab, moves to the last
        // child, and the visibility search below starts from there.
        if ((getChildren().size() <= selectedIndex)) {
            if (getChildren().isEmpty()) {
                return;
            } else {
                selectedIndex = getChildren().size() - 1;
            }
        }
        // indexOfChild looks up the entry by its content, so for the entry at selectedIndex it
        // normally returns selectedIndex itself. The search walks down first, then up. Example:
        // flags [false, true, true] with selection 2 selects 0, and flags [true, true, false] with
        // selection 0 finds nothing downward and selects 2.
        int selectedChildIdx = indexOfChild(((GuiTabbedPaneEntry)getChildren().get(selectedIndex)).getContent());
        // Suche in Richtung kleinerer Indizes nach einem selektierbaren Tab
        for (int newIdx = selectedChildIdx; newIdx >= 0; newIdx--) {
            if (!tabHiddenFlags.get(newIdx)) {
                // selectTab goes through setSelectedTab with events, even when newIdx is the
                // current selection, so the request and changed events fire and HTML mode renders
                // the content again.
                selectTab(newIdx);
                return;
            }
        }

        //Wenn kein Tab, dann in entgegengesetzter Richtung weitersuchen
        for (int newIdx = selectedChildIdx + 1; newIdx < getChildren().size(); newIdx++) {
            if (!tabHiddenFlags.get(newIdx)) {
                selectTab(newIdx);
                return;
            }
        }
        //Wenn hier kein Tab gefunden wurde, hat sich nichts geändert, bereits ermittelte Selektion ist gültig
    }

    /**
     * Returns the position of the entry whose content equals the given control, or -1.
     * removeChildInternal uses it when it receives a tab's content instead of the entry.
     */
    private int indexOfChild(AbstractGuiControl content) {
        for (int pos = 0; pos < getChildren().size(); pos++) {
            if (((GuiTabbedPaneEntry)getChildren().get(pos)).getContent().equals(content)) {
                return pos;
            }
        }
        return -1;
    }

    public boolean isHelperMode() {
        return helperMode;
    }

    @Override
    protected boolean canAddChild(AbstractGuiControl guiControl, Map<String, Object> constraints) {
        // Only controls of type tabentry are accepted, since the other methods cast every child to
        // GuiTabbedPaneEntry. Anything else is logged as an error and refused.
        if (!guiControl.isType("tabentry")) {
            Logger2.log(LogCategory.GUI, LogType.ERROR,
                        "Not allowed to add something that isn't a GuiTabbedPaneEntry");
            return false;
        }
        return true;
    }

    @Override
    protected void onChildAdding(AbstractGuiControl guiControl, Map<String, Object> constraints) {
        // Appends a false flag for the child being added, so tabHiddenFlags stays index-aligned
        // with getChildren() and a new tab starts out visible.
        tabHiddenFlags.add(false);
    }

    @Override
    protected void attachChildView(AbstractGuiControl guiControl, Map<String, Object> constraints) {
        // A new child is appended at the end of the Swing pane. Its flag is false and last, so its
        // visible position equals the number of visible tabs, which is exactly the end. The title
        // is translated once here, and refreshTooltip updates it later.
        JTabbedPane swingPane = (JTabbedPane)swingComponent;
        GuiTabbedPaneEntry tabEntry = (GuiTabbedPaneEntry)guiControl;
        // Die übersetzten Titel und Tooltips der Unterelemente setzen
        swingPane.addTab(translate2(tabEntry.getTitle()), tabEntry.getContent().getSwingComponent());
        int addedTabIndex = swingPane.getTabCount() - 1;
        if (tabEntry.getContent().getEffectiveTooltip() != null) {
            // The tooltip and enabled state are applied to the tab just added, found as the last
            // Swing index.
            swingPane.setToolTipTextAt(addedTabIndex, tabEntry.getContent().getEffectiveTooltip().renderHtmlDocument());
        }
        if (!tabEntry.isEnabled()) {
            swingPane.setEnabledAt(addedTabIndex, false);
        }
    }

    @Override
    protected void attachChildLayout(AbstractGuiControl guiControl, Map<String, Object> constraints) {
        // Assumes the new child is already last in getChildren(), so its index is the size minus
        // 1.
        int tabIdx = getChildren().size() - 1;

        // Browserbefehle zum Hinzufuegen des Tabs senden
        writeChildHtml(guiControl, getHtmlWriter(), tabIdx, true);
    }

    @Override
    protected void updateChildLayout(AbstractGuiControl guiControl) {
        BrowserCommandBuffer dom = getHtmlWriter();
        // Updates reuse the child's current index and go through writeChildHtml with isAdd false.
        writeChildHtml(guiControl, dom, getChildren().indexOf(guiControl), false);
    }

    private void writeChildHtml(AbstractGuiControl guiControl, BrowserCommandBuffer dom, int tabIdx, boolean isAdd) {
        // Tab-Kopf
        GuiTabbedPaneEntry tabEntry = (GuiTabbedPaneEntry)guiControl;
        Element2 tabLinkContainer = createTabHeader(tabEntry, tabIdx);
        PageScripts pageScripts = new PageScripts();

        Element2 tabContainer = createTabContent(tabEntry, tabIdx, pageScripts);
        // Befehle an den Browser senden
        String rootSelector = getTabRootSelector();
        String linkSelector = getTabLinkSelector();
        // On add, the header is inserted at tabIdx. The content span is added only where the page
        // shows it: for all tabs in helper mode, otherwise only for the selected one.
        if (isAdd) {
            dom.genericInsertNode(uniqueId, rootSelector, tabIdx, tabLinkContainer);
            if (helperMode || isTabSelected(tabEntry)) {
                dom.genericAddNode(uniqueId, linkSelector, tabContainer);
            }
        } else {
            if (helperMode || isTabSelected(tabEntry)) {
                dom.replaceSelf(uniqueId + "_tab" + tabIdx, tabContainer);
            }
        }

        // Scripts gathered while rendering the content are queued only in the cases where that
        // content was sent.
        if (helperMode || isTabSelected(tabEntry)) {
            dom.queueUpdate(pageScripts);
        }
    }

    @Override
    public void removeChildInternal(AbstractGuiControl guiControl, boolean animate) {
        final List<AbstractGuiControl> children = getChildren();
        final int childIdx;
        // A tabentry is found directly. Any other control is treated as a tab's content and mapped
        // to its entry's position; an unknown control gives -1, and nothing happens.
        if (guiControl.getType().equals("tabentry")) {
            childIdx = children.indexOf(guiControl);
        } else {
            childIdx = indexOfChild(guiControl);
        }
        if (childIdx > -1) {
            ConsumableEvent requestEvent =
                    EventFactory.createTabbedPaneTabRequestsCloseEvent(eventHandler, guiControl.getUniqueId());
            // Listeners can veto the close by consuming this event; then nothing changes and no
            // further events fire.
            guiControl.dispatchEvent(requestEvent, false);
            if (requestEvent.isConsumed()) {
                return;
            }
            guiControl.dispatchEvent(EventFactory.createClosingEvent(eventHandler, guiControl.getUniqueId()), false);
            ((GuiTabbedPaneEntry)children.get(childIdx)).setParent(null);
            guiControl.removeTranslator();
            // Kind enfernen
            synchronized (children) {
                // The child list is changed under its own lock, the same lock held while later
                // header ids are renumbered below.
                children.remove(childIdx);
            }
            guiControl.setParent(null);
            // The flag is removed at the same index, so tabHiddenFlags stays aligned with the
            // children. Its old value decides whether a Swing tab exists to remove.
            final boolean tabWasHidden = tabHiddenFlags.remove(childIdx);
            if (swingComponent != null) {
                final int tabToRemove = childIdx;
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        final JTabbedPane swingTabs = (JTabbedPane)swingComponent;
                        // Runs later on the event thread, so the flags are read after removal.
                        // A hidden tab has no Swing tab, so nothing is removed for it. The bounds
                        // check only prevents an out-of-range call.
                        int swingChildIdx = toVisibleIndex(tabToRemove);
                        if (!tabWasHidden && (swingChildIdx >= 0) && (swingChildIdx < swingTabs.getTabCount())) {
                            swingTabs.removeTabAt(swingChildIdx);
                        }
                    }
                });
            }
            if (isHtmlMode()) {
                BrowserCommandBuffer dom = getHtmlWriter();

                // Browserbefehle erzeugen
                dom.genericRemoveNode(uniqueId, getTabRootSelector(), childIdx);

                if (helperMode) {
                    String linkSelector = getTabLinkSelector();
                    dom.genericRemoveNode(uniqueId, linkSelector, childIdx);
                } else {
                    // Es existiert nur der Inhalt des ausgewählten Tabs
                    if ((selectedIndex == childIdx) && !hasVisibleTab()) {
                        dom.removeNode(uniqueId + "_tab" + childIdx);
                    }
                    synchronized (children) {
                        // Later headers move down one index, so their ids are renumbered. Example:
                        // with four tabs, removing index 1 leaves three children and renames
                        // _link2 to _link1 and _link3 to _link2.
                        for (int idx = childIdx; idx < children.size(); idx++) {
                            dom.setDomAttribute(uniqueId + "_link" + (idx + 1), "id",
                                                uniqueId + "_link" + idx);
                        }
                    }
                }
            }
            // Keeps selectedIndex on the same tab after the shift. Example: selection 3, remove 1,
            // selection becomes 2. If the selected tab itself was removed, a visible neighbour is
            // chosen, and an index past the end is first moved to the last child.
            if (childIdx < selectedIndex) {
                selectedIndex--;
            }
            if (selectedIndex == childIdx) {
                selectNextVisibleTab();
            }
            // The closed event fires last, after the entry is detached and the selection is
            // updated.
            guiControl.dispatchEvent(EventFactory.createClosedEvent(eventHandler, (AbstractGuiControl)null,
                                                                    guiControl.getUniqueId()), false);
        }
    }

    public boolean isTabSelected(GuiTabbedPaneEntry tabEntry) {
        // Compares with the child at selectedIndex, so it requires at least one child; with none,
        // get throws IndexOutOfBoundsException.
        return tabEntry.equals(getChildren().get(selectedIndex));
    }

    @DesignerProperty
    public int getSelectedIndex3() {
        return selectedIndex;
    }

    /**
     * A mode change affects only children added afterwards and HTML headers rendered afterwards.
     */
    public void setChildrenHaveCloseIcons(ChildrenHaveCloseIcons closeIconMode) {
        this.closeIconMode = closeIconMode;
    }

    /**
     * Selektiert den Tab mit dem übergebenen Index
     *
     * @param index der Index des zu selektierenden Tabs
     */
    public void selectTab(int index) {
        setSelectedTab(index, true);
    }

    /**
     * A valid index first fires a consumable request event; if a listener consumes it, nothing
     * changes and no changed event fires. An out-of-range index changes nothing, but with
     * fireEvent true the changed event still fires.
     */
    protected void setSelectedTab(final int idx, boolean fireEvent) {
        if ((idx >= 0) && (idx < getChildren().size())) {
            ConsumableEvent consumableEv =
                    EventFactory.createTabbedPaneTabRequestsChangeEvent(getEventHandler(), getUniqueId());
            fireEvent2(consumableEv);
            if (consumableEv.isConsumed()) {
                return;
            }
            int oldSelectedIndex = selectedIndex;
            selectedIndex = idx;
            if (swingComponent != null) {
                // Swing is given the visible position; for a hidden idx, that is the position of
                // the next visible tab.
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        ((JTabbedPane)swingComponent).setSelectedIndex(toVisibleIndex(idx));
                    }
                });
            }
            if (isHtmlMode()) {
                // In helper mode all contents are already in the page, so the browser only
                // switches which span is shown.
                if (helperMode) {
                    getHtmlWriter().executeJavascript(
                            "dwHelperSwitchToTabbedPaneEntry('" + uniqueId + "', '" + uniqueId + "_tab" + idx + "');");
                } else {
                    GuiTabbedPaneEntry tabEntry = (GuiTabbedPaneEntry)getChildren().get(selectedIndex);
                    PageScripts pageScripts = new PageScripts();
                    Element2 tabContainer = createTabContent(tabEntry, selectedIndex, pageScripts);

                    // Befehle an den Browser senden
                    BrowserCommandBuffer dom = getHtmlWriter();
                    // Replaces the first child of the content container with the newly rendered
                    // content, because outside helper mode that container holds only the selected
                    // tab.
                    dom.replaceNode(uniqueId + "_tabcontent", 0, tabContainer);
                    dom.queueUpdate(pageScripts);
                    // Welcher Tab-status soll gesetzt werden?
                    // Den alten Tab in einen deselekten Tab umwandeln
                    if ((oldSelectedIndex >= 0) && (oldSelectedIndex < getChildren().size())
                        && (oldSelectedIndex != selectedIndex)
                        && (getChildren().get(oldSelectedIndex).isEnabled())) {
                        // The old header is reset to inactive only if it still exists, differs
                        // from the new one and is enabled, so a disabled tab keeps its disabled
                        // class.
                        dom.setClass(uniqueId + "_link" + oldSelectedIndex, "guitabbedpane_tabinactive");
                    }

                    // Neuen Tab in einen selektierten Tab umwandeln
                    dom.setClass(uniqueId + "_link" + selectedIndex, "guitabbedpane_tabactive");
                }
            }
        }

        if (fireEvent) {
            fireEvent2(EventFactory.createTabbedPaneTabChangedEvent(getEventHandler(), getUniqueId()));
        }
    }

    /**
     * indexOf gives -1 for an entry that is not in this pane, and setSelectedTab treats -1 as out
     * of range.
     */
    public void selectChildTab(GuiTabbedPaneEntry tabEntry) {
        selectTab(getChildren().indexOf(tabEntry));
    }

    /**
     * Versteckt oder aktiviert ein Tab. Der Index bezieht sich auf die interne Kinder-Liste
     * (also inklusive der versteckten Tabs)
     *
     * @param index  Welcher Index soll bearbeitet werden
     * @param status true für versteckt, false für sichtbar
     */
    public void setTabHidden(final int index, final boolean status) {
        // index is a child index, and get throws IndexOutOfBoundsException when it is out of
        // range. When the state does not change, nothing is sent.
        final boolean oldStatus = tabHiddenFlags.get(index);
        tabHiddenFlags.set(index, status);

        if (oldStatus != status) {
            // The visible position counts only tabs before index, so setting the flag first does
            // not change it. Hiding removes the Swing tab at that position, and showing inserts it
            // there. Example: flags [false, true, false] and showing index 1 inserts at position
            // 1.
            final int swingIndex = toVisibleIndex(index);

            if (swingComponent != null) {
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        if (status) {
                            ((JTabbedPane)swingComponent).removeTabAt(swingIndex);
                        } else {
                            GuiTabbedPaneEntry tabEntry = (GuiTabbedPaneEntry)getChildren().get(index);
                            ((JTabbedPane)swingComponent).insertTab(translate2(tabEntry.getTitle()), null,
                                                                    tabEntry.getContent().getSwingComponent(),
                                                                    null, swingIndex);
                        }
                    }
                });
            }

            if (isHtmlMode()) {
                String displayStyle = status ? "none" : "";

                // CSS-Style für das Tab setzen
                String rootSelector = BrowserCommandBuffer.joinIndices(0, 0, 0, 0, index);
                // Header and content are hidden with display none and shown again by setting
                // display to the empty string. The header is addressed by child index under the
                // header row path.
                getHtmlWriter().genericSetNodeStyle(uniqueId, rootSelector, "display", displayStyle);

                // Sichtbarkeit des Tab-Inhalts setzen
                String linkSelector = getTabLinkSelector();
                // The content is shown only if this tab is the selected one and is being made
                // visible.
                String contentDisplayStyle = ((selectedIndex == index) && !status) ? "" : "none";
                if (helperMode) {
                    getHtmlWriter().genericSetNodeStyle(uniqueId, linkSelector + "|" + index,
                                                        "display", contentDisplayStyle);
                } else {
                    // Outside helper mode only the selected tab has a content span, so other
                    // indices need no command.
                    if (index == selectedIndex) {
                        getHtmlWriter().setStyle(uniqueId + "_tab" + index, "display",
                                                 contentDisplayStyle);
                    }
                }
            }

            // selectNextVisibleTab runs on every hide, even of an unselected tab. If the selected
            // tab is still visible, the search stops at it and selects it again, which fires the
            // selection events once more.
            if (status) {
                // Beim Verstecken ein sichtbares Tab selektieren, falls das selektierte versteckt wurde
                selectNextVisibleTab();
            }

        }
    }

    public void setChildTabHidden(GuiTabbedPaneEntry tabEntry, boolean status) {
        // Reads the children field directly; an entry not in the pane gives -1 and is ignored.
        int index = children.indexOf(tabEntry);
        if (index != -1) {
            setTabHidden(index, status);
        }
    }

    /**
     * @param index TabIndex, der geprüft werden soll
     * @return Ist Tab mit diesem index versteckt?
     */
    public boolean isTabHidden(int index) {
        // Throws IndexOutOfBoundsException for an index outside the children.
        return tabHiddenFlags.get(index).equals(true);
    }

    /**
     * True when at least one flag is false; removal uses it to decide whether the single content
     * span can stay.
     */
    private boolean hasVisibleTab() {
        for (Boolean hidden : tabHiddenFlags) {
            if (hidden.equals(Boolean.FALSE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sucht den Index des TabEntry, das passend zum übergebenen SwingComponentIndex ist. Dies ist der erste Index, der
     * nicht versteckt ist.
     *
     * @param swingComponentIndex der Index, der umgerechnet werden muss
     * @return passender TabpaneIndex
     */
    public int toChildIndex(int swingComponentIndex) {
        // Ermittle den index, der logisch korrekt ist
        int matchingIndex = -1;
        // matchingIndex counts the visible tabs seen so far, and the first position where it
        // reaches the Swing index is returned. Example: flags [false, true, false] with Swing
        // index 1 returns 2. A Swing index of -1 returns 0 when the first child is hidden, because
        // the count is still -1 after it.
        for (int pos = 0, limit = getTabs().size(); pos < limit; pos++) {
            if (!tabHiddenFlags.get(pos)) {
                // Das aktuelle ist sichtbar, erhöhe den index
                matchingIndex++;
            }
            if (matchingIndex == swingComponentIndex) {
                // Treffer
                return pos;
            }
        }
        return -1;
    }

    /**
     * Sucht den Index im Swing-Tabpane, der dem TabRequestedIndex entspricht. Für versteckte Tabs wird der Index
     * geliefert, den das nächste sichtbare Tab hat.
     *
     * @param tabRequestedIndex Der Index eines Tabs im Modell
     * @return Anzahl der sichtbaren Tabs vor dem Tab
     */
    public int toVisibleIndex(int tabRequestedIndex) {
        // Counts the visible tabs before the given child index. Example: flags [false, true,
        // false, false] with index 3 gives 2. For a hidden tab this is the position the next
        // visible tab holds, and an index equal to the child count gives the number of Swing tabs.
        int ret = 0;
        for (int pos = 0; pos < tabRequestedIndex; pos++) {
            if (!tabHiddenFlags.get(pos)) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Builds a new list on each call by casting every child, so changes to the returned list leave
     * the children unchanged.
     */
    public List<GuiTabbedPaneEntry> getTabs() {
        List<GuiTabbedPaneEntry> result = new ArrayList<>();
        for (AbstractGuiControl child : getChildren()) {
            result.add((GuiTabbedPaneEntry)child);
        }
        return result;
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // Returns a new modifiable list holding the one extra attribute that readXmlExtras and
        // writeXmlExtras handle.
        return new ArrayList<>(Arrays.asList("tabbedPaneTabChangedEvent"));
    }

    /**
     * Nur das aktuelle selektierte Kind muss neu positioniert werden
     */
    @Override
    public void layoutTree() {
        // wenn das tab selbst aktuell gemessen wird, muss der content auf jeden Fall neu gesetzt werden.
        if (needsMeasure || needsPositioning) {
            // Only the child at selectedIndex is laid out, and the size check guards that get on
            // an empty pane. needsMeasure is left unchanged here.
            if (getChildren().size() > 0) {
                (getChildren().get(selectedIndex)).layoutTree();
            }
            needsPositioning = false;
        }
    }

    /**
     * @see AbstractGuiControl#setLayout(de.cyvelix.framework.modules.gui.layout.Layout)
     */
    @Override
    public void setLayout(Layout layout) {
        // Layout wird nicht beachtet
    }

    /**
     * Setzt ein Tab aktiv oder deaktiv
     *
     * @param tabEntry
     * @param status
     */
    public void setChildEnabled(GuiTabbedPaneEntry tabEntry, boolean status) {
        // Only the browser side changes here. The header id uses the index from getTabs, which
        // includes hidden tabs and so matches the header ids.
        if (isHtmlMode()) {
            if (!status) {
                // Den Tab als disabled darstellen
                int swingIndex = getTabs().indexOf(tabEntry);
                // Disabling swaps both state classes for tabdisabled and removes the onclick, so
                // the header no longer requests a tab change.
                getHtmlWriter().removeClass(uniqueId + "_link" + swingIndex, "guitabbedpane_tabactive",
                                            "guitabbedpane_tabinactive");
                getHtmlWriter().addClass(uniqueId + "_link" + swingIndex, "guitabbedpane_tabdisabled");
                // Das Onclick-Event entfernen
                getHtmlWriter().removeEventType(uniqueId + "_link" + swingIndex, "onclick");
            } else {
                // Das Tab wieder aktiviert darstellen
                int swingIndex = getTabs().indexOf(tabEntry);
                getHtmlWriter().removeClass(uniqueId + "_link" + swingIndex, "guitabbedpane_tabdisabled");
                // Enabling restores active or inactive depending on whether this entry is
                // selected, then adds back the same onclick script that createTabHeader uses.
                if (isTabSelected(tabEntry)) {
                    getHtmlWriter().addClass(uniqueId + "_link" + swingIndex, "guitabbedpane_tabactive");
                } else {
                    getHtmlWriter().addClass(uniqueId + "_link" + swingIndex, "guitabbedpane_tabinactive");
                }
                // Das Onclick-Event wieder hinzufügen
                String eventCode = "dwAjaxTabbedPaneTabChanged(event, '" + eventHandler.getUniqueId() + "', '"
                                   + uniqueId + "', '', true);";
                getHtmlWriter().addEvent(uniqueId + "_link" + swingIndex, "onclick", eventCode, false);
            }

        }
    }

    /**
     * @see #getSelectedIndex3
     */
    public int getSelectedIndex() {
        // Returns the same value as getSelectedIndex3: a child index that counts hidden tabs.
        return getSelectedIndex3();
    }
}
