package com.obnofen.sdk.ui.accountfaq;

import android.content.Context;
import android.view.View;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.widget.HgViewHolder;
import com.zennerel.extension.common.utils.ResourceHelper;

public class FAQAccountListAdapter extends HgBaseListAdapter<LocalAccount> {
    /**
     * The resource id element holder.
     */
    public final ResIdMetaData mResIdMetaData;

    /**
     * Instantiates a new FAQ Account ListView Adapter.
     *
     * @param context the context of the adapter.
     */
    public FAQAccountListAdapter(Context context) {
        super(context);
        mResIdMetaData = new ResIdMetaData(context);
    }

    /**
     * Gets the resource id of the data item layout.
     *
     * @param position the position of the data of the specified layout.
     */
    @Override
    public int getItemLayoutId(int position) {
        return ResourceHelper.getLayoutId(getContext(), "hg6kw_item_faq_account_history");
    }

    /**
     * The interface that subclasses must implement to fill the
     * encapsulated data of the specified list item view.
     *
     * @param holder   the holder that encapsulates a list item view.
     * @param position the position of the data for this list item view.
     * @param item     the data used to fill the fields on the list item view.
     */
    @Override
    public void processConvertView(HgViewHolder holder, final int position, final LocalAccount item) {
        holder.setText(mResIdMetaData.getAccountTextViewId(), item.getAccount());
        holder.setText(mResIdMetaData.getLastLoginTimeTextViewId(), item.getDate());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(OnItemClickListener.ACTION_DEFAULT, v, position, item);
            }
        });
    }

    /**
     * The Element holder of View resource id
     */
    public static class ResIdMetaData {
        public int accountTextViewId;
        public int lastLoginTimeTextViewId;

        public ResIdMetaData(Context context) {
            accountTextViewId = ResourceHelper.getViewId(context, "tv_account");
            lastLoginTimeTextViewId = ResourceHelper.getViewId(context, "tv_last_login_time");
        }

        public int getAccountTextViewId() {
            return accountTextViewId;
        }

        public int getLastLoginTimeTextViewId() {
            return lastLoginTimeTextViewId;
        }
    }
}
