package de.cyvelix.framework.modules.gui.responsive.base;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.TableRowLayout;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.misc.CharsetCodec;

import java.awt.Dimension;

/**
 * Kombination aus {@link ScrollPane} und {@link RootScrollPane}. Schickt die Daten, die im Viewport sichtbar und innerhalb
 * eines Buffers liegen, an die dargestellte Komponente. Wird gescrollt oder resized, wird ein Update angefordert, das
 * {@link #applyUpdate(NotifyingScrollPanel.UpdateType, Bounds, Bounds)} aufruft.
 */
public abstract class NotifyingScrollPanel extends ResponsiveComponent {

    /**
     * Wie viele (vertikale) Pixel sollen über den sichtbaren Bereich hinaus nach oben und unten dargestellt bzw. gehalten werden
     */
    protected static int bufferSize = 2000;


    /**
     * Sammlung an Waitzeiten für UpdateTypes.
     */
    public enum UpdateType {
        /**
         * Wartezeit 200 Millisekunden, maximale Wartezeit 1000 Millisekunden.
         */
        SCROLL(200, 1000),
        /**
         * Wartezeit 100 Millisekunden, maximale Wartezeit 500 Millisekunden.
         */
        RESIZE(100, 500),
        /**
         * Wartezeit 100 Millisekunden, maximale Wartezeit 500 Millisekunden.
         */
        CONTENT_RESIZED(100, 500),
        /**
         * Führt das Update sofort aus.
         */
        NEW_CONTENT(100, 500);

        private int waitMillis; // Wie viele Millisekunden soll bis zum Update gewartet werden
        private int maxWaitMillis; // Wann spätestens soll das Update ausgeführt werden

        UpdateType(int waitMillis, int maxWaitMillis) {
            this.waitMillis = waitMillis;
            this.maxWaitMillis = maxWaitMillis;
        }

        public int getWaitMillis() {
            return waitMillis;
        }

        public int getMaxWaitMillis() {
            return maxWaitMillis;
        }
    }

    protected RootScrollPane rootScroll = new RootScrollPane("");
    private GuiPanel rootView = new GuiPanel(); // Panel für scrollbaren Content
    protected AbstractGuiControl content = null; // Komponente, die im Header-Bereich dargestellt wird
    protected int contentWidth = 0;
    protected int viewportHeight = 0; // Aktuelle Viewport-Höhe
    protected int viewportWidth = 0; // Aktuelle Viewport-Breite
    private int verticalScrollbarWidth = -1;

    private ScrollPane headerPanel = new ScrollPane(false, false);
    private long lastUpdateTime;
    private long lastWaitStart;
    private ExecutionResult waitThread;

    /**
     * Timings are never used for NEW_CONTENT, because scheduleUpdate returns false for it before
     * any wait is computed.
     */
    public NotifyingScrollPanel() {
        super();
        setLayout(new LayoutAbsolute());
        rootView.setLayout(new LayoutAbsolute());
        // Setup Hierarchie
        rootScroll.addChild2(rootView);
        attachResizeListeners(rootScroll);
        addWithConstraints(rootScroll, 0, 0, -1, -1, 0, 0); // root;
    }

    protected void showContent(AbstractGuiControl content, int height) {
        if (this.content != null) {
            this.content.removeFromParent();
        }
        this.content = content;
        rootScroll.setHeaderId(this.content.getUniqueId());
        rootScroll.removeFromParent();
        // The header height becomes the top offset of the scroll area, so the scroll area starts
        // right below the header.
        AbsoluteConstraints effectiveConstraints = (AbsoluteConstraints)rootScroll.getEffectiveConstraints();
        effectiveConstraints.setTop(height);
        rootScroll.setConstraints(effectiveConstraints);
        // The scroll area is re-added only after its constraints are updated, so it lays out with
        // the new top offset.
        addChild2(rootScroll);
        headerPanel.addChild2(content);
        addWithConstraints(headerPanel, 0, 0, -1, height, 0, -1);
    }

    /**
     * Ändert das Padding einer View
     *
     * @param padding
     */
    @Override
    public void setPaddingAll(int padding) {
        // Nothing happens only when all four paddings already equal the new value. Otherwise the
        // content is shown again so the header and scroll area move to match the new padding.
        if ((getPaddingLeft() != getPaddingRight() || getPaddingLeft() != padding) ||
                (getPaddingTop() != getPaddingBottom() || getPaddingTop() != padding)) {
            super.setPaddingAll(padding);
            if (content != null) {
                if (content instanceof TableRowLayout) {
                    showContent(content, ((TableRowLayout)content).getMeasuredHeight());
                } else {
                    showContent(content, content.getLayoutHeight());
                }
            }
        }
    }

    private void attachResizeListeners(ScrollPane scrollPane) {
        scrollPane.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                int newHeight = c.getIntAttribute("newHeight");
                int newWidth = c.getIntAttribute("newWidth");
                // Zero-height resize events are ignored completely. The old viewport size stays,
                // and neither an update nor onLayoutDone happens.
                if (newHeight == 0) {
                    return;
                }
                viewportHeight = newHeight;
                viewportWidth = newWidth;
                contentWidth = c.getIntAttribute("newWidth");
                boolean verticalOverflow = c.getBooleanAttribute("hasVerticalOverflow");
                // The scrollbar width is added here and subtracted again in performUpdate.
                // Example: width 600, scrollbar 17 gives contentWidth 617 and a visible width of
                // 600 again.
                if ((contentWidth > 0) && (verticalOverflow) && (rootScroll.isVerticalScrollEnabled())) {
                    contentWidth += rootScroll.getScrollbarWidth();
                }
                // No update is requested until both width and height are known, because the render
                // bounds would be empty.
                if ((contentWidth > 0) && (viewportHeight > 0)) {
                    // Erst sinnvoller RequestUpdate, wenn contentWidth tatsächlich schon gesetzt war!
                    requestUpdate(UpdateType.RESIZE);
                }
                onLayoutDone();
            }
        });
        scrollPane.addEventListener(new BaseEventListener("scrollpaneScrolledEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                requestUpdate(UpdateType.SCROLL);
            }
        });
    }

    /**
     * Called after every resize with a non-zero height. Subclasses use it to act once the viewport
     * size is known.
     */
    protected void onLayoutDone() {
    }

    protected boolean hasContent() {
        return content != null;
    }

    @Override
    public void setName(String str) {
        super.setName(str);
        // Child controls get suffixed names so that each one stays distinguishable under the panel
        // name.
        rootScroll.setName(str + "_rootScroll");
        rootView.setName(str + "_rootView");
    }

    public GuiPanel getRootView() {
        return rootView;
    }

    protected AbstractGuiControl getContent() {
        return content;
    }

    public ScrollPane getRootScroll() {
        return rootScroll;
    }

    public ScrollPane getHeaderScroll() {
        return headerPanel;
    }

    /**
     * Schedult eine Update-Operation oder führt sie sofort aus.
     */
    public final synchronized void requestUpdate(final UpdateType updateType) {
        // Ein Thread pro Aktion, spätere Aktion canceln den alten Thread ab.
        if (scheduleUpdate(updateType)) {
            return;
        }
        // Runs synchronously in the calling thread when no delayed update was scheduled.
        performUpdate(updateType);
    }

    protected synchronized void performUpdate(final NotifyingScrollPanel.UpdateType updateType) {
        Bounds viewport = new Bounds(rootScroll.getHorizontalScrollPosition(), rootScroll.getVerticalScrollPosition(),
                                     contentWidth, viewportHeight);
        // Outside J2EE mode no scrollbar width is available, so a fixed 16 pixels is subtracted.
        if ((contentWidth > 0) && (hasVerticalOverflow())) {
            if (J2eeOutput.isJ2eeActive()) {
                viewport.setWidth(viewport.getWidth() - rootScroll.getScrollbarWidth());
            } else {
                viewport.setWidth(viewport.getWidth() - 16); // Feste Scrollbarbreite
            }
        }
        Bounds renderRect = viewport.copy();
        // The render area reaches bufferSize pixels above and below the viewport, and the top is
        // clamped at 0. Example: scroll position 500, height 800 gives y 0 and height 4800. The
        // height is not shortened when clamping.
        renderRect.setY(Math.max(renderRect.getY() - bufferSize, 0));
        renderRect.setHeight(viewport.getHeight() + (2 * bufferSize)); // Buffer oben und unten

        applyUpdate(updateType, viewport, renderRect);
        // The time of the last update drives the delay decision in scheduleUpdate.
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Schedult das Update. Startet dabei in der aktuellen Session einen Thread, der nach der Wartezeit das Update aufruft.
     *
     * @param type
     * @return true, wenn das Update verzögert ausgeführt wird
     */
    protected synchronized boolean scheduleUpdate(UpdateType type) {
        if (type == UpdateType.NEW_CONTENT) {
            return false;
        }
        long now = System.currentTimeMillis();
        // An update runs immediately unless one of the delay conditions holds. It also runs
        // immediately when there is no current session.
        if (!shouldUpdateNow(type, now) && !isWithinCoalesceWindow(type, now)) {
            return false; // Kein Update scheduelen
        }
        if (waitThread != null) {
            // Only one wait thread exists per panel. A newer request cancels the pending one,
            // which merges bursts of scroll and resize events.
            waitThread.cancelAndWait(false);
        }
        final Session2 scheduleSession = Session2.getCurrent();
        if (scheduleSession != null) {
            // Nach der Wartezeit das Update in der Session ausführen
            ExecutionResult newWaitThread = scheduleSession.startDefaultThread(executionResult -> {
                // performUpdate is queued into the session only when sleep returns false.
                if (!CharsetCodec.sleep(type.getWaitMillis())) {
                    scheduleSession.invokeLaterIfPossible(() -> {
                        // Abbruchbedingung!
                        if (!Thread.currentThread().isInterrupted()) {
                            performUpdate(type);
                        }
                    });
                }
            });
            newWaitThread.setName("UpdateWaitThread for " + getUniqueId());
            waitThread = newWaitThread;
            lastWaitStart = now;
            return true; // Update wurde schedelt
        }
        return false;
    }

    private boolean shouldUpdateNow(UpdateType type, long now) {
        long waitMillis = type.getWaitMillis();
        // && binds tighter than ||. For SCROLL the update is delayed when the last wait began at
        // least waitMillis ago; for every type it is delayed when the last update was less than
        // waitMillis ago. Example: SCROLL, last update 50 ms ago gives a delay.
        return ((type == UpdateType.SCROLL) && ((now - lastWaitStart) >= waitMillis) || ((now - lastUpdateTime) < waitMillis));
    }

    private boolean isWithinCoalesceWindow(UpdateType type, long now) {
        // Example for SCROLL: a wait started 120 ms ago and the last update was 800 ms ago, so the
        // update is delayed again. After 1000 ms without an update, this condition no longer
        // holds.
        return ((now - lastWaitStart) < type.getWaitMillis()) && ((now - lastUpdateTime) < type.getMaxWaitMillis());
    }

    /**
     * Hier werden die Implementierung von eigenem Render-Code ausgeführt.
     * updateType sagt, was passierte, bevor {@link #performUpdate(UpdateType)} aufgerufen wurde.
     */
    protected abstract void applyUpdate(UpdateType updateType, Bounds visibleBounds, Bounds renderBounds);

    public void setHorizontalScrollable(boolean b) {
        rootScroll.setHorizontalScrollEnabled(b);
    }

    public void setVerticalScrollable(boolean b) {
        rootScroll.setVerticalScrollEnabled(b);
    }

    /**
     * Schaltet horizontales und vertikales Scrollen gemeinsam ein oder aus.
     */
    public void setScrollable(boolean b) {
        setHorizontalScrollable(b);
        setVerticalScrollable(b);
    }

    public boolean hasHorizontalOverflow() {
        return (rootScroll.isHorizontalScrollEnabled() && (rootView.getLayoutWidth() > contentWidth));
    }

    protected boolean hasVerticalOverflow() {
        return (rootScroll.isVerticalScrollEnabled() && (rootView.getLayoutHeight() > viewportHeight));
    }

    public int verticalScrollbarPadding(ScrollPane scrollPane) {
        // -1 marks the width as not yet read. It is read once from the first scroll pane passed in
        // and cached.
        if (verticalScrollbarWidth == -1) {
            verticalScrollbarWidth = scrollPane.getScrollbarWidth();
        }
        return hasVerticalOverflow() ? verticalScrollbarWidth : 0;
    }

    public int horizontalScrollbarPadding(ScrollPane scrollPane) {
        if (verticalScrollbarWidth == -1) {
            verticalScrollbarWidth = scrollPane.getScrollbarWidth();
        }
        return hasHorizontalOverflow() ? verticalScrollbarWidth : 0;
    }

    @Override
    public int getPreferredWidth() {
        // The scrollbar width is reserved only while there is vertical overflow.
        return super.getPreferredWidth() + verticalScrollbarPadding(getRootScroll());
    }

    @Override
    public int getPreferredHeight() {
        return super.getPreferredHeight() + horizontalScrollbarPadding(getRootScroll());
    }

    public void addFixedColumnPanel(boolean first, String rewriteProperty) {
        rootScroll.addFixedColumn(first, rewriteProperty);
    }

    protected void clearFixedColumns() {
        rootScroll.firstColPanels.clear();
        rootScroll.lastColPanels.clear();
    }

    public void setHeaderScrollable(boolean enable) {
        rootScroll.setThinScrollbars(enable);
    }

    /**
     * Liefert die aktuelle Viewport-Größe.
     */
    public Dimension getViewportSize() {
        return new Dimension(viewportWidth, viewportHeight);
    }
}
