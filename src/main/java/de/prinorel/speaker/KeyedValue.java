/*
 * A serializable pair of a fixed string key and a value. The value can only be set to a File or a
 * String, so it is always one of those or null.
 */
package de.prinorel.speaker;

import java.io.File;
import java.io.Serializable;

public class KeyedValue implements Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * Declared as Object, but only the File and String setters assign it, and both types are
   * serializable.
   */
  private Object value;
  private final String key;

  public KeyedValue(final String key) {
    this.key = key;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(File value) {
    this.value = value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getKey() {
    return key;
  }
}
