/*
 * Static helpers that read and write app settings through the shared preferences published by
 * ApplicationUtil, build share links from the Constant prefixes, and start the login or app-market
 * screens. Every preference helper depends on ApplicationUtil.onCreate having set sp and editor
 * before it is called.
 */
package com.quavavel.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.gl.android.utils.UserSession;
import com.quavavel.android.ui.activity.LoginH5Activity;

import org.apache.http.util.TextUtils;

public class AppUtil {
    /** 获取应用的版本号 */
    public static String getAppVersionName(Context context) {
        // Returns an empty string if the version name is missing or the package lookup fails.
        String version = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            if (version == null || version.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getAppVersionCode(Context context) {
        // Falls back to 1 when the package lookup fails.
        int code = 1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            code = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public static boolean isLogin() {
        // A user counts as logged in if the stored flag is set or the session holds a non-empty
        // token.
        return ApplicationUtil.sp.getBoolean("isLogin", false) || !TextUtils.isEmpty(UserSession.getToken("", ""));
    }

    public static String getUid() {
        // Returns null if no uid has been saved.
        return ApplicationUtil.sp.getString("uid", null);
    }

    public static void saveSid(String sid) {
        ApplicationUtil.editor.putString("", sid);
        ApplicationUtil.editor.commit();
    }

    public static String getSid() {
        return ApplicationUtil.sp.getString("", null);
    }
    
    public static int getHtmlIndex(){
        return ApplicationUtil.sp.getInt("htmlIndex",0);
    }
    
    public static void saveHtmlIndex(int index){
        ApplicationUtil.editor.putInt("htmlIndex", index).commit();
    }
    
    public static void saveSizeState(boolean state){
        ApplicationUtil.editor.putBoolean("sizeState", state).commit();
    }
    
    public static boolean getSizeState(){
        // Defaults to true when never saved; ShareOrderFragment writes false before opening the
        // detail screen.
        return ApplicationUtil.sp.getBoolean("sizeState",true);
    }
    
    public static void gotoLogin(Context context) {
        Intent intent = new Intent(context, LoginH5Activity.class);
        context.startActivity(intent);
    }
    
    public static void putConfirmOrderDataSource(int code){
        ApplicationUtil.editor.putInt("confirmOrderDataSource", code).commit();
    }
    
    public static int gettConfirmOrderDataSource(){
        return ApplicationUtil.sp.getInt("confirmOrderDataSource", 0);
    }
    
    /**
     * 单件衣服的分享网址
     */
    public static String getOneShareUrl(String sid) {
        StringBuffer sb = new StringBuffer();
        sb.append(Constant.ONE_SHARE_URL).append("").append("=").append(sid);
        return sb.toString();
    }
    
    /**
     * 多件衣服的分享网址
     */
    public static String getMoreShareUrl(String sid){
        StringBuffer sb = new StringBuffer();
        sb.append(Constant.MORE_SHARE_URL).append("").append("=").append(sid);
        return sb.toString();
    }
    
    /**
     * 购物车分享的网址
     */
    public static String getCartShareUrl(String carid){
        // Unix time in whole seconds; for example, 12345678 ms becomes "12345".
        String time = (System.currentTimeMillis()/1000)+"";
        StringBuffer sb = new StringBuffer();
        sb.append(Constant.CART_SHARE_URL).append("carid").append("=").append(carid).append("&").append("share_time").append("=").append(time).append("&").append("uid").append("=").append(getUid());
        return sb.toString();
    }
    
    public static String getSendShareUrl(String sid,String cid){
        // Each argument must contain a comma; everything from the last comma on is dropped, so
        // "a,b," becomes "a,b", and with no comma subSequence throws.
        String sidUrl = (String)sid.subSequence(0, sid.lastIndexOf(","));
        String cidUrl = (String)cid.subSequence(0, cid.lastIndexOf(","));
        String time = (System.currentTimeMillis()/1000)+"";
        StringBuffer sb = new StringBuffer();
        sb.append(Constant.CART_SHARE_URL).append("?").append("").append("=").append(sidUrl).append("").append(getUid()).append("").append(cidUrl).append("&").append("share_time").append("=").append(time);
        return sb.toString();
    }
    
    public static void startAppMarketComment(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen; if no app handles
        // the market scheme, startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 应用市场评论
        context.startActivity(intent);
    }
}
