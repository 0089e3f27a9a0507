package matka365.online.games.models.app_update

// Replies of calls that no screen here makes: named by ApiService only.
class AppUpdateDetails
