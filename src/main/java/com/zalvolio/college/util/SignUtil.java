package com.zalvolio.college.util;

import android.content.Context;

import com.zalvolio.college.module.user.ServiceTimestampBean;

/**
 *
 * 将参数用 "." 拼接（可带 timestamp 和 salt）后交由 RsaCipherUtils 生成签名
 * */
public class SignUtil {

    /**
     * Signs data.timestamp.salt, e.g. "a" with timestamp 100 and salt "s" gives "a.100.s". The bean
     * and its data must be non-null.
     */
    public static String buildSignature(Context context, String data,ServiceTimestampBean serviceTimestampBean){
        String joined= data+"."+serviceTimestampBean.getData().getTimestamp()+"."+serviceTimestampBean.getData().getSalt();
        return RsaCipherUtils.encrypt(context, joined);
    }
    /**
     * Joins the parts with "." and no trailing dot, e.g. ("a", "b") gives "a.b".
     */
    public static String buildSignatureFromParts(Context context,String ... part){
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < part.length ; i++) {
            stringBuilder.append(part[i]);
            if(i != part.length-1){
                stringBuilder.append(".");
            }
        }
        return RsaCipherUtils.encrypt(context, stringBuilder.toString());
    }
}
