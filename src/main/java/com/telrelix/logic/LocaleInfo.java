/*
 * Collects locale, SIM, device and app-version details into static fields, then sends them on a
 * background thread to a remote endpoint. That endpoint replies with the package names of a
 * checkout app and a second payment app. initLocalData must run first: it stores the context and
 * caller ids and fills the device fields before the thread starts, so the request sees them. On a
 * status-1 reply the thread looks up the installed version of both packages, falls back to an APK
 * bundled in assets for the second one, and reports the outcome to the caller's Handler as a
 * StatusCode message. ServiceHelper later reads every getter here to build its own request.
 */
package com.telrelix.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telrelix.Tools.NetworkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;

public class LocaleInfo {

    private static final String TAG = "LocaleInfo";

    /**
     * Caller-supplied identifiers, sent unchanged as request parameters by both this class and
     * ServiceHelper.
     */
    private static String uId;
    private static String appId;
    private static String instId;
    private static String reserve;


    private static String gamePackageName;
    private static String gameVersionCode;
    private static String gameVersionName;

    /**
     * Stays false until a status-1 reply is handled, and becomes true only when both the version
     * code and name lookups of the server-named package succeed.
     */
    private static boolean ortherPaymentInstalled;
    private static String ortherPaymentPackageName;
    private static String ortherPaymentVersionName;
    private static String ortherPaymentVersionCode;

    private static String imgUrl;

    /**
     * Null until setPaymentAPKInfo handles a status-1 reply, because the package name comes from
     * the server.
     */
    private static String checkOutPackageName;
    private static String checkOutVersionName;
    private static String checkOutVersionCode;

    private static String androidVersion;
    private static String androidId;
    /**
     * checkOut and sdCard hold "true" or "false" as strings so they can be sent directly as URL
     * parameters.
     */
    private static String checkOut;
    private static String sdCard;
    private static String operator;

    /**
     * Written by ServiceHelper from its reply's is_need_list value, not by this class.
     */
    private static boolean isNeedList;

    private static String imei;
    private static String imsi;

    private static String language;
    private static String contry;


    private static Context mContext;
    private static String landscape;
    /**
     * Endpoint of the first request, whose reply names the checkout and second payment packages.
     */
    private static final String URL = "http://paymgr.gamepay.example/gamepay/packname";

    /**
     * Asset name of the bundled payment APK; it is copied into the cache directory as
     * payservice.apk before being parsed.
     */
    private static final String FILE_NAME = "joy_payment_service.apk";
    private static String purchaseType;

    /**
     * mContext is assigned first because setAndroidId, setCheckOut and the game-version setters
     * read it. purchaseType is read by the background thread, so it is only sent if
     * setPurchaseType ran earlier.
     */
    public static void initLocalData(final Context context, String uid, String appid, String instid, String reserve, final Handler handler, String landscape) {
        mContext = context;

        uId = uid;
        appId = appid;
        instId = instid;

        LocaleInfo.reserve = reserve;

        LocaleInfo.landscape = landscape;

        // If this is null, the setters that take tm catch the NullPointerException and store their
        // fallback values.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        setLanguage();
        setContry();
        setImei(tm);
        setImsi(tm);
        setOperator(tm);
        setAndroidId();
        setAndroidVersion();
        setCheckOut();
        setSdCard();
        setGamePackageName();
        setGameVersionCode();
        setGameVersionName();

        // The request blocks on SendAndWaitResponse, and Android forbids network I/O on the main
        // thread, so it runs here; results arrive later through the handler.
        new Thread() {

            @Override
            public void run() {
                setPaymentAPKInfo(mContext, handler);
            }
        }.start();
    }

    public static void setPurchaseType(String purchaseType) {
        LocaleInfo.purchaseType = purchaseType;
    }

    public static String getPurchaseType() {
        return purchaseType;
    }

    public static boolean isNeedList() {
        return isNeedList;
    }

    public static void setNeedList(boolean isNeedList) {
        LocaleInfo.isNeedList = isNeedList;
    }

    public static String getImgUrl() {
        return imgUrl;
    }

    public static void setImgUrl(String url) {
        imgUrl = url;
    }

    public static String getLandscape() {
        return landscape;
    }

    private static void setAndroidId() {
        try {
            // Settings.Secure.getString returns null when the value is unset, and "" + null yields
            // the string "null" rather than a null field.
            androidId = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = "";
            e.printStackTrace();
        }
    }

    private static void setAndroidVersion() {
        try {
            // The API level as text, for example 30 becomes "30".
            androidVersion = Build.VERSION.SDK_INT + "";
        } catch (Exception e) {
            androidVersion = "0";
            e.printStackTrace();
        }
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static String getAndroidVersion() {
        return androidVersion;
    }

    private static void setCheckOut() {
        try {
            // Outside a binder call, Binder.getCallingPid and getCallingUid return this process's
            // own ids, so this checks whether the app itself holds the billing permission.
            checkOut = "" + (PackageManager.PERMISSION_GRANTED == mContext.checkPermission(
                    "com.android.vending.BILLING", Binder.getCallingPid(), Binder.getCallingUid()));
        } catch (Exception e) {
            checkOut = "false";
            e.printStackTrace();
        }
    }

    public static String getCheckOut() {
        return checkOut;
    }

    private static void setSdCard() {
        try {
            // "true" only for the exact mounted state; a read-only mount gives "false".
            sdCard = "" + (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
        } catch (Exception e) {
            sdCard = "false";
            e.printStackTrace();
        }
    }

    public static String getSdCard() {
        return sdCard;
    }

    private static void setOperator(TelephonyManager tm) {
        try {
            // On an exception the fixed fallback is sent in place of the SIM operator code.
            operator = tm.getSimOperator();
        } catch (Exception e) {
            operator = "0000";
            e.printStackTrace();
        }
    }

    public static String getOperator() {
        return operator;
    }

    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context mContext) {
        LocaleInfo.mContext = mContext;
    }

    public static String getLanguage() {
        return language;
    }

    private static void setLanguage() {
        // Lowercased with the default locale, so for example "en" stays "en"; setContry turns "US"
        // into "us".
        language = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
    }

    public static String getContry() {
        return contry;
    }

    private static void setContry() {
        contry = Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
    }

    public static String getImei() {
        return imei;
    }

    private static void setImei(TelephonyManager tm) {
        try {
            // getDeviceId throws SecurityException when the phone-state permission is missing; the
            // catch stores the fallback instead of failing initialisation.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            imei = "00000000";
            e.printStackTrace();
        }
    }

    public static String getImsi() {
        return imsi;
    }

    private static void setImsi(TelephonyManager tm) {
        try {
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            imsi = "00000000";
            e.printStackTrace();
        }

    }

    public static String getuId() {
        return uId;
    }

    public static void setuId(String uId) {
        LocaleInfo.uId = uId;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        LocaleInfo.appId = appId;
    }

    public static String getInstId() {
        return instId;
    }

    public static void setInstId(String instId) {
        LocaleInfo.instId = instId;
    }

    public static String getReserveArg() {
        return reserve;
    }

    public static void setReserveArg(String reserve) {
        LocaleInfo.reserve = reserve;
    }

    public static String getGamePackageName() {
        return gamePackageName;
    }

    private static void setGamePackageName() {
        gamePackageName = mContext.getPackageName();
    }

    public static String getGameVersionCode() {
        return gameVersionCode;
    }

    private static void setGameVersionCode() {
        // Looks up the host app's own package, so the "0" fallback is not expected here.
        gameVersionCode = getVersionCode(mContext.getPackageName());
    }

    public static String getGameVersionName() {
        return gameVersionName;
    }

    private static void setGameVersionName() {
        gameVersionName = getVersionName(mContext.getPackageName());
    }

    public static String getCheckOutPackageName() {
        return checkOutPackageName;
    }

    public static String getCheckOutVersionName() {
        return checkOutVersionName;
    }

    /**
     * Valid only after checkOutPackageName has been set from the reply, which is why it is private
     * and called from setPaymentAPKInfo.
     */
    private static void setCheckOutVersionName() {
        checkOutVersionName = getVersionName(checkOutPackageName);
    }

    public static String getCheckOutVersionCode() {
        return checkOutVersionCode;
    }

    private static void setCheckOutVersionCode() {
        checkOutVersionCode = getVersionCode(checkOutPackageName);
    }

    public static String getOrtherPaymentPackageName() {
        return ortherPaymentPackageName;
    }

    public static String getOrtherPaymentVersionName() {
        return ortherPaymentVersionName;
    }

    private static void setOrtherPaymentVersionName() {
        ortherPaymentVersionName = getVersionName(ortherPaymentPackageName);
    }

    public static String getOrtherPaymentVersionCode() {
        Log.i(TAG, "ortherPaymentVersionCode ==> " + ortherPaymentVersionCode);
        return ortherPaymentVersionCode;
    }

    private static void setOrtherPaymentVersionCode() {
        ortherPaymentVersionCode = getVersionCode(ortherPaymentPackageName);
    }

    /**
     * Returns the installed version code as text, for example 12 becomes "12", or "0" when the
     * package is not installed; setPaymentAPKInfo treats that "0" as meaning not installed.
     */
    private static String getVersionCode(String packageName) {
        String versionCodeStr;
        int versionCode;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            versionCodeStr = versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            versionCodeStr = "0";
            e.printStackTrace();
        }
        return versionCodeStr;
    }

    /**
     * Returns "0.0.0" when the package is not installed, which is the second sentinel
     * setPaymentAPKInfo tests.
     */
    private static String getVersionName(String packageName) {
        String versionName;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "0.0.0";
        }
        return versionName;
    }

    public static boolean isOrtherPaymentInstalled() {

        Log.i(TAG, "ortherPaymentInstalled ==> " + ortherPaymentInstalled);

        return ortherPaymentInstalled;
    }

    /**
     * Copies an asset byte for byte to path and returns true only when the copy and both closes
     * succeed. FileOutputStream truncates an existing file, so an earlier copy is overwritten, and
     * createNewFile does nothing if the file exists.
     */
    private static boolean retrieveApkFromAssets(Context context, String fileName, String path) {
        boolean bRet = false;

        try {
            InputStream is = context.getAssets().open(fileName);

            File file = new File(path);
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);

            byte[] temp = new byte[1024];
            int i = 0;
            // read returns -1 at end of stream, so the loop stops on any non-positive count.
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }

            fos.close();
            is.close();
            bRet = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Parses an APK file that is not installed; PackageManager returns null when the file is
     * missing or cannot be parsed, which also covers a failed asset copy.
     */
    private static PackageInfo getApkInfo(Context context, String archiveFilePath) {

        PackageManager pm = context.getPackageManager();

        PackageInfo packageInfo = pm.getPackageArchiveInfo(archiveFilePath,
                PackageManager.GET_META_DATA);

        return packageInfo;

    }

    /**
     * Runs on the thread started by initLocalData and reads the static fields that initLocalData
     * filled before starting it.
     */
    private static void setPaymentAPKInfo(final Context context, final Handler handler) {

        try {

            NetworkManager networkMgr = new NetworkManager(context);

            Log.i(TAG, "appId ==> " + appId);
            networkMgr.addUrlNameValuePair("appId", appId);

            Log.i(TAG, "instantId ==> " + instId);
            networkMgr.addUrlNameValuePair("instantId", instId);

            Log.i(TAG, "userId ==> " + uId);
            networkMgr.addUrlNameValuePair("userId", uId);

            Log.i(TAG, "reserve ==> " + reserve);
            networkMgr.addUrlNameValuePair("reserve", reserve);

            Log.i(TAG, "purchaseType ==> " + purchaseType);
            networkMgr.addUrlNameValuePair("purchaseType", purchaseType);

            Log.i(TAG, "language ==> " + language);
            networkMgr.addUrlNameValuePair("language", language);

            Log.i(TAG, "contry ==> " + contry);
            networkMgr.addUrlNameValuePair("contry", contry);

            Log.i(TAG, "imsi ==> " + imsi);
            networkMgr.addUrlNameValuePair("imsi", imsi);

            Log.i(TAG, "imei ==> " + imei);
            networkMgr.addUrlNameValuePair("imei", imei);

            Log.i(TAG, "operator ==> " + operator);
            networkMgr.addUrlNameValuePair("operator", operator);

            Log.i(TAG, "sdCard ==> " + sdCard);
            networkMgr.addUrlNameValuePair("sdCard", sdCard);

            Log.i(TAG, "androidVersion ==> " + androidVersion);
            networkMgr.addUrlNameValuePair("androidVersion", androidVersion);

            Log.i(TAG, "androidId ==> " + androidId);
            networkMgr.addUrlNameValuePair("androidId", androidId);

            Log.i(TAG, "checkOut ==> " + checkOut);
            networkMgr.addUrlNameValuePair("checkOut", checkOut);

            Log.i(TAG, "gamePackageName ==> " + gamePackageName);
            networkMgr.addUrlNameValuePair("gamePackageName", gamePackageName);

            Log.i(TAG, "gameVersionCode ==> " + gameVersionCode);
            networkMgr.addUrlNameValuePair("gameVersionCode", gameVersionCode);

            Log.i(TAG, "gameVersionName ==> " + gameVersionName);
            networkMgr.addUrlNameValuePair("gameVersionName", gameVersionName);

            Log.i(TAG, "URL ==> " + URL);
            String resp = networkMgr.SendAndWaitResponse(URL);

            Log.i(TAG, "resp ==> " + resp);

            // A null or empty body is reported as RESP_NULL_ERR, distinct from a transport
            // exception.
            if (resp != null && !resp.equals("")) {

                // Parsing starts at the first "{" so any text before the JSON is skipped; with no
                // "{" indexOf gives -1, substring throws, and the catch reports NETWORK_ERROR.
                Log.i(TAG, resp.substring(resp.indexOf("{")));
                JSONObject jsonObject = new JSONObject(resp.substring(resp.indexOf("{")));

                // A missing or non-numeric status makes getInt throw, which is also reported as
                // NETWORK_ERROR.
                int status = jsonObject.getInt("status");
                if (status == 1) {

                    // getString throws if either key is absent, so both package names must be
                    // present for SUCCESS.
                    checkOutPackageName = jsonObject.getString("checkOutPackageName");
                    ortherPaymentPackageName = jsonObject.getString("ortherPaymentPackageName");

                    // These lookups must follow the two assignments above, since they read the
                    // package name fields.
                    setCheckOutVersionCode();
                    setCheckOutVersionName();
                    setOrtherPaymentVersionName();
                    setOrtherPaymentVersionCode();

                    Log.i(TAG, "ortherPaymentVersionCode ==> " + ortherPaymentVersionCode);
                    Log.i(TAG, "ortherPaymentVersionName ==> " + ortherPaymentVersionName);
                    // Either sentinel means the lookup failed, for example code "0" with name
                    // "1.2" still counts as not installed.
                    if (ortherPaymentVersionCode.equals("0")
                            || ortherPaymentVersionName.equals("0.0.0")) {
                        ortherPaymentInstalled = false;

                        // Not installed: read the version from the APK bundled in assets
                        File fileDir = mContext.getCacheDir();
                        // A fixed cache path, so each run overwrites the previous copy.
                        String filePath = fileDir.getAbsolutePath() + "/payservice.apk";
                        retrieveApkFromAssets(mContext, FILE_NAME, filePath);

                        PackageInfo packageInfo = getApkInfo(mContext, filePath);
                        // The bundled APK's versions are used only if its package matches the
                        // server's name; otherwise the "0" and "0.0.0" sentinels remain.
                        if (packageInfo != null && ortherPaymentPackageName.equals(packageInfo.packageName)) {
                            ortherPaymentVersionCode = "" + packageInfo.versionCode;
                            ortherPaymentVersionName = packageInfo.versionName;
                        }

                    } else {
                        ortherPaymentInstalled = true;
                    }

                    Log.i(TAG, "ortherPaymentVersionCode ==> " + ortherPaymentVersionCode);
                    Log.i(TAG, "ortherPaymentVersionName ==> " + ortherPaymentVersionName);
                    Log.i(TAG, "ortherPaymentInstalled ==> " + ortherPaymentInstalled);

                    // SUCCESS is sent whether or not the second payment app is installed; callers
                    // check isOrtherPaymentInstalled for that.
                    Message msg = new Message();
                    msg.what = StatusCode.SUCCESS;
                    handler.sendMessage(msg);

                } else {
                    Message msg = new Message();
                    msg.what = StatusCode.RESP_STATUS_ERR;
                    handler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = StatusCode.RESP_NULL_ERR;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = StatusCode.NETWORK_ERROR;
            handler.sendMessage(msg);
            e.printStackTrace();
        }
    }

}
