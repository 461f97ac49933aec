/*
 * Feeds a RecyclerView in which the item at position 0 is drawn with a header layout and every
 * later item with a feature layout. Both kinds are filled from the same bean's title and content.
 * setDatas copies the given beans into the adapter's own list and redraws the whole list. Binding
 * hides the second text view when the content is empty.
 */
package com.tuya.smart.login.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.login.R;
import com.tuya.smart.login.base.bean.ExperienceFeatureItemBean;

import java.util.ArrayList;

public class ExperienceFeatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int VIEW_TYPE_HEAD = 0;
    private final static int VIEW_TYPE_FEATURE = 1;

    /**
     * Created once and afterwards only cleared or filled, never reassigned.
     */
    private ArrayList<ExperienceFeatureItemBean> features = new ArrayList<>();
    private Context mContext;

    public ExperienceFeatureAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public int getItemCount() {
        return features != null ? features.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position: with beans A, B and C, A becomes the header and B and
        // C become feature rows.
        return position == 0 ? VIEW_TYPE_HEAD : VIEW_TYPE_FEATURE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The bean is read before the holder type is checked, and a null entry returns without
        // touching the views.
        ExperienceFeatureItemBean experienceFeatureItemBean = features.get(position);
        if (holder instanceof ExperienceFeatureHolder) {

            if (experienceFeatureItemBean == null) {
                return;
            }
            ExperienceFeatureHolder featureHolder = (ExperienceFeatureHolder) holder;
            featureHolder.mFeatureTitle.setText(experienceFeatureItemBean.getTitle());

            // TextUtils.isEmpty treats null and "" alike, so either one hides the view with GONE,
            // which also removes its space. Both branches set visibility because recycled holders
            // would otherwise keep their last state.
            if (!TextUtils.isEmpty(experienceFeatureItemBean.getContent())) {
                featureHolder.mFeatureContent.setVisibility(View.VISIBLE);
                featureHolder.mFeatureContent.setText(experienceFeatureItemBean.getContent());
            } else {
                featureHolder.mFeatureContent.setVisibility(View.GONE);
            }

        } else if (holder instanceof ExperienceHeaderHolder) {
            if (experienceFeatureItemBean == null) {
                return;
            }
            ExperienceHeaderHolder headerHolder = (ExperienceHeaderHolder) holder;
            headerHolder.mTitle.setText(experienceFeatureItemBean.getTitle());

            if (!TextUtils.isEmpty(experienceFeatureItemBean.getContent())) {
                headerHolder.mSubTitle.setVisibility(View.VISIBLE);
                headerHolder.mSubTitle.setText(experienceFeatureItemBean.getContent());
            } else {
                headerHolder.mSubTitle.setVisibility(View.GONE);
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEAD) {
            // Inflating with the parent but attach set to false gives the view the parent's layout
            // params and leaves attaching it to the RecyclerView.
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.login_item_experience_head, parent, false);
            return new ExperienceHeaderHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.login_item_experience_feature, parent, false);
            return new ExperienceFeatureHolder(itemView);
        }
    }

    /**
     * Copies the elements rather than keeping the caller's list, so later changes to that list are
     * not shown until setDatas is called again. Null simply empties the adapter.
     */
    public void setDatas(ArrayList<ExperienceFeatureItemBean> experienceFeatureItemBeans) {
        features.clear();
        if (experienceFeatureItemBeans != null) {
            features.addAll(experienceFeatureItemBeans);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the title and content views of a feature row so binding does not repeat the lookups.
     */
    class ExperienceFeatureHolder extends RecyclerView.ViewHolder {
        private TextView mFeatureTitle;
        private TextView mFeatureContent;

        public ExperienceFeatureHolder(View view) {
            super(view);
            mFeatureTitle = view.findViewById(R.id.tv_feature_title);
            mFeatureContent = view.findViewById(R.id.tv_feature_content);
        }
    }

    /**
     * Does the same caching for the header row, which uses its own view ids.
     */
    public class ExperienceHeaderHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mSubTitle;

        public ExperienceHeaderHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.tv_experience_title);
            mSubTitle = view.findViewById(R.id.tv_experience_subtitle);
        }

    }

}
