/*
 * Runs the launch screen: on first start it shows a privacy dialog and saves acceptance through
 * SPUtil, then reads the push extras from the intent and asks for external storage permission.
 * When permission is granted it initialises the SDK, seeds three cached config entries from
 * bundled assets, refreshes them from the server in a chain, and after a 1.5 second background
 * wait posts to MyHandler. MyHandler runs navigation on the main thread: a first-time user goes to
 * GuideActivity, a user without a token goes to the login screen, and a user with a token is
 * logged into JMessage before MainActivity opens. The push extras are kept in fields and forwarded
 * unchanged to the next screen.
 */
package com.beldara.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cn.valririo.common.LogUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.YinsiDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnDialogClickListener;
import cn.valririo.request.JiaGetMaterialListRequest;
import cn.valririo.request.JiaGetPersonalNeedsRequest;
import cn.valririo.request.JiaGetRelateElementRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseBack2ExitActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.beldara.MyApplication;
import com.beldara.R;
import com.jiamm.bluetooth.ACSUtilityService;
import com.jiamm.utils.JMMPermissionUtil;
import com.jiamm.utils.ToastUtil;

import java.io.IOException;

public class LaunchActivity extends BaseBack2ExitActivity {
	private boolean bUpdateChecked = false;
	private boolean bGotoNext = false;
	//权限判定，是否允许存储权限
	private boolean bPermited = false;
	private boolean updateVersion;
	private SharedPreferences preferences;
	private ACSUtilityService.LogCat mDebugLog = new ACSUtilityService.LogCat();
	/**
	 * isBack guards the delayed navigation: initStart checks it before starting the timer thread
	 * and again after the sleep, and getPushIntent resets it to false.
	 */
	private boolean isBack;
	/**
	 * Created anew by every getPushIntent call, which always runs on the main thread, so the timer
	 * thread and the JMessage callbacks post navigation back to the main thread through it.
	 */
	private MyHandler myHandler;

	/**
	 * Built in getPushIntent; its result callback drives initStart, and onRequestPermissionsResult
	 * forwards the system's answer to it.
	 */
	private JMMPermissionUtil mPermissionUtil;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_launch;
	}

	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}

	@Override
	protected void initDataBeforeView() {

	}

	@Override
	protected void intentAnim() {

	}

	private ActivityViewHolder viewHolder = new ActivityViewHolder();

	/**
	 * pageType through jNickName hold the push extras read by getPushIntent; pageType 0, the
	 * default when the extra is absent, is the only case in which initConfig runs.
	 */
	private int pageType ;
	private boolean isGetJMessage = false;
	private int jMessageId ;
	private String jUserName;
	private String jNickName;

	class ActivityViewHolder extends TitleViewHolder {

	}

	@Override
	protected void initViewDisplayHead() {
		MyApplication.getInstance().SetCurrActivity(this);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		hideNavigation(this);
		// ToastUtil has to be initialised here, before the permission callback may show its
		// refusal message.
		ToastUtil.init(activity);
		//判断隐私弹框是否已同意，若未同意则显示隐私弹框
		if(TextUtils.equals("isShow", SPUtil.getInstance(activity).getSP("is_show_yinsi"))){
			getPushIntent(getIntent());
		}else {
			yinsiDialog();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getPushIntent(intent);
	}

	/**
	 * Reads the push extras, then requests storage permission; on a grant the callback initialises
	 * the SDK and calls initStart, and on refusal it only shows a toast, so the screen stays where
	 * it is. onNewIntent calls this again, which replaces the handler and the permission helper
	 * each time.
	 */
	private void getPushIntent(Intent intent){
		pageType = intent.getIntExtra("int_extra", 0);//左侧抽屉页面类型
		isGetJMessage = intent.getBooleanExtra("boolean_extra", false);//jMessage类型判断
		jMessageId = intent.getIntExtra("int_extra2", 0);//jMessage报事跳转依据
		jUserName = intent.getStringExtra("string_extra");//jUserName
		jNickName = intent.getStringExtra("string_extra2");//jNickName
		myHandler = new MyHandler();
		isBack = false;

		mPermissionUtil = new JMMPermissionUtil(this, new JMMPermissionUtil.JMMPermissionResult() {
			@Override
			public void onPermissionResult(boolean isOK) {
				if (isOK) {
					//用户已授权，执行操作
					MyApplication.getInstance().initSdk(activity);
					initStart();
				} else {
					ToastUtil.showMessage("非常遗憾，您没有允许需要的权限，应用不能正常运行！");
				}
			}
		});
		// bPermited keeps the request's immediate return value; the flow itself continues from the
		// callback.
		bPermited = mPermissionUtil.reqExternalStoragePermission();
	}

	/**
	 * 首次登陆隐私弹框
	 */
	private void yinsiDialog(){
		YinsiDialog dialog = new YinsiDialog();
		dialog.setDialogListener(new OnDialogClickListener<View>() {
			@Override
			public void onConfirmClick(Dialog dialog, View contextView) {
				// The flag is saved before continuing, so later launches take the direct path in
				// onCreate; onCancelClick does nothing, so the flag stays unset and the dialog
				// appears again next launch.
				SPUtil.getInstance(activity).setSP("is_show_yinsi", "isShow");
				getPushIntent(getIntent());
				dialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog dialog) {

			}
		});
		dialog.createAndShowDialog(activity);
	}

	/**
	 * 初始化内部详情信息
	 */
	private void initConfig(){
		try {
			//获取所有装修阶段
			if (TextUtils.isEmpty(SPUtil.getInstance(activity).getSP("MaterialRoadWork"))) {
				String MaterialRoadWorkJson = Utils.inputStreamToString(getResources().getAssets()
						.open("MaterialRoadWork.json"));
				SPUtil.getInstance(activity).setSP("MaterialRoadWork", MaterialRoadWorkJson);
			}
			//获取所有业主需求内容
			if (TextUtils.isEmpty(SPUtil.getInstance(activity).getSP("IndividualNeed"))) {
				String IndividualNeedJson = Utils.inputStreamToString(getResources().getAssets()
						.open("IndividualNeed.json"));
				SPUtil.getInstance(activity).setSP("IndividualNeed", IndividualNeedJson);
			}
			//获取所有户型元素内容
			if (TextUtils.isEmpty(SPUtil.getInstance(activity).getSP("RoomElement"))) {
				String RoomElementJson = Utils.inputStreamToString(getResources().getAssets()
						.open("RoomElement.json"));
				SPUtil.getInstance(activity).setSP("RoomElement", RoomElementJson);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		initPersonalNeeds();
	}

	/**
	 * 初始化业主个性需求内容
	 */
	private void initPersonalNeeds(){
		JiaGetPersonalNeedsRequest request = new JiaGetPersonalNeedsRequest();
		new JiaBaseAsyncHttpTask(activity, request) {
			@Override
			public void onStart() {

			}

			@Override
			public void onNormal(JiaBaseResponse response, String msg, String responseJson) {
				super.onNormal(response, msg, responseJson);
				LogUtil.trace("IndividualNeed responseJson = "+responseJson);
				SPUtil.getInstance(activity).setSP("IndividualNeed", responseJson);
				initMaterialList();
			}

			@Override
			public void onError(String httpCode, String error) {
				super.onError(httpCode, error);
				LogUtil.trace("IndividualNeed error = "+error);
			}
		};
	}

	/**
	 * 初始化所有材料列表
	 */
	private void initMaterialList(){
		JiaGetMaterialListRequest request = new JiaGetMaterialListRequest();
		new JiaBaseAsyncHttpTask(activity, request) {
			@Override
			public void onStart() {

			}

			@Override
			public void onNormal(JiaBaseResponse response, String msg, String responseJson) {
				super.onNormal(response, msg, responseJson);
				LogUtil.trace("MaterialRoadWork responseJson = "+responseJson);
				SPUtil.getInstance(activity).setSP("MaterialRoadWork", responseJson);
				initRelateElement();
			}
			@Override
			public void onError(String httpCode, String error) {
				super.onError(httpCode, error);
				LogUtil.trace("MaterialRoadWork error = "+error);
			}
		};
	}

	/**
	 * 初始化所有关联元素
	 */
	private void initRelateElement(){
		JiaGetRelateElementRequest request = new JiaGetRelateElementRequest();
		new JiaBaseAsyncHttpTask(activity, request) {
			@Override
			public void onStart() {

			}

			@Override
			public void onNormal(JiaBaseResponse response, String msg, String responseJson) {
				super.onNormal(response, msg, responseJson);
				LogUtil.trace("RoomElement responseJson = "+responseJson);
				SPUtil.getInstance(activity).setSP("RoomElement", responseJson);
			}
			@Override
			public void onError(String httpCode, String error) {
				super.onError(httpCode, error);
				LogUtil.trace("RoomElement error = "+error);
			}
		};
	}

	/**
	 * Maps message codes to navigation: 1 from the timer thread runs the first-use and token
	 * check, 2 opens login, 3 starts the JMessage login; other codes are ignored.
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					toNextActivity();
					break;
				case 2:
					toLoginActivity();
					break;
				case 3:
					loginJMessage();
					break;
			}
		}
	}

	/**
	 * Reads an int under welcome_version in the welcome_version preferences file; any value below
	 * 6 counts as first use, including the default 0 when nothing has been written, while a stored
	 * 6 or more returns false.
	 */
	private boolean isFirst() {
		preferences = getSharedPreferences("welcome_version", Context.MODE_PRIVATE);
		int value = preferences.getInt("welcome_version", 0);
		return value < 6;
	}

	/**
	 * The timer thread sleeps 1500 ms off the main thread and then posts code 1 unless isBack
	 * became true in the meantime, so the navigation itself runs on the handler's thread; an
	 * interrupt skips the post.
	 */
	private void initStart() {
		// 初始化配置详情信息
		if(pageType == 0){
			initConfig();
		}
		if(!isBack){
			new Thread(){
				@Override
				public void run() {
					try {
						sleep(1500);
						if(!isBack){
							myHandler.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 14 returning RESULT_CANCELED resumes the normal path through toNextActivity; any
		// other result is ignored here.
		if (requestCode == 14 && resultCode == RESULT_CANCELED){
			updateVersion = false;
			toNextActivity();
		}
	}

	/**
	 * First use opens GuideActivity with all the push extras and finishes. Otherwise the method
	 * stops if the application reports an update in progress, and else posts 2 when no token is
	 * cached or 3 when one is, so login or JMessage login runs in a later handler turn.
	 */
	private void toNextActivity() {
		if (isFirst()) {//如果是第一次使用，跳转引导页面
			Intent intent = new Intent(activity,
					GuideActivity.class);
			intent.putExtra("int_extra", pageType);
			intent.putExtra("boolean_extra", isGetJMessage);
			intent.putExtra("int_extra2", jMessageId);
			intent.putExtra("string_extra", jUserName);
			intent.putExtra("string_extra2", jNickName);
			activity.startActivity(intent);
			finish();

		} else {
			//判断是更新还是跳转
			if(MyApplication.getInstance().isUpdateing()){
				return ;
			}
			String token = AccountManager.getInstance(activity).getToken();
			//判断是否有登录缓存
			if (TextUtils.isEmpty(token)) {//如果没有直接跳转登录。
				bGotoNext = true;
				myHandler.sendEmptyMessage(2);
			}else {
				bGotoNext = true;
				myHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * 极光登录
	 */
	private void loginJMessage(){
		// Logs in with the cached user's phone as the username; code 0 opens MainActivity, 801003
		// falls back to registerJMessage, and any other code sends the user to the login screen.
		JMessageClient.login(AccountManager.getInstance(activity).getUser().phone, "JMESSAGE_PASSWORD_PLACEHOLDER", new BasicCallback() {
			@Override
			public void gotResult(int responseCode, String responseMessage) {
				LogUtil.trace("login s = "+responseMessage);
				if(responseCode == 0){
					toMainActivity();
				}else if (responseCode == 801003) {//用户不存在，自动注册
					registerJMessage();
				}else{
					toLoginActivity();
				}
			}
		});
	}

	/**
	 * 极光注册
	 */
	private void registerJMessage(){
		// Registers the same phone and password pair that login used; success opens MainActivity
		// directly without a second login call, and failure goes to login.
		JMessageClient.register(AccountManager.getInstance(activity).getUser().phone, "JMESSAGE_PASSWORD_PLACEHOLDER", new BasicCallback() {
			@Override
			public void gotResult(int responseCode, String responseMessage) {
				if(responseCode == 0){
					toMainActivity();
				}else{
					toLoginActivity();
				}
			}
		});
	}

	/**
	 * 跳转首页
	 */
	private void toMainActivity(){
		// Forwards the five push extras under the same keys getPushIntent read them from, so
		// MainActivity receives the notification data, then finishes the launch screen.
		LogUtil.trace("pageType0 = "+pageType);
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("int_extra", pageType);
		intent.putExtra("boolean_extra", isGetJMessage);
		intent.putExtra("int_extra2", jMessageId);
		intent.putExtra("string_extra", jUserName);
		intent.putExtra("string_extra2", jNickName);
		activity.startActivity(intent);
		finish();
	}

	/**
	 * 跳转登录
	 */
	private void toLoginActivity(){
		// The login screen gets no push extras; finish removes the launch screen from the back
		// stack.
		IntentUtil.getInstance().toJiaLoginActivity(activity);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Only the key-down of Back is consumed and routed to Utils.back2Exit; the matching key-up
		// and all other keys go to the default dispatch.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			Utils.back2Exit();
			return true;
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
