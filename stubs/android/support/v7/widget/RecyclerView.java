package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView: a vertical scrolling list on the platform
 * ScrollView, which builds one view per row from its adapter and recycles none.
 */
public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final h layoutManager = new h();
    private final List<m> scrollListeners = new ArrayList<>();
    private a adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rows = new LinearLayout(context);
        this.rows.setOrientation(LinearLayout.VERTICAL);
        addView(this.rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Stand-in for the adapter (shrunk name a): count, new holder, bind, and data changed.
     */
    public static abstract class a {
        private RecyclerView list;

        public abstract int a();

        public abstract v b(ViewGroup parent, int viewType);

        public abstract void a(v holder, int position);

        /**
         * Data changed: the list builds its rows anew.
         */
        public final void e() {
            if (this.list != null) {
                this.list.buildRows();
            }
        }
    }

    /**
     * Stand-in for the row holder (shrunk name v).
     */
    public static abstract class v {
        final View itemView;

        public v(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Stand-in for the layout manager (shrunk name h); the rows always stack vertically.
     */
    public static class h {
    }

    /**
     * Stand-in for the scroll listener (shrunk name m).
     */
    public static abstract class m {
        public abstract void a(RecyclerView recyclerView, int dx, int dy);
    }

    public void setAdapter(a adapter) {
        this.adapter = adapter;
        adapter.list = this;
        buildRows();
    }

    public h getLayoutManager() {
        return this.layoutManager;
    }

    /**
     * Scrolls so that the row at this position is at the top.
     */
    public void a(int position) {
        if (position < this.rows.getChildCount()) {
            scrollTo(0, this.rows.getChildAt(position).getTop());
        }
    }

    public void a(m listener) {
        this.scrollListeners.add(listener);
    }

    private void buildRows() {
        this.rows.removeAllViews();
        for (int i = 0; i < this.adapter.a(); i++) {
            v holder = this.adapter.b(this.rows, 0);
            this.adapter.a(holder, i);
            this.rows.addView(holder.itemView);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (m listener : this.scrollListeners) {
            listener.a(this, l - oldl, t - oldt);
        }
    }
}
