/*
 * Builds the home screen: contact shortcuts, special-game entries, wallet actions, a market list
 * and a banner carousel. Creating the view wires the click handlers from the admin and profile
 * data already held in SharedData, then starts a chain of requests. Admin details and banners are
 * requested together, the admin reply triggers the market list request, and a successful market
 * list triggers the profile request. Each reply writes its result into SharedData, which the
 * handlers and other screens read. The progress dialog is dismissed by the admin, banner and
 * profile replies, and the pull-to-refresh spinner stops on the profile reply or on a failed
 * market list.
 */
package matka365.online.games.ui.home

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldevel.official.databinding.FragmentHomeBinding
import com.techiness.progressdialoglibrary.ProgressDialog
import java.io.IOException
import java.util.ArrayList
import matka365.online.games.MainActivity
import matka365.online.games.adapters.MarketListAdapter
import matka365.online.games.models.admin.AdminDetails
import matka365.online.games.models.banner_image_details.BannerImageDetails
import matka365.online.games.models.market.Market
import matka365.online.games.models.market.MarketList
import matka365.online.games.models.profile.ProfileDetails
import matka365.online.games.services.admin.AdminRepo
import matka365.online.games.services.admin.MarketListRepo
import matka365.online.games.services.admin.ProfileRepo
import matka365.online.games.services.bannerImage.BannerImagesRepo
import matka365.online.games.services.common.SharedData
import matka365.online.games.services.common.SharedPrefs
import com.dorritro.golden_lib.codapkga1_golden.AMoney_golden
import com.dorritro.golden_lib.codapkga11_golden.GameType1_golden
import com.dorritro.golden_lib.codapkga8_golden.GChart_golden
import com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden
import com.dorritro.golden_lib.codapkga8_golden.GaliDesawarGame_golden
import com.dorritro.golden_lib.codapkga1_golden.WMoney_golden
import matka365.online.games.utils.Constants
import matka365.online.games.utils.Utilities
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem
import com.eldevel.official.R

/**
 * Implements the callbacks of the list adapter and of four repos, so every row action and every
 * repo reply arrives here as one of the override methods below.
 */
class HomeFragment : Fragment(), ListViewActionsInterface, MarketListRepo.ApiCallback,
    ProfileRepo.ApiCallback, BannerImagesRepo.ApiCallback, AdminRepo.ApiCallback {
    private lateinit var binding: FragmentHomeBinding
    private lateinit var marketsAdapter: MarketListAdapter
    private lateinit var progressDialog: ProgressDialog
    /**
     * Replaced, not filled, by each successful market list; row clicks look rows up by adapter
     * position in it, so it must stay the list the adapter was built from.
     */
    private var marketList = ArrayList<Market>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        // The !! throws if context is null; during onCreateView the fragment is attached, so a
        // context is present.
        progressDialog = context?.let { ProgressDialog(it, 2) }!!
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            // Back press is intercepted and ignored on the home screen
        }

        // updateUI runs before refresh, so it reads whatever admin and profile data SharedData
        // already holds, not the replies this refresh brings; nothing below calls updateUI again.
        updateUI()
        refresh()
        return binding.root
    }

    /**
     * Confirm sends the user to the launcher home screen as a new task, then finishes every
     * activity with this activity's affinity; Cancel only closes the dialog.
     */
    private fun showAlert() {
        context?.let {
            val builder = AlertDialog.Builder(it)
            builder.setCancelable(false)
            builder.setMessage("Are you sure want to exit App?")
            builder.setTitle("Alert")
            builder.setNegativeButton("Cancel") { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.cancel()
            }
            builder.setPositiveButton("Confirm") { _: DialogInterface?, _: Int ->
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                activity?.finishAffinity()
            }
            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUI() {
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.app_name)

        // tv1 also stores the contact number: the WhatsApp and call handlers read it back from
        // this view rather than from SharedData. Missing admin details leave both views empty.
        binding.tv1.text = SharedData.adminDetails?.whatsapp_number
        binding.tv5.text = SharedData.adminDetails?.whatsapp_number
        binding.ll1.setOnClickListener {
            context?.let {
                Utilities.openWhatsapp(activity as AppCompatActivity, it, binding.tv1.text.toString())
            }
        }
        binding.ll2.setOnClickListener {
            // The game type goes into SharedData, the market into the intent's extras; ll3 does
            // the same for DELHI.
            SharedData.specialGameType = Constants.SpecialGameType.STARTLINE
            activity?.let {
                val tempIntent = Intent(it, StarlineGame_golden::class.java)
                    .putExtra("type_key", "1").putExtra("type_name", "Starline Games")
                it.startActivity(tempIntent)
            }
        }
        binding.ll3.setOnClickListener {
            SharedData.specialGameType = Constants.SpecialGameType.DELHI
            activity?.let {
                val tempIntent = Intent(it, GaliDesawarGame_golden::class.java)
                it.startActivity(tempIntent)
            }
        }
        binding.ll4.setOnClickListener {
            activity?.let { _ ->
                context?.let {
                    // Nothing happens when admin details or their telegram link are absent.
                    SharedData.adminDetails?.telegram_link?.let { it1 ->
                        Log.e("TAG", "updateUI: "+it1 )
                        Utilities.openLink(activity as AppCompatActivity, it, it1)
                    }
                }
            }
        }
        binding.ll1.setOnClickListener {
            context?.let {
                Utilities.openWhatsapp(activity as AppCompatActivity, it, binding.tv1.text.toString())
            }
        }

        binding.ll5.setOnClickListener {
            Utilities.openCallDialog(activity as AppCompatActivity, binding.tv1.text.toString())
        }

        // Only a member status of "active", compared case-insensitively, shows the wallet card and
        // the market list and enables pull-to-refresh. Any other value, including no profile at
        // all, hides the wallet card and the special-game entries.
        if (SharedData.profileDetails?.member_status?.lowercase() == "active") {
            binding.view.visibility = View.VISIBLE
            binding.cardView.visibility = View.VISIBLE
            binding.tvAction1.setOnClickListener {
                activity?.let {
                    // The from extra carries the launching activity's class name to the wallet
                    // screen.
                    val tempIntent = Intent(it, WMoney_golden::class.java).putExtra("from", it.javaClass.name)
                    it.startActivity(tempIntent)
                }
            }
            binding.tvAction2.setOnClickListener {
                activity?.let {
                    val tempIntent = Intent(it, AMoney_golden::class.java).putExtra("from", it.javaClass.name)
                    it.startActivity(tempIntent)
                }
            }
            binding.textview.visibility = View.GONE
            binding.listMarket.visibility = View.VISIBLE
            binding.titleTxt.visibility = View.GONE
            // For other members refresh stays disabled, so only the first refresh started from
            // onCreateView runs.
            binding.homePageSwipe.isEnabled = true
            binding.homePageSwipe.setOnRefreshListener {
                refresh()
            }
        } else {
            binding.view.visibility = View.GONE
            binding.cardView.visibility = View.GONE
            binding.titleTxt.visibility = View.VISIBLE
            binding.ll2.visibility = View.INVISIBLE
            binding.ll3.visibility = View.INVISIBLE
            binding.linearLayout2.visibility = View.INVISIBLE
            binding.homePageSwipe.isEnabled = false
        }
    }

    /*Reads the about text from the assets*/
    fun getResourceText(): String {
        try {
            if (context?.assets != null) {
                val `is` = context?.assets?.open("about_string.txt")
                val size = `is`?.available()
                val buffer = size?.let { ByteArray(it) }
                `is`?.read(buffer!!)
                return String(bytes = buffer!!, charset = Charsets.UTF_8)
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return ""
    }

    /*For Show Market Lists */
    private fun loadMarketList() {
        val recyclerView = binding.listMarket
        // A new adapter is built on each successful market list, so the RecyclerView always shows
        // the list just assigned to marketList.
        marketsAdapter = MarketListAdapter(marketList, this)
        val mLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = marketsAdapter
    }

    /*For Navigate to Game List*/
    override fun onItemClick(pos: Int) {
        activity?.let {
            // The market is stored in SharedData before launch and its fields go in the intent's
            // extras. The star-line selection is cleared so only this market stays selected.
            SharedData.selectedMarket = marketList[pos]
            SharedData.selectedStarLineMarket = null
            // The id, name, open time and close time come from the tapped row; gameMarket is
            // always sent as an empty string.
            val tempIntent = Intent(it, GameType1_golden::class.java)
                .putExtra("gameId", marketList[pos].market_id).putExtra("gameTitle", marketList[pos].market_name)
                .putExtra("gameMarket", "").putExtra("gameOpen", marketList[pos].open_time)
                .putExtra("gameClose", marketList[pos].close_time)
            it.startActivity(tempIntent)
        }
    }

    /*For Navigate to Result chart Activity*/
    override fun resultChartButtonClicked(url: String) {
        activity?.let {
            // The URL is both kept in SharedData and sent as an extra.
            SharedData.resultChartUrl = url
            val tempIntent = Intent(it, GChart_golden::class.java).putExtra("title", "Result Chart").putExtra("url", url)
                .putExtra("from", it.javaClass.name)
            it.startActivity(tempIntent)
        }
    }

    private fun refresh() {
        // The admin and banner requests go out together; the market list request waits for the
        // admin reply in adminResponse.
        progressDialog.show()
        AdminRepo.getAdminDetails(this)
        BannerImagesRepo.getBannerImageDetails(this)
    }

    override fun adminResponse(model: AdminDetails?, error: String) {
        // requireActivity is reached only after the null check, so it cannot throw here.
        if (activity != null && !requireActivity().isFinishing) {
            progressDialog.dismiss()
        }

        if (error.isEmpty()) {
            // If the list holds one or more entries, the first is kept; an empty list keeps the
            // previous admin details. The market list is requested next whether or not the admin
            // call failed.
            if (model?.adminData?.size != 0) {
                SharedData.adminDetails = model?.adminData?.first()
            }
        }
        /*For GetMarket List API call*/
        MarketListRepo.getMarketDetailsList(this)
    }

    override fun marketListResponse(model: MarketList?, error: String) {
        // No profile is requested after a failed market list, so its reply cannot end the pull-to-refresh.
        if (error.isNotEmpty() || model?.status != "success") binding.homePageSwipe.isRefreshing = false
        if (error.isEmpty()) {
            if (model != null && model.status == "success") {
                // The list and adapter are swapped on the UI thread, and the profile request
                // starts from there too, so on a successful refresh the profile reply is the last
                // step. No profile request is made without a logged-in member id.
                activity?.runOnUiThread {
                    marketList = model.marketList as ArrayList<Market>
                    loadMarketList()
                    SharedData.loginDetails?.member_id?.let {
                        ProfileRepo.getProfileDetails(
                            it, this
                        )
                    }
                }
            }
        }
    }

    override fun profileResponse(model: ProfileDetails?, error: String) {
        if (activity != null && !requireActivity().isFinishing) {
            progressDialog.dismiss()
        }
        // Stops the pull-to-refresh spinner on every profile reply, whether it succeeded or
        // failed.
        binding.homePageSwipe.isRefreshing = false
        // The update is skipped when status is "failure" or error is non-empty.
        if (model?.status != "failure" && error.isEmpty()) {
            // As with admin details, an empty profile list keeps the previous profile.
            if (model?.profile_details?.size != 0) {
                SharedData.profileDetails = model?.profile_details?.first()
                // The chosen profile is stored as JSON in SharedPrefs under keyProfileDetails.
                val json = SharedData.gson.toJson(SharedData.profileDetails)
                activity?.let { SharedPrefs.setData(it, "keyProfileDetails", json) }
                // The wallet title is set only once MainActivity reports that it is initialized;
                // it shows the rs string followed by the balance.
                if (MainActivity.isInitialized()) {
                    MainActivity.wallet?.title =
                        getString(R.string.rs) + SharedData.profileDetails?.member_wallet_balance
                }
                MainActivity.reload()
            }
        }
    }

    override fun bannerImageResponse(model: BannerImageDetails?, error: String?) {
        // Dismisses the dialog whether or not the admin reply has arrived; only the model's status
        // is checked here, not the error.
        progressDialog.dismiss()
        val list = ArrayList<CarouselItem>()
        if (model != null) {
                // Items are added only for a case-insensitive "success" status with a non-empty
                // offer list; otherwise the carousel gets an empty list. Each offer image becomes
                // one item with an empty caption.
                if (model.status.lowercase() == "success" && model.alloffercode != null && model.alloffercode.isNotEmpty()) {
                    for (item in model.alloffercode){
                        list.add(CarouselItem(item.offerimages, "")) }
                }
        }
        loadImageSlider(list)
    }

    private fun loadImageSlider(list: ArrayList<CarouselItem>) {
        // Ties the carousel to the fragment lifecycle. Each banner reply repeats this whole setup
        // and replaces the carousel's data.
        binding.carousel.registerLifecycle(lifecycle)
        binding.carousel.showNavigationButtons = false
        binding.carousel.autoWidthFixing = true
        binding.carousel.autoPlay = true
        // Slides advance every 4000 milliseconds, that is, every four seconds; touching a slide
        // pauses autoplay.
        binding.carousel.autoPlayDelay = 4000
        binding.carousel.touchToPause = true
        binding.carousel.infiniteCarousel = true
        binding.carousel.setData(list)
    }

}
