package de.cyvelix.apps.etk.base.webservice.transferobjects;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen

/**
 * Ein Katalog (Baugruppe oder Kapitel) mit seiner ID, seinem Typ und seinem Namen.
 */
public class WSCatalog extends WSCatalogId {

    /**
     * Only the name is added here; the ID and the type come from WSCatalogId.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
