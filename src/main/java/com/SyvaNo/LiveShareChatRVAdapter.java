/*
 * Shows a chat list whose messages live in a List the caller owns, so the caller must call the
 * notify methods after changing it. getItemViewType splits messages into received and sent.
 * onCreateViewHolder builds each row in code and sets its alignment and photo visibility once per
 * view type. onBindViewHolder fills in the name, the text and the photo.
 */
package com.SyvaNo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The live-share chat list. A received message shows the sender's photo and name on the left; a
 * sent one sits on the right. The list is the caller's: it adds messages and notifies.
 */
public class LiveShareChatRVAdapter extends RecyclerView.Adapter<LiveShareChatRVAdapter.ChatViewHolder> {

    private static final int MSG_TYPE_SENT = 0;
    private static final int MSG_TYPE_RECEIVED = 1;

    /**
     * The same List object the caller passed in. This adapter only reads it, except for clearList.
     */
    private List<LiveShareChatMessege> mChatMessegeList;

    public static class LiveShareChatMessege {
        protected String mMessegeType;   // "MSG_TYPE_SENT" or "MSG_TYPE_RECEIVED"
        protected String mName;
        protected Bitmap mPhoto;         // null when the sender has no photo yet
        protected String mMessege;

        public LiveShareChatMessege(String messegeType, String name, Bitmap photo, String messege) {
            mMessegeType = messegeType;
            mName = name;
            mPhoto = photo;
            mMessege = messege;
        }
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        final ImageView mPhoto;
        final TextView mName;
        final TextView mMessege;

        ChatViewHolder(LinearLayout row, ImageView photo, TextView name, TextView messege) {
            super(row);
            mPhoto = photo;
            mName = name;
            mMessege = messege;
        }
    }

    public LiveShareChatRVAdapter(List<LiveShareChatMessege> chatMessegeList) {
        mChatMessegeList = chatMessegeList;
    }

    public void clearList() {
        // The size is taken before clear(), because notifyItemRangeRemoved needs the count of rows
        // that were removed.
        int count = mChatMessegeList.size();
        mChatMessegeList.clear();
        notifyItemRangeRemoved(0, count);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "MSG_TYPE_RECEIVED" yields a received row. "MSG_TYPE_SENT" and any
        // other string show as sent, and a null type throws NullPointerException.
        return mChatMessegeList.get(position).mMessegeType.equals("MSG_TYPE_RECEIVED") ? MSG_TYPE_RECEIVED : MSG_TYPE_SENT;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The photo side is 32 dp. At density 3 that is 96 px.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);

        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The row's gravity is fixed when the holder is created. RecyclerView reuses a holder only
        // for the same view type, so a received row never shows up aligned to the end.
        row.setGravity((viewType == MSG_TYPE_RECEIVED ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL);

        ImageView photo = new ImageView(context);
        // A sent row's photo is GONE, so the photo set in onBindViewHolder takes no space there.
        photo.setVisibility(viewType == MSG_TYPE_RECEIVED ? View.VISIBLE : View.GONE);
        row.addView(photo, new LinearLayout.LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        TextView messege = new TextView(context);
        texts.addView(name);
        texts.addView(messege);
        row.addView(texts);

        return new ChatViewHolder(row, photo, name, messege);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        LiveShareChatMessege chatMessege = mChatMessegeList.get(position);
        holder.mName.setText(chatMessege.mName);
        holder.mMessege.setText(chatMessege.mMessege);
        // Without a photo, the launcher icon is shown. This rebind also clears a bitmap left in a
        // recycled holder.
        if (chatMessege.mPhoto != null) holder.mPhoto.setImageBitmap(chatMessege.mPhoto);
        else holder.mPhoto.setImageResource(R.mipmap.ic_launcher);
    }

    @Override
    public int getItemCount() {
        return mChatMessegeList.size();
    }
}
