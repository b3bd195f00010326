/*
 * Saves the drawn signature as a JPEG under the app's external files folder and records it as the
 * question's answer. Image records matching the previous answer by URL or local path are deleted
 * first. The new path is then saved as the answer, and a new unsynced image record is stored. The
 * list is redrawn and the dialog closed only if every step succeeds. Otherwise the exception is
 * reported and logged, and the dialog stays open.
 */
package app.checklist.fill;

import static app.checklist.fill.QuestionListAdapter.getActivity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.objectbox.MissionImages;

import app.storage.ObjectBoxManager;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.checklist.fill.QuestionListAdapter.FillQuestionViewHolder;

class SignatureSaveListener implements View.OnClickListener {
    final SignatureClickListener listener;
    final Dialog dialog;

    SignatureSaveListener(SignatureClickListener signatureClickListener, Dialog dialog) {
        this.listener = signatureClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            String path = getActivity(listener.adapter).getExternalFilesDir(null).getAbsolutePath() + "/Pulse/";
            File folder = new File(path);
            if (!folder.exists()) {//If there is no folder it will be created.
                folder.mkdirs();
            }
            // The file name starts with the time to the second, in 12-hour form with no AM/PM,
            // followed by a suffix that keeps each saved file's name distinct.
            String timeStamp = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            File file = File.createTempFile(timeStamp + "_", ".jpg", folder);
            OutputStream stream = new FileOutputStream(file);
            // Only the strokes bitmap is written; the white background bitmap is not part of the
            // file.
            listener.adapter.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            // A null or empty previous answer means there is no earlier image record to delete.
            if (listener.formQuestion.getAnswer().getAnswerText() != null && listener.formQuestion.getAnswer().getAnswerText().length() > 0) {
                // The match on url or local_path ignores case, so any record with either field
                // equal to the old answer text is removed.
                ObjectBoxManager.getStore().boxFor(MissionImages.class).remove(
                        ObjectBoxManager.getStore().boxFor(MissionImages.class).query().
                                equal(com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo.urlProperty, listener.formQuestion.getAnswer().getAnswerText(),
                                        QueryBuilder.StringOrder.CASE_INSENSITIVE).or().equal(com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo.localPathProperty,
                                listener.formQuestion.getAnswer().getAnswerText(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find());
            }
            // The absolute file path becomes the answer text, which the next save compares against
            // to delete this record.
            listener.formQuestion.getAnswer().saveAnswerAndNavigate(file.getAbsolutePath(),
                    getActivity(listener.adapter), listener.adapter.missionId, FillQuestionViewHolder.getQuestion(listener.holder));
            MissionImages missionImagesEntity = new MissionImages();
            missionImagesEntity.local_path = file.getAbsolutePath();
            missionImagesEntity.mimetype = "image/jpg";
            // The record starts with synced and isFailed both false, and its timestamp matches the
            // file name prefix.
            missionImagesEntity.mission_id = listener.adapter.missionId;
            missionImagesEntity.question_id = listener.formQuestion.getQuestion().getId();
            missionImagesEntity.synced = false;
            missionImagesEntity.timestamp = timeStamp;
            missionImagesEntity.isFailed = false;
            ObjectBoxManager.getStore().boxFor(MissionImages.class).put(missionImagesEntity);
            listener.adapter.refreshList();
            dialog.dismiss();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
        }
    }
}
