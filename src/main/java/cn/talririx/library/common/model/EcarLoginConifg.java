/*
 * Carries the login page's logo, name and colors as public fields. The int fields hold resource
 * ids, not color values.
 */
package cn.talririx.library.common.model;

import cn.talririx.library.common.R;

import java.io.Serializable;

/**
 * Login page settings returned by IEcarService; each field keeps its default until the provider
 * overwrites it.
 */
public class EcarLoginConifg implements Serializable {
    public int logoRes = R.drawable.icon_default_logo;
    public String appName = "示例";
    public int baseAccentColor = R.color.black;
    public int actionbarColor = R.color.white;
    public int backDrawableRes = R.drawable.ico_back_black;
    public int confirmColor = R.color.colorAccent;
}
