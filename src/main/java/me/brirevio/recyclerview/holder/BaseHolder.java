/*
 * Base RecyclerView view holder that either wraps a ready view or inflates a layout against a
 * parent without attaching it, optionally stretching the new row to the parent's measured height;
 * the other holder classes forward to these constructors.
 */
package me.brirevio.recyclerview.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder extends RecyclerView.ViewHolder {

    public View getItemView() {
        return this.itemView;
    }

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public BaseHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutId) {
        this(inflater, parent, layoutId, false);
    }

    public BaseHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutId, boolean matchParentHeight) {
        super(inflate(inflater, parent, layoutId));
        if (matchParentHeight
                && parent != null) {
            // Uses the parent's measured height at holder creation time, so a parent not yet
            // measured gives 0; the layout params exist because inflating with a non-null parent
            // supplies them.
            getItemView().getLayoutParams().height = parent.getMeasuredHeight();
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    protected static View inflate(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutId) {
        return inflater.inflate(layoutId, parent, false);
    }
}
