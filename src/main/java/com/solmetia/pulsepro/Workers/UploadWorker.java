/*
 * Uploads pending mission attachment files, one multipart request per file. doWork picks the
 * MissionImages rows that are neither synced nor failed. It uploads a row only when a FormResponse
 * with the same mission id exists and is synced; the others wait for a later run. Each attempt
 * saves the row either as synced with the server's file path or as failed. Failed rows are left
 * out of later queries, so a file is never retried. The worker always reports success.
 */
package com.solmetia.pulsepro.Workers;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.FormResponseEntityInfo;
import com.solmetia.pulsepro.objectbox.MissionImages;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;

import app.storage.ObjectBoxManager;

import io.objectbox.Box;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import models.task.FilePathResponse;

import app.listener.BitmapUtils;
import app.listener.ConnectivityUtils;

public class UploadWorker extends Worker {

    Context context;
    WorkerParameters workerParams;
    public UploadWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context=context;
        this.workerParams = params;
    }

    /**
     * Offline runs skip every upload and still return success.
     */
    @Override
    public Result doWork() {
        Log.i("upload","uploadWorkerCalled");
        if(ConnectivityUtils.isConnected(context)){

                    Box<MissionImages> missionImagesBox = ObjectBoxManager.getStore().boxFor(MissionImages.class);

                    // Rows with isFailed set are never selected again, so one failure is final
                    // unless something else clears the flag.
                    List<MissionImages> imageList=missionImagesBox.query().equal(MissionImagesEntityInfo.syncedProperty,false).equal(MissionImagesEntityInfo.isFailedProperty,false).build().find();
                    for (MissionImages missionImages:imageList) {
                        // Looked up by mission id; if several rows share it, only the first one
                        // found is checked and used.
                        FormResponse formResponse=ObjectBoxManager.getStore().boxFor(FormResponse.class).query().equal(FormResponseEntityInfo.missionIdProperty,missionImages.mission_id).build().findFirst();
                        // Attachments are only uploaded once their form response has been synced
                        if(formResponse != null && formResponse.synced){
                            try{
                                HashMap<String, RequestBody> map = new HashMap<>();
                                // Plain text parts with no media type. Numbers become decimal
                                // strings, for example question_id 42 is sent as "42".
                                map.put("question_id", RequestBody.create(null, "" + missionImages.question_id));
                                map.put("timestamp", RequestBody.create(null, "" + missionImages.timestamp));
                                File file=new File(missionImages.local_path);

                                RequestBody body = null;
                                // A null mimetype throws here, and the catch then marks the row
                                // failed.
                                if(missionImages.mimetype.contains("image")){
                                    // An image is replaced by the compressed file whose path
                                    // BitmapUtils returns, and that file's name is the one sent.
                                    file = new File(BitmapUtils.compressBitmap(context, file.getAbsolutePath(),file.getName()));
                                    // Any name containing ".png" is sent as image/png; every other
                                    // image is labelled image/jpg, whatever its real format.
                                    if (file.getName().contains(".png")) {
                                        body = RequestBody.create(MediaType.parse("image/png"), file);
                                    } else {
                                        body = RequestBody.create(MediaType.parse("image/jpg"), file);
                                    }
                                }else{
                                    // Non-image files are sent unchanged, with their stored mime
                                    // type.
                                    body=RequestBody.create(MediaType.parse(missionImages.mimetype), file);
                                }
                                MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file",
                                        file.getName(), body);

                                Response<FilePathResponse> response;
                                // The mission id is sent under a different form key, and to a
                                // different endpoint, depending on whether the form is a sample
                                // inspection.
                                if(formResponse.is_sample_inspection){
                                    map.put("sample_inspection_id", RequestBody.create(null, "" + formResponse.mission_id));
                                    Call<FilePathResponse> call=PulseApplication.getInstance().getApiService().uploadAttachmentsSampleInspection(map,multipartBody);
                                    response=call.execute();
                                }else{
                                    map.put("shop_id", RequestBody.create(null, "" + formResponse.mission_id));
                                    Call<FilePathResponse> call=PulseApplication.getInstance().getApiService().uploadAttachments(map,multipartBody);
                                    response=call.execute();
                                }
                                // The row counts as uploaded only with both a successful status
                                // and a non-null body; anything else marks it failed.
                                if (response.body() != null && response.isSuccessful()) {
                                missionImages.url=response.body().getFilePath();
                                missionImages.synced=true;
                                missionImagesBox.put(missionImages);
                                }else{
                                    missionImages.isFailed=true;
                                    missionImagesBox.put(missionImages);
                                }
                            }catch (Exception e){
                                // Network errors, missing files and compression errors all end
                                // here. Each is reported to Crashlytics and marks the row failed.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                                missionImages.isFailed=true;
                                missionImagesBox.put(missionImages);
                            }
                        }
                    }
                }
        return Result.success();
    }
}
