/*
 * Builds a non-resizable window near the bottom edge of the screen that shows a terms-of-service
 * text panel beside or above an OK button and an optional remember checkbox. The constructor
 * builds the controls and hooks a listener on the session's main window so that every resize
 * recomputes the layout. It then lays out once for the current display variant. updateLayout
 * switches between stacked and side-by-side arrangements and sizes the window from the screen size
 * and the text height. The OK button hides the window, and isRememberChecked reports the checkbox
 * state afterwards.
 */
package de.cyvelix.framework.modules.gui.design.startbanner;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tos.TermsOfServiceTextPanel;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Dimension;
import java.util.EnumSet;

public class StartBanner implements ResponsiveListener {

    private GuiWindow window;
    private GuiPanel contentPanel;
    private TermsOfServiceTextPanel bannerPanel;
    private GuiButton okButton;
    private CheckBox rememberCheckBox;
    /**
     * When false, rememberCheckBox stays null, and each use of it is guarded by this flag.
     */
    private boolean rememberEnabled;
    /**
     * Records whether the children are currently arranged for a mobile variant; updateLayout
     * compares it to decide whether to rebuild the arrangement.
     */
    private boolean mobileLayout;

    public StartBanner(TermsOfServiceTextPanel bannerPanel, String rememberChkString, String okButtonString, boolean rememberEnabled) {

        this.bannerPanel = bannerPanel;
        this.rememberEnabled = rememberEnabled;

        // Startbanner Fenster
        window = new GuiWindow();
        window.setName("StartBannerWindow");
        window.setLayout(new LayoutGridBag());
        window.setResizable(false);
        window.setLocation(0, 0);
        window.setBackgroundColor(DesignColor.startBannerBackground);
        window.setPadding(4);

        contentPanel = new GuiPanel(new LayoutGridBag());
        contentPanel.setBackgroundColor(DesignColor.startBannerBackground);

        if (rememberEnabled) {
            rememberCheckBox = new CheckBox(rememberChkString, false);
            rememberCheckBox.setName("StartBannerRememberCheckbox");
            rememberCheckBox.setForegroundColor(DesignColor.startBannerForeground);
            contentPanel.addWithGridSpec(rememberCheckBox, 0, 0, 1, 1, 0.0, 0.0, "se", "n", 0, 0, 0, 4);
        }

        okButton = new GuiButton(okButtonString);
        okButton.setBackgroundColor(DesignColor.startBannerButtonBackground);
        okButton.setForegroundColor(DesignColor.startBannerButtonForeground);
        okButton.setMinimumHeight(40);
        okButton.setFontStyle(DWFontStyle.BOLD);
        // Pressing OK hides the window.
        okButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                window.setVisible(false);
            }
        });

        // A missing session is an error and the constructor throws after building the window. A
        // session without a main window only skips the resize hookup.
        Session2 session2 = Session2.getCurrentSession();
        if (session2 != null) {
            GuiWindow parent = session2.getMainWindow();
            if (parent != null) {
                // Wenn das Hauptfenster sich ändert, muss auch das Startbanner ein Update durchführen.
                BaseEventListener startBannerResizeEventListener = new BaseEventListener("onAppWindowResizeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        updateLayout(DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants()));
                    }
                };
                parent.addEventListener(startBannerResizeEventListener);
                // Removing the resize listener when the banner closes stops the main window from
                // calling updateLayout on a closed banner and from keeping it referenced.
                window.addEventListener(new BaseEventListener("closedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        parent.removeEventListener(startBannerResizeEventListener);
                    }
                });
            }
        } else {
            throw new RuntimeException("no session in start banner");
        }

        contentPanel.addWithGridSpec(okButton, 0, 1, 1, 1, 0.0, 0.0, "se", "n", 8, 0, 0, 4);
        okButton.setDefaultButton(true);
        // On this first call the window has no children yet, so updateLayout adds them whatever
        // the mobile flag says.
        updateLayout(DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants()));
    }

    public void close() {
        // Shows the banner window, but returns without showing it when the session has no main
        // window.
        if (Session2.getCurrentSession().getMainWindow() == null) { // Kein Startbanner anzeigen, wenn es kein Hauptfenster gibt
            return;
        }
        window.setVisible(true);
    }

    public boolean isRememberChecked() {
        // The flag is checked first, so the null checkbox is never touched when remember is
        // disabled.
        return rememberEnabled && rememberCheckBox.isSelected();
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.allOf(DWDisplayVariant.class);
    }

    public void updateLayout(DWDisplayVariant displayVariant) {
        // Both mobile orientations count as mobile; every other variant gets the side-by-side
        // layout.
        boolean mobile = displayVariant.equals(DWDisplayVariant.MOBILE_HORIZONTAL) || displayVariant.equals(DWDisplayVariant.MOBILE_VERTICAL);
        // Children are rebuilt only on the first call or when switching between mobile and
        // non-mobile; size and position are recomputed on every call.
        if (window.getChildren().isEmpty() || (mobileLayout != mobile)) {
            mobileLayout = mobile;
            window.removeAllChildren();
            if (mobile) {
                // untereinander
                window.addWithGridSpec(bannerPanel, 0, 0, 1, 1, 100.0, 100.0, "nw", "b", 16, 16, 0, 16);
                window.addWithGridSpec(contentPanel, 0, 1, 1, 1, 0.0, 0.0, "se", "n", 8, 0, 16, 0);
            } else {
                // nebeneinander
                window.addWithGridSpec(bannerPanel, 0, 0, 1, 1, 100.0, 0.0, "nw", "h", 16, 16, 0, 0);
                window.addWithGridSpec(contentPanel, 1, 0, 1, 1, 0.0, 0.0, "se", "v", 16, 16, 16, 16);
            }
        }

        // Bildschirmauflösung ermitteln
        Dimension screenSize = FrameworkUtils.getScreenSize();
        // Example for a 1920x1080 screen in side-by-side layout with a 120px-wide OK button and no
        // checkbox: 1920 - 32 - 16 - 120 = 1752 px, and the text is laid out at 1702 px.
        GuiSize desktopSize = new GuiSize(screenSize.width, screenSize.height);
        // Startbannerbreite berechnen
        int windowWith = desktopSize.getWidth() - 32;
        // Contentbreite berechnen
        if (!mobile) {
            windowWith -= 16; // padding dazwischen
            if (rememberEnabled) {
                // Button and checkbox share the right-hand column, so the wider of the two is
                // subtracted.
                windowWith -= Math.max(okButton.getPreferredWidth(), rememberCheckBox.getPreferredWidth());
            } else {

                windowWith -= okButton.getPreferredWidth();
            }
        }

        // Höhe des Bannerinhalts für die verfügbare Breite bestimmen
        int outerHeight = bannerPanel.layoutText(windowWith - 50);

        // Startbanner Höhe berechnen
        int height;
        // The stacked layout adds the text, the button and three 16px gaps; side by side takes the
        // taller of the text and button columns. Example: text height 60 and button 40 give 148
        // stacked, or max(92, 72) = 92 side by side; a 20px checkbox adds 28 more.
        if (mobile) {
            height = 16 + outerHeight + 16 + okButton.getPreferredHeight() + 16;
        } else {
            height = Math.max(16 + outerHeight + 16, 16 + okButton.getPreferredHeight() + 16);
        }
        if (rememberEnabled) {
            height += 8 + rememberCheckBox.getPreferredHeight();
        }

        // Startbannerposition berechnen
        int xPos = 8;
        // Keeps an 8px margin on the left, right and bottom. With height 92 on a 1080px screen the
        // window sits at y = 980 and is 1904px wide.
        int yPos = desktopSize.getHeight() - height - 8;

        window.setLocation(xPos, yPos);
        window.setSize(desktopSize.getWidth() - 2 * xPos, height);
    }
}
