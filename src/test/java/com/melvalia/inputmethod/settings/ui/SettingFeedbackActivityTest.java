/*
 * Opens the feedback screen, clicks its second list row, and checks that the next started activity
 * is a SENDTO mail intent to the feedback address.
 */
package com.melvalia.inputmethod.settings.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.hitap.inputmethod.indic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SettingFeedbackActivityTest {

    @Test
    public void theEmailRowWritesToTheFeedbackAddress() {
        SettingFeedbackActivity activity = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        // getNextStartedActivity returns null if the click starts nothing, and the next line would
        // then fail with a NullPointerException rather than an assertion.
        Intent mail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@support.example", mail.getDataString());
    }
}
