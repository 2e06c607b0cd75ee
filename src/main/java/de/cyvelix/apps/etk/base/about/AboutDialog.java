/*
 * Builds and runs the about window. It shows a fixed-size panel over a background image with the
 * license holders and license number, database and viewer version, the update or creation date,
 * the catalog ident and plugin license text, and address and support links. The constructor first
 * builds the AboutWindow control tree. initialize then fills an AboutModel from configuration, the
 * project license and plugin texts, picks the background image and logo, and copies the model into
 * one of two label sets: the bottom strip, or the upper info box used by custom viewers that have
 * info to show. Clicking the background or pressing Escape or Enter hides the window, and an
 * optional timer closes it but waits for the license dialog while that dialog is open.
 */
package de.cyvelix.apps.etk.base.about;

import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateFormatConfig;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DWHorizontalAlignment;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.system.SystemUtils;

import java.awt.Dimension;
import java.util.List;

/**
 * Form that owns the AboutWindow and decides what it shows. Callers construct it and then call
 * showModal. Everything shown is computed once, inside the constructor, because initialize and the
 * methods it calls are private and run from nowhere else. An existing instance therefore does not
 * pick up later configuration changes; a new dialog has to be built.
 */
public class AboutDialog extends BaseForm {

    /**
     * Collects every displayed value before the label set is chosen. It is created at the start of
     * initialize and must exist before loadLicenseInfo writes into it and before updateLogoArea
     * reads it.
     */
    private AboutModel model;
    /**
     * Seconds until the automatic close. Only values above zero start the timer thread; the
     * two-argument constructor passes -1, which means no timer.
     */
    private int closeDelaySeconds;
    /**
     * True only while the license dialog opened by onLicenseClicked is showing. The timer thread
     * reads it so that it does not close the about window underneath that modal dialog.
     */
    private boolean licenseOpen;
    /**
     * Set by the timer thread once the delay has passed, whether or not it could close the window.
     * After the license dialog returns, onLicenseClicked checks it and hides the window late.
     */
    private boolean closedByTimer;
    /**
     * Becomes true only when applyImageLayout loads an image from a configured path.
     * applyChildSizing then resizes fonts even in a web application.
     */
    private boolean hasCustomImage = false;
    /**
     * Assigned by createWindow during construction. It is protected so subclasses can reach the
     * controls, and every private method here reads its fields directly.
     */
    protected AboutWindow window;

    /**
     * Delegates with a delay of -1, so this dialog closes only by mouse click, Escape, Enter or
     * the caller.
     */
    public AboutDialog(FormConnector connector, BaseForm parent) {
        this(connector, parent, -1);
    }

    /**
     * createWindow must run before initialize, because initialize configures and fills controls of
     * window and would otherwise hit a null field.
     */
    public AboutDialog(FormConnector connector, BaseForm parent, int closeDelaySeconds) {
        super(connector, parent);
        this.closeDelaySeconds = closeDelaySeconds;
        // Called from this constructor, so an override of createWindow in a subclass runs before
        // that subclass's own field initializers. Here null is passed as the translator for the
        // window and every child control.
        createWindow(null);
        initialize();
    }

    /**
     * Works in a fixed order. The model is created first because loadLicenseInfo writes into it.
     * loadLicenseInfo runs before updateLogoArea because that method ends in updateInfoLabels,
     * which copies the model into the labels. The listeners and the timer come next, and font
     * sizing runs last so that it reaches every control after the layout and visibility choices
     * are made.
     */
    private void initialize() {
        model = new AboutModel();
        // Both license buttons get the same translated caption and colour, since either label set
        // may be the one left visible.
        window.buttonLicenseBottom.setText(Translator.translate("!!Lizenzinformation..."));
        window.buttonLicenseBottom.setHeightFloor(-1);
        window.buttonLicenseBottom.setForegroundColor(ViewerStarter.aboutLicenceInfoForeground);
        window.buttonLicenseUpper.setText(Translator.translate("!!Lizenzinformation..."));
        window.buttonLicenseUpper.setHeightFloor(-1);
        window.buttonLicenseUpper.setForegroundColor(ViewerStarter.aboutLicenceInfoForeground);
        // Long idents are clipped at a maximum width of 220 in the bottom strip. updateLogoArea
        // lowers this to 140 when a logo is placed next to the strip.
        window.labelIdentBottom.setOverflowHidden(true);
        window.labelIdentBottom.setMaximumWidth(220);
        window.labelAddressSupportBottom.setMaximumWidth(150);
        window.labelAddressSupportBottom.setMaximumHeight(20);
        // Replaces the address text set in the AboutWindow constructor with the HTML link built by
        // buildSupportLink. The same string goes to the bottom and the upper support label.
        window.labelAddressSupportBottom.setText(buildSupportLink());
        window.labelAddressSupportUpper.setMaximumWidth(150);
        window.labelAddressSupportUpper.setMaximumHeight(20);
        window.labelAddressSupportUpper.setText(buildSupportLink());
        loadLicenseInfo();
        updateLogoArea();
        // A mouse click anywhere on the background panel only hides the window. It does not call
        // dispose, unlike the timer path below.
        window.panelMain.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                window.setVisible(false);
            }
        });
        // Like the mouse listener, this only hides the window and leaves disposal to whoever
        // showed it; any other key code leaves the window open.
        window.addEventListener(new BaseEventListener("keyPressedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // 27 = Escape, 10 = Enter
                if (((Integer)event.getAttribute("keyCode")) == 27 ||
                        ((Integer)event.getAttribute("keyCode")) == 10) {
                    window.setVisible(false);
                }
            }
        });
        // The timer runs on a background thread of the current session. It sleeps for the delay (5
        // seconds gives a 5000 ms sleep), sets closedByTimer, and, if no license dialog is open,
        // hands hiding and dispose to the UI thread. If the license dialog is open at that moment,
        // nothing more happens here, and onLicenseClicked hides the window once that dialog
        // returns.
        if (closeDelaySeconds > 0) {
            Session2.startThreadInCurrentSession(session -> {
                CharsetCodec.sleep(closeDelaySeconds * 1000);
                // The flag is set before licenseOpen is checked. A license dialog that is open at
                // this point therefore sees the flag when it returns and hides the window itself.
                closedByTimer = true;
                if (!licenseOpen) {
                    // Hiding and dispose are posted through Session2.invokeLater instead of
                    // running directly on the sleeping background thread.
                    Session2.invokeLater(() -> {
                        window.setVisible(false);
                        dispose();
                    });
                }
            });
        }
        // The one-pixel border set on the scroll pane in the AboutWindow constructor gets its
        // colour here from the viewer's configured about-dialog border colour.
        window.scrollPaneMain.setBorderColor(ViewerStarter.aboutDialogBorder.resolveColor());
        // Starts at the window itself so that the recursion reaches every nested control,
        // including labelCustom and both info panels.
        applyChildSizing(window);
    }

    /**
     * Returns one HTML string made of an anchor with inline link styling, a link target and a
     * translated tooltip in the title attribute. initialize puts this result into both support
     * labels, replacing the texts the window constructor gave them.
     */
    private String buildSupportLink() {
        String toolTip = Translator.translate("!!Bei Fragen und Anregungen wenden Sie sich an das Quanos-Service-Desk.&#10" +
                                              "Sollten Sie noch keinen Zugang haben, k\u00f6nnen Sie diesen hier beantragen.");
        return "<html>" +
                "<a title=\"" + toolTip + "\" " +
                "style=\"color:#336699; font-size:inherit; text-decoration:underline\"" +
                "href=\"https://company.example/support/\"" +
                "target=\"blank\">" +
                "Example Help Desk" +
                "</a>";
    }

    /**
     * Sets font size 11 on every descendant of parent, depth first, child by child. It does
     * nothing in a web application unless a custom about image was loaded. Web deployments with
     * the default image therefore keep the font sizes from the AboutWindow constructor, including
     * the 13 of labelCustom, while all other cases end with 11 everywhere. Each child is first set
     * to 1 and then to 11; only the second value remains.
     */
    private void applyChildSizing(AbstractGuiControl parent) {
        if (!J2eeOutput.isWebApplication() || hasCustomImage) {
            int fontSize = 11;
            for (AbstractGuiControl child : parent.getChildren()) {
                child.setFontSize(1);
                child.setFontSize(fontSize);
                applyChildSizing(child);
            }
        }
    }

    /**
     * Chooses between two layouts. For a custom viewer (Custom/ViewerEnabled true) the logo is
     * hidden, and updateCustomName sets the name, the background and hasInfo. Otherwise the custom
     * label is hidden, the default splash image becomes the background, and a logo from
     * VIEWER/Logos/LogoOben is shown if that path names an existing file. Both paths end in
     * updateInfoLabels, which needs customViewer and hasInfo settled first.
     */
    private void updateLogoArea() {
        model.customViewer = getConfig3().getBoolean("Custom/ViewerEnabled", false);
        if (model.customViewer) {
            window.imageLogo.setVisible(false);
            updateCustomName();
        } else {
            window.labelCustom.setVisible(false);
            // An empty path selects the default splash image in applyImageLayout, which also sizes
            // the window and the main panel to it.
            applyImageLayout("");
            String logoPath = getConfig3().getFilePath("VIEWER/Logos/LogoOben", "");
            // The logo is hidden first and shown again only after a file has been loaded and its
            // box fitted, so a failed lookup leaves it hidden.
            window.imageLogo.setVisible(false);
            // A path that does not name an existing file skips the logo and marks logoLabel hidden
            // in the model. The bottom strip keeps its constructor width in that case.
            if (DWFile.get(logoPath).isFile()) {
                ImageResource2 logoImage = ImageResource2.fromFile(logoPath);
                AbsoluteConstraints logoConstraints = (AbsoluteConstraints)window.imageLogo.getEffectiveConstraints();
                // Worked example: a 258 x 100 image in a logo box 129 wide is too wide. It is
                // scaled down, and the box height becomes round(100 * 129 / 258) = 50, which keeps
                // the aspect ratio. Only when the width fits is the height checked.
                if (logoImage.getWidth() > logoConstraints.getWidth()) {
                    window.imageLogo.setMode(GuiImage.Mode.SCALED_DOWN);
                    logoConstraints.setHeight((int)Math.round((double)logoImage.getHeight() * logoConstraints.getWidth() / logoImage.getWidth()));
                } else if (logoImage.getHeight() > ((AbsoluteConstraints)window.imageLogo.getEffectiveConstraints()).getHeight()) {
                    logoConstraints.setTop(logoConstraints.getTop() - (logoImage.getHeight() - logoConstraints.getHeight()) / 2);
                    logoConstraints.setHeight(logoImage.getHeight());
                }
                // The adjusted constraints are written back before the image is assigned, so the
                // new box applies when the logo is shown.
                window.imageLogo.setConstraints(logoConstraints);
                window.imageLogo.setImage(logoImage);
                // With a logo present, both the ident label and the bottom strip are narrowed. The
                // strip drops from the width of 780 set in the constructor to 656, and the ident
                // label from 220 to 140.
                window.labelIdentBottom.setMaximumWidth(140);
                AbsoluteConstraints bottomConstraints = (AbsoluteConstraints)window.panelCyvelixBottom.getEffectiveConstraints();
                bottomConstraints.setWidth(656);
                window.panelCyvelixBottom.setConstraints(bottomConstraints);
                window.imageLogo.setVisible(true);
            } else {
                model.logoLabel.setVisible(false);
            }
            // Lays out the control tree again so that the changed constraints and visibilities
            // take effect; the custom branch does not call this here.
            window.layoutTree();
        }
        // Runs for both branches, after customViewer and, in the custom case, hasInfo have been
        // decided.
        updateInfoLabels();
    }

    /**
     * Uses the default splash image for an empty path. Otherwise it loads the given path and sets
     * hasCustomImage for applyChildSizing. The image becomes the background of panelMain, whose
     * minimum and maximum sizes are pinned to the image size. The window is the image size plus 2
     * in each direction, but never larger than the screen. Example: an 800 x 600 image on a 1920 x
     * 1080 screen gives an 802 x 602 window; on a 1024 x 576 screen the height is capped at 576
     * while panelMain stays 600 high inside the scroll pane.
     */
    private void applyImageLayout(String imagePath) {
        ImageResource2 image;
        if (imagePath.isEmpty()) {
            image = Design.getInstance().getImage(DefaultImages.SPLASH_INFO);
        } else {
            image = ImageResource2.fromPath(imagePath);
            hasCustomImage = true;
        }
        window.panelMain.setBackgroundImage(image);
        Dimension dimension = FrameworkUtils.getScreenSize();
        window.setWidth(Math.min(dimension.width, image.getWidth() + 2));
        window.setHeight(Math.min(dimension.height, image.getHeight() + 2));
        window.panelMain.setMinimumWidth(image.getWidth());
        window.panelMain.setMaximumWidth(image.getWidth());
        window.panelMain.setMinimumHeight(image.getHeight());
        window.panelMain.setMaximumHeight(image.getHeight());
        // The scroll pane gets the window's size as its minimum. That size is read back after the
        // screen clamping above, so it never exceeds the screen.
        window.scrollPaneMain.setMinimumWidth(window.getWidth());
        window.scrollPaneMain.setMinimumHeight(window.getHeight());
    }

    /**
     * Copies the model into one label set. The bottom set is used unless this is a custom viewer
     * with info, meaning a custom about image or a non-blank program name. In that case the upper
     * set inside panelCyvelixUpper gets the values. The unused set keeps the texts from the
     * AboutWindow constructor, and its panel is hidden at the end of this method.
     */
    private void updateInfoLabels() {
        if (!model.customViewer || !model.hasInfo) {
            window.labelLicenseBottom.setText(model.licenseText.getText());
            window.labelCatalogIdentBottom.setText(model.catalogIdent.getText());
            window.labelCatalogIdentBottom.setVisible(model.catalogIdent.isVisible());
            window.labelIdentBottom.setText(model.identValue.getText());
            window.labelIdentBottom.setVisible(model.identValue.isVisible());
            window.labelVersionBottom.setText(model.versionText.getText());
            window.labelDatabaseBottom.setText(model.databaseName.getText());
            window.labelDatabaseBottom.setVisible(model.databaseName.isVisible());
            // Plugin license text appears only when the plugin returned non-empty text. Otherwise
            // the label is emptied rather than hidden.
            if (model.pluginLicense.isVisible()) {
                window.labelPluginLicenseBottom.setText(model.pluginLicense.getText());
            } else {
                window.labelPluginLicenseBottom.setText("");
            }
            window.labelUpdateNoBottom.setText(model.updateNumber.getText());
            window.labelUpdateNoBottom.setVisible(model.updateNumber.isVisible());
            // The update caption and its value share one visibility, so both disappear when
            // loadLicenseInfo produced no text.
            window.labelUpdateBottom.setVisible(model.updateNumber.isVisible());
            // When the value came from Security/CatalogCreateDate instead of the update list, the
            // caption changes from the update key to the creation-date key.
            if (model.createDateSet) {
                window.labelUpdateBottom.setText("!!Erstellungsdatum:");
            }
        } else {
            window.labelLicenseUpper.setText(model.licenseText.getText());
            window.labelCatalogIdentUpper.setText(model.catalogIdent.getText());
            window.labelCatalogIdentUpper.setVisible(model.catalogIdent.isVisible());
            window.labelIdentUpper.setText(model.identValue.getText());
            window.labelIdentUpper.setVisible(model.identValue.isVisible());
            window.labelVersionUpper.setText(model.versionText.getText());
            window.labelDatabaseUpper.setText(model.databaseName.getText());
            window.labelDatabaseUpper.setVisible(model.databaseName.isVisible());
            if (model.pluginLicense.isVisible()) {
                window.labelPluginLicenseUpper.setText(model.pluginLicense.getText());
            } else {
                window.labelPluginLicenseUpper.setText("");
            }
            window.labelUpdateNoUpper.setText(model.updateNumber.getText());
            window.labelUpdateNoUpper.setVisible(model.updateNumber.isVisible());
            window.labelUpdateUpper.setVisible(model.updateNumber.isVisible());
            if (model.createDateSet) {
                window.labelUpdateUpper.setText("!!Erstellungsdatum:");
            }
        }
        // One of the two info panels is visible at a time. The bottom panel's visibility is
        // derived from the upper one's, so the upper panel decides for both.
        window.panelCyvelixUpper.setVisible(model.customViewer && model.hasInfo);
        window.panelCyvelixBottom.setVisible(!window.panelCyvelixUpper.isVisible());
    }

    /**
     * custom name
     */
    private void updateCustomName() {
        // The program name is read from Custom/PrgName in the viewer language. If it contains a
        // bold tag in any letter case, the bold default from the constructor is switched to plain,
        // so only the markup decides what is bold.
        String text = getConfig3().getMultiLangText("Custom/PrgName").getText(getConfig3().getViewerLanguage());
        if (text.toLowerCase().contains("<b>")) {
            window.labelCustom.setFontStyle(DWFontStyle.PLAIN);
        }
        // A non-blank name is shown at the bounds stored under Custom/PrgName, size included. A
        // blank name hides the label.
        if (!text.trim().isEmpty()) {
            text = FrameworkUtils.wrapUnlessPrefixed(text, "<html>", "</html>");
            window.labelCustom.setText(text);
            restoreBounds("Custom/PrgName", window.labelCustom, false);
            // The NameTransp attribute on Custom/PrgName, false by default, replaces the label's
            // white background from the constructor with a transparent one.
            if (getConfig3().getBooleanAttribute("Custom/PrgName", "NameTransp", false)) {
                window.labelCustom.setBackgroundColor(DesignColor.transparent.resolveColor());
            }
        } else {
            window.labelCustom.setVisible(false);
        }
        // With an existing Custom/ImageAbout file, that image becomes the background and the info
        // box is always shown. Without one, the default splash is used and the info box appears
        // only if the name is non-blank. In both cases only the position from Custom/InfoPos is
        // applied to panelCyvelixUpper; its size from the constructor stays.
        String customImage = getConfig3().getFilePath("Custom/ImageAbout", "");
        if (DWFile.get(customImage).isFile()) {
            applyImageLayout(customImage);
            model.hasInfo = true;
            restoreBounds("Custom/InfoPos", window.panelCyvelixUpper, true);
            model.logoLabel.setVisible(true);
        } else {
            applyImageLayout("");
            model.hasInfo = !text.trim().isEmpty();
            restoreBounds("Custom/InfoPos", window.panelCyvelixUpper, true);
            model.logoLabel.setVisible(false);
            model.customLabel.setVisible(false);
        }
    }

    /**
     * Reads the Top, Left, Width and Height attributes of the given section and applies them to
     * the control's constraints. The casts require that the control sits in an absolute layout.
     * Top and Left default to 0 and are raised to 0 if negative. Width and Height default to 50
     * and are capped at the control's current layout size. When skipSize is true, width and height
     * are ignored.
     */
    private void restoreBounds(String section, AbstractGuiControl control, boolean skipSize) {
        int top = Math.max(0, getConfig3().getIntAttribute(section, "Top", 0));
        int left = Math.max(0, getConfig3().getIntAttribute(section, "Left", 0));
        // Example: a layout width of 401 and a Width attribute of 600 give 401. No Width attribute
        // gives 50. A negative Width stays negative after the cap and is then not applied, so the
        // control keeps its previous width.
        int width = Math.min(control.getLayoutWidth(), getConfig3().getIntAttribute(section, "Width", 50));
        int height = Math.min(control.getLayoutHeight(), getConfig3().getIntAttribute(section, "Height", 50));
        Constraints constraints = control.getEffectiveConstraints();
        if (top > -1) {
            ((AbsoluteConstraints)constraints).setTop(top);
        }
        if (left > -1) {
            ((AbsoluteConstraints)constraints).setLeft(left);
        }
        if (!skipSize) {
            if (width > -1) {
                ((AbsoluteConstraints)constraints).setWidth(width);
            }
            if (height > -1) {
                ((AbsoluteConstraints)constraints).setHeight(height);
            }
        }
        // Writes the changed constraints back to the control so that they take effect.
        control.setConstraints(constraints);
    }

    /**
     * Fills the model. The ident and its caption get text only when VIEWER/MitKennung is true, and
     * even then they are visible only in a web application. Product name, database version,
     * license text and version get text and are shown on every call. The plugin license text comes
     * from the plugin text key AboutLicInfo and is visible only when non-empty.
     */
    private void loadLicenseInfo() {
        if (getConfig3().getBoolean("VIEWER/MitKennung", false)) {
            boolean webApp = AbstractApplication.isWebApp();
            model.identValue.setText(getConfig3().getString("VIEWER/Kennung", ""));
            model.identValue.setVisible(webApp);
            model.catalogIdent.setText(Translator.translate("!!Katalogkennung:"));
            model.catalogIdent.setVisible(webApp);
        }
        model.productName.setText(getProject().getLicense().getProduct());
        model.productName.setVisible(true);
        model.databaseName.setText(String.valueOf(getConfig3().getDatabaseVersion()));
        model.databaseName.setVisible(true);
        model.licenseText.setText(buildLicenseText());
        model.licenseText.setVisible(true);
        model.versionText.setText("7.24.2.13");
        model.versionText.setVisible(true);
        String pluginLicense = EtkPluginApi.getPluginText("AboutLicInfo");
        model.pluginLicense.setText(pluginLicense);
        model.pluginLicense.setVisible(!pluginLicense.isEmpty());
        // The update line has three outcomes. With VIEWER/MitUpdate and
        // REDSYS/Update/ShowLastUpdateInInfo both true, it shows getLastUpdate. With MitUpdate
        // true but the second flag false, it stays empty. With MitUpdate false, a non-empty
        // Security/CatalogCreateDate is formatted in the project's database language, and
        // createDateSet switches the caption.
        String createDate = getConfig3().getString("Security/CatalogCreateDate", "");
        if (getConfig3().getBoolean("VIEWER/MitUpdate", false)) {
            if (getConfig3().getBoolean("REDSYS/Update/ShowLastUpdateInInfo", false)) {
                model.updateNumber.setText(getLastUpdate());
            }
        } else if (!StringUtil.allEmpty(createDate)) {
            model.updateNumber.setText(DateFormatConfig.getInstance(getConfig3()).formatDate(getProject().getDatabaseLanguage(), createDate));
            model.createDateSet = true;
        }
        // Visibility follows the text, so an empty result hides both the update value and its
        // caption in updateInfoLabels.
        model.updateNumber.setVisible(!StringUtil.allEmpty(model.updateNumber.getText()));
    }

    /**
     * Takes the last entry of REDSYS/Update/UpdateList: for a list a, b, c it returns c, and an
     * empty list leaves the empty start value. If the plugin text for SaveUpdateInDB is non-empty,
     * the plugin's LastUpdateNumber replaces the list value entirely, even when the list had
     * entries.
     */
    private String getLastUpdate() {
        String lastUpdate = "";
        List updateList = getConfig3().getStringList("REDSYS/Update/UpdateList");
        if (!updateList.isEmpty()) {
            lastUpdate = (String)updateList.get(updateList.size() - 1);
        }
        if (!EtkPluginApi.getPluginText("SaveUpdateInDB").isEmpty()) {
            lastUpdate = EtkPluginApi.getPluginText("LastUpdateNumber");
        }
        return lastUpdate;
    }

    /**
     * Builds multi-line text: a translated heading, one line per customer, an optional agency
     * block, a blank line, then the translated license number caption and the serial. Lines are
     * joined with the system line separator. Afterwards, blank lines are collapsed from the end
     * while more than six separators remain.
     */
    private String buildLicenseText() {
        StringBuilder sb = new StringBuilder();
        sb.append(Translator.translate("!!Das Produkt ist lizenziert f\u00fcr:") + SystemUtils.lineSeparator);
        List products = getProject().getLicense().getCustomers();
        for (int i = 0; i < products.size(); i++) {
            sb.append((String)products.get(i) + SystemUtils.lineSeparator);
        }
        List agencies = getProject().getLicense().getAgencies();
        // Agencies are listed when there are several, or exactly one that is not blank. A single
        // agency goes on the heading's line after a space; several go on their own lines below it.
        if (agencies.size() > 1 || (!agencies.isEmpty() && !((String)agencies.get(0)).trim().isEmpty())) {
            sb.append(Translator.translate("!!Agentur:") + (agencies.size() > 1 ? SystemUtils.lineSeparator : " "));
            for (int i = 0; i < agencies.size(); i++) {
                sb.append((String)agencies.get(i) + SystemUtils.lineSeparator);
            }
        }
        // Concatenating with a string literal turns the serial number into text whatever its
        // declared type.
        String serial = "" + getProject().getLicense().getSerialNumber();
        sb.append(SystemUtils.lineSeparator + Translator.translate("!!Lizenznummer:") + " " + serial);
        String text = sb.toString();
        // Example: five customers and two agencies give 1 + 5 + 1 + 2 + 1 = 10 separators. The
        // only double separator is the blank line before the license number, so one pass collapses
        // it to 9. The next lastIndexOf finds no double separator, and the break ends the loop;
        // without it the loop would never stop while the count stays above six. Text with at most
        // six separators is returned unchanged.
        while (StringUtil.countOccurrences(text, SystemUtils.lineSeparator, false) > 6) {
            // Collapse double line breaks while more than six line breaks remain
            int position = sb.lastIndexOf(SystemUtils.lineSeparator + SystemUtils.lineSeparator);
            if (position < 0) {
                break;
            }
            // Two adjacent separators become one. The search runs from the end, so the blank line
            // before the license number is removed first.
            sb.replace(position, position + (SystemUtils.lineSeparator + SystemUtils.lineSeparator).length(),
                       SystemUtils.lineSeparator);
            text = sb.toString();
        }
        return sb.toString();

    }

    /**
     * Holds one value's text and visibility apart from any control. loadLicenseInfo can then
     * collect values before updateInfoLabels knows which label set will show them. Text starts as
     * null and visibility as false until set.
     */
    private class InfoLine {

        private String text;
        private boolean visible;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }


    /**
     * Holds the displayed values plus three flags that steer the layout: customViewer from
     * Custom/ViewerEnabled, hasInfo set only in updateCustomName, and createDateSet set in
     * loadLicenseInfo. The dialog methods write these public fields directly.
     */
    private class AboutModel {

        public InfoLine licenseText;
        public InfoLine productName;
        public InfoLine catalogIdent;
        public InfoLine databaseName;
        public InfoLine identValue;
        public InfoLine pluginLicense;
        public InfoLine updateNumber;
        public InfoLine versionText;
        public InfoLine customLabel;
        public InfoLine logoLabel;
        public boolean customViewer;
        public boolean hasInfo;
        public boolean createDateSet;

        /**
         * Every line starts visible, and loadLicenseInfo hides some explicitly. createDateSet is
         * not assigned here and keeps the Java default of false.
         */
        private AboutModel() {
            licenseText = new InfoLine();
            licenseText.setVisible(true);
            productName = new InfoLine();
            productName.setVisible(true);
            catalogIdent = new InfoLine();
            catalogIdent.setVisible(true);
            databaseName = new InfoLine();
            databaseName.setVisible(true);
            identValue = new InfoLine();
            identValue.setVisible(true);
            pluginLicense = new InfoLine();
            pluginLicense.setVisible(true);
            updateNumber = new InfoLine();
            updateNumber.setVisible(true);
            versionText = new InfoLine();
            versionText.setVisible(true);
            customLabel = new InfoLine();
            customLabel.setVisible(true);
            logoLabel = new InfoLine();
            logoLabel.setVisible(true);
            customViewer = false;
            hasInfo = false;
        }
    }

    /**
     * Returns the AboutWindow as this form's control; it is the object created by createWindow.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return window;
    }

    /**
     * Shows the fully populated window modally and passes its result through; all content is
     * already set by the constructor at this point.
     */
    public ModalResult showModal() {
        return window.showModal();
    }

    /**
     * Opens the license dialog without a parent form. licenseOpen brackets the modal call so the
     * timer thread does not close the about window meanwhile. If the timer fired during that time,
     * the window is hidden here after showModal returns. The mouse-click and action listeners of
     * both license buttons all call this method.
     */
    private void onLicenseClicked(ControlEvent event) {
        LicenseInfoDialog licenseDialog = new LicenseInfoDialog(getConnector(), null);
        licenseOpen = true;
        licenseDialog.showModal();
        licenseOpen = false;
        if (closedByTimer) {
            window.setVisible(false);
        }
    }

    /**
     * Creates the control tree and sets a design resolution of 96 on the window itself, the same
     * value each child gets in the AboutWindow constructor. It can be overridden and runs from the
     * constructor before initialize.
     */
    protected void createWindow(Translator translator) {
        window = new AboutWindow(translator);
        window.setDesignResolution(96);
    }

    /**
     * Control tree of the about window: the window holds scrollPaneMain, which holds panelMain
     * with an absolute layout, and panelMain holds imageLogo, panelCyvelixBottom,
     * panelCyvelixUpper and labelCustom. Each control gets the same setup sequence: name, design
     * resolution 96, translator, scaling, minimum sizes, then its constraints and parent.
     * AboutDialog methods read the final fields directly.
     */
    private class AboutWindow extends GuiWindow {

        private final ScrollPane scrollPaneMain;
        private final GuiPanel panelMain;
        private final GuiImage imageLogo;
        /**
         * Bottom strip with a grid-bag layout. It is visible whenever panelCyvelixUpper is not.
         */
        private final GuiPanel panelCyvelixBottom;
        private final GuiLabel labelDbVersionBottom;
        private final GuiLabel labelViewerVersionBottom;
        private final GuiLabel labelUpdateBottom;
        private final GuiLabel labelCatalogIdentBottom;
        private final GuiLabel labelPluginLicenseBottom;
        private final GuiLabel labelDatabaseBottom;
        private final GuiLabel labelVersionBottom;
        private final GuiLabel labelUpdateNoBottom;
        private final GuiLabel labelIdentBottom;
        private final GuiButton buttonLicenseBottom;
        private final GuiLabel labelLicenseBottom;
        private final GuiLabel labelCopyrightBottom;
        private final GuiPanel panelFillerBottom;
        private final GuiLabel labelAddressNameBottom;
        private final GuiLabel labelAddressStreetBottom;
        private final GuiLabel labelCustom;
        private final GuiLabel labelAddressZipBottom;
        private final GuiLabel labelAddressSupportBottom;
        private final GuiLabel labelAddressUrlBottom;
        /**
         * Upper info box for custom viewers. It is white, laid out with a border layout, and
         * positioned from Custom/InfoPos.
         */
        private final GuiPanel panelCyvelixUpper;
        private final GuiPanel panelCyvelixUpperLeft;
        private final GuiLabel labelPartsShopUpper;
        private final GuiLabel labelDbVersionUpper;
        private final GuiLabel labelDatabaseUpper;
        private final GuiLabel labelViewerVersionUpper;
        private final GuiLabel labelVersionUpper;
        private final GuiLabel labelUpdateUpper;
        private final GuiLabel labelUpdateNoUpper;
        private final GuiButton buttonLicenseUpper;
        private final GuiPanel panelAddressUpper;
        private final GuiLabel labelAddressNameUpper;
        private final GuiLabel labelAddressStreetUpper;
        private final GuiLabel labelAddressZipUpper;
        private final GuiLabel labelAddressSupportUpper;
        private final GuiLabel labelAddressUrlUpper;
        private final GuiPanel panelCyvelixUpperRight;
        private final GuiLabel labelPluginLicenseUpper;
        private final GuiLabel labelLicenseUpper;
        private final GuiLabel labelCatalogIdentUpper;
        private final GuiLabel labelIdentUpper;
        private final GuiLabel labelCopyrightUpper;

        /**
         * The window starts hidden, not resizable and without a title bar. Its border layout holds
         * only the scroll pane.
         */
        private AboutWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            setResizable(false);
            setTitleVisible(false);
            setLayout(new LayoutBorder());

            scrollPaneMain = new ScrollPane();
            scrollPaneMain.setName("scrollpaneMain");
            scrollPaneMain.setDesignResolution(96);
            scrollPaneMain.applyTranslator(translator);
            scrollPaneMain.setScaleForResolution(true);
            // One-pixel border, coloured in initialize. applyImageLayout adds 2 to each image
            // dimension when sizing the window.
            scrollPaneMain.setBorderWidth(1);

            panelMain = new GuiPanel();
            panelMain.setName("panelMain");
            panelMain.setDesignResolution(96);
            panelMain.applyTranslator(translator);
            panelMain.setScaleForResolution(true);
            // These small minimums apply only until applyImageLayout pins panelMain to the
            // background image size.
            panelMain.setMinimumWidth(10);
            panelMain.setMinimumHeight(10);

            // Absolute layout: panelMain's children are placed by AbsoluteConstraints, which
            // restoreBounds and updateLogoArea cast to and modify.
            LayoutAbsolute layoutMain = new LayoutAbsolute();
            panelMain.setLayout(layoutMain);

            imageLogo = new GuiImage();
            imageLogo.setName("imageLogo");
            imageLogo.setDesignResolution(96);
            imageLogo.applyTranslator(translator);
            imageLogo.setScaleForResolution(true);
            imageLogo.setMinimumWidth(10);
            imageLogo.setMinimumHeight(10);
            imageLogo.setVisible(false);
            // Starts unscaled and centred in its box. updateLogoArea switches it to scaled down
            // when the image is wider than the box.
            imageLogo.setMode(GuiImage.Mode.UNSCALED_CENTERED);

            // Default logo box. updateLogoArea reads its width and height when fitting a
            // configured logo and may move its top or change its height.
            AbsoluteConstraints imageLogoConstraints = new AbsoluteConstraints(664, 520, 129, 80, -1, -1, -1, false, false);
            imageLogo.setConstraints(imageLogoConstraints);

            panelMain.addChild2(imageLogo);

            panelCyvelixBottom = new GuiPanel();
            panelCyvelixBottom.setName("panelCyvelixB");
            panelCyvelixBottom.setDesignResolution(96);
            panelCyvelixBottom.applyTranslator(translator);
            panelCyvelixBottom.setScaleForResolution(true);
            panelCyvelixBottom.setMinimumWidth(10);
            panelCyvelixBottom.setMinimumHeight(10);
            // Transparent background so the background image of panelMain shows through the bottom
            // strip.
            panelCyvelixBottom.setBackgroundColor(new NamedColor("clTransparent"));

            // Non-centred grid bag holding the address block, the caption and value columns, the
            // license link and the license text.
            LayoutGridBag layoutBottom = new LayoutGridBag();
            layoutBottom.setCentered(false);
            panelCyvelixBottom.setLayout(layoutBottom);

            // First caption of the bottom strip. Its value, labelDatabaseBottom, shares the same
            // row position in its constraints.
            labelDbVersionBottom = new GuiLabel();
            labelDbVersionBottom.setName("lbl_DVersionB");
            labelDbVersionBottom.setDesignResolution(96);
            labelDbVersionBottom.applyTranslator(translator);
            labelDbVersionBottom.setScaleForResolution(true);
            labelDbVersionBottom.setMinimumWidth(10);
            labelDbVersionBottom.setMinimumHeight(10);
            labelDbVersionBottom.setText("!!DB-Version:");

            GridBagConstraintsData labelDbVersionBottomConstraints = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0,
                                                                                                "nw", "n", 8, 40, 0, 0);
            labelDbVersionBottom.setConstraints(labelDbVersionBottomConstraints);

            panelCyvelixBottom.addChild2(labelDbVersionBottom);

            labelViewerVersionBottom = new GuiLabel();
            labelViewerVersionBottom.setName("lbl_VVersionB");
            labelViewerVersionBottom.setDesignResolution(96);
            labelViewerVersionBottom.applyTranslator(translator);
            labelViewerVersionBottom.setScaleForResolution(true);
            labelViewerVersionBottom.setMinimumWidth(10);
            labelViewerVersionBottom.setMinimumHeight(10);
            labelViewerVersionBottom.setText("!!Viewerversion:");

            GridBagConstraintsData labelViewerVersionBottomConstraints = new GridBagConstraintsData(3, 1, 1, 1, 0.0, 0.0,
                                                                                                    "nw", "n", 0, 40, 0, 0);
            labelViewerVersionBottom.setConstraints(labelViewerVersionBottomConstraints);

            panelCyvelixBottom.addChild2(labelViewerVersionBottom);

            labelUpdateBottom = new GuiLabel();
            labelUpdateBottom.setName("lbl_UpdateB");
            labelUpdateBottom.setDesignResolution(96);
            labelUpdateBottom.applyTranslator(translator);
            labelUpdateBottom.setScaleForResolution(true);
            labelUpdateBottom.setMinimumWidth(10);
            labelUpdateBottom.setMinimumHeight(10);
            labelUpdateBottom.setText("!!Update:");

            GridBagConstraintsData labelUpdateBottomConstraints = new GridBagConstraintsData(3, 2, 1, 1, 0.0, 0.0,
                                                                                             "nw", "n", 0, 40, 0, 0);
            labelUpdateBottom.setConstraints(labelUpdateBottomConstraints);

            panelCyvelixBottom.addChild2(labelUpdateBottom);

            labelCatalogIdentBottom = new GuiLabel();
            labelCatalogIdentBottom.setName("lbl_cdverB");
            labelCatalogIdentBottom.setDesignResolution(96);
            labelCatalogIdentBottom.applyTranslator(translator);
            labelCatalogIdentBottom.setScaleForResolution(true);
            labelCatalogIdentBottom.setMinimumWidth(10);
            labelCatalogIdentBottom.setMinimumHeight(10);
            // Hidden until updateInfoLabels copies the catalogIdent visibility, which is true only
            // in a web application with VIEWER/MitKennung set.
            labelCatalogIdentBottom.setVisible(false);
            labelCatalogIdentBottom.setText("!!Katalogkennung:");

            GridBagConstraintsData labelCatalogIdentBottomConstraints = new GridBagConstraintsData(3, 3, 1, 1, 0.0, 0.0,
                                                                                                   "nw", "n", 0, 40, 0, 0);
            labelCatalogIdentBottom.setConstraints(labelCatalogIdentBottomConstraints);

            panelCyvelixBottom.addChild2(labelCatalogIdentBottom);

            labelPluginLicenseBottom = new GuiLabel();
            labelPluginLicenseBottom.setName("lbl_PluginLicTextB");
            labelPluginLicenseBottom.setDesignResolution(96);
            labelPluginLicenseBottom.applyTranslator(translator);
            labelPluginLicenseBottom.setScaleForResolution(true);
            labelPluginLicenseBottom.setMinimumWidth(10);
            labelPluginLicenseBottom.setMinimumHeight(10);
            // updateInfoLabels overwrites this with the plugin text or with an empty string.
            labelPluginLicenseBottom.setText("lb_PluginLicTextB");

            GridBagConstraintsData labelPluginLicenseBottomConstraints = new GridBagConstraintsData(3, 4, 1, 1, 0.0, 0.0,
                                                                                                    "nw", "n", 0, 40, 0, 0);
            labelPluginLicenseBottom.setConstraints(labelPluginLicenseBottomConstraints);

            panelCyvelixBottom.addChild2(labelPluginLicenseBottom);

            labelDatabaseBottom = new GuiLabel();
            labelDatabaseBottom.setName("lbl_DatabaseB");
            labelDatabaseBottom.setDesignResolution(96);
            labelDatabaseBottom.applyTranslator(translator);
            labelDatabaseBottom.setScaleForResolution(true);
            labelDatabaseBottom.setMinimumWidth(10);
            labelDatabaseBottom.setMinimumHeight(10);
            // Overwritten by updateInfoLabels with the database version from configuration.
            labelDatabaseBottom.setText("D__________");

            GridBagConstraintsData labelDatabaseBottomConstraints = new GridBagConstraintsData(4, 0, 1, 1, 0.0, 0.0,
                                                                                               "nw", "n", 8, 8, 0, 0);
            labelDatabaseBottom.setConstraints(labelDatabaseBottomConstraints);

            panelCyvelixBottom.addChild2(labelDatabaseBottom);

            labelVersionBottom = new GuiLabel();
            labelVersionBottom.setName("lbl_versionB");
            labelVersionBottom.setDesignResolution(96);
            labelVersionBottom.applyTranslator(translator);
            labelVersionBottom.setScaleForResolution(true);
            labelVersionBottom.setMinimumWidth(10);
            labelVersionBottom.setMinimumHeight(10);
            // Overwritten by updateInfoLabels with the version text from loadLicenseInfo.
            labelVersionBottom.setText("K__________");

            GridBagConstraintsData labelVersionBottomConstraints = new GridBagConstraintsData(4, 1, 1, 1, 0.0, 0.0,
                                                                                              "nw", "n", 0, 8, 0, 0);
            labelVersionBottom.setConstraints(labelVersionBottomConstraints);

            panelCyvelixBottom.addChild2(labelVersionBottom);

            labelUpdateNoBottom = new GuiLabel();
            labelUpdateNoBottom.setName("lbl_UpdateNoB");
            labelUpdateNoBottom.setDesignResolution(96);
            labelUpdateNoBottom.applyTranslator(translator);
            labelUpdateNoBottom.setScaleForResolution(true);
            labelUpdateNoBottom.setMinimumWidth(10);
            labelUpdateNoBottom.setMinimumHeight(10);
            // Overwritten with the last update or the formatted creation date, and hidden together
            // with its caption when that text is empty.
            labelUpdateNoBottom.setText("00001");

            GridBagConstraintsData labelUpdateNoBottomConstraints = new GridBagConstraintsData(4, 2, 1, 1, 0.0, 0.0,
                                                                                               "nw", "n", 0, 8, 0, 0);
            labelUpdateNoBottom.setConstraints(labelUpdateNoBottomConstraints);

            panelCyvelixBottom.addChild2(labelUpdateNoBottom);

            labelIdentBottom = new GuiLabel();
            labelIdentBottom.setName("lbl_kennungB");
            labelIdentBottom.setDesignResolution(96);
            labelIdentBottom.applyTranslator(translator);
            labelIdentBottom.setScaleForResolution(true);
            labelIdentBottom.setMinimumWidth(10);
            labelIdentBottom.setMinimumHeight(10);
            // Hidden by default, then shown or hidden according to identValue. Its maximum width
            // is set in initialize and narrowed by updateLogoArea.
            labelIdentBottom.setVisible(false);
            labelIdentBottom.setText("C_________");

            GridBagConstraintsData labelIdentBottomConstraints = new GridBagConstraintsData(4, 3, 1, 1, 0.0, 0.0,
                                                                                            "nw", "n", 0, 8, 0, 0);
            labelIdentBottom.setConstraints(labelIdentBottomConstraints);

            panelCyvelixBottom.addChild2(labelIdentBottom);

            buttonLicenseBottom = new GuiButton();
            buttonLicenseBottom.setName("btn_LicenseB");
            buttonLicenseBottom.setDesignResolution(96);
            buttonLicenseBottom.applyTranslator(translator);
            buttonLicenseBottom.setScaleForResolution(true);
            buttonLicenseBottom.setMinimumWidth(100);
            buttonLicenseBottom.setMinimumHeight(10);
            buttonLicenseBottom.setMnemonicEnabled(true);
            // The link button gets two listeners, mouse click and action, and both are routed to
            // onLicenseClicked.
            buttonLicenseBottom.addEventListener(new BaseEventListener<ControlEvent>("mouseClickedEvent") {

                @Override
                public void handleEvent(final ControlEvent event) {
                    AboutDialog.this.onLicenseClicked(event);
                }
            });
            buttonLicenseBottom.setText("!!Lizenzinformation...");
            // Link style with left alignment, so the button reads as a text link in the caption
            // column.
            buttonLicenseBottom.setButtonStyle(GuiButton.ButtonStyle.LINK);
            buttonLicenseBottom.setHorizontalAlignment3(DWHorizontalAlignment.LEFT);
            buttonLicenseBottom.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {

                @Override
                public void handleEvent(final ControlEvent event) {
                    AboutDialog.this.onLicenseClicked(event);
                }
            });

            GridBagConstraintsData buttonLicenseBottomConstraints = new GridBagConstraintsData(3, 5, 1, 1, 0.0, 0.0,
                                                                                                "nw", "h", 8, 40, 0, 0);
            buttonLicenseBottom.setConstraints(buttonLicenseBottomConstraints);

            panelCyvelixBottom.addChild2(buttonLicenseBottom);

            labelLicenseBottom = new GuiLabel();
            labelLicenseBottom.setName("lbl_LizenzB");
            labelLicenseBottom.setDesignResolution(96);
            labelLicenseBottom.applyTranslator(translator);
            labelLicenseBottom.setScaleForResolution(true);
            labelLicenseBottom.setMinimumWidth(10);
            labelLicenseBottom.setMinimumHeight(10);
            labelLicenseBottom.setMaximumHeight(100);
            labelLicenseBottom.setText("Lizenzinfo");

            // Spans seven rows and is the only bottom control with a non-zero horizontal weight.
            // It takes the width left over beside the captions, limited to a height of 100 above.
            GridBagConstraintsData labelLicenseBottomConstraints = new GridBagConstraintsData(6, 0, 1, 7, 100.0, 0.0,
                                                                                               "nw", "b", 8, 30, 0, 0);
            labelLicenseBottom.setConstraints(labelLicenseBottomConstraints);

            panelCyvelixBottom.addChild2(labelLicenseBottom);

            labelCopyrightBottom = new GuiLabel();
            labelCopyrightBottom.setName("lbl_markeB");
            labelCopyrightBottom.setDesignResolution(96);
            labelCopyrightBottom.applyTranslator(translator);
            labelCopyrightBottom.setScaleForResolution(true);
            labelCopyrightBottom.setMinimumWidth(10);
            labelCopyrightBottom.setMinimumHeight(10);
            labelCopyrightBottom.setText("\u00A9 Example Corp");

            GridBagConstraintsData labelCopyrightBottomConstraints = new GridBagConstraintsData(0, 5, 1, 1, 0.0, 0.0,
                                                                                                "nw", "n", 8, 20, 0, 0);
            labelCopyrightBottom.setConstraints(labelCopyrightBottomConstraints);

            panelCyvelixBottom.addChild2(labelCopyrightBottom);

            // Empty transparent filler. It carries the only non-zero vertical weight in the strip
            // and takes up leftover height.
            panelFillerBottom = new GuiPanel();
            panelFillerBottom.setName("panelFillerB");
            panelFillerBottom.setDesignResolution(96);
            panelFillerBottom.applyTranslator(translator);
            panelFillerBottom.setScaleForResolution(true);
            panelFillerBottom.setBackgroundColor(new NamedColor("clTransparent"));

            LayoutBorder panelFillerBottomLayout = new LayoutBorder();
            panelFillerBottom.setLayout(panelFillerBottomLayout);

            GridBagConstraintsData panelFillerBottomConstraints = new GridBagConstraintsData(1, 6, 4, 1, 0.0, 100.0,
                                                                                             "c", "b", 0, 0, 0, 0);
            panelFillerBottom.setConstraints(panelFillerBottomConstraints);

            panelCyvelixBottom.addChild2(panelFillerBottom);

            labelAddressNameBottom = new GuiLabel();
            labelAddressNameBottom.setName("labelAddressName_2");
            labelAddressNameBottom.setDesignResolution(96);
            labelAddressNameBottom.applyTranslator(translator);
            labelAddressNameBottom.setScaleForResolution(true);
            labelAddressNameBottom.setFontStyle(DWFontStyle.BOLD);
            // The first address line is bold; the following address lines keep the default style
            // and stack in the left column.
            labelAddressNameBottom.setText("Example Corp");

            GridBagConstraintsData labelAddressNameBottomConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                                  "w", "n", 8, 20, 0, 0);
            labelAddressNameBottom.setConstraints(labelAddressNameBottomConstraints);

            panelCyvelixBottom.addChild2(labelAddressNameBottom);

            labelAddressStreetBottom = new GuiLabel();
            labelAddressStreetBottom.setName("labelAddressStreet_1");
            labelAddressStreetBottom.setDesignResolution(96);
            labelAddressStreetBottom.applyTranslator(translator);
            labelAddressStreetBottom.setScaleForResolution(true);
            labelAddressStreetBottom.setText("Beispielweg 1");

            GridBagConstraintsData labelAddressStreetBottomConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                                                                                                    "w", "n", 0, 20, 0, 0);
            labelAddressStreetBottom.setConstraints(labelAddressStreetBottomConstraints);

            panelCyvelixBottom.addChild2(labelAddressStreetBottom);

            labelAddressZipBottom = new GuiLabel();
            labelAddressZipBottom.setName("labelAddressZip_1");
            labelAddressZipBottom.setDesignResolution(96);
            labelAddressZipBottom.applyTranslator(translator);
            labelAddressZipBottom.setScaleForResolution(true);
            labelAddressZipBottom.setText("D-12345 Beispielstadt");

            GridBagConstraintsData labelAddressZipBottomConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0,
                                                                                                 "w", "n", 0, 20, 0, 0);
            labelAddressZipBottom.setConstraints(labelAddressZipBottomConstraints);

            panelCyvelixBottom.addChild2(labelAddressZipBottom);

            labelAddressSupportBottom = new GuiLabel();
            labelAddressSupportBottom.setName("labelAddressSupport_1");
            labelAddressSupportBottom.setDesignResolution(96);
            labelAddressSupportBottom.applyTranslator(translator);
            labelAddressSupportBottom.setScaleForResolution(true);
            // initialize replaces this text with the result of buildSupportLink.
            labelAddressSupportBottom.setText("<html>" +
                                                      "<a style=\"color:#336699; font-size:inherit; text-decoration:underline\"" +
                                                      " href=\"https://company.example/support/\"" +
                                                      " target=\"blank\">" +
                                                      "https://company.example/support/" +
                                                      "</a>");

            GridBagConstraintsData labelAddressSupportBottomConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0,
                                                                                                     "w", "n", 0, 20, 0, 0);
            labelAddressSupportBottom.setConstraints(labelAddressSupportBottomConstraints);

            panelCyvelixBottom.addChild2(labelAddressSupportBottom);

            labelAddressUrlBottom = new GuiLabel();
            labelAddressUrlBottom.setName("labelAddressURL_1");
            labelAddressUrlBottom.setDesignResolution(96);
            labelAddressUrlBottom.applyTranslator(translator);
            labelAddressUrlBottom.setScaleForResolution(true);
            labelAddressUrlBottom.setText("<html>" +
                                                  "<a style=\"color:#336699; font-size:inherit; text-decoration:underline\" " +
                                                  "href=\"http://www.company.example\" " +
                                                  "target=\"blank\">www.company.example" +
                                                  "</a>");

            GridBagConstraintsData labelAddressUrlBottomConstraints = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0,
                                                                                                 "w", "n", 0, 20, 0, 0);
            labelAddressUrlBottom.setConstraints(labelAddressUrlBottomConstraints);

            panelCyvelixBottom.addChild2(labelAddressUrlBottom);

            // Default bounds of the bottom strip, across the lower part of panelMain.
            // updateLogoArea narrows its width to 656 when a logo is shown.
            AbsoluteConstraints panelCyvelixBottomConstraints = new AbsoluteConstraints(1, 472, 780, 130, -1, -1, -1, false, false);
            panelCyvelixBottom.setConstraints(panelCyvelixBottomConstraints);

            panelMain.addChild2(panelCyvelixBottom);

            panelCyvelixUpper = new GuiPanel();
            panelCyvelixUpper.setName("panelCyvelixU");
            panelCyvelixUpper.setDesignResolution(96);
            panelCyvelixUpper.applyTranslator(translator);
            panelCyvelixUpper.setScaleForResolution(true);
            panelCyvelixUpper.setMinimumWidth(10);
            panelCyvelixUpper.setMinimumHeight(10);
            // White background, unlike the transparent bottom strip; its two inner panels are
            // white as well.
            panelCyvelixUpper.setBackgroundColor(new NamedColor("clWhite"));

            // Border layout: the caption column panel goes west, and the license column panel is
            // added with a BorderConstraints that sets no position.
            LayoutBorder panelCyvelixUpperLayout = new LayoutBorder();
            panelCyvelixUpper.setLayout(panelCyvelixUpperLayout);

            panelCyvelixUpperLeft = new GuiPanel();
            panelCyvelixUpperLeft.setName("panelCyvelixULeft");
            panelCyvelixUpperLeft.setDesignResolution(96);
            panelCyvelixUpperLeft.applyTranslator(translator);
            panelCyvelixUpperLeft.setScaleForResolution(true);
            panelCyvelixUpperLeft.setBackgroundColor(new NamedColor("clWhite"));

            LayoutGridBag panelCyvelixUpperLeftLayout = new LayoutGridBag();
            panelCyvelixUpperLeftLayout.setCentered(false);
            panelCyvelixUpperLeft.setLayout(panelCyvelixUpperLeftLayout);

            labelPartsShopUpper = new GuiLabel();
            labelPartsShopUpper.setName("lbl_PartsShopU");
            labelPartsShopUpper.setDesignResolution(96);
            labelPartsShopUpper.applyTranslator(translator);
            labelPartsShopUpper.setScaleForResolution(true);
            labelPartsShopUpper.setMinimumWidth(10);
            // Heading label with a larger minimum height of 26 and a named foreground colour.
            labelPartsShopUpper.setMinimumHeight(26);
            labelPartsShopUpper.setForegroundColor(new NamedColor("clCyvelixBlue"));
            labelPartsShopUpper.setText("PARTS-PUBLISHER");

            GridBagConstraintsData labelPartsShopUpperConstraints = new GridBagConstraintsData(0, 0, 2, 1, 0.0, 0.0,
                                                                                                "nw", "n", 0, 8, 0, 0);
            labelPartsShopUpper.setConstraints(labelPartsShopUpperConstraints);

            panelCyvelixUpperLeft.addChild2(labelPartsShopUpper);

            labelDbVersionUpper = new GuiLabel();
            labelDbVersionUpper.setName("lbl_DVersionU");
            labelDbVersionUpper.setDesignResolution(96);
            labelDbVersionUpper.applyTranslator(translator);
            labelDbVersionUpper.setScaleForResolution(true);
            labelDbVersionUpper.setMinimumWidth(10);
            labelDbVersionUpper.setMinimumHeight(10);
            labelDbVersionUpper.setText("!!DB-Version:");

            GridBagConstraintsData labelDbVersionUpperConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                                                                                               "nw", "n", 0, 8, 0, 4);
            labelDbVersionUpper.setConstraints(labelDbVersionUpperConstraints);

            panelCyvelixUpperLeft.addChild2(labelDbVersionUpper);

            labelDatabaseUpper = new GuiLabel();
            labelDatabaseUpper.setName("lbl_DatabaseU");
            labelDatabaseUpper.setDesignResolution(96);
            labelDatabaseUpper.applyTranslator(translator);
            labelDatabaseUpper.setScaleForResolution(true);
            labelDatabaseUpper.setMinimumWidth(10);
            labelDatabaseUpper.setMinimumHeight(10);
            labelDatabaseUpper.setText("D__________");

            GridBagConstraintsData labelDatabaseUpperConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0,
                                                                                              "nw", "n", 0, 0, 0, 0);
            labelDatabaseUpper.setConstraints(labelDatabaseUpperConstraints);

            panelCyvelixUpperLeft.addChild2(labelDatabaseUpper);

            labelViewerVersionUpper = new GuiLabel();
            labelViewerVersionUpper.setName("lbl_VVersionU");
            labelViewerVersionUpper.setDesignResolution(96);
            labelViewerVersionUpper.applyTranslator(translator);
            labelViewerVersionUpper.setScaleForResolution(true);
            labelViewerVersionUpper.setMinimumWidth(10);
            labelViewerVersionUpper.setMinimumHeight(10);
            labelViewerVersionUpper.setText("!!Viewerversion:");

            GridBagConstraintsData labelViewerVersionUpperConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0,
                                                                                                    "nw", "n", 0, 8, 0, 4);
            labelViewerVersionUpper.setConstraints(labelViewerVersionUpperConstraints);

            panelCyvelixUpperLeft.addChild2(labelViewerVersionUpper);

            labelVersionUpper = new GuiLabel();
            labelVersionUpper.setName("lbl_versionU");
            labelVersionUpper.setDesignResolution(96);
            labelVersionUpper.applyTranslator(translator);
            labelVersionUpper.setScaleForResolution(true);
            labelVersionUpper.setMinimumWidth(10);
            labelVersionUpper.setMinimumHeight(10);
            labelVersionUpper.setText("K__________");

            GridBagConstraintsData labelVersionUpperConstraints = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0,
                                                                                              "nw", "n", 0, 0, 0, 0);
            labelVersionUpper.setConstraints(labelVersionUpperConstraints);

            panelCyvelixUpperLeft.addChild2(labelVersionUpper);

            labelUpdateUpper = new GuiLabel();
            labelUpdateUpper.setName("lbl_UpdateU");
            labelUpdateUpper.setDesignResolution(96);
            labelUpdateUpper.applyTranslator(translator);
            labelUpdateUpper.setScaleForResolution(true);
            labelUpdateUpper.setMinimumWidth(10);
            labelUpdateUpper.setMinimumHeight(10);
            labelUpdateUpper.setText("!!Update:");

            GridBagConstraintsData labelUpdateUpperConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0,
                                                                                             "nw", "n", 0, 8, 0, 4);
            labelUpdateUpper.setConstraints(labelUpdateUpperConstraints);

            panelCyvelixUpperLeft.addChild2(labelUpdateUpper);

            labelUpdateNoUpper = new GuiLabel();
            labelUpdateNoUpper.setName("lbl_UpdateNoU");
            labelUpdateNoUpper.setDesignResolution(96);
            labelUpdateNoUpper.applyTranslator(translator);
            labelUpdateNoUpper.setScaleForResolution(true);
            labelUpdateNoUpper.setMinimumWidth(10);
            labelUpdateNoUpper.setMinimumHeight(10);
            labelUpdateNoUpper.setText("00001");

            GridBagConstraintsData labelUpdateNoUpperConstraints = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0,
                                                                                               "nw", "n", 0, 0, 0, 0);
            labelUpdateNoUpper.setConstraints(labelUpdateNoUpperConstraints);

            panelCyvelixUpperLeft.addChild2(labelUpdateNoUpper);

            buttonLicenseUpper = new GuiButton();
            buttonLicenseUpper.setName("btn_LicenseU");
            buttonLicenseUpper.setDesignResolution(96);
            buttonLicenseUpper.applyTranslator(translator);
            buttonLicenseUpper.setScaleForResolution(true);
            buttonLicenseUpper.setMinimumWidth(100);
            buttonLicenseUpper.setMinimumHeight(10);
            buttonLicenseUpper.setMnemonicEnabled(true);
            buttonLicenseUpper.addEventListener(new BaseEventListener<ControlEvent>("mouseClickedEvent") {

                @Override
                public void handleEvent(final ControlEvent event) {
                    AboutDialog.this.onLicenseClicked(event);
                }
            });
            buttonLicenseUpper.setText("!!Lizenzinformation...");
            buttonLicenseUpper.setButtonStyle(GuiButton.ButtonStyle.LINK);
            buttonLicenseUpper.setHorizontalAlignment3(DWHorizontalAlignment.LEFT);
            buttonLicenseUpper.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {

                @Override
                public void handleEvent(final ControlEvent event) {
                    AboutDialog.this.onLicenseClicked(event);
                }
            });

            // The license link sits below the update rows and spans both columns of the left
            // panel.
            GridBagConstraintsData buttonLicenseUpperConstraints = new GridBagConstraintsData(0, 4, 2, 1, 0.0, 0.0,
                                                                                               "sw", "h", 5, 8, 0, 0);
            buttonLicenseUpper.setConstraints(buttonLicenseUpperConstraints);

            panelCyvelixUpperLeft.addChild2(buttonLicenseUpper);

            panelAddressUpper = new GuiPanel();
            panelAddressUpper.setName("panelAddressU");
            panelAddressUpper.setDesignResolution(96);
            panelAddressUpper.applyTranslator(translator);
            panelAddressUpper.setScaleForResolution(true);
            panelAddressUpper.setMinimumWidth(10);
            panelAddressUpper.setMinimumHeight(10);
            panelAddressUpper.setBackgroundColor(new NamedColor("clTransparent"));

            LayoutGridBag panelAddressUpperLayout = new LayoutGridBag();
            panelAddressUpper.setLayout(panelAddressUpperLayout);

            labelAddressNameUpper = new GuiLabel();
            labelAddressNameUpper.setName("labelAddressName_1");
            labelAddressNameUpper.setDesignResolution(96);
            labelAddressNameUpper.applyTranslator(translator);
            labelAddressNameUpper.setScaleForResolution(true);
            labelAddressNameUpper.setFontStyle(DWFontStyle.BOLD);
            labelAddressNameUpper.setText("Example Corp");

            GridBagConstraintsData labelAddressNameUpperConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                                 "w", "n", 0, 0, 0, 0);
            labelAddressNameUpper.setConstraints(labelAddressNameUpperConstraints);

            panelAddressUpper.addChild2(labelAddressNameUpper);

            labelAddressStreetUpper = new GuiLabel();
            labelAddressStreetUpper.setName("labelAddressStreet_2");
            labelAddressStreetUpper.setDesignResolution(96);
            labelAddressStreetUpper.applyTranslator(translator);
            labelAddressStreetUpper.setScaleForResolution(true);
            labelAddressStreetUpper.setText("Beispielweg 1");

            GridBagConstraintsData labelAddressStreetUpperConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                                                                                                   "w", "n", 0, 0, 0, 0);
            labelAddressStreetUpper.setConstraints(labelAddressStreetUpperConstraints);

            panelAddressUpper.addChild2(labelAddressStreetUpper);

            labelAddressZipUpper = new GuiLabel();
            labelAddressZipUpper.setName("labelAddressZip_2");
            labelAddressZipUpper.setDesignResolution(96);
            labelAddressZipUpper.applyTranslator(translator);
            labelAddressZipUpper.setScaleForResolution(true);
            labelAddressZipUpper.setText("D-12345 Beispielstadt");

            GridBagConstraintsData labelAddressZipUpperConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0,
                                                                                                "w", "n", 0, 0, 0, 0);
            labelAddressZipUpper.setConstraints(labelAddressZipUpperConstraints);

            panelAddressUpper.addChild2(labelAddressZipUpper);

            labelAddressSupportUpper = new GuiLabel();
            labelAddressSupportUpper.setName("labelAddressSupport_2");
            labelAddressSupportUpper.setDesignResolution(96);
            labelAddressSupportUpper.applyTranslator(translator);
            labelAddressSupportUpper.setScaleForResolution(true);
            // Unlike the other link labels, this text has no html prefix and no target; initialize
            // replaces it with buildSupportLink anyway.
            labelAddressSupportUpper.setText("<a style=\"color:#336699; font-size:inherit; text-decoration:underline\"" +
                                                     " href=\"https://company.example/support/\"" +
                                                     ">" +
                                                     "https://company.example/support" +
                                                     "</a>");

            GridBagConstraintsData labelAddressSupportUpperConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0,
                                                                                                    "w", "n", 0, 0, 0, 0);
            labelAddressSupportUpper.setConstraints(labelAddressSupportUpperConstraints);

            panelAddressUpper.addChild2(labelAddressSupportUpper);

            labelAddressUrlUpper = new GuiLabel();
            labelAddressUrlUpper.setName("labelAddressURL_2");
            labelAddressUrlUpper.setDesignResolution(96);
            labelAddressUrlUpper.applyTranslator(translator);
            labelAddressUrlUpper.setScaleForResolution(true);
            labelAddressUrlUpper.setText("<html>" +
                                                 "<a style=\"color:#336699; font-size:inherit; text-decoration:underline\"" +
                                                 ""
                                                 + " href=\"http://www.company.example\" target=\"blank\">www.company.example" +
                                                 "</a>");

            GridBagConstraintsData labelAddressUrlUpperConstraints = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0,
                                                                                                "w", "n", 0, 0, 0, 0);
            labelAddressUrlUpper.setConstraints(labelAddressUrlUpperConstraints);

            panelAddressUpper.addChild2(labelAddressUrlUpper);

            // The address block sits at the foot of the left column, spans both columns and takes
            // the spare height.
            GridBagConstraintsData panelAddressUpperConstraints = new GridBagConstraintsData(0, 5, 2, 1, 0.0, 100.0,
                                                                                              "sw", "n", 4, 8, 4, 0);
            panelAddressUpper.setConstraints(panelAddressUpperConstraints);

            panelCyvelixUpperLeft.addChild2(panelAddressUpper);

            // The caption column panel is placed at the west edge of panelCyvelixUpper.
            final BorderConstraints panelCyvelixUpperLeftBorder = new BorderConstraints();
            panelCyvelixUpperLeftBorder.setPosition("west");
            panelCyvelixUpperLeft.setConstraints(panelCyvelixUpperLeftBorder);

            panelCyvelixUpper.addChild2(panelCyvelixUpperLeft);

            panelCyvelixUpperRight = new GuiPanel();
            panelCyvelixUpperRight.setName("panelCyvelixURight");
            panelCyvelixUpperRight.setDesignResolution(96);
            panelCyvelixUpperRight.applyTranslator(translator);
            panelCyvelixUpperRight.setScaleForResolution(true);
            panelCyvelixUpperRight.setBackgroundColor(new NamedColor("clWhite"));

            LayoutGridBag panelCyvelixUpperRightLayout = new LayoutGridBag();
            panelCyvelixUpperRightLayout.setCentered(false);
            panelCyvelixUpperRight.setLayout(panelCyvelixUpperRightLayout);

            labelPluginLicenseUpper = new GuiLabel();
            labelPluginLicenseUpper.setName("lbl_PluginLicTextU");
            labelPluginLicenseUpper.setDesignResolution(96);
            labelPluginLicenseUpper.applyTranslator(translator);
            labelPluginLicenseUpper.setScaleForResolution(true);
            labelPluginLicenseUpper.setMinimumWidth(10);
            labelPluginLicenseUpper.setMinimumHeight(26);
            labelPluginLicenseUpper.setText("lb_PluginLicTextB");

            GridBagConstraintsData labelPluginLicenseUpperConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                                    "nw", "n", 0, 8, 0, 0);
            labelPluginLicenseUpper.setConstraints(labelPluginLicenseUpperConstraints);

            panelCyvelixUpperRight.addChild2(labelPluginLicenseUpper);

            labelLicenseUpper = new GuiLabel();
            labelLicenseUpper.setName("lbl_LizenzU");
            labelLicenseUpper.setDesignResolution(96);
            labelLicenseUpper.applyTranslator(translator);
            labelLicenseUpper.setScaleForResolution(true);
            labelLicenseUpper.setMinimumWidth(10);
            labelLicenseUpper.setMinimumHeight(10);
            labelLicenseUpper.setText("Lizenzinfo");

            // The license text takes both weights in the right column, so it fills the space
            // between the plugin line and the rows below.
            GridBagConstraintsData labelLicenseUpperConstraints = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0,
                                                                                              "nw", "b", 0, 8, 0, 0);
            labelLicenseUpper.setConstraints(labelLicenseUpperConstraints);

            panelCyvelixUpperRight.addChild2(labelLicenseUpper);

            labelCatalogIdentUpper = new GuiLabel();
            labelCatalogIdentUpper.setName("lbl_cdverU");
            labelCatalogIdentUpper.setDesignResolution(96);
            labelCatalogIdentUpper.applyTranslator(translator);
            labelCatalogIdentUpper.setScaleForResolution(true);
            labelCatalogIdentUpper.setMinimumWidth(10);
            labelCatalogIdentUpper.setMinimumHeight(10);
            labelCatalogIdentUpper.setVisible(false);
            labelCatalogIdentUpper.setText("!!Katalogkennung:");

            // The catalog ident caption and value start hidden; updateInfoLabels shows them
            // according to the model.
            GridBagConstraintsData labelCatalogIdentUpperConstraints = new GridBagConstraintsData(0, 8, 1, 1, 0.0, 0.0,
                                                                                                   "nw", "n", 0, 8, 0, 0);
            labelCatalogIdentUpper.setConstraints(labelCatalogIdentUpperConstraints);

            panelCyvelixUpperRight.addChild2(labelCatalogIdentUpper);

            labelIdentUpper = new GuiLabel();
            labelIdentUpper.setName("lbl_kennungU");
            labelIdentUpper.setDesignResolution(96);
            labelIdentUpper.applyTranslator(translator);
            labelIdentUpper.setScaleForResolution(true);
            labelIdentUpper.setMinimumWidth(10);
            labelIdentUpper.setMinimumHeight(10);
            labelIdentUpper.setVisible(false);
            labelIdentUpper.setText("C_________");

            GridBagConstraintsData labelIdentUpperConstraints = new GridBagConstraintsData(0, 9, 1, 1, 0.0, 0.0,
                                                                                            "nw", "n", 0, 8, 0, 0);
            labelIdentUpper.setConstraints(labelIdentUpperConstraints);

            panelCyvelixUpperRight.addChild2(labelIdentUpper);

            labelCopyrightUpper = new GuiLabel();
            labelCopyrightUpper.setName("lbl_markeU");
            labelCopyrightUpper.setDesignResolution(96);
            labelCopyrightUpper.applyTranslator(translator);
            labelCopyrightUpper.setScaleForResolution(true);
            labelCopyrightUpper.setMinimumWidth(10);
            labelCopyrightUpper.setMinimumHeight(10);
            labelCopyrightUpper.setText("\u00A9 Example Support Corp");
            labelCopyrightUpper.setLineWrap(true);

            GridBagConstraintsData labelCopyrightUpperConstraints = new GridBagConstraintsData(0, 10, 1, 1, 100.0, 0.0,
                                                                                                "nw", "b", 0, 8, 4, 1);
            labelCopyrightUpper.setConstraints(labelCopyrightUpperConstraints);

            panelCyvelixUpperRight.addChild2(labelCopyrightUpper);

            final BorderConstraints panelCyvelixUpperRightBorder = new BorderConstraints();
            panelCyvelixUpperRight.setConstraints(panelCyvelixUpperRightBorder);

            panelCyvelixUpper.addChild2(panelCyvelixUpperRight);

            // Default position and size of the upper info box. updateCustomName moves it through
            // restoreBounds from Custom/InfoPos and keeps this size.
            AbsoluteConstraints panelCyvelixUpperConstraints = new AbsoluteConstraints(366, 200, 424, 178, -1, -1, -1, false, false);
            panelCyvelixUpper.setConstraints(panelCyvelixUpperConstraints);

            panelMain.addChild2(panelCyvelixUpper);

            labelCustom = new GuiLabel();
            labelCustom.setName("lbl_custom");
            labelCustom.setDesignResolution(96);
            labelCustom.applyTranslator(translator);
            labelCustom.setScaleForResolution(true);
            labelCustom.setMinimumWidth(10);
            labelCustom.setMinimumHeight(10);
            labelCustom.setBackgroundColor(new NamedColor("clWhite"));
            // Bold, size 13 by default. updateCustomName may switch it to plain, and
            // applyChildSizing may later reset the size to 11.
            labelCustom.setFontSize(13);
            labelCustom.setFontStyle(DWFontStyle.BOLD);

            // Default bounds of the program name label. restoreBounds replaces them from
            // Custom/PrgName, with the size capped by the label's current layout size.
            AbsoluteConstraints labelCustomConstraints = new AbsoluteConstraints(168, 20, 401, 69, -1, -1, -1, false, false);
            labelCustom.setConstraints(labelCustomConstraints);

            panelMain.addChild2(labelCustom);

            final BorderConstraints panelMainBorder = new BorderConstraints();
            panelMain.setConstraints(panelMainBorder);

            // panelMain is placed inside the scroll pane, so a background image larger than the
            // screen-clamped window stays at full size within it.
            scrollPaneMain.addChild2(panelMain);

            final BorderConstraints scrollPaneMainBorder = new BorderConstraints();
            scrollPaneMain.setConstraints(scrollPaneMainBorder);

            // The scroll pane is the window's only child.
            addChild2(scrollPaneMain);
        }
    }

}
