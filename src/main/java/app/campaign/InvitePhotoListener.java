/*
 * One-shot database listener that reads a user's photo URL and loads it through Picasso into the
 * photo view of the holder it was created for, applying CircleTransform. The image arrives
 * asynchronously after this method returns. Cancellation is ignored and leaves the view unchanged.
 */
package app.campaign;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import app.data.CircleTransform;

public class InvitePhotoListener implements ValueEventListener {
    public final InviteAdapter adapter;
    public final InviteAdapter.InviteViewHolder holder;

    public InvitePhotoListener(InviteAdapter adapter, InviteAdapter.InviteViewHolder holder) {

        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        String photoUrl = snapshot.getValue(String.class);
        Picasso.get().load(photoUrl).transform(new CircleTransform()).into(holder.photoView);
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
