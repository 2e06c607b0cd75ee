/*
 * A progress bar control that renders as a Swing JProgressBar or as nested HTML divs driven
 * through the browser command buffer. Progress is kept as a percentage clamped to 0..100. Each
 * setter pushes its change to whichever output is live: Swing on the event dispatch thread, HTML
 * through style and text commands addressed to uniqueId and uniqueId + "_foreground". In marquee
 * mode the percentage text is replaced by an animated block, and borderless mode turns marquee on.
 * Settings are read from XML, written back to XML and designer code, and copied onto clones.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JToolTip;
import javax.swing.plaf.basic.BasicProgressBarUI;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GuiProgressBar extends AbstractGuiControl {
	/**
	 * Pixel width of the moving block in marquee mode; when borderless, updateBarWidth sets it to
	 * 30% of the available width, so 400 px gives 120 px.
	 */
	private int barWidthPx = 50;
	private boolean marquee = false;
	private boolean borderless = false;
	/**
	 * Flat style: the bar is drawn in its plain background colour, without the gradient background image.
	 */
	private boolean flatStyle = false;
	/**
	 * Percentage shown by the bar. minValue and maxValue are only used by advanceProgress and
	 * setProgressFromValue to turn raw values into this percentage.
	 */
	private double progress = 0;
	private double minValue = 0;
	private double maxValue = 100.0;

	/**
	 * Number of decimals in the generated percent text; 0 or less truncates to a whole number.
	 */
	private int fractionDigits = 0;

	private String text = "";
	// Scale factor for the Swing bar values so that fractional percentages can be shown
	private int valueScale = 1000;
	/**
	 * Built lazily by getNumberFormat and cleared when fractionDigits changes or the tooltip is
	 * refreshed, so the next use picks up the current digits and language.
	 */
	private NumberFormat numberFormat;

	public GuiProgressBar() {
		super("progressbar");
	}

	/**
	 * Has an effect only when borderless; the new width is also sent to the live HTML bar.
	 */
	public void updateBarWidth(int availableWidth) {
		if (borderless) {
			barWidthPx = (int)(availableWidth * 0.3);
			if (isHtmlMode())
				getHtmlWriter().setStyle(uniqueId + "_foreground", "width", barWidthPx + "px");
		}
	}

	/**
	 * Marquee is switched together with borderless, so turning borderless off also leaves marquee
	 * mode, even if marquee was set on its own.
	 */
	public void setBorderless(boolean isBorderless) {
		final BrowserCommandBuffer htmlWriter = getHtmlWriter();
		if (isBorderless) {
			borderless = true;
			setMarquee(true);
			if (htmlWriter != null) {
				htmlWriter.setStyle(uniqueId, "border-width", "0");
			}
		} else {
			borderless = false;
			setMarquee(false);
			if (htmlWriter != null) {
				htmlWriter.setStyle(uniqueId, "border-width", "1px");
			}
		}
	}

	/**
	 * Schaltet den flachen Stil ein oder aus: der Balken wird dann ohne das Verlaufs-Hintergrundbild, nur in seiner
	 * Hintergrundfarbe gezeichnet (nicht im Marquee-Modus, der sein eigenes Bild hat).
	 */
	public void setFlatStyle(boolean flatStyle) {
		// Repeated calls with the same value return early and send no style commands.
		if (this.flatStyle == flatStyle) {
			return;
		}
		this.flatStyle = flatStyle;
		final BrowserCommandBuffer htmlWriter = getHtmlWriter();
		// In marquee mode the bar uses the marquee image, so the gradient is not touched.
		if ((htmlWriter != null) && !marquee) {
			if (flatStyle) {
				htmlWriter.setStyle(uniqueId + "_foreground", "background-image", "none");
			} else {
				htmlWriter.removeStyle(uniqueId + "_foreground", "background-image");
			}
		}
	}

	/**
	 * Registers the CSS classes used by renderHtmlContent: the outer box, the filled bar, and two
	 * text layers. One text layer sits on the unfilled rest. The other lies inside the bar in the
	 * finished colour, so the text colour changes at the bar's edge.
	 */
	public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
		cssCreator.addStyle(new CssStyle(".guiprogressbar")
				.addProperty("position", "absolute")
				.addProperty("text-align", "center")
				.addProperty("border", "1px solid " + DesignColor.progressBarBorder)
				.addColorProperty("background-color", DesignColor.progressBarBackground)
		);

		// overflow hidden clips the text-on-bar child to the filled width.
		cssCreator.addStyle(new CssStyle(".guiprogressbar_bar")
				.addProperty("overflow", "hidden")
				.addProperty("position", "absolute")
				.addIntProperty("top", 0)
				.addIntProperty("left", 0)
				.addProperty("height", "100%")
				.addColorProperty("background-color", DesignColor.progressBarFinishedGradient4)
				.addProperty("background-repeat", "repeat-x")
				.addImageProperty("background-image", DesignImage.progressBarFinishedBackground)
		);

		cssCreator.addStyle(new CssStyle(".guiprogressbar_textonbar")
				.addProperty("height", "100%")
				.addColorProperty("color", DesignColor.progressBarFinishedForeground)
				.addColorProperty("background-color", DesignColor.transparent)
		);
		cssCreator.addStyle(new CssStyle(".guiprogressbar_textonrest")
				.addProperty("height", "100%")
				.addProperty("width", "100%")
				.addColorProperty("color", DesignColor.progressBarForeground)
				.addColorProperty("background-color", DesignColor.transparent)
		);
	}

	@Override
	public Container getSwingComponent() {
		if (swingComponent == null) {
			final JProgressBar progressBar = new JProgressBar(0, 100) {
				@Override
				public JToolTip createToolTip() {
					return createTooltipWrapper(this);
				}

				@Override
				public Point getToolTipLocation(MouseEvent event) {
					return GeometryUtils.getTooltipLocation(event.getPoint());
				}

				// Clamps the preferred size to the control's minimum and maximum fields, where -1
				// means no limit. For example, a preferred width of 150 with maximumWidth 120
				// gives 120.
				@Override
				public Dimension getPreferredSize() {
					Dimension result = super.getPreferredSize();
					int w = result.width;
					int h = result.height;
					if ((minimumWidth != -1) && (w < minimumWidth)) {
						w = minimumWidth;
					}
					if ((minimumHeight != -1) && (h < minimumHeight)) {
						h = minimumHeight;
					}
					if ((maximumWidth != -1) && (w > maximumWidth)) {
						w = maximumWidth;
					}
					if ((maximumHeight != -1) && (h > maximumHeight)) {
						h = maximumHeight;
					}
					return new Dimension(w, h);
				}

				// With a background image set, layout is skipped and paint draws only that
				// background.
				@Override
				public void layout() {
					if (backgroundImage == null) {
						super.layout();
					}
				}

				@Override
				public void paint(Graphics g) {
					if (backgroundImage != null) {
						paintBackground(this, g);
					} else {
						super.paint(g);
					}
				}
			};

			progressBar.setMinimum(0);
			// Scaling the range by valueScale lets fractional percentages move the bar: 100 * 1000
			// = 100000 as the maximum, and progress 42.5 becomes value 42500.
			progressBar.setMaximum(100 * valueScale);
			progressBar.setValue((int)(progress * valueScale));
			progressBar.setStringPainted(true);
			if (LookAndFeelSetup.isCustomLookAndFeel()) {
				progressBar.setUI(new SwingProgressBarDesignUI());
			}
			// Indeterminate mode animates without a percentage, so the string is hidden.
			if (marquee) {
				progressBar.setIndeterminate(true);
				progressBar.setStringPainted(false);
			}
			// A disabled bar shows no text.
			if (isEnabled()) {
				progressBar.setString(getDisplayText());
			} else {
				progressBar.setString("");
			}
			applyBorder(progressBar);

			swingComponent = progressBar;
		}
		return swingComponent;
	}


	@Override
	public void renderHtmlContent(Element2 pageRoot, PageScripts scripts, boolean isDisabled, boolean isReadOnly, boolean realControl, GuiWindow ownerWindow) {
		FrameworkUtils.setWindowContent(ownerWindow, this);

		addHotkeyRegistrations(scripts);

		Div controlElement = new Div();

		Div progBar = new Div();

		Div progTextOnBar = new Div();

		Div progTextOnRest = new Div();

		// The order of children matters. Inside the outer div, child "1" is text-on-rest. Inside
		// the bar (uniqueId_foreground), child "0" is text-on-bar. The setters address these nodes
		// by those indices.
		pageRoot.addChild(controlElement);
		controlElement.addChild(progBar);
		controlElement.addChild(progTextOnRest);


		// Borderless rendering forces marquee by setting the field directly.
		if (borderless) {
			marquee = true;
			controlElement.setStyle("border-width", "0");
		}

		if (!marquee) {
			progBar.addChild(progTextOnBar);
		} else {
			// In marquee mode the bar holds only a non-breaking space instead of the text child.
			progBar.addText("<html>&nbsp;</html>");
		}

		String htmlText = getDisplayText();
		if (htmlText.equals("")) {
			// A non-breaking space keeps the text div at line height when there is no text.
			htmlText = "<html>&nbsp;</html>";
		}
		progTextOnRest.addText(htmlText);
		progTextOnBar.addText(htmlText);

		controlElement.setAttribute("class", "guiprogressbar");

		progBar.setAttribute("id", uniqueId + "_foreground");
		if (marquee) {
			progBar.setStyle("width", barWidthPx + "px");
			// addInitCodeIfAbsent registers the marquee start script only once per page.
			scripts.addInitCodeIfAbsent("dwHelperStartMarquee('" + uniqueId + "', 10);");
		} else {
			// The width is a percentage of the outer box; progress 25.0 concatenates to "25.0%".
			progBar.setStyle("width", progress + "%");
		}
		progBar.setAttribute("class", "guiprogressbar_bar");
		if (flatStyle && !marquee) {
			progBar.setStyle("background-image", "none");
		}

		progTextOnRest.setAttribute("class", "guiprogressbar_textonrest");
		if (marquee) {
			progBar.setDesignImageStyle("background-image", DesignImage.progressBarMarqueeBackground);
		} else {
			progTextOnBar.setAttribute("class", "guiprogressbar_textonbar");
			// The text-on-bar div is widened inversely to the bar so that it spans the whole
			// control. This lines its centred text up with the text-on-rest layer.
			progTextOnBar.setStyle("width", getTextOnBarWidth());
		}
		renderHtmlAttributes(controlElement, null, scripts, isDisabled, isReadOnly, true, realControl, hasFixedSize(), ownerWindow, "javax.swing.JProgressBar");
	}

	@Override
	protected void onCopyCreated(AbstractGuiControl newControl) {
		// Checks the type before casting.
		if (newControl.isType("progressbar")) {
			GuiProgressBar copy = (GuiProgressBar)newControl;
			copy.marquee = marquee;
			copy.flatStyle = flatStyle;
			// Fields are copied directly, without setters, so no HTML or Swing commands are sent.
			// barWidthPx and the cached number format are not copied.
			copy.progress = progress;
			copy.text = text;
			copy.minValue = minValue;
			copy.maxValue = maxValue;
			copy.fractionDigits = fractionDigits;
			copy.borderless = borderless;
		}
	}

	@Override
	public boolean hasFixedSize() {
		return true;
	}

	@Override
	protected void measureHtml() {
		GuiSize dim;
		// An empty display text (marquee or disabled) is measured as the percentage string, so the
		// size does not collapse. A border on each side is added, with -1 counted as 1 px: text
		// 80x16 gives 82x18.
		String htmlText = getDisplayText();
		if (htmlText.equals("")) {
			dim = HTMLUtils.getTextDimension(font, (int)progress + "%");
		} else {
			dim = HTMLUtils.getTextDimension(font, htmlText);
		}
		int borderSize = (borderWidth == -1) ? 1 : borderWidth;
		int width = dim.getWidth() + 2 * borderSize;
		int height = dim.getHeight() + 2 * borderSize;
		contentSize.setSize(width, height);
	}

	@Override
	public void refreshControl() {
	}

	@Override
	public void addStaticScripts(String cssClass, List<String> staticScripts) {
	}

	@Override
	public Hashtable getEventMapping(String eventName, String guiName, String publicEventName) {
		return null;
	}

	@Override
	protected void readXmlExtras(GuiXmlLoader loader, Element definition) {
		// Only attributes that are present are applied. progress is read as a percentage through
		// setProgress, independently of minValue and maxValue.
		if (definition.hasAttribute("marquee")) {
			setMarquee(loader.getBooleanAttribute(definition, "marquee"));
		}
		if (definition.hasAttribute("minValue")) {
			setMinValue(loader.getDoubleAttribute(definition, "minValue"));
		}
		if (definition.hasAttribute("maxValue")) {
			setMaxValue(loader.getDoubleAttribute(definition, "maxValue"));
		}
		if (definition.hasAttribute("progress")) {
			setProgress(loader.getDoubleAttribute(definition, "progress"));
		}
		if (definition.hasAttribute("fractionDigits")) {
			setFractionDigits(loader.getIntAttribute(definition, "fractionDigits"));
		}
		if (definition.hasAttribute("text")) {
			setText(loader.getRawAttribute(definition, "text"));
		}
	}

	@Override
	protected void writeXmlExtras(ControlXmlWriter writer, Document xmlDoc, Element xmlNode) {
		// Each value is written only when it differs from its default; borderless and flatStyle
		// are not written.
		writer.setAttributeIfChanged(xmlNode, "marquee", marquee, false);
		writer.setAttributeIfChanged(xmlNode, "progress", progress, 0.0);
		writer.setAttributeIfChanged(xmlNode, "minValue", minValue, 0.0);
		writer.setAttributeIfChanged(xmlNode, "maxValue", maxValue, 100.0);
		writer.setAttributeIfChanged(xmlNode, "fractionDigits", fractionDigits, 0);
		writer.addAttribute(xmlNode, "text", text, "");
	}

	@Override
	protected void writeDesignerExtras(GuiCodeWriter writer) {
		writer.appendBooleanProperty(this, "setMarquee", marquee, false);
		writer.appendDoubleProperty(this, "setProgress", progress, 0.0);
		writer.appendDoubleProperty(this, "setMinValue", minValue, 0.0);
		writer.appendDoubleProperty(this, "setMaxValue", maxValue, 100.0);
		writer.appendIntProperty(this, "setFractionDigits", fractionDigits, 0);
		writer.appendNamedProperty(this, "setText", text, "");
	}

	@Override
	protected void detachSwingListeners(List<EventListener> listenerCollection) {
	}

	@Override
	protected void attachSwingListeners(List<EventListener> listenerCollection) {

	}

	private String getTextOnBarWidth() {
		// This is 100% of the control expressed relative to the bar: progress 25 gives 10000 / 25
		// = 400%. At progress 0, the division gives Infinity, which the int cast turns into
		// Integer.MAX_VALUE.
		int relativeValue = (int)(10000.0 / progress);
		return relativeValue + "%";
	}

	/**
	 * Disabled or marquee gives an empty string. With no custom text, the percentage is used: 42.7
	 * becomes "42%" with fractionDigits 0, or "42.7%" with 1 digit in a locale using a dot. Custom
	 * text is passed through translate2.
	 */
	private String getDisplayText() {
		if (!isEnabled()) {
			return "";
		}
		if (marquee) {
			return "";
		}
		if (text.isEmpty()) {
			if (fractionDigits <= 0) {
				return (int)progress + "%";
			}
			return getNumberFormat().format(progress) + "%";
		} else {
			return translate2(text);
		}
	}

	public void setMarquee(boolean value) {
		if (marquee != value) {
			// The field changes before the HTML is rebuilt, because getDisplayText reads
			// marquee and must see the new value. Going to marquee replaces the bar's text
			// child with a placeholder, blanks the text-on-rest div and starts the animation.
			// Leaving marquee stops the animation, re-inserts the text child at index 0 and
			// fills the text-on-rest div again.
			marquee = value;
			if (isHtmlMode()) {
				// Entering marquee replaces the bar's children with a placeholder, sets child "1"
				// of the outer div (text-on-rest) to a space, applies the block width and starts
				// the animation script.
				if (value) {
					getHtmlWriter().removeAllChildNodes(uniqueId + "_foreground");
					getHtmlWriter().setDomText(uniqueId + "_foreground", "<html>&nbsp;</html>");
					getHtmlWriter().genericSetDomText(uniqueId, "1", "&nbsp;", false);
					getHtmlWriter().setStyle(uniqueId + "_foreground", "width", barWidthPx + "px");
					getHtmlWriter().executeJavascript("dwHelperStartMarquee('" + uniqueId + "', 10);");
				} else {
					// Leaving marquee stops the animation and rebuilds the text-on-bar div.
					getHtmlWriter().executeJavascript("dwHelperStopMarquee(\"" + uniqueId + "\");");
					getHtmlWriter().removeAllChildNodes(uniqueId + "_foreground");

					String htmlText = getDisplayText();
					if (htmlText.equals("")) {
						htmlText = "<html>&nbsp;</html>";
					}
					Div progTextOnBar = new Div();
					progTextOnBar.addText(htmlText);
					progTextOnBar.setAttribute("class", "guiprogressbar_textonbar");
					progTextOnBar.setStyle("width", getTextOnBarWidth());
					// Inserting at index 0 is what lets later calls reach this node as child "0"
					// of the bar.
					getHtmlWriter().insertNode(uniqueId + "_foreground", 0, progTextOnBar);
					getHtmlWriter().genericSetDomText(uniqueId, "1", htmlText, false);
					// Resets any left offset on the bar so that the filled part starts at the
					// control's edge again.
					getHtmlWriter().setStyle(uniqueId + "_foreground", "left", "0px");
					getHtmlWriter().setStyle(uniqueId + "_foreground", "width", progress + "%");
				}
			}
			if (swingComponent != null) {
				// The lambda reads the marquee field when it runs on the event dispatch thread.
				runOnEventDispatchThread(false, () -> {
					((JProgressBar)swingComponent).setIndeterminate(marquee);
					((JProgressBar)swingComponent).setStringPainted(!marquee);
				});
			}
		}
	}

	@DesignerProperty
	public boolean isMarquee() {
		return marquee;
	}

	public void setText(String text) {
		// The first check skips equal text. Null is then turned into "", and the second check
		// catches a null passed while the text is already empty.
		if ((this.text != null) && this.text.equals(text)) {
			return;
		}
		if (text == null) {
			text = "";
		}
		if (!this.text.equals(text)) {
			this.text = text;
			if (swingComponent != null) {
				runOnEventDispatchThread(false, () -> ((JProgressBar)swingComponent).setString(getDisplayText()));
			}
			if (isHtmlMode()) {
				String htmlText = getDisplayText();
				if (htmlText.equals("")) {
					htmlText = "&nbsp;";
				}
				getHtmlWriter().genericSetDomText(uniqueId, "1", htmlText, false);
				if (!marquee) {
					getHtmlWriter().genericSetDomText(uniqueId + "_foreground", "0", htmlText, false);
				}
			}
		}
	}

	@DesignerProperty
	@Override
	public String getText() {
		return text;
	}

	public void setProgress(double progress) {
		// Clamped to 0..100, so 120 becomes 100 and -5 becomes 0. NaN fails both comparisons and
		// is stored as it is.
		this.progress = progress;
		if (this.progress < 0) {
			this.progress = 0;
		}
		if (this.progress > 100) {
			this.progress = 100;
		}
		if (swingComponent != null) {
			// While disabled, the Swing bar shows 0 and no text, but the field keeps its value, so
			// updateEnabled can restore it later.
			if (isEnabled()) {
				runOnEventDispatchThread(false, () -> {
					((JProgressBar)swingComponent).setValue((int)(this.progress * valueScale));
					((JProgressBar)swingComponent).setString(getDisplayText());
				});
			} else {
				runOnEventDispatchThread(false, () -> {
					((JProgressBar)swingComponent).setValue(0);
					((JProgressBar)swingComponent).setString("");
				});
			}
		}
		if (isHtmlMode()) {
			if (!marquee) {
				if (isEnabled()) {
					getHtmlWriter().setStyle(uniqueId + "_foreground", "width", this.progress + "%");

					// Child "0" of the bar is text-on-bar; its width is recomputed to stay aligned
					// with the whole control.
					getHtmlWriter().genericSetNodeStyle(uniqueId + "_foreground", "0", "width", getTextOnBarWidth());
				} else {
					getHtmlWriter().setStyle(uniqueId + "_foreground", "width", "0%");

					// While disabled, the bar is 0% wide and its text child is set to 100%.
					getHtmlWriter().genericSetNodeStyle(uniqueId + "_foreground", "0", "width", "100%");
				}
			}

			String htmlText = getDisplayText();
			// The text is refreshed even in marquee mode, where getDisplayText returns an empty
			// string.
			getHtmlWriter().genericSetDomTextSimple(uniqueId, "1", htmlText);
			if (!marquee) {
				getHtmlWriter().genericSetDomTextSimple(uniqueId + "_foreground", "0", htmlText);
			}
		}
	}

	public void advanceProgress(double amount) {
		// Converts a raw amount into a share of the range: with 0..200, an amount of 10 adds 5%.
		// Equal minValue and maxValue divide by zero.
		double percent = amount / (maxValue - minValue) * 100.0;
		setProgress(progress + percent);
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	@DesignerProperty
	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public void setProgressFromValue(double value) {
		double percent;
		// The lower bound is checked first, so equal minValue and maxValue give 0% without
		// dividing. For example, with 50..150, the value 75 gives 25%.
		if (value <= minValue) {
			percent = 0.0;
		} else if (value >= maxValue) {
			percent = 100.0;
		} else {
			percent = 100.0 * (value - minValue) / (maxValue - minValue);
		}
		setProgress(percent);
	}

	public void setFractionDigits(int fractionDigits) {
		if (this.fractionDigits == fractionDigits) {
			return;
		}

		// Dropping the cached format makes the next getNumberFormat call use the new digit count;
		// the shown text only changes on the next setProgress or setText.
		this.fractionDigits = fractionDigits;
		numberFormat = null;
	}

	protected NumberFormat getNumberFormat() {
		if (numberFormat == null) {
			// Uses the locale of the translator's current language. Setting the minimum and
			// maximum digits to the same value fixes the decimals, so 2 digits format 5 as "5.00"
			// with that locale's separator.
			numberFormat = DecimalFormat.getInstance(Language.fromCode(Translator.getCurrentLanguage()).getLocale());
			numberFormat.setMinimumFractionDigits(fractionDigits);
			numberFormat.setMaximumFractionDigits(fractionDigits);
		}
		return numberFormat;
	}

	@Override
	public void refreshTooltip() {
		// Dropping the cached format lets a language change take effect at the next format call.
		numberFormat = null;
		super.refreshTooltip();
	}

	@Override
	public boolean updateEnabled(boolean enabled) {
		// After a real change in enabled state, setProgress re-pushes the value and text, blanking
		// a disabled bar and restoring an enabled one. Marquee bars are left untouched.
		if (super.updateEnabled(enabled)) {
			if (!marquee) {
				setProgress(progress);
			}
			return true;
		}
		return false;
	}

	/**
	 * Installed only under the custom look and feel. It paints the filled part with the design
	 * gradient image and the rest with the design background colour.
	 */
	private class SwingProgressBarDesignUI extends BasicProgressBarUI {
		@Override
		protected void paintDeterminate(Graphics graphics, JComponent comp) {
			if (!(graphics instanceof Graphics2D)) {
				return;
			}
			Graphics2D g2d = (Graphics2D)graphics;
			Insets b = progressBar.getInsets();
			// The drawable area inside the component's insets.
			int barRectWidth = progressBar.getWidth() - (b.right + b.left);
			int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);

			if ((barRectWidth <= 0) || (barRectHeight <= 0)) {
				return;
			}

			// BasicProgressBarUI works out the filled pixel width from the model value and the bar
			// size.
			int amountFull = getAmountFull(b, barRectWidth, barRectHeight);

			DesignImage.progressBarFinishedBackground.resolveIcon().paintStretched(g2d, b.left, b.top, b.left + amountFull, -1);

			Color oldGraphicsColor = g2d.getColor();
			// If the control still has the default background colour, the design's progress bar
			// background colour is used instead.
			g2d.setColor(backgroundColor.equals(AbstractGuiControl.defaultBackgroundColor)
					? DesignColor.progressBarBackground.resolveColor()
					: backgroundColor);
			g2d.fillRect(b.left + amountFull + 1, b.top, barRectWidth - amountFull, barRectHeight);
			g2d.setColor(oldGraphicsColor);

			if (progressBar.isStringPainted()) {
				paintString(g2d, b.left, b.top, barRectWidth, barRectHeight,
						amountFull, b);
			}
		}

		@Override
		protected void paintIndeterminate(Graphics graphics, JComponent comp) {
			if (!(graphics instanceof Graphics2D)) {
				return;
			}

			Graphics2D g2 = (Graphics2D)graphics;

			// getBox gives the moving marquee box for the current animation frame, reusing
			// boxRect.
			Rectangle box = getBox(boxRect);

			DesignImage.progressBarMarqueeBackground.resolveIcon().paintStretched(g2, box.x, box.y, box.x + box.width, -1);
		}

		@Override
		protected void incrementAnimationIndex() {
			super.incrementAnimationIndex();
		}
	}


}
