/*
 * Set of string arrays compared by content rather than identity: each array is wrapped in a key
 * whose equals and hashCode look at the elements.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

import de.cyvelix.util.ArrayUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class StringArraySet {

  private class StringArrayKey {

    String[] elements;

    public StringArrayKey(String[] elements) {
      // The key keeps a copy, so changing the caller's array after add leaves the set unchanged.
      this.elements = elements.clone();
    }

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof StringArrayKey) {
        return ArrayUtil.stringArraysEqual(elements, ((StringArrayKey)obj).elements);
      } else {
        return false;
      }
    }

    @Override
    public int hashCode() {
      return Arrays.hashCode(elements);
    }

  }

  private Set<StringArrayKey> keys = new HashSet<StringArrayKey>();

  public boolean contains(String[] arr) {
    return keys.contains(new StringArrayKey(arr));
  }

  public void add(String[] arr) {
    keys.add(new StringArrayKey(arr));
  }

}
