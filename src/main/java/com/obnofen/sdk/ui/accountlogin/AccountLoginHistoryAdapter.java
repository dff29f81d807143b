package com.obnofen.sdk.ui.accountlogin;

import android.content.Context;
import android.view.View;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.widget.HgViewHolder;
import com.zennerel.extension.common.utils.ResourceHelper;

import java.util.List;

public class AccountLoginHistoryAdapter extends HgBaseListAdapter<LocalAccount> {
    /**
     * The resource id element holder.
     */
    public final ResIdMetaData resIdMetaData;

    /**
     * Instantiates a new Account ListView Adapter.
     *
     * @param context the context of the adapter.
     */
    public AccountLoginHistoryAdapter(Context context) {
        super(context);
        resIdMetaData = new ResIdMetaData(context);
    }

    /**
     * Gets the resource id of the data item layout.
     *
     * @param position the position of the data of the specified layout.
     */
    @Override
    public int getItemLayoutId(int position) {
        return ResourceHelper.getLayoutId(getContext(), "hg6kw_item_local_account");
    }

    @Override
    public LocalAccount getItem(int position) {
        final List<LocalAccount> mData = getData();
        return mData == null ? null : mData.get(mData.size() - 1 - position);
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
        holder.setText(resIdMetaData.getAccountTextViewId(), item.getAccount());
        // Action 4 selects the account, action 1 deletes it
        holder.getView(resIdMetaData.getAccountTextViewId()).setOnClickListener(v -> onItemClick(OnItemClickListener.ACTION_SELECT, v, position, item));
        holder.getView(resIdMetaData.getDeleteImageViewId()).setOnClickListener(v -> onItemClick(OnItemClickListener.ACTION_DELETE, v, position, item));
    }

    /**
     * The Element holder of View resource id
     */
    public static class ResIdMetaData {
        public int accountTextViewId;
        public int deleteImageViewId;

        public ResIdMetaData(Context context) {
            accountTextViewId = ResourceHelper.getViewId(context, "tv_account");
            deleteImageViewId = ResourceHelper.getViewId(context, "iv_delete");
        }

        public int getAccountTextViewId() {
            return accountTextViewId;
        }

        public int getDeleteImageViewId() {
            return deleteImageViewId;
        }
    }

}
