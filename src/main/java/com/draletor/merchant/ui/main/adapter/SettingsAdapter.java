/*
 * Supplies the three fixed rows of the settings list, all built from the shared common list item
 * layout. Position 0 is the first entry, 1 the second and 2 the logout entry. Each row hides the
 * icon and subtitle and shows left padding, and only the last row hides the trailing arrow.
 */
package com.draletor.merchant.ui.main.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletor.merchant.R;

public class SettingsAdapter extends BaseAdapter{

    private Context mCtx;

    public SettingsAdapter(Context context) {
        this.mCtx = context;
    }

    @Override
    public int getCount() {
        // Must match the cases handled in getView: a larger count would produce rows that keep
        // whatever text a recycled view last had.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows without a tag are inflated anew, and the five views are looked up once and stored
        // in the holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.list_item_common, null);
            holder      = new Holder();
            holder.paddingLeft = convertView.findViewById(R.id.view_padding_left);
            holder.title       = (TextView) convertView.findViewById(android.R.id.text1);
            holder.subTitle = (TextView) convertView.findViewById(android.R.id.text2);
            holder.icon = (ImageView) convertView.findViewById(R.id.image_view_me_icon);
            holder.next = (ImageView) convertView.findViewById(R.id.image_view_next);

            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        // Every visibility is set again on each bind, because a recycled view keeps the state of
        // the row it last showed.
        switch (position) {
            case 0: {
                holder.icon.setVisibility(View.GONE);
                holder.paddingLeft.setVisibility(View.VISIBLE);
                holder.title.setText("关于");
                holder.title.setGravity(Gravity.CENTER_VERTICAL);
                holder.subTitle.setVisibility(View.GONE);
                holder.next.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                holder.icon.setVisibility(View.GONE);
                holder.paddingLeft.setVisibility(View.VISIBLE);
                holder.title.setText("修改密码");
                holder.title.setGravity(Gravity.CENTER_VERTICAL);
                holder.subTitle.setVisibility(View.GONE);
                holder.next.setVisibility(View.VISIBLE);
            }
            break;
            case 2:{
                holder.icon.setVisibility(View.GONE);
                holder.paddingLeft.setVisibility(View.VISIBLE);
                holder.title.setText("退出登录");
                holder.title.setGravity(Gravity.CENTER_VERTICAL);
                holder.subTitle.setVisibility(View.GONE);
                // INVISIBLE, not GONE, hides the arrow but keeps its space, so the title lines up
                // with the other rows.
                holder.next.setVisibility(View.INVISIBLE);
            }
            break;
        }
        return convertView;
    }

    static class Holder {
        TextView title;
        TextView subTitle;
        ImageView icon;
        ImageView next;
        View paddingLeft;
    }
}
