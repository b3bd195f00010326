package app.listener;

import android.util.Log;

import com.google.gson.Gson;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.objectbox.MissionImages;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;

import app.storage.ObjectBoxManager;
import app.model.FileAttachment;
import app.model2.FormPayload;
import app.model2.FormQuestion;
import app.model2.FormSection;
import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/**
 * Mirrors a form's file and signature answers into the MissionImages box so unsynced local files
 * get queued and synced ones get their remote URL.
 */
public class MissionImageSync {

    /**
     * Walks every question in the section, then recurses into child sections; formPayload is only
     * passed down.
     */
    public static void syncMissionImages(FormSection formSection, FormPayload formPayload, int missionId) {

        Box<MissionImages> box = ObjectBoxManager.getStore().boxFor(MissionImages.class);

        for (FormQuestion formQuestion1 : formSection.getFormQuestions()) {

            // Signature questions keep their image in the answer value rather than in the file
            // list, so pruning would delete them.
            if (!formQuestion1.getQuestion().getType().equalsIgnoreCase("signature")) {

                // Loads every stored image for this question within this mission.
                List<MissionImages> missionImages = box.query().equal(MissionImagesEntityInfo.questionIdProperty, formQuestion1.getQuestion().getId()).equal(MissionImagesEntityInfo.missionIdProperty, missionId).build().find();

                // Remove stored images that are no longer attached to the question
                for (MissionImages missionImages1 : missionImages) {
                    boolean isFound = false;
                    for (FileAttachment fileAttachment : formQuestion1.getAnswer().getFiles()) {

                        // A stored row counts as attached if either its local path or its uploaded
                        // URL matches a current file, case-insensitively.
                        if (fileAttachment.getUrl().equalsIgnoreCase(missionImages1.local_path)
                                || fileAttachment.getUrl().equalsIgnoreCase(missionImages1.url)) {
                            isFound = true;
                        }

                    }
                    if (!isFound) {
                        box.remove(missionImages1);
                    }

                }


            }

            if (formQuestion1.getQuestion().getType().equalsIgnoreCase("signature")) {

                // Only local signature paths are tracked; an empty value or an https URL has
                // nothing to upload.
                if (formQuestion1.getAnswer().getAnswerText().length() > 0 && !formQuestion1.getAnswer().getAnswerText().contains("https://")) {

                    // Looks up by local path alone, not by mission, so the same file used in
                    // another mission reuses that row.
                    List<MissionImages> missionImages1 = box.query().equal(MissionImagesEntityInfo.localPathProperty, formQuestion1.getAnswer().getAnswerText(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find();

                    if (missionImages1.size() > 0) {
                        // Unsynced rows are left pending; the answer keeps its local path until
                        // the upload marks the row synced.
                        if (missionImages1.get(0).synced) {
                            formQuestion1.getAnswer().saveAnswer(missionImages1.get(0).url, missionId, formQuestion1);
                        }
                    } else {


                        MissionImages missionImages = new MissionImages();
                        missionImages.local_path = formQuestion1.getAnswer().getAnswerText();

                        // Any path containing ".png" is stored as PNG; everything else is assumed
                        // JPEG.
                        if (missionImages.local_path.contains(".png")) {
                            missionImages.mimetype = "image/png";
                        } else {
                            missionImages.mimetype = "image/jpg";
                        }
                        missionImages.mission_id = missionId;
                        missionImages.question_id = formQuestion1.getQuestion().getId();
                        missionImages.synced = false;
                        // Signatures have no attachment timestamp, so the current epoch
                        // milliseconds are stored as text.
                        missionImages.timestamp = (new Date().getTime()) + "";
                        missionImages.isFailed = false;
                        box.put(missionImages);

                    }

                }

            }

            if (formQuestion1.getAnswer().getFiles().size() > 0) {
                for (FileAttachment fileAttachment : formQuestion1.getAnswer().getFiles()) {

                    // Skips empty paths and files that already point at a remote https URL.
                    if (fileAttachment.getUrl().length() > 0 && !fileAttachment.getUrl().contains("https://")) {

                        List<MissionImages> missionImages1 = box.query().equal(MissionImagesEntityInfo.localPathProperty, fileAttachment.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find();

                        Log.i("file", "file = " + missionImages1.size());
                        if (missionImages1.size() > 0) {
                            if (missionImages1.get(0).synced) {
                                fileAttachment.setUrl(missionImages1.get(0).url);
                            }
                            Log.i("file", "file = " + new Gson().toJson(fileAttachment));
                        } else {


                            MissionImages missionImages = new MissionImages();
                            missionImages.local_path = fileAttachment.getUrl();
                            missionImages.mimetype = fileAttachment.getMimeType();
                            missionImages.mission_id = missionId;
                            missionImages.question_id = formQuestion1.getQuestion().getId();
                            missionImages.synced = false;
                            missionImages.timestamp = fileAttachment.getTimestamp();
                            missionImages.isFailed = false;
                            box.put(missionImages);

                        }

                    }

                }

                // These types hold a single file, so only the first attachment becomes the answer
                // URL, even when it is still a local path.
                if ((formQuestion1.getQuestion().getType().equalsIgnoreCase("upload")) || formQuestion1.getQuestion().getType().equalsIgnoreCase("barcode") || formQuestion1.getQuestion().getType().equalsIgnoreCase("qrcode")) {
                    formQuestion1.getAnswer().saveAnswer(formQuestion1.getAnswer().getFiles().get(0).getUrl(), missionId, formQuestion1);
                }

            }


        }

        for (FormSection formSection1 : formSection.getFormSubSections()) {
            syncMissionImages(formSection1, formPayload, missionId);
        }
    }


    /**
     * Same sync as syncMissionImages, but answer URLs are set through the activity-aware setter.
     */
    public static void syncMissionImagesWithActivity(FormSection formSection, FormPayload formPayload, int missionId, BaseActivity activity) {

        Box<MissionImages> box = ObjectBoxManager.getStore().boxFor(MissionImages.class);

        for (FormQuestion formQuestion1 : formSection.getFormQuestions()) {


            // Signatures are excluded from pruning because their image lives in the answer value.
            if (!formQuestion1.getQuestion().getType().equalsIgnoreCase("signature")) {

                List<MissionImages> missionImages = box.query().equal(MissionImagesEntityInfo.questionIdProperty, formQuestion1.getQuestion().getId()).equal(MissionImagesEntityInfo.missionIdProperty, missionId).build().find();

                // Remove stored images that are no longer attached to the question
                for (MissionImages missionImages1 : missionImages) {

                    boolean isFound = false;
                    for (FileAttachment fileAttachment : formQuestion1.getAnswer().getFiles()) {

                        if (fileAttachment.getUrl().equalsIgnoreCase(missionImages1.local_path)
                                || fileAttachment.getUrl().equalsIgnoreCase(missionImages1.url)) {
                            isFound = true;
                        }

                    }
                    if (!isFound) {
                        box.remove(missionImages1);
                    }

                }


            }

            if (formQuestion1.getQuestion().getType().equalsIgnoreCase("signature")) {

                // Only non-empty, non-https signature values are tracked.
                if (formQuestion1.getAnswer().getAnswerText().length() > 0 && !formQuestion1.getAnswer().getAnswerText().contains("https://")) {

                    List<MissionImages> missionImages1 = box.query().equal(MissionImagesEntityInfo.localPathProperty, formQuestion1.getAnswer().getAnswerText(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find();

                    if (missionImages1.size() > 0) {

                        // Leaves the answer on its local path until the stored row is marked
                        // synced.
                        if (missionImages1.get(0).synced) {
                            formQuestion1.getAnswer().saveAnswerAndNavigate(missionImages1.get(0).url, activity, missionId, formQuestion1);
                        }
                    } else {


                        MissionImages missionImages = new MissionImages();
                        missionImages.local_path = formQuestion1.getAnswer().getAnswerText();

                        // Path containing ".png" means PNG, otherwise JPEG.
                        if (missionImages.local_path.contains(".png")) {
                            missionImages.mimetype = "image/png";
                        } else {
                            missionImages.mimetype = "image/jpg";
                        }
                        missionImages.mission_id = missionId;
                        missionImages.question_id = formQuestion1.getQuestion().getId();
                        missionImages.synced = false;
                        missionImages.timestamp = (new Date().getTime()) + "";
                        missionImages.isFailed = false;
                        box.put(missionImages);

                    }

                }

            }

            if (formQuestion1.getAnswer().getFiles().size() > 0) {
                for (FileAttachment fileAttachment : formQuestion1.getAnswer().getFiles()) {

                    if (fileAttachment.getUrl().length() > 0 && !fileAttachment.getUrl().contains("https://")) {

                        List<MissionImages> missionImages1 = box.query().equal(MissionImagesEntityInfo.localPathProperty, fileAttachment.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find();

                        Log.i("file", "file = " + missionImages1.size());
                        if (missionImages1.size() > 0) {
                            if (missionImages1.get(0).synced) {
                                fileAttachment.setUrl(missionImages1.get(0).url);
                            }
                            Log.i("file", "file = " + new Gson().toJson(fileAttachment));
                        } else {


                            MissionImages missionImages = new MissionImages();
                            missionImages.local_path = fileAttachment.getUrl();
                            missionImages.mimetype = fileAttachment.getMimeType();
                            missionImages.mission_id = missionId;
                            missionImages.question_id = formQuestion1.getQuestion().getId();
                            missionImages.synced = false;
                            missionImages.timestamp = fileAttachment.getTimestamp();
                            missionImages.isFailed = false;
                            box.put(missionImages);

                        }

                    }

                }

                // Single-file question types take the first attachment's path as the answer URL.
                if ((formQuestion1.getQuestion().getType().equalsIgnoreCase("upload")) || formQuestion1.getQuestion().getType().equalsIgnoreCase("barcode") || formQuestion1.getQuestion().getType().equalsIgnoreCase("qrcode")) {
                    formQuestion1.getAnswer().saveAnswerAndNavigate(formQuestion1.getAnswer().getFiles().get(0).getUrl(), activity, missionId, formQuestion1);
                }

            }


        }

        for (FormSection formSection1 : formSection.getFormSubSections()) {
            syncMissionImagesWithActivity(formSection1, formPayload, missionId,activity);
        }
    }
}
