/*
 * One-shot database listener that writes a user's name string into the name view of the holder it
 * was created for. A missing value yields null, which the TextView shows as empty text.
 * Cancellation is ignored.
 */
package app.campaign;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class InviteNameListener implements ValueEventListener {
    public final InviteAdapter adapter;
    public final InviteAdapter.InviteViewHolder holder;

    public InviteNameListener(InviteAdapter adapter, InviteAdapter.InviteViewHolder holder) {

        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        String name = snapshot.getValue(String.class);
        holder.nameView.setText(name);
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
