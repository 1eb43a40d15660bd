/*
 * Runs as a Robolectric test, taps each label from the keys system property on a fresh Harness in
 * order, and prints the editor's text after each tap.
 */
package com.shiyu.sime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's try command: taps the keys and candidates given in -Dkeys (split by spaces) and
 * prints what the editor holds after each.
 */
@RunWith(RobolectricTestRunner.class)
public class TryKeyboard {
    @Test
    public void run() {
        Harness h = new Harness();
        // With no property the split yields a single empty label, which the next line skips.
        for (String label : System.getProperty("keys", "").trim().split("\\s+")) {
            if (label.isEmpty()) continue;
            h.tap(label);
            System.out.println(label + " -> [" + h.text() + "]");
        }
    }
}
