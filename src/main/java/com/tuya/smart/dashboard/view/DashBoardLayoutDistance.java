/*
 * Computes the total horizontal space taken by the dashboard margins and item gaps for a
 * three-item grid. The right inset is 10 unless the a_2 result reports no speech support, in which
 * case it becomes 20.
 */
package com.tuya.smart.dashboard.view;

import android.content.Context;

import com.tuyasmart.stencil.d.a_2;

public class DashBoardLayoutDistance {
    private static final int RCY_LEFT = 20;
    private static volatile int RCY_RIGHT = 10;

    private static final int DASHBOARD_MARGIN = 20;


    public static final int GRID_ITEMS = 3;
    private static final int ITEM_SPACE = 30; //item间间距
    private static final int SEPARATION_COUNT = GRID_ITEMS - 1; //分隔线数量
    private static final int HORIZONTAL_SEPARATION = 20; //分隔线宽度

    public DashBoardLayoutDistance(Context context) {
        if (!a_2.a(context).isSupportSpeech()) {
            synchronized (this) {
                // RCY_RIGHT is static, so once any instance raises it to 20, every later instance
                // in the process sees 20.
                RCY_RIGHT = 20;
            }
        }
    }

    public int getAllSpace() {
        // With speech support this is 10 + 30*2 + 20 + 20*2 = 130, and without it 140.
        return RCY_RIGHT + ITEM_SPACE * SEPARATION_COUNT + RCY_LEFT + (DASHBOARD_MARGIN * 2);
    }
}
