package de.cyvelix.framework.modules.gui.controls.toolbar;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager, um den Inhalt bzw. Items von {@link GuiToolBar}s zu verwalten. (insert, move, add, remove, ...)<br/>
 * Wird dieser Manager für einen Toolbar verwendet, dann nur diesen Manager für alle Änderungen verwenden, wie z.B.
 * zusätzliche Buttons und Separatoren einfügen bzw. entfernen.<br/>
 * Alle {@link AbstractToolComponent}s, die über diesen Manager hinzugefügt werden, bekommen einen Namen für den Alias.
 */
public class ToolbarButtonManager {
  /**
   * The alias map only stays in step with the toolbar children while all changes go through this
   * manager. Otherwise call rebuildAliasMap.
   */
  protected GuiToolBar toolbar;
  protected Map<String, AbstractToolComponent> itemsByAlias = new HashMap<String, AbstractToolComponent>();

  public ToolbarButtonManager(GuiToolBar toolbar) {
    this.toolbar = toolbar;
  }

  /**
   * The parent is hidden as well, so no empty container is left visible.
   */
  public void hide() {
    if (toolbar.getParent() != null) {
      toolbar.getParent().setVisible(false);
    }
    toolbar.setVisible(false);
  }

  public void show() {
    if (toolbar.getParent() != null) {
      toolbar.getParent().setVisible(true);
    }
    toolbar.setVisible(true);
  }

  private static ToolButton createButton(String aliasName, String textKey, String tooltipKey, ToolButtonIcons icons, BaseEventListener eventListener, boolean pressable) {
    ToolButton newButton = new ToolButton(ToolButtonType.BUTTON, textKey, icons);
    newButton.setTooltip(tooltipKey);
    newButton.setName(aliasName);
    if (pressable) {
      // Pressable buttons flip their pressed state on every action. This listener is added before
      // the caller's listener.
      newButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
        @Override
        public void handleEvent(final ControlEvent event) {
          ToolButton toolButton = (ToolButton)event.getControl();
          toolButton.setPressed(!toolButton.isPressed());
        }
      });
    }
    if (eventListener != null) {
      newButton.addEventListener(eventListener);
    }
    return newButton;
  }

  private static ToolButton createButton(String aliasName, String textKey, String tooltipKey, ImageResource2 icon, BaseEventListener eventListener, boolean pressable) {
    return createButton(aliasName, textKey, tooltipKey, new ToolButtonIcons(icon), eventListener, pressable);
  }

  /**
   * Baut einen Button für den Toolbar, der über {@link ToolbarButtonManager#addItem(AbstractToolComponent, String)}
   * dem Toolbar hinzugefügt werden soll.
   *
   * @param aliasName
   * @param textKey
   * @param tooltipKey
   * @param icon
   * @param eventListener
   * @param pressable
   * @return
   */
  public static ToolButton buildButton(String aliasName, String textKey, String tooltipKey, ToolButtonIcons icon, BaseEventListener eventListener, boolean pressable) {
    return createButton(aliasName, textKey, tooltipKey, icon, eventListener, pressable);
  }

  /**
   * Erzeugt einen nicht-drückbaren Button für den Toolbar.
   *
   * @see #createButton(String, String, String, ImageResource2, BaseEventListener, boolean)
   */
  public static ToolButton createButton(String aliasName, String textKey, String tooltipKey, ImageResource2 icon, BaseEventListener eventListener) {
    return createButton(aliasName, textKey, tooltipKey, icon, eventListener, false);
  }

  /**
   * Erzeugt einen Separator für den Toolbar.
   */
  public static ToolButton createSeparator() {
    return new ToolButton(ToolButtonType.SEPARATOR);
  }

  /**
   * Liefert die {@link AbstractToolComponent}-Komponente an der uebergebenen Index-Position oder <code>null</code>, wenn
   * sich an dieser Position kein {@link AbstractToolComponent} (mehr) befindet.
   *
   * @param index
   * @return
   */
  public AbstractToolComponent getItem(int index) {
    // The index counts all toolbar children. A child that is not a tool component yields null, the
    // same as an out-of-range index.
    if ((index >= 0) && (index < getItemCount())) {
      AbstractGuiControl component = toolbar.getChildren().get(index);
      if (component.isType("abstractToolComponent")) {
        return (AbstractToolComponent)component;
      }
    }

    return null;
  }

  public AbstractToolComponent getItemByAlias(String alias) {
    if (alias == null) {
      return null;
    }

    // A null alias always gives null, even though the map could hold a null key.
    return itemsByAlias.get(alias);
  }

  public int indexOfAlias(String alias) {
    return indexOf(getItemByAlias(alias));
  }

  public int indexOf(AbstractToolComponent item) {
    if (item == null) {
      return -1;
    }
    for (int i = 0, len = getItemCount(); i < len; i++) {
      // Items are compared by identity, not by equals.
      if (toolbar.getChildren().get(i) == item) {
        return i;
      }
    }

    return -1;
  }

  public List<AbstractToolComponent> getItems() {
    List<AbstractToolComponent> items = new ArrayList<AbstractToolComponent>();
    for (AbstractGuiControl component : toolbar.getChildren()) {
      if (component.isType("abstractToolComponent")) {
        items.add((AbstractToolComponent)component);
      }
    }
    return items;
  }

  /**
   * Fuegt den angegebenen Button an {@link GuiToolBar} an
   *
   * @param newButton
   * @param alias
   */
  public void addItem(AbstractToolComponent newButton, String alias) {
    // An existing alias is overwritten, so the earlier component stays in the toolbar but can no
    // longer be found by that alias.
    itemsByAlias.put(alias, newButton);

    toolbar.addChild2(newButton);
  }

  public ToolButton createAndAddButton(String aliasName, String textKey, String tooltipKey, ToolButtonIcons icon, BaseEventListener eventListener, boolean pressable) {
    ToolButton newButton = buildButton(aliasName, textKey, tooltipKey, icon, eventListener, pressable);
    addItem(newButton, aliasName);
    return newButton;
  }

  /**
   * Fuegt den angegebenen Button an der angegebenen Position (ab 0) an {@link GuiToolBar} an
   *
   * @param newButton
   * @param alias
   * @param position
   */
  public void insertItem(AbstractToolComponent newButton, String alias, int position) {
    itemsByAlias.put(alias, newButton);

    // Positions at or past the end append. The position is expected to be 0 or greater.
    if (position >= getItemCount()) {
      addItem(newButton, alias);
    } else {
      List<AbstractGuiControl> controls = new ArrayList<AbstractGuiControl>();

      // Children from the end down to position are removed, newest last first. Example: for A B C,
      // inserting X at 1 collects [C, B], adds X, then re-adds B and C, giving A X B C with
      // renumbered cells.
      for (int i = getItemCount() - 1; i >= position; i--) {
        AbstractGuiControl control = toolbar.getChildren().get(i);
        controls.add(control);
        toolbar.removeChild2(control);
      }

      addItem(newButton, alias);

      for (int i = controls.size() - 1; i >= 0; i--) {
        toolbar.addChild2(controls.get(i));
      }
    }
  }

  public void insertItemAfter(AbstractToolComponent newButton, String alias, String afterAlias) {
    int pos = indexOfAlias(afterAlias);
    if (pos == -1) {
      // An unknown afterAlias gives pos = count - 1, so pos + 1 appends at the end.
      pos = getItemCount() - 1; // am Ende einfuegen
    }

    insertItem(newButton, alias, pos + 1);
  }

  public void insertItemBefore(AbstractToolComponent newButton, String alias, String beforeAlias) {
    int pos = indexOfAlias(beforeAlias);
    if (pos == -1) {
      // An unknown beforeAlias appends at the end.
      pos = getItemCount(); // am Ende einfuegen
    }

    insertItem(newButton, alias, pos);
  }

  /**
   * Entfernt die Komponente an der uebergebenen Position, wenn sie existiert
   *
   * @param index
   */
  public void removeItem(int index) {
    AbstractToolComponent item = getItem(index);
    if (item != null) {
      // Keys are copied first so the map can be modified inside the loop. Every alias that points
      // to this item is dropped.
      String[] aliases = itemsByAlias.keySet().toArray(new String[itemsByAlias.size()]);
      for (String alias : aliases) {
        if (itemsByAlias.get(alias) == item) {
          itemsByAlias.remove(alias);
        }
      }

      toolbar.removeChild2(item);
    }
  }

  /**
   * Entfernt alle Komponenten
   */
  public void clearItems() {
    itemsByAlias.clear();
    toolbar.removeAllChildren();
  }

  public void setItemEnabled(String alias, boolean enabled) {
    AbstractToolComponent item = getItemByAlias(alias);
    if (item != null) {
      item.setEnabled(enabled);
    }
  }

  public void hideItem(String alias) {
    AbstractToolComponent item = getItemByAlias(alias);
    if (item != null) {
      item.setVisible(false);
    }
  }

  public void showItem(String alias) {
    AbstractToolComponent item = getItemByAlias(alias);
    if (item != null) {
      item.setVisible(true);
    }
  }

  /**
   * Liefert die Anzahl an Komponenten.
   *
   * @return
   */
  public int getItemCount() {
    // This includes children that are not tool components.
    return toolbar.getChildren().size();
  }

  /**
   * Sollte die Liste der {@link AbstractToolComponent}s unsynchron mit der Alias-Map sein, dann muss diese Map
   * hier neu aufgebaut werden.
   */
  public void rebuildAliasMap() {
    // If two items share an alias, the later child wins.
    itemsByAlias.clear();
    for (AbstractToolComponent item : getItems()) {
      itemsByAlias.put(item.getAlias(), item);
    }
  }

  public GuiToolBar getToolbar() {
    return toolbar;
  }

}
