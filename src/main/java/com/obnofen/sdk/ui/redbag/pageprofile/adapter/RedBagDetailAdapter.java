/*
 * Binds each RedbagDetailBean to a row showing amount, exchange time and a status label in
 * Chinese. Passed shows "成功" (success), and rejected shows "失败" (failed) with an alert icon whose
 * tap goes to the item click listener. Any other status shows "审核中" (under review). View ids and
 * the gray colour are resolved once per adapter and reused for every row.
 */
package com.obnofen.sdk.ui.redbag.pageprofile.adapter;

import android.content.Context;
import android.view.View;

import com.obnofen.sdk.models.redbag.RedbagDetailBean;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.widget.HgViewHolder;
import com.zennerel.extension.common.utils.ResourceHelper;

public class RedBagDetailAdapter extends HgBaseListAdapter<RedbagDetailBean> {
    public final ResIdMetaData mResIdMetaData;

    /**
     * Resolved once in the constructor. Every status label uses this colour.
     */
    public int colorGray;

    public RedBagDetailAdapter(Context context) {
        super(context);
        this.mResIdMetaData = new ResIdMetaData(context);
        this.colorGray = ResourceHelper.getColor(context, "hg6kw_gray_9");

    }

    @Override
    public int getItemLayoutId(int position) {
        return ResourceHelper.getLayoutId(getContext(), "hg6kw_item_red_bag_detail");
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base type unchanged. All rows share one layout from getItemLayoutId.
        return super.getItemViewType(position);
    }

    @Override
    public void processConvertView(final HgViewHolder holder, final int position, final RedbagDetailBean item) {
        holder.setText(mResIdMetaData.getAmountTextViewId(), item.getAmount());
        holder.setText(mResIdMetaData.getExchangeTimeTextViewId(), item.getExchangeTime());

        // Each branch sets the icon visibility, text and colour, because recycled rows keep the
        // last state. A row reused after a rejected item would otherwise keep its visible alert
        // icon.
        int status = item.getRedbagStatus();
        if (status == RedbagDetailBean.STATUS_PASSED){
            holder.setVisibility(mResIdMetaData.getAlertImageViewId(), View.INVISIBLE);
            holder.setText(mResIdMetaData.getRedbagStatusTextViewId(), "成功");
            holder.setTextColor(mResIdMetaData.getRedbagStatusTextViewId(), colorGray);
        } else if (status == RedbagDetailBean.STATUS_REJECTED){
            holder.setText(mResIdMetaData.getRedbagStatusTextViewId(), "失败");
            holder.setTextColor(mResIdMetaData.getRedbagStatusTextViewId(), colorGray);
            holder.setVisibility(mResIdMetaData.getAlertImageViewId(), View.VISIBLE);

            // The listener is attached on every bind, so a recycled icon reports this row's
            // position and item, not an earlier one.
            holder.getView(mResIdMetaData.getAlertImageViewId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(OnItemClickListener.ACTION_DEFAULT, v, position, item);
                }
            });
        } else {
            holder.setVisibility(mResIdMetaData.getAlertImageViewId(), View.INVISIBLE);
            holder.setText(mResIdMetaData.getRedbagStatusTextViewId(), "审核中");
            holder.setTextColor(mResIdMetaData.getRedbagStatusTextViewId(), colorGray);
        }
    }


    /**
     * Caches view ids looked up by resource name, so each lookup runs once in the constructor
     * instead of on every bind.
     */
    public static class ResIdMetaData {
        public int amountTextViewId;
        public int redbagStatusTextViewId;
        public int alertImageViewId;
        public int exchangeTimeTextViewId;

        public ResIdMetaData(Context context) {
            this.amountTextViewId = ResourceHelper.getViewId(context, "tv_amount");
            this.redbagStatusTextViewId = ResourceHelper.getViewId(context, "tv_red_bag_status");
            this.alertImageViewId = ResourceHelper.getViewId(context, "iv_alert");
            this.exchangeTimeTextViewId = ResourceHelper.getViewId(context, "tv_exchange_time");
        }

        public int getAmountTextViewId() {
            return amountTextViewId;
        }

        public int getExchangeTimeTextViewId() {
            return exchangeTimeTextViewId;
        }

        public int getRedbagStatusTextViewId() {
            return redbagStatusTextViewId;
        }

        public int getAlertImageViewId() {
            return alertImageViewId;
        }
    }
}
