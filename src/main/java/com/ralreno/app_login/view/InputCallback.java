package com.ralreno.app_login.view;

/**
 * AccountEditLayout 输入内容变化的回调
 */
public interface InputCallback {

    /**
     * @param inputText 输入框当前的全部内容
     */
    void onInputChanged(String inputText);
}
