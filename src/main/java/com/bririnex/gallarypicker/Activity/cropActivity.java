package com.bririnex.gallarypicker.Activity;

import android.graphics.Bitmap;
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

        cropButton=(Button)findViewById(R.id.crop_button);
        cancelButton=(Button)findViewById(R.id.cancel_button);
       cancelButton.setOnClickListener(this);

       url=getIntent().getStringExtra("url");
        Log.d("status", "onCreate: "+getIntent().getStringExtra("url"));
        Uri.fromFile(new File(url));
        Uri.fromFile(getOutputMediaFile());

    }




    private String storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d("ss",
                    "Error creating media file, check storage permissions: ");
            return "";
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("ss", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("ss", "Error accessing file: " + e.getMessage());
        }
        return pictureFile.getPath();
    }

    private File getOutputMediaFile() {


        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss")
                .format(new Date());
        String mImageName = "GA_" + timeStamp + ".jpg";
        File mediaFile = new File(
                mediaStorageDir.getPath() + File.separator
                        + mImageName);
        return mediaFile;
    }




    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cancel_button) {
                finish();

        } else if (i == R.id.crop_btn) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {



                    @Override
                    public void run() {

                        // replace the original url with the cropped image's path
                        String cURL = storeImage(cropImageView.getCroppedImage());
                        SendSActivity.selectedUrl.set(SendSActivity.selectedUrl.indexOf(url),cURL);
                    }
                }, 10);
                finish();

        }
    }
}
