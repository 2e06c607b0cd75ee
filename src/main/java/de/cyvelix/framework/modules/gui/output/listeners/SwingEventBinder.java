/*
 * Converts Swing and AWT listener callbacks into framework ControlEvents dispatched on
 * AbstractGuiControl objects. Each add method builds listeners that reach their control only
 * through a WeakReference, registers them on the Swing component, and hands them to the control
 * with addEventListeners. The matching attach and detach methods can then re-add or remove them,
 * picked by listener interface. Callbacks are wrapped in runSafely so throwables are logged, and
 * most dispatch through fireEvent and runWithSession, which bind the shared static session to the
 * thread and hold its locks. setSession must run before any callback reaches runWithSession.
 */
package de.cyvelix.framework.modules.gui.output.listeners;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DwHotkey;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBar;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.menu.item.MenuItemWrapper;
import de.cyvelix.framework.modules.gui.controls.spinner.AbstractGuiSpinner;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.GuiTreeTableNode;
import de.cyvelix.framework.modules.gui.controls.table.swing.TableComponent;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.controls.tree.swing.GuiTreeView;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.framework.utils.ControlVisitor;
import de.cyvelix.util.StringUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JScrollBar;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Holds only static members. The single session field is shared by every control and listener
 * bound here, so all of them dispatch into whichever session was set last.
 */
public class SwingEventBinder {

    /**
     * Read by runWithSession on every dispatch: the current thread is registered to it, and its
     * locks are acquired and released. It stays null until setSession runs.
     */
    private static transient Session2 session;    // die Session, auf die die Events gesendet werden.

    /**
     * Replaces the target session for all controls at once. Listeners already registered are not
     * rebound; they use the new value the next time runWithSession reads it.
     */
    public static void setSession(Session2 session1) {
        session = session1;
    }

    public static Session2 getSession() {
        return session;
    }

    /**
     * Runs the runnable inline on the calling thread. Any Throwable, Errors included, is passed to
     * Logger2 and swallowed, so a failure inside a handler does not propagate out of the Swing
     * callback that invoked it. Nearly every listener below wraps its body in this.
     */
    public static void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            Logger2.getLogger().logException(e);
        }
    }

    /**
     * Führt ein {@link Runnable} innerhalb eines geschützten Falls durch, um nicht gefangene Exceptions zu Loggen.
     */
    public static void runWithSession(final AbstractGuiControl controlForVisibilityAndEnableTest, boolean refreshControl, Runnable runnable) {
        // Visibility and enabled state are checked first. A hidden or disabled control drops the
        // event completely, with no refresh, no locking and no thread registration.
        if (controlForVisibilityAndEnableTest.isVisible() && controlForVisibilityAndEnableTest.isEnabled()) {
            // The thread's current registration is saved so it can be restored afterwards.
            // Re-registration only happens when it differs from the shared session, so a nested
            // call made while that session is already active leaves the registration untouched.
            Session2 lastSession = SessionManager.getInstance().getCurrentSession();
            if (lastSession != session) {
                SessionManager.getInstance().registerThread(session, Thread.currentThread());
            }

            try {
                // acquire(true) gates both the refresh and the runnable. When it returns false
                // nothing is dispatched, but the finally block still runs releaseLocks and
                // restores the thread registration.
                if (session.acquire(true)) {
                    if (refreshControl) {
                        // Refreshing happens while the lock is held and before the runnable, so
                        // the dispatched event works on the refreshed control. Click, key, resize
                        // and most change paths pass true; enter, exit, move, hotkey and focus
                        // paths pass false.
                        controlForVisibilityAndEnableTest.refreshControl();
                    }
                    // The result of tryAcquire is not inspected; the runnable runs after it
                    // regardless.
                    session.tryAcquire();
                    runnable.run();
                }
            } catch (Throwable e) {
                // Exceptions from acquire, the refresh or the handler are logged here instead of
                // reaching the caller, matching runSafely's behaviour for the outer wrapper.
                Logger2.getLogger().logException(e);
            } finally {
                // Runs on every path that entered the try block, including the one where acquire
                // returned false.
                session.releaseLocks();
                // Puts the thread back on the session it had before: it is deregistered from the
                // shared session and re-registered with the previous one. When the thread had no
                // session before, it is left unregistered.
                if (lastSession != session) {
                    SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
                    if (lastSession != null) {
                        SessionManager.getInstance().registerThread(lastSession, Thread.currentThread());
                    }
                }
            }
        }
    }

    /**
     * Drops the event when the weakly held control has been collected. The gate for visibility,
     * enabled state and refresh is always the referenced control. The event itself goes to
     * event.getControl() when that control's unique id differs. The mouse-exit walk relies on
     * this: it fires child events through the original control's reference, so each event reaches
     * its child while the original control decides whether anything runs.
     */
    private static void fireEvent(final ControlEvent event, final WeakReference<AbstractGuiControl> controlReference, boolean refreshControl) {
        AbstractGuiControl control = controlReference.get();
        if (control == null) {
            return;
        }
        AbstractGuiControl eventTarget = control;
        if (!control.getUniqueId().equals(event.getControl().getUniqueId())) {
            eventTarget = event.getControl();
        }
        final AbstractGuiControl finalControl = eventTarget;
        runWithSession(control, refreshControl, new Runnable() {
            @Override
            public void run() {
                finalControl.fireEvent2(event);
            }
        });
    }

    /**
     * Fängt ein Mausklick-Event vom SWING-Framework ab, und feuert die entsprechenden Events im Framework:
     * - Einzelner Linksklick, Shift Status true / false (mouseClickedEvent)
     * - Doppelter Linksklick (mouseDoubleClickedEvent)
     * - Mausklick mit rechter Maustaste (mouseRightClickedEvent)
     */
    public static boolean fireMouseClicked(MouseEvent mouseEvent, WeakReference<AbstractGuiControl> controlReference) {
        // Returns false when the control was collected, or when a left click lands on a root
        // component whose summed location is (0,0). Otherwise it returns true, even when nothing
        // was fired, for example for the middle button or a triple click.
        AbstractGuiControl eventControl = controlReference.get();
        if (eventControl == null) {
            return false;
        }
        Logger2.log(LogCategory.EVENTS, LogType.DEBUG, "Firing event: 'SWING:mouseClickedEvent' on " + eventControl + " point: " + mouseEvent.getPoint());
        // Slot 0 holds the control and slot 1 the mouse event in that control's coordinates. Slot
        // 2 holds a table cell ControlPosition, which only resolveTableCell fills.
        // resolveMouseTarget rewrites the slots in place while descending into nested controls.
        Object[] targetObjects = new Object[3];
        targetObjects[0] = eventControl;
        targetObjects[1] = mouseEvent;
        resolveMouseTarget(targetObjects);
        // When resolution descended into a nested control, both the control and the event are
        // replaced. Everything below, including the position check, then uses the innermost
        // control and its translated event.
        if (targetObjects[0] != eventControl) {
            eventControl = (AbstractGuiControl)targetObjects[0];
            mouseEvent = (MouseEvent)targetObjects[1];
            Logger2.log(LogCategory.EVENTS, LogType.DEBUG, "Redirecting to: 'SWING:mouseClickedEvent' on " + eventControl + " point: " + mouseEvent.getPoint());
        }
        final MouseEvent mouseEventFinal = mouseEvent;
        final AbstractGuiControl eventControlFinal = eventControl;
        // getScreenLocation sums offsets up the parent chain, so a component without a parent
        // always yields (0,0). The following test therefore drops left clicks whose (possibly
        // redirected) source is a root component.
        Point controlScreenPoint = getScreenLocation((Component)mouseEvent.getSource());
        final Point controlScreenPointFinal = controlScreenPoint;
        if (controlScreenPointFinal.x == 0 && controlScreenPointFinal.y == 0
            && ((Component)mouseEvent.getSource()).getParent() == null && mouseEvent.getButton() == MouseEvent.BUTTON1) {
            return false;
        }

        // Refresh is requested for the resolved control, and the whole dispatch is skipped if that
        // control is hidden or disabled.
        runWithSession(eventControl, true, new Runnable() {
            @Override
            public void run() {
                ControlEvent eventToFire = null;
                AbstractGuiControl targetControl = null;
                // For left clicks the event is fired on the resolved control itself, while the
                // event object names its event handler as source. For right clicks both are the
                // event handler.
                if (mouseEventFinal.getButton() == MouseEvent.BUTTON1) {
                    targetControl = eventControlFinal;
                    // A single left click first calls showContextMenu. It then builds a
                    // mouseClicked event with the Ctrl and Shift states and the control's
                    // root-relative position.
                    if (mouseEventFinal.getClickCount() == 1) { // Einzelklick
                        eventControlFinal.showContextMenu();
                        ControlPosition controlPosition = new ControlPosition(controlScreenPointFinal);
                        eventToFire = EventFactory.createMouseClickedEvent(eventControlFinal.getEventHandler(),
                                                                              eventControlFinal.getUniqueId(),
                                                                              eventControlFinal,
                                                                              mouseEventFinal.isControlDown(),
                                                                              mouseEventFinal.isShiftDown(),
                                                                              controlPosition);
                    } else if (mouseEventFinal.getClickCount() == 2) { // Doppelklick
                        // Double clicks are routed by the event handler's type. A tree handler
                        // gets the event directly when the clicked control is a label, image or
                        // panel. A table handler gets either a header or a normal double-click
                        // event. Other clicks on tree controls fire nothing, and everything else
                        // falls through to eventToFire. The tree and table branches fire
                        // immediately, so they never receive the cellPosition attribute.
                        AbstractGuiControl controlToAttachEventTo = eventControlFinal.getEventHandler();
                        if (controlToAttachEventTo.isOfType("tree") && (eventControlFinal.isOfType("label")
                                                                                   || eventControlFinal.isOfType("image")
                                                                                   || eventControlFinal.isOfType("panel"))) {
                            controlToAttachEventTo.fireEvent2(EventFactory.createMouseDoubleClickedEvent(controlToAttachEventTo,
                                                                                          controlToAttachEventTo.getUniqueId(),
                                                                                          eventControlFinal));
                        } else if (controlToAttachEventTo.isOfType("table")) {
                            ControlPosition controlPosition = (ControlPosition)targetObjects[2];
                            // resolveTableCell stores (column, row), and the header path passes
                            // row -1. A position with Y of -1 and a real X is therefore treated as
                            // a header double click; column 2 gives (2, -1) and a
                            // tableHeaderDoubleClicked event.
                            boolean sameColumn = controlPosition != null && controlPosition.getY() == -1 && controlPosition.getX() != -1;
                            if (sameColumn) {
                                eventControlFinal.fireEvent2(EventFactory.createTableHeaderDoubleClickedEvent(eventControlFinal.getEventHandler(), eventControlFinal.getUniqueId(), eventControlFinal));
                            } else {
                                eventControlFinal.fireEvent2(EventFactory.createMouseDoubleClickedEvent(eventControlFinal.getEventHandler(), eventControlFinal.getUniqueId(), eventControlFinal));
                            }
                        } else if (!eventControlFinal.isOfType("tree")) {
                            eventToFire = EventFactory.createMouseDoubleClickedEvent(eventControlFinal.getEventHandler(), eventControlFinal.getUniqueId(), eventControlFinal);
                        }
                    }
                } else if (mouseEventFinal.getButton() == MouseEvent.BUTTON3) { // Rechte Maustaste
                    Point mousePoint = getMouseScreenPoint(eventControlFinal, mouseEventFinal);
                    targetControl = eventControlFinal.getEventHandler();
                    Logger2.log(LogCategory.EVENTS, LogType.DEBUG, "Firing event: 'FRAMEWORK:mouseRightClickedEvent' on source: "
                                                                   + eventControlFinal.getEventHandler() + "with \"mousePoint\": "
                                                                   + mousePoint);
                    eventToFire = EventFactory.createMouseRightClickedEvent(eventControlFinal.getEventHandler(),
                                                                   eventControlFinal.getUniqueId(),
                                                                   eventControlFinal,
                                                                   mouseEventFinal.isControlDown(),
                                                                   new ControlPosition(controlScreenPointFinal),
                                                                   new ControlPosition(mousePoint));
                }
                // Only events built into eventToFire get the cellPosition attribute: single left
                // clicks, right clicks and double clicks reaching the last branch. Even then, the
                // attribute is set only when a table cell was resolved.
                if (eventToFire != null) {
                    ControlPosition controlPosition = (ControlPosition)targetObjects[2];
                    if (controlPosition != null) {
                        eventToFire.setAttribute("cellPosition", controlPosition);
                    }
                    targetControl.fireEvent2(eventToFire);
                }
            }
        });
        return true;
    }

    /**
     * Creates one weak reference shared by the key and mouse listeners, so collecting the control
     * silences both. The same MouseAdapter instance serves as mouse and motion listener but is
     * recorded once in the list. Component and container listeners are always added as well.
     */
    public static void addKeyAndMouseListeners(AbstractGuiControl guiControl, Component target) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);

        final List<EventListener> eventListeners = new ArrayList<EventListener>();
        KeyListener keyListener = createKeyListener(controlReference);
        target.addKeyListener(keyListener);
        eventListeners.add(keyListener);
        MouseAdapter mouseListener = createMouseListener(controlReference, true);
        target.addMouseListener(mouseListener);
        target.addMouseMotionListener(mouseListener);
        eventListeners.add(mouseListener);
        guiControl.addEventListeners(eventListeners);

        addComponentListeners(guiControl, target);
    }

    /**
     * The resize handler reports size, position inside the parent and on-screen position. A
     * container listener replays it whenever a child is added to the control's own component.
     * target is cast to Container below, so it must be one.
     */
    public static void addComponentListeners(AbstractGuiControl guiControl, Component target) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);
        final ComponentAdapter componentAdapter = new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        // Sizes are read from the control's current swing component rather than
                        // from the event's source.
                        Container cont = control.getSwingComponent();

                        // Breite und Höhe
                        int width = cont.getWidth();
                        int height = cont.getHeight();

                        // "Screen"-Koordinaten
                        int screenX = 0;
                        int screenY = 0;
                        // getLocationOnScreen throws IllegalComponentStateException for a
                        // component that is not showing, so the screen coordinates stay 0 until
                        // the component is on screen.
                        if (cont.isShowing()) {
                            Point screenPoint = cont.getLocationOnScreen();
                            screenX = screenPoint.x;
                            screenY = screenPoint.y;
                        }

                        // Carries width, height, the position within the parent and the screen
                        // position. A 300x200 component at (10, 20) in its parent that is not yet
                        // showing reports screen x and y of 0.
                        ControlEvent sizeChangedEvent = EventFactory.createOnresizeEvent(control, width, height, false, false, cont.getX(),cont.getY(), screenX, screenY);
                        fireEvent(sizeChangedEvent, controlReference, true);

                        // Only a window that is the main window of Session2.getCurrent() also gets
                        // an app-window resize event. That event is dispatched with true and does
                        // not go through runWithSession.
                        if (control.isOfType("window")) {
                            Session2 cur = Session2.getCurrent();
                            if (cur != null) {
                                if (cur.getMainWindow() == control) {
                                    control.dispatchEvent(EventFactory.createAppWindowResizeEvent(control, width, height), true);
                                }
                            }
                        }
                    }
                });
            }
        };
        final ContainerAdapter containerAdapter = new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                // Replays componentResized only when a child is added directly to the control's
                // own component. The ContainerEvent is passed as the ComponentEvent, which the
                // resize handler never reads.
                AbstractGuiControl control = controlReference.get();
                if (control == null) {
                    return;
                }
                Container cont = control.getSwingComponent();
                if (e.getSource() == cont) {
                    componentAdapter.componentResized(e); // Das oben definierte componentResized aufrufen.
                }
            }
        };
        ((Container)target).addContainerListener(containerAdapter);
        target.addComponentListener(componentAdapter);

        // Stored with the control so that attachListeners, detachListeners and detachAllListeners
        // can re-add or remove them later.
        List<EventListener> eventListeners = new ArrayList<EventListener>();
        eventListeners.add(componentAdapter);
        eventListeners.add(containerAdapter);
        guiControl.addEventListeners(eventListeners);
    }

    /**
     * Each of the three callbacks builds its event for the control's event handler, with the key
     * code and Ctrl/Shift state, and fires it with refresh true. If the control has been
     * collected, the key is ignored.
     */
    public static KeyListener createKeyListener(final WeakReference<AbstractGuiControl> controlReference) {
        return new KeyListener() {
            @Override
            public void keyTyped(final KeyEvent keyEvent) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        int keyCode = keyEvent.getKeyCode();
                        ControlEvent controlEvent =
                                EventFactory.createKeyTypedEvent(control.getEventHandler(), control.getUniqueId(), keyCode,
                                                                 keyEvent.isControlDown(), keyEvent.isShiftDown());
                        fireEvent(controlEvent, controlReference, true);
                    }
                });
            }

            @Override
            public void keyPressed(final KeyEvent keyEvent) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        int keyCode = keyEvent.getKeyCode();

                        // Enter and Escape are offered to default and cancel buttons before the
                        // keyPressed event is fired. The search starts at the control, climbs
                        // through its parents, and does not descend into the subtrees of its own
                        // children. The keyPressed event fires whether or not a button was
                        // pressed.
                        if (control.isFireNearestNeighbourAllowed()) {
                            handleEnterEscape(control, keyEvent, true, false, null);
                        }

                        ControlEvent controlEvent =
                                EventFactory.createKeyPressedEvent(control.getEventHandler(), control.getUniqueId(), keyCode,
                                                                 keyEvent.isControlDown(), keyEvent.isShiftDown());
                        fireEvent(controlEvent, controlReference, true);
                    }
                });
            }

            @Override
            public void keyReleased(final KeyEvent keyEvent) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        int keyCode = keyEvent.getKeyCode();

                        ControlEvent controlEvent =
                                EventFactory.createKeyReleasedEvent(control.getEventHandler(), control.getUniqueId(), keyCode,
                                                                 keyEvent.isControlDown(), keyEvent.isShiftDown());
                        fireEvent(controlEvent, controlReference, true);
                    }
                });
            }
        };
    }

    /**
     * Clicks, presses and releases are always handled. Enter, exit and move events are handled
     * only when fireMouseEnteredEvent is true. Those three pass refresh false to fireEvent; the
     * others pass true.
     */
    public static MouseAdapter createMouseListener(final WeakReference<AbstractGuiControl> controlReference, final boolean fireMouseEnteredEvent) {
        return new MouseAdapter() {
            final ValueHolder<WeakReference<MouseEvent>> pressedEventHolder = new ValueHolder<WeakReference<MouseEvent>>(null);

            @Override
            public void mouseClicked(final MouseEvent mouseEvent) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        // The boolean result of fireMouseClicked is discarded here.
                        fireMouseClicked(mouseEvent, controlReference);
                    }
                });
            }

            @Override
            public void mousePressed(final MouseEvent mouseEvent) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        // showContextMenu runs before the pressed event is built. The event
                        // carries the AWT button number, for example 1 for left and 3 for right.
                        control.showContextMenu();
                        ControlEvent controlEvent =
                                EventFactory.createMousePressedEvent(control.getEventHandler(), control.getUniqueId(), control,
                                                                 mouseEvent.getButton(),
                                                                 mouseEvent.isControlDown(), mouseEvent.isShiftDown());
                        fireEvent(controlEvent, controlReference, true);
                    }
                });
            }

            @Override
            public void mouseReleased(final MouseEvent mouseEvent) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        ControlEvent controlEvent =
                                EventFactory.createMouseReleasedEvent(control.getEventHandler(), control.getUniqueId(), control,
                                                                 mouseEvent.getButton(), mouseEvent.isControlDown(),
                                                                 mouseEvent.isShiftDown());
                        fireEvent(controlEvent, controlReference, true);
                    }
                });
            }

            @Override
            public void mouseEntered(final MouseEvent mouseEvent) {
                if (!fireMouseEnteredEvent) {
                    return;
                }
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        ControlEvent controlEvent;
                        // The control's own entered event comes first. The enter bookkeeping for
                        // the nearest listening ancestor and a tooltip request follow.
                        controlEvent = EventFactory.createMouseEnteredEvent(control.getEventHandler(), control.getUniqueId());
                        fireEvent(controlEvent, controlReference, false);

                        // vom aktuellen Control bis zum nächsten mouseEnteredEvent suchen
                        AbstractGuiControl mouseEnteredEventControl = control;
                        // Each pass tests the current event handler for a mouseEnteredEvent
                        // listener and otherwise steps to that handler's parent. The walk ends
                        // with null when no handler up the chain listens.
                        while (!mouseEnteredEventControl.getEventHandler().hasEventListener("mouseEnteredEvent")) {
                            mouseEnteredEventControl = mouseEnteredEventControl.getEventHandler().getParent();
                            if (mouseEnteredEventControl == null) {
                                break;
                            }
                        }

                        if (mouseEnteredEventControl != null) {
                            // The mouse point is converted into the found control's component and
                            // tested against its visible rectangle, which requires that component
                            // to be a JComponent. mouseExited sets the resize-enabled flag and
                            // this code clears it, so the flag marks a pending re-entry and the
                            // extra entered event fires once per exit.
                            Point point = SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(), mouseEnteredEventControl.getSwingComponent());
                            if (((JComponent)mouseEnteredEventControl.getSwingComponent()).getVisibleRect().contains(point)) {
                                // Status am gefundenen Control zurücksetzen und das entsprechende Event feuern.
                                if (mouseEnteredEventControl.isResizeEnabled()) {
                                    mouseEnteredEventControl.setResizeEnabled(false);
                                    controlEvent = EventFactory.createMouseEnteredEvent(mouseEnteredEventControl.getEventHandler(),
                                                                                    mouseEnteredEventControl.getUniqueId());
                                    fireEvent(controlEvent, controlReference, false);
                                }
                            }
                        }

                        // Tooltip events differ by handler type. A table handler gets a cell
                        // position from rowAtPoint and columnAtPoint, which return -1 outside the
                        // rows or columns. Any other control names the nested control under the
                        // mouse, as found by findTargetControl.
                        if (control.getEventHandler().isOfType("table")) {
                            TableComponent swingTable =
                                    ((Table)control.getEventHandler()).getSwingTable();
                            int row = swingTable.table.rowAtPoint(mouseEvent.getPoint());
                            int col = swingTable.table.columnAtPoint(mouseEvent.getPoint());
                            ControlPosition position = new ControlPosition(col, row);
                            controlEvent = EventFactory.createTooltipCellWillShowEvent(control.getEventHandler(), control.getUniqueId(), position);
                        } else {
                            AbstractGuiControl targetControl = findTargetControl(control, mouseEvent);
                            controlEvent = EventFactory.createTooltipWillShowEvent(control.getEventHandler(), control.getUniqueId(), targetControl);
                        }
                        fireEvent(controlEvent, controlReference, false);
                    }
                });
            }

            @Override
            public void mouseExited(final MouseEvent mouseEvent) {
                if (!fireMouseEnteredEvent) {
                    return;
                }
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        ControlEvent controlEvent;
                        // As with entering, the control's own exit event comes first. The local
                        // control variable is then reused to climb towards a listening handler.
                        controlEvent = EventFactory.createMouseExitedEvent(control.getEventHandler(), control.getUniqueId());
                        fireEvent(controlEvent, controlReference, false);

                        // vom aktuellen Control bis zum nächsten mouseExitedEvent suchen
                        while (!control.getEventHandler().hasEventListener("mouseExitedEvent")) {
                            // Each pass steps to the parent of the current event handler. Reaching
                            // null ends the walk, and with it the method.
                            control = control.getEventHandler().getParent();
                            if (control == null) {
                                break;
                            }
                        }

                        if (control != null) {
                            // Das oberste Control finden, das die Koordinaten verlassen hat.
                            AbstractGuiControl mouseExitedEventControl = control;
                            AbstractGuiControl mouseExitedEventControlChild = null;
                            // Starting at that control, the walk climbs while the mouse point,
                            // converted into each level's component, lies outside that level's
                            // visible rectangle. It stops at the first level that still contains
                            // the point, at a non-JComponent, or at the root. The last level left
                            // behind is the outermost control the mouse has fully left.
                            Point point = SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(), mouseExitedEventControl.getSwingComponent());
                            while ((mouseExitedEventControl != null) && (mouseExitedEventControl.getSwingComponent() instanceof JComponent)
                                   && (!((JComponent)mouseExitedEventControl.getSwingComponent()).getVisibleRect().contains(point))) {
                                mouseExitedEventControlChild = mouseExitedEventControl;
                                mouseExitedEventControl = mouseExitedEventControl.getParent();
                                if (mouseExitedEventControl != null) {
                                    point = SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(), mouseExitedEventControl.getSwingComponent());
                                }
                            }
                            // Example: the walk starts at a button inside panel P inside window W,
                            // and the mouse is now inside W but outside P. The child ends up as P,
                            // so every control walkComponentTree visits from P is marked
                            // resize-enabled and gets an exit event. When the point is still
                            // inside the first control, nothing more fires.
                            if (mouseExitedEventControlChild != null) {
                                final AbstractGuiControl controlChangedControlResizing = mouseExitedEventControlChild;
                                // Each visited control's exit event goes through the original
                                // controlReference. The original control therefore gates the
                                // dispatch, while fireEvent redirects the event to the visited
                                // control by unique id.
                                FrameworkUtils.walkComponentTree(controlChangedControlResizing, new ControlVisitor() {
                                    @Override
                                    public void visit(AbstractGuiControl childComponent) {
                                        childComponent.setResizeEnabled(true);
                                        ControlEvent controlEvent = EventFactory.createMouseExitedEvent(childComponent.getEventHandler(),childComponent.getUniqueId());
                                        fireEvent(controlEvent, controlReference, false);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public void mouseMoved(final MouseEvent mouseEvent) {
                // Reached only where the adapter was added with addMouseMotionListener, as
                // addKeyAndMouseListeners does. The flag then decides whether moves are reported.
                if (!fireMouseEnteredEvent) {
                    return;
                }
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        // Computes the position relative to the control: the mouse point offset by
                        // the event source's location, minus the control's own location, both
                        // summed up to the root. A control at (100, 50) with the mouse at (130,
                        // 70) gives (30, 20).
                        Point point = getScreenLocation(control.getSwingComponent());
                        Point mousePoint = getMouseScreenPoint(control, mouseEvent);

                        ControlPosition controlPosition = new ControlPosition(mousePoint.x - point.x, mousePoint.y - point.y);
                        ControlEvent controlEvent = EventFactory.createMouseMovedEvent(control.getEventHandler(), control.getUniqueId(), controlPosition);
                        fireEvent(controlEvent, controlReference, false);
                    }
                });
            }
        };
    }

    /**
     * Re-registers stored listeners by interface; a listener implementing several of them is added
     * once per matching interface. MouseAdapter instances are re-added through addMouseListener
     * only. Container listeners are re-added only when the target is a Container.
     */
    public static void attachListeners(Component target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof KeyListener) {
                target.addKeyListener((KeyListener)listener);
            }
            if (listener instanceof MouseListener) {
                target.addMouseListener((MouseListener)listener);
            }
            if (listener instanceof FocusListener) {
            }
            if (listener instanceof ComponentListener) {
                target.addComponentListener((ComponentListener)listener);
            }
            if (target instanceof Container && listener instanceof ContainerListener) {
                ((Container)target).addContainerListener((ContainerListener)listener);
            }
        }
    }

    /**
     * Compares only the KeyListeners in the list, by identity, against the target's current key
     * listeners, which are fetched lazily and once. Any match returns true. A null target, an
     * empty list, or a list whose key listeners are not registered gives false.
     */
    public static boolean containsListener(Component target, List<EventListener> eventListeners) {
        if (target == null) {
            return false;
        }
        if (eventListeners.size() == 0) {
            return false;
        }
        KeyListener[] keyListeners = null;
        for (EventListener listener : eventListeners) {
            if (listener instanceof KeyListener) {
                if (keyListeners == null) {
                    keyListeners = target.getKeyListeners();
                }

                for (KeyListener keyListener : keyListeners) {
                    if (keyListener == listener) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Mirrors attachListeners: each stored listener is removed for every interface it matches.
     * Removing a listener that is not registered has no effect in AWT.
     */
    public static void detachListeners(Component target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof KeyListener) {
                target.removeKeyListener((KeyListener)listener);
            }
            if (listener instanceof MouseListener) {
                target.removeMouseListener((MouseListener)listener);
            }
            if (listener instanceof FocusListener) {
            }
            if (listener instanceof ComponentListener) {
                target.removeComponentListener((ComponentListener)listener);
            }
            if (target instanceof Container && listener instanceof ContainerListener) {
                ((Container)target).removeContainerListener((ContainerListener)listener);
            }
        }
    }


    /**
     * The action listener calls showContextMenu and then fires an actionPerformed event on the
     * control's event handler with refresh true.
     */
    public static void addButtonListeners(AbstractGuiControl guiControl, AbstractButton button) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);
        List<EventListener> eventListeners = new ArrayList<EventListener>();
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control != null) {
                            control.showContextMenu();
                        }
                        ControlEvent event = EventFactory.createActionPerformedEvent(control.getEventHandler(), control.getUniqueId());
                        fireEvent(event, controlReference, true);
                    }
                });
            }
        };
        button.addActionListener(actionListener);
        eventListeners.add(actionListener);
        guiControl.addEventListeners(eventListeners);
    }

    /**
     * Re-adds only the ActionListener entries of the stored list; other listener kinds in the same
     * list are ignored.
     */
    public static void attachActionListeners(AbstractButton button, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ActionListener) {
                button.addActionListener((ActionListener)listener);
            }
        }
    }

    /**
     * Removes the stored ActionListeners from the button; other kinds are skipped.
     */
    public static void detachActionListeners(AbstractButton button, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ActionListener) {
                button.removeActionListener((ActionListener)listener);
            }
        }
    }

    /**
     * Only margin changes are handled; add, remove, move and selection changes on the column model
     * are ignored. The listener is registered on the inner JTable's column model, so it sees width
     * changes whatever caused them.
     */
    public static void addColumnModelListeners(final Table table, final TableComponent swingTable) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(table);
        List<EventListener> eventListeners = new ArrayList<EventListener>();
        TableColumnModelListener columnModelListener = new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent tableColumnModelEvent) {
            }

            @Override
            public void columnRemoved(TableColumnModelEvent tableColumnModelEvent) {
            }

            @Override
            public void columnMoved(TableColumnModelEvent tableColumnModelEvent) {
            }

            @Override
            public void columnMarginChanged(ChangeEvent changeEvent) {
                // First copies each column's current Swing width into the Table, holding the
                // sorted model's monitor, for indexes 0 up to the model's child count minus one.
                // With no sorted model this step is skipped.
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control != null) {
                            SortedTableModel model = table.getSortedModel();
                            if (table.getSortedModel() != null) {
                                synchronized (table.getSortedModel()) {
                                    for (int j = 0; j < model.getChildren().size(); j++) {
                                        int width = swingTable.getColumnWidth(j);
                                        table.setColumnWidth(j, width);
                                    }
                                }
                            }
                            int columnIndex = -1;
                            int columnWidth = -1;
                            TableColumn col = null;
                            // getResizingColumn is only set while a header border is being
                            // dragged, so for programmatic width changes both index and width stay
                            // -1. getModelIndex reports the model column, not the view position;
                            // dragging model column 0 to 120 pixels gives (0, 120).
                            if (swingTable.getHeader() != null) {
                                col = swingTable.getHeader().getResizingColumn();
                            }
                            if (col != null) {
                                columnIndex = col.getModelIndex();
                                columnWidth = col.getPreferredWidth();
                            }
                            final ControlEvent event = EventFactory.createTableColumnResizedEvent(control.getEventHandler(), control.getUniqueId(),
                                                                                              columnIndex, columnWidth);
                            fireEvent(event, controlReference, true);
                        }
                    }
                });
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent listSelectionEvent) {
            }
        };
        swingTable.table.getColumnModel().addColumnModelListener(columnModelListener);
        eventListeners.add(columnModelListener);
        table.addEventListeners(eventListeners);
    }

    /**
     * Ignores intermediate adjusting events and pushes the Swing selection into the Table. It then
     * fires a tree-table selection event for the Table's selected node, or for no node.
     */
    public static void addSelectionListeners(final Table table, final TableComponent swingTable) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(table);
        List<EventListener> eventListeners = new ArrayList<EventListener>();
        ListSelectionListener selectionListener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            AbstractGuiControl control = controlReference.get();
                            if (control == null) {
                                return;
                            }

                            // getSelectedRow is a view index and is -1 when nothing is selected.
                            // Both flags are passed as false.
                            table.selectRowInternal(swingTable.table.getSelectedRow(), false, false);
                            ControlEvent event;
                            if ((table.getSelectedNode() != null)) {
                                GuiTreeTableNode selectedNode = table.getSelectedNode();
                                event = EventFactory.createTreeTableSelectionEvent(control.getEventHandler(),
                                                                               control.getUniqueId(), selectedNode);
                            } else {
                                // The cast selects the TreeNode overload for the null argument.
                                event = EventFactory.createTreeTableSelectionEvent(control.getEventHandler(), control.getUniqueId(), (TreeNode)null);
                            }
                            fireEvent(event, controlReference, true);
                        }
                    });
                }
            }
        };
        swingTable.addSelectionListener(selectionListener);
        eventListeners.add(selectionListener);
        table.addEventListeners(eventListeners);
    }

    /**
     * Re-adds the stored ListSelectionListeners through the TableComponent; other kinds are
     * skipped.
     */
    public static void attachSelectionListeners(TableComponent target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ListSelectionListener) {
                target.addSelectionListener((ListSelectionListener)listener);
            }
        }
    }

    /**
     * Removes the stored ListSelectionListeners through the TableComponent; other kinds are
     * skipped.
     */
    public static void detachSelectionListeners(TableComponent target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ListSelectionListener) {
                target.removeSelectionListener((ListSelectionListener)listener);
            }
        }
    }

    /**
     * Both the control and the scroll bar are held weakly. The holder starts at the bar's value at
     * registration and afterwards stores the ScrollPane position for the bar's orientation, so the
     * control must be a ScrollPane.
     */
    public static void addScrollBarListeners(final AbstractGuiControl guiControl, JScrollBar scrollBar) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);
        final WeakReference<JScrollBar> scrollBarWeakReference = new WeakReference<JScrollBar>(scrollBar);
        List<EventListener> eventListeners = new ArrayList<EventListener>();
        final ValueHolder<Integer> scrollPosition = new ValueHolder<Integer>(Integer.valueOf(scrollBar.getValue()));
        AdjustmentListener adjustListener = new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                runSafely(new Runnable() {

                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        JScrollBar scrollBar = scrollBarWeakReference.get();
                        if (control == null || scrollBar == null) {
                            return;
                        }
                        // A notification whose bar value equals the stored position is dropped,
                        // which filters out repeated adjustment events with an unchanged value.
                        if (scrollBar.getValue() == scrollPosition.getValue().intValue()) {
                            return;
                        }
                        if (scrollBar.getOrientation() == JScrollBar.VERTICAL) {
                            scrollPosition.setValue(((ScrollPane)control).getVerticalScrollPosition());
                        } else {
                            scrollPosition.setValue(((ScrollPane)control).getHorizontalScrollPosition());
                        }

                        // The scrolled event is built with all six numeric arguments set to 0 and
                        // fired with refresh true. Only after that is showContextMenu called.
                        ControlEvent event = EventFactory.createScrollpaneScrolledEvent(control.getEventHandler(), control.getUniqueId(), 0, 0, 0, 0, 0, 0);
                        fireEvent(event, controlReference, true);
                        control.showContextMenu();
                    }
                });

            }
        };
        scrollBar.addAdjustmentListener(adjustListener);
        eventListeners.add(adjustListener);
        guiControl.addEventListeners(eventListeners);
    }

    /**
     * Re-adds only the AdjustmentListeners of the stored list to the scroll bar.
     */
    public static void attachScrollListeners(JScrollBar target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof AdjustmentListener) {
                target.addAdjustmentListener((AdjustmentListener)listener);
            }
        }
    }

    /**
     * Removes only the AdjustmentListeners of the stored list from the scroll bar.
     */
    public static void detachScrollListeners(JScrollBar target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof AdjustmentListener) {
                target.removeAdjustmentListener((AdjustmentListener)listener);
            }
        }
    }

    /**
     * The listener reacts only to the named property and reads divider geometry, so the control's
     * Swing component must be a JSplitPane. eventName selects which of the two splitpane events is
     * created; any other name produces no event.
     */
    public static void addPropertyListener(final String eventName, final AbstractGuiControl guiControl,
                                           JComponent component, final String property) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);
        List<EventListener> eventListeners = new ArrayList<EventListener>();
        PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }

                        ControlEvent event = null;
                        JSplitPane splitPane = (JSplitPane)guiControl.getSwingComponent();
                        int size;
                        // size is the extent along the split axis: width for a horizontal split,
                        // height otherwise. rightSide is the remainder, floored at -1; a width of
                        // 500 with the divider at 180 gives (180, 320).
                        if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) { // Max Breite oder Höhe
                            size = splitPane.getWidth();
                        } else {
                            size = splitPane.getHeight();
                        }
                        int leftSide = splitPane.getDividerLocation();
                        int rightSide = Math.max(-1, size - leftSide);
                        if (eventName.equals("splitpaneDividerMovingEvent")) {
                            event = EventFactory.createSplitpaneDividerMovingEvent(control.getEventHandler(),
                                                                       control.getUniqueId(), leftSide, rightSide);
                        }

                        if (eventName.equals("splitpaneDividerMovedEvent")) {
                            event = EventFactory.createSplitpaneDividerMovedEvent(control.getEventHandler(), control.getUniqueId(),
                                                                       leftSide, rightSide);
                        }

                        if (event != null) {
                            fireEvent(event, controlReference, true);
                        }
                    }
                });
            }
        };
        component.addPropertyChangeListener(property, propertyChangeListener);
        eventListeners.add(propertyChangeListener);
        guiControl.addEventListeners(eventListeners);
    }

    /**
     * Re-adds the stored PropertyChangeListeners through the overload that takes no property name.
     */
    public static void attachPropertyListeners(JComponent target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof PropertyChangeListener) {
                target.addPropertyChangeListener((PropertyChangeListener)listener);
            }
        }
    }

    /**
     * Removes the stored PropertyChangeListeners through the overload that takes no property name.
     */
    public static void detachPropertyListeners(JComponent target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof PropertyChangeListener) {
                target.removePropertyChangeListener((PropertyChangeListener)listener);
            }
        }
    }

    /**
     * Removes only ComponentAdapter and ContainerAdapter instances, which are what
     * addComponentListeners creates; every other stored listener stays attached. A JComponent is
     * always a Container, so the second loop always runs.
     */
    public static void detachAllListeners(JComponent target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ComponentAdapter) {
                target.removeComponentListener((ComponentAdapter)listener);
            }
        }

        if (target instanceof Container) {
            for (EventListener eventListener : eventListeners) {
                if (eventListener instanceof ContainerAdapter) {
                    target.removeContainerListener((ContainerAdapter)eventListener);
                }
            }
        }
    }

    /**
     * Every tab state change fires a tab-changed event on the event handler with refresh true. The
     * event carries no tab index.
     */
    public static void addTabChangeListeners(GuiTabbedPane guiControl, JTabbedPane component) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);
        List<EventListener> eventListeners = new ArrayList<EventListener>();

        final ChangeListener actionListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }

                        ControlEvent event = EventFactory.createTabbedPaneTabChangedEvent(control.getEventHandler(),
                                                                                control.getUniqueId());
                        fireEvent(event, controlReference, true);
                    }
                });
            }
        };
        component.addChangeListener(actionListener);
        eventListeners.add(actionListener);

        guiControl.addEventListeners(eventListeners);
    }

    /**
     * Re-adds only the ChangeListeners of the stored list to the tabbed pane.
     */
    public static void attachTabListeners(JTabbedPane target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ChangeListener) {
                target.addChangeListener((ChangeListener)listener);
            }
        }
    }

    /**
     * Removes only the ChangeListeners of the stored list from the tabbed pane.
     */
    public static void detachTabListeners(JTabbedPane target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ChangeListener) {
                target.removeChangeListener((ChangeListener)listener);
            }
        }
    }

    /**
     * Every value change of the spinner fires an onChange event with refresh true. The event
     * carries no value.
     */
    public static void addSpinnerListeners(final AbstractGuiSpinner guiControl, JSpinner component) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);
        List<EventListener> eventListeners = new ArrayList<EventListener>();
        ChangeListener actionListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }

                        ControlEvent event = EventFactory.createOnChangeEvent(control.getEventHandler(),
                                                                              control.getUniqueId());
                        fireEvent(event, controlReference, true);
                    }
                });
            }
        };
        component.addChangeListener(actionListener);
        eventListeners.add(actionListener);
        guiControl.addEventListeners(eventListeners);
    }

    /**
     * Re-adds only the ChangeListeners of the stored list to the spinner.
     */
    public static void attachSpinnerListeners(JSpinner target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ChangeListener) {
                target.addChangeListener((ChangeListener)listener);
            }
        }
    }

    /**
     * Removes only the ChangeListeners of the stored list from the spinner.
     */
    public static void detachSpinnerListeners(JSpinner target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ChangeListener) {
                target.removeChangeListener((ChangeListener)listener);
            }
        }
    }

    /**
     * Only SELECTED item changes pass the filter. Switching from one entry to another, which Swing
     * reports as a DESELECTED and then a SELECTED event, therefore fires a single onChange event.
     */
    public static void addComboListeners(final AbstractGuiControl guiControl, JComboBox comboBox) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);
        List<EventListener> eventListeners = new ArrayList<EventListener>();

        ItemListener itemListener = new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            AbstractGuiControl control = controlReference.get();
                            if (control == null) {
                                return;
                            }

                            ControlEvent event = EventFactory.createOnChangeEvent(control.getEventHandler(),
                                                                                  control.getUniqueId());
                            fireEvent(event, controlReference, true);
                        }
                    });
                }
            }
        };
        comboBox.addItemListener(itemListener);
        eventListeners.add(itemListener);
        guiControl.addEventListeners(eventListeners);
    }

    /**
     * Re-adds only the ItemListeners of the stored list to the combo box.
     */
    public static void attachComboListeners(JComboBox target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ItemListener) {
                target.addItemListener((ItemListener)listener);
            }
        }
    }

    /**
     * Removes only the ItemListeners of the stored list from the combo box.
     */
    public static void detachComboListeners(JComboBox target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ItemListener) {
                target.removeItemListener((ItemListener)listener);
            }
        }
    }

    /**
     * Adjusting notifications during a drag are skipped, so one onChange event with the attribute
     * action=selectionChanged fires per finished selection change.
     */
    public static void addListListeners(final AbstractGuiControl guiControl, JList list) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);
        List<EventListener> eventListeners = new ArrayList<EventListener>();
        ListSelectionListener listSelectionListener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }

                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("action", "selectionChanged");
                        ControlEvent controlEvent = EventFactory.createOnChangeEventWithAttributes(control.getEventHandler(), control.getUniqueId(), data);
                        fireEvent(controlEvent, controlReference, true);
                    }
                });
            }
        };
        list.addListSelectionListener(listSelectionListener);
        eventListeners.add(listSelectionListener);
        guiControl.addEventListeners(eventListeners);
    }

    /**
     * Re-adds only the ListSelectionListeners of the stored list to the JList.
     */
    public static void attachListListeners(JList target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ListSelectionListener) {
                target.addListSelectionListener((ListSelectionListener)listener);
            }
        }
    }

    /**
     * Removes only the ListSelectionListeners of the stored list from the JList.
     */
    public static void detachListListeners(JList target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ListSelectionListener) {
                target.removeListSelectionListener((ListSelectionListener)listener);
            }
        }
    }

    /**
     * Removals and attribute changes always fire an onChange event; insertions are filtered
     * further below. The listener is attached to the document current at registration, while
     * attach and detach use whatever document the component holds at that moment.
     */
    public static void addTextListeners(final AbstractGuiControl guiControl, final JTextComponent component) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);

        List<EventListener> eventListeners = new ArrayList<EventListener>();
        DocumentListener documentListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent documentEvent) {
                // Insert-Events nur feuern, wenn das Control es erlaubt.
                boolean insertEventEnabled = guiControl.isEventsActive();
                if (insertEventEnabled) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            AbstractGuiControl control = controlReference.get();
                            if (control == null) {
                                return;
                            }
                            // Only textfield and textarea controls supply their own text; for any
                            // other type controlText stays null and the event always fires. If the
                            // control already holds "abc" and the component shows "abc" after the
                            // insert, nothing is fired.
                            String controlText = null;
                            // Ist der Text des Controls gleich dem Text der Komponente, wird kein Change-Event gefeuert
                            if (control.isOfType("textfield")) {
                                controlText = ((GuiTextField)control).getText();
                            } else if (control.isOfType("textarea")) {
                                controlText = ((GuiTextArea)control).getText();
                            }
                            if (controlText != null) {
                                if (controlText.equals(component.getText())) {
                                    return;
                                }
                            }
                            ControlEvent event = EventFactory.createOnChangeEvent(control.getEventHandler(),
                                                                                  control.getUniqueId());
                            fireEvent(event, controlReference, true);
                        }
                    });
                }
            }

            @Override
            public void removeUpdate(DocumentEvent documentEvent) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        ControlEvent event = EventFactory.createOnChangeEvent(control.getEventHandler(),
                                                                              control.getUniqueId());
                        fireEvent(event, controlReference, true);
                    }
                });
            }

            @Override
            public void changedUpdate(DocumentEvent documentEvent) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        ControlEvent event = EventFactory.createOnChangeEvent(control.getEventHandler(),
                                                                              control.getUniqueId());
                        fireEvent(event, controlReference, true);
                    }
                });
            }
        };
        component.getDocument().addDocumentListener(documentListener);
        eventListeners.add(documentListener);
        guiControl.addEventListeners(eventListeners);
    }

    /**
     * Re-adds the stored DocumentListeners to the component's current document.
     */
    public static void attachTextListeners(JTextComponent target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof DocumentListener) {
                target.getDocument().addDocumentListener((DocumentListener)listener);
            }
        }
    }

    /**
     * Removes the stored DocumentListeners from the component's current document.
     */
    public static void detachTextListeners(JTextComponent target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof DocumentListener) {
                target.getDocument().removeDocumentListener((DocumentListener)listener);
            }
        }
    }

    /**
     * Every item state change fires an onChange event, so a check box fires once per toggle,
     * whether it becomes selected or deselected.
     */
    public static void addItemListeners(final AbstractGuiControl guiControl, AbstractButton checkBox) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);

        List<EventListener> eventListeners = new ArrayList<EventListener>();
        ItemListener itemListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        ControlEvent event = EventFactory.createOnChangeEvent(control.getEventHandler(),
                                                                              control.getUniqueId());
                        fireEvent(event, controlReference, true);
                    }
                });
            }
        };
        checkBox.addItemListener(itemListener);
        eventListeners.add(itemListener);
        guiControl.addEventListeners(eventListeners);
    }

    /**
     * Re-adds only the ItemListeners of the stored list to the button.
     */
    public static void attachItemListeners(AbstractButton target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ItemListener) {
                target.addItemListener((ItemListener)listener);
            }
        }
    }

    /**
     * Removes only the ItemListeners of the stored list from the button.
     */
    public static void detachItemListeners(AbstractButton target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof ItemListener) {
                target.removeItemListener((ItemListener)listener);
            }
        }
    }

    /**
     * All four tree callbacks share one pattern. Each maps the Swing TreePath to a framework
     * TreeNode with findNodeByPath, drops the notification if none matches, and dispatches on the
     * tree under runWithSession with refresh true.
     */
    public static void addTreeListeners(final GuiTree tree, final GuiTreeView swingTree) {
        List<EventListener> eventListeners = new ArrayList<EventListener>();
        TreeExpansionListener treeExpansionListener = new TreeExpansionListener() {
            @Override
            public void treeExpanded(final TreeExpansionEvent event) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        TreePath treePath = event.getPath();
                        final TreeNode node = tree.findNodeByPath(treePath);
                        if (node != null) {
                            runWithSession(tree, true, new Runnable() {
                                @Override
                                public void run() {
                                    tree.fireEvent2(EventFactory.createTreeExpansionEvent(tree, tree.getUniqueId(), node));
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void treeCollapsed(final TreeExpansionEvent event) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        TreePath treePath = event.getPath();
                        final TreeNode node = tree.findNodeByPath(treePath);
                        if (node != null) {
                            runWithSession(tree, true, new Runnable() {
                                @Override
                                public void run() {
                                    tree.fireEvent2(EventFactory.createTreeCollapseEvent(tree, tree.getUniqueId(), node));
                                }
                            });
                        }
                    }
                });
            }
        };
        swingTree.addTreeExpansionListener(treeExpansionListener);
        eventListeners.add(treeExpansionListener);
        TreeSelectionListener treeSelectionListener = new TreeSelectionListener() {
            @Override
            public void valueChanged(final TreeSelectionEvent event) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        // getPaths lists every path whose selection changed, and isAddedPath tells
                        // whether each was added or removed. Unresolved paths are dropped together
                        // with their flag, so both arrays stay aligned: path A added and path B
                        // removed, with B unresolved, give nodes [A] and flags [true].
                        TreePath[] treePaths = event.getPaths();
                        List<TreeNode> nodeList = new LinkedList<TreeNode>();
                        List<Boolean> selected = new LinkedList<Boolean>();
                        for (int lv = 0; lv < treePaths.length; lv++) {
                            TreeNode node = tree.findNodeByPath(treePaths[lv]);
                            if (node != null) {
                                nodeList.add(node);
                                selected.add(Boolean.valueOf(event.isAddedPath(lv)));
                            }
                        }
                        if (!nodeList.isEmpty()) {
                            final TreeNode[] nodes = nodeList.toArray(new TreeNode[nodeList.size()]);
                            final boolean[] treeSelected = new boolean[selected.size()];
                            for (int i = 0; i < selected.size(); i++) {
                                treeSelected[i] = selected.get(i);
                            }
                            runWithSession(tree, true, new Runnable() {
                                @Override
                                public void run() {
                                    tree.fireEvent2(EventFactory.createTreeSelectionEvent(tree, tree.getUniqueId(), nodes, treeSelected));
                                }
                            });
                        }
                    }
                });
            }
        };
        swingTree.addTreeSelectionListener(treeSelectionListener);
        eventListeners.add(treeSelectionListener);

        // These callbacks never throw, because runSafely catches everything, so Swing always goes
        // on with the expansion or collapse whatever the handlers do.
        TreeWillExpandListener treeWillExpandListener = new TreeWillExpandListener() {
            @Override
            public void treeWillExpand(final TreeExpansionEvent event) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        TreePath treePath = event.getPath();
                        final TreeNode node = tree.findNodeByPath(treePath);
                        if (node != null) {
                            runWithSession(tree, true, new Runnable() {
                                @Override
                                public void run() {
                                    tree.fireEvent2(EventFactory.createTreeWillExpandEvent(tree, tree.getUniqueId(), node));
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void treeWillCollapse(final TreeExpansionEvent event) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        TreePath treePath = event.getPath();
                        final TreeNode node = tree.findNodeByPath(treePath);
                        if (node != null) {
                            runWithSession(tree, true, new Runnable() {
                                @Override
                                public void run() {
                                    tree.fireEvent2(EventFactory.createTreeWillCollapseEvent(tree, tree.getUniqueId(), node));
                                }
                            });
                        }
                    }
                });
            }
        };
        swingTree.addTreeWillExpandListener(treeWillExpandListener);
        eventListeners.add(treeWillExpandListener);

        tree.addEventListeners(eventListeners);
    }

    /**
     * Each stored listener is checked against all three tree listener interfaces independently and
     * re-added once for each match.
     */
    public static void attachTreeListeners(GuiTreeView target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof TreeExpansionListener) {
                target.addTreeExpansionListener((TreeExpansionListener)listener);
            }
            if (listener instanceof TreeWillExpandListener) {
                target.addTreeWillExpandListener((TreeWillExpandListener)listener);
            }
            if (listener instanceof TreeSelectionListener) {
                target.addTreeSelectionListener((TreeSelectionListener)listener);
            }
        }
    }

    /**
     * Each stored listener is removed once for each of the three tree listener interfaces it
     * implements.
     */
    public static void detachTreeListeners(GuiTreeView target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (listener instanceof TreeExpansionListener) {
                target.removeTreeExpansionListener((TreeExpansionListener)listener);
            }
            if (listener instanceof TreeWillExpandListener) {
                target.removeTreeWillExpandListener((TreeWillExpandListener)listener);
            }
            if (listener instanceof TreeSelectionListener) {
                target.removeTreeSelectionListener((TreeSelectionListener)listener);
            }
        }
    }

    /**
     * windowClosing dispatches directly with dispatchEvent(event, false), bypassing fireEvent and
     * its session locking. Iconify, deiconify, activate and deactivate go through fireEvent with
     * refresh true. Opened and closed notifications are ignored.
     */
    public static void addWindowListeners(final GuiWindow guiWindow, Window window) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiWindow);
        List<EventListener> eventListeners = new ArrayList<EventListener>();
        WindowListener windowListener = new WindowListener() {
            @Override
            public void windowOpened(WindowEvent e) {
            }

            @Override
            public void windowClosing(final WindowEvent e) { // windowClosing: Anklicken des "X" (Schließen) Buttons bei einem Window
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        ControlEvent event = EventFactory.createWindowClosingEvent((GuiWindow)control);
                        control.dispatchEvent(event, false);
                    }
                });
            }

            @Override
            public void windowClosed(WindowEvent e) {
            }

            @Override
            public void windowIconified(WindowEvent e) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        ControlEvent event = EventFactory.createWindowIconifiedEvent(control.getEventHandler(), control.getUniqueId());
                        fireEvent(event, controlReference, true);
                    }
                });
            }

            @Override
            public void windowDeiconified(WindowEvent e) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        ControlEvent event = EventFactory.createWindowDeiconifiedEvent(control.getEventHandler(), control.getUniqueId());
                        fireEvent(event, controlReference, true);
                    }
                });
            }

            @Override
            public void windowActivated(WindowEvent e) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        // Before the event fires, the thread's current Session2 records the
                        // window's owner window as active, but only when that session has a main
                        // window. This step uses guiWindow directly and runs even when the weak
                        // reference has been cleared.
                        Session2 ses = Session2.getCurrent();
                        if (ses != null) {
                            if (ses.getMainWindow() != null) {
                                ses.setActiveWindow(guiWindow.findOwnerWindow());
                            }
                        }

                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        ControlEvent event = EventFactory.createWindowActivatedEvent(control.getEventHandler(), control.getUniqueId());
                        fireEvent(event, controlReference, true);
                    }
                });
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        AbstractGuiControl control = controlReference.get();
                        if (control == null) {
                            return;
                        }
                        ControlEvent event = EventFactory.createWindowDeactivatedEvent(control.getEventHandler(), control.getUniqueId());
                        fireEvent(event, controlReference, true);
                    }
                });
            }
        };
        window.addWindowListener(windowListener);
        eventListeners.add(windowListener);
        guiWindow.addEventListeners(eventListeners);
    }

    /**
     * Re-adds only the WindowListeners of the stored list to the window.
     */
    public static void attachWindowListeners(Window window, List<EventListener> eventListeners) {
        for (EventListener eventListener : eventListeners) {
            if (eventListener instanceof WindowListener) {
                window.addWindowListener((WindowListener)eventListener);
            }
        }
    }

    /**
     * Removes only the WindowListeners of the stored list from the window.
     */
    public static void detachWindowListeners(Window window, List<EventListener> eventListeners) {
        for (EventListener eventListener : eventListeners) {
            if (eventListener instanceof WindowListener) {
                window.removeWindowListener((WindowListener)eventListener);
            }
        }
    }

    /**
     * Focus changes run under runWithSession without refresh. Before the focus event fires, the
     * owner window's focused control is set to this control on gain and cleared to null on loss.
     */
    public static void addFocusListeners(final AbstractGuiControl guiControl, Component target) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);
        List<EventListener> eventListeners = new ArrayList<EventListener>();
        FocusListener focusListener = new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        final AbstractGuiControl control = controlReference.get();
                        runWithSession(control, false, new Runnable() {
                            @Override
                            public void run() {
                                GuiWindow controlWindow = control.findOwnerWindow();
                                if (controlWindow != null) {
                                    controlWindow.setFocusedControl(control, false);
                                }
                                control.fireEvent2(EventFactory.createOnFocusGainedEvent(control, control.getUniqueId()));
                            }
                        });
                    }
                });

            }

            @Override
            public void focusLost(FocusEvent e) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        final AbstractGuiControl control = controlReference.get();
                        runWithSession(control, false, new Runnable() {
                            @Override
                            public void run() {
                                GuiWindow controlWindow = control.findOwnerWindow();
                                if (controlWindow != null) {
                                    controlWindow.setFocusedControl(null, false);
                                }
                                control.fireEvent2(EventFactory.createOnFocusLostEvent(control, control.getUniqueId()));
                            }
                        });
                    }
                });
            }
        };
        target.addFocusListener(focusListener);
        eventListeners.add(focusListener);
        guiControl.addEventListeners(eventListeners);
    }

    /**
     * Returns a Runnable that both action and item listeners use. It climbs the parent chain from
     * the menu item to the nearest context menu or menu bar, whichever comes first, because the
     * menu item event needs an activating control.
     */
    public static Runnable createMenuItemAction(AbstractGuiControl guiControl) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);

        return new Runnable() {
            @Override
            public void run() {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        final AbstractGuiControl origControl = controlReference.get();

                        ContextMenu menu = null;
                        MenuBar menuBar = null;
                        AbstractGuiControl control = origControl;
                        while (control != null) {
                            if (control.getType().equals("contextmenu")) {
                                menu = (ContextMenu)control;
                                break;
                            } else if (control.getType().equals("menubar")) {
                                menuBar = (MenuBar)control;
                                break;
                            }
                            control = control.getParent();
                        }

                        // jetzt in der Session abfeuern
                        final ContextMenu finalMenu = menu;
                        final MenuBar finalMenuBar = menuBar;
                        runWithSession(origControl, true, new Runnable() {
                            @Override
                            public void run() {
                                // A context menu supplies its activating and last activating
                                // controls, and a menu bar is passed as both. With neither, the
                                // error is logged twice, under the events category and through the
                                // logger's error channel, and no event fires. The message casts
                                // the control to MenuItem to read its text.
                                if (finalMenu != null) {
                                    origControl.fireEvent2(EventFactory.createMenuItemEvent(origControl.getEventHandler(),
                                                                                   origControl.getUniqueId(), finalMenu.getActivatingControl(),
                                                                                   finalMenu.getLastActivatingControl()));
                                } else if (finalMenuBar != null) {
                                    origControl.fireEvent2(EventFactory.createMenuItemEvent(origControl.getEventHandler(),
                                                                                   origControl.getUniqueId(), finalMenuBar, finalMenuBar));
                                } else {
                                    String msg = "No contextmenu or menubar found for menuitem " + ((MenuItem)origControl).getText()
                                                 + ". They are required to set the activatingControl for menuItemEvent.";
                                    Logger2.log(LogCategory.EVENTS, LogType.ERROR, msg);
                                    Logger2.getLogger().logError(msg);
                                }
                            }
                        });
                    }
                });
            }
        };


    }

    /**
     * Check-box menu items get an ItemListener, which runs the action on both select and deselect;
     * all other items get an ActionListener. Exactly one listener is stored with the control.
     */
    public static void addMenuItemListener(AbstractGuiControl guiControl, MenuItemWrapper menuItem) {
        List<EventListener> listeners = new ArrayList<EventListener>();

        final Runnable action = createMenuItemAction(guiControl);
        if (menuItem.isCheckBox()) {
            ItemListener listener = new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    action.run();
                }
            };
            listeners.add(listener);
            menuItem.addListener(listener);
        } else {
            ActionListener actionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    action.run();
                }
            };
            listeners.add(actionListener);
            menuItem.addListener(actionListener);
        }
        guiControl.addEventListeners(listeners);
    }

    /**
     * Filters by the target's current check-box mode, so a stored listener of the other kind is
     * not re-added.
     */
    public static void attachMenuItemListeners(MenuItemWrapper target, List<EventListener> eventListeners) {
        for (EventListener listener : eventListeners) {
            if (target.isCheckBox()) {
                if (listener instanceof ItemListener) {
                    target.addListener(listener);
                }
            } else {
                if (listener instanceof ActionListener) {
                    target.addListener(listener);
                }
            }
        }
    }

    /**
     * Binds the control's execute hotkeys; the action is ignored when the control has been
     * collected or has no owner window. Buttons fire actionPerformed, menu items a menu item event
     * naming the control as both activators. Anything else fires a mouse click without modifiers
     * at the bound component's root-relative position. Each event uses the control itself as
     * source, with refresh false.
     */
    public static void addClickListener(final AbstractGuiControl guiControl, final JComponent component) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AbstractGuiControl control = controlReference.get();
                if (control == null) {
                    return;
                } else {
                    GuiWindow owner = control.findOwnerWindow();
                    if (owner == null) {
                        return;
                    }
                }
                if (control.isOfType("button")) {
                    ControlEvent event = EventFactory.createActionPerformedEvent(control, control.getUniqueId());
                    fireEvent(event, controlReference, false);
                } else if (control.isOfType("menuitem")) {
                    ControlEvent event = EventFactory.createMenuItemEvent(control, control.getUniqueId(), control, control);
                    fireEvent(event, controlReference, false);
                } else {
                    Point point = getScreenLocation((Component)e.getSource());
                    ControlPosition controlPosition = new ControlPosition(point);
                    ControlEvent event = EventFactory.createMouseClickedEvent(control, control.getUniqueId(), control,
                                                                          false, false, controlPosition);
                    fireEvent(event, controlReference, false);
                }
            }
        };
        registerHotkey(guiControl, component, guiControl.getExecuteHotkeys(), actionListener);
    }

    /**
     * Binds the control's event hotkeys, guarded the same way as in addClickListener. Each fires a
     * hotkey event carrying the ActionEvent's command string and the RECURSIVE_WITH_CALLBACK type
     * name.
     */
    public static void addCommandListener(final AbstractGuiControl guiControl, final JComponent component) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AbstractGuiControl control = controlReference.get();
                if (control == null) {
                    return;
                } else {
                    GuiWindow owner = control.findOwnerWindow();
                    if (owner == null) {
                        return;
                    }
                }
                ControlEvent event = EventFactory.createHotkeyEvent(control, control.getUniqueId(), e.getActionCommand(), DwHotkey.HotkeyType.RECURSIVE_WITH_CALLBACK.toString());
                fireEvent(event, controlReference, false);
            }
        };
        registerHotkey(guiControl, component, guiControl.getEventHotkeys(), actionListener);
    }

    /**
     * Binds Alt plus the mnemonic character, and a mnemonic event always fires first. A button
     * then also fires actionPerformed and a menu item a menu item event. A menu bar entry whose
     * component is a JMenu is clicked programmatically through doClick. Other types get only the
     * mnemonic event.
     */
    public static void addMnemonicListener(final AbstractGuiControl guiControl, final JComponent component, char mnemonic) {
        final WeakReference<AbstractGuiControl> controlReference = new WeakReference<AbstractGuiControl>(guiControl);
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AbstractGuiControl control = controlReference.get();
                if (control == null) {
                    return;
                } else {
                    GuiWindow owner = control.findOwnerWindow();
                    if (owner == null) {
                        return;
                    }
                }
                ControlEvent event = EventFactory.createMnemonicEvent(control, control.getUniqueId());
                fireEvent(event, controlReference, false);

                if (control.isOfType("button")) {
                    event = EventFactory.createActionPerformedEvent(control, control.getUniqueId());
                    fireEvent(event, controlReference, false);
                } else if (control.isOfType("menuitem")) {
                    event = EventFactory.createMenuItemEvent(control, control.getUniqueId(), control, control);
                    fireEvent(event, controlReference, false);
                } else if (control.isOfType("menubarentry")) {
                    final Container cont = control.getSwingComponent();
                    if (cont instanceof JMenu) {
                        ((JMenu)cont).doClick();
                    }
                }
            }
        };

        // The hotkey string is the ALT modifier's string form, a plus sign and the character, the
        // same string unregisterMnemonic builds for removal.
        registerHotkey(guiControl, component, DwHotkey.HOTKEY_MODIFIER.ALT + "+" + mnemonic, actionListener);
    }

    /**
     * Bindet einen oder mehrere mit "|" getrennte Hotkeys an eine JComponent
     */
    public static void registerHotkey(AbstractGuiControl guiControl, JComponent component, String hotkeys, final ActionListener actionListener) {
        // Each "|"-separated entry is parsed into its own DwHotkey and bound separately.
        String[] hotkeysArr = StringUtil.toStringArray(hotkeys, "|");

        for (String hotkeyStr : hotkeysArr) {
            DwHotkey hotkey = new DwHotkey(hotkeyStr);

            // For a menu control whose event handler is a context menu, the binding moves to the
            // context menu's owner. For a window owner it goes to the first child component of the
            // window's container; for any other owner, to its own component when that is a
            // JComponent. If no replacement qualifies, the passed component keeps the binding.
            if (guiControl.isOfType("menu")) {
                AbstractGuiControl controlParent = guiControl.getEventHandler();
                if (controlParent.isOfType("contextmenu")) {
                    final AbstractGuiControl ownerControl = ((ContextMenu)controlParent).getParentControl();
                    if (ownerControl != null) {
                        if (ownerControl.isOfType("window")) {
                            final Container windowContainer = ownerControl.getSwingComponent();
                            if (windowContainer != null) {
                                if (windowContainer.getComponentCount() > 0) {
                                    Component comp = windowContainer.getComponent(0);
                                    if (comp instanceof JComponent) {
                                        component = (JComponent)comp;
                                    }
                                }
                            }
                        } else {
                            if (ownerControl.getSwingComponent() instanceof JComponent) {
                                component = (JComponent)ownerControl.getSwingComponent();
                            }
                        }
                    }
                }
            }

            // WHEN_IN_FOCUSED_WINDOW makes the key fire whenever the component's window has focus,
            // not only when the component does. The action map key is the hotkey's string form, so
            // binding the same hotkey again on one component replaces the earlier action.
            component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(hotkey.getKeyStroke(), hotkey.toString());
            component.getActionMap().put(hotkey.toString(), new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    actionListener.actionPerformed(e);
                }
            });
        }
    }


    /**
     * Entfernt alle hotkey listeners von der übergebenen JComponent
     */
    public static void unregisterHotkey(JComponent component, String hotkeys) {
        // Removes bindings from exactly the component passed in, and only from its
        // WHEN_IN_FOCUSED_WINDOW input map. It uses the same keystroke and string key that
        // registerHotkey derives.
        String[] hotkeysArr = StringUtil.toStringArray(hotkeys, "|");

        for (String hotkeyStr : hotkeysArr) {
            DwHotkey hotkey = new DwHotkey(hotkeyStr);
            component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(hotkey.getKeyStroke());
            component.getActionMap().remove(hotkey.toString());
        }
    }

    public static void unregisterMnemonic(JComponent component, char mnemonic) {
        String hotkey = DwHotkey.HOTKEY_MODIFIER.ALT + "+" + mnemonic;
        unregisterHotkey(component, hotkey);
    }

    /**
     * Returns the innermost control under the mouse after resolveMouseTarget's descent, or the
     * given control when no nested control was found. The translated event and the cell position
     * are discarded.
     */
    public static AbstractGuiControl findTargetControl(AbstractGuiControl guiControl, MouseEvent mouseEvent) {
        Object[] targetObjects = new Object[3];
        targetObjects[0] = guiControl;
        targetObjects[1] = mouseEvent;
        resolveMouseTarget(targetObjects);
        if (targetObjects[0] != guiControl) {
            return (AbstractGuiControl)targetObjects[0];
        } else {
            return guiControl;
        }
    }

    /**
     * Descends one nesting level per pass until a pass finds nothing deeper. Slots 0 and 1 are
     * always replaced together, so the event's coordinates belong to the control in slot 0; table
     * passes also record the cell in slot 2.
     */
    private static void resolveMouseTarget(Object[] targetObjects) {
        boolean recursion = true;
        while (recursion) {
            AbstractGuiControl guiControl = (AbstractGuiControl)targetObjects[0];
            MouseEvent mouseEvent = (MouseEvent)targetObjects[1];

            // For a tree, the row under the mouse yields a DefaultMutableTreeNode whose user
            // object must be a framework TreeNode. If its node control is a framework control, it
            // becomes the next target, with the point translated from the JTree into that
            // control's container. A point off any row, or a node without a control, ends the
            // descent.
            if (guiControl.getType().equals("tree")) { // Tree wird gesondert behandelt.
                JTree tree = (JTree)guiControl.getSwingComponent();
                TreePath treePath = tree.getPathForLocation(mouseEvent.getPoint().x, mouseEvent.getPoint().y);
                if (treePath != null) {
                    TreeNode node = (TreeNode)((DefaultMutableTreeNode)treePath.getLastPathComponent()).getUserObject();
                    Object nodeControl = node.getNodeControl();
                    if (nodeControl instanceof AbstractGuiControl) {
                        Container container = ((AbstractGuiControl)nodeControl).getSwingComponent();
                        Point point = translatePoint(tree, container, mouseEvent.getPoint());
                        targetObjects[0] = node.getNodeControl();
                        targetObjects[1] = new MouseEvent(container, mouseEvent.getID(), mouseEvent.getWhen(),
                                                          mouseEvent.getModifiers(), point.x, point.y, mouseEvent.getClickCount(),
                                                          mouseEvent.isPopupTrigger(), mouseEvent.getButton());
                    } else {
                        recursion = false;
                    }
                } else {
                    recursion = false;
                }
            } else if (guiControl.getType().equals("table")) { // Das gleiche wie bei "Tree"
                Table guiTable = (Table)guiControl;
                TableComponent swingTable = guiTable.getSwingTable();
                int row = -1;
                // A click on the table header looks up only the column and passes row -1. Whether
                // resolution continues depends on the header cell's value.
                if (mouseEvent.getSource() != null && mouseEvent.getSource() instanceof JTableHeader) {
                    JTableHeader header = swingTable.getHeader();
                    int column = header.columnAtPoint(mouseEvent.getPoint());
                    Rectangle bounds = header.getHeaderRect(column);
                    recursion = resolveTableCell(targetObjects, mouseEvent, bounds, row, column, guiTable);
                } else {
                    // In the body the cell is found from the point. A point below the last row
                    // gives row -1; the table itself is then forced back as target and the descent
                    // stops.
                    row = swingTable.table.rowAtPoint(mouseEvent.getPoint());
                    int column = swingTable.table.columnAtPoint(mouseEvent.getPoint());
                    Rectangle bounds = swingTable.getCellRect(row, column, false);
                    recursion = resolveTableCell(targetObjects, mouseEvent, bounds, row, column, guiTable);
                    if (row == -1) {
                        targetObjects[0] = guiTable;
                        recursion = false;
                    }
                }
            } else {
                // Any other control scans its children in list order and takes the first whose
                // component bounds contain the point. Bounds are in the parent's coordinates, so
                // each child's component must sit directly inside this control's component. A
                // click at (50, 30) on a child with bounds (40, 20, 100, 50) continues in that
                // child at (10, 10). getPoint returns a fresh Point, so translating it leaves the
                // original event unchanged.
                boolean childFound = false;
                int i = 0;
                while (!childFound && i < guiControl.getChildren().size()) {
                    AbstractGuiControl child = guiControl.getChildren().get(i);
                    Component childComponent = child.getSwingComponent();
                    if (childComponent.getBounds().contains(mouseEvent.getPoint())) {
                        Point point = mouseEvent.getPoint();
                        point.translate(-childComponent.getLocation().x, -childComponent.getLocation().y);
                        targetObjects[0] = child;
                        targetObjects[1] = new MouseEvent(childComponent, mouseEvent.getID(), mouseEvent.getWhen(),
                                                          mouseEvent.getModifiers(), point.x, point.y, mouseEvent.getClickCount(),
                                                          mouseEvent.isPopupTrigger(), mouseEvent.getButton());
                        childFound = true;
                    }
                    i++;
                }
                if (!childFound) {
                    recursion = false;
                }
            }
        }
    }

    /**
     * Hilfsmethode, um eine Zelle der Table aufzulösen
     */
    private static boolean resolveTableCell(Object[] targetObjects, MouseEvent mouseEvent, Rectangle bounds, int row, int column,
                                            Table table) {
        // Makes the point relative to the cell's origin and always records the cell in slot 2. A
        // String value keeps the table as target and stops the descent. A framework control in the
        // cell becomes the next target and the descent continues. Any other value, null included,
        // leaves slots 0 and 1 untouched and stops. With a cell at (200, 40), a click at (215, 52)
        // becomes (15, 12).
        Point point = mouseEvent.getPoint();
        point.translate(-bounds.x, -bounds.y);
        Object cellValue = table.getCellValue(row, column);
        targetObjects[2] = new ControlPosition(column, row);
        if (cellValue instanceof String) {
            targetObjects[0] = table;
            targetObjects[1] = new MouseEvent(table.getSwingComponent(), mouseEvent.getID(), mouseEvent.getWhen(),
                                              mouseEvent.getModifiers(), point.x, point.y, mouseEvent.getClickCount(),
                                              mouseEvent.isPopupTrigger(), mouseEvent.getButton());
            return false;
        } else if (cellValue instanceof AbstractGuiControl) {
            targetObjects[0] = cellValue;
            targetObjects[1] = new MouseEvent(((AbstractGuiControl)cellValue).getSwingComponent(), mouseEvent.getID(),
                                              mouseEvent.getWhen(), mouseEvent.getModifiers(), point.x, point.y,
                                              mouseEvent.getClickCount(), mouseEvent.isPopupTrigger(), mouseEvent.getButton());
            return true;
        }
        return false;
    }

    /**
     * Converts a point between two components, with separate handling when either side is a
     * TableComponent, whose cells and headers hold the components involved.
     */
    public static Point translatePoint(Component sourceComp, Component targetComp, Point point) {
        if (sourceComp == targetComp) {
            return point;
        } else if (targetComp instanceof TableComponent) { // Sonderfall für die Table
            TableComponent swingTable = (TableComponent)targetComp;
            JTableHeader header = swingTable.getHeader();

            // Searches every cell for one whose value is the source component or one of its
            // ancestors. The point is then converted into that ancestor and offset by the cell's
            // rectangle. The cost grows with rows times columns times nesting depth.
            for (int i = 0; i < swingTable.getRowCount(); i++) {
                for (int j = 0; j < swingTable.getColumnCount(); j++) {
                    Component childComp = sourceComp;
                    while (childComp != null) {
                        if (swingTable.getValueAt(i, j) == childComp) {
                            Rectangle rectangle = swingTable.getCellRect(i, j, false);
                            Point newPoint = new Point(translatePoint(sourceComp, childComp, point));
                            newPoint.translate(rectangle.x, rectangle.y);
                            return newPoint;
                        }
                        childComp = childComp.getParent();
                    }
                }
            }

            // Header values must be Components here, since each one is cast. Header points are
            // offset by the header rectangle's x and by its y minus its height, which places
            // header coordinates above row 0; with a 20-pixel header at y 0, a point at y 5 maps
            // to -15.
            for (int i = 0; i < swingTable.getColumnCount(); i++) {
                Component childComp = (Component)header.getColumnModel().getColumn(i).getHeaderValue();
                Component sourceChildComp = sourceComp;
                while (sourceChildComp != null) {
                    if (childComp == sourceChildComp) {
                        Rectangle rectangle = header.getHeaderRect(i);
                        Point newPoint = new Point(translatePoint(sourceComp, sourceChildComp, point));
                        newPoint.translate(rectangle.x, rectangle.y - rectangle.height);
                        return newPoint;
                    }
                    sourceChildComp = sourceChildComp.getParent();
                }
            }
            // When neither a cell nor a header holds the source component, the conversion ends
            // with a RuntimeException that names the point and the source.
            throw new RuntimeException("No Swing component found for point: " + point + " in " + sourceComp);
        } else if (sourceComp instanceof TableComponent) { // ... und umgekehrt
            // The inverse direction: the cell under the point is found and the point is made
            // relative to that cell's top-left corner.
            TableComponent swingTable = (TableComponent)sourceComp;
            int row = swingTable.table.rowAtPoint(point);
            int col = swingTable.table.columnAtPoint(point);
            Rectangle rectangle = swingTable.getCellRect(row, col, false);

            Point newPoint = new Point(point);
            newPoint.translate(-rectangle.x, -rectangle.y);
            return newPoint;
        } else {
            // Plain components use SwingUtilities.convertPoint, which accounts for both
            // components' positions in their hierarchy.
            return SwingUtilities.convertPoint(sourceComp, point, targetComp);
        }
    }

    /**
     * Sums each component's location up the parent chain but never adds the root's own location.
     * The result is therefore relative to the top-level container, not the physical screen. A
     * button at (10, 5) in a panel at (20, 30) whose parent is the root gives (30, 35); a
     * parentless component gives (0, 0).
     */
    public static Point getScreenLocation(Component component) {
        Point screenLocation = new Point(0, 0);
        Component acComponent = component;
        while (acComponent.getParent() != null) {
            Point location = acComponent.getLocation();
            screenLocation.x += location.x;
            screenLocation.y += location.y;
            acComponent = acComponent.getParent();
        }
        return screenLocation;
    }

    /**
     * Adds the mouse point to the root-relative location of the event's source. When the control
     * is not its own event handler, the point is first translated from the control's component
     * into the handler's. For table handlers the inner swing table is used, which routes the
     * conversion through translatePoint's table cases.
     */
    public static Point getMouseScreenPoint(AbstractGuiControl guiControl, MouseEvent mouseEvent) {
        Point point = getScreenLocation((Component)mouseEvent.getSource());

        Point mousePoint = mouseEvent.getPoint(); // Relativ zum dazugehörigen Control
        if (guiControl != guiControl.getEventHandler()) {
            Container cont = guiControl.getSwingComponent();
            Container eventCont = guiControl.getEventHandler().getSwingComponent();
            if (guiControl.getEventHandler().isOfType("table")) {
                eventCont = ((Table)guiControl.getEventHandler()).getSwingTable();
            }

            mousePoint = translatePoint(cont, eventCont, mouseEvent.getPoint()); // Jetzt relativ zum EventHandler
        }
        return new Point(point.x + mousePoint.x, point.y + mousePoint.y);
    }

    /**
     * !Rekursiv!
     * Diese Methode "simuliert" das "Drücken" von Buttons innerhalb eines Fensters, wenn Return oder Escape gedrückt werden.
     *
     * @param guiControl   = Control, wessen Buttons geprüft werden (hinunter bis zu "Heavyweight" Containern)
     * @param keyEvent     = KeyEvent
     * @param navigateUp   = hoch bis zum Fenster gehen?
     * @param navigateDown = runter bis zu "Heavyweight" Containern gehen?
     * @param exceptChild  = Dieses Kind ignorieren (benötigt für rekusives runtergehen)
     * @return true, wenn ein Button gedrückt wurde, sonst false
     */
    private static boolean handleEnterEscape(final AbstractGuiControl guiControl, final KeyEvent keyEvent, boolean navigateUp, boolean navigateDown,
                                             final AbstractGuiControl exceptChild) {
        // Keys other than Enter and Escape return false at once. The control itself is checked
        // first: if it is a button, Escape fires it when it is a cancel button, and Enter fires it
        // when it is a default button that is not the window's focused control.
        int key = keyEvent.getKeyCode();
        if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_ESCAPE) { // Enter / Escape
            // Erst schauen, ob das Control selber ein Button ist
            if (guiControl.isOfType("button")) {
                GuiButton button = (GuiButton)guiControl;
                AbstractGuiControl current = button.findOwnerWindow().getFocusedControl();
                if ((key == KeyEvent.VK_ENTER) && button.isDefaultButton() && (current != button)) {
                    button.fireActionPerformedEvent();
                    return true;
                } else if ((key == KeyEvent.VK_ESCAPE) && button.isCancelButton()) {
                    button.fireActionPerformedEvent();
                    return true;
                }
            }

            // Enabled and visible children are checked next, skipping exceptChild, and a default
            // or cancel button among them fires without the focus check. With navigateDown set,
            // non-renderable children are searched recursively, downward only, and the first hit
            // ends the whole search.
            for (AbstractGuiControl child : guiControl.getChildren()) {
                if (child != exceptChild) { // Aktuelles Element überspringen
                    if((child.isEnabled()) && (child.isVisible())) {
                        // Wenn der Button gefunden wurde, ein ActionEvent abfeuern und die Funktion verlassen
                        if (child.isOfType("button")) {
                            GuiButton button = (GuiButton)child;
                            if ((key == KeyEvent.VK_ENTER) && button.isDefaultButton()) {
                                button.fireActionPerformedEvent();
                                return true;
                            } else if ((key == KeyEvent.VK_ESCAPE) && button.isCancelButton()) {
                                button.fireActionPerformedEvent();
                                return true;
                            }
                        }
                        // Rekursiv weitersuchen falls navigateDown true
                        if (navigateDown) {
                            if (!child.isRenderable()) { // Rekursive Suche, wenn kein HeavyWeight Component
                                if (handleEnterEscape(child, keyEvent, false, true, null)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            // Wenn nichts gefunden wurde, im Eltern-Element weitersuchen falls navigateUp true
            if (navigateUp) {
                // Climbing up, the parent is searched with this control as exceptChild so its
                // subtree is not walked again. Downward search is turned off when the parent is a
                // tabbed pane, so buttons on other tabs are not pressed. Example: Enter in a text
                // field inside panel P that holds a default OK button climbs to P and fires OK.
                AbstractGuiControl parent = guiControl.getParent();
                if (parent != null) {
                    return handleEnterEscape(parent, keyEvent, true, !parent.isOfType("tabbedpane"), guiControl);
                }
            }
        }
        return false;
    }

}
