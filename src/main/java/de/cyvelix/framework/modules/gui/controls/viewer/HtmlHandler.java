/*
 * Builds the previous and next navigation buttons of an image viewer as HTML divs and adds them to
 * a parent element. A static factory picks the mode. The constructor may switch navigation off in
 * legacy mobile view and chooses the icons by layout. setOwner must be called before render,
 * because the has-checks, the ids and the scripts all read the owner's control. render adds a
 * button only where a neighbouring image exists: desktop layout gets hover strips with a
 * background image, other layouts get click buttons. In embedded mode the buttons get no event
 * handlers and an init script is registered for each one instead.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingState;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;

/**
 * Rendert die Navigations-Schaltflächen (vorheriges/nächstes Bild) eines ImageViewers als HTML-DIVs. Im eingebetteten
 * Modus werden die Schaltflächen nur über ein Init-Script angesprochen.
 */
public class HtmlHandler {

	// Definiert die Größe der Click-Buttons auf der View
	public static int navButtonSize = 46;

	/**
	 * Stays null until setOwner is called; while it is null, hasPrevious and hasNext both return
	 * false, so render adds nothing.
	 */
	private ViewerHost owner = null;
	/**
	 * Both icons are resolved only when navigation is enabled and stay null otherwise; render
	 * reads them only in the enabled case.
	 */
	private ImageResource2 previousIcon;
	private ImageResource2 nextIcon;
	private boolean enabled = false;
	private boolean embedded = false;
	/**
	 * Zero-based position of the shown image within imageCount images; buttons and scripts point
	 * to imageIndex minus or plus one.
	 */
	private int imageIndex;
	private int imageCount;

	private HtmlHandler(boolean enabled, boolean embedded, int imageIndex, int imageCount) {
		this.enabled = enabled;
		this.embedded = embedded;
		// Im MobileView-Mode werden keine Navigation-Schaltflächen angezeigt
		if (TrackingState.getInstance().isLegacyMode()) {
			// Only when legacy tracking mode and mobile view are both active is a non-embedded
			// navigation switched off; embedded navigation stays on.
			if (J2eeOutput.checkMobileView(true)) {
				// nur wenn es nicht embedded ist
				if (!embedded) {
					this.enabled = false;
				}
			}
		}
		this.imageIndex = imageIndex;
		this.imageCount = imageCount;
		// Tests the field, not the parameter, so no icons are resolved when the mobile check above
		// has disabled navigation.
		if (this.enabled) {
			// Desktop uses the viewer arrow icons; other layouts reuse the responsive tree
			// level-up and level-down icons.
			if (AppContext.getInstance().isDesktopLayout()) {
				this.previousIcon = DesignImage.guiViewerPrevious.resolveIcon();
				this.nextIcon = DesignImage.guiViewerNext.resolveIcon();
			} else {
				this.previousIcon = DesignImage.responsiveTreeGoLevelUp.resolveIcon();
				this.nextIcon = DesignImage.responsiveTreeGoLevelDown.resolveIcon();
			}
		}
	}

	public static HtmlHandler createEmpty() {
		// Disabled with index -1 and count 0: render adds nothing, and hasNext is false because -1
		// < -1 fails.
		return new HtmlHandler(false, false, -1, 0);
	}

	public static HtmlHandler createNavigation(boolean enabled, int imageIndex, int imageCount) {
		return new HtmlHandler(enabled, false, imageIndex, imageCount);
	}

	public static HtmlHandler createEmbedded(int imageIndex, int imageCount) {
		// Embedded mode always asks for enabled navigation, and the constructor's mobile check
		// never disables it.
		return new HtmlHandler(true, true, imageIndex, imageCount);
	}

	public void setOwner(ViewerHost owner) {
		this.owner = owner;
	}

	public boolean hasPrevious() {
		// Example: index 0 of 3 has no previous image, index 2 has one.
		return ((owner != null) && (imageIndex > 0));
	}

	public boolean hasNext() {
		// Example: index 2 of 3 gives 2 < 2, so there is no next button; with 0 images and index
		// 0, 0 < -1 is false.
		return ((owner != null) && (imageIndex < imageCount - 1));
	}

	/**
	 * Erzeugt im übergebenen Parentelement die Navigations-Schaltflächen für den ImageViewer.
	 *
	 * @param tableNode Parentelement für die Schaltflächen
	 * @param scripts   Scripts der Seite
	 */
	public void render(Element2 tableNode, PageScripts scripts) {
		if (enabled) {
			// Navigations-Pfeile rendern
			if (hasPrevious()) {
				renderNavButton(tableNode, scripts, true);
			}
			if (hasNext()) {
				renderNavButton(tableNode, scripts, false);
			}
		}
	}

	private void renderNavButton(Element2 tableNode, PageScripts scripts, boolean leftArrow) {
		ImageResource2 buttonIcon = leftArrow ? previousIcon : nextIcon;
		// The layout is checked again here, so it should match the layout that chose the icons in
		// the constructor.
		if (AppContext.getInstance().isDesktopLayout()) {
			tableNode.addChild(buildHoverButton(scripts, leftArrow, buttonIcon));
		} else {
			tableNode.addChild(buildClickButton(scripts, leftArrow, buttonIcon));
		}
	}

	/**
	 * Click variant: an outer square of navButtonSize, vertically centred with a -23px margin
	 * (half of 46), holds a 30px grey square centred with -15px margins, which holds the icon
	 * centred by negative half its own size. Example: a 21x21 icon gets margins of -10px, since
	 * the division is on integers.
	 */
	private Element2 buildClickButton(PageScripts scripts, boolean leftArrow, ImageResource2 buttonIcon) {
		Element2 image = new Image2(buttonIcon)
				.setStyle("top", "50%")
				.setStyle("left", "50%")
				.setStyle("margin-top", -(buttonIcon.getHeight() / 2) + "px")
				.setStyle("margin-left", -(buttonIcon.getWidth() / 2) + "px")
				.setStyle("width", buttonIcon.getWidth() + "px")
				.setStyle("height", buttonIcon.getHeight() + "px")
				.setStyle("cursor", "pointer");
		Element2 div = new Div()
				.setFlagAttribute(this.owner.getControl().getUniqueId())
				.setStyle("position", "absolute")
				.setStyle("width", navButtonSize + "px")
				.setStyle("height", navButtonSize + "px")
				.setStyle("top", "50%")
				.setStyle("margin-top", "-23px")
				.setStyle("z-index", "20")
				.setStyle("cursor", "pointer");
		Element2 div2 = new Div()
				.setFlagAttribute(this.owner.getControl().getUniqueId())
				.setStyle("position", "absolute")
				.setStyle("width", "30px")
				.setStyle("height", "30px")
				.setStyle("background-color", "#efefef")
				.setStyle("left", "50%")
				.setStyle("margin-left", "-15px")
				.setStyle("top", "50%")
				.setStyle("margin-top", "-15px")
				.setStyle("border-radius", "2px")
				.setStyle("cursor", "pointer")
				.addChild(image);
		// The outer div is passed in the image slot, so it gets pinned to the left or right edge,
		// while div2 receives the imageIndex, id and class; the outer div then gets the same id as
		// well.
		String uniqueId = setImageAttributes(leftArrow, div, div2);
		div.setAttribute("id", uniqueId);
		// Positioning the icon absolutely lets its top and left of 50% refer to the inner square.
		image.setStyle("position", "absolute");

		// einbetten der Navigation (dann ohne anzeigen)
		if (embedded) {
			// In embedded mode the button has no click handler; the page init code calls the move
			// handler once, with -1, for this button's id.
			scripts.addInitCode(moveHandlerScript(-1, uniqueId));
		} else {
			div.addPropertyRaw("onclick", clickHandlerScript(leftArrow));
		}
		return div.addChild(div2);
	}


	/**
	 * Hover variant: a div as wide as the background image and almost fully transparent, with the
	 * icon vertically centred and pinned to the outer edge.
	 */
	private Element2 buildHoverButton(PageScripts scripts, boolean leftArrow, ImageResource2 buttonIcon) {
		Element2 image = new Image2(buttonIcon)
				.setStyle("top", "50%")
				.setStyle("margin-top", -(buttonIcon.getHeight() / 2) + "px")
				.setStyle("position", "absolute");
		Element2 div = new Div()
				.addChild(image);
		String uniqueId = setImageAttributes(leftArrow, image, div);
		setBackground(leftArrow, div);

		// einbetten der Navigation (dann ohne anzeigen)
		if (embedded) {
			scripts.addInitCode(moveHandlerScript(-1, uniqueId));
		} else {
			// Mouse over passes 1 and mouse out passes 0 for this button's id.
			div.addPropertyRaw("onmouseover", moveHandlerScript(1, uniqueId));
			div.addPropertyRaw("onmouseout", moveHandlerScript(0, uniqueId));
		}
		return div;
	}

	/**
	 * Returns the owner control's unique id plus a suffix. Example: with control id v1 and current
	 * index 3, the previous button gets imageIndex 2, id v1_nav_previous and class
	 * guiviewerimage_nav_previous.
	 */
	private String setImageAttributes(boolean leftArrow, Element2 image, Element2 div) {
		String uid;
		if (leftArrow) {
			div.setAttribute("imageIndex", "" + (this.imageIndex - 1));
			image.setStyle("left", "0");
			if (AppContext.getInstance().isDesktopLayout()) {
				// The width is taken from the background image only in desktop layout; click
				// buttons keep their fixed sizes.
				div.setStyle("width", DesignImage.imageViewerNavigationToPreviousBackground.resolveIcon().getWidth() + "px");
			}
			uid = "_nav_previous";
		} else {
			div.setAttribute("imageIndex", "" + (this.imageIndex + 1));
			image.setStyle("right", "0");
			if (AppContext.getInstance().isDesktopLayout()) {
				div.setStyle("width", DesignImage.imageViewerNavigationToNextBackground.resolveIcon().getWidth() + "px");
			}
			uid = "_nav_next";
		}
		String uniqueId = (this.owner.getControl().getUniqueId() + uid);
		div.setAttribute("id", uniqueId).setAttribute("class", "guiviewerimage" + uid);
		return uniqueId;
	}

	private void setBackground(boolean leftArrow, Element2 div) {
		if (leftArrow) {
			div.setDesignImageStyle("background-image", DesignImage.imageViewerNavigationToPreviousBackground);
		} else {
			div.setDesignImageStyle("background-image", DesignImage.imageViewerNavigationToNextBackground);
		}
		// An opacity of 0.001 leaves the strip practically invisible while it still takes mouse
		// events.
		div.setStyle("opacity", "0.001");
		div.setThemeColorStyle("background-color", DesignColor.imageViewerNavigationBarGradient2);
		div.setStyle("background-repeat", "repeat-y");
	}

	/**
	 * Example: control v1 at index 3 with previous true gives
	 * dwImageNavigationBarMouseClickedHandler(event, 'v1', '2'); the target index is passed as a
	 * quoted string.
	 */
	private String clickHandlerScript(boolean previous) {
		StringBuilder script = new StringBuilder();
		script
				.append("dwImageNavigationBarMouseClickedHandler(")
				.append("event, ")
				.append("'").append(owner.getControl().getUniqueId()).append("', ")
				.append("'").append(previous ? (imageIndex - 1) : (imageIndex + 1)).append("'")
				.append(");");
		return script.toString();
	}

	/**
	 * Example: dwImageNavigationBarMouseMoveHandler('v1', 'v1_nav_next', 1); the flag is passed
	 * unquoted.
	 */
	private String moveHandlerScript(int addClass, String uniqueId) {
		StringBuilder script = new StringBuilder();
		script
				.append("dwImageNavigationBarMouseMoveHandler(")
				.append("'").append(owner.getControl().getUniqueId()).append("', ")
				.append("'").append(uniqueId).append("', ")
				.append(addClass)
				.append(");");
		return script.toString();
	}
}
