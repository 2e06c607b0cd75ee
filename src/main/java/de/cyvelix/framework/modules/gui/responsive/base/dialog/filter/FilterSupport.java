/*
 * Defines what a filterable view must supply and builds a debounced text field that drives it. On
 * each change, text of at least the minimum length is applied as the filter. Shorter text clears
 * the filter, but only when the host's current filter was itself long enough.
 */
package de.cyvelix.framework.modules.gui.responsive.base.dialog.filter;

import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public interface FilterSupport {

  default int getMinFilterLength() {
    return 3;
  }

  String getCurrentFilter();

  void applyFilter(String filter);

  void clearFilter();

  static GuiTextField createFilterField(FilterSupport filter) {
    GuiTextField field = new GuiTextField();
    field.setDebounceMillis(300);
    field.setSizeInChars(40);
    field.setPlaceHolderText(Translator.translate("!!Filtern"));
    field.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {

      @Override
      public void handleEvent(ControlEvent c) {
        // With the default minimum of 3, typing "abc" applies it, then deleting back to "ab"
        // clears it. Typing "a" while the current filter is already shorter does nothing.
        // getCurrentFilter must not return null, because its length is read.
        String text = field.getText();
        String currentFilter = filter.getCurrentFilter();
        int minFilterLength = filter.getMinFilterLength();
        if (text.length() >= minFilterLength) {
          // textlänge passt, also neuen filter versuchen
          filter.applyFilter(text);
        } else if ((text.length() < minFilterLength) && (currentFilter.length() >= minFilterLength)) {
          // zuletzt hat der Filter noch gewirkt, jetzt soll aber gelöscht werden
          filter.clearFilter();
        }

      }
    });

    return field;
  }

}
