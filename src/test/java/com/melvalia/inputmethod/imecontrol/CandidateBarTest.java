/*
 * Drives a started keyboard through KeyboardHost and checks the candidate bar. Typing "th" fills
 * the bar with the engine's words, and a tap commits one plus a space and empties the bar. A
 * chosen word comes back first afterwards, and a capitalised word gets capitalised candidates. The
 * arrow at the bar's right end swaps the keyboard view for an expanded grid of every word and
 * back. Without the language's word list file, letters are still typed but no words are offered.
 */
package com.melvalia.inputmethod.imecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.expression.symbol.view.AsymmetricGridAdapter;
import com.melvalia.inputmethod.expression.symbol.view.AsymmetricGridView;
import com.melvalia.inputmethod.ui.layouts.CandidateExpander;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CandidateBarTest {

    /**
     * Draws after the two taps so that the checks that follow read the bar as it is displayed,
     * then hands back the IME's candidate view.
     */
    private static CandidateExpander typeTh(KeyboardHost host) {
        host.tap('t');
        host.tap('h');
        host.draw();
        return host.ime.scrollCandidateView;
    }

    @Test
    public void typingShowsTheEnginesWordsAndATapCommitsOneWithASpace() {
        KeyboardHost host = KeyboardHost.start();
        assertFalse("no word, the function icons", host.ime.scrollCandidateView.isCandidateShown());
        CandidateExpander bar = typeTh(host);
        // The copy keeps this order of words fixed while the bar's own items change on later taps.
        List<CharSequence> words = new ArrayList<CharSequence>(bar.getCandidates().items);
        assertTrue(words.contains("the") && words.contains("through"));
        for (CharSequence word : words) {
            assertTrue(word.toString(), word.toString().startsWith("th"));
        }
        assertTrue(bar.isCandidateShown());
        host.tapCandidate(1);
        // The committed text is the chosen word followed by one space, which replaces the "th"
        // typed so far.
        assertEquals(words.get(1) + " ", host.text());
        assertTrue("the word is done, the bar is empty", bar.getCandidates().isEmpty());
        host.draw();
        assertFalse(bar.isCandidateShown());
        // Deleting back into a word brings its words again, the one chosen (learnt) first.
        host.tap('t');
        host.tap('h');
        host.tap('r');
        host.tap(-5);
        // Back at "th", the word committed earlier now leads the list, and the list has as many
        // words as the first time.
        assertEquals(words.get(1), bar.getCandidates().getItem(0));
        assertEquals(words.size(), bar.getCandidates().size());
    }

    @Test
    public void aWordTypedWithACapitalGetsItsWordsWithOneAndATapCommitsThat() {
        KeyboardHost host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        CandidateExpander bar = typeTh(host);
        assertEquals("Th", host.text());
        // With sentence capitalisation the first letter is typed as a capital, and the first
        // candidate comes capitalised too.
        assertEquals("The", bar.getCandidates().getItem(0));
        host.tapCandidate(0);
        assertEquals("The ", host.text());
        // The word learnt is the list's own: in small letters it comes back small.
        host.tap('t');
        host.tap('h');
        assertEquals("the", bar.getCandidates().getItem(0));
        // Only the small-letter form was learnt, so no capitalised variant is in the list.
        assertFalse(bar.getCandidates().items.contains("The"));
    }

    @Test
    public void moreWordsThanFitGoOnInTheExpandedGridWhereATapCommitsAndTheKeysComeBack() {
        KeyboardHost host = KeyboardHost.start();
        CandidateExpander bar = typeTh(host);
        // The strip must show some words but fewer than the bar holds, otherwise there is nothing
        // left for the expanded grid to add.
        int shown = host.candidateCells().size();
        assertTrue("the strip holds " + shown, shown > 0 && shown < bar.getCandidates().size());
        // The arrow at the bar's right end.
        host.tapBar(bar.getWidth() - 2);
        AsymmetricGridView grid = KeyboardHost.find(host.input, AsymmetricGridView.class);
        assertNotNull("the grid took the keyboard's place", grid);
        // The grid replaces the keyboard, so the keyboard view is detached from its parent while
        // the grid is shown.
        assertEquals(null, host.view.getParent());
        ListAdapter words = ((AsymmetricGridAdapter<?>) grid.getAdapter()).getWrappedAdapter();
        assertEquals("every word, past those on the strip", bar.getCandidates().size(), words.getCount());
        // The arrow again collapses: the keys come back.
        host.draw();
        // Drawing first lets this tap hit the arrow as displayed; the keyboard view is attached
        // again after it.
        host.tapBar(bar.getWidth() - 2);
        assertNotNull(host.view.getParent());

        // Expands once more and then taps the first cell of the grid's last row, a word past those
        // the strip shows.
        host.tapBar(bar.getWidth() - 2);
        grid = KeyboardHost.find(host.input, AsymmetricGridView.class);
        host.draw();
        ViewGroup lastRow = (ViewGroup) grid.getChildAt(grid.getChildCount() - 1);
        lastRow.getChildAt(0).performClick();
        assertTrue(host.text(), host.text().startsWith("th") && host.text().endsWith(" "));
        assertNotNull("a tap in the grid brings the keys back", host.view.getParent());
    }

    @Test
    public void aKeyboardStartedAgainSpreadsItsWordsInItsOwnPlace() {
        KeyboardHost first = KeyboardHost.start();
        first.tapBar(typeTh(first).getWidth() - 2);
        // A second host in the same run must put its grid under its own input view, not under the
        // first host's.
        KeyboardHost again = KeyboardHost.start();
        again.tapBar(typeTh(again).getWidth() - 2);
        assertNotNull(KeyboardHost.find(again.input, AsymmetricGridView.class));
    }

    @Test
    public void withoutTheLanguagesWordListTheLettersAreTypedAndNoWordsOffered() {
        // Removes the English word list before the keyboard starts, so the engine has no words to
        // load.
        assertTrue(new File(AppContext.languageDir, "libldb_en_US.so").delete());
        KeyboardHost host = KeyboardHost.start();
        host.tap('t');
        host.tap('h');
        assertEquals("th", host.text());
        assertTrue(host.ime.scrollCandidateView.getCandidates().isEmpty());
    }
}
