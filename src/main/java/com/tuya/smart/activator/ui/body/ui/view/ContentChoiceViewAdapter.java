/*
 * Shows a list of text rows, each with a check box, and tapping a row flips that row's flag in a
 * shared boolean list and redraws the row. The adapter keeps the caller's two lists by reference.
 * `items` gives the text and `checkItems` the state at the same index, so the two lists must be
 * the same length. `getCheckItems` returns that same live list with every tap applied.
 */
package com.tuya.smart.activator.ui.body.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.activator.ui.body.R;
import com.tuya.smart.uispecs.component.CheckBoxWithAnim;

import java.util.List;

public class ContentChoiceViewAdapter extends RecyclerView.Adapter<ContentChoiceViewAdapter.ContentChoiceViewHolder> {

    private List<String> items;
    /**
     * Parallel to `items`; the value at index i decides whether row i is drawn as checked, and row
     * taps write back into it.
     */
    private List<Boolean> checkItems;
    private Context mContext;

    public ContentChoiceViewAdapter(List<String> items, List<Boolean> checkItems , Context context){
        this.items = items;
        this.checkItems = checkItems;
        mContext = context;
    }

    /**
     * Returns the list the adapter mutates, not a copy, so callers read the current selection
     * after the user's taps.
     */
    public List<Boolean> getCheckItems() {
        return checkItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ContentChoiceViewHolder holder, int adapterPosition) {
        // The check box does not take taps itself, so a row toggles only through the container's
        // listener below.
        holder.mCheckBox.setClickable(false);
        holder.mTv.setText(items.get(adapterPosition));
        holder.mTv.getLineCount();
        holder.mTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // A true entry draws the box checked with the title colour; false draws it unchecked with
        // the description colour. For example, `checkItems` `[false, true]` renders row 1 checked
        // and highlighted.
        if (checkItems.get(adapterPosition)){
            holder.mCheckBox.setChecked(true, true);
            holder.mTv.setTextColor(mContext.getResources().getColor(R.color.uispecs_text_color_title));
        }else{
            holder.mCheckBox.setChecked(false, true);
            holder.mTv.setTextColor(mContext.getResources().getColor(R.color.uispecs_text_color_desc));
        }

        // The tap inverts the stored flag and rebinds only this row, so `onBindViewHolder` runs
        // again and updates both the box and the text colour.
        holder.mRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isCheck = checkItems.get(adapterPosition);
                checkItems.set(adapterPosition, !isCheck);
                notifyItemChanged(adapterPosition);

            }
        });
    }

    @NonNull
    @Override
    public ContentChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ContentChoiceViewHolder(View.inflate(mContext,R.layout.activator_item_family_dialog_content_single_choice,null));
    }

    static class ContentChoiceViewHolder extends RecyclerView.ViewHolder{
        public TextView mTv;
        public CheckBoxWithAnim mCheckBox;
        public LinearLayout mRl;

        public ContentChoiceViewHolder(View view){
            super(view);
            mRl = view.findViewById(R.id.rlContainer);
            mTv = view.findViewById(R.id.tv);
            mCheckBox = view.findViewById(R.id.checkbox);
        }
    }
}
