package matka365.online.games.models.banner_image_details

/** Reply of GET offer-table: the banner images. */
class BannerImageDetails(val status: String = "", val alloffercode: List<OfferImage>? = null)

class OfferImage(val offerimages: String? = null)
