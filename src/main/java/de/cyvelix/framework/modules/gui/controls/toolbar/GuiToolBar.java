/*
 * Panel-based toolbar that lays out its tool components in one GridBag row or column, one cell per
 * child, and paints a background chosen from its style or its custom colours. Every property
 * change runs refreshButtons, which detaches all children and re-adds them through addChild2, so
 * each child's cell follows its position in the child list. canAddChild accepts only
 * AbstractToolComponent, labels passed to addChild2 are dropped, and each tool component gets a
 * back reference to this toolbar. The four properties go to XML and designer setter calls against
 * their defaults, and are read back from XML.
 */
package de.cyvelix.framework.modules.gui.controls.toolbar;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Programmierbarer ToolBar
 */
public class GuiToolBar extends GuiPanel {

  /**
   * These defaults initialise the fields and are passed as the baseline to the XML and code
   * writers, so only values that differ from them are persisted.
   */
  private static final ToolButtonLayout DEFAULT_BUTTON_LAYOUT = ToolButtonLayout.IMAGE_NORTH;
  private static final ToolButtonStyle DEFAULT_BUTTON_STYLE = ToolButtonStyle.MARKER;
  private static final DWOrientation DEFAULT_BUTTON_ORIENTATION = DWOrientation.HORIZONTAL;

  private ToolButtonLayout buttonLayout = DEFAULT_BUTTON_LAYOUT;
  private ToolButtonStyle buttonStyle = DEFAULT_BUTTON_STYLE;
  /**
   * No constant exists for this default; the literal true passed in writeXmlExtras and
   * writeDesignerCalls has to match this initialiser.
   */
  private boolean showCaption = true;
  private DWOrientation buttonOrientation = DEFAULT_BUTTON_ORIENTATION;

  /**
   * Erzeugt einen neuen {@link GuiToolBar}
   *
   * @param buttonStyle Stil der Buttons
   */
  public GuiToolBar(final ToolButtonStyle buttonStyle) {
    super();
    // onCopyCreated checks this type string with isType before it casts a copy to GuiToolBar.
    type = "toolbar";
    this.buttonStyle = buttonStyle;
    refreshButtons();
  }

  /**
   * Erzeugt einen Toolbar mit MARKER Buttons
   */
  public GuiToolBar() {
    this(DEFAULT_BUTTON_STYLE);
  }

  /**
   * Erzeugt das HTML Tag für diesen Toolbar
   *
   * @param lastHtmlElement
   * @param lastScript
   * @param dialogMode
   * @param addBodyForDesigner
   * @param addToParent
   */
  @Override
  public void renderHtmlContent(Element2 lastHtmlElement, PageScripts lastScript, boolean dialogMode, boolean addBodyForDesigner, boolean addToParent, GuiWindow parentFrame) {
    // Passes the parent window and this toolbar to FrameworkUtils.setWindowContent, then leaves
    // rendering to the panel unchanged.
    FrameworkUtils.setWindowContent(parentFrame, this);
    super.renderHtmlContent(lastHtmlElement, lastScript, dialogMode, addBodyForDesigner, addToParent, parentFrame);
  }

  /**
   * Precedence is custom gradient, then custom background colour, then the style image; both
   * checks compare by reference against the defaults.
   */
  private void refreshButtons() {
    if (gradientColor1 != defaultGradientColor1) {
      setGradientColors(gradientColor1, gradientColor2);
    } else if (backgroundColor != defaultBackgroundColor) {
      // A style image from an earlier refresh is cleared first, so only the custom colour remains.
      setBackgroundImage(null);
      setBackgroundColor(backgroundColor);
    } else {

      if (buttonStyle == ToolButtonStyle.MARKER) {
        setBackgroundImage(DesignImage.toolbarBigBackground.resolveIcon());
      } else if (buttonStyle == ToolButtonStyle.SMALL) {
        setBackgroundImage(DesignImage.toolbarSmallBackground.resolveIcon());
      } else if (buttonStyle == ToolButtonStyle.SMALL2) {
        setBackgroundImage(DesignImage.toolbar2Background.resolveIcon());
      } else if (buttonStyle == ToolButtonStyle.LINK) {
        // LINK: kein Hintergrundbild
      } else {
        // Any other style value gets the small background, the same as SMALL.
        setBackgroundImage(DesignImage.toolbarSmallBackground.resolveIcon());
      }
    }

    // The snapshot is needed because setLayout on the next line removes every child; the loop
    // re-adds them in their original order.
    List<AbstractGuiControl> children = new ArrayList<AbstractGuiControl>(getChildren());
    setLayout(null);
    for (AbstractGuiControl child : children) {
      if (child instanceof AbstractToolComponent) {
        AbstractToolComponent buttonComponent = (AbstractToolComponent)child;
        buttonComponent.buildContent();
      }
      child.setConstraints(createButtonLayout(children.size()));
      // addChild2 computes the cell again from the current child count, so the i-th child re-added
      // lands in cell i; GuiLabel children are not re-attached and drop out here.
      addChild2(child);
    }
  }

  /**
   * The child goes to grid index count along the orientation axis, and the cross axis gets all the
   * weight. Example with count 2: horizontal gives x=2, y=0, weightx 0, weighty 100; vertical
   * gives x=0, y=2, weightx 100, weighty 0.
   */
  private GridBagConstraintsData createButtonLayout(int count) {
    int x = count, y = 0;
    double weightx = 0, weighty = 100;
    if (buttonOrientation == DWOrientation.VERTICAL) {
      y = count;
      x = 0;
      weightx = 100;
      weighty = 0;
    }
    return new GridBagConstraintsData(x, y, 1, 1, weightx, weighty, "w", "v", 2, 2, 2, 2);
  }

  @DesignerProperty
  public DWOrientation getButtonOrientation() {
    return buttonOrientation;
  }

  public void setButtonOrientation(DWOrientation buttonOrientation) {
    // This setter refreshes only when the value actually changes; the other setters always
    // rebuild.
    if (this.buttonOrientation != buttonOrientation) {
      this.buttonOrientation = buttonOrientation;
      refreshButtons();
    }
  }

  /**
   * Setzt immer ein nicht zentriertes GridBag-Layout (der übergebene Parameter wird ignoriert) und entfernt alle Kinder
   *
   * @param layout
   */
  @Override
  public void setLayout(final Layout layout) {
    LayoutGridBag layoutGridBag = new LayoutGridBag();
    layoutGridBag.setCentered(false);
    super.setLayout(layoutGridBag);
    removeAllChildren();
  }

  @Override
  protected void onCopyCreated(AbstractGuiControl copy) {
    // The fields are copied directly, bypassing the setters, and the copy is then refreshed once
    // so its background and cells match.
    if (copy.isType("toolbar")) {
      GuiToolBar cpy = ((GuiToolBar)copy);
      cpy.buttonLayout = buttonLayout;
      cpy.buttonStyle = buttonStyle;
      cpy.showCaption = showCaption;
      cpy.buttonOrientation = buttonOrientation;
      cpy.refreshButtons();
    }
  }

  @Override
  protected void readXmlExtras(GuiXmlLoader loader, Element element) {
    // Each setter triggers a full refresh, so up to four run here; Enum.valueOf throws
    // IllegalArgumentException for a name that is not a constant.
    if (element.hasAttribute("buttonLayout")) {
      setButtonLayout(ToolButtonLayout.valueOf(loader.getAttributeText(element, "buttonLayout")));
    }
    if (element.hasAttribute("buttonStyle")) {
      setButtonStyle(ToolButtonStyle.valueOf(loader.getAttributeText(element, "buttonStyle")));
    }
    if (element.hasAttribute("showCaption")) {
      setShowCaption(loader.getBooleanAttribute(element, "showCaption"));
    }
    if (element.hasAttribute("buttonOrientation")) {
      setButtonOrientation(DWOrientation.valueOf(loader.getAttributeText(element, "buttonOrientation")));
    }
    super.readXmlExtras(loader, element);
  }

  @Override
  protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document doc, Element element) {
    // Toolbar properties are written only when they differ from their defaults, and only tool
    // components are written as children, so a missing attribute leaves the default in place on
    // reading.
    saveAttributes(xmlWriter, element);
    xmlWriter.setEnumAttribute(element, "buttonLayout", buttonLayout, DEFAULT_BUTTON_LAYOUT);
    xmlWriter.setEnumAttribute(element, "buttonStyle", buttonStyle, DEFAULT_BUTTON_STYLE);
    xmlWriter.setAttributeIfChanged(element, "showCaption", showCaption, true);
    xmlWriter.setEnumAttribute(element, "buttonOrientation", buttonOrientation, DEFAULT_BUTTON_ORIENTATION);
    xmlWriter.writeChildrenOfType(this, AbstractToolComponent.class, element);
  }

  @Override
  public void writeDesignerCalls(GuiCodeWriter codeWriter) {
    // Emits setter calls for the same four properties, against the same defaults as the XML
    // writer, followed by the tool component children.
    setTranslator(codeWriter);
    codeWriter.appendEnumProperty(this, "setButtonLayout", getButtonLayout(), DEFAULT_BUTTON_LAYOUT);
    codeWriter.appendEnumProperty(this, "setButtonStyle", getButtonStyle(), DEFAULT_BUTTON_STYLE);
    codeWriter.appendBooleanProperty(this, "setShowCaption", isShowCaption(), true);
    codeWriter.appendEnumProperty(this, "setButtonOrientation", getButtonOrientation(), DEFAULT_BUTTON_ORIENTATION);
    codeWriter.appendChildrenOfType(this, AbstractToolComponent.class);
  }

  @Override
  public boolean addChild2(AbstractGuiControl child) {
    // Labels are reported as added but are never attached.
    if (child instanceof GuiLabel) {
      return true;
    }
    if (child instanceof AbstractToolComponent) {
      ((AbstractToolComponent)child).setToolBar(this);
    }
    // The new child takes the next free cell: with three children already present it gets index 3.
    child.setConstraints(createButtonLayout(getChildren().size()));
    return super.addChild2(child);
  }

  @Override
  protected boolean canAddChild(AbstractGuiControl child, Map<String, Object> properties) {
    if (child instanceof AbstractToolComponent) {
      return true;
    }
    return false;
  }

  /**
   * Gibt den Typ des Buttonlayouts zurück
   *
   * @return
   */
  @DesignerProperty
  public ToolButtonLayout getButtonLayout() {
    return buttonLayout;
  }

  /**
   * Setzt den Typ des Buttonlayouts
   *
   * @param buttonLayout
   */
  public void setButtonLayout(final ToolButtonLayout buttonLayout) {
    this.buttonLayout = buttonLayout;
    refreshButtons();
  }

  /**
   * Gibt den Typ des Buttonstils zurück
   *
   * @return
   */
  @DesignerProperty
  public ToolButtonStyle getButtonStyle() {
    return buttonStyle;
  }

  /**
   * Setzt den Typ des Buttonstils
   *
   * @param buttonStyle
   */
  public void setButtonStyle(final ToolButtonStyle buttonStyle) {
    this.buttonStyle = buttonStyle;
    refreshButtons();
  }

  @DesignerProperty
  public boolean isShowCaption() {
    return showCaption;
  }

  public void setShowCaption(boolean showCaption) {
    this.showCaption = showCaption;
    refreshButtons();
  }


    /**
     * @see #getButtonStyle
     */
    public ToolButtonStyle getStyle() {
        return getButtonStyle();
    }

  /**
   * Anzahl der Tools (Buttons, Separatoren und andere ToolComponents) dieser ToolBar.
   */
  public int getToolCount() {
    // Only tool components are counted, so the result can be smaller than getChildren().size().
    int count = 0;
    for (AbstractGuiControl child : getChildren()) {
      if (child instanceof AbstractToolComponent) {
        count++;
      }
    }
    return count;
  }
}
