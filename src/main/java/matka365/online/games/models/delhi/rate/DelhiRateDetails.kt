package matka365.online.games.models.delhi.rate

// Replies of calls that no screen here makes: named by ApiService only.
class DelhiRateDetails
