/*
 * Installs the platform's system Swing look and feel and, when the current design is not the
 * native one, overwrites UIManager defaults with the design's colors, borders, icons and fonts.
 * applyLookAndFeel sets the look and feel first and then runs applyColorDefaults, which calls
 * applyFonts, which in turn ends in applyFont. Each later step reads or overwrites UIManager
 * entries left by the earlier one. All state lives in the global UIManager defaults, so the
 * results reach components created or updated afterwards. applyFont can also be called on its own
 * to push one font into every font default.
 */
package de.cyvelix.framework.modules.gui.design;

import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSetting;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Font;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * Helfer zum Setzen des Java-Look&Feels
 */
public class LookAndFeelSetup {

    /**
     * Keys for which applyFont uses a font one point smaller than the current PasswordField.font;
     * the lookup is an exact, case-sensitive string match.
     */
    static String[] passwordFontKeys = new String[]{"PasswordField.font"};

    //folgende FontKeys werden 1px größer skaliert als der DefaultFont
    static String[] fontKeys = new String[]{"OptionPane.buttonFont", "RadioButtonMenuItem.font", "OptionPane.font", "ToolBar.font",
            "CheckBoxMenuItem.font", "FileChooser.listFont", "MenuBar.font", "PopupMenu.font", "MenuItem.font", "MenuItem.acceleratorFont",
            "CheckBoxMenuItem.acceleratorFont", "Menu.acceleratorFont", "ColorChooser.font", "Menu.font", "InternalFrame.titleFont",
            "OptionPane.messageFont", "RadioButtonMenuItem.acceleratorFont", "ToolTip.font"};


    /**
     * Any exception while switching the look and feel or applying the defaults is logged and
     * swallowed. If setLookAndFeel throws, the design colors are not applied at all. Each branch
     * installs the system look and feel, so the design argument only affects which colors and
     * fonts follow.
     */
    public static void applyLookAndFeel(Design design) {
        try {
            if (SystemUtils.isWindows()) {
                if (design == DesignRegistry.getNativeDesign()) {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } else {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }
            } else {
                // auf anderen Systemen nativen Look&Feel verwenden
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }

            // Runs after the switch so that the font keys enumerated later in applyFont are those
            // of the newly installed look and feel.
            applyColorDefaults(design);
        } catch (Exception e) {
            Logger2.getLogger().logException(e);
        }
    }

    /**
     * Switches to the system look and feel without applying any design colors or fonts; failures
     * are only logged.
     */
    public static void applySystemLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            Logger2.getLogger().logException(e);
        }
    }

    /**
     * Compares the globally current design with the native design by identity, not a passed-in
     * design. applyColorDefaults relies on this, so the current design decides whether custom
     * values are installed, even when applyLookAndFeel receives another design.
     */
    public static boolean isCustomLookAndFeel() {
        //wenn das Design nicht das native Design ist
        return Design.getCurrentDesign() != DesignRegistry.getNativeDesign();
    }

    public static Font getDefaultFont() {
        return DWFontStyle.getDefaultFont();
    }

    /**
     * Sets the delays and the popup behavior for every design. Then, only for a non-native current
     * design, it replaces colors, borders and icons per component family and finally applies the
     * design's fonts. Colors are wrapped in ColorUIResource so Swing treats them as look-and-feel
     * defaults, which a later look-and-feel install may replace.
     */
    private static void applyColorDefaults(Design design) {
        // Passes the largest int as dismiss delay and 350 as initial delay to GeometryUtils before
        // the design check, so these values hold for the native design too.
        GeometryUtils.setDismissDelay(Integer.MAX_VALUE);

        GeometryUtils.setInitialDelay(350);
        // With false, the mouse click that closes an open popup menu is also delivered to the
        // component under the pointer instead of being swallowed.
        UIManager.getDefaults().put("PopupMenu.consumeEventOnClose", Boolean.valueOf(false));

        if (isCustomLookAndFeel()) {
            //---------------------------------------------------------------------------------
            // allgemeine Hintergrundfarbe, die von vielen anderen Komponenten übernommen wird
            //---------------------------------------------------------------------------------
            UIManager.put("Panel.background", new ColorUIResource(DesignColor.generalBackground.resolveColor()));

            //----------
            // Tooltips
            //----------
            // Rand des ToolTips
            UIManager.put("ToolTip.border", new LineBorder(DesignColor.tooltipBorder.resolveColor(), 1));
            UIManager.put("ToolTip.foreground", new ColorUIResource(DesignColor.tooltipForeground.resolveColor()));
            UIManager.put("ToolTip.background", new ColorUIResource(DesignColor.tooltipBackground.resolveColor()));

            //--------------------------------------------------------------------------
            // allgemeine Zeile, die zwischen anderen Bereichen gezeichnet werden kann
            //--------------------------------------------------------------------------
            UIManager.put("Separator.foreground", new ColorUIResource(DesignColor.separatorColor1.resolveColor()));
            UIManager.put("Separator.background", new ColorUIResource(DesignColor.separatorColor2.resolveColor()));

            //-------
            // Bäume
            //-------
            UIManager.put("Tree.background", new ColorUIResource(DesignColor.treeBackground.resolveColor()));
            UIManager.put("Tree.foreground", new ColorUIResource(DesignColor.treeForeground.resolveColor()));
            UIManager.put("Tree.selectionBackground", new ColorUIResource(DesignColor.treeSelectionBackground.resolveColor()));
            UIManager.put("Tree.selectionForeground", new ColorUIResource(DesignColor.treeSelectionForeground.resolveColor()));
            UIManager.put("Tree.selectionBorderColor", new ColorUIResource(DesignColor.treeSelectionBorder.resolveColor()));

            // Icons come from the design's images, converted to Swing icons; with the native
            // design the system look and feel's tree icons stay in place.
            UIManager.put("Tree.collapsedIcon", DesignImage.TreePlusImage.resolveIcon().toSwingIcon());
            UIManager.put("Tree.expandedIcon", DesignImage.TreeMinusImage.resolveIcon().toSwingIcon());

            UIManager.put("Table.background", new ColorUIResource(DesignColor.tableContentBackground.resolveColor()));
            UIManager.put("Table.foreground", new ColorUIResource(DesignColor.tableContentForeground.resolveColor()));
            UIManager.put("Table.selectionBackground", new ColorUIResource(DesignColor.tableRowSelectionBackground.resolveColor()));
            UIManager.put("Table.selectionForeground", new ColorUIResource(DesignColor.tableRowSelectionForeground.resolveColor()));
            // A null value removes the default scroll pane border for tables; SplitPane.border
            // below is removed the same way.
            UIManager.put("Table.scrollPaneBorder", null);

            UIManager.put("SplitPane.background", new ColorUIResource(DesignColor.splitPaneBackgroundColor.resolveColor()));
            UIManager.put("SplitPane.border", null);
            UIManager.put("SplitPane.highlight", new ColorUIResource(DesignColor.splitPaneBorderTopLeftColor.resolveColor()));
            UIManager.put("SplitPane.darkShadow", new ColorUIResource(DesignColor.splitPaneBorderBottomRightColor.resolveColor()));

            UIManager.put("ScrollPane.background", new ColorUIResource(DesignColor.scrollpaneBackground.resolveColor()));
            UIManager.put("Viewport.background", new ColorUIResource(DesignColor.scrollpaneBackground.resolveColor()));

            UIManager.put("TabbedPane.border", new BorderUIResource(new LineBorder(DesignColor.tabbedPaneBorder.resolveColor(), 1, false)));
            UIManager.put("TabbedPane.tabsOverlapBorder", false);
            UIManager.put("TabbedPane.background", new ColorUIResource(DesignColor.tabbedPaneActiveGradient1.resolveColor()));
            // One-pixel content insets match the one-pixel LineBorder set as TabbedPane.border
            // just above.
            UIManager.put("TabbedPane.contentBorderInsets", new Insets(1, 1, 1, 1));

            //--------------------
            // Rand fuer TitledPane
            //--------------------
            UIManager.put("TitledBorder.titleColor", new ColorUIResource(DesignColor.panelTitleText.resolveColor()));
            UIManager.put("TitledBorder.border", new BorderUIResource(new LineBorder(DesignColor.panelTitleBorder.resolveColor(), 1, true)));

            //--------
            // Button
            //--------
            // kein Rand bei Buttons
            UIManager.put("Button.border", null);

            // Mnemonik default verwenden
            UIManager.put("Button.showMnemonics", Boolean.TRUE);

            //-------------
            // Textfelder
            //-------------
            for (String key : new String[] { "TextField", "PasswordField", "FormattedTextField" }) {
                // Each key gets its own border instance: a 1px line in the design's border color
                // around 2px of empty space, which gives 3px of inset per side.
                UIManager.put(key + ".border", new CompoundBorder(new LineBorder(DesignColor.textFieldBorder.resolveColor(), 1), new EmptyBorder(2, 2, 2, 2)));
                UIManager.put(key + ".background", new ColorUIResource(DesignColor.textFieldEnabledBackground.resolveColor()));
                UIManager.put(key + ".foreground", new ColorUIResource(DesignColor.textFieldEnabledForeground.resolveColor()));
                UIManager.put(key + ".disabledBackground", DesignColor.textFieldDisabledBackground.resolveColor());
                UIManager.put(key + ".inactiveBackground", DesignColor.textFieldDisabledBackground.resolveColor());
                UIManager.put(key + ".disabledForeground", DesignColor.textFieldDisabledForeground.resolveColor());
                UIManager.put(key + ".inactiveForeground", DesignColor.textFieldDisabledForeground.resolveColor());
                UIManager.put(key + ".selectionBackground", DesignColor.textFieldSelectionBackground.resolveColor());
                UIManager.put(key + ".selectionForeground", DesignColor.textFieldSelectionForeground.resolveColor());
            }

            //------------
            // TextAreas
            //------------

            UIManager.put("TextArea.border", new CompoundBorder(new LineBorder(DesignColor.textAreaBorder.resolveColor(), 1), new EmptyBorder(2, 2, 2, 2)));
            UIManager.put("TextArea.background", new ColorUIResource(DesignColor.textAreaEnabledBackground.resolveColor()));
            UIManager.put("TextArea.foreground", new ColorUIResource(DesignColor.textAreaEnabledForeground.resolveColor()));
            UIManager.put("TextArea.disabledBackground", DesignColor.textAreaDisabledBackground.resolveColor());
            UIManager.put("TextArea.inactiveBackground", DesignColor.textAreaDisabledBackground.resolveColor());
            UIManager.put("TextArea.disabledForeground", DesignColor.textAreaDisabledForeground.resolveColor());
            UIManager.put("TextArea.inactiveForeground", DesignColor.textAreaDisabledForeground.resolveColor());
            UIManager.put("TextArea.selectionBackground", DesignColor.textAreaSelectionBackground.resolveColor());
            UIManager.put("TextArea.selectionForeground", DesignColor.textAreaSelectionForeground.resolveColor());

            //------------
            // Listen
            //------------

            UIManager.put("List.foreground", new ColorUIResource(DesignColor.listForeground.resolveColor()));
            UIManager.put("List.background", new ColorUIResource(DesignColor.listBackground.resolveColor()));
            UIManager.put("List.selectionForeground", new ColorUIResource(DesignColor.listSelectionForeground.resolveColor()));
            UIManager.put("List.selectionBackground", new ColorUIResource(DesignColor.listSelectionBackground.resolveColor()));
            UIManager.put("List.border", new LineBorder(DesignColor.listBorder.resolveColor()));

            //------------
            // Progressbar
            //------------

            UIManager.put("ProgressBar.background", new ColorUIResource(DesignColor.progressBarBackground.resolveColor()));
            UIManager.put("ProgressBar.border", new LineBorder(DesignColor.progressBarBorder.resolveColor()));
            UIManager.put("ProgressBar.foreground", new ColorUIResource(DesignColor.progressBarFinishedGradient4.resolveColor()));
            UIManager.put("ProgressBar.selectionBackground", new ColorUIResource(DesignColor.progressBarForeground.resolveColor()));
            UIManager.put("ProgressBar.selectionForeground", new ColorUIResource(DesignColor.progressBarFinishedForeground.resolveColor()));
            // Timing for indeterminate progress bars in milliseconds: a repaint every 10 ms and
            // one full cycle in 3200 ms, i.e. 320 repaints per cycle.
            UIManager.put("ProgressBar.repaintInterval", 10);
            UIManager.put("ProgressBar.cycleTime", 3200);

            //------------
            // ComboBoxen
            //------------
            UIManager.put("ComboBox.border", new LineBorder(DesignColor.comboBoxEnabledBorder.resolveColor()));
            UIManager.put("ComboBox.background", new ColorUIResource(DesignColor.comboBoxEnabledBackground.resolveColor()));
            UIManager.put("ComboBox.foreground", new ColorUIResource(DesignColor.comboBoxEnabledForeground.resolveColor()));
            UIManager.put("ComboBox.disabledBackground", new ColorUIResource(DesignColor.comboBoxDisabledBackground.resolveColor()));
            UIManager.put("ComboBox.disabledForeground", new ColorUIResource(DesignColor.comboBoxDisabledForeground.resolveColor()));
            UIManager.put("ComboBox.selectionBackground", new ColorUIResource(DesignColor.comboboxSelectionBackground.resolveColor()));
            UIManager.put("ComboBox.selectionForeground", new ColorUIResource(DesignColor.comboboxSelectionForeground.resolveColor()));

            //------------
            // Fonts
            //------------

            applyFonts(design);

        } // customLookAndFeel
    }

    /**
     * Registers the design's fonts, sets MenuItem.font, Label.font and PasswordField.font from the
     * design's default font setting, then calls applyFont with the default font. applyFont reads
     * MenuItem.font and PasswordField.font back, so the two entries written here decide the large
     * and small sizes. Example: with a setting size of 12, MenuItem.font is derived at 13 and
     * Label and PasswordField at 12. applyFont then uses 13 for the large keys and 11 for
     * PasswordField.font.
     */
    private static void applyFonts(Design design) {
        // Fonts für diesen Design in der FontRegistry eintragen
        for (FontSetting fontSetting : design.getFontDefinitions()) {
            // Registers every font definition in every DWFontStyle under the design's name. The
            // returned fonts are not used here; only the registration matters.
            for (DWFontStyle fontStyle : DWFontStyle.values()) {
                fontSetting.registerAndGetSpecificFont(design.getName(), fontStyle);
            }
        }
        // DefaultFonts für die Komponenten anpassen
        FontSetting defaultFontSetting = design.getFontDesign();
        // If there is no default font setting, or registration returns no font, the three entries
        // keep the look and feel's values and applyFont derives its sizes from those.
        if (defaultFontSetting != null) {
            Font defaultFont = defaultFontSetting.registerAndGetSpecificFont(design.getName(), DWFontStyle.PLAIN);
            if (defaultFont != null) {
                Font defaultItemFont = DWFontStyle.deriveFont(defaultFont, defaultFontSetting.getStyle(), defaultFontSetting.getSize() + 1);

                UIManager.put("MenuItem.font", new FontUIResource(defaultItemFont));
                //(Große) Fonts auch für die Schriftart für Buttons, Labels etc. verwenden
                Font defaultGuiFont = DWFontStyle.deriveFont(defaultItemFont, defaultFontSetting.getStyle(), defaultFontSetting.getSize());
                UIManager.put("Label.font", new FontUIResource(defaultGuiFont));
                UIManager.put("PasswordField.font", new FontUIResource(defaultGuiFont));
            }
        }
        //apply Name and Size of Default font to all builtin fonts
        applyFont(getDefaultFont(), false);
    }

    /**
     * Setzt Name und Größe des Font für alle eingebauten (z.B. Button, Label,...)
     * Fonts
     */
    public static void applyFont(Font font, boolean setDefaultFont) {
        // Both entries are cast to FontUIResource and dereferenced, so they must be present and
        // hold FontUIResource values. All three derived fonts are built before the loop, so
        // overwriting these keys inside the loop does not change the sizes used.
        Font defaultItemFont = (FontUIResource)UIManager.get("MenuItem.font");
        Font defaultPWFont = (FontUIResource)UIManager.get("PasswordField.font");
        // Only the sizes come from the current defaults; name and style come from the given font.
        // Example: MenuItem.font at 13 and PasswordField.font at 12 give a 13-point large font and
        // an 11-point small font.
        Font largeFont = font.deriveFont((float)defaultItemFont.getSize());
        Font smallFont = font.deriveFont((float)(defaultPWFont.getSize() - 1));
        UiDefaults.setFont(font);
        FontUIResource largeFontUIResource = new FontUIResource(largeFont);
        FontUIResource defaultFontUIResource = new FontUIResource(font);
        FontUIResource smallFontUIResource = new FontUIResource(smallFont);
        // Only entries whose current value is a FontUIResource are replaced, so plain Font values
        // put by application code keep their value. Because the replacements are FontUIResource
        // too, a later call overwrites them again.
        Enumeration keys = UIManager.getDefaults().keys();
        Object key;
        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            if (UIManager.get(key) instanceof FontUIResource) {
                // If a key were in both lists, the large-key list would win. Every other font key
                // gets the given font at its own size.
                if (isLargeFontKey(key.toString())) {
                    UIManager.put(key, largeFontUIResource);
                } else if (isPasswordFontKey(key.toString())) {
                    UIManager.put(key, smallFontUIResource);
                } else {
                    UIManager.put(key, defaultFontUIResource);
                }
            }
        }
        // Only when requested is the font also handed to the Translator.
        if (setDefaultFont) {
            Translator.getTranslator().setFont(font);
        }
    }

    /**
     * Linear exact-match scan of fontKeys; a key that differs only in case is not matched.
     */
    private static boolean isLargeFontKey(String key) {
        for (String ak : fontKeys) {
            if (key.equals(ak)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-match scan, over passwordFontKeys.
     */
    private static boolean isPasswordFontKey(String key) {
        for (String ak : passwordFontKeys) {
            if (key.equals(ak)) {
                return true;
            }
        }
        return false;
    }
}
