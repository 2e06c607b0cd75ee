/*
 * Holds an eDocu position in up to three slots, exposed as XML attributes: key at 0, keyVer at 1
 * and an optional lfdnr at 2. It converts them to an EDocuPositionElement when lfdnr is non-empty,
 * or to an EDocuPositionNode otherwise.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionNode;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.id.IdWithType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "EDocuRootId")
@XmlAccessorType(XmlAccessType.NONE)
public class EDocuRootId extends AbstractRootId {

    /**
     * Three slots, so all setters work on this form; arrays from the other constructors may hold
     * only two.
     */
    public EDocuRootId() {
        super();
        this.rootId = new String[3];
    }

    public EDocuRootId(IdWithType id) {
        super(id);
    }

    public EDocuRootId(String... rootId) {
        super(rootId);
    }

    @XmlAttribute
    public String getKey() {
        return rootId[0];
    }

    public void setKey(final String key) {
        rootId[0] = key;
    }

    @XmlAttribute
    public String getKeyVer() {
        return rootId[1];
    }

    public void setKeyVer(final String keyVer) {
        rootId[1] = keyVer;
    }

    @XmlAttribute
    public String getLfdnr() {
        // A two-slot array reports an empty lfdnr, which selects the node form in asRootId.
        return rootId.length > 2 ? rootId[2] : "";
    }

    public void setLfdnr(final String lfdnr) {
        rootId[2] = lfdnr;
    }

    @Override
    public IdWithType asRootId() {
        // Example: {k, 1, 5} gives EDocuPositionElement(k, 1, 5), while {k, 1, ""} or {k, 1} gives
        // EDocuPositionNode(k, 1).
        if (!StringUtil.allEmpty(getLfdnr())) {
            return new EDocuPositionElement(getKey(), getKeyVer(), getLfdnr());
        }
        return new EDocuPositionNode(getKey(), getKeyVer());
    }
}
