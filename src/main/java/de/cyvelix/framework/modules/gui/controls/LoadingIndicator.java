/*
 * Shows a loading indicator inside a panel and redraws it when session action items change state.
 * Each instance registers itself with the session's action item registry in its constructor.
 * onStateChanged replaces the rendered element in the browser, found by its id, and reapplies the
 * tooltip. The config chooses between a coloured LoadAnimation and a padded image of its icon, and
 * both receive the same element id so the replacement can find them. LoadingPanel pairs a label
 * with an animated indicator in the theme's primary colour.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.LoadAnimation;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRegistry;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeObserver;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.StringUtil;

import java.awt.Color;
import java.util.EnumSet;

public class LoadingIndicator extends GuiPanel implements StateChangeObserver {

    private Color color;
    /**
     * Read again on every render and every state change, so a config whose answers change also
     * changes what the indicator shows.
     */
    private LoadingIndicatorConfig config;

    public LoadingIndicator(Color color, LoadingIndicatorConfig config) {
        this.color = color;
        this.config = config;
        // Registered for the whole session, so state changes anywhere in the session reach this
        // instance.
        ActionItemRegistry.getSessionRegistry().addObserver(this);
        setMinimumHeight(21);
        setMinimumWidth(40);
        setTooltip(config.getTooltip());
        registerOpenClosedListeners();
        // Set as showing from construction on, without waiting to be shown.
        setShowing(true);
    }

    @Override
    public void setTooltip(final String tooltip) {
        // A non-empty tooltip gets a hand cursor, which shows that there is something to see on
        // hover; otherwise the default cursor is used.
        if (!StringUtil.allEmpty(tooltip)) {
            setCursor2(DWCursor.Hand);
        } else {
            setCursor2(DWCursor.Default);
        }
        super.setTooltip(tooltip);
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts jsToExecOnLoad, boolean fillComplete, boolean renderPopups, boolean debugPopups,
                           GuiWindow parentWindow) {
        super.renderHtmlContent(parent, jsToExecOnLoad, fillComplete, renderPopups, debugPopups, parentWindow);
        // The indicator is appended after the panel has rendered its own content, into the element
        // at parent.getChild(0).getChild(0).
        parent.getChild(0).getChild(0).addChild(createIndicator());
    }

    private Element2 createIndicator() {
        return config.isAnimated() ? createColoredSpan() : createPaddedIcon();
    }

    private LoadAnimation createColoredSpan() {
        LoadAnimation span = new LoadAnimation(color);
        // The id built from uniqueId plus "_loadAnimSpan" is what onStateChanged passes to
        // replaceSelf, so both kinds of indicator must use it.
        span.setAttribute("id", uniqueId + "_loadAnimSpan");
        return span;
    }

    private Element2 createPaddedIcon() {
        // Calls getUrl() on the config's icon, so a config that is not animated must supply an
        // icon.
        Element2 span = new Image2(config.getIcon().getUrl());
        span.setAttribute("id", uniqueId + "_loadAnimSpan");
        // 8 pixels of padding on each side of the image.
        span.setStyle("padding-left", "8px");
        span.setStyle("padding-right", "8px");
        return span;
    }

    @Override
    public void onStateChanged(final EnumSet<StateChange> changed) {
        // Without an HTML writer there is nothing to replace, and the state change is skipped.
        BrowserCommandBuffer commandFac = getHtmlWriter();
        if (commandFac != null && config != null) {
            // Replaces the element by id with a newly built indicator, so a switch between
            // animated and icon takes effect at once.
            commandFac.replaceSelf(uniqueId + "_loadAnimSpan", createIndicator());
            setTooltip(config.getTooltip());
        }
    }

    public interface LoadingIndicatorConfig {
        boolean isAnimated();

        ImageResource2 getIcon();

        String getTooltip();


    }

    public static class LoadingPanel extends GuiPanel {

        public LoadingPanel(String text) {
            super(new LayoutGridBag());
            GuiLabel label = new GuiLabel(text);
            // The config returns no icon and no tooltip. Since isAnimated is always true,
            // createColoredSpan is used and the missing icon is never read.
            LoadingIndicator loadingIndicator = new LoadingIndicator(ThemeManager.getCurrentTheme().getPrimaryColor(), new LoadingIndicatorConfig() {
                @Override
                public boolean isAnimated() {
                    return true;
                }

                @Override
                public ImageResource2 getIcon() {
                    return null;
                }

                @Override
                public String getTooltip() {
                    return null;
                }
            });
            loadingIndicator.setBorderColor2(DesignColor.transparent);
            addWithGridSpec(label, 0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            // The indicator is placed in the column after the label; 4 is passed among the last
            // four spacing arguments.
            addWithGridSpec(loadingIndicator, 1, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 4, 0, 0);
            setBorderColor2(DesignColor.transparent);
        }
    }
}
