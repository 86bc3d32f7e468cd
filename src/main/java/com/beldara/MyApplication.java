/*
 * Serves as the process-wide application object: at creation it starts messaging, crash reporting,
 * analytics, push, sharing, the image loader, the local database and the SDK environment, and
 * exposes itself through a static instance. It drives a Bluetooth distance meter through
 * MeasUtility, turning its state strings into JSON statuses and passing them and each distance to
 * one BluetoothStateListener. Starting the meter also starts location updates once; each fix fills
 * a shared JiaLocationBean, copies it into GPValues and notifies one LocationListener. A version
 * check stores the server response, and a lifecycle callback tracks the current BaseActivity and
 * shows the update dialog there until the update is confirmed.
 */
package com.beldara;

import air.com.jiamm.homedraw.MyDataCenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.JiaLocationBean;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.ImageLoaderUtil;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;
import cn.valririo.db.BaseDBOperation;
import cn.valririo.db.DBOperation;
import cn.valririo.dialog.JiaVerUpdateDialog;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.GlobalEventListener;
import cn.valririo.request.JiaVersionUpdateRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.response.JiaVersionUpdateResponse;
import cn.valririo.service.LocationService;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.GPValues;
import cn.jpush.im.android.api.JMessageClient;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.google.gson.Gson;
import com.beldara.activity.LaunchActivity;
import com.jiamm.bluetooth.ACSUtilityService;
import com.jiamm.bluetooth.MeasUtility;
import com.jiamm.bluetooth.MeasureDevice;
import com.jiamm.utils.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.HashMap;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MyApplication extends Application
{
    /**
     * Status sent to the Bluetooth listener as JSON; GetState sets errorCode to 0 on connect, 2 on
     * disconnect and 1 when no meter is found.
     */
    class BluetoothState
    {
        int errorCode;
        String errorMessage;
    }

    /**
     * Assigned in init, which onCreate calls, so getInstance returns null until the application
     * has been created.
     */
    private static MyApplication instance;

    public interface HeaderImgLoadListener
    {
        void onSuccess();
        void onFailed();
    }

    public interface LocationListener
    {
        void onLocationResult(JiaLocationBean locationBean);
    }

    /**
     * One listener receives both the status JSON and each measured distance; setting a new one
     * replaces the old one.
     */
    public interface BluetoothStateListener
    {
        /*
          设置蓝牙的错误码和错误信息
        */
        void setStatus(String str);
        /*
         设置实测值
        */
        void setMeasureVal(int val);
    }

    public LocationClient mLocationClient = null;

    public LocationService locationService;
    public static PushAgent mPushAgent;
    public Vibrator mVibrator;

    private JiaVersionUpdateResponse jiaVersionUpdateResponse;
    /**
     * Cleared by showUpdateDlg whenever a version response has been stored.
     */
    private boolean bNewestVer = true;

    /**
     * Becomes true once showUpdateDlg actually builds and shows a dialog.
     */
    private boolean bStartedUpdate = false;
    /**
     * Set only after a normal version response; the resume callback shows the dialog only while
     * this is true.
     */
    private boolean bCheckedUpdate = false;
    private boolean bUpdateing = false;
    private boolean haveConnect = false;
    /**
     * Becomes true at the first successful connection and stays true; GetState copies its old
     * value before setting it.
     */
    private boolean to_read_bluetooth = false;
    /**
     * Stays true until the meter reports any state; until then setBluetoothListener does not
     * replay the status, so a new listener never receives the default code 0 with a null message.
     */
    private boolean bFirst = true;
    /**
     * Guards startLocation and StopLocationService, so location starts once per run and is stopped
     * only while running.
     */
    private boolean bLocationRunning = false;
    /**
     * Makes initSdk do its work once; it is set only after both SDK requests have been sent.
     */
    private boolean bSdkInited = false;
    private ACSUtilityService.LogCat mDebugLog = new ACSUtilityService.LogCat();
    /**
     * Once true, showUpdateDlg returns without a dialog; setUpdateConfirm sets it, and so does any
     * failed version request.
     */
    private boolean bUpdateConfirmed = false;

    private BluetoothStateListener mBluetoothListener = null;
    private LocationListener mLocationResultListener = null;

    private MyDataCenter mDC;
    private MeasUtility mMeasUtility;
    private HeaderImgLoadListener mImgLoadListener;
    /**
     * A single reused object: each GetState branch overwrites both fields before sending, and
     * setBluetoothListener resends whatever values it last held.
     */
    BluetoothState bluetoothState = new BluetoothState();
    Gson gson = new Gson();

    /**
     * Handed to every MeasUtility that startMeasUtility builds, so results and state changes of
     * the current meter session arrive here.
     */
    public MeasUtility.MeasCallback userCallback = new MeasUtility.MeasCallback()
    {
        @Override
        public void GetResult(byte[] in_data)
        {
            MeasureDevice measureDevice = MeasureDevice.getInstance();
            // The raw bytes are decoded through the MeasureDevice singleton; the distance is
            // dropped when no listener is set.
            final int distance = measureDevice.GetDistanceResult(in_data);

            if (mBluetoothListener != null)
            {
                mBluetoothListener.setMeasureVal(distance);
            }
        }

        @Override
        public void GetState(String info)
        {
            // Any report, even one that matches none of the checked strings, allows the last
            // status to be replayed to listeners set later.
            bFirst = false;

            Log.d("bluetooth", info);

            // States are matched by text against string resources; a string that matches none of
            // them changes nothing but bFirst.
            if (info.equals(getString(R.string.jia_device_2)))
            {
                if (haveConnect == false)
                {
                    haveConnect = true;
                }

                bluetoothState.errorCode = 0;
                bluetoothState.errorMessage = "测距仪连接成功";

                boolean bNeedUpdateReport = to_read_bluetooth;

                // Set before the status is sent, so a listener reacting to the connect status
                // already sees the flag as true.
                to_read_bluetooth = true;
                setBluetoothStatus(bluetoothState);

                // startMeasUtility has started location through locationService already.
                // mLocationClient is never set, as onTerminate's check also allows.
                if (mLocationClient != null && !mLocationClient.isStarted())
                {
                    locationService.start();
                    mLocationClient.start();
                    initLocation();
                }
            }

            // A disconnect reports code 2 and then reconnects at once through a fresh MeasUtility;
            // startMeasUtility(0) will not start location again while bLocationRunning is true.
            if (info.equals(getString(R.string.jia_device_3)) || info.equals(getString(R.string.jia_device_4)))
            {
                if (haveConnect)
                {
                    haveConnect = false;
                }

                bluetoothState.errorCode = 2;//连接断开
                bluetoothState.errorMessage = "连接已断开";

                setBluetoothStatus(bluetoothState);
                startMeasUtility(0);
            }

            // When no meter is found the session is closed rather than retried, so a caller must
            // call startMeasUtility again to search.
            if (info.equals(getString(R.string.jia_device_5)))
            {
                bluetoothState.errorCode = 1;//未找到测距仪
                bluetoothState.errorMessage = "未找到测距仪";
                setBluetoothStatus(bluetoothState);
                closeMeasUtility();
            }
        }
    };

    public static MyApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        JMessageClient.setDebugMode(true);
        JMessageClient.init(getApplicationContext(), true);
        JMessageClient.registerEventReceiver(new GlobalEventListener(getApplicationContext()));

        // init sets the static instance, so getInstance works only after this call.
        init();

        HashMap<String, Object> map = new HashMap();
        map.put("use_speedy_classloader", true);
        // These settings are passed before initX5 starts the X5 environment below.
        QbSdk.initTbsSettings(map);

        initX5();
    }

    private void initX5()
    {
        //x5内核预初始化
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback()
        {
            @Override
            public void onViewInitFinished(boolean arg0)
            {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                LogUtil.trace("PreLoadX5Service, onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished()
            {
                LogUtil.trace("PreLoadX5Service, 预加载中...onCoreInitFinished");
            }
        };
        // The callbacks only log progress, so nothing in this class waits for the X5 core to load.
        QbSdk.initX5Environment(this.getApplicationContext(), cb);
        LogUtil.trace("PreLoadX5Service, 预加载中...");
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        // Stops location only if it was running; Android does not call onTerminate on production
        // devices, so this cleanup may never run.
        StopLocationService();

        if (mLocationClient != null)
        {
            mLocationClient.unRegisterLocationListener(mLocationListener);
        }
    }

    /**
     * Gives the SDK an activity; init has already passed it the application context.
     */
    public void initEnv(Activity act)
    {
        MJSdk sdk = MJSdk.getInstance();
        sdk.InitEnv(act);
    }

    public boolean isSdkInited()
    {
        return bSdkInited;
    }

    /**
     * Runs once per process: it sets the storage path and API address for the SDK, copies the
     * bundled res assets to external storage and asks the SDK to load them, registers the
     * lifecycle callbacks, and then starts a silent version check.
     */
    public void initSdk(Context act)
    {
        if (bSdkInited) return;

        mDebugLog.e("mjlf5.0", "app init sdk");
        MJSdk sdk = MJSdk.getInstance();
        MJSdkReqBean.SdkAppEnvironment env = new MJSdkReqBean.SdkAppEnvironment();
        // The chained assignment keeps GPValues.RootPath and the SDK's storage path the same
        // string.
        env.storagePath = GPValues.RootPath = Environment.getExternalStorageDirectory().getPath() + "/hfmj/";
        env.apiUrl = GPActionCode.IP;
        sdk.Execute(env.getString());

        // The assets are copied under a directory separate from the storage path set above.
        String resPath = Environment.getExternalStorageDirectory().getPath() + "/hfmj4/tmp/android_assets/res";
        File dir = new File(resPath);
        if (dir.exists())
            dir.delete();
        dir.mkdirs();
        Utils.CopyAssets(act.getApplicationContext(), "res", resPath);
        MJSdkReqBean.SdkCopyRes copyResTask = new MJSdkReqBean.SdkCopyRes();
        copyResTask.resPath = resPath;
        sdk.Execute(copyResTask.getString());

        // Set before the callbacks are registered; any later call returns at the top, so they are
        // registered only once.
        bSdkInited = true;

        // Activity lifecycle callbacks exist only from API level 14.
        if (Build.VERSION.SDK_INT >= 14)
        {
            registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
        }
        // With bShow false the response is only stored and bCheckedUpdate set; the dialog appears
        // when the next tracked activity resumes.
        this.getInstance().checkVersion(false);
    }


    /**
     * Called from onCreate; it sets the static instance first and then configures each SDK in
     * turn.
     */
    public void init()
    {
        instance = this;
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "hfmj", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        //友盟小米推送通道
        MiPushRegistar.register(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        //友盟华为推送通道
        HuaWeiRegister.register(this);

        CrashReport.initCrashReport(getApplicationContext());
        ToastUtil.init(this);

        MobclickAgent.enableEncrypt(true);
        MobclickAgent.openActivityDurationTrack(false);

        //微信
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        ImageLoaderUtil.initImageLoader(getApplicationContext());
        // LocationService is created only here, so startLocation and StopLocationService need init
        // to have run.
        locationService = new LocationService(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        // The DBOperation singleton is created before BaseDBOperation.initDB runs.
        initDB();

        initUmPush();

        UMShareAPI.get(this);


        mDC = MyDataCenter.getInstance();

        MJSdk sdk = MJSdk.getInstance();
        sdk.InitEnv(this.getApplicationContext());
    }

    /**
     * 设置蓝牙状态监听
     * @param listener
     */
    public void setBluetoothListener(BluetoothStateListener listener)
    {
        mBluetoothListener = listener;
        // A listener set after the meter has reported any state receives the last status at once;
        // otherwise it waits for the next report.
        if (mBluetoothListener != null && bFirst == false)
        {
            setBluetoothStatus(bluetoothState);
        }
    }

    /**
     * Always replaces the current session: the old device is closed, and a new MeasUtility is
     * built with the current activity and userCallback before GetDistance starts measuring.
     * timeVal reaches startLocation only when location is not yet running.
     */
    public void startMeasUtility(int timeVal)
    {
        if (mMeasUtility != null)
        {
            mMeasUtility.CloseMeasDevice();
            mMeasUtility = null;
        }

        mMeasUtility = new MeasUtility(getApplicationContext(), mActivity, userCallback);
        mMeasUtility.GetDistance();

        if (bLocationRunning == false)
            startLocation(timeVal);
    }

    /**
     * Calling this twice does no harm, because the field is nulled after the first close.
     */
    public void closeMeasUtility()
    {
        if (mMeasUtility != null)
        {
            mMeasUtility.CloseMeasDevice();
            mMeasUtility = null;
        }
    }

    /**
     * Reflects the last connect or disconnect string seen by GetState, not a live query of the
     * device.
     */
    public boolean IsBluetoothConnected()
    {
        return haveConnect;
    }

    /*
    友盟推送初始化
    */
    private void initUmPush()
    {
        // Push is registered only when Utils.isJiaMM is true; otherwise mPushAgent stays null.
        if (!Utils.isJiaMM())
        {
            //魔镜用户直接返回
            return;
        }

        mPushAgent = PushAgent.getInstance(this);

        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback()
        {

            @Override
            public void onSuccess(String deviceToken)
            {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                LogUtil.trace("deviceToken ------> " + deviceToken);
                // Only a non-empty token is stored, so an empty result keeps any token saved
                // earlier under deviceToken.
                if (!TextUtils.isEmpty(deviceToken))
                {
                    SPUtil.getInstance(MyApplication.this).setSP("deviceToken", deviceToken);
                }
            }

            @Override
            public void onFailure(String s, String s1)
            {
                LogUtil.trace("deviceToken onFailure------> " + s + ", " + s1);
            }
        });

        /**
         * 自定义行为的回调处理
         */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler()
        {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg)
            {
                Intent intent = new Intent(MyApplication.this, LaunchActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // LaunchActivity reads the page type from int_extra to choose the page opened from a push message.
                intent.putExtra("int_extra", 1);
                startActivity(intent);
                LogUtil.trace("push msg.custom ------> " + msg.custom);
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * 初始化数据库
     */
    private void initDB()
    {
        // The DBOperation singleton is created before the base database is initialised.
        DBOperation.getInstance();
        BaseDBOperation.initDB();
    }

    public void SetLoadListener(HeaderImgLoadListener listener)
    {
        mImgLoadListener = listener;
    }

    public void SetUpdateing(boolean bIng)
    {
        // A flag owned by callers around an update; within this class only isUpdateing reads it.
        bUpdateing = bIng;
    }

    public boolean isUpdateing()
    {
        return bUpdateing;
    }

    //所有activity的基类activity，用于所有activity的update检查
    public static BaseActivity mActivity;

    /**
     * 更新所有Activity的基类activity，用于更新判断
     *
     * @param act 最新的activity
     * @return 是否更新成功
     */
    public boolean SetCurrActivity(BaseActivity act)
    {
        // Always returns true; the stored activity is later used by startMeasUtility, checkVersion
        // and the update dialog.
        mActivity = act;
        return true;
    }

    public void setUpdateConfirm(boolean bConfirm)
    {
        bUpdateConfirmed = bConfirm;
    }

    public boolean hasCheckedVersion()
    {
        return bCheckedUpdate;
    }

    /**
     * Sends the version request tied to the current activity. With bShow true a missing network or
     * an error gives a toast and success shows the dialog; with bShow false the result is only
     * recorded. Any normal response is stored, and showUpdateDlg treats a stored response as an
     * available update.
     */
    public void checkVersion(final boolean bShow)
    {
        new JiaBaseAsyncHttpTask(mActivity, new JiaVersionUpdateRequest()) {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish()
            {
            }

            @Override
            public void onNoNet()
            {
                System.out.printf("version response: no net.\n");
                if (bShow) {
                    ToastUtil.showMessage(R.string.network_connection_unavailable, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onNormal(JiaBaseResponse response, String code, String responseStr)
            {
                // The stored response is what showUpdateDlg and the resume callback later turn
                // into a dialog.
                jiaVersionUpdateResponse = (JiaVersionUpdateResponse) response;
                System.out.printf("version response:%s\n", responseStr);
                bCheckedUpdate = true;
                if (bShow) {
                    showUpdateDlg(mActivity);
                }
            }

            @Override
            public void onError(String code, String errorMessage) {
                System.out.printf("version response :%s\n", code);
                // After a failed request the resume callback no longer offers the dialog, even if
                // an earlier check had succeeded.
                bUpdateConfirmed = true;//不选择manual更新的话，杜绝自动再更新
                if (bShow) {
                    if (errorMessage != null) {
                        ToastUtil.showMessage(errorMessage, Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.showMessage(String.format("网络连接出现错误，错误码："+code), Toast.LENGTH_LONG);
                    }
                }
            }
        };
    }

    /**
     * The parameter shadows the static mActivity. Example: after a silent check, bCheckedUpdate is
     * true and bUpdateConfirmed false, so every resume of a tracked activity builds a new dialog
     * until setUpdateConfirm(true) is called.
     */
    private void showUpdateDlg(BaseActivity mActivity)
    {
        if (jiaVersionUpdateResponse != null)
        {
            // Set before the activity and confirmation checks, so it changes even when no dialog
            // is shown.
            bNewestVer = false;

            if (mActivity == null) return;
            if (bUpdateConfirmed) return;
            bStartedUpdate = true;

            JiaVerUpdateDialog verUpdateDialog = new JiaVerUpdateDialog(jiaVersionUpdateResponse);
            verUpdateDialog.createAndShowDialog(mActivity);
            // Touching outside the dialog does not dismiss it.
            verUpdateDialog.dialog.setCanceledOnTouchOutside(false);
        }
    }

    //设置蓝牙连接状态（通过回调接口）
    private void setBluetoothStatus(final BluetoothState bluetoothState)
    {
        // Serialises both fields, e.g. code 2 gives {"errorCode":2,"errorMessage":"连接已断开"}; with
        // no listener the JSON is built and dropped.
        String str = gson.toJson(bluetoothState);
        if(mBluetoothListener != null)
            mBluetoothListener.setStatus(str);
    }

    public void ReadMeasurment()
    {
        // Needs an open session from startMeasUtility, since mMeasUtility is used without a check;
        // the reading arrives through userCallback.GetResult.
        mMeasUtility.GetDistance();

    }
    //---取经纬度---

    public JiaLocationBean getLocationBean() { return addressJson; }

    /**
     * One bean is reused for every fix, so anyone holding the result of getLocationBean sees later
     * updates in place.
     */
    JiaLocationBean addressJson = new JiaLocationBean();//取经纬度对应的addrStr，beanPoit，POIlist

    private BDLocationListener mLocationListener = new BDLocationListener()
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Null results and server-error fixes are skipped, leaving the previous values in the
            // bean and in GPValues.
            if (null != location && location.getLocType() != BDLocation.TypeServerError)
            {
                StringBuffer sb = new StringBuffer(512);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                addressJson.latitude = location.getLatitude();
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                addressJson.lontitude = location.getLongitude();
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                addressJson.radius = location.getRadius();
                sb.append("\nCountryCode : ");
                sb.append(location.getCountryCode());
                addressJson.countryCode = location.getCountryCode();
                sb.append("\nCountry : ");
                sb.append(location.getCountry());
                addressJson.country = location.getCountry();
                sb.append("\ncitycode : ");
                sb.append(location.getCityCode());
                addressJson.citycode = location.getCityCode();
                sb.append("\ncity : ");
                sb.append(location.getCity());
                addressJson.city = location.getCity();
                sb.append("\nDistrict : ");
                sb.append(location.getDistrict());
                addressJson.district = location.getDistrict();
                sb.append("\nStreet : ");
                sb.append(location.getStreet());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                addressJson.addr = location.getAddrStr();
                sb.append("\nDescribe: ");
                sb.append(location.getLocationDescribe());
                addressJson.describe = location.getLocationDescribe();
                sb.append("\nDirection(not all devices have value): ");
                sb.append(location.getDirection());
                sb.append("\nPoi: ");
                // The POI names are replaced only when the new fix has some; an empty or missing
                // list keeps the names from the previous fix.
                if (location.getPoiList() != null && !location.getPoiList().isEmpty())
                {
                    int i = 0;
                    addressJson.clearPoi();
                    for (i = 0; i < location.getPoiList().size(); i++)
                    {
                        Poi poi = location.getPoiList().get(i);
                        sb.append(poi.getName() + ";");
                        addressJson.addPoi(poi.getName());
                    }
                }
                if (location.getLocType() == BDLocation.TypeGpsLocation)
                {
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\nheight : ");
                    sb.append(location.getAltitude());
                    sb.append("\ndescribe : ");
                    sb.append("gps定位成功");
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation)
                {
                    //运营商信息
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                    sb.append("\ndescribe : ");
                    sb.append("网络定位成功");
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation)
                {
                    sb.append("\ndescribe : ");
                    sb.append("离线定位成功，离线定位结果也是有效的");
                } else if (location.getLocType() == BDLocation.TypeServerError)
                {
                    sb.append("\ndescribe : ");
                    sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException)
                {
                    sb.append("\ndescribe : ");
                    sb.append("网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException)
                {
                    sb.append("\ndescribe : ");
                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }

                Gson gson = new Gson();
                gson.toJson(addressJson);
                // Global copies let other code read the latest address and bean JSON without
                // registering a listener.
                GPValues.ADDRESSJSON = gson.toJson(addressJson);
                GPValues.ADDRESS = location.getAddrStr();
                // Listeners get the shared bean itself, not a copy.
                if (mLocationResultListener != null)
                {
                    mLocationResultListener.onLocationResult(addressJson);
                }
            }
        }

    };

    /*
 初始化定位的相关信息
 */
    private void initLocation()
    {
        // Builds the option that startLocation applies before start; with a scan span of 3000 ms,
        // a fix arrives about every three seconds while running.
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        mOption.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        mOption.setScanSpan(3000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        mOption.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mOption.setLocationNotify(false);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        mOption.setIsNeedLocationDescribe(false);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        mOption.setIsNeedLocationPoiList(false);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        mOption.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        mOption.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mOption.setIgnoreKillProcess(false);

        mOption.setOpenGps(true); // 打开gps

        // These later calls override the false values set above, so fixes carry a description and
        // POIs, which onReceiveLocation copies into the bean.
        mOption.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        mOption.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        locationService.setLocationOption(mOption);
    }

    /**
     * Registers the listener, marks location as running, applies the default option and then
     * replaces it with initLocation's option before the service starts.
     */
    public void startLocation(int timeVal)
    {
        // 注册监听
        locationService.registerListener(mLocationListener);

        bLocationRunning = true;
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        initLocation();
        locationService.start();
    }

    public void StopLocationService()
    {
        // Returns early when location is not running, so repeated calls do nothing.
        if (!bLocationRunning) return;
        bLocationRunning = false;
        locationService.unregisterListener(mLocationListener); //注销掉监听
        locationService.stop(); //停止定位服务
    }

    public boolean getLocationStatus()
    {
        // True from startLocation until StopLocationService.
        return bLocationRunning;
    }

    public void setLocationResultListener(LocationListener listener)
    {
        // Only one listener is kept; passing null stops the notifications.
        mLocationResultListener = listener;
    }

    /**
     * Tracks the resumed BaseActivity as the current one and shows the pending update dialog
     * there; the other callbacks do nothing.
     */
    private class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {

        }

        @Override
        public void onActivityStarted(Activity activity)
        {

        }

        @Override
        public void onActivityResumed(Activity activity)
        {

            // getLocalClassName drops the package prefix only for activities inside the app's
            // package, so the names below are compared in the form it returns; these three
            // activities never become current.
            String name = activity.getLocalClassName();
            if (name.equals("com.jiamm.imagenote.JMMImgNoteActivity")
                    || name.equals("com.jiamm.imagenote.JMMPhotoGridActivity")
                    || name.equals("activity.JMMViewActivity"))
            {
                return;
            }

            // An activity that is not a BaseActivity throws ClassCastException and is skipped,
            // keeping the previous current activity.
            try
            {
                BaseActivity baseActivity = (BaseActivity) activity;
                if (baseActivity == null) return;

                MyApplication.getInstance().SetCurrActivity((BaseActivity) activity);
                // The dialog is shown only after a successful check and before confirmation;
                // showUpdateDlg then re-checks the stored response and the activity.
                if (bCheckedUpdate == true && bUpdateConfirmed == false)
                {
                    showUpdateDlg(mActivity);
                }
            }
            catch (ClassCastException e)
            {
                return;
            }

        }

        @Override
        public void onActivityPaused(Activity activity)
        {

        }

        @Override
        public void onActivityStopped(Activity activity)
        {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {

        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {

        }
    }
}
