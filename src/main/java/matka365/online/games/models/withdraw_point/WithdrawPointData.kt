package matka365.online.games.models.withdraw_point

// Replies of calls that no screen here makes: named by ApiService only.
class WithdrawPointData
