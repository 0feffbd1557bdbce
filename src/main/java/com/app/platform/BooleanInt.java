/*
 * Maps true to 1 and false to 0, and back.
 */
package com.app.platform;

/**
 * Conversion methods between boolean and integer values.
 */
public class BooleanInt {
  public static final int FALSE_VALUE = 0;
  public static final int TRUE_VALUE = 1;

  public static int toInt(boolean value) {
    if (value)
      return TRUE_VALUE;
    else
      return FALSE_VALUE;
  }

  /**
   * Any nonzero value, negatives such as -1 included, reads as true.
   */
  public static boolean toBoolean(int value) {
    return value != FALSE_VALUE;
  }

  private BooleanInt() { }

}
