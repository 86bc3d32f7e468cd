/*
 * A modal dialog where the user sets a discount level from 7 to 10 (tenths of full price) for four
 * cost categories with seek bars, and sees the total saving and discounted total. The caller shows
 * the dialog, then passes each category's original price, starting level and floor price to
 * setIndicatorPrice, which adds to totalPrice and totalEiscount; show resets both to zero. When a
 * bar is released, setIndicatorProgressPrice recomputes the saving for all four categories from
 * the price texts. Confirm puts the per-category savings and the total into a JSONObject for the
 * callback. Both buttons close through the out-animation, whose end handler does the real dismiss.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valririo.common.CallBack;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.listener.OptAnimationLoader;

import com.alibaba.fastjson.JSONObject;
import com.beldara.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class DiscountDialog extends Dialog implements View.OnClickListener,OnSeekChangeListener {

    private TextView txt_material_original_price;
    private TextView txt_material_get_floor_price;
    private TextView txt_soft_decoration_original_price;
    private TextView txt_soft_decoration_get_floor_price;
    private TextView txt_construction_technology_original_price;
    private TextView txt_hydroelectric_original_price;
    private TextView txt_total_eiscount_price;
    private TextView txt_total_price;

    private IndicatorSeekBar indicator_material;
    private IndicatorSeekBar indicator_soft_decoration;
    private IndicatorSeekBar indicator_construction_technology;
    private IndicatorSeekBar indicator_hydroelectric;

    private Button btn_confirm;
    private Button btn_cancel;

    private ScrollView layout_dialog;
    private LinearLayout layout_dialog_content;

    /**
     * Floor prices for categories 1 and 2. They are kept here until the matching floor-price label
     * is tapped.
     */
    private float softDecorationFloorPrice;
    private float materialFloorPrice;
    /**
     * Running sums in price units. show() zeroes both and setIndicatorPrice adds to both.
     * setIndicatorProgressPrice only replaces totalEiscount, so totalPrice stays as it was set up.
     */
    private float totalEiscount;
    private float totalPrice;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private View mDialogView;

    private Context context;

    /**
     * Receives the savings JSON on confirm; it is called without a null check, so it must not be
     * null.
     */
    private CallBack<JSONObject> callBack;

    public DiscountDialog(@NonNull Context context, CallBack<JSONObject> callBack) {
        super(context,R.style.alert_dialog);
        this.context = context;
        this.callBack = callBack;
        setCancelable(true);
        // The back key cancels the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real dismiss runs on a later pass of the view's message queue, after the
                // out-animation has ended.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        DiscountDialog.super.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.trace("onCreate");
        // The layout must be set before any of the findViewById calls below can find views.
        setContentView(R.layout.eiscount_dialog);

        layout_dialog = (ScrollView) findViewById(R.id.layout_dialog);
        layout_dialog_content = (LinearLayout) findViewById(R.id.layout_dialog_content);

        indicator_material = (IndicatorSeekBar) findViewById(R.id.indicator_material);
        indicator_soft_decoration = (IndicatorSeekBar) findViewById(R.id.indicator_soft_decoration);
        indicator_construction_technology = (IndicatorSeekBar) findViewById(R.id.indicator_construction_technology);
        indicator_hydroelectric = (IndicatorSeekBar) findViewById(R.id.indicator_hydroelectric);

        txt_material_original_price = (TextView) findViewById(R.id.txt_material_original_price);
        txt_material_get_floor_price = (TextView) findViewById(R.id.txt_material_get_floor_price);
        txt_soft_decoration_original_price = (TextView) findViewById(R.id.txt_soft_decoration_original_price);
        txt_soft_decoration_get_floor_price = (TextView) findViewById(R.id.txt_soft_decoration_get_floor_price);
        txt_construction_technology_original_price = (TextView) findViewById(R.id.txt_construction_technology_original_price);
        txt_hydroelectric_original_price = (TextView) findViewById(R.id.txt_hydroelectric_original_price);
        txt_total_eiscount_price = (TextView) findViewById(R.id.txt_total_eiscount_price);
        txt_total_price = (TextView) findViewById(R.id.txt_total_price);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        // The content root is animated in onStart and in dismissWithAnimation, so both rely on
        // onCreate having run first.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Stretches the scroll container to the full screen width; the context must be an Activity
        // for this cast.
        layout_dialog.getLayoutParams().width = Utils.initScreenSize((Activity) context).widthPixels;

        // 底价文字加下划线
        txt_material_get_floor_price.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_soft_decoration_get_floor_price.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        initListener();
    }

    private void initListener() {

        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        txt_material_get_floor_price.setOnClickListener(this);
        txt_soft_decoration_get_floor_price.setOnClickListener(this);
        indicator_material.setOnSeekChangeListener(this);
        indicator_soft_decoration.setOnSeekChangeListener(this);
        indicator_construction_technology.setOnSeekChangeListener(this);
        indicator_hydroelectric.setOnSeekChangeListener(this);

    }

    /**
     * type 1..4 selects the category and price is its original price. progress is the starting bar
     * value in the 7..10 range. floorPrice is the floor price, stored only for types 1 and 2 and
     * shown when the user taps. This needs the views from onCreate, so call it after show(). Call
     * it once per category, because the totals accumulate. Any other type skips the switch but is
     * still added to the totals.
     */
    public void setIndicatorPrice(int type, float price, float progress, float floorPrice){
        LogUtil.trace("type = " + type + ", maxPrice = " + price + ", progressPrice = " + progress);

        switch (type){
            case 1:
                materialFloorPrice = floorPrice;
                // This formatted text is read back later by setIndicatorProgressPrice and by
                // confirm, which strip commas before parsing it as a float.
                txt_material_original_price.setText(Utils.getNumberFormatByPrice(price,2));
                // Fixes the bar range to 7..10, where 10 means full price (no discount).
                indicator_material.setMax(10);
                indicator_material.setMin(7);
                indicator_material.setProgress(progress);
                break;
            case 2:
                softDecorationFloorPrice = floorPrice;
                txt_soft_decoration_original_price.setText(Utils.getNumberFormatByPrice(price,2));
                indicator_soft_decoration.setMax(10);
                indicator_soft_decoration.setMin(7);
                indicator_soft_decoration.setProgress(progress);
                break;
            case 3:
                txt_construction_technology_original_price.setText(Utils.getNumberFormatByPrice(price,2));
                indicator_construction_technology.setMax(10);
                indicator_construction_technology.setMin(7);
                indicator_construction_technology.setProgress(progress);
                break;
            case 4:
                txt_hydroelectric_original_price.setText(Utils.getNumberFormatByPrice(price,2));
                indicator_hydroelectric.setMax(10);
                indicator_hydroelectric.setMin(7);
                indicator_hydroelectric.setProgress(progress);
                break;
        }

        totalPrice += price;
        // 折扣进度为几折，优惠 = 原价 - 折后价
        totalEiscount += price - (progress / 10 * price);
        // A total saving of zero, as when every bar is at 10, shows the no-discount text instead
        // of an amount.
        if(totalEiscount > 0f){
            txt_total_eiscount_price.setText("优惠：￥-" + Utils.getNumberFormatByPrice(totalEiscount,2) + "元");
        }else {
            txt_total_eiscount_price.setText("优惠：无折扣");
        }
        // Discounted total = total price - total saving; for example 20000 - 4000 shows 16000.
        txt_total_price.setText("折后价：￥" + Utils.getNumberFormatByPrice((totalPrice - totalEiscount),2) + "元");

    }

    /**
     * Recomputes the total saving from scratch, using each bar's current position and the original
     * price read back from its text. A category with empty text counts as 0. Unlike
     * setIndicatorPrice, this replaces totalEiscount instead of adding to it.
     */
    public void setIndicatorProgressPrice(IndicatorSeekBar indicatorSeekBar, float progressFloat){
        indicatorSeekBar.setProgress(progressFloat);

        // Example: the text "12,345.00" becomes 12345.0. The price texts must hold only formatted
        // numbers, or parseFloat throws.
        float materialPrice = txt_material_original_price.getText().toString().isEmpty() ? 0 : Float.parseFloat(txt_material_original_price.getText().toString().replace(",",""));
        float materialEiscount = materialPrice - (indicator_material.getProgressFloat() / 10 * materialPrice);
        float softDecorationPrice = txt_soft_decoration_original_price.getText().toString().isEmpty() ? 0 : Float.parseFloat(txt_soft_decoration_original_price.getText().toString().replace(",",""));
        float softDecorationEiscount = softDecorationPrice - (indicator_soft_decoration.getProgressFloat() / 10 * softDecorationPrice);
        float constructionTechnologyPrice = txt_construction_technology_original_price.getText().toString().isEmpty() ? 0 : Float.parseFloat(txt_construction_technology_original_price.getText().toString().replace(",",""));
        float constructionTechnologyEiscount = constructionTechnologyPrice - (indicator_construction_technology.getProgressFloat() / 10 * constructionTechnologyPrice);
        float hydroelectricPrice = txt_hydroelectric_original_price.getText().toString().isEmpty() ? 0 : Float.parseFloat(txt_hydroelectric_original_price.getText().toString().replace(",",""));
        float hydroelectricEiscount = hydroelectricPrice - (indicator_hydroelectric.getProgressFloat() / 10 * hydroelectricPrice);
        totalEiscount = materialEiscount + softDecorationEiscount + constructionTechnologyEiscount + hydroelectricEiscount;

        if(totalEiscount > 0f){
            txt_total_eiscount_price.setText("优惠：￥-" + Utils.getNumberFormatByPrice(totalEiscount,2) + "元");
        }else {
            txt_total_eiscount_price.setText("优惠：无折扣");
        }
        txt_total_price.setText("折后价：￥" + Utils.getNumberFormatByPrice((totalPrice - totalEiscount),2) + "元");

    }

    @Override
    public void show() {
        super.show();
        // The totals are zeroed after super.show, so the setIndicatorPrice calls that follow start
        // from nothing. On first show, onCreate runs inside super.show, so the views exist once
        // show returns.
        totalPrice = 0;
        totalEiscount = 0;
    }

    @Override
    protected void onStart() {
        // Plays the in-animation each time the dialog starts.
        mDialogView.startAnimation(mModalInAnim);
    }

    public void dismissWithAnimation() {
        // The out-animation's listener, set in the constructor, dismisses the dialog when it ends.
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                dismissWithAnimation();
                break;
            case R.id.btn_confirm:
                // Each category's saving is recomputed here the same way as in
                // setIndicatorProgressPrice. The total sent is the stored totalEiscount from the
                // last setup or bar release.
                float materialPrice = txt_material_original_price.getText().toString().isEmpty() ? 0 : Float.parseFloat(txt_material_original_price.getText().toString().replace(",",""));
                float materialEiscount = materialPrice - (indicator_material.getProgressFloat() / 10 * materialPrice);
                float softDecorationPrice = txt_soft_decoration_original_price.getText().toString().isEmpty() ? 0 : Float.parseFloat(txt_soft_decoration_original_price.getText().toString().replace(",",""));
                float softDecorationEiscount = softDecorationPrice - (indicator_soft_decoration.getProgressFloat() / 10 * softDecorationPrice);
                float constructionTechnologyPrice = txt_construction_technology_original_price.getText().toString().isEmpty() ? 0 : Float.parseFloat(txt_construction_technology_original_price.getText().toString().replace(",",""));
                float constructionTechnologyEiscount = constructionTechnologyPrice - (indicator_construction_technology.getProgressFloat() / 10 * constructionTechnologyPrice);
                float hydroelectricPrice = txt_hydroelectric_original_price.getText().toString().isEmpty() ? 0 : Float.parseFloat(txt_hydroelectric_original_price.getText().toString().replace(",",""));
                float hydroelectricEiscount = hydroelectricPrice - (indicator_hydroelectric.getProgressFloat() / 10 * hydroelectricPrice);

                JSONObject object = new JSONObject();
                object.put("materialPreferential",materialEiscount);
                object.put("softOutfitPreferential",softDecorationEiscount);
                object.put("constructionPreferential",constructionTechnologyEiscount);
                object.put("hydroelectricPreferential",hydroelectricEiscount);
                object.put("totalEiscount",totalEiscount);
                // The callback runs before the dialog starts its out-animation.
                callBack.execute(object);
                dismissWithAnimation();
                break;
            case R.id.txt_material_get_floor_price:
                // Replaces the label with the stored floor price and clears its paint flags to
                // drop the underline.
                txt_material_get_floor_price.setText("底价："+ Utils.getNumberFormatByPrice(materialFloorPrice,2) + "元");
                txt_material_get_floor_price.getPaint().setFlags(0);
                break;
            case R.id.txt_soft_decoration_get_floor_price:
                txt_soft_decoration_get_floor_price.setText("底价："+ Utils.getNumberFormatByPrice(softDecorationFloorPrice,2) + "元");
                txt_soft_decoration_get_floor_price.getPaint().setFlags(0);
                break;
        }
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        // At 10, which is full price, the indicator shows the no-discount text and hides the
        // number; otherwise it shows the number with the tenths unit. The indicator's top view
        // must contain txt_unit and isb_progress.
        if(seekParams.seekBar.getProgressFloat() == 10){
            ((TextView)seekParams.seekBar.getIndicator().getTopContentView().findViewById(R.id.txt_unit)).setText("无折扣");
            seekParams.seekBar.getIndicator().getTopContentView().findViewById(R.id.isb_progress).setVisibility(View.GONE);
        }else {
            seekParams.seekBar.getIndicator().getTopContentView().findViewById(R.id.isb_progress).setVisibility(View.VISIBLE);
            ((TextView)seekParams.seekBar.getIndicator().getTopContentView().findViewById(R.id.txt_unit)).setText("折");
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // Totals are recomputed only when the finger lifts, not on every step while dragging.
        setIndicatorProgressPrice(seekBar,seekBar.getProgressFloat());
    }
}
