/*
 * Plain holder for one notification, with all fields as strings set one by one;
 * NotificationAdapter reads every field except id.
 */
package notifications;

/**
 * One notification of api/notifications.php.
 */
public class NotificationItem {

    /**
     * A field never set reads as null; the adapter calls isEmpty on image, so image must be set
     * before the row is bound.
     */
    private String id, title, content, image, time, date;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Address of the picture, "" or "null" when there is none. */
    public void setImage(String image) {
        this.image = image;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }
}
