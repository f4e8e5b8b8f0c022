package com.melvalia.inputmethod.settings.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingFunctionActivityTest {

    @Test
    public void theUsageStatisticsRowSwitchesTheUploadAndNothingElse() {
        SettingFunctionActivity activity = Robolectric.buildActivity(SettingFunctionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        boolean upload = AppSettings.isUpload();
        boolean fastInput = AppContext.getInstance().getConfig().emojiFastInput.get();
        list.performItemClick(null, 6, 6);
        assertEquals(!upload, AppSettings.isUpload());
        assertEquals(fastInput, AppContext.getInstance().getConfig().emojiFastInput.get());
    }
}
