/*
 * Renders SceneTitleItemBean items as header rows in the scene list. isForViewType claims
 * positions holding that bean type, and scene_item_title is inflated as the row. After
 * BaseDelegate tags the row, the holder writes the bean's title into it.
 */
package com.tuya.smart.scene.main.adapter.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.scene.base.bean.ISceneUIItem;
import com.tuya.smart.scene.base.bean.SceneTitleItemBean;
import com.tuya.smart.scene.biz.api.R;

import java.util.List;

public class TitleDelegate extends BaseDelegate {

    public TitleDelegate(Context context,LayoutInflater inflater) {
        super(context,inflater);
    }

    @Override
    protected boolean isForViewType(@NonNull List<ISceneUIItem> items, int position) {
        return items.get(position) instanceof SceneTitleItemBean;
    }


    @Override
    protected void onBindViewHolder(@NonNull List<ISceneUIItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        super.onBindViewHolder(items, position, holder, payloads);
        ((ViewHolder)holder).update((SceneTitleItemBean) items.get(position));
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.scene_item_title,parent,false));
    }



    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }


        /**
         * The root view of scene_item_title must itself be a TextView, because itemView is cast
         * directly and no child view is looked up.
         */
        public void update(SceneTitleItemBean item){
            ((TextView)itemView).setText(item.getTitle());
        }
    }
}
