package com.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RadioGroupTest {

    /**
     * The first key starts selected, a click selects its key, and removing the selected key leaves
     * none.
     */
    @Test
    public void tracksTheSelectedKey() {
        // Keys keep the order of YesNo.values(), so YES comes first and starts selected.
        final RadioGroup<YesNo> group = new RadioGroup<YesNo>(YesNo.values());
        assertEquals(YesNo.YES, group.getSelectedKey());
        group.getButton(YesNo.NO).doClick();
        assertEquals(YesNo.NO, group.getSelectedKey());
        assertEquals(YesNo.NO, group.keyOf(group.getSelectedButton()));
        // Removing the selected key must leave no selection rather than fall back to YES.
        group.removeKey(YesNo.NO);
        assertNull(group.getSelectedKey());
    }
}
