/*
 * Drives a home-screen RecyclerView whose position 0 is a header with a banner carousel, the
 * company abbreviation and three statistics, and whose later positions each show one
 * HandpickProjectBean card. Banner data and statistics arrive separately through setBannerData and
 * setHomeStatisticsData, and each setter raises a flag so the header applies that part once on its
 * next bind. Cards sit one position after their list index because of the header. Taps on the
 * company text and on cards go to one OnRecyclerViewItemClickListener, and the company text
 * reports a null item.
 */
package cn.valririo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.valririo.bean.BannerBean;
import cn.valririo.bean.HandpickProjectBean;
import cn.valririo.bean.HomeStatisticsBean;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.listener.OnRecyclerViewItemClickListener;

import com.beldara.R;
import com.beldara.activity.BannerWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页精选方案适配器
 *
 */
public class HandpickProjectAdapter extends RecyclerView.Adapter<HandpickProjectAdapter.MyViewHolder>{

	/**
	 * View types returned by getItemViewType; onCreateViewHolder and MyViewHolder choose the
	 * layout and the views to look up by these values.
	 */
	private final int ITEM_TYPE_HEAD = 1;
	private final int ITEM_TYPE_BODY = 2;

	private List<HandpickProjectBean> list;
	private Context context;
	private int layoutWidth;
	private String imgHost;
	private int imgHeight;

	private List<BannerBean> bannerList;
	private BGABanner bannerView;
	private HomeStatisticsBean homeStatistics;
	/**
	 * The setters set these flags and onBindViewHolder clears them after applying the data, so a
	 * header rebind for any other reason does not reset the banner or rewrite the counts.
	 */
	private boolean isRefreshBanner;
	private boolean isRefreshStatistics;

	private OnRecyclerViewItemClickListener<HandpickProjectBean> listener;
	
	public HandpickProjectAdapter(Context context)
	{
		this.context = context;
		// The context is cast to Activity, so it must be one. For example, if widthPixels is 1080
		// and dip2px(context, 66) returns 198, the image height is (1080 - 198) / 1.77 = 498.3,
		// truncated to 498; if dip2px(context, 36) returns 108, the card width is 972.
		imgHeight = (int) ((Utils.initScreenSize((Activity)context).widthPixels - Utils.dip2px(context, 66)) / 1.77f);
		layoutWidth = Utils.initScreenSize((Activity)context).widthPixels - Utils.dip2px(context,36);
	}

	public void setImageHost(String imgHost)
	{
		this.imgHost = imgHost;
	}

	public void setBannerData(List<BannerBean> bannerList)
	{
		this.bannerList = bannerList;
		isRefreshBanner = true;
		notifyDataSetChanged();
	}

	public void setHomeStatisticsData(HomeStatisticsBean homeStatistics)
	{
		this.homeStatistics = homeStatistics;
		isRefreshStatistics = true;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference; a null list leaves only the header.
	 */
	public void setData(List<HandpickProjectBean> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends a page of items, ignores null input and creates the list if needed; after setData
	 * this appends into the caller's list object.
	 */
	public void addData(List<HandpickProjectBean> list)
	{
		if (list == null)
		{
			return ;
		}

		if (this.list == null)
		{
			this.list = new ArrayList<HandpickProjectBean>();
		}

		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<HandpickProjectBean> listener)
	{
		this.listener = listener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		MyViewHolder holder = null;
		if(viewType == ITEM_TYPE_HEAD)
		{
			View view = LayoutInflater.from(context).inflate(R.layout.item_handpick_project_head, null);
			holder = new MyViewHolder(viewType,view);
		}else{
			View view = LayoutInflater.from(context).inflate(R.layout.item_handpick_project_body, null);
			holder = new MyViewHolder(viewType,view);
		}
		return holder ;
	}

	/**
	 * Returns the banner of the most recently bound header, or null until position 0 has been
	 * bound once.
	 */
	public BGABanner getBanner()
	{
		return bannerView;
	}
	
	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

		if(position == 0)
		{
			// Reads the current user's corpAbbreviate from AccountManager on every header bind.
			holder.txt_company.setText(AccountManager.getInstance(context).getUser().corpAbbreviate);
			bannerView = holder.banners;
			// The banner adapter, data and click delegate are installed only after setBannerData;
			// the delegate opens BannerWebActivity with the url under "string_extra", and a banner
			// with an empty url does nothing on tap.
			if (isRefreshBanner)
			{
				holder.banners.setAdapter(new BGABanner.Adapter<ImageView, BannerBean>() {
					@Override
					public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable BannerBean model, int index) {
						ViewUtils.getInstance(context).setContent(itemView,model.imgSrc);
					}
				});
				holder.banners.setData(bannerList,null);
				isRefreshBanner = false;

				holder.banners.setDelegate(new BGABanner.Delegate<ImageView, BannerBean>() {
					@Override
					public void onBannerItemClick(BGABanner banner, ImageView itemView, BannerBean model, int index) {
						if (!TextUtils.isEmpty(model.url))
						{
							Intent intent = new Intent(context,BannerWebActivity.class);
							intent.putExtra("string_extra",model.url);
							context.startActivity(intent);
						}
					}
				});
			}

			// Runs only after setHomeStatisticsData has raised the flag; each count is shown as a
			// plain decimal string.
			if (isRefreshStatistics)
			{
				holder.txt_pv.setText(String.valueOf(homeStatistics.visitNum));
				holder.txt_appointment.setText(String.valueOf(homeStatistics.orderNum));
				holder.txt_fans.setText(String.valueOf(homeStatistics.fansNum));
				isRefreshStatistics = false;
			}

			holder.txt_company.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null)
					{
						// A null item tells the listener that the company text was tapped rather
						// than a project card.
						listener.onItemClick(view,null);
					}
				}
			});
		}else{

			// The header takes position 0, so position 1 shows list index 0 and position n shows
			// index n - 1.
			HandpickProjectBean bean = list.get(position - 1);
			holder.txt_name.setText(bean.name);
			ViewUtils.getInstance(context).setContent(holder.img_handpick_project,imgHost+bean.thumbnail);
			// The image height and card width are set on every bind so recycled cards keep the
			// sizes computed in the constructor.
			holder.img_handpick_project.getLayoutParams().height = imgHeight;

			// Visibility is set in both branches because a recycled card may still show the
			// previous item's style.
			if(!TextUtils.isEmpty(bean.style))
			{
				holder.txt_style.setVisibility(View.VISIBLE);
				holder.txt_style.setText(bean.style);
			}else{
				holder.txt_style.setVisibility(View.GONE);
			}

			// An empty price shows "-": marketPrice "12.5" gives 市场价：￥12.5万, and an empty one
			// gives 市场价：￥-万.
			holder.txt_market_price.setText("市场价：￥" + (TextUtils.isEmpty(bean.marketPrice) ? "-" : bean.marketPrice) + "万");
			holder.txt_platform_price.setText("供货价：￥" + (TextUtils.isEmpty(bean.platformPrice) ? "-" : bean.platformPrice) + "万");

			holder.layout_item.getLayoutParams().width = layoutWidth;
			// The bean is stored as the view tag so the click handler reads the item from the
			// tapped view instead of capturing a position.
			holder.layout_item.setTag(bean);
			holder.layout_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
					{
						listener.onItemClick(v,(HandpickProjectBean) v.getTag());
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// The count is the list size plus one for the header, so a null list still yields 1.
		return list != null ? list.size() + 1 : 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		if(position == 0)
		{
			return ITEM_TYPE_HEAD;
		}else{
			return ITEM_TYPE_BODY;
		}
	}
	
	/**
	 * Holds the fields of both layouts; only those of its own view type are looked up, and the
	 * others stay null.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder{
		BGABanner banners;

		TextView txt_pv;
		TextView txt_fans;
		TextView txt_company;
		TextView txt_appointment;

		TextView txt_style;
		TextView txt_name;
		ImageView img_handpick_project;
		RelativeLayout layout_item;
		TextView txt_market_price;
		TextView txt_platform_price;

		public MyViewHolder(int viewType,View itemView) {
			super(itemView);
			if(viewType == ITEM_TYPE_HEAD)
			{
				banners = (BGABanner)itemView.findViewById(R.id.banners);
				txt_company = (TextView)itemView.findViewById(R.id.txt_company);
				txt_pv = (TextView)itemView.findViewById(R.id.txt_pv);
				txt_fans = (TextView)itemView.findViewById(R.id.txt_fans);
				txt_appointment = (TextView)itemView.findViewById(R.id.txt_appointment);
			}else{
				img_handpick_project = (ImageView)itemView.findViewById(R.id.img_handpick_project);
				txt_name = (TextView)itemView.findViewById(R.id.txt_name);
				txt_style = (TextView)itemView.findViewById(R.id.txt_style);
				layout_item = (RelativeLayout)itemView.findViewById(R.id.layout_item);
				txt_market_price = (TextView)itemView.findViewById(R.id.txt_market_price);
				txt_platform_price = (TextView)itemView.findViewById(R.id.txt_platform_price);
			}
		}
		
	}
	
	

}
