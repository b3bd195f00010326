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

public class MissionImageSync {

    /**
     * Questions of a section are handled before its sub-sections. formPayload is only handed on to
     * the recursive calls.
     */
    public static void syncMissionImages(FormSection formSection, FormPayload formPayload, int missionId) {

        Box<MissionImages> box = ObjectBoxManager.getStore().boxFor(MissionImages.class);

        for (FormQuestion formQuestion : formSection.getFormQuestions()) {

            if (!formQuestion.getQuestion().getType().equalsIgnoreCase("signature")) {

                // The match is on both question id and mission id, so records belonging to other
                // missions are left alone.
                List<MissionImages> storedImages = box.query().equal(MissionImagesEntityInfo.questionIdProperty, formQuestion.getQuestion().getId()).equal(MissionImagesEntityInfo.missionIdProperty, missionId).build().find();

                // Remove stored images that are no longer attached to the question
                for (MissionImages storedImage : storedImages) {
                    boolean isFound = false;
                    for (FileAttachment fileAttachment : formQuestion.getAnswer().getFiles()) {

                        // The case-insensitive compare against both local_path and url keeps a
                        // record whether the attachment still holds the local path or already
                        // holds the uploaded url. A question with no files loses all of its
                        // records.
                        if (fileAttachment.getUrl().equalsIgnoreCase(storedImage.local_path)
                                || fileAttachment.getUrl().equalsIgnoreCase(storedImage.url)) {
                            isFound = true;
                        }

                    }
                    if (!isFound) {
                        box.remove(storedImage);
                    }

                }


            }

            if (formQuestion.getQuestion().getType().equalsIgnoreCase("signature")) {

                if (formQuestion.getAnswer().getAnswerText().length() > 0 && !formQuestion.getAnswer().getAnswerText().contains("https://")) {

                    // The lookup is by local path only, case-insensitive and across all missions.
                    // Only the first match is examined.
                    List<MissionImages> matches = box.query().equal(MissionImagesEntityInfo.localPathProperty, formQuestion.getAnswer().getAnswerText(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find();

                    if (matches.size() > 0) {
                        // An unsynced match changes nothing, so the answer keeps its local path
                        // until a later call finds the record synced.
                        if (matches.get(0).synced) {
                            formQuestion.getAnswer().saveAnswer(matches.get(0).url, missionId, formQuestion);
                        }
                    } else {


                        MissionImages missionImage = new MissionImages();
                        missionImage.local_path = formQuestion.getAnswer().getAnswerText();

                        // The mimetype is chosen by ".png" appearing anywhere in the path; every
                        // other path is recorded as jpg.
                        if (missionImage.local_path.contains(".png")) {
                            missionImage.mimetype = "image/png";
                        } else {
                            missionImage.mimetype = "image/jpg";
                        }
                        missionImage.mission_id = missionId;
                        missionImage.question_id = formQuestion.getQuestion().getId();
                        missionImage.synced = false;
                        // The timestamp is stored as epoch milliseconds in text form.
                        missionImage.timestamp = (new Date().getTime()) + "";
                        missionImage.isFailed = false;
                        // A new record starts with synced and isFailed both false.
                        box.put(missionImage);

                    }

                }

            }

            if (formQuestion.getAnswer().getFiles().size() > 0) {
                for (FileAttachment fileAttachment : formQuestion.getAnswer().getFiles()) {

                    // Empty urls and remote urls are skipped; only local paths are tracked.
                    if (fileAttachment.getUrl().length() > 0 && !fileAttachment.getUrl().contains("https://")) {

                        List<MissionImages> matches = box.query().equal(MissionImagesEntityInfo.localPathProperty, fileAttachment.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find();

                        Log.i("file", "file = " + matches.size());
                        if (matches.size() > 0) {
                            if (matches.get(0).synced) {
                                // Only the in-memory attachment changes. The record stays, and its
                                // url keeps it matched in the cleanup pass of later calls.
                                fileAttachment.setUrl(matches.get(0).url);
                            }
                            Log.i("file", "file = " + new Gson().toJson(fileAttachment));
                        } else {


                            MissionImages missionImage = new MissionImages();
                            missionImage.local_path = fileAttachment.getUrl();
                            // Unlike signatures, attachments supply their own mimetype and
                            // timestamp.
                            missionImage.mimetype = fileAttachment.getMimeType();
                            missionImage.mission_id = missionId;
                            missionImage.question_id = formQuestion.getQuestion().getId();
                            missionImage.synced = false;
                            missionImage.timestamp = fileAttachment.getTimestamp();
                            missionImage.isFailed = false;
                            box.put(missionImage);

                        }

                    }

                }

                // This sits inside the non-empty-files check, so get(0) always exists. It saves
                // the remote url if it was swapped in above, otherwise the local path.
                if ((formQuestion.getQuestion().getType().equalsIgnoreCase("upload")) || formQuestion.getQuestion().getType().equalsIgnoreCase("barcode") || formQuestion.getQuestion().getType().equalsIgnoreCase("qrcode")) {
                    formQuestion.getAnswer().saveAnswer(formQuestion.getAnswer().getFiles().get(0).getUrl(), missionId, formQuestion);
                }

            }


        }

        for (FormSection subSection : formSection.getFormSubSections()) {
            syncMissionImages(subSection, formPayload, missionId);
        }
    }


    /**
     * Same reconciliation as syncMissionImages, but answers are saved through
     * saveAnswerAndNavigate with the given activity.
     */
    public static void syncMissionImagesWithActivity(FormSection formSection, FormPayload formPayload, int missionId, BaseActivity activity) {

        Box<MissionImages> box = ObjectBoxManager.getStore().boxFor(MissionImages.class);

        for (FormQuestion formQuestion : formSection.getFormQuestions()) {


            if (!formQuestion.getQuestion().getType().equalsIgnoreCase("signature")) {

                // As in the method above, only this mission's records for this question are
                // considered for removal.
                List<MissionImages> storedImages = box.query().equal(MissionImagesEntityInfo.questionIdProperty, formQuestion.getQuestion().getId()).equal(MissionImagesEntityInfo.missionIdProperty, missionId).build().find();

                // Remove stored images that are no longer attached to the question
                for (MissionImages storedImage : storedImages) {

                    boolean isFound = false;
                    for (FileAttachment fileAttachment : formQuestion.getAnswer().getFiles()) {

                        if (fileAttachment.getUrl().equalsIgnoreCase(storedImage.local_path)
                                || fileAttachment.getUrl().equalsIgnoreCase(storedImage.url)) {
                            isFound = true;
                        }

                    }
                    // A record whose local path or url matches no current attachment is deleted.
                    if (!isFound) {
                        box.remove(storedImage);
                    }

                }


            }

            if (formQuestion.getQuestion().getType().equalsIgnoreCase("signature")) {

                if (formQuestion.getAnswer().getAnswerText().length() > 0 && !formQuestion.getAnswer().getAnswerText().contains("https://")) {

                    List<MissionImages> matches = box.query().equal(MissionImagesEntityInfo.localPathProperty, formQuestion.getAnswer().getAnswerText(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find();

                    if (matches.size() > 0) {

                        if (matches.get(0).synced) {
                            // The synced record's remote url replaces the local signature path in
                            // the saved answer.
                            formQuestion.getAnswer().saveAnswerAndNavigate(matches.get(0).url, activity, missionId, formQuestion);
                        }
                    } else {


                        MissionImages missionImage = new MissionImages();
                        missionImage.local_path = formQuestion.getAnswer().getAnswerText();

                        if (missionImage.local_path.contains(".png")) {
                            missionImage.mimetype = "image/png";
                        } else {
                            missionImage.mimetype = "image/jpg";
                        }
                        missionImage.mission_id = missionId;
                        missionImage.question_id = formQuestion.getQuestion().getId();
                        missionImage.synced = false;
                        missionImage.timestamp = (new Date().getTime()) + "";
                        missionImage.isFailed = false;
                        box.put(missionImage);

                    }

                }

            }

            if (formQuestion.getAnswer().getFiles().size() > 0) {
                for (FileAttachment fileAttachment : formQuestion.getAnswer().getFiles()) {

                    if (fileAttachment.getUrl().length() > 0 && !fileAttachment.getUrl().contains("https://")) {

                        List<MissionImages> matches = box.query().equal(MissionImagesEntityInfo.localPathProperty, fileAttachment.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find();

                        Log.i("file", "file = " + matches.size());
                        if (matches.size() > 0) {
                            if (matches.get(0).synced) {
                                // The remote url is set only once the record is synced; otherwise
                                // the local path stays in place.
                                fileAttachment.setUrl(matches.get(0).url);
                            }
                            Log.i("file", "file = " + new Gson().toJson(fileAttachment));
                        } else {


                            MissionImages missionImage = new MissionImages();
                            missionImage.local_path = fileAttachment.getUrl();
                            missionImage.mimetype = fileAttachment.getMimeType();
                            missionImage.mission_id = missionId;
                            missionImage.question_id = formQuestion.getQuestion().getId();
                            missionImage.synced = false;
                            missionImage.timestamp = fileAttachment.getTimestamp();
                            missionImage.isFailed = false;
                            box.put(missionImage);

                        }

                    }

                }

                if ((formQuestion.getQuestion().getType().equalsIgnoreCase("upload")) || formQuestion.getQuestion().getType().equalsIgnoreCase("barcode") || formQuestion.getQuestion().getType().equalsIgnoreCase("qrcode")) {
                    // The activity is passed along so the save can move the screen forward.
                    formQuestion.getAnswer().saveAnswerAndNavigate(formQuestion.getAnswer().getFiles().get(0).getUrl(), activity, missionId, formQuestion);
                }

            }


        }

        for (FormSection subSection : formSection.getFormSubSections()) {
            // The activity is carried through every level of sub-sections.
            syncMissionImagesWithActivity(subSection, formPayload, missionId,activity);
        }
    }
}
