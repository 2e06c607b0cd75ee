package de.cyvelix.framework.modules.gui.controls.mainmenu;

import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.MainMenuStyleConfig;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBar;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBarEntry;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Main menu bar. It shows its visible buttons in a row or a column, or collapses them into a
 * hamburger menu when there is not enough width or the style is HAMBURGER. The orientation is
 * never set from outside: updateLayout() derives it from resize events.
 */
public class GuiMainMenu extends GuiPanel {

    /**
     * Default-Orientierung der Hauptleiste
     */
    public static final DWOrientation DEFAULT_ORIENTATION = DWOrientation.HORIZONTAL;
    /**
     * Default-Button-Layout der Hauptleiste
     */
    public static GuiMainMenuButtonLayout DEFAULT_BUTTON_LAYOUT = GuiMainMenuButtonLayout.IMAGE_WEST;
    /**
     * Default-Style der Hauptleiste
     */
    public static GuiMainMenuStyle DEFAULT_STYLE = GuiMainMenuStyle.GUITOOLBAR_LINK;
    /**
     * Default-Farben
     */
    public static final Color DEFAULT_BACKGROUND_COLOR = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_BACKGROUND_GRADIENT_1 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_BACKGROUND_GRADIENT_2 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_BUTTON_TEXT_COLOR = DesignColor.btnText.resolveColor();
    public static final Color DEFAULT_BUTTON_SELECTION_TEXT_COLOR = DesignColor.btnText.resolveColor();
    public static final Color DEFAULT_BUTTON_HOVER_TEXT_COLOR = DesignColor.btnText.resolveColor();
    public static final Color DEFAULT_SEPARATOR_COLOR = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_COLOR = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_SELECTION_COLOR = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_HOVER_COLOR = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_BORDER_COLOR = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_SELECTION_BORDER_COLOR = DesignColor.toolbarSmallButtonSelectedBorder.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_HOVER_BORDER_COLOR = DesignColor.toolbarSmallButtonHoverBorder.resolveColor();
    public static final int DEFAULT_BUTTON_TEXT_SIZE = UiDefaults.DEFAULT_FONT_SIZE;
    public static final Color DEFAULT_SIMPLE_BUTTON_GRADIENT_1 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_GRADIENT_2 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_GRADIENT_3 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_GRADIENT_4 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_1 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_2 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_3 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_4 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_1 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_2 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_3 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_4 = DesignColor.transparent.resolveColor();
    public static final Color DEFAULT_SIMPLE_BUTTON_SELECTION_UNDERSCORE_COLOR = DesignColor.dkGray.resolveColor();
    public static final Color DEFAULT_BORDER_COLOR = DesignColor.transparent.resolveColor();

    /**
     * Der Style der Hauptleiste
     */
    protected GuiMainMenuStyle guiStyle = DEFAULT_STYLE;

    /**
     * Orientierung der Hauptleiste
     */
    private DWOrientation orientation = DEFAULT_ORIENTATION;
    /**
     * Ob bei Resize zum Hamburger gewechselt werden soll
     */
    private boolean hamburgerOnResize = false;

    /**
     * Layout der Buttons
     */
    private GuiMainMenuButtonLayout buttonLayout = DEFAULT_BUTTON_LAYOUT;

    /**
     * Action-Panel in dem die Buttons dargestellt werden
     */
    private final GuiPanel mainPanel = new GuiPanel();
    /**
     * Liste mit den Buttons
     */
    private final List<GuiMainMenuItem> buttonList = new LinkedList<>();
    /**
     * Alias des ausgewählten Buttons (falls vorhanden)
     */
    private String selectedAlias;
    /**
     * Ob Separatoren zwischen den Buttons angezeigt werden sollen
     */
    private boolean separatorEnabled = false;
    /**
     * Dicke der Separatoren
     */
    private int separatorWidth = 1;
    /**
     * Margin der Separatoren
     */
    private int separatorMargin = 2;
    /**
     * Farbe der Separatoren
     */
    private Color separatorColor = DEFAULT_SEPARATOR_COLOR;
    /**
     * Hintergrundbild der Hauptleiste
     */
    private String backgroundImageName = null;
    /**
     * Hintergrundfarbe der Hauptleiste
     */
    private Color backgroundColor = DEFAULT_BACKGROUND_COLOR;
    /**
     * Erste Hintergrundfarbe der Hauptleiste (Verlauf)
     */
    private Color backgroundGradient1 = DEFAULT_BACKGROUND_GRADIENT_1;
    /**
     * Zweite Hintergrundfarbe der Hauptleiste (Verlauf)
     */
    private Color backgroundGradient2 = DEFAULT_BACKGROUND_GRADIENT_2;
    /**
     * Erste Hintergrundfarbe der Buttons (Verlauf)
     */
    private Color simpleButtonGradient1 = DEFAULT_SIMPLE_BUTTON_GRADIENT_1;
    /**
     * Zweite Hintergrundfarbe der Buttons (Verlauf)
     */
    private Color simpleButtonGradient2 = DEFAULT_SIMPLE_BUTTON_GRADIENT_2;
    /**
     * Dritte Hintergrundfarbe der Buttons (Verlauf)
     */
    private Color simpleButtonGradient3 = DEFAULT_SIMPLE_BUTTON_GRADIENT_3;
    /**
     * Vierte Hintergrundfarbe der Buttons (Verlauf)
     */
    private Color simpleButtonGradient4 = DEFAULT_SIMPLE_BUTTON_GRADIENT_4;
    /**
     * Erste Hintergrundfarbe des aktiven Buttons (Verlauf)
     */
    private Color simpleButtonSelectionGradient1 = DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_1;
    /**
     * Zweite Hintergrundfarbe des aktiven Buttons (Verlauf)
     */
    private Color simpleButtonSelectionGradient2 = DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_2;
    /**
     * Dritte Hintergrundfarbe des aktiven Buttons (Verlauf)
     */
    private Color simpleButtonSelectionGradient3 = DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_3;
    /**
     * Vierte Hintergrundfarbe des aktiven Buttons (Verlauf)
     */
    private Color simpleButtonSelectionGradient4 = DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_4;
    /**
     * Erste Hintergrundfarbe der Hover Buttons (Verlauf)
     */
    private Color simpleButtonHoverGradient1 = DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_1;
    /**
     * Zweite Hintergrundfarbe der Hover Buttons (Verlauf)
     */
    private Color simpleButtonHoverGradient2 = DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_2;
    /**
     * Dritte Hintergrundfarbe der Hover Buttons (Verlauf)
     */
    private Color simpleButtonHoverGradient3 = DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_3;
    /**
     * Vierte Hintergrundfarbe der Hover Buttons (Verlauf)
     */
    private Color simpleButtonHoverGradient4 = DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_4;
    /**
     * Flag, ob eine Unterstreichung für aktive Buttons aktiviert ist
     */
    private boolean simpleButtonUnderscoreEnabled = false;
    /**
     * Flag, ob ein Fullwidth Layout für Buttons aktiviert ist.
     */
    private boolean simpleButtonFullWidthEnabled = false;
    /**
     * Flag, ob volle Höhe für die Buttons aktiviert ist.
     */
    private boolean simpleButtonFullHeightEnabled = false;
    /**
     * Hintergrundfarbe der Buttons (ohne Verlauf)
     */
    private Color simpleButtonColor = DEFAULT_SIMPLE_BUTTON_COLOR;
    /**
     * Hintergrundfarbe des ausgewählten Buttons (ohne Verlauf)
     */
    private Color simpleButtonSelectionColor = DEFAULT_SIMPLE_BUTTON_SELECTION_COLOR;
    /**
     * Hintergrundfarbe wenn der Button hoverd wird
     */
    private Color simpleButtonHoverColor = DEFAULT_SIMPLE_BUTTON_HOVER_COLOR;

    /**
     * Breite des Buttonrandes
     */
    private int simpleButtonBorderWidth = 1;
    /**
     * Farbe des Buttonrandes
     */
    private Color simpleButtonBorderColor = DEFAULT_SIMPLE_BUTTON_BORDER_COLOR;
    /**
     * Farbe wenn der Button selektiert wird
     */
    private Color simpleButtonSelectionBorderColor = DEFAULT_SIMPLE_BUTTON_SELECTION_BORDER_COLOR;
    /**
     * Farbe wenn der Button hoverd wird
     */
    private Color simpleButtonHoverBorderColor = DEFAULT_SIMPLE_BUTTON_HOVER_BORDER_COLOR;
    /**
     * Abstand um die Buttons
     */
    private int buttonMargin = 4;
    /**
     * Schriftgröße
     */
    private int buttonTextSize = DEFAULT_BUTTON_TEXT_SIZE;
    /**
     * Farbe des Schrift der Buttons
     */
    private Color buttonTextColor = DEFAULT_BUTTON_TEXT_COLOR;
    /**
     * Farbe des Schriftes wenn der Button selektiert wird
     */
    private Color buttonSelectionTextColor = DEFAULT_BUTTON_SELECTION_TEXT_COLOR;
    /**
     * Farbe des Schriftes wenn der Button hoverd wird
     */
    private Color buttonHoverTextColor = DEFAULT_BUTTON_HOVER_TEXT_COLOR;
    /**
     * Farbe der Borderlinie der Toolbar
     */
    private Color borderColor = DEFAULT_BORDER_COLOR;
    /**
     * Breite der Borderlinie der Toolbar
     */
    private int borderWidth = 0;
    /**
     * Flag, ob für die Buttons Bilder verwendet werden sollen (nur beim Style CUSTOM)
     */
    private boolean simpleButtonUseImages = false;
    /**
     * Farbe für die Linie unter dem gerade ausgewählten Menüelement.
     */
    private Color simpleButtonSelectionUnderscoreColor = DEFAULT_SIMPLE_BUTTON_SELECTION_UNDERSCORE_COLOR;
    /**
     * Flag, ob das ausgewählte Menüelement fett dargestellt werden soll
     */
    private boolean boldOnSelection = false;
    /**
     * Listener, der bei Änderung der Orientierung informiert wird
     */
    private GuiMainMenuListener orientationListener;

    //Beinhaltet die Breite des äußeren Paneels
    private int outerWidth = 0;
    //Beinhaltet die Breite des Main-Paneels (Paneel mit den Buttons)
    private int mainWidth = 0;
    //Beinhaltet den Abstand zum linken Rand des Mainframes
    private int mainOffset = 0;
    //Beinhaltet die letzte Breite, wo äußeres Paneel kleiner zu der Buttons als horizontal war
    private int prevOuterWidth = 0;
    //Beinhaltet die Breite von Hamburger-Button
    private int hamburgerWidth = 0;
    //Beinhaltet den letzten Abstand zum linken Rand des Mainframes, wo Breite des äußeren Paneels kleiner zu der Buttons als
    //horizontal war
    private int prevMainOffset = 0;
    //Beinhaltet den Wert den Absand vom linken Mainframe-Rand, wo das äußere Paneel zum Hamburger wechselt
    private int hamburgerOffset = 0;
    //Beinhaltet die verwendeten Hamburger gui Buttons
    private AbstractGuiControl hamburgerButton = null;
    private AbstractGuiControl secondaryHamburgerButton = null;

    //Beinhaltet die IDs der Buttons
    List<Integer> buttonIds = new ArrayList<>();

    BaseEventListener outerResizeHandler;
    BaseEventListener mainResizeHandler;

    /**
     * Only the config constructor can create an instance, so every menu is built from a
     * MainMenuStyleConfig.
     */
    private GuiMainMenu() {
        type = "guimainmenu";
        setName("guiMainMenu");
        mainPanel.setName("guiMainMenuMainPanel");
        setDesignResolution(96);
        setScaleForResolution(true);

        //Buttonparent initialisieren
        setLayout(new LayoutBorder());
        mainPanel.setLayout(new LayoutGridBag());
        addCenter(mainPanel);
        setBackgroundDesignColor(DesignColor.transparent);
        mainPanel.setBackgroundDesignColor(DesignColor.transparent);

        //Resize des äußeren Paneels
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateLayout();
            }
        });
        //Resize des Main-Paneels
        mainPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Layout is recomputed only when the width really changes. Without this check
                // every resize event would rebuild all children.
                if (mainWidth != event.getIntAttribute("newWidth")) {
                    mainWidth = event.getIntAttribute("newWidth");
                    updateLayout();
                }
            }
        });
        //Merkt sich die äußere Breite
        outerResizeHandler = new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Only stores the width. It does not trigger a layout pass; the next
                // mainResizeHandler or mainPanel resize uses the stored value.
                outerWidth = event.getIntAttribute("newWidth");
            }
        };
        //Merkt sich den Abstand zum linken Rand und aktualisiert das Layout
        mainResizeHandler = new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // This handler stores the event's newWidth as the left offset of the main panel,
                // then recomputes the layout.
                mainOffset = event.getIntAttribute("newWidth");
                updateLayout();
            }
        };
    }

    /**
     * Liefert true, wenn für alle sichtbaren Buttons eine ID vorhanden ist.
     * Das wird nur gebraucht, wenn Buttons mit voller Breite angezeigt werden
     */
    private boolean hasAllButtonIds() {
        // Returns false for an empty visible list, because the final check also requires buttonIds
        // to be non-empty.
        List<GuiMainMenuItem> list = getVisibleButtons();
        for (GuiMainMenuItem button : list) {
            // -1 marks a button with no ID. One such button is enough to make the ID list
            // incomplete.
            if (button.getButtonId() == -1) {
                return false;
            } else {
                if (!buttonIds.contains(button.getButtonId())) {
                    return false;
                }
            }
        }

        // Counts must match exactly, so a leftover ID from a button that is now hidden also counts
        // as incomplete.
        return buttonIds.size() == list.size() && buttonIds.size() > 0;
    }

    /**
     * Anpassen des Layout der Hauptleiste, in Abhängigkeit zu der Oberflächen-Größe
     */
    protected void updateLayout() {
        // Kept so the listener below is told only about a real change, not about every layout
        // pass.
        DWOrientation oldOrientation = getOrientation();
        if (getButtons().size() > 0) {
            //Buttons sind vorhanden
            int guiWidthNeeded = 0;
            // Defaults used for non-CUSTOM styles. Only CUSTOM takes border, margin and pane
            // border from the configuration.
            int borderWidth = 1;
            int margin = 4;
            int paneBorder = 0;
            if (guiStyle == GuiMainMenuStyle.CUSTOM) {
                borderWidth = simpleButtonBorderWidth;
                margin = buttonMargin;
                paneBorder = this.borderWidth;
            }

            //Benötigte Breite der Buttons berechnen
            List<GuiMainMenuItem> buttons = getVisibleButtons();
            if (guiStyle == GuiMainMenuStyle.CUSTOM && isSimpleButtonFullWidthEnabled()) {
                //Buttons mit voller Breite anzeigen, bedeutet,
                // dass die maximale benötigte Breite mal Anzahl der Buttons genommen wird
                if (hasAllButtonIds()) {
                    // In full-width mode every button gets the same width, so the largest entry
                    // times the button count is used. For example, entries 80, 120 and 100 give
                    // 120 * 3 = 360.
                    guiWidthNeeded = (Collections.max(buttonIds) * buttonIds.size());
                }
            } else {

                for (GuiMainMenuItem button : buttons) {
                    guiWidthNeeded = guiWidthNeeded + button.getWidth();
                }
            }
            if (guiWidthNeeded == 0) {
                // Fallback when no width is known yet, for example before the first render. It
                // assumes 60 px per button, so 3 buttons give 180.
                guiWidthNeeded = 60 * buttons.size();
            }
            //Abstand um und zwischen den Buttons bei Linienrand berechnen
            if (buttons.size() > 0) {
                // Each button adds its margin plus a border on both sides. For example, 3 buttons
                // of 100 px with margin 4 and border 1 need 300 + 12 + 6 = 318.
                guiWidthNeeded = guiWidthNeeded + buttons.size() * margin + buttons.size() * borderWidth * 2;
            }
            //Trennlinien-Breite berechnen falls vorhanden
            if (separatorEnabled && buttons.size() > 1) {
                // n buttons have n - 1 separators, each its width plus a margin on both sides.
                // With width 1 and margin 2, 3 buttons add 2 * 5 = 10, so 318 becomes 328.
                guiWidthNeeded = guiWidthNeeded + (separatorWidth + separatorMargin * 2) * (buttons.size() - 1);
            }
            // While collapsed and without the hamburger as a direct child, the offset is reset so
            // that a stale value does not block the switch back.
            if (!getChildren().contains(hamburgerButton) && orientation == DWOrientation.VERTICAL) {
                mainOffset = 0;
            }
            // The widths and offset at the moment of collapsing are remembered. Switching back
            // needs the current total to be at least the one recorded here plus the needed width,
            // which stops the menu from flipping on every pixel.
            if (mainWidth < guiWidthNeeded && orientation == DWOrientation.HORIZONTAL) {
                //Orientation auf VERTICAL setzen, da Anzeige horizontal nicht möglich ist
                prevOuterWidth = outerWidth;
                prevMainOffset = mainOffset;
                setOrientation(DWOrientation.VERTICAL);
            } else {
                // The pane border is counted on both sides, so a CUSTOM border of 2 takes 4 px
                // from the available width.
                if (prevMainOffset + guiWidthNeeded + prevOuterWidth <= mainOffset + mainWidth + outerWidth - 2 * paneBorder) {
                    //Orientation auf HORIZONTAL setzen, da Anzeige möglich ist
                    setOrientation(DWOrientation.HORIZONTAL);
                }
            }

            //wenn Buttons volle Breite haben, und die List nicht ID vollständig ist, neu berechnen
            if (guiStyle == GuiMainMenuStyle.CUSTOM && isSimpleButtonFullWidthEnabled() && !hasAllButtonIds()) {
                //Main panel neu zeichnen, um neue Button Breite zu berechnen
                rebuildMainPanel();
            }
        } else {
            if (!getChildren().contains(hamburgerButton) && orientation == DWOrientation.VERTICAL) {
                mainOffset = 0;
            }
            // With no buttons, the menu collapses as soon as the main panel has no width. The
            // outer width and offset are stored as the threshold for expanding again.
            if (mainWidth <= 0 && orientation == DWOrientation.HORIZONTAL) {
                hamburgerWidth = outerWidth;
                hamburgerOffset = mainOffset;
                setOrientation(DWOrientation.VERTICAL);
            } else if (hamburgerOffset + hamburgerWidth <= mainOffset + mainWidth + outerWidth && orientation == DWOrientation.VERTICAL) {
                //Orientation auf HORIZONTAL setzen, da Anzeige möglich ist
                setOrientation(DWOrientation.HORIZONTAL);
            }
        }

        // erst rebuild und dann den orientationListener informieren
        rebuild();
        if (orientationListener != null && oldOrientation != getOrientation()) {
            orientationListener.orientationChanged();
        }

    }

    /**
     * Konstruktor mit einer Konfiguration, in dieser sind alle Schriftarten, Farben und Design Optionen
     *
     * @param config
     */
    public GuiMainMenu(MainMenuStyleConfig config) {

        this();
        // Minimum and maximum are both set to the configured height, which fixes the height.
        if (config.isHeightEnable()) {
            setMinimumHeight(config.getHeight());
            setMaximumHeight(config.getHeight());
        }
        buttonTextSize = config.getButtonTextSize();
        guiStyle = config.getGuiMainMenuStyle();
        hamburgerOnResize = config.isGuiMainMenuHamburgerOnResize();
        backgroundImageName = config.getBackgroundImageName();
        backgroundColor = config.getBackgroundColor();
        backgroundGradient1 = config.getBackgroundGradient1();
        backgroundGradient2 = config.getBackgroundGradient2();
        buttonTextColor = config.getButtonTextColor();
        buttonSelectionTextColor = config.getButtonSelectionTextColor();
        buttonHoverTextColor = config.getButtonHoverTextColor();
        simpleButtonUnderscoreEnabled = config.isSimpleButtonUnderscoreEnabled();
        simpleButtonFullWidthEnabled = config.isSimpleButtonFullWidthEnabled();
        buttonMargin = config.getButtonMargin();
        borderWidth = config.getBorderWidth();
        borderColor = config.getBorderColor();

        //Bild als Hintergrund
        if (!StringUtil.allEmpty(backgroundImageName)) {
            // The image is looked up in <design dir>/main_menu/<alias of this menu config>. The
            // directory is created even when the file is missing, and a missing file leaves the
            // panel without a background.
            DWFile imageFile = DWFile.get(ApplicationDirs.getDesignDirectory(Design.getActiveDesign().getName()), "main_menu").getChild(config.getAlias());
            imageFile.createDirectories();
            imageFile = imageFile.getChild(backgroundImageName);
            if (imageFile.exists()) {
                setBackgroundImage(ImageResource2.createFromPath(imageFile.getAbsolutePathString()));
            }
        } else {
            // A gradient is used when either gradient colour differs from its default. Otherwise
            // the plain background colour is used. The background image takes precedence over
            // both.
            if (!backgroundGradient1.equals(DEFAULT_BACKGROUND_GRADIENT_1) || !backgroundGradient2.equals(DEFAULT_BACKGROUND_GRADIENT_2)) {
                //Hintergrundverlauf
                setGradientColors(backgroundGradient1, backgroundGradient2);
            } else {
                //Hintergrundfarbe
                setBackgroundColor(backgroundColor);
            }
        }
        //Separator
        if (config.isSeparatorEnabled()) {
            separatorEnabled = true;
            separatorColor = config.getSeparatorColor();
            separatorWidth = config.getSeparatorWidth();
            separatorMargin = config.getSeparatorMargin();
        }
        //SimpleButton Farbe ohne Verlauf
        simpleButtonColor = config.getSimpleButtonColor();
        simpleButtonSelectionColor = config.getSimpleButtonSelectionColor();
        simpleButtonHoverColor = config.getSimpleButtonHoverColor();
        //SimpleButton Farbe mit Verlauf
        simpleButtonGradient1 = config.getSimpleButtonGradient1();
        simpleButtonGradient2 = config.getSimpleButtonGradient2();
        simpleButtonGradient3 = config.getSimpleButtonGradient3();
        simpleButtonGradient4 = config.getSimpleButtonGradient4();
        simpleButtonSelectionGradient1 = config.getSimpleButtonSelectionGradient1();
        simpleButtonSelectionGradient2 = config.getSimpleButtonSelectionGradient2();
        simpleButtonSelectionGradient3 = config.getSimpleButtonSelectionGradient3();
        simpleButtonSelectionGradient4 = config.getSimpleButtonSelectionGradient4();
        simpleButtonHoverGradient1 = config.getSimpleButtonHoverGradient1();
        simpleButtonHoverGradient2 = config.getSimpleButtonHoverGradient2();
        simpleButtonHoverGradient3 = config.getSimpleButtonHoverGradient3();
        simpleButtonHoverGradient4 = config.getSimpleButtonHoverGradient4();
        // Button Border
        simpleButtonBorderWidth = config.getSimpleButtonBorderWidth();
        simpleButtonBorderColor = config.getSimpleButtonBorderColor();
        simpleButtonSelectionBorderColor = config.getSimpleButtonSelectionBorderColor();
        simpleButtonHoverBorderColor = config.getSimpleButtonHoverBorderColor();

        simpleButtonFullHeightEnabled = config.isSimpleButtonFullHeightEnabled();
        simpleButtonUseImages = config.isSimpleButtonUseImages();
        boldOnSelection = config.isSimpleButtonBoldOnSelection();
        simpleButtonSelectionUnderscoreColor = config.getSimpleButtonSelectionUnderscoreColor();
    }

    /**
     * Ausführen des Rebuild, Buttons aus Liste erzeugen
     */
    protected void rebuild() {
        //alle alten Elemente entfernen
        mainPanel.removeAllChildren();
        // The hamburger panel is shown when the style is HAMBURGER, or when the menu is collapsed
        // and hamburgerOnResize is set. Otherwise collapsing only stacks the buttons vertically.
        if ((hamburgerOnResize && getOrientation() == DWOrientation.VERTICAL)
                || (guiStyle == GuiMainMenuStyle.HAMBURGER)) {
            mainPanel.setLayout(new LayoutBorder());
            mainPanel.addWest(createHamburgerPanel());
        } else {
            mainPanel.setLayout(new LayoutGridBag());
            List<GuiMainMenuItem> buttons = getVisibleButtons();
            // With no visible buttons, mainPanel is left empty and the CUSTOM border below is not
            // applied.
            if (buttons.size() == 0) {
                return;
            }
            if (guiStyle == GuiMainMenuStyle.CUSTOM) {
                //bei CUSTOM Style Border anzeigen, wenn gewünscht
                setBorderWidth(borderWidth);
                if (borderWidth > 0) {
                    setBorderColor(borderColor);
                }
            }

            // fuege Panel fuer die Buttons ein
            // Als innere Panel um up/down stacken zu koennen.
            GuiPanel buttonParentPane = new GuiPanel();
            buttonParentPane.setLayout(new LayoutGridBag(false));
            buttonParentPane.setBackgroundDesignColor(DesignColor.transparent);
            double buttonsYGrowWeight = 0.0;
            String buttonsYAlignment = "h";
            // Full height applies only to CUSTOM in horizontal orientation. The button row then
            // grows vertically and fills the bar.
            if (guiStyle == GuiMainMenuStyle.CUSTOM && simpleButtonFullHeightEnabled && getOrientation() == DWOrientation.HORIZONTAL) {
                buttonsYGrowWeight = 1.0;
                buttonsYAlignment = "b";
            }
            // The x weight of 100 lets the button container take all spare horizontal space,
            // anchored west.
            mainPanel.addWithGridSpec(buttonParentPane, 0, 0, 1, 1, 100, buttonsYGrowWeight, "w", buttonsYAlignment, 0, 0, 0, 0);

            //Buttons und Separatoren anlegen
            layoutButtons(buttonParentPane, buttons, true);
        }
    }

    /**
     * Legt die Buttons im parentPane entweder horizontal (left to right) oder vertikal (up to down) an.
     */
    private synchronized void layoutButtons(GuiPanel parentPane, List<GuiMainMenuItem> buttons, boolean includeBobbleButton) {
        //alle alten Elemente entfernen
        parentPane.removeAllChildren();
        // -1 leaves the width to the content. Only the CUSTOM full-width case below sets a fixed
        // value.
        int fixedButtonWidth = -1; // Default: Breite werden nach inhalt bemessen
        int paneIndex = 0;
        int currentIndex = 0;
        boolean horizontal = getOrientation() == DWOrientation.HORIZONTAL;
        if (guiStyle == GuiMainMenuStyle.CUSTOM) {
            // A divisor of zero is not possible here. rebuild() returns early on an empty list,
            // and rebuildMainPanel() passes includeBobbleButton = false, so this branch is
            // skipped. mainWidth 0 means not measured yet.
            if (isSimpleButtonFullWidthEnabled() && horizontal && includeBobbleButton && mainWidth != 0) {
                // Margins: n buttons have n + 1 gaps. For example, mainWidth 400 with 3 buttons
                // and margin 4 gives 400 - 16 = 384.
                int availableSpace = mainWidth - (buttons.size() + 1) * buttonMargin;
                //Trennlinien-Breite berechnen falls vorhanden
                if (separatorEnabled) {
                    // This uses n - 1 separators. With width 1 and margin 2, 384 - 2 * 5 = 374.
                    availableSpace = availableSpace - (buttons.size() - 1) * (separatorWidth + separatorMargin * 2);
                }
                // Integer division, so the remainder is lost: 374 / 3 = 124, and 2 px stay unused.
                fixedButtonWidth = availableSpace / buttons.size();
            }
        }

        List<Integer> foundIconIds = new ArrayList<>();
        for (GuiMainMenuItem button : buttons) {
            boolean isVeryLastButton = false;
            if (currentIndex + 1 == buttons.size()) {
                isVeryLastButton = true;
            }
            // Each item is rebuilt before its panel is placed, so the panel's size and content
            // match the current settings.
            button.rebuild();

            //Icon iD Liste aktualisieren, wenn Schaltfläche Icons verwenden darf
            if (guiStyle == GuiMainMenuStyle.CUSTOM && simpleButtonUseImages) {
                foundIconIds.add(button.getIconId());
            }

            //Separator erzeugen, zwischen den Buttons
            GuiSeparator separator = null;
            if (separatorEnabled) {
                separator = new GuiSeparator();
                if (guiStyle == GuiMainMenuStyle.CUSTOM) {
                    separator.setBackgroundColor(separatorColor);
                    separator.setForegroundColor(separatorColor);
                } else {
                    separator.setBackgroundColor(DEFAULT_SEPARATOR_COLOR);
                    separator.setForegroundColor(DEFAULT_SEPARATOR_COLOR);
                }
                // includeBobbleButton = false forces the horizontal arrangement even when the
                // orientation is VERTICAL. The separator then has to be vertical to match.
                if (getOrientation() == DWOrientation.HORIZONTAL || !includeBobbleButton) {
                    //Trennlinie vertikal
                    separator.setOrientation2(DWOrientation.VERTICAL);
                    separator.setMaximumWidth(separatorWidth);
                    separator.setMinimumWidth(separatorWidth);
                } else {
                    //Trennlinie horizontal
                    separator.setOrientation2(DWOrientation.HORIZONTAL);
                    separator.setMaximumHeight(separatorWidth);
                    separator.setMinimumHeight(separatorWidth);
                }
            }

            // Button-Panel holen
            GuiPanel buttonControl = button.getButtonPanel();
            buttonControl.setMinimumWidth(fixedButtonWidth);
            buttonControl.setMaximumWidth(fixedButtonWidth);

            // fuege Button und ggf. Separator ein
            boolean isVeryFirstButton = false;
            if (paneIndex == 0) {
                isVeryFirstButton = true;
            }
            // This overwrites the field itself. For non-CUSTOM styles buttonMargin is always 4
            // after this, whatever the config set.
            if (guiStyle != GuiMainMenuStyle.CUSTOM) {
                buttonMargin = 4;
            }
            double buttonGrowWeight = 0.0;
            String buttonAlignment = "n";
            if (guiStyle == GuiMainMenuStyle.CUSTOM && simpleButtonFullHeightEnabled
                    && getOrientation() == DWOrientation.HORIZONTAL) {
                buttonGrowWeight = 1.0;
                buttonAlignment = "v";
            }
            // Outer edges get the full margin and inner edges half on each side, so the gap
            // between buttons equals the margin. With margin 4: first left 4, inner sides 2, last
            // right 4. With an odd margin of 5, half is 2, so edges get 4.
            int halfMargin = buttonMargin / 2;
            int topMargin = buttonMargin;
            int rightMargin = buttonMargin;
            int bottomMargin = buttonMargin;
            int leftMargin = buttonMargin;
            if (horizontal || !includeBobbleButton) {
                leftMargin = (isVeryFirstButton ? halfMargin : 0) + halfMargin;
                rightMargin = (isVeryLastButton ? halfMargin : 0) + halfMargin;
                parentPane.addWithGridSpec(buttonControl, paneIndex++, 0, 1, 1, 0.0, buttonGrowWeight, "w", buttonAlignment, topMargin, leftMargin, bottomMargin, rightMargin);
                // A separator follows every button except the last, so n buttons get n - 1
                // separators. This matches the width calculation in updateLayout().
                if (separatorEnabled && !isVeryLastButton) {
                    //Separator nur einfügen, falls es kein letzter Button ist
                    parentPane.addWithGridSpec(separator, paneIndex++, 0, 1, 1, 0.0, 1.0, "w", "v", separatorMargin, separatorMargin, separatorMargin, separatorMargin);
                }
            } else {
                topMargin = (isVeryFirstButton ? halfMargin : 0) + halfMargin;
                bottomMargin = (isVeryLastButton ? halfMargin : 0) + halfMargin;
                parentPane.addWithGridSpec(buttonControl, 0, paneIndex++, 1, 1, 0.0, 0.0, "w", "h", topMargin, leftMargin, bottomMargin, rightMargin);
                if (separatorEnabled && !isVeryLastButton) {
                    //Separator nur einfügen, falls es kein letzter Button ist
                    parentPane.addWithGridSpec(separator, 0, paneIndex++, 1, 1, 0.0, 0.0, "w", "h", separatorMargin, separatorMargin, separatorMargin, separatorMargin);
                }
            }
            currentIndex++;
        } //fuer alle Buttons

        // Every button gets the largest icon ID of this pass. If the list is empty, the value
        // stays -1.
        if (guiStyle == GuiMainMenuStyle.CUSTOM && simpleButtonUseImages) {
            //größte Icon-ID ermitteln
            int maxIconId = -1;
            for (Integer iconId : foundIconIds) {
                if (iconId > maxIconId) {
                    maxIconId = iconId;
                }
            }
            //maxIconId für alle Schaltflächen setzen
            for (GuiMainMenuItem button : buttons) {
                button.setMaxIconId(maxIconId);
            }
        }
    }

    /**
     * Erzeugt ein Panel für den aktuellen Hamburgerbutton
     */
    protected GuiPanel createHamburgerPanel() {
        GuiPanel panel = new GuiPanel();
        panel.setLayout(new LayoutBorder());
        panel.setConstraints(new BorderConstraints("west"));
        panel.setBackgroundDesignColor(DesignColor.transparent);
        List<GuiMainMenuItem> buttons = getVisibleButtons();
        // With no visible buttons, an empty panel is returned without a menu bar.
        if (buttons.size() == 0) {
            return panel;
        }

        MenuBar menuBar = new MenuBar() {
            @Override
            public void renderHtmlContent(Element2 parent, PageScripts scripts, boolean pending, boolean disabled, boolean visible, GuiWindow parentWindow) {
                super.renderHtmlContent(parent, scripts, pending, disabled, visible, parentWindow);

                // The element just added by super is the last child of parent. Its background is
                // cleared so the bar's own background shows through.
                Element2 element2 = parent.getChild(parent.getChildCount() - 1);
                element2.setStyle("background", "transparent");
            }
        };
        // The caption of the single hamburger entry. Every visible button becomes one menu item
        // under it.
        MenuBarEntry menuBarEntry = new MenuBarEntry("\u2630") {
            @Override
            public void renderHtmlContent(Element2 parent, PageScripts scripts, boolean pending, boolean disabled, boolean visible, GuiWindow parentWindow) {
                super.renderHtmlContent(parent, scripts, pending, disabled, visible, parentWindow);
                Element2 menuNode = parent.getChild(parent.getChildCount() - 1);
                //Schriftgröße auf 30 px setzen
                menuNode.getChild(0).setStyle("font-size", "30px");
                menuNode.getChild(0).setStyle("font-style", "bold");
                if (guiStyle == GuiMainMenuStyle.CUSTOM) {
                    //Schrift für HamburgerButton ändern
                    menuNode.getChild(0).setColorStyle("color", buttonTextColor);
                }
                //Backgroundfarbe der Menuleiste setzen
                menuNode.setStyle("background-color", "transparent");
                // The drop-down body needs an opaque colour. A transparent plain background falls
                // back to generalBackground, and a gradient uses gradientColor2.
                menuNode.getChild(1).setStyle("padding", "0!important");
                Color color = backgroundColor;
                if (backgroundGradient1.equals(DEFAULT_BACKGROUND_GRADIENT_1) && backgroundGradient2.equals(DEFAULT_BACKGROUND_GRADIENT_2)) {
                    if (backgroundColor.equals(DesignColor.transparent.resolveColor())) {
                        color = DesignColor.generalBackground.resolveColor();
                    }
                } else {
                    color = gradientColor2;
                }
                menuNode.getChild(1).setStyle("background-color", FrameworkUtils.colorToCss(color));

            }

            @Override
            protected Element2 createChildHtml(PageScripts scripts, AbstractGuiControl child, GuiWindow parentWindow) {
                Element2 element2 = super.createChildHtml(scripts, child, parentWindow);
                if (backgroundGradient1.equals(DEFAULT_BACKGROUND_GRADIENT_1) && backgroundGradient2.equals(DEFAULT_BACKGROUND_GRADIENT_2)) {
                    Color color = backgroundColor;
                    if (backgroundColor.equals(DesignColor.transparent.resolveColor())) {
                        color = DesignColor.generalBackground.resolveColor();
                    }
                    element2.setStyle("background-color", FrameworkUtils.colorToCss(color));
                } else {
                    element2.setStyle("background-color", FrameworkUtils.colorToCss(gradientColor2));
                }

                return element2;
            }
        };
        for (GuiMainMenuItem button : buttons) {
            MenuItem menuItem = new MenuItem();
            //Menüauswahl als actionPerformedEvent an den Button weiterleiten
            menuItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    ControlEvent event2 = new ControlEvent("actionPerformedEvent");
                    button.getButtonPanel().fireEvent2(event2);
                }
            });
            // Translation changes are passed on to the button panel so it can update its caption.
            menuItem.addEventListener(new BaseEventListener("translationChangedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    ControlEvent event2 = new ControlEvent("translationChangedEvent");
                    button.getButtonPanel().fireEvent2(event2);
                }
            });
            menuItem.setText(button.getCaption());
            if (guiStyle == GuiMainMenuStyle.CUSTOM) {
                //Schrift des Buttons ändern
                menuItem.setForegroundColor(buttonTextColor);
            }
            menuBarEntry.addChild2(menuItem);
            //Separator anzeigen, falls gewünscht
            if (guiStyle == GuiMainMenuStyle.CUSTOM && separatorEnabled) {
                // Every item except the last gets a separator in the configured colour. The last
                // one gets a 2 px line in the background colour, so it blends into the drop-down.
                if (buttons.indexOf(button) < buttons.size() - 1) {
                    GuiSeparator separatorMenuItem = new GuiSeparator(separatorColor, DWOrientation.HORIZONTAL) {
                        @Override
                        public void renderHtmlContent(Element2 parent, PageScripts scripts, boolean pending, boolean disabled, boolean visible, GuiWindow parentWindow) {
                            super.renderHtmlContent(parent, scripts, pending, disabled, visible, parentWindow);
                            Element2 separatorNode = parent.getChild(parent.getChildCount() - 1);
                            separatorNode.getChild(0).getChild(0).setStyle("border-bottom", "0");
                        }
                    };
                    separatorMenuItem.setMaximumWidth(-1);
                    separatorMenuItem.setMinimumHeight(separatorWidth);
                    separatorMenuItem.setMaximumHeight(separatorWidth);
                    separatorMenuItem.setPaddingAll(separatorMargin);
                    menuBarEntry.addChild2(separatorMenuItem);
                } else {
                    GuiSeparator separatorMenuItem = new GuiSeparator(DWOrientation.HORIZONTAL) {
                        @Override
                        public void renderHtmlContent(Element2 parent, PageScripts scripts, boolean pending, boolean disabled, boolean visible, GuiWindow parentWindow) {
                            super.renderHtmlContent(parent, scripts, pending, disabled, visible, parentWindow);
                            Element2 separatorNode = parent.getChild(0);
                            separatorNode.getChild(0).setIntStyle("padding-top", 0);
                            separatorNode.getChild(0).setIntStyle("padding-bottom", 0);
                        }
                    };
                    if (backgroundGradient1.equals(DEFAULT_BACKGROUND_GRADIENT_1) && backgroundGradient2.equals(DEFAULT_BACKGROUND_GRADIENT_2)) {
                        separatorMenuItem.setForegroundColor(backgroundColor);
                        separatorMenuItem.setBackgroundColor(backgroundColor);
                    } else {
                        separatorMenuItem.setForegroundColor(backgroundGradient2);
                        separatorMenuItem.setBackgroundColor(backgroundGradient2);
                    }
                    separatorMenuItem.setMaximumWidth(-1);
                    separatorMenuItem.setMinimumHeight(2);
                    separatorMenuItem.setMaximumHeight(2);
                    separatorMenuItem.setPaddingAll(0);
                    menuBarEntry.addChild2(separatorMenuItem);
                }
            }
        }
        menuBar.addChild2(menuBarEntry);
        GuiPanel menuPanel = new GuiPanel();
        // 40 px minimum width and width floor keep the hamburger icon from shrinking away.
        menuPanel.setMinimumWidth(40);
        menuPanel.setWidthFloor(40);
        menuPanel.setBackgroundDesignColor(DesignColor.transparent);
        menuPanel.addFillComponent(menuBar);
        panel.addWest(menuPanel);

        return panel;
    }

    /**
     * Die berechnete aktuelle Orientierung des Main Menu.
     */
    public DWOrientation getOrientation() {
        return orientation;
    }

    /**
     * Setzt die Ausrichtung der Hauptleiste
     *
     * @param orientation
     */
    private void setOrientation(DWOrientation orientation) {
        // Outside CUSTOM full-width mode, setting the same orientation returns at once. In that
        // mode the assignment always runs.
        if ((this.orientation == orientation) && (guiStyle != GuiMainMenuStyle.CUSTOM || !isSimpleButtonFullWidthEnabled())) {
            return;
        }
        this.orientation = orientation;
    }

    /**
     * Liefert den ausgewählten Button
     */
    public GuiMainMenuItem getSelectedButton() {
        return getButtonByAlias(selectedAlias);
    }

    /**
     * Das Layout der Buttons
     */
    protected GuiMainMenuButtonLayout getButtonLayout() {
        return buttonLayout;
    }

    /**
     * Liste mit Buttons als readonly
     */
    public List<GuiMainMenuItem> getButtons() {
        // This is a read-only view of the live list, not a copy, so later additions are visible
        // through it.
        return Collections.unmodifiableList(buttonList);
    }

    /**
     * Neuzeichnen des Main-Panels.
     * Nur die Buttons neu zeichnen, ohne dabei ein Hamburger-Panel auch zu erzeugen
     */
    protected void rebuildMainPanel() {
        // This lays out the buttons horizontally without a hamburger and removes the children
        // again at the end. Only the side effects remain: each item is rebuilt and gets its max
        // icon ID.
        mainPanel.removeAllChildren();
        mainPanel.setLayout(new LayoutGridBag());
        //Buttons-Panel zeichnen
        //Als inneres Panel um up/down stacken zu koennen.
        GuiPanel buttonParentPanel = new GuiPanel();
        buttonParentPanel.setLayout(new LayoutGridBag(false));
        buttonParentPanel.setBackgroundDesignColor(DesignColor.transparent);
        mainPanel.addWithGridSpec(buttonParentPanel, 0, 0, 1, 1, 100, 0.0, "w", "h", 0, 0, 0, 0);
        //Buttons und Separatoren anlegen
        List<GuiMainMenuItem> buttons = getVisibleButtons();
        layoutButtons(buttonParentPanel, buttons, false);
        mainPanel.removeAllChildren();
    }

    /**
     * Liste mit den anzuzeigenden Buttons (sichtbar und über die Plugins freigegeben)
     */
    public List<GuiMainMenuItem> getVisibleButtons() {
        // A new list is built on every call. It holds visible items that are enabled in
        // PluginRegistry, in list order.
        List<GuiMainMenuItem> visibleButtons = new LinkedList<>();
        for (GuiMainMenuItem mainMenuItem : buttonList) {
            if (mainMenuItem.isVisible()) {
                if (PluginRegistry.isAllowed(mainMenuItem.getAlias())) {
                    visibleButtons.add(mainMenuItem);
                }
            }
        }
        return visibleButtons;
    }

    /**
     * Liefere den Button zu einem Alias
     *
     * @param alias
     */
    public GuiMainMenuItem getButtonByAlias(String alias) {
        // Returns the first match, or null. Every item must have a non-null alias, because
        // getAlias().equals is called on each one until a match is found.
        return buttonList.stream()
                .filter((mainMenuItem) -> (mainMenuItem.getAlias().equals(alias)))
                .findFirst()
                .orElse(null);
    }

    public Color getButtonTextColor() {
        return buttonTextColor;
    }

    protected Color getSimpleButtonColor() {
        return simpleButtonColor;
    }

    protected Color getSimpleButtonSelectionColor() {
        return simpleButtonSelectionColor;
    }

    protected int getButtonTextSize() {
        return buttonTextSize;
    }

    protected Color getSimpleButtonGradient1() {
        return simpleButtonGradient1;
    }

    protected Color getSimpleButtonGradient2() {
        return simpleButtonGradient2;
    }

    protected Color getSimpleButtonGradient3() {
        return simpleButtonGradient3;
    }

    protected Color getSimpleButtonGradient4() {
        return simpleButtonGradient4;
    }

    protected Color getSimpleButtonSelectionGradient1() {
        return simpleButtonSelectionGradient1;
    }

    protected Color getSimpleButtonSelectionGradient2() {
        return simpleButtonSelectionGradient2;
    }

    protected Color getSimpleButtonSelectionGradient3() {
        return simpleButtonSelectionGradient3;
    }

    protected Color getSimpleButtonSelectionGradient4() {
        return simpleButtonSelectionGradient4;
    }

    protected Color getSimpleButtonHoverGradient1() {
        return simpleButtonHoverGradient1;
    }

    protected Color getSimpleButtonHoverGradient2() {
        return simpleButtonHoverGradient2;
    }

    protected Color getSimpleButtonHoverGradient3() {
        return simpleButtonHoverGradient3;
    }

    protected Color getSimpleButtonHoverGradient4() {
        return simpleButtonHoverGradient4;
    }

    protected Color getSimpleButtonHoverColor() {
        return simpleButtonHoverColor;
    }

    protected Color getButtonSelectionTextColor() {
        return buttonSelectionTextColor;
    }

    protected Color getButtonHoverTextColor() {
        return buttonHoverTextColor;
    }

    protected boolean isSimpleButtonUnderscoreEnabled() {
        return simpleButtonUnderscoreEnabled;
    }

    protected boolean isSimpleButtonFullWidthEnabled() {
        return simpleButtonFullWidthEnabled;
    }

    public GuiMainMenuStyle getStyle2() {
        return guiStyle;
    }

    public Color getSimpleButtonBorderColor() {
        return simpleButtonBorderColor;
    }

    public Color getSimpleButtonSelectionBorderColor() {
        return simpleButtonSelectionBorderColor;
    }

    public Color getSimpleButtonHoverBorderColor() {
        return simpleButtonHoverBorderColor;
    }

    public int getSimpleButtonBorderWidth() {
        return simpleButtonBorderWidth;
    }

    public boolean isSimpleButtonUseImages() {
        return simpleButtonUseImages;
    }

    public boolean isBoldOnSelection() {
        return boldOnSelection;
    }

    public Color getSimpleButtonSelectionUnderscoreColor() {
        return simpleButtonSelectionUnderscoreColor;
    }
}
