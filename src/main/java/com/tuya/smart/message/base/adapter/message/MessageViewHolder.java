/*
 * Binds a general message-notification card showing a time, an optional icon, a title and the
 * message text with an optional underlined "detail" link. When a bean of type 2 has an icon, the
 * icon takes the place of the separate time label and the time moves into the content as a prefix.
 * Taps on the link reach the OnItemClickListener only when a listener exists and the bean is not
 * in edit mode.
 */
package com.tuya.smart.message.base.adapter.message;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.message.R;
import com.tuya.smart.message.base.bean.MessageStatusBean;
import com.tuya.smart.message.base.utils.TimeUtils;
import com.tuya.smart.message.weiget.drawable.ShadowDrawable;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.tuya.smart.theme.TyTheme;

/**
 * 消息通知
 */
public class MessageViewHolder extends MessageBaseViewHolder {

    private SimpleDraweeView mIvIcon;
    private TextView mTvTime;
    private TextView mTvTitle;
    private TextView mTvContent;

    public MessageViewHolder(View itemView) {
        super(itemView);
        mIvIcon = itemView.findViewById(R.id.iv_icon);
        mTvTime = itemView.findViewById(R.id.tv_time);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvContent = itemView.findViewById(R.id.tv_content);
        View cvContent = itemView.findViewById(R.id.cv_content);

        Context context = itemView.getContext();
        // The card's shadowed background is set once per holder in the constructor, not on each
        // bind.
        ShadowDrawable.setShadowDrawable(cvContent,
                TyTheme.INSTANCE.getColor(itemView.getContext(), R.color.ty_theme_color_b3),
                context.getResources().getDimensionPixelOffset(R.dimen.ty_theme_dimen_c3_3),
                ContextCompat.getColor(context, R.color.personal_card_shadows),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_4),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_0),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_2));
    }

    /**
     * 获取布局
     */
    static MessageViewHolder create(ViewGroup parent) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_item_message, parent, false));
    }

    /**
     * 绑定布局
     */
    @Override
    public void bindView(final MessageStatusBean bean, final int position, boolean isFirst, final MessageListAdapter.OnItemClickListener listener) {
        super.bindView(bean, position, isFirst, listener);
        MessageBean messageBean = bean.getData();

        // Converts the seconds timestamp to milliseconds before formatting.
        String strDateTime = TimeUtils.format(MicroContext.getApplication(), bean.getData().getTime() * 1000L);
        mTvTime.setText(strDateTime);
        String prefix = "";
        // Only type 2 beans with a non-empty icon take this path: the icon is shown, the time
        // label is hidden, and the time is carried into the content as "10:00 | ". Every other
        // case keeps the time label and an empty prefix.
        if (!TextUtils.isEmpty(messageBean.getIcon()) && bean.getType() == 2) {
            mIvIcon.setVisibility(View.VISIBLE);
            mIvIcon.setImageURI(Uri.parse(messageBean.getIcon()));
            mTvTime.setVisibility(View.GONE);
            prefix = strDateTime + " | ";
        } else {
            mIvIcon.setVisibility(View.GONE);
            mTvTime.setVisibility(View.VISIBLE);
        }
        mTvTitle.setText(bean.getData().getMsgTypeContent());

        final String name;
        // Type 3 on devices older than Lollipop always gets plain text, with no link even when an
        // action URL exists.
        if (bean.getType() == 3 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mTvContent.setText(prefix + messageBean.getMsgContent());
        } else {
            if (messageBean.getActionURL() != null) {
                name = itemView.getContext().getString(R.string.message_center_detail);
                // The label is appended after a space, so it is always the last name.length()
                // characters, which is the range the span covers.
                SpannableString spannableString = new SpannableString(prefix + messageBean.getMsgContent() + " " + name);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Taps are ignored in edit mode or when no listener is set.
                        if (listener != null && !bean.isEdit()) {
                            listener.onGoNextClick(widget, position, bean);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(itemView.getContext(), R.color.personal_text_action));
                        ds.setUnderlineText(true);
                    }
                };
                spannableString.setSpan(clickableSpan, spannableString.length() - name.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvContent.setText(spannableString);
                // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
                mTvContent.setContentDescription(MicroContext.getApplication().getString(R.string.auto_test_message_view_more));
            } else {
                // No action URL means plain text with the optional time prefix and no trailing
                // label.
                mTvContent.setText(prefix + messageBean.getMsgContent());
            }
        }

    }
}
