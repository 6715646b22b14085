/*
 * Feeds a list of stickers to a list or grid view, one badge_item row per sticker showing its
 * name. The adapter keeps the list reference it was given and reads it on every call, so count and
 * items follow that list as it is at the moment of each call.
 */
package me.welretor.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.welretor.R;
import me.welretor.api.model.Sticker;

public class BadgesAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<Sticker> mStickers;

    public BadgesAdapter(Context context, List<Sticker> stickers) {
        mInflater = LayoutInflater.from(context);
        mStickers = stickers;
    }

    @Override
    public int getCount() {
        return mStickers.size();
    }

    @Override
    public Object getItem(int position) {
        return mStickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a sticker only while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new row is inflated only when there is none to recycle; a recycled row just gets its
        // badge_name text replaced.
        if (view == null)
            view = mInflater.inflate(R.layout.badge_item, parent, false);
        ((TextView) view.findViewById(R.id.badge_name)).setText(mStickers.get(position).getName());
        return view;
    }
}
