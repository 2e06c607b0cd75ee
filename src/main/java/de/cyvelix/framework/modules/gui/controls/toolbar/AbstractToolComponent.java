/*
 * Base panel for toolbar entries; buildContent creates the children once setToolBar has supplied
 * the owning toolbar. The panel always uses a border layout, reports itself as composite and
 * renderable, and keeps its name as alias. Before the inherited HTML rendering runs, it registers
 * itself as content of the target window.
 */
package de.cyvelix.framework.modules.gui.controls.toolbar;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.utils.FrameworkUtils;

public abstract class AbstractToolComponent extends GuiPanel {

    protected GuiToolBar model = null;
    protected String alias = "";

    public AbstractToolComponent() {
        type = "abstractToolComponent";
    }

    /**
     * The window registration has to come before super.renderHtmlContent, which then renders the
     * children.
     */
    @Override
    public void renderHtmlContent(Element2 element2, PageScripts pageScripts, boolean ltr, boolean htmlEditor, boolean subWindow, GuiWindow toRelImg) {
        FrameworkUtils.setWindowContent(toRelImg, this);
        super.renderHtmlContent(element2, pageScripts, ltr, htmlEditor, subWindow, toRelImg);
    }

    protected abstract void buildContent();

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public boolean isRenderable() {
        return true;
    }

    /**
     * Any requested layout is ignored and the panel gets a fresh LayoutBorder; children placed
     * with center border constraints depend on that.
     */
    @Override
    public void setLayout(Layout layout) {
        super.setLayout(new LayoutBorder());
    }

    /**
     * Stores the toolbar and then builds the children; subclass builders skip their work while
     * model is still null, so content appears only from this call on.
     */
    public void setToolBar(GuiToolBar parentToolBar) {
        this.model = parentToolBar;
        buildContent();
    }

    /**
     * Gibt an, ob die Komponente gedrückt ist; nur Buttons (siehe {@link ToolButton#isPressed()}) kennen diesen
     * Zustand, alle anderen Tool-Komponenten sind nie gedrückt.
     */
    public boolean isPressed() {
        return false;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * The name set here is also what getAlias returns.
     */
    @Override
    public void setName(String alias) {
        super.setName(alias);
        this.alias = alias;
    }

}
