/*
 * List adapter that shows a row for each name in mNameList, with a check image in every row set
 * from one shared option value. The list starts empty, so the count is 0 until setOptionList
 * supplies data. setOptionList does not call notifyDataSetChanged itself.
 */
package com.tuya.smart.panel.alarm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tuya.smart.alarm.R;

import java.util.ArrayList;

public class AlarmOnOffAdapter extends BaseAdapter {

    private static final String TAG = "AlarmOptionAdapter";
    private final LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference; getOptionList returns that same live list.
     */
    private ArrayList<String> mNameList = new ArrayList<>();
    /**
     * A single value for all rows; it is compared with 49 in getView.
     */
    private int mOption;

    public AlarmOnOffAdapter(Activity context, int data) {
        mInflater = LayoutInflater.from(context);
        mOption = data;
    }

    @Override
    public int getCount() {
        return mNameList.size();
    }

    @Override
    public String getItem(int i) {
        return mNameList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ArrayList<String> getOptionList() {
        return mNameList;
    }

    /**
     * Replaces the list reference and the option. The view refreshes only when the caller notifies
     * the adapter.
     */
    public void setOptionList(ArrayList<String> data, int option) {
        mNameList = data;
        mOption = option;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is ignored, so rows are never reused.
        View itemView = mInflater.inflate(R.layout.panel_list_choose_clock_day, parent, false);
        TextView nameTextView = (TextView) itemView.findViewById(R.id.tv_weekday);
        String name = mNameList.get(position);
        nameTextView.setText(name);

        ImageView chooseView = (ImageView) itemView.findViewById(R.id.iv_choose);
        // The check image is stored as the row's tag so that click handlers can reach it without
        // calling findViewById.
        itemView.setTag(chooseView);
        // Every row gets the same image. For example, mOption 49 marks all rows selected, and any
        // other value, such as 0, marks all rows unselected.
        if (mOption == 49) {
            // ON
            chooseView.setImageResource(R.drawable.alarm_selected);
        } else {
            // OFF
            chooseView.setImageResource(R.drawable.alarm_un_selected);
        }

        // The divider is hidden only on the final row. With 3 names, that is position 2.
        if (position == getCount() - 1) {
            itemView.findViewById(R.id.line_long).setVisibility(View.GONE);
        }
        return itemView;
    }

}
