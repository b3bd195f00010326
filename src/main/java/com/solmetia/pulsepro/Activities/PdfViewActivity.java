/*
 * Opens the PDF whose file path arrives in the "path" intent extra in a PDFView. A share action
 * passes the same file to other apps through a FileProvider content URI.
 */
package com.solmetia.pulsepro.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.solmetia.pulsepro.R;

import java.io.File;

public class PdfViewActivity extends BaseActivity {
    PDFView pdfView;
    File pdfFile;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        toolbar = findViewById(R.id.toolbar);

        // An empty title leaves only the up arrow and the menu's share icon above the document.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pdfView = findViewById(R.id.pdfView);

        // Kept in a field because the share action reuses the same file later.
        pdfFile = new File( getIntent().getStringExtra("path"));

        pdfView.fromFile(pdfFile).load();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_share) {

            // Get a content URI for the PDF through the app's FileProvider
            Uri bmpUri = FileProvider.getUriForFile(
                    PdfViewActivity.this, getApplicationContext().getPackageName() + ".provider", pdfFile);
            // Construct a share intent carrying the PDF
            Intent shareIntent = new Intent();
            // getUriForFile above throws IllegalArgumentException if the authority packageName +
            // ".provider" is not declared, or if the file lies outside the provider's configured
            // paths.
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            // Lets the receiving app read the content URI without a storage permission of its own;
            // without it the target cannot open the stream.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            startActivity(shareIntent);
        }
        return super.onOptionsItemSelected(item);
    }

}
