/*
 * Spaces scene cards by the SmartSceneBean stored in each item view's tag: smart scenes get 10 dp
 * left and right and 6 dp top and bottom, other scenes 5 dp on every side.
 */
package com.tuya.smart.scene.main.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.utils.DensityUtil;

public class  SceneItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;


    public SceneItemDecoration(Context context) {
        mContext = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Views without a SmartSceneBean tag get no offsets set here, so the tag must be on the
        // view when offsets are measured for the spacing to apply.
        Object tag =view.getTag();
        if(tag!=null&&tag instanceof SmartSceneBean){
            if(((SmartSceneBean) tag).isSmartScene()){
                outRect.left = DensityUtil.dip2px(mContext,10);
                outRect.right = DensityUtil.dip2px(mContext,10);
                outRect.top = DensityUtil.dip2px(mContext,6);
                outRect.bottom = DensityUtil.dip2px(mContext,6);
            }else{
                outRect.left = DensityUtil.dip2px(mContext,5);
                outRect.right = DensityUtil.dip2px(mContext,5);
                outRect.top = DensityUtil.dip2px(mContext,5);
                outRect.bottom = DensityUtil.dip2px(mContext,5);
            }
        }

    }
}
