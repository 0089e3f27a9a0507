package chat;

/**
 * One message of the support chat as api/chat.php lists it; source "client" is the user.
 */
public class ChatMessage {

    private final String id, hId, uId, message, image, mType, dateTime, source;

    public ChatMessage(String id, String hId, String uId, String message, String image, String mType,
                       String dateTime, String source) {
        this.id = id;
        this.hId = hId;
        this.uId = uId;
        this.message = message;
        this.image = image;
        this.mType = mType;
        this.dateTime = dateTime;
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public String getHId() {
        return hId;
    }

    public String getUId() {
        return uId;
    }

    public String getMessage() {
        return message;
    }

    /** Base64 of the picture when getMType() is "image". */
    public String getImage() {
        return image;
    }

    public String getMType() {
        return mType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getSource() {
        return source;
    }
}
