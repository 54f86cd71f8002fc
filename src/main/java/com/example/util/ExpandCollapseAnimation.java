package com.example.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a hidden view by growing it to its full height, or closes a shown one by shrinking it
 * and then hiding it.
 */
public class ExpandCollapseAnimation extends Animation {
    private final View mAnimatedView;
    private final ViewGroup.LayoutParams mLayoutParams;
    private final int mHeight;
    private final boolean mExpand;

    public ExpandCollapseAnimation(View view, int duration) {
        setDuration(duration);
        mAnimatedView = view;
        mLayoutParams = view.getLayoutParams();
        // setHeightForWrapContent stores the full height; otherwise the shown height is used.
        mHeight = mLayoutParams.height > 0 ? mLayoutParams.height : view.getHeight();
        mExpand = view.getVisibility() != View.VISIBLE;
        if (mExpand) {
            mLayoutParams.height = 0;
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        float part = mExpand ? interpolatedTime : 1 - interpolatedTime;
        mLayoutParams.height = (int) (mHeight * part);
        if (interpolatedTime == 1 && !mExpand)
            mAnimatedView.setVisibility(View.GONE);
        mAnimatedView.requestLayout();
    }

    /**
     * Measures the view's wrap-content height at the screen width and stores it as its layout
     * height, the height an expand grows to.
     */
    public static void setHeightForWrapContent(Activity activity, View view) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.getLayoutParams().height = view.getMeasuredHeight();
    }
}
