/*
 * Checks that RestWebserviceManager rejects requests without an assembly path, or without a
 * position, with status 400. The project argument is null in both calls, so the checks must fire
 * before the project is used.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Collections;

import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;

import org.junit.jupiter.api.Test;

/**
 * REST partsList, subAssemblies und partsListEntry: bevor der Katalog gelesen wird, weist
 * {@link RestWebserviceManager} eine Anfrage ohne Baugruppenpfad oder ohne Position als 400 (Bad Request) ab; das
 * Projekt wird dafür nicht gelesen.
 */
class RestWebserviceManagerRequestTest {

    @Test
    void aRequestWithoutAssemblyPathOrItemIsABadRequest() {
        // An empty assembly path is enough for a bad request.
        RESTfulException noPath = assertThrows(RESTfulException.class,
                                               () -> RestWebserviceManager.getAssemblyByIdPath(null, new ArrayList<>()));
        // The path is a valid one-element path to K-100, so only the missing position can cause
        // the rejection.
        RESTfulException noItem = assertThrows(RESTfulException.class,
                                               () -> RestWebserviceManager.getPartListEntry(null, Collections.singletonList(
                                                       new WSAssemblyId(new AssemblyId("K-100", ""), "K-100")), ""));

        assertEquals(400, noPath.getStatusCode());
        assertEquals(400, noItem.getStatusCode());
    }
}
