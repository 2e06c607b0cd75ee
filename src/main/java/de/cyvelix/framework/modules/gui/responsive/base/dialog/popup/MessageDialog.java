/*
 * Shows a modal message with a header, wrapping text and one link-style button for each visible
 * action. The constructor builds the control tree in the inner window class, then sets the title
 * and message, makes a button for each action by copying a template button, applies the popup
 * theme and sizes the window. Clicking an action button hides the window and then runs that
 * action's callback. Resizes of the app window or the message panel recompute the pinned window
 * size. A message panel resize also caps every button's width at the window's maximum width.
 */
package de.cyvelix.framework.modules.gui.responsive.base.dialog.popup;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DWHorizontalAlignment;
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
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;

import java.util.EnumSet;
import java.util.List;

/**
 * Responsiver Meldungsdialog mit Text und Aktions-Buttons.
 */
public class MessageDialog implements ResponsiveListener {

  /**
   * Created by createWindow before initialize runs, because initialize reads its panels directly.
   */
  protected MessageWindow window;

  public MessageDialog(String title, String message, List<ActionItem> actions, boolean showCloseButton) {
    createWindow(null);
    initialize(title, message, actions, showCloseButton);
  }

  private void initialize(String title, String message, List<ActionItem> actions, boolean showCloseButton) {
    if (title == null) {
      title = "";
    }
    if (message == null) {
      message = "";
    }

    window.setTitle(title);
    window.messageArea.setText(Translator.translate(message));

    // Buttons are added before the sizing steps, so their rows count toward the content panel's
    // layout height.
    addActionButtons(actions);

    window.setTitleVisible(false);
    // Without showCloseButton the header gets a null close action. With it, the header's close
    // ends the modal with CANCEL.
    HeaderDialogPanel dB = new HeaderDialogPanel(title, showCloseButton ? () -> window.setModalResult(ModalResult.CANCEL) : null);
    window.topPanel.addCenter(dB);

    // Theme wird gleich angewendet
    window.assignThemeStyles(ThemeKey.popup);
    window.mainPanel.assignThemeStyles(ThemeKey.popup);
    window.messageArea.assignThemeStyles(ThemeKey.popupMessage);

    window.addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
      @Override
      public void handleEvent(ControlEvent c) {
        updateLayout();
      }
    });

    ThemeManager.getInstance().applyTheme(window);

    updateLayout();
  }

  /**
   * Sets the message panel's minimum height as the row estimate gives: text 900 wide in a 500
   * panel gives 900/450 + 0.5 = 2.5, rounded to 3 rows, so 3*20+10 = 70 at line height 20. It then
   * caps each button's width, since the buttons wrap their text.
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
    // Read after updateLayout, so it holds the width adjustSize just set. The hidden template is a
    // GuiButton too and gets the same cap.
    int newWidth = window.getMaximumWidth();
    for (AbstractGuiControl messageButton : window.textAndButtonsPanel.getChildren()) {
      if (messageButton instanceof GuiButton) {
        // Länge der Buttons ändern
        messageButton.setMaximumWidth(newWidth);
      }
    }
  }

  private void updateLayout() {
    DWDisplayVariant displayVariant =
        DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants());
    adjustSize(displayVariant);
  }

  /**
   * Only visible items get a button, but the row comes from the index in the full list. With the
   * template in row 1, items 0 and 2 go to rows 2 and 4 when item 1 is hidden.
   */
  private void addActionButtons(List<ActionItem> action) {
    // Jeden Button anlegen
    for (int i = 0; i < action.size(); i++) {
      ActionItem item = action.get(i);
      if (item.isVisible()) {
        GuiButton button = (GuiButton)window.buttonTemplate.copy();
        button.addEventListener(new BaseEventListener("actionPerformedEvent", item.getListenerOptions()) {
          @Override
          public void handleEvent(ControlEvent t) {
            // The window is hidden before the callback runs, and the callback gets a null action
            // context. No modal result is set.
            onClose(null);
            item.getCallback().execute(null, t);
          }
        });
        button.setEnabled(item.isEnabled());
        button.setText(item.getText());
        button.assignThemeStyles(ThemeKey.popupButton);
        GridBagConstraintsData parentConstraints = (GridBagConstraintsData)window.buttonTemplate.getEffectiveConstraints();
        // A new constraints object built from the template's, so setGridY below changes only this
        // button's copy.
        GridBagConstraintsData buttonConstraints = new GridBagConstraintsData(parentConstraints);
        buttonConstraints.setGridY(parentConstraints.getGridY() + i + 1); //+1 wegen dem Template
        button.setConstraints(buttonConstraints);
        button.setLineWrap(true);

        window.textAndButtonsPanel.addChild(button);
      }
    }
    // The template stays a child of the panel but is hidden once all buttons are made from it.
    window.buttonTemplate.setVisible(false);
  }

  /**
   * Zeigt den Dialog modal an und blockiert, bis er geschlossen wird.
   */
  public void showModal() {
    window.showModal();
  }

  /**
   * Used by the closingEvent listener and by every action button; it only hides the window.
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
   * Minimum and maximum are set to the same values. Width is the window width minus padding,
   * except on TABLET_HORIZONTAL and DESKTOP, where it is min(800, content layout width) with no
   * lower bound. Height is the content panel plus the top panel when visible. Example: window
   * 1280x800, padding 20, content 900x300, top 40 gives width min(1260, 800) = 800 and height
   * min(780, 340) = 340.
   */
  public void adjustSize(DWDisplayVariant displayVariant) {
    GuiSize size = FrameworkUtils.getWindowSize();
    int maxHeight = size.getHeight() - AppContext.getInstance().getDialogPadding();
    int maxWidth = size.getWidth() - AppContext.getInstance().getDialogPadding();
    int preferredWidth = size.getWidth() - AppContext.getInstance().getDialogPadding();
    if (displayVariant.equals(DWDisplayVariant.TABLET_HORIZONTAL) || displayVariant.equals(DWDisplayVariant.DESKTOP)) {
      preferredWidth = Math.min(800, window.textAndButtonsPanel.getLayoutWidth());
    }
    int panelHeights = window.textAndButtonsPanel.getLayoutHeight();
    if (window.topPanel.isVisible()) {
      panelHeights += window.topPanel.getLayoutHeight();
    }
    window.setMinimumHeight(Math.min(maxHeight, panelHeights));
    window.setMinimumWidth(Math.min(maxWidth, preferredWidth));
    window.setMaximumHeight(Math.min(maxHeight, panelHeights));
    window.setMaximumWidth(Math.min(maxWidth, preferredWidth));

    window.refreshLayout();
  }


  protected void createWindow(Translator translator) {
    window = new MessageWindow(translator);
    window.setDesignResolution(96);
  }

  /**
   * Fixed control tree: mainPanel fills the window, with topPanel in the north and
   * textAndButtonsPanel below it. That panel is a grid holding messagePanel with messageArea in
   * row 0 and buttonTemplate in row 1. Action buttons go in later rows.
   */
  private class MessageWindow extends GuiWindow {
    private GuiPanel mainPanel;
    private GuiPanel topPanel;
    private GuiPanel textAndButtonsPanel;
    private GuiPanel messagePanel;
    private GuiTextArea messageArea;
    private GuiButton buttonTemplate;

    private MessageWindow(Translator translator) {
      super();

      //--- create controls (class: GuiWindow)
      applyTranslator(translator);
      setScaleForResolution(true);
      // Starts hidden until showModal displays it.
      setVisible(false);
      // Closing the window goes to onClose, which hides it.
      addEventListener(new BaseEventListener("closingEvent") {
        @Override
        public void handleEvent(ControlEvent t) {
          MessageDialog.this.onClose(t);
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
      textAndButtonsPanel = new GuiPanel();
      textAndButtonsPanel.setName("panelTextAndButtons");
      textAndButtonsPanel.setDesignResolution(96);
      textAndButtonsPanel.applyTranslator(translator);
      textAndButtonsPanel.setScaleForResolution(true);
      textAndButtonsPanel.setMinimumWidth(10);
      textAndButtonsPanel.setMinimumHeight(10);
      textAndButtonsPanel.setBackgroundColor(new NamedColor("clWindow"));
      textAndButtonsPanel.setBorderWidth(8);
      textAndButtonsPanel.setBorderColor(new NamedColor("clWindow"));
      LayoutGridBag textAndButtonsPanel_LayoutGridBag = new LayoutGridBag();
      textAndButtonsPanel_LayoutGridBag.setCentered(false);
      textAndButtonsPanel.setLayout(textAndButtonsPanel_LayoutGridBag);

      //--- create controls (class: GuiPanel)
      messagePanel = new GuiPanel();
      messagePanel.setName("panelMessageLabel");
      messagePanel.setDesignResolution(96);
      messagePanel.applyTranslator(translator);
      messagePanel.setScaleForResolution(true);
      messagePanel.setMinimumWidth(10);
      messagePanel.setMinimumHeight(10);
      // Each message panel resize reruns the height estimate and the button width cap in onResize.
      messagePanel.addEventListener(new BaseEventListener("onresizeEvent") {

        @Override
        public void handleEvent(ControlEvent t) {
          MessageDialog.this.onResize(t);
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
          new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "c", "b", 8, 8, 0, 8);
      // Row 0 with weights 100 and fill "b", so the message panel takes the spare space above the
      // buttons.
      messagePanel.setConstraints(messagePanel_GridBagConstraintsData);

      /*--- add control [GuiPanel] named [messagePanel] to container [GuiPanel] named [textAndButtonsPanel]
      with grid bag constraints [0, 0, 1, 1, 100.0, 100.0, c, b, 8, 8, 0, 8].*/
      textAndButtonsPanel.addChild(messagePanel);

      //--- create controls (class: GuiButton)
      buttonTemplate = new GuiButton();
      buttonTemplate.setName("buttonTemplate");
      buttonTemplate.setDesignResolution(96);
      buttonTemplate.applyTranslator(translator);
      buttonTemplate.setScaleForResolution(true);
      buttonTemplate.setMinimumWidth(10);
      buttonTemplate.setMinimumHeight(10);
      buttonTemplate.setFontStyle(DWFontStyle.SEMI_BOLD);
      buttonTemplate.setMnemonicEnabled(true);
      buttonTemplate.setText("Button");
      buttonTemplate.setButtonStyle(GuiButton.ButtonStyle.LINK);
      buttonTemplate.setHorizontalAlignment(DWHorizontalAlignment.LEFT);

      //--- create constraints(components of grid bag (class: GuiPanel))
      GridBagConstraintsData buttonTemplate_GridBagConstraintsData =
          new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "w", "n", 0, 8, 0, 0);
      // Row 1 with zero weights and anchor "w". addActionButtons copies these constraints and only
      // moves gridY.
      buttonTemplate.setConstraints(buttonTemplate_GridBagConstraintsData);

      /*--- add control [GuiButton] named [buttonTemplate] to container [GuiPanel] named [textAndButtonsPanel]
      with grid bag constraints [0, 1, 1, 1, 0.0, 0.0, w, n, 0, 8, 0, 0].*/
      textAndButtonsPanel.addChild(buttonTemplate);

      //--- create constraints
      BorderConstraints textAndButtonsPanel_BorderConstraints = new BorderConstraints();
      textAndButtonsPanel.setConstraints(textAndButtonsPanel_BorderConstraints);

      /*--- add control [GuiPanel] named [textAndButtonsPanel] to container [GuiPanel] named [mainPanel]
      with border constraints [null].*/
      mainPanel.addChild(textAndButtonsPanel);

      //--- create constraints
      BorderConstraints mainPanel_BorderConstraints = new BorderConstraints();
      mainPanel.setConstraints(mainPanel_BorderConstraints);

      /*--- add control [GuiPanel] named [mainPanel] to container [GuiWindow] named [MessageWindow]
      with border constraints [null].*/
      addChild(mainPanel);
    }
  }
}
