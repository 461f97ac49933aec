/*
 * Backs a weekday picker that keeps the chosen days as a seven-character '0'/'1' string. Index 0
 * is Sunday, following the order of `sWeekDay`. `initOption` must supply the string before
 * `updateAdapter` or any click. Each click flips one character, and `goBack` returns the final
 * string as an activity result.
 */
package com.tuya.smart.panel.alarm.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.tuya.smart.alarm.R;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.panel.alarm.adapter.AlarmOptionAdapter;

import java.util.ArrayList;

public class ChooseDayPresenter extends AlarmOptionPresenter {
    /**
     * Label resources in the same order as the option string's positions.
     */
    private static final int[] sWeekDay = new int[]{R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday};
    private ArrayList<Integer> mOptionItem;
    public static final String EXTRA_CHOOSE_DAY = "extra_choose_day";
    private String mOption;
    private Activity mActivity;
    private static final String TAG = "ChooseDayPresenter";

    public ChooseDayPresenter(Activity activity) {
        super(activity);
        mActivity = activity;
        initData();
    }

    private void initData() {
        mOptionItem = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            mOptionItem.add(sWeekDay[i]);
        }
    }

    @Override
    public void goBack() {
        L.d(TAG, "option");
        Intent intent = new Intent();
        // The edited string goes back under `EXTRA_CHOOSE_DAY`, for example "1000001" when only
        // Sunday and Saturday are chosen.
        intent.putExtra(EXTRA_CHOOSE_DAY, mOption);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    @Override
    public void initTitle(Toolbar toolbar) {

    }

    @Override
    public void initOption(String option) {
        mOption = option;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row's tag must hold its check `ImageView`.
        ImageView iv_selected = (ImageView) view.getTag();
        char flag = mOption.charAt(position);
        // The image shows the new state: a '1' becomes unselected and a '0' becomes selected.
        iv_selected.setImageResource(flag == '1' ? R.drawable.alarm_un_selected : R.drawable.alarm_selected);
        String before = mOption.substring(0, position);
        String after = position < 7 ? mOption.substring(position + 1, 7) : "";
        // Rebuilds the string with one character flipped. For "0100000" at position 0, before is
        // "" and after is "100000", giving "1100000". Positions are 0 to 6, and the string must
        // have at least seven characters.
        mOption = before + (flag == '1' ? '0' : '1') + after;
    }

    @Override
    public void updateAdapter(AlarmOptionAdapter adapter) {
        adapter.setOptionList(mOptionItem, mOption);
        adapter.notifyDataSetChanged();
    }
}
