/*
 * Shows search results as rows of title and address, colouring the first case-sensitive match of
 * the keyword in each title, with no selection mark. It reuses PoiListAdapter's Holder and item
 * layout. setData swaps both the list and the keyword and redraws every row, and a tap reports the
 * tapped row's current position to the listener.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.elvinia.amap.R;

import java.util.List;

import util.PoiItemClickListener;

/**
 * The places found for a keyword, the keyword marked in each name.
 */
public class PoiAdapter extends RecyclerView.Adapter<PoiListAdapter.Holder> {
    private final Context context;
    /**
     * A raw list whose elements are cast to PoiItem when bound.
     */
    private List items;
    private String keyword = "";
    private PoiItemClickListener listener;

    public PoiAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setData(List items, String keyword) {
        this.items = items;
        // A null keyword becomes "", which turns highlighting off.
        this.keyword = keyword == null ? "" : keyword;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(PoiItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PoiListAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PoiListAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_poi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PoiListAdapter.Holder holder, int position) {
        PoiItem item = (PoiItem) items.get(position);
        SpannableString title = new SpannableString(item.getTitle());
        // For example, title "Central Park" with keyword "Park" gives at = 8, and characters 8 to
        // 12 are coloured.
        int at = keyword.isEmpty() ? -1 : item.getTitle().indexOf(keyword);
        if (at >= 0) {
            title.setSpan(new ForegroundColorSpan(Color.parseColor("#1E88E5")), at, at + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.title.setText(title);
        holder.address.setText(item.getSnippet());
        // Search results have no chosen row, so the check mark stays hidden.
        holder.check.setVisibility(View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time, so it stays right if rows moved after
                // binding.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }
}
