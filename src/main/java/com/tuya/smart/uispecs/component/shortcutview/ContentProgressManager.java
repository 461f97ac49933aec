/*
 * Builds the content of a shortcut dialog: a seek bar between minus and plus icons, with a text
 * readout of the current value. The constructor reads range, step, scale and units from the bean,
 * then initView wires the views. Percent types map the raw value onto 0..100 or 1..100. Seek bar
 * progress is stored as an offset from mMin. Each change updates the bean, the icon tints, the
 * grey progress layer and the text. Touch release or an icon tap reports getData() to a
 * ConfirmReturnListener.
 */
package com.tuya.smart.uispecs.component.shortcutview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tuya.smart.commonbiz.bean.IDpParseBean;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.dialog.IDialogListener;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSeekBarBean;
import com.tuya.smart.uispecs.component.progress.ColorSeekBar;
import com.tuya.smart.uispecs.component.util.DisplayUtil;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.uispecs.component.util.PercentUtils;
import com.tuya.smart.uispecs.component.util.TempUnitTransferUtils;

import java.util.Formatter;
import java.util.Locale;

public class ContentProgressManager extends IShortcutContentManager {

    private TextView tvDisplay;
    private ImageView ivAdd;
    private ImageView ivDelete;
    private ContentTypeSeekBarBean mBean;
    /**
     * Comes from the bean and is handed back unchanged to the listener in each onStop call.
     */
    private int position = -1;
    private ColorSeekBar seekbar;
    // 进度类型：0为数字（可带单位），其余类型均按百分比展示
    private int progressType = PROGRESS_TYPE_NUM;
    public static final int PROGRESS_TYPE_NUM = 0;
    public static final int PROGRESS_TYPE_PERCENT = 1;
    public static final int PROGRESS_TYPE_PERCENT_ZERO = 2;
    // 百分比，最小值为1
    public static final int PROGRESS_TYPE_PERCENT_ONE = 3;
    /**
     * Seek range in display units; percent types overwrite it with 0..100 or 1..100 while the bean
     * keeps the raw bounds.
     */
    private int mMax = 0;
    private int mMin = 0;
    private int mStep = 0;
    /**
     * Number of decimal digits shown; convertValueToMessage forces it to 0 for good once percent
     * mode is seen.
     */
    private int mScale = 0;
    /**
     * Current value in display units, that is, a percent for percent types.
     */
    private int mCurrent;
    private String mUnit = "";
    /**
     * When non-empty, the readout is replaced by a temperature conversion from mUnit to this unit.
     */
    private String mTargetUnit = "";

    /**
     * Reused across calls so each readout does not allocate a new Formatter; it is rebuilt only
     * when the default locale changes.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    private final static String DEFAULT_FORMATTER = "%d";
    private IDialogListener listener;

    private final int mIconNormalColor;
    private final int mIconDisableColor;

    public ContentProgressManager(Context context, ContentTypeSeekBarBean bean, IDialogListener listener) {
        super(context, R.layout.uipsecs_layout_family_dialog_content_percent_progress, null);
        mBean = bean;
        this.listener = listener;
        position = bean.getPosition();
        final TyTheme theme = TyTheme.INSTANCE;
        mIconNormalColor = theme.B4().getN3();
        mIconDisableColor = theme.disableColor(mIconNormalColor);
        initView();
    }

    /**
     * Takes a value in display units. Examples: with scale 0 and unit "W", 25 gives "25W"; in
     * percent mode, 40 gives "40%". With scale 2 the pattern is "%.2f" and the int first goes
     * through PercentUtils.subZeroAndDot.
     */
    private String convertValueToMessage(final int value) {
        // 强制如果为百分比特性，长度为0
        if (progressType == PROGRESS_TYPE_PERCENT) {
            mScale = 0;
        }

        String progressStr;
        if (mScale == 0) {
            progressStr = DEFAULT_FORMATTER;
        } else {
            //针对有小数位的字段做处理
            progressStr = "%." + mScale + "f";
        }

        // Builds a new Formatter when there is none or the locale changed; otherwise it empties
        // the shared builder so format does not append to the last result.
        if (mFormatter == null || !mFormatter.locale().equals(Locale.getDefault())) {
            // Capacity estimate: pattern length plus the digit count of mMax, e.g. "%d" with max
            // 100 gives 5.
            int length = progressStr.length() + String.valueOf(mMax).length();
            if (mFormatBuilder == null) {
                mFormatBuilder = new StringBuilder(length);
            } else {
                mFormatBuilder.ensureCapacity(length);
            }
            mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        } else {
            mFormatBuilder.setLength(0);
        }

        String result;
        if (mScale == 0) {
            result = mFormatter.format(progressStr, (int) value).toString();
        } else {
            result = mFormatter.format(progressStr, (float) PercentUtils.subZeroAndDot(value, mScale)).toString();
        }
        // The percent sign takes priority; in percent mode the unit is never appended.
        if (progressType == PROGRESS_TYPE_PERCENT) {
            result = result + "%";
        } else if (mUnit != null && !TextUtils.isEmpty(mUnit)) {
            result = result + mUnit;
        }
        //处理摄氏华氏度转换
        if (!TextUtils.isEmpty(mTargetUnit)) {
            //摄氏度和华氏度小数位处理
            String temp = TempUnitTransferUtils.showOriginToTransfer(mUnit, mTargetUnit, value + "", mScale);
            // Discards the text built above and uses the converted raw value instead.
            result = temp + mTargetUnit;
        }
        return result;
    }

    /**
     * Progress is an offset where 0 means mMin: at 0 the minus icon is greyed, at the top of the
     * range the plus icon is, otherwise both use the normal colour. With an empty range, 0 takes
     * the first branch.
     */
    private void handleAddAndDeleteIconStyle(int progress) {
        if (progress == 0) {
            ivDelete.setColorFilter(mIconDisableColor, PorterDuff.Mode.SRC_IN);
            ivAdd.setColorFilter(mIconNormalColor, PorterDuff.Mode.SRC_IN);
        } else if (progress == mMax - mMin) {
            ivAdd.setColorFilter(mIconDisableColor, PorterDuff.Mode.SRC_IN);
            ivDelete.setColorFilter(mIconNormalColor, PorterDuff.Mode.SRC_IN);
        } else {
            ivAdd.setColorFilter(mIconNormalColor, PorterDuff.Mode.SRC_IN);
            ivDelete.setColorFilter(mIconNormalColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Sets the level (0..10000) of layer 1 of the progress LayerDrawable. Example: progress 50 of
     * 100, width 400, thumb 40, thumb offset 10 gives greyOffset (40-20)/400*10000 = 500 and level
     * 5000 + 500*0.5 = 5250.
     */
    private void handleProgressDrawableStyle(int progress) {
        int progressRange = mMax - mMin;
        final LayerDrawable progressDrawable = (LayerDrawable) seekbar.getProgressDrawable();
        final Drawable greyProgress = progressDrawable.getDrawable(1);
        float progressAsPercent = progress * 1.0F / progressRange;
        int progressSize = seekbar.getWidth() - seekbar.getPaddingLeft() - seekbar.getPaddingRight();
        // This term is weighted by (1 - percent), so it applies in full at progress 0 and vanishes
        // at the maximum.
        float greyOffset = (seekbar.getThumb().getIntrinsicWidth() - 2 * seekbar.getThumbOffset()) * 1.0F / progressSize * 10000;
        int progressLevel = Math.round(progressAsPercent * 10000 + greyOffset * (1 - progressAsPercent));
        greyProgress.setLevel(progressLevel);
    }

    private ImageView.OnClickListener onLeftClickListener = new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
            // SeekBar clamps progress to 0..max, and a real change triggers onProgressChanged, so
            // the readout and bean update before the listener hears the value.
            seekbar.setProgress(seekbar.getProgress() - mStep);
            if (listener != null && listener instanceof FamilyDialogUtils.ConfirmReturnListener) {
                ((FamilyDialogUtils.ConfirmReturnListener) listener).onStop(position, getData());
            }
        }
    };

    private ImageView.OnClickListener onRightClickListener = new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
            seekbar.setProgress(seekbar.getProgress() + mStep);
            if (listener != null && listener instanceof FamilyDialogUtils.ConfirmReturnListener) {
                ((FamilyDialogUtils.ConfirmReturnListener) listener).onStop(position, getData());
            }
        }
    };

    private void initView() {
        // iv_right is the plus icon and iv_left the minus icon.
        ivAdd = (ImageView) mContentView.findViewById(R.id.iv_right);
        ivDelete = (ImageView) mContentView.findViewById(R.id.iv_left);
        tvDisplay = (TextView) mContentView.findViewById(R.id.tv_display);
        seekbar = (ColorSeekBar) mContentView.findViewById(R.id.seek_value);
        mStep = mBean.getStep();
        mScale = mBean.getScale();
        mTargetUnit = mBean.getTargetUnit();

        mMax = mBean.getMax();
        mMin = mBean.getMin();
        mCurrent = mBean.getCurrent();
        mUnit = mBean.getUnit();
        if (mBean.getType() == PROGRESS_TYPE_NUM) {
            progressType = mBean.getType();
        } else {
            progressType = 1;
            if (mBean.getType() == PROGRESS_TYPE_PERCENT_ZERO) {
                mMax = 100;
                mMin = 0;
                // Converts the raw device value into a percent using the bean's own min and max,
                // which stay raw.
                mCurrent = PercentUtils.valueToPercent(mBean.getCurrent(), mBean.getMin(), mBean.getMax());
            } else if (mBean.getType() == PROGRESS_TYPE_PERCENT_ONE) {
                mMax = 100;
                mMin = 1;
                mCurrent = PercentUtils.valueToPercentFromOne(mBean.getCurrent(), mBean.getMin(), mBean.getMax());
            }
        }
        // The bar runs from 0 to max-min; e.g. PERCENT_ONE gives 0..99, where progress 0 means 1%.
        seekbar.setMax(mMax - mMin);
        seekbar.setProgress(mCurrent - mMin);
        tvDisplay.setText(convertValueToMessage(mCurrent));
        // Width is unknown until layout, so the drawable level is recomputed there; the listener
        // is removed on detach so it no longer fires for this view.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(mOnSeekBarGlobalLayoutListener);
        mContentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnSeekBarGlobalLayoutListener);
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                handleProgressDrawableStyle(progress);
                handleAddAndDeleteIconStyle(progress);
                // The bean always holds the raw device value, converted back by getData.
                mBean.setCurrent((Integer) getData());
                // currentObject is set only when the value differs from the bean's first value,
                // otherwise it is cleared to null.
                mBean.setCurrentObject(mBean.getFirst() != (int) getData() ? getData() : null);
                tvDisplay.setText(convertValueToMessage(progress + mMin));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null && listener instanceof FamilyDialogUtils.ConfirmReturnListener) {
                    ((FamilyDialogUtils.ConfirmReturnListener) listener).onStop(position, getData());
                }
            }
        });

        ivAdd.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.VISIBLE);
        // Index 0 is the minus image and index 1 the plus image, so at least two ids are needed to
        // replace the defaults.
        if (null != mBean.getIconResourceId() && mBean.getIconResourceId().length > 1) {
            ivAdd.setImageResource(mBean.getIconResourceId()[1]);
            ivDelete.setImageResource(mBean.getIconResourceId()[0]);
        }
        ivAdd.setOnClickListener(onRightClickListener);
        ivDelete.setOnClickListener(onLeftClickListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener mOnSeekBarGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            final int progress = seekbar.getProgress();
            // 布局完成后seekbar宽度已确定，重新计算进度drawable
            handleProgressDrawableStyle(progress);
            // 限制显示文字的最大宽度
            int maxWidth = mContentView.getWidth() - DisplayUtil.dp2px(mContentView.getContext(), 126.0F);
            tvDisplay.setMaxWidth(maxWidth);
        }
    };

    @Override
    public Object getData() {
        // Reverses the initView mapping: the percent on the bar goes back to a raw value within
        // the bean's min and max.
        int value = seekbar.getProgress() + mMin;
        if (mBean.getType() == PROGRESS_TYPE_PERCENT_ZERO) {
            value = PercentUtils.percentToValue(value, mBean.getMin(), mBean.getMax());
        } else if (mBean.getType() == PROGRESS_TYPE_PERCENT_ONE) {
            value = PercentUtils.percentToValueFromOne(value, mBean.getMin(), mBean.getMax());
        }
        return value;
    }

    @Override
    public void onDestroy() {
        // Adds no cleanup of its own; the layout listener is removed through the detach callback.
        super.onDestroy();
    }

    @Override
    public void setData(Object data, IDpParseBean parseBean) {
        // Only an Integer raw value is accepted; any other data leaves the view unchanged.
        if (data instanceof Integer) {
            mCurrent = (int) data;
            mBean.setCurrent((int) data);
            if (mBean.getType() == PROGRESS_TYPE_NUM) {
                progressType = mBean.getType();
            } else {
                progressType = 1;
                if (mBean.getType() == PROGRESS_TYPE_PERCENT_ZERO) {
                    mCurrent = PercentUtils.valueToPercent(mBean.getCurrent(), mBean.getMin(), mBean.getMax());
                } else if (mBean.getType() == PROGRESS_TYPE_PERCENT_ONE) {
                    mCurrent = PercentUtils.valueToPercentFromOne(mBean.getCurrent(), mBean.getMin(), mBean.getMax());
                }
            }
            // Moves the bar only when the position differs, which in turn runs onProgressChanged
            // to refresh the text and the bean.
            if (mCurrent - mMin != seekbar.getProgress()) {
                seekbar.setProgress(mCurrent - mMin);
            }
        }
    }
}
