/*
 * Sets RecyclerView item offsets: verticalSpacing above every item and below the last one only,
 * and equal left and right insets that center fixed-width items in the parent but are never
 * smaller than sideSpacing.
 */
package app.message;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Both spacings are pixel values.
     */
    public final int sideSpacing;
    public final int verticalSpacing;

    public SpacingDecoration(@Px int sideSpacing, @Px int verticalSpacing) {
        this.sideSpacing = sideSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, is left with the offsets it
        // was given.
        if (pos == RecyclerView.NO_POSITION) return;

        // Only the last item gets spacing below it.
        boolean drawBottomSpacing = pos == ((parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0) - 1);

        // With top spacing on every item and bottom spacing only on the last, the gap between two
        // items is verticalSpacing, not twice that.
        outRect.top = verticalSpacing;
        outRect.bottom = drawBottomSpacing ? verticalSpacing : 0;

        // Width is a pixel size, or the negative MATCH_PARENT or WRAP_CONTENT constant.
        int lp = view.getLayoutParams().width;
        // MATCH_PARENT and WRAP_CONTENT use sideSpacing. For example, width 600 in a
        // 1080 parent gives max(sideSpacing, 240).
        int horizontalPadding = (lp == ViewGroup.LayoutParams.WRAP_CONTENT || lp == ViewGroup.LayoutParams.MATCH_PARENT) ? sideSpacing :
                Math.max(sideSpacing, (parent.getWidth() - lp) / 2);
        // Equal insets on both sides keep a fixed-width item centered.
        outRect.right = horizontalPadding;
        outRect.left = horizontalPadding;
    }
};
