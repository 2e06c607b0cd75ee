/*
 * Defines a top-level menu bar entry, a GuiMenu whose Swing form is a JMenu and whose HTML form is
 * a span with its text and the GuiMenu popup nested inside. The text field drives what is shown.
 * setText invalidates the measure and updates the generated name, the JMenu label, the DOM text
 * under uniqueId_menuText and the mnemonic. measureHtml sizes the entry from the translated text
 * plus border and padding. Hovering, clicking and the hotkey event all call dwHelperShowMenu with
 * the entry's id. isType also answers true for "menu", so type checks for plain menus match
 * entries too.
 */
package de.cyvelix.framework.modules.gui.controls.menu;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.swing.RichLabel;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JToolTip;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MenuBarEntry extends GuiMenu {
    /**
     * Stored untranslated; translate2 is applied wherever it is shown or measured.
     */
    private String text = "";

    public MenuBarEntry() {
        super("menubarentry");
    }

    public MenuBarEntry(final String text) {
        this();
        this.text = text;
        // The generated name follows the text here and in setText.
        setGeneratedName(this.text);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Mnemonics are enabled only after the base initialisation has run.
        setMnemonicEnabled(true);
    }

    @Override
    protected Container createContainer() {
        // Returns the already built JMenu if one exists instead of creating a second one.
        if (swingComponent == null) {
            JMenu menu = new JMenu(translate2(text)) {
                // One label per JMenu, reused on every paint to draw the text.
                private JLabel textLabel = new RichLabel();

                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }

                @Override
                public Point getToolTipLocation(MouseEvent e) {
                    return GeometryUtils.toToolTipLocation(e.getPoint());
                }

                @Override
                protected void paintComponent(Graphics g) {
                    GeometryUtils.applyRenderingHints(g);
                    if (LookAndFeelSetup.isCustomLookAndFeel()) {
                        // Drawn as hovered while the mouse is over the entry or its menu is
                        // selected.
                        boolean hovered = getModel().isRollover() || getModel().isSelected();
                        Color backupColor = g.getColor();
                        if (hovered) {
                            g.setColor(DesignColor.MENU_BAR_ENTRY_HOVER_BACKGROUND.resolveColor());
                            g.fillRect(0, 0, getWidth(), getHeight());
                            g.setColor(DesignColor.MENU_BAR_ENTRY_HOVER_BORDER.resolveColor());
                            // Width and height minus 1 keep the outline inside the component's
                            // bounds.
                            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
                        }
                        // Centres the text: in an 80 x 24 entry, text measuring 40 x 16 starts at
                        // xPos 20 and yPos (24-16)/2 - 1 = 3.
                        GuiSize size = HTMLUtils.getTextDimension(MenuBarEntry.this.font, getText());
                        int xPos = (getWidth() - size.getWidth()) / 2;
                        int yPos = ((getHeight() - size.getHeight()) / 2) - 1;
                        textLabel.setForeground(Color.BLACK);
                        textLabel.setBackground(DesignColor.TRANSPARENT.resolveColor());
                        textLabel.setFont(getFont());
                        textLabel.setText(getText());
                        textLabel.setBounds(0, 0, getWidth(), size.getHeight());
                        // The label paints into a sub-context placed at the text position, which
                        // is disposed right after.
                        Graphics contentContext = g.create(xPos, yPos, getWidth(), size.getHeight());
                        textLabel.paint(contentContext);
                        contentContext.dispose();
                        // Restores the caller's colour after the custom drawing.
                        g.setColor(backupColor);
                    } else {
                        super.paintComponent(g);
                    }
                    // The border is painted in both look-and-feel branches.
                    if (getBorder() != null) {
                        getBorder().paintBorder(this, g, 0, 0, getWidth(), getHeight());
                    }
                }
            };
            if (LookAndFeelSetup.isCustomLookAndFeel()) {
                // Not opaque under the custom look and feel, so the area behind the entry is not
                // filled by the entry itself.
                menu.setOpaque(false);
            }
            swingComponent = menu;
        }
        return swingComponent;
    }

    @Override
    protected void updateDisplayStyle(final boolean forceUpdate) {
        if (isHtmlMode()) {
            // An empty display value returns the element to its default display.
            String display = visible ? "" : "none";
            // Targets the span id set in renderHtmlContent.
            getHtmlWriter().setStyle(uniqueId + "_menu", "display", display);
        }
    }

    @Override
    public void renderHtmlContent(final Element2 parentNode, final PageScripts childScripts, final boolean sameColumnInGrid, final boolean hasFocus, final boolean stylesIsSet,
                                  final GuiWindow ownerWindow) {
        FrameworkUtils.setWindowContent(ownerWindow, this);
        // Hotkey registrations go into the same script collection as the rest of the page.
        addHotkeyRegistrations(childScripts);
        Element2 menuBarEntry = new Span();
        menuBarEntry.setStyle("position", "relative");
        menuBarEntry.setStyle("padding-left", "2px");
        menuBarEntry.setStyle("padding-right", "10px");
        menuBarEntry.setThemeColorStyle("color", DesignColor.MENU_BAR_ENTRY_FOREGROUND);
        Span span = new Span();
        span.setAttribute("id", uniqueId + "_menuText");
        // Its id lets setText replace just the text later.
        span.addText(translate2(text));
        menuBarEntry.addChild(span);
        parentNode.addChild(menuBarEntry);
        renderHtmlAttributes(menuBarEntry, null, childScripts, sameColumnInGrid, hasFocus, false, stylesIsSet, hasFixedSize(), ownerWindow, "javax.swing.JMenu");
        // The id and the two menu handlers are set after renderHtmlAttributes so that they are the final ones;
        // updateDisplayStyle addresses the id.
        menuBarEntry.setAttribute("id", uniqueId + "_menu");
        menuBarEntry.addPropertyRawReplace("onmouseenter", "dwHelperShowMenu(event, '" + uniqueId + "');");
        menuBarEntry.addPropertyRawReplace("onclick", "dwHelperShowMenu(event, '" + uniqueId + "');");
        // The popup from GuiMenu is rendered inside this span, which also sets menuShown.
        super.renderHtmlContent(menuBarEntry, childScripts, sameColumnInGrid, hasFocus, false, ownerWindow);
        // Registered on each call of renderHtmlContent; in HTML mode the hotkey opens the popup
        // through the same helper as hover and click.
        addEventListener(new BaseEventListener("hotkeyEvent") {
            @Override
            public void handleEvent(final ControlEvent event) {
                if (isHtmlMode()) {
                    getHtmlWriter().executeJavascript("dwHelperShowMenu(null, '" + uniqueId + "');");
                }
            }
        });
    }

    @Override
    protected void onCopyCreated(final AbstractGuiControl copyControl) {
        if (copyControl.isType("menubarentry")) {
            super.onCopyCreated(copyControl);
            final MenuBarEntry copy = (MenuBarEntry)copyControl;
            // Copies the field directly, so the copy's generated name, Swing label and DOM text
            // are not updated here.
            copy.text = text;
        }
    }

    @Override
    protected void attachChildLayout(AbstractGuiControl guiControl, Map<String, Object> constraints) {
        PageScripts scripts = new PageScripts();
        // Uses the child's own owner window to render it.
        Element2 node = createChildHtml(scripts, guiControl, guiControl.findOwnerWindow());
        BrowserCommandBuffer writer = getHtmlWriter();
        // A "childIndex" constraint inserts at that position; otherwise the node is appended under
        // path "0".
        if ((constraints != null) && (constraints.containsKey("childIndex"))) {
            // gezieltes einfügen
            int index = (int)constraints.get("childIndex");
            writer.genericInsertNode(uniqueId, "0", index, node);
        } else {
            writer.genericAddNode(uniqueId, "0", node);
        }
        writer.queueUpdate(scripts);
    }

    @Override
    protected void detachChildLayout(AbstractGuiControl guiControl, int childIndex, BrowserCommandBuffer writer) {
        // A childIndex of -1 removes nothing.
        if (childIndex > -1) {
            getHtmlWriter().genericRemoveNode(uniqueId, "0", childIndex);
        }
    }

    @Override
    protected void measureHtml() {
        // Sizes from the translated text: 50 x 14 text with borderWidth -1 and no padding gives 52
        // x 16.
        final GuiSize textSize = HTMLUtils.getTextDimension(font, translate2(text));
        int textBasedWidth = textSize.getWidth();
        int textBasedHeight = textSize.getHeight();
        int width = textBasedWidth + getHorizontalSpacing();
        int height = textBasedHeight + getVerticalSpacing();
        contentSize.setSize(width, height);
    }

    @Override
    public int getHorizontalSpacing() {
        // Uses the same formula as MenuBar: border on both sides, 1 px when borderWidth is -1,
        // plus padding.
        return (2 * ((borderWidth != -1) ? borderWidth : 1)) + paddingLeft + paddingRight;
    }

    @Override
    public int getVerticalSpacing() {
        return (2 * ((borderWidth != -1) ? borderWidth : 1)) + paddingTop + paddingBottom;
    }

    @Override
    public void refreshTooltip() {
        super.refreshTooltip();

        // Text leeren und neu setzen, damit die Anzeige aktualisiert wird
        final String text = getText();
        this.text = "";
        setText(text);
    }

    @Override
    protected void readXmlExtras(final GuiXmlLoader loader, final Element control) {
        // Without the attribute the current text is kept.
        if (control.hasAttribute("text")) {
            setText(loader.getRawAttribute(control, "text"));
        }
        // Text is set before the children are loaded by the base class.
        super.readXmlExtras(loader, control);
    }

    @Override
    protected void writeXmlExtras(final ControlXmlWriter writer, final Document document, final Element control) {
        writer.addAttribute(control, "text", text, "");
        super.writeXmlExtras(writer, document, control);
    }

    @Override
    protected void writeDesignerExtras(final GuiCodeWriter writer) {
        writer.appendNamedProperty(this, "setText", text, "");
        super.writeDesignerExtras(writer);
    }

    @Override
    @DesignerProperty
    public String getText() {
        return text;
    }

    public void setText(final String text) {
        // Invalidates the measure before the new text is stored, so the next layout measures the
        // new value.
        invalidateMeasure();
        this.text = text;
        setGeneratedName(this.text);

        // Swing
        if (swingComponent != null) {
            // The JMenu is changed on the event dispatch thread, using the translated new text.
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JMenu)swingComponent).setText(translate2(text));
                }
            });
        }

        // Html
        if (isHtmlMode()) {
            // Only the text span is replaced, not the popup nested in the entry.
            getHtmlWriter().setDomText(uniqueId + "_menuText", translate2(this.text));
        }
        // The mnemonic is updated from the new text after both outputs have been changed.
        updateMnemonic(text);

    }

    @Override
    public boolean isType(String type) {
        // The base type is checked first, so "menubarentry" still matches.
        if (super.isType(type)) {
            return true;
        }
        if (type.equals("menu")) {
            // ein Menüleisten-Eintrag gilt auch als Menü
            return true;
        }
        return false;
    }
}
