/*
 * Implements one tab of a GuiTabbedPane, holding the tab title and exactly one content child,
 * which always replaces the previous one unless the add is marked "noPreparation". The entry has
 * no output of its own: its Swing component is the content's container, and its HTML header and
 * body are built by the parent tabbed pane. Title, enabled-state and content changes are forwarded
 * to the parent's JTabbedPane at the visible index, since hidden tabs have no Swing tab, or in
 * HTML through the parent's createTabHeader and createTabContent. HTML commands issued through
 * this entry take effect only while it is the selected tab, because isHtmlMode returns false and
 * getHtmlWriter returns null otherwise. Every use of parent casts it to GuiTabbedPane.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;

import java.awt.Component;
import java.awt.Container;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * {@link GuiTabbedPaneEntry} als Teilkomponente im {@link GuiTabbedPane}
 */
public class GuiTabbedPaneEntry extends AbstractGuiControl {

    private String title = "";
    /**
     * The single child shown inside the tab. onChildAdding removes the old one when a new child is
     * added.
     */
    private AbstractGuiControl content;
    /**
     * A plain flag. Setting it updates no output here, and visibility is left untouched.
     */
    private boolean hidden = false;

    /**
     * Konstruktor
     */
    public GuiTabbedPaneEntry() {
        super("tabentry");
        // Starts with an empty GuiPanel child, which later additions replace.
        addChild(new GuiPanel());
    }

    /**
     * Konstruktor
     *
     * @param title
     */
    public GuiTabbedPaneEntry(String title) {
        this();
        setTitle(title);
    }

    /**
     * Konstruktor
     *
     * @param translator
     */
    public GuiTabbedPaneEntry(Translator translator) {
        this();
        applyTranslator(translator);
    }

    /**
     * Liefert die CSS und JS für {@link GuiTabbedPaneEntry}
     *
     * @param cssCreator
     * @param jsCreator
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
        cssCreator.addStyle(new CssStyle(".guitabbedpaneentry"));
    }

    @Override
    public Container getSwingComponent() {
        if (swingComponent == null) {
            // Reuses the content's Swing container as this entry's component, so content must be
            // set before the first call.
            Container container = content.getSwingComponent();
            applyToContainer(container);
            swingComponent = container;
        }
        return swingComponent;
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
    }

    @Override
    public void renderHtmlContent(Element2 addTo, PageScripts scripts, boolean renderAll, boolean dynamicContentOnly, boolean dynamicEventsOnly, GuiWindow parent) {
        // Only registers the window content. The tab header and body are rendered by the parent
        // pane.
        FrameworkUtils.setWindowContent(parent, this);

    }

    /**
     * The entry is never rendered on its own, and canBeVisible also returns false.
     */
    @Override
    public boolean isRenderable() {
        return false;
    }

    /**
     * Liefert <code>true</code>, wenn dieser entry ausgeblendet ist
     *
     * @return
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Setzt, ob dieser Tab-Eintrag versteckt sein soll oder nicht. Verändert nicht den <code>visible</code>-Status.
     *
     * @param hidden
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean isNotRenderable() {
        return false;
    }

    @Override
    public boolean canBeVisible() {
        return false;
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Only the title is copied. Content comes through the child copy.
        if (copy.isType("tabentry")) {
            GuiTabbedPaneEntry entry = (GuiTabbedPaneEntry)copy;
            entry.title = title;
        }
    }

    @Override
    protected void measureHtml() {
        // The width is the wider of title and content, while the height is the content's alone.
        // Example: a title of 60 wide (62 with padding) over content of 200x100 with no spacing
        // gives 200x100.
        int padding = 1;

        //Größe des Titleeintrages im Register
        GuiSize titleDimension = HTMLUtils.getTextDimension(font, translate2(title));
        int titleWidth = titleDimension.getWidth() + (2 * padding);
        int titleHeight = Math.max(22, titleDimension.getHeight() + (2 * padding));

        //Größe des Inhaltes
        int innerWidth = content.getLayoutWidth() + getHorizontalSpacing();
        int innerHeight = content.getLayoutHeight() + getVerticalSpacing();

        int width = Math.max(titleWidth, innerWidth);

        contentSize.setSize(width, innerHeight);
    }

    @Override
    public void refreshControl() {
    }

    @Override
    public void addStaticScripts(String staticScript, List<String> parameters) {
    }

    @Override
    protected void updateChildLayout(AbstractGuiControl child) {
        // Any child layout change is reported upward as a change of this entry.
        parent.updateChildLayout(this);
    }

    @Override
    public Hashtable getEventMapping(String name, String eventName, String eventHandlerCode) {
        return null;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element xml) {
        if (xml.hasAttribute("title")) {
            setTitle(loader.getRawAttribute(xml, "title"));
        }
        // Child controls are read by the loader, so the XML content becomes this entry's content.
        loader.addChildControls(this, xml);
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document xml, Element element) {
        // Writes the title, default "", plus all children, mirroring readXmlExtras.
        xmlWriter.addAttribute(element, "title", title, "");
        xmlWriter.writeChildren(this, element);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        codeWriter.appendNamedProperty(this, "setTitle", title, "");
        codeWriter.appendAllChildren(this);
    }

    @Override
    public boolean updateEnabled(boolean enabledInput) {
        // After a real change: if both this and the parent have Swing components, the tab's
        // enabled state is set on the event thread at the visible index, skipping hidden tabs.
        // Otherwise the parent is informed through setChildEnabled.
        boolean changed = super.updateEnabled(enabledInput);
        if (changed) {
            if (this.parent != null) {
                if ((this.swingComponent != null) && (this.parent.swingComponent != null)) {
                    runOnEventDispatchThread(false, new Runnable() {
                        @Override
                        public void run() {
                            GuiTabbedPane pTabbedPane = (GuiTabbedPane)GuiTabbedPaneEntry.this.parent;
                            int index = pTabbedPane.getTabs().indexOf(GuiTabbedPaneEntry.this);
                            if (!pTabbedPane.isTabHidden(index)) {
                                index = ((GuiTabbedPane)GuiTabbedPaneEntry.this.parent).toVisibleIndex(index);
                                ((JTabbedPane)GuiTabbedPaneEntry.this.parent.swingComponent).setEnabledAt(index, GuiTabbedPaneEntry.this.isEnabled());
                            }
                        }
                    });
                } else {
                    ((GuiTabbedPane)this.parent).setChildEnabled(this, isEnabled());
                }
            }
        }
        return changed;
    }

    /**
     * Liefert den Titel des einzelnen Eintrages im {@link GuiTabbedPane}
     *
     * @return
     */
    @DesignerProperty
    public String getTitle() {
        return title;
    }

    /**
     * Liefert den Inhalt des Eintrages.
     *
     * @return
     */
    public AbstractGuiControl getContent() {
        return content;
    }

    /**
     * Setzt den Titel des Eintrages
     *
     * @param title
     */
    public void setTitle(String title) {
        // An equal title returns early. The field is stored before any output is touched.
        if ((this.title != null) && this.title.equals(title)) {
            return;
        }
        this.title = title;
        final GuiTabbedPane tabbedPane = (GuiTabbedPane)this.parent;

        if ((this.parent != null) && (this.swingComponent != null) && (this.parent.swingComponent != null)) {
            final String value = title;
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    // The index is looked up when the runnable runs, so tab moves before that
                    // point are respected.
                    int modelIndex = tabbedPane.getTabs().indexOf(GuiTabbedPaneEntry.this);
                    // Hidden tabs have no Swing tab, so there is no title to change.
                    if (tabbedPane.isTabHidden(modelIndex)) {
                        return;
                    }
                    int index = tabbedPane.toVisibleIndex(modelIndex);
                    // Guards against a visible index beyond the JTabbedPane's current tab count.
                    if (index < ((JTabbedPane)parent.swingComponent).getTabCount()) {
                        Component tabComp = ((JTabbedPane)parent.swingComponent).getTabComponentAt(index);

                        // A custom tab component panel gets the untranslated value on its first
                        // label, while the plain tab title gets the translated text.
                        if (tabComp instanceof JPanel) {
                            JPanel tabCompPanel = (JPanel)tabComp;
                            if (tabCompPanel.getComponent(0) instanceof JLabel) {
                                ((JLabel)tabCompPanel.getComponent(0)).setText(value);
                            }
                        }
                        ((JTabbedPane)parent.swingComponent).setTitleAt(index, translate2(value));
                    }
                }
            });
        }

        // The parent's HTML mode is checked rather than this entry's, so the header is rebuilt and
        // swapped by its id even when another tab is selected.
        if ((tabbedPane != null) && tabbedPane.isHtmlMode() && (this.parent != null)) {
            Element2 element = tabbedPane.createTabHeader(this, tabbedPane.getTabs().indexOf(this));
            String id = element.getAttribute("id");
            tabbedPane.getHtmlWriter().replaceSelf(id, element);
        }
    }

    @Override
    protected boolean canAddChild(AbstractGuiControl child, Map<String, Object> objectRegistry) {
        return true;
    }

    @Override
    protected void attachChildView(AbstractGuiControl childToAttach, Map<String, Object> objectRegistry) {
        // "addSwing" is set in onChildAdding when the parent already had a Swing component. The
        // new content is placed at the visible index unless the tab is hidden.
        if (objectRegistry.containsKey("addSwing") && (Boolean)objectRegistry.get("addSwing")) {
            int index = parent.getChildren().indexOf(this);
            GuiTabbedPane tabbedPane = (GuiTabbedPane)parent;
            // Swing only knows the visible tabs, so the model index has to be converted.
            if (!tabbedPane.isTabHidden(index)) {
                ((JTabbedPane)parent.swingComponent).setComponentAt(tabbedPane.toVisibleIndex(index), content.getSwingComponent());
            }
        }
    }

    @Override
    protected void attachChildLayout(AbstractGuiControl childToAttach, Map<String, Object> objectRegistry) {
        if (parent != null) {
            BrowserCommandBuffer commands = getHtmlWriter();
            int index = parent.getChildren().indexOf(this);
            PageScripts scripts = new PageScripts();
            // The whole tab body is rebuilt by the parent at this entry's model index, and its
            // scripts are queued after the node replacement.
            Element2 content = ((GuiTabbedPane)parent).createTabContent(this, index, scripts);

            GuiTabbedPane tabbedPane = (GuiTabbedPane)parent;
            // In helper mode the node is found by the tab link selector and visible index,
            // otherwise by the id "<paneId>_tab<index>".
            if (tabbedPane.isHelperMode()) {
                String selector = ((GuiTabbedPane)parent).getTabLinkSelector();
                commands.genericReplaceNode(tabbedPane.getUniqueId(), selector, tabbedPane.toVisibleIndex(index),
                                            content);
            } else {
                commands.replaceSelf(tabbedPane.getUniqueId() + "_tab" + index, content);
            }

            commands.queueUpdate(scripts);
        }
    }

    @Override
    protected void onChildAdding(AbstractGuiControl child, Map<String, Object> objectRegistry) {
        // Unless "noPreparation" is true, the previous content is removed and the new child
        // becomes content. In every case the child is made visible.
        if (!objectRegistry.containsKey("noPreparation") || !(Boolean)objectRegistry.get("noPreparation")) {
            if (content != null) {
                removeChild(content);
            }
            content = child;
        }

        child.setVisible(true);
        // Records for attachChildView whether the Swing tab must be updated, decided before the
        // attach runs.
        objectRegistry.put("addSwing", (parent != null) && (parent.swingComponent != null));
    }

    /**
     * Liefert den Index des Eintrages in der List im {@link GuiTabbedPane}.
     *
     * @return -1, wenn der Eintrag keinem {@link GuiTabbedPane} zugeordnet ist.
     */
    public int getIndexInTabs() {
        // -1 when detached, otherwise the model index among the parent's children, counting hidden
        // tabs.
        if (parent == null) {
            return -1;
        }
        return parent.getChildren().indexOf(this);
    }

    @Override
    protected boolean isHtmlMode() {
        // A tab that is not selected reports no HTML mode, which suppresses browser updates issued
        // through its own setters.
        if ((parent != null) && (((GuiTabbedPane)parent).getSelectedIndex() != getIndexInTabs())) {
            return false;
        }
        return super.isHtmlMode();
    }

    @Override
    public BrowserCommandBuffer getHtmlWriter() {
        // Returns null for a tab that is not selected, so callers must allow for a null writer.
        if ((parent != null) && (((GuiTabbedPane)parent).getSelectedIndex() != getIndexInTabs())) {
            return null;
        }
        return super.getHtmlWriter();
    }
}
