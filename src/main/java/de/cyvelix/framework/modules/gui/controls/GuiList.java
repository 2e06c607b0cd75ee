package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.swing.SelectableListItem;
import de.cyvelix.framework.modules.gui.controls.swing.SwingCheckboxListCellRenderer;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.html.HtmlListRenderer;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Option;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Select;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.Utils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Listen Control
 * <p>
 * Über {@link #addItem(String)} bzw. {@link #removeItem(int)}
 * lassen sich Einträge in der Liste hinzufügen bzw. entfernen.
 *
 * @param <T> Der in der Liste verwendete Typ
 */
public class GuiList<T> extends AbstractGuiControl {
    /**
     * Aufzählung der verfügbaren Darstellungsarten.
     * STANDARD - der Standard ListModus
     * CHECKBOX - der Checkbox ListModus
     */
    public enum Mode {STANDARD, CHECKBOX}

    // Voreingestellter Modus (auch Vorgabewert beim Schreiben in XML)
    private static final Mode defaultMode = Mode.STANDARD;
    // Erlaube Mehrfachauswahl?
    private boolean multipleSelect = false;

    private Mode mode = defaultMode;
    // ArrayListen mit den internen Daten der Liste
    private List<T> itemObjects = new ArrayList<>();
    private List<String> itemTexts = new ArrayList<>();
    // Die aktuellen Auswahlzustände
    private int[] selectedIndices = new int[0];

    // Scrollposition für HTML Modus
    private int scrollToIndex = -1;
    private int scrollTop = 0;

    /**
     * Erzeugt ein neues GuiList-Control
     */
    public GuiList() {
        super("list");
        // This floor of 32 also serves as the row height in the mobile measurement.
        setHeightFloor(32);
    }

    /**
     * Erzeugt ein neues GuiList-Control mit benutzerdefinierter
     * Darstellungsart
     *
     * @param mode die gewünschte Darstellungsart
     */
    public GuiList(Mode mode) {
        this();
        setMode(mode);
    }

    /**
     * Fragt die benötigten CSS-Styles und JavaScript-Funktionen für das Control ab
     *
     * @param cssCreator        das verwendete {@link CssCreator}
     * @param javascriptCreator der {@link JavascriptCreator} des Control
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        // CSS Daten für die Liste setzen
        CssStyle style = new CssStyle(".guilist");
        style.addProperty("border", "1px solid " + DesignColor.listBorder);
        style.addColorProperty("background-color", DesignColor.listBackground);
        style.addColorProperty("color", DesignColor.listForeground);
        style.addProperty("overflow", "auto");

        cssCreator.addStyle(style);

        // CSS Daten für ausgewählte Einträge
        style = new CssStyle(".guilist option:checked");
        style.addProperty("background", DesignColor.listSelectionBackground + " linear-gradient(0deg, " + DesignColor.listSelectionBackground
                                        + " 0%, " + DesignColor.listSelectionBackground + " 100%)");
        style.addProperty("color", DesignColor.listSelectionForeground + " !important");
        cssCreator.addStyle(style);
        // CSS Daten für die CustomList setzen
        style = new CssStyle(".guicustomlist");
        style.addProperty("border", "1px solid " + DesignColor.listBorder);
        style.addColorProperty("background-color", DesignColor.listBackground);
        style.addColorProperty("color", DesignColor.listForeground);
        style.addProperty("overflow", "hidden");
        cssCreator.addStyle(style);
    }

    /**
     * Erzeugt die Swing-Darstellung
     */
    @Override
    public Container getSwingComponent() {
        if (swingComponent == null) {
            // Swing Liste erzeugen und entsprechend ihrer Eigenschaften formatieren
            final JList list = new JList(new DefaultListModel()) {

                /**
                 * Erzeugt unser Tooltip
                 */
                @Override
                public JToolTip createToolTip() {
                    return GuiList.this.createTooltipWrapper(this);
                }

                @Override
                public Point getToolTipLocation(MouseEvent event) {
                    return GeometryUtils.toToolTipLocation(event.getPoint());
                }

                /**
                 * Bestimmt die bevorzugte Größe (min und max Werte berücksichtigen)
                 */
                @Override
                public Dimension getPreferredSize() {
                    // bevorzugte Größe aus der Basisklasse ermitteln
                    Dimension d = super.getPreferredSize();

                    // bevorzugte Höhe und Breite ggf. korrigieren
                    int prefWidth = d.width;
                    int prefHeight = d.height;
                    // The limits use -1 for "not set". Minimums are applied first and maximums
                    // last, so when they conflict the maximum wins. Example: preferred height 300,
                    // min 100, max 200 gives 200.
                    if (minimumWidth != -1) {
                        if (prefWidth < minimumWidth) {
                            prefWidth = minimumWidth;
                        }
                    }
                    if (minimumHeight != -1) {
                        if (prefHeight < minimumHeight) {
                            prefHeight = minimumHeight;
                        }
                    }
                    if (maximumWidth != -1) {
                        if (prefWidth > maximumWidth) {
                            prefWidth = maximumWidth;
                        }
                    }
                    if (maximumHeight != -1) {
                        if (prefHeight > maximumHeight) {
                            prefHeight = maximumHeight;
                        }
                    }

                    return new Dimension(prefWidth, prefHeight);
                }

                @Override
                public void layout() {
                    // With a background image, paint draws everything through paintBackground, so
                    // the normal layout pass is skipped.
                    if (backgroundImage == null) {
                        super.layout();
                    }
                }

                /**
                 * Zeichnet die Komponente
                 */
                @Override
                public void paint(Graphics g) {
                    // gibt es ein Hintergrundbild, müssen wir uns selbst um das Zeichnen kümmern
                    if (backgroundImage != null) {
                        paintBackground(this, g);
                    } else {
                        super.paint(g);
                    }
                }

                // In checkbox mode only the second argument (the row) counts. With multiple
                // selection each click on a row toggles it. With single selection the previous row
                // is cleared before the new one is added. Standard mode keeps the normal JList
                // behaviour.
                @Override
                public void setSelectionInterval(int i, int i1) {
                    if (mode == Mode.STANDARD) {
                        super.setSelectionInterval(i, i1);
                    }

                    if (mode == Mode.CHECKBOX) {
                        if (multipleSelect) {
                            if (isSelectedIndex(i1)) {
                                removeSelectionInterval(i1, i1);
                            } else {
                                addSelectionInterval(i1, i1);
                            }
                        } else {
                            int previousSelectedIndex = getSelectedIndex();
                            if (previousSelectedIndex >= 0) {
                                removeSelectionInterval(previousSelectedIndex, previousSelectedIndex);
                            }
                            addSelectionInterval(i1, i1);
                        }
                    }
                }

                @Override
                public void addSelectionInterval(int i, int i1) {
                    super.addSelectionInterval(i, i1);
                    // Only the row at i1 is marked as selected on its item, so callers must pass
                    // one-row intervals (i == i1) to keep the model and the item flags in step.
                    final SelectableListItem rowAt = (SelectableListItem)getModel().getElementAt(i1);
                    rowAt.setSelected(true);
                }

                @Override
                public void removeSelectionInterval(int i, int i1) {
                    super.removeSelectionInterval(i, i1);
                    // Mirror of addSelectionInterval: only the item at i1 loses its selected flag.
                    final SelectableListItem rowAt = (SelectableListItem)getModel().getElementAt(i1);
                    rowAt.setSelected(false);
                }
            };

            // Selektionsmodus
            if (multipleSelect) {
                list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            } else {
                list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }

            // für den Swing-Modus geben wir die Einträge noch in die Liste ein
            DefaultListModel listModel = (DefaultListModel)list.getModel();
            // Swing Items mit dem selectedModel initialisieren
            for (String itemText : itemTexts) {
                listModel.addElement(new SelectableListItem(translate2(itemText)));
            }
            setSwingSelection(list, selectedIndices);

            // Rahmen verwenden?
            applyBorder(list);

            // Event-Listener setzen
            SwingEventBinder.addKeyAndMouseListeners(this, list);
            SwingEventBinder.addListListeners(this, list);
            SwingEventBinder.addFocusListeners(this, list);

            // In checkbox mode every row is drawn by the shared checkbox renderer.
            if (mode == Mode.CHECKBOX) {
                if (multipleSelect) {
                    // Im Checkbox-Modus mit Mehrfachauswahl werden alle MouseMotionListener der Liste entfernt
                    MouseMotionListener[] mouseListeners = list.getMouseMotionListeners();
                    // With multiple selection the motion listeners are removed, so a mouse drag
                    // sends no further selection calls and a click toggles exactly one row.
                    for (MouseMotionListener mouseListener : mouseListeners) {
                        list.removeMouseMotionListener(mouseListener);
                    }
                }
                list.setCellRenderer(SwingCheckboxListCellRenderer.getInstance());
            }


            swingComponent = list;
        }
        return swingComponent;
    }

    /**
     * Erzeugt die Browserdarstellung
     */
    @Override
    public void renderHtmlContent(Element2 parentElement, PageScripts pageScripts, boolean metaDataMode, boolean connectedMode, boolean allowAjax, GuiWindow window) {
        // Content-Modus setzen
        FrameworkUtils.setWindowContent(window, this);
        addHotkeyRegistrations(pageScripts);
        // ScrollPosition des letzten views speichern
        Input hiddenInput = new Input(getHtmlId() + HtmlListRenderer.scrollTopKey, scrollTop + "", "hidden");
        hiddenInput.setAttribute("id", getHtmlId() + HtmlListRenderer.scrollTopKey);
        parentElement.addChild(hiddenInput);
        Element2 element = createHtmlElement();
        writeListHtml(parentElement, element, pageScripts, metaDataMode, connectedMode, allowAjax, window);
        // Erzeugtes Element anhängen
        parentElement.addChild(element);

    }

    /**
     * Erzeugt das Element für den Browser
     *
     * @return das {@link Element2}
     */
    private Element2 createHtmlElement() {
        if (mode == Mode.STANDARD) {
            Element2 element = new Select(getHtmlId(), multipleSelect, 4).setAttribute("class", "guilist");
            // Event-Handler für das Change-Event erzeugen
            String uniqueLevelId = getEventHandlerId();
            addEventHandler(element, "onChangeEvent", "onchange", uniqueId, uniqueLevelId, new Properties(), "dwAjaxListOnChange");

            for (int i = 0; i < itemTexts.size(); i++) {
                boolean selected = false;
                for (int selectedIndex : selectedIndices) {
                    if (selectedIndex == i) {
                        selected = true;
                        break;
                    }
                }

                String value = itemTexts.get(i);
                Option option = new Option(translate2(value), i + "", selected);
                element.addChild(option);
            }
            BrowserInfo browserInfo = BrowserInfo.getCurrent();
            // On iOS the select is limited to the width of its container.
            if ((browserInfo != null) && (browserInfo.getOs().equalsIgnoreCase("ios"))) {
                element.setStyle("max-width", "100%");
            }
            return element;
        } else if (mode == Mode.CHECKBOX) {
            Color foregroundColor = this.foregroundColor;
            // The colour is compared by identity. Only the default colour instance is replaced by
            // the design list colour.
            if (this.foregroundColor == defaultForegroundColor) {
                foregroundColor = DesignColor.listForeground.resolveColor();
            }
            Element2 element = HtmlListRenderer.createList(mode, uniqueId, getEventHandlerId(), eventRegistry, itemTexts, selectedIndices, multipleSelect, null, null, true, font, isEnabled(),
                                                           foregroundColor);
            element.setAttribute("class", "guicustomlist");
            return element;
        }
        return new Div();
    }

    /**
     * Schreibt den kompletten Html-Code für das {@link GuiList}
     */
    private void writeListHtml(Element2 rootElement, Element2 effectiveElement, PageScripts pageScripts, boolean metaDataMode, boolean connectedMode, boolean allowAjax, GuiWindow window) {
        J2eeEventUtils.addFocusStoreHandler(this, effectiveElement);

        renderHtmlAttributes(effectiveElement, null, pageScripts, metaDataMode, connectedMode, true, allowAjax, hasFixedSize(), window, "javax.swing.JList");

        // A pending scrollToIndex is used once and then reset. Otherwise the saved scrollTop pixel
        // offset is restored.
        if (scrollToIndex != -1) {
            pageScripts.addInitCode("dwDomScrollToListEntry('" + getHtmlId() + "', " + scrollToIndex + ");");
            scrollToIndex = -1;
        } else {
            pageScripts.addInitCode("$('" + getHtmlId() + "').scrollTop = parseInt(" + scrollTop + ");");
        }
    }

    @Override
    public void initControl() {
        super.initControl();
        ControlPropertyStore.put(this, "genericType", "Object");
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy.isType("list")) {
            GuiList copyList = (GuiList)copy;

            // Attribute kopieren
            copyList.multipleSelect = multipleSelect;
            // valueOf(name) returns the same enum constant.
            copyList.mode = Mode.valueOf(mode.name());

            // Inhalte aufbauen
            copyList.itemTexts = new ArrayList<>();
            for (int i = 0; i < itemTexts.size(); i++) {
                String text = itemTexts.get(i);
                Object obj = itemObjects.get(i);
                copyList.itemTexts.add(text);
                // The copy gets a new text list. Objects are appended to the copy's existing
                // object list.
                copyList.itemObjects.add((T)obj);
            }

            // Auswahl kopieren
            copyList.selectedIndices = new int[selectedIndices.length];
            for (int i = 0; i < selectedIndices.length; i++) {
                copyList.selectedIndices[i] = selectedIndices[i];
            }
            copyList.scrollToIndex = scrollToIndex;
            copyList.scrollTop = scrollTop;
            // Eventhandler kopieren
            copyEventListener(copyList, "onChangeEvent");
        }
    }

    /**
     * Berechnet die bevorzugte Größe des Controls für die Darstellung im Browser
     */
    @Override
    protected void measureHtml() {
        // außerhalb eines ScrollPanes werden 4 Zeilen unserer Liste dargestellt
        int rows = 4;

        int fontHeight = HTMLUtils.getTextDimension(font, "FOO").getHeight();
        int textWidth = HTMLUtils.getMaxTextWidth(itemTexts, getTranslator(), font);

        // Innerhalb eines ScrollPanes entfallen Rahmen und Innenabstand
        boolean innerSP = (getParent() != null) && getParent().isType("scrollpane");
        // A list inside a scroll pane has no border or padding. Otherwise the explicit borderWidth
        // is used, or 1 if it is -1.
        int borderWidth = innerSP ? 0 : (this.borderWidth != -1) ? this.borderWidth : 1;
        int padding = innerSP ? 0 : 2;

        // Breite und Höhe berechnen
        int width = textWidth + (2 * borderWidth) + (2 * padding);
        int height;
        if (J2eeOutput.isMobileView()) {
            // In mobile view the row height is heightFloor minus border and padding. Example: (32
            // - 6) * 4 = 104.
            height =
                    (heightFloor - ((2 * borderWidth) + (2 * padding))) * (innerSP ? getItemCount() : rows);  //Wenn die List in einem ScrollPane liegt soll die Höhe von getItemCount() bestimmt werden
        } else {
            // Example on desktop: font height 15, 4 rows, border 1, padding 2 gives 60 + 2 + 4 =
            // 66. Inside a scroll pane the item count replaces the 4 rows.
            height = (fontHeight * (innerSP ? getItemCount() : rows)) + (2 * borderWidth) + (2 * padding);
        }

        // Mindestens 20 Pixel
        width = Math.max(20, width);
        height = Math.max(20, height);

        // Ergebnis setzen
        contentSize.setSize(width, height);
    }

    /**
     * Liest die Selektionsdaten aus dem Ausgabegerät und aktualisiert sie im
     * Control
     */
    @Override
    public void refreshControl() {
        // Selektion aus der Swing-Liste lesen
        JList currentList = (JList)swingComponent;
        int[] rawSelection = currentList.getSelectedIndices();

        // Sicherstellen, dass die Einträge aufsteigend sortiert sind
        Arrays.sort(rawSelection);
        selectedIndices = rawSelection;
    }

    /**
     * Übernimmt die empfangenen statisch kodierten Zustandsdaten in ein Event in
     * das Control
     *
     * @param eventName Name des Events
     * @param values    Attributliste
     */
    @Override
    public void addStaticScripts(String eventName, List<String> values) {
        // Wurde dieses Control ausgewählt?
        if (eventName.equals("onChangeEvent")) {
            List<Integer> elementList = new ArrayList<>();
            // The first four values are event data. Every value from index 4 on is parsed as a
            // selected row. Rows outside 0..count-1 are dropped, and text that is not a number
            // makes parseInt throw.
            for (int i = 4; i < values.size(); i++) {
                int index = Integer.parseInt(values.get(i));
                if ((index >= 0) && (index < itemTexts.size())) {
                    elementList.add(index);
                }
            }
            int[] elements = Utils.toIntArray(elementList);

            // Aktualisiere die Auswahl
            if (mode == Mode.CHECKBOX) {
                // Only checkbox mode sorts here. Standard-mode selections keep the order the
                // browser sent.
                Arrays.sort(elements);
            }
            selectedIndices = elements;
        }
    }

    /**
     * Liefert für einen Ajax-Request die Event-Daten zurück
     *
     * @param eventType Typ des ausgelösten Events
     * @return das {@link Hashtable} mit den Event-Daten
     */
    @Override
    public Hashtable getEventMapping(String handlerId, String eventType, String sessionId) {
        // Wurde dieses Control ausgewählt?
        if (eventType.equals("onChangeEvent")) {
            Properties parameters = new Properties();
            return J2eeEventUtils.buildEventData(handlerId, "onChangeEvent", "onchange", sessionId, parameters,
                                                 "dwAjaxListOnChange");
        }

        // Events other than onChangeEvent have no mapping here.
        return null;
    }

    /**
     * Aktualisiert die Darstellung der Einträge
     */
    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
        invalidateMeasure();

        // Soll eine Aktualisierung der Swing Komponente erfolgen?
        if (swingComponent != null) {
            // Die Elemente werden neu geladen, die Auswahl bleibt erhalten
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    // The selection array is kept across the rebuild, because removeAllElements
                    // and the re-adding may fire selection changes back into the control.
                    int[] previouslySelected = selectedIndices;
                    JList theSwingList = (JList)swingComponent;
                    DefaultListModel listModel = (DefaultListModel)theSwingList.getModel();
                    listModel.removeAllElements();
                    for (String itemText : itemTexts) {
                        listModel.addElement(new SelectableListItem(translate2(itemText)));
                    }
                    selectedIndices = previouslySelected;
                    setSwingSelection(theSwingList, selectedIndices);
                }
            });
        }

        // Im HTML-Modus die Einträge im Browser neu aufbauen
        if (isHtmlMode()) {
            BrowserCommandBuffer htmlWriter = getHtmlWriter();
            if (mode == Mode.STANDARD) {
                // In standard mode the option nodes are rebuilt in place and the selection is sent
                // again only if there is one.
                htmlWriter.removeAllChildNodes(getHtmlId());
                for (int i = 0; i < itemTexts.size(); i++) {
                    String itemText = itemTexts.get(i);
                    htmlWriter.addOptionNode(getHtmlId(), i + "", translate2(itemText));
                }
                if (selectedIndices.length > 0) {
                    htmlWriter.setDomMultiSelection(getHtmlId(), selectedIndices);
                }
            } else {
                // The list is built again in full. Its last child is the element sent to the
                // browser to replace the one with the same html id.
                Element2 elementToReplace = createHtmlElement();
                Element2 replacement = elementToReplace.getChild(elementToReplace.getChildCount() - 1);
                htmlWriter.replaceSelf(getHtmlId(), replacement);
            }
        }
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element node) {
        if (node.hasAttribute("multipleSelect")) {
            setMultipleSelect(xmlLoader.getBooleanAttribute(node, "multipleSelect"));
        }

        if (node.hasAttribute("mode")) {
            setMode(Mode.valueOf(xmlLoader.getAttributeText(node, "mode")));
        }

        if (node.hasAttribute("onChangeEvent")) {
            ControlPropertyStore.put(this, "onChangeEvent", xmlLoader.getRawAttribute(node, "onChangeEvent"));
        }

        if (node.hasAttribute("genericType")) {
            ControlPropertyStore.put(this, "genericType", xmlLoader.getRawAttribute(node, "genericType"));
        } else {
            ControlPropertyStore.put(this, "genericType", "Object");
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document doc, Element node) {
        xmlWriter.setAttributeIfChanged(node, "multipleSelect", multipleSelect, false);
        xmlWriter.setEnumAttribute(node, "mode", mode, defaultMode);
        xmlWriter.setAttributeIfChanged(node, "onChangeEvent", ControlPropertyStore.get(this,
                                                                                     "onChangeEvent"), "");
        xmlWriter.setAttributeIfChanged(node, "genericType", ControlPropertyStore.get(this,
                                                                                   "genericType"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter designerWriter) {
        designerWriter.appendBooleanProperty(this, "setMultipleSelect", multipleSelect, false);
        designerWriter.appendEnumProperty(this, "setMode", mode, defaultMode);
        designerWriter.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this,
                                                                                         "onChangeEvent"));
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
            SwingEventBinder.detachListListeners((JList)swingComponent, listeners);
        }
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
            SwingEventBinder.attachListListeners((JList)swingComponent, listeners);
        }
    }

    /**
     * Rows are selected and cleared one by one so the JList selection and each SelectableListItem
     * flag end up matching the array. Rows not in the array are cleared.
     */
    private void setSwingSelection(JList theSwingList, int[] selectedIndices) {
        List<Integer> selectionList = Utils.toIntegerList(selectedIndices);
        // Elemente einzeln auswählen bzw. abwählen (nicht setSelectionInterval, da dies die vorherige Selektion überschreibt)
        for (int i = 0; i < getItemCount(); i++) {
            if (selectionList.contains(i)) {
                theSwingList.addSelectionInterval(i, i); // hinzufügen
                final SelectableListItem rowAt = (SelectableListItem)theSwingList.getModel().getElementAt(i);
                rowAt.setSelected(true);
            } else {
                theSwingList.removeSelectionInterval(i, i); // wegnehmen
                final SelectableListItem rowAt = (SelectableListItem)theSwingList.getModel().getElementAt(i);
                rowAt.setSelected(false);
            }
        }
    }

    /**
     * Standard mode uses the select's own id. Checkbox mode addresses the inner list element
     * through the listKey suffix.
     */
    private String getHtmlId() {
        // Id des Haupt-Html- bzw. einzigen Elements
        if (mode == Mode.STANDARD) {
            return uniqueId;
        }
        return uniqueId + HtmlListRenderer.listKey;
    }

    /**
     * Sorgt dafür, dass das Item mit dem Index sichtbar wird.
     *
     * @param index Index des Eintrags
     */
    public void ensureVisible(final int index) {
        //Item mitdem Index in der ScrollPane sichtbar machen
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JList)swingComponent).ensureIndexIsVisible(index);
                }
            });
        }
        // In the browser, scrolling is sent only while J2EE output is active and the control is
        // rendered as HTML.
        if (J2eeOutput.isJ2eeActive() && isHtmlMode()) {
            getHtmlWriter().scrollToListEntry(getHtmlId(), index);
        }
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // A new mutable list is returned on every call.
        return new ArrayList<String>(Arrays.asList("onChangeEvent"));
    }


    /**
     * Liefert den Text für einen Index zurück
     *
     * @param index Index des gewünschten Eintrags
     */
    public String getItem(int index) {
        // Indices out of range return null instead of throwing.
        if ((index > -1) && (index < itemTexts.size())) {
            return itemTexts.get(index);
        }
        return null;
    }

    /**
     * Liefert alle Items als unmodifiable List zurück. Diese können dann ausgelesen werden.
     */
    public List<String> getItems() {
        return Collections.unmodifiableList(itemTexts);
    }

    /**
     * Liefert das Objekt für einen Index zurück
     *
     * @param index Index des gewünschten Eintrags
     */
    public T getItemObject(int index) {
        // Out-of-range indices return null.
        if ((index > -1) && (index < itemObjects.size())) {
            return itemObjects.get(index);
        }
        return null;
    }

    /**
     * Setzt ein neues Object für einen Index
     *
     * @param index Index des Eintrags
     * @param item  neues Objekt
     */
    public void setItemObject(int index, T item) {
        // Out-of-range indices are ignored without an error.
        if ((index > -1) && (index < itemObjects.size())) {
            itemObjects.set(index, item);
        }
    }

    /**
     * Liefert alle Item-Objekte als unmodifiable List zurück. Diese können dann ausgelesen werden.
     */
    public List<T> getItemObjects() {
        return Collections.unmodifiableList(itemObjects);
    }

    /**
     * Hängt einen Eintrag an die Liste an
     *
     * @param item anzuhängender Eintrag
     */
    public void addItem(String item) {
        // The text itself is stored as the item object through an unchecked cast.
        addItemWithObject((T)item, item);
    }

    /**
     * Hängt einen Eintrag an die Liste an
     *
     * @param item  Objekt zum Eintrag
     * @param item2 Text des Eintrags
     */
    public void addItemWithObject(T item, final String item2) {
        invalidateMeasure();
        itemObjects.add(item);
        itemTexts.add(item2);

        // Swing-Komponente aktualisieren
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JList currentList = (JList)swingComponent;
                    DefaultListModel listModel = (DefaultListModel)currentList.getModel();
                    listModel.addElement(new SelectableListItem(translate2(item2)));
                }
            });
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer htmlWriter = getHtmlWriter();
            // Nochmal den Inhalt der Liste syncronisieren
            htmlWriter.addOptionNode(getHtmlId(), (itemTexts.size() - 1) + "", translate2(item2));
        }
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("action", "itemAdded");
        // The index is that of the entry just appended, at the end of the list.
        attributes.put("index", itemObjects.size() - 1);
        fireEvent2(EventFactory.createOnChangeEventWithAttributes(eventHandler, uniqueId, attributes));
    }

    /**
     * Fügt einen Eintrag an der gewünschten Position in die Liste ein
     *
     * @param item  einzufügender Eintrag
     * @param index Position des Eintrags
     */
    public void insertItem(String item, int index) {
        insertItemWithObject((T)item, item, index);
    }

    /**
     * Fügt einen Eintrag an der gewünschten Position in die Liste ein
     *
     * @param item  Objekt zum Eintrag
     * @param item2 Text des Eintrags
     * @param index Position des Eintrags
     */
    public void insertItemWithObject(T item, final String item2, final int index) {
        invalidateMeasure();
        // Wir korrigieren die Auswahl, so dass diese weiterhin auf dem
        // selben Element steht
        List<Integer> newSelection = new ArrayList<>();
        // Selected rows at or after the insert position move down by one so they stay on the same
        // entries. Example: selection [1, 3], insert at 2 gives [1, 4].
        for (int i = 0; i < selectedIndices.length; i++) {
            if (selectedIndices[i] >= index) {
                newSelection.add(selectedIndices[i] + 1);
            } else {
                newSelection.add(selectedIndices[i]);
            }
        }

        selectedIndices = Utils.toIntArray(newSelection);

        // Daten syncronisieren
        itemObjects.add(index, item);
        itemTexts.add(index, item2);
        // Swing-Komponente aktualisieren
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JList currentList = (JList)swingComponent;
                    DefaultListModel listModel = (DefaultListModel)currentList.getModel();
                    // The new row takes the place of an entry that may have been selected, so its
                    // selection is cleared in the Swing model.
                    listModel.insertElementAt(new SelectableListItem(translate2(item2)), index);
                    //Sollte ein neuer Eintrag an einer Stelle eingefügt werden,auf der vorher ein markierter Eintrag war, so muss der Eintrag an dieser Stelle natrürlich als nicht markiert angezeigt werden
                    currentList.getSelectionModel().removeSelectionInterval(index, index);
                }
            });
        }
        if (isHtmlMode()) {
            // Nochmal den Inhalt der Liste syncronisieren
            String text = translate2(item2);
            // Übergibt den Index dahin, wo das Element eingefügt werden soll
            BrowserCommandBuffer htmlWriter = getHtmlWriter();
            htmlWriter.insertOptionNode(getHtmlId(), text, text, index);
        }
        fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
    }

    /**
     * Liefert die Anzahl der Einträge
     *
     * @return die Anzahl der Einträge in der List
     */
    public int getItemCount() {
        return itemTexts.size();
    }

    /**
     * Entfernt einen Eintrag aus der Liste
     *
     * @param index Index des zu entfernenden Eintrags
     */
    public void removeItem(int index) {
        invalidateMeasure();
        removeItemAt(index);
        fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
    }

    // Entfernt einen Eintrag aus der Liste
    private void removeItemAt(final int index) {
        // Aktuelle Auswahl verschieben
        List<Integer> newSelection = new ArrayList<>();
        // The removed row leaves the selection, and later rows move up by one. Example: selection
        // [1, 3, 5], remove 3 gives [1, 4].
        for (int i = 0; i < selectedIndices.length; i++) {
            if (selectedIndices[i] != index) {
                if (selectedIndices[i] > index) {
                    newSelection.add(selectedIndices[i] - 1);
                } else {
                    newSelection.add(selectedIndices[i]);
                }
            }
        }
        selectedIndices = Utils.toIntArray(newSelection);
        // Einträge in allen Listen löschen
        itemTexts.remove(index);
        itemObjects.remove(index);

        // Soll die swing comp aktualisiert werden
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JList currentList = (JList)swingComponent;
                    DefaultListModel listModel = (DefaultListModel)currentList.getModel();
                    listModel.removeElementAt(index);
                }
            });
        }
        // Nochmal den Inhalt der Liste syncronisieren
        if (isHtmlMode()) {
            getHtmlWriter().removeChildNode(getHtmlId(), index);
        }
    }

    /**
     * Entfernt alle Einträge aus der Liste
     */
    public void removeAllItems() {
        // Rows are removed from the end so the remaining indices stay valid. Each removal fires
        // its own change event.
        for (int i = itemTexts.size() - 1; i >= 0; i--) {
            removeItem(i);
        }
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        if (super.updateEnabled(enabled)) {
            if ((mode == Mode.CHECKBOX) && isHtmlMode()) {
                BrowserCommandBuffer htmlWriter = getHtmlWriter();
                for (int i = 0; i < itemTexts.size(); i++) {
                    // Each checkbox has the id uniqueId + "_" + index and is enabled or disabled
                    // one by one.
                    if (isEnabled()) {
                        htmlWriter.removeDomAttribute(uniqueId + "_" + i, "disabled");
                    } else {
                        htmlWriter.setDomAttribute(uniqueId + "_" + i, "disabled", "disabled");
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Setzt den Multiselection-Modus
     *
     * @param multiselect aktiviere Multiselection
     */
    public void setMultipleSelect(boolean multiselect) {
        // Setting the same value returns early, so neither Swing nor the browser gets an update.
        if (this.multipleSelect == multiselect) {
            return;
        }
        this.multipleSelect = multiselect;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    if (multipleSelect) {
                        ((JList)swingComponent).setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                    } else {
                        ((JList)swingComponent).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    }
                }
            });
        }
        if (isHtmlMode()) {
            if (mode == Mode.STANDARD) {
                if (multipleSelect) {
                    getHtmlWriter().setDomAttribute(getHtmlId(), "multiple", "multiple");
                } else {
                    getHtmlWriter().removeDomAttribute(getHtmlId(), "multiple");
                }
            } else {
                // Checkbox mode stores the flag as the text "true" or "false" instead of adding or
                // removing the attribute.
                getHtmlWriter().setDomAttribute(getHtmlId(), "multiple", multipleSelect + "");
            }
        }
    }

    public void setMode(final Mode newMode) {
        if (mode == newMode) {
            return;
        }
        mode = newMode;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    if (newMode == Mode.STANDARD) {
                        ((JList)swingComponent).setCellRenderer(new DefaultListCellRenderer());
                    } else if (newMode == Mode.CHECKBOX) {
                        ((JList)swingComponent).setCellRenderer(SwingCheckboxListCellRenderer.getInstance());
                    }
                }
            });
        }
        // After a mode change the whole HTML is rendered again, because standard and checkbox mode
        // produce different elements.
        if (isHtmlMode()) {
            // Damit das Html neu gerendert wird.
            getParent().updateChildLayout(this);
        }

    }

    public int[] getSelectedIndices2() {
        // A copy is returned so callers cannot change the internal selection.
        final int[] result = new int[selectedIndices.length];
        System.arraycopy(selectedIndices, 0, result, 0, result.length);
        return result;
    }

    @DesignerProperty
    public int getSelectedIndex2() {
        // Returns -1 when nothing is selected.
        if (selectedIndices.length == 0) {
            return -1;
        } else {
            return selectedIndices[0];
        }
    }

    public String[] getSelectedItems() {
        final String[] result = new String[selectedIndices.length];
        for (int i = 0; i < selectedIndices.length; i++) {
            // Texts are returned in selection order, which is ascending once the selection has
            // been sorted.
            result[i] = itemTexts.get(selectedIndices[i]);
        }
        return result;
    }

    public List<T> getSelectedObjects() {
        List<T> result = new ArrayList<T>();
        for (int i = 0; i < selectedIndices.length; i++) {
            result.add(itemObjects.get(selectedIndices[i]));
        }
        return result;
    }

    /**
     * Setzt die aktuell ausgewählte Zeile
     *
     * @param index Index der Zeile
     */
    public void setSelectedIndex(int index) {
        // An index of -1 clears the selection.
        if (index == -1) {
            setSelectedIndices(new int[]{});
        } else {
            setSelectedIndices(new int[]{
                    index
            });
        }
    }

    /**
     * Setzt die aktuellen Auswahlzustände der Liste
     *
     * @param selection Liste der Auswahlzeilen
     */
    public void setSelectedIndices(int[] selection) {
        // The caller's array is sorted in place. Indices above count - 1 are dropped.
        Arrays.sort(selection);
        List<Integer> selectedIndexList = new ArrayList<Integer>();
        for (int i = 0; i < selection.length; i++) {
            if (selection[i] <= getItemCount() - 1) {
                selectedIndexList.add(selection[i]);
            }
        }
        // Without multiple selection only the lowest of several indices is kept.
        if (!multipleSelect && selectedIndexList.size() > 1) {
            int element = selectedIndexList.get(0);
            selectedIndexList.clear();
            selectedIndexList.add(element);
        }
        final int[] newSelection = Utils.toIntArray(selectedIndexList);
        selectedIndices = newSelection;

        // Die GUI muss ggf. aktualisiert werden
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                public void run() {
                    JList currentList = (JList)swingComponent;
                    int[] oldSelection = currentList.getSelectedIndices();
                    // The Swing selection is rewritten only when it differs, which avoids extra
                    // selection events.
                    if (!Arrays.equals(newSelection, oldSelection)) {
                        setSwingSelection(currentList, newSelection);
                    }
                }
            });
        }

        if (isHtmlMode()) {
            if (mode == Mode.STANDARD) {
                if (newSelection.length > 0) {
                    getHtmlWriter().setDomMultiSelection(getHtmlId(), newSelection);
                } else {
                    getHtmlWriter().removeDomMultiSelection(getHtmlId());
                }
            } else {
                if (newSelection.length > 0) {
                    // Auswahl in der Liste setzen
                    getHtmlWriter().setCustomMultiSelection(uniqueId, getHtmlId(), newSelection, HtmlListRenderer.HtmlRenderMode.fromListMode(mode).getStateAttribute(), false);
                } else {
                    getHtmlWriter().removeCustomMultiSelection(uniqueId, getHtmlId(), HtmlListRenderer.HtmlRenderMode.fromListMode(mode).getStateAttribute(), false);
                }
            }
        }
        // A change event fires on every call, even if the selection did not change.
        fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
    }

    /**
     * Setzt die selektierten Texte (alle Einträge mit passendem Text werden ausgewählt)
     *
     * @param selection Liste der Auswahlzeilen
     */
    public void setSelectedTexts(String[] selection) {
        List<Integer> selectedIndexList = new ArrayList<Integer>();
        for (int i = 0; i < itemTexts.size(); i++) {
            String text = itemTexts.get(i);
            for (int j = 0; j < selection.length; j++) {
                String specialText = selection[j];
                // Every entry whose text equals a given string is selected, so duplicate texts are
                // all selected. Null strings match nothing.
                if ((specialText != null) && specialText.equals(text)) {
                    selectedIndexList.add(i);
                }
            }
        }
        setSelectedIndices(Utils.toIntArray(selectedIndexList));
    }

    @DesignerProperty(stringValue = "100")
    @Override
    public int getMinimumHeight() {
        return super.getMinimumHeight();
    }

    @DesignerProperty(stringValue = "200")
    @Override
    public int getMinimumWidth() {
        return super.getMinimumWidth();
    }

}
