/*
 * Overlay that holds a screen-rotation button and hides itself after 10 seconds without use.
 * show() and hide() toggle visibility with a 400 ms slide. A single hideTask, posted on this
 * view's message queue, makes the hiding automatic: show() and a rotation click arm it, and hide()
 * cancels it. Inflating the layout does not start the timer.
 */
package com.ab.pvia.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ab.pvia.R;
import com.ab.pvia.MediaUtils;
import com.blankj.utilcode.util.ScreenUtils;

/**
 * desc: 自动隐藏组件，10s后，如果还没有操作，就隐藏
 */
public class AutoHideView extends FrameLayout {

    /**
     * 隐藏任务
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public AutoHideView(@NonNull Context context) {
        this(context, null);
    }

    public AutoHideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHideView(@NonNull Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_auto_hide, this);

        ImageView switchView = findViewById(R.id.switch_screen_view);
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Portrait switches to landscape and landscape to portrait, each with a matching
                // icon; if neither check holds, only the timer restarts. getActivity throws if the
                // view is not inside an Activity.
                if (ScreenUtils.isPortrait()) {
                    // 切换为横屏
                    MediaUtils.getActivity(AutoHideView.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    // 图标切换为“缩小”
                    switchView.setImageResource(R.drawable.ic_minimum_white_nor_24);
                } else if (ScreenUtils.isLandscape()) {
                    // 切换为竖屏
                    MediaUtils.getActivity(AutoHideView.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    // 图标切换为“放大”
                    switchView.setImageResource(R.drawable.ic_maximum_white_nor_24);
                }

                // 点击切换屏幕方向后，再次计时10s
                startHideTimer();
            }
        });
    }

    /**
     * 创建隐藏动画
     */
    private TranslateAnimation createHideAnimation() {
        // Slides from its own position down by its full height (Y from 0 to 1.0 of its size),
        // decelerating.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, // 参照自己
                0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setInterpolator(new DecelerateInterpolator());
        mHiddenAction.setDuration(400);

        return mHiddenAction;
    }

    /**
     * 创建显示动画
     */
    private TranslateAnimation createShowAnimation() {
        // Mirror of the hide animation: it starts one full height below and slides up to rest.
        TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, // 参照自己
                0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setInterpolator(new DecelerateInterpolator());
        mShowAction.setDuration(400);
        return mShowAction;
    }

    /**
     * 开始计时
     */
    private void startHideTimer() {
        // Removing first keeps at most one pending hideTask, so each call restarts the full 10 s.
        removeCallbacks(hideTask);
        postDelayed(hideTask, 10_000);
    }

    public void hide() {
        if (!isVisibleNow()) {
            return;
        }

        setVisibility(GONE);
        setAnimation(createHideAnimation());

        // Drops a pending task so that a later show() is not cut short by a task left from the
        // previous showing.
        removeCallbacks(hideTask);
    }

    public boolean isVisibleNow() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        // A view that is already visible returns here without arming the timer. Views are visible
        // by default unless the layout sets otherwise.
        if (isVisibleNow()) {
            return;
        }

        setVisibility(VISIBLE);
        setAnimation(createShowAnimation());

        // Arms the 10 s timer; hide() cleared the previous task when it made the view gone.
        postDelayed(hideTask, 10_000);
    }
}
