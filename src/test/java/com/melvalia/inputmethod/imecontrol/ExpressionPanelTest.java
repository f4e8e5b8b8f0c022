/*
 * Opens the keyboard's expression panel through KeyboardHost and checks its emoji, symbol,
 * quick-input and image-pack pages. The page helper selects a pager position and returns the child
 * scrolled into view, and each test clicks cells in that page's grid. It then reads the typed
 * text, the recorded history, the state holder's panel, a toast or the intent sent. Clearing a
 * manager's static instance imitates a new process, so the data must come back from storage. The
 * image test relies on a local content server started for that test and stopped in its finally
 * block.
 */
package com.melvalia.inputmethod.imecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.expression.ExpressionView;
import com.melvalia.inputmethod.expression.ThirdManager;
import com.melvalia.inputmethod.expression.emoji.EmojiBean2;
import com.melvalia.inputmethod.expression.emoji.EmojiManager;
import com.melvalia.inputmethod.expression.emoji.EmojiManager2;
import com.melvalia.inputmethod.expression.indicator.TabPageIndicator;
import com.melvalia.inputmethod.expression.symbol.ExpressionSymbolBean;
import com.melvalia.inputmethod.expression.symbol.ExpressionSymbolManager;
import com.melvalia.inputmethod.expression.symbol.SymbolCategory;
import com.melvalia.inputmethod.expression.symbol.view.AsymmetricGridView;
import com.melvalia.inputmethod.keyboard.KeyboardStateHolder;
import com.melvalia.inputmethod.keyboard.PanelType;
import com.melvalia.inputmethod.ui.IconIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ExpressionPanelTest {

    /**
     * The page of the expression panel's pager at this position, shown.
     */
    private static View page(KeyboardHost host, int position) {
        // Finds the pager inside the expression view, not just any pager under the input view.
        ViewPager pager = KeyboardHost.find(KeyboardHost.find(host.input, ExpressionView.class), ViewPager.class);
        // Without animation, the pager's scroll position is final by the time of the layout below.
        pager.setCurrentItem(position, false);
        host.layout();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page in view is the child whose left edge equals the pager's scroll offset; the
            // other children are neighbouring pages kept off screen.
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        // Null when no child sits at the scroll offset, for example if the position has no page
        // laid out.
        return null;
    }

    @Test
    public void anEmojiTypedFromThePanelHeadsItsHistoryAlsoWhenThePanelIsBuiltAgain() {
        KeyboardHost host = KeyboardHost.start();
        // The first expression icon opens the panel in place of the keys and records the
        // expression panel as current.
        host.tapFunctionIcon(IconIndex.EXPRESSION_FIRST);
        assertNotNull(KeyboardHost.find(host.input, ExpressionView.class));
        assertNull("the keys make way", host.view.getParent());
        assertSame(PanelType.EXPRESSION_VIEW_SHOWN, KeyboardStateHolder.getInstance().currentPanel);

        // Position 1 holds the smileys; position 0 is the history, which is read at the end of
        // this test.
        GridView smileys = KeyboardHost.find(page(host, 1), GridView.class);
        // A tap on the shown page's tab tells the indicator's listener.
        TabPageIndicator tabs = KeyboardHost.find(host.input, TabPageIndicator.class);
        // A one-element array lets the lambda store the position it is given.
        final int[] reselected = {-1};
        tabs.setTabSelectListener(position -> reselected[0] = position);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // Clicking the tab that is already shown still reports its position, 1, to the listener.
        assertEquals(1, reselected[0]);
        // The second smiley cell types this emoji, which is also the one the history must later
        // put first.
        smileys.getChildAt(1).performClick();
        assertEquals("\uD83D\uDE03", host.text());
        // The last cell deletes.
        smileys.getAdapter().getView(smileys.getAdapter().getCount() - 1, null, smileys).performClick();
        // The deletion removes the whole emoji, both of its UTF-16 chars, leaving the text empty.
        assertEquals("", host.text());

        // The same icon again: the keys come back and the history is saved.
        host.tapFunctionIcon(IconIndex.EXPRESSION_FIRST);
        // Tapping the same icon again closes the panel and the keys are attached again.
        assertNotNull(host.view.getParent());
        // As in a new process: the history comes from the saved file.
        ReflectionHelpers.setStaticField(EmojiManager2.class, "instance", null);
        // The cleared singleton is built anew on this opening, so the history shown must have been
        // read from the saved file.
        host.tapFunctionIcon(IconIndex.EXPRESSION_FIRST);
        GridView history = KeyboardHost.find(page(host, 0), GridView.class);
        // The history's first entry holds the code of the emoji typed above, in hex.
        assertEquals("1F603", ((EmojiBean2) history.getAdapter().getItem(0)).unified);
    }

    @Test
    public void aSymbolTypesItsTextAndTheSymbolHistoryKeepsWithinItsCellsInWholeRows() {
        KeyboardHost host = KeyboardHost.start();
        host.tapFunctionIcon(IconIndex.EXPRESSION_FIRST);
        // The second expression icon switches the panel to symbols, where page 1 holds
        // punctuation.
        host.tapFunctionIcon(IconIndex.EXPRESSION_SECOND);
        AsymmetricGridView punctuation = KeyboardHost.find(page(host, 1), AsymmetricGridView.class);
        ((ViewGroup) punctuation.getChildAt(0)).getChildAt(1).performClick();
        // Runs the main looper's pending tasks so that the commit of the tapped symbol lands
        // before the text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("。", host.text());

        ExpressionSymbolManager manager = ExpressionSymbolManager.getInstance();
        for (Object category : manager.getCategories()) {
            for (ExpressionSymbolBean symbol : ((SymbolCategory) category).symbols) {
                // Records a use of every symbol in every category, so the history is filled past
                // its limit.
                manager.recordUsage(symbol);
            }
        }
        int cells = 0;
        for (ExpressionSymbolBean symbol : manager.getHistory()) {
            // In rows four cells wide, cells % 4 is the column where the next symbol starts; after
            // spans totalling 6 it starts at column 2 and may span at most 2.
            assertTrue("a symbol that doesn't fit its row starts the next", cells % 4 + symbol.getColSpan() <= 4);
            cells += symbol.getColSpan();
        }
        // More than 32 and at most 36 cells means the history uses nine rows of four, the last at
        // least partly.
        assertTrue(cells + " cells", cells > 32 && cells <= 36);
    }

    @Test
    public void theQuickInputBoxPutsTheFastInputBarOverTheKeysWhereATapTypesItsEmoji() {
        KeyboardHost host = KeyboardHost.start();
        host.tapFunctionIcon(IconIndex.EXPRESSION_FIRST);
        // The check box on the history page turns on quick input; the panel then closes and the
        // keys come back.
        KeyboardHost.find(page(host, 0), CheckBox.class).performClick();
        host.layout();
        assertNotNull("the keys come back", host.view.getParent());
        // With the panel closed, the ViewPager found under the input view is the fast input bar.
        ViewPager bar = KeyboardHost.find(host.input, ViewPager.class);
        assertEquals(View.VISIBLE, bar.getVisibility());
        GridView recent = KeyboardHost.find(bar, GridView.class);
        recent.getChildAt(0).performClick();
        String first = ((EmojiBean2) recent.getAdapter().getItem(0)).unified;
        // hexToEmoji turns the first recent entry's hex code into the text its tap must type.
        assertEquals(EmojiManager.hexToEmoji(first), host.text());
    }

    @Test
    public void aPackImageGoesToAListedAppThroughTheFileProviderAndElsewhereShowsTheNoSupportToast() throws Exception {
        // The server may come back null, so it is stopped in finally only when one was returned.
        ContentServer server = ContentServer.startIfAbsent();
        try {
            // The pack goes to this run's files.
            ReflectionHelpers.setStaticField(ThirdManager.class, "instance", null);
            KeyboardHost host = KeyboardHost.start();
            host.tapFunctionIcon(IconIndex.EXPRESSION_FIRST);
            host.tapFunctionIcon(IconIndex.EXPRESSION_THIRD);
            // Blocks until the manager reports images, since the pack loads asynchronously.
            KeyboardHost.waitFor(() -> ThirdManager.getInstance().hasImages());
            GridView images = KeyboardHost.find(page(host, 0), GridView.class);
            assertEquals(4, images.getAdapter().getCount());
            images.getChildAt(0).performClick();
            // For the editor's current package the tap only shows the no-support toast and types
            // nothing.
            assertEquals(host.ime.getString(R.string.no_support_tips), ShadowToast.getTextOfLatestToast());
            assertEquals("", host.text());

            // Naming a listed app as the editor's package makes the same tap send the image
            // instead.
            host.ime.getCurrentInputEditorInfo().packageName = "com.whatsapp";
            images.getChildAt(0).performClick();
            Intent sent = Shadows.shadowOf(host.ime.getApplication()).getNextStartedActivity();
            assertEquals("com.whatsapp", sent.getPackage());
            // The read-permission flag lets the receiving app open the content URI.
            assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", image.getScheme());
            // Opening the URI through the content resolver must yield at least one byte of the
            // image.
            try (InputStream in = host.ime.getContentResolver().openInputStream(image)) {
                assertTrue(in.read() != -1);
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}
