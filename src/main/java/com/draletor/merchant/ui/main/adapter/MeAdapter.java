/*
 * Supplies the fixed rows of the merchant's profile list: position 0 is a header with the merchant
 * logo and name, and the rest are title and subtitle rows. Rows are chosen by position through the
 * ITEM_ constants, and getCount always returns ITEM_TOTAL_COUNT, so the MerchantInfo given to the
 * constructor must already hold a result. The header's click handler comes from the caller, and
 * the logo is loaded asynchronously with Ion.
 */
package com.draletor.merchant.ui.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.pojo.MerchantInfo;

public class MeAdapter extends BaseAdapter {

    private Context mCtx;
    private MerchantInfo mMerchantInfo;
    private View.OnClickListener mHeaderListener;

    public static final int ITEM_HEADER      = 0;
    public static final int ITEM_INCOMING    = 1;
    public static final int ITEM_OIL_RECORD  = 2;
    public static final int ITEM_CLEAN_WATER = 3;
    public static final int ITEM_SHARE_REWARD = 4;

    /**
     * Must stay one more than the highest ITEM_ constant, because getView picks rows by position
     * and getCount returns this value.
     */
    public static final int ITEM_TOTAL_COUNT = 5;

    public MeAdapter(Context ctx, MerchantInfo merchant, View.OnClickListener listener) {
        this.mCtx = ctx;
        this.mMerchantInfo = merchant;
        this.mHeaderListener = listener;
    }

    @Override
    public int getCount() {
        return ITEM_TOTAL_COUNT;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data object: the position itself identifies the row for click handling.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Holder holder;
        switch (position) {
            case ITEM_HEADER:{
                // The header is inflated fresh on every call and never reuses convertView. It gets
                // no tag, which lets the default branch tell it apart from a reusable row.
                view = LayoutInflater.from(this.mCtx).inflate(R.layout.layout_avatar, null);
                view.findViewById(R.id.layout_avatar).setOnClickListener(this.mHeaderListener);
                String merchantLogo = this.mMerchantInfo.getResult().getMerchantLogo();
                Log.d("SYL", "load image: " + merchantLogo);

                final ImageView avatar = (ImageView) view.findViewById(R.id.image_view_avatar);
                final TextView merchantName = (TextView) view.findViewById(R.id.text_view_merchant_name);
                merchantName.setText(this.mMerchantInfo.getResult().getMerchantName());
                // The bitmap is set only when the load finished without an exception and produced
                // a bitmap, so a failed load leaves the layout's default image.
                Ion.with(mCtx).load(merchantLogo).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        if (e == null) {
                            if (result != null)
                            avatar.setImageBitmap(result);
                        }
                    }
                });
            }
            break;
            default:{
                // A recycled view without a tag is the header layout, so a new common row is
                // inflated in place of reusing it.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(mCtx).inflate(R.layout.list_item_common, null);
                    holder      = new Holder();
                    holder.title    = (TextView) convertView.findViewById(android.R.id.text1);
                    holder.subTitle = (TextView) convertView.findViewById(android.R.id.text2);
                    holder.icon     = (ImageView) convertView.findViewById(R.id.image_view_me_icon);
                    convertView.setTag(holder);
                }
                else {
                    holder = (Holder) convertView.getTag();
                }

                // Only the texts change per row, since every non-header row uses the same layout.
                // The icon view is kept in the holder but not set here.
                switch (position) {
                    case ITEM_INCOMING:{
                        holder.title.setText(R.string.incoming);
                        holder.subTitle.setText(R.string.incoming_des);
                    }
                    break;
                    case ITEM_OIL_RECORD:{
                        holder.title.setText(R.string.oil_record);
                        holder.subTitle.setText(R.string.oil_record_des);
                    }
                    break;
                    case ITEM_CLEAN_WATER:{
                        holder.title.setText(R.string.clean_water);
                        holder.subTitle.setText(R.string.clean_water_des);
                    }
                    break;
                    case ITEM_SHARE_REWARD: {
                        holder.title.setText(R.string.share_reward);
                        holder.subTitle.setText(R.string.share_reward_des);
                    }
                    break;
                }
                view = convertView;
            }
            break;
        }
        return view;
    }


    static class Holder {
        TextView title;
        TextView subTitle;
        ImageView icon;
    }
}
