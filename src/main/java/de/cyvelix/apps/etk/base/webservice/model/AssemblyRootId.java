/*
 * Maps slots 0 and 1 of the root id array to the kvari and kver XML attributes and an optional
 * slot 2 to klfdnr. It builds an AssemblyId from the first two slots only.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.util.misc.id.IdWithType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AssemblyRootId")
@XmlAccessorType(XmlAccessType.NONE)
public class AssemblyRootId extends AbstractRootId {

    /**
     * The no-argument form, which JAXB needs for unmarshalling, allocates only two slots. For such
     * objects klfdnr reads as empty and its setter does nothing.
     */
    public AssemblyRootId() {
        super();
        this.rootId = new String[2];
    }

    public AssemblyRootId(IdWithType id) {
        super(id);
    }

    public AssemblyRootId(String... rootId) {
        super(rootId);
    }

    @XmlAttribute
    public String getKvari() {
        return rootId[0];
    }

    public void setKvari(final String kvari) {
        rootId[0] = kvari;
    }

    @XmlAttribute
    public String getKver() {
        return rootId[1];
    }

    public void setKver(final String kver) {
        rootId[1] = kver;
    }

    @XmlAttribute
    public String getKlfdnr() {
        // An array of two or fewer slots reports an empty string instead of indexing past its end.
        return rootId.length > 2 ? rootId[2] : "";
    }

    public void setKlfdnr(final String klfdnr) {
        if (rootId.length > 2) {
            rootId[2] = klfdnr;
        }
    }

    @Override
    public IdWithType asRootId() {
        // klfdnr is left out, so roots that differ only in klfdnr map to the same AssemblyId.
        return new AssemblyId(getKvari(), getKver());
    }
}
