/*
 * Shows the image at the file path given in the url extra inside a crop view. Cancel just
 * finishes. Crop waits 10 ms on the main thread, saves the cropped bitmap as a PNG under the app's
 * folder on external storage, and replaces the matching path in SendSActivity.selectedUrl. It then
 * finishes whether or not the save worked.
 */
package com.bririnex.gallarypicker.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.bririnex.gallarypicker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class cropActivity extends AppCompatActivity implements View.OnClickListener {

    CropImageView cropImageView;
   private Button cropButton,cancelButton;
  private  String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        cropImageView=(CropImageView)findViewById(R.id.cropImageView);
        cropButton=(Button)findViewById(R.id.crop_button);
        cropButton.setOnClickListener(this);
        cancelButton=(Button)findViewById(R.id.cancel_button);
       cancelButton.setOnClickListener(this);

       // File path of the image to crop. decodeFile returns null when the path cannot be decoded.
       url=getIntent().getStringExtra("url");
        Log.d("status", "onCreate: "+getIntent().getStringExtra("url"));
        cropImageView.setImageBitmap(BitmapFactory.decodeFile(url));
        // The Uri is discarded. The only lasting effect is that getOutputMediaFile creates the
        // output directory if it is missing.
        Uri.fromFile(getOutputMediaFile());

    }




    /**
     * Returns the saved file's path on success. It returns an empty string when the directory
     * can't be created, compress reports failure, or an IO exception occurs. PNG is lossless, so
     * the quality value 90 is ignored.
     */
    private String storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d("ss",
                    "Error creating media file, check storage permissions: ");
            return "";
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            boolean saved = image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            return saved ? pictureFile.getPath() : "";
        } catch (FileNotFoundException e) {
            Log.d("ss", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("ss", "Error accessing file: " + e.getMessage());
        }
        return "";
    }

    private File getOutputMediaFile() {


        // Fixed folder: external storage root, then Android/data, the package name and Files.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Names have one-second resolution, so two saves within the same second map to the same
        // file.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss")
                .format(new Date());
        String mImageName = "GA_" + timeStamp + ".png";
        File mediaFile = new File(
                mediaStorageDir.getPath() + File.separator
                        + mImageName);
        return mediaFile;
    }




    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cancel_button) {
                finish();

        } else if (viewId == R.id.crop_button) {
                final Handler handler = new Handler();
                // Posted to this thread's Handler with a 10 ms delay, so cropping and saving run
                // in a later pass of the main loop rather than inside the click callback.
                handler.postDelayed(new Runnable() {



                    @Override
                    public void run() {

                        // replace the original url with the cropped image's path, once it is saved
                        String cURL = storeImage(cropImageView.getCroppedImage());
                        if (!cURL.isEmpty()) {
                            // Replaces the entry equal to the original path, keeping its position
                            // in the list. On a failed save the original path stays.
                            SendSActivity.selectedUrl.set(SendSActivity.selectedUrl.indexOf(url),cURL);
                        }
                        finish();
                    }
                }, 10);

        }
    }
}
