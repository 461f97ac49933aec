/*
 * Binds a date-group header row, showing a day number and a localized month name taken from a
 * MessageStatusBean; the row is display only and has no click handling. The static factory
 * inflates the row layout, and bindView either fills both labels or clears both of them.
 */
package com.tuya.smart.message.base.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.message.R;
import com.tuya.smart.message.base.bean.MessageStatusBean;

/**
 * 日期分组适配类(显示类，不做交互)
 */
public class DayViewHolder extends RecyclerView.ViewHolder {

    TextView mTvDay;
    TextView mTvMonth;

    public DayViewHolder(View itemView) {
        super(itemView);
        mTvDay = itemView.findViewById(R.id.tv_day);
        mTvMonth = itemView.findViewById(R.id.tv_month);
    }

    /**
     * 获取布局
     */
    static DayViewHolder create(ViewGroup parent) {
        // Inflating with attachToRoot false lets the parent supply layout params while
        // RecyclerView attaches the view itself.
        return new DayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_item_message_data, parent, false));
    }

    /**
     * 绑定布局
     */
    public void bindView(MessageStatusBean bean, int position, boolean isFirst) {
        // If either part is missing, both labels are cleared together, so a recycled holder never
        // keeps the previous row's date or shows half a date.
        if (bean.getDay() == null || bean.getMonth() == null) {
            mTvDay.setText("");
            mTvMonth.setText("");
        } else {
            mTvDay.setText(bean.getDay());
            setMonth(itemView.getContext(), mTvMonth, bean.getMonth());
        }
    }

    /**
     * Expects a two-digit, zero-padded month from "01" to "12"; for example "03" gives the March
     * string. Any other value, such as "3" or "13", matches no case and the label is set to empty
     * text. The month must not be null, because a switch on a null String throws
     * NullPointerException; bindView checks for this before calling.
     */
    public void setMonth(Context context, TextView textView, String month) {
        String monthValue = "";
        switch (month) {
            case "01":
                monthValue = context.getString(R.string.message_center_jan);
                break;
            case "02":
                monthValue = context.getString(R.string.message_center_feb);
                break;
            case "03":
                monthValue = context.getString(R.string.message_center_mar);
                break;
            case "04":
                monthValue = context.getString(R.string.message_center_apr);
                break;
            case "05":
                monthValue = context.getString(R.string.message_center_may);
                break;
            case "06":
                monthValue = context.getString(R.string.message_center_jun);
                break;
            case "07":
                monthValue = context.getString(R.string.message_center_jul);
                break;
            case "08":
                monthValue = context.getString(R.string.message_center_aug);
                break;
            case "09":
                monthValue = context.getString(R.string.message_center_sep);
                break;
            case "10":
                monthValue = context.getString(R.string.message_center_oct);
                break;
            case "11":
                monthValue = context.getString(R.string.message_center_nov);
                break;
            case "12":
                monthValue = context.getString(R.string.message_center_dec);
                break;
        }
        textView.setText(monthValue);
    }
}
