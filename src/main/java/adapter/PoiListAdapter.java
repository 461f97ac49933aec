/*
 * Lists nearby places and keeps one row chosen, with selectedPosition as the only selection state.
 * Binding marks the chosen row as selected and shows its check mark. A tap moves the choice,
 * redraws all rows so the old mark clears, then tells the listener. New data moves the choice back
 * to the first row, and the shared Holder finds the title, address and check views in item_poi.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.elvinia.amap.R;

import java.util.List;

import util.PoiItemClickListener;

/**
 * The places near the map's centre; a tap marks the row as the chosen one.
 */
public class PoiListAdapter extends RecyclerView.Adapter<PoiListAdapter.Holder> {
    private final Context context;
    private List<PoiItem> items;
    private PoiItemClickListener listener;
    /**
     * Starts at 0, so the first row is chosen before any tap.
     */
    private int selectedPosition;

    public PoiListAdapter(Context context, List<PoiItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(List<PoiItem> items) {
        this.items = items;
        // A new list moves the choice back to the first row.
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(PoiItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_poi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PoiItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.address.setText(item.getSnippet());
        // The selected state and the visible check mark always go together.
        holder.itemView.setSelected(position == selectedPosition);
        holder.check.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The row's position at tap time; a full redraw follows so the previously chosen row
            // loses its mark.
            int at = holder.getAdapterPosition();
            selectedPosition = at;
            notifyDataSetChanged();
            if (listener != null) {
                // The listener is told after the choice is stored, so getSelectedPosition already
                // returns the tapped row.
                listener.onItemClick(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Also used by PoiAdapter; it expects item_poi to contain tv_title, tv_address and iv_check.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView address;
        final View check;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            address = view.findViewById(R.id.tv_address);
            check = view.findViewById(R.id.iv_check);
        }
    }
}
