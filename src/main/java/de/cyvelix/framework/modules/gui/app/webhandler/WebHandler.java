package de.cyvelix.framework.modules.gui.app.webhandler;

import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.data.WebApiParameter;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.data.WebApiResult;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.WebApiRequestContext;

import java.util.List;

/**
 * Schnittstelle für WebHandler.
 */
public interface WebHandler {

    /**
     * Bearbeitet eine Anfrage.
     *
     * @param requestContext Kontext der Anfrage.
     * @param parameters     Parameter der Anfrage.
     * @return Ergebnis für die Anfrage.
     */
    WebApiResult handle(WebApiRequestContext requestContext, List<WebApiParameter> parameters);

    /**
     * Liefert den Namen/Identifikator des WebHandlers.
     *
     * @return Name/Identifikator des WebHandlers.
     */
    String getContextPath();

}
