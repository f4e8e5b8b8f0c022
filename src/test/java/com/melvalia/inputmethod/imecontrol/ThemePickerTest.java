/*
 * Drives the theme picker opened from the candidate bar's skins icon, on its online and local
 * tabs. picker opens a tab and waits for it to fill, names and position read the list through its
 * adapter, and button finds buttons by their text. The tests download and apply an online theme,
 * see the no-net view when no server runs, and delete a local theme while the current and default
 * ones are refused. The keyColour, download and install helpers of ThemeInstallTest are reused.
 */
package com.melvalia.inputmethod.imecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.keyboard.theme.ThemeDownloadDialog;
import com.melvalia.inputmethod.keyboard.theme.ThemeSelectorView;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.settings.ui.widget.HorizontalListView;
import com.melvalia.inputmethod.ui.IconIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemePickerTest {

    /**
     * The picker opened from the bar's skins icon, on its online or local tab, laid out.
     */
    private static HorizontalListView picker(KeyboardHost host, String tab) throws Exception {
        host.tapFunctionIcon(IconIndex.SKINS);
        ThemeSelectorView picker = KeyboardHost.find(host.input, ThemeSelectorView.class);
        button(picker, tab).performClick();
        // For the local tab the condition holds at once; the online tab waits until either the
        // no-net view shows or the adapter has items, up to the host's limit.
        KeyboardHost.waitFor(() -> !"Online".equals(tab) || picker.findViewById(R.id.no_net_view).isShown()
                || KeyboardHost.find(picker, HorizontalListView.class).getAdapter().getCount() > 0);
        // The layout creates the list's child views, which the item clicks and long presses look
        // up by position.
        host.layout();
        return KeyboardHost.find(picker, HorizontalListView.class);
    }

    private static Button button(View view, String text) {
        // Depth-first: the view itself, then each child subtree in order, returning the first
        // Button whose text matches exactly.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> names(HorizontalListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ThemeBean) list.getAdapter().getItem(i)).showName);
        }
        return names;
    }

    private static int position(HorizontalListView list, String name) {
        // -1 when no item has that name.
        return names(list).indexOf(name);
    }

    @Test
    public void anOnlineThemeFromThePickerDownloadsColoursTheKeysAndStaysAfterARestart() throws Exception {
        ContentServer server = ContentServer.startIfAbsent();
        try {
            KeyboardHost host = KeyboardHost.start();
            int base = ThemeInstallTest.keyColour(host);
            HorizontalListView online = picker(host, "Online");
            assertEquals(Arrays.asList("Forest", "Ocean", "Make a wallpaper theme"), names(online));
            int ocean = position(online, "Ocean");
            // The child at the item's position is passed as the clicked view; this opens the
            // download dialog for Ocean.
            online.performItemClick(online.getChildAt(ocean), ocean, ocean);
            ThemeDownloadDialog dialog = KeyboardHost.find(host.input, ThemeDownloadDialog.class);
            button(dialog, "Download").performClick();
            // Waits both for the theme to be switched and for the picker to close.
            KeyboardHost.waitFor(() -> "ocean".equals(AppSettings.getCurrentTheme())
                    && KeyboardHost.find(host.input, ThemeSelectorView.class) == null);
            assertNull("the dialog closes", KeyboardHost.find(host.input, ThemeDownloadDialog.class));
            int themed = ThemeInstallTest.keyColour(host);
            assertNotEquals(base, themed);
            // The expected colour is the one the Ocean package gives the q key, and a fresh host
            // shows it too.
            assertEquals(0xFFBBDEFB, themed);
            assertEquals("kept when the keyboard starts again", 0xFFBBDEFB, ThemeInstallTest.keyColour(KeyboardHost.start()));
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    @Test
    public void withTheServerDownTheOnlineTabShowsTheNoNetView() throws Exception {
        // No ContentServer is started here, so the online request cannot be served and the list
        // stays empty.
        KeyboardHost host = KeyboardHost.start();
        HorizontalListView online = picker(host, "Online");
        assertEquals(0, online.getAdapter().getCount());
        assertTrue(KeyboardHost.find(host.input, ThemeSelectorView.class).findViewById(R.id.no_net_view).isShown());
    }

    @Test
    public void aDeletedThemeLeavesTheListAndItsFileWhileTheCurrentAndTheDefaultAreRefused() throws Exception {
        ContentServer server = ContentServer.startIfAbsent();
        try {
            KeyboardHost host = KeyboardHost.start();
            // Installing forest makes it the theme in use, which the refusal for Forest below
            // relies on.
            ThemeInstallTest.install(host, "forest");
            for (String name : new String[]{"ocean", "forest"}) {
                ThemeBean bean = new ThemeBean();
                bean.themeId = name;
                // The show name capitalises the id, turning "ocean" into "Ocean"; state 5 and type
                // 1 are stored as given.
                bean.showName = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                bean.themeType = 1;
                bean.state = 5;
                bean.themePath = ThemeInstallTest.download(name).getPath();
                DbManager.getInstance().saveTheme(bean);
            }
            HorizontalListView local = picker(host, "Local");
            assertEquals(Arrays.asList("Make a wallpaper theme", "Forest", "Default", "Ocean"), names(local));
            longPress(local, "Forest");
            assertEquals("The theme in use cannot be deleted", ShadowToast.getTextOfLatestToast());
            longPress(local, "Default");
            assertEquals("The default theme cannot be deleted", ShadowToast.getTextOfLatestToast());
            // Unlike the two refused themes, Ocean's long press is followed by a click on it,
            // after which it is gone from the list, its file from the download folder and its
            // record from the repository.
            longPress(local, "Ocean");
            int ocean = position(local, "Ocean");
            local.performItemClick(local.getChildAt(ocean), ocean, ocean);
            host.layout();
            assertEquals(Arrays.asList("Make a wallpaper theme", "Forest", "Default"), names(local));
            assertFalse(new File(ScreenConfig.downDir, "ocean.mobi").exists());
            assertNull(ThemeRepository.getThemeById("ocean"));
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private static void longPress(HorizontalListView list, String name) {
        int at = position(list, name);
        // The listener is called directly with the child at that position instead of replaying a
        // touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at), at, at);
    }
}
