/*
 * Gates entry to the main screen behind two steps: a one-time agreement dialog, then a runtime
 * permission request. After the rounded launcher icon is loaded, the stored "agreeOK" flag decides
 * whether the dialog is shown or permissions are checked directly. Agreeing saves the flag and
 * moves on to the permission check, while cancelling ends the process. checkPermissions and
 * onRequestPermissionsResult share missingPermissions. Every successful path ends in jumpToMain,
 * which after a short delay opens MainActivity with a courseId taken from the launching intent's
 * data.
 */
package com.zalvolio.college.module.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import cn.talririx.library.common.base.BaseActivity;
import cn.talririx.library.common.base.ImageLoader;
import cn.talririx.library.tool.tool.DelayedRunner;
import cn.talririx.library.tool.tool.SharedPrefsUtils;

import com.bumptech.glide.request.RequestOptions;
import com.zalvolio.college.R;
import com.zalvolio.college.module.discover.adapter.adv.RoundedCornersTransformation;
import com.zalvolio.college.module.main.MainActivity;
import com.zalvolio.college.module.web.WebActivity;
import com.zalvolio.college.util.CommonUtils;
import com.zalvolio.college.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import permissions.PermissionHelper;

public class SplashActivity extends BaseActivity {

    /**
     * Created lazily on first display and reused, and dismissed in onDestroy if still showing.
     */
    CommonDialog agreementDialog = null;

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    private static final int PERMISSION_REQUEST_CODE = 10000;
    /**
     * Holds the permissions that were denied at the latest check, and onRequestPermissionsResult
     * compares the result count against its size.
     */
    private List<String> missingPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImageView imageView = findViewById(R.id.id_icon);
        ImageLoader.with(this)
                .load(R.mipmap.ic_launcher)
                .centerCrop()
                .placeholder(R.drawable.default_img)
                .override(120, 120)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(20)))
                .into(imageView);

        checkUserAgreement();
    }

    private void checkUserAgreement() {
        // The default of false means a fresh install always sees the agreement dialog first.
        boolean isAgree = SharedPrefsUtils.getBoolean(getApplicationContext(), "agreeOK", false);
        if (isAgree) {
            checkPermissions();
        } else {
            showAgreementDialog();
        }
    }

    private void checkPermissions() {
        // Only permissions not yet granted are requested; a null or empty list means there is
        // nothing to ask, so the app moves straight on.
        missingPermissions = PermissionHelper.getDeniedPermissions(this, PERMISSIONS);

        if (missingPermissions == null || missingPermissions.isEmpty()) {
            jumpToMain();
        } else {
            PermissionHelper.requestPermissions(this, missingPermissions, PERMISSION_REQUEST_CODE);
        }
    }

    private void showAgreementDialog() {
        if (null == agreementDialog) {
            agreementDialog = new CommonDialog(this);
        }
        agreementDialog.setTitle("服务协议和隐私政策");
        agreementDialog.setContentId(R.string.string_new_agreement);
        // A clickable span is placed over offsets 7 to 18 of the second content string and tinted
        // with color_tip. Clicking it opens WebActivity with the openUrl extra that WebActivity
        // reads.
        agreementDialog.setSecondContent(CommonUtils.buildClickableText(getString(R.string.string_new_agreement2),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        //点击协议
                        Intent intent = new Intent();
                        intent.setClass(SplashActivity.this, WebActivity.class);
                        intent.putExtra("openUrl", "https://agreement.example/#/busSchool"
                                + "/userAgreement");
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The link keeps its colour but is drawn without an underline.
                        ds.setUnderlineText(false);
                    }
                },
                7, 18, getResources().getColor(R.color.color_tip)));
        agreementDialog.setOkButton("同意", (v) -> {
            agreementDialog.dismiss();
            // The flag is saved before the permission check, so later launches skip the dialog
            // even if the app is closed during the permission prompt.
            SharedPrefsUtils.putBoolean(getApplicationContext(), "agreeOK", true);
            checkPermissions();
        });
        agreementDialog.setCancelButton("取消", (v) -> {
            finish();
            // finish alone would only close this screen; System.exit then ends the whole process.
            System.exit(0);
        });
        agreementDialog.show();
    }

    private void jumpToMain() {
        // MainActivity is started 200 ms later, posted through DelayedRunner rather than at once.
        DelayedRunner.postDelayed((() -> {
            String courseId = "";
            if (null != getIntent()) {
                Uri data = getIntent().getData();
                if (null != data && !TextUtils.isEmpty(data.toString())) {
                    // The text after the last "courseId:" marker is used. For example, data
                    // "xcourseId:42" splits into ["x", "42"] and gives "42". Without the marker
                    // there is one piece, so courseId stays "".
                    String[] strings = data.toString().split("courseId:");
                    courseId = strings.length > 1 ? strings[strings.length - 1] : "";
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("courseId", courseId);
            Intent intent = new Intent(this,
                    MainActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing removes the splash screen from the back stack.
            finish();
        }), 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its destroyed activity window.
        if (agreementDialog != null && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user cannot leave this screen with back; only the
        // dialog buttons or the permission flow move on.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handled only for this request code and when their count matches the missing
        // list. A cancelled request delivers an empty grantResults, so nothing happens then.
        if (requestCode == PERMISSION_REQUEST_CODE &&
                grantResults.length == missingPermissions.size()
        ) {
            boolean hasPermissionNotGranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasPermissionNotGranted = true;
                    break;
                }
            }
            if (!hasPermissionNotGranted) {
                //权限全部允许后可跳转
                jumpToMain();
            } else {
                // If any permission is refused, the check runs again and requests only the
                // permissions still denied, while the system still asks the user for one of them.
                // Refused for good, or by the system, they no longer hold the app on this screen.
                boolean canAskAgain = false;
                // The check is asked again if the system would still show a rationale for at least
                // one permission in this request.
                for (String permission : permissions) {
                    canAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                }
                if (canAskAgain) {
                    checkPermissions();
                } else {
                    jumpToMain();
                }
            }
        }
    }
}
