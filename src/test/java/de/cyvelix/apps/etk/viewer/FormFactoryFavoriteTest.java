/*
 * Builds a connector that registers no listeners and a parent form that records each
 * onChildFormClosed call. It opens a favorite through FormFactory.openFavorite and expects exactly
 * one notification.
 */
package de.cyvelix.apps.etk.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.framework.modules.gui.app.DWLayoutMode;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Favoriten-Editor: openFavorite zeigt den Editor und meldet dem Elternformular danach, dass er geschlossen ist,
 * damit z.B. die Favoritenverwaltung ihre Tabelle neu aufbaut (der Editor wurde nie gezeigt, onChildFormClosed nie gerufen).
 */
class FormFactoryFavoriteTest {

    @Test
    void theParentFormIsToldWhenTheEditorIsClosed() {
        // Registers no event listeners, so the connector needs no event wiring for this check.
        AbstractFormConnector connector = new AbstractFormConnector(null) {
            @Override
            protected void registerEventListeners() {
            }
        };
        List<BaseForm> closed = new ArrayList<>();
        // The parent has no GUI component; only its onChildFormClosed callback matters here.
        BaseForm parent = new BaseForm(connector, null) {
            @Override
            public AbstractGuiControl getComponent() {
                return null;
            }

            @Override
            public void onChildFormClosed(BaseForm form, boolean modalResult) {
                closed.add(form);
            }
        };
        EtkFavorite favorite = new EtkFavorite("Pumps", "K-100", EtkFavorite.FavoriteType.MECHANIC, "user");

        // The count is checked right after this call returns, so the close notification must
        // already have happened inside openFavorite.
        new FormFactory(DWLayoutMode.LEGACY).openFavorite(favorite, connector, parent, true, null);

        // Exactly one: the close must be reported, and only once.
        assertEquals(1, closed.size());
    }
}
