package com.solreria.best.aghani_mok_saib.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.solreria.best.aghani_mok_saib.models.Post;

import java.util.List;

/**
 * A grid of the posts after a header row; scrolling can be turned off.
 */
public class MyGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount, List<Post> posts) {
        super(context, spanCount);
    }

    /**
     * With true, the header row (position 0) takes the whole width.
     */
    public void setFullWidthHeaders(final boolean fullWidthHeaders) {
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return fullWidthHeaders && position == 0 ? getSpanCount() : 1;
            }
        });
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
