/*
 * Robolectric tests that drive the add-customer and edit-customer screens and then check the
 * result both in the UI and on the backend, through post calls inherited from CustomerTestCase.
 * Each test signs in and builds or hosts the screen under test. It fills in fields by setting text
 * directly and clicks views. Where one activity starts another for a result, the test hands the
 * result back by hand. Backend state is then read with /house/list, /house/cases or houseInfo to
 * confirm what the screens saved.
 */
package com.beldara;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import cn.valririo.bean.MJHouseBean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldara.activity.AddCustomerActivity;
import com.beldara.activity.CommunityListActivity;
import com.beldara.activity.CustomerInfoActivity;
import com.beldara.activity.HouseTypeListActivity;
import com.beldara.fragment.CustomerListFragment;
import com.beldara.fragment.ToolKitFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a customer (with and without a house type) and edit a customer. */
public class AddCustomerTest extends CustomerTestCase {

    /**
     * Sets the text directly with no key events, so any text watchers fire but no IME is involved;
     * this works for EditText as well as plain TextView.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the result of `child` (started by `parent` for a result) back to `parent`. */
    static void returnResult(Activity parent, Activity child) {
        // The child's own intent identifies which pending request the result answers; the result
        // code and data are the ones the child gave to setResult before finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Polls until the most recent dialog is showing and contains the given text, then returns that
     * latest dialog.
     */
    static Dialog waitDialog(String text) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    static JSONArray myHouses() throws Exception {
        // Lists the signed-in account's houses; the tests read element 0 as the house they have
        // just created.
        return post("/house/list", new JSONObject().fluentPut("token", token())).getJSONArray("result");
    }

    @Test
    public void withAHouseTypeTheBackendCreatesTheHouseAndItShowsInTheList() throws Exception {
        signIn(true);
        ToolKitFragment toolKit = host(new ToolKitFragment());
        // The right nav button on the toolkit page opens the add-customer screen.
        toolKit.view.findViewById(R.id.mjsdk_nav_right).performClick();
        AddCustomerActivity add = started(toolKit.getActivity(), AddCustomerActivity.class);
        // Before any community is picked, the form already shows this default door model.
        assertEquals("2室2厅1卫", text(add, R.id.txt_door_model));
        type(add, R.id.edit_name, "陈先生");
        type(add, R.id.edit_phone, "13655556666");
        type(add, R.id.edt_building, "3-301");

        add.findViewById(R.id.btn_locationlist).performClick();
        CommunityListActivity communities = nextActivity(add, CommunityListActivity.class);
        View list = communities.findViewById(R.id.recycler_view);
        // Waiting for one known row first makes sure the community list has loaded before another
        // row is clicked.
        waitText(list, "滨江花园");
        row(list, "阳光花园").performClick();
        HouseTypeListActivity types = nextActivity(communities, HouseTypeListActivity.class);
        View typeList = types.findViewById(R.id.recycler_view);
        waitText(typeList, "2室1厅/63㎡");
        row(typeList, "2室1厅/63㎡").performClick();
        // The house-type picker finishes itself after a row is chosen; results are then returned
        // innermost first, house type to community list to form.
        assertTrue(types.isFinishing());
        returnResult(communities, types);
        assertTrue(communities.isFinishing());
        returnResult(add, communities);
        assertEquals("阳光花园", text(add, R.id.txt_community));

        add.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        // The success prompt's wording differs from the one in the no-house-type test, which is
        // how the test tells the two paths apart.
        Dialog done = waitDialog("客户创建成功，现在去复尺吗？");
        JSONObject house = myHouses().getJSONObject(0);
        assertEquals("陈先生", house.getString("ownerName"));
        assertEquals("3-301", house.getString("buildingNo"));
        assertEquals(2, house.getIntValue("measureState"));
        String id = house.getString("_id");
        // The house type brings its plans.
        assertEquals(2, post("/house/cases", new JSONObject().fluentPut("token", token()).fluentPut("houseId", id))
                .getJSONArray("result").size());

        // Cancelling the prompt still opens the customer detail for the new id and closes the
        // form.
        done.findViewById(R.id.tv_cancel).performClick();
        CustomerInfoActivity info = nextActivity(add, CustomerInfoActivity.class);
        assertEquals(id, info.getIntent().getStringExtra("string_extra"));
        assertTrue(add.isFinishing());

        CustomerListFragment customers = host(new CustomerListFragment());
        customers.view.findViewById(R.id.rb_my_customer).performClick();
        waitText(customers.view.findViewById(R.id.recycler_view_my_customer), "陈先生");
    }

    @Test
    public void typingASearchBeforeTheCommunitiesCameKeepsThePicker() throws Exception {
        // With no active network, the community list never arrives.
        signIn(true);
        // offline: the community list never comes
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        CommunityListActivity communities = Robolectric.buildActivity(CommunityListActivity.class).setup().get();
        ((TextView) communities.findViewById(R.id.edit_content)).setText("阳光");
        // Typing a search into a list that is still empty must leave the picker open.
        assertFalse(communities.isFinishing());
    }

    @Test
    public void requiredFieldsAreCheckedAndWithoutAHouseTypeTheSdkCreatesTheSurvey() throws Exception {
        signIn(true);
        AddCustomerActivity add = Robolectric.buildActivity(AddCustomerActivity.class).setup().get();
        View save = add.findViewById(R.id.mjsdk_nav_right_txt);
        // Each save checks one required field at a time, in the order name, phone, community,
        // building, and shows one toast per missing field.
        save.performClick();
        assertEquals("请填写客户名字", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_name, "周女士");
        save.performClick();
        assertEquals("请填写客户电话", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_phone, "13677778888");
        save.performClick();
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
        // The community is typed straight into its text view here, with no house type chosen.
        type(add, R.id.txt_community, "无名小区");
        save.performClick();
        assertEquals("请填写楼栋号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_building, "5-502");
        // The lady option is saved as ownerSex 2.
        add.findViewById(R.id.rb_lady).performClick();

        add.findViewById(R.id.txt_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month argument 5 appears as 06 in the formatted
        // text.
        date.updateDate(2025, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the time dialog, which opens after the date is confirmed, appear
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2025-06-01 14:30", text(add, R.id.txt_time));

        save.performClick();
        Dialog done = waitDialog("客户创建成功，现在去量尺吗？");
        JSONObject house = myHouses().getJSONObject(0);
        assertEquals("周女士", house.getString("ownerName"));
        assertEquals("无名小区", house.getString("village"));
        assertEquals(2, house.getIntValue("ownerSex"));
        assertEquals("2025-06-01 14:30", house.getString("bookingTime"));
        // Without a house type, the saved house has 2 beddingRooms.
        assertEquals(2, house.getIntValue("beddingRooms"));
        done.findViewById(R.id.tv_cancel).performClick();
        assertEquals(house.getString("_id"), nextActivity(add, CustomerInfoActivity.class)
                .getIntent().getStringExtra("string_extra"));
    }

    @Test
    public void editingSavesThroughTheSdkAndTheDetailShowsIt() throws Exception {
        signIn(true);
        String id = createHouse("王先生", "1-101");
        CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class,
                new Intent().putExtra("string_extra", id).putExtra("boolean_extra", false)).setup().get();
        waitUntil(() -> "王先生".equals(text(info, R.id.txt_name)));
        info.findViewById(R.id.txt_name).performClick();
        // Clicking the name opens the editor for a result with request code 18 and passes the
        // whole house bean.
        Intent editIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        assertEquals(18, shadowOf(info).peekNextStartedActivityForResult().requestCode);
        assertEquals(id, ((MJHouseBean) editIntent.getSerializableExtra("bean_extra"))._id);
        AddCustomerActivity edit = nextActivity(info, AddCustomerActivity.class);
        assertEquals("编辑客户", text(edit, R.id.mjsdk_head_title));
        assertEquals("王先生", text(edit, R.id.edit_name));
        assertEquals("1-101", text(edit, R.id.edt_building));
        assertEquals("2室1厅1卫", text(edit, R.id.txt_door_model));
        // In edit mode the community picker section is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.layout_selected_community).getVisibility());

        type(edit, R.id.edit_name, "王总");
        type(edit, R.id.edt_building, "9-909");
        edit.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.isFinishing());
        // After the save succeeds, the detail screen shows the new values without being recreated.
        assertEquals("王总", text(info, R.id.txt_name));
        // The address line is the village and the building number joined by a space.
        assertEquals("阳光花园 9-909", text(info, R.id.txt_house_address));
        JSONObject saved = houseInfo(id);
        assertEquals("王总", saved.getString("ownerName"));
        assertEquals("9-909", saved.getString("buildingNo"));
        assertNotNull(saved.getString("village"));
    }

    @Test
    public void editingAHouseGoneFromTheBackendReportsTheFailure() throws Exception {
        signIn(true);
        String id = createHouse("王先生", "1-101");
        MJHouseBean bean = com.alibaba.fastjson.JSON.parseObject(houseInfo(id).toJSONString(), MJHouseBean.class);
        AddCustomerActivity edit = Robolectric.buildActivity(AddCustomerActivity.class,
                new Intent().putExtra("bean_extra", bean)).setup().get();
        // The house is deleted after the editor has opened with a copy of it, so the save targets
        // a house that no longer exists.
        post("/house/delete", new JSONObject().fluentPut("token", token()).fluentPut("houseId", id));
        type(edit, R.id.edit_name, "王总");
        edit.findViewById(R.id.mjsdk_nav_right_txt).performClick();
        // The failure toast ends with the backend's message appended to the fixed prefix.
        waitUntil(() -> "修改客户信息失败，请重试，房屋不存在".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the editor stays open, so the user can retry.
        assertTrue(!edit.isFinishing());
    }
}
