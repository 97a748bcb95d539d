/*
 * Shows the images of one album from MediaStore in a grid, newest first, with a header row at the
 * start of each month. newInstance stores the album name as the page label. onCreateView inflates
 * the layout and keeps its RecyclerView in a static field. onActivityCreated wraps a
 * TapMainAdapter in a SectionedGridRecyclerViewAdapter and then calls getAlbumName, which refills
 * the item list and the month sections and refreshes the grid. The selection set is static and
 * shared with the adapter. A selection change clicks the host activity's label view, which opens
 * SendSActivity once anything is selected.
 */
package com.bririnex.gallarypicker.Activity;

import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririnex.gallarypicker.Adapter.TapMainAdapter;
import com.bririnex.gallarypicker.Model.CustomGallery;
import com.bririnex.gallarypicker.R;
import com.bririnex.gallarypicker.Utils.SectionedGridRecyclerViewAdapter;
import com.bririnex.gallarypicker.Utils.SpacesItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BaseGallaryFragment extends Fragment implements TapMainAdapter.ChoiceListener {

    /**
     * The same list object is passed to TapMainAdapter, and getAlbumName clears and refills it in
     * place.
     */
    List<CustomGallery> AlbumsObj = new ArrayList<>();
    /**
     * Static, so every instance of this fragment shares the last adapter that was built.
     */
    public static TapMainAdapter adapter;
    /**
     * Static and shared by every instance. onItemSelectedChanged may replace it with the adapter's
     * set, and onDestroy of any instance clears it.
     */
    public static Set<String> selectedItems = new HashSet<>();
    /**
     * Each onCreateView overwrites this, so onActivityCreated configures the RecyclerView of the
     * most recently created view.
     */
    static RecyclerView rv;
    TextView OkBtn;
    private int id;

    /**
     * Each Section holds the index in AlbumsObj where a month begins, plus that month's label. The
     * list is cleared in onActivityCreated before the album loads.
     */
    List<SectionedGridRecyclerViewAdapter.Section> sections = new ArrayList<SectionedGridRecyclerViewAdapter.Section>();
    /**
     * Zero-length array that only fixes the element type for toArray, so toArray allocates an
     * array of the right size on each call.
     */
    SectionedGridRecyclerViewAdapter.Section[] dummy;
    SectionedGridRecyclerViewAdapter mSectionedAdapter;
    Set<String> sectionDate;
    String pageLabel;
    private static final String PAGE_NUMBER = "page_number";
    private static final String PAGE_LABEL = "page_label";


    /**
     * The page number and label go into the arguments bundle so they survive re-creation of the
     * fragment. The label is later used as the exact bucket name to query.
     */
    public static BaseGallaryFragment newInstance(int page, String label) {
        BaseGallaryFragment fragment = new BaseGallaryFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_NUMBER, page);
        args.putString(PAGE_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_base_gallary, container, false);

        rv = (RecyclerView) rootView.findViewById(R.id.recycler_view_gallary);


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Album id from the host activity's intent, defaulting to 1. Any exception is
            // swallowed, leaving id at its earlier value, which is 0 for a new instance.
            id=(getActivity().getIntent().getIntExtra("id",1));
            Log.d("basefrag", "onActivityCreated: basefrag ---"+id);
        }catch (Exception e){}


        // Looked up in the activity's layout, not the fragment's view, so the host layout must
        // contain a view with id label.
        OkBtn = (TextView) getActivity().findViewById(R.id.label);
        OkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Nothing happens on an empty selection. Otherwise SendSActivity starts with
                // request code 1 and receives the album id.
                if (!selectedItems.isEmpty()) {
                    Intent i = new Intent(getActivity(), SendSActivity.class);
                    i.putExtra("id",id);
                    startActivityForResult(i, 1);
                }

            }
        });

        int pageNumber = this.getArguments().getInt(PAGE_NUMBER, -1);
        // Falls back to "h" when no label argument is present.
        pageLabel = this.getArguments().getString(PAGE_LABEL, "h");

        int span = getResources().getInteger(R.integer.grid_span);
        int spacing = getResources().getDimensionPixelSize(R.dimen.photos_list_spacing);



        rv.setHasFixedSize(true);
        adapter = new TapMainAdapter(getActivity(), AlbumsObj, selectedItems);
        adapter.setChoiceListener(this);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_span));
        rv.setLayoutManager(manager);
        rv.setClipToPadding(false);
        rv.addItemDecoration(new SpacesItemDecoration(1));
        // Clearing here keeps sections from an earlier load from mixing into the new one.
        sections.clear();


        dummy = new SectionedGridRecyclerViewAdapter.Section[sections.size()];

        // Wraps the item adapter and inserts header rows that use the section layout and its
        // section_text view.
        mSectionedAdapter = new SectionedGridRecyclerViewAdapter(this.getActivity(), R.layout.section, R.id.section_text, rv, adapter);


        // Starts with no sections, so the grid can be shown before getAlbumName runs.
        mSectionedAdapter.setSections(sections.toArray(dummy));

        rv.setAdapter(mSectionedAdapter);

        String[] cat = {pageLabel};
        Log.d("status", "onCreateView:  Labellllllllll " + cat[0]);
        // Loads the album synchronously on the main thread.
        getAlbumName(cat[0]);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the static selection that every instance shares.
        selectedItems.clear();
    }

    /**
     * Queries the images whose bucket display name equals currentFolder, sorted by DATE_TAKEN
     * descending. Each row becomes a CustomGallery with its month label. A new Section is added
     * whenever the label differs from the previous row's. For example, labels A, A, B give
     * sections at index 0 for A and at index 2 for B.
     */
    private void getAlbumName(String currentFolder) {

        final List<String> secCount = new ArrayList<String>();
        sectionDate = new HashSet<String>();

        String folderCategory[] = {currentFolder};

        Log.d("status", "getAlbumName: CCCCategory " + currentFolder);

        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        // The "DISTINCT " prefix goes into the SQL select list in front of the _ID column.
        String[] projection = new String[]{"DISTINCT " + MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN};
        Cursor cur = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                folderCategory,
                sortOrder);
        AlbumsObj.clear();
        sectionDate.clear();
        secCount.clear();

        String previousMonth = "";
        boolean isfirstItem = true;
        while (cur.moveToNext()) {
            CustomGallery customGallery = new CustomGallery();
            long id = cur.getLong(cur.getColumnIndex(MediaStore.Files.FileColumns._ID));
            String url = cur.getString(cur.getColumnIndex(MediaStore.Files.FileColumns.DATA));
            String bucket = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            Long dateTaken = cur.getLong(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));


            Date date = new Date(dateTaken);
            // Locale.ENGLISH keeps month names in English whatever the device locale is. The
            // label's form is the year followed by the full month name.
            SimpleDateFormat myformat = new SimpleDateFormat("yyyy MMMM", Locale.ENGLISH);

            long dv = Long.valueOf(dateTaken);
            Date df = new java.util.Date(dv);
            String vv = new SimpleDateFormat("dd, yyyy hh:mma").format(df);
            Log.e("DATE : ", myformat.format(date)+"zzzzzzzz"+dateTaken);
            Log.e("DATE : ", " name:::" + bucket + "urlll" + url + "+++" + dateTaken);


            customGallery.setId(id);
            customGallery.setUrl(url);

            customGallery.setName("" + bucket);
            customGallery.setDateString("" + myformat.format(date));


            // start a new section whenever the month changes
            if(!previousMonth.equalsIgnoreCase(""+myformat.format(date)) || isfirstItem==true){
                // AlbumsObj.size() is read before this item is added, so the section starts at
                // this item's own index.
                sections.add(new SectionedGridRecyclerViewAdapter.Section(AlbumsObj.size(), "" + myformat.format(date)));
                isfirstItem=false;
            }

            AlbumsObj.add(customGallery);
            secCount.add("" + myformat.format(date));
            sectionDate.add("" + myformat.format(date));
            Log.d("sss", "getAlbumName: "+sectionDate.size());

            // Updated only after the comparison, so the next row is compared with this row's
            // month.
            previousMonth = "" + myformat.format(date);


        }
        cur.close();

        // The sections are passed again after the refill, and notifyDataSetChanged redraws the
        // grid with the new headers and items.
        mSectionedAdapter.setSections(sections.toArray(dummy));
        mSectionedAdapter.notifyDataSetChanged();
        Log.d("status", "getAlbumName: FFFFFFFF");

    }


    /**
     * Reads the image _ID at uri, then asks MediaStore for that image's MINI_KIND thumbnail.
     * Returns the thumbnail's file path, or an empty string when no thumbnail row exists.
     */
    public String getThumbnailPath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        CursorLoader cursorLoader = new CursorLoader(getActivity(), uri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        cursor.moveToFirst();

        long imageId = cursor.getLong(column_index);
        String path = "";
        cursor.close();

        cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(getActivity().getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        if (cursor != null) {
            cursor.close();
        }

        return path;
    }



    @Override
    public void onItemSelectedChanged(Set<String> s) {
        if(s!=null) {
            // Takes over the adapter's set. The simulated click then runs the OK handler, so a
            // non-empty selection opens SendSActivity at once. A null set is ignored.
            selectedItems = s;
            OkBtn.performClick();

        }
    }

}
