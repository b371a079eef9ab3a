/*
 * Immutable holder whose tag and untyped data are fixed at construction; receivers cast data
 * themselves according to the tag.
 */
package com.ralreno.app_login.messageevent;

/**
 * 选择页面选中的一项："industry"（职业）或 "education"（学历），以及选中的数据
 */
public class MessageEvent {

    private final String tag;
    private final Object data;

    public MessageEvent(String tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }
}
