package util;

/**
 * A tap on a row of a place list.
 */
public interface PoiItemClickListener {
    void onItemClick(int position);
}
