/*
 * Renders the date header row of a scene log list. create inflates the row layout and wraps it,
 * and bindView fills the day, localized month and weekday labels from a LogStatusBean. bindView
 * passes the month through setMonth, which turns a two-digit month number into a localized month
 * string using the row's Context. Rows without day or month data are bound blank, so a recycled
 * holder shows no stale date.
 */
package com.tuya.smart.scene.logs.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.scene.logs.presenter.bean.LogStatusBean;

public class DayViewHolder extends RecyclerView.ViewHolder {
    /**
     * The three labels are looked up once in the constructor and reused on every bind.
     */
    TextView mTvWeekend;
    TextView mTvDay;
    TextView mTvMonth;

    public DayViewHolder(View view) {
        super(view);
        mTvWeekend = view.findViewById(R.id.tv_weekend);
        mTvDay = view.findViewById(R.id.tv_day);
        mTvMonth = view.findViewById(R.id.tv_month);
    }

    public static DayViewHolder create(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflating with attachToRoot false lets the parent supply layout params while
        // RecyclerView adds the view itself.
        View rootView = layoutInflater.inflate(R.layout.scene_item_log_data, parent, false);
        return new DayViewHolder(rootView);
    }

    public void bindView(LogStatusBean logStatusBean) {
        // Only day and month are checked; the weekend text is passed through unchecked.
        if (logStatusBean.getDay() != null && logStatusBean.getMonth() != null && !TextUtils.isEmpty(logStatusBean.getMonth())) {
            mTvDay.setText(logStatusBean.getDay());
            setMonth(itemView.getContext(), mTvMonth, logStatusBean.getMonth());
            mTvWeekend.setText(logStatusBean.getWeekend());
        } else {
            // All three labels must be cleared because holders are recycled; otherwise a previous
            // row's date would stay visible.
            mTvDay.setText("");
            mTvMonth.setText("");
            mTvWeekend.setText("");
        }
    }

    /**
     * monthText must be non-null, because switching on a null String throws NullPointerException;
     * bindView's check ensures this.
     */
    public void setMonth(Context context, TextView monthTextView, String monthText) {
        String monthStr = "";
        // Matching is exact on zero-padded strings: "03" shows the March string, while "3" or "13"
        // falls to default and leaves the label empty.
        switch (monthText) {
            case "01":
                monthStr = context.getString(R.string.message_center_jan);
                break;
            case "02":
                monthStr = context.getString(R.string.message_center_feb);
                break;
            case "03":
                monthStr = context.getString(R.string.message_center_mar);
                break;
            case "04":
                monthStr = context.getString(R.string.message_center_apr);
                break;
            case "05":
                monthStr = context.getString(R.string.message_center_may);
                break;
            case "06":
                monthStr = context.getString(R.string.message_center_jun);
                break;
            case "07":
                monthStr = context.getString(R.string.message_center_jul);
                break;
            case "08":
                monthStr = context.getString(R.string.message_center_aug);
                break;
            case "09":
                monthStr = context.getString(R.string.message_center_sep);
                break;
            case "10":
                monthStr = context.getString(R.string.message_center_oct);
                break;
            case "11":
                monthStr = context.getString(R.string.message_center_nov);
                break;
            case "12":
                monthStr = context.getString(R.string.message_center_dec);
                break;
            default:
                break;
        }
        monthTextView.setText(monthStr);
    }
}
