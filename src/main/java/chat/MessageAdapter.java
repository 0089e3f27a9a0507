/*
 * Picks one of two row layouts per message through getItemViewType, then binds the text, picture
 * and time into one Holder type that looks up the same ids in both layouts. Binding resets every
 * view it may change, because a recycled row still carries the previous message's state.
 */
package chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;

import java.util.List;

/**
 * The chat's bubbles: the user's own messages (source "client") on the right, the support's on
 * the left; a message of type "image" shows its Base64 picture, one of type "audio" the name of
 * its stored file.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder. Any source
     * other than "client", including null, counts as SUPPORT.
     */
    private static final int SUPPORT = 0, CLIENT = 1;

    private final List<ChatMessage> messages;
    private final Context context;

    public MessageAdapter(List<ChatMessage> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView message, time;
        final ImageView image;

        Holder(View row) {
            super(row);
            message = row.findViewById(R.id.messageText);
            image = row.findViewById(R.id.messageImage);
            time = row.findViewById(R.id.messageTime);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return "client".equals(messages.get(position).getSource()) ? CLIENT : SUPPORT;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == CLIENT ? R.layout.chat_row_client : R.layout.chat_row_support;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChatMessage message = messages.get(position);
        boolean audio = "audio".equals(message.getMType());
        // An audio message shows its image field as a file name, so image "a.3gp" is shown as
        // "Audio: a.3gp".
        holder.message.setText(audio ? "Audio: " + message.getImage() : message.getMessage());
        // The text view is hidden only for non-audio messages with empty text, so an image-only
        // message shows just its picture.
        holder.message.setVisibility(audio || !message.getMessage().isEmpty() ? View.VISIBLE : View.GONE);
        if ("image".equals(message.getMType()) && !message.getImage().isEmpty()) {
            // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
            // returns null for bytes that are not an image, which leaves the view visible but
            // empty.
            byte[] bytes = Base64.decode(message.getImage(), Base64.DEFAULT);
            holder.image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            holder.image.setVisibility(View.VISIBLE);
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous message's
            // picture.
            holder.image.setImageDrawable(null);
            holder.image.setVisibility(View.GONE);
        }
        holder.time.setText(message.getDateTime());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
