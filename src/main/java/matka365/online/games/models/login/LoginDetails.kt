package matka365.online.games.models.login

/** The logged-in member. */
class LoginDetails(val member_id: String? = null, val name: String? = null, val mobile: String? = null)
