package com.solmetia.pulsepro.Mission.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.DrawableImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.model.FileAttachment;

/**
 * Shows an attached photo ("file" extra, a JSON FileAttachment) for marking up with red strokes.
 * Save returns the marked-up copy under "file"; delete returns action "delete". Both return the
 * "index" extra unchanged, which tells the caller which attachment to replace or drop.
 */
public class EditImageActivity extends BaseActivity {

    private DrawableImageView imageView;
    private Bitmap drawBitmap;
    private int index;
    /**
     * Held in a field so the load target is not collected before the image arrives.
     */
    private Target imageTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new DrawableImageView(this, null);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button deleteButton = new Button(this);
        deleteButton.setText(R.string.delete);
        Button saveButton = new Button(this);
        saveButton.setText(R.string.save);
        buttons.addView(deleteButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(saveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        rootView = findViewById(android.R.id.content);

        index = getIntent().getIntExtra("index", -1);
        FileAttachment attachment = PulseApplication.getInstance().gson.fromJson(getIntent().getStringExtra("file"), FileAttachment.class);

        imageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                drawBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                imageView.setBitmaps(drawBitmap, bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                e.printStackTrace();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Uri uri = URLUtil.isNetworkUrl(attachment.getUrl()) ? Uri.parse(attachment.getUrl()) : Uri.fromFile(new File(attachment.getUrl()));
        Picasso.get().load(uri).resize(2048, 2048).centerInside().onlyScaleDown().into(imageTarget);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("index", index);
                result.putExtra("action", "delete");
                setResult(RESULT_OK, result);
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    /**
     * Writes the marked-up bitmap to a new JPEG beside the camera photos and returns it.
     */
    private void saveImage() {
        if (drawBitmap == null) {
            return;
        }
        String name = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
        File file = new File(getExternalFilesDir(null) + File.separator + name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            drawBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        FileAttachment edited = new FileAttachment();
        edited.setUrl(file.getAbsolutePath());
        edited.setMimeType("image/jpeg");
        Intent result = new Intent();
        result.putExtra("index", index);
        result.putExtra("file", PulseApplication.getInstance().gson.toJson(edited));
        setResult(RESULT_OK, result);
        finish();
    }
}
