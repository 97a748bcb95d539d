/*
 * Builds a tabbed pager with one gallery fragment for each image album found in the device's
 * MediaStore. getAlbumName must run before the adapter is set, because getCount and getPageTitle
 * read AlbumsName. Each tab is titled with the album name, and each page gets its position and
 * that name. When SendSActivity returns RESULT_OK, this activity finishes too.
 */
package com.bririnex.gallarypicker.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bririnex.gallarypicker.R;

import java.util.ArrayList;
import java.util.List;

public class TapGallaryActivity extends BaseActivity {
    /**
     * Distinct album names in tab order, filled once by getAlbumName.
     */
    List<String> AlbumsName = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_gallary);
        getAlbumName();

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return BaseGallaryFragment.newInstance(position, AlbumsName.get(position));
            }

            @Override
            public int getCount() {
                return AlbumsName.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return AlbumsName.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    private void getAlbumName() {
        String[] projection = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Queries only the bucket display name column, and it returns one row per external image,
        // so album names repeat across rows.
        Cursor cur = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null);
        // keep "Camera" as the first album
        AlbumsName.add("Camera");
        while (cur.moveToNext()) {
            // Concatenating with "" turns a null bucket name into the text "null" instead of
            // passing null on.
            String name = "" + cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            // contains keeps duplicates out of the list and also skips a later "Camera" row, since
            // that name was added up front; first-seen order is kept.
            if (!AlbumsName.contains(name)) {
                AlbumsName.add(name);
            }
        }
        cur.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SendSActivity handed the photo over: go back to the caller
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
