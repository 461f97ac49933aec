/*
 * Binds an alarm or rule report card. It shows a title, the time followed by the message text with
 * an optional tappable trailing label, at most one media preview and an alarm-type tag icon. Media
 * is chosen in priority order: the video attachment list first, then the audio list, then the
 * attachPics string, which makeMediaType classifies. Every click is forwarded to the
 * OnItemClickListener only when a listener exists and the bean is not in edit mode. The card
 * shadow background is applied once in the constructor rather than on each bind.
 */
package com.tuya.smart.message.base.adapter.message;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tuya.drawee.view.DecryptImageView;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.message.R;
import com.tuya.smart.message.base.bean.MessageStatusBean;
import com.tuya.smart.message.base.utils.TimeUtils;
import com.tuya.smart.message.weiget.drawable.ShadowDrawable;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.video.bean.MediaType;

/**
 * 规则告警适配类
 */
public class MessageReportViewHolder extends MessageBaseViewHolder {
    private TextView mTvTitle;
    private TextView mTvContent;
    private ImageView mIvTag;
    private DecryptImageView mIvBg;
    private View mViewLine;
    private ImageView mIvVideoFlag;
    private View mRlBg;
    private View mRlAudio;
    private TextView mTvAudioLong;

    public MessageReportViewHolder(View itemView) {
        super(itemView);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvContent = itemView.findViewById(R.id.tv_content);
        mIvTag = itemView.findViewById(R.id.iv_tag);
        mIvBg = itemView.findViewById(R.id.iv_bg);
        mViewLine = itemView.findViewById(R.id.view_line);
        mIvVideoFlag = itemView.findViewById(R.id.iv_video_flag);
        mRlBg = itemView.findViewById(R.id.rl_bg);
        mRlAudio = itemView.findViewById(R.id.rl_audio);
        mTvAudioLong = itemView.findViewById(R.id.tv_audio_long);

        View flContent = itemView.findViewById(R.id.fl_content);
        Context context = itemView.getContext();
        // Builds the card's shadowed background from theme colors and dimension resources once per
        // holder, so rebinding never redoes it.
        ShadowDrawable.setShadowDrawable(flContent,
                TyTheme.INSTANCE.getColor(context, R.color.ty_theme_color_b3),
                context.getResources().getDimensionPixelOffset(R.dimen.ty_theme_dimen_c3_3),
                ContextCompat.getColor(context, R.color.personal_card_shadows),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_4),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_0),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_2));
    }

    /**
     * 获取布局
     */
    static MessageReportViewHolder create(ViewGroup parent) {
        return new MessageReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_item_message_report, parent, false));
    }

    /**
     * Compared with MessageBean.getAlarmType() at the end of bindView: 1 selects the emergency tag
     * drawable and 2 selects the common one.
     */
    public static final int TYPE_ALARM = 1;
    public static final int TYPE_ALARM_AUTO = 2;

    private static MediaType makeMediaType(String url) {
        MediaType mediaType;
        Uri uri = Uri.parse(url);
        String mediaTypeStr = uri.getPath();
        if (mediaTypeStr == null) {
            mediaType = MediaType.NA;
        } else if (mediaTypeStr.contains(".mp4")) {
            mediaType = MediaType.VIDEO;
        } else if (url.contains("@")) {
            mediaType = MediaType.ENCRYPT_PIC;
        } else {
            mediaType = MediaType.PIC;
        }
        return mediaType;
    }

    /**
     * 绑定布局
     */
    public void bindView(final MessageStatusBean bean, final int position, boolean isLastItem, boolean isFirst, final MessageListAdapter.OnItemClickListener listener) {
        super.bindView(bean, position, isFirst, listener);
        MessageBean messageBean = bean.getData();
        // Both branches set the divider's visibility so a recycled holder is reset. INVISIBLE
        // hides the last row's divider but keeps its space, so the layout height stays the same.
        if (isLastItem) {
            mViewLine.setVisibility(View.INVISIBLE);
        } else {
            mViewLine.setVisibility(View.VISIBLE);
        }
        mTvTitle.setText(bean.getData().getMsgTypeContent());
        Uri uri = null;
        if (messageBean.getActionURL() != null) {
            uri = Uri.parse(messageBean.getActionURL());
        }
        // Converts the message time from seconds to milliseconds; the 1000L literal keeps the
        // product in long arithmetic.
        String strDateTime = TimeUtils.format(MicroContext.getApplication(), bean.getData().getTime() * 1000L);
        if (messageBean.getActionURL() == null) {
            mTvContent.setText(strDateTime + " | " + messageBean.getMsgContent());
        } else {
            String state;
            SpannableString spannableString;
            ClickableSpan clickableSpan;
            // An action URL whose host is "executeFail" gets the failure label in theme color m2.
            // Every other action URL gets the detail label in color m4.
            if (uri != null && TextUtils.equals(uri.getHost(), "executeFail")) {
                state = itemView.getContext().getString(R.string.message_center_execute_fail);
                // When the message text is empty, the whole content is only the label, and the
                // time is dropped too. Otherwise the text is "time | content label".
                spannableString = new SpannableString(TextUtils.isEmpty(messageBean.getMsgContent()) ? state : (strDateTime + " | " + messageBean.getMsgContent() + " " + state));
                clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Taps are ignored while the bean is in edit mode, so the link does not
                        // navigate during selection.
                        if (listener != null && !bean.isEdit()) {
                            listener.onGoNextClick(widget, position, bean);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(TyTheme.INSTANCE.getColor(itemView.getContext(), R.color.ty_theme_color_m2));
                        ds.setUnderlineText(true);
                    }
                };
            } else {
                state = itemView.getContext().getString(R.string.message_center_detail);
                spannableString = new SpannableString(TextUtils.isEmpty(messageBean.getMsgContent()) ? state : (strDateTime + " | " + messageBean.getMsgContent() + " " + state));
                clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null && !bean.isEdit()) {
                            listener.onGoNextClick(widget, position, bean);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(itemView.getContext(), R.color.ty_theme_color_m4));
                        ds.setUnderlineText(true);
                    }
                };
            }

            // The label is always the tail of the text, so the span covers the last state.length()
            // characters. For example, in "10:00 | Door open Detail" the label "Detail" spans from
            // length minus 6 to the end.
            spannableString.setSpan(clickableSpan, spannableString.length() - state.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvContent.setText(spannableString);
            // Without LinkMovementMethod, a ClickableSpan inside a TextView does not receive taps.
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
        mTvContent.setContentDescription(MicroContext.getApplication().getString(R.string.auto_test_message_view_more));

        // Both media containers are hidden first so a recycled holder never shows the previous
        // row's media; each branch below turns on only its own views.
        mRlBg.setVisibility(View.GONE);
        mRlAudio.setVisibility(View.GONE);
        if (bean.getData().getAttachVideos() != null && bean.getData().getAttachVideos().size() > 0) {
            mRlBg.setVisibility(View.VISIBLE);
            mIvBg.setVisibility(View.VISIBLE);
            mIvVideoFlag.setVisibility(View.VISIBLE);
            String coverPics = bean.getData().getAttachPics();
            // The cover string is split at "@". The first part is the image URI and the second, as
            // bytes, is passed to DecryptImageView with it. A null cover becomes a one-element
            // array holding null, so the single-argument call receives null.
            String[] keys = coverPics == null ? new String[]{null} : coverPics.split("@");
            if (keys.length > 1) {
                mIvBg.setImageURI(keys[0], keys[1].getBytes());
            } else {
                mIvBg.setImageURI(keys[0]);
            }
            mIvBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !bean.isEdit()) {
                        // Video clicks always report ENCRYPT_VIDEO with the first entry of the
                        // video list, whatever its content.
                        listener.onMediaClick(v, MediaType.ENCRYPT_VIDEO, position, bean.getData().getAttachVideos().get(0), bean);
                    }
                }
            });
        } else if (bean.getData().getAttachAudios() != null && bean.getData().getAttachAudios().size() > 0) {
            mRlAudio.setVisibility(View.VISIBLE);
            // The duration label is cleared rather than filled, so a recycled row shows no stale
            // length.
            mTvAudioLong.setText("");
            mRlAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !bean.isEdit()) {
                        listener.onMediaClick(v, MediaType.AUDIO, position, bean.getData().getAttachAudios().get(0), bean);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(bean.getData().getAttachPics())) {

            // Only reached when there are no video or audio lists, so the single attachPics string
            // decides the preview type.
            final MediaType type = makeMediaType(messageBean.getAttachPics());
            switch (type) {
                case VIDEO:
                    // A VIDEO string must split on ";" into exactly two parts: the video first,
                    // the cover image second. For example, "v.mp4;c.jpg" shows c.jpg and reports
                    // v.mp4 on click. Any other count keeps the container hidden.
                    String[] keys = bean.getData().getAttachPics().split(";");
                    if (keys.length == 2) {
                        mRlBg.setVisibility(View.VISIBLE);
                        mIvBg.setVisibility(View.VISIBLE);
                        mIvVideoFlag.setVisibility(View.VISIBLE);
                        mIvBg.setImageURI(keys[1]);
                        mIvBg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null && !bean.isEdit()) {
                                    listener.onMediaClick(v, type, position, keys[0], bean);
                                }
                            }
                        });
                    } else {
                        mRlBg.setVisibility(View.GONE);
                    }
                    break;
                case ENCRYPT_PIC:
                    mRlBg.setVisibility(View.VISIBLE);
                    // Picture previews hide the play flag that a video bind on this recycled
                    // holder may have shown.
                    mIvVideoFlag.setVisibility(View.GONE);
                    String[] pics = bean.getData().getAttachPics().split("@");
                    // Without a key part the container is hidden again, and this bind sets no image
                    // and no click listener.
                    if (pics.length < 2) {
                        mRlBg.setVisibility(View.GONE);
                        break;
                    }

                    // The part before "@" is the image and the part after it is the decryption key
                    // bytes. The click reports the whole unsplit string.
                    mIvBg.setImageURI(pics[0], pics[1].getBytes());
                    mIvBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null && !bean.isEdit()) {
                                listener.onMediaClick(v, MediaType.ENCRYPT_PIC, position, bean.getData().getAttachPics(), bean);
                            }
                        }
                    });
                    break;
                case PIC:
                    mRlBg.setVisibility(View.VISIBLE);
                    mIvVideoFlag.setVisibility(View.GONE);
                    mIvBg.setImageURI(bean.getData().getAttachPics());
                    mIvBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null && !bean.isEdit()) {
                                listener.onMediaClick(v, MediaType.PIC, position, bean.getData().getAttachPics(), bean);
                            }
                        }
                    });
                    break;
                // NA leaves the media container hidden by the earlier reset.
                default:
                    break;

            }

        }

        // Only alarm types 1 and 2 set an icon; any other value leaves mIvTag as it was.
        if (messageBean.getAlarmType() == TYPE_ALARM) {
            mIvTag.setImageResource(R.drawable.personal_message_report_emergency);
        } else if (messageBean.getAlarmType() == TYPE_ALARM_AUTO) {
            mIvTag.setImageResource(R.drawable.personal_message_report_common);

        }
    }
}
