/*
 * Shows a row of step buttons with at most one selected. The buttons are kept in
 * breadcrumbButtons, and the panel's real children are rebuilt from that list, with optional arrow
 * toggles placed between and around them. Buttons enter through addChild, which records each
 * button's original colour and then either appends its controls through addBreadcrumbButton or
 * rebuilds the whole row through rebuildButtons. Most selection changes go through
 * setCurrentIndex: it asks listeners for consent, tracks the furthest step reached, applies
 * enabled, visible and highlight state to every button, then notifies the listeners. Copying and
 * XML or designer output drop the selection for a moment, so buttons are stored with their
 * original colours.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Step bar of buttons. With a next icon, the children alternate as button0, arrow, button1, arrow,
 * button2, and so on, so button i sits at child 2*i and its arrow at 2*i-1. Without one, child
 * index equals breadcrumb index. An arrow shown before the first button (setArrowLeftVisible)
 * moves every child one place to the right; one after the last button comes last.
 */
public class GuiBreadcrumbsBar extends GuiPanel {

    /**
     * Both icon defaults are null, so a new bar shows no arrows until setNextIcon supplies an
     * icon.
     */
    private static final ImageResource2 DEFAULT_DISABLED_ICON = null;
    private static final ImageResource2 DEFAULT_ICON = null;

    /**
     * The design default colour is not painted as is: resolveSelectedColor maps it to the theme's
     * selected button border colour.
     */
    private static final NamedColor DEFAULT_SELECTED_COLOR = new NamedColor(DesignColor.defaultColor);

    /**
     * Index into breadcrumbButtons of the selected step; -1 means none is selected.
     */
    private int currentIndex;
    /**
     * When set, steps right of the selection, and right of the furthest step reached unless
     * resetOnGoBack is set, are disabled.
     */
    private boolean disableRightBreadcrumbs;
    private boolean hideRightBreadcrumbs;
    private ImageResource2 disabledNextIcon;
    private ImageResource2 nextIcon;
    /**
     * When set, going back forgets the furthest step reached, so later steps become unavailable
     * again.
     */
    private boolean resetOnGoBack;
    /**
     * Whether an arrow is shown before the first and after the last button. Like the arrows
     * between the buttons, they need a next icon; they only show the direction and select nothing.
     */
    private boolean arrowLeftVisible;
    private boolean arrowRightVisible;
    private Color selectedColor;
    /**
     * Buttons in step order, independent of the arrow children; every index used by the public
     * setButton methods refers to this list.
     */
    private List<AbstractGuiControl> breadcrumbButtons;
    /**
     * Highest index selected so far. setCurrentIndex uses it to keep already reached steps enabled
     * and visible, and every shrinking path clamps it to the list size.
     */
    private int maxReachedIndex;
    /**
     * Created on the first addListener call; while it is null, selection changes skip both
     * listener loops.
     */
    private List<BreadcrumbListener> listeners;
    /**
     * Maps each button to its colour before highlighting: the foreground colour for LINK buttons,
     * the border colour for the others. Deselecting restores this colour.
     */
    private Map<AbstractGuiControl, Color> originalColors;

    public GuiBreadcrumbsBar() {
        currentIndex = -1;
        disableRightBreadcrumbs = false;
        hideRightBreadcrumbs = false;
        disabledNextIcon = DEFAULT_DISABLED_ICON;
        nextIcon = DEFAULT_ICON;
        resetOnGoBack = false;
        selectedColor = DEFAULT_SELECTED_COLOR;
        breadcrumbButtons = new ArrayList<AbstractGuiControl>();
        originalColors = new HashMap<AbstractGuiControl, Color>();
        maxReachedIndex = -1;
        type = "breadcrumbsbar";
        // Calls super directly because this class's own setLayout override ignores its argument,
        // so the flow layout cannot be replaced later.
        super.setLayout(new LayoutFlow());
        // 32 is the bar's height floor; setHeightFloor takes it as is.
        setHeightFloor(32);
        addEventListener(new BaseEventListener("designChangedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                // Only a bar that uses the design default colour depends on the theme, because
                // resolveSelectedColor then reads the theme's selected border colour. A fixed
                // colour needs no refresh.
                if ((currentIndex >= 0) && (getSelectedColor().equals(DesignColor.defaultColor.resolveColor()))) {
                    setButtonSelected(currentIndex, false);//damit die Selection-Farbe neu gesetzt wird
                    setButtonSelected(currentIndex, true);
                }
            }
        });
    }

    private void rebuildButtons() {
        // Clamps first so a shorter list cannot leave a reached index that points past the last
        // button.
        maxReachedIndex = Math.min(maxReachedIndex, breadcrumbButtons.size() - 1);
        // Uses super so only the displayed children go. This class's own removeAllChildren would
        // also clear breadcrumbButtons and the stored colours.
        super.removeAllChildren();
        if (breadcrumbButtons.size() > 0) {
            // The left arrow goes first, so the buttons and inner arrows move one child to the
            // right (see getLeadingChildCount); the right arrow follows the last button.
            if (getLeadingChildCount() > 0) {
                super.addChild(createArrow());
            }
            for (AbstractGuiControl breadcrumbButton : breadcrumbButtons) {
                // addBreadcrumbButton takes each button's index from the child count, so buttons
                // must be added in list order after the optional left arrow.
                addBreadcrumbButton((GuiButton)breadcrumbButton);
            }
            if (arrowRightVisible && (nextIcon != null)) {
                super.addChild(createArrow());
            }
            int index = currentIndex;
            // Resetting to -1 keeps setCurrentIndex from returning early on an equal index, so the
            // new children get their enabled, visible and highlight state again and listeners are
            // notified again.
            currentIndex = -1;
            setCurrentIndex(index);//Um die Listener zu benachrichtigen
        }
    }

    private void addBreadcrumbButton(GuiButton button) {
        // Runs before any of this button's children are added. For example, with a next icon and
        // no left arrow, the children button0, arrow, button1 give a count of 3, and (3+1)/2 = 2
        // becomes this button's index. Without the icon the index would be 3.
        final int index = toBreadcrumbIndex(getChildren().size());
        // setButtonSelected reads breadcrumbButtons, which addChild has already extended, so the
        // button can take its highlight before it becomes a child.
        setButtonSelected(index, index == currentIndex);
        BaseEventListener listener = new BaseEventListener("actionPerformedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                // Both the button and the arrow before it select this step.
                setCurrentIndex(index);
                // Applies the highlight again, because setCurrentIndex returns without restyling
                // when the index is unchanged or a listener refuses.
                setButtonSelected(index, index == currentIndex);
            }
        };
        // The first button has no arrow before it; the optional left arrow is added separately by
        // rebuildButtons.
        if (index > 0) {
            if (nextIcon != null) {
                GuiToggleButton next = createArrow();
                if (button.getText().length() > 0) {
                    // The tooltip names the target step by the button text, with HTML tags and
                    // mnemonic markers stripped and whitespace trimmed, placed into the translated
                    // text.
                    next.setTooltip(getTranslator().translate("!!Zum nächsten Schritt \"%1\"", HTMLUtils.stripHtmlTags(FrameworkUtils.removeMnemonicMarkers(button.getText())).trim()));
                } else {
                    next.setTooltip(getTranslator().translate("!!Zum nächsten Schritt"));
                }
                next.addEventListener(listener);
                if (disableRightBreadcrumbs && (index > (currentIndex + 1))) {
                    next.setEnabled(false);
                }
                if (hideRightBreadcrumbs && (index > (currentIndex + 1))) {
                    next.setVisible(false);
                }
                super.addChild(next);
            }
        }
        // LINK buttons show selection through their text colour; the other buttons show it through
        // a 2-pixel border, which is set here so the highlight colour is visible.
        if (button.getButtonStyle() != GuiButton.ButtonStyle.LINK) {
            button.setBorderWidth(2);
        }
        button.addEventListener(listener);
        super.addChild(button);
        // Both calls also update the child just before the button, which for later buttons is
        // their arrow. The arrow therefore ends in the same state as its button, whatever the
        // lines above set.
        setButtonEnabled(index, !disableRightBreadcrumbs || (index <= currentIndex));
        setButtonVisible(index, !hideRightBreadcrumbs || (index <= currentIndex));
        setButtonSelected(index, index == currentIndex);
    }

    /**
     * An arrow button with the next icon, drawn without button chrome.
     */
    private GuiToggleButton createArrow() {
        GuiToggleButton next = new GuiToggleButton();
        next.setWidthFloor(-1);
        next.setHeightFloor(-1);
        // The arrow gets the next icon and the disabled icon, while its background, text and
        // border are transparent, so only the icon is drawn.
        next.setIcon3(nextIcon);
        next.setDisabledIcon3(disabledNextIcon);
        next.setButtonStyle(GuiButton.ButtonStyle.LINK);
        next.setBackgroundColor(DesignColor.transparent.resolveColor());
        next.setForegroundColor(DesignColor.transparent.resolveColor());
        next.setBorderColor(DesignColor.transparent.resolveColor());
        next.setBorderWidth(2);
        next.setIconTextGap3(0);
        return next;
    }

    /**
     * Number of children before the first button: 1 while the left arrow is shown, else 0.
     */
    private int getLeadingChildCount() {
        // The left arrow needs a next icon like the other arrows. Without an icon, the
        // arrowLeftVisible flag has no effect on positions.
        return (arrowLeftVisible && (nextIcon != null)) ? 1 : 0;
    }

    /**
     * Ignores every layout, so the flow layout from the constructor always stays in place.
     */
    @Override
    public void setLayout(Layout layout) {

    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Copies only the settings here. The copy's reached index starts at the current index, not
        // at this bar's own reached index.
        if (copy.isType("breadcrumbsbar")) {
            GuiBreadcrumbsBar copyPanel = (GuiBreadcrumbsBar)copy;
            copyPanel.currentIndex = currentIndex;
            copyPanel.maxReachedIndex = currentIndex;
            copyPanel.disableRightBreadcrumbs = disableRightBreadcrumbs;
            copyPanel.hideRightBreadcrumbs = hideRightBreadcrumbs;
            if (disabledNextIcon != null) {
                // Icons go through getSelf() instead of being assigned directly, and a null icon
                // stays null.
                copyPanel.disabledNextIcon = disabledNextIcon.getSelf();
            } else {
                copyPanel.disabledNextIcon = null;
            }
            if (nextIcon != null) {
                copyPanel.nextIcon = nextIcon.getSelf();
            } else {
                copyPanel.nextIcon = null;
            }
            copyPanel.resetOnGoBack = resetOnGoBack;
            copyPanel.arrowLeftVisible = arrowLeftVisible;
            copyPanel.arrowRightVisible = arrowRightVisible;
            copyPanel.selectedColor = selectedColor;
        }
    }

    @Override
    public AbstractGuiControl createCopy(boolean deep) {
        // The super copy is made shallow on purpose; the buttons are copied below into the
        // result's own list.
        GuiBreadcrumbsBar result = (GuiBreadcrumbsBar)super.createCopy(false);

        if (deep) {
            int index = currentIndex;
            // Clearing the selection first restores every button to its original colour, so the
            // copies do not carry the highlight. Listeners are notified of this change and of the
            // restore below.
            setCurrentIndex(-1);
            Color selectedColor = resolveSelectedColor();
            for (AbstractGuiControl child : breadcrumbButtons) {
                AbstractGuiControl copy = child.copy();
                result.breadcrumbButtons.add(copy);
                Color originalColor = originalColors.get(child);
                // A stored colour equal to the highlight is not copied, so the copy falls back to
                // the design default when the button is deselected.
                if ((originalColor != null) && (!originalColor.equals(selectedColor))) {
                    result.originalColors.put(copy, originalColor);
                }
            }
            setCurrentIndex(index);
            // Builds the copy's children from its new button list.
            result.rebuildButtons();
        }

        return result;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element element) {
        if (element.hasAttribute("disableRightBreadcrumbs")) {
            setDisableRightBreadcrumbs(loader.getBooleanAttribute(element, "disableRightBreadcrumbs"));
        }
        if (element.hasAttribute("hideRightBreadcrumbs")) {
            setHideRightBreadcrumbs(loader.getBooleanAttribute(element, "hideRightBreadcrumbs"));
        }
        if (element.hasAttribute("resetOnGoBack")) {
            setResetOnGoBack(loader.getBooleanAttribute(element, "resetOnGoBack"));
        }
        if (element.hasAttribute("currentBreadcrumbIndex")) {
            // When no buttons exist yet, this only stores the index, since every per-button call
            // checks its range. Buttons added later are styled against it in addBreadcrumbButton.
            setCurrentIndex(loader.getIntAttribute(element, "currentBreadcrumbIndex"));
        }
        if (element.hasAttribute("nextBreadcrumbIcon")) {
            // setNextIcon rebuilds the row, so an icon read here rearranges any buttons that are
            // already present.
            setNextIcon(loader.getResourceAttribute(element, "nextBreadcrumbIcon"));
        }
        if (element.hasAttribute("nextBreadcrumbDisabledIcon")) {
            setDisabledNextIcon(loader.getResourceAttribute(element, "nextBreadcrumbDisabledIcon"));
        }
        if (element.hasAttribute("selectedBreadcrumbColor")) {
            setSelectedColor(loader.getColorAttribute(element, "selectedBreadcrumbColor"));
        }

        super.readXmlExtras(loader, element);
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter writer, Document document, Element element) {
        int index = currentIndex;
        // The selection is dropped while the inherited attributes and children are written, so
        // buttons are saved with their original colours. It is restored before
        // currentBreadcrumbIndex is written.
        setCurrentIndex(-1);
        super.writeXmlExtras(writer, document, element);
        setCurrentIndex(index);
        writer.setAttributeIfChanged(element, "disableRightBreadcrumbs", disableRightBreadcrumbs, false);
        writer.setAttributeIfChanged(element, "hideRightBreadcrumbs", hideRightBreadcrumbs, false);
        writer.setAttributeIfChanged(element, "resetOnGoBack", resetOnGoBack, false);
        writer.setAttributeIfChanged(element, "currentBreadcrumbIndex", currentIndex, -1);
        writer.setReferenceAttribute(element, "nextBreadcrumbIcon", nextIcon, DEFAULT_ICON);
        writer.setReferenceAttribute(element, "nextBreadcrumbDisabledIcon", disabledNextIcon, DEFAULT_DISABLED_ICON);
        writer.setColorAttribute(element, "selectedBreadcrumbColor", selectedColor, DEFAULT_SELECTED_COLOR);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter writer) {
        int index = currentIndex;
        // Same reason as in writeXmlExtras: generated code must not carry the highlight colour on
        // the selected button.
        setCurrentIndex(-1);
        super.writeDesignerExtras(writer);
        setCurrentIndex(index);
        writer.appendBooleanProperty(this, "setDisableRightBreadcrumbs", isDisableRightBreadcrumbs(), false);
        writer.appendBooleanProperty(this, "setHideRightBreadcrumbs", isHideRightBreadcrumbs(), false);
        writer.appendBooleanProperty(this, "setResetOnGoBack", isResetOnGoBack(), false);
        writer.appendIntProperty(this, "setCurrentBreadcrumbIndex", getCurrentIndex(), -1);
        writer.appendResourceProperty(this, "setNextBreadcrumbIcon", getNextIcon(), DEFAULT_ICON);
        writer.appendResourceProperty(this, "setNextBreadcrumbDisabledIcon", getDisabledNextIcon(), DEFAULT_DISABLED_ICON);
        writer.appendColorProperty(this, "setSelectedBreadcrumbColor", getSelectedColor(), DEFAULT_SELECTED_COLOR);

    }

    @Override
    public List<AbstractGuiControl> getCompositeChildren() {
        // Returns the live list, not a copy, so callers see later changes and can change the list
        // themselves.
        return breadcrumbButtons;
    }

    @Override
    protected boolean canAddChild(AbstractGuiControl control, Map<String, Object> layoutConstraints) {
        // Only buttons are accepted; any other control is refused before the panel's own checks
        // run.
        if (control.isType("button")) {
            return super.canAddChild(control, layoutConstraints);
        }
        return false;
    }

    @Override
    public boolean addChild(AbstractGuiControl control) {
        if (control.isType("button")) {
            breadcrumbButtons.add(control);
            GuiButton button = (GuiButton)control;
            if (button.getButtonStyle() == GuiButton.ButtonStyle.LINK) {
                // The style is read now to choose which colour is the original, so a button's
                // style must be set before it is added.
                originalColors.put(button, button.getForegroundColor());
            } else {
                originalColors.put(button, button.getBorderColor());
            }
            // With an edge arrow the bar is rebuilt, so the right arrow stays behind the new button.
            if ((arrowLeftVisible || arrowRightVisible) && (nextIcon != null)) {
                rebuildButtons();
            } else {
                addBreadcrumbButton(button);
            }
            return true;
        }
        // Controls other than buttons are not added, and false reports this.
        return false;
    }

    @Override
    public void removeChild(AbstractGuiControl control) {
        int pos = breadcrumbButtons.indexOf(control);
        if (pos >= 0) {
            breadcrumbButtons.remove(pos);
            // Removing a button at or before the reached or selected index shifts both down by
            // one. For example, with selection 2, removing button 1 keeps button 2 selected at its
            // new index 1. Removing button 2 itself selects the step before it.
            if (pos <= maxReachedIndex) {
                maxReachedIndex--;
            }
            if (pos <= currentIndex) {
                setCurrentIndex(currentIndex - 1);
            }
            // The children are rebuilt after the list change, because arrow and button positions
            // are derived from list order.
            rebuildButtons();
        }
        // Runs whether or not the control was a breadcrumb.
        originalColors.remove(control);
    }

    @Override
    public void removeAllChildren() {
        super.removeAllChildren();
        breadcrumbButtons.clear();
        originalColors.clear();
        // Resets the reached index directly; setCurrentIndex(-1) then deselects and notifies
        // listeners, unless the index was already -1.
        maxReachedIndex = -1;
        setCurrentIndex(-1);
    }

    @Override
    public boolean moveChild(AbstractGuiControl control, boolean up) {
        boolean success = false;
        int pos = breadcrumbButtons.indexOf(control);
        // Moves the button by one place, up towards index 0 or down towards the end, as long as
        // that neighbour exists.
        if ((up && pos > 0) || (!up && (pos < (breadcrumbButtons.size() - 1)))) {
            breadcrumbButtons.remove(pos);
            int newPos = pos + (up ? -1 : 1);
            breadcrumbButtons.add(newPos, control);
            success = true;
            // currentIndex is kept, so the selection stays at its position rather than following
            // the moved button. For example, moving the selected button 1 up highlights the button
            // that now sits at 1.
            rebuildButtons();
        }
        return success;
    }

    private int toChildIndex(int index) {
        // For example, breadcrumb 3 maps to child 6 when arrows are shown (7 with the left arrow).
        return getLeadingChildCount() + (nextIcon != null ? (index * 2) : index);
    }

    /**
     * Maps a child position back to a breadcrumb index. An arrow's position rounds up to the
     * button that follows it: with a next icon and the left arrow, child 4 gives (3+1)/2 = 2, the
     * arrow before button 2.
     */
    private int toBreadcrumbIndex(int index) {
        int buttonChildren = index - getLeadingChildCount();
        return nextIcon != null ? ((buttonChildren + 1) / 2) : buttonChildren;
    }

    public void addListener(BreadcrumbListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<BreadcrumbListener>();
        }
        listeners.add(listener);
    }

    public void setButtonEnabled(int index, boolean enabled) {
        // Indexes outside the button list are ignored.
        if ((index >= 0) && (index < breadcrumbButtons.size())) {
            int pos = toChildIndex(index);

            AbstractGuiControl control = getChildren().get(pos);
            if (control.isEnabled() != enabled) {
                control.setEnabled(enabled);
            }
            // pos equal to the leading count means the first button, which has no arrow before it.
            if ((nextIcon != null) && (pos > getLeadingChildCount())) {
                control = getChildren().get(pos - 1);
                if (control.isEnabled() != enabled) {
                    control.setEnabled(enabled);
                }
            }
        }
    }

    public void setButtonVisible(int index, boolean visible) {
        if ((index >= 0) && (index < breadcrumbButtons.size())) {
            int pos = toChildIndex(index);

            AbstractGuiControl control = getChildren().get(pos);
            if (control.isVisible() != visible) {
                control.setVisible(visible);
            }
            // The neighbour is changed only when children exist beyond the first button and a next
            // icon is set. For buttons after the first, pos-1 is the arrow just before the button.
            if ((nextIcon != null) && (getChildren().size() > (getLeadingChildCount() + 1))) {
                control = getChildren().get(Math.max(getLeadingChildCount() + 1, pos - 1));
                if (control.isVisible() != visible) {
                    control.setVisible(visible);
                }
            }
            if (isHtmlMode()) {
                invalidateMeasure();//um die Breadcrumbs neu zu positionieren
            }
        }
    }

    public void setButtonSelected(int index, boolean selected) {
        if ((index >= 0) && (index < breadcrumbButtons.size())) {
            GuiButton button = (GuiButton)breadcrumbButtons.get(index);
            if (selected) {
                Color selectedColor = resolveSelectedColor();
                if (button.getButtonStyle() == GuiButton.ButtonStyle.LINK) {
                    // The current colour is saved as original only when it differs from the
                    // highlight, so calling this again on a selected button cannot overwrite the
                    // stored original with the highlight colour.
                    if (!button.getForegroundColor().equals(selectedColor)) {
                        originalColors.put(button, button.getForegroundColor());
                        button.setForegroundColor(selectedColor);
                    }
                } else {
                    if (!button.getBorderColor().equals(selectedColor)) {
                        originalColors.put(button, button.getBorderColor());
                        button.setBorderColor(selectedColor);
                    }
                }
            } else {
                Color c = originalColors.get(button);
                // A button with no stored colour falls back to the design default colour.
                if (c == null) {
                    c = DesignColor.defaultColor.resolveColor();
                }
                if (button.getButtonStyle() == GuiButton.ButtonStyle.LINK) {
                    button.setForegroundColor(c);
                } else {
                    button.setBorderColor(c);
                }
            }
        }
    }

    public GuiButton createButton(String text, String tooltip, ImageResource2 icon, ImageResource2 disabledIcon) {
        // Unlike addBreadcrumb, the icons go into the constructor, which also takes a disabled
        // icon.
        GuiButton button = new GuiButton(text, icon, disabledIcon);
        button.setTooltip(tooltip);
        this.addChild(button);
        return button;
    }

    public GuiButton createLinkButton(String text, String tooltip, ImageResource2 icon, ImageResource2 disabledIcon) {
        GuiButton button = new GuiButton(text, icon, disabledIcon);
        button.setTooltip(tooltip);
        button.setButtonStyle(GuiButton.ButtonStyle.LINK);
        this.addChild(button);
        return button;
    }

    @DesignerProperty
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        // An unchanged index returns at once, without restyling and without notifying listeners.
        if (currentIndex == this.currentIndex) {
            return;
        }
        if (listeners != null) {
            for (BreadcrumbListener listener : listeners) {
                // Any one listener can refuse. The index then stays as it was, clamped with the
                // reached index to the last button, because callers such as removeChild may have
                // shrunk the list.
                if (!listener.canSelect(currentIndex, this)) {
                    maxReachedIndex = Math.min(maxReachedIndex, breadcrumbButtons.size() - 1);
                    this.currentIndex = Math.min(this.currentIndex, breadcrumbButtons.size() - 1);
                    return;
                }
            }
        }
        if (!resetOnGoBack) {
            // With resetOnGoBack the reached index is not raised. For example, after going to step
            // 3 and back to 1, steps 0 to 3 stay available without it, but only 0 and 1 with it.
            maxReachedIndex = Math.max(maxReachedIndex, currentIndex);
        }
        this.currentIndex = currentIndex;
        for (int i = 0; i < breadcrumbButtons.size(); i++) {
            if (disableRightBreadcrumbs) {
                // The index is not range-checked: any value is stored, and -1 or a value past the
                // end leaves every button unselected.
                setButtonEnabled(i, (i <= currentIndex) || (!resetOnGoBack && (i <= maxReachedIndex)));
            }
            if (hideRightBreadcrumbs) {
                setButtonVisible(i, (i <= currentIndex) || (!resetOnGoBack && (i <= maxReachedIndex)));
            }
            setButtonSelected(i, i == currentIndex);
        }
        if (listeners != null) {
            for (BreadcrumbListener listener : listeners) {
                // Listeners are notified only after every button has been styled.
                listener.onSelected(currentIndex, this);
            }
        }
    }

    @DesignerProperty
    public boolean isDisableRightBreadcrumbs() {
        return disableRightBreadcrumbs;
    }

    public void setDisableRightBreadcrumbs(boolean disableRightBreadcrumbs) {
        if (disableRightBreadcrumbs == this.disableRightBreadcrumbs) {
            return;
        }
        this.disableRightBreadcrumbs = disableRightBreadcrumbs;
        for (int i = 0; i < breadcrumbButtons.size(); i++) {
            // Unlike setCurrentIndex, this uses only currentIndex and not the reached index.
            setButtonEnabled(i, !disableRightBreadcrumbs || (i <= currentIndex));
        }
    }

    @DesignerProperty
    public boolean isHideRightBreadcrumbs() {
        return hideRightBreadcrumbs;
    }

    public void setHideRightBreadcrumbs(boolean hideRightBreadcrumbs) {
        if (hideRightBreadcrumbs == this.hideRightBreadcrumbs) {
            return;
        }
        this.hideRightBreadcrumbs = hideRightBreadcrumbs;
        for (int i = 0; i < breadcrumbButtons.size(); i++) {
            setButtonVisible(i, !hideRightBreadcrumbs || (i <= currentIndex));
        }

    }

    @DesignerProperty
    public ImageResource2 getNextIcon() {
        return nextIcon;
    }

    public void setNextIcon(ImageResource2 nextIcon) {
        // Compares by reference, so an equal but distinct icon still triggers a rebuild.
        if (nextIcon == this.nextIcon) {
            return;
        }
        this.nextIcon = nextIcon;
        // A rebuild is needed because the icon decides whether arrows exist, and with them every
        // child position.
        rebuildButtons();
    }

    @DesignerProperty
    public ImageResource2 getDisabledNextIcon() {
        return disabledNextIcon;
    }

    public void setDisabledNextIcon(ImageResource2 disabledNextIcon) {
        if (disabledNextIcon == this.disabledNextIcon) {
            return;
        }
        this.disabledNextIcon = disabledNextIcon;
        rebuildButtons();
    }

    @DesignerProperty
    public boolean isResetOnGoBack() {
        return resetOnGoBack;
    }

    public void setResetOnGoBack(boolean resetOnGoBack) {
        this.resetOnGoBack = resetOnGoBack;
        if (resetOnGoBack) {
            // Forgets the reached steps but restyles nothing; the new rule takes effect on the
            // next setCurrentIndex.
            maxReachedIndex = -1;
        }
    }

    public boolean isArrowLeftVisible() {
        return arrowLeftVisible;
    }

    /**
     * Shows or hides the arrow before the first button (only while a next icon is set).
     */
    public void setArrowLeftVisible(boolean arrowLeftVisible) {
        if (arrowLeftVisible == this.arrowLeftVisible) {
            return;
        }
        this.arrowLeftVisible = arrowLeftVisible;
        rebuildButtons();
    }

    public boolean isArrowRightVisible() {
        return arrowRightVisible;
    }

    /**
     * Shows or hides the arrow after the last button (only while a next icon is set).
     */
    public void setArrowRightVisible(boolean arrowRightVisible) {
        if (arrowRightVisible == this.arrowRightVisible) {
            return;
        }
        this.arrowRightVisible = arrowRightVisible;
        rebuildButtons();
    }

    @DesignerProperty
    public Color getSelectedColor() {
        return selectedColor;
    }

    public Color resolveSelectedColor() {
        Color selectedColor = getSelectedColor();
        // Compares by equals, so a colour that merely equals the design default also takes the
        // theme's selected border colour.
        if (selectedColor.equals(DesignColor.defaultColor.resolveColor())) {
            selectedColor = DesignColor.buttonBorderSelected.resolveColor();
        }

        return selectedColor;
    }

    public void setSelectedColor(Color selectedColor) {
        if (selectedColor == this.selectedColor) {
            return;
        }
        this.selectedColor = selectedColor;
        // The rebuild applies the new highlight through setCurrentIndex.
        rebuildButtons();
    }

    public static interface BreadcrumbListener {

        /**
         * Called before a selection change with the requested index; returning false cancels the
         * change.
         */
        public boolean canSelect(int index, GuiBreadcrumbsBar bar);

        /**
         * Called after a successful change, once the buttons show the new state.
         */
        public void onSelected(int index, GuiBreadcrumbsBar bar);
    }

    /**
     * Fügt einen Breadcrumb als Button hinzu.
     *
     * @param text           Beschriftung
     * @param tooltip        Tooltip-Text
     * @param icon           Bild; darf null sein
     * @param attachedObject beliebiges Objekt, das am Button hängt (siehe {@link #setAttachedObject(Object)}); darf null sein
     * @return der neue Button
     */
    public GuiButton addBreadcrumb(String text, String tooltip, ImageResource2 icon, Object attachedObject) {
        GuiButton button = new GuiButton(text);
        button.setTooltip(tooltip);
        if (icon != null) {
            // A null icon leaves the button's default icon unchanged.
            button.setIcon(icon);
        }
        button.setAttachedObject(attachedObject);
        addChild(button);
        return button;
    }

    /**
     * Fügt einen Breadcrumb als Link-Button hinzu (siehe {@link #addBreadcrumb(String, String, ImageResource2, Object)}).
     */
    public GuiButton addLinkBreadcrumb(String text, String tooltip, ImageResource2 icon, Object attachedObject) {
        GuiButton button = new GuiButton(text);
        // The style is set before addChild, which reads it to decide whether the text colour or
        // the border colour is stored as the original.
        button.setButtonStyle(GuiButton.ButtonStyle.LINK);
        button.setTooltip(tooltip);
        if (icon != null) {
            button.setIcon(icon);
        }
        button.setAttachedObject(attachedObject);
        addChild(button);
        return button;
    }
}
