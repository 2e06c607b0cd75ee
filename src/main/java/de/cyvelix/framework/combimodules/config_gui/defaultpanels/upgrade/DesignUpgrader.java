/*
 * Migrates each legacy design under the project's WEB-INF/design directory into a fresh design
 * directory that holds a design.xml configuration and an images folder. upgradeDesigns selects the
 * design directories, runs upgradeDesign on each in turn, and then logs the old setting names that
 * were not carried over. For each design, upgradeDesign reads the old properties and first marks
 * every key as skipped. It then maps old color keys to new color keys through migrateColor, which
 * unmarks each key it writes. It also renders tinted icons, copies and post-processes images, and
 * applies per-design and host-supplied changes. All configuration writes for one design happen
 * between one beginBatch and one endBatch call, and skippedSettings is shared by every design in a
 * run.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.Utils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Upgrader for designs
 */
public class DesignUpgrader extends UpgradeBase {

    /**
     * Supplies the project directory, the message log and the further upgrade step that runs at
     * the end of each design.
     */
    private UpgradeTask host;
    /**
     * Old property names that were read but not written as colors, gathered across all designs of
     * one run; the TreeSet keeps them sorted and free of duplicates for the summary log.
     */
    private Set<String> skippedSettings = new TreeSet<>();

    /**
     * Only stores the host; no files are touched until upgradeDesigns is called.
     */
    public DesignUpgrader(UpgradeTask host) {
        this.host = host;
    }

    /**
     * Logs a start line, migrates every selected design, lists the unmigrated settings, then logs
     * completion; any exception from a single design aborts the run, so later designs and the
     * summary are not processed.
     */
    public void upgradeDesigns() throws Exception {
        // Level 1 start message, with the translated design label passed as the argument for the
        // %1 placeholder.
        host.getMessageLog().writeLine(1, Translator.translate("!!Upgrade %1", Translator.translate("!!Design")));

        // The filter has no directory check, but a plain file cannot contain a child, so only
        // directories holding the marker file pass.
        List<DWFile> designDirs = DWFile.get(host.getProjectDir(), "WEB-INF/design").listDWFiles(new FileFilter() {

            @Override
            public boolean accept(File candidate) {
                // upgradeDesign later loads its old settings from this same marker file, so only
                // directories that contain it are treated as designs.
                if (!DWFile.get(candidate, "deploytoolhints_do_not_modify").exists()) { // skip non-designs
                    return false;
                }
                // The comparison ignores case, so "Metallic" or "METALLIC" is excluded as well.
                if (candidate.getName().equalsIgnoreCase("metallic")) { // skip metallic design
                    return false;
                }
                return true;
            }
        });

        // Designs are handled one after another in the order the listing returns them; each one
        // wipes and rebuilds only its own target directory.
        for (DWFile designDir : designDirs) {
            upgradeDesign(designDir);
        }

        // Written only after every design has been processed, so the lines below cover all designs
        // together, not each design separately.
        host.getMessageLog().writeLine(2, Translator.translate("!!Die folgenden Einstellungen werden nicht automatisch migriert:"));
        // A TreeSet iterates in ascending string order, so the names appear alphabetically and
        // each name appears at most once.
        for (String s : skippedSettings) {
            host.getMessageLog().writeLine(2, s);
        }

        // Completion message; it is not reached if any design threw.
        host.getMessageLog().writeLine(1, Translator.translate("!!Upgrade von %1 abgeschlossen", Translator.translate("!!Design")));
    }


    /**
     * Rebuilds one design from scratch. It clears the target and reads old properties, writes
     * colors and tinted icons, copies images, then applies per-design and host changes. Every
     * configuration write falls inside one batch.
     */
    private void upgradeDesign(DWFile designDir) throws Exception {
        String designName = designDir.getName();

        // target design directory
        DWFile targetDir = ApplicationDirs.getDesignDirectory(designName);
        // An existing target is removed completely so files from an earlier run cannot mix with
        // the new output; if removal fails, an IOException stops the upgrade before anything is
        // written.
        if (targetDir.exists() && !targetDir.deleteRecursively()) {
            throw new IOException("Could not delete directory '" + targetDir.getAbsolutePath() + "'!");
        }
        // Recreates the emptied target directory, so design.xml and the images folder can be
        // created inside it.
        targetDir.mkdirs();

        // Loading old deploytoolhints properties file
        Properties properties = Utils.loadProperties(designDir.getChild("deploytoolhints_do_not_modify").getAbsolutePath());
        // Every key starts out as skipped; only migrateColor removes keys, and only when it writes
        // a value, so keys used just by tintImage stay listed unless a color line also migrates
        // them.
        skippedSettings.addAll(properties.stringPropertyNames());

        // Creating images dir
        DWFile imagesDir = targetDir.getChild("images");
        // tintImage, copyImage and makeGreyTransparent all write into this folder, so it must
        // exist before any of them runs.
        imagesDir.ensureDirectoryExists();

        // creating new design config
        XmlConfigContainer container = XmlConfigContainer.create(targetDir.getChild("design.xml"), true, false);
        // Each write through base goes under a path such as design/colors/... or design/images/...
        // inside the new design.xml.
        ConfigBase base = new ConfigBase(container);

        // Opens the batch that endBatch closes once all writes are done; endBatch is reached only
        // if no step in between throws.
        base.beginBatch();

        // design properties
        base.setStringValue("design/alias", designName);

        // all colors (copy if non-null)
        migrateColor(properties, base, DesignColor.foreground.toString(), "FOREGROUND_COLOR");
        // Each call reads one old key and, if it holds a non-empty value, copies that string
        // unchanged under design/colors/ plus the new color name.
        migrateColor(properties, base, DesignColor.generalBackground.toString(), "BACKGROUND_COLOR");
        // Entries mapped to NOT_IN_OLD_APP return at once in migrateColor, so these new colors get
        // no value from the migration.
        migrateColor(properties, base, DesignColor.panelTitleText.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.panelTitleBorder.toString(), "NOT_IN_OLD_APP");
        // One old key can feed several new colors: LINKS_COLOR here sets both the normal link
        // foreground and its hover state to the same value.
        migrateColor(properties, base, DesignColor.buttonLinkEnabledForeground.toString(), "LINKS_COLOR");
        migrateColor(properties, base, DesignColor.buttonLinkEnabledForegroundHover.toString(), "LINKS_COLOR");
        migrateColor(properties, base, DesignColor.buttonLinkDisabledForeground.toString(), "NOT_IN_OLD_APP");
        // BUTTON_BORDER_COLOR fills the four border states (focus, selected, hover, enabled), so
        // they all end up the same.
        migrateColor(properties, base, DesignColor.buttonBorderFocus.toString(), "BUTTON_BORDER_COLOR");
        migrateColor(properties, base, DesignColor.buttonBorderSelected.toString(), "BUTTON_BORDER_COLOR");
        migrateColor(properties, base, DesignColor.buttonBorderHover.toString(), "BUTTON_BORDER_COLOR");
        migrateColor(properties, base, DesignColor.buttonEnabledBorder.toString(), "BUTTON_BORDER_COLOR");
        migrateColor(properties, base, DesignColor.buttonEnabledForeground.toString(), "BUTTON_FOREGROUND_COLOR");
        // The four-stop enabled button gradient maps one-to-one, with old stop n going to new
        // gradient n.
        migrateColor(properties, base, DesignColor.buttonEnabledBackgroundGradient1.toString(), "BUTTON_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.buttonEnabledBackgroundGradient2.toString(), "BUTTON_BACKGROUND_COLOR_2");
        migrateColor(properties, base, DesignColor.buttonEnabledBackgroundGradient3.toString(), "BUTTON_BACKGROUND_COLOR_3");
        migrateColor(properties, base, DesignColor.buttonEnabledBackgroundGradient4.toString(), "BUTTON_BACKGROUND_COLOR_4");
        migrateColor(properties, base, DesignColor.buttonDisabledBorder.toString(), "BUTTON_DISABLED_BORDER_COLOR");
        migrateColor(properties, base, DesignColor.buttonDisabledForeground.toString(), "BUTTON_DISABLED_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.buttonDisabledBackgroundGradient1.toString(), "BUTTON_DISABLED_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.buttonDisabledBackgroundGradient2.toString(), "BUTTON_DISABLED_BACKGROUND_COLOR_2");
        migrateColor(properties, base, DesignColor.buttonDisabledBackgroundGradient3.toString(), "BUTTON_DISABLED_BACKGROUND_COLOR_3");
        migrateColor(properties, base, DesignColor.buttonDisabledBackgroundGradient4.toString(), "BUTTON_DISABLED_BACKGROUND_COLOR_4");
        migrateColor(properties, base, DesignColor.buttonPressedBackgroundMobile.toString(), "NOT_IN_OLD_APP");
        // Docking panels reuse the general foreground and background keys, so they match the main
        // window colors.
        migrateColor(properties, base, DesignColor.dockingPanelForeground.toString(), "FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.dockingPanelBackground.toString(), "BACKGROUND_COLOR");
        // The selected toggle button reuses the enabled button gradient, so after migration it
        // looks the same as an unselected button.
        migrateColor(properties, base, DesignColor.toggleButtonSelectedBackgroundGradient1.toString(), "BUTTON_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.toggleButtonSelectedBackgroundGradient2.toString(), "BUTTON_BACKGROUND_COLOR_2");
        migrateColor(properties, base, DesignColor.toggleButtonSelectedBackgroundGradient3.toString(), "BUTTON_BACKGROUND_COLOR_3");
        migrateColor(properties, base, DesignColor.toggleButtonSelectedBackgroundGradient4.toString(), "BUTTON_BACKGROUND_COLOR_4");
        migrateColor(properties, base, DesignColor.textFieldSelectionForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.textFieldSelectionBackground.toString(), "NOT_IN_OLD_APP");
        // Text fields, text areas, lists and combo boxes all draw from the shared INPUT_* keys, so
        // one old input color sets many new ones.
        migrateColor(properties, base, DesignColor.textFieldBorder.toString(), "INPUT_BORDER_COLOR");
        migrateColor(properties, base, DesignColor.textFieldEnabledForeground.toString(), "INPUT_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.textFieldEnabledBackground.toString(), "INPUT_BACKGROUND_COLOR");
        migrateColor(properties, base, DesignColor.textFieldDisabledForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.textFieldDisabledBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.textAreaSelectionForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.textAreaSelectionBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.textAreaBorder.toString(), "INPUT_BORDER_COLOR");
        migrateColor(properties, base, DesignColor.textAreaEnabledForeground.toString(), "INPUT_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.textAreaEnabledBackground.toString(), "INPUT_BACKGROUND_COLOR");
        migrateColor(properties, base, DesignColor.textAreaDisabledForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.textAreaDisabledBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.separatorColor1.toString(), "SEPARATOR_BORDER_COLOR_1");
        migrateColor(properties, base, DesignColor.separatorColor2.toString(), "SEPARATOR_BORDER_COLOR_2");
        migrateColor(properties, base, DesignColor.splitPaneBorderTopLeftColor.toString(), "BORDER_COLOR");
        migrateColor(properties, base, DesignColor.splitPaneBorderBottomRightColor.toString(), "BORDER_COLOR");
        migrateColor(properties, base, DesignColor.splitPaneBackgroundColor.toString(), "BORDER_COLOR");
        migrateColor(properties, base, DesignColor.listForeground.toString(), "INPUT_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.listBackground.toString(), "INPUT_BACKGROUND_COLOR");
        migrateColor(properties, base, DesignColor.listSelectionForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.listSelectionBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.listBorder.toString(), "INPUT_BORDER_COLOR");
        migrateColor(properties, base, DesignColor.comboBoxEnabledBorder.toString(), "INPUT_BORDER_COLOR");
        migrateColor(properties, base, DesignColor.comboBoxEnabledForeground.toString(), "INPUT_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.comboBoxEnabledBackground.toString(), "INPUT_BACKGROUND_COLOR");
        // Two-stop gradients take the first and last of the old four stops (1 and 4); the disabled
        // variants below take stops 1 and 2.
        migrateColor(properties, base, DesignColor.comboBoxEnabledDropDownBackgroundGradient1.toString(), "BUTTON_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.comboBoxEnabledDropDownBackgroundGradient2.toString(), "BUTTON_BACKGROUND_COLOR_4");
        migrateColor(properties, base, DesignColor.comboBoxDisabledDropDownBackgroundGradient1.toString(), "BUTTON_DISABLED_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.comboBoxDisabledDropDownBackgroundGradient2.toString(), "BUTTON_DISABLED_BACKGROUND_COLOR_2");
        migrateColor(properties, base, DesignColor.comboBoxDisabledBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.comboBoxDisabledForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.comboBoxDisabledBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.comboBoxSortBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.comboboxSelectionBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.comboboxSelectionForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.comboboxSelectedItemBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.comboboxSelectedItemForeground.toString(), "NOT_IN_OLD_APP");
        // Renders a single-color copy of the built-in drop-down icon in the old button foreground
        // color; the key stays off the skipped list only because migrateColor writes
        // BUTTON_FOREGROUND_COLOR above.
        tintImage(properties, base, imagesDir.getChild("combobox_dropdown_enabled.png"), DesignImage.ComboBoxDropDownEnabled, "BUTTON_FOREGROUND_COLOR");
        // Same as above for the disabled drop-down icon, colored with
        // BUTTON_DISABLED_FOREGROUND_COLOR.
        tintImage(properties, base, imagesDir.getChild("combobox_dropdown_disabled.png"), DesignImage.ComboBoxDropDownDisabled, "BUTTON_DISABLED_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.spinnerEnabledBackgroundGradient1.toString(), "BUTTON_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.spinnerEnabledBackgroundGradient2.toString(), "BUTTON_BACKGROUND_COLOR_4");
        migrateColor(properties, base, DesignColor.spinnerDisabledBackgroundGradient1.toString(), "BUTTON_DISABLED_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.spinnerDisabledBackgroundGradient2.toString(), "BUTTON_DISABLED_BACKGROUND_COLOR_2");
        // The four spinner arrows are tinted the same way: the enabled ones with the button
        // foreground color, the disabled ones with the disabled foreground color.
        tintImage(properties, base, imagesDir.getChild("spinner_up_enabled.png"), DesignImage.SpinnerUpEnabled, "BUTTON_FOREGROUND_COLOR");
        tintImage(properties, base, imagesDir.getChild("spinner_down_enabled.png"), DesignImage.SpinnerDownEnabled, "BUTTON_FOREGROUND_COLOR");
        tintImage(properties, base, imagesDir.getChild("spinner_up_disabled.png"), DesignImage.SpinnerUpDisabled, "BUTTON_DISABLED_FOREGROUND_COLOR");
        tintImage(properties, base, imagesDir.getChild("spinner_down_disabled.png"), DesignImage.SpinnerDownDisabled, "BUTTON_DISABLED_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.webWindowBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.webWindowTitleForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.webWindowTitleGradient1.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.webWindowTitleGradient2.toString(), "NOT_IN_OLD_APP");
        // Only the tab border comes from the active-tab border key; the inactive border hover
        // below comes from TAB_INACTIVE_BORDER_COLOR.
        migrateColor(properties, base, DesignColor.tabbedPaneBorder.toString(), "TAB_ACTIVE_BORDER_COLOR");
        migrateColor(properties, base, DesignColor.tabbedPaneForegroundHover.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.tabbedPaneActiveForeground.toString(), "TAB_ACTIVE_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.tabbedPaneActiveGradient1.toString(), "TAB_ACTIVE_BACKGROUND_COLOR_1");
        // As with other two-stop gradients, the second stop takes old stop 4 for active tabs,
        // while inactive tabs below take stop 2.
        migrateColor(properties, base, DesignColor.tabbedPaneActiveGradient2.toString(), "TAB_ACTIVE_BACKGROUND_COLOR_4");
        migrateColor(properties, base, DesignColor.tabbedPaneInactiveForeground.toString(), "TAB_INACTIVE_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.tabbedPaneInactiveBorderHover.toString(), "TAB_INACTIVE_BORDER_COLOR");
        migrateColor(properties, base, DesignColor.tabbedPaneInactiveGradient1.toString(), "TAB_INACTIVE_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.tabbedPaneInactiveGradient2.toString(), "TAB_INACTIVE_BACKGROUND_COLOR_2");
        migrateColor(properties, base, DesignColor.tabbedPaneDisabledForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.tabbedPaneDisabledGradient1.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.tabbedPaneDisabledGradient2.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.tooltipBorder.toString(), "TOOLTIP_BORDER_COLOR");
        migrateColor(properties, base, DesignColor.tooltipForeground.toString(), "TOOLTIP_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.tooltipBackground.toString(), "TOOLTIP_BACKGROUND_COLOR");
        migrateColor(properties, base, DesignColor.calendarTitleForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.calendarTitleBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.calendarCurrentDayBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.calendarSelectedDayForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.calendarSelectedDayBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.calendarHoverDayBackground.toString(), "NOT_IN_OLD_APP");
        // The small toolbar and toolbar2 both come from the same TOOLBAR2_* keys, so the two bars
        // get identical colors.
        migrateColor(properties, base, DesignColor.toolbarSmallForeground.toString(), "TOOLBAR2_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.toolbarSmallGradient1.toString(), "TOOLBAR2_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.toolbarSmallGradient2.toString(), "TOOLBAR2_BACKGROUND_COLOR_4");
        migrateColor(properties, base, DesignColor.toolbarSmallButtonHoverBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbarSmallButtonSelectedBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbarSmallButtonSelectedGradient1.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbarSmallButtonSelectedGradient2.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbarSmallButtonLabelSelectedForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbar2Foreground.toString(), "TOOLBAR2_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.toolbar2Gradient1.toString(), "TOOLBAR2_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.toolbar2Gradient2.toString(), "TOOLBAR2_BACKGROUND_COLOR_4");
        migrateColor(properties, base, DesignColor.toolbar2ButtonHoverBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbar2ButtonSelectedBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbar2ButtonSelectedGradient1.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbar2ButtonSelectedGradient2.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbar2ButtonLabelSelectedForeground.toString(), "NOT_IN_OLD_APP");
        // The big toolbar and its buttons use the separate TOOLBAR_* and TOOLBARBUTTON_* keys,
        // again taking stops 1 and 4.
        migrateColor(properties, base, DesignColor.toolbarBigGradient1.toString(), "TOOLBAR_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.toolbarBigGradient2.toString(), "TOOLBAR_BACKGROUND_COLOR_4");
        migrateColor(properties, base, DesignColor.toolbarBigButtonGradient1.toString(), "TOOLBARBUTTON_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.toolbarBigButtonGradient2.toString(), "TOOLBARBUTTON_BACKGROUND_COLOR_4");
        migrateColor(properties, base, DesignColor.toolbarBigButtonDisabledGradient1.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbarBigButtonDisabledGradient2.toString(), "NOT_IN_OLD_APP");
        // Only the top border key of the old toolbar button is used, for the whole new border.
        migrateColor(properties, base, DesignColor.toolbarBigButtonBorder.toString(), "TOOLBARBUTTON_BORDER_COLOR_TOP");
        migrateColor(properties, base, DesignColor.toolbarBigButtonDisabledBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbarBigButtonHoverBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbarBigButtonSelectedBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbarBigButtonImageHoverBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbarBigButtonImageSelectedBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbarBigButtonLabelHoverForeground.toString(), "TOOLBARBUTTON_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.toolbarBigButtonLabelHoverBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.toolbarBigButtonLabelHoverBorder.toString(), "NOT_IN_OLD_APP");
        // Selected labels beside and below the icon both use the old current-button colors, so
        // both label layouts match.
        migrateColor(properties, base, DesignColor.toolbarBigButtonLabelSelectedForeground.toString(), "TOOLBARBUTTON_CURRENT_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.toolbarBigButtonLabelSelectedBackground.toString(), "TOOLBARBUTTON_CURRENT_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.toolbarBigButtonLabelBelowSelectedForeground.toString(), "TOOLBARBUTTON_CURRENT_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.toolbarBigButtonLabelBelowSelectedBackground.toString(), "TOOLBARBUTTON_CURRENT_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.toolbarBigButtonLabelBelowDisabledBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.titleForeground.toString(), "HEADINGBOX_FOREGROUND_COLOR");
        // The title takes only the first heading-box stop as a solid background.
        migrateColor(properties, base, DesignColor.titleBackground.toString(), "HEADINGBOX_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.scrollpaneBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.tableHeaderEmptyBackground.toString(), "BACKGROUND_COLOR");
        migrateColor(properties, base, DesignColor.tableHeaderForeground.toString(), "TABLE_HEADER_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.tableHeaderLines.toString(), "TABLE_BORDER_COLOR_HEADER");
        // The table header gradient takes old stops 1 and 2.
        migrateColor(properties, base, DesignColor.tableHeaderGradient1.toString(), "TABLE_HEADER_BACKGROUND_COLOR_1");
        migrateColor(properties, base, DesignColor.tableHeaderGradient2.toString(), "TABLE_HEADER_BACKGROUND_COLOR_2");
        migrateColor(properties, base, DesignColor.tableContentForeground.toString(), "TABLE_CELL_REGULAR_FOREGROUND_COLOR");
        // Table content lines take the old top/bottom cell border.
        migrateColor(properties, base, DesignColor.tableContentLines.toString(), "TABLE_CELL_BORDER_COLOR_TOP_BOTTOM");
        migrateColor(properties, base, DesignColor.tableContentBackground.toString(), "TABLE_CELL_REGULAR_BACKGROUND_COLOR");
        // The alternating row background gets the same value as the regular background, so
        // migrated rows alternate between identical colors.
        migrateColor(properties, base, DesignColor.tableContentBackgroundAlternating.toString(), "TABLE_CELL_REGULAR_BACKGROUND_COLOR");
        migrateColor(properties, base, DesignColor.tableRowSelectionBackground.toString(), "TABLE_CELL_INVERSE_BACKGROUND_COLOR");
        migrateColor(properties, base, DesignColor.tableRowSelectionForeground.toString(), "TABLE_CELL_INVERSE_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.treeBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.treeForeground.toString(), "NOT_IN_OLD_APP");
        // Only the tree selection colors and border exist in the old keys; the plain tree colors
        // and hover stay unset.
        migrateColor(properties, base, DesignColor.treeSelectionBackground.toString(), "TREE_SELECTION_BACKGROUND_COLOR");
        migrateColor(properties, base, DesignColor.treeSelectionForeground.toString(), "TREE_SELECTION_FOREGROUND_COLOR");
        migrateColor(properties, base, DesignColor.treeForegroundHover.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.treeSelectionBorder.toString(), "TREE_SELECTION_BORDER_COLOR");
        // No progress-bar, menu-bar, image-viewer or upload-zone color is migrated; all of these
        // calls return early.
        migrateColor(properties, base, DesignColor.progressBarBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.progressBarForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.progressBarBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.progressBarFinishedForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.progressBarFinishedGradient1.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.progressBarFinishedGradient2.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.progressBarFinishedGradient3.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.progressBarFinishedGradient4.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.menuBarEntryBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.menuBarEntryBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.menuBarEntryForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.menuBarEntryHoverBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.menuBarEntryHoverBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.menuBarGradient1.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.menuBarGradient2.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.imageViewerNavigationBarGradient1.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.imageViewerNavigationBarGradient2.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.fileUploadDropZoneBackground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.fileUploadDropZoneBackgroundHover.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.fileUploadDropZoneForeground.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.fileUploadDropZoneForegroundHover.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.fileUploadDropZoneBorder.toString(), "NOT_IN_OLD_APP");
        migrateColor(properties, base, DesignColor.fileUploadDropZoneBorderHover.toString(), "NOT_IN_OLD_APP");


        // all images (copy if existing)


        copyImage(base, designDir, imagesDir, "logo.png", "logo.png", DesignImage.appIcon);
        // copyImage looks in designDir/images/, so this source is images/icons/favicon.ico; the
        // target is written flat into the new images folder.
        copyImage(base, designDir, imagesDir, "icons/favicon.ico", "favicon.ico", DesignImage.webAppFavIcon);
        // The plain tree minus and plus images are copied from the old *_last files; the same
        // sources are copied again below under their *_last names.
        copyImage(base, designDir, imagesDir, "icons/minus_last.png", "tree_minus.png", DesignImage.TreeMinusImage);
        copyImage(base, designDir, imagesDir, "icons/plus_last.png", "tree_plus.png", DesignImage.TreePlusImage);

        copyImage(base, designDir, imagesDir, "icons/minus_last.png", "tree_minus_last.png", DesignImage.TreeMinusLastImage);
        copyImage(base, designDir, imagesDir, "icons/plus_last.png", "tree_plus_last.png", DesignImage.TreePlusLastImage);
        // Each call is independent: a missing source file only leaves that image key unset, with
        // no error.
        copyImage(base, designDir, imagesDir, "icons/line_last.png", "tree_line_last.png", DesignImage.TreeLineLastImage);

        copyImage(base, designDir, imagesDir, "icons/minus_not_last.png", "tree_minus_not_last.png", DesignImage.TreeMinusNotLastImage);
        copyImage(base, designDir, imagesDir, "icons/plus_not_last.png", "tree_plus_not_last.png", DesignImage.TreePlusNotLastImage);
        copyImage(base, designDir, imagesDir, "icons/line_not_last.png", "tree_line_not_last.png", DesignImage.TreeLineNotLastImage);

        // The plain vertical tree line comes from its own old file.
        copyImage(base, designDir, imagesDir, "icons/line.png", "tree_line.png", DesignImage.TreeLineImage);

        // Must run after the copies above, because it edits the new files and returns silently if
        // a file does not exist yet; only these two copies are edited, not the *_last copies of
        // the same sources.
        makeGreyTransparent(imagesDir.getChild("tree_minus.png"));
        makeGreyTransparent(imagesDir.getChild("tree_plus.png"));


        // Perform upgrade specific to single designs
        applyDesignSpecificUpgrade(designDir, base);

        // Perform further design upgrade
        host.applyUpgrade(base, designDir, imagesDir);

        // Closes the batch after the design-specific values and the host upgrade, so their writes
        // are grouped with the migrated colors and images.
        base.endBatch();
    }

    /**
     * Writes fixed hex color strings under design/colors/ for one design name, matched without
     * regard to case; every other design passes through unchanged.
     */
    private void applyDesignSpecificUpgrade(DWFile designDir, ConfigBase base) {
        if (designDir.getName().equalsIgnoreCase("krones")) {
            // Keys here are built with getName(), while migrateColor builds them with toString().
            base.setStringValue("design/colors/" + DesignColor.toolbarSmallGradient2.getName(), "#dedede");
            base.setStringValue("design/colors/" + DesignColor.splitPaneBackgroundColor.getName(), "#dedede");
            base.setStringValue("design/colors/" + DesignColor.splitPaneBorderBottomRightColor.getName(), "#dedede");
            base.setStringValue("design/colors/" + DesignColor.splitPaneBorderTopLeftColor.getName(), "#dedede");
            base.setStringValue("design/colors/" + DesignColor.tableContentLines.getName(), "#c8c8c8");

            // All four finished-progress stops get one value, so the gradient draws as a flat
            // fill.
            base.setStringValue("design/colors/" + DesignColor.progressBarFinishedGradient1.getName(), "#0060ad");
            base.setStringValue("design/colors/" + DesignColor.progressBarFinishedGradient2.getName(), "#0060ad");
            base.setStringValue("design/colors/" + DesignColor.progressBarFinishedGradient3.getName(), "#0060ad");
            base.setStringValue("design/colors/" + DesignColor.progressBarFinishedGradient4.getName(), "#0060ad");
        }
    }

    /**
     * Rewrites a PNG in place, turning every pixel that exactly equals opaque grey (229, 229, 229)
     * fully transparent; a missing file is left alone.
     */
    private void makeGreyTransparent(DWFile imageFile) throws IOException {
        if (!imageFile.exists()) {
            return;
        }

        // getRGB packs alpha, red, green and blue into one int, here 0xFFE5E5E5 (229 is 0xE5);
        // only pixels with exactly this value, including full alpha, are replaced.
        final int rgb = new Color(229, 229, 229, 255).getRGB();
        BufferedImage image = ImageIO.read(imageFile);
        // The loops visit every pixel once; the order has no effect because each pixel is tested
        // and changed on its own.
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Near-grey pixels such as (228, 229, 229) or grey with partial alpha do not match
                // and keep their color.
                if (image.getRGB(x, y) == rgb) {
                    // The replacement is 0x00FFFFFF, white with zero alpha; it only becomes
                    // transparent if the decoded image has an alpha channel, otherwise the alpha
                    // is dropped and the pixel turns opaque white.
                    image.setRGB(x, y, new Color(255, 255, 255, 0).getRGB());
                }
            }
        }

        // Overwrites the source file, so running this twice has no further effect once no grey
        // pixels remain.
        ImageIO.write(image, "png", imageFile);
    }

    /**
     * Copies one old image into the new images folder under a new name and records that name in
     * the config; if the source is missing, nothing is copied or written.
     */
    public static void copyImage(ConfigBase base, DWFile designDir, DWFile targetDir, String oldFileName, String newFileName, DesignImage newImage) {
        ////////////////// Bilder ///////////////////
        DWFile sourceFile = designDir.getChild("images/" + oldFileName);
        // The old location is always under the images subfolder of the old design directory, so
        // oldFileName is relative to that folder.
        if (sourceFile.exists()) {
            sourceFile.copyTo(targetDir.getChild(newFileName));
            // Upper-cases the first character of the short name, so a short name such as treePlus
            // would give the key design/images/imgDesignTreePlus; an empty short name would make
            // charAt(0) throw.
            String capName = ("" + newImage.getShortName().charAt(0)).toUpperCase() + newImage.getShortName().substring(1);
            base.setStringValue("design/images/imgDesign" + capName, newFileName);
        }
    }

    /**
     * Builds a one-color version of a built-in icon: the icon's shape is kept and every visible
     * pixel takes the old color. The result is saved as a PNG and registered under its file name;
     * a missing old key leaves the icon untouched.
     */
    private void tintImage(Properties properties, ConfigBase base, DWFile imageFile, DesignImage image, String oldColorName) throws IOException {
        String colorValue = properties.getProperty(oldColorName);
        // Only an absent key returns here; unlike migrateColor, an empty value goes on to be
        // parsed.
        if (colorValue == null) {
            return;
        }

        // Converts the stored color text into a Color; the pixel value written below comes from
        // this object.
        Color color = CharsetCodec.parseColor(colorValue);

        // A fresh TYPE_INT_ARGB image starts with every pixel at 0 (fully transparent), so areas
        // the icon does not cover stay transparent.
        BufferedImage tinter = new BufferedImage(image.getIcon().getWidth(), image.getIcon().getHeight(), BufferedImage.TYPE_INT_ARGB);
        // this needs a valid image to draw on
        image.resolveIcon().draw(tinter.getGraphics(), 0, 0);
        // but then we need to iterate over the image area and replace all non-transparent pixels by our "mask" pixels
        for (int x = 0; x < image.getIcon().getWidth(); x++) {
            // Both loops are bounded by the built-in icon's size, the same size used to create the
            // canvas, so every getRGB call stays in range.
            for (int y = 0; y < image.getIcon().getHeight(); y++) {
                // Reads back the pixel drawn from the built-in icon, which decides whether this
                // spot belongs to the icon's shape.
                int currentPixel = tinter.getRGB(x, y);
                // The shift keeps the sign, so alpha 0x00 gives 0, 0x01 gives 1 and 0xFF gives -1;
                // only an alpha of exactly zero counts as transparent.
                boolean isTransparent = (currentPixel >> 24) == 0x00;
                if (!isTransparent) {
                    // Pixels with any nonzero alpha, including soft anti-aliased edges, are
                    // overwritten with the full color and its own alpha.
                    tinter.setRGB(x, y, color.getRGB());
                }
            }
        }

        // Same key rule as copyImage: first character of the short name upper-cased, with
        // imgDesign in front.
        String capName = ("" + image.getShortName().charAt(0)).toUpperCase() + image.getShortName().substring(1);
        // The file is written before its name is recorded, so an IOException here leaves no config
        // entry pointing at a missing file.
        ImageIO.write(tinter, "png", imageFile);
        // Only the bare file name is stored, relative to the design's images folder.
        base.setStringValue("design/images/imgDesign" + capName, imageFile.getName());
    }

    /**
     * Copies one old color string unchanged to a new color key. It skips placeholder mappings,
     * absent keys and empty values, and unmarks the old key as skipped only when it writes.
     */
    private void migrateColor(Properties properties, ConfigBase base, String newColorName, String oldColorName) {
        // Skip not in old app designs
        if (oldColorName.equals("NOT_IN_OLD_APP")) {
            // These calls neither write a value nor change the skipped list.
            return;
        }

        // skip not existing properties
        String value = properties.getProperty(oldColorName);
        // An absent key was never added by stringPropertyNames, so there is nothing to unmark.
        if (value == null) {
            return;
        }

        // skipping empty colors
        if (value.isEmpty()) {
            // A key that is present but empty stays on the skipped list and is reported in the
            // summary.
            return;
        }

        // removing from skipped settings, as it will be migrated
        skippedSettings.remove(oldColorName);

        // copy if color not null
        base.setStringValue("design/colors/" + newColorName, value);
    }


}
