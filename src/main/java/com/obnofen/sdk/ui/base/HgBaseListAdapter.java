/*
 * Base list adapter that holds a data list and an optional click listener, leaving the layout
 * choice and the binding of each row to subclasses. getView asks getItemLayoutId for the row
 * layout, gets an HgViewHolder for it, and passes the holder, position and item to
 * processConvertView.
 */
package com.obnofen.sdk.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnofen.sdk.ui.widget.HgViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class HgBaseListAdapter<T> extends BaseAdapter {

    public List<T> mData;
    /**
     * Held weakly so the adapter does not keep the context alive; getContext can therefore return
     * null.
     */
    public final WeakReference<Context> mContextRef;
    public OnItemClickListener<T> itemClickListener;
    public HgBaseListAdapter(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return mContextRef.get();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows appear until setData supplies one.
        return mData == null ? 0 : mData.size();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public T getItem(int position) {
        if (mData == null) return null;
        // Out-of-range positions throw from List.get.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public OnItemClickListener<T> getItemClickListener() {
        return itemClickListener;
    }

    public abstract int getItemLayoutId(int pos);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HgViewHolder viewHolder = HgViewHolder.get(getContext(), convertView, parent, getItemLayoutId(position), position);
        processConvertView(viewHolder, position, getItem(position));
        return viewHolder.getConvertView();
    }

    public abstract void processConvertView(HgViewHolder convertView, int position, T data);

    public void onItemClick(int action, View view, int position, T data) {
        // Rows may call this without checking; it does nothing while no listener is set.
        if (getItemClickListener() == null) return;
        getItemClickListener().onItemClick(action, view, position, data);
    }

    public void setData(List<T> data) {
        // Keeps the caller's list reference and does not call notifyDataSetChanged, so the caller
        // must do that for the list to redraw.
        mData = data;
    }

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener<T> {
        /**
         * Action codes passed as the first argument of onItemClick, so one listener can tell row
         * gestures apart.
         */
        int ACTION_DEFAULT = 0;
        int ACTION_DELETE = 1;// 删除
        int ACTION_REVIEW = 2;// 查看
        int ACTION_ADD = 3;// 添加
        int ACTION_SELECT = 4;// 选择

        void onItemClick(int action, View view, int position, T data);
    }
}
