/*
 * Builds a card panel from a fixed column of sections held in the inner CardLayout: header,
 * divider, body, divider and footer. Public setters fill, hide or style those sections. The
 * constructor first builds layout4 through writeDesignerExtras and only then runs initComponents,
 * which dereferences it. Body content goes either straight into cardBody or into a scroll pane,
 * and on resize the scroll pane caps its children's width or height along any axis that does not
 * scroll. Theme keys added to or removed from the card go to the inner card panel, and the theme
 * is re-applied whenever a resize yields a different display variant.
 */
package de.cyvelix.framework.modules.gui.responsive.components.card;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

import java.util.EnumSet;

public class RCard extends GuiPanel implements ResponsiveListener {

    /**
     * Selects which of three header theme keys setHeaderStyle assigns to the header section.
     */
    public enum RCardHeaderStyle {
        STANDARD, BIG, SMALL
    }

    /**
     * Last variant passed to setDisplayVariant; it is null until the first resize event, so the
     * first non-null variant always triggers a theme pass.
     */
    protected DWDisplayVariant displayVariant;

    /**
     * Section tree built by writeDesignerExtras; every setter below dereferences it, so it must
     * exist before initComponents runs.
     */
    protected CardLayout layout4;
    protected CardBackground background;

    public RCard() {
        // Must come before initComponents, because it creates layout4 and initComponents uses
        // layout4 right away.
        writeDesignerExtras((Translator) null);
        initComponents();
    }

    private void initComponents() {
        setLayout(new LayoutBorder());
        setBackgroundColor(DesignColor.transparent);
        // Both listeners recompute the variant from the application's current display variant,
        // narrowed to the set from getDisplayVariants, so a resize of the window or of this card
        // can switch the theme.
        addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                setDisplayVariant(DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants()));
            }
        });
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                setDisplayVariant(DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants()));
            }
        });
        // Marks the inner panel as the themed card, not this outer one; the addThemeStyles
        // override below sends later keys to the same panel.
        layout4.card.addThemeStyles(ThemeKey.card);
        addCenter(layout4);
        // Applied once here because setDisplayVariant only re-applies the theme when the variant
        // changes.
        ThemeManager.getInstance().applyTheme(this);
    }

    /**
     * A null style throws a NullPointerException when the switch reads it.
     */
    public void setHeaderStyle(RCardHeaderStyle style) {
        switch (style) {
            case STANDARD:
                layout4.cardTop.assignThemeStyles(ThemeKey.cardHeadSectionStandard);
                break;
            case BIG:
                layout4.cardTop.assignThemeStyles(ThemeKey.cardHeadSectionBig);
                break;
            case SMALL:
                layout4.cardTop.assignThemeStyles(ThemeKey.cardHeadSectionSmall);
                break;
        }
    }

    /**
     * Applies the header style, turns on the divider theme under the header, and adds the header
     * to the centre of the header section.
     */
    public void setHeader(AbstractGuiControl header, RCardHeaderStyle style) {
        setHeaderStyle(style);
        layout4.borderTopBody.addThemeStyles(ThemeKey.cardSectionBorder);
        layout4.cardTop.addCenter(header);
    }

    /**
     * Null content returns without touching the body. With either scroll flag set, the content
     * goes into the scroll pane. Otherwise it replaces cardBody's children directly, which also
     * takes the scroll pane out of cardBody.
     */
    public void setBodyContent(AbstractGuiControl content, boolean scrollVertical, boolean scrollHorizontal) {
        if (content == null) {
            return;
        }
        if (scrollVertical || scrollHorizontal) {
            layout4.bodyScrollpaneContent.removeAllChildren();
            layout4.bodyScrollpaneContent.addCenter(content);
            // Re-attach the scroll pane only when it has no parent, as after an earlier
            // non-scrolling call cleared cardBody; while it is still attached, only its content
            // changes.
            if (layout4.bodyScrollpane.getParent() == null) {
                layout4.cardBody.removeAllChildren();
                layout4.cardBody.addCenter(layout4.bodyScrollpane);
            }
            // Scroll flags are set on every scrolling call, so a later call can switch axes;
            // onBodyResize reads them to decide which size to cap.
            layout4.bodyScrollpane.setHorizontalScrollEnabled(scrollHorizontal);
            layout4.bodyScrollpane.setVerticalScrollEnabled(scrollVertical);
        } else {
            layout4.cardBody.removeAllChildren();
            layout4.cardBody.addCenter(content);
        }
    }

    /**
     * Wie {@link #setBodyContent}.
     */
    public void setContent(AbstractGuiControl content, boolean scrollVertical, boolean scrollHorizontal) {
        setBodyContent(content, scrollVertical, scrollHorizontal);
    }

    public void setFooterContent(AbstractGuiControl content) {
        // Replaces the footer's grid-bag layout from CardLayout with a border layout so the
        // content can go into the south region.
        layout4.cardFooter.setLayout(new LayoutBorder());
        layout4.borderTopFooter.addThemeStyles(ThemeKey.cardSectionBorder);
        layout4.cardFooter.addSouth(content);
    }

    /**
     * Hides the divider together with the header so no stray line stays above the body.
     */
    public void setHeaderVisible(boolean visible) {
        layout4.cardTop.setVisible(visible);
        layout4.borderTopBody.setVisible(visible);
    }

    public void setBorderTopVisible(boolean visible) {
        layout4.borderTopBody.setVisible(visible);
    }

    /**
     * Switches the card's padding on or off; the theme rule for {@link ThemeKey#cardNoPadding} takes it away.
     */
    public void setPaddingEnabled(boolean enabled) {
        // Goes through the overridden theme methods, so the key lands on the inner card panel and
        // not on this outer panel.
        if (enabled) {
            removeThemeStyles(ThemeKey.cardNoPadding);
        } else {
            addThemeStyles(ThemeKey.cardNoPadding);
        }
    }

    /**
     * Switches the card's shadow on or off; the theme rule for {@link ThemeKey#cardNoShadow} takes it away.
     */
    public void setShadowEnabled(boolean enabled) {
        if (enabled) {
            removeThemeStyles(ThemeKey.cardNoShadow);
        } else {
            addThemeStyles(ThemeKey.cardNoShadow);
        }
    }

    /**
     * Hides the footer together with the divider above it.
     */
    public void setFooterVisible(boolean visible) {
        layout4.cardFooter.setVisible(visible);
        layout4.borderTopFooter.setVisible(visible);
    }

    /**
     * Runs when the body scroll pane is resized. For each axis that does not scroll, every direct
     * child of the scroll pane gets the new size as its maximum, so content cannot outgrow the
     * visible area on that axis. For example, horizontal off, vertical on and a new size of 400 by
     * 300 caps widths at 400 and leaves heights free.
     */
    private void onBodyResize(ControlEvent c) {
        if (!layout4.bodyScrollpane.isHorizontalScrollEnabled()) {
            int newWidth = c.getIntAttribute("newWidth");
            for (AbstractGuiControl child : layout4.bodyScrollpane.getChildren()) {
                child.setMaximumWidth(newWidth);
            }
        }
        if (!layout4.bodyScrollpane.isVerticalScrollEnabled()) {
            int newHeight = c.getIntAttribute("newHeight");
            for (AbstractGuiControl child : layout4.bodyScrollpane.getChildren()) {
                child.setMaximumHeight(newHeight);
            }
        }
    }

    /**
     * Reports every variant as supported, so resolveSupported gets the full set of choices.
     */
    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.allOf(DWDisplayVariant.class);
    }

    /**
     * Re-applies the theme only when the variant differs from the stored one; equals is called on
     * the argument, so the argument must not be null.
     */
    public void setDisplayVariant(DWDisplayVariant displayVariant) {
        if (!displayVariant.equals(this.displayVariant)) {
            this.displayVariant = displayVariant;
            ThemeManager.getInstance().applyTheme(this);
        }
    }

    /**
     * Routes keys to the inner card panel so theme styles reach the element that carries the card
     * theme key.
     */
    @Override
    public void addThemeStyles(ThemeKey... keys) {
        layout4.card.addThemeStyles(keys);
    }

    @Override
    /**
     * Wie {@link #addThemeStyles}.
     */
    public void addThemeKeys(ThemeKey... keys) {
        addThemeStyles(keys);
    }

    /**
     * Wie {@link #removeThemeStyles}.
     */
    public void removeThemeKeys(ThemeKey... keys) {
        removeThemeStyles(keys);
    }

    /**
     * Counterpart of addThemeStyles: removes the keys from the inner card panel.
     */
    public void removeThemeStyles(ThemeKey... keys) {
        layout4.card.removeThemeStyles(keys);
    }

    /**
     * Card section tree: an outer transparent panel with a grid-bag layout holds the card panel,
     * whose own grid-bag layout stacks the five sections in one column.
     */
    private class CardLayout extends GuiPanel { 

		private GuiPanel card;
		private GuiPanel cardTop;
		private GuiLabel borderTopBody;
		private GuiPanel cardBody;
		private ScrollPane bodyScrollpane;
		private GuiPanel bodyScrollpaneContent;
		private GuiLabel borderTopFooter;
		private GuiPanel cardFooter;

		/**
		 * Every control gets the same translator, a design resolution of 96 and resolution
		 * scaling; the section backgrounds are transparent so the card panel's themed background
		 * shows.
		 */
		private CardLayout(Translator d) {

    	applyTranslator(d);
	    setScaleForResolution(true);
	    setBackgroundColor(new NamedColor("clTransparent"));
            LayoutGridBag layout_card = new LayoutGridBag();
	    setLayout(layout_card);
		
    	card = new 		GuiPanel();
	    card.setName("hCard");
	    card.setDesignResolution(96);
		card.applyTranslator(d);
	    card.setScaleForResolution(true);
            LayoutGridBag layout_card_4 = new LayoutGridBag();
            layout_card_4.setCentered (false);
	    card.setLayout(layout_card_4);
	    {
    	cardTop = new 		GuiPanel();
	    cardTop.setName("hCardTop");
	    cardTop.setDesignResolution(96);
		cardTop.applyTranslator(d);
	    cardTop.setScaleForResolution(true);
	    cardTop.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutBorder layout_card_Top = new LayoutBorder();
	    cardTop.setLayout(layout_card_Top);
	        // The second constructor argument is the grid row; the sections take rows 0 to 4 in
	        // the order header, divider, body, divider, footer.
	        GridBagConstraintsData cardTop_constraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "n", "h", 0, 0, 0, 0);
	        cardTop.setConstraints(cardTop_constraints);
	    card.addChild2(
	   		cardTop);
		
	    	borderTopBody = new GuiLabel();
	    borderTopBody.setName("hCardBorderTopBody");
	    borderTopBody.setDesignResolution(96);
		borderTopBody.applyTranslator(d);
	    borderTopBody.setScaleForResolution(true);
	    // The divider is a label held to exactly one pixel high and at least 10 wide, and its
	    // one-pixel border draws the line.
	    borderTopBody.setMinimumWidth(10);
	    borderTopBody.setMinimumHeight(1);
	    borderTopBody.setMaximumHeight(1);
	    borderTopBody.setBorderWidth(1);
	    	GridBagConstraintsData borderTopBody_constraints = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
	        borderTopBody.setConstraints(borderTopBody_constraints);
	    card.addChild2(
	   		borderTopBody);
		
	    	cardBody = new GuiPanel();
	    cardBody.setName("hCardBody");
	    cardBody.setDesignResolution(96);
		cardBody.applyTranslator(d);
	    cardBody.setScaleForResolution(true);
	    cardBody.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutBorder layout_card_Body = new LayoutBorder();
	    cardBody.setLayout(layout_card_Body);
	    bodyScrollpane = new ScrollPane();
	    bodyScrollpane.setName("hCardBodyScrollpane");
	    bodyScrollpane.setDesignResolution(96);
		bodyScrollpane.applyTranslator(d);
	    bodyScrollpane.setScaleForResolution(true);
	    bodyScrollpane.setBackgroundColor(new NamedColor("clTransparent"));
        // Forwards the scroll pane's resize to onBodyResize so the size caps follow the visible
        // body size.
        bodyScrollpane.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                onBodyResize(c);
            }
        });
	    bodyScrollpaneContent = new GuiPanel();
	    bodyScrollpaneContent.setName("hCardBodyScrollpaneContent");
	    bodyScrollpaneContent.setDesignResolution(96);
		bodyScrollpaneContent.applyTranslator(d);
	    bodyScrollpaneContent.setScaleForResolution(true);
	    bodyScrollpaneContent.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutBorder layout_Scrollpane_Content = new LayoutBorder();
	    bodyScrollpaneContent.setLayout(layout_Scrollpane_Content);
	        BorderConstraints Scrollpane_Content_constraints = new BorderConstraints();
	        bodyScrollpaneContent.setConstraints(Scrollpane_Content_constraints);
	    // The scroll pane starts inside cardBody with an empty content panel inside it, so the
	    // scroll branch of setBodyContent needs no re-attach on first use.
	    bodyScrollpane.addChild2(
	   		bodyScrollpaneContent);
	        BorderConstraints Scrollpane_constraints = new BorderConstraints();
	        bodyScrollpane.setConstraints(Scrollpane_constraints);
	    cardBody.addChild2(
	   		bodyScrollpane);
	        // Only the body has non-zero values in both weight arguments, so it takes up extra
	        // height while the other rows keep their natural size.
	        GridBagConstraintsData cardBody_constraints = new GridBagConstraintsData(0, 2, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
	        cardBody.setConstraints(cardBody_constraints);
	    card.addChild2(
	   		cardBody);
		
	    	borderTopFooter = new GuiLabel();
	    borderTopFooter.setName("hCardBorderTopFooter");
	    borderTopFooter.setDesignResolution(96);
		borderTopFooter.applyTranslator(d);
	    borderTopFooter.setScaleForResolution(true);
	    borderTopFooter.setMinimumWidth(10);
	    borderTopFooter.setMinimumHeight(1);
	    borderTopFooter.setMaximumHeight(1);
	    borderTopFooter.setBorderWidth(1);
	    	GridBagConstraintsData borderTopFooter_constraints = new GridBagConstraintsData(0, 3, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
	        borderTopFooter.setConstraints(borderTopFooter_constraints);
	    card.addChild2(
	   		borderTopFooter);
		
	    	cardFooter = new GuiPanel();
	    cardFooter.setName("hCardFooter");
	    cardFooter.setDesignResolution(96);
		cardFooter.applyTranslator(d);
	    cardFooter.setScaleForResolution(true);
	    cardFooter.setBackgroundColor(new NamedColor("clTransparent"));
            LayoutGridBag layout_card_Footer = new LayoutGridBag();
	    cardFooter.setLayout(layout_card_Footer);
	        GridBagConstraintsData cardFooter_constraints = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0, "s", "h", 0, 0, 0, 0);
	        cardFooter.setConstraints(cardFooter_constraints);
	    card.addChild2(
	   		cardFooter);
	        GridBagConstraintsData card_constraints = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "w", "b", 1, 1, 1, 1);
	        card.setConstraints(card_constraints);
	    addChild2(
	   		card);
        }
    }
    }

    private class CardBackground extends GuiPanel {

		private CardBackground(Translator d) {

    	applyTranslator(d);
	    setScaleForResolution(true);
	    setBackgroundColor(new NamedColor("clTransparent"));
            LayoutFlow layout_background = new LayoutFlow();
	    setLayout(layout_background);
		
    }
	}

    /**
     * Creates layout4 and background with the given translator; the constructor passes null and
     * calls this before initComponents.
     */
    protected void writeDesignerExtras(Translator d) {   

		layout4 = new CardLayout(d);
        layout4.setDesignResolution(96);
		background = new CardBackground(d);
        background.setDesignResolution(96);
    }
}
