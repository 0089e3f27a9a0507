package matka365.online.games.models.push_notification

/** Reply of POST send-notification-details: message is the topic to subscribe to. */
class PushTokenDetails(val message: String = "")
