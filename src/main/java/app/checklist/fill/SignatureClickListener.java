/*
 * Routes a tap on a question's capture control by the question's type, compared
 * case-insensitively. Upload questions ask the activity to choose an image source, and barcode or
 * QR code questions open the scanner, both keyed by the question's position. Any other type opens
 * a non-cancelable signature dialog. The dialog's clear, close and save buttons are handled by
 * listeners that read this object's adapter, question and holder.
 */
package app.checklist.fill;

import static app.checklist.fill.QuestionListAdapter.getActivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.DrawableImageView;

import app.checklist.fill.QuestionListAdapter.FillQuestionViewHolder;
import app.model2.FormQuestion;

class SignatureClickListener implements View.OnClickListener {
    final QuestionListAdapter adapter;
    final FormQuestion formQuestion;
    final int questionPosition;
    final FillQuestionViewHolder holder;

    SignatureClickListener(QuestionListAdapter adapter, FormQuestion formQuestion, int questionPosition, FillQuestionViewHolder holder) {
        this.adapter = adapter;
        this.formQuestion = formQuestion;
        this.questionPosition = questionPosition;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (formQuestion.getQuestion().getType().equalsIgnoreCase("upload")) {
            getActivity(adapter).chooseImageSource(questionPosition, null, null);
        } else if (formQuestion.getQuestion().getType().equalsIgnoreCase("barcode") ||
                formQuestion.getQuestion().getType().equalsIgnoreCase("qrcode")) {
            getActivity(adapter).openBarcodeScanner(questionPosition);
        } else {
            final Dialog dialog = new Dialog(getActivity(adapter));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back or an outside tap cannot close it; only the close button or
            // a successful save ends it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_signature);
            final DrawableImageView signCanvas = (DrawableImageView) dialog.findViewById(R.id.dv_signature);
            // An 800 by 600 white background. The strokes go on a separate transparent bitmap of
            // the same size and config, kept on the adapter, where the clear and save listeners
            // reach it.
            final Bitmap backgroundBitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(backgroundBitmap);
            canvas.drawColor(Color.parseColor("#ffffff"));
            adapter.bitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(),
                    backgroundBitmap.getHeight(), backgroundBitmap.getConfig());
            signCanvas.paintColor = Color.BLACK;
            signCanvas.setBitmaps(adapter.bitmap, backgroundBitmap);
            dialog.findViewById(R.id.btn_clear).setOnClickListener(new SignatureClearListener(this, backgroundBitmap, signCanvas));
            dialog.findViewById(R.id.iv_close).setOnClickListener(new SignatureCloseListener(this, dialog));
            dialog.findViewById(R.id.btn_save).setOnClickListener(new SignatureSaveListener(this, dialog));
            dialog.show();
        }
    }
}
