/*
 * Lists gold purchase options, each row showing a quantity, a price and a buy button. Tapping buy
 * casts the context to BuyGoldActivity and calls its pay method with that row's GoldInfo, so the
 * adapter must be built with that activity as its context. pay runs only when Utils.isFastClick
 * returns false.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.BuyGoldActivity;
import com.calnelor.hotman.entities.GoldInfo;
import com.calnelor.hotman.utils.Utils;

import java.util.ArrayList;

public class BuyGoldAdapter extends BaseAdapter {
    private ArrayList<GoldInfo> list = new ArrayList<>();
    LayoutInflater mInflater;
    public LinearLayout.LayoutParams lp4 = null;
    private Context mContext;

    public BuyGoldAdapter(Context context, ArrayList<GoldInfo> list) {
        mInflater = LayoutInflater.from(context);
        // Keeps the caller's list reference; a null list gives zero rows from getCount and null
        // from getItem.
        this.list = list;
        mContext = context;
    }

    /**
     * Swaps the list without notifying, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(ArrayList<GoldInfo> list) {
        this.list = list;
    }

    /**
     * The index is not used; this behaves exactly like the no-argument notifyDataSetChanged.
     */
    public void notifyDataSetChanged(int index) {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public GoldInfo getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_buy_gold_item, null);
            holder = new ViewHolder();
            holder.text_gold = (TextView) convertView.findViewById(R.id.text_gold);
            holder.text_rmb = (TextView) convertView.findViewById(R.id.text_rmb);
            holder.button_buy_icon = (Button) convertView.findViewById(R.id.button_buy_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoldInfo info = getItem(position);
        if (info != null) {
            // E.g. number 100 and price 6 display as "×100" and "¥6".
            holder.text_gold.setText("×" + info.getNumber());
            holder.text_rmb.setText("¥" + info.getPrice());
            // The listener is set on every bind, so a recycled row's button pays for the item now
            // shown, not the one it showed before.
            holder.button_buy_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if(!Utils.isFastClick()){
                    ((BuyGoldActivity) mContext).pay(info);
                }}
            });
        }
        return convertView;
    }

    static class ViewHolder {
        TextView text_gold;
        TextView text_rmb;
        Button button_buy_icon;
    }
}
