/*
 * A number edit field for prices: right-aligned, using the DOUBLE numeric type, with a currency
 * code shown as a suffix and "EUR" as the default. The code is stored in currencyCode and applied
 * as " " + code to the base configuration, to the custom configuration if one exists, to the live
 * Swing formatter and, in HTML mode, to the rendered value. It also reports itself as the
 * NumberEditField type, reads and writes "currencycode" in XML and designer code, and measures its
 * HTML width as five 'M' characters plus the currency text.
 */
package de.cyvelix.framework.modules.gui.controls.formattedfields;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.DWHorizontalAlignment;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.math.Decimal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Control, um Preise mit Währungssymbol zu bearbeiten
 * (NumericType.DOUBLE, rechtsbündig)
 * <p>(vgl. {@link NumberEditField})</p>
 */
public class PriceEdit extends NumberEditField {

    private String currencyCode = "EUR";

    public PriceEdit() {
        this(NumberEditField.defaultValue, "EUR");
    }

    public PriceEdit(Decimal env) {
        this(env, "EUR");
    }

    public PriceEdit(Decimal env, String currencyCode) {
        super("priceedit", env, NumberFormatConfiguration.NumericType.DOUBLE);
        // The suffix is set here and then set again by setCurrencyCode, which also turns a null
        // code into an empty suffix; until then a null code gives the suffix " null".
        baseConfiguration.setSuffix(" " + currencyCode);
        horizontalAlignment = DWHorizontalAlignment.RIGHT;
        setCurrencyCode(currencyCode);
    }

    /**
     * Dieses Control benötigt kein eigenes CSS bzw. Javascript
     *
     * @param cssCreator
     * @param javaScriptCreator
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javaScriptCreator) {

    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Both the inherited copy logic and the currency code are applied only when the copy is a
        // price edit.
        if (copy.isType("priceedit")) {
            super.onCopyCreated(copy);
            ((PriceEdit)copy).currencyCode = currencyCode;
        }
    }

    @Override
    public boolean isType(String type) {
        if (super.isType(type)) {
            return true;
        }
        // Answering true for NumberEditField.TYPE lets code that looks for number edit fields
        // treat this control as one.
        if (type.equals(NumberEditField.TYPE)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void measureHtml() {
        // Five 'M' characters stand in for the width of the number. With code "EUR" the width is
        // width("MMMMM") + horizontal spacing + width(" EUR"), and the height is the larger of the
        // number text height plus vertical spacing and the currency text height; an empty code
        // adds the size of an empty string.
        String sizeText = StringUtil.fixLength("", 'M', 5);
        GuiSize sizeTmp = HTMLUtils.getTextDimension(font, sizeText);
        int moneyWidth = sizeTmp.getWidth();
        int moneyHeight = sizeTmp.getHeight();
        String currency = currencyCode.equals("") ? "" : " " + currencyCode;
        GuiSize currencyDim = HTMLUtils.getTextDimension(font, currency);
        int width = moneyWidth + getHorizontalSpacing() + currencyDim.getWidth();
        int height = Math.max(moneyHeight + getVerticalSpacing(), currencyDim.getHeight());
        contentSize.setSize(width, height);
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader guiXmlLoader, Element controlElement) {
        super.readXmlExtras(guiXmlLoader, controlElement);
        if (controlElement.hasAttribute("currencycode")) {
            setCurrencyCode(guiXmlLoader.getRawAttribute(controlElement, "currencycode"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document xmlDoc, Element element) {
        super.writeXmlExtras(xmlWriter, xmlDoc, element);
        // The currency code is added with "EUR" passed as its default value.
        xmlWriter.addAttribute(element, "currencycode", currencyCode, "EUR");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        super.writeDesignerExtras(codeWriter);
        codeWriter.appendNamedProperty(this, "setCurrencyCode", currencyCode, "EUR");
    }

    /**
     * Setzt den Code für das aktuelle Währungssymbol, welches immer mit ausgegeben wird
     *
     * @param currencyCode null oder leere Zeichenkette entfernt Währungssymbol
     */
    public void setCurrencyCode(String currencyCode) {
        // Null becomes an empty string, meaning no suffix; "USD" gives the suffix " USD". The
        // Swing formatter is reapplied only once the Swing component exists, and in HTML mode the
        // DOM value attribute is refreshed with the newly formatted text.
        if (currencyCode == null) {
            currencyCode = "";
        }
        this.currencyCode = currencyCode;
        // aktuelles Formatting setzen
        String currency = currencyCode.equals("") ? "" : " " + currencyCode;
        baseConfiguration.setSuffix(currency);
        if (customConfiguration != null) {
            customConfiguration.setSuffix(currency);
        }
        if (swingComponent != null) {
            applyFormatter();
        }
        if (isHtmlMode()) {
            getHtmlWriter().setDomAttribute(uniqueId, "value", getText4());
        }
    }
}
