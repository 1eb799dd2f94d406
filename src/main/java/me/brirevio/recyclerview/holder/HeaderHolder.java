/*
 * Holder type for header rows: each constructor forwards unchanged to the matching BaseHolder
 * constructor, so inflation and height matching stay in BaseHolder and only the type differs.
 */
package me.brirevio.recyclerview.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

public class HeaderHolder extends BaseHolder {

    public HeaderHolder(View itemView) {
        super(itemView);
    }

    public HeaderHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutId) {
        super(inflater, parent, layoutId);
    }

    public HeaderHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutId, boolean matchParentHeight) {
        super(inflater, parent, layoutId, matchParentHeight);
    }
}
