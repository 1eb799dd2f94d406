/*
 * Stand-in for androidx's RecyclerView, of which this tree uses only the ViewHolder: a holder that
 * keeps the item view it was made for.
 */
package androidx.recyclerview.widget;

import android.view.View;

public class RecyclerView {

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
