package com.ralreno.app_login.ui.modify;

import android.app.Activity;

/**
 * TEMPORARY (issue 7 branch only): compile stand-in until issue 4 brings the real ModifyPasswordActivity.
 * Delete with stubs/pending and its pom execution at merge.
 */
public class ModifyPasswordActivity extends Activity {
}
