/*
 * Gson models of the admin-details reply; every field is nullable and defaults to null.
 */
package matka365.online.games.models.admin

/** Reply of GET admin-details. */
class AdminDetails(val adminData: List<AdminData>? = null)

class AdminData(
    val whatsapp_number: String? = null,
    val telegram_link: String? = null,
    val youtube_link: String? = null,
    val app_url: String? = null
)
