package matka365.online.games.models.game

// Replies of calls that no screen here makes: named by ApiService only.
class OpenGameDetails
class SangamGameDetails
