/*
 * Stacks an image control, a toolbar and a backdrop panel in an absolute layout and places them
 * again whenever the browser reports a resize or the linked viewer reports that its scroll bars
 * appeared or vanished. The resize event stores the window size in fields, so scroll-visibility
 * callbacks, which carry no size, can lay out again with the last known one. In overlay mode the
 * image gets the whole area, and the toolbar and its backdrop sit at the bottom edge; inline mouse
 * scripts show them, and a timer or a resize hides them. Outside overlay mode the image is
 * shortened by the toolbar height. All layout runs through resize, which computes widths and
 * heights, places toolbar and backdrop, and then sizes the image control.
 */
package de.cyvelix.apps.etk.base.mechanic.assemblyimage;

import de.cyvelix.apps.etk.base.mechanic.MechanicToolbarHelper;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.AssemblyImageForm;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.viewer.LinkableViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.framework.modules.gui.controls.viewer.listener.ImageViewerListener;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHelper;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.List;

public class ImagePreviewPanel extends GuiPanel {


    private AssemblyImageToolbar buttonPanel;
    private GuiPanel buttonBackgroundPanel;
    /**
     * Both flags start false and are written only by setScrollVisibility; resize and layoutPanels
     * read them, and they change the layout only when overlayMode is on and scrollBar is not null.
     */
    private boolean verticalScrollVisible;
    private boolean horizontalScrollVisible;
    LinkableViewer scrollBar;
    AbstractGuiControl container;
    /**
     * Last size reported by an onresizeEvent; both stay 0 until the first such event, so a
     * scroll-visibility change or an overlay switch before it lays out with 0 by 0.
     */
    int windowWidth;
    int windowHeight;
    /**
     * Starts from the viewer's isShowDimensions flag and afterwards changes only through
     * setOverlayMode; createHtml, resize, updateButtonVisibility and both layout helpers branch on
     * it.
     */
    boolean overlayMode;


    public ImagePreviewPanel(final AssemblyImageForm afh, final MechanicToolbarHelper toolBar, final AbstractGuiControl image, final LinkableViewer scrollbar) {

        this.scrollBar = scrollbar;
        container =image;
        setLayout(new LayoutAbsolute());
        overlayMode = afh.getImageViewer().isShowDimensions();
        // The same value goes into the toolbar's constraints and, reduced by one, into the
        // backdrop's constraints.
        int padding = 800;
        buttonPanel = new AssemblyImageToolbar(afh, toolBar, image.getUniqueId(), scrollbar);
        addWithConstraints(image, 0, 0, -1, -1, 0, 0);
        addWithConstraints(buttonPanel, 0, 0, 0, 0, padding);
        buttonBackgroundPanel = new GuiPanel();
        buttonBackgroundPanel.addThemeStyles(ThemeKey.assemblyImageFormOverlayBackground);
        AbsoluteConstraints abs = new AbsoluteConstraints(0,0,0,0,0,0, padding-1,true);
        buttonBackgroundPanel.setConstraints(abs);
        // layoutPanels later overwrites this panel's top, width and height and casts its effective
        // constraints back to AbsoluteConstraints, which holds because they are set here.
        addChild2(buttonBackgroundPanel);



        //Event handling for resize
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(final ControlEvent event) {
                // The size is stored before resize is called so that later onVisibilityChanged
                // calls can reuse it; passing true also hides the overlay buttons.
                int newWidth = event.getIntAttribute("newWidth");
                int newheight = event.getIntAttribute("newHeight");
                windowHeight = newheight;
                windowWidth = newWidth;
                ImagePreviewPanel.this.resize(newWidth, newheight, true);
            }
        });

        if (scrollbar != null) {
            // Only onZoomChanged and onVisibilityChanged act; the two hotspot callbacks return
            // false and resolveLinkText returns null.
            scrollbar.addListener(new ImageViewerListener() {
                @Override
                public void onImageLoaded() {

                }

                @Override
                public boolean onHotspotsClicked(final List<GuiViewerLink> guiViewerLinks, final int i, final boolean b, final int i1) {
                    return false;
                }

                @Override
                public boolean onHotspotClicked(final GuiViewerLink guiViewerLink, final int i, final boolean b, final int i1) {
                    return false;
                }

                @Override
                public String resolveLinkText(final GuiViewerLink guiViewerLink, final String s) {
                    return null;
                }

                @Override
                public void onZoomChanged(final double v) {
                    ActionItemHelper.onZoom();
                }

                @Override
                public void onVisibilityChanged(final boolean horizontalVisible, final boolean verticalVisible) {
                    // Skipped when there is no BrowserInfo for the current request or its OS is
                    // reported as "ios"; otherwise the layout is redone with the stored window
                    // size and false, so overlay buttons that are showing stay visible after a
                    // scroll bar change.
                    if (BrowserInfo.getCurrent() != null) {
                        if (!BrowserInfo.getCurrent().getOs().equals("ios")) {
                            ImagePreviewPanel.this.setScrollVisibility(horizontalVisible, verticalVisible);
                            ImagePreviewPanel.this.resize(windowWidth, windowHeight, false);
                        }
                    }
                }
            });
        }
        ThemeManager.getInstance().registerPanel(this);
    }

    public void setOverlayMode(boolean overlayMode) {
        // An unchanged value does nothing; a change is applied later through Session2.invokeLater.
        if (this.overlayMode != overlayMode) {
            this.overlayMode = overlayMode;
            // The deferred task resizes with the stored window size, then removes the panel and
            // adds it back to the same parent, because createHtml builds its mouse handlers from
            // overlayMode; with no parent only the flag changes.
            Session2.invokeLater(() -> {
                AbstractGuiControl cont = getParent();
                if (cont != null) {
                    resize(windowWidth, windowHeight, true);
                    removeFromParent();
                    cont.addChild2(this);
                }
            });
        }
    }

    @Override
    protected Element2 createHtml(final Element2 rootElement, final PageScripts pageScripts, final boolean multipleLines, final boolean flowHorizontal, final boolean flowToLeft, final GuiWindow window) {
        Element2 elem = super.createHtml(rootElement, pageScripts, multipleLines, flowHorizontal, flowToLeft, window);

        String showButtonScript = "";
        String hideButtonScript = "";

        // Outside overlay mode both scripts stay empty, so the three handler attributes below are
        // set to empty strings.
        if (overlayMode) {
            // Each mouse move or click cancels the hide timer kept on the toolbar element as
            // timeoutId and starts a new one, so the toolbar stays visible while the mouse moves
            // and fades 3000 ms after the last move or click; both elements fade with a 0.4 s
            // transition.
            showButtonScript = "var buttonPanel = document.getElementById('" + buttonPanel.getUniqueId() + "');" +
                          "var buttonBackgroundPanel = document.getElementById('" + buttonBackgroundPanel.getUniqueId() + "');" +
                          "if(buttonPanel.timeoutId) {clearTimeout(buttonPanel.timeoutId)};" +
                          "buttonPanel.style.opacity='1.0';buttonPanel.style.visibility='visible';buttonPanel.style.transition='0.4s';" +
                          "buttonBackgroundPanel.style.opacity='1.0';buttonBackgroundPanel.style.visibility='visible';buttonBackgroundPanel.style.transition='0.4s';" +

                          //buttonPanel enthält einen 3 Sekunden Timeout, um im das Verschwinden der Buttons nach einer bestimmten Zeit sicherzustellen
                          "buttonPanel.timeoutId = setTimeout(function() { buttonPanel.style.opacity='0.0';buttonPanel.style.visibility='hidden';buttonPanel.style.transition='0.4s';" +
                          "buttonBackgroundPanel.style.opacity='0.0';buttonBackgroundPanel.style.visibility='hidden';buttonBackgroundPanel.style.transition='0.4s'; " +
                          "buttonPanel.timeoutId = null;}, 3000);";

            // Leaving the panel hides both elements at once; it does not clear a pending
            // timeoutId, whose timer still runs and hides them again.
            hideButtonScript = "var buttonPanel = document.getElementById('" + buttonPanel.getUniqueId() + "');" +
                               "var buttonBackgroundPanel = document.getElementById('" + buttonBackgroundPanel.getUniqueId() + "');" +
                               "buttonPanel.style.opacity='0.0';buttonPanel.style.visibility='hidden';buttonPanel.style.transition='0.4s';" +
                               "buttonBackgroundPanel.style.opacity='0.0';buttonBackgroundPanel.style.visibility='hidden';buttonBackgroundPanel.style.transition='0.4s';";
        }

        elem.setAttribute("onMouseMove", showButtonScript);
        elem.setAttribute("onMouseLeave", hideButtonScript);
        elem.setAttribute("onClick", showButtonScript);
        return elem;
    }

    /**
     * onResizeEvent is true for browser resizes and overlay switches, which hide overlay buttons,
     * and false for scroll bar changes, which leave them as they are.
     */
    public void resize(int w, int h, boolean onResizeEvent) {
        // Wenn nur Leseberechtigung besteht, müssen die Buttons jetzt nachträlgich deaktiviert werden.
        buttonPanel.setReadOnly(AppContext.getInstance().isRestricted());

        // Example: w=1000 in overlay mode with the horizontal flag set and getDefaultDpi returning
        // 17 gives 983, used both as the toolbar padding and as the backdrop width.
        int buttonPanelWidth = w;
        if (horizontalScrollVisible && overlayMode && scrollBar!=null) {
            buttonPanelWidth = buttonPanelWidth - scrollBar.getDefaultDpi();
        }
        buttonPanel.setPadding(buttonPanelWidth);
        int searchButtonHeight = buttonPanel.getLayoutHeight();
        // The toolbar height is read after setPadding has received the new width; its top is the
        // bottom edge minus that height, e.g. h=600 and height 40 give 560, or 543 with the
        // vertical flag set in overlay mode and getDefaultDpi returning 17.
        int panelHeight= h - searchButtonHeight;

        // wenn die Scroll-Balken sichtbar sind, wird deren Größe abgezogen
        if (verticalScrollVisible && overlayMode && scrollBar!=null) {
            panelHeight = panelHeight - scrollBar.getDefaultDpi();
        }

        layoutPanels(w, buttonPanelWidth, searchButtonHeight, panelHeight);

        // Bei einem Resize, der nicht durch ein Scroll-Event ausgelöst wurde, werden die Buttons im Overlay-Modus
        // ausgeblendet.
        if (onResizeEvent) {
            updateButtonVisibility();
        }

        layoutButtons(w, h, searchButtonHeight);
    }

    private void updateButtonVisibility()  {
        BrowserCommandBuffer bcb = buttonPanel.getHtmlWriter();
        // Runs only in overlay mode, with a writer for the toolbar and a known non-iOS browser;
        // each script checks its element for null, so it does nothing before the element is on the
        // page, and it uses a 0s transition so the hide is immediate instead of faded.
        if (overlayMode && bcb != null && BrowserInfo.getCurrent() != null && !BrowserInfo.getCurrent().getOs().equals("ios")) {
            bcb.executeJavascript("if(document.getElementById('" + buttonPanel.getUniqueId() + "') != null){" +
                                  "document.getElementById('" + buttonPanel.getUniqueId() + "').style.visibility='hidden';" +
                                  "document.getElementById('" + buttonPanel.getUniqueId() + "').style.opacity='0.0';" +
                                  "document.getElementById('" + buttonPanel.getUniqueId() + "').style.transition='0s';" +
                                  "}"
            );
            bcb.executeJavascript("if(document.getElementById('" + buttonBackgroundPanel.getUniqueId() + "') != null){" +
                                  "document.getElementById('" + buttonBackgroundPanel.getUniqueId() + "').style.visibility='hidden';" +
                                  "document.getElementById('" + buttonBackgroundPanel.getUniqueId() + "').style.opacity='0.0';" +
                                  "document.getElementById('" + buttonBackgroundPanel.getUniqueId() + "').style.transition='0s';" +
                                  "}"
            );
        }
    }

    private void layoutButtons(final int w, final int h, final int searchButtonHeight) {
        // Sizes the image control held in container: overlay mode gives height h and offset 0;
        // otherwise height and offset are h minus the toolbar height and the toolbar height, e.g.
        // 560 and 40 for h=600 and a 40-high toolbar.
        int buttonsHeight = overlayMode ? h : h - searchButtonHeight;
        int viewerTop = overlayMode ? 0 : searchButtonHeight;
        AbsoluteConstraints constraints = new AbsoluteConstraints(0, 0, w, buttonsHeight, 0, viewerTop, 0);
        container.setConstraints(constraints);
    }

    private void layoutPanels(final int w, final int buttonPanelWidth, final int searchButtonHeight, final int panelHeight) {
        int scrollbarWidth = 0;
        if (scrollBar!= null) {
            scrollbarWidth = horizontalScrollVisible ? -scrollBar.getDefaultDpi() : 0;
        }

        // Centres the toolbar: w=1000 and toolbar width 300 give 350; in overlay mode with the
        // horizontal flag set and getDefaultDpi returning 17, scrollbarWidth is -17, -17/2
        // truncates to -8, and x becomes 342.
        int x = (w / 2) - (buttonPanel.getLayoutWidth() / 2);
        if (overlayMode) {
            x+=scrollbarWidth/2;
        }

        // The cast needs the toolbar's effective constraints to be AbsoluteConstraints; only left,
        // top, width and height are changed, and the rest of the constraint is kept.
        AbsoluteConstraints searchButtonConstraints = (AbsoluteConstraints)buttonPanel.getEffectiveConstraints();
        searchButtonConstraints.setLeft(x);
        searchButtonConstraints.setTop(panelHeight);
        searchButtonConstraints.setWidth(buttonPanel.getLayoutWidth());
        searchButtonConstraints.setHeight(searchButtonHeight);
        buttonPanel.setConstraints(searchButtonConstraints);

        // The backdrop's left is not touched here; it takes buttonPanelWidth, whereas the toolbar
        // keeps its own layout width.
        AbsoluteConstraints buttonPanelBackgroundConstraints = (AbsoluteConstraints)buttonBackgroundPanel.getEffectiveConstraints();
        buttonPanelBackgroundConstraints.setTop(panelHeight);
        buttonPanelBackgroundConstraints.setWidth(buttonPanelWidth);
        buttonPanelBackgroundConstraints.setHeight(searchButtonHeight);
        buttonBackgroundPanel.setConstraints(buttonPanelBackgroundConstraints);


    }





    /**
     * Only stores the flags; they take effect at the next resize, which onVisibilityChanged calls
     * right after this.
     */
    public void setScrollVisibility(boolean verticalScrollVisible, boolean horizontalScrollVisible) {
        this.verticalScrollVisible = verticalScrollVisible;
        this.horizontalScrollVisible = horizontalScrollVisible;
    }


}
