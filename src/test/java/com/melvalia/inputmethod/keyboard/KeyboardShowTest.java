/*
 * Checks that a started keyboard host draws the letter layout as sized keys in stacked rows inside
 * the view, and that the view's hit test maps points to keys. Both tests read key geometry through
 * host.key and compare it with the view's size and its keys array, so they rely on the host having
 * laid the view out first.
 */
package com.melvalia.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melvalia.inputmethod.imecontrol.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardShowTest {

    @Test
    public void theKeyboardShowsTheLetterLayoutInRowsWithinItsWidth() {
        KeyboardHost host = KeyboardHost.start();
        KeyboardLayout layout = host.layout();
        assertTrue(host.view instanceof KeyboardView);
        int width = host.view.getWidth();
        for (char c = 'a'; c <= 'z'; c++) {
            KeyParams key = host.key(c);
            assertNotNull("key " + c, key);
            assertEquals(String.valueOf(c), key.shortLabel.toString());
            // Each key must lie wholly within [0, width], so a key that runs past the right edge
            // by even a fraction fails.
            assertTrue("key " + c + " inside the view", key.left >= 0 && key.left + key.width <= width);
            assertTrue("key " + c + " has a size", key.width > 0 && key.height > 0);
        }
        // q, a and z start three rows, one below the other.
        assertTrue(host.key('q').top < host.key('a').top && host.key('a').top < host.key('z').top);
        assertEquals(host.key('q').top, host.key('p').top, 0f);
        assertTrue(host.view.getHeight() >= host.key(' ').top + host.key(' ').height);
        // Besides the letters, each of these codes must map to a key; 32 is the space key and 10
        // the newline.
        for (int code : new int[]{-1, -5, -20, -23, 32, 10}) {
            assertNotNull("key " + code, host.key(code));
        }
        assertEquals(layout, host.view.getKeyboard());
    }

    @Test
    public void aPointInsideAKeyFindsItAndAPointInAGapFindsTheNearest() {
        KeyboardHost host = KeyboardHost.start();
        KeyboardView view = (KeyboardView) host.view;
        KeyParams g = host.key('g');
        // The int cast truncates, so x and y land on the whole pixel at or just left of and above
        // g's centre.
        int x = (int) (g.left + g.width / 2);
        int y = (int) (g.top + g.height / 2);
        assertEquals(g, view.keys[view.getKeyIndices(x, y)]);
        // In the gaps right of g and below it, g is the nearest key.
        assertEquals(g, view.keys[view.getKeyIndices((int) (g.left + g.width), y)]);
        assertEquals(g, view.keys[view.getKeyIndices(x, (int) (g.top + g.height + 1))]);
        // Above the keyboard no key is near.
        assertEquals(-1, view.getKeyIndices(x, -host.view.getHeight()));
    }
}
