/*
 * Adds or swaps fragments in a container view of an AppCompatActivity, tagging each fragment with
 * its class name. Both methods commit with commitAllowingStateLoss: a commit after the activity
 * saved its state does not throw, but the change may be lost when the activity is restored.
 */
package com.zalvolio.college.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {
    /**
     * 添加Fragment，设置fragment不返回
     */
    public static int addFragment(AppCompatActivity activity, int frameID, Fragment fragment, Bundle bundle) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        fragmentTransaction.add(frameID, fragment, fragment.getClass().getName());
        // Returns the commit's back-stack identifier; this transaction is never added to the back
        // stack, so the value is negative.
        return fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 替换Fragment
     */
    public static void replaceFragment(AppCompatActivity activity, int frameID, Fragment fragment, Bundle bundle, boolean isAddToBack) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(frameID, fragment, fragment.getClass().getName());
        // The arguments are set before the commit, so the fragment has them when it is created.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        if (isAddToBack) {
            // Only with isAddToBack does pressing back undo the replacement.
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }
}
