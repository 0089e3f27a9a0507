package matka365.online.games.models.starline.rate

// Replies of calls that no screen here makes: named by ApiService only.
class StarLineRateDetails
