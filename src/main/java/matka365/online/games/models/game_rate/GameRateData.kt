/*
 * Gson models of the game-rate reply; every field is nullable.
 */
package matka365.online.games.models.game_rate

/** Reply of POST game-rate. */
class GameRateData(val status: String? = null, val gameRateList: List<GameRate>? = null)

class GameRate(val game_name: String? = null, val rate: String? = null)
