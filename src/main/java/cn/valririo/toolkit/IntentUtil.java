/*
 * Opens the app's screens: each navigation method builds an explicit Intent for one activity
 * class, may attach extras, and starts it from the caller either plainly or for a result. Callers
 * get the shared object through getInstance and call the navigation methods on it, while
 * startActivity, startActivityForResult and startService cover targets that need no extras. Data
 * reaches a target only through intent extras under a few reused keys ("string_extra",
 * "string_extra2", "int_extra", "boolean_extra", "bean_extra", "id_extra"), so each target must
 * read the key its method writes. No navigation method reads or changes instance state.
 */
package cn.valririo.toolkit;

import air.com.jiamm.homedraw.activity.JiaIntelligentLayoutActivity;
import air.com.jiamm.homedraw.activity.JiaSelectCityActivity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import cn.valririo.bean.JiaCustomerPlanPriceBean;
import cn.valririo.bean.JiaCustomerPlanPriceForRoomBean;
import cn.valririo.bean.JiaMessageBean;
import cn.valririo.bean.MJHouseBean;

import com.beldara.activity.AddCustomerActivity;
import com.beldara.activity.CommunityListActivity;
import com.beldara.activity.CustomerInfoActivity;
import com.beldara.activity.CustomerInfoForNetActivity;
import com.beldara.activity.CustomerPlanActivity;
import com.beldara.activity.CustomerPlanForRoomInfoActivity;
import com.beldara.activity.CustomerPlanForRoomListActivity;
import com.beldara.activity.EditCompanyInfoActivity;
import com.beldara.activity.EditContentActivity;
import com.beldara.activity.EditUserInfoActivity;
import com.beldara.activity.HandpickProjectInfoActivity;
import com.beldara.activity.HouseTypeListActivity;
import com.beldara.activity.JiaAboutNewActivity;
import com.beldara.activity.JiaAreaListActivity;
import com.beldara.activity.JiaBaoJiaActivity;
import com.beldara.activity.JiaBaoJiaInfoActivity;
import com.beldara.activity.JiaCADTemplateActivity;
import com.beldara.activity.JiaDistributionBoxSettingActivity;
import com.beldara.activity.JiaDrawingActivity;
import com.beldara.activity.JiaForgetPasswordActivity;
import com.beldara.activity.JiaHydroelectricDetailedListActivity;
import com.beldara.activity.JiaMaterialCalculateActivity;
import com.beldara.activity.JiaNeedReportByRoomActivity;
import com.beldara.activity.JiaPlanConstructionActivity;
import com.beldara.activity.JiaSetBaoJiaTemplateActivity;
import com.beldara.activity.JiaSugestionActivity;
import com.beldara.activity.LoginActivity;
import com.beldara.activity.MainActivity;
import com.beldara.activity.MessageActivity;
import com.beldara.activity.MessageInfoActivity;
import com.beldara.activity.MyBusinessCardActivity;
import com.beldara.activity.PlanPriceActivity;
import com.beldara.activity.SelecteCustomerActivity;
import com.beldara.activity.wechat.MessageHomeActivity;

public class IntentUtil {

	/**
	 * Stays null until the first getInstance call creates it.
	 */
	private static IntentUtil instance = null;

	private boolean bUpdateNoticed = false;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static IntentUtil getInstance() {

		if (instance == null) {
			instance = new IntentUtil();
		}

		return instance;
	}

	/**
	 * Generic launcher for targets that take no extras; naming the class makes the intent
	 * explicit, so no intent filter is consulted.
	 */
	public void startActivity(Activity activity,Class<? extends Activity> cls) {
		Intent intent = new Intent(activity,cls);
		activity.startActivity(intent);
	}

	/**
	 * The outcome arrives in the caller's onActivityResult tagged with the given requestCode.
	 */
	public void startActivityForResult(Activity activity,Class<? extends Activity> cls,int requestCode) {
		Intent intent = new Intent(activity,cls);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The activity only supplies the Context; the service is chosen by its class.
	 */
	public void startService(Activity activity, Class<? extends Service> cls) {
		Intent intent = new Intent(activity,cls);
		activity.startService(intent);
	}

	public void toJiaForgetPasswordActivity(Activity mContext) {
		startActivity(mContext,JiaForgetPasswordActivity.class);
	}

	public void toJiaCADTemplateActivity(Activity mContext) {
		startActivity(mContext,JiaCADTemplateActivity.class);
	}

	/**
	 * @param activity
	 * @param editTextValue 用户已经填的值
	 * @param type 区分是户型还是小区
	 */
	public void toJiaAreaListActivity(Activity activity, String editTextValue,
			int type) {
		// The target reads the text already typed from "string_extra" and the type switch from
		// "int_extra".
		Intent intent = new Intent(activity,JiaAreaListActivity.class);
		intent.putExtra("string_extra", editTextValue);
		intent.putExtra("int_extra", type);
		activity.startActivity(intent);
	}

	/**
	 * 修改客户档案
	 * @param activity
	 */
	public void toEditCustomerActivity(Activity activity, MJHouseBean bean, int requestCode) {
		Intent intent = new Intent(activity,AddCustomerActivity.class);
		// MJHouseBean must be Serializable or Parcelable for this putExtra overload to apply, and
		// the target reads it back from "bean_extra".
		intent.putExtra("bean_extra", bean);
		// -1 means no result is wanted: requestCode -1 opens the editor plainly, while 5 starts it
		// for a result that comes back to onActivityResult with code 5.
		if (requestCode == -1) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	public void toJiaLoginActivity(Activity context) {
		startActivity(context,LoginActivity.class);
	}


	public void toMainActivity(Activity context) {
		startActivity(context,MainActivity.class);
	}

	/**
	 * Accepts any Context, not only an Activity; the customer id goes under "string_extra" and the
	 * flag under "boolean_extra".
	 */
	public void toCustomerInfoActivity(Context activity,String customerId, boolean isFromContract) {
		Intent intent = new Intent(activity,CustomerInfoActivity.class);
		intent.putExtra("string_extra", customerId);
		intent.putExtra("boolean_extra", isFromContract);
		activity.startActivity(intent);
	}

	public void toAddCustomerActivity(Context activity) {
		Intent intent = new Intent(activity,AddCustomerActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Overload for a plain Context; when the argument's static type is Activity, Java picks the
	 * Activity overload instead, and both start LoginActivity with no extras.
	 */
	public void toJiaLoginActivity(Context activity) {
		Intent intent = new Intent(activity,LoginActivity.class);
		activity.startActivity(intent);
	}


	public void toJiaSugestionActivity(Activity activity) {
		startActivity(activity,JiaSugestionActivity.class);
	}

	public void toJiaAboutActivitys(Activity activity)
	{
		startActivity(activity,JiaAboutNewActivity.class);
	}

	/**
	 * 材料计算
	 * @param activity
	 * @param bean 户型信息
	 */
	public void toJiaMaterialCalculateActivity(Activity activity, MJHouseBean bean) {
		Intent intent = new Intent(activity,JiaMaterialCalculateActivity.class);
		intent.putExtra("bean_extra", bean);
		activity.startActivity(intent);
	}

	public void toJiaNeedReportByRoomActivity(Activity activity, MJHouseBean bean) {
		Intent intent = new Intent(activity,JiaNeedReportByRoomActivity.class);
		intent.putExtra("bean_extra", bean);
		activity.startActivity(intent);
	}

	/**
	 * 智能报价
	 * @param activity
	 * @param bean 户型信息
	 */
	public void toJiaBaoJiaActivity(Activity activity, MJHouseBean bean, boolean isUpdate) {
		Intent intent = new Intent(activity,JiaBaoJiaActivity.class);
		intent.putExtra("bean_extra", bean);
		// The same "boolean_extra" key carries a different meaning in CustomerInfoActivity, so the
		// meaning of a key depends on the target screen, not on the key.
		intent.putExtra("boolean_extra", isUpdate);
		activity.startActivity(intent);
	}

	/**
	 * 报价详情（新）
	 * @param activity
	 * @param bean
	 */
	public void toJiaBaoJiaInfoActivity(Activity activity, MJHouseBean bean) {
		Intent intent = new Intent(activity,JiaBaoJiaInfoActivity.class);
		intent.putExtra("bean_extra", bean);
		activity.startActivity(intent);
	}

	/**
	 * 设置报价
	 * @param activity
	 */
	public void toJiaSetBaoJiaTemplateActivity(Activity activity) {
		Intent intent = new Intent(activity,JiaSetBaoJiaTemplateActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 智能布局
	 * @param activity
	 */
	public void toJiaIntelligentLayoutActivity(Activity activity, MJHouseBean bean) {
		Intent intent = new Intent(activity,JiaIntelligentLayoutActivity.class);
		intent.putExtra("bean_extra", bean);
		activity.startActivity(intent);
	}

	/**
	 * 布置配电
	 * @param activity
	 * @param id 户型ID
	 */
	public void toJiaDistributionBoxSettingActivity(Activity activity,
			String id) {
		Intent intent = new Intent(activity,JiaDistributionBoxSettingActivity.class);
		intent.putExtra("string_extra", id);
		activity.startActivity(intent);
	}

	public void toJiaDrawingActivity(Activity activity, MJHouseBean bean, String houseId, int houseUserState) {
		// The drawing screen gets three extras: the bean, the house id under "id_extra" and the
		// user state under "int_extra".
		Intent intent = new Intent(activity,JiaDrawingActivity.class);
		intent.putExtra("bean_extra", bean);
		intent.putExtra("id_extra", houseId);
		intent.putExtra("int_extra", houseUserState);
		activity.startActivity(intent);
	}

	/**
	 * 水电清单
	 * @param activity
	 * @param bean
	 */
	public void toJiaHydroelectricDetailedListActivity(Activity activity, MJHouseBean bean) {
		Intent intent = new Intent(activity,JiaHydroelectricDetailedListActivity.class);
		intent.putExtra("bean_extra", bean);
		activity.startActivity(intent);
	}

	/**
	 * 跳转选择城市
	 * @param activity
	 */
	public void toJiaSelectCityActivity(Activity activity) {
		Intent intent = new Intent(activity,JiaSelectCityActivity.class);
		// The request code is fixed at 22, so the caller's onActivityResult must compare against
		// that same literal to pick up the chosen city.
		activity.startActivityForResult(intent, 22);
	}

	/**
	 * 我的名片
	 * @param activity
	 */
	public void toMyBusinessCardActivity(Activity activity) {
		Intent intent = new Intent(activity,MyBusinessCardActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 编辑个人资料
	 * @param activity
	 */
	public void toEditUserInfoActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity,EditUserInfoActivity.class);
		// Always waits for a result; unlike toEditCompanyInfoActivity, a requestCode of -1 is not
		// treated as "no result".
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 编辑公司资料
	 * @param activity
	 */
	public void toEditCompanyInfoActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity,EditCompanyInfoActivity.class);
		// Same -1 rule as toEditCustomerActivity: -1 opens the screen plainly, and any other value
		// starts it for a result with that code.
		if (requestCode == -1) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 编辑
	 */
	public void toEditContentActivity(Activity activity, String title, String content, int requestCode) {
		Intent intent = new Intent(activity,EditContentActivity.class);
		// The title goes under "string_extra" and the content under "string_extra2"; the edited
		// text comes back with the caller's requestCode.
		intent.putExtra("string_extra", title);
		intent.putExtra("string_extra2", content);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 客户方案列表
	 * @param activity
	 */
	public void toPlanPriceActivity(Activity activity, String customerId) {
		Intent intent = new Intent(activity,PlanPriceActivity.class);
		intent.putExtra("string_extra", customerId);
		activity.startActivity(intent);
	}

	/**
	 * 客户方案
	 * @param activity
	 */
	public void toCustomerPlanActivity(Activity activity, MJHouseBean bean, int requestCode) {
		Intent intent = new Intent(activity,CustomerPlanActivity.class);
		intent.putExtra("bean_extra", bean);
		// requestCode is only forwarded as the "int_extra" value; the screen is opened with
		// startActivity, so nothing returns to the caller's onActivityResult.
		intent.putExtra("int_extra", requestCode);
		activity.startActivity(intent);
	}

	/**
	 * 客户报价列表
	 * @param activity
	 */
	public void toCustomerPlanForRoomListActivity(Activity activity, JiaCustomerPlanPriceBean bean) {
		Intent intent = new Intent(activity,CustomerPlanForRoomListActivity.class);
		intent.putExtra("bean_extra", bean);
		activity.startActivity(intent);
	}

	/**
	 * 客户房间报价
	 * @param activity
	 */
	public void toCustomerPlanForRoomInfoActivity(Activity activity, JiaCustomerPlanPriceForRoomBean bean) {
		Intent intent = new Intent(activity,CustomerPlanForRoomInfoActivity.class);
		intent.putExtra("bean_extra", bean);
		activity.startActivity(intent);
	}

	/**
	 * 编辑计划进度
	 * @param activity
	 * @param startTime 开始时间
	 */
	public void toJiaPlanConstructionActivity(Activity activity,
			String startTime, JiaCustomerPlanPriceBean bean) {
		Intent intent = new Intent(activity,JiaPlanConstructionActivity.class);
		intent.putExtra("string_extra", startTime);
		intent.putExtra("bean_extra", bean);
		// Fixed request code 13; the start time goes under "string_extra" and the plan bean under
		// "bean_extra".
		activity.startActivityForResult(intent, 13);
	}

	/**
	 * 精选方案详情
	 * @param activity
	 * @param typeId 项目ID
	 * @param img 封面图片
	 * @param des 简介
	 */
	public void toHandpickProjectInfoActivity(Activity activity, String typeId,
			String img, String des) {
		Intent intent = new Intent(activity,HandpickProjectInfoActivity.class);
		intent.putExtra("string_extra", typeId);
		intent.putExtra("string_extra2", img);
		// The description is stored under "id_extra", so the target must read des from that key,
		// not from a description key.
		intent.putExtra("id_extra", des);
		activity.startActivity(intent);

	}

	/**
	 * 跳转微营销聊天列表
	 * @param activity
	 */
	public void toMessageHomeActivity(Activity activity) {
		Intent intent = new Intent(activity,MessageHomeActivity.class);
		activity.startActivity(intent);
	}

	public void toMessageActivity(Activity activity) {
		Intent intent = new Intent(activity,MessageActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 消息详情页
	 * @param activity
	 * @param messageBean 消息对象
	 */
	public void toMessageInfoActivity(Activity activity, JiaMessageBean messageBean) {
		Intent intent = new Intent(activity,MessageInfoActivity.class);
		intent.putExtra("bean_extra", messageBean);
		activity.startActivity(intent);
	}

	/**
	 * 选择客户
	 * @param activity
	 */
	public void toSelecteCustomerActivity(Activity activity) {
		Intent intent = new Intent(activity,SelecteCustomerActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 进入网络客户信息页面
	 * @param activity
	 * @param customerId 微信客户ID
	 * @param netCustomerId 量房客户ID
	 */
	public void toNetCustomerInfoActivity(Activity activity,String customerId, String netCustomerId) {
		Intent intent = new Intent(activity,CustomerInfoForNetActivity.class);
		// customerId goes under "string_extra" and netCustomerId under "string_extra2"; swapping
		// the two arguments would swap what the target reads.
		intent.putExtra("string_extra", customerId);
		intent.putExtra("string_extra2", netCustomerId);
		activity.startActivity(intent);
	}

	/**
	 * 选择小区
	 * @param activity
	 */
	public void toCommunityListActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity,CommunityListActivity.class);
		// Sends no extras; the chosen community comes back under the caller-supplied requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 选择户型
	 * @param activity
	 * @param communityId 小区ID
	 */
	public void toHouseTypeListActivity(Activity activity, String communityId,
			int requestCode) {
		Intent intent = new Intent(activity,HouseTypeListActivity.class);
		// The community id goes under "string_extra", and the chosen house type comes back under
		// the caller's requestCode.
		intent.putExtra("string_extra", communityId);
		activity.startActivityForResult(intent, requestCode);
	}
}
