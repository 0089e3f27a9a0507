/*
 * Shows one member history inside MainActivity, of the type in SharedData.selectedHistoryType when
 * the view is created. The view is set up once for that type. The wallet type loads at once and
 * splits its entries into deposit and withdrawal tabs; the other types load for a chosen date
 * range when Show is tapped. Each load goes through HistoryRepo.postHistoryDetails with this
 * fragment as the callback. bettingHistoryResponse stores the reply's list in historyList, and
 * showList builds a fresh adapter from it, so switching tabs only filters again without a new
 * request.
 */
package matka365.online.games.ui.history

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritro.golden_lib.codapkga1_golden.Wallet_golden
import com.eldevel.official.R
import com.eldevel.official.databinding.ActivityHistoryBinding
import com.techiness.progressdialoglibrary.ProgressDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import matka365.online.games.MainActivity
import matka365.online.games.adapters.BettingHistoryListAdapter
import matka365.online.games.adapters.WalletStatementListAdapter
import matka365.online.games.models.history.BettingHistoryDetails
import matka365.online.games.models.history.TransectionHistory
import matka365.online.games.services.admin.HistoryRepo
import matka365.online.games.services.common.SharedData
import matka365.online.games.utils.Constants

/**
 * The statement tab of MainActivity: the history of SharedData.selectedHistoryType, as
 * HistoryActivity shows it (the wallet with its deposit / withdraw tabs, the others by date range).
 * Its back button goes back as the back key does; while it shows, so does the bottom bar.
 */
class HistoryFragment : Fragment(), HistoryRepo.ApiCallback {
    private lateinit var binding: ActivityHistoryBinding
    private lateinit var progressDialog: ProgressDialog
    /**
     * Stays empty until the first successful reply, so a tab switch before then shows an empty
     * list.
     */
    private var historyList = ArrayList<TransectionHistory>()
    /**
     * Starts true to match the deposit button being selected on the wallet screen.
     */
    private var isDepositSelected = true
    /**
     * Locale.US keeps the digits and pattern stable, and this pattern is both the text of the date
     * fields and the format sent to HistoryRepo.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ActivityHistoryBinding.inflate(inflater, container, false)
        progressDialog = ProgressDialog(requireContext(), 2)
        // Shows the bottom bar each time the view is created.
        MainActivity.setBottomNavVisibility(View.VISIBLE)
        val type = SharedData.selectedHistoryType
        binding.tvNavTitle.text = type.title
        // orEmpty means a missing profile or balance shows only the rs string.
        binding.tvWallet.text = getString(R.string.rs) + SharedData.profileDetails?.member_wallet_balance.orEmpty()
        binding.imgBtnBack.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.imgBtnWallet.setOnClickListener { startActivity(Intent(requireContext(), Wallet_golden::class.java)) }
        binding.listHistory.layoutManager = LinearLayoutManager(requireContext())
        // The layout is fixed here for the type read above; the type is not read again until
        // showList and load.
        if (type == Constants.HistoryType.WALLET) {
            binding.dateView.visibility = View.GONE
            binding.btnDeposit.setOnClickListener { selectTab(true) }
            binding.btnWithdraw.setOnClickListener { selectTab(false) }
            binding.btnDeposit.isSelected = true
            // Loads at once with empty dates, which the wallet request does not send.
            load("", "")
        } else {
            binding.llTabs.visibility = View.GONE
            // Both fields start at today, so Show with no picks asks for today's history only.
            binding.tvFromDate.text = sdf.format(Calendar.getInstance().time)
            binding.tvToDate.text = binding.tvFromDate.text
            binding.tvFromDate.setOnClickListener { pickDate(binding.tvFromDate) }
            binding.tvToDate.setOnClickListener { pickDate(binding.tvToDate) }
            binding.btnShow.setOnClickListener {
                // The dialog is dismissed in bettingHistoryResponse, whatever the reply is.
                progressDialog.show()
                load(binding.tvFromDate.text.toString(), binding.tvToDate.text.toString())
            }
        }
        return binding.root
    }

    /**
     * Reads the type and member id from SharedData at call time, not from the values captured in
     * onCreateView.
     */
    private fun load(fromDate: String, toDate: String) {
        HistoryRepo.postHistoryDetails(
            type = SharedData.selectedHistoryType, userId = SharedData.loginDetails?.member_id,
            fromDate = fromDate, toDate = toDate, callback = this
        )
    }

    /**
     * Updates both buttons and shows the list filtered from historyList again, without a network
     * call.
     */
    private fun selectTab(deposit: Boolean) {
        isDepositSelected = deposit
        binding.btnDeposit.isSelected = deposit
        binding.btnWithdraw.isSelected = !deposit
        showList()
    }

    /** The picker opens on the field's date; the end date may not lie before the start date. */
    private fun pickDate(field: TextView) {
        val calendar = Calendar.getInstance()
        // The field text always comes from sdf, so parsing it back yields that date at midnight.
        calendar.time = sdf.parse(field.text.toString())!!
        // DatePickerDialog gives a 0-based month, which is what Calendar.set expects; for example,
        // March arrives as 2.
        val dialog = DatePickerDialog(requireContext(), { _, year, month, day ->
            calendar.set(year, month, day)
            field.text = sdf.format(calendar.time)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        if (field == binding.tvToDate) {
            // The start field's midnight in milliseconds is the minimum, so the end date may equal
            // the start date but not fall before it.
            dialog.datePicker.minDate = sdf.parse(binding.tvFromDate.text.toString())!!.time
        }
        dialog.show()
    }

    private fun showList() {
        // A new adapter is set on each call instead of notifying the old one, so the list always
        // shows the current filter.
        binding.listHistory.adapter = if (SharedData.selectedHistoryType == Constants.HistoryType.WALLET) {
            // deposits are "add" entries; withdrawals "sub" ones that belong to no market
            WalletStatementListAdapter(
                if (isDepositSelected) historyList.filter { it.transaction_type?.lowercase() == "add" }
                else historyList.filter {
                    // For example, a "sub" entry with no market is shown, and so is one titled
                    // "Withdraw request". A "sub" entry with a market and a title without
                    // "withdraw" is left out.
                    it.transaction_type?.lowercase() == "sub" && (it.market_name.isNullOrBlank()
                            || it.transaction_title.lowercase(Locale.getDefault()).contains("withdraw"))
                }
            )
        } else {
            // Gets historyList by reference; because the response replaces historyList with a new
            // list and does not change the old one, the adapter's list is not changed under it.
            BettingHistoryListAdapter(historyList)
        }
    }

    override fun bettingHistoryResponse(model: BettingHistoryDetails?, error: String) {
        // Dismissed first so the dialog closes on errors and on non-success replies too.
        progressDialog.dismiss()
        // The reply is used only when there is no error, the status is "success" and the fragment
        // is still attached. In every other case the list already shown stays as it is.
        if (error == "" && model?.status == "success" && isAdded) {
            // The reply list is copied into a new ArrayList, and a null list becomes an empty one,
            // so showList shows no rows.
            historyList = ArrayList(model.transectionHistoryList ?: emptyList())
            showList()
        }
    }
}
