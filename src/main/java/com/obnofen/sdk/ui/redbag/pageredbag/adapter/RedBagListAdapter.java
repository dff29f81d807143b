/*
 * Shows a list of red bag entries, one row per RedBagBean, and styles each row's icon, status
 * label and deadline text by the bean's status. processConvertView picks a style helper by status.
 * When that helper leaves the deadline view visible, setRedBagDeadLineStatus turns the remaining
 * time into an expired style, a no-countdown style, or an H:MM:SS countdown. Only to-receive rows
 * get a click listener, which reports the row through onItemClick. setRedBagStatusReceived can
 * then flip that bean to received and rebind it.
 */
package com.obnofen.sdk.ui.redbag.pageredbag.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.sdk.models.redbag.RedBagBean;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.widget.HgViewHolder;
import com.zennerel.extension.common.utils.Logger;
import com.zennerel.extension.common.utils.ResourceHelper;

import java.util.List;

public class RedBagListAdapter extends HgBaseListAdapter<RedBagBean> {


    /**
     * View ids are resolved once at construction, so binding a row reads stored ints instead of
     * looking names up for every row.
     */
    public final ResIdMetaData resIdMetaData;

    public RedBagListAdapter(Activity activity) {
        super(activity);
        resIdMetaData = new ResIdMetaData(activity);
    }


    @Override
    public int getItemLayoutId(int position) {
        // Every position uses the same row layout, which is looked up by resource name on each
        // call.
        return ResourceHelper.getLayoutId(getContext(), "hg6kw_item_red_bag");
    }

    public ListView mListView;

    public void setListView(ListView listView) {
        mListView = listView;
    }

    /**
     * Marks the bean at position as received in place, then notifies so its row rebinds with the
     * received style. An empty list or an out-of-range position is ignored without error.
     */
    public void setRedBagStatusReceived(int position) {
        final List<RedBagBean> data = getData();
        if (data.isEmpty() || position < 0 || position >= data.size()) {
            return;
        }
        data.get(position).setStatus(RedBagBean.RED_BAG_STATUS_RECEIVED);
        notifyDataSetChanged();
    }

    @Override
    public void processConvertView(HgViewHolder holder, final int position, final RedBagBean item) {
        holder.setText(resIdMetaData.getAwardTextViewId(), item.getAward());
        holder.setText(resIdMetaData.getRedBagDescTextViewId(), item.getRedBagDesc());
        // Cleared first because the holder may still carry a listener from an item bound earlier.
        // Only the to-receive case below installs a new one, so rows with other statuses do not
        // respond to taps.
        holder.getView(resIdMetaData.getRedBagStatusTextViewId()).setOnClickListener(null);
        switch (item.getStatus()) {

            case RedBagBean.RED_BAG_STATUS_TO_BE_FINISHED: {
                redBagToBeFinished(holder);
                break;
            }
            case RedBagBean.RED_BAG_STATUS_RECEIVED: {
                redBagReceived(holder);
                break;
            }
            case RedBagBean.RED_BAG_STATUS_TO_RECEIVE: {
                redBagToReceive(holder);
                // The listener captures this item and position, so a click reports the row as it
                // was when it was bound.
                holder.getView(resIdMetaData.getRedBagStatusTextViewId()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.log("OnItem click ### " + item);
                        onItemClick(OnItemClickListener.ACTION_DEFAULT, v, position, item);
                    }
                });
                break;
            }
            case RedBagBean.RED_BAG_STATUS_EXPIRED: {
                redBagExpired(holder);
                break;
            }
            case RedBagBean.RED_BAG_STATUS_OUT_OF_STOCK: {
                redBagOutOfStock(holder);
                break;
            }

        }

        // Of the status helpers, only redBagToBeFinished leaves the deadline view visible, so the
        // countdown is computed just for rows still to be finished. The check reads view state
        // that those helpers set, so it must come after the switch.
        if (holder.getVisibility(resIdMetaData.getDeadLineTextTextViewId()) == View.VISIBLE) {
            setRedBagDeadLineStatus(holder, item);
        }
    }

    /**
     * Makes no view changes, so an out-of-stock row keeps the icon, status text and deadline
     * visibility the holder already had.
     */
    @Deprecated
    private void redBagOutOfStock(HgViewHolder holder) {
    }


    private void redBagReceived(HgViewHolder holder) {
        holder.setImageResource(resIdMetaData.getRedBagIconImageViewId(),
                ResourceHelper.getDrawableId(getContext(), "hg6kw_pic_red_bag_received"));
        holder.setTextColor(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getColor(getContext(), "hg6kw_gray_d"));
        holder.setText(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getString(getContext(), "hg6kw_red_bag_received"));
        holder.setBackgroundResource(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getDrawableId(getContext(), "hg6kw_bg_rcc_solid_gray_c_15"));
        holder.setVisibility(resIdMetaData.getDeadLineTextTextViewId(), View.GONE);
    }

    private void redBagToBeFinished(HgViewHolder holder) {
        holder.setImageResource(resIdMetaData.getRedBagIconImageViewId(),
                ResourceHelper.getDrawableId(getContext(), "hg6kw_pic_red_bag"));
        holder.setText(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getString(getContext(), "hg6kw_red_bag_to_be_finish"));
        holder.setTextColor(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getColor(getContext(), "hg6kw_red2"));
        holder.setBackgroundResource(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getDrawableId(getContext(), "hg6kw_bg_rcc_solid_red2_15"));
        holder.setVisibility(resIdMetaData.getDeadLineTextTextViewId(), View.VISIBLE);
    }

    /**
     * Gives the same look as redBagToBeFinished but hides the deadline view. It is used when at
     * least a full day remains.
     */
    private void redBagToBeFinishedWithoutCountDown(HgViewHolder holder) {
        holder.setImageResource(resIdMetaData.getRedBagIconImageViewId(),
                ResourceHelper.getDrawableId(getContext(), "hg6kw_pic_red_bag"));
        holder.setText(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getString(getContext(), "hg6kw_red_bag_to_be_finish"));
        holder.setTextColor(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getColor(getContext(), "hg6kw_red2"));
        holder.setBackgroundResource(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getDrawableId(getContext(), "hg6kw_bg_rcc_solid_red2_15"));
        holder.setVisibility(resIdMetaData.getDeadLineTextTextViewId(), View.GONE);
    }

    private void redBagToReceive(HgViewHolder holder) {
        holder.setImageResource(resIdMetaData.getRedBagIconImageViewId(),
                ResourceHelper.getDrawableId(getContext(), "hg6kw_pic_red_bag"));
        holder.setTextColor(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getColor(getContext(), "hg6kw_white"));
        holder.setText(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getString(getContext(), "hg6kw_red_bag_to_receive"));
        holder.setBackgroundResource(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getDrawableId(getContext(), "hg6kw_bg_rc_solid_red2_15"));
        holder.setVisibility(resIdMetaData.getDeadLineTextTextViewId(), View.GONE);
    }

    private void redBagExpired(HgViewHolder holder) {
        holder.setImageResource(resIdMetaData.getRedBagIconImageViewId(),
                ResourceHelper.getDrawableId(getContext(), "hg6kw_pic_red_bag"));
        holder.setTextColor(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getColor(getContext(), "hg6kw_white"));
        holder.setText(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getString(getContext(), "hg6kw_red_bag_expired"));
        holder.setBackgroundResource(resIdMetaData.getRedBagStatusTextViewId(),
                ResourceHelper.getDrawableId(getContext(), "hg6kw_bg_rc_solid_gray_d_20"));
        holder.setVisibility(resIdMetaData.getDeadLineTextTextViewId(), View.GONE);
    }

    private void setRedBagDeadLineStatus(HgViewHolder holder, RedBagBean item) {
        // getDeadLineTime is treated as seconds since the epoch and scaled to milliseconds before
        // subtracting the current time. Integer division truncates toward zero, so 999 ms left
        // gives 0 and the row is styled as expired.
        final long lastSeconds = (item.getDeadLineTime() * 1000L - System.currentTimeMillis()) / 1000L;
        if (lastSeconds <= 0) {
            redBagExpired(holder);
            return;
        }
        // Worked example: 3725 seconds left gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2,
        // hours 1 and day 0, shown as 1:02:05. Hours wrap at 24 because whole days are split off
        // into day.
        long seconds = lastSeconds % 60,
                minutes = lastSeconds / 60 % 60,
                hours = lastSeconds / 60 / 60 % 24,
                day = lastSeconds / 60 / 60 / 24;

        // With 86400 seconds or more left, no countdown is shown: the row keeps the to-be-finished
        // style, but the deadline view is hidden.
        if (day > 0) {
            redBagToBeFinishedWithoutCountDown(holder);
            return;
        }
        ((TextView) holder.getView(resIdMetaData.getDeadLineTextTextViewId())).setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
    }

    /**
     * Holds the ids of the five row views, resolved by name from the given context. One instance
     * serves every row bound by the adapter.
     */
    public static class ResIdMetaData {

        public final int redBagIconImageViewId;
        public final int awardTextViewId;
        public final int redBagDescTextViewId;
        public final int redBagStatusTextViewId;
        public final int deadLineTextTextViewId;

        public ResIdMetaData(Context context) {
            redBagIconImageViewId =
                    ResourceHelper.getViewId(context, "redBagIconImageView");
            awardTextViewId = ResourceHelper.getViewId(context, "awardTextView");
            redBagDescTextViewId = ResourceHelper.getViewId(context, "redBagDescTextView");
            redBagStatusTextViewId = ResourceHelper.getViewId(context, "redBagStatusTextView");
            deadLineTextTextViewId = ResourceHelper.getViewId(context, "deadLineTextTextView");
        }

        public int getRedBagIconImageViewId() {
            return redBagIconImageViewId;
        }

        public int getAwardTextViewId() {
            return awardTextViewId;
        }

        public int getRedBagDescTextViewId() {
            return redBagDescTextViewId;
        }

        public int getRedBagStatusTextViewId() {
            return redBagStatusTextViewId;
        }

        public int getDeadLineTextTextViewId() {
            return deadLineTextTextViewId;
        }
    }
}
