/*
 * Renders activity log entries as chat bubbles, with one layout for entries flagged as from the
 * same user and another for the rest. Each entry shows either its statement text or, for files, an
 * image or download icon whose URL is the statement. Tapping an image opens it fullscreen, and
 * other files go to an ACTION_VIEW intent. The two-letter label and the time line both come from
 * getObject. Messages start empty and grow through addMessage, or are swapped as a whole through
 * setMessages.
 */
package adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.ImageFullscreenActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.model5.ActivityLog;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ActivityLog> messages;
    /**
     * View type values chosen per row from getIsSameUser; onCreateViewHolder checks only TYPE_ME.
     */
    private final int TYPE_ME = 100;
    private final int TYPE_OTHERS = 200;
    private BaseActivity activity;
    private String userName;

    public interface ChatCallback {

    }

    public ChatAdapter(BaseActivity activity, String userName) {
        messages = new ArrayList<ActivityLog>();
        this.activity = activity;
        this.userName = userName;
    }

    /**
     * After setMessages this list is the caller's object, so the add also changes the caller's
     * list.
     */
    public void addMessage(ActivityLog message) {
        messages.add(message);
        // Called with the new item's index right after the add.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Replaces the list reference without sending any change notification, and later addMessage
     * calls append to this caller-owned list.
     */
    public void setMessages(ArrayList<ActivityLog> messages) {
        this.messages = messages;
    }


    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;
        public TextView tvTime;
        public ImageView ivImage;
        public View lytParent;
        public TextView tvLabel;



        public ChatViewHolder(final View view) {
            super(view);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
            lytParent = view.findViewById(R.id.lyt_parent);
            tvLabel=(TextView)view.findViewById(R.id.tv_label);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // true maps to TYPE_ME and false to TYPE_OTHERS.
        return messages.get(position).getIsSameUser().equals(Boolean.TRUE) ? TYPE_ME : TYPE_OTHERS;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatViewHolder) {
            final ActivityLog log = messages.get(position);
            final ChatViewHolder chatHolder = (ChatViewHolder) holder;

            // Both views' visibility is set in each branch because a holder can be recycled
            // between file and text entries.
            if (log.getIsFile()) {
                chatHolder.tvContent.setVisibility(View.GONE);
                chatHolder.ivImage.setVisibility(View.VISIBLE);

                // For files the statement holds the URL; only these three exact image types load
                // through the activity's image loader.
                if(log.getMimeType().equals("image/jpg") || log.getMimeType().equals("image/png") ||
                        log.getMimeType().equals("image/jpeg"))
                    activity.application.imageLoader.load(log.getStatement()).into(chatHolder.ivImage);
                else
                    chatHolder.ivImage.setImageResource(R.drawable.download_file);
            } else {
                chatHolder.ivImage.setVisibility(View.GONE);
                chatHolder.tvContent.setVisibility(View.VISIBLE);
                chatHolder.tvContent.setText(log.getStatement());
            }

            // Uses up to the first two characters of getObject.
            chatHolder.tvLabel.setText(log.getObject().substring(0, Math.min(2, log.getObject().length())).toUpperCase());

            // A new listener is set on every bind so it captures this row's log; for text entries
            // the image is hidden, so it cannot be tapped.
            chatHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(log.getMimeType().equals("image/jpg") || log.getMimeType().equals("image/png") ||
                            log.getMimeType().equals("image/jpeg")){
                        Intent intent = new Intent(getActivity(), ImageFullscreenActivity.class);
                        intent.putExtra("url", log.getStatement());
                        getActivity().startActivity(intent);
                    }
                    else{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(log.getStatement()));
                        getActivity().startActivity(intent);
                    }
                }
            });

            // getObject also prefixes the time line; e.g. an object value of "ops" gives the label
            // "OP" and time text "ops " followed by the date.
            String time = log.getObject() + " " + log.getDate();

            chatHolder.tvTime.setText(time);

            chatHolder.lytParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCallback();
                }
            });
        }
    }

    // no callback is ever registered
    private ChatCallback getCallback() {
        return null;
    }

    /**
     * Lets the anonymous click listeners reach the activity to build and start intents.
     */
    private BaseActivity getActivity() {
        return activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_ME inflates the "me" bubble layout; every other type gets the "others" layout.
        if (viewType == TYPE_ME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_me, parent, false);
            return new ChatViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_others, parent, false);
            return new ChatViewHolder(view);
        }
    }


}
