/*
 * A combo box control that keeps a list of entries, each with a value, text, optional image and
 * its own visible and selected flags. In STANDARD mode it shows one selection in a text field; in
 * CHECKBOX mode it shows a small panel for each selected entry, with an optional remove button.
 * The text field's listeners drive the control: clicks and keys open or close a ComboBoxPopup
 * built from the entries, typed text filters entry visibility through applyFilterText, and Enter,
 * Tab or focus loss turn typed text into a selection. Every selection change goes through
 * setSelectedIndices, which calls refreshDisplay to rebuild the display and fire onChangeEvent.
 * The items list is shared state guarded by synchronizing on it; a non-null popup marks an open
 * popup, and ignoreNextClick links the key and close handlers to the click handler.
 */
package de.cyvelix.framework.modules.gui.responsive.components.combobox;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ItemCollection;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.dropdown.DropDownButton;
import de.cyvelix.framework.modules.gui.controls.dropdown.DropDownListener;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.resize.ResizeListener;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.components.verticalpopup.menu.VerticalMenuPopup;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.model.ToolbarButtonState;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.gui.ToolbarButton;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.framework.utils.FontCache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * UI-Element, das eine responsive Combobox darstellt.
 */
public class ResponsiveComboBox<T> extends ResponsiveComponent implements GuiComboBoxMode, ItemCollection<T> {
    /**
     * Starting mode of every instance, and the default that writeXmlExtras and writeDesignerExtras
     * leave out, so STANDARD is never written explicitly.
     */
    private static final Mode defaultMode = Mode.STANDARD;
    private Mode mode = defaultMode;

    /**
     * Written to XML and designer code only when it differs from the initial ", ", the same
     * default used there.
     */
    private String multivalueSeparator = ", ";
    /**
     * Passed to ComboBoxPopup when the popup is created, where it caps the number of rows the
     * popup is sized for; a change takes effect only at the next showPopup.
     */
    private int maxRowCount = 8;
    private String dataType = "";
    /**
     * Returned by isAllowedEnabled. When true, typed text with no matching entry is kept in
     * typedText instead of being rejected. setFilterable(true) also sets it.
     */
    private boolean editable = false;
    private boolean showImages = false;
    /**
     * When true, setSelectedIndices and selectValue leave typedText alone instead of clearing it
     * before a new selection.
     */
    private boolean keepTypedText = false;

    /**
     * Colors set by a caller. updateEnabled passes them to resolveColor together with the enabled
     * or disabled theme color, so switching enabled state recolors the control without touching
     * them.
     */
    private Color customBorderColor;
    private Color customBackgroundColor;
    private Color customTextColor;

    /**
     * Mode given to each GuiImage built in createItemImage; with SCALED_DOWN, wide images get a
     * smaller computed height, which changes their vertical centering.
     */
    private GuiImage.Mode imageMode = GuiImage.Mode.SCALED_DOWN;

    /**
     * Panel in dem sich entweder das aktuell ausgewählte Item oder die Liste ausgewählter Items (Checkbox-Modus) befindet
     */
    private GuiPanel selectedItemsPanel;

    /**
     * Panels created by addSelectedItemPanel in CHECKBOX mode. They are tracked here so
     * rebuildSelectedItems can detach them before rebuilding and refreshTooltip can reach them.
     */
    private List<GuiPanel> selectedItemPanels = new ArrayListEx<>();

    /**
     * Rechter Teil der Komponente
     */
    protected GuiTextField textField;

    /**
     * East part of the inner panel; its listener opens or closes the popup according to popupOpen,
     * not according to popup.
     */
    private DropDownButton dropDownButton;

    /**
     * Non-null while a popup is open; most handlers branch on it. It is set to null by hidePopup
     * and, through the resize listener, when the popup reports empty bounds.
     */
    private ComboBoxPopup popup;

    /**
     * Text typed into an editable combo box that did not match an entry; "" means none. When
     * non-empty, getSelectedText returns it in place of the selected entry's text.
     */
    private String typedText = "";
    /**
     * Liste aller Einträge
     */
    private final List<Entry<T>> items = new ArrayListEx<>();

    /**
     * Wenn der nächste Klick auf das TextField ignoriert werden soll<br/>
     * Wird gesetzt wenn das Popup über einen Klick, ENTER oder ESC geschlossen wurde und <br/>
     * somit die Möglichkeit besteht, dass das Popup anschließend durch einen MouseEvent (Klick)<br/>
     * auf das Textfeld geschlossen wird. Dann würde das Popup aber direkt wieder geöffnet.<br/>
     * Um das zu verhindern wird der darauf folgende Klick ignoriert und das Popup bleibt geschlossen
     */
    private boolean ignoreNextClick;
    /**
     * Wird gesetzt, während das Popup über {@code hidePopup(false)} geschlossen wird.
     * Dann wird der eingegebene Text beim Schließen des Popups nicht übernommen.
     */
    private boolean popupCloseRequested;

    /**
     * Set by showPopup and cleared by hidePopup and by the resize listener on empty bounds; the
     * drop-down button toggles on this flag.
     */
    private boolean popupOpen;

    /**
     * When true, selected-item panels are capped at the width from calculateMaxItemWidth, and
     * remove buttons appear only when all selected items fit at full width.
     */
    private boolean fitSelectedItems = true;

    /**
     * Ausgewählter Text, bevor das Popup geöffnet wurde
     */
    private String textBeforePopup;

    /**
     * Current filter; "" means every entry matches. Changed only through applyFilterText, which
     * returns early when the text is unchanged.
     */
    private String filterText = "";

    /**
     * When true, typing filters the entries, and the text field stays editable once at least one
     * item exists.
     */
    private boolean filterable = true;

    /**
     * Popup hat keine Ergebnisse aufgrund eines Filters<br/>
     * z.B. 'Keine Treffer gefunden'
     */
    private boolean noResults;

    /**
     * Shown through Translator in the disabled last popup row while noResults is true.
     */
    private String noResultsText = "!!Keine Treffer gefunden";

    /**
     * Filled with the settings row height; showPopup passes it to setItemHeight, so it is the
     * height of each popup row, which ComboBoxPopup multiplies by the row count.
     */
    private int popupWidth;

    /**
     * True only when browser info exists and J2EE output is active; it then gives each remove
     * button one pixel of bottom padding.
     */
    private boolean j2eeOutput;

    /**
     * Nesting depth of keyReleasedEvent handling, so that only the outermost release clears
     * ignoreNextClick and forwards close-on-escape or close-on-enter events.
     */
    private int keyEventDepth;

    /**
     * When set, a key release that has just closed the popup is still forwarded with fireEvent2
     * (key code 27 for closeOnEscape, 10 for closeOnEnter).
     */
    private boolean closeOnEscape;
    private boolean closeOnEnter;

    /**
     * Width of the remove icon. It is added to each item's width in CHECKBOX mode, and
     * calculateMaxItemWidth uses it to decide whether items fit once their remove areas are
     * dropped.
     */
    private int checkboxAreaWidth;

    /**
     * Builds a control with the same mode as prev, copies prev's state into it and puts it into
     * prev's place in the parent.
     */
    public static ResponsiveComboBox fromComboBox(GuiComboBox prev) {
        ResponsiveComboBox next = new ResponsiveComboBox<>(prev.getMode());
        copyFromComboBox(prev, next);
        return next;
    }

    /**
     * Order matters: properties come first so applyDefaultStyles sees the copied colors, and items
     * are added before setSelectedIndex, which throws for an index beyond the item count. prev
     * must be attached to a parent, because the new control is added to that parent after prev is
     * removed. The theme keys are swapped before the theme is applied last.
     */
    public static void copyFromComboBox(GuiComboBox prev, ResponsiveComboBox next) {
        prev.copyPropertiesTo(next);
        next.applyDefaultStyles();
        // Adding the first item auto-selects index 0 in STANDARD mode; the setSelectedIndex call
        // after the loop then replaces that selection with prev's.
        for (int i = 0; i < prev.getItemCount(); i++) {
            next.addItemWithImage(prev.getValueAt(i), prev.getItemAt(i), prev.getImageAt(i));
        }
        next.setSelectedIndex(prev.getSelectedIndex());
        next.setMultivalueSeparator(prev.getCheckboxSeparator());
        next.setMaxRowCount(prev.getMaxRowCount());
        next.setEditable(prev.isEditable());
        // A color is copied only when it is not the default color object, so the theme colors from
        // applyDefaultStyles stay in place; the setters also record it as a custom color.
        if (prev.getBorderColor() != DesignColor.defaultColor.resolveColor()) {
            next.setBorderColor(prev.getBorderColor());
        }
        if (prev.getBackgroundColor() != DesignColor.defaultColor.resolveColor()) {
            next.setBackgroundColor(prev.getBackgroundColor());
        }
        if (prev.getForegroundColor() != DesignColor.defaultColor.resolveColor()) {
            next.setForegroundColor(prev.getForegroundColor());
        }
        // Only onChangeEvent listeners are carried over from prev.
        AbstractGuiControl parent = prev.getParent();
        prev.removeFromParent();
        parent.addChild2(next);
        prev.copyEventListenersTo(next, "onChangeEvent");
        // Replaces the plain combobox theme key with the same two keys the constructor adds, so
        // applyTheme styles this as a responsive combo box.
        next.removeThemeStyles(ThemeKey.combobox);
        next.addThemeStyles(new ThemeKey[]{ ThemeKey.editControl, ThemeKey.responsiveCombobox });
        ThemeManager.getInstance().applyTheme(next);
    }


    /**
     * Builds the layout: selectedItemsPanel on the west, and in the center an inner panel holding
     * the text field (center) and the drop-down button (east). It then registers the listeners
     * that carry the control's behavior. applyDefaultStyles runs before the children are created.
     */
    public ResponsiveComboBox() {
        super();
        setType("rcombobox");
        setHeightFloor(32);
        addThemeStyles(new ThemeKey[]{ ThemeKey.editControl, ThemeKey.responsiveCombobox });

        AppContext appContext = AppContext.getInstance();
        // Used later as the height of each popup row.
        popupWidth = appContext.getSettings().getRowHeight();
        BrowserInfo browserInfo = BrowserInfo.getInstance();
        j2eeOutput = (browserInfo != null) && J2eeOutput.isJ2eeActive();
        closeOnEscape = false;
        closeOnEnter = false;
        // Width reserved per item in CHECKBOX mode for the remove control.
        checkboxAreaWidth = DesignImage.RemoveSelectedItem.resolveIcon().getWidth();

        // Styles
        applyDefaultStyles();

        // Layout
        setLayout(new LayoutBorder(0, 0));

        // In STANDARD mode it holds only the selected entry's image; in CHECKBOX mode it holds one
        // panel per selected entry. Its maximum width is set by the resize listener, and
        // rebuildSelectedItems does nothing while it is -1.
        selectedItemsPanel = new GuiPanel();
        selectedItemsPanel.setBackgroundColor(DesignColor.transparent);
        selectedItemsPanel.setMinimumWidth(0);
        selectedItemsPanel.setPaddingTop(2);
        selectedItemsPanel.setPaddingBottom(2);
        selectedItemsPanel.setLayout(new LayoutFlow(2, 0, 0));

        textField = new GuiTextField();
        textField.setBackgroundColor(DesignColor.transparent);
        updateTextColor();
        textField.setMinimumWidth(40);
        textField.setPaddingLeft(4);
        textField.setPaddingTop(0);
        textField.setPaddingRight(2);
        textField.setPaddingBottom(2);
        // Zero border width, with the combo box background as border color, so the text field
        // shows no border of its own.
        textField.setBorder2(0, DesignColor.comboBoxEnabledBackground.resolveColor());
        textField.setAutoCloseWindows(false);
        // Editable only when shouldShowTextField holds, that is when the combo box is editable, or
        // filterable with at least one item. This is recomputed whenever items, editable or
        // filterable change.
        textField.setEditable2(shouldShowTextField());
        // A press while the popup is open closes it as a requested close and sets ignoreNextClick,
        // so the click that follows the press does not reopen it. Without a popup it only calls
        // closeOwnerWindow.
        textField.addEventListener(new BaseEventListener("mousePressedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (popup != null) {
                    // Popup wegen Klick auf das Textfeld schließen
                    // und den nächsten Klick soll ignoriert werden
                    // weil sonst direkt wieder das Popup geöffnet wird
                    ignoreNextClick = true;
                    hidePopup(false);
                } else {
                    closeOwnerWindow();
                }
            }
        });
        // Consumes ignoreNextClick once; otherwise opens the popup. In a non-filterable combo box
        // the parent also gets fireOpenedEvent.
        textField.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (ignoreNextClick) {
                    ignoreNextClick = false;
                } else {
                    showPopup();
                    if (!isFilterable()) {
                        AbstractGuiControl parent = getParent();
                        if (parent != null) {
                            parent.fireOpenedEvent();
                        }
                    }
                }
            }
        });
        // Editable combo boxes record the text as a possible selection first, then filterable ones
        // filter the entries by it; both can apply to the same change.
        textField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                String eventText = textField.getText();
                if (isAllowedEnabled()) {
                    setSelectedText(eventText);
                }
                if (isFilterable()) {
                    onTextTyped(eventText);
                }
            }
        });
        // Reagiert auf Keyboard Input
        textField.addEventListener(new BaseEventListener("keyPressedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // With the popup closed and no pending ignore, Enter (10) and Escape (27) go
                // straight to the listeners and nothing else happens. Tab (9) and Enter then
                // commit, Enter or Tab close an open popup, and Backspace (8) on empty text in
                // CHECKBOX mode removes the last selected entry.
                int keyCode = event.getIntAttribute("keyCode");
                if (!ignoreNextClick && popup == null && (keyCode == 10 || keyCode == 27)) {
                    fireEvent2(event);
                    return;
                }
                String eventText = textField.getText();
                synchronized (items) {
                    // Tab in STANDARD mode, or Enter while the popup is open, commits in a
                    // non-editable combo box. This happens only when the text differs from the
                    // current selection (STANDARD) or is non-empty (CHECKBOX). Example: the filter
                    // "ber" leaves Berlin and Bern visible, and Enter selects Berlin.
                    if ((keyCode == 9 && mode == Mode.STANDARD) || (keyCode == 10 && popup != null)) {
                        if (!isAllowedEnabled()) {
                            // Check if the entered text differs from the current selection
                            if ((mode == Mode.STANDARD && !StringUtil.isIn(eventText, getSelectedTexts()))
                                || (mode == Mode.CHECKBOX && !eventText.isEmpty())) {
                                // The first visible entry in list order wins, so the top row of
                                // the filtered popup is what gets selected.
                                for (Entry<T> entry : items) {
                                    if (!entry.visible()) {
                                        continue;
                                    }
                                    if (popup != null) {
                                        // Ignore next click,
                                        // so that onClicked will NOT open the popup again
                                        ignoreNextClick = true;
                                    }
                                    T value = entry.getValue();
                                    // Selects by value when there is one, since selectItem matches
                                    // values; an entry with a null value falls back to its text.
                                    if (value != null) {
                                        selectItem(value);
                                    } else {
                                        selectByText(entry.getText());
                                    }
                                    if (mode == Mode.CHECKBOX) {
                                        // check-modus: Text nicht stehen lassen
                                        textField.deactivateEvents();
                                        // Events are off while clearing so the onChangeEvent
                                        // listener does not run selection and filtering again for
                                        // the empty text; finally turns them back on even if
                                        // setText throws.
                                        try {
                                            textField.setText("");
                                            setFilterText("");
                                        } finally {
                                            textField.activateEvents();
                                        }
                                    }
                                    if (popup != null) {
                                        ignoreNextClick = true;
                                        hidePopup(true);
                                    }
                                    // Returns after the first visible entry, so the Tab and Enter
                                    // handling below is skipped for this key.
                                    return;
                                }
                            }
                        }
                    }
                }
                // Any remaining Tab only force-closes an open popup; nothing is forwarded.
                if (keyCode == 9) {
                    if (popup != null) {
                        ignoreNextClick = true; // ignore next click, so that onClicked will NOT open the popup again
                        hidePopup(true);
                    }
                    return;
                }
                // Enter closes an open popup, or is passed to listeners when there is none.
                if (keyCode == 10) {
                    if (popup != null) {
                        ignoreNextClick = true; // ignore next click, so that onClicked will NOT open the popup again
                        hidePopup(true);
                    } else {
                        fireEvent2(event);
                    }
                    return;
                }
                // Entries are scanned from the end, so the most recently listed selected entry is
                // removed; a refresh with events then updates the selected-item panels and fires
                // onChangeEvent.
                if (eventText.isEmpty() && mode == Mode.CHECKBOX && keyCode == 8) {
                    synchronized (items) {
                        for (int i = items.size() - 1; i >= 0; i--) {
                            Entry<T> entry = items.get(i);
                            if (entry.isSelected()) {
                                entry.setSelected(false);
                                refreshDisplay(true, true);
                                break;
                            }
                        }
                    }
                }
            }
        });
        // Navigation keys are handled first, so an Escape that closes the popup here sets
        // ignoreNextClick before the check below.
        textField.addEventListener(new BaseEventListener("keyReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The finally block decrements again, so the depth returns to zero even if a
                // handler throws.
                keyEventDepth++;
                try {
                    handleNavigationKey(event);
                    // A key that closed the popup leaves ignoreNextClick set. The outermost
                    // release clears it and returns without reopening, so the length check below
                    // cannot reopen the popup that was just closed.
                    if (ignoreNextClick) {
                        if (keyEventDepth == 1) {
                            ignoreNextClick = false;
                            if (closeOnEscape && (event.getIntAttribute("keyCode") == 27)) {
                                fireEvent2(event);
                            }
                            if (closeOnEnter && (event.getIntAttribute("keyCode") == 10)) {
                                fireEvent2(event);
                            }
                        }
                        return;
                    }
                    // With no popup, releasing Enter or Escape is forwarded to listeners.
                    if (popup == null) {
                        int keyCode = event.getIntAttribute("keyCode");
                        if ((keyCode == 10 || keyCode == 27)) {
                            fireEvent2(event);
                            return;
                        }
                    }
                    // Any other release with text present opens the popup; showPopup does nothing
                    // if one is already open, or if there are no items and noResults is false.
                    if (!textField.getText().isEmpty()) {
                        showPopup();
                    }
                } finally {
                    keyEventDepth--;
                }
            }

        });
        // Focus events of the inner text field are forwarded as the control's own events.
        textField.addEventListener(new BaseEventListener("onFocusGainedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                fireEvent2(event);
            }
        });
        // Typed text is committed on focus loss only while no popup is open; with a popup, its
        // closedEvent listener commits instead.
        textField.addEventListener(new BaseEventListener("onFocusLostEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (popup == null) {
                    commitTypedText();
                }
                fireEvent2(event);
            }
        });

        // Holds the selected-item image or panels to the left of the text field.
        addWest(selectedItemsPanel);
        // Toggles the popup based on popupOpen; closing here is forced, so the closedEvent
        // listener still commits typed text.
        dropDownButton = new DropDownButton(DesignImage.ComboBoxDropDownEnabled.resolveIcon(),
                                            DesignImage.ComboBoxDropDownDisabled.resolveIcon(),
                                            new DropDownListener() {
                                                @Override
                                                public void onDropDownClicked(ControlEvent event) {
                                                    if (!popupOpen) {
                                                        showPopup();
                                                    } else {
                                                        hidePopup(true);
                                                    }
                                                }
                                            }, getLayoutHeight());
        dropDownButton.setConstraints(new BorderConstraints("east"));
        if (isEnabled()) {
            dropDownButton.setCursor2(DWCursor.Hand);
        }
        // At least the app's drop-down button width, at most the larger of that width and the icon
        // width.
        dropDownButton.setMinimumWidth(appContext.getDropDownButtonWidth());
        dropDownButton.setMaximumWidth(Math.max(appContext.getDropDownButtonWidth(), DesignImage.ComboBoxDropDownEnabled.resolveIcon().getWidth()));
        // Groups the text field and button so they share the center region while
        // selectedItemsPanel takes the west.
        GuiPanel panel = new GuiPanel(new LayoutBorder(0, 0));
        panel.setMinimumWidth(0);
        panel.setMinimumHeight(0);
        panel.setBackgroundColor(DesignColor.transparent);
        panel.addCenter(textField);
        panel.addEast(dropDownButton);
        addCenter(panel);

        // Design
        ThemeManager.getInstance().applyTheme(this);

        // Event Listener
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Any resize force-closes the popup.
                hidePopup(true);
                // Width left for selected items is the new width minus the button's minimum width,
                // both borders and the horizontal padding. Example: width 200, button 24, border
                // 1, padding 4 and 4 gives 200 - 24 - (2 + 8) = 166.
                int totalSelectedItemsWidth = event.getIntAttribute("newWidth") - dropDownButton.getMinimumWidth()
                                              - (2 * getBorderWidth() + getPaddingLeft() + getPaddingRight());
                // An editable text field keeps up to 40 pixels and the selected-item panel gets
                // the rest. With 166 available that is 40, leaving the panel a maximum of 126; a
                // non-editable field gets 0.
                textField.setMinimumWidth(textField.isAllowedEnabled() ? Math.min(40, totalSelectedItemsWidth) : 0);
                selectedItemsPanel.setMaximumWidth(totalSelectedItemsWidth - textField.getMinimumWidth());
                refreshDisplay(false, false);
            }
        });
        // Re-applies the current name so the derived child names are set; setName uses all three
        // children, so it must run after they exist.
        setName(getName());
    }

    /**
     * The hand cursor on the drop-down button follows the enabled state; the constructor sets it
     * only when the control starts enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            dropDownButton.setCursor2(DWCursor.Hand);
        } else {
            dropDownButton.setCursor2(DWCursor.Default);
        }
    }

    /**
     * Behandelt Navigations-Zeichen (Pfeiltasten, ESC, etc) und navigiert auf das nächste oder vorherige,
     * sichtbare Element resp. schließt das Popup
     *
     * @param event Control-Event
     */
    protected void handleNavigationKey(ControlEvent event) {
        // Escape with an open popup closes it as a requested close. It restores the text from
        // before opening in a non-editable STANDARD box, or clears the typed text in CHECKBOX
        // mode. Without a popup, Escape is forwarded to listeners.
        int keyCode = event.getIntAttribute("keyCode");
        if (keyCode == 27) {
            if (popup != null) {
                ignoreNextClick = true;
                hidePopup(false);
                if (mode == Mode.STANDARD && !isAllowedEnabled()) {
                    setSelectedText(textBeforePopup);
                } else if (mode == Mode.CHECKBOX) {
                    textField.setText("");
                }
                textBeforePopup = null;
            } else {
                fireEvent2(event);
            }
            return;
        }

        // Arrow navigation exists only in STANDARD mode. Key codes 38 and 224 move to the previous
        // visible entry and 40 and 225 to the next; either opens the popup first when it is
        // closed.
        if (mode == Mode.STANDARD) {
            if (keyCode == 38 || keyCode == 224) {
                if (popup == null) {
                    showPopup();
                } else {
                    synchronized (items) {
                        // Index des aktuellen Eintrags
                        int selectedIndex = getSelectedIndex();
                        // With no selection, or a selection hidden by the filter, the search
                        // starts past the end so the last visible entry is chosen. Example:
                        // entries A, B (hidden), C with nothing selected start at 3, and index 2
                        // (C) gets selected.
                        if (selectedIndex == -1 || !items.get(selectedIndex).visible()) {
                            selectedIndex = items.size();
                        }
                        if (selectedIndex > 0) {
                            for (int i = selectedIndex - 1; i >= 0; i--) {
                                if (items.get(i).visible()) {
                                    setSelectedIndex(i);
                                    if (popup != null) {
                                        // Popup neu positionieren
                                        popup.refreshSize();
                                        popup.findSelectedItem();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                return;
            } else if (keyCode == 40 || keyCode == 225) {
                if (popup == null) {
                    showPopup();
                } else {
                    synchronized (items) {
                        // Index des aktuellen Eintrags
                        int selectedIndex = getSelectedIndex();
                        // With no selection, or a hidden one, the search starts before index 0, so
                        // the first visible entry is chosen. At the last index nothing changes.
                        if (selectedIndex == -1 || !items.get(selectedIndex).visible()) {
                            selectedIndex = -1;
                        }
                        if (selectedIndex < items.size() - 1) {
                            for (int i = selectedIndex + 1; i < items.size(); i++) {
                                if (items.get(i).visible()) {
                                    setSelectedIndex(i);
                                    if (popup != null) {
                                        popup.refreshSize();
                                        popup.findSelectedItem();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                return;
            }
        }

        // Only when the qfTest setting is on: letter or digit codes, 8 and 127 re-run the filter
        // from the text field, in addition to the onChangeEvent path.
        if (AppSettings.qfTestEnabled && (isFilterable() && (Character.isLetterOrDigit(keyCode) || keyCode == 8 || keyCode == 127))) {
            onTextTyped(textField.getText());
        }
    }

    /**
     * Hook for typed text; by default it only applies the filter, and it is called from the change
     * listener, setDisplayedText and setSelectedIndices.
     */
    protected void onTextTyped(String eventText) {
        setFilterText(eventText);
    }

    /**
     * setMode after the default constructor clears the selection and refreshes when the mode
     * differs from STANDARD; otherwise it returns at once.
     */
    public ResponsiveComboBox(Mode mode) {
        this();
        setMode(mode);
    }

    /**
     * Sets the border width and all colors which still have their default values
     * to the default values of this component.
     */
    private void applyDefaultStyles() {
        // A border width of -1 means unset and becomes 1. Colors are compared by identity with the
        // resolved default color, so only untouched colors are replaced by combo box theme colors.
        // Super setters are used so the replacements are not recorded as custom colors and no
        // refresh runs.
        if (borderWidth == -1) {
            setBorderWidth(1);
        }
        if (borderColor == DesignColor.defaultColor.resolveColor()) {
            super.setBorderColor(DesignColor.comboBoxEnabledBorder.resolveColor());
        }
        if (backgroundColor == DesignColor.defaultColor.resolveColor()) {
            super.setBackgroundColor(DesignColor.comboBoxEnabledBackground.resolveColor());
        }
        if (foregroundColor == DesignColor.defaultColor.resolveColor()) {
            super.setForegroundColor(DesignColor.comboBoxEnabledForeground.resolveColor());
        }
    }

    /**
     * Applies only to non-editable combo boxes. Text that matches an entry ignoring case selects
     * it, and STANDARD mode also clears the filter; example: "berlin" selects the entry "Berlin".
     * Unmatched text in STANDARD mode is replaced by the selected text, while CHECKBOX mode leaves
     * unmatched text as it is.
     */
    private void commitTypedText() {
        if (!isAllowedEnabled()) {
            String textFieldText = textField.getText();
            // An empty text is treated like an unmatched one, so it never selects anything.
            if (!textFieldText.isEmpty() && findIndex(textFieldText, false) >= 0) {
                selectByText(textFieldText);
                if (mode == Mode.STANDARD) {
                    setFilterText("");
                }
            } else if (mode == Mode.STANDARD) {
                // Events are off so restoring the text does not call setSelectedText and the
                // filter through the onChangeEvent listener.
                textField.deactivateEvents();
                try {
                    String selectedText = getSelectedText();
                    // With nothing selected, the typed text and the filter stay as they are.
                    if (selectedText != null) {
                        // den ausgewählten Text wiederherstellen
                        textField.setText(selectedText);
                        setFilterText("");
                    }
                } finally {
                    textField.activateEvents();
                }
            }
        }
    }

    public void setCloseOnEscape(boolean closeOnEscape) {
        this.closeOnEscape = closeOnEscape;
    }

    public void setCloseOnEnter(boolean closeOnEnter) {
        this.closeOnEnter = closeOnEnter;
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    /**
     * Returns early when the height is unchanged; otherwise the selection paddings are recomputed,
     * because they depend on whether the height is even.
     */
    @Override
    public void setMinimumHeight(int minimumHeight) {
        if (minimumHeight == getMinimumHeight()) {
            return;
        }

        super.setMinimumHeight(minimumHeight);
        updateSelectionLayout();
    }

    /**
     * After the base measurement, the content width is widened to fit the items.
     */
    @Override
    protected void measureHtml() {
        super.measureHtml();
        updatePanelSize();
    }

    @Override
    protected void measureSwing() {
        super.measureSwing();
        updatePanelSize();
    }

    /**
     * Adapts the content width to the content height, limited by the minimum and maximum height
     */
    protected void updatePanelSize() {
        // Clamps the measured height to the minimum and maximum (-1 means no limit) and derives
        // the width from it. Example: height 40 with maximum 32 measures the width for 32.
        int contentHeight = contentSize.getHeight();
        if (maximumHeight != -1 && contentSize.getHeight() > maximumHeight) {
            contentHeight = maximumHeight;
        }
        if (minimumHeight != -1 && contentSize.getHeight() < minimumHeight) {
            contentHeight = minimumHeight;
        }

        contentSize.setWidth(calculateWidth(contentHeight));
    }

    /**
     * @param contentHeight determined height
     * @return pixel width needed by the control to show its largest item given the determined height
     */
    protected int calculateWidth(int contentHeight) {
        // Widest item, plus borders and horizontal padding, plus the text field (or checkbox)
        // area, plus the button and 1 pixel. Example: item 100, border 1, padding 4 and 4,
        // editable text field 40, button 24 gives 100 + 2 + 8 + 40 + 26 + 1 = 177.
        int contentWidth = 0;

        synchronized (items) {
            if (!items.isEmpty()) {
                int height = calculateAvailableWidth(contentHeight);
                int width = 0;
                for (Entry<T> item : items) {
                    width = Math.max(width, calculateItemWidth(item, height));
                }
                contentWidth = width;
            }
        }

        // Two pixels are added around the button; before the button exists, contentHeight is used
        // in its place.
        int dropDownButtonWidth = dropDownButton != null ? dropDownButton.getLayoutWidth() + 2 : contentHeight;
        // A non-editable text field contributes only its horizontal padding.
        int textFieldWidth = textField.isAllowedEnabled() ? textField.getLayoutWidth() : textField.getPaddingLeft() + textField.getPaddingRight();

        // CHECKBOX mode reserves the larger of the text field width plus 10 and the checkbox icon
        // width plus 4.
        return contentWidth
               + 2 * getBorderWidth() + getPaddingLeft() + getPaddingRight()
               + (getMode() == Mode.CHECKBOX
                  ? Math.max(textFieldWidth + 10, DesignImage.BoolFalseCB.resolveIcon().getWidth() + 4)
                  : textFieldWidth)
               + dropDownButtonWidth
               + 1;
    }

    /**
     * The image part is the larger of w and the image width plus 2, counted only when images are
     * shown. The text is measured with the text field font, and CHECKBOX mode adds
     * checkboxAreaWidth. Example: w 20, image 16, text 60, checkbox area 12 gives 22 + 60 + 12 =
     * 94.
     */
    private int calculateItemWidth(Entry<T> item, int w) {
        int width = 0;
        if (isShowImages() && item.getImage() != null) {
            width += Math.max(w, item.getImage().getWidth()) + 2;
        }
        if (!item.getText().isEmpty()) {
            width += HTMLUtils.getTextDimension(textField.getFont(), item.getText()).getWidth();
        }
        if (getMode() == Mode.CHECKBOX) {
            width += checkboxAreaWidth;
        }
        return width;
    }

    /**
     * Updates the padding of selected items depending on the height of the displayed control
     */
    protected void updateSelectionLayout() {
        // Odd heights shift the selection area up one pixel: even gives top 2 and bottom 2, odd
        // gives top 1 and bottom 3, so the total padding stays 4. The text field's bottom padding
        // follows.
        boolean evenHeight = getLayoutHeight() % 2 == 0;
        selectedItemsPanel.setPaddingTop(evenHeight ? 2 : 1);
        selectedItemsPanel.setPaddingBottom(evenHeight ? 2 : 3);
        textField.setPaddingBottom(evenHeight ? 2 : 3);
    }

    @Override
    protected String getSwingClassName() {
        return "rcombobox";
    }

    /**
     * Child names are derived from the control name, for example "cb" gives "cb_textField", so the
     * children can be told apart.
     */
    @Override
    public void setName(String name) {
        super.setName(name);
        selectedItemsPanel.setName(name + "_panelSelectedItems");
        textField.setName(name + "_textField");
        dropDownButton.setName(name + "_buttonDropDown");
    }

    /**
     * Delegated to the text field; popup item callbacks and the openedEvent listener go through
     * the same call.
     */
    @Override
    public void fireOpenedEvent() {
        textField.fireOpenedEvent();
    }

    /**
     * Calls showContextMenu on the owner window when there is one. showPopup and hidePopup both go
     * through it, and the mouse-press listener uses it when no popup is open.
     */
    private void closeOwnerWindow() {
        GuiWindow ownerWindow = getOwnerWindow();
        if (ownerWindow != null) {
            ownerWindow.showContextMenu();
        }
    }

    /**
     * Zeigt das Popup mit allen Einträgen an
     */
    public synchronized void showPopup() {
        // Kopie, damit keine Probleme beim Durchlaufen auftreten
        List<Entry<T>> itemsCopy;
        // Copied under the lock so the popup is built without holding it. The Entry objects
        // themselves are shared, so the item callbacks see later selection and visibility changes.
        synchronized (items) {
            itemsCopy = new ArrayListEx<>(items);
        }
        // Opens only when no popup exists, and there are entries or noResults is set, so the "no
        // results" row alone can still be shown.
        if (popup == null && (!itemsCopy.isEmpty() || noResults)) {
            popupOpen = true;

            // Text für Wiederherstellung speichern
            textBeforePopup = getSelectedText();

            // Called before the new popup is created, while popup is still null.
            closeOwnerWindow();

            ActionItemList actionItemList = new ActionItemList();
            for (Entry<T> entry : itemsCopy) {
                ImageResource2 image = entry.getImage();
                final ActionItem actionItem;
                // In CHECKBOX mode every row gets two images, an unchecked and a checked checkbox,
                // merged with the entry's image when it has one; isActive reports the entry's
                // selection.
                if (mode == Mode.CHECKBOX) {
                    ImageResource2 defaultImage = DesignImage.BoolFalseCB.resolveIcon();
                    ImageResource2 defaultImageHover = DesignImage.BoolTrueCB.resolveIcon();

                    if (image != null) {
                        // ist ein Bild vorhanden, so müssen die Images gemergt werden
                        int imageWidth = image.getWidth();
                        int imageHeight = image.getHeight();
                        int defaultWidth = defaultImage.getWidth();
                        int defaultHeight = defaultImage.getHeight();
                        // The canvas holds the checkbox, a 4-pixel gap and the image, and is as
                        // tall as the taller of the two, with the shorter one centred vertically.
                        // Example: checkbox 16x16 and image 24x20 give a 44x20 canvas, with the
                        // checkbox at y 2 and the image at y 0.
                        BufferedImage mergedTransparentImage = new BufferedImage(defaultWidth + 4 + imageWidth, Math.max(imageHeight, defaultHeight), BufferedImage.TYPE_INT_ARGB);
                        int defaultY;
                        int imageY;
                        if (imageHeight > defaultHeight) {
                            defaultY = (imageHeight - defaultHeight) / 2;
                            imageY = 0;
                        } else {
                            defaultY = 0;
                            imageY = (defaultHeight - imageHeight) / 2;
                        }
                        mergedTransparentImage.getGraphics().drawImage(defaultImage.getImage(), 0, defaultY, null);
                        mergedTransparentImage.getGraphics().drawImage(image.getImage(), defaultWidth + 4, imageY, null);
                        mergedTransparentImage.flush();
                        // The resource name combines the unique id and the entry text as plain
                        // text; the checked variant below adds "_selected_" so the two names
                        // differ.
                        defaultImage = ImageResource2.fromImage(mergedTransparentImage, WebTextUtils.getPlainText(getUniqueId() + "_" + entry.getText()));

                        // Same merge for the checked checkbox image.
                        imageWidth = image.getWidth();
                        imageHeight = image.getHeight();
                        defaultWidth = defaultImageHover.getWidth();
                        defaultHeight = defaultImageHover.getHeight();
                        mergedTransparentImage = new BufferedImage(defaultWidth + 4 + imageWidth, Math.max(imageHeight, defaultHeight), BufferedImage.TYPE_INT_ARGB);
                        if (imageHeight > defaultHeight) {
                            defaultY = (imageHeight - defaultHeight) / 2;
                            imageY = 0;
                        } else {
                            defaultY = 0;
                            imageY = (defaultHeight - imageHeight) / 2;
                        }
                        mergedTransparentImage.getGraphics().drawImage(defaultImageHover.getImage(), 0, defaultY, null);
                        mergedTransparentImage.getGraphics().drawImage(image.getImage(), defaultWidth + 4, imageY, null);
                        mergedTransparentImage.flush();
                        defaultImageHover = ImageResource2.fromImage(mergedTransparentImage, WebTextUtils.getPlainText(getUniqueId() + "_selected_" + entry.getText()));
                    }
                    ImageSet imageSet = new ImageSet(defaultImage, defaultImageHover, null, null);
                    actionItem = new ActionItem("", new ActionItemCallback(imageSet) {
                        @Override
                        public String getText() {
                            return entry.getText();
                        }

                        @Override
                        public String getTooltip() {
                            return getText();
                        }

                        // Toggles the entry and fires onChangeEvent without touching the popup
                        // bounds; the popup stays open because hideOnSelect is off, so several
                        // entries can be ticked in one opening.
                        @Override
                        public void execute(ActionContext actionContext, ControlEvent ce) {
                            entry.setSelected(!entry.isSelected());
                            refreshDisplay(false, true);
                            textField.fireOpenedEvent();
                        }

                        @Override
                        public boolean isActive() {
                            return entry.isSelected();
                        }

                        @Override
                        public boolean isVisible() {
                            return entry.visible();
                        }
                    });
                } else {
                    // Entries without an image get no ImageSet at all.
                    ImageSet imageSet = null;
                    if (image != null) {
                        imageSet = new ImageSet(image, null, null, null);
                    }
                    actionItem = new ActionItem("", new ActionItemCallback(imageSet) {
                        @Override
                        public void execute(ActionContext actionContext, ControlEvent ce) {
                            // Selects the first entry whose value equals this one, then closes as
                            // a requested close, so the closedEvent listener does not commit typed
                            // text.
                            selectValue(entry.getValue());
                            hidePopup(false);
                        }

                        @Override
                        public boolean isActive() {
                            return entry.isSelected();
                        }

                        @Override
                        public boolean isVisible() {
                            return entry.visible();
                        }

                        @Override
                        public String getText() {
                            return entry.getText();
                        }

                        @Override
                        public String getTooltip() {
                            return getText();
                        }
                    });
                }
                actionItemList.add(actionItem);
            }

            // add noResultsFound action
            // Dieses ActionItem nimmt immer den letzten Platz in der Liste ein
            ActionItem noResultsFoundAction = new ActionItem("", new ActionItemCallback() {

                @Override
                public void execute(ActionContext actionContext, ControlEvent ce) {
                    // kann nicht geklickt werden
                }

                @Override
                public boolean isEnabled() {
                    return false;
                }

                @Override
                public boolean isVisible() {
                    return noResults;
                }

                @Override
                public String getText() {
                    return Translator.translate(noResultsText);
                }

                @Override
                public String getTooltip() {
                    return getText();
                }
            });
            actionItemList.add(noResultsFoundAction);

            // The row cap is taken from maxRowCount at the time of opening.
            popup = new ComboBoxPopup(getMaxRowCount());
            popup.setName("rComboBoxPopup");
            popup.setUsageType(UsageType.DEFAULT);
            // Popup beim Auswählen eines Eintrags nicht automatisch schließen
            popup.setHideOnSelect(false);
            popup.setItemsFillWidth(false);
            popup.setSelectOnOpen(true);
            // Icons are shown only in STANDARD mode.
            boolean showIcons = (mode == Mode.STANDARD);
            popup.setShowIcons(showIcons);
            popup.setItemHeight(popupWidth);
            popup.setItems(actionItemList);
            // Decided when the popup opens: only an editable text field gets the popup's
            // openedEvent forwarded.
            if (textField.isAllowedEnabled()) {
                popup.addEventListener(new BaseEventListener("openedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        textField.fireOpenedEvent();
                    }
                });
            }
            popup.addEventListener(new BaseEventListener("closedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // A close caused by a control inside the drop-down button is ignored here; the
                    // button's own listener then decides whether to hide or show.
                    if (event.hasAttribute("activatingAutoCloseControl")) {
                        AbstractGuiControl activatingAutoCloseControl = (AbstractGuiControl)event.getAttribute("activatingAutoCloseControl");
                        if (activatingAutoCloseControl != null) {
                            if (activatingAutoCloseControl.getParent() == dropDownButton) {
                                return;
                            }
                        }
                    }
                    // Read before hidePopup, which lowers the flag again. A requested close skips
                    // committing typed text, and the flag is passed on in the comboBoxClosed
                    // event.
                    boolean isCloseRequested = popupCloseRequested;
                    if (!popupCloseRequested) {
                        commitTypedText();
                    }
                    hidePopup(false);
                    fireEvent2(EventFactory.createComboBoxClosedEvent(eventHandler, uniqueId, isCloseRequested));
                }
            });
            // The bounds arrive outside the request, so the block is run in the session that opened the popup.
            final Session2 popupSession = Session2.getCurrent();
            // Positions the popup whenever its bounds arrive: empty bounds mean the popup is gone
            // and only the state is reset, without hidePopup; otherwise the popup is shown at the
            // bounds, widened to the control's full item width. Example: bounds width 150 and
            // calculateWidth 177 show it 177 wide.
            registerResizeListener(new ResizeListener() {
                @Override
                public void onResize(Rectangle bounds) {
                    popupSession.runInSession(() -> {
                        // popup and popupOpen are cleared directly here, without closeOwnerWindow
                        // and without a closed event from this control.
                        if (bounds.isEmpty()) {
                            popup = null;
                            popupOpen = false;
                        } else {
                            // Reads the field once so the null check and the showAt call use the
                            // same popup.
                            ComboBoxPopup popup = ResponsiveComboBox.this.popup;
                            if (popup != null) {
                                int width = calculateWidth(getLayoutHeight());
                                popup.showAt(new Bounds(bounds.x, bounds.y, Math.max(bounds.width, width), bounds.height), PopupStyle.emptyStyles(),
                                             PopupWidthMode.DROPDOWN, PopupHeightMode.DROPDOWN);
                            }
                        }
                    });
                }
            });
            // The opened event is fired after the popup and its listeners exist.
            fireEvent2(EventFactory.createComboBoxOpenedEvent(eventHandler, uniqueId));
        }
    }

    /**
     * Closes the popup if one is open and always clears popupOpen. A false argument marks a
     * requested close: the flag is raised only around closeOwnerWindow, and the closedEvent
     * listener reads it to skip committing typed text.
     */
    public synchronized void hidePopup(boolean forceClosePopup) {
        if (popup != null) {
            if (!forceClosePopup) {
                popupCloseRequested = true;
            }
            closeOwnerWindow();
            popupCloseRequested = false;
            popup = null;
        }
        // Cleared even when no popup existed, so the drop-down button state cannot stay out of
        // sync.
        popupOpen = false;
    }


    /**
     * Builds one panel for a selected entry in CHECKBOX mode: fixed height, optional width cap,
     * image on the west, label in the center, and optionally a remove button on the east. It is
     * registered in selectedItemPanels for the next rebuild.
     */
    private void addSelectedItemPanel(Entry<T> item, int maxWidth, int height, boolean addRemoveButton) {
        GuiPanel itemPanel = new GuiPanel();
        itemPanel.setName(getName() + "_selectedItemPanel_" + item.getText());
        itemPanel.setMinimumHeight(height);
        itemPanel.setMaximumHeight(height);
        // Without fitting, each panel takes its natural width.
        if (fitSelectedItems) {
            itemPanel.setMaximumWidth(maxWidth);
        }
        itemPanel.setBackgroundColor(DesignColor.comboboxSelectedItemBackground);
        itemPanel.setLayout(new LayoutBorder());
        GuiImage itemImage = createItemImage(item, height);
        if (itemImage != null) {
            itemImage.setName(getName() + "_selectedItemImage_" + item.getText());
            itemImage.setConstraints(new BorderConstraints("west"));
            itemPanel.addChild2(itemImage);
        }
        if (!item.getText().isEmpty()) {
            GuiLabel itemText = new GuiLabel(item.getText());
            int removeBtnWidth = DesignImage.RemoveSelectedItem.resolveIcon().getWidth();
            // The label width plus the remove icon width is compared with the cap. Example: label
            // 80 and icon 12 give 92, over a cap of 60, so the label is cut off and the full text
            // goes into its tooltip.
            int textWidth = itemText.getLayoutWidth() + removeBtnWidth;
            if (textWidth > maxWidth) {
                // Text passt nicht in den verfügbaren Platz:
                // als Tooltip anzeigen und abschneiden
                itemText.setTooltip(itemText.getText());
                itemText.setOverflowHidden(true);
            }
            itemText.setName(getName() + "_selectedItemLabel_" + item.getText());
            itemText.setFontName(getFontName());
            itemText.setFontSize(getFontSize());
            itemText.setFontStyle(getFontStyle());
            itemText.setMinimumHeight(height);
            itemText.setPaddingLeft(1);
            // Uses the same odd and even height rule as updateSelectionLayout, so the label lines
            // up with the text field.
            itemText.setPaddingTop(getLayoutHeight() % 2 == 0 ? 2 : 1);
            itemText.setForegroundColor(DesignColor.comboboxSelectedItemForeground);
            itemText.setConstraints(new BorderConstraints("center"));
            itemPanel.addChild2(itemText);
        }
        ImageSet removeBtnImageSet = new ImageSet(DesignImage.RemoveSelectedItem.resolveIcon(), null, DesignImage.RemoveSelectedItemHover.resolveIcon(), null);
        // Removing deselects the entry, then refreshes with bounds and fires onChangeEvent, so
        // listeners see the new selection.
        ActionItemCallback removeAction = new ActionItemCallback(removeBtnImageSet) {
            @Override
            public void execute(ActionContext actionContext, ControlEvent ce) {
                item.setSelected(false);
                refreshDisplay(true, true);
            }

            @Override
            public String getText() {
                return "!!Entfernen";
            }
        };

        // An icon-only toolbar button, sized to the app button height and then narrowed below.
        ToolbarButtonState buttonState = new ToolbarButtonState(false, new ActionItem("removeItem", removeAction));
        buttonState.setIconOnly(true);
        ToolbarButton removeBtn = new ToolbarButton(buttonState, UsageType.DEFAULT, AppContext.getInstance().getButtonHeight(), AppContext.getInstance().getButtonHeight());
        removeBtn.setName(getName() + "_removeItemButton_" + item.getText());
        removeBtn.setPaddingLeft((!item.getText().isEmpty()) ? 2 : 1);
        removeBtn.setPaddingRight(2);
        removeBtn.setMinimumWidth(-1);
        // As wide as the smaller of the panel height and the icon width.
        removeBtn.setMaximumWidth(Math.min(height, removeBtnImageSet.getImage().getWidth()));
        removeBtn.setMinimumHeight(-1);
        removeBtn.setMaximumHeight(height);
        if (j2eeOutput) {
            removeBtn.setPaddingBottom(1);
        }
        removeBtn.setBackgroundColor(DesignColor.transparent.resolveColor());
        removeBtn.setHoverColor(DesignColor.transparent.resolveColor());
        removeBtn.setConstraints(new BorderConstraints("east"));
        // The click listener calls the action directly, with no action context.
        removeBtn.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                removeAction.execute(null, event);
            }
        });
        // The button is always built but is added only when requested; rebuildSelectedItems
        // requests it only when fitting is off or every item fits.
        if (addRemoveButton) {
            itemPanel.addChild2(removeBtn);
        }

        // The panel goes into selectedItemsPanel and into the tracking list together, so the next
        // rebuild can remove it.
        selectedItemsPanel.addChild2(itemPanel);
        selectedItemPanels.add(itemPanel);
    }


    /**
     * When super.updateEnabled returns true, the border, background and text colors are recomputed
     * for the current enabled state, with custom colors taking precedence. Super setters keep the
     * custom fields unchanged, and the display is refreshed without firing events.
     */
    @Override
    public boolean updateEnabled(boolean fireEvents) {
        boolean wasEnabled = super.updateEnabled(fireEvents);

        if (wasEnabled) {
            super.setBorderColor(resolveColor(customBorderColor, isEnabled() ? DesignColor.comboBoxEnabledBorder : DesignColor.comboBoxDisabledBorder));
            super.setBackgroundColor(resolveColor(customBackgroundColor, isEnabled() ? DesignColor.comboBoxEnabledBackground : DesignColor.comboBoxDisabledBackground));
            super.setForegroundColor(resolveColor(customTextColor, isEnabled() ? DesignColor.comboBoxEnabledForeground : DesignColor.comboBoxDisabledForeground));

            updateTextColor();
            refreshDisplay(true, false);
        }

        return wasEnabled;
    }

    /**
     * Returns early when the width is unchanged; otherwise measuring is invalidated, because
     * calculateWidth counts both borders.
     */
    @Override
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == getBorderWidth()) {
            return;
        }

        super.setBorderWidth(borderWidth);
        invalidateMeasure();
    }

    /**
     * Every call records the color as custom, so later enabled-state changes keep it.
     */
    @Override
    public void setBorderColor(Color color) {
        super.setBorderColor(color);
        customBorderColor = color;
    }

    /**
     * The super setter always runs, but the custom color and the refresh change only when a
     * different Color object is passed.
     */
    @Override
    public void setBackgroundColor(Color color) {
        super.setBackgroundColor(color);
        if (color == customBackgroundColor) {
            return;
        }

        customBackgroundColor = color;
        refreshDisplay(true, false);
    }

    /**
     * As for the background: the text field color is updated only when a different Color object is
     * passed.
     */
    @Override
    public void setForegroundColor(Color color) {
        super.setForegroundColor(color);
        if (color == customTextColor) {
            return;
        }

        customTextColor = color;
        updateTextColor();
    }

    @DesignerProperty
    public Mode getMode() {
        return mode;
    }

    /**
     * Force-closes the popup and clears the selection while the old mode is still active, then
     * switches, refreshes and re-measures, because CHECKBOX mode reserves a different width.
     */
    public void setMode(Mode mode) {
        if (mode == this.mode) {
            return;
        }

        hidePopup(true);

        // Clearing before the switch makes refreshDisplay and onChangeEvent run with the mode the
        // selection was made in.
        setSelectedIndex(-1);
        this.mode = mode;

        refreshDisplay(false, false);
        invalidateMeasure();
    }

    /**
     * CHECKBOX mode rebuilds the selected-item panels. STANDARD mode shows the first selected
     * entry's image and text, and then both modes fix layout and text color. With refreshBounds an
     * open popup is resized, and with fireEvents onChangeEvent is fired.
     */
    protected void refreshDisplay(boolean refreshBounds, boolean fireEvents) {
        if (mode == Mode.CHECKBOX) {
            rebuildSelectedItems();
        } else {
            final Entry selectedItem;
            synchronized (items) {
                int i = getSelectedIndex();
                if (i >= 0) {
                    selectedItem = items.get(i);
                } else {
                    selectedItem = null;
                }
            }

            selectedItemsPanel.removeAllChildren();

            GuiImage itemImage = getItemImage(selectedItem);
            if (itemImage != null) {
                selectedItemsPanel.addChild2(itemImage);
            }

            // Events are off so writing the text does not re-enter setSelectedText through the
            // onChangeEvent listener. With nothing selected, the text is cleared only when no
            // filter is active, so a filter being typed stays visible.
            textField.deactivateEvents();
            try {
                if (selectedItem != null) {
                    textField.setText(selectedItem.getText());
                } else if (filterText.isEmpty()) {
                    textField.setText("");
                }
            } finally {
                textField.activateEvents();
            }
        }

        // Runs in both modes, after the content has been replaced.
        updateSelectionLayout();

        updateTextColor();

        // Only an open popup is resized, and only when bounds are requested.
        if (refreshBounds && popup != null) {
            popup.refreshSize();
        }

        if (fireEvents) {
            fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
        }
    }

    /**
     * Constructs an image for the given item.
     *
     * @param entry Item whose image needs to be found
     * @return GuiImage control to be used in display, or null if there is none
     */
    private GuiImage getItemImage(Entry<T> entry) {
        return createItemImage(entry, calculateAvailableWidth(getLayoutHeight()));
    }

    /**
     * Returns null unless images are shown and the entry has an image. The image gets a fixed
     * height box and is centred vertically by top padding; its minimum width is the smaller of the
     * box and the image width.
     */
    private GuiImage createItemImage(Entry<T> entry, int height) {
        if (isShowImages() && (entry != null) && (entry.getImage() != null)) {
            GuiImage image = new GuiImage(entry.getImage());
            image.setMode(imageMode);
            // A narrow image keeps its own width; a wide one is given at least the box size.
            image.setMinimumWidth(Math.min(height, entry.getImage().getWidth()));

            int imageHeight = entry.getImage().getHeight();

            image.setMinimumHeight(height);
            image.setMaximumHeight(height);

            // A wide image that would be scaled down gets height times its aspect ratio. Example:
            // box 20 and image 60x30 give 20 * 30 / 60 = 10, so the top padding is (20 - 10) / 2 =
            // 5.
            if (imageMode == GuiImage.Mode.SCALED_DOWN && (imageHeight > height)) {
                int imageSquareHeight = image.getImage().getHeight();
                int imageSquareWidth = image.getImage().getWidth();
                if (imageSquareHeight < imageSquareWidth) {
                    imageHeight = new Decimal(height).multiply(new Decimal(imageSquareHeight)).divide(new Decimal(imageSquareWidth)).intValue();
                }
            }

            // Images at least as tall as the box get no padding.
            if (imageHeight < height) {
                image.setPaddingTop((height - imageHeight) / 2);
            }

            return image;
        }
        return null;
    }

    /**
     * Height minus vertical padding, minus 6, minus one more for odd heights; used as the square
     * size of item images. Example: height 32 with no padding gives 26, and height 33 also gives
     * 26.
     */
    private int calculateAvailableWidth(int height) {
        boolean evenHeight = height % 2 == 0;
        return height
               - (getPaddingTop() + getPaddingBottom() + 6 + (evenHeight ? 0 : 1));
    }

    /**
     * Berechnet die maximale Breite der Elemente
     *
     * @return Maximale Breite für ein ausgewähltes Element
     */
    private int calculateMaxItemWidth() {
        // Starts from the panel's maximum width minus the text field padding when the field is
        // shown, then subtracts each selected item's width plus 2. Called from
        // rebuildSelectedItems while the items lock is held.
        int width = selectedItemsPanel.getMaximumWidth();
        if (shouldShowTextField()) {
            width -= textField.getPaddingLeft() + textField.getPaddingRight();
        }
        int totalWidth = width;
        int selectedElementsCount = 0;

        // Item widths are measured with the raw layout height here, while rebuildSelectedItems
        // measures with the smaller image box.
        for (Entry<T> item : items) {
            if (item.isSelected()) {
                selectedElementsCount++;
                width -= calculateItemWidth(item, getLayoutHeight()) + 2;
            }
        }
        // With nothing selected, the full remaining width is returned.
        if (selectedElementsCount == 0) {
            return width;
        }
        // Everything fits: no cap, and rebuildSelectedItems then adds remove buttons.
        if (width >= 0) {
            return Integer.MAX_VALUE;
        }
        // Everything would fit without the remove areas: effectively no cap, but no remove
        // buttons. Example: 120 available and three items of 50 give -36, and adding 3 * 12
        // reaches 0.
        if (width + (selectedElementsCount * checkboxAreaWidth) >= 0) {
            return 10000;
        }
        // Otherwise the space is shared equally, but at least 30 each. Example: 120 available and
        // three items of 60 give -66 + 36 = -30, so the cap is max(30, 120 / 3) = 40.
        return Math.max(30, totalWidth / selectedElementsCount);
    }

    /**
     * Neu hinzufügen der ausgewählten Items<br/>
     * Es werden alle dazu notwendigen Elemente neu erstellt
     */
    private void rebuildSelectedItems() {
        // Selected items werden erst angezeigt, wenn sie eine Ausdehnung haben
        // Wenn die Größe der Elemente -1 ist, wurden diese noch nicht berechnet
        if (selectedItemsPanel.getMaximumWidth() == -1) {
            return;
        }

        // Old panels are detached first, because every rebuild creates new ones.
        for (GuiPanel panel : selectedItemPanels) {
            panel.removeFromParent();
        }

        selectedItemPanels.clear();
        String tooltip = "";

        // Height and cap are computed once for all items under the lock.
        synchronized (items) {
            int height = calculateAvailableWidth(getLayoutHeight());
            int maxWidth = calculateMaxItemWidth();

            for (Entry<T> item : items) {
                if (item.isSelected()) {
                    int width = calculateItemWidth(item, height) + 2;
                    // Remove buttons appear only when fitting is off or every item fits at full
                    // width.
                    boolean addRemoveButton = !fitSelectedItems || maxWidth == Integer.MAX_VALUE;
                    addSelectedItemPanel(item, Math.min(width, maxWidth), height, addRemoveButton);

                    // Texts are joined with "; ", for example "A; B"; an empty selection gives an
                    // empty tooltip.
                    if (!tooltip.isEmpty()) {
                        tooltip += "; ";
                    }
                    tooltip += item.getText();
                }
            }
        }

        // The same tooltip is put on all three parts so hovering anywhere on the control shows the
        // selection.
        selectedItemsPanel.setTooltip(tooltip);
        textField.setTooltip(tooltip);
        dropDownButton.setTooltip(tooltip);
    }

    /**
     * Applies only when the copy is another rcombobox. Entries are copied with Entry.copy, which
     * reuses the value and image objects, and the settings are applied through the setters.
     */
    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy.isType("rcombobox")) {
            ResponsiveComboBox cb = (ResponsiveComboBox)copy;
            // The copy's own entries are dropped before this control's entries are added.
            cb.items.clear();
            synchronized (items) {
                for (Entry<T> oldEntry : items) {
                    cb.items.add(oldEntry.copy());
                }
            }
            cb.setMultivalueSeparator(multivalueSeparator);
            cb.setMaxRowCount(maxRowCount);
            cb.setEditable(editable);
            cb.setFilterable(filterable);
            cb.setShowImages(showImages);
            // setMode does nothing when the copy already has this mode; otherwise it clears the
            // selection copied with the entries.
            cb.setMode(mode);

            // Set before the color setters, so setBackgroundColor and setForegroundColor return
            // early when handed the same objects.
            cb.customBorderColor = customBorderColor;
            cb.customBackgroundColor = customBackgroundColor;
            cb.customTextColor = customTextColor;

            cb.setBorderColor(borderColor);
            cb.setBackgroundColor(backgroundColor);
            cb.setForegroundColor(foregroundColor);

            // Listeners are copied for the three events this control fires.
            copyEventListener(cb, "onChangeEvent");
            copyEventListener(cb, "comboBoxOpenedEvent");
            copyEventListener(cb, "comboBoxClosedEvent");
        }
    }

    /**
     * Also refreshes the selected-item panels and the text field, which carry their own tooltips.
     */
    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
        for (GuiPanel panel : selectedItemPanels) {
            panel.refreshTooltip();
        }
        textField.refreshTooltip();
    }

    /**
     * Each attribute is applied only when present. An unknown mode name makes Mode.valueOf throw.
     * Event handler names are stored in ControlPropertyStore for writeXmlExtras and the designer,
     * and genericType defaults to "Object".
     */
    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element xmlElement) {
        if (xmlElement.hasAttribute("mode")) {
            // setMode also clears the selection when this changes the mode.
            setMode(Mode.valueOf(xmlLoader.getAttributeText(xmlElement, "mode")));
        }
        if (xmlElement.hasAttribute("maxRowCount")) {
            setMaxRowCount(xmlLoader.getIntAttribute(xmlElement, "maxRowCount"));
        }
        if (xmlElement.hasAttribute("isEditable")) {
            setEditable(xmlLoader.getBooleanAttribute(xmlElement, "isEditable"));
        }
        if (xmlElement.hasAttribute("multivalueSeparator")) {
            setMultivalueSeparator(xmlLoader.getRawAttribute(xmlElement, "multivalueSeparator"));
        }
        if (xmlElement.hasAttribute("isFilterable")) {
            setFilterable(xmlLoader.getBooleanAttribute(xmlElement, "isFilterable"));
        }
        if (xmlElement.hasAttribute("onChangeEvent")) {
            ControlPropertyStore.put(this, "onChangeEvent", xmlLoader.getRawAttribute(xmlElement, "onChangeEvent"));
        }
        if (xmlElement.hasAttribute("comboBoxOpenedEvent")) {
            ControlPropertyStore.put(this, "comboBoxOpenedEvent", xmlLoader.getRawAttribute(xmlElement, "comboBoxOpenedEvent"));
        }
        if (xmlElement.hasAttribute("comboBoxClosedEvent")) {
            ControlPropertyStore.put(this, "comboBoxClosedEvent", xmlLoader.getRawAttribute(xmlElement, "comboBoxClosedEvent"));
        }
        // Always stores a genericType, so writing the XML back always finds one.
        if (xmlElement.hasAttribute("genericType")) {
            ControlPropertyStore.put(this, "genericType", xmlLoader.getRawAttribute(xmlElement, "genericType"));
        } else {
            ControlPropertyStore.put(this, "genericType", "Object");
        }
    }

    /**
     * Values equal to their defaults are left out, and these defaults match the field initialisers
     * (8, false, ", ", true), so reading the written XML restores the same state.
     */
    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document xmlDocument, Element xmlElement) {
        xmlWriter.setEnumAttribute(xmlElement, "mode", this.mode, defaultMode);

        xmlWriter.setAttributeIfChanged(xmlElement, "maxRowCount", this.maxRowCount, 8);

        xmlWriter.setAttributeIfChanged(xmlElement, "isEditable", this.editable, false);

        xmlWriter.addAttribute(xmlElement, "multivalueSeparator", multivalueSeparator, ", ");

        xmlWriter.setAttributeIfChanged(xmlElement, "isFilterable", this.filterable, true);

        xmlWriter.addAttribute(xmlElement, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");

        xmlWriter.addAttribute(xmlElement, "comboBoxOpenedEvent", ControlPropertyStore.get(this, "comboBoxOpenedEvent"), "");

        xmlWriter.addAttribute(xmlElement, "comboBoxClosedEvent", ControlPropertyStore.get(this, "comboBoxClosedEvent"), "");

        xmlWriter.addAttribute(xmlElement, "genericType", ControlPropertyStore.get(this, "genericType"), "");
    }

    /**
     * Emits setter calls for non-default values and registers the three event listeners stored in
     * ControlPropertyStore.
     */
    @Override
    protected void writeDesignerExtras(GuiCodeWriter cw) {
        cw.appendEnumProperty(this, "setMode", mode, defaultMode);
        cw.appendIntProperty(this, "setMaximumRowCount", maxRowCount, 8);
        cw.appendBooleanProperty(this, "setEditable", editable, false);
        cw.appendNamedProperty(this, "setCheckboxModeValueSeparator", multivalueSeparator, ", ");
        cw.appendBooleanProperty(this, "setFilterable", filterable, true);
        cw.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
        cw.appendEventListener(this, "comboBoxOpenedEvent", ControlPropertyStore.get(this, "comboBoxOpenedEvent"));
        cw.appendEventListener(this, "comboBoxClosedEvent", ControlPropertyStore.get(this, "comboBoxClosedEvent"));
    }

    /**
     * Returns a new mutable list on every call.
     */
    @Override
    public List<String> getAdditionalAttributeNames() {
        return new ArrayList<>(Arrays.asList(new String[]{ "onChangeEvent", "comboBoxOpenedEvent", "comboBoxClosedEvent" }));
    }

    /**
     * In CHECKBOX mode the text is looked up exactly, then ignoring case, and its value is added
     * to the current selection; an unknown text changes nothing. STANDARD mode goes through
     * setSelectedText.
     */
    public void selectByText(String text) {
        synchronized (items) {
            if (mode == Mode.CHECKBOX) {
                int i = indexOfText(text);
                if (i == -1) {
                    i = findIndex(text, false);
                }
                if (i >= 0) {
                    T newValue = getItem(i);
                    List<T> selectedValues = getSelectedItems();
                    if (!selectedValues.contains(newValue)) {
                        selectedValues.add(newValue);
                        // addItems maps the given values back to indices, so the whole selection
                        // is rebuilt from values.
                        addItems((T[])selectedValues.toArray());
                    }
                }
            } else {
                setSelectedText(text);
            }
        }
    }

    /**
     * CHECKBOX mode adds the value only if some entry has an equal value and it is not already
     * selected; STANDARD mode replaces the selection through selectValue.
     */
    public void selectItem(T value) {
        synchronized (items) {
            if (mode == Mode.CHECKBOX) {
                if (getValues().indexOf(value) >= 0) {
                    List<T> selectedValues = getSelectedItems();
                    if (!selectedValues.contains(value)) {
                        selectedValues.add(value);
                        addItems((T[])selectedValues.toArray());
                    }
                }
            } else {
                selectValue(value);
            }
        }
    }

    /**
     * CHECKBOX mode removes the entry's value from the selection. STANDARD mode clears the
     * selection only when the selected text, which may be typedText, equals the given text, null
     * included.
     */
    public void deselectByText(String text) {
        synchronized (items) {
            if (mode == Mode.CHECKBOX) {
                int i = indexOfText(text);
                if (i == -1) {
                    i = findIndex(text, false);
                }
                if (i >= 0) {
                    T deselectingValue = getItem(i);
                    List<T> selectedValues = getSelectedItems();
                    if (selectedValues.remove(deselectingValue)) {
                        addItems((T[])selectedValues.toArray());
                    }
                }
            } else if (Utils.equalsNullSafe(getSelectedText(), text)) {
                // Clears the selection and typedText, unless keepTypedText is set.
                setSelectedIndex(-1);
            }
        }
    }

    /**
     * Any index out of range, including -1, gives null, so getSelectedText returns null when
     * nothing is selected.
     */
    public String getItemText(int idx) {
        synchronized (items) {
            if (idx > -1 && idx < items.size()) {
                return items.get(idx).getText();
            } else {
                return null;
            }
        }
    }

    /**
     * First entry whose text equals the given text exactly, case-sensitive; -1 if none.
     */
    public int indexOfText(String itemName) {
        synchronized (items) {
            return getItems().indexOf(itemName);
        }
    }

    public void removeByText(String text) {
        synchronized (items) {
            int index = indexOfText(text);
            if (index >= 0) {
                removeItemAt(index);
            }
        }
    }

    /**
     * First entry whose value equals the given one; -1 if none.
     */
    public int indexOfItem(T item) {
        synchronized (items) {
            return getValues().indexOf(item);
        }
    }

    public void removeItem(T item) {
        int index = indexOfItem(item);
        if (index >= 0) {
            removeItemAt(index);
        }
    }

    /**
     * An unmodifiable snapshot of the entry texts in list order; later changes to the items are
     * not reflected.
     */
    public List<String> getItems() {
        final List<String> result;
        synchronized (items) {
            List<String> tmpItems = new ArrayListEx<>(items.size());
            for (Entry<T> item : items) {
                tmpItems.add(item.getText());
            }
            result = Collections.unmodifiableList(tmpItems);
        }
        return result;
    }

    public T getItem(int index) {
        synchronized (items) {
            if (index > -1 && index < items.size()) {
                return items.get(index).getValue();
            } else {
                return null;
            }
        }
    }

    public List<T> getValues() {
        final List<T> result;
        synchronized (items) {
            List<T> tmpItems = new ArrayListEx<>(items.size());
            for (Entry<T> item : items) {
                tmpItems.add(item.getValue());
            }
            result = Collections.unmodifiableList(tmpItems);
        }
        return result;
    }

    /**
     * Each text is also used as the value through an unchecked cast, so T must accept Strings.
     */
    public void addAllTexts(Collection<String> itemList) {
        for (String item : itemList) {
            //noinspection unchecked
            addItem((T)item, item);
        }
    }

    public void addText(String item) {
        //noinspection unchecked
        addItem((T)item, item);
    }

    public void addItem(T value, String text) {
        addItemWithImage(value, text, null);
    }

    public void addItemWithImage(T value, String text, ImageResource2 image) {
        addItemWithOptions(value, text, image, -1, false);
    }

    /**
     * Removes the entry at index and then appends the new entry at the end of the list; index must
     * be valid, or removeItemAt throws.
     */
    public void insertItem(int index, T value, String text, ImageResource2 image) {
        removeItemAt(index);
        addItemWithImage(value, text, image);
    }

    /**
     * Force-closes the popup first, because it was built from a snapshot of the entries. The
     * entry's visibility follows the current filter, and the first item added in STANDARD mode
     * becomes selected.
     */
    public void addItemWithOptions(T value, String text, ImageResource2 image, int index, boolean checked) {
        boolean firstItemAdded = false;
        // Closing before the lock is taken means hidePopup never runs while the items lock is held
        // here.
        hidePopup(true);

        synchronized (items) {
            if (items.isEmpty()) {
                // first item added
                firstItemAdded = true;
            }

            // Matching against the current filter keeps a new entry hidden while a filter that
            // excludes it is active.
            insertEntry(value, text, image, index, matchesFilter(text), checked);

            // Auto-selection happens only when the list was empty before, so later additions leave
            // the selection alone.
            if (firstItemAdded && mode == Mode.STANDARD) {
                setSelectedIndex(0);
            }
        }
        // das TextFeld ist nur editierbar, wenn die ComboBox editable ist
        // bzw. filterbar und mindestens ein Item vorhanden ist
        textField.setEditable2(shouldShowTextField());
        invalidateMeasure();
    }

    /**
     * fügt ein neues Item an eine bestimmte Stelle ein<br/>
     * wenn index < 0 wird das Item an das Ende der Liste angehängt<br/>
     * bei einem index größer als die Länge der Liste wird eine IndexOutOfBoundsException geworfen
     *
     * @param value   Objekt der Entry
     * @param text    anzuzeigender Text
     * @param image   optionales Bild, welches angezeigt wird
     * @param index   Position an welche das Item gesetzt wird
     * @param visible setzt den Sichtbarkeits-Status des Items
     * @param checked setzt den selektiert-Status des Items
     */
    protected void insertEntry(T value, String text, ImageResource2 image, int index, boolean visible, boolean checked) {
        // Only inserts; callers handle the popup, selection, editability and measuring.
        synchronized (items) {
            if (index < 0) {
                index = items.size();
            }
            items.add(index, new Entry<>(value, text, image, visible, checked));
        }
    }

    /**
     * Throws IllegalArgumentException for an index outside the list. A selected entry is
     * deselected by its text before removal, while the indices are still valid, and then
     * editability and measuring are updated.
     */
    public void removeItemAt(int index) {
        synchronized (items) {
            if (index > -1 && index < items.size()) {
                hidePopup(true);
                int[] selectedIndices = getSelectedIndices();
                // In STANDARD mode, deselectByText clears the selection only when the selected
                // text matches the entry's text.
                if (ArrayUtil.indexOfInt(selectedIndices, index) >= 0) {
                    Entry item = items.get(index);
                    if (item != null) {
                        deselectByText(item.getText());
                    }
                }
                items.remove(index);
            } else {
                // Also thrown when the list is empty, since every index is out of range then.
                throw new IllegalArgumentException("Index '" + index + "' invalid. Either -1 or > item count.");
            }
        }
        textField.setEditable2(shouldShowTextField());
        invalidateMeasure();
    }

    /**
     * Force-closes the popup, drops every entry and re-measures.
     */
    public void clearItems() {
        hidePopup(true);
        removeAllEntries();
        invalidateMeasure();
    }

    /**
     * The selection is cleared while the entries still exist, so refreshDisplay and onChangeEvent
     * run first; only then is the list emptied.
     */
    protected void removeAllEntries() {
        synchronized (items) {
            if (getSelectedIndices().length > 0) {
                setSelectedIndex(-1);
            }
            items.clear();
        }
    }

    /**
     * Der Index des (ersten) ausgewählten Eintrags, -1 ohne Auswahl.
     */
    @Override
    public int getSelectedIndex() {
        // Lowest selected index, found by a scan; in CHECKBOX mode further selected entries are
        // ignored.
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    return i;
                }
            }
            return -1;
        }
    }


    /**
     * All selected indices in ascending order; an empty array when nothing is selected.
     */
    public int[] getSelectedIndices() {
        synchronized (items) {
            List<Integer> resultList = new ArrayListEx<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    resultList.add(i);
                }
            }
            int[] result = new int[resultList.size()];
            for (int i = 0; i < resultList.size(); i++) {
                result[i] = resultList.get(i);
            }
            return result;
        }
    }

    @Override
    public T getSelectedValue() {
        synchronized (items) {
            final int i = getSelectedIndex();
            if (i >= 0) {
                return items.get(i).getValue();
            } else {
                return null;
            }
        }
    }

    /**
     * Der Wert des ausgewählten Eintrags; wie {@link #getSelectedValue()}.
     */
    @Override
    public T getSelectedItem() {
        return getSelectedValue();
    }

    /**
     * Wie {@link #getSelectedValue()}.
     */
    public T getSelectedUserObject() {
        return getSelectedValue();
    }

    /**
     * Wählt den Eintrag mit dem Wert aus; wie {@link #selectItem}.
     */
    public void setSelectedItem(T value) {
        selectItem(value);
    }

    /**
     * Wie {@link #selectItem}.
     */
    public void setSelectedValue(T value) {
        selectItem(value);
    }

    /**
     * Wie {@link #selectItem}.
     */
    public void setSelectedUserObject(T value) {
        selectItem(value);
    }

    /**
     * A new mutable list of selected values in list order; selectByText and selectItem add to it
     * before passing it to addItems.
     */
    public List<T> getSelectedItems() {
        synchronized (items) {
            final List<T> selectedItems = new ArrayListEx<>();
            for (Entry<T> entry : items) {
                if (entry.isSelected()) {
                    selectedItems.add(entry.getValue());
                }
            }
            return selectedItems;
        }
    }

    /**
     * Wraps a single index for setSelectedIndices; any negative index clears the selection.
     */
    public void setSelectedIndex(int selectedIndex) {
        // Example: with 3 items, index 3 throws; with no items, even index 0 throws, while -1 is
        // accepted.
        if (selectedIndex > getItemCount() - 1) {
            throw new IllegalArgumentException("Index > item count");
        }

        final int[] selectedIndices;
        if (selectedIndex >= 0) {
            selectedIndices = new int[]{ selectedIndex };
        } else {
            selectedIndices = new int[0];
        }
        setSelectedIndices(selectedIndices);
    }

    /**
     * Clears every flag and sets the requested ones. Indices outside the list are skipped, and
     * STANDARD mode keeps only the first. A change refreshes with events; an unchanged STANDARD
     * selection only syncs the text field.
     */
    public void setSelectedIndices(int[] selectedIndices) {
        synchronized (items) {
            // A new selection drops any typed text unless keepTypedText is set.
            if (!keepTypedText) {
                typedText = "";
            }

            int[] prevSelectedIndices = getSelectedIndices();

            // alle Selektierungen nullen
            for (Entry<T> entry : items) {
                entry.setSelected(false);
            }
            if (selectedIndices == null) {
                selectedIndices = new int[0];
            }
            // Example: {2, 5} in STANDARD mode becomes {2}.
            if (mode == Mode.STANDARD && selectedIndices.length > 1) {
                // im STANDARD Modus darf nur ein Eintrag selektiert werden
                int singleSelectedIndex = selectedIndices[0];
                selectedIndices = new int[]{ singleSelectedIndex };
            }
            for (int singleSelectedIndex : selectedIndices) {
                // Out-of-range indices such as the -1 that setSelectedTextList uses for unknown
                // texts are skipped.
                if (singleSelectedIndex >= 0 && singleSelectedIndex < items.size()) {
                    final Entry<T> selectedItem = items.get(singleSelectedIndex);
                    selectedItem.setSelected(true);
                }
            }

            // Compares the previous selection with the requested array as given.
            if (!ArrayUtil.intArraysEqual(prevSelectedIndices, selectedIndices)) {
                refreshDisplay(true, true);
            } else if (mode == Mode.STANDARD) {
                // zugehörigen Text setzen
                String selectedText = getSelectedText();
                // With nothing selected, the text field shows the filter text, so an active filter
                // stays visible.
                if (selectedText == null) {
                    selectedText = filterText;
                }
                if (!textField.getText().equals(selectedText)) {
                    textField.deactivateEvents();
                    try {
                        textField.setText(selectedText);
                        onTextTyped(selectedText);
                    } finally {
                        textField.activateEvents();
                    }
                    updateTextColor();
                }
            }
        }
    }

    /**
     * Liefere ausgewählten Text
     *
     * @return ausgewählter Text, oder null
     */
    public String getSelectedText() {
        // Typed text that matched no entry takes precedence over the selected entry's text.
        if (!typedText.isEmpty()) {
            return typedText;
        } else {
            return getItemText(getSelectedIndex());
        }
    }

    /**
     * CHECKBOX mode returns every selected text in list order. STANDARD mode returns at most one
     * text, typed or selected, and an empty array when there is none.
     */
    public String[] getSelectedTexts() {
        if (mode == Mode.CHECKBOX) {
            synchronized (items) {
                List<String> selectedTexts = new ArrayListEx<>();
                for (Entry<T> entry : items) {
                    if (entry.isSelected()) {
                        selectedTexts.add(entry.getText());
                    }
                }
                return ArrayUtil.toStringArray(selectedTexts);
            }
        } else {
            String singleText = getSelectedText();
            if (singleText != null) {
                return new String[]{ singleText };
            } else {
                return new String[]{};
            }
        }
    }

    /**
     * Versucht den übergebenen Text in der ComboBox-Liste zu finden und zu selektieren.<br/>
     * Ist die ComboBox editierbar, wird der Text auch ohne passenden Eintrag übernommen.
     *
     * @param typed ein Zielwert, auf welchen gesprungen werden soll
     * @return <code>false</code>, wenn <code>typed</code> null ist, sonst <code>true</code>
     */
    @Override
    public boolean setSelectedText(String typed) {
        // Null clears the selection and returns false. An exact text match is tried before a
        // case-insensitive one. A match, or any text in a non-editable box, goes to
        // setSelectedIndex, which clears the selection when nothing matched.
        String prevTypedText = typedText;
        synchronized (items) {
            if (typed == null) {
                setSelectedIndex(-1);
                return false;
            } else {
                // Remembered before the lookup; setSelectedIndex below clears it again unless
                // keepTypedText is set.
                if (isAllowedEnabled()) {
                    typedText = typed;
                }

                // Example: entries "Bern" and "bern" with typed "bern" pick the exact match, the
                // second entry.
                int selectedIndex = findIndex(typed, true);
                if (selectedIndex == -1) {
                    selectedIndex = findIndex(typed, false);
                }
                // In a non-editable box, unmatched text clears the selection through
                // setSelectedIndex(-1) and still returns true.
                if (selectedIndex >= 0 || !isAllowedEnabled()) {
                    setSelectedIndex(selectedIndex);
                    return true;
                } else {
                    // An editable box with unmatched text deselects everything directly, without
                    // refreshDisplay, so the typed text stays in the field; only an open popup is
                    // resized.
                    if (getSelectedIndex() >= 0) {
                        boolean refreshNeeded = false;
                        for (Entry<T> item : items) {
                            if (item.isSelected()) {
                                refreshNeeded = true;
                            }
                            item.setSelected(false);
                        }
                        if (refreshNeeded && popup != null) {
                            popup.refreshSize();
                        }
                    }
                }
            }
        }
        // Reached only from the unmatched branch. onChangeEvent fires only when the typed text
        // differs from the previous one. Example: typing "berl" with no such entry keeps "berl" as
        // typedText and fires once.
        if (isAllowedEnabled()) {
            if (!prevTypedText.equals(typed)) {
                fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Liefere Index eines Items in der ComboBox
     *
     * @param text            nach welchem gesucht werden soll
     * @param caseSensitivity {@code true} -> suche case-sensitive
     * @return Index des Items, oder -1, wenn das Item nicht existiert
     */
    public int findIndex(String text, boolean caseSensitivity) {
        // Returns the first match. Case-insensitive search lowercases both sides with
        // String.toLowerCase; a null text throws.
        synchronized (items) {
            if (!caseSensitivity) {
                text = text.toLowerCase();
            }
            for (int i = 0; i < items.size(); i++) {
                String newText = items.get(i).getText();
                if (!caseSensitivity) {
                    newText = newText.toLowerCase();
                }
                if (newText.equals(text)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Affects only images created afterwards; nothing is refreshed here.
     */
    public void setImageMode(GuiImage.Mode mode) {
        imageMode = mode;
    }

    public void setSelectedTexts(String... text) {
        setSelectedTextList(Arrays.asList(text));
    }

    /**
     * Maps texts to indices and hands them to setSelectedIndices. Null means an empty selection,
     * and texts without an entry become -1 and are skipped. STANDARD mode keeps only the first
     * text.
     */
    public void setSelectedTextList(List<String> selectedTexts) {
        synchronized (items) {
            if (selectedTexts == null) {
                selectedTexts = new ArrayList<>();
            }
            if (mode == Mode.STANDARD && selectedTexts.size() > 1) {
                // im STANDARD Modus darf nur ein Eintrag selektiert werden
                String singleSelectedText = selectedTexts.get(0);
                selectedTexts = new ArrayList<>(Collections.singletonList(singleSelectedText));
            }
            int[] indexArray = new int[selectedTexts.size()];
            // When two entries share a text, the later index overwrites the earlier one in this
            // map.
            Map<String, Integer> itemsIndexMap = new HashMap<>();
            int itemsCount = items.size();
            for (int i = 0; i < itemsCount; i++) {
                String itemText = items.get(i).getText();
                itemsIndexMap.put(itemText, i);
            }

            int textsCount = selectedTexts.size();
            for (int i = 0; i < textsCount; i++) {
                String text = selectedTexts.get(i);
                Integer newText = itemsIndexMap.get(text);
                if (newText != null) {
                    indexArray[i] = newText;
                } else {
                    indexArray[i] = -1;
                }
            }
            setSelectedIndices(indexArray);
        }
    }

    /**
     * Selects the first entry whose value equals the given one, null included; with no match the
     * selection is cleared and false is returned.
     */
    @Override
    public boolean selectValue(T value) {
        synchronized (items) {
            if (!keepTypedText) {
                typedText = "";
            }

            for (int i = 0; i < items.size(); i++) {
                if (Utils.equalsNullSafe(items.get(i).getValue(), value)) {
                    setSelectedIndex(i);
                    return true;
                }
            }
            setSelectedIndex(-1);
            return false;
        }
    }

    /**
     * Replaces the whole selection with the entries holding the given values. Null means an empty
     * selection, STANDARD mode keeps only the first value, and values without an entry are
     * skipped.
     */
    @Override
    public void addItems(T... values) {
        synchronized (items) {
            if (values == null) {
                values = (T[])new Object[0];
            }
            if (mode == Mode.STANDARD && values.length > 1) {
                // im STANDARD Modus darf nur ein Eintrag selektiert werden
                T singleSelectedItem = values[0];
                values = (T[])new Object[]{ singleSelectedItem };
            }
            int[] indexArray = new int[values.length];
            // Null values are not mapped, so they can never be selected here; for duplicate values
            // the later index wins.
            Map<T, Integer> itemsIndexMap = new HashMap<>();
            int itemsCount = items.size();
            for (int i = 0; i < itemsCount; i++) {
                T itemValue = items.get(i).getValue();
                if (itemValue != null) {
                    itemsIndexMap.put(itemValue, i);
                }
            }

            int valueCount = values.length;
            for (int i = 0; i < valueCount; i++) {
                T text = values[i];
                Integer newText = itemsIndexMap.get(text);
                if (newText != null) {
                    indexArray[i] = newText;
                } else {
                    indexArray[i] = -1;
                }
            }
            setSelectedIndices(indexArray);
        }
    }

    public int getItemCount() {
        synchronized (items) {
            return items.size();
        }
    }

    /**
     * Art der Werte, für die die Einträge stehen (z.B. "boolean" für eine Ja/Nein-Auswahl mit den Werten "1"/"0").
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    @DesignerProperty
    public int getMaxRowCount() {
        return maxRowCount;
    }

    /**
     * Takes effect at the next showPopup.
     */
    public void setMaxRowCount(int maxRowCount) {
        this.maxRowCount = maxRowCount;
    }

    @DesignerProperty
    @Override
    public boolean isAllowedEnabled() {
        return editable;
    }

    /**
     * Does nothing when unchanged or in CHECKBOX mode. Otherwise it updates the text field's
     * editability, its minimum width (40 or 0) and the text color.
     */
    public void setEditable(boolean isEditable) {
        if (this.editable == isEditable) {
            return;
        }
        // The CHECKBOX check also applies when switching editability off.
        if (mode == Mode.CHECKBOX) {
            // im Checkbox-Modus nicht editierbar
            return;
        }

        this.editable = isEditable;

        // das TextFeld ist nur editierbar, wenn die ComboBox editable ist
        // bzw. filterbar und mindestens ein Item vorhanden ist
        textField.setEditable2(shouldShowTextField());
        textField.setMinimumWidth(textField.isAllowedEnabled() ? 40 : 0);
        updateTextColor();
    }

    @DesignerProperty
    public boolean isShowImages() {
        return showImages;
    }

    /**
     * Changes the display and the measured width, so both are refreshed.
     */
    public void setShowImages(boolean showImages) {
        if (showImages == this.showImages) {
            return;
        }

        this.showImages = showImages;

        refreshDisplay(false, false);
        invalidateMeasure();
    }

    /**
     * The normal text color is used when the box is editable or the text matches an entry ignoring
     * case. Otherwise the disabled foreground color marks text that matches no entry, for example
     * a partly typed filter in a non-editable box.
     */
    protected void updateTextColor() {
        if (isAllowedEnabled() || (findIndex(textField.getText(), false) >= 0)) {
            final Color color = resolveColor(customTextColor, isEnabled() ? DesignColor.comboBoxEnabledForeground : DesignColor.comboBoxDisabledForeground);
            textField.setForegroundColor(color);
        } else {
            textField.setForegroundColor(DesignColor.comboBoxDisabledForeground);
        }
    }

    public void setMultivalueSeparator(String newSeparator) {
        multivalueSeparator = newSeparator;
    }

    /**
     * Fonts are passed on to the text field, whose font calculateItemWidth uses for measuring, and
     * measuring is invalidated.
     */
    @Override
    public void setFontName(String fontName) {
        if (fontName.equals(getFontName())) {
            return;
        }
        super.setFontName(fontName);
        textField.setFontName(fontName);
        invalidateMeasure();
    }

    @Override
    public void setFontSize(int fontSize) {
        if (fontSize == getFontSize()) {
            return;
        }
        super.setFontSize(fontSize);
        textField.setFontSize(fontSize);
        invalidateMeasure();
    }

    @Override
    public void setFontStyle(DWFontStyle fontStyle) {
        if (fontStyle == getFontStyle()) {
            return;
        }
        super.setFontStyle(fontStyle);
        textField.setFontStyle(fontStyle);
        invalidateMeasure();
    }

    /**
     * While the background is still the default color, the theme's combo box background is
     * reported.
     */
    @DesignerProperty
    @Override
    public Color getBackgroundColor() {
        if (backgroundColor.equals(defaultBackgroundColor)) {
            // liefert die Farbe des Themes, solange keine eigene Farbe gesetzt wurde
            return DesignColor.comboBoxEnabledBackground.resolveColor();
        } else {
            return backgroundColor;
        }
    }

    @DesignerProperty
    @Override
    public Color getForegroundColor() {
        // liefert die Farbe des Themes, solange keine eigene Farbe gesetzt wurde
        if (foregroundColor.equals(defaultForegroundColor)) {
            return DesignColor.comboBoxEnabledForeground.resolveColor();
        } else {
            return foregroundColor;
        }
    }

    public String getFilterText() {
        return filterText;
    }

    /**
     * Applies the filter and resizes an open popup when visibility changed.
     */
    public synchronized void setFilterText(String text) {
        applyFilterText(text, true);
    }

    /**
     * Setzt den Filtertext<br/>
     * Flag: show results: falls {@code true} wird das Popup geupdated falls es geöffnet ist
     *
     * @param text        the filter text
     * @param showResults {@code true}, wenn ein geöffnetes Popup aktualisiert werden soll
     */
    protected synchronized void applyFilterText(String text, boolean showResults) {
        // Null is treated as "". The same filter returns early. Each entry's visibility is
        // updated, and noResults becomes true only when entries exist or noResults was already
        // set, and none match. Example: entries A and B with filter "x" give noResults true; an
        // empty list with noResults false stays false.
        if (text == null) {
            text = "";
        }
        if (filterText.equals(text)) {
            return;
        }

        filterText = text;
        boolean refreshNeeded = false;

        synchronized (items) {
            // Starts true when there are entries to test, and any visible entry sets it to false.
            boolean noResults = !items.isEmpty() || this.noResults;

            for (Entry<T> item : items) {
                boolean visible = matchesFilter(item.getText());

                // Gefunden
                if (visible) {
                    noResults = false;
                }
                // Status veraendert
                if (visible != item.visible()) {
                    // Only entries whose visibility actually changes mark the popup for a resize.
                    item.setVisible(visible);
                    refreshNeeded = true;
                }
            }

            // A change of noResults also needs a resize, because the placeholder row appears or
            // disappears.
            if (this.noResults != noResults) {
                this.noResults = noResults;
                refreshNeeded = true;
            }
        }

        // Farbe setzen
        updateTextColor();

        // Popup ggf. aktualisieren
        if (refreshNeeded && showResults && (popup != null)) {
            // Resized only when requested and a popup is open.
            popup.refreshSize();
        }
    }

    /**
     * Changes the text without triggering the change listener, but still runs onTextTyped so the
     * filter follows the new text; an equal text does nothing.
     */
    public void setDisplayedText(String text) {
        if (!textField.getText().equals(text)) {
            textField.deactivateEvents();
            try {
                textField.setText(text);
                onTextTyped(text);
            } finally {
                textField.activateEvents();
            }
        }
    }

    /**
     * Überprüft, ob der übergebene text auf den Filter passt
     *
     * @param text the text to check
     * @return {@code true}, wenn text auf den Filter passt
     */
    protected boolean matchesFilter(String text) {
        // Case-insensitive substring match through the wildcard pattern "*filter*". Example:
        // filter "er" matches "Bern"; an empty filter matches everything.
        return filterText.isEmpty() || StringUtil.matchesWildcardIgnoreCase("*" + getFilterText().toLowerCase() + "*", text.toLowerCase());
    }

    public DropDownButton getDropDownButton() {
        return dropDownButton;
    }

    /**
     * Switching filtering on also makes the combo box editable; switching it off leaves editable
     * as it is.
     */
    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
        if (filterable) {
            // Set directly, without the early returns in setEditable, so it also applies in
            // CHECKBOX mode.
            this.editable = true;
        }

        // das TextFeld ist nur editierbar, wenn die ComboBox editable ist
        // bzw. filterbar und mindestens ein Item vorhanden ist
        textField.setEditable2(shouldShowTextField());
        textField.setMinimumWidth(textField.isAllowedEnabled() ? 40 : 0);
    }

    @DesignerProperty
    public boolean isFilterable() {
        return filterable;
    }

    /**
     * Checked under the items lock because it depends on whether the list is empty.
     */
    protected boolean shouldShowTextField() {
        synchronized (items) {
            return isAllowedEnabled() || (isFilterable() && !items.isEmpty());
        }
    }

    public boolean isNoResults() {
        return noResults;
    }

    /**
     * Setter für noResults
     *
     * @param noResults the value to set
     */
    protected void setNoResults(boolean noResults) {
        // Resizes an open popup only when the value actually changes.
        if (this.noResults != noResults) {
            this.noResults = noResults;

            // Popup ggf. aktualisieren
            if (popup != null) {
                popup.refreshSize();
            }
        }
    }

    public String getNoResultsText() {
        return noResultsText;
    }

    /**
     * Setzt den Text, der angezeigt wird, wenn keine Ergebnisse gefunden wurden<br/>
     * Wenn {@code showTextDirectlyIfNoResultsEnabled} gesetzt ist, wird ein geöffnetes Popup mit noResults = {@code true} neu geöffnet
     *
     * @param text                               der anzuzeigende Text
     * @param showTextDirectlyIfNoResultsEnabled true => der Text ist ohne setFilter direkt sichtbar
     */
    protected void setNoResultsText(String text, boolean showTextDirectlyIfNoResultsEnabled) {
        // Closing with hidePopup(false) and calling showPopup builds a new popup and action list,
        // so the placeholder row appears at once.
        if (this.noResultsText != text) {
            this.noResultsText = text;

            if (showTextDirectlyIfNoResultsEnabled) {
                if (noResults && (popup != null)) {
                    // Popup schließen und neu öffnen
                    hidePopup(false);
                    showPopup();
                }
            }
        }
    }

    /**
     * One combo box entry. Selection and filter visibility live in its mutable flags rather than
     * in separate index lists, so each selection method reads and writes these flags.
     */
    public static class Entry<T> {

        private T value;
        private String text;
        private ImageResource2 image;
        private boolean visible;
        private boolean selected;

        public Entry(T value, String text, ImageResource2 image, boolean visible, boolean selected) {
            this.value = value;
            this.text = text;
            this.image = image;
            this.visible = visible;
            this.selected = selected;
        }

        /**
         * A shallow copy: value and image objects are shared, and the flags are copied.
         */
        public Entry<T> copy() {
            return new Entry<>(value, text, image, visible, selected);
        }

        public T getValue() {
            return value;
        }

        public String getText() {
            return text;
        }

        public ImageResource2 getImage() {
            return image;
        }

        public boolean visible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }


    /**
     * Popup, welches die Liste aller Einträge enthält
     */
    protected static class ComboBoxPopup extends VerticalMenuPopup {

        /**
         * Row cap taken from maxRowCount when the popup is created.
         */
        private int maxItems;

        ComboBoxPopup(int maxItems) {
            this.maxItems = maxItems;
        }

        /**
         * Height is the smaller of countItems(true) and the cap, times the row height. Example: 12
         * rows, cap 8 and row height 32 give 256.
         */
        @Override
        public int getHeight2() {
            return Math.min(countItems(true), maxItems) * getItemHeight();
        }

        @Override
        protected int getExtraHeight() {
            return getHeight2();
        }

        /**
         * The menu scrolls, so rows beyond the height cap can still be reached.
         */
        @Override
        protected void prepareContent() {
            super.prepareContent();
            getVerticalMenu().setScrollable(true);
        }

    }

    /**
     * Only STANDARD mode with entries: true when any entry text appears among the texts in the
     * set.
     */
    @Override
    public boolean isInMode(Set<FontCache.FontAndText> fontAndTextSet) {
        if (mode == Mode.STANDARD) {
            synchronized (items) {
                if (!items.isEmpty()) {
                    Set<String> texts = fontAndTextSet.stream().map(FontCache.FontAndText::getText).collect(Collectors.toSet());
                    for (Entry<T> item : items) {
                        if (texts.contains(item.text)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets the content width from the entries before the first layout.
     */
    @Override
    public void onSetup() {
        updatePanelSize();
    }

    /**
     * Reports true only when filtering is on as well; setSelectedIndices and selectValue read the
     * raw field.
     */
    public boolean isKeepTypedTextEnabled() {
        return keepTypedText && filterable;
    }

    /**
     * Wie {@link #isKeepTypedTextEnabled()}.
     */
    public boolean isTypedTextKept() {
        return isKeepTypedTextEnabled();
    }

    public void setKeepTypedText(boolean keepTypedText) {
        this.keepTypedText = keepTypedText;
    }
}
