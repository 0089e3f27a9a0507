/*
 * Shows a list of game rates fetched through GameRatesRepo, with a back button and a wallet
 * shortcut in the app bar. onCreate inflates the binding, sends back presses to finish, fills the
 * app bar, shows a progress dialog and then starts the request with this activity as the callback.
 * When gameRateResponse arrives, it dismisses the dialog and either hands the rate list to a
 * RecyclerView adapter or shows an error toast.
 */
package matka365.online.games.ui.game_rates

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldevel.official.R
import com.eldevel.official.databinding.ActivityGameRatesBinding
import com.techiness.progressdialoglibrary.ProgressDialog
import matka365.online.games.adapters.GameRateListAdapter
import matka365.online.games.models.game_rate.GameRate
import matka365.online.games.models.game_rate.GameRateData
import matka365.online.games.services.admin.GameRatesRepo
import matka365.online.games.services.common.SharedData
import com.dorritro.golden_lib.codapkga1_golden.Wallet_golden

class GameRatesActivity : AppCompatActivity(),
    GameRatesRepo.ApiCallback {

    private var _binding: ActivityGameRatesBinding? = null
    private lateinit var progressDialog: ProgressDialog
    /**
     * Throws if read before onCreate assigns _binding, so view access must come after inflation.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityGameRatesBinding.inflate(layoutInflater)
        val root: View = binding.root
        setContentView(root)
        onBackPressedDispatcher.addCallback(this@GameRatesActivity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backPressed()
            }

        })
        loadAppBar()
        // Created and shown before the request starts, because gameRateResponse dismisses it on
        // every response.
        progressDialog = ProgressDialog(this@GameRatesActivity,  2)
        progressDialog.show()
        GameRatesRepo.getGameRate( this)
    }

    fun backPressed() {
        finish()
    }

    fun loadAppBar() {
        binding.imgBtnBack.setOnClickListener {
            finish()
        }
        // The R.string.rs prefix is followed by the balance, which is left empty when the profile
        // details or the balance are null.
        binding.tvWallet.text = getString(R.string.rs) + SharedData.profileDetails?.member_wallet_balance.orEmpty()
        binding.imgBtnWallet.setOnClickListener {
            startActivity(Intent(this@GameRatesActivity, Wallet_golden::class.java))
        }
    }

    private fun loadGameRateList(rateList: List<GameRate>) {
        val adapter = GameRateListAdapter(rateList)
        binding.listGameRate.also { view ->
            // use a linear layout manager
            view.layoutManager = LinearLayoutManager(this)
            view.itemAnimator = DefaultItemAnimator()
            view.adapter = adapter
            // set the custom adapter to the RecyclerView

        }
    }

    override fun gameRateResponse(model: GameRateData?, error: String) {
        progressDialog.dismiss()
        // The status is compared case-insensitively, so "SUCCESS" also passes; a null model or
        // status gets the toast. A success with a null list shows neither a list nor a toast, and
        // the error string is never read.
        if (model?.status?.lowercase() == "success") {
            model?.gameRateList?.let { loadGameRateList(it) }
        } else {
            SharedData.toastError(this, "Something went wrong, please try again")
        }
    }

}
