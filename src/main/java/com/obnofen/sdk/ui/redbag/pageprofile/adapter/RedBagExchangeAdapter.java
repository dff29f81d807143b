/*
 * Lists RedBagExchangeBean amounts as selectable rows, with at most one marked selected. A row tap
 * reports the item to the click listener, then marks only that row selected and redraws the list.
 * Each row's image shows its bean's select flag.
 */
package com.obnofen.sdk.ui.redbag.pageprofile.adapter;

import android.content.Context;
import android.view.View;

import com.obnofen.sdk.models.redbag.RedBagExchangeBean;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.widget.HgViewHolder;
import com.zennerel.extension.common.utils.ResourceHelper;

public class RedBagExchangeAdapter extends HgBaseListAdapter<RedBagExchangeBean> {
    public final ResIdMetaData mResIdMetaData;

    public RedBagExchangeAdapter(Context context) {
        super(context);
        this.mResIdMetaData = new ResIdMetaData(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return ResourceHelper.getLayoutId(getContext(), "hg6kw_item_red_bag_exchange");
    }


    /**
     * Maps the select flag to the selected or unselected drawable id.
     */
    private int getSelectImageViewBackground(boolean selected) {
        return selected ?
                ResourceHelper.getDrawableId(getContext(), "hg6kw_red_bag_select") :
                ResourceHelper.getDrawableId(getContext(), "hg6kw_red_bag_unselect");
    }

    /**
     * Clears every flag before setting the one at position, so passing false leaves nothing
     * selected. With three items and item 0 selected, a call with (2, true) leaves only item 2
     * selected.
     */
    public void updateRedBagSelectStatus(int position, boolean isSelected) {
       for (RedBagExchangeBean bean : getData()){
           bean.setSelect(false);
       }
        getData().get(position).setSelect(isSelected);
        // Rebinds all rows so their select images match the new flags.
        this.notifyDataSetChanged();
    }

    @Override
    public void processConvertView(final HgViewHolder holder, final int position, final RedBagExchangeBean item) {
        // The amount fills the "hg6kw_template_price" format template.
        holder.setText(mResIdMetaData.getAmountTextViewId(), String.format(ResourceHelper.getString(getContext(), "hg6kw_template_price"), item.getAmount()));
        holder.setImageResource(mResIdMetaData.getSelectImageViewId(), getSelectImageViewBackground(item.isSelected()));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the selection update, so it still sees the previous
                // select flags.
                onItemClick(OnItemClickListener.ACTION_DEFAULT, v, position, item);
                updateRedBagSelectStatus(position, true);
            }
        });
    }


    public static class ResIdMetaData {
        public int amountTextViewId;
        public int selectImageViewId;

        public ResIdMetaData(Context context) {
            // These ids are looked up by camelCase names, unlike the detail adapter's snake_case
            // ones.
            this.amountTextViewId = ResourceHelper.getViewId(context, "amountTextView");
            this.selectImageViewId = ResourceHelper.getViewId(context, "selectImageView");
        }

        public int getAmountTextViewId() {
            return amountTextViewId;
        }

        public int getSelectImageViewId() {
            return selectImageViewId;
        }
    }
}
