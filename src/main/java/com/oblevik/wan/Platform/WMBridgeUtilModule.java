/*
 * Exposes native helpers to JavaScript: opening links, exiting, reading the version name, starting
 * activities for navigation, payment and sharing, and a single location lookup. It also places
 * phone calls, saves images, downloads an app and sends a broadcast. Most methods act on
 * getCurrentActivity(). Several keep their JS callback in static ImageBridgeState fields so that
 * other code can answer it later. Image saving is handed to ImageDownloadThread and location to
 * LocationReceiver, which share state with this class through preferences and ImageBridgeState.
 */
package com.oblevik.wan.Platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.oblevik.wan.utils.ApkDownloader;
import com.oblevik.wan.utils.FileNameUtil;
import com.oblevik.wan.utils.ImageBridgeState;
import com.oblevik.wan.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;

public class WMBridgeUtilModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    public WMBridgeUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The context is kept in a static field, so ImageBridgeState holds the context of the most
        // recently created module.
        ImageBridgeState.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JS finds these methods by this name, so renaming it breaks every caller on the JS side.
        return "WMBridgeUtilModule";
    }

    @Override
    public void onActivityResult(Activity sourceActivity, int requestCode,
                                 int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }


    /**
     * 原生打开外部链接
     */
    @ReactMethod
    public void jumpExtenalURL(String url) {
        // Expects an activity in front, because the result is used directly. The ACTION_VIEW
        // intent goes to whichever app handles the url's scheme.
        Activity activity = getCurrentActivity();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }


    /**
     * 安全退出
     */
    @ReactMethod
    public void safeExit() {
        // Kills this process by its own pid; System.exit(0) only runs if the process is still
        // alive after that call.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    /**
     * 获得当前版本号
     */
    @ReactMethod
    public void getAppVersion(Callback callback) {
        try {
            // getPackageInfo returns null after a lookup failure, and JS then receives an empty
            // version name.
            PackageInfo pi = getPackageInfo();
            if (pi != null) {
                callback.invoke(pi.versionName);
            } else {
                callback.invoke("");
            }
        } catch (IllegalViewOperationException e) {
        }
    }


    /**
     * 跳转到指定页面
     */

    @ReactMethod
    public void pushVC(String clazz, ReadableMap params, Callback callback) {
        Log.d("SNBridgeUtilsModule", "[pushVC]  params = " + params + "    clazz = " + clazz);

        // Stored, not invoked: a later pushVC replaces this callback, so only the latest caller
        // can be answered.
        ImageBridgeState.pushVCCallback = callback;

        try {
            Activity currentActivity = getCurrentActivity();
            // With no current activity nothing starts and no error is raised.
            if (null != currentActivity) {
                // clazz must be a fully qualified Activity class name. ClassNotFoundException or
                // any other failure is rethrown as JSApplicationIllegalArgumentException with the
                // message.
                Class activityClass = Class.forName(clazz);
                Intent intent = new Intent(currentActivity, activityClass);
                // toHashMap() makes the params a Serializable extra; MapActivity.loadIntentData
                // reads it back under the same "params" key.
                intent.putExtra("params", params.toHashMap());
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    /**
     * 微信支付
     */
    @ReactMethod
    public void weixinPay(ReadableMap params, Callback callback) {


        // Stored statically; this method never invokes the callback itself.
        ImageBridgeState.weixinPayCallback = callback;

        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                Class clazz = Class.forName("com.oblevik.wan.pay.WXPayActivity");
                Intent intent = new Intent(currentActivity, clazz);
                // Unlike pushVC, the map is passed as its toString() text. The same activity class
                // gets "what" 1 here and 2 from wxShare, so it can tell the two requests apart.
                intent.putExtra("params", params.toString());
                intent.putExtra("what", 1);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }

    }

    /**
     * 微信分享
     * params   String 格式
     */
    @ReactMethod
    public void wxShare(String params) {
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                Class clazz = Class.forName("com.oblevik.wan.pay.WXPayActivity");
                Intent intent = new Intent(currentActivity, clazz);
                // The string is passed unchanged, and no callback is kept for sharing.
                intent.putExtra("params", params);
                intent.putExtra("what", 2);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    /**
     * 阿里支付
     *
     * @param orderInfo 订单信息
     * @param callback  回调函数
     */

    @ReactMethod
    public void aliPay(String orderInfo, Callback callback) {
        // The callback is kept in ImageBridgeState as in weixinPay, and orderInfo travels as the
        // "params" extra.
        ImageBridgeState.aliPayCallback = callback;
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                Class clazz = Class.forName("com.oblevik.wan.pay.AliPayActivity");
                Intent intent = new Intent(currentActivity, clazz);
                intent.putExtra("params", orderInfo);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    /**
     * 获取定位服务提供地址
     */

    @ReactMethod
    public void getLocationAddress(Callback callback) {

        // Also stored statically, although LocationReceiver is handed this same callback and
        // invokes it directly.
        ImageBridgeState.locationCallback = callback;

        WritableMap resultMap = Arguments.createMap();
        WritableMap addressMap = Arguments.createMap();

        // Each call builds a new client, and LocationReceiver keeps it so it can stop it after the
        // first result.
        final LocationClient locationClient = new LocationClient(getCurrentActivity());

        locationClient.registerLocationListener(new LocationReceiver(this, resultMap, addressMap, callback, locationClient));

        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");//设置定位结果类型
        // Address, description and POI data are requested so that getAddress() has the city,
        // province and street fields LocationReceiver reads.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // This asks for repeated results every 1000 ms; the receiver's stop() cuts that short.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

    }

    /**
     * 拨打电话
     */
    @ReactMethod
    public void callPhone(String phone) {

        try {
            // The number is stored before the permission check, so it is kept even when this call
            // only asks for the permission.
            ImageBridgeState.phoneNumber = phone;

            Activity currentActivity = getCurrentActivity();

            if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                // When permission is missing, only the request is made and no call is placed in
                // this invocation.
                ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.CALL_PHONE}, 1001);

            } else {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                currentActivity.startActivity(intent);
            }
        } catch (IllegalViewOperationException e) {
        }
    }

    @ReactMethod
    public void downloadedImage(String url, Callback callback) {

        Activity currentActivity = getCurrentActivity();

        // Without storage write permission, JS gets "0" and nothing is downloaded.
        if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            callback.invoke("0");

        } else {

            String savedUrl = PreferenceUtils.getString(currentActivity, ImageBridgeState.IMAGE_URL_KEY, "");
            boolean downloaded = PreferenceUtils.getBoolean(currentActivity, ImageBridgeState.IMAGE_DOWN_KEY, false);

            // The download is skipped only when the stored flag is true and the new url ends with
            // the stored url. For example, stored "pics/1.png" and request "cdn/pics/1.png" answer
            // "1" at once.
            if (url.endsWith(savedUrl) && downloaded) {
                callback.invoke("1");
                return;
            }

            // Images go to a wanduoduo folder at the root of external storage, and mkdir creates
            // only that single level.
            String path = Environment.getExternalStorageDirectory().getPath() + "/wanduoduo/";

            File dir = new File(path);

            if (!dir.exists()) {
                dir.mkdir();
            }

            // The file is created here so that a creation failure answers "0" on this thread and
            // no download thread starts.
            String fileName = FileNameUtil.generateFileName();
            File file = new File(dir.getAbsolutePath(), fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    callback.invoke("0");
                    e.printStackTrace();
                    return;
                }
            }
            // The download runs off the calling thread, and ImageDownloadThread answers the
            // callback.
            new ImageDownloadThread(this, url, file, callback).start();
        }
    }

    /**
     * App升级
     */
    @ReactMethod
    public void downloadApp(String url, String versionService) {

        // The url goes both to the constructor and to startDownload; versionService is only passed
        // through.
        ApkDownloader downloader = new ApkDownloader(getCurrentActivity(), url, versionService);
        downloader.startDownload(url);
    }

    /**
     * 获取手机端属性
     */
    @ReactMethod
    public void getAppProperty() {

        Intent intent = new Intent();
        // Sends a broadcast with a fixed action and a fixed name extra; nothing is returned to JS.
        intent.setAction("com.xinduo.wan.property");
        intent.putExtra("name", "sss");
        getCurrentActivity().sendBroadcast(intent);
    }

    /**
     * Looks up this app's own package with no flags. An Exception is printed and any other
     * Throwable is ignored; both leave null for getAppVersion.
     */
    private PackageInfo getPackageInfo() {
        PackageManager pm = getReactApplicationContext().getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(getReactApplicationContext().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return pi;
    }

    private String buildTransaction(final String type) {
        // Appends the current millisecond time to the type, or returns the time alone when type is
        // null. For example, "img" at time 123 gives "img123".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
