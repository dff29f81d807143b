/*
 * Fills rows built from the hg6kw_item_red_bag_gift layout with a list of gift beans. Each row
 * writes the gift's name into one text view and sends taps on a second view to the base adapter's
 * item-click path with ACTION_DEFAULT. Both view ids are looked up by name once, in the
 * constructor, and kept in ResIdMetaData so every bind reuses them.
 */
package com.obnofen.sdk.ui.redbag.pagegift.adapter;

import android.content.Context;
import android.view.View;

import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.widget.HgViewHolder;
import com.zennerel.extension.common.utils.ResourceHelper;

import java.util.List;

public class RedBagGiftAdapter extends HgBaseListAdapter<RedBagGiftBean> {

    public final ResIdMetaData resIdMetaData;

    public RedBagGiftAdapter(Context context) {
        super(context);
        resIdMetaData = new ResIdMetaData(context);
    }

    /**
     * Adds the beans to the end of the current list and redraws. A null or empty list returns
     * early without a refresh.
     */
    public void appendData(List<RedBagGiftBean> data) {
        if (data == null || data.isEmpty()) return;
        getData().addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return ResourceHelper.getLayoutId(getContext(), "hg6kw_item_red_bag_gift");
    }

    @Override
    public void processConvertView(HgViewHolder holder, int position, RedBagGiftBean data) {
        holder.setText(resIdMetaData.getGiftNameTextViewId(), data.getGiftName());
        holder.getView(resIdMetaData.getGetGiftTextViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read from getData() when the tap happens, so it reflects the list at
                // click time rather than the bean passed to this bind.
                onItemClick(OnItemClickListener.ACTION_DEFAULT, v, position, getData().get(position));
            }
        });

    }

    public static class ResIdMetaData {

        public int giftNameTextViewId;

        public int getGiftTextViewId;

        public ResIdMetaData(Context context) {
            giftNameTextViewId = ResourceHelper.getViewId(context, "giftNameTextView");
            getGiftTextViewId = ResourceHelper.getViewId(context, "getGiftTextView");
        }

        public int getGiftNameTextViewId() {
            return giftNameTextViewId;
        }

        public int getGetGiftTextViewId() {
            return getGiftTextViewId;
        }
    }
}
