package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerComponent;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ButtonGroup;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Gruppe von {@link ViewerComponent}-Instanzen, von denen höchstens eine selektiert ist.
 */
public class ButtonGroup2 extends AbstractGuiControl {

    /**
     * Der Name (Identifizierer) der Gruppe.
     */
    private String groupName = "";
    /**
     * Der momentan selektierte Button.
     */
    private ViewerComponent selectedButton = null;
    /**
     * Liste mit den vorhandenen {@link ViewerComponent}-Instanzen.
     */
    private List<ViewerComponent> buttons = new ArrayList<ViewerComponent>();
    /**
     * Swing-{@link ButtonGroup} als Proxy.
     */
    private ButtonGroup buttonGroup;

    /**
     * Standardkonstruktor.
     */
    public ButtonGroup2() {
        // The type string is what onCopyCreated checks with isType before it casts a copy to
        // ButtonGroup2.
        super("buttongroup");
    }

    @Override
    public Container getSwingComponent() {
        // ButtonGroup is not a Container, so the Swing proxy lives in buttonGroup. This call only
        // makes sure the proxy exists, using the same lazy creation as getButtonGroup.
        if (buttonGroup == null) {
            buttonGroup = new ButtonGroup();
        }
        return swingComponent;
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts scripts, boolean isURL, boolean isInPopup, boolean isInTabView, GuiWindow dialog) {
        // The group writes no markup of its own. It only registers itself as window content.
        FrameworkUtils.setWindowContent(dialog, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Name der Gruppe übertragen
        if (copy.isType("buttongroup")) {
            ((ButtonGroup2)copy).groupName = groupName;
        }
    }

    @Override
    protected void measureHtml() {
    }

    @Override
    public void refreshControl() {
        // dummy
    }

    /**
     * Statische Skriptbefehle hinzufügen; hier nichts zu tun.
     */
    @Override
    public void addStaticScripts(String theFunctionName, List<String> scripts) {
    }

    /**
     * Kein EventMapping für das Javascript.
     *
     * @return immer <code>null</code>
     */
    @Override
    public Hashtable getEventMapping(String theWindowName, String theControlName, String theFunctionName) {
        return null;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element tag) {
        // The name is set only when the attribute is present, so a missing attribute keeps the
        // current name (empty by default).
        if (tag.hasAttribute("groupName")) {
            this.setGroupName(loader.getAttributeText(tag, "groupName"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter writer, Document document, Element currentTag) {
        // The attribute is written only when it differs from the empty default. This matches
        // readXmlExtras, which leaves the name untouched when the attribute is absent.
        writer.setAttributeIfChanged(currentTag, "groupName", groupName, "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter writer) {
        // Generated designer code leaves out the setter for the empty default, the same as the XML
        // writer.
        writer.appendNamedProperty(this, "setGroupName", groupName, "");
    }

    @Override
    protected void detachSwingListeners(List<EventListener> eventListeners) {
    }

    @Override
    protected void attachSwingListeners(List<EventListener> eventListeners) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * @return den momentan selektierten Button. <code>null</code> bei keinem aktivierten Button.
     */
    public ViewerComponent getSelectedButton() {
        // This is null before any selection, and after the selected button was removed or
        // deselected.
        return selectedButton;
    }

    /**
     * Nimmt den Button <i>button</i> in die Button-Liste auf.
     *
     * @param button die neue Komponente
     */
    public void addButton(ViewerComponent button) {
        // There is no duplicate check, so the same button can be listed more than once.
        buttons.add(button);
    }

    /**
     * Entfernt einen Button aus der Reihe der verwalteten Buttons.
     *
     * @param button zu entfernende Komponente
     */
    public void removeButton(ViewerComponent button) {
        // List.remove drops only the first occurrence. The button must not be null, because equals
        // is called on it.
        buttons.remove(button);
        if (button.equals(selectedButton)) {
            selectedButton = null;
        }
    }

    /**
     * Der Button <i>button</i> wird selektiert, also gesetzt.
     *
     * @param button der zu selektierende Button
     */
    public void selectButton(ViewerComponent button) {
        button = button.getGroupButton();
        if ((button != null) && containsButton(button)) {
            button.setSelected2(true);
        }
    }

    /**
     * Besagt, ob der Button <i>button</i> in der Gruppe enthalten ist.
     *
     * @param button zu prüfender Button
     */
    public boolean containsButton(ViewerComponent button) {
        button = button.getGroupButton();
        return buttons.contains(button);
    }

    /**
     * De/aktiviert einen bestimmten Button und passt die Selektion der Gruppe entsprechend an.
     *
     * @param button der zu de/aktivierende Button.
     * @param selected Soll der Button selektiert werden?
     */
    public void setButtonSelected(ViewerComponent button, boolean selected) {
        // This keeps at most one button selected. The previous selection is switched off and
        // repainted before the new button replaces it. The group list is not consulted, so a
        // button that was never added can still become the selection.
        if (selected) {
            // The equals check stops a button that is selected again from being switched off.
            if ((selectedButton != null) && !selectedButton.equals(button)) {
                selectedButton.setSelected2(false);
                selectedButton.repaint();
            }
            selectedButton = button;
        } else if ((selectedButton != null) && selectedButton.equals(button)) {
            selectedButton = null;
        }
    }

    @DesignerProperty
    public String getGroupName() {
        return groupName;
    }

    /**
     * Setzt den Namen der Gruppe.
     *
     * @param groupName Der neue Name der Gruppe.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public boolean addChild2(AbstractGuiControl childToAdd) {
        // A ViewerComponent child registers this group with itself rather than becoming a child.
        // The method returns false for every child.
        if (childToAdd instanceof ViewerComponent) {
            ((ViewerComponent)childToAdd).setButtonGroup(this);
        }
        return false;
    }

    /**
     * Liefert die Swing-Proxy-Ausprägung des {@link ButtonGroup2}.
     *
     * @return Die Swing-{@link ButtonGroup}
     */
    public ButtonGroup getButtonGroup() {
        // The first call here or in getSwingComponent creates the single proxy instance. Later
        // calls reuse it.
        if (buttonGroup == null) {
            buttonGroup = new ButtonGroup();
        }
        return buttonGroup;
    }

    // Da diese Komponente im Designer nicht zur Verwendung steht, werden viele Eigenschaften ausgeblendet.

    /**
     * Hintergrundfarbe.
     *
     * @return Hintergrundfarbe
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public Color getBackgroundColor() {
        return super.getBackgroundColor();
    }

    /**
     * Rahmenfarbe.
     *
     * @return Rahmenfarbe
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public Color getBorderColor() {
        return super.getBorderColor();
    }

    /**
     * Breite der Border in Pixeln.
     *
     * @return Rahmenbreite in Pixeln
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public int getBorderWidth() {
        return super.getBorderWidth();
    }

    /**
     * Fonteinstellungen, wie Font, Style und Size in einem Fontobjekt zusammen
     *
     * @return Font-Objekt
     */
    @Override
    public Font getFont() {
        // Unlike the surrounding getters, this one has no DesignerProperty annotation, so it keeps
        // whatever designer visibility the superclass gives it.
        return super.getFont();
    }

    /**
     * Name der Schriftart.
     *
     * @return Name des Font-Typs
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public String getFontName() {
        return super.getFontName();
    }

    /**
     * Schriftgröße.
     *
     * @return Schriftgröße
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public int getFontSize() {
        return super.getFontSize();
    }

    /**
     * Schriftstil.
     *
     * @return Schriftstil.
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public DWFontStyle getFontStyle() {
        return super.getFontStyle();
    }

    /**
     * Vordergrundfarbe.
     *
     * @return Vordergrundfarbe
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public Color getForegroundColor() {
        return super.getForegroundColor();
    }

    /**
     * Größte zu benutzende Höhe der Komponente in Pixeln.
     *
     * @return Größte zu benutzende Höhe
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public int getMaximumHeight() {
        return super.getMaximumHeight();
    }

    /**
     * Größte zu benutzende Breite der Komponente in Pixeln.
     *
     * @return Größte zu benutzende Breite
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public int getMaximumWidth() {
        return super.getMaximumWidth();
    }

    /**
     * Kleinste zu benutzende Höhe der Komponente in Pixeln.
     *
     * @return Kleinste zu benutzende Höhe
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public int getMinimumHeight() {
        return super.getMinimumHeight();
    }

    /**
     * Kleinste zu benutzende Breite der Komponente in Pixeln.
     *
     * @return Kleinste zu benutzende Breite
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public int getMinimumWidth() {
        return super.getMinimumWidth();
    }

    /**
     * Tooltip des Controls.
     *
     * @return Tooltip-Control
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public AbstractGuiControl getEffectiveTooltip() {
        return super.getEffectiveTooltip();
    }

    /**
     * Besagt, ob das Element momentan sichtbar ist.
     *
     * @return sichtbar?
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    /**
     * Liste von Tastenkombinationen, die nicht an den Server gesendet werden.
     *
     * @return Taste(n) als String
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public String getExecuteHotkeys() {
        return super.getExecuteHotkeys();
    }

    /**
     * Liste von Tastenkombinationen, die an den Server gesendet werden.
     *
     * @return Taste(n) als String
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public String getEventHotkeys() {
        return super.getEventHotkeys();
    }

    /**
     * Padding bottom in pixels.
     *
     * @return padding bottom in pixels
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public int getPaddingBottom() {
        return super.getPaddingBottom();
    }

    /**
     * Padding left in pixels.
     *
     * @return padding left in pixels
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public int getPaddingLeft() {
        return super.getPaddingLeft();
    }

    /**
     * Padding right in pixels.
     *
     * @return padding right in pixels
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public int getPaddingRight() {
        return super.getPaddingRight();
    }

    /**
     * Padding top in pixels.
     *
     * @return padding top in pixels
     */
    @DesignerProperty(visibleInDesign = false)
    @Override
    public int getPaddingTop() {
        return super.getPaddingTop();
    }
}
