package matka365.online.games.models.change_password

// Replies of calls that no screen here makes: named by ApiService only.
class CommonResponseDetails
