/*
 * Lists the conditions of a recommended scene, reusing the task adapter's row holder and listener.
 * Each bind picks an icon by entity type, then fills the title and subtitle through a second
 * switch on the same type, reading timer, geofence and member details out of the condition's
 * expression and extra info. Device-backed conditions are looked up in the home SDK's cached
 * device data; a missing device raises a flag the host can read through isHasEmptyDeviec and, when
 * the condition has a product id, shows a cart button that calls onBuyDevice. setData replaces the
 * list and resets that flag.
 */
package com.tuya.smart.scene.main.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.ConditionExtraInfoBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.base.utils.TimeTransferUtils;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.utils.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RecommandConditionAdapter extends RecyclerView.Adapter<RecommandTaskAdapter.RecommandViewHolder> {
    /**
     * Optional; the cart click checks it for null at click time, so it may be set after binding.
     */
    private RecommandTaskAdapter.RecommandListener mListener;
    private List<SceneCondition> mData;
    private Context mContext;
    /**
     * Set during binding and cleared only by setData. Once true, it stays true for every later
     * bind of the same data.
     */
    private boolean hasEmptyDeivce = false;

    public RecommandConditionAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public boolean isHasEmptyDeviec() {
        return hasEmptyDeivce;
    }

    @Override
    public void onBindViewHolder(@NonNull RecommandTaskAdapter.RecommandViewHolder holder, final int position) {
        final SceneCondition sceneCondition = mData.get(position);
        // Hidden first so a recycled row never keeps a cart from an earlier condition; only
        // device-type conditions can show it again.
        holder.sdv_cart.setVisibility(View.GONE);
        // Entity types 1, 7, 9, 11 and 13 are tied to a device id; the other types never query
        // device data.
        if (sceneCondition.getEntityType() == 1 || sceneCondition.getEntityType() == 11
                || sceneCondition.getEntityType() == 9
                || sceneCondition.getEntityType() == 13 || sceneCondition.getEntityType() == 7) {
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(sceneCondition.getEntityId());
            if (deviceBean == null) {
                hasEmptyDeivce = true;
            }
            // Because the flag is shared across rows, a row whose device exists still shows the
            // cart when an earlier bind found a missing device and this row has a product id.
            if (hasEmptyDeivce && !TextUtils.isEmpty(sceneCondition.getProductId())) {
                holder.sdv_cart.setVisibility(View.VISIBLE);
                holder.sdv_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onBuyDevice(sceneCondition.getProductId());
                        }
                    }
                });
            } else {
                holder.sdv_cart.setVisibility(View.GONE);
            }

            // Icon fallback order: the live device icon, then the product picture, then a bundled
            // default.
            if (deviceBean != null) {
                holder.sdvDevice.setImageURI(Uri.parse(deviceBean.getIconUrl()));
            } else if (!TextUtils.isEmpty(sceneCondition.getProductPic())) {
                holder.sdvDevice.setImageURI(sceneCondition.getProductPic());
            } else {
                holder.sdvDevice.setImageResource(R.drawable.scene_control_device_big);
            }
        } else if (sceneCondition.getEntityType() == 6) {
            holder.sdvDevice.setImageResource(R.drawable.scene_timer_big);
        } else if (sceneCondition.getEntityType() == 99) {
            holder.sdvDevice.setImageResource(R.drawable.scene_click_execute_big);
        } else {
            // Type 10 lands here first and has its icon replaced by the geofence image further
            // down.
            if (!TextUtils.isEmpty(sceneCondition.getIconUrl())) {
                holder.sdvDevice.setImageURI(Uri.parse(sceneCondition.getIconUrl()));
            } else {
                holder.sdvDevice.setImageResource(R.drawable.scene_condition_default);
            }
        }
        // Second switch, for title and subtitle. Types 7 and 13 have no branch of their own and
        // use the final default branch.
        if (sceneCondition.getEntityType() == 6) {
            List<Object> expr = sceneCondition.getExpr();
            // With a null or empty expression nothing below runs, so the title and subtitle keep
            // whatever the recycled holder last showed.
            if (expr != null && expr.size() > 0) {
                // The first expression entry is read as a map with string values under time, loops
                // and date; any other shape throws a ClassCastException that is not caught here.
                Map exprMap = (Map) expr.get(0);
                String time = (String) exprMap.get("time");
                String loops = (String) exprMap.get("loops");
                String day = "";
                if (!TextUtils.isEmpty(loops)) {
                    day = SceneUtil.loopsToShowRepeat(loops);
                }
                // An all-zero seven-character loops string with a non-empty repeat label switches
                // to the one-off date: an eight-digit yyyyMMdd value is reformatted with the
                // localized month-day pattern in Chinese, or as MM/dd otherwise. A date that fails
                // to parse keeps the repeat label.
                if (!TextUtils.isEmpty(day) && TextUtils.equals(loops, "0000000")) {
                    String date = (String) exprMap.get("date");
                    try {
                        if (!TextUtils.isEmpty(date)) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                            Date dateSd = format.parse(date);
                            if (CommonUtil.isChineseLang()) {
                                SimpleDateFormat formatMd = new SimpleDateFormat(mContext.getString(R.string.scene_month_day));
                                day = formatMd.format(dateSd);
                            } else {
                                SimpleDateFormat formatMd = new SimpleDateFormat("MM/dd");
                                day = formatMd.format(dateSd);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                holder.tvSubtitle.setText(mContext.getString(R.string.timer));
                holder.tvSubtitle.setVisibility(View.VISIBLE);
                // An empty day label blanks the title even when a time exists.
                if (CommonUtil.isTimeMode12Hour(mContext)) {
                    if (!TextUtils.isEmpty(day)) {
                        holder.tvTitle.setText(day + " " + TimeTransferUtils.twentyfourTo12(time));
                    } else {
                        holder.tvTitle.setText("");
                    }
                } else {
                    if (!TextUtils.isEmpty(day)) {
                        holder.tvTitle.setText(day + " " + time);
                    } else {
                        holder.tvTitle.setText("");
                    }
                }

            }
        } else if (99 == sceneCondition.getEntityType()) {
            holder.tvSubtitle.setVisibility(View.GONE);
            holder.tvTitle.setText(R.string.scene_click_execute);
        } else if (10 == sceneCondition.getEntityType()) {
            holder.sdvDevice.setImageResource(R.drawable.scene_geofence_location_big);
            holder.tvSubtitle.setVisibility(View.GONE);
            // The catch covers the casts of the expression entries, so a malformed geofence
            // condition can leave a partly filled row.
            try {
                String action = "";
                List<Object> expr = sceneCondition.getExpr();
                if (expr != null && expr.size() > 0) {
                    // For geofences the first entry is a list whose third element is the event
                    // name; "enter" picks the arrive text and any other value the leave text.
                    // Shorter lists leave the action blank, so the title becomes a space followed
                    // by the geotitle.
                    List it = (List) expr.get(0);
                    if (it != null && it.size() > 2) {
                        String name = (String) it.get(2);
                        if (TextUtils.equals(name, "enter")) {
                            action = mContext.getString(R.string.ty_geofence_arrive_desc);
                        } else {
                            action = mContext.getString(R.string.ty_geofence_leave_desc);
                        }
                    }
                }
                String geotitle = "";
                ConditionExtraInfoBean conditionExtraInfoBean = sceneCondition.getExtraInfo();
                if (conditionExtraInfoBean != null && !TextUtils.isEmpty(conditionExtraInfoBean.getGeotitle())) {
                    geotitle = conditionExtraInfoBean.getGeotitle();
                }
                holder.tvTitle.setText(action + " " + geotitle);
                holder.tvTitle.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (11 == sceneCondition.getEntityType()) {
            // Cleared first so a recycled row shows no stale subtitle when the extra info has no
            // members.
            holder.tvSubtitle.setText("");
            holder.tvSubtitle.setVisibility(View.GONE);
            ConditionExtraInfoBean conditionExtraInfoBean = sceneCondition.getExtraInfo();
            if(conditionExtraInfoBean!=null){
                String extaInfo=conditionExtraInfoBean.getMembers();
                if(!TextUtils.isEmpty(extaInfo)){
                    holder.tvSubtitle.setText(extaInfo);
                    holder.tvSubtitle.setVisibility(View.VISIBLE);
                }

            }
            if (!TextUtils.isEmpty(sceneCondition.getExprDisplay())) {
                holder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                holder.tvTitle.setVisibility(View.GONE);
            }
            holder.tvTitle.setText(sceneCondition.getExprDisplay());
        } else if (9 == sceneCondition.getEntityType()) {
            holder.tvTitle.setText(sceneCondition.getEntityName());
            holder.tvSubtitle.setText("");
            holder.tvSubtitle.setVisibility(View.GONE);
            ConditionExtraInfoBean conditionExtraInfoBean = sceneCondition.getExtraInfo();
            if(conditionExtraInfoBean!=null){
                String extaInfo=conditionExtraInfoBean.getMembers();
                if(!TextUtils.isEmpty(extaInfo)){
                    holder.tvSubtitle.setText(extaInfo);
                    holder.tvSubtitle.setVisibility(View.VISIBLE);
                }

            }
            if (!TextUtils.isEmpty(sceneCondition.getExprDisplay())) {
                holder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                holder.tvTitle.setVisibility(View.GONE);
            }
            holder.tvTitle.setText(sceneCondition.getExprDisplay());
        } else if (1 == sceneCondition.getEntityType()) {
            // Plain device conditions show the entity name as title and the display expression as
            // subtitle, the reverse of the default branch.
            holder.tvTitle.setText(sceneCondition.getEntityName());
            holder.tvTitle.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(sceneCondition.getExprDisplay())) {
                holder.tvSubtitle.setVisibility(View.GONE);
                holder.tvSubtitle.setText(sceneCondition.getExprDisplay());
            } else {
                holder.tvSubtitle.setVisibility(View.VISIBLE);
                holder.tvSubtitle.setText(sceneCondition.getExprDisplay());
            }
        } else {
            // Default: entity name on the subtitle line and the display expression as title,
            // hidden when empty.
            holder.tvSubtitle.setText(sceneCondition.getEntityName());
            holder.tvSubtitle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(sceneCondition.getExprDisplay())) {
                holder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                holder.tvTitle.setVisibility(View.GONE);
            }
            holder.tvTitle.setText(sceneCondition.getExprDisplay());
        }
    }

    @NonNull
    @Override
    public RecommandTaskAdapter.RecommandViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.scene_item_recommand, viewGroup, false);
        return new RecommandTaskAdapter.RecommandViewHolder(contentView);
    }

    /**
     * Copies the items into the adapter's own list, so later adds or removals on the caller's list
     * are not seen; a null or empty list leaves the adapter empty. No notify call is made here, so
     * rows refresh only after the caller notifies the adapter.
     */
    public void setData(List<SceneCondition> list) {
        mData.clear();
        hasEmptyDeivce = false;
        if (list != null && !list.isEmpty()) {
            mData.addAll(list);
        }
    }

    public void setRecommadListener(RecommandTaskAdapter.RecommandListener listener) {
        mListener = listener;
    }

}
