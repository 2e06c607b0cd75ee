package de.cyvelix.framework.modules.gui.dialogs;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.geometry.GeometryUtils;

import java.util.List;

/**
 * Fenster, welches ein Panel wrapped und einen Button-Panel mit OK, CANCEL und/oder CLOSE darunter anzeigt
 */
public abstract class GuiWindowForPanelWrapper extends GuiWindow {

    /**
     * FIXED registers no resize listeners. RESIZABLE tracks content and window resizes and relays
     * out on them.
     */
    public enum GuiWindowForPanelWrapperMode {
        FIXED, RESIZABLE
    }

    private final GuiButtonPanel buttonPanel;

    private final boolean wrapContent;
    private ScrollPane contentWrapper;
    private final GuiPanel content;
    private boolean sizeInitialized = false;
    /**
     * -1 in the last-size fields means no resize event has been seen yet, so the first event is
     * always handled.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;
    private int lastResizeWidth = -1;
    private int lastResizeHeight = -1;
    /**
     * Flipped by window resize events that carry toggleMaximized. While set, relayout sizes the
     * wrapper to the window instead of to the content.
     */
    private boolean maximized = false;
    /**
     * One-shot flag, consumed by the next applyContentSize that relays out.
     */
    private boolean forceLayout;

    public GuiWindowForPanelWrapper(GuiPanel content, String title, GuiButtonPanel.DialogStyle dialogStyle, boolean wrapContent, GuiWindowForPanelWrapperMode mode) {
        this(content, title, dialogStyle, wrapContent, mode, false);
    }

    /**
     * Erzwingt beim nächsten Resize-Event des Inhalts ein neues Layout
     *
     */
    public void forceRelayout() {
        forceLayout = true;
    }


    /**
     * Normalfenster, welches ein Panel wrapped und einen Button-Panel mit OK, CANCEL und/oder CLOSE darunter anzeigt
     *
     * @param content         Das Panel, was im Fenster angezeigt wird
     * @param title           Fenstertitel
     * @param dialogStyle     Style des ButtonPanels
     * @param wrapContent     True: Inhalt wird in einem ScrollPanel gewrappt.
     * @param mode            FIXED oder RESIZABLE
     * @param standardButtons True: vorhandene Action-Listener der Buttons werden vorher entfernt (siehe {@link #initButtons(boolean)})
     */
    public GuiWindowForPanelWrapper(GuiPanel content, String title, GuiButtonPanel.DialogStyle dialogStyle, boolean wrapContent, GuiWindowForPanelWrapperMode mode, boolean standardButtons) {
        super();
        setTitle(title);

        setLayout(new LayoutBorder(0, 4));
        this.content = content;
        this.wrapContent = wrapContent;

        if (mode == GuiWindowForPanelWrapperMode.RESIZABLE) {
            // Repeated events with an unchanged size are dropped. Only the first event or a real
            // change reaches applyContentSize.
            content.addEventListener(new BaseEventListener<ControlEvent>("onresizeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    boolean doIt = false;
                    int newWidth = event.getIntAttribute("newWidth");
                    int newHeight = event.getIntAttribute("newHeight");
                    if (lastResizeWidth == -1 && lastResizeHeight == -1) doIt = true;
                    else if (newWidth != lastResizeWidth || newHeight != lastResizeHeight) doIt = true;
                    lastResizeWidth = newWidth;
                    lastResizeHeight = newHeight;
                    if (doIt) applyContentSize(newWidth, newHeight);
                }
            });

            // The maximized flag flips before the size check, so a toggle without a size change
            // updates the flag but does not call resizeWrapped.
            GuiWindowForPanelWrapper.this.addEventListener(new BaseEventListener<ControlEvent>("onresizeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if (event.getBooleanAttribute("toggleMaximized")) {
                        maximized = !maximized;
                    }
                    boolean doIt = false;
                    int newWidth = event.getIntAttribute("newWidth");
                    int newHeight = event.getIntAttribute("newHeight");
                    if (lastWidth == -1 && lastHeight == -1) doIt = true;
                    else if (newWidth != lastWidth || newHeight != lastHeight) doIt = true;
                    lastWidth = newWidth;
                    lastHeight = newHeight;
                    if (doIt) resizeWrapped(event.getIntAttribute("newWidth"),
                            event.getIntAttribute("newHeight"));
                }
            });

            // A change of the application window can change the available screen area, so the full
            // size calculation runs again.
            addEventListener(new BaseEventListener<ControlEvent>("onAppWindowResizeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    relayout();
                }
            });
        }


        // Inhalt wahlweise in einer ScrollPane einbetten
        if (wrapContent) {
            contentWrapper = new ScrollPane();
            contentWrapper.setBackgroundColor(DesignColor.generalBackground.resolveColor());
            contentWrapper.setConstraints(new BorderConstraints("center"));
            // With wrapping, the ScrollPane takes the center slot and the content lives inside it.
            contentWrapper.addChild2(content);
            addChild2(contentWrapper);
        } else {
            content.setConstraints(new BorderConstraints("center"));
            addChild2(content);
        }

        buttonPanel = new GuiButtonPanel();
        buttonPanel.setDialogStyle(dialogStyle);
        buttonPanel.setConstraints(new BorderConstraints("south"));
        addChild2(buttonPanel);


        // Runs during construction, so overrides of initButtons run before the subclass's own
        // field initializers.
        initButtons(standardButtons);

    }

    /**
     * Listeners are attached to OK, CANCEL and CLOSE whatever the dialog style shows. With
     * standardButtons, earlier action listeners are removed first so they don't fire as well.
     */
    protected void initButtons(boolean standardButtons) {
        if (standardButtons) { // Leere mögliche vorherige Event-Listener
            buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).removeEventListeners("actionPerformedEvent");
            buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CANCEL).removeEventListeners("actionPerformedEvent");
            buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CLOSE).removeEventListeners("actionPerformedEvent");
        }
        buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent iEvent) {
                // If confirmOk returns false, the window stays open.
                if (confirmOk()) {
                    GuiWindowForPanelWrapper.this.setVisible(false);
                }
            }
        });
        buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CANCEL).addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent iEvent) {
                // onCancel runs before the window is hidden.
                onCancel();
                GuiWindowForPanelWrapper.this.setVisible(false);
            }
        });
        buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CLOSE).addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent iEvent) {
                onCancel();
                GuiWindowForPanelWrapper.this.setVisible(false);
            }
        });
        // Closing via the window frame is routed through the CANCEL button's action, so it takes
        // the same path as pressing CANCEL.
        addEventListener(new BaseEventListener<ControlEvent>("closingEvent") {
            @Override
            public void handleEvent(ControlEvent iEvent) {
                GuiButtonOnPanel buttonOnPanel = buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CANCEL);
                buttonOnPanel.fireEvent(EventFactory.createActionPerformedEvent(buttonOnPanel, buttonOnPanel.getUniqueId()));
            }
        });
    }

    /**
     * Normalfenster, welches ein Panel wrapped und einen Button-Panel mit OK, CANCEL und/oder CLOSE darunter anzeigt
     *
     * @param content     Das Panel, was im Fenster angezeigt wird
     * @param title       Fenstertitel
     * @param dialogStyle Style des ButtonPanels
     * @param wrapContent True: Inhalt wird in einem ScrollPanel gewrappt.
     */
    public GuiWindowForPanelWrapper(GuiPanel content, String title, GuiButtonPanel.DialogStyle dialogStyle, final boolean wrapContent) {
        this(content, title, dialogStyle, wrapContent, GuiWindowForPanelWrapperMode.FIXED);
    }

    /**
     * Normalfenster, welches ein Panel wrapped und einen Button-Panel mit OK, CANCEL und/oder CLOSE darunter anzeigt
     *
     * @param content     Das Panel, was im Fenster angezeigt wird
     * @param title       Fenstertitel
     * @param wrapContent True: Inhalt wird in einem ScrollPanel gewrappt.
     */
    public GuiWindowForPanelWrapper(GuiPanel content, String title, final boolean wrapContent) {
        this(content, title, GuiButtonPanel.DialogStyle.DIALOG, wrapContent, GuiWindowForPanelWrapperMode.FIXED);
    }

    /**
     * Normalfenster, welches ein Panel wrapped und einen Button-Panel mit OK, CANCEL und/oder CLOSE darunter anzeigt
     * Der Inhalt wird in einem ScrollPanel gewrappt.
     *
     * @param content Das Panel, was im Fenster angezeigt wird
     * @param title   Fenstertitel
     */
    public GuiWindowForPanelWrapper(GuiPanel content, String title) {
        this(content, title, true);
    }

    /**
     * Normalfenster, welches ein Panel wrapped und einen Button-Panel mit OK, CANCEL und/oder CLOSE darunter anzeigt
     * Der Inhalt wird in einem ScrollPanel gewrappt.
     *
     * @param content Das Panel, was im Fenster angezeigt wird
     * @param title   Fenstertitel
     * @param mode    FIXED oder RESIZABLE
     */
    public GuiWindowForPanelWrapper(GuiPanel content, String title, GuiWindowForPanelWrapperMode mode) {
        this(content, title, GuiButtonPanel.DialogStyle.DIALOG, true, mode);
    }

    @Override
    public void addStaticScripts(String eventName, List<String> params) {
        // Only resize events change the stored size. Params entry 3 must hold "@DWSUB@"-separated
        // key=value tokens. For example, "newWidth=800@DWSUB@newHeight=600" gives width 800 and
        // height 600. A non-numeric value throws NumberFormatException.
        if (eventName.equals("onresizeEvent")) {
            List<String> lst = StringUtil.splitTokens(params.get(3), "@DWSUB@", true);
            for (String s : lst) {
                String[] splits = s.split("=");
                if (splits[0].equals("newWidth")) {
                    int newWidth = Integer.parseInt(splits[1]);
                    if (newWidth != width) {
                        width = newWidth;
                    }
                }
                if (splits[0].equals("newHeight")) {
                    int newHeight = Integer.parseInt(splits[1]);
                    if (newHeight != height) {
                        height = newHeight;
                    }
                }
            }
        }
    }

    /**
     * Überschreiben, um Eingaben im Panel zum Entnehmen zu cachen
     *
     * @return {@code true}, wenn das Fenster geschlossen werden soll
     */
    protected abstract boolean confirmOk();

    /**
     * Called for CANCEL, CLOSE and window closing, each time before the window is hidden.
     */
    protected abstract void onCancel();

    /**
     * Sizes that differ from the content's current layout size are ignored unless forceRelayout
     * was called.
     */
    private void applyContentSize(int newWidth, int newHeight) {
        // Relayout nur, wenn der Inhalt die gemeldete Größe hat oder ein Layout erzwungen wurde
        if (content.getLayoutWidth() == newWidth && content.getLayoutHeight() == newHeight || forceLayout) {
            forceLayout = false;
            relayout();
        }
    }

    /**
     * Wird nach einer Größenänderung des Fensters aufgerufen.
     * Hier wird dann nur noch der Container um den Content angepasst
     *
     * @param newWidth
     * @param newHeight
     */
    private void resizeWrapped(int newWidth, int newHeight) {
        if (wrapContent) {
            try {
                content.deactivateEvents();
                contentWrapper.setMaximumWidth(newWidth);
                contentWrapper.setMaximumHeight(newHeight);
            } finally {
                content.activateEvents();
            }
        }
    }

    /**
     * Events of window and content stay off for the whole calculation. Finally turns them back on,
     * also after the maximized early return.
     */
    private void relayout() {
        try {
            deactivateEvents();
            content.deactivateEvents();
            if (wrapContent) {
                // When maximized, the wrapper just fills the window and the content-based sizing
                // is skipped.
                if (maximized) {
                    contentWrapper.setMaximumWidth(getWidth());
                    contentWrapper.setMaximumHeight(getHeight());
                    return;
                }
                // Limits are reset first so a previous maximum does not constrain this
                // measurement.
                contentWrapper.setMaximumWidth(-1);
                contentWrapper.setMaximumHeight(-1);
                // The content's border moves to the wrapper. Setting the content's width to -1
                // stops it being drawn twice.
                if (content.getBorderWidth() > 0) {
                    contentWrapper.setBorder2(content.getBorderWidth(), content.getBorderColor());
                    content.setBorderWidth(-1);
                }

                // Mindestgröße auf die Größe des Inhalts inkl. Rand setzen
                contentWrapper.setMinimumWidth(content.getLayoutWidth() + 2 * Math.max(0, contentWrapper.getBorderWidth()));
                // Example: content 400x300 with a wrapper border of 2 gives a minimum of 404x304.
                // A negative border counts as 0.
                contentWrapper.setMinimumHeight(content.getLayoutHeight() + 2 * Math.max(0, contentWrapper.getBorderWidth()));

                if (content.getBorderWidth() > 0) {
                    contentWrapper.setBorder2(content.getBorderWidth(), content.getBorderColor());
                    content.setBorderWidth(-1);
                }

                // Layout runs with the minimum set, so the window grows to fit the full content.
                layoutTree();
                pack();

                // By default the window's own size is the bound. Swing uses the screen size and
                // J2EE uses the browser's reported screen size.
                int maxScreenWidth = getWidth();
                int maxScreenHeight = getHeight();
                if (SwingOutputHandler.isSwingActive()) { // Auf dem Swing-Output
                    maxScreenWidth = GeometryUtils.getScreenSize().width;
                    maxScreenHeight = GeometryUtils.getScreenSize().height;
                } else if (J2eeOutput.isJ2eeActive()) {
                    BrowserInfo browserInfo = BrowserInfo.currentInstance();
                    maxScreenWidth = browserInfo.getScreenSize().getWidth();
                    maxScreenHeight = browserInfo.getScreenSize().getHeight();
                }

                // Maximale Größe auf die verfügbare Bildschirmgröße begrenzen
                contentWrapper.setMaximumWidth(Math.min(contentWrapper.getMinimumWidth(), maxScreenWidth - 4));
                // Example: screen height 1000, button panel 40, with title bar gives at most 1000
                // - 40 - 4 - 23 = 933.
                contentWrapper.setMaximumHeight(Math.min(contentWrapper.getMinimumHeight(), maxScreenHeight - buttonPanel.getLayoutHeight() - 4 - (isTitleVisible() ? 23 : 0)));
                // The minimum is cleared once it is copied into the maximum, so the wrapper may be
                // smaller than its content and scroll.
                contentWrapper.setMinimumWidth(-1);
                contentWrapper.setMinimumHeight(-1);
                if (content.getLayoutHeight() > contentWrapper.getMaximumHeight()) { // Nur wenn nicht alles angezeigt werden kann, wird ein Scrollbalken angezeigt und Breite + 20 + 4 kommt drauf
                    // 20 px are added for the vertical scrollbar.
                    contentWrapper.setMaximumWidth(contentWrapper.getMaximumWidth() + 20);
                    // The window never gets wider than the screen bound.
                    setWidth(Math.min(maxScreenWidth, contentWrapper.getMaximumWidth() + 4)); // 2 * Padding
                }
            } else {
                layoutTree();
                pack();
            }
        } finally {
            activateEvents();
            content.activateEvents();
        }
    }

    /**
     * Shows the window through setVisible, so a relayout happens first. Only ModalResult.OK counts
     * as confirmed.
     */
    @Override
    public ModalResult showModal() {
        setVisible(true);
        // Nur das Schließen mit OK zählt als bestätigt, alle anderen Ausgänge als abgebrochen.
        return getModalResult();
    }

    @Override
    public void setVisible(boolean visible) {
        // Once setSize has run, a size chosen before or by the user survives the relayout and is
        // restored afterwards.
        if (sizeInitialized) {
            // Hier wird sichergestellt, dass die gesetzte Fenstergröße beim Ändern des angezeigten Inhaltes erhalten bleibt
            int width = getWidth();
            int height = getHeight();
            relayout();
            setSize(width, height);
        } else {
            relayout();
        }
        // The relayout also runs when hiding.
        super.setVisible(visible);
    }

    /**
     * Setzt die Größe des Fensters.
     * Die maximale Größe des Inhalts wird um die Höhe der Buttons und den Rand reduziert.
     *
     * @param width  der gewünschten Fensterbreite
     * @param height der gewünschten Fensterhöhe
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Marks the size as set, so later setVisible calls keep it. This includes the call that
        // setVisible itself makes.
        sizeInitialized = true;
        // Unwrapped content gets no limit from the window size.
        if (wrapContent) {
            // Beim Größe ändern muss die Höhe der Buttons einbezogen werden
            contentWrapper.setMaximumWidth(width - 2 * borderWidth);
            contentWrapper.setMaximumHeight(height - buttonPanel.getLayoutHeight() - 2 * borderWidth);
        }
    }

    public GuiButtonPanel getButtonPanel() {
        return buttonPanel;
    }

}
