/*
 * Renders KeySectionBean rows in a sectioned list. Beans without a LockKeyResult count as headers
 * and go to convertHeader with the header layout. The others go to convert with the key layout.
 */
package com.elvinia.mahu.client.lock;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvinia.mahu.client.R;

import java.util.List;

/**
 * The lock's keys grouped by type: a header per type, then a row per key with its delete button.
 */
public class KeySectionQuickAdapter extends BaseSectionQuickAdapter<KeySectionBean, BaseViewHolder> {

    public KeySectionQuickAdapter(List<KeySectionBean> data) {
        super(R.layout.item_key_section_header, R.layout.item_key, data);
        // Routes taps on tv_delete to the adapter's child-click listener, which the adapter's
        // owner sets.
        addChildClickViewIds(R.id.tv_delete);
    }

    @Override
    protected void convertHeader(@NonNull BaseViewHolder holder, @NonNull KeySectionBean item) {
        holder.setText(R.id.tv_key_type, getContext().getString(R.string.key_type_header, item.getKeyType()));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, KeySectionBean item) {
        // Only key rows reach convert, so getLockKeyResult is non-null here.
        holder.setText(R.id.tv_key, getContext().getString(R.string.key_row,
                item.getLockKeyResult().getKeyID(), item.getLockKeyResult().getKeyType()));
    }
}
