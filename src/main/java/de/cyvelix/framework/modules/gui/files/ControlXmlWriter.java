/*
 * Builds a DOM document with a "gui" root from a tree of GUI controls and writes it to the held
 * file. Each control's writeXml calls back into this writer to add attributes, child controls,
 * layout and constraints, so the tree is built depth first through createControlElement and
 * writeXml. The attribute helpers turn values into strings and write them only when they differ
 * from a given default. Colors and images that match a design color or design image are written by
 * name instead. save runs last: it appends the top-level controls and serializes the document.
 */
package de.cyvelix.framework.modules.gui.files;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberFormatConfiguration;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.adapter.LogCategoryAdapter;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.math.Decimal;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ControlXmlWriter extends FileHolder {

    /**
     * Log category handed to the document factory through a LogCategoryAdapter.
     */
    public static final LogCategory xmlLogger = new LogCategory("XML", false, false);
    private Document document;
    private Element rootElement;

    /**
     * The document and its "gui" root are created at once, so writer methods can be called right
     * after construction; a parser configuration failure surfaces as FileLoadException.
     */
    public ControlXmlWriter(File file) throws FileLoadException {
        super(file);
        try {
            document = Utils.createDocument(new LogCategoryAdapter(xmlLogger), null, "gui", null, null);
            rootElement = document.getDocumentElement();
        } catch (ParserConfigurationException e) {
            throw new FileLoadException(e);
        }
    }

    /**
     * Puts every child into a single "invisible" element with its type as tag and its id. Unlike
     * writeControl, no constraints are written for these children.
     */
    public void writeControls(AbstractGuiControl guiControl, Element element, List<AbstractGuiControl> children) {
        Element invisControls = document.createElement("invisible");
        for (AbstractGuiControl child : children) {
            Element subElement = document.createElement(child.getType());
            addAttribute(subElement, "id", ControlMetadata.getNameOf(child), null);
            invisControls.appendChild(subElement);
            child.writeXml(this, document, subElement);
        }
        element.appendChild(invisControls);
    }

    /**
     * Each call appends the children to the same root again, so calling it twice would duplicate
     * them.
     */
    public void save(List<AbstractGuiControl> children) throws FileLoadException {
        try {
            for (AbstractGuiControl child : children) {
                createControlElement(rootElement, child);
            }
            // Without a file the document is still built and stays reachable through getDocument.
            if (file != null) {
                Utils.writeXmlToFile("jdom", document, file.getAbsolutePath(), true);
            }
        } catch (IOException e) {
            throw new FileLoadException(e);
        }
    }

    /**
     * isAssignableFrom also accepts subclasses of type, so a child is written when its class is
     * type or any subclass of it.
     */
    public void writeChildrenOfType(AbstractGuiControl guiControl, Class type, Element element) {
        for (int i = 0; i < guiControl.getCompositeChildren().size(); i++) {
            AbstractGuiControl child = guiControl.getCompositeChildren().get(i);
            if (type.isAssignableFrom(child.getClass())) {
                writeControl(element, child);
            }
        }
    }

    /**
     * Writes every composite child in list order, each followed by its constraints.
     */
    public void writeChildren(AbstractGuiControl guiControl, Element element) {
        for (int i = 0; i < guiControl.getCompositeChildren().size(); i++) {
            AbstractGuiControl child = guiControl.getCompositeChildren().get(i);
            writeControl(element, child);
        }
    }

    /**
     * The constraints are written into the child's own element, after the child has written its
     * attributes.
     */
    private void writeControl(Element element, AbstractGuiControl child) {
        writeConstraints(child, createControlElement(element, child));
    }

    /**
     * The new element is attached to the parent before writeXml runs, so anything the child writes
     * goes onto an element already in the tree.
     */
    private Element createControlElement(Element element, AbstractGuiControl child) {
        Element subElement = document.createElement(child.getType());
        addAttribute(subElement, "id", ControlMetadata.getNameOf(child), null);
        element.appendChild(subElement);
        child.writeXml(this, document, subElement);
        return subElement;
    }

    /**
     * Returns null when the control has no layout; otherwise returns whatever the layout's saveXml
     * returns.
     */
    public Element writeLayout(AbstractGuiControl guiControl, Element element) {
        Element layoutElement = null;
        if (guiControl.getLayout() != null) {
            layoutElement = guiControl.getLayout().saveXml(this, document, element);
        }
        return layoutElement;
    }

    /**
     * Uses the effective constraints, and returns null when there are none.
     */
    public Element writeConstraints(AbstractGuiControl guiControl, Element element) {
        Element layoutElement = null;
        if (guiControl.getEffectiveConstraints() != null) {
            layoutElement = guiControl.getEffectiveConstraints().writeXml(this, document, element);
        }
        return layoutElement;
    }

    /**
     * All overloads end here. With no default, any non-null value is written; with a default, the
     * attribute is left out when the strings are equal, so a reader must treat a missing attribute
     * as the default.
     */
    public void setAttributeIfChanged(Element element, String attributeName, String value, String defaultValue) {
        if (defaultValue == null) {
            if (value == null) {
                return;
            }
        } else if (value.equals(defaultValue)) {
            return;
        }
        element.setAttribute(attributeName, value);
    }

    /**
     * Compares decimal strings, e.g. 3 against -2 gives "3" and "-2", so the attribute is set to
     * "3".
     */
    public void setAttributeIfChanged(Element element, String attributeName, int value, int defaultValue) {
        String valueStr = value + "";
        String defaultValueStr = defaultValue + "";
        setAttributeIfChanged(element, attributeName, valueStr, defaultValueStr);
    }

    /**
     * The double is converted with Java's string conversion, e.g. 1.0 becomes "1.0", and that
     * string is compared with the default's string.
     */
    public void setAttributeIfChanged(Element element, String attributeName, double value, double defaultValue) {
        String valueStr = value + "";
        String defaultValueStr = defaultValue + "";
        setAttributeIfChanged(element, attributeName, valueStr, defaultValueStr);
    }

    /**
     * Booleans are written as "true" or "false".
     */
    public void setAttributeIfChanged(Element element, String attributeName, boolean value, boolean defaultValue) {
        String valueStr = value ? "true" : "false";
        String defaultValueStr = defaultValue ? "true" : "false";
        setAttributeIfChanged(element, attributeName, valueStr, defaultValueStr);
    }

    /**
     * The char is compared as a one-character string, e.g. ',' against '\0' gives "," and "\0", so
     * "," is written.
     */
    public void setAttributeIfChanged(Element element, String attributeName, char value, char defaultValue) {
        String valueStr = value + "";
        String defaultValueStr = defaultValue + "";
        setAttributeIfChanged(element, attributeName, valueStr, defaultValueStr);
    }

    /**
     * Both colors are first mapped to design colors where possible; two named colors with the same
     * name write nothing.
     */
    public void setColorAttribute(Element element, String attributeName, Color value, Color defaultValue) {
        Color valueColor = toNamedColor(value);
        Color defaultValueColor = toNamedColor(defaultValue);
        if (valueColor instanceof NamedColor) {
            if (defaultValueColor instanceof NamedColor) {
                if (((NamedColor)valueColor).getName().equals(((NamedColor)defaultValueColor).getName())) {
                    return;
                }
            }
            // A named value is written by its name, but the default is compared as "#" plus hex,
            // so a name never equals it and is always written.
            addAttribute(element, attributeName, ((NamedColor)valueColor).getName(), "#" + CharsetCodec.toHexString(defaultValueColor));
        } else {
            // Neither value is a named color here, so the attribute is left out when both hex
            // strings are equal.
            addAttribute(element, attributeName, "#" + CharsetCodec.toHexString(valueColor), "#" + CharsetCodec.toHexString(defaultValueColor));
        }
    }

    /**
     * A color already named is returned as is. Otherwise the first design color with the same red,
     * green, blue and alpha is wrapped in a NamedColor; with no match the color comes back
     * unchanged.
     */
    public Color toNamedColor(Color color) {
        if (color instanceof NamedColor) {
            return color;
        }
        for (DesignColor designColor : DesignColor.getAll()) {
            Color designC = designColor.getColor();
            if (designC != null) {
                if ((designC.getRed() == color.getRed()) && (designC.getBlue() == color.getBlue())
                        && (designC.getGreen() == color.getGreen()) && (designC.getAlpha() == color.getAlpha())) {
                    return new NamedColor(designColor);
                }
            }
        }
        return color;
    }

    /**
     * Writes a control wrapped in an element called name. Nothing is written when the control is
     * null or equal to the default control.
     */
    public void writeControlElement(Element parent, String name, AbstractGuiControl control, AbstractGuiControl defaultControl) {
        if (control == null) {
            return;
        }
        if (defaultControl != null) {
            if (control.equals(defaultControl)) {
                return;
            }
        }
        Element controlE = document.createElement(name);
        parent.appendChild(controlE);
        createControlElement(controlE, control);
    }

    /**
     * Equal images are skipped before resolution. After it, design images are written as "@" plus
     * their name and any other image as "#" plus its path.
     */
    public void setReferenceAttribute(Element element, String attributeName, ImageResource2 value, ImageResource2 defaultValue) {
        if (value == null) {
            return;
        }
        if (defaultValue != null) {
            if (value.equals(defaultValue)) {
                return;
            }
        }
        // Both sides are resolved, so two images that match the same design image are compared by
        // name below.
        value = resolveReference(value);
        defaultValue = resolveReference(defaultValue);
        String defaultValuePath = null;
        if (defaultValue != null) {
            defaultValuePath = defaultValue.getPath();
        }
        if (value instanceof ImageResource) {
            if (defaultValue instanceof ImageResource) {
                if (((ImageResource)value).getName().equals(((ImageResource)defaultValue).getName())) {
                    return;
                }
            }
            // A "@" value never equals the "#" default, so a design image that survives the name
            // check is always written.
            addAttribute(element, attributeName, "@" + ((ImageResource)value).getName(), "#" + defaultValuePath);
        } else {
            setAttributeIfChanged(element, attributeName, "#" + value.getPath(), "#" + defaultValuePath);
        }
    }

    /**
     * Returns null and ImageResource as is; otherwise wraps the first design image whose icon
     * equals the image, or returns the image unchanged.
     */
    public ImageResource2 resolveReference(ImageResource2 image) {
        if (image == null || image instanceof ImageResource) {
            return image;
        }
        for (DesignImage designImage : DesignImage.getAllImages()) {
            ImageResource2 designImg = designImage.getIcon();
            if (designImg != null) {
                if (designImg.equals(image)) {
                    return new ImageResource(designImage);
                }
            }

        }
        return image;
    }

    public void addAttribute(Element element, String attributeName, String value, String defaultValue) {
        setAttributeIfChanged(element, attributeName, value, defaultValue);
    }

    /**
     * A null Decimal becomes a null string, so with a null default a null value writes nothing.
     */
    public void setObjectAttribute(Element element, String attributeName, Decimal value, Decimal defaultValue) {
        setAttributeIfChanged(element, attributeName, value != null ? value.toString() : null, defaultValue != null ? defaultValue.toString() : null);
    }

    /**
     * With a custom format the custom_ attributes are written; without one the same values are
     * taken from defaults under plain names, and no decimal separator is written.
     */
    public void writeNumberFormat(Element element, NumberFormatConfiguration numberFormat, NumberFormatConfiguration defaults) {
        if (numberFormat != null) {
            // The attribute is left out when the value equals -2.
            setAttributeIfChanged(element, "custom_integerdigits", numberFormat.getMaxIntegerDigits(), -2);
            setAttributeIfChanged(element, "custom_fractiondigits", numberFormat.getFractionDigits(), -2);
            setAttributeIfChanged(element, "custom_fractionsoptional", numberFormat.isFractionOptional(), false);
            // The separator is left out when it is '\0'.
            setAttributeIfChanged(element, "custom_decimalseparator", numberFormat.getDecimalSeparator2(), '\0');
        } else {
            setAttributeIfChanged(element, "integerdigits", defaults.getMaxIntegerDigits(), -2);
            setAttributeIfChanged(element, "fractiondigits", defaults.getFractionDigits(), -2);
            setAttributeIfChanged(element, "fractionsoptional", defaults.isFractionOptional(), false);
        }
    }

    public void setEnumAttribute(Element element, String attributeName, Enum value, Enum defaultValue) {
        setAttributeIfChanged(element, attributeName, value.toString(), defaultValue.toString());
    }

    /**
     * A font whose name is the default name plus a space and a suffix gets no fontName, e.g.
     * default "Sans" and font "Sans Bold"; font "Sans" itself is passed on but equals the default
     * and is left out as well.
     */
    public void writeFont(Element element, java.awt.Font font, UiDefaults defaults) {
        if (! font.getName().startsWith(defaults.getName() + " ")) {
            addAttribute(element, "fontName", font.getName(), defaults.getName());
        }
        setAttributeIfChanged(element, "fontSize", font.getSize(), defaults.getSize());
    }

    public Document getDocument() {
        return document;
    }
}
