/*
 * Shows attachment thumbnails in a RecyclerView and opens them on tap. The jpg, png and jpeg types
 * load from their URL and open in ImageFullscreenActivity. Every other type shows a download icon
 * and is handed to the system as an ACTION_VIEW intent. The list is the caller's own object, and
 * the current field is scratch state written by both binding and clicks.
 */
package adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.ImageFullscreenActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.model5.Attachment;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {
    private ArrayList<Attachment> attachments;
    Attachment current;
    BaseActivity activity;


    public AttachmentAdapter(BaseActivity activity,ArrayList<Attachment> attachments) {
        this.activity=activity;
        // Stored by reference, not copied, so changes the caller makes show up in the next count
        // or bind.
        this.attachments = attachments;
    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;

        public AttachmentViewHolder(View view) {
            super(view);
            ivImage = (ImageView) view.findViewById(R.id.iv_imageView);

            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's adapter position at tap time, so a recycled holder opens
                    // whichever attachment it now shows.
                    current=attachments.get(AttachmentViewHolder.this.getAdapterPosition());

                    // Exact, case-sensitive comparison: "image/JPEG" takes the else branch.
                    if(current.getMimeType().equals("image/jpg") || current.getMimeType().equals("image/png") ||
                            current.getMimeType().equals("image/jpeg")) {
                        Intent intent = new Intent(activity, ImageFullscreenActivity.class);
                        intent.putExtra("url", current.getUrl());
                        activity.startActivity(intent);
                    } else{
                        // Non-image attachments go to whichever installed app handles the URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(current.getUrl()));
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_issue_images, parent, false);
        return new AttachmentAdapter.AttachmentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }


    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        current=attachments.get(position);

        // With a null URL the image is cleared, so a recycled holder does not keep the previous item's image.
        if(current.getUrl()!=null) {
             // Uses the same three image types as the click handler, so what shows as a thumbnail
             // is what opens fullscreen.
             if(current.getMimeType().equals("image/jpg") || current.getMimeType().equals("image/png") ||
                    current.getMimeType().equals("image/jpeg"))
                 PulseApplication.getInstance().loadImageUrl(current.getUrl(), holder.ivImage);
             else
                 holder.ivImage.setImageResource(R.drawable.download_file);
        } else {
            holder.ivImage.setImageDrawable(null);
        }
    }

}
