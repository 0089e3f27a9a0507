/*
 * Hosts the main screen: it builds the drawer, bottom bar and toolbar menus from whether the
 * stored profile's member status is "active", and swaps HomeFragment and HistoryFragment into one
 * container. On start it fetches a Firebase messaging token, posts it with the member id through
 * PushTokenRepo, and subscribes to the topic named in the reply. Views and counters live in the
 * companion object so other screens can rebuild the menus, show the bottom bar or read the token.
 * The back_count field links tab choices to back handling: 2 returns to home, anything else asks
 * before leaving the app.
 */
package matka365.online.games

import android.content.ActivityNotFoundException
import android.content.ContentValues.TAG
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.milan.bazar.android.ui.pending.PendingScreenActivity
import com.eldevel.official.R
import com.eldevel.official.databinding.ActivityMainBinding
import matka365.online.games.models.push_notification.PushTokenDetails
import matka365.online.games.services.common.SharedData
import matka365.online.games.services.common.SharedPrefs
import matka365.online.games.services.pushToken.PushTokenRepo
import com.dorritro.golden_lib.codapkga1_golden.AMoney_golden
import com.dorritro.golden_lib.codapkga2_golden.ChatPage_golden
import matka365.online.games.ui.game_rates.GameRatesActivity
import matka365.online.games.ui.history.HistoryActivity
import matka365.online.games.ui.history.HistoryFragment
import matka365.online.games.ui.home.HomeFragment
import com.dorritro.golden.Login_golden
import com.dorritro.golden_lib.codapkga1_golden.Wallet_golden
import com.dorritro.golden_lib.codapkga8_golden.Notification_golden
import com.dorritro.golden_lib.codapkga8_golden.Profile_golden
import com.dorritro.golden_lib.codapkga1_golden.WMoney_golden
import matka365.online.games.utils.Constants

/**
 * Acts as its own drawer item listener and as the PushTokenRepo callback, so drawer taps and the
 * token reply both come back to this activity.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    PushTokenRepo.ApiCallback {
    private lateinit var binding: ActivityMainBinding
    private lateinit var appBarConfiguration: AppBarConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.appBarMain.toolbar)

        // Runs asynchronously, so the token and the topic subscription arrive after onCreate has
        // returned.
        generateTokenAndSave()

        val drawerLayout: DrawerLayout = binding.drawerLayout
        navView = binding.navView
        navView.menu.clear()
        // A status compared in lower case, so "Active" also counts; a null profile or status falls
        // to the inactive menu.
        if (SharedData.profileDetails?.member_status?.lowercase() == "active") {
            navView.inflateMenu(R.menu.activity_main_drawer)
        } else {
            navView.inflateMenu(R.menu.activity_main_drawer_inactive)
        }
        // Every drawer id listed below is top level, so the toolbar shows the drawer icon on them
        // instead of an up arrow.
        val navController = findNavController(R.id.nav_host_fragment_content_main)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.nav_home, R.id.nav_add_fund, R.id.nav_with_fund, R.id.nav_bid_history,
                R.id.nav_win_history, R.id.nav_wallet_statement, R.id.nav_enquiry,
                R.id.nav_share, R.id.nav_change_password, R.id.nav_rate, R.id.nav_help,
                R.id.nav_logout
            ), drawerLayout
        )
        // Routes system back through backPressed, so the exit dialog and tab return work for both
        // gesture and button.
        onBackPressedDispatcher.addCallback(this) {
            backPressed()
        }
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        // Set after setupWithNavController, so this activity replaces that listener and every
        // drawer tap is handled by onNavigationItemSelected.
        navView.setNavigationItemSelectedListener(this)
        // A null tint list keeps each drawer icon in its own drawn colours.
        navView.itemIconTintList = null    // Set Item Colour

        // The drawer header shows the stored login name and mobile; both stay blank when no login
        // details are held.
        val headerView: View = navView.getHeaderView(0)
        val tvName: TextView = headerView.findViewById(R.id.tvName)
        tvName.text = SharedData.loginDetails?.name
        val tvMobile: TextView = headerView.findViewById(R.id.tvMobile)
        tvMobile.text = SharedData.loginDetails?.mobile

        bottomNav = findViewById(R.id.bottomNavigationView)
        bottomNav.menu.clear()
        // Starts hidden; setBottomNavVisibility in the companion is the way other screens show it.
        bottomNav.visibility = View.GONE
        if (SharedData.profileDetails?.member_status?.lowercase() == "active") {
            bottomNav.inflateMenu(R.menu.bottom_navigation)
        } else {
            bottomNav.inflateMenu(R.menu.bottom_navigation_inactive)

            // Inactive members get no drawer icon and a drawer locked closed, leaving only the
            // bottom bar.
            binding.appBarMain.toolbar.navigationIcon = null
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        bottomNav.setOnItemSelectedListener {
            when (it.itemId) {
                R.id.tab_home -> {
                    // Going home resets the history type to WALLET and back_count to 1, so the
                    // next back press asks to exit.
                    SharedData.selectedHistoryType = Constants.HistoryType.WALLET
                    back_count = 1
                    loadFragment(HomeFragment())
                }
                R.id.tab_statement -> {
                    // Keeps a history type chosen earlier; only NONE is replaced by WALLET.
                    // back_count 2 makes back return to home.
                    if(SharedData.selectedHistoryType== Constants.HistoryType.NONE)
                        SharedData.selectedHistoryType = Constants.HistoryType.WALLET
                    back_count = 2
                    loadFragment(HistoryFragment())
                }
                R.id.tab_share_app -> shareApp()
                R.id.tab_logout -> showLogoutAlert()
            }
            // Returning true marks the tapped tab as selected, including share and logout.
            true
        }

        // finish does not end onCreate, so the lines after this block still run for inactive
        // members.
        if (SharedData.profileDetails?.member_status?.lowercase() != "active") {
            loadActivity(Intent(this, PendingScreenActivity::class.java))
            finish()
        }

        // NONE here lets the statement tab fall back to WALLET on its first use.
        SharedData.selectedHistoryType=Constants.HistoryType.NONE
        back_count = 1
        loadFragment(HomeFragment())
    }

    private fun generateTokenAndSave() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // A failed token fetch is dropped silently; token keeps its earlier value and
                    // nothing is posted.
                    return@OnCompleteListener
                }
                // Get new FCM registration token
                token = task.result
                // Posts only when a member id is known; the reply comes back through
                // pushTokenResponse.
                SharedData.loginDetails?.member_id?.let {
                    PushTokenRepo.postDeviceToken(
                        it, token, this
                    )
                }
            })
    }

    /**
     * The reply's message is used as a topic name; an empty message subscribes to nothing. The
     * error text is only noted through the null-model branch.
     */
    override fun pushTokenResponse(model: PushTokenDetails?, error: String) {
        if (model != null) {
            if (model.message.isNotEmpty()) {
                FirebaseMessaging.getInstance().subscribeToTopic(model.message)
                    .addOnCompleteListener { task ->
                        var msg = "Subscribed"
                        if (!task.isSuccessful) {
                            msg = "Subscribe failed"
                        }
                        Log.e(TAG, msg)
                    }
            }
        } else {
            Log.e("PUSH", "Network issue")
        }
    }

    /**
     * The dialog can't be dismissed by tapping outside; confirming clears shared data and
     * preferences before opening Login_golden and closing this screen.
     */
    private fun showLogoutAlert() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage("Are you sure you want to logout?")
            .setCancelable(false)
            .setPositiveButton("Logout") { dialog, id ->
                SharedData.clearData()
                SharedPrefs.clearPrefs(this)
                val intent = Intent(this, Login_golden::class.java)
                startActivity(intent)
                finish()
            }
            .setNegativeButton("Cancel") { dialog, id ->
                dialog.cancel()
            }
        val alert: AlertDialog = builder.create()
        //Setting the title manually
        alert.setTitle("Logout?")
        alert.show()
    }

    private fun loadFragment(fragment: Fragment) {
        // Skips the swap once the fragment manager is destroyed, where beginning a transaction
        // would not be valid.
        if (!supportFragmentManager.isDestroyed) {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            // Replace, not add, so only one of HomeFragment or HistoryFragment sits in the
            // container, with no back stack entry.
            transaction.replace(R.id.container, fragment)
            transaction.commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (SharedData.profileDetails?.member_status?.lowercase() == "active") {
            menuInflater.inflate(R.menu.active_menu, menu)
            // The wallet item is stored in the companion object; isInitialized reports false until
            // this menu has been built once.
            wallet = menu.findItem(R.id.action_amount)
            // The title is the currency string followed by the stored balance.
            wallet.title = getString(R.string.rs) + SharedData.profileDetails?.member_wallet_balance
            menu.findItem(R.id.action_wallet).setOnMenuItemClickListener {
                if (SharedData.profileDetails?.member_status?.lowercase()
                        .toString() == "active"
                ) {
                    loadActivity(Intent(this, Wallet_golden::class.java))
                }
                true
            }
            menu.findItem(R.id.action_notification).setOnMenuItemClickListener {
                if (SharedData.profileDetails?.member_status?.lowercase()
                        .toString() == "active"
                ) {
                    loadActivity(Intent(this, Notification_golden::class.java))
                }
                true
            }

        } else {
            // The pending menu still provides action_amount, so wallet is set for inactive members
            // too.
            menuInflater.inflate(R.menu.pending_menu, menu)
            wallet = menu.findItem(R.id.action_amount)
        }
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_content_main)
        // Falls back to the default up handling when the nav controller cannot go up.
        return navController.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_home -> {
                // The drawer's home entry hides the bottom bar again and resets the same state as
                // the home tab.
                bottomNav.visibility = View.GONE
                SharedData.selectedHistoryType = Constants.HistoryType.WALLET
                back_count = 1
                loadFragment(HomeFragment())
            }
            // The "from" extra carries this activity's class name for the opened screen.
            R.id.nav_add_fund -> loadActivity(Intent(this, AMoney_golden::class.java).putExtra("from", javaClass.name))
            R.id.nav_with_fund -> loadActivity(Intent(this, WMoney_golden::class.java).putExtra("from", javaClass.name))
            // Each history entry sets the shared history type before opening HistoryActivity,
            // which must read it from SharedData.
            R.id.nav_wallet_statement -> {
                SharedData.selectedHistoryType=Constants.HistoryType.WALLET
                loadActivity(Intent(this, HistoryActivity::class.java))
            }
            R.id.nav_bid_history -> {
                SharedData.selectedHistoryType=Constants.HistoryType.BID
                loadActivity(Intent(this, HistoryActivity::class.java))
            }
            R.id.nav_win_history -> {
                SharedData.selectedHistoryType=Constants.HistoryType.WIN
                loadActivity(Intent(this, HistoryActivity::class.java))
            }
            R.id.nav_profile -> loadActivity(Intent(this, Profile_golden::class.java))
            R.id.nav_enquiry -> loadActivity(Intent(this, ChatPage_golden::class.java))
            R.id.nav_share -> shareApp()
            // Change password opens the same profile screen as the profile entry.
            R.id.nav_change_password -> loadActivity(Intent(this, Profile_golden::class.java))
            R.id.nav_rate -> loadActivity(Intent(this, GameRatesActivity::class.java))
            R.id.nav_help -> {
                // Tries the YouTube app first and then any viewer for the link; if neither can
                // open it, the tap does nothing. A missing link parses as an empty URI.
                val intentApp = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(SharedData.adminDetails?.youtube_link.orEmpty())
                ).setPackage("com.google.android.youtube")
                val intentBrowser = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(SharedData.adminDetails?.youtube_link.orEmpty())
                )
                try {
                    startActivity(intentApp)
                } catch (ex: ActivityNotFoundException) {
                    try { startActivity(intentBrowser) } catch (ex: ActivityNotFoundException) { }
                }
            }

            R.id.nav_logout -> showLogoutAlert()
        }
        // The drawer closes after every item, and returning true marks the item as handled.
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    fun shareApp() {
        // Shares the admin app_url as plain text through the system chooser.
        ShareCompat.IntentBuilder(this)
            .setType("text/plain")
            .setChooserTitle("Share App")
            .setText(SharedData.adminDetails?.app_url)
            .startChooser()
    }

    fun loadActivity(intent: Intent) {
        startActivity(intent)
    }

    fun backPressed() {
        // Count 2 means the history tab is showing, so back goes to home and resets the count to
        // 1.
        if (back_count == 2) {
            back_count = 1
            loadFragment(HomeFragment())
        } else {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setCancelable(false)
            alertDialog.setMessage("Are you sure want to exit App?")
            alertDialog.setTitle("Alert")
            alertDialog.setNegativeButton("Cancel") { dialog: DialogInterface, _: Int ->
                dialog.cancel()
            }
            // Confirming sends the user to the home screen and finishes every activity in this
            // task.
            alertDialog.setPositiveButton("Confirm") { _: DialogInterface, _: Int ->
                Intent(Intent.ACTION_MAIN).apply {
                    addCategory(Intent.CATEGORY_HOME)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }.also {
                    startActivity(it)
                }
                finishAffinity()
            }
            val alert: AlertDialog = alertDialog.create()
            alert.show()
        }
    }

    companion object {
        /**
         * Static references to this activity's views; reading one before onCreate or
         * onCreateOptionsMenu has set it throws an uninitialized property exception.
         */
        lateinit var wallet: MenuItem
        lateinit var navView: NavigationView
        /**
         * Re-inflates both drawer and bottom menus from the current member status, for use after
         * the profile is refreshed elsewhere; both views must already be set.
         */
        fun reload() {
            with(navView) {
                //Show/Hide menu
                navView.menu.clear()
                if (SharedData.profileDetails?.member_status?.lowercase() == "active") {
                    navView.inflateMenu(R.menu.activity_main_drawer)
                } else {
                    navView.inflateMenu(R.menu.activity_main_drawer_inactive)
                }
            }
            with(bottomNav) {
                menu.clear()
                if (SharedData.profileDetails?.member_status?.lowercase() == "active") {
                    inflateMenu(R.menu.bottom_navigation)
                } else {
                    inflateMenu(R.menu.bottom_navigation_inactive)
                }
            }
        }

        lateinit var bottomNav: BottomNavigationView
        fun setBottomNavVisibility(visibility: Int) {
            bottomNav.visibility = visibility
        }

        /**
         * Empty until the token task succeeds.
         */
        var token = ""
        /**
         * Starts at 0, but onCreate sets it to 1 before any back press can be handled.
         */
        var back_count = 0
        fun isInitialized() = this::wallet.isInitialized
    }
}
