/*
 * Defines the base drop-down menu control, which appears either as a Swing container built by a
 * subclass or as a hidden HTML popup. getSwingComponent calls createContainer once, applies the
 * control's properties, binds key and mouse listeners and caches the result in swingComponent. In
 * web output, renderHtmlContent emits a div of class guimenupopup that holds a table with one
 * child per entry, then sets menuShown. acceptsChild returns menuShown, so it turns true only
 * after the popup has been rendered and false again after resetMenuShown. Only menu items and
 * separators pass canAddChild.
 */
package de.cyvelix.framework.modules.gui.controls.menu;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Container;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class GuiMenu extends AbstractGuiControl {
    /**
     * Static, so every menu shares it; it is passed to applyPropertiesToContainer when a Swing
     * container is built.
     */
    protected static boolean defaultVisible = true;
    /**
     * Set by renderHtmlContent and cleared only by resetMenuShown; acceptsChild returns it.
     */
    private boolean menuShown;

    public GuiMenu() {
        // Subclasses pass their own type name through the protected constructor, as MenuBarEntry
        // does with "menubarentry".
        this("menu");
    }

    protected GuiMenu(final String name) {
        super(name);
        layout = new LayoutFlow();
        // With a fixed menu height (the web output) the control is never shorter than 32 px.
        // Otherwise only the minimum height comes from the application context, so the control
        // may grow beyond it.
        if (J2eeOutput.isJ2eeActive()) {
            setHeightFloor(32);
        } else {
            setMinimumHeight(AppContext.getInstance().getDefaultHeight());
        }
    }

    public static void getCssAndJavascript(final CssCreator cssCreator, final JavascriptCreator jsCreator) {
        // Defines the guimenupopup class that renderHtmlContent puts on the popup div: absolutely
        // positioned, with the menu entry border, background and text colours and a small shadow.
        cssCreator.addStyle(new CssStyle(".guimenupopup").addProperty("position", "absolute")
                .addProperty("border", "1px solid " + DesignColor.MENU_BAR_ENTRY_BORDER)
                .addColorProperty("background-color", DesignColor.MENU_BAR_ENTRY_BACKGROUND).addColorProperty("color", DesignColor.MENU_BAR_ENTRY_FOREGROUND)
                .addProperty("padding", "2px !important").addShadow(Styles.Shadow.SMALL));
    }

    @Override
    public Container getSwingComponent() {
        // Built on the first call and cached, so later calls return the same container and
        // createContainer is reached through here only once.
        if (swingComponent == null) {
            final Container menu = createContainer();
            applyPropertiesToContainer(menu, defaultVisible);
            // Listeners are bound before the container is cached, so the first caller already gets
            // a fully wired component.
            SwingEventBinder.addKeyAndMouseListeners(this, menu);
            swingComponent = menu;
        }
        return swingComponent;
    }

    protected abstract Container createContainer();

    @Override
    protected void attachSwingListeners(final List<EventListener> listeners) {
        // Does nothing while the Swing container has not been built yet.
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
        }
    }

    @Override
    protected void detachSwingListeners(final List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
        }
    }

    @Override
    public void renderHtmlContent(final Element2 parentNode, final PageScripts childScripts, final boolean withStyle, final boolean hasFocus, final boolean stylesIsSet,
                                  final GuiWindow ownerWindow) {
        // The popup is stacked 200 above the owner window's z-order, so with a window order of
        // 1000 the div gets z-index 1200.
        final int baseZIndex = ownerWindow.computeZOrder();
        FrameworkUtils.setWindowContent(ownerWindow, this);
        Element2 menuPopupEntry = new Div();
        renderHtmlAttributes(menuPopupEntry, null, childScripts, false, false, true, stylesIsSet, hasFixedSize(), ownerWindow, null);
        parentNode.addChild(menuPopupEntry);
        menuPopupEntry.setAttribute("class", "guimenupopup");
        // The popup starts hidden in the page.
        menuPopupEntry.setStyle("display", "none");
        menuPopupEntry.setIntStyle("z-index", baseZIndex + 200);
        // This table is the node that attachChildLayout and detachChildLayout address as path "0"
        // under the control's id.
        Element2 table = new Table(0, 0, "0");
        menuPopupEntry.addChild(table);
        // Iterates over an array snapshot of the children rather than over the live list.
        AbstractGuiControl[] children = getChildren().toArray(new AbstractGuiControl[getChildren().size()]);
        for (int i = 0; i < children.length; i++) {
            AbstractGuiControl guiControl = children[i];
            Element2 child = createChildHtml(childScripts, guiControl, ownerWindow);
            table.addChild(child);
        }
        // Set only after all children have been rendered into the table.
        menuShown = true;
    }

    @Override
    public boolean isRenderable() {
        return false;
    }

    @Override
    protected void onCopyCreated(final AbstractGuiControl copyControl) {
        if (copyControl.isType("menu")) {
        }
    }

    @Override
    public void refreshControl() {
        // nichts zu tun
    }

    @Override
    public void addStaticScripts(String scripts, List<String> staticScriptList) {

    }

    @Override
    public Hashtable getEventMapping(String eventName, String data, String url) {
        // No event name or data is mapped; every call returns null.
        return null;
    }

    @Override
    public void layoutTree() {
        // Recurses into the children only while needsMeasure is set; this method leaves the flag
        // as it is.
        if (needsMeasure) {
            if ((getChildren() != null) && (getChildren().size() > 0)) {
                for (AbstractGuiControl child : getChildren()) {
                    child.layoutTree();
                }
            }
        }
    }

    @Override
    protected void readXmlExtras(final GuiXmlLoader loader, final Element control) {
        loader.addChildControls(this, control);
    }

    @Override
    protected void writeDesignerExtras(final GuiCodeWriter writer) {
        writer.appendAllChildren(this);
    }

    @Override
    protected void writeXmlExtras(final ControlXmlWriter writer, final Document document, final Element control) {
        writer.writeChildren(this, control);
    }

    /**
     * Renders the child into a throwaway "dummy" element and returns its first node, so the caller
     * can place that markup anywhere; this relies on the child adding at least one node, since
     * getChild(0) is read.
     */
    protected Element2 createChildHtml(final PageScripts childScripts, final AbstractGuiControl child, final GuiWindow ownerWindow) {
        Element2 tempContainer = new Element2("dummy");
        child.renderHtmlContent(tempContainer, childScripts, true, false, false, ownerWindow);
        return tempContainer.getChild(0);
    }

    @Override
    protected boolean canAddChild(final AbstractGuiControl guiControl, Map<String, Object> constraints) {
        // Any other type is refused with a logged error and false.
        if (guiControl.isType("menuitem") || guiControl.isType("separator")) {
            return true;
        } else {
            Logger2.log(LogCategory.GUI, LogType.ERROR, "GuiMenu.addChild only accepts controls of type 'GuiMenuItem' or 'GuiSeparator'.");
        }
        return false;
    }

    @Override
    protected void attachChildLayout(AbstractGuiControl guiControl, Map<String, Object> constraints) {
        // Collects the scripts produced while the child renders; they are queued after the row
        // insert command.
        PageScripts scripts = new PageScripts();
        Element2 node = createChildHtml(scripts, guiControl, getOwnerWindow());
        BrowserCommandBuffer writer = getHtmlWriter();
        // Uses the last index, which relies on the new child already being in the children list:
        // with two items plus the new one, size is 3 and the row goes to index 2.
        writer.genericInsertTableRow(getUniqueId(), "0", getChildren().size() - 1, node);
        writer.queueUpdate(scripts);
    }

    @Override
    protected void detachChildLayout(AbstractGuiControl guiControl, int childIndex, BrowserCommandBuffer writer) {
        // Removes the node at childIndex from the table at path "0".
        writer.genericRemoveNode(getUniqueId(), "0", childIndex);
    }

    @Override
    protected boolean acceptsChild(final AbstractGuiControl guiControl) {
        return menuShown;
    }

    public void resetMenuShown() {
        menuShown = false;
    }
}
