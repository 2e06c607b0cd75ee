/*
 * Owns the Swing top-level window behind a GuiWindow and can throw it away and build a new one at
 * any time. rebuild creates a JFrame when there is no parent host and otherwise a JDialog owned by
 * the parent's window. It then restores the size, the title, the children of the layered content
 * pane and the registered listeners onto the fresh window. The anonymous window subclasses record
 * each child added to them in components, and addWindowListener records listeners, so both survive
 * a rebuild. Changes of parent and of close settings go through rebuild, so callers must read
 * getWindow again afterwards.
 */
package de.cyvelix.framework.modules.gui.controls.swing;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.session.LockState;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.geometry.GeometryUtils;
import de.cyvelix.util.misc.reflection.ReflectionException;
import de.cyvelix.util.misc.reflection.ReflectionUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

public class WindowHost {

    private int windowKind;  // 0: JFrame without parent, 1: JDialog of a JFrame parent, 2: JDialog of a non-JFrame parent
    private GuiWindow guiWindow;
    /**
     * The live window. It is replaced on every rebuild and is set once the constructor returns;
     * most public methods use it without a null check.
     */
    private Window window;
    /**
     * Host of the owning window; null makes this a top-level frame. Its window is the dialog owner
     * and the target of applyModalExclusion.
     */
    private WindowHost parentHost;
    private ImageResource2 icon;
    /**
     * Size for the next window that is created. rebuild first copies both values from the old
     * window, so a size the user dragged to carries over.
     */
    private int width;
    private int height;

    /**
     * Listeners to put back on each new window; each list stays null until something is added.
     * addWindowListener fills windowListeners, and rebuild replays all three lists.
     */
    private List<KeyListener> keyListeners;
    private List<MouseListener> mouseListeners;
    private List<WindowListener> windowListeners;
    /**
     * Children added to the window itself, mapped to their add constraint or null. The map is
     * guarded by this host's monitor, and rebuild replays it into the new layered pane.
     */
    private Map<Component, Object> components = new HashMap<Component, Object>();

    /**
     * windowKind is computed after parentHost is stored because it inspects the parent's window.
     * rebuild runs last and, with no window yet, uses the given width and height.
     */
    public WindowHost(GuiWindow guiWindow, WindowHost parentHost, int width, int height, ImageResource2 icon) {
        this.guiWindow = guiWindow;
        this.parentHost = parentHost;
        this.width = width;
        this.height = height;
        this.windowKind = computeWindowKind();
        this.icon = icon;
        rebuild();
    }

    /**
     * For example, a dialog opened from a main frame gets 1, a dialog opened from that dialog gets
     * 2, and a host without a parent gets 0. Kind 2 expects the parent window to be a JDialog,
     * because createDialog casts it.
     */
    private int computeWindowKind() {
        if (parentHost == null) {
            return 0;
        } else if (parentHost.window instanceof JFrame) {
            return 1;
        } else {
            return 2;
        }
    }

    public void rebuild() {
        // The current size is kept before disposing, so the replacement opens at the old window's
        // size rather than the size given to the constructor.
        if (window != null) {
            width = window.getWidth();
            height = window.getHeight();
            dispose();
        }
        if (windowKind == 0) {
            window = createFrame();
        } else {
            window = createDialog();
        }
        guiWindow.setSwingWindow(window, false);
        guiWindow.getLayout().attachTo(guiWindow, getLayeredPane());
        // This uses the same monitor as the add overrides, so no child can be recorded while the
        // map is replayed. Each child goes back with its recorded constraint (a layer, or null for
        // the default layer) at index 0, the front position within that layer.
        synchronized (this) {
            JLayeredPane pane = getLayeredPane();
            pane.removeAll();
            for (Map.Entry<Component, Object> entry : components.entrySet()) {
                pane.add(entry.getKey(), entry.getValue(), 0);
            }
        }
        // The old window's listener registrations are lost with it, so each remembered listener is
        // added again.
        if (keyListeners != null) {
            for (KeyListener listener : keyListeners) {
                window.addKeyListener(listener);
            }
        }
        if (mouseListeners != null) {
            for (MouseListener listener : mouseListeners) {
                window.addMouseListener(listener);
            }
        }
        if (windowListeners != null) {
            for (WindowListener listener : windowListeners) {
                window.addWindowListener(listener);
            }
        }
        setTitle(guiWindow.translate2(guiWindow.getTitle()));
        // Resizing and decoration are only switched off here, never on, because a new window has
        // both by default. setUndecorated must run before the window is displayable, which holds
        // because the window is freshly created and not yet shown.
        if (window instanceof JFrame) {
            if (!guiWindow.isResizable()) {
                ((JFrame)window).setResizable(false);
            }
            if (!guiWindow.isDecorated()) {
                ((JFrame)window).setUndecorated(true);
            }
        } else {
            if (!guiWindow.isResizable()) {
                ((JDialog)window).setResizable(false);
            }
            if (!guiWindow.isDecorated()) {
                ((JDialog)window).setUndecorated(true);
            }
        }
        // This is the size remembered above, or the constructor's size on the first build.
        GeometryUtils.applySize(window, width, height);
        SwingEventBinder.addKeyAndMouseListeners(((AbstractGuiControl)guiWindow), window);
        SwingEventBinder.addWindowListeners(guiWindow, window);
        guiWindow.onSwingWindowCreated(window);
        // A GuiWindow that was visible before the rebuild is shown again, so the new window takes
        // the disposed one's place on screen.
        if (guiWindow.isVisible()) {
            guiWindow.setVisible(true);
        }
    }

    private JDialog createDialog() {
        JDialog result;
        // DOCUMENT_MODAL blocks only the windows that share the dialog's root owner;
        // APPLICATION_MODAL blocks every window of the application.
        Dialog.ModalityType modalityType = Dialog.ModalityType.DOCUMENT_MODAL;
        if (guiWindow.isApplicationModal()) {
            modalityType = Dialog.ModalityType.APPLICATION_MODAL;
        }
        if (windowKind == 1) {
            // The same overrides appear in both dialog variants and in createFrame; only the owner
            // differs. A child added to the window is first removed from its old parent, then
            // recorded in components with its constraint, then really added, so rebuild can move
            // it to the next window. The root pane that the window installs on itself passes
            // through and is not recorded.
            result = new JDialog((JFrame)parentHost.window, modalityType) {
                @Override
                public Component add(Component comp) {
                    synchronized (WindowHost.this) {
                        if (comp instanceof JRootPane) {
                            return super.add(comp);
                        } else {
                            if (comp.getParent() != null) {
                                comp.getParent().remove(comp);
                            }
                            components.put(comp, null);
                            super.add(comp);
                            return comp;
                        }
                    }
                }

                @Override
                public void add(Component component, Object o) {
                    synchronized (WindowHost.this) {
                        if (component instanceof JRootPane) {
                            super.add(component);
                        } else {
                            if (component.getParent() != null) {
                                component.getParent().remove(component);
                            }
                            components.put(component, o);
                            super.add(component, o);
                        }
                    }
                }

                @Override
                public void remove(Component comp) {
                    super.remove(comp);
                    components.remove(comp);
                }

                // Showing a modal dialog blocks inside super.setVisible until the dialog closes.
                // The session's locks are released for that time and taken back once the call
                // returns. Hiding the dialog, or having no current session, skips this.
                @Override
                public void setVisible(boolean b) {
                    Session2 session = Session2.getCurrent();
                    LockState lockState = null;
                    if (b && (session != null)) {
                        lockState = session.createLockState();
                        lockState.releaseAllLocks();
                    }
                    super.setVisible(b);
                    if (lockState != null) {
                        lockState.reacquireLocks();
                    }
                }
            };
        } else {
            // Kind 2 uses the same overrides, with the parent's window cast to JDialog as the
            // owner.
            result = new JDialog((JDialog)parentHost.window, modalityType) {
                @Override
                public Component add(Component comp) {
                    synchronized (WindowHost.this) {
                        if (comp instanceof JRootPane) {
                            return super.add(comp);
                        } else {
                            if (comp.getParent() != null) {
                                comp.getParent().remove(comp);
                            }
                            components.put(comp, null);
                            super.add(comp);
                            return comp;
                        }
                    }
                }

                @Override
                public void add(Component component, Object o) {
                    synchronized (WindowHost.this) {
                        if (component instanceof JRootPane) {
                            super.add(component);
                        } else {
                            if (component.getParent() != null) {
                                component.getParent().remove(component);
                            }
                            components.put(component, o);
                            super.add(component, o);
                        }
                    }
                }

                @Override
                public void remove(Component comp) {
                    super.remove(comp);
                    components.remove(comp);
                }

                @Override
                public void setVisible(boolean b) {
                    Session2 session = Session2.getCurrent();
                    LockState lockState = null;
                    if (b && (session != null)) {
                        lockState = session.createLockState();
                        lockState.releaseAllLocks();
                    }
                    super.setVisible(b);
                    if (lockState != null) {
                        lockState.reacquireLocks();
                    }

                }
            };
        }
        // The layout and all children live in this layered pane, and rebuild refills it.
        result.setContentPane(new JLayeredPane());
        // An explicit GuiWindow background wins. Otherwise a custom look and feel supplies its
        // general background, and failing that the look and feel's default stays.
        if (!guiWindow.getBackgroundColor().equals(AbstractGuiControl.defaultBackgroundColor)) {
            result.getContentPane().setBackground(guiWindow.getBackgroundColor());
        } else if (LookAndFeelSetup.isCustomLookAndFeel()) {
            result.getContentPane().setBackground(DesignColor.generalBackground.resolveColor());
        }
        // A fully transparent background (alpha 0) makes the window see-through. The pane stops
        // painting its background, decorations are removed, and where com.sun.awt.AWTUtilities
        // exists the window is made non-opaque through it by reflection. A failure of that call is
        // handed to Logger2.rethrowUnchecked.
        boolean windowOpaque = result.getContentPane().getBackground().getAlpha() != 0;
        ((JComponent)result.getContentPane()).setOpaque(windowOpaque);
        if (!windowOpaque) {
            result.setUndecorated(true);
            if (ReflectionUtils.isClassPresent("com.sun.awt.AWTUtilities")) {
                try {
                    ReflectionUtils.invokeStatic("com.sun.awt.AWTUtilities", "setWindowOpaque", new Class<?>[] { Window.class, boolean.class }, new Object[] { result, windowOpaque });
                } catch (ReflectionException e) {
                    Logger2.getInstance().rethrowUnchecked(e);
                }
            }
        }
        //Icon setzen
        if (this.icon != null) {
            Image i = icon.getImageIcon().getImage();
            try {
                // For dialogs, setIconImage is called by reflection, and a failure leaves the
                // dialog without its own icon.
                ReflectionUtils.invokeMethod(result, "setIconImage", new Class<?>[] { Image.class }, new Object[] { i });
            } catch (ReflectionException e) {
                //nicht weiter schlimm
            }
        }
        // This runs while the dialog is still being built and changes the parent's window, not
        // this one.
        applyModalExclusion();
        result.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        return result;
    }

    private JFrame createFrame() {
        JFrame result = new JFrame() {
            // When the GuiWindow asks for the current screen, the frame borrows the graphics
            // configuration of the session's current window so it opens on that monitor.
            // Otherwise, or if none is found, the default applies.
            @Override
            public GraphicsConfiguration getGraphicsConfiguration() {
                if (guiWindow.isOnCurrentScreen()) {
                    GraphicsConfiguration config = graphicsConfigFromWindow();
                    if (config != null) {
                        return config;
                    }
                }
                return super.getGraphicsConfiguration();
            }

            @Override
            public Component add(Component comp) {
                synchronized (WindowHost.this) {
                    if (comp instanceof JRootPane) {
                        return super.add(comp);
                    } else {
                        if (comp.getParent() != null) {
                            comp.getParent().remove(comp);
                        }
                        components.put(comp, null);
                        super.add(comp);
                        return comp;
                    }
                }
            }

            @Override
            public void add(Component component, Object o) {
                synchronized (WindowHost.this) {
                    if (component instanceof JRootPane) {
                        super.add(component);
                    } else {
                        if (component.getParent() != null) {
                            component.getParent().remove(component);
                        }
                        components.put(component, o);
                        super.add(component, o);
                    }
                }
            }

            @Override
            public void remove(Component comp) {
                super.remove(comp);
                components.remove(comp);
            }
        };
        result.setContentPane(new JLayeredPane());
        if (!guiWindow.getBackgroundColor().equals(AbstractGuiControl.defaultBackgroundColor)) {
            result.getContentPane().setBackground(guiWindow.getBackgroundColor());
        } else if (LookAndFeelSetup.isCustomLookAndFeel()) {
            result.getContentPane().setBackground(DesignColor.generalBackground.resolveColor());
        }
        boolean windowOpaque = result.getContentPane().getBackground().getAlpha() != 0;
        ((JComponent)result.getContentPane()).setOpaque(windowOpaque);
        if (!windowOpaque) {
            result.setUndecorated(true);
            if (ReflectionUtils.isClassPresent("com.sun.awt.AWTUtilities")) {
                try {
                    ReflectionUtils.invokeStatic("com.sun.awt.AWTUtilities", "setWindowOpaque", new Class<?>[] { Window.class, boolean.class }, new Object[] { result, windowOpaque });
                } catch (ReflectionException e) {
                    Logger2.getInstance().rethrowUnchecked(e);
                }
            }
        }
        //Icon setzen
        if (this.icon != null) {
            result.setIconImage(icon.getImageIcon().getImage());
        }
        result.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        return result;
    }

    /**
     * Returns null when there is no session, no current window, or the current window belongs to
     * this host; the caller then falls back to the frame's own configuration.
     */
    private GraphicsConfiguration graphicsConfigFromWindow() {
        if (Session2.getCurrent() != null) {
            // aktuelles Fenster ermitteln und dort den Bildschirm abfragen
            GuiWindow currentWindow = Session2.getCurrent().getCurrentWindow();

            // Um eine Rekursion zu vermeiden, darf nur auf einen GraphicsConfig von einem anderen Fenster verwiesen werden
            if ((currentWindow != null) && (currentWindow.getWindowHost() != this)) {
                return currentWindow.getSwingComponent().getGraphicsConfiguration();
            }

        }
        return null;
    }

    public void setBounds(int x, int y, int w, int h) {
        window.setBounds(x, y, w, h);
    }

    /**
     * This releases the window's native resources; rebuild calls it before creating the
     * replacement.
     */
    public void dispose() {
        window.dispose();
    }

    /**
     * The icon is stored for later rebuilds and set on the live window at once; null clears it.
     */
    public void setIcon(ImageResource2 icon) {
        this.icon = icon;
        if (windowKind == 0) {
            if (icon == null) {
                window.setIconImage(null);
            } else {
                window.setIconImage(icon.getImageIcon().getImage());
            }
        } else {
            if (icon == null) {
                window.setIconImage(null);
            } else {
                window.setIconImage(icon.getImageIcon().getImage());
            }
        }
    }

    /**
     * A Swing window's owner is fixed when the window is created, and a new parent can also turn a
     * frame into a dialog. The window is therefore rebuilt and the new one returned, and
     * references to the old window are stale afterwards.
     */
    public Window attachToParent(WindowHost parentHost) {
        this.parentHost = parentHost;
        this.windowKind = computeWindowKind();
        rebuild();
        return window;
    }

    public Window getWindow() {
        return window;
    }

    /**
     * Liefert das AWT-Fenster (wie {@link #getWindow()}).
     */
    public Window getAwtWindow() {
        return window;
    }

    /**
     * Lays the window content out again after the GuiWindow changed its children or sizes.
     */
    public void refreshLayout() {
        if (window != null) {
            // invalidate marks the tree as stale, so validate lays it out again even if nothing
            // else marked it.
            window.invalidate();
            window.validate();
            window.repaint();
        }
    }

    /**
     * The Swing window never closes by itself (DO_NOTHING_ON_CLOSE); closing is handled by the window
     * listeners bound in rebuild, which read the close settings of the GuiWindow. After a change of
     * those settings the window is rebuilt, so the listeners are bound once for the new settings.
     */
    public void refreshCloseBehavior() {
        if (window != null) {
            rebuild();
        }
    }

    /**
     * The window is always a JFrame or a JDialog, since rebuild creates only these.
     */
    public void setTitle(String title) {
        if (window instanceof JFrame) {
            ((JFrame)window).setTitle(title);
        } else {
            ((JDialog)window).setTitle(title);
        }
    }

    public void toFront() {
        window.toFront();
    }

    /**
     * The listener is recorded under this host's monitor so rebuild can add it to the next window,
     * and it is added to the current window now.
     */
    public synchronized void addWindowListener(WindowListener listener) {
        if (windowListeners == null) {
            windowListeners = new ArrayList<WindowListener>();
        }
        windowListeners.add(listener);
        window.addWindowListener(listener);
    }

    /**
     * The listener is removed from both the list and the live window, so the next rebuild does not
     * restore it.
     */
    public synchronized void removeWindowListener(WindowListener listener) {
        if (windowListeners != null) {
            windowListeners.remove(listener);
        }
        window.removeWindowListener(listener);
    }

    public Rectangle getBounds() {
        return window.getBounds();
    }

    /**
     * Packs to the preferred size, then clamps each side to the maximum size, where -1 means no
     * limit. For example, a packed size of 800x900 with a maximum of 1024x600 gives 800x600. The
     * size is set again only when a side was cut.
     */
    public void packWithinMax() {
        window.pack();
        Dimension maxSize = window.getMaximumSize();
        Dimension curSize = window.getSize();
        boolean changed = false;
        if ((maxSize.height != -1) && (curSize.height > maxSize.height)) {
            curSize.height = maxSize.height;
            changed = true;
        }

        if ((maxSize.width != -1) && (curSize.width > maxSize.width)) {
            curSize.width = maxSize.width;
            changed = true;
        }

        if (changed) {
            window.setSize(curSize);
        }
    }

    /**
     * Unlike rebuild, which only ever turns resizing off, this sets the flag either way on the
     * live window.
     */
    public void setResizable2(boolean resizable) {
        if (window instanceof JFrame) {
            ((JFrame)window).setResizable(resizable);
        } else {
            ((JDialog)window).setResizable(resizable);
        }
    }

    /**
     * This acts only for hosts with a parent. For an application-modal window, the parent's window
     * gets APPLICATION_EXCLUDE, which keeps that parent from being blocked by application-modal
     * dialogs; otherwise NO_EXCLUDE restores normal blocking. The enum is looked up and the setter
     * called by reflection, and failures are handed to Logger2.rethrowUnchecked.
     */
    public void applyModalExclusion() {
        if (parentHost != null) {
            boolean isModalDialog = guiWindow.isApplicationModal();
            try {
                Class<?> exclusionClass = Class.forName("java.awt.Dialog$ModalExclusionType");
                if (isModalDialog) {
                    ReflectionUtils.invokeMethodWithArg(parentHost.window, "setModalExclusionType", exclusionClass, Enum.valueOf((Class<Enum>)exclusionClass, "APPLICATION_EXCLUDE"));
                } else {
                    ReflectionUtils.invokeMethodWithArg(parentHost.window, "setModalExclusionType", exclusionClass, Enum.valueOf((Class<Enum>)exclusionClass, "NO_EXCLUDE"));
                }
            } catch (ClassNotFoundException e) {
                Logger2.getInstance().rethrowUnchecked(e);
            } catch (ReflectionException e) {
                Logger2.getInstance().rethrowUnchecked(e);
            }
        }
    }

    /**
     * This cast relies on createFrame and createDialog always installing a JLayeredPane as the
     * content pane.
     */
    public JLayeredPane getLayeredPane() {
        if (window instanceof JFrame) {
            return (JLayeredPane)((JFrame)window).getContentPane();
        } else {
            return (JLayeredPane)((JDialog)window).getContentPane();
        }
    }
}
