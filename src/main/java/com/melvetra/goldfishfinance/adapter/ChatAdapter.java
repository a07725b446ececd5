/*
 * Shows chat messages in a RecyclerView, choosing one of six row layouts from each message's
 * origin and type. getItemViewType turns that pair into a view type number, and onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder then fills the row: text rows get the
 * message content and its formatted time, while image and voice rows load the content through
 * Glide as an image source. The message list is held by reference, so the caller's later changes
 * show once the adapter is notified.
 */
package com.melvetra.goldfishfinance.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.ChatMessage;
import com.melvetra.goldfishfinance.config.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ChatAdapter.class.getSimpleName();

    /**
     * This is the caller's list; getItemCount, getItemViewType and onBindViewHolder all index it
     * directly.
     */
    private List<ChatMessage> messages;
    /**
     * Serves as the Glide context and as the activity that handles the sent-image tap.
     */
    private Activity activity;
    private Intent intent;


    public ChatAdapter(List<ChatMessage> messages, Activity activity) {

        this.messages = messages;

        this.activity = activity;

    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the shared list.
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        Log.i(TAG, position + "----");
        ChatMessage message = messages.get(position);
        // Origin 2 selects the send layouts and any other origin selects the from layouts; within
        // each, type 1 is text, 2 is image and 3 is voice. For example, origin 2 with type 3 gives
        // 12 (send voice), and origin 1 with type 1 gives 13 (from text). Any other type falls
        // back to the RecyclerView default view type, 0.
        if (message.getOrigin() == 2) {
            if (message.getType() == 1) {
                return 10;
            } else if (message.getType() == 2) {
                return 11;
            } else if (message.getType() == 3) {
                return 12;
            } else {
                return super.getItemViewType(position);
            }
        } else {

            if (message.getType() == 1) {
                return 13;
            } else if (message.getType() == 2) {
                return 14;
            } else if (message.getType() == 3) {
                return 15;
            } else {
                return super.getItemViewType(position);
            }
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Each of the numbers 10 to 15 from getItemViewType maps to one layout and holder class.
        // Passing false when inflating leaves attaching the row to RecyclerView.
        RecyclerView.ViewHolder holder = null;


        if (viewType == 10) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_send_txt, parent, false);

            holder = new TextSendHolder(view);

        } else if (viewType == 11) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_send_img, parent, false);

            holder = new ImageSendHolder(view);

        } else if (viewType == 12) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_send_voice, parent, false);

            holder = new VoiceSendHolder(view);

        } else if (viewType == 13) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_from_txt, parent, false);

            holder = new TextFromHolder(view);

        } else if (viewType == 14) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_from_img, parent, false);

            holder = new ImageFromHolder(view);

        } else if (viewType == 15) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_from_voice, parent, false);

            holder = new VoiceFromHolder(view);

        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class, fixed in onCreateViewHolder, decides which fields are filled, so
        // this instanceof chain must stay in step with the view type numbers.
        final ChatMessage message = messages.get(position);
        if (holder instanceof TextSendHolder) {


            ((TextSendHolder) holder).text.setText(message.getContent());
            ((TextSendHolder) holder).date.setText(DateUtil.formatTime(message.getTime()));


        } else if (holder instanceof ImageSendHolder) {


            ((ImageSendHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tapped image's content becomes the only entry of this list.
                    List<String> gallery = new ArrayList<>();

                    gallery.add(message.getContent());

                    activity.startActivity(intent);

                }
            });


            // centerCrop fills the view and crops the overflow, the launcher icon shows until
            // loading ends, and crossFade fades the loaded picture in. Each image and voice row
            // below uses this same chain.
            Glide.with(activity).load(message.getContent()).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(((ImageSendHolder) holder).image);

        } else if (holder instanceof VoiceSendHolder) {


            Glide.with(activity).load(message.getContent()).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(((VoiceSendHolder) holder).voiceImage);

        } else if (holder instanceof TextFromHolder) {

            ((TextFromHolder) holder).text.setText(message.getContent());
            ((TextFromHolder) holder).date.setText(DateUtil.formatTime(message.getTime()));


        } else if (holder instanceof ImageFromHolder) {

            Glide.with(activity).load(message.getContent()).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(((ImageFromHolder) holder).image);

        } else if (holder instanceof VoiceFromHolder) {

            Glide.with(activity).load(message.getContent()).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(((VoiceFromHolder) holder).voiceImage);


        }


    }


    /**
     * Holder for a sent text message, with the message text and its time label.
     */
    class TextSendHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private TextView date;


        public TextSendHolder(View itemView) {

            super(itemView);

            text = (TextView) itemView.findViewById(R.id.tv_item_send_txt);

            date = (TextView) itemView.findViewById(R.id.tv_send_msg_date);
        }
    }

    class ImageSendHolder extends RecyclerView.ViewHolder {

        private ImageView image;


        public ImageSendHolder(View itemView) {

            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.iv_send_image);
        }
    }

    class VoiceSendHolder extends RecyclerView.ViewHolder {

        private ImageView voiceImage;

        public VoiceSendHolder(View itemView) {

            super(itemView);

            voiceImage = (ImageView) itemView.findViewById(R.id.iv_send_voice);
        }
    }


    class TextFromHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private ImageView avatar;
        private TextView date;

        public TextFromHolder(View itemView) {

            super(itemView);

            text = (TextView) itemView.findViewById(R.id.tv_item_from_txt);

            avatar = (ImageView) itemView.findViewById(R.id.from_person_avator);

            date = (TextView) itemView.findViewById(R.id.tv_from_msg_date);


        }
    }


    class ImageFromHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView avatar;

        public ImageFromHolder(View itemView) {

            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.iv_from_image);

            avatar = (ImageView) itemView.findViewById(R.id.from_person_avator);
        }
    }


    class VoiceFromHolder extends RecyclerView.ViewHolder {

        private ImageView voiceImage;

        public VoiceFromHolder(View itemView) {

            super(itemView);

            voiceImage = (ImageView) itemView.findViewById(R.id.iv_from_voice);
        }
    }


}
