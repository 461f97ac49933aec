/*
 * Renders one scene execution log row: time, message, a tinted result text and a status icon.
 * create inflates the row layout, and bindView reads the LogStatusBean's execute result code to
 * pick the text color, underline, click behaviour and icon. Taps on the result text reach the
 * adapter's OnItemClickListener only for codes other than 1 and 2, through a ClickableSpan over
 * the whole result message.
 */
package com.tuya.smart.scene.logs.adapter.holder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.scene.logs.adapter.LogsListAdapter;
import com.tuya.smart.scene.logs.presenter.bean.LogStatusBean;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispecs.component.IconView;

public class LogReportViewHolder extends RecyclerView.ViewHolder {
    private TextView mTvTime;
    private TextView mTvContent;
    private View mViewLine;
    private IconView mIvTag;
    private final TextView mExecResult;

    public LogReportViewHolder(View view) {
        super(view);
        mTvTime = view.findViewById(R.id.tv_time);
        mTvContent = view.findViewById(R.id.tv_content);
        mIvTag = view.findViewById(R.id.iv_tag);
        mViewLine = view.findViewById(R.id.view_line);
        mExecResult = view.findViewById(R.id.tv_exec_result);
    }

    public static LogReportViewHolder create(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View rootView = layoutInflater.inflate(R.layout.scene_item_log_report, parent, false);
        return new LogReportViewHolder(rootView);
    }

    public void bindView(final LogStatusBean logStatusBean, boolean isHideLine, final LogsListAdapter.OnItemClickListener execResultClickListener) {
        // A null bean returns early and leaves the views as they were last bound.
        if (logStatusBean == null) {
            return;
        }
        if (isHideLine) {
            // INVISIBLE keeps the line's space in the layout, so the row keeps the same size
            // whether or not the line is hidden.
            mViewLine.setVisibility(View.INVISIBLE);
        } else {
            mViewLine.setVisibility(View.VISIBLE);
        }

        mTvContent.setText(logStatusBean.getExecuteMessage());
        mTvTime.setText(logStatusBean.getDate());

        final int executeResult = logStatusBean.getExecuteResult();
        // result 1 and 2 are shown as executed; anything else links to the log detail
        final boolean isSuccessOrPart = executeResult == 1 || executeResult == 2;
        // colorResource holds a resolved color int, not a resource id; it and the underline flag
        // are final so the anonymous span can capture them.
        final int colorResource;
        final boolean finalIsUnderLineText;
        if (isSuccessOrPart) {
            colorResource = itemView.getContext().getResources().getColor(R.color.ty_theme_color_b3_n3);
            finalIsUnderLineText = false;
        } else {
            colorResource = itemView.getContext().getResources().getColor(R.color.ty_theme_color_m2);
            finalIsUnderLineText = true;
        }
        String temp = "";
        // A null result message becomes an empty string, which gives an empty SpannableString and
        // a zero-length span.
        if (logStatusBean.getExecResultMsg() == null) {
            temp = "";
        } else {
            temp = logStatusBean.getExecResultMsg();
        }
        final String resultMsg = temp;
        SpannableString ss = new SpannableString(resultMsg);

        // The span's start always works out to 0 because ss is built from resultMsg, so the span
        // covers the whole message, for example indices 0 to 6 for a six-character text.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Setting these after super replaces the default link color and underline with the
                // values chosen above.
                ds.setColor(colorResource);
                ds.setUnderlineText(finalIsUnderLineText);
            }

            @Override
            public void onClick(View widget) {
                if (isSuccessOrPart) {
                    // do nothing
                } else {
                    execResultClickListener.onClickCheckLogDetail(logStatusBean);
                }
            }
        }, ss.length() - resultMsg.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mExecResult.setText(ss);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, so
        // onClick would never run.
        mExecResult.setMovementMethod(LinkMovementMethod.getInstance());


        mIvTag.setVisibility(View.VISIBLE);
        // Code 0 shows WARN in M2, and codes 1 and 2 show TICK in M3. Any other code, for example
        // 3, hides the icon, but the text still gets the clickable underlined style.
        if (logStatusBean.getExecuteResult() == 0) {
            mIvTag.setData(IconView.IconType.WARN, TyTheme.INSTANCE.getM2());
        } else if (logStatusBean.getExecuteResult() == 1 || logStatusBean
                .getExecuteResult() == 2) {
            mIvTag.setData(IconView.IconType.TICK, TyTheme.INSTANCE.getM3());
        } else {
            mIvTag.setVisibility(View.INVISIBLE);
        }
    }
}
