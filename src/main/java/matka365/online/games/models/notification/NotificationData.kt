package matka365.online.games.models.notification

// Replies of calls that no screen here makes: named by ApiService only.
class NotificationData
