/*
 * Shows either a wallet statement or a betting history, chosen by SharedData.selectedHistoryType
 * and fetched through HistoryRepo with this activity as the callback. For the WALLET type, it
 * hides the date row, shows Deposit and Withdraw tabs and requests the whole history once with
 * empty dates. Switching tabs then filters the stored historyList locally without a new request.
 * For the other types, it shows from and to dates that default to today and sends a request only
 * when Show is tapped. bettingHistoryResponse stores the matching list and rebuilds the
 * RecyclerView through loadBettingHistoryList.
 */
package matka365.online.games.ui.history

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldevel.official.R
import com.eldevel.official.databinding.ActivityHistoryBinding
import com.techiness.progressdialoglibrary.ProgressDialog
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import matka365.online.games.adapters.BettingHistoryListAdapter
import matka365.online.games.adapters.WalletStatementListAdapter
import matka365.online.games.models.history.BettingHistoryDetails
import matka365.online.games.models.history.TransectionHistory
import matka365.online.games.services.admin.HistoryRepo
import matka365.online.games.services.common.SharedData
import com.dorritro.golden_lib.codapkga1_golden.Wallet_golden
import matka365.online.games.utils.Constants

class HistoryActivity : AppCompatActivity(),
    HistoryRepo.ApiCallback {

    lateinit var mContext: Context
    /**
     * Holds the list from the last successful response; it is replaced as a whole each time, and
     * both wallet tab filters read from it.
     */
    var historyList: ArrayList<TransectionHistory> = arrayListOf()
    private var historyAdapter: BettingHistoryListAdapter? = null
    private var walletAdapter: WalletStatementListAdapter? = null
    /**
     * The dates live as text in the TextViews in this pattern, and showDatePicker reads them back
     * with LocalDate.parse, which expects this same ISO order.
     */
    private val format = "yyyy-MM-dd"

    var fromDate = ""
    var toDate = ""
    private lateinit var progressDialog: ProgressDialog
    private lateinit var calendar: Calendar
    private lateinit var sdf: SimpleDateFormat
    /**
     * In wallet mode, true shows "add" transactions and false shows withdrawals.
     */
    private var isDepositSelected = true
    private var _binding: ActivityHistoryBinding? = null

    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityHistoryBinding.inflate(layoutInflater)
        val root: View = binding.root
        setContentView(root)
        onBackPressedDispatcher.addCallback(this@HistoryActivity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
        mContext = this
        progressDialog = ProgressDialog(mContext, 2)
        calendar = Calendar.getInstance()
        sdf = SimpleDateFormat(format, Locale.US)
        loadAppBar()
        loadUI()
    }

    fun loadAppBar() {
        // The selected history type's title is used for both the action bar and the custom title
        // view.
        supportActionBar?.title = SharedData.selectedHistoryType.title
        binding.tvNavTitle.text = SharedData.selectedHistoryType.title
        binding.tvWallet.text = getString(R.string.rs) + SharedData.profileDetails?.member_wallet_balance.orEmpty()
        binding.imgBtnBack.setOnClickListener {
            finish()
        }
        binding.imgBtnWallet.setOnClickListener {
            startActivity(Intent(mContext, Wallet_golden::class.java))
        }
    }

    fun loadUI() {
        if (SharedData.selectedHistoryType == Constants.HistoryType.WALLET) {
            binding.dateView.visibility = View.GONE
            binding.llTabs.visibility = View.VISIBLE
            binding.btnDeposit.setOnClickListener {
                isDepositSelected = true
                binding.btnDeposit.isSelected = true
                binding.btnWithdraw.isSelected = false
                loadBettingHistoryList()
            }
            binding.btnWithdraw.setOnClickListener {
                isDepositSelected = false
                binding.btnWithdraw.isSelected = true
                binding.btnDeposit.isSelected = false
                loadBettingHistoryList()
            }
            // The Deposit tab starts selected, so the first response is shown filtered to "add"
            // transactions.
            isDepositSelected = true
            binding.btnDeposit.isSelected = true
            // Empty dates ask for the full wallet history in one request; later tab changes reuse
            // it.
            HistoryRepo.postHistoryDetails(
                type = SharedData.selectedHistoryType,
                userId = SharedData.loginDetails?.member_id,
                fromDate = "",
                toDate = "",
                callback = this@HistoryActivity
            )
        } else {
            binding.llTabs.visibility = View.GONE
            binding.dateView.visibility = View.VISIBLE
            // Both dates start as today's date, so the first Show covers only today until the user
            // picks other dates.
            binding.tvFromDate.text = sdf.format(Calendar.getInstance().time)
            binding.tvToDate.text = sdf.format(Calendar.getInstance().time)
            binding.tvFromDate.setOnClickListener { showDatePicker(binding.tvFromDate) }
            binding.tvToDate.setOnClickListener { showDatePicker(binding.tvToDate) }
            // The dates are read from the TextViews exactly as displayed, already in the
            // yyyy-MM-dd form.
            binding.btnShow.setOnClickListener {
                progressDialog.show()
                HistoryRepo.postHistoryDetails(
                    type = SharedData.selectedHistoryType,
                    userId = SharedData.loginDetails?.member_id,
                    fromDate = binding.tvFromDate.text.toString(),
                    toDate = binding.tvToDate.text.toString(),
                    callback = this@HistoryActivity
                )
            }
        }
    }

    fun showDatePicker(sourceTV: TextView) {
        // Runs only when the user confirms a date; it writes into the shared calendar and then
        // back into the same TextView that opened the picker.
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            sourceTV.text = sdf.format(calendar.time)
        }
        // Seeds the picker from the date already shown. LocalDate months are 1-based and Calendar
        // months are 0-based, so March (value 3) is stored as 2.
        val localDate = LocalDate.parse(sourceTV.text.toString())
        calendar.set(Calendar.YEAR, localDate.year)
        calendar.set(Calendar.MONTH, localDate.month.value - 1)
        calendar.set(Calendar.DAY_OF_MONTH, localDate.dayOfMonth)
        val datePickerDialog = DatePickerDialog(
            mContext,
            dateSetListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // the end date may not lie before the start date
        if (sourceTV == binding.tvToDate){
            // The from-date is parsed again at each opening, so the lower bound follows the latest
            // from-date choice.
            val fromLocalDate = LocalDate.parse(binding.tvFromDate.text.toString())
            val cal = Calendar.getInstance()
            cal.set(Calendar.YEAR, fromLocalDate.year)
            cal.set(Calendar.MONTH, fromLocalDate.month.value - 1)
            cal.set(Calendar.DAY_OF_MONTH, fromLocalDate.dayOfMonth)
            datePickerDialog.datePicker.minDate = cal.timeInMillis
        }
        datePickerDialog.show()
    }

    private fun loadBettingHistoryList() {
        // A new layout manager and adapter are built on every call, so each tab switch or response
        // redraws the whole list.
        binding.listHistory.also { view ->
            // use a linear layout manager
            view.layoutManager = LinearLayoutManager(mContext)
            view.itemAnimator = DefaultItemAnimator()
            if (SharedData.selectedHistoryType == Constants.HistoryType.WALLET) {
                // The Deposit tab keeps "add" entries in any case. The Withdraw tab keeps "sub"
                // entries that have a blank market name or whose title contains "withdraw". For
                // example, a "SUB" entry with a market name and the title "Bid placed" is dropped,
                // while a "sub" entry with no market is kept.
                val adapter = WalletStatementListAdapter(
                    if (isDepositSelected) historyList.filter { it.transaction_type?.lowercase() == "add" }
                    else historyList.filter {
                        (it.transaction_type?.lowercase() == "sub") && (it.market_name.isNullOrBlank() || it.transaction_title.lowercase(Locale.getDefault()).contains("withdraw"))
                    }
                )
                walletAdapter = adapter
                view.adapter = adapter
            } else {
                val adapter = BettingHistoryListAdapter(
                    historyList
                )
                historyAdapter = adapter
                view.adapter = adapter
            }
            // set the custom adapter to the RecyclerView

        }
    }

    override fun bettingHistoryResponse(model: BettingHistoryDetails?, error: String) {
        progressDialog.dismiss();
        // A non-empty error or a null model only closes the dialog; no message is shown.
        if (error == "" && model != null) {
            if (model.status == "success") {
                // Moves the list swap and the view rebuild to the main thread, whichever thread
                // delivers the callback.
                runOnUiThread {
                    // The starline bid and win types read their own lists, and every other type,
                    // wallet included, reads the general transaction list.
                    historyList =
                        (when (SharedData.selectedHistoryType) {
                            Constants.HistoryType.STARLINE_BID -> model.starLineTransectionHistory
                            Constants.HistoryType.STARLINE_WIN -> model.starLineWinHistory
                            else -> model.transectionHistoryList
                        }) as ArrayList<TransectionHistory>
                    loadBettingHistoryList()
                }
            } else if (SharedData.selectedHistoryType == Constants.HistoryType.WALLET) {
                // On a non-success wallet response, the list is redrawn from the existing
                // historyList, which is still empty on the first load.
                loadBettingHistoryList()
            }
        }
    }

}
