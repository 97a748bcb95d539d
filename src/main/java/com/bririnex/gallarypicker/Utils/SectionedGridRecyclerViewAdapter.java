/*
 * Wraps another RecyclerView adapter and inserts full-width title rows at chosen positions in a
 * grid. setSections sorts the sections and works out where each header lands once the earlier
 * headers are counted. The other methods then map every adapter position either to a header or
 * back to the base adapter's position. Header rows use view type 0 and base view types are shifted
 * up by one, so both kinds share one view-type space.
 */
package com.bririnex.gallarypicker.Utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

// Gabriele Mariotti's sectioned grid adapter: month headers over the base adapter's thumbnails
public class SectionedGridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved for headers; base adapter types are stored plus one, so none of them collides with
     * 0.
     */
    private static final int SECTION_TYPE = 0;

    private Context mContext;
    private int mSectionResourceId;
    private int mTextResourceId;
    private RecyclerView.Adapter mBaseAdapter;
    /**
     * Keyed by sectionedPosition; SparseArray keeps its keys in ascending order, which
     * sectionedPositionToPosition relies on.
     */
    private SparseArray<Section> mSections = new SparseArray<Section>();

    public SectionedGridRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                            RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
        mContext = context;
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;

        // The RecyclerView must already have a GridLayoutManager, or this cast fails. The span
        // lookup makes every header take a whole row and each item one cell.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    private static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = (TextView) view.findViewById(textResourceId);
        }
    }

    public static class Section {
        int firstPosition;
        int sectionedPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public void setSections(Section[] sections) {
        mSections.clear();
        // Sorts the caller's array in place; the running offset below assumes the headers arrive
        // in ascending item order.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return o.firstPosition - o1.firstPosition;
            }
        });
        // each header shifts the items after it by one
        int offset = 0;
        for (Section section : sections) {
            // Example: sections with firstPosition 0 and 3 land at rows 0 and 4, because the
            // header at row 0 pushes item 3 down to row 4.
            section.sectionedPosition = section.firstPosition + offset;
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }
        notifyDataSetChanged();
    }

    private boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    private int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        // Counts the headers strictly before the row and subtracts them. With headers at rows 0
        // and 4, row 5 has two headers before it and maps to item 3, while row 2 maps to item 1.
        for (int i = 0; i < mSections.size() && mSections.valueAt(i).sectionedPosition < sectionedPosition; i++) {
            --offset;
        }
        return sectionedPosition + offset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeView) {
        if (typeView == SECTION_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextResourceId);
        }
        // typeView - 1 undoes the shift applied in getItemViewType.
        return mBaseAdapter.onCreateViewHolder(parent, typeView - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) sectionViewHolder).title.setText(mSections.get(position).title);
        } else {
            mBaseAdapter.onBindViewHolder(sectionViewHolder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public int getItemCount() {
        // Every header adds one row on top of the base adapter's items.
        return mBaseAdapter.getItemCount() + mSections.size();
    }
}
