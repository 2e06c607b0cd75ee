/*
 * Provides a popup menu that show2 opens for an activating control, either as a Swing JPopupMenu
 * or through a JavaScript call in HTML mode. Before showing, show2 notifies openEvent listeners
 * and adds or removes a disabled placeholder item depending on whether any item is visible. In
 * Swing mode it also recomputes which items are enabled. That recomputation draws on
 * disabledNames, the ids of items added disabled or switched off by setItemEnabled, and on
 * linkedItems, item ids disabled only while the menu is shown for a given control. Owner window
 * and HTML writer come only from parentControl, which setParentControl supplies; without it both
 * are null.
 */
package de.cyvelix.framework.modules.gui.controls.menu;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.JToolTip;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Ein kontextabhängiges Popupmenü. Es wird über die Methode <code>show2</code>
 * angezeigt.
 *
 * Über die mit einem Control verknüpften Einträge wird gesteuert, welche
 * Menüelemente beim Anzeigen deaktiviert werden.
 */
public class ContextMenu extends GuiMenu {

    /**
     * The placeholder takes this text when it is created; setEmptyText does not change a
     * placeholder that already exists.
     */
    private String emptyText = "!!Keine Einträge vorhanden";
    private MenuItem emptyItem;
    private String menuName = "";
    /**
     * Keyed by the cell id passed to setLinkedItems; each value lists the menu item ids linked to
     * it.
     */
    private Map<String, List<String>> linkedItems;
    private Set<String> disabledNames = new HashSet<>();
    private AbstractGuiControl activatingControl;
    private AbstractGuiControl lastActivatingControl;
    private AbstractGuiControl parentControl;

    public ContextMenu() {
        super("contextmenu");
        defaultVisible = false;
    }

    @Override
    protected void measureHtml() {
        // Width is the widest child and height the sum of child heights, both plus spacing, so
        // children of 120x20 and 80x24 give 120x44 before spacing.
        int width = 0;
        int height = 0;
        for (AbstractGuiControl child : getChildren()) {
            width = Math.max(width, child.getLayoutWidth());
            height += child.getLayoutHeight();
        }
        width += getHorizontalSpacing();
        height += getVerticalSpacing();
        contentSize.setSize(width, height);
    }

    @Override
    protected Container createContainer() {
        return new JPopupMenu() {

            @Override
            public JToolTip createToolTip() {
                return createTooltipWrapper(this);
            }
        };
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    /**
     * Listeners run before the placeholder check, so a listener that hides or shows items, as
     * MenuBinder's open listener does, decides whether the placeholder appears. The Swing popup
     * opens at point minus coordinator, relative to displayControl: point (300, 200) and
     * coordinator (100, 50) give (200, 150).
     */
    public void show2(AbstractGuiControl displayControl, AbstractGuiControl activatingControl,
                      ControlPosition coordinator, ControlPosition point) {

        // openEvent feuern (Observer Pattern)
        for (BaseEventListener listener : getEventDispatcher().copyListeners("openEvent")) {
            // Event erzeugen
            ControlEvent event = new ControlEvent(this, "", "openEvent");
            event.setAttribute("activeControl", activatingControl);
            // Event feuern
            listener.handleEvent(event);
        }


        // The placeholder is created once and kept while no item is visible. Because it is added
        // disabled, onChildAdding records its id in disabledNames, so applyDisabledState disables
        // it again after enableAll.
        if (!hasVisibleItems()) {
            if (emptyItem == null) {
                emptyItem = new MenuItem();
                emptyItem.setText(emptyText);
                emptyItem.setEnabled(false);
                addChild2(emptyItem);
            }
        } else if (emptyItem != null && getChildren().contains(emptyItem)) {
            removeChild2(emptyItem);
            emptyItem = null;
        }
        // activatingControl is stored in both modes, whereas lastActivatingControl is updated only
        // on the Swing path.
        this.activatingControl = activatingControl;
        if (swingComponent != null) {
            ControlPosition startPos = new ControlPosition(point.getX() - coordinator.getX(), point.getY() - coordinator.getY());
            Logger2.log(LogCategory.GUI_EVENTS, LogType.DEBUG, "Firing event: 'FRAMEWORK:context menu show displayControl: " + displayControl + " point: " + startPos + " activatingControl: " + activatingControl);
            applyDisabledState(activatingControl);
            lastActivatingControl = activatingControl;
            ((JPopupMenu)swingComponent).show(displayControl.getSwingComponent(), startPos.getX(), startPos.getY());
        }
        if (isHtmlMode()) {

            // In HTML mode the x coordinate is sent 4 larger than point's, and coordinator is not
            // subtracted.
            String javascriptCode2 = "dwHelperShowHeavyWeightContextMenu('" + uniqueId + "', new DWPoint(" + (point.getX() + 4)
                                     + ", " + point.getY() + "));";
            getHtmlWriter().executeJavascript(javascriptCode2);
        }
    }


    /**
     * The placeholder itself never counts, and only direct children that answer to "menuitem" are
     * checked, without descending into submenus.
     */
    private boolean hasVisibleItems() {
        for (AbstractGuiControl child : getChildren()) {
            if (child.isType("menuitem")) {
                MenuItem item = (MenuItem)child;
                if (item != emptyItem && item.isVisible()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Has effect only when a Swing component exists. Every descendant is enabled first; then the
     * items in disabledNames, plus those linked to the activating control's unique id, are
     * disabled. The linked ids go into a separate set, so disabledNames does not grow. For
     * example, disabledNames {a} and links {b} for control X disable a and b when the menu is
     * shown for X, but only a when it is shown for a control without links.
     */
    public void applyDisabledState(AbstractGuiControl activatingControl) {
        if (swingComponent != null) {
            Set<String> disabled = new HashSet<>(disabledNames);
            enableAll(ContextMenu.this);
            if (linkedItems != null || !disabled.isEmpty()) {
                // Verknüpfte Einträge nur für diese Anzeige deaktivieren
                Set<String> currentlyDisabled = new HashSet<>(disabled);
                if (linkedItems != null) {
                    List<String> list = linkedItems.get(activatingControl.getUniqueId());
                    if (list != null) {
                        currentlyDisabled.addAll(list);
                    }
                }
                if (currentlyDisabled != null) {
                    disableItems(currentlyDisabled, ContextMenu.this);
                }
            }
            disabledNames = disabled;
        }
    }

    private static void enableAll(AbstractGuiControl control) {
        for (AbstractGuiControl child : control.getChildren()) {
            child.setEnabled(true);
            enableAll(child);
        }
    }

    /**
     * Ids are matched at any depth, so an item inside a submenu can be disabled.
     */
    private static void disableItems(Set<String> disabled, AbstractGuiControl control) {
        for (AbstractGuiControl child : control.getChildren()) {
            if (disabled.contains(child.getUniqueId())) {
                child.setEnabled(false);
            }
            disableItems(disabled, child);
        }
    }

    /**
     * Only records the change; the item's enabled state follows at the next applyDisabledState.
     */
    public void setItemEnabled(MenuItem item, boolean enabled) {
        if (enabled) {
            this.disabledNames.remove(item.getUniqueId());
        } else {
            this.disabledNames.add(item.getUniqueId());
        }
    }

    @Override
    protected void onChildAdding(AbstractGuiControl child, Map<String, Object> externallySetProperties) {
        // Every added child hands its events to this menu, where fireEvent2 routes them on.
        child.setEventHandler(this);
        super.onChildAdding(child, externallySetProperties);
        if (child.isType("menuitem")) {
            collectDisabled(child);
        }
    }

    /**
     * Descends only through children that answer to "menuitem".
     */
    private void collectDisabled(AbstractGuiControl child) {
        if (!child.isEnabled()) {
            this.disabledNames.add(child.getUniqueId());
        }
        for (AbstractGuiControl grandChild : child.getChildren()) {
            if (grandChild.isType("menuitem")) {
                collectDisabled(grandChild);
            }
        }
    }

    @DesignerProperty
    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    @Override
    public void fireEvent2(ControlEvent event) {
        // Events named for the menu itself go to the superclass. Any other event is offered to the
        // direct children in order until one routeEvent returns true, and is dropped if none does.
        if (event.getControlName().equals(uniqueId)) {
            super.fireEvent2(event);
        } else {
            for (AbstractGuiControl child : getChildren()) {
                if (child.routeEvent(event)) {
                    return;
                }
            }
        }
    }

    /**
     * Returns the stored list itself when one exists, so changes to it change the linkage;
     * otherwise it returns a new empty list.
     */
    public List<String> getLinkedItems(AbstractGuiControl control) {
        List<String> collection = null;
        if (linkedItems != null) {
            collection = linkedItems.get(control.getUniqueId());
        }
        if (collection == null) {
            collection = new ArrayList<>();
        }
        return collection;
    }

    /**
     * Replaces any earlier list for cellId. In HTML mode it also installs an oncontextmenu script
     * on cellId, passing linked and unlinked item ids built from the entry under the control's own
     * unique id.
     */
    public void setLinkedItems(AbstractGuiControl control, String cellId, List<String> menuItemIds) {
        if (linkedItems == null) {
            linkedItems = new HashMap<>();
        }
        linkedItems.put(cellId, menuItemIds);
        if (control.isHtmlActive()) {

            String linkedArray = buildLinkedArray(control);
            String unlinkedArray = buildUnlinkedArray(control);
            getHtmlWriter().setEvent(cellId, "oncontextmenu", J2eeEventUtils.buildContextMenuScript(cellId, control.getEventHandlerId(),
                    uniqueId, linkedArray, unlinkedArray, getOwnerWindow()
                            .getUniqueId()), false);
        }
    }

    /**
     * Null entries are skipped, and the control's unique id serves as the key, which is the id
     * applyDisabledState looks up.
     */
    public void linkItems(AbstractGuiControl control, List<AbstractGuiControl> others) {
        List<String> ids = new ArrayList<>();
        for (AbstractGuiControl control1 : others) {
            if (control1 != null) {
                ids.add(control1.getUniqueId());
            }
        }
        setLinkedItems(control, control.getUniqueId(), ids);
    }

    /**
     * Builds a JavaScript array expression of quoted ids, for example "new Array('m1', 'm2')", or
     * "new Array()" when the control has no entry.
     */
    public String buildLinkedArray(AbstractGuiControl control) {
        String array = "new Array(";
        if (linkedItems != null) {
            List<String> linkedList = linkedItems.get(control.getUniqueId());
            if (linkedList != null) {
                boolean first = true;
                for (String linkedItem : linkedList) {
                    if (first) {
                        first = false;
                    } else {
                        array += ", ";
                    }
                    array += "\'" + linkedItem + "\'";
                }
            }
        }
        return array + ")";
    }

    /**
     * Lists the direct menu-item children whose ids are not linked to the control; with no entry,
     * every direct menu item is listed.
     */
    public String buildUnlinkedArray(AbstractGuiControl control) {
        String array = "new Array(";
        List<String> linkedList = null;
        if (linkedItems != null) {
            linkedList = linkedItems.get(control.getUniqueId());
        }
        if (linkedList == null) {
            linkedList = new ArrayList<>();
        }
        boolean first = true;
        for (AbstractGuiControl menuItemCandidate : getChildren()) {
            if (menuItemCandidate.isType("menuitem")) {
                if (!linkedList.contains(menuItemCandidate.getUniqueId())) {
                    if (first) {
                        first = false;
                    } else {
                        array += ", ";
                    }
                    array += "\'" + menuItemCandidate.getUniqueId() + "\'";
                }
            }
        }
        return array + ")";
    }


    @Override
    protected void readXmlExtras(GuiXmlLoader guiXmlLoader, Element element) {
        super.readXmlExtras(guiXmlLoader, element);
        if (element.hasAttribute("menuName")) {
            setMenuName(guiXmlLoader.getRawAttribute(element, "menuName"));
        }
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter w) {
        super.writeDesignerExtras(w);
        w.appendNamedProperty(this, "setMenuName", menuName, "");
        // Generated code calls setParentControl with this, the object the code runs in.
        w.appendCodeProperty(this, "setParentControl", "this", "dummy");
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter controlXmlWriter, Document doc, Element elem) {
        super.writeXmlExtras(controlXmlWriter, doc, elem);
        controlXmlWriter.addAttribute(elem, "menuName", menuName, "");
    }

    public AbstractGuiControl getActivatingControl() {
        return activatingControl;
    }

    public AbstractGuiControl getLastActivatingControl() {
        return lastActivatingControl;
    }

    public AbstractGuiControl getParentControl() {
        return parentControl;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public boolean isType(String type) {
        if (super.isType(type)) {
            return true;
        }
        if (type.equals("menu")) {
            return true;
        }
        return false;
    }

    /**
     * Setzt das Control, an dem das Kontextmenü hängt, und setzt die Hotkeys der Menüeinträge neu.
     */
    public void setParentControl(AbstractGuiControl parentControl) {
        // refreshLocation runs after the field is set, so the hotkey setters see the new parent.
        this.parentControl = parentControl;
        refreshLocation(this);
    }

    private void refreshLocation(AbstractGuiControl control) {
        // Each control's event and execute hotkeys are set again to their current values, for the
        // menu and for every menu-item descendant.
        control.setEventHotkeys(control.getEventHotkeys());
        control.setExecuteHotkeys(control.getExecuteHotkeys());
        for (AbstractGuiControl grandChild : control.getChildren()) {
            if (grandChild.isType("menuitem")) {
                refreshLocation(grandChild);
            }
        }
    }

    @Override
    public GuiWindow findOwnerWindow() {
        // The window is resolved only through parentControl; without one the result is null.
        if (parentControl != null) {
            return parentControl.findOwnerWindow();
        }
        return null;
    }

    @Override
    public GuiWindow getOwnerWindow() {
        if (parentControl != null) {
            // A window given as the parent is itself the owner.
            if (parentControl.isType("window")) {
                return (GuiWindow)parentControl;
            } else {
                return parentControl.getOwnerWindow();
            }
        }
        return null;
    }

    @Override
    public BrowserCommandBuffer getHtmlWriter() {
        if (parentControl != null) {
            return parentControl.getHtmlWriter();
        }
        // Ohne Parent-Control gibt es keinen Writer.
        return null;
    }
}
