/*
 * Binds a VerticalSubtitleClickableBean to a row with a title, a subtitle, a right-hand icon and a
 * progress bar, all found once in the constructor. update sets both texts and shows either the
 * progress bar or the icon, depending on isLoading.
 */
package com.tuya.smart.panel.base.view.plug.verticalSubtitle;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tuya.smart.panel.R;
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder;

public class VertricalSubtitleViewHolder extends AbsTextViewHolder<VerticalSubtitleClickableBean> {

    private TextView title;
    private TextView subtitle;
    private ImageView ivRight;
    private ProgressBar progressBar;

    public VertricalSubtitleViewHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.menu_list_title);
        subtitle = (TextView) itemView.findViewById(R.id.menu_list_sub_title);
        ivRight = (ImageView) itemView.findViewById(R.id.iv_right);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb_progress);

    }

    @Override
    public void update(VerticalSubtitleClickableBean bean) {
        super.update(bean);
        title.setText(bean.getText());
        // A null or empty subtitle is written as an empty string, clearing text left from an
        // earlier item bound to this recycled row.
        subtitle.setText(TextUtils.isEmpty(bean.getSubTitle()) ? "" : bean.getSubTitle());
        // Loading swaps the icon for the progress bar; GONE rather than INVISIBLE means the hidden
        // view takes no space in the layout.
        if (bean.isLoading()) {
            progressBar.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
        }
    }
}
