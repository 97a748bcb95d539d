/*
 * Shows the first photo picked in the gallery fragments, decoded at a reduced size, and hands it
 * to the registered PickPhotoCallback when the send button is tapped. onCreate copies
 * BaseGallaryFragment.selectedItems into the static selectedUrl list and decodes its first entry.
 * The click listener then reports onFail or onPickSuccess and returns RESULT_OK, so
 * TapGallaryActivity closes as well.
 */
package com.bririnex.gallarypicker.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bririnex.gallarypicker.R;
import com.bririnex.gallarypicker.Utils.PickPhotoCallback;

import java.util.ArrayList;
import java.util.List;

public class SendSActivity extends BaseActivity {
    /**
     * Longest side in pixels the decoded bitmap may keep; decodeBitmap doubles the sample size
     * until the image fits within it.
     */
    private static final int MAX_SIZE = 1024;
    public static List<String> selectedUrl = new ArrayList<>();
    private Bitmap bitmap;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_s);

        // Falls back to 1 when the starting intent carries no "id"; the value is passed back
        // unchanged through onPickSuccess.
        id = getIntent().getIntExtra("id", 1);
        selectedUrl.clear();
        selectedUrl.addAll(BaseGallaryFragment.selectedItems);

        // Needs at least one selected path, since get(0) is read here and again in the click
        // handler.
        bitmap = decodeBitmap(selectedUrl.get(0));
        ((ImageView) findViewById(R.id.send_image)).setImageBitmap(bitmap);

        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickPhotoCallback callback = getOnInterfaceTypeListener().getOnPickPhotoCallback();
                // A null bitmap from decodeBitmap is reported as onFail instead of being passed
                // on.
                if (bitmap == null) {
                    callback.onFail();
                } else {
                    callback.onPickSuccess(bitmap, selectedUrl.get(0), id);
                }
                // TapGallaryActivity finishes on this result
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: for a 4000x3000 photo, 4000/1 and 4000/2 are above 1024, then 4000/4 = 1000
        // stops the loop. So inSampleSize is 4 and the bitmap comes out at about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
