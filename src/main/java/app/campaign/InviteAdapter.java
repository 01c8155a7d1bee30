/*
 * Shows invited users by key and loads each user's name and photo once from the database when a
 * row is bound. Each bind starts two single-value reads under users/<key>/info. Their references
 * and listeners are kept in the InviteViewHolder, so a recycle can detach a read that is still
 * pending. keys is public and starts null; callers fill it from outside and refresh the adapter.
 * The two listener interfaces declare no methods and are only stored.
 */
package app.campaign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import net.welsalin.R;
import app.data.FirebaseRefs;

public class InviteAdapter extends RecyclerView.Adapter {

    public interface InviteItemListener {
    }

    public interface InviteActionHandler {

    }

    public ArrayList<String> keys;
    public Context context;
    public InviteItemListener listener;
    public InviteActionHandler callback;

    public InviteAdapter(Context context, InviteItemListener listener, InviteActionHandler callback) {
        this.context = context;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // The constructor never sets keys, so before they are assigned the list shows zero rows
        // instead of failing.
        if (keys == null) {
            return 0;
        }
        return keys.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context and attachToRoot false, so the RecyclerView does
        // the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.invite_referral_item, parent, false);
        return new InviteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteViewHolder inviteHolder = (InviteViewHolder) holder;
        InviteNameListener nameListener = new InviteNameListener(this, inviteHolder);
        DatabaseReference nameRef = FirebaseRefs.users().child(keys.get(position)).child("info").child("name");
        // A single-value listener fires once, so a later name change is not reflected in a row
        // that is already shown.
        nameRef.addListenerForSingleValueEvent(nameListener);
        inviteHolder.nameRef = nameRef;
        inviteHolder.nameListener = nameListener;
        InvitePhotoListener photoListener = new InvitePhotoListener(this, inviteHolder);
        DatabaseReference photoRef = FirebaseRefs.users().child(keys.get(position)).child("info").child("photo");
        photoRef.addListenerForSingleValueEvent(photoListener);
        inviteHolder.photoRef = photoRef;
        inviteHolder.photoListener = photoListener;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        InviteViewHolder inviteHolder = (InviteViewHolder) holder;
        super.onViewRecycled(inviteHolder);
        // Detaching pending reads keeps a late reply from writing the previous user's name or
        // photo into the reused row.
        inviteHolder.photoRef.removeEventListener(inviteHolder.photoListener);
        inviteHolder.nameRef.removeEventListener(inviteHolder.nameListener);
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class InviteViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView photoView;
        /**
         * These four fields are filled during bind and read in onViewRecycled.
         */
        public DatabaseReference photoRef;
        public ValueEventListener photoListener;
        public DatabaseReference nameRef;
        public ValueEventListener nameListener;

        public InviteViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txtUserName);
            photoView = view.findViewById(R.id.author_icon);
        }
    }
}
