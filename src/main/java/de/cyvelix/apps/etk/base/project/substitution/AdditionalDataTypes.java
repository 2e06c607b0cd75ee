/*
 * Holds an abstract kind of extra data attached to a substitution set item, plus a list that holds
 * such entries. The list passes each list-wide step (attach database, attach owner, save, clear,
 * set owner) to every entry in index order. It keeps one owner object, which it pushes to each
 * entry. Entries enter the list only as results of their own copy(), either through assignFrom or
 * through addOrMerge, which merges into the first matching entry or else appends.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;

import java.util.ArrayList;

public class AdditionalDataTypes {

    public static class AdditionalDataTypeList {
        protected Object owner = null;
        /**
         * Raw list whose elements are cast to AdditionalDataType by get, so only that type may be
         * stored here.
         */
        protected ArrayList items = null;

        public AdditionalDataTypeList() {
            owner = null;
            items = new ArrayList();
        }

        /**
         * Clears this list and then appends the copy() of each source entry in source order. The
         * closing setOwner hands the source's owner to this list and to every copied entry, so the
         * copies end up with the source's owner.
         */
        public void assignFrom(AdditionalDataTypeList source) {
            int k = 0;
            AdditionalDataType item = null;
            items.clear();
            for (k = 0; k < source.getCount(); k++) {
                item = source.get(k).copy();
                items.size();
                items.add(item);
            }
            setOwner(source.owner);
        }

        public void attachDb(CachedEtkDb db) {
            int k = 0;
            for (k = 0; k < getCount(); k++) {
                get(k).attachDb(db);
            }
        }

        public void attachOwner(CachedEtkDb db) {
            int k = 0;
            for (k = 0; k < getCount(); k++) {
                get(k).attachOwner(db);
            }
        }

        /**
         * Every entry writes its own data through the given database.
         */
        public void saveToDB(CachedEtkDb db) {
            int k = 0;
            for (k = 0; k < getCount(); k++) {
                get(k).saveToDB(db);
            }
        }

        /**
         * Only the first entry for which isMatching(a) is true takes a's data and the list owner;
         * later matches are left alone. With no match, a copy of a is appended and given the
         * owner, while a itself is never stored. For example, with 2 entries and no match, the
         * copy becomes index 2.
         */
        public void addOrMerge(AdditionalDataType a) {
            AdditionalDataType ad = null;
            boolean matching = false;
            int k = 0;
            for (k = 0; k < getCount(); k++) {
                ad = get(k);
                if (ad.isMatching(a)) {
                    ad.assignFrom(a);
                    ad.setOwner(owner);
                    matching = true;
                    break;
                }
            }
            if (!matching) {
                items.size();
                items.add(a.copy());
                get(getCount() - 1).setOwner(owner);
            }
        }

        /**
         * Compares in order: counts must match, and each entry must equal the entry at the same
         * index in the other list. Two empty lists are equal. The loop stops at the first
         * mismatch.
         */
        public boolean isEqualTo(AdditionalDataTypeList list) {
            boolean result = false;
            int k = 0;
            result = getCount() == list.getCount();
            if (result) {
                for (k = 0; k < getCount(); k++) {
                    result = get(k).isEqualTo(list.get(k));
                    if (!result) {
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * The owner is stored and handed to every entry even when it is null, which clears the
         * owner on all of them.
         */
        public void setOwner(Object aOwner) {
            int k = 0;
            if (Checks.isNotNull(aOwner)) {
                if (!(aOwner instanceof EditSubstitutionSetItem)) {
                }
            }
            owner = aOwner;
            for (k = 0; k < getCount(); k++) {
                get(k).setOwner(aOwner);
            }
        }

        /**
         * Empties each entry's data but keeps the entries, so getCount is unchanged afterwards.
         */
        public void clear() {
            int k = 0;
            for (k = 0; k < getCount(); k++) {
                get(k).clear();
            }
        }

        public void reset() {
            clear();
        }

        /**
         * Reports 0 when no backing list exists, so the loops above run zero times in that case.
         */
        public int getCount() {
            int result = 0;
            if (!Checks.isNotNull(items)) {
                result = 0;
            } else {
                result = items.size();
            }
            return result;
        }

        /**
         * Returns null instead of throwing for an index out of range; for example, get(-1) and
         * get(getCount()) both give null.
         */
        public AdditionalDataType get(int index) {
            AdditionalDataType result = null;
            if ((index < 0) || (index >= getCount())) {
                return result;
            }
            result = (AdditionalDataType)items.get(index);
            return result;
        }
    }


    public static abstract class AdditionalDataType {

        protected Object owner = null;

        public AdditionalDataType() {
            owner = null;
        }

        public abstract void attachOwner(CachedEtkDb db);

        public abstract void assignFrom(AdditionalDataType source);

        public abstract AdditionalDataType copy();

        public abstract void clear();

        public abstract void attachDb(CachedEtkDb db);

        public abstract void saveToDB(CachedEtkDb db);

        public abstract boolean isEqualTo(AdditionalDataType other);

        /**
         * Decides in addOrMerge whether an incoming entry replaces the data of an existing one or
         * is appended as a new entry.
         */
        public abstract boolean isMatching(Object other);

        public void setOwner(Object aOwner) {
            // A null owner clears the field; any other object is stored as it is.
            if (!Checks.isNotNull(aOwner)) {
                owner = null;
                return;
            }
            if (!(aOwner instanceof EditSubstitutionSetItem)) {
            }
            owner = aOwner;
        }

        /**
         * Cloning goes through copy(), so the result is whatever the subclass's copy returns.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }
    }
}
