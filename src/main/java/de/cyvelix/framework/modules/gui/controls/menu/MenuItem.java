/*
 * A menu entry control that renders either as a Swing JMenuItem/JMenu or as a browser table row
 * with four cells: icon, text, submenu arrow and a hidden submenu popup. Every setter updates the
 * field, then the live Swing item on the event dispatch thread if one exists, then the browser
 * through the HTML writer in HTML mode. Child menu items and separators are nested into the Swing
 * item through the wrapper and into the popup's table in the browser. XML loading/saving and
 * designer code generation write text, icon, gap, the three flags and the menuItemEvent property,
 * each checked against its default.
 */
package de.cyvelix.framework.modules.gui.controls.menu;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.item.MenuItemWrapper;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;

import java.awt.Container;
import java.util.EventListener;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Der Control Typ {@link MenuItem} stellt ein Menu Item Element zur Verfügung
 */
public class MenuItem extends GuiMenu {

    /**
     * Sentinel for "no icon", which is null, so hasIcon() reduces to a null check and the XML and
     * designer writers treat a null icon as the default.
     */
    private static final ImageResource2 noIcon = null;

    /**
     * The default of 4 is repeated as the default value in writeXmlExtras and writeDesignerExtras;
     * changing one without the others makes the writers emit or omit the attribute wrongly.
     */
    private int iconTextGap = 4;   // Abstand zwischen Icon und Text

    private ImageResource2 icon = noIcon;
    /**
     * Lazily created greyed variant of icon, cached by currentIcon() for the disabled state.
     */
    private ImageResource2 disabledIcon;

    private String text = "";

    /**
     * Designer-Eigenschaften des Eintrags: nur mit ausgewählten Daten (z.B. Tabellenzeilen) sinnvoll, zusätzlich in
     * der Toolbar anzeigen, kompakte Darstellung. Vorgabe jeweils false; sie werden im XML und im Designer-Code nur
     * geschrieben, wenn sie gesetzt sind.
     */
    private boolean requiresSelection = false;
    private boolean showInToolbar = false;
    private boolean compact = false;

    /**
     * Holds the Swing menu item; set by createMenuItem, which createContainer calls, and
     * dereferenced by the Swing paths, so they must not run before the container has been built.
     */
    protected MenuItemWrapper menuItemWrapper;
    /**
     * Set only when the text cell is rendered; setText uses it being non-null as the sign that the
     * browser holds a span to update.
     */
    protected Span textSpan;

    public MenuItem() {
        this("menuitem");
    }

    protected MenuItem(String type) {
        super(type);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Mnemonics are switched on after the base initialisation so translate2 converts mnemonic
        // markers to HTML outside Swing.
        setMnemonicEnabled(true);
    }

    /**
     * Registers the shared CSS for all menu rows; "white-space: pre" keeps spaces in the text, and
     * the disabled rule also covers ":hover" so a disabled row keeps its colours under the mouse.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        cssCreator.addStyle(new CssStyle(".guimenuitem")
                .addProperty("border", "1px solid transparent")
                .addColorProperty("background-color", DesignColor.menuBarEntryBackground)
                .addColorProperty("color", DesignColor.menuBarEntryForeground)
                .addProperty("white-space", "pre"));

        cssCreator.addStyle(new CssStyle(".guimenuitem > td")
                .addProperty("padding-top", "4px")
                .addProperty("padding-bottom", "3px"));

        // The "guimenuitem-hovered" class gives scripts the hover look without a real mouse hover.
        cssCreator.addStyle(new CssStyle(".guimenuitem:hover, .guimenuitem-hovered")
                .addColorProperty("background-color", DesignColor.menuBarEntryHoverBackground)
                .addColorProperty("color", DesignColor.menuBarEntryHoverForeground)
                .addProperty("border", "1px solid " + DesignColor.menuBarEntryHoverBorder));

        cssCreator.addStyle(new CssStyle(".guimenuitem-disabled, .guimenuitem-disabled:hover")
                .addColorProperty("background-color", DesignColor.menuBarEntryDisabledBackground)
                .addColorProperty("color", DesignColor.menuBarEntryDisabledForeground)
                .addProperty("border", "1px solid " + DesignColor.menuBarEntryDisabledBorder));

        cssCreator.addStyle(new CssStyle(".guimenuitem-textcolumn")
                .addProperty("background-color", "transparent")
                .addProperty("padding-left", "2px")
                .addProperty("padding-right", "2px")
                .addProperty("font-size", "inherit")
                .addProperty("line-height", "inherit"));
    }

    @Override
    protected void measureHtml() {
        // Nichts tun
    }

    @Override
    public Container getSwingComponent() {
        // Built once: the first call creates the component via the base class, then pushes the
        // translated text and the icon and binds the menu listener; later calls return the cached
        // component.
        if (swingComponent == null) {
            swingComponent = super.getSwingComponent();
            menuItemWrapper.setText(translate2(text));
            if (hasIcon()) {
                menuItemWrapper.setIcon(icon.toSwingIcon());
            }
            SwingEventBinder.addMenuItemListener(this, menuItemWrapper);
        }
        return swingComponent;
    }

    @Override
    protected void attachSwingListeners(List<EventListener> eventListeners) {
        // Listeners are only bound when the Swing item exists; before that getSwingComponent binds
        // them when it first builds the item.
        if (swingComponent != null) {
            super.attachSwingListeners(eventListeners);
            SwingEventBinder.attachMenuItemListeners(menuItemWrapper, eventListeners);
        }
    }

    @Override
    protected void detachSwingListeners(List<EventListener> eventListeners) {
        if (swingComponent != null) {
            super.detachSwingListeners(eventListeners);
            menuItemWrapper.removeListeners(eventListeners);
        }
    }

    @Override
    public void renderHtmlContent(Element2 parentDiv, PageScripts pageScripts, boolean isLayoutPanel, boolean withSurroundingDiv, boolean insert, GuiWindow parentWindow) {
        // The row is built in a fixed order: icon cell is index 0, text 1, arrow 2 and submenu 3;
        // setIconTextGap, updateIconCell and the child layout methods address cells by these
        // indices.
        FrameworkUtils.setWindowContent(parentWindow, this);

        addHotkeyRegistrations(pageScripts);

        Element2 tr = createRow();
        parentDiv.addChild(tr);

        tr.addChild(createIconColumn());
        tr.addChild(createTextColumn());
        tr.addChild(createArrowColumn());
        tr.addChild(createSubmenuColumn(pageScripts, isLayoutPanel, withSurroundingDiv, parentWindow));

        // The reported widget class follows the child count: with any children the row stands for
        // a JMenu, otherwise for a plain JMenuItem.
        String widgetClass;
        if (getChildren().size() > 0) {
            widgetClass = "javax.swing.JMenu";
        } else {
            widgetClass = "javax.swing.JMenuItem";
        }
        renderHtmlAttributes(tr, null, pageScripts, false, false, true, insert, hasFixedSize(), parentWindow, widgetClass);
    }

    protected JMenuItem createMenuItem() {
        // Only the first call creates the wrapper; the int argument is passed through to
        // MenuItemWrapper as is.
        if (swingComponent == null) {
            menuItemWrapper = new MenuItemWrapper(this, 2);
            swingComponent = menuItemWrapper.getMenuItem();
        }
        return (JMenuItem)swingComponent;
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl src) {
        // Acts only when the given control answers to "menuitem"; the icon is duplicated with
        // copy() rather than shared, and the menuItemEvent listeners are copied along with the
        // plain fields.
        if (src.isType("menuitem")) {
            super.onCopyCreated(src);

            MenuItem dest = (MenuItem)src;
            dest.text = text;
            if (icon != null) {
                dest.icon = icon.copy();
            } else {
                dest.icon = null;
            }
            dest.iconTextGap = iconTextGap;
            dest.requiresSelection = requiresSelection;
            dest.showInToolbar = showInToolbar;
            dest.compact = compact;

            copyEventListener(dest, "menuItemEvent");
        }
    }

    public boolean hasSynchronousEvent() {
        // Returns true as soon as one menuItemEvent listener is not asynchronous; a null listener
        // list or one with only asynchronous listeners gives false.
        List<BaseEventListener> listeners = eventRegistry.copyListeners("menuItemEvent");
        if (listeners != null) {
            for (BaseEventListener listener : listeners) {
                if (!listener.isAsynchronous()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void refreshControl() {
    }

    @Override
    public void addStaticScripts(String htmlId, List<String> scriptList) {
    }

    public boolean hasIcon() {
        return icon != null;
    }

    @Override
    public void refreshTooltip() {
        super.refreshTooltip();

        // Re-runs setText with the current text so the translated label, browser span and mnemonic
        // are refreshed together with the tooltip.
        String t = getText();
        text = "";
        setText(t);
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element xmlElement) {
        // Each attribute is applied only when present, so absent ones keep the field defaults; the
        // event name is stored raw in the property store, and the base class reads its own
        // attributes last.
        if (xmlElement.hasAttribute("text")) {
            setText(xmlLoader.getRawAttribute(xmlElement, "text"));
        }
        if (xmlElement.hasAttribute("iconfilename")) {
            setIcon(xmlLoader.getResourceAttribute(xmlElement, "iconfilename"));
        }
        if (xmlElement.hasAttribute("icontextgap")) {
            setIconTextGap(xmlLoader.getIntAttribute(xmlElement, "icontextgap"));
        }
        if (xmlElement.hasAttribute("requiresSelection")) {
            setRequiresSelection(xmlLoader.getBooleanAttribute(xmlElement, "requiresSelection"));
        }
        if (xmlElement.hasAttribute("showInToolbar")) {
            setShowInToolbar(xmlLoader.getBooleanAttribute(xmlElement, "showInToolbar"));
        }
        if (xmlElement.hasAttribute("compact")) {
            setCompact(xmlLoader.getBooleanAttribute(xmlElement, "compact"));
        }
        if (xmlElement.hasAttribute("menuItemEvent")) {
            ControlPropertyStore.put(this, "menuItemEvent", xmlLoader.getRawAttribute(xmlElement, "menuItemEvent"));
        }
        super.readXmlExtras(xmlLoader, xmlElement);
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document xmlDoc, Element xmlElement) {
        // The last argument of each call is the default (empty text, no icon, gap 4, flags false),
        // matching the field initialisers so a default item round-trips to the same values.
        xmlWriter.addAttribute(xmlElement, "text", text, "");
        xmlWriter.setReferenceAttribute(xmlElement, "iconfilename", icon, noIcon);
        xmlWriter.setAttributeIfChanged(xmlElement, "icontextgap", iconTextGap, 4);
        xmlWriter.setAttributeIfChanged(xmlElement, "requiresSelection", requiresSelection, false);
        xmlWriter.setAttributeIfChanged(xmlElement, "showInToolbar", showInToolbar, false);
        xmlWriter.setAttributeIfChanged(xmlElement, "compact", compact, false);
        xmlWriter.addAttribute(xmlElement, "menuItemEvent", ControlPropertyStore.get(this, "menuItemEvent"), "");
        super.writeXmlExtras(xmlWriter, xmlDoc, xmlElement);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        // Mirrors writeXmlExtras, emitting setter calls by name with the same defaults so
        // generated code and XML describe the same state.
        codeWriter.appendNamedProperty(this, "setText", text, "");
        codeWriter.appendResourceProperty(this, "setIcon", icon, noIcon);
        codeWriter.appendIntProperty(this, "setIconTextGap", iconTextGap, 4);
        codeWriter.appendBooleanProperty(this, "setRequiresSelection", requiresSelection, false);
        codeWriter.appendBooleanProperty(this, "setShowInToolbar", showInToolbar, false);
        codeWriter.appendBooleanProperty(this, "setCompact", compact, false);
        codeWriter.appendEventListener(this, "menuItemEvent", ControlPropertyStore.get(this, "menuItemEvent"));
        super.writeDesignerExtras(codeWriter);
    }

    /**
     * Creates a new image element for the current icon.
     */
    private Element2 createIconImage() {
        // The URL comes from currentIcon(), so a disabled item shows the greyed image, while width
        // and height are read from the normal icon; the right margin is the icon-text gap.
        return new Image2(currentIcon().getImageUrl())
                .setStyle("margin-right", iconTextGap + "px")
                .setStyle("vertical-align", "middle")
                .setStyle("width", icon.getWidth() + "px")
                .setStyle("height", icon.getHeight() + "px");
    }

    private Element2 createIconColumn() {
        Element2 td = createBaseCell();
        // Without an icon the cell stays empty but is still added, so the cell indices of the row
        // do not shift.
        if (hasIcon()) {
            td.addChild(createIconImage());
        }
        return td;
    }

    private Element2 createTextColumn() {
        Element2 td = createBaseCell();
        td.setAttribute("class", "guimenuitem-textcolumn");
        // The span id uniqueId + "_menuitemText" is the target setText uses to replace the text in
        // the browser.
        textSpan = new Span();
        textSpan.setAttribute("id", (uniqueId + "_menuitemText"));
        textSpan.addText(translate2(text));
        td.addChild(textSpan);
        return td;
    }

    private Element2 createArrowColumn() {
        Element2 td = createBaseCell();
        // The marker image appears only when the item has children; the local icon here shadows
        // the field and refers to the design marker image.
        if (getChildren().size() > 0) {
            Element2 relativeSpan = new Span();
            relativeSpan.setStyle("position", "relative");
            td.addChild(relativeSpan);
            ImageResource2 icon = DesignImage.MenuItemMarker.resolveIcon();
            relativeSpan.addChild(new Image2(icon.getImageUrl())
                    .setStyle("width", icon.getWidth() + "px")
                    .setStyle("height", icon.getHeight() + "px"));
        }
        return td;
    }

    private Element2 createSubmenuColumn(PageScripts pageScripts, boolean isLayoutPanel,
                                         boolean surroundingDiv, GuiWindow parentWindow) {
        Element2 td = createBaseCell();
        // Zero padding and top alignment keep the hidden popup anchored at the top of the row.
        td.setStyle("padding", "0").setStyle("vertical-align", "top");
        if (getChildren().size() > 0) {
            Element2 containerDiv = new Div().setStyle("position", "relative").setStyle("background-color", "transparent");
            td.addChild(containerDiv);

            // The popup is stacked 201 levels above the owning window; for example a window
            // z-order of 1000 gives a z-index of 1201.
            int parentZIndex = parentWindow.computeZOrder();

            Element2 popupDiv;
            containerDiv.addChild(popupDiv = new Div());
            // The popup div starts hidden; its id uniqueId + "_submenu" is the anchor
            // attachChildLayout and detachChildLayout use to add and remove child rows.
            popupDiv.setAttribute("id", (uniqueId + "_submenu"))
                    .setAttribute("class", "guimenupopup")
                    .setIntStyle("z-index", parentZIndex + 200 + 1)
                    .setStyle("display", "none");

            Element2 table;
            popupDiv.addChild(table = new Table(0, 0, "0"));
            table.setStyle("background-color", "transparent");
            for (AbstractGuiControl child : getChildren()) {
                table.addChild(createChildCell(child, pageScripts, isLayoutPanel, surroundingDiv, parentWindow));
            }
        }

        return td;
    }

    private Element2 createChildCell(AbstractGuiControl child, PageScripts pageScripts, boolean isLayoutPanel,
                                                       boolean surroundingDiv, GuiWindow parentWindow) {
        // The child renders into a throwaway element and its first rendered node (for a menu item,
        // its row) is returned, so the child's own markup is reused inside the popup table.
        Element2 tr3 = new Element2("dummy");
        child.renderHtmlContent(tr3, pageScripts, isLayoutPanel, surroundingDiv, false, parentWindow);

        return tr3.getChild(0);
    }

    protected Element2 createBaseCell() {
        Element2 td = new TableCell();
        td.setStyle("background-color", "transparent");
        // Both sides use the application's small padding, read from AppContext on every cell
        // creation.
        td.setStyle("padding-left", AppContext.getInstance().getSmallPadding() + "px");
        td.setStyle("padding-right", AppContext.getInstance().getSmallPadding() + "px");
        return td;
    }

    protected Element2 createRow() {
        Element2 tr = new TableRow();
        tr.setStyle("border", "0");
        tr.setAttribute("class", "guimenuitem");
        GuiWindow ownerWindow = getOwnerWindow();
        if (ownerWindow != null) {
            tr.setAttribute("guiWindowId", ownerWindow.getWindowId());
        }
        // Enabled rows get the same script on click and mouse-enter, passing whether every
        // menuItemEvent listener is asynchronous; disabled rows get no handlers and the extra
        // disabled class instead.
        if (isEnabled()) {
            boolean allEventsAsync = areAllEventsAsync();
            tr.addScriptAttribute("onclick", "dwFwAsync(event," + allEventsAsync + ");dwHelperSelectMenuItem(event,'" + uniqueId + "', '" + getEventHandlerId() + "');");
            tr.addScriptAttribute("onmouseenter", "dwFwAsync(event," + allEventsAsync + ");dwHelperSelectMenuItem(event,'" + uniqueId + "', '" + getEventHandlerId() + "');");
        } else {
            tr.setAttribute("class", "guimenuitem guimenuitem-disabled");
        }
        // In the mobile web view or on a touch browser the row gets an explicit minimum height.
        if ((J2eeOutput.isWebApplication() && J2eeOutput.isMobileView()) || ((BrowserInfo.getCurrent() != null) && BrowserInfo.getCurrent().isTouchSupported())) {
            tr.setStyle("height", getMinimumHeight() + "px");
        }
        return tr;
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        List<String> additionalAttributeNames = super.getAdditionalAttributeNames();
        // Adds to the list returned by the base class, so "menuItemEvent" is listed along with the
        // inherited names.
        additionalAttributeNames.add("menuItemEvent");
        return additionalAttributeNames;
    }

    /**
     * Ist der Eintrag nur bei ausgewählten Daten (z.B. Tabellenzeilen) sinnvoll?
     */
    @DesignerProperty
    public boolean isRequiresSelection() {
        return requiresSelection;
    }

    public void setRequiresSelection(boolean requiresSelection) {
        this.requiresSelection = requiresSelection;
    }

    /**
     * Wird der Eintrag zusätzlich in der Toolbar angeboten?
     */
    @DesignerProperty
    public boolean isShowInToolbar() {
        return showInToolbar;
    }

    public void setShowInToolbar(boolean showInToolbar) {
        this.showInToolbar = showInToolbar;
    }

    /**
     * Wird der Eintrag kompakt dargestellt (z.B. als Aktion im responsiven Menü)?
     */
    @DesignerProperty
    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    @DesignerProperty
    public String getText() {
        return text;
    }

    /**
     * @param newText the text to set
     */
    public void setText(final String newText) {
        // The name is regenerated from both text and icon; the Swing label is updated on the event
        // dispatch thread and the browser span only when it has been rendered.
        this.text = newText;
        setGeneratedName(text, icon);
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    menuItemWrapper.setText(translate2(newText));
                }
            });
        }

        if (isHtmlMode() && (textSpan != null)) {
            getHtmlWriter().setDomText(uniqueId + "_menuitemText", translate2(text));
        }

        // The mnemonic is derived from the raw new text, not from the translated one.
        updateMnemonic(newText);
    }

    @Override
    public String translate2(String text) {
        // Result is the translated text plus the hotkey suffix; outside Swing, with mnemonics on,
        // the markers are turned into HTML.
        text = getTranslator().translate(text) + createMnemonicSuffix();
        if (mnemonicEnabled && !SwingOutputHandler.isSwingActive()) {
            text = FrameworkUtils.mnemonicToHtml(text, SwingOutputHandler.isSwingActive());
        }
        return text;
    }

    protected String createMnemonicSuffix() {
        // Each token from splitting executeHotkeys at '|' is upper-cased and followed by ", "; the
        // last separator is cut before closing the bracket, so tokens "ctrl" and "f" give " (CTRL,
        // F)". No hotkeys give an empty suffix.
        if ((executeHotkeys != null) && (executeHotkeys.length() > 0)) {
            StringBuilder suffix = new StringBuilder(" (");
            for (String h : StringUtil.splitTokens(executeHotkeys, "|", false)) {
                suffix.append(h.toUpperCase());
                suffix.append(", ");
            }
            suffix.delete(suffix.length() - 2, suffix.length()).append(")");
            return suffix.toString();
        } else {
            return "";
        }
    }

    private ImageResource2 currentIcon() {
        // Enabled items use the normal icon; disabled ones use the cached greyed copy, and without
        // an icon the result is null.
        if (isEnabled()) {
            return icon;
        } else {
            if (icon != null) {
                if (disabledIcon == null) {
                    // Nur beim ersten Mal erzeugen
                    disabledIcon = icon.createDisabledImage();
                }

                return disabledIcon;
            } else {
                return null;
            }
        }
    }

    @DesignerProperty
    public ImageResource2 getIcon() {
        return icon;
    }

    /**
     * @param newIcon the icon to set
     */
    public void setIcon(final ImageResource2 newIcon) {
        // needsExpansion records whether an icon was shown before the change and is handed to the
        // client update together with the new image.
        invalidateMeasure();
        boolean needsExpansion = icon != null;
        icon = newIcon;
        setGeneratedName(text, icon);
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    if (newIcon == null) {
                        menuItemWrapper.setIcon((Icon)null);
                    } else {
                        menuItemWrapper.setIcon(newIcon.toSwingIcon());
                    }
                }
            });
        }

        if (isHtmlMode()) {
            // "0" addresses the icon cell of the row.
            HTMLUtils.writeTextToClient(uniqueId, "0", needsExpansion, createIconImage(), getHtmlWriter());
        }
    }

    /**
     * @param newIconTextGap the iconTextGap to set
     */
    public void setIconTextGap(final int newIconTextGap) {
        this.iconTextGap = newIconTextGap;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    menuItemWrapper.setIconTextGap(newIconTextGap);
                }
            });
        }

        if (isHtmlMode()) {
            // Indices 0,0 address the image inside the icon cell, whose right margin carries the
            // gap.
            String childIndices = BrowserCommandBuffer.joinIndices(0, 0);
            getHtmlWriter().setStyle(uniqueId, childIndices, "margin-right", newIconTextGap + "px");
        }
    }

    private void notifyParent(MenuItem menuItem, boolean enabled) {
        // Walks up through nested menu items until a context menu, which is told the new enabled
        // state of the original item; any other parent ends the walk.
        if (parent != null) {
            if (parent.isType("menuitem")) {
                ((MenuItem)parent).notifyParent(menuItem, enabled);
            } else if (parent.isType("contextmenu")) {
                ((ContextMenu)parent).setItemEnabled(menuItem, enabled);
            }
        }
    }

    private boolean areAllEventsAsync() {
        // Returns false as soon as one listener is synchronous; this flag is embedded into the
        // row's click and mouse-enter scripts.
        for (BaseEventListener listener : eventRegistry.copyListeners("menuItemEvent")) {
            if (!listener.isAsynchronous()) {
                return false;
            }
        }
        return true;
    }

    protected void updateIconCell(BrowserCommandBuffer browserSocket) {
        if (browserSocket != null) {
            // Rebuilds cell 0 so the image switches between the normal and the disabled icon.
            browserSocket.replaceNode(uniqueId, 0, createIconColumn());
        }
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        // Acts only when the base class reports a change; then the parent chain is notified and,
        // in HTML mode, the icon cell, the row handlers and the disabled class are brought in line
        // with the new state.
        if (super.updateEnabled(enabled)) {
            notifyParent(this, isEnabled());

            if (isHtmlMode()) {
                BrowserCommandBuffer commandBuffer = getHtmlWriter();

                updateIconCell(commandBuffer);

                boolean allEventsAsync = areAllEventsAsync();
                if (isEnabled()) {
                    commandBuffer.addEvent(uniqueId, "onclick", "dwFwAsync(event," + allEventsAsync + ");dwHelperSelectMenuItem(event,'" + uniqueId + "', '" + getEventHandlerId() + "');", false);
                    commandBuffer.addEvent(uniqueId, "onmouseenter", "dwFwAsync(event," + allEventsAsync + ");dwHelperSelectMenuItem(event,'" + uniqueId + "', '" + getEventHandlerId() + "');", false);
                    commandBuffer.removeClass(uniqueId, "guimenuitem-disabled");
                } else {
                    // The script text is built the same way as when it was added, so the browser
                    // can match the handler to remove.
                    commandBuffer.removeEvent(uniqueId, "onclick", "dwFwAsync(event," + allEventsAsync + ");dwHelperSelectMenuItem(event,'" + uniqueId + "', '" + getEventHandlerId() + "');");
                    commandBuffer.removeEvent(uniqueId, "onmouseenter", "dwFwAsync(event," + allEventsAsync + ");dwHelperSelectMenuItem(event,'" + uniqueId + "', '" + getEventHandlerId() + "');");
                    commandBuffer.addClass(uniqueId, "guimenuitem-disabled");
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean isType(String type) {
        if (super.isType(type)) {
            return true;
        } else if (type.equals("menu")) {
            return true;
        }

        return false;
    }

    @Override
    protected boolean canAddChild(AbstractGuiControl child, Map<String, Object> params) {
        // Only menu items (including subclasses answering "menuitem") and separators are accepted;
        // anything else is logged as an error and refused.
        if (child.isType("menuitem") || child.isType("separator")) {
            return true;
        }

        Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "GuiSubMenuItem.addChild only accepts controls of type 'GuiMenuItem' or 'GuiSeparator'.");
        return false;
    }

    @Override
    protected void attachChildView(AbstractGuiControl child, Map<String, Object> params) {
        menuItemWrapper.add(child.getSwingComponent());

        // After a child is added the Swing item is re-read from the wrapper and put back into its
        // parent menu.
        refreshSwingComponent();
    }

    @Override
    protected void attachChildLayout(AbstractGuiControl child, Map<String, Object> params) {
        List<AbstractGuiControl> children = child.getParent().getChildren();

        BrowserCommandBuffer commandBuffer = child.getHtmlWriter();
        PageScripts pageScripts = new PageScripts();

        // With exactly one child the arrow and submenu cells were still empty, so cells 2 and 3
        // are rebuilt; with more, the new child row is appended to the table inside the existing
        // popup.
        if (children.size() == 1) {
            // Erstes Kind: Pfeil- und Untermenü-Spalte neu aufbauen
            commandBuffer.replaceNode(uniqueId, 2, createArrowColumn());
            commandBuffer.replaceNode(uniqueId, 3, createSubmenuColumn(pageScripts, true, false, child.findOwnerWindow()));
        } else {
            commandBuffer.genericAddNode(uniqueId + "_submenu", "0", createChildCell(child, pageScripts, true, false, child.findOwnerWindow()));
        }
    }

    @Override
    protected void detachChildLayout(AbstractGuiControl child, int oldIndex, BrowserCommandBuffer commandBuffer) {
        // An oldIndex of -1 means there is no node to remove; once the last child is gone, cells 2
        // and 3 are rebuilt and render empty.
        if (oldIndex > -1) {
            commandBuffer.genericRemoveNode(uniqueId + "_submenu", "0", oldIndex);
        }
        if (getChildren().size() == 0) {
            commandBuffer.replaceNode(uniqueId, 2, createArrowColumn());
            commandBuffer.replaceNode(uniqueId, 3, createSubmenuColumn(new PageScripts(), true, false, findOwnerWindow()));
        }
    }

    @Override
    protected void updateChildLayout(AbstractGuiControl child) {
        Element2 tdElement = createChildCell(child, new PageScripts(), true, false, child.findOwnerWindow());

        int index = getChildren().indexOf(child);

        getHtmlWriter().genericReplaceNode(uniqueId, "0", index, tdElement);
    }

    private void refreshSwingComponent() {
        // The item's position in its parent menu is looked up, the item is removed and the
        // wrapper's menu item is inserted at the same index, so the order of entries in the parent
        // menu is kept; without a parent only the field is refreshed.
        Container parentMenu = swingComponent.getParent();

        if (parentMenu != null) {
            int index = -1;
            for (int i = 0; i < parentMenu.getComponentCount(); i++) {
                if (parentMenu.getComponent(i).equals(swingComponent)) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                parentMenu.remove(index);
            }

            swingComponent = menuItemWrapper.getMenuItem();

            if (index != -1) {
                parentMenu.add(swingComponent, index);
            }
        } else {
            swingComponent = menuItemWrapper.getMenuItem();
        }
    }

    @Override
    protected Container createContainer() {
        // Building the container goes through createMenuItem, which also creates menuItemWrapper.
        return createMenuItem();
    }


    /**
     * @see #setIcon
     */
    public void setIcon2(final ImageResource2 newIcon) {
        setIcon(newIcon);
    }

    /**
     * @see #setIcon
     */
    public void setIcon3(final ImageResource2 newIcon) {
        setIcon(newIcon);
    }

    /**
     * @see #setIcon
     */
    public void setImage(final ImageResource2 newIcon) {
        setIcon(newIcon);
    }

    /**
     * Setzt das Tastenkürzel, das den Menüeintrag auslöst, z.B. "ctrl+f". Es wird als Execute-Hotkey
     * im Format der Hotkeys ("ctrl|f") hinterlegt (siehe {@link #setExecuteHotkeys(String)}).
     */
    public void setAccelerator(String accelerator) {
        // Every '+' becomes '|', so "ctrl+shift+s" is stored as "ctrl|shift|s"; null clears the
        // hotkeys.
        setExecuteHotkeys((accelerator == null) ? null : accelerator.replace('+', '|'));
    }
}
