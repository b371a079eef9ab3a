/*
 * Checks that WebActivity loads the address it is given, whether it is opened by an explicit
 * intent or through the PageJumper router, and that it closes itself when it has no address.
 * show() builds the activity from a captured intent and returns its fragment's WebView, so the
 * loaded URL can be read from the shadow.
 */
package com.zalvolio.college.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.talririx.library.common.pagejump.PageJumper;

import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static final String URL = "https://agreement.example/#/busSchool/userAgreement";

    @Before
    public void setUp() {
        // Server and routes must be set up before PageJumper.jumpToWeb resolves its target.
        TestHost.server();
        TestHost.registerRoutes();
    }

    /** Opens the WebActivity that intent starts and gives the WebView of its WebFragment. */
    public static WebView show(Intent intent) {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The fragment in the id_mainWeb container uses a WebView as its root view;
        // getLastLoadedUrl on its shadow shows what was loaded.
        return (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.id_mainWeb).getView();
    }

    @Test
    public void byIntentShowsTheUrl() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(from, URL);
        assertEquals(URL, shadowOf(show(shadowOf(from).getNextStartedActivity())).getLastLoadedUrl());
    }

    @Test
    public void throughARouterShowsTheUrl() {
        PageJumper.jumpToWeb(URL);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(URL, shadowOf(show(intent)).getLastLoadedUrl());
    }

    @Test
    public void withoutAnAddressItFinishes() {
        // An intent without an address makes the activity finish during setup and show a toast
        // whose text ends in the literal "null".
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("参数异常null", ShadowToast.getTextOfLatestToast());
    }
}
