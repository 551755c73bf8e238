/*
 * Runs the app's main screen: a toolbar, an options menu and a bottom navigation bar that swaps
 * fragments in the navHostFragment container. onCreate first recovers any fragments the manager
 * restored, then adds the two EditorFragment tabs only if their tags are missing, then wires the
 * listeners. Every tab switch goes through leave(activeFragment) and then stores the new fragment
 * in activeFragment, so that field must always name the fragment currently shown. A toolbar tap is
 * forwarded to that same fragment.
 */
package ru.telralor.activities

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.crashlytics.android.Crashlytics
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.fabric.sdk.android.Fabric
import ru.telralor.R
import ru.telralor.archive.ArchiveFragment
import ru.telralor.categories.CategoriesFragment
import ru.telralor.discricts.DistrictsFragment
import ru.telralor.fragments.EditorFragment
import ru.telralor.utils.Utils

/**
 * Hosts the bottom-navigation tabs in navHostFragment. The news and detailed-news fragments stay
 * added and are switched with hide/show. Districts, categories and archive get a new fragment
 * added on each selection, which is removed when another tab is selected.
 */
class MainActivity : AppCompatActivity() {

  /**
   * Default instances, used on a first launch and replaced in onCreate by restored ones found
   * under the "news" and "news_details" tags.
   */
  private var newsFragment = EditorFragment()
  /**
   * Built with newInstance(true) and shown under the detail-news tab.
   */
  private var detailedNewsFragment = EditorFragment.newInstance(true)
  /**
   * The fragment leave() hides or removes on the next tab switch; if it went stale, the old tab
   * would stay visible under the new one.
   */
  private var activeFragment: Fragment = newsFragment

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // After recreation the manager holds the restored tabs, and the shown one is active.
    newsFragment = supportFragmentManager.findFragmentByTag("news") as? EditorFragment ?: newsFragment
    detailedNewsFragment = supportFragmentManager.findFragmentByTag("news_details") as? EditorFragment ?: detailedNewsFragment
    // Picks the last visible fragment in the container; with none (first launch) it falls back to
    // newsFragment, which is added visible below.
    activeFragment = supportFragmentManager.fragments
      .lastOrNull { it.id == R.id.navHostFragment && !it.isHidden } ?: newsFragment
    Fabric.with(this, Crashlytics())
    setContentView(R.layout.activity_main)
    setSupportActionBar(findViewById(R.id.toolBar))
    // Non-null because setSupportActionBar was just given the layout's toolbar.
    supportActionBar!!.setTitle(R.string.app_name)

    // Each add is guarded by a tag lookup, so after recreation the restored fragment is reused
    // instead of a second copy being stacked in the container.
    if (supportFragmentManager.findFragmentByTag("news_details") == null) {
      supportFragmentManager.beginTransaction()
        .add(R.id.navHostFragment, detailedNewsFragment, "news_details")
        .hide(detailedNewsFragment)
        .commitAllowingStateLoss()
    }

    // Added without hide, matching the newsFragment default of activeFragment.
    if (supportFragmentManager.findFragmentByTag("news") == null) {
      supportFragmentManager.beginTransaction()
        .add(R.id.navHostFragment, newsFragment, "news")
        .commitAllowingStateLoss()
    }

    findViewById<BottomNavigationView>(R.id.bottomNavView)
      .setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
          val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
          val isArchiveMenuItem = item.itemId == R.id.archive_menu
          // Elevation is set on every selection: archive gets a flat bar, every other item 6
          // pixels.
          appBarLayout.elevation = if (isArchiveMenuItem) 0F else 6F
          // Returning true marks the item selected; an unknown id returns false and the bar keeps
          // its previous selection.
          return when (item.itemId) {
            R.id.news_menu -> {
              supportFragmentManager.beginTransaction()
                .leave(activeFragment)
                .show(newsFragment)
                .commit()
              activeFragment = newsFragment
              true
            }
            R.id.detail_news_menu -> {
              supportFragmentManager.beginTransaction()
                .leave(activeFragment)
                .show(detailedNewsFragment)
                .commit()
              activeFragment = detailedNewsFragment
              true
            }
            R.id.districts_menu -> {
              // A fresh instance is added on every selection; leave() hides or removes the previous
              // active fragment.
              val districtsFragment = DistrictsFragment()

              // For example, going from categories to districts removes the categories instance,
              // then adds a new DistrictsFragment under the "districts" tag.
              supportFragmentManager.beginTransaction()
                .leave(activeFragment)
                .add(R.id.navHostFragment, districtsFragment, "districts")
                .commitAllowingStateLoss()
              activeFragment = districtsFragment
              true
            }
            R.id.categories_menu -> {
              val categoriesFragment = CategoriesFragment.newInstance()

              supportFragmentManager.beginTransaction()
                .leave(activeFragment)
                .add(R.id.navHostFragment, categoriesFragment, "categories")
                .commitAllowingStateLoss()
              activeFragment = categoriesFragment
              true
            }
            R.id.archive_menu -> {
              val archiveFragment = ArchiveFragment()

              supportFragmentManager.beginTransaction()
                .leave(activeFragment)
                .add(R.id.navHostFragment, archiveFragment, "archives")
                .commitAllowingStateLoss()
              activeFragment = archiveFragment
              true
            }
            else -> false
          }
        }
      })

    // Only a fragment implementing ArticlesFragmentListener reacts to a toolbar tap; for others
    // the cast yields null and nothing happens.
    findViewById<Toolbar>(R.id.toolBar).setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        (activeFragment as? ArticlesFragmentListener)?.performScrollToTop()
      }
    })
  }

  /**
   * The news lists are kept and hidden; any other tab is removed, as its next selection adds a new
   * fragment.
   */
  private fun FragmentTransaction.leave(fragment: Fragment) =
    if (fragment is EditorFragment) hide(fragment) else remove(fragment)

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.menu_info, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    // Only the info item is handled here; any other item, or a null one, goes to the superclass.
    if (item?.itemId == R.id.menu_info) {
      startActivity(Intent(this, AboutUsActivity::class.java))
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  private fun sendEmail() {
    // ACTION_SENDTO with a mailto: URI built from the email string resource; the chooser lets the
    // user pick the mail app.
    val intent = Intent(Intent.ACTION_SENDTO)
    intent.setDataAndType(Uri.parse("mailto:${getString(R.string.email)}"), "text/plain")
    startActivity(Intent.createChooser(intent, getString(R.string.send_email_via)))
  }

  /**
   * Confirms first; only the yes button opens this app's Google Play page via Utils, using its own
   * packageName, while cancel just dismisses.
   */
  private fun rateAppImMarket() {
    val alertDialog = AlertDialog.Builder(this)
    alertDialog.apply {
      setTitle(R.string.navigation_item_rate_app)
      setMessage(R.string.rate_app_message)
      setPositiveButton(android.R.string.yes, object : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
          Utils.openAppInGooglePlay(this@MainActivity, packageName)
        }
      })
      setNegativeButton(android.R.string.cancel, null)

      create().show()
    }
  }
}
