/*
 * Declares a named set of enum values, returned as an array.
 */
package com.app.platform;

public interface EnumChoice<E extends Enum> {
  public String getName();

  public E[] getValues();
}
