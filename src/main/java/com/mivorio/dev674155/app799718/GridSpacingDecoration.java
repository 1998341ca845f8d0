/*
 * Gives every grid cell the same gap on all four sides, computed once in pixels when the
 * decoration is built.
 */
package com.mivorio.dev674155.app799718;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Spaces the cells of a grid by a number of dp: half of it on each side of every cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(final Context context, final float spacingDp) {
        // The dp value is converted to pixels, halved and rounded: 8 dp at density 2.0 is 16 px,
        // so 8 px per side, two neighbours add up to 16 px between them, and the outer edge of the
        // grid gets only 8 px.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                               final RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
