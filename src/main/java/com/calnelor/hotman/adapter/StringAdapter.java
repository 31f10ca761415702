package com.calnelor.hotman.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnelor.hotman.R;

import java.util.List;

/**
 * One 46dp text row per string (the sort popup of MyMagazineActivity). The row chosen with
 * setColor is drawn in the title red, the others in grey.
 */
public class StringAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list;
    private int selected = -1;

    public StringAdapter(Context context, List<String> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * Marks the row at this position as the current choice and redraws the list.
     */
    public void setColor(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(mContext);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46,
                    mContext.getResources().getDisplayMetrics());
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            text.setGravity(Gravity.CENTER);
            text.setTextSize(15);
        }
        text.setText(list.get(position));
        text.setTextColor(position == selected ? mContext.getResources().getColor(R.color.title_red)
                : Color.parseColor("#666666"));
        return text;
    }
}
