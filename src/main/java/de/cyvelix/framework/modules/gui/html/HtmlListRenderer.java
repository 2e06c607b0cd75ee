/*
 * Builds the HTML element tree for list boxes and combo box drop-down lists in the web output. The
 * tree is a zero-size wrapper div holding a focus input for keyboard type-ahead, hidden inputs for
 * the selected indices and visibility, and an inner div with the entries. The public create
 * methods map a list or combo box mode to an HtmlRenderMode and share createRenderedList. That
 * method builds the container first and then appends each entry's elements to its last child, the
 * inner div. Entries are either text divs with a "selected" attribute or checkbox inputs with
 * label spans and line breaks. The scripts named in the event attributes receive the ids and keys
 * built here.
 */
package de.cyvelix.framework.modules.gui.html;

import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.event.EventListeners;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.LineBreak;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TextNode;
import de.cyvelix.framework.utils.HTMLUtils;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class HtmlListRenderer {

    /**
     * Attribute names set on the inner entry div for client-side scripts to read.
     */
    public static String nodeTagKey = "nodeTag";
    public static String renderModeKey = "renderMode";
    public static String multiValueSeparatorKey = "multiValueSeparator";
    public static String highlightedIndicesKey = "highlightedIndices";
    public static String selectionClassNameKey = "selectionClassName";

    /**
     * Suffixes appended to helperCode or htmlCode to form the ids and names of the helper inputs;
     * "_list" matches the literal suffix the public create methods append to helperCode to make
     * htmlCode.
     */
    public static String selectedIndicesKey = "_selectedindices";
    public static String visibilityKey = "_visibility";
    public static String scrollTopKey = "_scrollTop";
    public static String focusKey = "_focus";
    public static String inputKey = "_input";
    public static String valueEnteredKey = "_isValueEntered";
    public static String listKey = "_list";

    /**
     * Property names put into the Properties passed with click and change handlers, telling the
     * handler the entry index, the state attribute and the list id.
     */
    private static String indexKey = "index";
    private static String attributeKey = "attribute";
    private static String listUniqueIdKey = "listUniqueId";


    /**
     * Chooses how entries are rendered. The name goes into the renderMode attribute and the tag
     * into nodeTag, and the state attribute names the HTML attribute that marks a selected entry.
     */
    public enum HtmlRenderMode {

        TEXT("text", "div", "selected"), CHECKBOX("checkbox", "input", "checked");

        private String name;
        private String htmlTag;
        private String stateAttribute;

        HtmlRenderMode(String name, String htmlTag, String stateAttribute) {
            this.name = name;
            this.htmlTag = htmlTag;
            this.stateAttribute = stateAttribute;
        }

        public String getName() {
            return name;
        }

        public String getTag() {
            return htmlTag;
        }

        public String getStateAttribute() {
            return stateAttribute;
        }

        /**
         * Only CHECKBOX maps to CHECKBOX; any other mode, including null, falls back to TEXT.
         */
        public static HtmlRenderMode fromComboBoxMode(GuiComboBoxMode.Mode mode) {
            if (mode == GuiComboBoxMode.Mode.STANDARD) {
                return TEXT;
            } else if (mode == GuiComboBoxMode.Mode.CHECKBOX) {
                return CHECKBOX;
            } else {
                return TEXT;
            }
        }

        /**
         * Same mapping for list modes: only CHECKBOX yields CHECKBOX, everything else yields TEXT.
         */
        public static HtmlRenderMode fromListMode(GuiList.Mode mode) {
            if (mode == GuiList.Mode.STANDARD) {
                return TEXT;
            } else if (mode == GuiList.Mode.CHECKBOX) {
                return CHECKBOX;
            } else {
                return TEXT;
            }
        }

    }

    /**
     * Plain list without icons; images is passed as null, so no entry gets an icon.
     */
    public static Element2 createList(GuiList.Mode mode, String helperCode, String events, EventListeners eventListeners, List<String> entries, int[] index, boolean multipleSelection,
                                      String className, String highlightedIndicesClassName,
                                      boolean visible, Font font, boolean enabled, Color color) {
        return createListWithImages(mode, helperCode, events, eventListeners, entries, null, index, multipleSelection, className, highlightedIndicesClassName, visible, font, enabled, color);
    }

    /**
     * Erzeugt die HTML-basierte Darstellung einer Liste bzw. Auswahlbox - diese umfasst standardmäßig einen Spezial-Container, der ein verstecktes Eingabefeld (statt dem HTML-Standard-SELECT-Tag)
     * umfasst, sowie den eigentlichen Container, in dem die anzuzeigenden Einträge gelistet werden
     */
    public static Element2 createListWithImages(GuiList.Mode mode, String helperCode, String events, EventListeners eventListeners, List<String> entries, List<ImageResource2> images, int[] index, boolean multipleSelection,
                                                String className, String highlightedIndicesClassName,
                                                boolean visible, Font font, boolean enabled, Color color) {
        // Uses helperCode plus "_list" as the entry container id, sets isCombo to false and passes
        // null as the separator symbol.
        HtmlRenderMode renderMode = HtmlRenderMode.fromListMode(mode);
        return createRenderedList(renderMode, helperCode, helperCode + "_list", events, eventListeners, entries, images, index, multipleSelection, className,
                highlightedIndicesClassName, false, visible, null, font, enabled, color);
    }

    public static Element2 createComboBoxList(GuiComboBoxMode.Mode mode, String helperCode, String events, EventListeners eventListeners, List<String> entries, List<ImageResource2> images, int[] index, boolean multipleSelection,
                                              String separatorSymbol, String className, String highlightedIndicesClassName,
                                              boolean visible, Font font, boolean enabled, Color color) {
        // Combo box variant with the same id scheme. Here isCombo is true, so entries also get the
        // combo box value update script, and the separator symbol is stored on the inner div.
        HtmlRenderMode renderMode = HtmlRenderMode.fromComboBoxMode(mode);
        return createRenderedList(renderMode, helperCode, helperCode + "_list", events, eventListeners, entries, images, index, multipleSelection, className,
                highlightedIndicesClassName, true, visible, separatorSymbol, font, enabled, color);
    }

    /**
     * Erzeugt den Container für die Spezial-Listendarstellung in HTML, der u.a. das Eingabefeld für die Aufnahme der Auswahl enthält
     */
    private static Element2 createRenderedList(HtmlRenderMode mode, String helperCode, String htmlCode, String events, EventListeners eventListeners, List<String> entries, List<ImageResource2> images,
                                               int[] index, boolean multipleSelection, String className, String highlightedIndicesClassName,
                                               boolean isCombo, boolean visible, String separatorSymbol, Font font, boolean enabled, Color color) {
        // Entries land in the container's last child, which is the inner div only because
        // createListContainer adds it after all the inputs; a child added after it there would
        // receive the entries instead.
        Element2 entry = createListContainer(helperCode, htmlCode, entries, index, multipleSelection, separatorSymbol, visible, mode, className, highlightedIndicesClassName);
        for (int i = 0; i < entries.size(); i++) {
            boolean isSelected = false;
            // For each entry the whole index array is scanned, costing n times m comparisons for n
            // entries and m indices; values outside 0 to size minus 1, such as -1, select nothing.
            for (int val : index) {
                if (val == i) {
                    isSelected = true;
                    break;
                }
            }
            // A non-null images list must hold at least one element per entry, since it is read by
            // the same position; a null element means that entry gets no icon.
            ImageResource2 image = null;
            if (images != null) {
                image = images.get(i);
            }
            for (Element2 element : createEntries(events, helperCode, htmlCode, i, entries.get(i), image, eventListeners, isSelected, enabled, multipleSelection, mode, isCombo, highlightedIndicesClassName, font, color)) {
                Element2 lastChild = entry.getChild(entry.getChildCount() - 1);
                lastChild.addChild(element);
            }
        }
        return entry;
    }

    /**
     * Erzeugt den Container für die Spezial-Listendarstellung, in dem später die einzelnen Einträge eingebettet und ggf. angezeigt werden
     */
    private static Element2 createListContainer(String helperCode, String htmlCode, List<String> entries, int[] index, boolean multipleSelection, String separatorSymbol,
                                                boolean visible, HtmlRenderMode renderMode, String className, String highlightedIndicesClassName) {
        // Joins the selected indices with "|" for the hidden input. For example, {1, 4} gives
        // "1|4" and {-1, 3} gives "3": negative values are not written, and no separator comes
        // before the first written value.
        StringBuilder selectedIndices = new StringBuilder();
        for (int i = 0; i < index.length; i++) {
            if (selectedIndices.length() > 0) {
                selectedIndices.append("|");
            }
            if (index[i] > -1) {
                selectedIndices.append(index[i]);
            }
        }
        // Zero width and height are set as attributes. The children are added in a fixed order:
        // focus input, selected-indices input, visibility input, inner div.
        Element2 result = new Div().setAttribute("width", "0").setAttribute("height", "0").setAttribute("overflow", "visible");
        Element2 innerDiv = new Div().setAttribute("id", htmlCode)
                .setAttribute(nodeTagKey, renderMode.getTag())
                .setAttribute(renderModeKey, renderMode.getName())
                .setAttribute(multiValueSeparatorKey, separatorSymbol)
                .setAttribute("multiple", multipleSelection + "")
                .setAttribute("size", entries.size() + "");

        // The focus input carries the type-ahead handlers for key down and key up. Each is given
        // helperCode, htmlCode, the value 750 and the render mode in lower case, "text" or
        // "checkbox".
        Element2 focusInput = new Input(helperCode + focusKey, "", "text").setAttribute("class", "guicustomlistfocus").setAttribute("id", helperCode + focusKey)
                .addPropertyRaw("onkeydown", "dwHelperListTypeAheadKeyDownHandler(event, '" + helperCode + "', '" + htmlCode + "', 750, '" + renderMode.toString().toLowerCase() + "');")
                .addPropertyRaw("onkeyup", "dwHelperListTypeAheadKeyUpHandler(event, '" + helperCode + "', '" + htmlCode + "', 750, '" + renderMode.toString().toLowerCase() + "');");
        result.addChild(focusInput);


        // Carries the joined indices under the id htmlCode + "_selectedindices".
        Element2 helperInput = new Input(htmlCode + selectedIndicesKey, selectedIndices.toString(), "hidden").setAttribute("id", htmlCode + selectedIndicesKey);
        result.addChild(helperInput);

        // Visibility always starts as "false", whatever the visible parameter says; that parameter
        // only affects the inner div's display style.
        Element2 visibilityInput = new Input(htmlCode + visibilityKey, "false", "hidden").setAttribute("id", htmlCode + visibilityKey);
        result.addChild(visibilityInput);

        result.addChild(innerDiv);

        if (highlightedIndicesClassName != null) {
            innerDiv.setAttribute(selectionClassNameKey, highlightedIndicesClassName);
        }
        if (className != null) {
            innerDiv.setAttribute("class", className);
        }

        // Only a single-selection text list records its highlighted indices on the inner div;
        // checkbox lists and multi-selection lists leave the attribute unset.
        if (renderMode == HtmlRenderMode.TEXT && !multipleSelection) {
            innerDiv.setAttribute(highlightedIndicesKey, selectedIndices.toString());
        }

        // Hiding sets display none on the inner div alone, so the focus input and hidden inputs
        // are still emitted.
        if (!visible) {
            innerDiv.setStyle("display", "none");
        }

        return result;
    }

    /*
        Hilfsmethoden für das Erzeugen der einzelnen Listen-Einträge
     */

    public static List<Element2> createEntries(String events, String helperCode, String htmlCode, int entryIndex,
                                               String entry, ImageResource2 image,
                                               EventListeners eventListeners, boolean isClicked, boolean enabled,
                                               boolean multiSelect, HtmlRenderMode renderMode,
                                               boolean isCombo, String highlightedIndicesClassName, Font font, Color color) {
        // Text mode yields one element per entry, while checkbox mode yields several: the
        // checkbox, an optional icon, the label span and a line break. A null render mode yields
        // an empty list.
        List<Element2> result = new ArrayList<>();
        if (renderMode == HtmlRenderMode.TEXT) {
            result.add(createTextEntry(events, helperCode, htmlCode, entryIndex, entry, image, eventListeners, isClicked, multiSelect, isCombo, highlightedIndicesClassName, font));
        } else if (renderMode == HtmlRenderMode.CHECKBOX) {
            result.addAll(createCheckboxEntry(events, helperCode, htmlCode, entryIndex, entry, image, eventListeners, isClicked, enabled, isCombo, font, color));
        }
        return result;
    }

    // Erzeugt einen Listen-Eintrag für die Text-Darstellung
    private static Element2 createTextEntry(String events, String helperCode, String htmlCode, int entryIndex, String entry,
                                            ImageResource2 image,
                                            EventListeners eventListeners, boolean isClicked, boolean multiSelect,
                                            boolean isCombo, String highlightedIndicesClassName, Font font) {
        Element2 entryElement;

        entryElement = new Div()
                .setAttribute("class", "guicustomlistentry");

        // The attribute holds the string "true" or "false".
        entryElement.setAttribute("selected", isClicked + "");
        // Clicking an entry moves focus to the input with id helperCode plus "_focus", so the
        // type-ahead key handlers on that input receive later key presses.
        entryElement.addScriptAttribute("onclick", "dwHelperTryFocusOnNode('" + helperCode + "_focus');");

        // The extra highlight class is added only to entries already selected at render time.
        if (isClicked && (highlightedIndicesClassName != null)) {
            entryElement.setAttribute("class", "guicustomlistentry " + highlightedIndicesClassName);
        }

        // Hover highlighting by entry index is attached only for single selection.
        if (!multiSelect) {
            entryElement.addScriptAttribute("onmouseover", "dwHelperHighlightListIndices('" + helperCode + "', '" + htmlCode + "', '" + entryIndex + "');");
        }

        // These properties identify the entry for the change event: its index, the "selected"
        // state attribute and the list id htmlCode.
        final Properties properties = new Properties();
        properties.setProperty(indexKey, entryIndex + "");
        properties.setProperty(attributeKey, "selected");
        properties.setProperty(listUniqueIdKey, htmlCode);
        // Registers the Ajax change handler along with further onclick scripts that toggle the
        // combo box popup and reset its manually-entered state to false.
        J2eeEventUtils.addClickHandlersChecked(entryElement, eventListeners, "onChangeEvent", "onclick", helperCode, events, properties, "dwAjaxCustomListOnChange", "onclick",
                "dwHelperToggleComboboxPopupVisibility('" + helperCode + "');", "onclick", "dwHelperToggleComboboxValueManuallyEnteredState('" + helperCode + "', 'false');");
        // Combo box entries also call the value update script on click, with render mode "text".
        if (isCombo) {
            entryElement.addScriptAttribute("onclick", "dwHelperUpdateComboboxValue('" + helperCode + "', '" + htmlCode + "', '" + HtmlRenderMode.TEXT.toString().toLowerCase() + "');");
        }

        // Row height is the height of "W" in the given font plus 2px above and below, e.g. a 16px
        // text height gives 20px.
        int textHeight = HTMLUtils.getTextDimension(font, "W").getHeight();
        final int padding = 2;
        int height = textHeight + padding + padding;

        if (image != null) {
            // The icon is scaled to the row height minus 5, e.g. 15px for a 20px row. A space is
            // put before the text to separate it from the icon.
            Element2 icon = new Image2(image.scale((double) (height - padding * 2 - 1) / image.getHeight())).setStyle("vertical-align", "middle");
            entryElement.addChild(icon);
            entry = " " + entry;
        }

        // Mobile views enforce at least 32px, e.g. 32 instead of 20.
        if (J2eeOutput.isMobileView()) {
            height = Math.max(height, 32);
        }

        // Whitespace-only entries count as blank. The &nbsp; must stay unescaped so it renders as
        // a space and not as literal text.
        if (entry.trim().equals("")) {
            // Hier wird die Höhe gefüllt, damit auch die Umrandung der Listeneinträge ggf. korrekt ist.
            TextNode textNode = new TextNode("&nbsp;");
            textNode.setEscaped(false);
            entryElement.addChild(textNode);
        } else {
            // The text passes through Translator.translate, including the leading space added for
            // an icon.
            entryElement.addChild(new Span().setStyle("vertical-align", "middle").inheritFontStyles().addChild(new TextNode(Translator.translate(entry))));
        }

        if (!(font instanceof UiDefaults)) {
            // Die Schriftart soll nur übernommen werden, wenn es keine UiDefault-Schriftart ist
            entryElement.setFont(font);
        }

        // The extra height is split evenly between top and bottom padding. A 20px row with 16px
        // text gives 2px each, and a mobile 32px row gives 8px each; an odd difference loses a
        // pixel to integer division.
        entryElement.setStyle("height", height + "px");
        if (height > textHeight) {
            entryElement.setStyle("padding-top",
                    (height - textHeight) / 2 + "px").setStyle("padding-bottom", (height - textHeight) / 2 + "px");
        }
        return entryElement;
    }

    // Erzeugt einen Listen-Eintrag für die Checkbox-Darstellung
    private static List<Element2> createCheckboxEntry(String events, String helperCode, String htmlCode, int entryIndex,
                                                      String entry, ImageResource2 image,
                                                      EventListeners eventListeners, boolean isClicked, boolean enabled,
                                                      boolean isCombo, Font font, Color color) {
        // Each checkbox is named and identified as helperCode + "_" + index, with the index as its
        // value and checked set from isClicked.
        String elementName = helperCode + "_" + entryIndex;
        Element2 entryElement = new Input(elementName, entryIndex + "", "checkbox", isClicked).setAttribute("id", elementName);
        // The CSS class is set only when the qfTest setting is on.
        if (AppSettings.qfTestEnabled) {
            entryElement.setAttribute("class", "guicustomlistentrycheckbox");
        }
        // A text color is applied only when one is given.
        if (color != null) {
            entryElement.setColorStyle("color", color);
        }
        if (!enabled) {
            entryElement.setAttribute("disabled", "disabled");
        }

        // Height is the text height plus 3px on each side, e.g. 16 gives 22px, or at least 32px on
        // mobile views; the same 3px serves as padding and left margin.
        final int padding = 3;
        int textHeight = HTMLUtils.getTextDimension(font, "W").getHeight();
        int height = textHeight + padding + padding;

        if (J2eeOutput.isMobileView()) {
            height = Math.max(height, 32);
        }
        entryElement.setStyle("height", height + "px").setStyle("vertical-align", "middle").setStyle("padding-top", padding + "px")
                .setStyle("margin-left", padding + "px").setStyle("padding-right", padding + "px").setStyle("padding-bottom", padding + "px");

        if (enabled) {
            // nur enabled  checkboxen bekommen JS-Events
            final Properties properties = new Properties();
            properties.setProperty(indexKey, entryIndex + "");
            // Naming "checked" tells the change handler to read this checkbox's state for its
            // index in list htmlCode.
            properties.setProperty(attributeKey, "checked");
            properties.setProperty(listUniqueIdKey, htmlCode);
            // The change handler hangs on onchange, while an extra onclick script blurs and
            // refocuses the checkbox.
            J2eeEventUtils.addClickHandlersChecked(entryElement, eventListeners, "onChangeEvent", "onchange", helperCode, events, properties,
                    "dwAjaxCustomListOnChange", "onclick", "this.blur();this.focus();");
            // After a change, focus returns to the list's focus input; combo boxes then also
            // update their value with render mode "checkbox".
            entryElement.addScriptAttribute("onchange", "dwHelperTryFocusOnNode('" + helperCode + focusKey + "');");
            if (isCombo) {
                entryElement.addScriptAttribute("onchange", "dwHelperUpdateComboboxValue('" + helperCode + "', '" + htmlCode + "', '" + HtmlRenderMode.CHECKBOX.toString().toLowerCase() + "');");
            }
        }

        // The label's font size comes from font.getSize() in px, so font must not be null here; it
        // is also measured above.
        Element2 span = new Span().setStyle("vertical-align", "middle").setStyle("font-size", font.getSize() + "px")
                .addChild(new TextNode(" " + Translator.translate(entry)));
        Element2 breakElement = new LineBreak();

        List<Element2> result = new ArrayList<>();
        result.add(entryElement);

        if (image != null) {
            // The icon scales to the text height minus 5, e.g. 11px for 16px text, independent of
            // the row height.
            Element2 icon = new Image2(image.scale((double) (textHeight - 5) / image.getHeight())).setStyle("margin-left", "2px").setStyle("vertical-align", "middle");
            result.add(icon);
        }

        result.add(span);
        // The closing line break puts the next entry's checkbox on a new line.
        result.add(breakElement);
        return result;
    }
}
