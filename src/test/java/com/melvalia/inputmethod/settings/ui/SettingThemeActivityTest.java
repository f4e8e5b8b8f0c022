/*
 * Robolectric tests of the theme store screen. open() registers the theme install service's binder
 * with the shadow application, then builds the activity from its action intent and drives it
 * through setup(). names() reads the store grid's theme names so that the tests can poll for them.
 * The first test starts a content server and taps the first listed theme. It then expects that
 * theme to become current, to leave the grid and to open a preview. The second test runs with no
 * server and waits for the network tip.
 */
package com.melvalia.inputmethod.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.imecontrol.KeyboardHost;
import com.melvalia.inputmethod.service.ThemeInstallService;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SettingThemeActivityTest {

    /**
     * The binder must be registered before setup(), so that any bind made while setup() drives the
     * activity through create, start and resume receives this service.
     */
    private static SettingThemeActivity open() {
        // The system's part: the store's bindService reaches the theme install service.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ThemeInstallService.class),
                Robolectric.setupService(ThemeInstallService.class).onBind(null));
        return Robolectric.buildActivity(SettingThemeActivity.class,
                new Intent("com.melvalia.inputmethod.action.SettingTheme")).setup().get();
    }

    /**
     * Gives an empty list while the grid has no adapter yet, so waitFor can poll it safely before
     * the themes arrive; each item must be a ThemeBean.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((ThemeBean) grid.getAdapter().getItem(i)).showName);
        }
        return names;
    }

    @Test
    public void aStoreThemeTappedInstallsAndOpensItsPreview() throws Exception {
        ContentServer server = ContentServer.startIfAbsent();
        try {
            SettingThemeActivity activity = open();
            GridView grid = (GridView) activity.findViewById(R.id.theme_gridview);
            // The order Forest, then Ocean is asserted, so the tap at position 0 below selects
            // Forest.
            KeyboardHost.waitFor(() -> names(grid).size() == 2);
            assertEquals(List.of("Forest", "Ocean"), names(grid));
            // After the tap the current theme is expected to be "forest", and Forest drops out of
            // the grid, leaving only Ocean.
            grid.performItemClick(null, 0, 0);
            KeyboardHost.waitFor(() -> "forest".equals(AppSettings.getCurrentTheme()) && names(grid).size() == 1);
            assertEquals(List.of("Ocean"), names(grid));
            assertEquals(ThemePreviewActivity.class.getName(),
                    Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    @Test
    public void withTheServerDownTheStoreShowsTheNetworkTip() throws Exception {
        // No content server is started here, so the store cannot load its themes and shows the
        // network_tips view instead.
        SettingThemeActivity activity = open();
        View tips = activity.findViewById(R.id.network_tips);
        KeyboardHost.waitFor(tips::isShown);
        assertTrue(tips.isShown());
    }
}
