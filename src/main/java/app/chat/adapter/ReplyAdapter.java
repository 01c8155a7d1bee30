/*
 * Lists canned replies from a ChatItemList and hands the tapped reply back to ReplyActivity
 * through finishWithResult. Each bind sets the row text, resets its typeface and installs a click
 * listener on the row container. selectedMap is static, so every instance shares it, and each new
 * adapter replaces it with an empty map.
 */
package app.chat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import app.main.chat.item.ChatItemList;
import net.welsalin.R;
import net.welsalin.chat.ui.ReplyActivity;

public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ChatItemList items;
    public Context context;

    /**
     * Static, so it is shared by all instances and emptied whenever a new adapter is built.
     */
    public static Map<String, Boolean> selectedMap;

    public ReplyActivity activity;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is attempted.
        if(items.items != null) {
            return items.items.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // ReplyActivity keeps the reply text in the item's name.
        final String reply = items.items.get(position).name;
        // Captured so the click handler records the id of the row as it was bound.
        final String id = items.items.get(position).id;

        ReplyViewHolder row = (ReplyViewHolder)holder;
        row.replyText.setText(reply);
        ((View)row.replyText.getParent().getParent().getParent()).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the text shown at click time rather than the captured reply.
                        String text = ((ReplyViewHolder) holder).replyText.getText().toString();
                        ((ReplyViewHolder) holder).replyText.setTypeface(Typeface.DEFAULT);
                        selectedMap.put(id, null);

                        activity.finishWithResult(text, true, false);
                    }
                });

        // Reset on every bind because a recycled row may carry a typeface from earlier use.
        row.replyText.setTypeface(Typeface.DEFAULT);
    }

    public ReplyAdapter(Context context, ChatItemList items,
                        ReplyActivity activity) {
        this.items = items;
        this.context = context;
        selectedMap = new HashMap<>();
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_reply, viewGroup, false);
        return new ReplyViewHolder(context, view);
    }
}
