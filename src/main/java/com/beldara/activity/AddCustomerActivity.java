/*
 * Creates a new customer house record or edits an existing one, depending on whether a house bean
 * arrives in the starting intent. After hasError passes, saveHouse picks one of three paths. It
 * sends an HTTP request when a community was picked from the community list, makes an SDK modify
 * call when editing, and creates an SDK survey otherwise. SDK callbacks never touch views; they
 * post what-codes to mHandler, which hides the progress dialog, shows toasts and runs the
 * follow-up chain of manual sync, measuring prompt, measure-state update and navigation.
 * createHouseId is the state shared along that chain and is set before the prompt dialog or
 * eidtMeasure read it.
 */
package com.beldara.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.jiamm.lib.MJSdk;
import cn.valririo.bean.HouseTypeBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.LogUtil;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaCreateCustomerForHouseTypeRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.NumberPickDialogUtil;

import com.alibaba.fastjson.JSONObject;
import com.beldara.R;
import com.jiamm.utils.StringUtils;
import com.jiamm.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class AddCustomerActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Bedroom, living-room and bathroom counts, in that order; the defaults 2, 2, 1 show as
     * "2室2厅1卫". saveHouse sends these fields, not the label text, so every change must go through
     * them to keep the label and the saved values in step.
     */
    private int mRoomNum1 = 2;
    private int mRoomNum2 = 2;
    private int mRoomNum3 = 1;
    /**
     * What-codes read by MyHandler; each value must stay distinct because it selects one branch of
     * handleMessage.
     */
    public final int CREATE_HOUSE_WHAT = 10;//创建房屋成功，开始进行手动同步
    public final int EDIT_HOUSE_WHAT = 11;//编辑房屋
    public final int EDIT_MEASURE_STATE_WHAT = 12;//测量状态修改

    public final int SAVE_HOUSE_WHAT = 100;//保存客户成功
    public final int FAIL_WHAT = 21;//失败
    public final int CANCEL_WHAT = 22;//不提示，只关闭进度框

    /**
     * Set only by onActivityResult. When it is non-null, saveHouse takes the HTTP path even in
     * edit mode, because this check comes before the houseBean check.
     */
    private HouseTypeBean houseTypeBean;//小区和户型
    /**
     * Non-null means edit mode: it is read from the "bean_extra" intent extra, refilled from the
     * form in saveHouse and broadcast on a successful save.
     */
    private MJHouseBean houseBean;

    /**
     * Id of the house just created, taken from the HTTP response or from identifer._id in the SDK
     * reply; the prompt dialog, eidtMeasure and setMeasureState all act on it.
     */
    private String createHouseId;// 前一次创建的houseid

    ActivityViewHodler viewHodler = new ActivityViewHodler();
    /**
     * Built during field initialisation, so the no-argument Handler constructor binds it to the
     * looper of the thread creating the activity, the main thread; SDK callbacks post here so view
     * work runs there.
     */
    MyHandler mHandler = new MyHandler();

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHodler;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_customer;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHodler.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
        viewHodler.mjsdk_nav_right_txt.setText("完成");
        // This extra fixes the mode for the rest of the activity: null gives a blank form with the
        // community layout shown, otherwise the form is filled from the bean and that layout is
        // hidden.
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
        if (houseBean == null) {
            viewHodler.mjsdk_head_title.setText("新增客户");
            String bedRoom = String.format("%d室%d厅%d卫", mRoomNum1, mRoomNum2, mRoomNum3);
            viewHodler.txt_door_model.setText(bedRoom);
            viewHodler.txt_community.setHint("请输入小区名，或搜索小区");
            viewHodler.layout_selected_community.setVisibility(View.VISIBLE);
        } else {
            viewHodler.mjsdk_head_title.setText("编辑客户");
            viewHodler.layout_selected_community.setVisibility(View.GONE);
            viewHodler.txt_community.setHint("请输入小区名");
            showData();
        }
    }

    /**
     * Copies the bean into the form. Empty or null name and phone become empty text. ownerSex 1
     * checks the gentleman button, 2 checks the lady button, and any other value leaves both
     * radios as they are. The stored room counts replace the defaults, so the picker dialog and
     * saveHouse start from them.
     */
    private void showData() {
        viewHodler.edit_name.setText(TextUtils.isEmpty(houseBean.ownerName) ? "" : houseBean.ownerName);
        viewHodler.edit_phone.setText(TextUtils.isEmpty(houseBean.ownerPhone) ? "" : houseBean.ownerPhone);
        if (houseBean.ownerSex == 1)
            viewHodler.rb_gentleman.setChecked(true);
        else if (houseBean.ownerSex == 2)
            viewHodler.rb_lady.setChecked(true);
        mRoomNum1 = houseBean.beddingRooms;
        mRoomNum2 = houseBean.livingRooms;
        mRoomNum3 = houseBean.washingRooms;
        String bedRoom = String.format("%d室%d厅%d卫", mRoomNum1, mRoomNum2, mRoomNum3);
        viewHodler.txt_door_model.setText(bedRoom);
        viewHodler.txt_community.setText(houseBean.village);
        viewHodler.edt_building.setText(houseBean.buildingNo);
        viewHodler.txt_time.setText(houseBean.bookingTime);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHodler.img_clear.setOnClickListener(this);
        viewHodler.txt_door_model.setOnClickListener(this);
        viewHodler.mjsdk_nav_right_txt.setOnClickListener(this);
        viewHodler.btn_locationlist.setOnClickListener(this);
        viewHodler.txt_time.setOnClickListener(this);
        viewHodler.img_time_icon.setOnClickListener(this);
        // Shows the clear icon only while the phone has text; clicking img_clear empties the
        // field, which fires this watcher again and hides the icon.
        viewHodler.edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString()))
                    viewHodler.img_clear.setVisibility(View.GONE);
                else
                    viewHodler.img_clear.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // txt_time and img_time_icon both open the same date-then-time picker.
        int id = view.getId();
        switch (id) {
            case R.id.mjsdk_nav_right_txt://完成
                submit();
                break;
            case R.id.txt_door_model: {
                showNumberDialog();
                break;
            }
            case R.id.btn_locationlist:
                // The request code must match the check in onActivityResult, or the picked
                // community is ignored.
                IntentUtil.getInstance().toCommunityListActivity(activity, GET_HOUSE_TYPE_REQUEST_CODE);
                break;
            case R.id.img_clear:
                viewHodler.edit_phone.setText("");
                break;
            case R.id.img_time_icon:
                showDateDialog();
                break;
            case R.id.txt_time:
                showDateDialog();
                break;
        }
    }

    /**
     * Seeds the three-column picker with the current counts. Only a positive answer copies columns
     * 1, 2 and 3 back into the fields and rewrites the label, so cancelling keeps the old values.
     */
    private void showNumberDialog() {
        final NumberPickDialogUtil dialogUtil = new NumberPickDialogUtil(activity, mRoomNum1, mRoomNum2, mRoomNum3);
        dialogUtil.createNumberPicKDialog();
        dialogUtil.setDlgListener(new NumberPickDialogUtil.DialogReturn() {
            @Override
            public void onDialogCompleted(boolean answer) {
                if (answer) {
                    mRoomNum1 = dialogUtil.GetNumViewVal(1);//第一个number
                    mRoomNum2 = dialogUtil.GetNumViewVal(2);//第二个number

                    mRoomNum3 = dialogUtil.GetNumViewVal(3);//第三个number
                    String bedRoom = String.format("%d室%d厅%d卫", mRoomNum1, mRoomNum2, mRoomNum3);
                    viewHodler.txt_door_model.setText(bedRoom);

                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and toasts only the first empty one, returning true so
     * that submit stops. The booking time is not checked, so it can be saved empty. txt_door_model
     * holds a formatted label in both modes.
     */
    private boolean hasError() {
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHodler.edit_name))) {
            ToastUtil.showMessage("请填写客户名字");
            return true;
        }
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHodler.edit_phone))) {
            ToastUtil.showMessage("请填写客户电话");
            return true;
        }
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHodler.txt_door_model))) {
            ToastUtil.showMessage("请选择户型");
            return true;
        }

        if (EmptyUtils.isEmpty(StringUtils.getString(viewHodler.txt_community))) {
            ToastUtil.showMessage("请选择小区");
            return true;
        }
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHodler.edt_building))) {
            ToastUtil.showMessage("请填写楼栋号");
            return true;
        }

        return false;
    }

    /**
     * Chains two dialogs. The date dialog opens at today, and picking a date opens a 24-hour time
     * dialog at the current hour and minute. Both callbacks write into the shared Time object, but
     * only the time callback formats and shows the result, so cancelling the time dialog leaves
     * txt_time unchanged.
     */
    private void showDateDialog() {
        final Time now = new Time();
        now.setToNow();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.Panel, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                now.year = year;
                now.month = month;
                now.monthDay = dayOfMonth;
                TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        now.hour = hourOfDay;
                        now.minute = minute;
                        Calendar calendar = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar months, so the month
                        // passes through unchanged. Seconds keep their current value but are not
                        // in the pattern; hour 9 and minute 5 appear as "09:05" after the date.
                        calendar.set(now.year, now.month, now.monthDay, now.hour, now.minute);
                        Date fetchTime = calendar.getTime();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String formatterTime = simpleDateFormat.format(fetchTime);
                        viewHodler.txt_time.setText(formatterTime);
                    }
                }, now.hour, now.minute, true);
                timePickerDialog.show();
            }

        }, now.year, now.month, now.monthDay);

        datePickerDialog.show();
    }

    private void submit() {
        // Validation runs before the progress dialog appears, so a failed check leaves no spinner
        // to hide.
        if (hasError()) return;
        saveHouse();
    }

    /**
     * The branch order matters: a picked house type wins over edit mode, and the SDK create path
     * runs only when both houseTypeBean and houseBean are null. ownerSex is 1 when the gentleman
     * button is checked and 2 otherwise, including when neither button is checked.
     */
    private void saveHouse() {
        showProgressDialog("请稍候...");
        if (houseTypeBean != null) {
            JiaCreateCustomerForHouseTypeRequest request = new JiaCreateCustomerForHouseTypeRequest();
            // Sends the picked house type's id together with the form values; the room counts come
            // from the fields, not from the label.
            request.setEHouseId(houseTypeBean.id);
            request.setVillage(viewHodler.txt_community.getText().toString());
            request.setBuildingNo(viewHodler.edt_building.getText().toString());
            request.setBeddingRooms(mRoomNum1);
            request.setLivingRooms(mRoomNum2);
            request.setWashingRooms(mRoomNum3);
            request.setOwnerName(viewHodler.edit_name.getText().toString());
            request.setOwnerSex(viewHodler.rb_gentleman.isChecked() ? 1 : 2);
            request.setOwnerPhone(viewHodler.edit_phone.getText().toString());
            request.setBookingTime(viewHodler.txt_time.getText().toString());
            new JiaBaseAsyncHttpTask(activity, request) {
                @Override
                public void onNormal(JiaBaseResponse response, String msg, String id) {
                    super.onNormal(response, msg, id);
                    createHouseId = id;
                    createHouseDialog(2);
                }
            };
        } else {
            // One fastjson body serves both the modify and the create call and is serialised with
            // toJSONString at the call.
            JSONObject jsonContent = new JSONObject();
            jsonContent.put("village", viewHodler.txt_community.getText().toString());
            jsonContent.put("buildingNo", viewHodler.edt_building.getText().toString());
            jsonContent.put("beddingRooms", mRoomNum1);
            jsonContent.put("livingRooms", mRoomNum2);
            jsonContent.put("washingRooms", mRoomNum3);
            jsonContent.put("ownerName", viewHodler.edit_name.getText().toString());
            jsonContent.put("ownerSex", viewHodler.rb_gentleman.isChecked() ? 1 : 2);
            jsonContent.put("ownerPhone", viewHodler.edit_phone.getText().toString());
            jsonContent.put("bookingTime", viewHodler.txt_time.getText().toString());
            // The bean is updated before the SDK call, so the copy broadcast on SAVE_HOUSE_WHAT
            // carries the form values; the update stays even when the modify reply reports an
            // error.
            if (houseBean != null) {
                houseBean.village = viewHodler.txt_community.getText().toString();
                houseBean.buildingNo = viewHodler.edt_building.getText().toString();
                houseBean.beddingRooms = mRoomNum1;
                houseBean.livingRooms = mRoomNum2;
                houseBean.washingRooms = mRoomNum3;
                houseBean.ownerName = viewHodler.edit_name.getText().toString();
                houseBean.ownerSex = viewHodler.rb_gentleman.isChecked() ? 1 : 2;
                houseBean.ownerPhone = viewHodler.edit_phone.getText().toString();
                houseBean.bookingTime = viewHodler.txt_time.getText().toString();
                MJSdk.modifyHouseInfoWithHouseId(houseBean._id, "_id", jsonContent.toJSONString(), new MJSdk.CallBackToAppListener() {
                    @Override
                    public void onEvent(String eventParams) {
                        LogUtil.trace("modifyHouseInfoWithHouseId onEvent= " + eventParams);
                        // The initial -1 is replaced by optInt, which returns 0 when errorCode is
                        // absent, so a reply without it counts as success. A reply that is not
                        // valid JSON only prints a stack trace and posts nothing.
                        int errorCode = -1;
                        String errorMessage;
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(eventParams);
                            errorCode = jsonObject.optInt("errorCode");
                            errorMessage = jsonObject.optString("errorMessage");
                            Message message = mHandler.obtainMessage();
                            if (errorCode == 0) {
                                message.what = AddCustomerActivity.this.SAVE_HOUSE_WHAT;
                                mHandler.sendMessage(message);
                            } else {
                                message.what = AddCustomerActivity.this.FAIL_WHAT;
                                Bundle b = new Bundle();
                                // A positive code gets the retry prefix, with the SDK message
                                // appended after a comma when present; code 3 with message "x"
                                // gives prefix + "，x". A negative code shows the SDK message
                                // alone, which may be empty.
                                if (errorCode > 0) {
                                    b.putString("message", "修改客户信息失败，请重试" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                                } else {
                                    b.putString("message", TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                                }
                                message.setData(b);

                                mHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // Creates the survey from the JSON body; the reply carries the new id under
                // identifer._id, which is read below.
                MJSdk.createSurveyWithHouseId(null, "", "_id", false, jsonContent.toJSONString(), new MJSdk.CallBackToAppListener() {
                    @Override
                    public void onEvent(String eventParams) {
                        LogUtil.trace("createSurveyWithHouseId onEvent= " + eventParams);
                        int errorCode = -1;
                        String errorMessage;
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(eventParams);
                            errorCode = jsonObject.optInt("errorCode");
                            errorMessage = jsonObject.optString("errorMessage");
                            Message message = mHandler.obtainMessage();
                            // Only 0 with a house id proceeds. 0 without one, -1001 and -1201 post
                            // CANCEL_WHAT, and every other code posts FAIL_WHAT.
                            if (errorCode == 0) {
                                org.json.JSONObject data = jsonObject.optJSONObject("identifer");
                                if (data != null) {
                                    String houseId = data.optString("_id");
                                    if (!TextUtils.isEmpty(houseId)) {
                                        // The id is stored before the message is posted, so the
                                        // handler finds it set when CREATE_HOUSE_WHAT arrives.
                                        createHouseId = houseId;
                                        message.what = AddCustomerActivity.this.CREATE_HOUSE_WHAT;
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                                mHandler.sendEmptyMessage(CANCEL_WHAT);
                            } else if (errorCode == -1001 || errorCode == -1201) {
                                // 这两种错误码不提示
                                mHandler.sendEmptyMessage(CANCEL_WHAT);
                            } else {
                                message.what = AddCustomerActivity.this.FAIL_WHAT;
                                Bundle b = new Bundle();
                                if (errorCode > 0) {
                                    b.putString("message", "创建客户信息失败，请重试" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                                } else {
                                    b.putString("message", TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                                }
                                message.setData(b);

                                mHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * httpType 1, used after the SDK create, picks the first prompt and button text; any other
     * value, such as 2 from the HTTP path, picks the second. Confirm runs eidtMeasure. Cancel
     * opens the customer info page for createHouseId and closes this activity.
     */
    private void createHouseDialog(int httpType) {
        String message = httpType == 1 ? "客户创建成功，现在去量尺吗？" : "客户创建成功，现在去复尺吗？";
        String rightTxt = httpType == 1 ? "去量尺" : "去复尺";
        JiaBaseDialog dialog = new JiaBaseDialog(new CallBack() {
            @Override
            public void execute() {//去量尺
                super.execute();
                eidtMeasure();
            }

            @Override
            public void execute(int which) {//下次再说
                super.execute(which);
                IntentUtil.getInstance().toCustomerInfoActivity(activity, createHouseId, false);
                finish();
            }
        }, message, true);
        dialog.createAndShowDialog(activity);
        dialog.setConfirmText(rightTxt);
        dialog.setCancelText("下次再说");
    }


    /**
     * Opens the SDK survey editor for createHouseId. Code 0 and codes -1001 and -1201 post
     * nothing. Code -1000 posts EDIT_HOUSE_WHAT, which leads to setMeasureState. Any other code
     * posts FAIL_WHAT, with the message built by the same rules as in saveHouse.
     */
    private void eidtMeasure() {
        MJSdk.editSurveyViewWithHouseId(activity, createHouseId, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String eventParams) {
                LogUtil.trace("editSurveyViewWithHouseId onEvent= " + eventParams);
                try {
                    int errorCode = -1;
                    String errorMessage;
                    org.json.JSONObject jsonObject = new org.json.JSONObject(eventParams);
                    errorCode = jsonObject.optInt("errorCode");
                    errorMessage = jsonObject.optString("errorMessage");
                    Message message = mHandler.obtainMessage();
                    if (errorCode == 0) {
                    } else if (errorCode == -1000) {//进行量尺状态设置
                        message.what = EDIT_HOUSE_WHAT;
                        mHandler.sendMessage(message);
                    } else if (errorCode == -1001 || errorCode == -1201) {
                        // 这两种错误码不提示
                    } else {
                        message.what = AddCustomerActivity.this.FAIL_WHAT;
                        Bundle b = new Bundle();
                        if (errorCode > 0) {
                            b.putString("message", "编辑量尺失败，请重试" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            b.putString("message", TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                        }
                        message.setData(b);

                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the SDK file sync for the given house; it runs from CREATE_HOUSE_WHAT alongside the
     * measuring prompt. Codes 0 and -100 post nothing. Other positive codes toast the sync prefix
     * plus the message, and negative codes toast the message with a leading comma.
     */
    private void mannualSync(String houseId) {
        //调用手动同步接口
        MJSdk.manualSyncHouseFileData(houseId, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String eventParams) {
                LogUtil.trace("manualSyncHouseFileData onEvent= " + eventParams);
                try {
                    int errorCode = -1;
                    String errorMessage;
                    org.json.JSONObject jsonObject = new org.json.JSONObject(eventParams);
                    errorCode = jsonObject.optInt("errorCode");
                    if (errorCode == -100) {

                    } else if (errorCode == 0) {

                    } else {
                        errorMessage = jsonObject.optString("errorMessage");
                        Message message = mHandler.obtainMessage();
                        message.what = FAIL_WHAT;
                        Bundle b = new Bundle();
                        if (errorCode > 0) {
                            b.putString("message", "客户数据同步失败" + (TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage));
                        } else {
                            b.putString("message", TextUtils.isEmpty(errorMessage) ? "" : "，" + errorMessage);
                        }
                        message.setData(b);

                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets measureState to 2 on createHouseId and posts EDIT_MEASURE_STATE_WHAT whatever the reply
     * says, so navigation to the customer info page follows once the callback runs.
     */
    private void setMeasureState() {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("measureState", 2);
        MJSdk.modifyHouseInfoWithHouseId(createHouseId, "_id", jsonObject.toJSONString(), new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String eventParams) {
                LogUtil.trace("modifyHouseInfoWithHouseId onEvent= " + eventParams);
                mHandler.sendEmptyMessage(EDIT_MEASURE_STATE_WHAT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for GET_HOUSE_TYPE_REQUEST_CODE with data is used.
        if (resultCode == RESULT_OK && requestCode == GET_HOUSE_TYPE_REQUEST_CODE
                && data != null) {
            // A missing bean extra resets houseTypeBean to null, so an earlier pick does not carry
            // over and saveHouse falls back to the SDK paths; the village text is shown either
            // way.
            if (data.getSerializableExtra("bean_extra") != null)
                houseTypeBean = (HouseTypeBean) data.getSerializableExtra("bean_extra");
            else
                houseTypeBean = null;
            String village = data.getStringExtra("string_extra");
            viewHodler.txt_community.setText(village);
        }
    }

    /**
     * Request code for the community list, which returns the picked house type.
     */
    private final int GET_HOUSE_TYPE_REQUEST_CODE = 1;

    /**
     * Adds the form views to the title views (mjsdk_head_title, mjsdk_nav_right_txt) that
     * TitleViewHolder provides.
     */
    class ActivityViewHodler extends TitleViewHolder {
        TextView txt_community;//所在小区
        Button btn_locationlist;//选择户型
        EditText edit_name;//客户姓名
        RadioButton rb_gentleman;
        RadioButton rb_lady;
        EditText edit_phone;//客户电话
        ImageView img_clear;//清除
        TextView txt_door_model;//门模型
        LinearLayout layout_selected_community;//所在小区
        EditText edt_building;//楼栋编号
        TextView txt_time;//预约时间
        ImageView img_time_icon;
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREATE_HOUSE_WHAT://创建成功
                    // The spinner is hidden before the id check, so an empty createHouseId only
                    // closes it and shows no prompt.
                    hideProgressDialog();
                    if (!TextUtils.isEmpty(createHouseId)) {
                        mannualSync(createHouseId);
                        createHouseDialog(1);
                    }
                    break;
                case FAIL_WHAT:
                    hideProgressDialog();
                    // The text comes from the bundle filled by the failing callback and may be
                    // empty.
                    ToastUtil.showMessage(msg.getData().getString("message"));
                    break;
                case CANCEL_WHAT:
                    hideProgressDialog();
                    break;
                case EDIT_HOUSE_WHAT:
                    // Leaves the progress dialog untouched and goes on to the measure-state
                    // update.
                    setMeasureState();
                    break;
                case EDIT_MEASURE_STATE_WHAT:
                    // Opens the customer info page for the created house; finish closes this form.
                    IntentUtil.getInstance().toCustomerInfoActivity(activity, createHouseId, false);
                    finish();
                    break;
                case SAVE_HOUSE_WHAT:
                    hideProgressDialog();
                    ToastUtil.showMessage("保存成功");
                    // Edit mode sends the updated bean in a local "action_selected_house"
                    // broadcast; add mode only sets RESULT_OK for the caller.
                    if (houseBean != null) {
                        Intent intent = new Intent("action_selected_house");
                        intent.putExtra("bean_extra", houseBean);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }else
                        setResult(RESULT_OK);
                    finish();
                    break;
            }

        }
    }
}
