/*
 * Gson models of the member-profile-details reply, holding the member's status and wallet balance
 * as text.
 */
package matka365.online.games.models.profile

/** Reply of POST member-profile-details. */
class ProfileDetails(val status: String? = null, val profile_details: List<ProfileData>? = null)

class ProfileData(val member_status: String? = null, val member_wallet_balance: String? = null)
