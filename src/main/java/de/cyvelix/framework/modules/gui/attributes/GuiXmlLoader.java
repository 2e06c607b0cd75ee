/*
 * Builds a tree of GUI controls from XML, either from one given DOM document or from every .gui
 * file found under a file or directory. Only root elements named gui are read, and their panel and
 * window children become the top-level controls list, in document order across files. Each
 * control's readXml receives this loader so it can call back into the public helpers to create
 * nested children, invisible button groups and context menus, layouts, constraints and typed
 * attribute values. Button groups and context menus are kept in name-keyed maps for lookup, and
 * save writes the top-level list to a file.
 */
package de.cyvelix.framework.modules.gui.attributes;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.DockingPanel;
import de.cyvelix.framework.modules.gui.controls.EqualDimensionPanel;
import de.cyvelix.framework.modules.gui.controls.GuiBreadcrumbsBar;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiToggleButton;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.MemoEdit;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.PasswordTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.controls.fieldselection.FieldSelection;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.formattedfields.DateTextField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.DateTimePanel;
import de.cyvelix.framework.modules.gui.controls.formattedfields.GuiTimeEditTextField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.PriceEdit;
import de.cyvelix.framework.modules.gui.controls.formattedfields.SearchDateTextField;
import de.cyvelix.framework.modules.gui.controls.menu.CheckboxMenuItem;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.GuiRadioMenuItem;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBar;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBarEntry;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.toolbar.ComboBoxToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolCurrentEntry;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.FileLoadException;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.gridbag.FlowConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.logger.handler.LoggerErrorHandler;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.color.ColorUtils;
import de.cyvelix.util.math.Decimal;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Loader für die XML-definierte Oberfläche
 */
public class GuiXmlLoader implements Serializable {

    /**
     * Top-level panels and windows in load order; reload replaces it with a fresh list, and
     * getControls and save both work on this list.
     */
    private List<AbstractGuiControl> controls;
    /**
     * Button groups keyed by their groupName attribute, filled by createSpecialControl; a later
     * group with the same name replaces the earlier one in the map, and reload leaves the map as
     * it is.
     */
    private Map<String, ButtonGroup2> buttonGroups = new HashMap<>();
    /**
     * Context menus keyed by their menuName attribute, filled the same way as buttonGroups and
     * with the same replacement on duplicate names.
     */
    private Map<String, ContextMenu> contextMenus = new HashMap<>();
    /**
     * File or directory that reload reads; set only by the File constructor.
     */
    private File sourceFile;

    /**
     * Diese Objekt lädt das eigentliche GUI aus einem XML-Dokument
     */
    public GuiXmlLoader(Document doc) {
        // The list must exist before parseDocument, which appends to it.
        controls = new ArrayList<AbstractGuiControl>();
        parseDocument(doc);
    }

    /**
     * Remembers the file or directory and loads it at once through reload, so load errors surface
     * from the constructor as GuiLoadException.
     */
    public GuiXmlLoader(File sourceFile) throws GuiLoadException {
        this.sourceFile = sourceFile;
        reload();
    }

    public void reload() throws GuiLoadException {
        // A new list is started on every reload, so controls from an earlier load are dropped
        // rather than listed twice.
        controls = new ArrayList<AbstractGuiControl>();
        try {
            // A single file goes through the same filter in loadFiles, so it is loaded only if its
            // name ends in .gui; anything else is scanned as a directory with listFiles.
            if(sourceFile.isFile()) {
                loadFiles(new File[]{ sourceFile });
            } else {
                loadFiles(sourceFile.listFiles());
            }
        } catch(Exception ex) {
            throw new GuiLoadException(ex);
        }
    }

    /**
     * Walks the entries depth-first, recursing into subdirectories in the order listFiles returns
     * them; each file whose name ends in .gui (checked case-sensitively) adds its controls to the
     * same list.
     */
    private void loadFiles(File[] files) throws IOException, SAXException, ParserConfigurationException {
        for(File file : files) {
            if(file.isDirectory()) {
                loadFiles(file.listFiles());
            } else if(file.getName().endsWith(".gui")) {
                // Parse problems go to a handler that logs to the XML writer's logger; normalize
                // then merges adjacent text nodes before the element walk.
                Document doc = Utils.parseXmlFile(file, new LoggerErrorHandler(ControlXmlWriter.xmlLogger));
                doc.normalize();
                parseDocument(doc);
            }
        }
    }

    private void parseDocument(Document doc) {
        Element documentElement = doc.getDocumentElement();
        // Documents whose root element is not named gui are skipped without error.
        if(documentElement.getTagName().equals("gui")) {
            loadTopLevel(documentElement);
        }
    }

    /**
     * Loads the button groups and context menus found inside each direct child element named
     * invisible into parentControl.
     */
    public void loadInvisibleControls(AbstractGuiControl parentControl, Element windowElement) {
        NodeList childNodes = windowElement.getChildNodes();
        for(int i=0; i<childNodes.getLength(); ++i) {
            if(childNodes.item(i) instanceof Element) {
                Element childElement= (Element)childNodes.item(i);
                if(childElement.getTagName().equals("invisible")) {
                    loadChildControls(parentControl, childElement);
                }
            }
        }
    }

    private void loadChildControls(AbstractGuiControl parent, Element windowElement) {
        NodeList childNodes = windowElement.getChildNodes();
        for(int i=0; i<childNodes.getLength(); ++i) {
            if(childNodes.item(i) instanceof Element) {
                AbstractGuiControl control = createSpecialControl((Element)childNodes.item(i), parent);
                // Only buttongroup and contextmenu elements produce a control here; other tags
                // give null and are ignored.
                if(control != null) {
                    // Attaching depends on the parent's type string: window and panel parents get
                    // the control as a child component, while for any other parent nothing is
                    // attached, though the control is still registered in its name map.
                    if(parent.getType().equals("window")) {
                        ((GuiWindow)parent).getChildComponents().add(control);
                    } else if(parent.getType().equals("panel")) {
                        ((GuiPanel)parent).getChildComponents().add(control);
                    }
                }
            }
        }
    }

    /**
     * Lädt die Top-Level-Elemente "panel" und "window".
     *
     * @param topLevelElement
     */
    private void loadTopLevel(Element topLevelElement) {
        NodeList childNodes = topLevelElement.getChildNodes();
        for(int i=0; i<childNodes.getLength(); ++i) {
            if(childNodes.item(i) instanceof Element) {
                Element childElement = (Element) childNodes.item(i);
                String childId = childElement.getAttribute("id");
                // Only panel and window tags become top-level controls; other children of gui are
                // skipped.
                AbstractGuiControl control = null;
                if(childElement.getTagName().equals("panel")) {
                    control = new GuiPanel();
                }
                if(childElement.getTagName().equals("window")) {
                    control = new GuiWindow();
                }

                //Look, do we have a control?
                if(control != null) {
                    // readXml runs first and gets this loader, so nested children are built before
                    // the metadata, whose id comes from the id attribute, is attached and the
                    // control is listed.
                    control.readXml(this, childElement);
                    control.setAttachedObject(new ControlMetadata(childId, control));
                    controls.add(control);
                }
            }
        }
    }

    /**
     * Builds one control per child element through createControl and adds it with addChild2;
     * unknown tags yield null and are skipped. If control is null, the children are still built
     * and read but then dropped.
     */
    public void addChildControls(AbstractGuiControl control, Element windowElement) {
        NodeList childNodes = windowElement.getChildNodes();
        for(int i=0; i<childNodes.getLength(); ++i) {
            if(childNodes.item(i) instanceof Element) {
                AbstractGuiControl child = createControl((Element)childNodes.item(i));
                if((child != null) && (control != null)) {
                    control.addChild2(child);
                }
            }
        }
    }

    /**
     * Creates the invisible helper controls. A button group takes its group name from the id
     * attribute but is stored under groupName, e.g. id="g1" groupName="sizes" is found by
     * getButtonGroup("sizes"). A context menu is stored under menuName and gets its parent before
     * readXml runs.
     */
    private AbstractGuiControl createSpecialControl(Element element, AbstractGuiControl parent) {
        String elementId = element.getAttribute("id");
        String tagName = element.getTagName();
        AbstractGuiControl control = null;
        if(tagName.equals("buttongroup")) {
            control = new ButtonGroup2();
            ((ButtonGroup2)control).setGroupName(elementId);
            buttonGroups.put(element.getAttribute("groupName"), (ButtonGroup2)control);
        } else if(tagName.equals("contextmenu")) {
            control = new ContextMenu();
            contextMenus.put(element.getAttribute("menuName"), (ContextMenu)control);
            ((ContextMenu)control).setParentControl(parent);
        }
        // Unlike createControl, no constraints are read for these controls.
        if(control != null) {
            control.readXml(this, element);
            control.setAttachedObject(new ControlMetadata(elementId, control));
        }
        return control;
    }

    /**
     * Maps a tag name to a new, empty control. Matching is case-sensitive, e.g. buttonTextField
     * matches but buttontextfield returns null, and some tags come from the TYPE constants of the
     * formatted field classes.
     */
    private AbstractGuiControl createControl(Element element) {
        String elementId = element.getAttribute("id");
        String tagName = element.getTagName();
        AbstractGuiControl control = null;
        if(tagName.equals("panel")) {
            control = new GuiPanel();
        } else if(tagName.equals("button")) {
            control = new GuiButton();
        } else if(tagName.equals("togglebutton")) {
            control = new GuiToggleButton();
        } else if(tagName.equals("label")) {
            control = new GuiLabel();
        } else if(tagName.equals("image")) {
            control = new GuiImage();
        } else if(tagName.equals("textfield")) {
            control = new GuiTextField();
        } else if(tagName.equals("textarea")) {
            control = new GuiTextArea();
        } else if(tagName.equals("table")) {
            control = new Table();
        } else if(tagName.equals("checkbox")) {
            control = new CheckBox();
        } else if(tagName.equals("radiobutton")) {
            control = new GuiRadioButton();
        } else if(tagName.equals("separator")) {
            control = new GuiSeparator();
        } else if(tagName.equals("list")) {
            control = new GuiList<>();
        } else if(tagName.equals("combobox")) {
            control = new GuiComboBox<>();
        } else if(tagName.equals("tabbedpane")) {
            control = new GuiTabbedPane();
        } else if(tagName.equals("tabentry")) {
            control = new GuiTabbedPaneEntry();
        } else if(tagName.equals("scrollpane")) {
            control = new ScrollPane();
        } else if(tagName.equals("tree")) {
            control = new GuiTree();
        } else if(tagName.equals("progressbar")) {
            control = new GuiProgressBar();
        } else if(tagName.equals("splitpane")) {
            control = new GuiSplitPane();
        } else if(tagName.equals("calendar")) {
            control = new CalendarField();
        } else if(tagName.equals("menubar")) {
            control = new MenuBar();
        } else if(tagName.equals("menubarentry")) {
            control = new MenuBarEntry();
        } else if(tagName.equals("menuitem")) {
            control = new MenuItem();
        } else if(tagName.equals("radiomenuitem")) {
            control = new GuiRadioMenuItem();
        } else if(tagName.equals("checkboxmenuitem")) {
            control = new CheckboxMenuItem();
        } else if(tagName.equals("filechoosertextfield")) {
            control = new GuiFileChooserTextfield();
        } else if(tagName.equals("buttonTextField")) {
            control = new GuiButtonTextField();
        } else if(tagName.equals("buttonPanel")) {
            control = new GuiButtonPanel();
        } else if(tagName.equals("toolbar")) {
            control = new GuiToolBar();
        } else if(tagName.equals("toolButton")) {
            control = new ToolButton();
        } else if(tagName.equals("toolCombobox")) {
            control = new ComboBoxToolComponent<>();
        } else if(tagName.equals("toolCurrentEntry")) {
            control = new GuiToolCurrentEntry();
        } else if(tagName.equals(NumberEditField.TYPE)) {
            control = new NumberEditField();
        } else if(tagName.equals("priceedit")) {
            control = new PriceEdit();
        } else if(tagName.equals("memoedit")) {
            control = new MemoEdit();
        } else if(tagName.equals(SearchDateTextField.TYPE)) {
            control = new SearchDateTextField();
        } else if(tagName.equals(DateTextField.TYPE)) {
            control = new DateTextField();
        } else if(tagName.equals(GuiTimeEditTextField.TYPE)) {
            control = new GuiTimeEditTextField();
        } else if(tagName.equals("dateTimePanel")) {
            control = new DateTimePanel();
        } else if(tagName.equals("canvas")) {
            control = new TextCanvas();
        } else if(tagName.equals("intspinner")) {
            control = new GuiIntSpinner();
        } else if(tagName.equals("fieldSelection")) {
            control = new FieldSelection();
        } else if(tagName.equals("title")) {
            control = new GuiTitledPanel();
        } else if(tagName.equals("breadcrumbsbar")) {
            control = new GuiBreadcrumbsBar();
        } else if(tagName.equals("equaldimpanel")) {
            control = new EqualDimensionPanel(false);
        } else if(tagName.equals("dockingpanel")) {
            control = new DockingPanel();
        } else if(tagName.equals("multiedit")) {
            control = new MultiLangEdit();
        } else if(tagName.equals("pwtextfield")) {
            control = new PasswordTextField();
        } // weitere Controls hier hinzufügen

        // Order matters: readXml fills the control and may build its children, then constraints
        // are read from the element's direct children, then metadata with the element id is
        // attached. An unrecognised tag returns null without logging.
        if(control != null) {
            control.readXml(this, element);
            loadConstraints(control, element);
            control.setAttachedObject(new ControlMetadata(elementId, control));
        }

        return control;
    }

    /**
     * Only the exact text true gives true; a missing attribute, TRUE or yes all give false.
     */
    public boolean getBooleanAttribute(Element element, String attribute) {
        String stringValue = element.getAttribute(attribute);
        if(!stringValue.equals("")) {
            return stringValue.equals("true");
        } else {
            return false;
        }
    }

    /**
     * A missing attribute gives 0; any other text must be a plain integer, e.g. "12" gives 12 but
     * "12px" makes Integer.parseInt throw NumberFormatException.
     */
    public int getIntAttribute(Element element, String attribute) {
        String stringValue = element.getAttribute(attribute);
        if(!stringValue.equals("")) {
            return Integer.parseInt(stringValue);
        }
        return 0;
    }

    /**
     * Returns the character only when the attribute is exactly one character long; missing or
     * longer values give the zero char.
     */
    public char getCharAttribute(Element element, String attribute) {
        String stringValue = element.getAttribute(attribute);
        if(stringValue.length() == 1) {
            return stringValue.charAt(0);
        } else {
            return 0;
        }
    }

    /**
     * A missing attribute gives 0.0; other text goes to Double.parseDouble, which throws
     * NumberFormatException if it cannot parse it.
     */
    public double getDoubleAttribute(Element element, String attribute) {
        String stringValue = element.getAttribute(attribute);
        if(!stringValue.equals("")) {
            return Double.parseDouble(stringValue);
        }
        return 0.0;
    }

    /**
     * A value starting with # is parsed as a hex colour; any other text is taken as a colour name
     * for NamedColor.
     */
    public Color getColorAttribute(Element element, String attribute) {
        String stringValue = element.getAttribute(attribute);
        if(stringValue.startsWith("#")) {
            return ColorUtils.parseHexColor(stringValue);
        } else {
            return new NamedColor(stringValue);
        }
    }

    public ImageResource2 getResourceAttribute(Element element, String attribute) {
        String res = element.getAttribute(attribute);
        if(res.startsWith("@")) {
            return new ImageResource(res.substring(1));
        } else if(res.startsWith("#")) {
            String path = res.substring(1);
            // Pfade aus den cyvelix_utils-Quellen werden in den relativen framework-Pfad umgewandelt
            if(path.startsWith("src\\ext\\docware_utils\\")) {
                // Example: #src\ext\docware_utils\icons\a.png resolves to the path
                // ..\framework\icons\a.png.
                path = "..\\framework\\" + StringUtil.substringAfter(path, "src\\ext\\docware_utils\\");
            }
            return ImageResource2.fromPath(path);
        }

        // Plain paths are first rewritten to their deployed location, e.g. src\app\img\x.png
        // becomes WEB-INF\classes\img\x.png, and a path containing framework\ keeps the part after
        // it under WEB-INF\classes\; only backslash separators are recognised.
        String path = res;
        if(path.startsWith("src\\app\\")) {
            path = "WEB-INF\\classes\\" + path.substring("src\\app\\".length());
        } else if(path.contains("framework\\")) {
            path = "WEB-INF\\classes\\" + StringUtil.substringAfter(path, "framework\\");
        }
        // The rewritten path is compared as a DWFile against each design image's icon path, and
        // the first match returns an ImageResource bound to that design image.
        DWFile dwFile = DWFile.get(path);
        DesignImage[] designImageArray = DesignImage.getAllImages().toArray(new DesignImage[0]);
        for(DesignImage designImage : designImageArray) {
            ImageResource2 imageResource = designImage.getIcon();
            if(imageResource != null) {
                DWFile mypath = DWFile.get(imageResource.getPath());
                if(mypath.equals(dwFile)) {
                    return new ImageResource(designImage);
                }
            }

        }
        // With no match, the original unrewritten text is used as the path.
        return ImageResource2.fromPath(res);
    }

    /**
     * Returns the attribute text unconverted, the same result as getAttributeText.
     */
    public String getRawAttribute(Element element, String attribute) {
        return element.getAttribute(attribute);
    }

    /**
     * Builds a Decimal straight from the attribute text, with no check for a missing attribute
     * first.
     */
    public Decimal getValueAttribute(Element element, String attribute) {
        String value = element.getAttribute(attribute);
        Decimal retValue = new Decimal(value);
        return retValue;
    }

    public String getAttributeText(Element element, String attribute) {
        return element.getAttribute(attribute);
    }

    /**
     * Finds the first direct child named childName that has an element child and builds a control
     * from that first element child via createControl. It returns that result even when the tag is
     * unknown and the result is null, and returns null when no such child exists.
     */
    public AbstractGuiControl findChildControl(Element element, String childName) {
        NodeList childNodes = element.getChildNodes();
        for(int i=0; i<childNodes.getLength(); ++i) {
            if(childNodes.item(i) instanceof Element) {
                Element childElement= (Element)childNodes.item(i);
                if(childElement.getNodeName().equals(childName)) {
                    NodeList childList = childElement.getChildNodes();
                    for(int j=0; j<childList.getLength(); ++j) {
                        if(childList.item(j) instanceof Element) {
                            AbstractGuiControl child = createControl((Element)childList.item(j));
                            return child;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each direct child named layout_flow, layout_border, layout_gridbag or layout_absolute is
     * read and passed to setLayout in document order; other tags are ignored.
     */
    public void loadLayouts(AbstractGuiControl abstractGuiControl, Element element) {
        NodeList childNodes = element.getChildNodes();
        for(int i=0; i<childNodes.getLength(); ++i) {
            if(childNodes.item(i) instanceof Element) {
                Element childElement= (Element)childNodes.item(i);
                String tagName = childElement.getTagName();
                Layout layout = null;
                if(tagName.equals("layout_flow")) {
                    layout = new LayoutFlow();
                } else if(tagName.equals("layout_border")) {
                    layout = new LayoutBorder();
                } else if(tagName.equals("layout_gridbag")) {
                    layout = new LayoutGridBag();
                } else if(tagName.equals("layout_absolute")) {
                    layout = new LayoutAbsolute();
                }
                if(layout != null) {
                    // loadXml runs before setLayout, so the layout is fully read when handed to
                    // the control.
                    layout.loadXml(this, abstractGuiControl, childElement);
                    abstractGuiControl.setLayout(layout);
                }
            }
        }
    }

    /**
     * Same pattern as loadLayouts for constraints_flow, constraints_border, constraints_gridbag
     * and constraints_absolute children; createControl calls this for every control it builds.
     */
    public void loadConstraints(AbstractGuiControl abstractGuiControl, Element element) {
        NodeList childNodes = element.getChildNodes();
        for(int i=0; i<childNodes.getLength(); ++i) {
            if(childNodes.item(i) instanceof Element) {
                Element childElement= (Element)childNodes.item(i);
                Constraints constraints = null;
                if(childElement.getTagName().equals("constraints_flow")) {
                    constraints = new FlowConstraints();
                } else if(childElement.getTagName().equals("constraints_border")) {
                    constraints = new BorderConstraints();
                } else if(childElement.getTagName().equals("constraints_gridbag")) {
                    constraints = new GridBagConstraintsData();
                } else if(childElement.getTagName().equals("constraints_absolute")) {
                    constraints = new AbsoluteConstraints();
                }
                if(constraints != null) {
                    constraints.readXml(this, abstractGuiControl, childElement);
                    abstractGuiControl.setConstraints(constraints);
                }
            }
        }
    }

    /**
     * Writes only the top-level controls list; the button group and context menu maps are not
     * passed to the writer.
     */
    public void save(File xmlFile) throws FileLoadException {
        new ControlXmlWriter(xmlFile).save(this.controls);
    }

    /**
     * Returns the live list, not a copy, so changes by callers affect what save writes.
     */
    public List<AbstractGuiControl> getControls() {
        return controls;
    }

    /**
     * Returns null when no group was registered under that groupName.
     */
    public ButtonGroup2 getButtonGroup(String name) {
        return buttonGroups.get(name);
    }

    public ContextMenu getContextMenu(String name) {
        return contextMenus.get(name);
    }

}
