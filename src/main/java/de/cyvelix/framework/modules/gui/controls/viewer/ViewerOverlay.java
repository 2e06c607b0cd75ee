/*
 * Builds and runs the right-click context menu of a GuiViewerImage, and forwards zoom, load and
 * visibility events from a Swing rendering to registered listeners. The menu lives in a hidden
 * MenuWindow created in the constructor, with fixed entries for zoom-to-rectangle, zoom-to-fit, a
 * separator and copy. populateMenu appends copies of the items held by an ImageViewerState and
 * then drops that state, while refreshMenu keeps icons, texts and enablement in line with the
 * owner's zoom state. Menu actions go to an OverviewPanel when one is set; otherwise they are sent
 * to the browser as JavaScript through the owner.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.viewer.listener.ImageViewerListener;
import de.cyvelix.framework.modules.gui.controls.viewer.overview.OverviewPanel;
import de.cyvelix.framework.modules.gui.controls.viewer.swing.SwingViewerImageComponent;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class ViewerOverlay {

    /**
     * Hidden window that parents the context menu; assigned by createWindow.
     */
    protected MenuWindow window;
    /**
     * When set, menu actions are delegated to this panel instead of being sent as JavaScript.
     */
    private OverviewPanel overviewPanel;
    private GuiViewerImage owner;
    /**
     * Supplies extra menu items for the next full populateMenu; it is set to null once they have
     * been copied, so each state is applied only once.
     */
    private ImageViewerState state;
    /**
     * Original items of the last applied state; refreshMenu mirrors their visibility and
     * enablement onto the copies.
     */
    private List<AbstractGuiControl> menuItems;
    // Listener des Viewers, denen die Ereignisse der Swing-Darstellung weitergereicht werden
    private final List<ImageViewerListener> viewerEventListeners = new ArrayList<>();
    private boolean printable = true;
    // <editor-fold defaultstate="collapsed" desc="GuiWindow-Controls: Definitionen">
    private ContextMenu contextMenu;
    private MenuItem zoomRectItem;
    private MenuItem zoomFitItem;
    private GuiSeparator separator;
    private MenuItem copyItem;
    // </editor-fold>

    public ViewerOverlay(GuiViewerImage owner) {
        // Must run first, because it creates contextMenu and the items that initMenu configures.
        // The item listeners read owner only when they fire, so assigning owner afterwards still
        // reaches them.
        createWindow(null);
        this.owner = owner;
        this.state = new ImageViewerState(owner.getImageIndex());
        initMenu();
    }

    private void initMenu() {
        copyItem.setVisible(false);
        // Zoom-to-rectangle is offered only in wide or desktop layouts; copy and the separator
        // start hidden.
        zoomRectItem.setVisible(AppContext.getInstance().isWideLayout() || AppContext.getInstance().isDesktopLayout());
        separator.setVisible(false);
        contextMenu.setAttachedObject(this);
    }

    public ContextMenu getContextMenu() {
        return contextMenu;
    }

    public void setOverviewPanel(OverviewPanel overviewPanel) {
        this.overviewPanel = overviewPanel;
        // Copy is shown only while a pending state is active; once populateMenu has consumed the
        // state, the item keeps its current visibility.
        if (state != null) {
            copyItem.setVisible(state.isActive());
        }
        refreshMenu();
    }

    // <editor-fold defaultstate="collapsed" desc="Event-Handler: onXxxxxxx">
    public void onZoomRectClicked(ControlEvent event) {
        // With an overview panel, its own zoom-rectangle button is clicked and the menu icon
        // refreshed. Otherwise the browser-side toggle is called for the owner's element, and only
        // if a writer exists.
        if (overviewPanel != null) {
            overviewPanel.getZoomRectButton().doClick();
            refreshMenu();
        } else {
            BrowserCommandBuffer wr = owner.getHtmlWriter();
            if (wr != null) {
                wr.executeJavascript("dwImageViewerToggleZoomRect('" + owner.getUniqueId() + "')");
            }
        }
    }

    public void onZoomFitClicked(ControlEvent event) {
        if (overviewPanel != null) {
            overviewPanel.triggerZoomFit();
        } else {
            // Clicks the browser-side zoom-fit button, whose id is the owner's uniqueId plus
            // _zoomfitbutton.
            owner.executeJs("$(\"" + owner.getUniqueId() + "_zoomfitbutton\").click();");
        }
    }

    public void onCopyClicked(ControlEvent event) {
        // Only refreshes the overview panel's view; without a panel nothing happens.
        if (overviewPanel != null) {
            overviewPanel.refreshView();
        }
    }
    // </editor-fold>

    public void refreshMenu() {
        // The icon follows zoom-to-rect mode: desktop layout composes a pressed look, and other
        // layouts use the selected icon.
        ImageResource2 image = DesignImage.ImageViewerZoomRubberbandImage.resolveIcon();
        if (owner.isZoomToRect()) {
            if (AppContext.getInstance().isDesktopLayout()) {
                // The canvas is 4 pixels larger in each direction. A 16x16 icon gives 20x20, with
                // the pressed background drawn at 0,0 and the icon at 2,2, so the icon sits
                // centred inside a 2-pixel border.
                ImageResource2 pressedImage = ImageResource2.createBlank(image.getWidth() + 4, image.getHeight() + 4, image.getSafeName() + "_pressed");
                BufferedImage imageForConstruction = pressedImage.getBufferedImage();
                Graphics g = imageForConstruction.createGraphics();
                DesignImage.ImageViewerButtonBackDown.resolveIcon().draw(g, 0, 0);
                image.draw(g, 2, 2);
                g.dispose();
                pressedImage.setBufferedImage(imageForConstruction);
                image = pressedImage;
            } else {
                image = DesignImage.ImageViewerZoomRubberbandImageSelected.resolveIcon();
            }
        }
        zoomRectItem.setIcon(image);
        if (owner.isScrollPaneEnabled()) {
            zoomRectItem.setText("!!Ausschnitt wählen deaktivieren");
        } else {
            zoomRectItem.setText("!!Ausschnitt wählen");
        }
        // Zoom-to-fit is enabled only when zoomed beyond 1.0; at exactly 1.0 or below it is
        // disabled.
        zoomFitItem.setEnabled(owner.getZoom() > 1.0);
        if (menuItems != null) {
            if (!menuItems.isEmpty()) {
                // Walks the menu that holds the originals; each menuitem there with a String
                // attached object is matched by that string to its copy in this overlay's menu.
                ContextMenu cm = (ContextMenu)menuItems.get(0).getParent();
                for (AbstractGuiControl menuItem : cm.getChildren()) {
                    if (menuItem.isType("menuitem")) {
                        Object attachedObject = menuItem.getAttachedObject();
                        if (attachedObject instanceof String) {
                            AbstractGuiControl toFind = findMenuItem((String)attachedObject);
                            if (toFind != null) {
                                // Sichtbarkeit und Aktivierung des kopierten Menüeintrags an das Original angleichen
                                toFind.setVisible(menuItem.isVisible());
                                toFind.setEnabled(menuItem.isEnabled());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes effect on the next populateMenu call that is not onlyRightClick.
     */
    public void setState(ImageViewerState state) {
        this.state = state;
    }

    public void populateMenu(boolean onlyRightClick) {
        // Does nothing until the menu belongs to a window.
        if (contextMenu.findOwnerWindow() == null) {
            return;
        }
        // Other open popups are closed before the menu is refreshed.
        contextMenu.findOwnerWindow().closePopupMenus();
        refreshMenu();
        // Without pending state only the separator is hidden; items copied earlier stay in the
        // menu.
        if ((state == null) || (state.getMenuItems() == null)) {
            separator.setVisible(false);
        } else {
            // The separator is shown only when the entry right after it is visible, judged before
            // the rebuild below changes the children.
            int index = contextMenu.getChildren().indexOf(separator);
            boolean visibility = false;
            if (contextMenu.getChildren().size() > index + 1) {
                visibility = contextMenu.getChildren().get(index + 1).isVisible();
            }
            separator.setVisible(visibility);
            // A right-click only updates the separator; the state is kept for a later full
            // populate.
            if (onlyRightClick) {
                return;
            }

            List<AbstractGuiControl> leftovers = new ArrayList<>();
            // Removes everything after the three fixed leading entries, working from the end
            // backwards. Children without an attached object are kept aside, while earlier copies,
            // which carry one, are dropped. Example: children X (no attached object) and copies A,
            // B (with one) after the separator leave leftovers [X].
            for (int i = contextMenu.getChildren().size() - 1; i >= 3; i--) {
                AbstractGuiControl child = contextMenu.getChildren().get(i);
                if (child.getAttachedObject() == null) {
                    leftovers.add(child);
                }
                contextMenu.removeChild2(child);
            }

            for (AbstractGuiControl menuItem : state.getMenuItems()) {
                // Each copy gets the original's attached object and menuItemEvent listeners, so
                // findMenuItem and refreshMenu can match it and its clicks reach the original
                // handlers.
                AbstractGuiControl copiedMenuItem = menuItem.copy();
                copiedMenuItem.setAttachedObject(menuItem.getAttachedObject());
                menuItem.copyEventListenersTo(copiedMenuItem, "menuItemEvent");
                contextMenu.addChild2(copiedMenuItem);
            }
            // Leftovers were collected from the end, so adding them in reverse restores their
            // order after the new copies.
            for (int i = leftovers.size() - 1; i >= 0; i -= 1) {
                contextMenu.addChild2(leftovers.get(i));
            }
            menuItems = state.getMenuItems();
            // The state is consumed here, so its items are copied only once; the owner's note
            // button is updated afterwards.
            state = null;
            owner.updateNoteButton();
        }
    }

    public AbstractGuiControl findMenuItem(String name) {
        // Returns the first child of this overlay's menu whose attached object equals name, or
        // null; items without an attached object never match.
        for (AbstractGuiControl menuItem : getContextMenu().getChildren()) {
            Object attachedObject = menuItem.getAttachedObject();
            if ((attachedObject != null) && (attachedObject.equals(name))) {
                return menuItem;
            }
        }
        return null;
    }

    /**
     * Ob das Overlay (Menüfenster über der Zeichnung) beim Drucken der Ansicht mit ausgegeben wird.
     */
    public void setPrintable(boolean printable) {
        this.printable = printable;
    }

    public int getImageIndex() {
        return owner.getImageIndex();
    }

    /**
     * Meldet einen Listener des Viewers für die Ereignisse der Swing-Darstellung an, die im Browser über das Control
     * kommen: Zoom, geladenes Bild und Scrollbalken. Hotspot-Klicks erreichen ihn bereits über das Control.
     */
    public void addViewerEventListener(ImageViewerListener listener) {
        // Synchronized together with copyListeners, so registration can happen while events are
        // being forwarded; a listener already present is not added twice.
        synchronized (viewerEventListeners) {
            if (!viewerEventListeners.contains(listener)) {
                viewerEventListeners.add(listener);
            }
        }
    }

    /**
     * Reicht die Ereignisse der gebauten Swing-Darstellung an die mit {@link #addViewerEventListener} angemeldeten
     * Listener weiter.
     */
    public void attachTo(SwingViewerImageComponent view) {
        view.addViewerListener(new ImageViewerListener() {
            @Override
            public boolean onHotspotsClicked(List<GuiViewerLink> links, int imageIndex, boolean isDoubleClick, int mouseButton) {
                return false;
            }

            @Override
            public boolean onHotspotClicked(GuiViewerLink link, int imageIndex, boolean isDoubleClick, int mouseButton) {
                return false;
            }

            @Override
            public String resolveLinkText(GuiViewerLink link, String linkText) {
                return null;
            }

            @Override
            public void onZoomChanged(double scale) {
                // Iterates over a snapshot, so a listener registered during dispatch receives only
                // later events.
                for (ImageViewerListener listener : copyListeners()) {
                    listener.onZoomChanged(scale);
                }
            }

            @Override
            public void onImageLoaded() {
                for (ImageViewerListener listener : copyListeners()) {
                    listener.onImageLoaded();
                }
            }

            @Override
            public void onVisibilityChanged(boolean visible, boolean initial) {
                for (ImageViewerListener listener : copyListeners()) {
                    listener.onVisibilityChanged(visible, initial);
                }
            }
        });
    }

    /**
     * Kopie der Listener, damit sich ein Listener während der Benachrichtigung abmelden kann
     */
    private List<ImageViewerListener> copyListeners() {
        synchronized (viewerEventListeners) {
            return new ArrayList<>(viewerEventListeners);
        }
    }

    protected void createWindow(Translator translator) {
        // Uses the same design resolution, 96, as every menu control built inside MenuWindow.
        window = new MenuWindow(translator);
        window.setDesignResolution(96);
    }

    // <editor-fold defaultstate="collapsed" desc="GuiWindow: MenuWindow">
    private class MenuWindow extends GuiWindow {

        /**
         * Runs inside the overlay's constructor via createWindow, before owner is assigned. It
         * builds the menu entries in the fixed order the rest of the class depends on: zoomRect,
         * zoomFit, separator, copy.
         */
        private MenuWindow(final Translator translator) {
            // <editor-fold defaultstate="collapsed" desc="ContextMenu: contextMenu">
            contextMenu = new ContextMenu();
            contextMenu.setName("contextmenu");
            contextMenu.setDesignResolution(96);
            contextMenu.applyTranslator(translator);
            contextMenu.setScaleForResolution(true);
            contextMenu.setMinimumWidth(10);
            contextMenu.setMinimumHeight(10);
            {
                // <editor-fold defaultstate="collapsed" desc="MenuItem: menuitem_zoomRect">
                zoomRectItem = new MenuItem();
                zoomRectItem.setName("menuitem_zoomRect");
                zoomRectItem.setDesignResolution(96);
                zoomRectItem.applyTranslator(translator);
                zoomRectItem.setScaleForResolution(true);
                zoomRectItem.setMnemonicEnabled(true);
                zoomRectItem.setText("!!Ausschnitt wählen");
                zoomRectItem.setIcon(new ImageResource("imgDesignImageViewerZoomRubberbandImage"));
                zoomRectItem.addEventListener(new BaseEventListener("menuItemEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onZoomRectClicked(event);
                        // Scroll-pane mode flips only after onZoomRectClicked returns, so that
                        // method still sees the previous isScrollPaneEnabled value.
                        owner.setScrollPaneEnabled(!owner.isScrollPaneEnabled());
                    }
                });
                contextMenu.addChild2(zoomRectItem);
                // </editor-fold>
                // <editor-fold defaultstate="collapsed" desc="MenuItem: menuitem_zoomFit">
                zoomFitItem = new MenuItem();
                zoomFitItem.setName("menuitem_zoomFit");
                zoomFitItem.setDesignResolution(96);
                zoomFitItem.applyTranslator(translator);
                zoomFitItem.setScaleForResolution(true);
                zoomFitItem.setMnemonicEnabled(true);
                zoomFitItem.setText("!!Zeichnung an Fensterbreite anpassen");
                zoomFitItem.setIcon(new ImageResource("imgDesignImageViewerZoomFitImage"));
                zoomFitItem.addEventListener(new BaseEventListener("menuItemEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onZoomFitClicked(event);
                    }
                });
                contextMenu.addChild2(zoomFitItem);
                // </editor-fold>
                // <editor-fold defaultstate="collapsed" desc="Separator: separator_0">
                separator = new GuiSeparator();
                separator.setName("separator_0");
                separator.setDesignResolution(96);
                separator.applyTranslator(translator);
                separator.setScaleForResolution(true);
                contextMenu.addChild2(separator);
                // </editor-fold>
                // <editor-fold defaultstate="collapsed" desc="MenuItem: menuitem_copy">
                copyItem = new MenuItem();
                copyItem.setName("menuitem_copy");
                copyItem.setDesignResolution(96);
                copyItem.applyTranslator(translator);
                copyItem.setScaleForResolution(true);
                copyItem.setMnemonicEnabled(true);
                copyItem.setText("!!Kopieren");
                copyItem.setIcon(new ImageResource("imgDesignGuiViewerToClipboard"));
                copyItem.addEventListener(new BaseEventListener("menuItemEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onCopyClicked(event);
                    }
                });
                contextMenu.addChild2(copyItem);
                // </editor-fold>
            }
            contextMenu.setMenuName("contextmenu");
            {
                contextMenu.setParentControl(this);
            }
            // contextMenu above is the window's own (inherited) field; the overlay keeps the same menu
            ViewerOverlay.this.contextMenu = contextMenu;
            // </editor-fold>
            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            // The window itself stays hidden; it only hosts the context menu.
            this.setVisible(false);
            this.setLayout(new LayoutFlow());
        }
    }
// </editor-fold>
}
