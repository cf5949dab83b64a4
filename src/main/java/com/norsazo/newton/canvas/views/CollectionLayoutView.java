package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Grid layout; children must carry this class's LayoutParams, and setDimensions must give non-zero
 * rows before measuring.
 */
public class CollectionLayoutView extends RelativeLayout {

    private static final double CHILD_ASPECT_RATIO = 1.2;
    private int rows;
    private int columns;

    public CollectionLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDimensions(int newRows, int newColumns) {
        rows = newRows;
        columns = newColumns;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Check that the layout params for a child are of the right type.
        return p instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The cell is at least 200 px tall, so the grid can grow past the given height; for
        // example 600 px and 4 rows give 200 px.
        double heightOfChild = Math.max((double) measuredHeight / (double) rows, 200.0);
        double widthOfChild = heightOfChild * CHILD_ASPECT_RATIO;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {

            // Measure each child widget.
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The cast runs before the multiply, so the cell size is truncated before spanning;
            // for example 200 × 1.2 = 240 with span 2 and 8 px margins gives 464.
            lp.width = (int) widthOfChild * lp.colSpan - lp.leftMargin - lp.rightMargin;
            lp.height = (int) heightOfChild * lp.rowSpan - lp.topMargin - lp.bottomMargin;

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        // Width follows from the rows and the aspect ratio, not from the width spec. Height grows
        // with the cells when the 200 px minimum applies.
        int measuredWidth = (int) Math.round(columns * widthOfChild);
        setMeasuredDimension(measuredWidth, (int) Math.round(rows * heightOfChild));
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Recomputed from the measured size, which holds whole cells, so the cells match those
        // used in measuring.
        double heightOfChild = (double) getMeasuredHeight() / (double) rows;
        double widthOfChild = (double) getMeasuredWidth() / (double) columns;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {

            // Position each child widget in its grid cells.
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // Each edge is rounded on its own so neighbouring cells share pixel edges without
            // gaps.
            int topEdge = (int) Math.round(lp.row * heightOfChild + lp.topMargin);
            int bottomEdge = (int) Math.round((lp.row + lp.rowSpan) * heightOfChild - lp.bottomMargin);
            int leftEdge = (int) Math.round(lp.column * widthOfChild + lp.leftMargin);
            int rightEdge = (int) Math.round((lp.column + lp.colSpan) * widthOfChild - lp.rightMargin);

            child.layout(leftEdge, topEdge, rightEdge, bottomEdge);
        }
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        public final int row;
        public final int column;
        public final int rowSpan;
        public final int colSpan;

        public LayoutParams(int row, int column, int rowSpan, int colSpan) {
            // Width and height are set in onMeasure, so the zeros here are placeholders.
            super(0, 0);
            this.row = row;
            this.column = column;
            this.rowSpan = rowSpan;
            this.colSpan = colSpan;
        }
    }
}
