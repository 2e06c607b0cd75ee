/*
 * Ordered wrapper around SlaveButtonDTO entries, carried by IACCreateButtonsEvent. The constructor
 * starts with an empty ArrayList so add works at once; setItems replaces that list with the given
 * reference.
 */
package de.cyvelix.framework.modules.interappcom.masterslave.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SlaveButtonListDTO implements RESTfulTransferObjectInterface {

    private List<SlaveButtonDTO> items;

    public SlaveButtonListDTO() {
        this.items = new ArrayList<>();
    }

    public List<SlaveButtonDTO> getItems() {
        return items;
    }

    public void setItems(List<SlaveButtonDTO> items) {
        // The list must stay non-null, because add and equals both dereference it.
        this.items = items;
    }

    public void add(SlaveButtonDTO slaveButtonDTO) {
        items.add(slaveButtonDTO);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        SlaveButtonListDTO that = (SlaveButtonListDTO)o;

        // List equality is order-sensitive and applies SlaveButtonDTO.equals to each element, so
        // the same buttons in a different order are not equal.
        return items.equals(that.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items);
    }
}
