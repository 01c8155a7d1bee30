/*
 * Renders a chat history as two kinds of rows: messages from other senders, which use the friend
 * layout with a per-sender avatar, and the current user's own messages, which use the user layout
 * with one shared admin avatar. getItemViewType compares each message's senderId with
 * ChatSession.currentUserId, and onCreateViewHolder inflates the matching layout for that type.
 * onBindViewHolder fills in the text and the time through formatTime. When a sender's avatar is
 * not in the cache, the photo URL is read once from the database, Picasso loads the bitmap into a
 * Target kept in avatarTargets, and the bitmap is stored in ChatActivity.avatarCache before every
 * row is redrawn.
 */
package app.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import app.main.chat.item.ChatHistory;
import app.main.chat.session.ChatSession;
import app.data.FirebaseRefs;
import net.welsalin.R;
import net.welsalin.chat.ui.ChatActivity;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Rows are read by position from messages.list, so the adapter must be notified whenever that
     * list changes.
     */
    public ChatHistory messages;
    /**
     * Keyed by sender id and checked on every bind of a friend row before any database read.
     */
    public HashMap<String, Bitmap> avatarCache;
    /** Picasso holds a target only weakly, so each sender's pending target is kept here. */
    public HashMap<String, Target> avatarTargets = new HashMap<>();

    @Override
    public int getItemCount() {
        return messages.list.size();
    }

    /**
     * Only the sender's identity decides the layout, and the two values must match the branches in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {

        boolean ownMessage = messages.list.get(position).senderId.equals(ChatSession.currentUserId);

        // 1: message from another user, 0: own message
        return !ownMessage ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FriendMessageHolder) {
            ((FriendMessageHolder) holder).message.setText(messages.list.get(position).text);
            ((FriendMessageHolder) holder).time.setText(formatTime(messages.list.get(position).timestamp));
            Bitmap photo = avatarCache.get(messages.list.get(position).senderId);
            if (photo != null) {
                ((FriendMessageHolder) holder).avatar.setImageBitmap(photo);
            } else {
                // On a miss, the recycled view drops the previous sender's picture, then the photo
                // URL is read once from users/<senderId>/info/photo and loaded by Picasso.
                ((FriendMessageHolder) holder).avatar.setImageResource(R.drawable.ic_add_friend);
                // Copied into a final local because the callbacks run later, when this holder may
                // already show another position.
                final String senderId = messages.list.get(position).senderId;
                // A single-value read fires once and then detaches, so no listener outlives this
                // bind.
                FirebaseRefs.users().child(senderId).child("info")
                        .child("photo").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        final String photoUrl = dataSnapshot.getValue(String.class);

                        Target target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                ChatActivity.avatarCache.put(senderId, bitmap);
                                // Redraws every row so that visible rows are bound again after the
                                // picture arrives.
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        };
                        // A later cache miss for the same sender replaces this entry, so the map
                        // keeps one target per sender.
                        avatarTargets.put(senderId, target);
                        Picasso.get().load(photoUrl).into(target);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            }
        } else if(holder instanceof UserMessageHolder) {
            ((UserMessageHolder) holder).message.setText(messages.list.get(position).text);
            ((UserMessageHolder) holder).time.setText(formatTime(messages.list.get(position).timestamp));
            // When adminAvatar is null the image view is left as it is, so a recycled row keeps
            // its previous picture.
            if(ChatActivity.adminAvatar != null) {
                ((UserMessageHolder) holder).avatar.setImageBitmap(ChatActivity.adminAvatar);
            }
        }
    }

    /**
     * Keeps the given list and cache by reference, so changes the caller makes later are seen on
     * the next bind.
     */
    public ChatAdapter(Context context, ChatHistory messages, HashMap<String, Bitmap> cache, Bitmap admin) {
        this.context = context;
        this.messages = messages;
        this.avatarCache = cache;
    }

    /**
     * The calendar day in the default zone decides the format, not the last 24 hours. At 00:10, a
     * message sent at 23:50 the day before shows, in an English locale, as "Mar 3 23:50", while
     * one sent at 09:05 today shows as "09:05". The second pattern has no year, so a message from
     * an earlier year looks like one from this year.
     */
    public final String formatTime(long ms) {
        Date messageDate = new Date(ms);

        //Create the Calendar, will automatically be set to Default TimeZone
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        //Configure SimpleDateFormat with the default TimeZone
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, d MMM yyyy");
        dayFormat.setTimeZone(tz);

       //Save today's date
       Date today = new Date(System.currentTimeMillis());
       String todayDay = dayFormat.format(today);

       SimpleDateFormat timeFormat;
       if(dayFormat.format(messageDate).equals(todayDay)) {
            //Messages from today show only the time
            timeFormat = new SimpleDateFormat("HH:mm");
        } else {
            timeFormat = new SimpleDateFormat("MMM d HH:mm");
        }

        timeFormat.setTimeZone(tz);

        return timeFormat.format(messageDate);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // This stays null only for a type other than 0 or 1, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;

        // viewType comes from getItemViewType.
        if(viewType == 1) {
            // attachToRoot is false because RecyclerView attaches the row itself, while viewGroup
            // still supplies the layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.rc_item_message_friend, viewGroup, false);
            holder = new FriendMessageHolder(view);
        } else if(viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.rc_item_message_user, viewGroup, false);
            holder = new UserMessageHolder(view);
        }

        return holder;
    }


}
