/*
 * Shows articles in a RecyclerView, each row with a cover image, HTML description, click count,
 * time and title. Data arrives through setData, which replaces the list, or addData, which appends
 * to it; both redraw all rows. On the home page the count is capped at two rows. Taps on the row
 * and on its share icon both go to one listener with the row's bean, read back from the view tag.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.bean.ArticleBean;
import cn.valririo.listener.OnRecyclerViewItemClickListener;
import cn.valririo.util.GlideUtil;

import com.beldara.R;

import java.util.ArrayList;
import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.MyViewHolder> {
    List<ArticleBean> list;
    /**
     * This default is overwritten by the constructor's argument.
     */
    boolean isHomePage=true;
    Context context;
    OnRecyclerViewItemClickListener<ArticleBean> listener;

    public ArticleListAdapter(Context context, boolean isHomePage) {
        this.context = context;
        this.isHomePage = isHomePage;
    }

    public void setData(List<ArticleBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the same list object passed to setData, so the caller's list grows too; the
     * list argument must not be null, since addAll is called on it.
     */
    public void addData(List<ArticleBean> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<ArticleBean> listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent given, the root element's layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_article_list, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ArticleBean data = list.get(position);
        GlideUtil.getInstance(context).displayImage(data.first_img_url, holder.img_article);
        holder.txt_article_desc.setText(Html.fromHtml(data.desc));
        holder.txt_pv_num.setText(data.clickNum + "  " + "阅读");
        holder.txt_time.setText(data.createdAt);
        holder.txt_article_title.setText(data.title);
        // The bean rides on the view under tag_key_data, so the click handler gets it from the
        // clicked view rather than from a captured position.
        holder.layout_item.setTag(R.id.tag_key_data, data);
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, (ArticleBean) v.getTag(R.id.tag_key_data));
                }
            }
        });
        holder.txt_share.setTag(R.id.tag_key_data, data);
        // The share icon reports to the same listener; the receiver tells the two apart by the
        // view passed in.
        holder.txt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, (ArticleBean) v.getTag(R.id.tag_key_data));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list gives 0. On the home page 5 articles give 2 rows and 1 article gives 1;
        // elsewhere every article is shown.
        if (list == null) {
            return 0;
        } else if (isHomePage&&list.size()>2) {
            return 2;
        } else {
            return list.size();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout_item;
        ImageView img_article;
        ImageView txt_share;
        TextView txt_article_title, txt_article_desc, txt_time, txt_pv_num;

        public MyViewHolder(View itemView) {
            super(itemView);
            layout_item = itemView.findViewById(R.id.layout_item);
            img_article = itemView.findViewById(R.id.img_article);
            txt_share = itemView.findViewById(R.id.txt_share);
            txt_article_title = itemView.findViewById(R.id.txt_article_title);
            txt_article_desc = itemView.findViewById(R.id.txt_article_desc);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_pv_num = itemView.findViewById(R.id.txt_pv_num);
        }
    }
}
