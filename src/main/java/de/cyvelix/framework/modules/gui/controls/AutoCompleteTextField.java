/*
 * Connects a text field to an AutoCompletion source and shows its results in a single dropdown
 * VerticalMenuPopup. Attaching a source through onViewerAttached registers the key and change
 * listeners once, and routes the source's results into showSuggestions. A text change closes any
 * open popup and starts a search. The results then rebuild or create the popup, whose items read
 * the shared selectedSuggestionIndex to show the highlight. Key presses move that index, accept an
 * item or close the popup. suppressAutoCompletion is a one-shot flag that stops the change event
 * caused by filling in a chosen text from starting a new search.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.viewer.TextViewerItem;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerListener;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.resize.ResizeListener;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.responsive.components.verticalpopup.menu.VerticalMenuPopup;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.math.Decimal;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * AutoComplete Texfield
 */
public abstract class AutoCompleteTextField extends AbstractGuiControl implements ViewerListener, TextViewerItem<AbstractGuiControl> {

    /**
     * Text field that shows suggestions from an AutoCompletion in a dropdown menu popup and
     * handles keyboard selection.
     */
    protected AutoCompletion dataSource;
    /**
     * Set by registerEventHandlers, so a repeated onViewerAttached with a source does not add the
     * listeners a second time.
     */
    private boolean handlersRegistered;
    /**
     * Index of the highlighted suggestion; -1 means none. It is the same Decimal that the key
     * handler changes in place.
     */
    private Decimal selectedSuggestionIndex = new Decimal(-1);
    /**
     * One-shot flag that is set before filling in a chosen text or when closing with Escape. The
     * next onChange event clears it and is swallowed instead of searching.
     */
    private ValueHolder<Boolean> suppressAutoCompletion = new ValueHolder<Boolean>(false);
    /**
     * Name of the change-event attribute that skips the search when it is TRUE; an open popup is
     * still closed in that case.
     */
    protected String autoCompletionFlagKey = "preventAutoCompletionTrigger";
    /**
     * Holds the open popup. An entry is added only while the list is empty, so it never holds more
     * than one, and the popup's closedEvent empties it again.
     */
    private final List<VerticalMenuPopup> suggestionPopups = new ArrayList<>(1);

    protected AutoCompleteTextField(String name) {
        super(name);
    }

    /**
     * Installs the keyReleasedEvent and onChangeEvent listeners. They capture the same holder and
     * Decimal objects as the fields, so changes made elsewhere, such as showPopup resetting the
     * index to -1, are seen by them.
     */
    private void registerEventHandlers() {
        handlersRegistered = true;
        final ValueHolder suppressFlag = suppressAutoCompletion;
        setAutoCloseWindows(false);
        final Decimal selectedIndex = selectedSuggestionIndex;
        addEventListener(new BaseEventListener("keyReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (dataSource != null) {
                    VerticalMenuPopup menu = null;
                    // Key navigation only acts while a popup is open; otherwise only the qfTest
                    // branch below can run.
                    if (!suggestionPopups.isEmpty()) {
                        menu = suggestionPopups.get(0);
                    }
                    int code = event.getIntAttribute("keyCode");
                    if (menu != null) {
                        switch (code) {
                            case KeyEvent.VK_ESCAPE:
                            case KeyEvent.VK_UNDEFINED:
                                // Escape and an undefined key code both close the popup and make
                                // the next change event be ignored.
                                suppressFlag.setValue(true);
                                hideSuggestions();
                                return;
                            case KeyEvent.VK_UP:
                            case KeyEvent.VK_KP_UP:
                                // Up stops at index 0, so keys cannot bring the highlight back to
                                // -1. menu.refreshSize() is then called on the popup whose items
                                // read this index in isChecked.
                                if (selectedIndex.intValue() > 0) {
                                    selectedIndex.assign(new Decimal(selectedIndex.intValue() - 1));
                                    menu.refreshSize();
                                }
                                break;
                            case KeyEvent.VK_DOWN:
                            case KeyEvent.VK_KP_DOWN:
                                ActionItemList items = menu.getItems3();
                                // Down stops at the last item: with 3 items and index 2, 2 + 1 < 3
                                // fails and the index stays 2. From -1, the first press goes to 0.
                                if (selectedIndex.intValue() + 1 < items.size()) {
                                    selectedIndex.assign(new Decimal(selectedIndex.intValue() + 1));
                                    menu.refreshSize();
                                }
                                break;
                            case KeyEvent.VK_ENTER:
                                suppressFlag.setValue(true);
                                // With a highlighted item, its text becomes the field text. The
                                // flag set above means a change event that follows does not start
                                // a new search.
                                if (selectedIndex.intValue() >= 0) {
                                    setText(menu.getItems3().get(selectedIndex.intValue()).getText());
                                    resetState();
                                    hideSuggestions();
                                } else {
                                    // kein Vorschlag ausgewaehlt --> Enter durchreichen
                                    hideSuggestions();
                                    // With nothing highlighted, the popup is closed and Enter is
                                    // passed on as a keyTypedEvent on the underlying component.
                                    AutoCompleteTextField.this.getComponent().fireEvent2(new ControlEvent(AutoCompleteTextField.this.getComponent(), "", "keyTypedEvent", "keyCode", KeyEvent.VK_ENTER));
                                }
                                break;
                        }
                        if (code == KeyEvent.VK_ESCAPE) {
                            suppressFlag.setValue(true);
                            hideSuggestions();
                        }
                    }
                    // qfTest event
                    if ((AppSettings.qfTestEnabled) && (Character.isLetterOrDigit(code) || (code == KeyEvent.VK_BACK_SPACE) || (code == KeyEvent.VK_DELETE))) {
                        AutoCompleteTextField.this.fireEvent2(EventFactory.createOnChangeEvent(AutoCompleteTextField.this, AutoCompleteTextField.this.getUniqueId()));
                    }
                }
            }
        });
        addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (dataSource == null) {
                    return;
                }
                if (getOwnerWindow() == null) {
                    return;
                }
                // A set flag consumes exactly this one event: the flag is reset and no search
                // runs, for example right after Enter filled in a suggestion.
                if ((boolean)suppressFlag.getValue()) {
                    suppressFlag.setValue(false);
                    return;
                }
                // Closes any open popup first; results from the search below reopen it through
                // showSuggestions.
                triggerAutoComplete();
                // Daten-Source nur aktualisieren, wenn das Flag im Event nicht gesetzt ist
                Boolean preventAutoCompletionTrigger = (Boolean)event.getAttribute(autoCompletionFlagKey);
                if ((preventAutoCompletionTrigger == null) || !preventAutoCompletionTrigger) {
                    dataSource.search(getInputText());
                }
            }
        });
    }

    /**
     * Liefert denjenigen Inhaltstext zurueck, der fuer die AutoVervollstaendigung benutzt werden soll.
     */
    public String getInputText() {
        return getText();
    }

    /**
     * The Decimal passed here is never read, because an empty list does not reach showPopup.
     */
    private void triggerAutoComplete() {
        // Mit leerer Liste wird ein offenes Vorschlags-Popup geschlossen
        showSuggestions(new ArrayList<String>(), new Decimal(0));
    }

    /**
     * An empty list closes an open popup and does nothing if none is open; any other list updates
     * or creates the popup.
     */
    private void showSuggestions(final List<String> children, final Decimal selectedIndex) {
        VerticalMenuPopup menu = null;
        if (!suggestionPopups.isEmpty()) {
            menu = suggestionPopups.get(0);
        }
        if (children.isEmpty()) {
            if (menu != null) {
                hideSuggestions();
            }
        } else {
            showPopup(menu, children, selectedIndex);
        }
    }


    /**
     * Reuses the open popup or creates and configures a new one, then replaces its items with one
     * ActionItem per text.
     */
    private void showPopup(VerticalMenuPopup menu, List<String> children, Decimal selectedIndex) {
        if (menu == null) {
            menu = new VerticalMenuPopup();
            menu.setName("autoCompletePopup");
            menu.setHideOnSelect(false);
            menu.setItemsFillWidth(false);
            menu.setItemHeight(AppContext.getInstance().getRowHeight());
            menu.addEventListener(new BaseEventListener("openedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    AutoCompleteTextField.this.fireOpenedEvent();
                }
            });
            // Emptying the list here marks the popup as closed for hasOpenPopup, for key handling
            // and for the next showPopup.
            menu.addEventListener(new BaseEventListener("closedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    suggestionPopups.clear();
                }
            });
        }
        final VerticalMenuPopup currentPopup = menu;
        final ActionItemList actionItems = new ActionItemList();
        for (int i = 0; i < children.size(); i++) {
            final int itemIndex = i;
            final String itemText = children.get(i);
            actionItems.add(new ActionItem(itemText, new ActionItemHandler() {
                @Override
                public void execute(ActionContext actionTarget, ControlEvent event) {
                    suppressAutoCompletion.setValue(true);
                    setText(itemText);
                    resetState();
                    hideSuggestions();
                }

                @Override
                public String getText() {
                    return itemText;
                }

                @Override
                public boolean isChecked() {
                    // The highlight is computed on each query from the shared index, so key
                    // presses need no rebuild of the items.
                    return selectedIndex.intValue() == itemIndex;
                }
            }));
        }
        menu.setItems(actionItems);
        menu.createMenuItems();
        // On the first showing, the popup is recorded, the highlight is reset to -1 and a resize
        // listener is registered that displays the popup at each rectangle it receives. Later
        // result lists only refresh the existing popup.
        if (suggestionPopups.isEmpty()) {
            suggestionPopups.add(menu);
            selectedIndex.assign(new Decimal(-1));
            registerResizeListener(new ResizeListener() {
                @Override
                public void onResize(final Rectangle rect) {
                    // Showing is deferred through Session2.invokeLater and, when Swing output is
                    // active, once more onto the Swing event thread, where Swing components have
                    // to be handled.
                    Session2.invokeLater(() -> {
                        Runnable runnable = () -> {
                            if (currentPopup != null) {
                                Bounds adjustedBounds = new Bounds();
                                adjustedBounds.setLocation(rect.x, rect.y);
                                adjustedBounds.setSize(rect.width, rect.height);
                                currentPopup.show(adjustedBounds, PopupStyle.getDefaultStyle(), PopupWidthMode.DROPDOWN, PopupHeightMode.DROPDOWN);
                            }
                        };

                        if (SwingOutputHandler.isSwingActive()) {
                            SwingUtilities.invokeLater(runnable);
                        } else {
                            runnable.run();
                        }
                    });
                }
            });
        } else {
            currentPopup.refreshSize();
        }
    }

    /**
     * Schließt ein offenes Vorschlags-Popup.
     */
    public void hideSuggestions() {
        // Closing is delegated to the owner window; without an owner window nothing happens.
        GuiWindow ownerWindow = getOwnerWindow();
        if (ownerWindow != null) {
            ownerWindow.showContextMenu();
        }
    }

    public AutoCompletion getDataSource() {
        return dataSource;
    }

    @Override
    public void onViewerAttached(AutoCompletion dataSource) {
        this.dataSource = dataSource;
        if (dataSource != null) {
            // The source reference is replaced on every call, but listener setup, including
            // setListener on the source, happens only on the first call with a non-null source.
            if (!handlersRegistered) {
                registerEventHandlers();
                dataSource.setListener(new AutoCompletion.Listener() {
                    @Override
                    public void onResults(List<String> dataSources) {
                        // Results always go through selectedSuggestionIndex, the same object that
                        // the key handler changes.
                        showSuggestions(dataSources, selectedSuggestionIndex);
                    }
                });
            }
        }
    }

    /**
     * Rueckgabe, ob eine DataSource gesetzt ist.
     */
    public boolean hasDataSource() {
        return dataSource != null;
    }

    /**
     * Rueckgabe, ob ein Suggestions-Popup offen ist oder nicht.
     */
    public boolean hasOpenPopup() {
        return !suggestionPopups.isEmpty();
    }

    @Override
    public void onViewerClosed() {
        // When the viewer closes, non-empty text is handed to the source through addValue with
        // true.
        if (!getText().isEmpty() && (dataSource != null)) {
            dataSource.addValue(getText(), true);
        }
    }

    @Override
    public boolean isFireNearestNeighbourAllowed() {
        // While a source is set and a popup is open, this returns false instead of the inherited
        // answer.
        if (hasDataSource() && hasOpenPopup()) {
            return false;
        }
        return super.isFireNearestNeighbourAllowed();
    }

    /**
     * Bringt die Anzeige des Felds auf den Stand seines Inhalts; hier wird das Control neu gezeichnet.
     */
    public void updateView() {
        repaint();
    }
}
