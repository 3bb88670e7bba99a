package com.weltetec.fishing;

import game.sdk.config.GameConfig;
import game.sdk.facebook.FacebookLoginHelper;
import game.sdk.analytics.AnalyticsEventSender;
import game.sdk.util.ImageAndAdIdUtils;
import game.sdk.core.util.ApkInstaller;
import game.sdk.core.util.FileHelper;
import game.sdk.core.util.GoogleAdIdInfo;
import game.sdk.core.util.ZaloShareHelper;
import game.sdk.core.zalo.ZaloAuthManager;
import game.sdk.core.zalo.ZaloLoginCallback;
import game.sdk.core.zalo.ZaloLoginHelper;
import game.sdk.core.zalo.ZaloStorage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.commongame.sdk.unity.CustomUnityPlayerActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.weltetec.photopicker.SelectModel;
import com.weltetec.photopicker.intent.PhotoPickerIntent;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.unity3d.player.UnityPlayer;
import com.zing.zalo.zalosdk.oauth.LoginVia;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host activity for the Unity player; hostActivity is set to this instance in onCreate and is the
 * activity GooglePay launches the billing flow from.
 */
public class MainActivity extends CustomUnityPlayerActivity {

    // google支付

    public BillingClient billingClient;
    /**
     * Product ids that querySkuDetails requests; skuDetailsListener compares the number of cached
     * details against this list's size of 2.
     */
    public static final List<String> skuIds = Collections.unmodifiableList(new ArrayList<String>() {{
        add("1");
        add("2");
    }});
    /**
     * Cache from sku to SkuDetails, filled both by skuDetailsListener and by each GooglePay
     * lookup; nothing in this class removes entries.
     */
    public Map<String, SkuDetails> skuDetailsMap = new HashMap();
    public Map<String,  Purchase> purchaseMap = new HashMap();
    /**
     * Connection callback shared by onCreate and GooglePay's reconnect; a successful setup loads
     * purchases that are still owned, while a disconnect is only logged and nothing here retries
     * the connection.
     */
    public BillingClientStateListener billingStateListener =
            new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    String TAG="Unity:MainActivity";
                    final int responseCode = billingResult.getResponseCode();
                    Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
                    // Only OK leads to further work; every other setup code ends with the log line
                    // above.
                    switch (responseCode) {
                        case BillingClient.BillingResponseCode.OK:
                            queryPurchases();
                            break;
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("Unity:MainActivity", "onBillingServiceDisconnected");
                }
            };
    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Receives the result of querySkuDetails and merges the details into skuDetailsMap, logging
     * whether every id in skuIds was found.
     */
    public SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
            String TAG="Unity:MainActivity";
            if (billingResult == null) {
                Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
                return;
            }

            final int responseCode = billingResult.getResponseCode();
            final String debugMessage = billingResult.getDebugMessage();
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    // An OK response can still carry a null list, which is logged as nothing found
                    // and leaves the cache unchanged.
                    if (skuDetailsList == null) {
                        Log.e(TAG, "onSkuDetailsResponse: " +
                                "Expected " + skuIds.size()
                                + ", Found null SkuDetails. "
                                + "Check to see if the SKUs you requested are correctly published "
                                + "in the Google Play Console.");
                    } else {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                        }
                        // found counts the whole cache, not just this response, so details cached
                        // earlier by GooglePay count too; with three products cached and two
                        // expected, the mismatch error is logged even though both requested ids
                        // arrived.
                        final int expected = skuIds.size();
                        final int found = skuDetailsMap.size();
                        if (found == expected) {
                            Log.i(TAG, "onSkuDetailsResponse: " + "Found " + found + " SkuDetails");
                        } else {
                            Log.e(TAG, "onSkuDetailsResponse: " + "Expected " + expected
                                    + ", Found " + found + " SkuDetails. "
                                    + "Check to see if the SKUs you requested are correctly published "
                                    + "in the Google Play Console.");
                        }
                    }
                    break;
                // Service and configuration failures are grouped and only logged; this listener
                // does not retry the query.
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:
                    Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                default:
                    Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
            }
        }
    };
    /**
     * Handles queryPurchases results, recording owned but unconsumed purchases so
     * QureyPurchaseJson and PurchaseConsume can report or consume them later.
     */
    public PurchasesResponseListener purchasesListener =
            new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

                    Log.d("Unity:MainActivity", list != null
                            ? "processPurchases: " + list.size() + " purchase(s)"
                            : "processPurchases: with no purchases");
                    // isPurchaseListUnchanged always returns false, so this early return is never
                    // taken and every response is processed.
                    if (isPurchaseListUnchanged()) {
                        Log.d("Unity:MainActivity", "processPurchases: Purchase list has not changed");
                        return;
                    }
                    if (list != null) {
                        for (Purchase purchase : list) {
                            // Only the first sku of each purchase is logged; the map stores the
                            // whole Purchase.
                            final String sku = purchase.getSkus().get(0);
                            final String purchaseToken = purchase.getPurchaseToken();
                            String accountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                            // An existing entry under the same account id is kept, so a Purchase
                            // already stored by purchasesUpdatedListener is not replaced by the
                            // queried copy.
                            if(!purchaseMap.containsKey(accountId))
                                purchaseMap.put(accountId,purchase);

                            Log.d("Unity:MainActivity",
                                    "Register purchase with sku: " + sku + ", " + "token: " + purchaseToken);
                        }
                    }
                }
            };
    /**
     * Receives the outcome of each billing flow and tells the game through the callback named in
     * GameConfig.googlePayCallbackName, once per purchase. A purchase counts as a success only
     * when the response is OK and its state is PURCHASED; it is then consumed at once and stored
     * in purchaseMap, while pending or failed purchases are sent with success false.
     */
    public PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Log.d("Unity:MainActivity", "Google======= Pay, responseCode: " + responseCode + ", debugMsg:" + debugMessage);
            // A null list sends nothing to the game, so that result yields no callback at all.
            if (list != null) {
                for (Purchase purchase : list) {
                    JSONObject object = new JSONObject();
                    if (responseCode == BillingClient.BillingResponseCode.OK&&purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Log.d("Unity:MainActivity", "billingResult.getResponseCode()= 支付成功，通知客户端发货");
                        try {
                            object.put("purchase_data",purchase.getOriginalJson());
                            // The success branch sends pay_status as the string "0", while the
                            // other branch sends the numeric purchase state.
                            object.put("pay_status", "0");
                            object.put("sign",purchase.getSignature());
                            object.put("platform", "googlePay");
                            object.put("out_trade_no", purchase.getAccountIdentifiers().getObfuscatedProfileId());
                            object.put("success", true);
                            // handlePurchase only starts an asynchronous consume; when that
                            // succeeds it removes the map entry that is added just below.
                            handlePurchase(purchase);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        purchaseMap.put(purchase.getAccountIdentifiers().getObfuscatedAccountId(),purchase);
                    } else {

                        try {
                            object.put("pay_status", purchase.getPurchaseState());
                            object.put("purchase_data", purchase.getOriginalJson());
                            object.put("sign", purchase.getSignature());
                            object.put("platform", "googlePay");
                            object.put("out_trade_no",purchase.getAccountIdentifiers().getObfuscatedProfileId());
                            object.put("success", false);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("Unity:MainActivity", "billingResult.getResponseCode()=" + responseCode);
                    }
                    // Sent for both branches, each time with the JSON built for that purchase.
                    UnityPlayer.UnitySendMessage("Game-SDK", GameConfig.googlePayCallbackName, object.toString());
                }
            }
        }
    };
    /**
     * Always false; purchasesListener asks it whether to skip processing, so no response is ever
     * skipped.
     */
    public final boolean isPurchaseListUnchanged() {
        return false;
    }

    /**
     * Sets ZaloLoginCallback as the login listener before either path so the outcome of the
     * refresh or of the full login reaches the helper. It uses the activity stored in onCreate;
     * for example, after a failed restore expireTime stays 0, so a full login starts.
     */
    public void ZaloLogin()
    {
        Log.v("Unity:MainActivity", "zalo_login");
        ZaloLoginHelper loginHelper = ZaloLoginHelper.getInstance();
        ZaloAuthManager authManager = ZaloAuthManager.getInstance();
        authManager.loginListener = new ZaloLoginCallback(loginHelper);
        long expireTime = authManager.expireTime;
        // reuse the stored refresh token while it is still valid, otherwise start a new OAuth login
        if (expireTime != 0L && expireTime > System.currentTimeMillis() && !TextUtils.isEmpty(authManager.refreshToken)) {
            ZaloSDK.Instance.getAccessTokenByRefreshToken(authManager.activity, authManager.refreshToken, authManager.loginTokenListener);
        } else {
            // The verifier and extInfo are reset first because codeChallenge and extInfo are read
            // from authManager in the call below.
            authManager.generateCodeVerifier();
            authManager.resetExtInfo();
            ZaloSDK.Instance.authenticateZaloWithAuthenType(authManager.activity, LoginVia.APP_OR_WEB,
                    authManager.codeChallenge, authManager.extInfo, authManager.authListener);
        }
    }

    /**
     * Returns "0" at once, before the check finishes; when an immediate update is available and
     * allowed, the update flow starts under request code 9001, and failed checks, missing updates
     * and launch errors produce no result for the game.
     */
    public String UpdateApp()
    {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
            @Override
            public void onComplete(Task<AppUpdateInfo> task) {
                if (task.isSuccessful()) {
                    AppUpdateInfo appUpdateInfo = task.getResult();
                    if (appUpdateInfo.updateAvailability() ==  UpdateAvailability.UPDATE_AVAILABLE &&
                            appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        // Request the update
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, 9001);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        return "0";

    }

    /**
     * Every result goes first to the Facebook callback manager, then to the branch for its request
     * code, then to super, then, for request code 11, to the install step, and last to the Zalo
     * SDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        CallbackManager callbackManager = FacebookLoginHelper.getInstance().callbackManager;
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // The in-app update result from UpdateApp is only logged.
        if(requestCode==9001)
        {
            String str="";
            if(resultCode==RESULT_OK)
            {str="app update success";}
            else if(resultCode==RESULT_CANCELED)
            {str="app update cancel";}
            else
            {str="app update error";}
            Log.w("Unity:MainActivity",str);

        }
        // Result of SelectImage's picker; data is read only when the result is OK.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                ArrayList<Uri> list = data.getParcelableArrayListExtra("select_result");
                Log.d("Unity:MainActivity", "list.size: "+list.size());
                String dir="";
                if(list.size()!=0)
                {
                    String select_image_name="head_selected.jpg";
                    // The picked image is decoded and saved again as head_selected.jpg in the
                    // "camera" folder of the app's external files directory, only when
                    // FileHelper.isFileExist reports that folder; otherwise dir stays empty and
                    // the game receives an empty path.
                    String head_image_path=getExternalFilesDir(null).getAbsolutePath();
                    head_image_path= FileHelper.dir_join(head_image_path,"camera");
                    if(FileHelper.isFileExist(head_image_path))
                    {
                        head_image_path=FileHelper.dir_join(head_image_path,select_image_name);

                        Bitmap mBitmap = null;
                        try {
                            // Only the first Uri is used, matching the picker's single-select
                            // mode.
                            InputStream fis = getContentResolver().openInputStream(list.get(0));
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // A sample size of 1 decodes the image at full resolution in
                            // ARGB_8888.
                            options.inSampleSize=1;
                            options.inDither=true;
                            options.inPreferredConfig= Bitmap.Config.ARGB_8888;//设置图片解码格式
                            mBitmap= BitmapFactory.decodeStream(fis,null,options);
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // ret stays false when decoding produced no bitmap or saving failed; the
                        // bitmap is recycled right after saving since only the saved file is used
                        // from here on.
                        boolean ret=false;
                        if(mBitmap!=null)
                        {
                            ret = ImageAndAdIdUtils.saveBitmapAsJpeg(mBitmap,head_image_path);
                            mBitmap.recycle();
                        }
                        if(ret)
                        {dir=head_image_path;}
                    }
                }
                // Once a saved path was set, the image goes to the crop screen; otherwise the game
                // is told at once with the empty path.
                if(dir!="")
                {
                    // open the selected image in the crop screen
                    Uri imgUri;
                    File src_image = new File(dir);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // 设置FileProvider
                        imgUri = FileProvider.getUriForFile(this,
                                "com.weltetec.fishing.fileprovider",
                                src_image);
                    } else {
                        imgUri = Uri.fromFile(src_image);
                    }
                    // The crop screen's result comes back under the
                    // CROP_IMAGE_ACTIVITY_REQUEST_CODE branch below, which sends the final path to
                    // the game.
                    CropImage.activity(imgUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setFixAspectRatio(true)
                            .start(this);
                }
                else
                {
                    // Reached only when no image was saved, so the game gets an empty path.
                    UnityPlayer.UnitySendMessage("Game-SDK", GameConfig.selectImageCallbackName, dir);
                }
            }
            else
            {
                // A cancelled or failed picker reports an empty path.
                UnityPlayer.UnitySendMessage("Game-SDK", GameConfig.selectImageCallbackName, "");
            }
        }
        else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            // The cropped image is compressed into head.jpg in the same "camera" folder; a cancel,
            // a null crop result, a missing folder or a failed compression leaves dir empty, and
            // the game is sent the path or the empty string in every case.
            String dir="";
            if (resultCode == RESULT_OK)
            {
                // handle result of CropImageActivity
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (result != null)
                {
                    Uri uri = result.getUri();
                    String head_image_name="head.jpg";
                    String head_image_path=getExternalFilesDir(null).getAbsolutePath();
                    head_image_path= FileHelper.dir_join(head_image_path,"camera");
                    if(FileHelper.isFileExist(head_image_path))
                    {
                        head_image_path=FileHelper.dir_join(head_image_path,head_image_name);
                        boolean ret=ImageAndAdIdUtils.compressImageFromUri(this, uri, head_image_path);
                        if(ret)
                        {dir=head_image_path;}
                    }
                }
            }
            UnityPlayer.UnitySendMessage("Game-SDK", GameConfig.selectImageCallbackName, dir);
        }
        // Called after the picker and crop branches so the parent activity still sees every
        // result.
        super.onActivityResult(requestCode, resultCode, data);
        // back from the "install unknown apps" settings screen
        if (requestCode == 11 && getPackageManager().canRequestPackageInstalls())
        {
            // Request code 11 is the settings screen opened by InstallAPK. That screen is left
            // with back, so the install resumes once the permission has been granted.
            apkInstaller.install();
        }
        // Every result is passed to the Zalo SDK with the activity stored in onCreate; an
        // exception is turned into a login error, code 1003, only for request code 64725, and is
        // otherwise dropped.
        ZaloLoginHelper.getInstance();
        ZaloAuthManager zaloAuthManager = ZaloAuthManager.getInstance();
        try {
            ZaloSDK.Instance.onActivityResult(zaloAuthManager.activity, requestCode, resultCode, data);
        } catch (Exception e) {
            if (requestCode == 64725) {
                zaloAuthManager.notifyLoginError(1003, "result error");
            }
        }
    }

    /**
     * Opens the photo picker in single-select mode with a camera option; its result returns under
     * request code 10 in onActivityResult.
     */
    public void SelectImage()
    {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.SINGLE);
        intent.setShowCarema(true); // 是否显示拍照
        startActivityForResult(intent, 10);
    }

    /**
     * Returns the SDK version string from GameConfig.
     */
    public String GetSDKVersion()
    {
        return GameConfig.sdkVersion;
    }

    /**
     * Returns the numeric SDK version code from GameConfig.
     */
    public int GetSDKInt()
    {
        return GameConfig.sdkVersionCode;
    }

    /**
     * Created in onCreate; InstallAPK sets its apkPath, and onActivityResult calls install again
     * with that same path after the settings screen for request code 11.
     */
    public ApkInstaller apkInstaller;
    /**
     * Created at the end of onCreate; SendAppFlyEvent passes the game's JSON through it.
     */
    public AnalyticsEventSender appsFlyerHelper;

    /**
     * The path is stored before any check so the later install from onActivityResult uses the same
     * file. Only Android 8 to 10 check the install permission here; other versions install at
     * once.
     */
    public void InstallAPK(String path_to_apk)
    {
        apkInstaller.apkPath = path_to_apk;
        int sdkInt = Build.VERSION.SDK_INT;
        // Android 8 to 10 need the "install unknown apps" permission before installing
        if (sdkInt >= Build.VERSION_CODES.O && sdkInt < Build.VERSION_CODES.R) {
            Activity activity = apkInstaller.activity;
            int status = 0;
            // status records the outcome: 0 when the settings screen was opened, 1 with no
            // activity, 2 when no screen handles the intent, 3 on a RuntimeException and 4 on any
            // other exception.
            if (activity == null || !activity.getPackageManager().canRequestPackageInstalls()) {
                if (activity == null) {
                    status = 1;
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        // Inside this branch sdkInt is always at least O, so the action is always
                        // ACTION_MANAGE_UNKNOWN_APP_SOURCES.
                        intent.setAction(sdkInt >= Build.VERSION_CODES.O ? Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
                                : Settings.ACTION_SECURITY_SETTINGS);
                        if (intent.resolveActivity(activity.getPackageManager()) == null) {
                            status = 2;
                        } else {
                            activity.startActivityForResult(intent, 11);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        status = 3;
                    } catch (Exception e) {
                        e.printStackTrace();
                        status = 4;
                    }
                }
                // install right away only if the settings screen could not be opened
                if (status != 2 && status != 3) {
                    // Status 0 waits for the request code 11 result before installing, while
                    // statuses 1 and 4 return without installing; for example a RuntimeException
                    // sets status 3, so the install below runs anyway.
                    return;
                }
            }
        }
        // Reached when the permission is already granted, on other Android versions, or when the
        // settings screen could not be shown.
        apkInstaller.install();
    }

    /**
     * Expects JSON such as {"milliseconds": 200}; returns "" after vibrating, or the exception
     * text when the JSON is invalid or has no milliseconds value.
     */
    public String vibrate(String json_str)
    {
        String ret = "";
        try {
            JSONObject jsonObject = new JSONObject(json_str);
            long milliseconds = jsonObject.getLong("milliseconds");
            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vib.vibrate(milliseconds);
            ret = "";

        } catch (JSONException e) {
            e.printStackTrace();
            ret = e.toString();
        }
        return ret;
    }

    /**
     * getNull returns null and getMEID returns an empty string for callers that expect these
     * values.
     */
    public String getNull(){return null;}
    public String getMEID()
    {
        return "";
    }

    @Deprecated //已废弃
    public String GetChanel()
    {
        return "pt";
    }

    @Deprecated //已废弃
    public String GetBlackOrWhite()
    {
        return "";
    }



    //AppsFlyer-----------------------------------------------------------------
    public String GetTenjinStatus()    {return MyApplication.tenjinStatus;}
    /**
     * Several getters here return fixed 0 or "" values; only the Tenjin status, ad data and Google
     * ad id getters read values set elsewhere.
     */
    public int GetAFStatus()           {return 0;}
    public String GetAFData()          {return "";}
    public String GetADData()           {return MyApplication.adData;}
    public String GetWebData()          {return "";}
    public String GetWebRefData()       {return "";}
    public int GetSDKStatus()           {return 0;}
    public String GetSDKData()          {return "";}
    public String GetAllSDKData()      {return "";}
    /**
     * Reads the static ad id fields of GoogleAdIdInfo as they are at call time.
     */
    public String GetGoogleADID()       {return GoogleAdIdInfo.adId;}
    public String GetGoogleADIDStatus()       {return GoogleAdIdInfo.status;}
    public String GetGoogleADIDEnable()       {return GoogleAdIdInfo.enable;}
    public int GetAndroidSDKInt()       {return android.os.Build.VERSION.SDK_INT;}
    /**
     * A JSONException from sendEvent is only printed; the game always receives "".
     */
    public String SendAppFlyEvent(String json_str)
    {
        try {
            appsFlyerHelper.sendEvent( json_str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    public String GetAndroidId(){
        // Reads the Settings.Secure ANDROID_ID through the application context's content resolver.
        return Settings.Secure.getString(this.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
    }
    public String GetDeviceId()
    {
        // Returns Build.ID, the system build label, which is the same on every device running that
        // build.
        return Build.ID;
    }
    /**
     * Returns a BCP 47 tag of the default locale, such as "en-US".
     */
    public String GetLocale()
    {return Locale.getDefault().toLanguageTag();}


//FB
//--------------------------

public void FacebookLogin()
{
    // Starts a new login when there is no token or it has expired; that login's result returns
    // through the callback manager that onActivityResult feeds, and reaches
    // facebookLoginHelper.loginCallback.
    FacebookLoginHelper facebookLoginHelper = FacebookLoginHelper.getInstance();
    Log.d("Unity:Facebook", "FacebookLogin start");
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    if (accessToken == null || accessToken.isExpired()) {
        Log.d("Unity:Facebook", "FacebookLogin login");
        // NATIVE_WITH_FALLBACK uses the installed Facebook app when present and the web dialog
        // otherwise.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        LoginManager.getInstance().logInWithReadPermissions(facebookLoginHelper.activity, Arrays.asList("public_profile"));
    } else {
        // already logged in: hand the current token straight to the game
        Log.d("Unity:Facebook", "FacebookLogin other");
        JSONObject object = new JSONObject();
        try {
            object.put("token", accessToken.getToken());
            object.put("platform", "facebook");
            object.put("Logout", false);
            object.put("binding", false);
            object.put("openid", accessToken.getUserId());
            // This path names the game method "OnLoginCallback" directly rather than taking it
            // from GameConfig.
            UnityPlayer.UnitySendMessage("Game-SDK", "OnLoginCallback", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure is reported to the game through the helper's login callback.
            facebookLoginHelper.sendLoginCallback("facebook: error 2");
        }
    }
}
/**
 * Does nothing; calling it leaves the Facebook and Zalo sessions as they are.
 */
public void Logout(){
}

@RequiresApi(api = Build.VERSION_CODES.M)
public void CopyTextToClipboard(String text)
{
    // Puts the text on the clipboard as a plain-text clip with no label.
    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText(null, text);
    clipboard.setPrimaryClip(clip);
    if (clipboard.hasPrimaryClip()) {
        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
        item.getText();
    }

}
public void TrackingReport()
{

}

/**
 * Logs an added-to-cart event valued at sum, with guid as content id; title is sent as the
 * currency parameter, so callers must pass a currency code there.
 */
public void FacebookEvent(String title, String guid,double sum) {
    final AppEventsLogger logger = AppEventsLogger.newLogger(this);
    final Bundle params = new Bundle();
    params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
    params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, guid);
    params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, title);
    logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, sum, params);
}
    //--------------------------



    //google支付
    public void GooglePay(String data) throws JSONException {


        // data must hold out_trade_no and product_id; either one missing throws JSONException to
        // the caller. When the billing client is not ready it only reconnects and no purchase
        // starts, so the game has to call again.
        Log.d("Unity", "GooglePay  payInfo=" + data);
        JSONObject object = new JSONObject(data);
        String orderId = object.getString("out_trade_no");
        String goodId = object.getString("product_id");


        if (billingClient.isReady()) {
            ArrayList<String> skuList = new ArrayList<> ();
            skuList.add(goodId);
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();

            // Looks up only the requested product and launches a billing flow for each detail
            // returned, normally one.
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            Log.i("Unity:MainActivity", "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + (skuDetailsList != null ? skuDetailsList.size() : 0));
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                    for (SkuDetails details : skuDetailsList) {
                                        String sku = details.getSku();
                                        Log.i("Unity:MainActivity", "Sku=" + sku + ",price=" + details.getPrice());
                                        skuDetailsMap.put(sku, details);
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(details)
                                                .setObfuscatedAccountId(orderId)
                                                .setObfuscatedProfileId(orderId)
                                                .build();

                                        // The launch result is only logged; the purchase outcome
                                        // arrives later in purchasesUpdatedListener.
                                        BillingResult result = billingClient.launchBillingFlow(hostActivity, flowParams);
                                        int responseCode = result.getResponseCode();
                                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                                            Log.i("Unity:MainActivity", "成功启动google支付");
                                        } else {
                                            Log.i("Unity:MainActivity", "LaunchBillingFlow Fail,code=" + responseCode);
                                        }


                                    }
                                } else {
                                    Log.i("Unity:MainActivity", "skuDetailsList is empty.");
                                }
                            } else {
                                Log.i("Unity:MainActivity", "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                            }
                        }
                    }

            );

        } else {
            // On a successful connection billingStateListener only queries owned purchases, so
            // this call does not resume the requested purchase.
            billingClient.startConnection(billingStateListener);
        }
    }
    /**
     * Consuming the token lets the product be bought again; only a successful consume removes the
     * purchase from purchaseMap, so a failed one stays there for PurchaseConsume or
     * QureyPurchaseJson to try again.
     */
    public void handlePurchase(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                     String accountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                    if(purchaseMap.containsKey(accountId))
                        purchaseMap.remove(accountId);


                }
            }
        };

        billingClient.consumeAsync(params, listener);

    }

    public String PurchaseConsume(String out_trade_no) {
        String code = "-1";
        Log.d("Unity:MainActivity", "PurchaseConsum="+out_trade_no);
        if (purchaseMap.containsKey(out_trade_no)) {
            handlePurchase(purchaseMap.get(out_trade_no));
            code = "0";

        }
        return code;
    }
    /**
     * Returns a JSON array of stored PURCHASED entries, in the same shape as the success callback,
     * and starts a consume for each; with two purchased and one pending entry the array holds two
     * objects and the pending one stays stored, and with none it returns "".
     */
    public String QureyPurchaseJson() throws JSONException {
        Log.d("Unity:MainActivity", "QureyPurchaseJson" + "------------------------------------------");
        JSONArray jsonArray = new JSONArray();

        int num = 0;
        for (String key : purchaseMap.keySet()) {
            if(purchaseMap.get(key).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                JSONObject obj = new JSONObject();
                obj.put("purchase_data",purchaseMap.get(key).getOriginalJson());
                obj.put("pay_status", "0");
                obj.put("sign",purchaseMap.get(key).getSignature());
                obj.put("platform", "googlePay");
                obj.put("out_trade_no", purchaseMap.get(key).getAccountIdentifiers().getObfuscatedProfileId());
                obj.put("success", true);
                jsonArray.put(num, obj);
                num++;
                handlePurchase(purchaseMap.get(key));
            }
        }
        String str = num>0?jsonArray.toString():"";
        Log.d("Unity:MainActivity", "QureyPurchaseJson=" + str);
        return str;


    }

    /**
     * Asks for owned in-app purchases; the results go to purchasesListener, and the billing setup
     * listener calls this after a successful connection.
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e("Unity:MainActivity", "query-Purchases: BillingClient is not ready");
        }
        Log.d("Unity:MainActivity", "query-Purchases: SUBS");
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesListener);
    }

    /**
     * Requests details for every id in skuIds; results go to skuDetailsListener.
     */
    public void querySkuDetails() {
        Log.d("Unity:MainActivity", "querySkuDetails");
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(skuIds)
                .build();
        Log.i("Unity:MainActivity", "querySkuDetailsAsync");
        billingClient.querySkuDetailsAsync(params, skuDetailsListener);
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value of 100 has no effect on
     * the bytes.
     */
    public byte[] Bitmap2Bytes(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    //zalo分享
    public void ShareToZaloSceneSession(String data) throws JSONException
    {
        // Reads image_url from the JSON and shares that image through ZaloShareHelper; a missing
        // key throws JSONException to the caller.
        JSONObject jsonObject = new JSONObject(data);
        String img_url = jsonObject.getString("image_url");
        ZaloShareHelper.shareImage(this,img_url);
    }
    public void ShareToZaloSceneTimeline(String data) throws JSONException
    {
        // Same share as ShareToZaloSceneSession: the same image_url field is passed to the same
        // helper call.
        JSONObject jsonObject = new JSONObject(data);
        String img_url = jsonObject.getString("image_url");
        ZaloShareHelper.shareImage(this,img_url);
    }

    /**
     * Sets up, in order, the billing client and its connection, the stored Zalo session, the Zalo
     * extInfo, a logged key hash, the Facebook login callback and the event sender.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d("Unity:MainActivity", "start");
        hostActivity =this;
        super.onCreate(savedInstanceState);

        apkInstaller = new ApkInstaller(this);
        // The billing library requires enablePendingPurchases before build, and pending purchases
        // then reach purchasesUpdatedListener with a non-PURCHASED state.
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        // Connecting here lets billingStateListener load owned purchases as soon as setup
        // succeeds.
        billingClient.startConnection(billingStateListener);

        // restore the stored Zalo session
        ZaloLoginHelper.getInstance();
        ZaloAuthManager zaloAuthManager = ZaloAuthManager.getInstance();
        // ZaloLogin and the Zalo handling in onActivityResult use this stored activity.
        zaloAuthManager.activity = this;
        zaloAuthManager.storage = new ZaloStorage(this);
        try {
            // The saved token JSON is read with an empty default; new JSONObject("") throws
            // JSONException, as does any missing key, so an absent session goes to the catch block
            // below.
            JSONObject tokenJson = new JSONObject(zaloAuthManager.storage.preferences.sharedPreferences.getString("APP_ZALO_NEW_API_ACCESSTOKEN", ""));
            zaloAuthManager.accessToken = tokenJson.getString("access_token");
            zaloAuthManager.refreshToken = tokenJson.getString("refresh_token");
            // timeExpire is stored as a string of epoch milliseconds and is compared with
            // System.currentTimeMillis below and in ZaloLogin.
            zaloAuthManager.expireTime = Long.parseLong(tokenJson.getString("timeExpire"));
            // Without an access token, a saved OAuth code is exchanged only while its stored
            // timeout is still in the future; otherwise the user is asked to log in again.
            if (TextUtils.isEmpty(zaloAuthManager.accessToken)) {
                String oauthCode = zaloAuthManager.storage.preferences.sharedPreferences.getString("APP_ZALO_SDK_OAUTH_CODE", "");
                if (TextUtils.isEmpty(oauthCode)) {
                    Toast.makeText(zaloAuthManager.activity, "Oauth code is empty. Please login again", Toast.LENGTH_SHORT).show();
                } else if (zaloAuthManager.storage.preferences.sharedPreferences.getLong("APP_ZALO_OAUTH_CODE_TIMEOUT", 0L) >= System.currentTimeMillis()) {
                    ZaloSDK.Instance.getAccessTokenByOAuthCode(zaloAuthManager.activity, oauthCode, zaloAuthManager.codeVerifier, zaloAuthManager.restoreTokenListener);
                } else {
                    Toast.makeText(zaloAuthManager.activity, "Oauth code time out. Please login again", Toast.LENGTH_SHORT).show();
                }
            } else if (zaloAuthManager.expireTime < System.currentTimeMillis()) {
                // An expired access token is renewed with the refresh token when one is stored; a
                // token that has not expired needs no request.
                if (!TextUtils.isEmpty(zaloAuthManager.refreshToken)) {
                    ZaloSDK.Instance.getAccessTokenByRefreshToken(zaloAuthManager.activity, zaloAuthManager.refreshToken, zaloAuthManager.restoreTokenListener);
                } else {
                    Toast.makeText(zaloAuthManager.activity, "RefreshToken invalid or time out. Please login again", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            // With no readable saved session, only the guest refresh token is loaded and the other
            // token fields keep their previous values.
            zaloAuthManager.refreshToken = zaloAuthManager.storage.preferences.sharedPreferences.getString("APP_ZALO_GUEST_REFRESH_TOKEN", "");
        }
        // extInfo is reset and filled with fixed app_ver and app_name values, which ZaloLogin's
        // full login later sends.
        zaloAuthManager.resetExtInfo();
        try {
            zaloAuthManager.extInfo.put("app_ver", "11.22");
            zaloAuthManager.extInfo.put("app_name", "test123");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "SHA" selects SHA-1; the loop keeps the Base64 digest of the first signature that gives
        // a non-empty result and logs it under the Zalo tag.
        String keyhash = "";
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
                if(hash.trim().length()>0)
                {
                    keyhash = hash;
                    break;
                }
            }
            Log.d("Unity:Zalo", keyhash);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback manager must exist before onActivityResult passes results to it; that
        // method checks for null and skips Facebook when it is missing.
        FacebookLoginHelper facebookLoginHelper = FacebookLoginHelper.getInstance();
        facebookLoginHelper.activity = this;
        facebookLoginHelper.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookLoginHelper.callbackManager, facebookLoginHelper.loginCallback);
        try {
            // Logs the Base64 SHA-1 key hash of every signing certificate, the form Facebook app
            // settings use to identify the app's signature.
            for (Signature signature : facebookLoginHelper.activity.getPackageManager().getPackageInfo(facebookLoginHelper.activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("Unity:Facebook", "facebook key NameNotFoundException");
        } catch (NoSuchAlgorithmException e) {
            Log.i("Unity:Facebook", "facebook key NoSuchAlgorithmException");
        }

        //apps flyer------------------------
        appsFlyerHelper = new AnalyticsEventSender(this);
    }
    /**
     * Assigned in onCreate before super.onCreate; GooglePay's billing flow is launched from it.
     */
    public MainActivity hostActivity = null ;
}
