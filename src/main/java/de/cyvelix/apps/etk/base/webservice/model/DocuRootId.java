/*
 * Stores a docu chapter id in up to four slots, exposed as XML attributes: ksprach at 0, kknoten
 * at 1, knver at 2 and an optional kLfdnr at 3. asRootId returns a ChapterByNodeId when kLfdnr is
 * non-empty and a ChapterByVNodeId otherwise.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.id.IdWithType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DocuRootId")
@XmlAccessorType(XmlAccessType.NONE)
public class DocuRootId extends AbstractRootId {

    /**
     * Allocates all four slots, so every setter works on this form; arrays built from an id or
     * from strings may be shorter.
     */
    public DocuRootId() {
        super();
        this.rootId = new String[4];
    }

    public DocuRootId(IdWithType id) {
        super(id);
    }

    public DocuRootId(String... rootId) {
        super(rootId);
    }

    @XmlAttribute
    public String getKknoten() {
        return rootId[1];
    }

    public void setKknoten(final String kknoten) {
        rootId[1] = kknoten;
    }

    @XmlAttribute
    public String getKnver() {
        return rootId[2];
    }

    public void setKnver(final String knver) {
        rootId[2] = knver;
    }

    @XmlAttribute
    public String getKsprach() {
        return rootId[0];
    }

    public void setKsprach(final String ksprach) {
        rootId[0] = ksprach;
    }

    @XmlAttribute
    public String getKLfdnr() {
        // An array of three or fewer slots reports an empty kLfdnr, which selects the three-part
        // id in asRootId.
        return rootId.length > 3 ? rootId[3] : "";
    }

    public void setKLfdnr(final String kLfdnr) {
        rootId[3] = kLfdnr;
    }

    @Override
    public IdWithType asRootId() {
        // Example: slots {a, b, c, ""} or a three-slot array {a, b, c} give ChapterByVNodeId(a, b,
        // c), while {a, b, c, 7} gives ChapterByNodeId(a, b, c, 7).
        if (!StringUtil.allEmpty(getKLfdnr())) {
            return new ChapterByNodeId(getKsprach(), getKknoten(), getKnver(), getKLfdnr());
        }
        return new ChapterByVNodeId(getKsprach(), getKknoten(), getKnver());
    }
}
