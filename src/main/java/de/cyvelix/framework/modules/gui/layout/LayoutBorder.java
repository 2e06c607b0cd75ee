/*
 * Places up to five child controls in the regions north, west, center, east and south, for both
 * Swing and the browser. For Swing, attachTo installs a BorderLayout with the gaps, and
 * applyProperties adds each child under the BorderLayout constant for its position. For the
 * browser, createHtml first measures the visible children into the five cached region sizes, then
 * emits one absolutely positioned div per region, offset by those sizes. When a child is added,
 * updated or removed, detachChild re-measures and sends the changed edge styles, then the affected
 * region div is re-rendered and replaced at its fixed index. The gaps are read from and written to
 * XML and generated code.
 */
package de.cyvelix.framework.modules.gui.layout;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.exceptions.LayoutException;
import de.cyvelix.framework.modules.gui.exceptions.LayoutRuntimeException;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LayoutBorder extends Layout {

  /**
   * Gaps in pixels. measureRegions adds hgap to the west and east widths and vgap to the north and
   * south heights, and attachTo passes both to the Swing BorderLayout.
   */
  private int hgap = 0, vgap = 0;

  /**
   * The order of this array fixes the index of each region's div inside the layout div, because
   * createHtml appends the regions in the same order. getPositionIndex, indexOfChild and the
   * style paths in writeEdgeStyles and detachChild all depend on it, so reordering it moves every
   * index.
   */
  private static final String[] positions = new String[] { "north", "west", "center", "east", "south" };
  /**
   * Region sizes from the last calculateSizes, gaps included; a missing or hidden child gives 0x0.
   * renderPosition, writeEdgeStyles and detachChild read them, so they must be measured before any
   * of those run.
   */
  private GuiSize northSize = new GuiSize(0, 0);
  private GuiSize southSize = new GuiSize(0, 0);
  private GuiSize eastSize = new GuiSize(0, 0);
  private GuiSize westSize = new GuiSize(0, 0);
  private GuiSize centerSize = new GuiSize(0, 0);


  public LayoutBorder() {
    super("border");
  }

  public LayoutBorder(int hgap, int vgap) {
    this();
    this.hgap = hgap;
    this.vgap = vgap;
  }

  /**
   * Copies only the gaps; the copy's region sizes start at 0x0 and are filled on its next
   * calculateSizes.
   */
  public LayoutBorder(LayoutBorder sourceLayout) {
    this();
    this.hgap = sourceLayout.hgap;
    this.vgap = sourceLayout.vgap;
  }

  public LayoutBorder duplicate() {
    return new LayoutBorder(this);
  }

  // Pfad-Präfix der Layout-Divs im Parent; bei Panels mit Titel liegen sie eine Ebene tiefer.
  private String getPrefix(AbstractGuiControl parent) {
    // With a titled panel a region path becomes, for example, "0|1|0|1" for west, since callers
    // append "|" and the region index.
    if ((parent instanceof GuiPanel) && ((GuiPanel)parent).hasTitle()) {
      return "0|1|0"; // Div-Index Titelpanel in Parent
    } else {
      return "0"; // Div-Index im Parent
    }
  }

  @Override
  public void attachTo(AbstractGuiControl control, Container container) {
    container.setLayout(new BorderLayout(hgap, vgap));
  }

  /**
   * Only north and south are stretched by the class rules, with left and right at 0; west, east
   * and center get their vertical and horizontal insets inline from renderPosition. The print
   * rules make every div overflow visibly, and let north size to its content by setting its bottom
   * to auto.
   */
  public static void getCssAndJavascript(CssCreator css, JavascriptCreator javascript)  {
    css.addStyle(new CssStyle(".guilayoutborder").addProperty("position", "absolute").
            addProperty("overflow", "hidden").
            addProperty("background-color", "transparent")
    );

    css.addStyle(new CssStyle(".guilayoutborder_north").addProperty("position", "absolute").
            addProperty("top", "0").
            addProperty("left", "0").
            addProperty("right", "0").
            addProperty("background-color", "transparent")
    );

    css.addStyle(new CssStyle(".guilayoutborder_east").addProperty("position", "absolute").
            addProperty("right", "0").
            addProperty("background-color", "transparent")
    );

    css.addStyle(new CssStyle(".guilayoutborder_center").addProperty("position", "absolute").
            addProperty("background-color", "transparent")
    );

    css.addStyle(new CssStyle(".guilayoutborder_west").addProperty("position", "absolute").
            addProperty("left", "0").
            addProperty("background-color", "transparent")
    );

    css.addStyle(new CssStyle(".guilayoutborder_south").addProperty("position", "absolute").
            addProperty("left", "0").
            addProperty("right", "0").
            addProperty("bottom", "0").
            addProperty("background-color", "transparent")
    );

    css.addStyle(new CssStyle(CssStyle.Media.print, ".guilayoutborder").addProperty("overflow", "visible !important")
    );

    css.addStyle(new CssStyle(CssStyle.Media.print, ".guilayoutborder_north").addProperty("overflow", "visible !important").
            addProperty("bottom", "auto !important")
    );

    css.addStyle(new CssStyle(CssStyle.Media.print, ".guilayoutborder_east").addProperty("overflow", "visible !important")
    );

    css.addStyle(new CssStyle(CssStyle.Media.print, ".guilayoutborder_center").addProperty("overflow", "visible !important")
    );

    css.addStyle(new CssStyle(CssStyle.Media.print, ".guilayoutborder_west").addProperty("overflow", "visible !important")
    );

    css.addStyle(new CssStyle(CssStyle.Media.print, ".guilayoutborder_south").addProperty("overflow", "visible !important")
    );
  }

  @Override
  public void checkConstraints(Constraints constraints) {
    if (constraints == null) {
      // Outside the designer application a missing constraint throws LayoutException; in the
      // designer it is only logged and execution goes on to the type check below.
      if (!AppSettings.viewerAppName.equals(AppSettings.guideDesignerAppName)) {
        throw new LayoutException("No constraints information for control");
      } else {
        Logger2.getLogger();
        Logger2.log(LogCategory.LAYOUT, LogType.ERROR, "No constraints information for control");
      }
    }
    // A null is an instance of no type, so this check also rejects null, along with any other kind
    // of constraints.
    if (!(constraints instanceof BorderConstraints)) {
      throw new LayoutRuntimeException("LayoutBorder: Constraints must be ConstraintsBorder");
    }
  }

  @Override
  public void applyProperties(AbstractGuiControl control, Map<String, Object> hashProperties) {
    if (control != null) {
      checkConstraints(control.getEffectiveConstraints());
    }
    BorderConstraints constraints = (BorderConstraints)control.getEffectiveConstraints();
    // A control without a parent is not added to any Swing container. The position match is exact
    // and case-sensitive, so any other string, such as "North", throws.
    if (control.getParent() != null) {
      Container parentContainer = control.getParent().getSwingComponent();
      Container control2 = control.getSwingComponent();
      if (constraints.getPosition().equals("north")) {
        parentContainer.add(control2, BorderLayout.NORTH);
      } else if (constraints.getPosition().equals("west")) {
        parentContainer.add(control2, BorderLayout.WEST);
      } else if (constraints.getPosition().equals("center")) {
        parentContainer.add(control2, BorderLayout.CENTER);
      } else if (constraints.getPosition().equals("east")) {
        parentContainer.add(control2, BorderLayout.EAST);
      } else if (constraints.getPosition().equals("south")) {
        parentContainer.add(control2, BorderLayout.SOUTH);
      } else {
        throw new RuntimeException("Invalid BorderConstraints position: '" + constraints.getPosition() + "'");
      }
    }
  }

  @Override
  public List<AbstractGuiControl> getChildControls(AbstractGuiControl parent) {
    // The result follows the order of positions, holds at most one child per region, and leaves
    // out children that have no border constraints.
    List<AbstractGuiControl> result = new ArrayList<>();
    for (String position : positions) {
      AbstractGuiControl child = findChildAtPosition(parent, position);
      if (child != null) {
        result.add(child);
      }
    }
    return result;
  }


  @Override
  public int indexOfChild(AbstractGuiControl parent, AbstractGuiControl child) {
    // A -1 from the base lookup is passed through. Otherwise the result is the region's slot and
    // not the child's place among its siblings; for example, an east child gives 3 whatever order
    // the children were added in.
    int rowcol = super.indexOfChild(parent, child);
    if (rowcol == -1) {
      return rowcol;
    }
    String position = ((BorderConstraints)child.getEffectiveConstraints()).getPosition();
    return getPositionIndex(position);
  }


  /**
   * Returns the first child in the parent's list whose constraints are of type "border" and whose
   * position is equal. A second child with the same position is never found, and null is returned
   * when no child matches.
   */
  public static AbstractGuiControl findChildAtPosition(AbstractGuiControl parent, String position) {
    for (AbstractGuiControl childControl : parent.getChildren()) {
      if ((childControl.getEffectiveConstraints() != null) && childControl.getEffectiveConstraints().getType().equals("border")) {
        if (((BorderConstraints)childControl.getEffectiveConstraints()).getPosition().equals(position)) {
          return childControl;
        }
      }
    }
    return null;
  }


  /**
   * Starts at -1, so all-zero input yields 0 and an empty argument list yields -1. For example,
   * maxOf(300, 0, 310) returns 310.
   */
  private int maxOf(int... values) {
    int max = -1;
    for (int v : values) {
      if (v > max) {
        max = v;
      }
    }
    return max;
  }


  @Override
  public GuiSize getPreferredSize(AbstractGuiControl parent) {
    // Works on local sizes, so the cached region fields are left unchanged. Worked example with
    // both gaps at 5: north 300x35 becomes 300x40, west 50x100 becomes 55x100, center is 200x120,
    // east 50x80 becomes 55x80, and there is no south. The width is max(300, 0, 55+200+55) = 310
    // and the height is 40 + max(80, 120, 100) + 0 = 160.
    GuiSize iNorth = new GuiSize(0, 0);
    GuiSize iWest = new GuiSize(0, 0);
    GuiSize iCenter = new GuiSize(0, 0);
    GuiSize iEast = new GuiSize(0, 0);
    GuiSize iSouth = new GuiSize(0, 0);
    measureRegions(parent, iNorth, iWest, iCenter, iEast, iSouth);
    int totalWidth1 = iNorth.getWidth();
    int totalWidth2 = iSouth.getWidth();
    int totalWidth3 = iWest.getWidth() + iCenter.getWidth() + iEast.getWidth();
    int totalWidth = maxOf(totalWidth1, totalWidth2, totalWidth3);
    int totalHeight1 = iNorth.getHeight();
    int totalHeight2 = iSouth.getHeight();
    int totalHeight3 = iEast.getHeight();
    int totalHeight4 = iCenter.getHeight();
    int totalHeight5 = iWest.getHeight();
    int totalHeight = totalHeight1 + maxOf(totalHeight3, totalHeight4, totalHeight5) + totalHeight2;
    return new GuiSize(totalWidth, totalHeight);
  }


  /**
   * Fills the cached fields that renderPosition and writeEdgeStyles read.
   */
  private void calculateSizes(AbstractGuiControl parent) {
    measureRegions(parent, northSize, westSize, centerSize, eastSize, southSize);
  }

  private void measureRegions(AbstractGuiControl parent,
                              GuiSize iNorth, GuiSize iWest, GuiSize iCenter, GuiSize iEast, GuiSize iSouth) {
    AbstractGuiControl northChild = findChildAtPosition(parent, "north");
    AbstractGuiControl westChild = findChildAtPosition(parent, "west");
    AbstractGuiControl centerChild = findChildAtPosition(parent, "center");
    AbstractGuiControl eastChild = findChildAtPosition(parent, "east");
    AbstractGuiControl southChild = findChildAtPosition(parent, "south");

    // The gap is added only on the axis that separates a region from the center: height for north
    // and south, width for west and east. The center gets no gap.
    measureChild(northChild, iNorth, 0, getVGap());
    measureChild(westChild, iWest, getHGap(), 0);
    measureChild(centerChild, iCenter, 0, 0);
    measureChild(eastChild, iEast, getHGap(), 0);
    measureChild(southChild, iSouth, 0, getVGap());
  }


  private void measureChild(AbstractGuiControl control, GuiSize region, int hgapBoth, int vgapBoth) {
    // A hidden child and a missing one (null) both take this branch and count as 0x0. refreshChild
    // receives the control as it is, null included.
    if ((control != null) && control.isVisible()) {
      region.setSize(control.getLayoutWidth() + hgapBoth, control.getLayoutHeight() + vgapBoth);
    } else {
      refreshChild(control);
      region.setSize(0, 0);
    }
  }

  @Override
  public void addScript(AbstractGuiControl parent, BrowserCommandBuffer buff) {
    // These values update the same padding insets that createHtml sets on the layout div, whose
    // path is given by getPrefix.
    buff.setStyle(parent.getUniqueId(), getPrefix(parent), "top", parent.getPaddingTop() + "px");
    buff.setStyle(parent.getUniqueId(), getPrefix(parent), "left", parent.getPaddingLeft() + "px");
    buff.setStyle(parent.getUniqueId(), getPrefix(parent), "right", parent.getPaddingRight() + "px");
    buff.setStyle(parent.getUniqueId(), getPrefix(parent), "bottom", parent.getPaddingBottom() + "px");
  }

  @Override
  public Element2 createHtml(AbstractGuiControl parent, PageScripts scripts) {
    // Must come before renderPosition, because the west, center and east divs take their offsets
    // from the cached north, south, west and east sizes.
    calculateSizes(parent);
    Element2 div = new Div().setAttribute("class", "guilayoutborder");
    // The padding becomes the insets of the layout div within the parent; addScript later updates
    // the same four values.
    div.setStyle("top", parent.getPaddingTop() + "px");
    div.setStyle("left", parent.getPaddingLeft() + "px");
    div.setStyle("right", parent.getPaddingRight() + "px");
    div.setStyle("bottom", parent.getPaddingBottom() + "px");
    // The regions are appended in the order of positions, which is the index that
    // genericReplaceNode and the style paths later rely on.
    Element2 spa = renderPosition("north", parent, scripts);
    div.addChild(spa);
    Element2 spb = renderPosition("west", parent, scripts);
    div.addChild(spb);
    Element2 spc = renderPosition("center", parent, scripts);
    div.addChild(spc);
    Element2 spd = renderPosition("east", parent, scripts);
    div.addChild(spd);
    Element2 spe = renderPosition("south", parent, scripts);
    div.addChild(spe);
    return div;
  }

  @Override
  public void onChildAdded(AbstractGuiControl parent, BrowserCommandBuffer buff) {
    // writeStyleEntries treats its argument as the placed child: it checks that control's own
    // constraints and works on control.getParent().
    writeStyleEntries(parent, buff, true);
  }

  @Override
  public void onChildRemoved(AbstractGuiControl parent, AbstractGuiControl childControl, int position, BrowserCommandBuffer browserWriter) {
    // Re-measures first, so the sizes used by renderPosition and writePositionStyles below already
    // reflect the current children.
    detachChild(parent);
    // -1 is the not-found value that indexOfChild also passes through; in that case only the size
    // refresh above happens.
    if (position > -1) {
      parent.invalidatePositioning();
      String position2 = ((BorderConstraints)childControl.getEffectiveConstraints()).getPosition();
      int pos = getPositionIndex(position2);
      PageScripts scripts = new PageScripts();
      // renderPosition looks the region up again among the parent's current children, so the new
      // div holds whatever child is found there now, or is empty at 0 size.
      Element2 spd = renderPosition(position2, parent, scripts);
      // The region div is replaced at its fixed index from positions, not at the child's index in
      // the parent's list.
      browserWriter.genericReplaceNode(parent.getUniqueId(), getPrefix(parent), pos, spd);
      // The neighbours' edges are sent for the removed child's region even when detachChild
      // skipped that region because it found no child there.
      writePositionStyles(browserWriter, parent, childControl);
      browserWriter.queueUpdate(scripts);
    }
  }

  @Override
  public void onChildUpdated(AbstractGuiControl parent, BrowserCommandBuffer buff) {
    writeStyleEntries(parent, buff, false);
  }

  private void writeStyleEntries(AbstractGuiControl control, BrowserCommandBuffer buff, boolean firstCall) {
    if (control != null) {
      checkConstraints(control.getEffectiveConstraints());
    }
    // Steps are ordered: sizes are refreshed before the region is rendered, the scripts collected
    // while rendering are queued after the node replacement, and the neighbour offsets come last.
    detachChild(control.getParent());
    AbstractGuiControl parent = control.getParent();
    parent.invalidatePositioning();
    String position = ((BorderConstraints)control.getEffectiveConstraints()).getPosition();
    PageScripts scripts = new PageScripts();
    Element2 spd = renderPosition(position, parent, scripts);
    int pos = getPositionIndex(position);
    buff.genericReplaceNode(parent.getUniqueId(), getPrefix(parent), pos, spd);
    writePositionStyles(buff, parent, control);
    buff.queueUpdate(scripts);
  }

  private void writePositionStyles(BrowserCommandBuffer buff, AbstractGuiControl parent, AbstractGuiControl child) {
    // The positions are distinct, so at most one flag is true. A center child sets none, so
    // nothing is sent for it.
    writeEdgeStyles(buff, parent,
                    ((BorderConstraints)child.getEffectiveConstraints()).getPosition().equals("north"),
                    ((BorderConstraints)child.getEffectiveConstraints()).getPosition().equals("west"),
                    ((BorderConstraints)child.getEffectiveConstraints()).getPosition().equals("east"),
                    ((BorderConstraints)child.getEffectiveConstraints()).getPosition().equals("south"));
  }


  /**
   * A change in north moves the top of west, center and east. A change in west moves only center's
   * left, and a change in east only center's right. A change in south moves the bottom of all
   * three. The heights of the north and south divs themselves are set by detachChild, not here.
   */
  private void writeEdgeStyles(BrowserCommandBuffer buff, AbstractGuiControl parent, boolean north, boolean west, boolean east, boolean south) {
    int westIdx = getPositionIndex("west");
    String prefixWest = getPrefix(parent) + "|" + String.valueOf(westIdx);
    int centerIdx = getPositionIndex("center");
    String prefixCenter = getPrefix(parent) + "|" + String.valueOf(centerIdx);
    int eastIdx = getPositionIndex("east");
    String prefixEast = getPrefix(parent) + "|" + String.valueOf(eastIdx);
    if (north) {
      buff.setStyle(parent.getUniqueId(), prefixWest, "top", northSize.getHeight() + "px");
      buff.setStyle(parent.getUniqueId(), prefixCenter, "top", northSize.getHeight() + "px");
      buff.setStyle(parent.getUniqueId(), prefixEast, "top", northSize.getHeight() + "px");
    }
    if (west) {
      buff.setStyle(parent.getUniqueId(), prefixCenter, "left", westSize.getWidth() + "px");
    }
    if (east) {
      buff.setStyle(parent.getUniqueId(), prefixCenter, "right", eastSize.getWidth() + "px");
    }
    if (south) {
      buff.setStyle(parent.getUniqueId(), prefixWest, "bottom", southSize.getHeight() + "px");
      buff.setStyle(parent.getUniqueId(), prefixCenter, "bottom", southSize.getHeight() + "px");
      buff.setStyle(parent.getUniqueId(), prefixEast, "bottom", southSize.getHeight() + "px");
    }
  }

  /**
   * Index into positions: north 0, west 1, center 2, east 3, south 4.
   */
  private int getPositionIndex(String position) {
    return StringUtil.indexOf(positions, position);
  }


  /**
   * A region's own height or width comes from getControlSize, without the gap, while its
   * neighbours' offsets come from the cached sizes, which include it. For example, a north child
   * 35 high with vgap 5 gives a north div of 35px and west, center and east tops of 40px, leaving
   * a 5px gap. An unknown position yields a plain div with no class.
   */
  private Element2 renderPosition(String position, AbstractGuiControl parent, PageScripts scripts) {
    AbstractGuiControl child = findChildAtPosition(parent, position);
    Div spDiv = new Div();
    if (position.equals("north")) {
      spDiv.setAttribute("class", "guilayoutborder_north").setStyle("height", getControlSize(child).getHeight() + "px");
    } else if (position.equals("west")) {
      spDiv.setAttribute("class", "guilayoutborder_west").
              setStyle("top", northSize.getHeight() + "px").
              setStyle("bottom", southSize.getHeight() + "px").
              setStyle("width", getControlSize(child).getWidth() + "px");
    } else if (position.equals("east")) {
      spDiv.setAttribute("class", "guilayoutborder_east").
              setStyle("top", northSize.getHeight() + "px").
              setStyle("bottom", southSize.getHeight() + "px").
              setStyle("width", getControlSize(child).getWidth() + "px");
    } else if (position.equals("center")) {
      spDiv.setAttribute("class", "guilayoutborder_center").
              setStyle("top", northSize.getHeight() + "px").
              setStyle("bottom", southSize.getHeight() + "px").
              setStyle("left", westSize.getWidth() + "px").
              setStyle("right", eastSize.getWidth() + "px");
    } else if (position.equals("south")) {
      spDiv.setAttribute("class", "guilayoutborder_south").setStyle("height", getControlSize(child).getHeight() + "px");
    }
    // An empty region still returns its sized div, so every slot index in the layout div stays
    // filled.
    if (child != null) {
      child.renderHtmlContent(spDiv, scripts, true, true, false, child.getOwnerWindow());
    }
    return spDiv;
  }

  /**
   * Unlike measureChild, no gap is added and refreshChild is not called.
   */
  private GuiSize getControlSize(AbstractGuiControl control) {
    if ((control != null) && control.isVisible()) {
      return new GuiSize(control.getLayoutWidth(), control.getLayoutHeight());
    } else {
      return new GuiSize(0, 0);
    }
  }

  @Override
  public void loadXml(GuiXmlLoader loader, AbstractGuiControl control, Element element) {
    String sHgap = element.getAttribute("gap_horizontal");
    String sVgap = element.getAttribute("gap_vertical");
    // A missing attribute comes back from DOM as an empty string and counts as 0; any other
    // non-numeric text throws NumberFormatException.
    int iHgap = sHgap.equals("") ? 0 : Integer.parseInt(sHgap);
    int iVgap = sVgap.equals("") ? 0 : Integer.parseInt(sVgap);
    // A negative value is ignored and the current gap is kept; for example, "-3" leaves hgap as it
    // was.
    if (iHgap > -1) {
      setHGap(iHgap);
    }
    if (iVgap > -1) {
      setVGap(iVgap);
    }
  }

  @Override
  public Element saveXml(ControlXmlWriter xmlWriter, Document xmldoc, Element controlNode) {
    // Both gaps are passed with a default of 0.
    Element layoutNode = xmldoc.createElement("layout_" + type);
    xmlWriter.setAttributeIfChanged(layoutNode, "gap_horizontal", hgap, 0);
    xmlWriter.setAttributeIfChanged(layoutNode, "gap_vertical", vgap, 0);
    controlNode.appendChild(layoutNode);
    return layoutNode;
  }

  @Override
  public void writeXmlAttributes(GuiCodeWriter codeWriter, AbstractGuiControl control, String xmlVariableName) {
    // Emits the constructor call followed by setHorizontalGap and setVerticalGap, each passed with
    // a default of 0.
    codeWriter.appendLayoutCreation("LayoutBorder", xmlVariableName, "");
    codeWriter.appendNamedIntProperty(null, xmlVariableName, "setHorizontalGap", hgap, 0);
    codeWriter.appendNamedIntProperty(null, xmlVariableName, "setVerticalGap", vgap, 0);
  }

  /**
   * Berechnet die Größen der Bereiche neu und überträgt geänderte Größen an den Browser.
   *
   * @param control
   */
  @Override
  public void detachChild(AbstractGuiControl control) {
    // The old sizes are kept so that only the regions whose size actually changed are sent to the
    // browser. Center is not compared, because no other region depends on its size.
    GuiSize oldNorthSize = northSize.copy();
    GuiSize oldWestSize = westSize.copy();
    GuiSize oldEastSize = eastSize.copy();
    GuiSize oldSouthSize = southSize.copy();
    calculateSizes(control);
    // Without a writer, the cached sizes are still recalculated but no commands are sent.
    BrowserCommandBuffer control2 = control.getHtmlWriter();
    if ((control2 != null)) {
      AbstractGuiControl northChild = findChildAtPosition(control, "north");
      AbstractGuiControl westChild = findChildAtPosition(control, "west");
      AbstractGuiControl centerChild = findChildAtPosition(control, "center");
      AbstractGuiControl eastChild = findChildAtPosition(control, "east");
      AbstractGuiControl southChild = findChildAtPosition(control, "south");
      // A region whose size changed but where no child is found is skipped. Each region that is
      // sent also pushes the matching neighbour offsets through writePositionStyles.
      if ((northChild != null) && (northSize.getHeight() != oldNorthSize.getHeight())) {
        control2.setStyle(control.getUniqueId(), getPrefix(control) + "|" + getPositionIndex("north"),
                "height", northSize.getHeight() + "px");
        writePositionStyles(control2, control, northChild);
      }
      if ((westChild != null) && (westSize.getWidth() != oldWestSize.getWidth())) {
        control2.setStyle(control.getUniqueId(), getPrefix(control) + "|" + getPositionIndex("west"),
                "width", westSize.getWidth() + "px");
        writePositionStyles(control2, control, westChild);
      }
      if ((eastChild != null) && (eastSize.getWidth() != oldEastSize.getWidth())) {
        control2.setStyle(control.getUniqueId(), getPrefix(control) + "|" + getPositionIndex("east"),
                "width", eastSize.getWidth() + "px");
        writePositionStyles(control2, control, eastChild);
      }
      if ((southChild != null) && (southSize.getHeight() != oldSouthSize.getHeight())) {
        control2.setStyle(control.getUniqueId(), getPrefix(control) + "|" + getPositionIndex("south"),
                "height", southSize.getHeight() + "px");
        writePositionStyles(control2, control, southChild);
      }
    }
  }


  public int getHGap() {
    return hgap;
  }

  /**
   * Only stores the value. Swing picks it up on the next attachTo, and the browser on the next
   * measurement.
   */
  public void setHGap(int hgap) {
    this.hgap = hgap;
  }

  /**
   * Same as {@link #setHGap(int)}; this is the name that writeXmlAttributes emits into generated code.
   */
  public void setHorizontalGap(int hgap) {
    setHGap(hgap);
  }

  /**
   * Same as {@link #setVGap(int)}; this is the name that writeXmlAttributes emits into generated code.
   */
  public void setVerticalGap(int vgap) {
    setVGap(vgap);
  }

  /**
   * Sets the horizontal and the vertical gap to the same value.
   */
  public void setGap(int gap) {
    setHGap(gap);
    setVGap(gap);
  }

  public int getVGap() {
    return vgap;
  }

  /**
   * Only stores the value. Swing picks it up on the next attachTo, and the browser on the next
   * measurement.
   */
  public void setVGap(int vgap) {
    this.vgap = vgap;
  }

  @Override
  public Layout copy() { return duplicate(); }
}
