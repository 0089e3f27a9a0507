/*
 * Binds a list of NotificationItem objects to rows inflated from notification_row. Each bind fills
 * the title, the content and a time-and-date line, then either hides the picture or fetches it on
 * a new thread through NService_golden.downloadBitmap and posts it back to the row's image view.
 * The image view's tag holds the address the row wants now, so a late download can tell whether
 * its row has since been rebound.
 */
package notifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden.NService_golden;
import com.dorritro.golden_lib.R;

import java.util.List;

/**
 * Rows of notifications: title, content, time and date, and the picture where one is given
 * (downloaded off the main thread, as the push service does).
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {

    /** What the screen showing the list is; rows have no action. */
    public interface NotificationListener {
    }

    private final Context context;
    /**
     * Kept by reference and not copied, so getItemCount and binding read the list as it is at that
     * moment.
     */
    private final List<NotificationItem> items;

    public NotificationAdapter(Context context, List<NotificationItem> items, NotificationListener listener,
                               RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, content, when;
        final ImageView image;

        Holder(View row) {
            super(row);
            title = row.findViewById(R.id.notificationTitle);
            content = row.findViewById(R.id.notificationContent);
            when = row.findViewById(R.id.notificationTime);
            image = row.findViewById(R.id.notificationImage);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.notification_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        NotificationItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        // Time, two spaces, then date, for example "10:30  2024-01-15".
        holder.when.setText(item.getTime() + "  " + item.getDate());
        String url = item.getImage();
        // Cleared first so a recycled row does not keep the previous item's picture while the new
        // one downloads.
        holder.image.setImageDrawable(null);
        holder.image.setTag(url);
        // The address must be non-null; both "" and the text "null" mean there is no picture.
        if (url.isEmpty() || url.equalsIgnoreCase("null")) {
            holder.image.setVisibility(View.GONE);
            return;
        }
        holder.image.setVisibility(View.VISIBLE);
        new Thread(() -> {
            Bitmap bitmap = NService_golden.downloadBitmap(url);
            holder.image.post(() -> {
                // If the row was rebound in the meantime, say from address A to B, the tag is now
                // B and A's bitmap is dropped.
                if (url.equals(holder.image.getTag())) {
                    holder.image.setImageBitmap(bitmap);
                }
            });
        }).start();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
