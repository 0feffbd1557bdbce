package com.melmedor.icon;

/**
 * A marker interface.
 *
 */
public interface Resource extends Section {
}
