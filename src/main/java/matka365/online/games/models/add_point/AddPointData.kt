package matka365.online.games.models.add_point

// Replies of calls that no screen here makes: named by ApiService only.
class AddPointData
class TransactionIdData
