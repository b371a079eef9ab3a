/*
 * Checks the Messages tab's service row: it opens ServiceDialog, whose OK closes it and shows a
 * second dialog with the service number, and that dialog's OK starts a dial intent for the same
 * number.
 */
package com.zalvolio.college.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvolio.college.R;
import com.zalvolio.college.module.TestUsers;
import com.zalvolio.college.view.ServiceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Messages tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Test
    public void serviceRowOpensServiceDialogWhichDialsTheServiceNumber() {
        MessageFragment fragment = TestUsers.tab(MessageFragment.class);
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();

        fragment.getView().findViewById(R.id.id_service_layout).performClick();
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service instanceof ServiceDialog);
        service.findViewById(R.id.id_btn_dialog_ok).performClick();
        // The service dialog must be dismissed before the number dialog becomes the latest one.
        assertFalse(service.isShowing());

        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("4000000000", ((TextView) call.findViewById(R.id.id_tv_dialog_content)).getText().toString());
        call.findViewById(R.id.id_btn_dialog_ok).performClick();
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
