package de.cyvelix.framework.utils;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.swing.info.SwingVersionInfo;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Html;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.J2EEMessageQueue;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages.AppWaitingMessage;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionActivity;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.utils.gui.TextCopyDialog;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.geometry.GeometryUtils;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.sql.SQLValues;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.system.platform.NativeUserInfo;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * General reusable utility methods that depend on the framework and differentiate between
 * the Swing and the J2EE environment.
 */
public class FrameworkUtils {

    private static volatile long lastResetMillis = System.currentTimeMillis();
    private static volatile long lastIdMillis = lastResetMillis;
    private static final Set<String> generatedIds = new HashSet<>(); // IDs, die in der aktuellen Millisekunde erzeugt wurden
    private static final AtomicLong fallbackIdCounter = new AtomicLong(0);

    /**
     * Puts an eye catcher (3 random letters) and a timestamp together to generate an id.
     * This id contains no characters which are illegal for Javascript.
     *
     * @param isPermanent false for default behavior: the timestamp part is relative to a reset point
     *                    which moves every 7 days; should be used for immediate IDs only.
     *                    <p>
     *                    true to append the full timestamp for more than only immediate use
     * @return a string representing a new unique id
     */
    public static String randomUniqueId(boolean isPermanent) {
        // Loops until an ID is accepted. A rejected ID is only possible in the same millisecond as
        // the previous one, so retries draw new letters until they differ or the clock moves on.
        while (true) {
            long timeStamp;
            StringBuilder sb = new StringBuilder(isPermanent ? 16 : 8);
            for (int i = 0, len = 3; i < len; i++) {
                // Math.random() * 25 truncates to 0..24, so the letters range from 'A' to 'Y'.
                // Three letters give 25^3 = 15625 combinations per millisecond before retries pile
                // up.
                sb.append((char)('A' + (int)(Math.random() * 25)));
            }
            timeStamp = System.currentTimeMillis();
            if (isPermanent) {
                sb.append(timeStamp);
            } else {
                // The window is 7 * 24 * 60 * 60 * 1000 = 604800000 ms. The long suffix keeps the
                // product from overflowing int arithmetic.
                if (timeStamp - lastResetMillis > 7 * 24 * 60 * 60 * 1000L) { // older than 7 days -> move reset point
                    lastResetMillis = timeStamp;
                }
                // The non-permanent suffix is a relative offset. After the reset point moves,
                // offsets restart near 0, so these IDs are only unique within the current window.
                sb.append(timeStamp - lastResetMillis);
            }
            String id = sb.toString();
            // All bookkeeping of IDs from the current millisecond happens under this lock.
            // lastIdMillis and generatedIds must always change together.
            synchronized (generatedIds) {
                // Only IDs from the same millisecond can collide, because the timestamp part
                // differs otherwise. So only the IDs of the latest millisecond are kept.
                if (lastIdMillis == timeStamp) { // In gleicher Millisekunde erzeugte ID muss eindeutig sein
                    if (!generatedIds.contains(id)) { // ID ist eindeutig -> wird zurückgegeben
                        generatedIds.add(id);
                        return id; // Synchronized-Block wird verlassen
                    } // sonst ID ist nicht eindeutig -> erneuter Versuch in der while-Schleife
                } else { // ID in einer neuen Millisekunde -> Liste alter IDs löschen
                    // A new millisecond makes every stored ID irrelevant, so the set never grows
                    // beyond one millisecond's worth of IDs.
                    generatedIds.clear();
                    generatedIds.add(id);
                    lastIdMillis = timeStamp;
                    return id; // Synchronized-Block wird verlassen
                }
            }
        }
    }

    /**
     * Generates a unique Id for GUI components depending on stress test mode.
     * In case of stress-test mode, it is counted up in actual session from "cmp_id_1" for each component.
     * In other case, it is generated by {@link #randomUniqueId(boolean)}.
     *
     * @param isPermanent see {@link #randomUniqueId(boolean)}
     * @return a unique component id
     */
    public static String uniqueComponentId(boolean isPermanent) {
        if (AppSettings.stressTestEnabled) {
            return "cmp_id_" + sessionIdCounter().incrementAndGet();
        } else {
            return randomUniqueId(isPermanent);
        }
    }

    /**
     * Returns the per-session counter for stress-test IDs. Without a current session, one shared
     * static counter is used instead, so those IDs are unique only across session-less calls.
     */
    private static AtomicLong sessionIdCounter() {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return fallbackIdCounter;
        }
        // The counter is created lazily on first use. Two threads of the same session could both
        // see null here and each store a fresh counter.
        AtomicLong idCounter = (AtomicLong)session.getAttribute("session_stresstest_unique_id_counter");
        if (idCounter == null) {
            idCounter = new AtomicLong(0);
            session.setAttribute("session_stresstest_unique_id_counter", idCounter);
        }
        return idCounter;
    }

    /**
     * Wraps {@code text} with {@code prefix} and {@code suffix} unless the text already starts with the prefix
     * (ignoring case differences).
     * @param text
     * @param prefix
     * @param suffix
     * @return the wrapped or the unchanged text
     */
    public static String wrapUnlessPrefixed(String text, String prefix, String suffix) {
        // Compares case-insensitively over the prefix length only. A text shorter than the prefix
        // never matches and is therefore wrapped.
        if (!text.regionMatches(true, 0, prefix, 0, prefix.length())) {
            return prefix + text + suffix;
        }
        return text;
    }

    /**
     * Conveniently converts {@link Color} values to CSS colour strings such as <code>#212121</code> or <code>rgba(255,255,255,.5)</code>
     * @param color    the colour
     * @return valid CSS colour representation
     */
    public static String colorToCss(Color color) {
        // Fully transparent colours map to the CSS keyword instead of a hex value.
        if (color.getAlpha() == 0) {
            return "transparent";
        }
        // Partially transparent colours need rgba. Where rgba support is missing, the opaque hex
        // value is returned and the alpha channel is dropped.
        if (color.getAlpha() < 255) {
            // Ohne rgba-Unterstützung wird die Farbe ohne Transparenz geliefert
            if (J2eeOutput.isJ2eeActive()) {
                BrowserInfo browserInfo = BrowserInfo.getInstance();
                // Without browser info, the legacy hex form is assumed.
                if (browserInfo == null || !browserInfo.isModernBrowser2()) {
                    return "#" + CharsetCodec.toHexString(color);
                }
            } else if (SwingOutputHandler.isSwingActive() && StringUtil.compareVersions(SwingVersionInfo.getVersion(), "8.0") <= 0) {
                return "#" + CharsetCodec.toHexString(color);
            }
            // Alpha is scaled to 0..1. For example, alpha 128 gives 128 / 255.0 = 0.50196...
            return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + (color.getAlpha() / 255.0) + ")";
        } else {
            return "#" + CharsetCodec.toHexString(color);
        }
    }

    /**
     * Returns the logical size of the Windows excluding the menu, status bar and title bar borders to the left,
     * above, right and below.
     * <p>
     * WICHTIG: NICHT FÜR DIALOGE NUTZEN!
     *
     * @return the client area size of the window
     */
    public static GuiSize getWindowSize() {
        return getWindowSize(false);
    }


    /**
     * With allDecorationIncluded the outer window size is returned, otherwise only the content
     * pane. Returns (-1, -1) when no size can be determined.
     */
    public static GuiSize getWindowSize(boolean allDecorationIncluded) {
        if (SwingOutputHandler.isSwingActive()) {
            Session2 session = Session2.getCurrent();
            if (session != null) {
                GuiWindow window = session.getMainWindow();
                if (window != null) {
                    Window wdw = window.getWindowHost().getAwtWindow();
                    if (allDecorationIncluded) {
                        return new GuiSize(wdw.getWidth(), wdw.getHeight());
                    } else {
                        if (wdw instanceof JFrame) {
                            return new GuiSize(((JFrame)wdw).getContentPane().getWidth(), ((JFrame)wdw).getContentPane().getHeight());
                        } else {
                            // Any main window that is not a JFrame is assumed to be a JDialog; any
                            // other window type fails this cast.
                            return new GuiSize(((JDialog)wdw).getContentPane().getWidth(), ((JDialog)wdw).getContentPane().getHeight());
                        }
                    }
                }
            }
            return new GuiSize(-1, -1);
        } else {
            BrowserInfo browserInfo = BrowserInfo.getInstance();
            if (browserInfo != null) {
                return browserInfo.getScreenSize();
            } else {
                return new GuiSize(-1, -1);
            }
        }
    }

    /**
     * Removes all single mnemonic markers '&amp;' from a text; a doubled marker '&amp;&amp;' is reduced to one '&amp;';
     * e.g. {@code B&lt;i&gt;&amp;&amp;l&lt;/i&gt;&amp;ub} is transformed to {@code B&lt;i&gt;&amp;l&lt;/i&gt;ub}. If
     * no mnemonic markers exist, the unchanged text is returned.
     *
     * @param text
     * @return A clean string with no single mnemonic markers
     */
    public static String removeMnemonicMarkers(String text) {
        // Characters are copied one by one. "&&" emits one '&' and the loop then visits the second
        // '&' as well. A trailing single '&' is dropped, just like a mnemonic marker.
        StringBuilder sb = new StringBuilder();
        // The recorded position is never used for the result; only the filtering matters.
        int mnemonicPos = -1; // position of the first mnemonic marker
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '&') {
                if (text.length() > i + 1) {
                    if (text.charAt(i + 1) == '&') {
                        sb.append(ch); // append ampersand once!
                    } else {
                        if (mnemonicPos == -1) {
                            mnemonicPos = i;
                        }
                    }
                }
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Sets the given control as new content of the target {@link GuiWindow}; does nothing if the window is {@code null}.
     *
     * @param targetWindow  the target {@link GuiWindow}
     * @param contentPanel  the desired content component to be set as new window content
     */

    public static void setWindowContent(final GuiWindow targetWindow, final AbstractGuiControl contentPanel) {
        if (AppSettings.stressTestEnabled) {
        }
        if (targetWindow == null) {
            return;
        }
        targetWindow.registerWindow(contentPanel);
    }

    /**
     * Triggers a garbage collection and logs the memory usage if logging is active for the memory log category.
     */
    public static void logMemoryUsageAfterGc() {
        if (Logger2.getInstance().isLoggable(LogCategory.MEMORY)) {
            // Garbage collection runs only while memory logging is active, so the logged usage
            // reflects memory after collection.
            Utils.triggerGc();
            String info = Utils.getMemoryUsage();
            Logger2.log(LogCategory.MEMORY,
                    LogType.DEBUG,
                    "System.gc() triggered; memory usage now: " + info);
        }
    }

    /**
     * Blocks the current thread in the J2EE environment while the given modal window is open.
     * In the Swing environment nothing is done.
     */
    public static void waitModal(final GuiWindow modalWindow) {
        // Only in J2EE does the calling thread block here. In Swing, modality is left to the
        // toolkit.
        if (!SwingOutputHandler.isSwingActive()) {
            Session2 session = Session2.getCurrent();
            // Session2.getCurrent() is dereferenced without a null check, so this requires a
            // current session.
            final J2EEMessageQueue messageQueue = (J2EEMessageQueue)session.getAttribute("session_j2ee_messagequeue");
            if (messageQueue != null) {
                // Modales Fenster registrieren
                session.registerWindow(modalWindow);
                // The waiting message carries this thread so the queue can later release it for
                // this modal window.
                messageQueue.add(new AppWaitingMessage(Thread.currentThread(), modalWindow));
                SessionActivity activity = session.getActivity();
                // Session activity is paused during the wait and resumed afterwards: the session
                // locks this thread holds are released while it sleeps and taken back afterwards,
                // so the modal window's requests are not blocked by them.
                activity.pause();

                // Der Thread wartet, bis das modale Fenster z.B. per Button-Klick geschlossen wurde
                messageQueue.notifyLockingThread();
                // Blocks for about 11.5 days (999999999 ms). The thread is expected to be woken
                // early when the window is released via endWaitModal.
                CharsetCodec.sleep(999999999L);

                activity.resume();
            }
        }
    }

    /**
     * Releases the given modal window in the message queue of the current session (J2EE only).
     *
     * @param modalWindow the modal window
     */
    public static void endWaitModal(GuiWindow modalWindow) {
        // This is the counterpart to waitModal: releasing the window in the queue lets the waiting
        // thread continue.
        if (!SwingOutputHandler.isSwingActive()) {
            Session2 session = Session2.getCurrent();
            if (session != null) {
                J2EEMessageQueue messageQueue = (J2EEMessageQueue)session.getAttribute("session_j2ee_messagequeue");
                if (messageQueue != null) {
                    messageQueue.releaseWindow(modalWindow);
                }
            }
        }
    }

    /**
     * Draws a color blend line by line from top to bottom over the given area
     *
     * @param g
     * @param firstColor
     * @param lastColor
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public static void drawHorizontalGradient(Graphics g, Color firstColor, Color lastColor, int x, int y, int width, int height) {
        drawGradient(g, firstColor, lastColor, x, y, width, height, true);
    }

    /**
     * Draws a color blend column by column from left to right over the given area
     *
     * @param g
     * @param firstColor
     * @param lastColor
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public static void drawVerticalGradient(Graphics g, Color firstColor, Color lastColor, int x, int y, int width, int height) {
        drawGradient(g, firstColor, lastColor, x, y, width, height, false);
    }

    /**
     * Draws a color blend over the given area
     *
     * @param g
     * @param firstColor
     * @param lastColor
     * @param x
     * @param y
     * @param width
     * @param height
     * @param horizontal
     */
    private static void drawGradient(Graphics g, Color firstColor, Color lastColor, int x, int y, int width, int height, boolean horizontal) {
        // refSize is the number of steps along the gradient: the height when lines run
        // horizontally, the width when they run vertically.
        int refSize;
        if (horizontal) {
            refSize = height;
        } else {
            refSize = width;
        }

        double rStart = firstColor.getRed();
        double gStart = firstColor.getGreen();
        double bStart = firstColor.getBlue();
        double aStart = firstColor.getAlpha();

        double rStop = lastColor.getRed();
        double gStop = lastColor.getGreen();
        double bStop = lastColor.getBlue();
        double aStop = lastColor.getAlpha();

        double rDiff = rStop - rStart;
        double gDiff = gStop - gStart;
        double bDiff = bStop - bStart;
        double aDiff = aStop - aStart;

        // Per-step increments. For example, red going from 0 to 255 over a height of 100 adds 2.55
        // per line. A refSize of 0 makes these infinite or NaN.
        double rStep = rDiff / refSize;
        double gStep = gDiff / refSize;
        double bStep = bDiff / refSize;
        double aStep = aDiff / refSize;

        // The loop runs refSize + 1 times, so both end lines are drawn and the last line gets
        // lastColor.
        for (int i = 0; i <= refSize; ++i) {
            // neue Farbe auswaehlen
            g.setColor(new Color((int)rStart, (int)gStart, (int)bStart, (int)aStart));

            // Zeichne einen Strich
            if (horizontal) {
                g.drawLine(x, y + i, x + width, y + i);
            } else {
                g.drawLine(x + i, y, x + i, y + height);
            }

            // naechste Farbe ausrechnen
            rStart += rStep;
            gStart += gStep;
            bStart += bStep;
            aStart += aStep;

            // Clamping keeps each channel inside 0..255, because new Color rejects values outside
            // that range.
            if (rStart < 0) {
                rStart = 0;
            }
            if (rStart > 255) {
                rStart = 255;
            }
            if (gStart < 0) {
                gStart = 0;
            }
            if (gStart > 255) {
                gStart = 255;
            }
            if (bStart < 0) {
                bStart = 0;
            }
            if (bStart > 255) {
                bStart = 255;
            }
            if (aStart < 0) {
                aStart = 0;
            }
            if (aStart > 255) {
                aStart = 255;
            }
        }
    }

    /**
     * Macht einen Screenshot, damit der Benutzer durch Klick auf den Bildschirm eine Farbe auswählen kann.
     *
     * @param hintText     Hinweistext, wie die Farbauswahl zu treffen ist
     * @param owner        der aufrufende Panel
     * @param colorField   Textfeld, in das die Farbe nach erfolgreichem Farbaufnehmen eingetragen wird
     * @throws AWTException
     */
    public static void pickScreenColor(String hintText, GuiPanel owner, GuiTextField colorField) throws AWTException {
        // The screen is captured before any windows are hidden. The capture therefore still shows
        // this application's windows, and the user picks colours from that frozen image.
        Dimension screenSize = getScreenSize();
        // The same Robot later reads the pixel under the click from the live screen, not from the
        // capture.
        Robot robot = new Robot();
        final BufferedImage capture = robot.createScreenCapture(new Rectangle(screenSize));

        // Hinweis für den Benutzer, dass er nun den Screenshot auswählen kann
        MessageDialogs.show(hintText,
                MessageDialogIcon.INFORMATION, MessageDialogButtons.OK);

        // Jetzt zum eigentlichen Screenshot
        // Die Fenster ausblenden
        GuiWindow ownerWindow = null;
        if (owner != null) {
            ownerWindow = owner.getOwnerWindow();
            GuiWindow tempOwner = ownerWindow;
            GuiWindow tempOwnerWindow = owner.findOwnerWindow();
            // Hides every window in the owner chain below the owner found by findOwnerWindow. The
            // loop assumes that this window lies on the getOwnerWindow chain; if it does not, the
            // chain ends in null and an exception follows.
            while (tempOwner != tempOwnerWindow) {
                GuiWindow child = tempOwner;
                tempOwner = tempOwner.getOwnerWindow();
                child.setVisible(false);
            }
        }

        // Frame wird nötig, um Klicks zu erkennen
        final GuiWindow theOwnerWindow = ownerWindow;
        // A full-screen frame painting the capture receives the click that selects the colour.
        final Frame frame = new Frame() {
            @Override
            public void paint(Graphics g) {
                g.drawImage(capture, 0, 0, null);
            }
        };

        /* Klick auf Maus wird als Befehl zum Schließen des Frames interpretiert
           im gleichen Zuge wird die Farbe ausgewählt und in das Textfeld eingetragen */
        frame.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Farbe bestimmen, die auf der Position geklickt wurde
                Color color = null;
                // Only the left button picks a colour. Any click still closes the frame and shows
                // the owner window again.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    color = robot.getPixelColor(e.getX(), e.getY());
                }

                // Frame ausblenden und schließen
                frame.setVisible(false);
                frame.dispose();
                // The capture is flushed only after the frame is disposed, because the frame
                // paints it.
                capture.flush();

                // Gewählte Farbe setzen
                if (owner != null && colorField != null && color != null) {
                    owner.setBackgroundColor(color);
                    colorField.setText("#" + CharsetCodec.toHexString(color));
                }

                // Fenster wieder einblenden
                if (theOwnerWindow != null) {
                    // Only the window directly owning the panel is shown again. The other hidden
                    // windows in the chain stay invisible.
                    theOwnerWindow.setVisible(true);
                }
            }
        });
        // Frame setzen
        frame.setUndecorated(true);
        frame.setBounds(new Rectangle(screenSize));
        // The frame is put into full-screen mode as the last step, after its bounds and cursor are
        // set.
        frame.requestFocus();
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        // Frame im Vollbildmodus zeigen
        GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice()
                .setFullScreenWindow(frame);
    }

    /**
     * Liefert den Benutzernamen aus der aktuellen Session zurück.
     *
     * @return Benutzername
     */
    public static String getUserName() {
        return getUserNameFor(Session2.getCurrent());
    }

    /**
     * Liefert den Benutzernamen aus der übergebenen Session zurück.
     *
     * @param session
     * @return Benutzername
     */
    public static String getUserNameFor(Session2 session) {
        // Domain is requested but not the account name. This only affects desktop mode, because
        // J2EE ignores both flags.
        return resolveUserName(true, false, session);
    }

    /**
     * Checks the authorization stored in the current session.
     *
     * @return {@code true} if a user name is known for the session or the browser info reports an authorization;
     * always {@code true} outside of J2EE
     */
    public static boolean isAuthorized() {
        return isAuthorized(Session2.getCurrent());
    }

    /**
     * Checks the authorization stored in session.
     *
     * @param session Session, from which the authorization status is read
     * @return {@code true} if a user name is known for the session or the browser info reports an authorization;
     * always {@code true} outside of J2EE
     */
    public static boolean isAuthorized(Session2 session) {
        if (AbstractApplication.isJ2EE()) {
            // The order matters: first the session name, then the user admin database, then
            // browser info.
            if (!StringUtil.allEmpty(getUserNameFromSession(session))) {
                // Explizit gesetzter UserName vorhanden
                return true;
            }
            if (!StringUtil.allEmpty(getUserNameFromDatabase(session))) {
                // Falls kein explizit gesetzter UserName existiert, wird dieser aus der UserAdmin-Datenbank ausgelesen
                return true;
            }
            // Andernfalls entscheidet die BrowserInfo
            BrowserInfo browserInfo = BrowserInfo.getInstance();
            return (browserInfo != null) && browserInfo.isAuthenticated();
        } else {
            // Outside J2EE every caller counts as authorized.
            return true;
        }
    }

    /**
     * Liefert den Benutzernamen mit Domäne und/oder Windows-Accountname.
     *
     * @param addDomain     Bei <code>true</code> wird der Domänenname hinzugefügt
     * @param addAccountAme Bei <code>true</code> wird der Accountname hinzugefügt
     * @return Benutzername
     */

    public static String getUserNameWith(boolean addDomain, boolean addAccountAme) {
        return resolveUserName(addDomain, addAccountAme, Session2.getCurrent());
    }

    /**
     * Liefert den Benutzernamen mit Domäne und/oder Windows-Accountname für die übergebene Session.
     *
     * @param addDomain Bei <code>true</code> wird der Domänenname hinzugefügt
     * @param addAccountAme Bei <code>true</code> wird der Accountname hinzugefügt
     * @param session    Session, mittels welcher der UserName festgestellt werden soll
     * @return Der UserName im gewünschten Format, sonst ein Fall-Back
     */
    public static String resolveUserName(boolean addDomain, boolean addAccountAme, Session2 session) {
        // In J2EE the flags are ignored. The order is: explicit session name, then the database
        // name, then the session user ID.
        if (AbstractApplication.isJ2EE()) {
            String userNameFromSession = getUserNameFromSession(session);
            if (!StringUtil.allEmpty(userNameFromSession)) {
                // Explizit gesetzter UserName wird zurückgegeben
                return userNameFromSession;
            }
            String userNameFromDatabase = getUserNameFromDatabase(session);
            if (!StringUtil.allEmpty(userNameFromDatabase)) {
                // Falls kein explizit gesetzter UserName existiert, wird dieser aus der UserAdmin-Datenbank ausgelesen und zurückgegeben
                return userNameFromDatabase;
            }
            // Andernfalls wird die UserId der Session zurückgegeben
            return getSessionUserId(session);
        } else {
            // Desktop: Benutzername des Betriebssystems
            return NativeUserInfo.getUserName(addDomain, addAccountAme);
        }
    }

    /**
     * Fetches user name for given {@link Session2} from user admin database.
     *
     * @param session {@link Session2} to fetch username for
     * @return the user name.
     */
    private static String getUserNameFromDatabase(Session2 session) {
        return UserAdminDatabase2.getUserNameFromSession(session);
    }

    /**
     * Liefert die UserId aus der BrowserInfo der Session oder den aktuellen Zeitstempel als Fallback.
     *
     * @param session Session, für die die UserId bestimmt werden soll
     * @return eine zur Session passende UserId
     */
    private static String getSessionUserId(Session2 session) {
        BrowserInfo browserInfo = session != null ? session.getBrowserInfo() : null;
        // Without browser info, the current time in milliseconds serves as the user ID, so the
        // value changes on every call.
        return browserInfo != null ? browserInfo.getUserId() : String.valueOf(System.currentTimeMillis());
    }

    /**
     * Liefert den in der Session hinterlegten UserName über die {@link PluginRegistry}.
     *
     * @param session Session, aus welcher ein UserName zurückgegeben werden soll
     * @return Der in der Session gespeicherte UserName oder einen Leerstring, falls keine aktuelle Session existiert
     */
    private static String getUserNameFromSession(Session2 session) {
        // This checks the current session rather than the parameter. A null session while a
        // current one exists leads to a NullPointerException on getId().
        if (Session2.getCurrent() != null) {
            return PluginRegistry.getUserName(session.getId());
        } else {
            return "";
        }
    }

    /**
     * Liefert den Zeilentrenner passend zum Betriebssystem des Browsers (J2EE) bzw. des Systems.
     *
     * @return Zeilentrenner
     */

    public static String getLineSeparator() {
        // The separator follows the browser's operating system. Unknown operating systems, or no
        // browser info, fall back to the server's separator.
        if (AbstractApplication.isJ2EE()) {
            BrowserInfo browserInfo = BrowserInfo.getInstance();
            if (browserInfo != null && browserInfo.getOs().equals("windows")) {
                return "\r\n";
            } else if (browserInfo != null && browserInfo.getOs().equals("linux")) {
                return "\n";
            } else if (browserInfo != null && browserInfo.getOs().equals("macos")) {
                return "\n";
            }
        }
        return SystemUtils.lineSeparator;
    }

    /**
     * Prüft in der Desktop-Anwendung unter Windows über die native Implementierung, ob Windows-Nativ aktiv ist.
     *
     * @return Ergebnis der nativen Prüfung, sonst false
     */
    public static boolean isWindowsNative() {
        // This is false outside the desktop app and on non-Windows systems; the latter also logs a
        // debug message.
        if (AbstractApplication.isLocalApp()) {
            if (SystemUtils.isWindows()) {
                return NativeUserInfo.isWindowsNative();
            } else {
                Logger2.log(LogCategory.SYSTEM, LogType.DEBUG, "This function is only implemented for Windows.");
            }
        }
        return false;
    }

    /**
     * Walks down the whole tree of {@link AbstractGuiControl} components starting at <code>toBeVisited</code> and calls {@link ControlVisitor#visit} on each.
     *
     * @param toBeVisited
     */
    public static void walkComponentTree(AbstractGuiControl toBeVisited, ControlVisitor visitor) {
        List<AbstractGuiControl> comp = new ArrayList<>();
        comp.add(toBeVisited);
        walkComponentTree(comp, visitor);
    }

    /**
     * Walks down the whole tree of {@link AbstractGuiControl} components starting at each of <code>toBeVisitedList</code> and calls {@link ControlVisitor#visit} on each.
     *
     * @param toBeVisitedList
     * @param visitor
     */
    public static void walkComponentTree(List<AbstractGuiControl> toBeVisitedList, ControlVisitor visitor) {
        // The traversal is iterative and depth-first using a stack, so deep trees cannot overflow
        // the call stack. Because children are pushed and popped, the visit order is not document
        // order.
        Stack<AbstractGuiControl> visitStack = new Stack<>();
        visitStack.addAll(toBeVisitedList);
        while (!visitStack.isEmpty()) {
            AbstractGuiControl toBeVisited = visitStack.pop();
            // Children are pushed before the parent is visited, so a visitor that changes the
            // parent's children does not affect which children are walked.
            if (toBeVisited.isComposite() || toBeVisited.getChildren().size() > 0) {
                visitStack.addAll(toBeVisited.getCompositeChildren());
            }
            visitor.visit(toBeVisited);
        }
    }

    /**
     * Collect annotations of the given method in the given list, also from the superclasses
     *
     * @param annon Annotation class to find
     * @param coll  Collection instance to gather the annotations
     * @param obj   Class where to get the method
     * @param name  method to get the annotation from
     * @param <A>   Generic parameter of base class for the annotation
     */
    public static <A extends Annotation> void collectAnnotatedMethods(final Class<A> annon, final List<A> coll, Class obj, final String name) {

        // Only public methods without parameters are found by getMethod. When a class lacks the
        // method, the exception is swallowed and the search continues with the superclass.
        try {
            Method method = obj.getMethod(name);
            if (method != null) {
                if (method.isAnnotationPresent(annon)) {
                    A annotationList = method.getAnnotation(annon);
                    coll.add(annotationList);
                }
            }
        } catch (Exception ignore) {
        }

        // The recursion stops at direct subclasses of Object. Passing Object.class itself, or an
        // interface (whose superclass is null), does not stop it here.
        if (obj.getSuperclass() != Object.class) {
            collectAnnotatedMethods(annon, coll, obj.getSuperclass(), name);
        }


    }

    /**
     * @param text
     * @return the index of the first '&amp;' which is not followed by another '&amp;', or -1 if no mnemonic found
     */
    public static int indexOfMnemonic(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                // A '&' at the end of the text is not a mnemonic.
                if (text.length() > i + 1) {
                    if (text.charAt(i + 1) != '&') {
                        return i;
                    }
                    i++; // the second '&' of a doubled pair is not a marker
                }
            }
        }
        return -1;
    }

    /**
     * Converts mnemonic markers in a string to &lt;u&gt; tags
     *
     * @param text
     * @return The converted string or {@code text} in case no mnemonic was found
     */
    public static String mnemonicToHtml(String text, boolean asTag) {
        return mnemonicToHtml(text, null, asTag);
    }

    /**
     * Converts mnemonic markers in a string to &lt;u&gt; tags
     *
     * @param text   Text to convert mnemonic characters
     * @param wrapIn HTML tag to wrap the content with ({@code asTag} true) or value of the align attribute of a span
     * @param asTag  whether {@code wrapIn} is a tag name
     * @return The converted string or {@code text} in case no mnemonic was found
     */
    public static String mnemonicToHtml(String text, String wrapIn, boolean asTag) {
        // The index is computed on the raw text but applied to the text with its markers removed.
        // It only lines up when "&&" pairs before the marker do not shift characters.
        int mIdx = indexOfMnemonic(text);
        if (mIdx == -1) {
            return text;
        }
        // StringUtil.toHtml leaves the text as it is; addText escapes it once.
        text = removeMnemonicMarkers(StringUtil.toHtml(text));
        Element2 html = new Html();
        Element2 body = html;
        if (wrapIn != null) {
            if (asTag) {
                body = new Element2(wrapIn);
                html.addChild(body);
            } else {
                body = (new Span()).setAttribute("align", wrapIn);
                body.inheritFontStyles();
                html.addChild(body);
            }
        }
        body.addText(text.substring(0, mIdx));
        // The single character at the mnemonic position is underlined.
        body.addChild(new Element2("u").addText(String.valueOf(text.charAt(mIdx))));
        if (text.length() > mIdx + 1) {
            body.addText(text.substring(mIdx + 1));
        }
        return html.toString();
    }

    public static void applyFont(Font tf, DWFontStyle deStyle, Container comp) {
        // Fonts that are UiDefaults instances are skipped. A component without a font is also left
        // unchanged.
        if (!(tf instanceof UiDefaults)) { // Vorbelegte Font's nicht anwenden
            Font compFont = comp.getFont();
            if (compFont != null) {
                // Within the same family, only style and size are derived, so other attributes of
                // the component's font are kept.
                if (compFont.getName().equals(tf.getName())) {
                    // Gleiche Fontfamilie -> Fontstils und Größe übernehmen
                    comp.setFont(DWFontStyle.deriveFont(compFont, deStyle, tf.getSize()));
                } else {
                    // andere Fontfamilie -> komplett übernehmen
                    comp.setFont(tf);
                }
            }
        }
    }


    public static void copyToClipboard(String text) {
        if (text == null) {
            return;
        }
        // On the desktop the system clipboard is used directly. In the web client JavaScript in a
        // displayed window is used, otherwise a dialog lets the user copy the text.
        if (AbstractApplication.isLocalApp()) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        } else {
            Session2 session = Session2.getCurrent();
            if (session != null) {
                GuiWindow window = session.getActiveWindow();
                if (window == null) {
                    window = session.getMainWindow();
                }
                if (window != null && window.isVisible()) {
                    // Mittels JavaScript den Text in die Zwischenablage kopieren, dabei darf der Text keine Backslashes oder Quotes enthalten
                    String script = "dwUtilsCopyToClipboard('" + WebTextUtils.cleanText(text) + "')";
                    window.getHtmlWriter().executeJavascript(script);
                    return;
                }
            }
            // in anderen Fällen wird der "Copy Text" Dialog angezeigt
            new TextCopyDialog(text).showModal();
        }
    }

    public static Dimension getScreenSize() {
        return getScreenSize(null);
    }

    public static Dimension getScreenSize(GuiWindow parentWindow) {
        return getScreenSize(parentWindow, -1, -1, false);
    }

    public static Dimension getScreenSize(int posx, int posy, boolean compensatePosition) {
        return getScreenSize(null, posx, posy, compensatePosition);
    }

    public static Dimension getScreenSize(GuiWindow parentWindow, int posx, int posy, boolean compensatePosition) {
        if (SwingOutputHandler.isSwingActive()) {
            try {
                // Without a given position, the location of the owner window of the parent (or
                // active or main window) is used to choose the screen.
                if ((posx < 0) || (posy < 0)) {
                    Session2 session = Session2.getCurrent();
                    if (session != null) {
                        if (parentWindow == null) {
                            parentWindow = session.getActiveWindow();
                        }
                        if (parentWindow == null) {
                            parentWindow = session.getMainWindow();
                        }
                        if (parentWindow != null) {
                            Point location = parentWindow.findOwnerWindow().getSwingComponent().getLocationOnScreen();
                            if (posx < 0) {
                                posx = location.x;
                            }
                            if (posy < 0) {
                                posy = location.y;
                            }
                        }
                    }
                }
                GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
                // With a single screen, or no screen containing the point, the general screen
                // bounds are used.
                if (gs.length > 1) { // Mehr als ein Bildschirm angeschlossen
                    Rectangle bSize = new Rectangle();
                    // Den Bildschirm suchen, der den übergebenen Punkt enthält, und dessen Größe abzüglich der Insets liefern
                    for (GraphicsDevice gDevice : gs) {
                        bSize.setRect(gDevice.getDefaultConfiguration().getBounds());
                        if (bSize.contains(posx, posy)) {
                            final Rectangle bounds = gDevice.getDefaultConfiguration().getBounds();
                            if (compensatePosition) { // Wenn das Fenster nicht auf dem Primärscreen ist, muss ein Offset hinzugefügt werden
                                // The monitor's offset is added to its size, so a window on a
                                // secondary screen can use coordinates measured from the origin.
                                bounds.setSize(bounds.width + bSize.x, bounds.height + bSize.y);
                            }
                            Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gDevice.getDefaultConfiguration());
                            return new Dimension(bounds.width - screenInsets.left - screenInsets.right,
                                    bounds.height - screenInsets.top - screenInsets.bottom);
                        }
                    }
                }
                return GeometryUtils.getScreenBounds().getSize();
            } catch (Exception e) {
                // Any failure while querying devices or window locations falls back to the general
                // screen bounds.
                return GeometryUtils.getScreenBounds().getSize();
            }
        } else {
            BrowserInfo browserInfo = BrowserInfo.getInstance();
            if (browserInfo != null) {
                if (parentWindow == null) {
                    // This requires a current session whenever browser info exists and no parent
                    // window is given.
                    parentWindow = Session2.getCurrent().getActiveWindow();
                }
                GuiSize screenSize = browserInfo.screenSizeOf(parentWindow);
                return new Dimension(screenSize.getWidth(), screenSize.getHeight());
            } else {
                return new Dimension(-1, -1);
            }
        }
    }

    public static String addVersionSuffix(String remoteFileName) {
        String suffix;
        if (StringUtil.contains(remoteFileName, ".")) {
            String extension = StringUtil.substringAfterLast(remoteFileName, ".");
            suffix = "_" + AppSettings.viewerAppName + "_7.24.2.13." + extension;
        } else {
            suffix = "_" + AppSettings.viewerAppName + "_7.24.2.13";
        }
        return WebTextUtils.toSafeUrlPath(remoteFileName + suffix);
    }

    /**
     * The suffix must be built exactly as in addVersionSuffix, otherwise names are not recognised
     * and come back unchanged.
     */
    public static String removeVersionSuffix(String fileNameWithVersionSuffix) {
        String suffix;
        if (StringUtil.contains(fileNameWithVersionSuffix, ".")) {
            String extension = StringUtil.substringAfterLast(fileNameWithVersionSuffix, ".");
            suffix = "_" + AppSettings.viewerAppName + "_7.24.2.13." + extension;
        } else {
            suffix = "_" + AppSettings.viewerAppName + "_7.24.2.13";
        }
        // The suffix is compared case-sensitively (the flag is false). Only matching names are
        // stripped and converted back from URL path form.
        if (StringUtil.endsWith(fileNameWithVersionSuffix, suffix, false)) {
            return WebTextUtils.getUrlPath(StringUtil.removeSuffix(fileNameWithVersionSuffix, suffix));
        } else {
            return fileNameWithVersionSuffix;
        }
    }

    /**
     * Ermittelt das Icon zum angegebenen File.
     *
     * @param file der File
     * @return Icon zum angegebenen File oder {@code null}, falls das Icon nicht ermittelt werden konnte
     */
    public static ImageResource2 getFileTypeIcon(DWFile file) {
        try {
            Icon fileIcon = FileSystemView.getFileSystemView().getSystemIcon(file);
            BufferedImage fileImage = new BufferedImage(fileIcon.getIconWidth(), //
                    fileIcon.getIconHeight(), //
                    BufferedImage.TYPE_INT_ARGB //
            );
            fileIcon.paintIcon(null, fileImage.getGraphics(), 0, 0);
            BufferedImage img;
            // Icons that are not 16 pixels wide are scaled into a 16x16 image.
            if (fileIcon.getIconWidth() == 16) {
                img = fileImage;
            } else {
                img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
                img.getGraphics().drawImage(fileImage, 0, 0, 15, 15,
                        // Bild muss beim Skalieren auf Größe 16x16 gezwungen werden,
                        // andernfalls gibt es einen dunklen Rahmen am rechten und unteren Bildrand ...
                        // Also nehmen wir einfach 1 Pixel Rand weg ...
                        0, 0, fileImage.getWidth() - 1, fileImage.getHeight() - 1,
                        null);
                img.flush();
            }
            // The resource name depends only on the extension, so all files with the same
            // extension share the same key.
            return ImageResource2.create(img, "fileExtension_" + file.getExtension(false));
        } catch (Exception e) {
            Logger2.log(LogCategory.FILES, LogType.DEBUG,
                    "Could not get file type icon for file " + file.getAbsolutePath() + ": " + e.getMessage());
            return null;
        }
    }

    public static String getFileTypeDescription(DWFile file) {
        try {
            return FileSystemView.getFileSystemView().getSystemTypeDescription(file);
        } catch (Exception e) {
            Logger2.log(LogCategory.FILES, LogType.DEBUG,
                    "Could not get file type description for file " + file.getAbsolutePath() + ": " + e.getMessage());
            return null;
        }
    }

    public static String formatDateOrStatus(SimpleDateFormat dateFormat, String dateOrStatus) {
        String token = dateOrStatus.trim();
        // These status tokens, and anything starting with "U_", pass through unchanged. Everything
        // else must parse as an SQL date.
        if (token.equals("UPD") || token.equals("NEW") || token.equals("DEL") || token.startsWith("U_")) {
            return token;
        } else {
            return dateFormat.format(SQLValues.parseDate(token).getTime());
        }
    }

    public static String getFontDescription(Font font) {
        BrowserInfo browserInfo = BrowserInfo.getInstance();
        if (browserInfo != null) {
            return browserInfo.buildFontList(font);
        } else {
            return BrowserInfo.webFontName(font);
        }
    }

    public static String formatByteSize(double bytesDouble) {
        String type = "";
        String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int currentUnitIndex = 0;
        type = units[currentUnitIndex];
        // The value is divided by 1024 only while it exceeds 512, and never beyond TB. For
        // example, 600 gives "0.59 kB", and 512 stays "512 B".
        while ((bytesDouble > 512) && (currentUnitIndex < units.length - 1)) {
            bytesDouble = toKilobytes(bytesDouble);
            currentUnitIndex++;
            type = units[currentUnitIndex];
        }
        DecimalFormat f = new DecimalFormat("#0.##");
        return f.format(bytesDouble) + " " + type;
    }

    /**
     * Returns the max width of one vertical scrollbar or height of a horizontal scrollbar
     *
     * @param isHorzion if true, the height of an horizontal scroll bar is returned.
     * @return the width or height of a scroll bar
     */
    public static int getScrollBarWidth(boolean isHorzion) {
        if (SwingOutputHandler.isSwingActive()) {
            // In Swing the horizontal flag is ignored, and the UI default width serves for both
            // orientations.
            Integer defaultScrollBarWidth = (Integer)UIManager.get("ScrollBar.width");
            if (defaultScrollBarWidth != null) {
                return defaultScrollBarWidth;
            }
        } else {
            BrowserInfo browserInfo = BrowserInfo.getInstance();
            if (browserInfo != null) {
                if (isHorzion) {
                    return browserInfo.getPixelRatio();
                } else {
                    return browserInfo.getPixelRatio();
                }
            }
        }
        // This is the fallback when neither Swing defaults nor browser info provide a size.
        return 16;
    }

    public static double toKilobytes(double bytes) {
        return bytes / 1024;
    }


    public static double toMegabytes(long bytes) {
        return toKilobytes(bytes) / 1024;
    }


    /**
     * Formatiert eine Zahl ohne Nachkommastellen, falls sie ganzzahlig ist
     *
     * @param input Zu formatierende Zahl
     * @return Formatierte Zahl in String-Repräsentation
     */
    public static String formatNumberCompact(double input) {
        String time = "";
        // Whole numbers are printed without ".0". The int cast overflows for values beyond the int
        // range.
        if (input % 1 == 0) {
            time = String.valueOf((int)input);
        } else {
            time = String.valueOf(input);
        }
        return time;
    }

    /**
     * Liefert eine Datei im angegebenen Verzeichnis, die nicht existiert; eine vorhandene Datei wird nach Möglichkeit gelöscht,
     * sonst wird ein Zähler an den Präfix angehängt.
     * Benötigt man z.B. für temporäre Zwischenspeicherungen
     * @param cachePath
     * @param prefix
     * @param extension
     * @return die Datei oder {@code null} bei einem Fehler
     */
    public static DWFile createUniqueFile(DWFile cachePath,String prefix,String extension){
        DWFile cacheFile = DWFile.get(cachePath, prefix + "." + extension);
        boolean deleted = false;
        int uniqueCounter = 1;
        // Loops until the candidate file does not exist or could be deleted. Each failed deletion
        // moves on to prefix + counter, starting with 2.
        while (!deleted) {
            try {
                if (cacheFile.exists()) {
                    deleted = cacheFile.delete();
                    if (!deleted) {
                        // The file is released once and deletion is retried before the next name
                        // is tried.
                        SystemUtils.release(cacheFile);
                        deleted = cacheFile.delete();
                    }
                } else {
                    deleted = true;
                }
            } catch (Exception e) {
                // Any exception while checking or deleting ends the search with null.
                return null;
            }
            if (!deleted) {
                uniqueCounter++;
                cacheFile = DWFile.get(cachePath, prefix + uniqueCounter + "." + extension);
            }
        }
        return cacheFile;
    }
}
