/*
 * Shows a modal selection dialog with a header, a wrapping message, a combo box filled from a
 * key-to-value map, and an OK button. The constructor builds the fixed control tree in the inner
 * window class, then sets the title, message, items and button, applies the popup theme and sizes
 * the window. getSelectedValue blocks in showModal and returns the chosen value only when the OK
 * button set the OK result. Sizing is redone when the app window, the message panel or the bottom
 * panel reports a resize, and it pins the window's minimum and maximum size to the same values.
 */
package de.cyvelix.framework.modules.gui.responsive.base.dialog.popup;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;

import java.util.EnumSet;
import java.util.Map;

/**
 * {@code GenericDialog} für Auswahl-Dialog
 */
public class GenericDialog<T> implements ResponsiveListener {

  /**
   * Created by createWindow in the constructor before initialize runs, because initialize reads
   * its panels directly.
   */
  protected DialogWindow window;
  /**
   * Assigned in fillComboBox; getSelectedValue reads its selected user object.
   */
  ResponsiveComboBox<T> comboBox;

  public GenericDialog(String title, String message, Map<String, T> items, String selectedItemKey) {
    // The window is built with a null translator; initialize translates the message text itself.
    createWindow(null);
    initialize(title, message, items, selectedItemKey);
  }

  private void initialize(String title, String message, Map<String, T> items, String selectedItemKey) {
    // Null title and message become empty strings, so the setters, Translator.translate and the
    // header panel get "" rather than null.
    if (title == null) {
      title = "";
    }
    if (message == null) {
      message = "";
    }

    window.setTitle(title);
    window.messageArea.setText(Translator.translate(message));

    // The combo box and button are added before the theme and sizing steps, so adjustSize measures
    // panels that already contain them.
    fillComboBox(items, selectedItemKey);

    addOkButton();

    // The window's own title bar is hidden and the header panel shows the title instead. Its close
    // action ends the modal with CANCEL, so getSelectedValue returns null.
    window.setTitleVisible(false);
    HeaderDialogPanel dB = new HeaderDialogPanel(title, () -> window.setModalResult(ModalResult.CANCEL));
    window.topPanel.addCenter(dB);

    // Theme wird gleich angewendet
    window.assignThemeStyles(ThemeKey.popup);
    window.mainPanel.assignThemeStyles(ThemeKey.popup);
    window.messageArea.assignThemeStyles(ThemeKey.popupMessage);

    // adjustSize takes its limits from the window size, so each app window resize re-runs the
    // sizing.
    window.addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
      @Override
      public void handleEvent(ControlEvent c) {
        updateLayout();
      }
    });

    ThemeManager.getInstance().applyTheme(window);

    // Initial sizing, done after the theme is applied.
    updateLayout();
  }

  /**
   * Sets the message panel's minimum height to fit the wrapped message at the width the resize
   * event reports. Rows are estimated as text width divided by 90% of the panel width, plus 0.5,
   * then rounded. For example, text 900 wide in a 500 panel gives 900/450 + 0.5 = 2.5, which
   * rounds to 3 rows. With a line height of 20 that is 3*20+10 = 70. Text no wider than the panel
   * keeps 1 row. When bottomPanel fires this, its width is the one used.
   */
  private void onResize(ControlEvent e) {
    int panelWidth = e.getIntAttribute("newWidth");
    GuiSize messageSize = HTMLUtils.getTextDimension(window.messageArea.getFont(), window.messageArea.getText());
    long neededRows = 1;
    if (messageSize.getWidth() > panelWidth) {
      neededRows = Math.max(Math.round((messageSize.getWidth() * 1.0) / (panelWidth * 0.9) + 0.5), 1);

    }
    int newHeight = (int)(neededRows * messageSize.getHeight() + 10);
    window.messagePanel.setMinimumHeight(newHeight);
    updateLayout();
  }

  /**
   * Resolves the current app display variant against the variants this dialog supports, then sizes
   * the window for it.
   */
  private void updateLayout() {
    DWDisplayVariant displayVariant =
        DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants());
    adjustSize(displayVariant);
  }

  /**
   * Each map key becomes an entry's text and each value its user object, in the map's iteration
   * order. items must not be null. The preselection is looked up by that text, and a null or empty
   * key leaves the default selection.
   */
  private void fillComboBox(Map<String, T> items, String selectedItemKey) {
    comboBox = new ResponsiveComboBox<T>();
    comboBox.setFilterable(false);
    for (Map.Entry<String, T> entry : items.entrySet()) {
      comboBox.addItem(entry.getValue(), entry.getKey());
    }
    if (!StringUtil.allEmpty(selectedItemKey)) {
      int index = comboBox.indexOfText(selectedItemKey);
      comboBox.setSelectedIndex(index);
    }
    // Row 1 of the grid, below messagePanel in row 0; three of the four inset values use the
    // dialog padding.
    window.textAndComboboxPanel.addWithGridSpec(comboBox, 0, 1, 1, 1, 0.0, 0.0, "w",
        "h", 0, AppContext.getInstance().getDialogPadding(), AppContext.getInstance().getDialogPadding(), AppContext.getInstance().getDialogPadding());
  }


  private void addOkButton() {
    // The OK action only sets the modal result; showModal then returns OK, and getSelectedValue
    // reads the combo box.
    ActionItem ok = new ActionItem("closeWithOk", new ActionItemCallback() {
      @Override
      public void execute(ActionContext actionContext, ControlEvent event) {
        window.setModalResult(ModalResult.OK);
      }

      @Override
      public String getText() {
        return "!!Ok";
      }
    });
    ActionButton okButton = new ActionButton(ok);
    // Weight 1.0 gives the button's cell the spare width, and the "e" anchor keeps the button at
    // the right.
    window.bottomPanel.addWithGridSpec(okButton, 0, 0, 1, 1, 1.0, 0.0, "e",
        "n", AppContext.getInstance().getDialogPadding(), AppContext.getInstance().getDialogPadding(), AppContext.getInstance().getDialogPadding(), AppContext.getInstance().getDialogPadding());
  }

  /**
   * Blocks until the dialog ends. Any result other than OK, such as the header's CANCEL, yields
   * null.
   */
  public T getSelectedValue() {
    if (window.showModal() == ModalResult.OK) {
      return comboBox.getSelectedUserObject();
    }
    return null;
  }

  /**
   * Called from the window's closingEvent listener. It only hides the window and sets no modal
   * result.
   */
  private void onClose(ControlEvent t) {
    window.setVisible(false);
  }

  /**
   * {@inheritDoc}<br>
   * Wir wollen einen Dialog auf jedem Device ( {@link DWDisplayVariant#values()}
   *
   */
  @Override
  public EnumSet<DWDisplayVariant> getDisplayVariants() {
    return EnumSet.allOf(DWDisplayVariant.class);
  }

  /**
   * Width is the FrameworkUtils.getWindowSize width minus padding. On TABLET_HORIZONTAL and
   * DESKTOP it is instead the content panel's layout width, clamped to 300..800. Height is the
   * content and bottom panels plus the top panel when visible. Both are capped at the window size
   * minus padding and set as minimum and maximum. Example: window 1024 wide, padding 20, DESKTOP,
   * content 250 wide gives min(1004, 300) = 300.
   */
  public void adjustSize(DWDisplayVariant displayVariant) {
    GuiSize size = FrameworkUtils.getWindowSize();
    int maxHeight = size.getHeight() - AppContext.getInstance().getDialogPadding();
    int maxWidth = size.getWidth() - AppContext.getInstance().getDialogPadding();
    int preferredWidth = size.getWidth() - AppContext.getInstance().getDialogPadding();
    if (displayVariant.equals(DWDisplayVariant.TABLET_HORIZONTAL) || displayVariant.equals(DWDisplayVariant.DESKTOP)) {
      preferredWidth = Math.max(Math.min(800, window.textAndComboboxPanel.getLayoutWidth()), 300);
    }
    int panelHeights = window.textAndComboboxPanel.getLayoutHeight() + window.bottomPanel.getLayoutHeight();
    if (window.topPanel.isVisible()) {
      panelHeights += window.topPanel.getLayoutHeight();
    }
    window.setMinimumHeight(Math.min(maxHeight, panelHeights));
    window.setMinimumWidth(Math.min(maxWidth, preferredWidth));
    window.setMaximumHeight(Math.min(maxHeight, panelHeights));
    window.setMaximumWidth(Math.min(maxWidth, preferredWidth));

    window.refreshLayout();
  }


  /**
   * Runs from the constructor before initialize, which dereferences window and its panels at once.
   */
  protected void createWindow(Translator translator) {
    window = new DialogWindow(translator);
    window.setDesignResolution(96);
  }

  /**
   * Fixed control tree: mainPanel fills the window, with topPanel in the north,
   * textAndComboboxPanel between them and bottomPanel in the south. messagePanel with messageArea
   * sits in row 0 of textAndComboboxPanel. The panels are fields so the outer dialog can fill and
   * measure them.
   */
  private class DialogWindow extends GuiWindow {
    private GuiPanel mainPanel;
    private GuiPanel topPanel;
    private GuiPanel textAndComboboxPanel;
    private GuiPanel messagePanel;
    private GuiTextArea messageArea;
    private GuiPanel bottomPanel;

    private DialogWindow(Translator translator) {
      super();

      //--- create controls (class: GuiWindow)
      applyTranslator(translator);
      setScaleForResolution(true);
      // Starts hidden until it is shown modally.
      setVisible(false);
      // Closing the window goes to onClose, which hides it.
      addEventListener(new BaseEventListener("closingEvent") {
        @Override
        public void handleEvent(ControlEvent t) {
          GenericDialog.this.onClose(t);
        }
      });
      setLayout(new LayoutBorder());

      //--- create controls (class: GuiPanel)
      mainPanel = new GuiPanel();
      mainPanel.setName("panelMain");
      mainPanel.setDesignResolution(96);
      mainPanel.applyTranslator(translator);
      mainPanel.setScaleForResolution(true);
      mainPanel.setMinimumWidth(10);
      mainPanel.setMinimumHeight(10);
      LayoutBorder mainPanel_LayoutBorder = new LayoutBorder();
      mainPanel.setLayout(mainPanel_LayoutBorder);

      //--- create controls (class: GuiPanel)
      topPanel = new GuiPanel();
      topPanel.setName("panelTop");
      topPanel.setDesignResolution(96);
      topPanel.applyTranslator(translator);
      topPanel.setScaleForResolution(true);
      topPanel.setMinimumWidth(10);
      topPanel.setBackgroundColor(new NamedColor("clWindow"));
      topPanel.setBorderColor(new NamedColor("clBlack"));
      LayoutBorder topPanel_LayoutBorder = new LayoutBorder();
      topPanel.setLayout(topPanel_LayoutBorder);

      //--- create constraints(northern)
      BorderConstraints topPanel_BorderConstraints = new BorderConstraints();
      topPanel_BorderConstraints.setPosition("north");
      topPanel.setConstraints(topPanel_BorderConstraints);

      /*--- add control [GuiPanel] named [topPanel] to container [GuiPanel] named [mainPanel]
      with border constraints position ["north"].*/
      mainPanel.addChild(topPanel);

      //--- create controls (class: GuiPanel)
      textAndComboboxPanel = new GuiPanel();
      textAndComboboxPanel.setName("panelTextAndCombobox");
      textAndComboboxPanel.setDesignResolution(96);
      textAndComboboxPanel.applyTranslator(translator);
      textAndComboboxPanel.setScaleForResolution(true);
      textAndComboboxPanel.setMinimumWidth(10);
      textAndComboboxPanel.setMinimumHeight(10);
      textAndComboboxPanel.setBackgroundColor(new NamedColor("clWindow"));
      textAndComboboxPanel.setBorderWidth(8);
      textAndComboboxPanel.setBorderColor(new NamedColor("clWindow"));
      LayoutGridBag textAndComboboxPanel_LayoutGridBag = new LayoutGridBag();
      textAndComboboxPanel_LayoutGridBag.setCentered(false);
      textAndComboboxPanel.setLayout(textAndComboboxPanel_LayoutGridBag);

      //--- create controls (class: GuiPanel)
      messagePanel = new GuiPanel();
      messagePanel.setName("panelMessageLabel");
      messagePanel.setDesignResolution(96);
      messagePanel.applyTranslator(translator);
      messagePanel.setScaleForResolution(true);
      messagePanel.setMinimumWidth(10);
      messagePanel.setMinimumHeight(10);
      // Each resize of the message panel recomputes the message height in onResize.
      messagePanel.addEventListener(new BaseEventListener("onresizeEvent") {

        @Override
        public void handleEvent(ControlEvent t) {
          GenericDialog.this.onResize(t);
        }
      });
      LayoutBorder messagePanel_LayoutBorder = new LayoutBorder();
      messagePanel.setLayout(messagePanel_LayoutBorder);

      //--- create controls (class: GuiTextArea)
      messageArea = new GuiTextArea();
      messageArea.setName("textArea_Message");
      messageArea.setDesignResolution(96);
      messageArea.applyTranslator(translator);
      messageArea.setScaleForResolution(true);
      messageArea.setMinimumWidth(10);
      messageArea.setMinimumHeight(10);
      messageArea.setBorderWidth(0);
      // Placeholder text; initialize replaces it with the translated message.
      messageArea.setText("Message");
      // Read-only with line wrap, which is why onResize estimates a row count to size it.
      messageArea.setEditable(false);
      messageArea.setLineWrap(true);

      //--- create constraints
      BorderConstraints messageArea_BorderConstraints = new BorderConstraints();
      messageArea.setConstraints(messageArea_BorderConstraints);

      /*--- add control [GuiTextArea] named [messageArea] to container [GuiPanel] named [messagePanel]
      with border constraints [null].*/
      messagePanel.addChild(messageArea);

      //--- create constraints(components of grid bag (class: GuiPanel))
      GridBagConstraintsData messagePanel_GridBagConstraintsData =
          new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "c", "b", 16, 8, 0, 16);
      // Row 0 with weights 100 and fill "b", so the message panel takes the grid's spare space;
      // the combo box goes in row 1 later.
      messagePanel.setConstraints(messagePanel_GridBagConstraintsData);

      /*--- add control [GuiPanel] named [messagePanel] to container [GuiPanel] named [textAndComboboxPanel]
      with grid bag constraints [0, 0, 1, 1, 100.0, 100.0, c, b, 16, 8, 0, 16].*/
      textAndComboboxPanel.addChild(messagePanel);

      //--- create constraints
      BorderConstraints textAndComboboxPanel_BorderConstraints = new BorderConstraints();
      textAndComboboxPanel.setConstraints(textAndComboboxPanel_BorderConstraints);

      /*--- add control [GuiPanel] named [textAndComboboxPanel] to container [GuiPanel] named [mainPanel]
      with border constraints [null].*/
      mainPanel.addChild(textAndComboboxPanel);

      //--- create controls (class: GuiPanel)
      bottomPanel = new GuiPanel();
      bottomPanel.setName("panelBottom");
      bottomPanel.setDesignResolution(96);
      bottomPanel.applyTranslator(translator);
      bottomPanel.setScaleForResolution(true);
      bottomPanel.setMinimumWidth(10);
      bottomPanel.setMinimumHeight(10);
      // The bottom panel's resize also runs onResize, using the bottom panel's reported width.
      bottomPanel.addEventListener(new BaseEventListener("onresizeEvent") {

        @Override
        public void handleEvent(ControlEvent t) {
          GenericDialog.this.onResize(t);
        }
      });

      //--- create layout (grid bag)
      bottomPanel.setLayout(new LayoutGridBag());

      //--- create constraints(southern)
      BorderConstraints bottomPanel_BorderConstraints = new BorderConstraints();
      bottomPanel_BorderConstraints.setPosition("south");
      bottomPanel.setConstraints(bottomPanel_BorderConstraints);

      /*--- add control [GuiPanel] named [bottomPanel] to container [GuiPanel] named [mainPanel]
      with border constraints position ["south"].*/
      mainPanel.addChild(bottomPanel);

      //--- create constraints
      BorderConstraints mainPanel_BorderConstraints = new BorderConstraints();
      mainPanel.setConstraints(mainPanel_BorderConstraints);

      /*--- add control [GuiPanel] named [mainPanel] to container [GuiWindow] named [DialogWindow]
      with border constraints [null].*/
      addChild(mainPanel);
    }
  }
}
