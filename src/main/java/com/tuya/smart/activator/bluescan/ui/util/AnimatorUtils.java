/*
 * Plays the scan show and dismiss animators, loaded from resources, to hide one view and show
 * another. animStatusChanged chains the two animators: it runs the dismiss animator on the
 * outgoing view, and only when that animation ends does it swap the two views' visibility and
 * start the show animator on the incoming view. viewGone changes visibility after its animation,
 * while viewVisible changes it before. Each method returns at once if the view it targets already
 * has its final visibility, so repeated calls do not restart animations.
 */
package com.tuya.smart.activator.bluescan.ui.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.View;

import com.tuya.smart.activator.bluescan.ui.R;

public class AnimatorUtils {
    public static void animStatusChanged(Context context, final View needGoneView, final View needShowView) {
        // Only the incoming view is checked. If it is already visible, nothing runs, whatever
        // state the outgoing view is in.
        if (needShowView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Declared final so the listener can capture it. Its target is set only in onAnimationEnd,
        // once the outgoing view is gone.
        final Animator showAnimator = AnimatorInflater.loadAnimator(context,R.animator.anim_scan_show);
        Animator dismissAnimator = AnimatorInflater.loadAnimator(context,R.animator.anim_scan_dismiss);
        dismissAnimator.setTarget(needGoneView);
        dismissAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so a cancelled dismiss still
                // performs the swap and starts the show animation.
                needGoneView.setVisibility(View.GONE);
                needShowView.setVisibility(View.VISIBLE);
                showAnimator.setTarget(needShowView);
                showAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        dismissAnimator.start();
    }

    public static void viewGone(Context context, final View view){
        if (view.getVisibility() == View.GONE){
            return;
        }
        // The view stays visible while it fades out and is set to GONE only in the end callback.
        Animator dismissAnimator = AnimatorInflater.loadAnimator(context,R.animator.anim_scan_dismiss);
        dismissAnimator.setTarget(view);
        dismissAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        dismissAnimator.start();
    }

    public static void viewVisible(Context context, final View view){
        if (view.getVisibility() == View.VISIBLE){
            return;
        }
        // Set before starting so the show animation plays on a view that can be seen.
        view.setVisibility(View.VISIBLE);

        Animator showAnimator = AnimatorInflater.loadAnimator(context,R.animator.anim_scan_show);
        showAnimator.setTarget(view);
        showAnimator.start();
    }
}
