package de.cyvelix.util.geometry;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Hilfsfunktionen für Lage und Größe von Swing-Komponenten, Tooltip-Positionen und Zeichen-Einstellungen.
 */
public class GeometryUtils {

    /**
     * Abstand des Tooltips vom Mauszeiger, damit der Zeiger den Tooltip nicht verdeckt
     */
    public static final int TOOLTIP_OFFSET_X = 10;
    public static final int TOOLTIP_OFFSET_Y = 20;

    // ------------------------------------------------------------------ Tooltips

    /**
     * Position eines Tooltips zum Mauspunkt <code>point</code> (rechts unterhalb des Zeigers)
     */
    public static Point toToolTipLocation(Point point) {
        // Example: mouse at (100, 50) gives a tooltip at (110, 70).
        return new Point(point.x + TOOLTIP_OFFSET_X, point.y + TOOLTIP_OFFSET_Y);
    }

    /**
     * Alias of toToolTipLocation, with the same offset; the next four methods are aliases too.
     */
    public static Point toTooltipLocation(Point point) {
        return toToolTipLocation(point);
    }

    public static Point getToolTipLocation(Point point) {
        return toToolTipLocation(point);
    }

    public static Point getTooltipLocation(Point point) {
        return toToolTipLocation(point);
    }

    public static Point adjustPoint(Point point) {
        return toToolTipLocation(point);
    }

    public static Point offsetPoint(Point point) {
        return toToolTipLocation(point);
    }

    /**
     * Tooltip eines Tabellenkopfs: unterhalb des Kopfes, damit er die Spaltenbeschriftung nicht verdeckt
     */
    public static Point toHeaderTooltipLocation(Point point) {
        // Twice the vertical offset. Example: mouse at (100, 50) gives (110, 90).
        return new Point(point.x + TOOLTIP_OFFSET_X, point.y + 2 * TOOLTIP_OFFSET_Y);
    }

    public static void setDismissDelay(int millis) {
        // The ToolTipManager is shared, so this changes every tooltip of the application.
        ToolTipManager.sharedInstance().setDismissDelay(millis);
    }

    public static void setInitialDelay(int millis) {
        // The ToolTipManager is shared, so this changes every tooltip of the application.
        ToolTipManager.sharedInstance().setInitialDelay(millis);
    }

    // ------------------------------------------------------------------ Bildschirm und Fenster

    /**
     * Nutzbarer Bereich des Hauptbildschirms (ohne Taskleiste)
     */
    public static Rectangle getScreenBounds() {
        // A headless environment has no screen, and getMaximumWindowBounds would throw
        // HeadlessException. The empty rectangle lets callers such as applySize skip their limits.
        if (GraphicsEnvironment.isHeadless()) {
            return new Rectangle(0, 0, 0, 0);
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }

    public static Dimension getScreenSize() {
        // Zero size when headless.
        return getScreenBounds().getSize();
    }

    /**
     * Zentriert ein Fenster auf dem Bildschirm, eine andere Komponente in ihrem Elternelement
     */
    public static void center(Container container) {
        Rectangle area;
        // A window or a component without a parent is centered on the screen. The parent's area
        // starts at (0, 0) because setLocation is relative to the parent.
        if ((container instanceof Window) || (container.getParent() == null)) {
            area = getScreenBounds();
        } else {
            area = new Rectangle(container.getParent().getSize());
        }
        // Math.max(0, ...) keeps a component that is larger than the area at the top left edge.
        // Example: area 1000 wide, component 400 gives x = 200; component 1200 gives x = 0. When
        // headless the location is (0, 0).
        container.setLocation(area.x + Math.max(0, (area.width - container.getWidth()) / 2),
                              area.y + Math.max(0, (area.height - container.getHeight()) / 2));
    }

    /**
     * Same as center.
     */
    public static void centerOnScreen(JDialog dialog) {
        center(dialog);
    }

    /**
     * Setzt die Größe des Dialogs und zentriert ihn auf dem Bildschirm
     */
    public static void centerWindow(JDialog dialog, int width, int height) {
        // The size is set first, because center uses the current width and height.
        dialog.setSize(width, height);
        center(dialog);
    }

    /**
     * Setzt die Größe eines Fensters, höchstens so groß wie der Bildschirm
     */
    public static void applySize(Window window, int width, int height) {
        Rectangle screen = getScreenBounds();
        // Headless screen bounds are zero, so no limit applies then.
        if ((screen.width > 0) && (screen.height > 0)) {
            width = Math.min(width, screen.width);
            height = Math.min(height, screen.height);
        }
        window.setSize(width, height);
    }

    /**
     * Setzt Größe und bevorzugte Größe einer Komponente
     */
    public static void setSize(Container container, int width, int height) {
        Dimension size = new Dimension(width, height);
        // Both sizes are set: layout managers read the preferred size, while setSize takes effect
        // right away.
        container.setPreferredSize(size);
        container.setSize(size);
    }

    /**
     * Die am tiefsten verschachtelte sichtbare Komponente an der Stelle (x, y) von <code>parent</code>
     */
    public static Component getDeepestComponentAt(Component parent, int x, int y) {
        // x and y are relative to parent; the result is null when the point lies outside parent.
        return SwingUtilities.getDeepestComponentAt(parent, x, y);
    }

    // ------------------------------------------------------------------ Layout und Farben

    /**
     * Fügt <code>component</code> mit den angegebenen GridBag-Werten in <code>parent</code> ein bzw. setzt seine
     * Werte neu. Hat <code>parent</code> kein GridBagLayout, bekommt es eines.
     */
    public static void applyGridBagConstraints(Container parent, Container component, int gridX, int gridY, int gridWidth,
                                               int gridHeight, double weightX, double weightY, int anchor, int fill,
                                               int insetTop, int insetLeft, int insetBottom, int insetRight) {
        // Any other layout manager is replaced, not combined with a GridBagLayout.
        if (!(parent.getLayout() instanceof GridBagLayout)) {
            parent.setLayout(new GridBagLayout());
        }
        // The internal padding (ipadx, ipady) is always 0.
        GridBagConstraints constraints = new GridBagConstraints(gridX, gridY, gridWidth, gridHeight, weightX, weightY, anchor, fill,
                                                                new Insets(insetTop, insetLeft, insetBottom, insetRight), 0, 0);
        // A component that is already in parent only gets new constraints, so a repeated call does
        // not add it again.
        if (component.getParent() == parent) {
            ((GridBagLayout)parent.getLayout()).setConstraints(component, constraints);
        } else {
            parent.add(component, constraints);
        }
    }

    /**
     * Hintergrund einer Komponente: Ist <code>background</code> der Platzhalter <code>defaultColor</code> oder
     * <code>null</code>, bleibt die Komponente durchsichtig; sonst ist sie deckend, wenn die Farbe deckend ist.
     * Die Rahmenfarbe wird als Vordergrund für selbst gezeichnete Rahmen übernommen, sofern sie kein Platzhalter ist.
     */
    public static void applyColors(Container container, Color defaultColor, Color background, Color borderColor) {
        // equals compares the RGBA values, so a color that equals the placeholder counts as absent
        // even when it is a different object.
        boolean hasBackground = (background != null) && !background.equals(defaultColor);
        if (hasBackground) {
            container.setBackground(background);
        }
        // Only alpha 255 makes the component opaque. A translucent background stays non-opaque, so
        // Swing still paints what lies below it.
        if (container instanceof JComponent) {
            ((JComponent)container).setOpaque(hasBackground && (background.getAlpha() == 255));
        }
        if ((borderColor != null) && !borderColor.equals(defaultColor)) {
            container.setForeground(borderColor);
        }
    }

    /**
     * Farbe aus den Vorgaben des Look and Feel, z.B. "Label.foreground"
     */
    public static Color getUIColor(String key) {
        // Null when the Look and Feel defines no color for the key.
        return UIManager.getColor(key);
    }

    // ------------------------------------------------------------------ Zeichnen

    /**
     * Kantenglättung für Text und Grafik
     */
    public static void applyRenderingHints(Graphics graphics) {
        // A plain Graphics has no rendering hints and is left unchanged.
        if (graphics instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D)graphics;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            // Fractional metrics place glyphs at sub-pixel advances, so measured text widths can
            // differ from integer widths.
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        }
    }

    /**
     * Alias of applyRenderingHints.
     */
    public static void setRenderingHints(Graphics graphics) {
        applyRenderingHints(graphics);
    }

    /**
     * Bereitet die Grafik zum Zeichnen von Text vor: die Textglättung des Desktops, sonst eigene Kantenglättung
     */
    public static void prepareGraphics(Graphics graphics) {
        if (graphics instanceof Graphics2D) {
            // The desktop property is read only when a screen exists; when headless the own hints
            // below are used.
            Object desktopHints = GraphicsEnvironment.isHeadless() ? null : Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
            if (desktopHints instanceof java.util.Map) {
                ((Graphics2D)graphics).addRenderingHints((java.util.Map<?, ?>)desktopHints);
            } else {
                applyRenderingHints(graphics);
            }
        }
    }

    public static boolean hasTextAntialiasing(Graphics2D graphics) {
        Object value = graphics.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        // Only an explicit antialiasing value counts. Unset, OFF and DEFAULT all give false.
        return (value != null) && (value != RenderingHints.VALUE_TEXT_ANTIALIAS_OFF) && (value != RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
    }
}
