/*
 * Radio button that stands for one news filter in a shared button group and passes its own filter
 * to a listener whenever its change event fires. One public constructor builds the preselected
 * button with a null filter, used as the entry without filtering; the other builds an unselected
 * button captioned from the given filter.
 */
package de.cyvelix.framework.combimodules.useradmin.news.filter;

import de.cyvelix.framework.combimodules.useradmin.news.model.NewsFilter;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

public class FilterButton extends GuiRadioButton {

    private NewsFilter filter;
    private FilterChangeListener listener;

    public FilterButton(ButtonGroup2 buttonGroup, FilterChangeListener listener) {
        this(null, "!!Alle", buttonGroup, true, listener);
    }

    public FilterButton(NewsFilter filter, ButtonGroup2 buttonGroup, FilterChangeListener listener) {
        this(filter, filter.getCaption(), buttonGroup, false, listener);
    }

    /**
     * Events of both the group and the button are switched off while the button joins the group
     * and is preselected, so these set-up steps dispatch no change events; the finally block
     * switches them back on even if a step throws.
     */
    private FilterButton(NewsFilter filter, String text, ButtonGroup2 buttonGroup, boolean selected, FilterChangeListener listener) {
        this.filter = filter;
        this.listener = listener;
        setText(text);
        setPaddingAll(AppContext.getInstance().getGridUnit());
        try {
            buttonGroup.deactivateEvents();
            deactivateEvents();
            setButtonGroup(buttonGroup);
            if (selected) {
                setSelected2(true);
            }
        } finally {
            buttonGroup.activateEvents();
            activateEvents();
        }
        addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                listener.filterChanged(filter);
            }
        });
    }

    public NewsFilter getFilter() {
        return filter;
    }

    public interface FilterChangeListener {

        void filterChanged(NewsFilter filter);
    }
}
