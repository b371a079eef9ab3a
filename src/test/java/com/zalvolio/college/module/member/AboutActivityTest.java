/*
 * Builds AboutActivity through the full Robolectric lifecycle and checks that the version label
 * shows the expected version text.
 */
package com.zalvolio.college.module.member;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zalvolio.college.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheAppVersion() {
        // setup() runs create, start, resume and makes the activity visible, so its views exist
        // before they are read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本：1.0.0", ((TextView) about.findViewById(R.id.id_tv_appVersion)).getText().toString());
    }
}
