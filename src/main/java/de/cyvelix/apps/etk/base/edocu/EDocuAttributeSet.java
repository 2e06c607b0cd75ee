/*
 * Keeps a set of DBDataObjectAttributes records that are compared by their field values rather
 * than by object identity. Each record is wrapped in an AttributesKey, whose hashCode and equals
 * read the fields. add stores a wrapper in the HashSet. contains2 builds a fresh wrapper and asks
 * the set, so it finds a stored record that has the same values even when it is a different
 * object.
 */
package de.cyvelix.apps.etk.base.edocu;

import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EDocuAttributeSet {
    HashSet<AttributesKey> entries = new HashSet<>();


    private class AttributesKey {
        DBDataObjectAttributes attributes;
        /**
         * Holds the hash once it is computed; 0 means "not yet computed", so a hash that really is
         * 0 is recomputed on every call. Once cached, later changes to the wrapped fields are not
         * reflected.
         */
        int hashCache;


        @Override
        public int hashCode() {
            // Hashcode über die nach Feldnamen sortierten Feldwerte, wird zwischengespeichert
            if (hashCache == 0) {
                HashCodeBuilder hcb = new HashCodeBuilder();
                List<String> sortedKeys = new ArrayList<>(attributes.keySet());
                // Sorting makes the hash independent of the key iteration order, so {A=1, B=2} and
                // {B=2, A=1} hash alike.
                Collections.sort(sortedKeys);
                for (String key : sortedKeys) {
                    hcb.append(attributes.getField(key));
                }
                hashCache = hcb.toHashCode();
            }
            return hashCache;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof AttributesKey)) {
                return false;
            }

            AttributesKey otherDBDataObjectAttributes = (AttributesKey)obj;
            // Differing field counts end the comparison early; otherwise each field of this record
            // is compared with the same-named field of the other.
            if (otherDBDataObjectAttributes.attributes.size() != attributes.size()) {
                return false;
            }

            for (String key : new ArrayList<>(attributes.keySet())) {
                if (!attributes.getField(key).equals(otherDBDataObjectAttributes.attributes.getField(key))) {
                    return false;
                }
            }
            return true;
        }

    }

    public void add(DBDataObjectAttributes attributes) {
        AttributesKey key = new AttributesKey();
        key.attributes = attributes;
        entries.add(key);
    }

    public boolean contains2(DBDataObjectAttributes attributes) {
        // A new wrapper is built for each lookup, so its hash is computed afresh every time.
        AttributesKey key = new AttributesKey();
        key.attributes = attributes;
        return entries.contains(key);
    }
}
