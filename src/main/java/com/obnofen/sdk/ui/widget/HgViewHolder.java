/*
 * Row holder for adapter views: get inflates a new row and holder when no recycled view is given,
 * and otherwise returns the holder stored in the recycled view's tag. Child views are looked up
 * once by id and cached, and the setters return the holder so calls can be chained.
 */
package com.obnofen.sdk.ui.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder 复用
 */
public class HgViewHolder {
    public final SparseArray<View> mViews = new SparseArray<>();
    public int mPosition;
    public View mConvertView;

    public HgViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        // With attachToRoot false, the parent only supplies layout params and the row is not added
        // to it here.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mPosition = position;
        mConvertView.setTag(this);
    }

    public static HgViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new HgViewHolder(context, parent, layoutId, position);
        } else {
            // Assumes the recycled view was created by this class, since only the constructor sets
            // the tag. The stored position is not updated, so it stays the position of the row's
            // first use.
            return (HgViewHolder) convertView.getTag();
        }
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id caches null, so the lookup runs again on the next call, and a setter then
        // fails with a NullPointerException.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }

        return (T) view;
    }

    public int getVisibility(int viewid) {
        return this.getView(viewid).getVisibility();
    }

    public HgViewHolder setBackgroundResource(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public HgViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public HgViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public HgViewHolder setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
        return this;
    }

    public HgViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }
}
