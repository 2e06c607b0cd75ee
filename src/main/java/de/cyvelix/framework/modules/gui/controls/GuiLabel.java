/*
 * Implements a text label with optional icons that renders either as a Swing RichLabel or as an
 * HTML div. The two outputs are driven by the same fields. Each setter first updates the model,
 * then pushes the change to whichever output is live: to the Swing component on the event dispatch
 * thread, and to the browser through the HTML writer when isHtmlMode() holds. lastHtmlText
 * remembers the last label markup so that unchanged text causes no updates, and textSize caches
 * the measured text size until the text or font changes. Line wrap is on exactly while resizeState
 * exists, and in that state measureHtml takes its size from resize events instead of measuring the
 * text.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.HtmlTextMetrics;
import de.cyvelix.framework.modules.gui.controls.swing.RichLabel;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.utils.FlaggedDimension;
import de.cyvelix.framework.utils.FontCache;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GuiLabel extends AbstractVerticalAlignmentControl {

	/**
	 * Ein leerer Platzhalter fuer Icons
	 */
	private static final ImageResource2 emptyIcon = null;
	/**
	 * Both icon defaults are null. They serve as the "no icon" reference values for the XML and
	 * designer output.
	 */
	private static final ImageResource2 emptyDisabledIcon = null;
	/**
	 * Constructor default alignment. Swing and HTML output apply an alignment only when it differs
	 * from this value, and the XML and designer output use it as the reference value.
	 */
	private static final HorizontalAlignment defaultAlignment2 = HorizontalAlignment.LEFT;
	/**
	 * Shared by the Swing and HTML paths. setText compares new markup against it so it can skip
	 * redundant updates.
	 */
	private String lastHtmlText = ""; // haelt den Text nach der <html>-Umschliessung

	private String text;
	private ImageResource2 icon;
	private ImageResource2 disabledIcon;
	private int iconTextGap;
	private boolean overflowHidden;
	private HorizontalAlignment horizontalAlignment;
	/**
	 * When true, both label builders append " *" to the translated text. Setting it does not
	 * re-render by itself; it takes effect the next time the text is converted.
	 */
	boolean markRequired = false;
	/**
	 * Line wrap is on exactly while this is non-null (see isLineWrap). It carries the resize
	 * listener and the last reported size.
	 */
	private ResizeState resizeState = null;

	/**
	 * Beschreibt das Verhalten bei der horizontalen Ausrichtung des Labels.
	 * Zur Verfuegung stehen LEFT -> SwingConstants.LEFT (Standard); CENTER -> SwingConstants.CENTER; RIGHT -> SwingConstants.RIGHT
	 */
	public enum HorizontalAlignment {
		/**
		 * Each constant carries three values: the Swing alignment code, the value for CSS
		 * text-align, and the value for justify-content, which is used when the label renders as
		 * flex layout (line wrap on).
		 */
		LEFT(SwingConstants.LEFT, "left", "flex-start"),
		CENTER(SwingConstants.CENTER, "center", "center"),
		RIGHT(SwingConstants.RIGHT, "right", "flex-end");

		private final int code;
		private final String cssName;
		private final String flexValue;
		private String name;

		private HorizontalAlignment(int code, String cssName, String flexValue) {
			this.code = code;
			this.cssName = cssName;
			this.flexValue = flexValue;
			// Upper-casing the CSS name gives "LEFT", "CENTER" and "RIGHT", which equal the
			// constant names. So toString matches what valueOf in readXmlExtras accepts.
			name = cssName.toUpperCase();
		}

		int getCode() {
			return this.code;
		}

		String getCssName() {
			return this.cssName;
		}

		public String getFlexValue() {
			return flexValue;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Cached text dimension for measureHtml. It is stale when null or flagged (see
	 * isTextSizeStale), and it is reset by setText and onFontChanged.
	 */
	private FlaggedDimension textSize;

	/**
	 * Konstruktor, der ein leeres Label erzeugt.
	 */
	public GuiLabel() {
		super("label");
		this.text = "";
		this.icon = emptyIcon;
		this.disabledIcon = emptyDisabledIcon;
		this.iconTextGap = 4; // entspricht dem default in swing
		this.horizontalAlignment = defaultAlignment2;
		setTouchEmulation(true);
	}

	/**
	 * Konstruktor, der ein Label mit Text erzeugt.
	 *
	 * @param text Beschriftungstext des Labels
	 */
	public GuiLabel(final String text) {
		this();
		setText(text);
	}

	/**
	 * Konstruktor, der ein Label mit Text und horizontaler Ausrichtung erzeugt.
	 *
	 * @param text               Beschriftungstext des Labels
	 * @param horizontalAlignRtf horizontale Ausrichtung des Labels
	 */
	public GuiLabel(final String text, final HorizontalAlignment horizontalAlignRtf) {
		this();
		setText(text);
		setHorizontalAlignment2(horizontalAlignRtf);
	}

	/**
	 * Konstruktor, der ein Label mit Text und Icon erzeugt.
	 *
	 * @param text    Beschriftungstext
	 * @param iconRtf Icon
	 */
	public GuiLabel(final String text, final ImageResource2 iconRtf) {
		this();
		setText(text);
		setIcon2(iconRtf);
	}

	/**
	 * Fuegt die fuer ein Label notwendigen css Styles dem CssCreator hinzu.
	 */
	public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
		// white-space pre keeps the label's spaces and newlines as written. The tooltip class
		// starts hidden and absolutely positioned on top of other content.
		cssCreator.addStyle(new CssStyle(".guilabel").addProperty("vertical-align", "middle")
				.addProperty("white-space", "pre"));
		cssCreator.addStyle(new CssStyle(".guitooltip").addProperty("position", "absolute").addProperty("display", "none")
				.addProperty("padding", "3px").addProperty("border", "1px solid " + DesignColor.tooltipBorder)
				.addIntProperty("z-index", 99999)
				.addProperty("white-space", "nowrap")
				.addColorProperty("background-color", DesignColor.tooltipBackground)
				.addColorProperty("color", DesignColor.tooltipForeground)
				.addShadow(Styles.Shadow.SMALL));
	}

	/**
	 * Gibt das Swingelement zurueck.
	 *
	 * @return Das Swingelement
	 */
	@Override
	public Container getSwingComponent() {
		// The Swing label is built lazily on first request; later calls return the same component.
		if (swingComponent == null) {
			String htmlText = toHtmlLabel(text);
			RichLabel swingLabel = new RichLabel() {

				@Override
				protected void paintComponent(Graphics g) {
					// The alignment offset is recomputed on every paint, so changes take effect
					// without rebuilding the component.
					setPaintOffset(getAlignmentOffset());
					super.paintComponent(g);
				}

				@Override
				public JToolTip createToolTip() {
					return createTooltipWrapper(this);
				}

				@Override
				public Point getToolTipLocation(MouseEvent event) {
					return GeometryUtils.adjustPoint(event.getPoint());
				}

				@Override
				public void layout() {
					// When a background image is set, normal layout and painting are bypassed and
					// paintBackground draws the label instead.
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
			if (LookAndFeelSetup.isCustomLookAndFeel()) {
				swingLabel.setBackground(DesignColor.generalBackground.resolveColor());
				swingLabel.setForeground(DesignColor.foreground.resolveColor());
			}
			swingLabel.setText(htmlText);
			// Recording the markup here lets a later setText with the same text skip the Swing
			// update.
			lastHtmlText = htmlText;
			if (icon != null) {
				swingLabel.setIcon(icon.getSwingIcon());
			}
			if (disabledIcon != null) {
				swingLabel.setDisabledIcon(disabledIcon.getSwingIcon());
			}
			swingLabel.setIconTextGap(iconTextGap);
			// For LEFT, the alignment is left at the component's own default.
			if (!horizontalAlignment.equals(defaultAlignment2)) {
				swingLabel.setHorizontalAlignment(horizontalAlignment.getCode());
			}
			applyToContainer(swingLabel);
			SwingEventBinder.addKeyAndMouseListeners(this, swingLabel);
			swingComponent = swingLabel;
			setLineWrap(isLineWrap());
		}
		return swingComponent;
	}

	@Override
	public void addStaticScripts(String functionNamePrefix, List<String> collectedFunctionTemplates) {
		//Kein Javascript Funktionen vorhanden
	}

	@Override
	public void renderHtmlContent(Element2 parentElement, PageScripts scripts, boolean edit, boolean lastUpdateForEntity, boolean excel,
								  GuiWindow rootWindowForRedraw) {
		FrameworkUtils.setWindowContent(rootWindowForRedraw, this);
		addHotkeyRegistrations(scripts);
		Element2 labelElement = new Div()
				.setAttribute("class", "guilabel");
		if (!horizontalAlignment.equals(defaultAlignment2)) {
			if (isFlexLayout()) {
				labelElement.setStyle("justify-content", horizontalAlignment.getFlexValue());
			} else {
				labelElement.setStyle("text-align", horizontalAlignment.getCssName());
			}
		}
		labelElement.addChild(createIconElement());
		String htmlText = toEscapedHtmlLabel(text);
		lastHtmlText = htmlText;
		labelElement.addText(htmlText);
		// With line wrap on, lastUpdateForEntity is always passed on as false.
		lastUpdateForEntity = isLineWrap() ? false : lastUpdateForEntity;
		// renderHtmlAttributes is given JLabel as the Swing class name, together with the
		// control's fixed-size flag.
		renderHtmlAttributes(labelElement, null, scripts, edit, lastUpdateForEntity, true, excel, hasFixedSize(), rootWindowForRedraw, "javax.swing.JLabel");
		applyTextStyles(labelElement);

		if (isOverflowHidden()) {
			labelElement.setStyle("overflow", "hidden");
			labelElement.setStyle("white-space", "pre");
			labelElement.setStyle("text-overflow", "ellipsis");
		}

		// Farbe setzen, wenn nicht enabled und die defaultForegroundColor verwendet wird
		if (!isEnabled() && foregroundColor.equals(defaultForegroundColor)) {
			labelElement.setThemeColorStyle("color", DesignColor.disabledForeground);
		}
		// When HtmlTextMetrics reports an offset for this text, it is applied as a negative top
		// margin in em units.
		String offset = HtmlTextMetrics.getTextOffset(htmlText);
		if (offset != null) {
			labelElement.setStyle("margin-top", "-" + offset + "em");
		}

		// These styles are set after the overflow styles above, so with both options on,
		// white-space: normal is the value written last.
		if (isLineWrap()) {
			labelElement.setStyle("white-space", "normal");
			labelElement.setStyle("word-break", "break-word");
		}

		parentElement.addChild(labelElement);
	}

	/**
	 * Liefert den anzuzeigenden Text zurueck.
	 *
	 * @return Beschriftungstext
	 */
	public String getDisplayText() {
		return translate2(text);
	}

	@Override
	protected void onCopyCreated(final AbstractGuiControl copiedObject) {
		// The copy is filled only when it is also a label. Icons are copied with copy(); text, gap
		// and alignment are assigned directly.
		if (copiedObject.isType("label")) {
			super.onCopyCreated(copiedObject);
			GuiLabel copiedLabel = (GuiLabel)copiedObject;
			copiedLabel.text = text;

			if (icon != null) {
				copiedLabel.icon = icon.copy();
			} else {
				copiedLabel.icon = null;
			}
			if (disabledIcon != null) {
				copiedLabel.disabledIcon = disabledIcon.copy();
			} else {
				copiedLabel.disabledIcon = null;
			}
			copiedLabel.iconTextGap = iconTextGap;
			copiedLabel.horizontalAlignment = horizontalAlignment;
		}
	}

	@Override
	protected void onFontChanged() {
		super.onFontChanged();
		textSize = null; // textSize muss fuer neuen Font neu berechnet werden
	}

	@Override
	protected void measureHtml() {
		// Content width is icon width + gap + text width, and height is the larger of icon and
		// text height, plus spacing. Example: a 16x16 icon, gap 4 and text 80x14 give 100 by 16
		// before spacing. Without an icon, all three icon terms stay 0.
		int iconWidth = 0;
		int iconTextHeight = 0;
		int iconGap = 0;
		if (hasIcon()) {
			ImageResource2 icon = getActiveIcon();
			iconWidth = icon.getWidth();
			iconTextHeight = icon.getHeight();
			iconGap = iconTextGap;
		}

		int textWidth;
		int textHeight;
		if (isLineWrap()) {
			// With wrap on, the size last reported by the resize listener is used; it is 0x0 until
			// the first resize event arrives.
			textWidth = resizeState.width;
			textHeight = resizeState.height;
		} else {
			String displayValue = toEscapedHtmlLabel(text);
			// HTMLUtils measures only when the cache is stale, so repeated layout passes reuse the
			// stored dimension.
			if (isTextSizeStale()) {
				textSize = HTMLUtils.getTextDimension(font, displayValue);
			}
			textWidth = textSize.getWidth();
			textHeight = textSize.getHeight();
		}

		int width = iconWidth + iconGap + textWidth;
		int height = Math.max(iconTextHeight, textHeight);
		width += getHorizontalSpacing();
		height += getVerticalSpacing();
		contentSize.setSize(width, height);
	}

	@Override
	public boolean isInMode(Set<FontCache.FontAndText> resourceSet) {
		// Reports true only while the text size is stale and the translated text contains the text
		// of any entry in resourceSet. A label with a current measurement always yields false.
		if (isTextSizeStale()) {
			String translatedText = translateKey(getText());
			for (FontCache.FontAndText fontAndText : resourceSet) {
				if (translatedText.contains(fontAndText.getText())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Pruefe, ob {@link #textSize} noch nicht berechnet wurde oder {@link FlaggedDimension#isFlagged()} ist und neu berechnet werden muss
	 */
	private boolean isTextSizeStale() {
		return (textSize == null) || textSize.isFlagged();
	}

	@Override
	public void refreshControl() {
		//do nothing
	}

	/**
	 * Dieses Control hat kein Event-Mapping.
	 */
	@Override
	public Hashtable getEventMapping(String eventName, String mappedAttribute1, String mappedAttribute2) {
		return null;
	}

	@Override
	public void refreshTooltip() {
		super.refreshTooltip();
		// Text leeren und neu setzen, damit setText ihn vollstaendig neu verarbeitet
		String tmpText = getText();
		// Emptying the field defeats setText's equality check, so the same text goes through
		// measuring and output again.
		text = "";
		setText(tmpText);
	}

	@Override
	protected String formatText(String text) {
		// Mnemonic markup is converted with the current alignment's CSS name and with a flag
		// telling whether Swing output is active.
		return FrameworkUtils.mnemonicToHtml(text, getHorizontalAlignment().getCssName(), SwingOutputHandler.isSwingActive());
	}

	@Override
	protected void readXmlExtras(GuiXmlLoader xmlLoader, Element element) {
		super.readXmlExtras(xmlLoader, element);
		// Each property is applied only when its attribute is present, so missing attributes keep
		// the constructor defaults.
		if (element.hasAttribute("text")) {
			setText(xmlLoader.getRawAttribute(element, "text"));
		}
		if (element.hasAttribute("iconfilename")) {
			setIcon2(xmlLoader.getResourceAttribute(element, "iconfilename"));
		}
		if (element.hasAttribute("disablediconfilename")) {
			setDisabledIcon2(xmlLoader.getResourceAttribute(element, "disablediconfilename"));
		}
		if (element.hasAttribute("icontextgap")) {
			setIconTextGap2(xmlLoader.getIntAttribute(element, "icontextgap"));
		}
		if (element.hasAttribute("horizontalalignment")) {
			// valueOf needs the exact constant name (LEFT, CENTER or RIGHT); any other value
			// throws IllegalArgumentException.
			setHorizontalAlignment2(HorizontalAlignment.valueOf(xmlLoader.getAttributeText(element, "horizontalalignment")));
		}
		if (element.hasAttribute("lineWrap")) {
			setLineWrap(xmlLoader.getBooleanAttribute(element, "lineWrap"));
		}
	}

	@Override
	protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document document, Element element) {
		super.writeXmlExtras(xmlWriter, document, element);
		// Each attribute is passed the same default the constructor uses: empty text, no icons,
		// gap 4, LEFT, no wrap.
		xmlWriter.addAttribute(element, "text", text, "");
		xmlWriter.setReferenceAttribute(element, "iconfilename", icon, emptyIcon);
		xmlWriter.setReferenceAttribute(element, "disablediconfilename", disabledIcon, emptyDisabledIcon);
		xmlWriter.setAttributeIfChanged(element, "icontextgap", iconTextGap, 4);
		xmlWriter.setEnumAttribute(element, "horizontalalignment", horizontalAlignment, defaultAlignment2);
		xmlWriter.setAttributeIfChanged(element, "lineWrap", isLineWrap(), false);
	}

	@Override
	protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
		super.writeDesignerExtras(codeWriter);
		// The designer output mirrors writeXmlExtras, with the same defaults, but emits the public
		// setter names.
		codeWriter.appendNamedProperty(this, "setText", text, "");
		codeWriter.appendResourceProperty(this, "setIcon", icon, emptyIcon);
		codeWriter.appendResourceProperty(this, "setDisabledIcon", disabledIcon, emptyDisabledIcon);
		codeWriter.appendIntProperty(this, "setIconTextGap", iconTextGap, 4);
		codeWriter.appendEnumProperty(this, "setHorizontalAlignment", horizontalAlignment, defaultAlignment2);
		codeWriter.appendBooleanProperty(this, "setLineWrap", isLineWrap(), false);
	}

	@Override
	protected void detachSwingListeners(List<EventListener> listeners) {
		// Before the Swing label exists there is nothing to bind, so listener changes are not
		// applied here.
		if (swingComponent != null) {
			SwingEventBinder.detachListeners(swingComponent, listeners);
		}
	}

	@Override
	protected void attachSwingListeners(List<EventListener> listeners) {
		if (swingComponent != null) {
			SwingEventBinder.attachListeners(swingComponent, listeners);
		}
	}

	@Override
	public String buildHtml(boolean useHighlight) {
		// Labels whose text is boolean-image HTML yield that boolean as text; everything else has
		// its tags stripped and then its HTML entities unescaped.
		if (DataTypeHtml.isBooleanImageHtml(text)) {
			return DataTypeHtml.getBooleanValueFromHtml(text, false);
		}

		return StringUtil.unescapeHtml(HTMLUtils.stripHtmlTags(text));
	}

	@Override
	protected String[] getCursorElementIds() {
		// With an icon, the image's id (uniqueId + "_img", as set in createIconElement) is added
		// so the cursor applies over the icon too.
		if (hasIcon()) {
			return new String[] { uniqueId, uniqueId + "_img" };
		} else {
			return super.getCursorElementIds();
		}
	}

	/**
	 * Returns null when there is no active icon. Otherwise it builds an img element sized through
	 * resolveSize, which renderHtmlContent adds before the text.
	 */
	private Element2 createIconElement() {
		if (!hasIcon()) {
			return null;
		}

		final ImageResource2 icon = getActiveIcon();
		Element2 iconElement = new Image2(icon.getImageUrl())
				.setAttribute("id", uniqueId + "_img")
				.setStyle("width", resolveSize(icon.getWidth()) + "px")
				.setStyle("height", resolveSize(icon.getHeight()) + "px")
				.setStyle("vertical-align", "middle");
		// With a gap of 4 and text "Name", the image gets margin-right of resolveSize(4) px; an
		// icon-only label gets no margin.
		if (!getText().isEmpty()) { // ohne Text macht es keinen Sinn den vielleicht zu grossen gap zu setzen
			iconElement.setStyle("margin-right", resolveSize(iconTextGap) + "px");
		}
		applyCursorStyle(iconElement);

		return iconElement;
	}

	/**
	 * The Swing variant does not escape the text. Multi-line text is wrapped in <html> with
	 * newlines turned into <br>, because a plain JLabel shows one line; for example, "Name" with
	 * markRequired stays the plain string "Name *".
	 */
	private String toHtmlLabel(final String text) {
		String htmlText = translate2(text) + (markRequired ? " *" : "");
		if (StringUtil.containsChar(htmlText, '\n')) {
			htmlText = "<html>" + StringUtil.newlinesToBr(htmlText) + "</html>";
		}
		return htmlText;
	}

	/**
	 * Same as toHtmlLabel, but a text with newlines is made web-safe before they become <br>; a
	 * single line stays as it is and is made web-safe where it is written to the page.
	 */
	private String toEscapedHtmlLabel(final String text) {
		String htmlText = translate2(text) + (markRequired ? " *" : "");
		if (StringUtil.containsChar(htmlText, '\n')) {
			htmlText = "<html>" + StringUtil.newlinesToBr(WebTextUtils.getSafeText(htmlText)) + "</html>";
		}
		return htmlText;
	}

	/*
	 * Liefert true, wenn ein aktives Icon vorhanden ist
	 */
	private boolean hasIcon() {
		// The result depends on the enabled state, because getActiveIcon switches icons.
		return getActiveIcon() != null;
	}

	private ImageResource2 getActiveIcon() {
		// A disabled label shows its disabled icon if one is set; otherwise it falls back to the
		// normal icon, which may be null.
		if (!isEnabled() && disabledIcon != null) {
			return disabledIcon;
		}
		return icon;
	}

	/**
	 * Liefert den aktuellen Text des Labels zurueck.
	 *
	 * @return Beschriftungstext
	 */
	@Override
	@DesignerProperty
	public String getText() {
		return text;
	}

	/**
	 * Setzt den uebergebenen String als Beschriftungstext des GUILabels.
	 *
	 * @param text Beschriftungstext
	 */
	public void setText(final String text) {
		// Equal text returns early without touching the measurement cache or either output.
		if ((this.text != null) && this.text.equals(text)) {
			return;
		}
		textSize = null; // textSize muss fuer neuen Text neu berechnet werden
		invalidateMeasure();
		this.text = text;
		// setGeneratedName receives the current text and icon on every change of either.
		setGeneratedName(this.text, icon);

		// The Swing label is updated only when its markup actually changes; the runnable also
		// records that markup in lastHtmlText.
		if (swingComponent != null) {
			final String htmlText = toHtmlLabel(text);
			if (!htmlText.equals(lastHtmlText)) {
				runOnEventDispatchThread(true, new Runnable() {
					public void run() {
						((RichLabel)swingComponent).setText(htmlText);
						swingComponent.revalidate();
						swingComponent.repaint();
						lastHtmlText = htmlText;
					}
				});
			}
		}

		// The browser gets the escaped variant. With an icon, child "0" is the image, so only the
		// text after it is replaced and the image stays. updateMnemonic runs only when this markup
		// changed.
		String htmlText2 = toEscapedHtmlLabel(this.text);
		if (!htmlText2.equals(lastHtmlText)) {
			if (isHtmlMode()) {
				if (hasIcon()) {
					getHtmlWriter().genericSetDomNextSiblingText(uniqueId, "0", WebTextUtils.getSafeText(htmlText2), true);
				} else {
					getHtmlWriter().setDomText(uniqueId, WebTextUtils.getSafeText(htmlText2));
				}
			}
			lastHtmlText = htmlText2;
			updateMnemonic(text);
		}
	}

	/**
	 * Setzt das uebergebene ImageResource2-Object ins GUILabel.
	 *
	 * @param newIcon ImageResource2-Object, das ins Label gesetzt wird
	 */
	public void setIcon2(final ImageResource2 newIcon) {
		// Icons are compared by reference, so an equal but distinct resource is still applied.
		if (icon == newIcon) {
			return;
		}
		// Wenn entweder vorher oder nachher kein Icon da war oder sich die Groesse geaendert hat, bitte messen
		if (icon == null || newIcon == null || icon.getWidth() != newIcon.getWidth() || icon.getHeight() != newIcon.getHeight()) {
			invalidateMeasure();
		}

		// Records whether an icon existed before the change; this flag is passed on to
		// writeTextToClient.
		boolean replace = icon != null;
		icon = newIcon;
		setGeneratedName(text, icon);
		if (swingComponent != null) {
			runOnEventDispatchThread(false, new Runnable() {
				public void run() {
					if (newIcon == null) {
						((RichLabel)swingComponent).setIcon(null);
						revalidate();
					} else {
						((RichLabel)swingComponent).setIcon(newIcon.getSwingIcon());
						revalidate();
					}
				}
			});
		}

		if (isHtmlMode()) {
			if (disabledIcon == null || isEnabled()) { // Wenn disabled, dann darunterliegendes Icon nicht beruehren
				HTMLUtils.writeTextToClient(uniqueId, "", replace, createIconElement(), getHtmlWriter());
			}
		}
	}

	/**
	 * Setzt das uebergebene ImageResource2-Object ins GUILabel, das angezeigt wird wenn das Label disabled ist.
	 *
	 * @param newDisabledIcon ImageResource2-Object, das ins Label gesetzt wird
	 */
	public void setDisabledIcon2(final ImageResource2 newDisabledIcon) {
		if (disabledIcon == newDisabledIcon) {
			return;
		}
		// Wenn entweder vorher oder nachher kein Icon da war oder sich die Groesse geaendert hat, bitte messen
		if (disabledIcon == null || newDisabledIcon == null || disabledIcon.getWidth() != newDisabledIcon.getWidth()
				|| disabledIcon.getHeight() != newDisabledIcon.getHeight()) {
			invalidateMeasure();
		}

		// The flag is taken from the normal icon, not the disabled one, before it is passed to
		// writeTextToClient.
		boolean replace = icon != null;
		disabledIcon = newDisabledIcon;
		if (swingComponent != null) {
			runOnEventDispatchThread(false, new Runnable() {
				public void run() {
					if (newDisabledIcon == null) {
						((RichLabel)swingComponent).setDisabledIcon(null);
						revalidate();
					} else {
						((RichLabel)swingComponent).setDisabledIcon(newDisabledIcon.getSwingIcon());
						revalidate();
					}
				}
			});
		}

		// The browser is updated only while the label is disabled and a disabled icon is set,
		// because only then is that icon visible.
		if (isHtmlMode() && (disabledIcon != null) && !isEnabled()) {
			HTMLUtils.writeTextToClient(uniqueId, "", replace, createIconElement(), getHtmlWriter());
		}
	}

	/**
	 * Setzt die anzuwendende iconTextGap auf der GuiLabel
	 */
	public void setIconTextGap2(final int iconTextGap) {
		if (this.iconTextGap == iconTextGap) {
			return;
		}
		// Any gap change re-measures, since the gap is part of the content width.
		invalidateMeasure();
		if (this.iconTextGap != iconTextGap) {
			if (swingComponent != null) {
				runOnEventDispatchThread(false, new Runnable() {
					public void run() {
						((RichLabel)swingComponent).setIconTextGap(iconTextGap);
					}
				});
			}
			if (isHtmlMode() && hasIcon()) {
				// Child "0" is the icon image, which carries the gap as its right margin.
				getHtmlWriter().genericSetNodeStyle(uniqueId, "0", "margin-right", iconTextGap + "px");
			}
		}
		this.iconTextGap = iconTextGap;

	}

	/**
	 * Liefert die eingestellte horizontale Ausrichtung des Labels.
	 *
	 * @return horizontale Ausrichtung (LEFT, CENTER oder RIGHT)
	 */
	@DesignerProperty
	public HorizontalAlignment getHorizontalAlignment() {
		return horizontalAlignment;
	}

	/**
	 * Setzt die horizontale Ausrichtung des Labels.
	 *
	 * @param horizontalAlignment horizontale Ausrichtung (LEFT, CENTER oder RIGHT)
	 */
	public void setHorizontalAlignment2(final HorizontalAlignment horizontalAlignment) {
		// Output is touched only on a real change, but the field is assigned in every case.
		if (!this.horizontalAlignment.equals(horizontalAlignment)) {
			if (swingComponent != null) {
				runOnEventDispatchThread(false, new Runnable() {
					public void run() {
						((JLabel)swingComponent).setHorizontalAlignment(horizontalAlignment.getCode());
					}
				});
			}
			if (isHtmlMode()) {
				// Flex layout (line wrap) aligns with justify-content; otherwise text-align is
				// used, the same choice renderHtmlContent makes.
				if (isFlexLayout()) {
					getHtmlWriter().setStyle(uniqueId, "justify-content", horizontalAlignment.getFlexValue());
				} else {
					getHtmlWriter().setStyle(uniqueId, "text-align", horizontalAlignment.getCssName());
				}
			}
		}
		this.horizontalAlignment = horizontalAlignment;
	}

	/**
	 * Das GuiLabel kann disabled sein. Es wird entweder grau dargestellt oder es wird das disabledIcon angezeigt - wenn vorhanden.
	 */
	@Override
	public boolean updateEnabled(boolean isEnabled) {
		// Acts only when the superclass reports that the enabled state actually changed; otherwise
		// it returns false and nothing is written.
		if (super.updateEnabled(isEnabled)) {
			if (isHtmlMode()) {
				// Without a disabled icon the same image shows in both states, so the icon element
				// is rewritten only when one exists.
				if (disabledIcon != null) {
					boolean replace = icon != null ? true : false;
					HTMLUtils.writeTextToClient(uniqueId, "", replace, createIconElement(), getHtmlWriter());
				}

				BrowserCommandBuffer browserCommandBuffer = getHtmlWriter();
				if (isEnabled()) {
					// The color style is added or removed only for the default foreground, so a
					// label with a custom color keeps it in both states.
					if (foregroundColor.equals(defaultForegroundColor)) {
						browserCommandBuffer.removeStyle(uniqueId, "color");
					}
				} else {
					// only when the label uses the default foreground color
					if (foregroundColor.equals(defaultForegroundColor)) {
						browserCommandBuffer.setStyleFromValue(uniqueId, "color", DesignColor.disabledForeground);
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// Combines the control type with the translated text, for example "label" followed by the
		// display text.
		return type + " " + getDisplayText();
	}

	@Override
	protected boolean isFlexLayout() {
		// Flex layout is tied to line wrap; it decides between justify-content and text-align.
		return isLineWrap();
	}

	/**
	 * Pruefe, ob die {@link #overflowHidden} Einstellung an oder aus ist.
	 */
	public boolean isOverflowHidden() {
		return overflowHidden;
	}

	/**
	 * Setzt, ob die {@link #overflowHidden} Einstellung an oder aus ist.
	 */
	public void setOverflowHidden(final boolean doHide) {
		// Unchanged values return without work. The three styles match those renderHtmlContent
		// writes; the Swing label is not affected.
		if (overflowHidden != doHide) {
			overflowHidden = doHide;
			if (isHtmlMode()) {
				if (doHide) {
					getHtmlWriter().setStyle(uniqueId, "overflow", "hidden");
					getHtmlWriter().setStyle(uniqueId, "white-space", "pre");
					getHtmlWriter().setStyle(uniqueId, "text-overflow", "ellipsis");
				} else {
					getHtmlWriter().removeStyle(uniqueId, "overflow");
					getHtmlWriter().removeStyle(uniqueId, "white-space");
					getHtmlWriter().removeStyle(uniqueId, "text-overflow");
				}
			}
		}
	}

	/**
	 * Holds the last size reported by resize events; both values start at 0.
	 */
	private class ResizeState {

		BaseEventListener resizeListener = null;
		int height = 0;
		int width = 0;
	}

	public void markRequired() {
		markRequired = true;
	}

	@DesignerProperty
	public boolean isLineWrap() {
		return (resizeState != null);
	}

	public void setLineWrap(boolean doLineWrap) {
		// An unchanged setting returns at once. In HTML mode, the label is removed and re-added at
		// its old child index under the render lock, so it is rendered again with the new
		// structure.
		if (isLineWrap() == doLineWrap) {
			return;
		}
		if (doLineWrap) {
			addResizeListener();
		} else {
			removeResizeListener();
		}
		if (isHtmlMode()) {
			synchronized (getRenderLock()) {
				AbstractGuiControl parent = getParent();
				int pos = parent.getChildren().indexOf(this);
				parent.removeChild2(this);
				Map<String, Object> bindingValues = new HashMap<>();
				bindingValues.put("childIndex", pos);
				parent.addChildWithOptions(this, bindingValues);
			}
		}
	}

	/**
	 * Clearing resizeState switches line wrap off; the re-measure makes measureHtml go back to
	 * measuring the text.
	 */
	private void removeResizeListener() {
		if (resizeState != null) {
			removeEventListener(resizeState.resizeListener);
			resizeState = null;
			invalidateMeasure();
		}
	}

	private void addResizeListener() {
		// resizeState is set before the listener is created, because isLineWrap inside the handler
		// depends on it.
		resizeState = new ResizeState();

		resizeState.resizeListener = new BaseEventListener("onresizeEvent") {

			@Override
			public void handleEvent(ControlEvent evt) {
				if (isLineWrap()) {
					int newWidth = evt.getIntAttribute("newWidth");
					int newHeight = evt.getIntAttribute("newHeight");

					// Layout is invalidated only when the reported size differs. Repeated events
					// with the same size, for example 200x40 twice, do not trigger another layout.
					if ((newHeight != resizeState.height) || (newWidth != resizeState.width)) {
						resizeState.height = newHeight;
						resizeState.width = newWidth;

						invalidateLayout();
					}
				}
			}
		};

		addEventListener(resizeState.resizeListener);
		// The re-measure makes measureHtml switch to the stored resize size right away.
		invalidateMeasure();
	}


    /**
     * @see #setHorizontalAlignment2
     */
    public void setHorizontalAlignment(final HorizontalAlignment horizontalAlignment) {
        setHorizontalAlignment2(horizontalAlignment);
    }

    /**
     * @see #setIcon2
     */
    public void setIcon(final ImageResource2 newIcon) {
        setIcon2(newIcon);
    }

    /**
     * @see #setDisabledIcon2
     */
    public void setDisabledIcon(final ImageResource2 newDisabledIcon) {
        setDisabledIcon2(newDisabledIcon);
    }

    /**
     * @see #setIconTextGap2
     */
    public void setIconTextGap(final int iconTextGap) {
        setIconTextGap2(iconTextGap);
    }

    /**
     * @see #setLineWrap
     */
    public void setWordWrap(boolean doLineWrap) {
        // setWordWrap and setMultiLine both forward to setLineWrap; there is no separate wrap
        // state.
        setLineWrap(doLineWrap);
    }

    /**
     * @see #setLineWrap
     */
    public void setMultiLine(boolean doLineWrap) {
        setLineWrap(doLineWrap);
    }
}
