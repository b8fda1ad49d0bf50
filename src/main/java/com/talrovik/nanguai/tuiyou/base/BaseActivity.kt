/*
 * Gives every screen the same lifecycle template and shared helpers. onCreate sets the layout, may
 * whiten the status bar, finds a TitleBar to wire Back and titles, then runs the subclass hooks; a
 * tap on the error page runs start again. Requests registered through addSubscription are
 * cancelled, and the loading dialog is dismissed, in onDestroy, so work ends with the screen.
 * Permission results go through EasyPermissions, and helpers cover dialogs, menus, fragments, the
 * keyboard and the status bar.
 */
package com.talrovik.nanguai.tuiyou.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment

import com.classic.common.MultipleStatusView
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.view.TitleBar

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * onCreate runs setContentView(layoutId()), then initData, initView, initListener and start, in
 * that order, so initView can read what initData took from the intent.
 */
abstract class BaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * The screen itself, typed so it can be handed to what wants a BaseActivity.
     */
    lateinit var mContext: BaseActivity

    /**
     * Set by the screen that has one; a tap on it while it shows an error calls start() again.
     */
    var mLayoutStatusView: MultipleStatusView? = null

    /**
     * The first TitleBar found in the content view, or null; setTitle writes to it.
     */
    var mTitleBar: TitleBar? = null

    /**
     * onDestroy clears it, which disposes every request passed to addSubscription; the container
     * itself stays usable.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Built by the first showLoadingDialog call and never reset, so the same Dialog is reused for
     * the screen's whole life.
     */
    private var mLoadingDialog: Dialog? = null

    @LayoutRes
    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun start()

    open fun initListener() {
        // Reads mLayoutStatusView only once, so it must be set in initData or initView; a view
        // assigned later gets no click handler.
        mLayoutStatusView?.setOnClickListener { start() }
    }

    /**
     * True lets the base colour the status bar for a light page.
     */
    open fun isSetStatusBar(): Boolean = true

    /**
     * The property mContext already compiles to a JVM getter named getMContext, so this function
     * needs another JVM name to avoid a clash.
     */
    @JvmName("mContextOf")
    fun getMContext(): BaseActivity = mContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any hook runs, so initData, initView and start can all use it.
        mContext = this
        setContentView(layoutId())
        // A subclass that returns false keeps the theme's status bar, for example so it can call
        // setStatusBarTransparentColor itself.
        if (isSetStatusBar()) setStatusBarLight()
        // Searched only once, right after setContentView, so a TitleBar added to the tree later is
        // never found.
        mTitleBar = findTitleBar(findViewById(android.R.id.content))
        mTitleBar?.setOnBackClickListener(View.OnClickListener { onBackPressed() })
        initData()
        initView()
        initListener()
        start()
    }

    /**
     * Depth-first and pre-order: it checks the view itself, then each child in index order, and
     * returns the first match. The TitleBar earliest in layout order therefore wins, and a null
     * view gives null.
     */
    private fun findTitleBar(view: View?): TitleBar? {
        if (view is TitleBar) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findTitleBar(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // With no TitleBar found, only the activity's own title changes.
        mTitleBar?.setTitle(title)
    }

    override fun onDestroy() {
        // The loading dialog is dismissed before super.onDestroy, so its window does not outlive
        // the activity.
        hideLoadingDialog()
        compositeDisposable.clear()
        super.onDestroy()
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun addFragment(@IdRes containerViewId: Int, fragment: Fragment) {
        // commit() takes effect later, not at once, and fails if the activity has already saved
        // its state.
        supportFragmentManager.beginTransaction().add(containerViewId, fragment).commit()
    }

    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }

    fun hideFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().hide(fragment).commit()
    }

    /**
     * One dialog per screen: a second call while it shows only changes its text. It can be
     * cancelled with Back, so callers may listen for that.
     */
    @JvmOverloads
    fun showLoadingDialog(msg: String = "加载中..."): Dialog {
        // Assigning mLoadingDialog inside apply is what makes every later call reuse this dialog.
        val dialog = mLoadingDialog ?: Dialog(this, R.style.dialog_default_style).apply {
            setContentView(R.layout.dialog_loading)
            setCanceledOnTouchOutside(false)
            mLoadingDialog = this
        }
        dialog.findViewById<TextView>(R.id.tv_loading_msg).text = msg
        // A finishing activity gets no show() call but still receives the dialog.
        if (!dialog.isShowing && !isFinishing) dialog.show()
        return dialog
    }

    fun hideLoadingDialog() {
        mLoadingDialog?.let { if (it.isShowing) it.dismiss() }
    }

    open fun showError(errorMsg: String, errorCode: Int) {
        Log.e("BaseActivity", "code=$errorCode msg=$errorMsg")
        // The tap handler that initListener set on the status view calls start() again, so a
        // failed load can be retried.
        mLayoutStatusView?.showError()
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }

    fun showTipDialog(title: CharSequence?, message: CharSequence?, listener: () -> Unit) {
        showTipDialog(title, message, listener, true)
    }

    /**
     * Without cancel the dialog has only the confirm button, which still runs the listener.
     */
    fun showTipDialog(title: CharSequence?, message: CharSequence?, listener: () -> Unit, showCancel: Boolean) {
        // On a finishing screen nothing is shown, and the listener never runs.
        if (isFinishing) return
        val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.confirm) { di, _ ->
                listener()
                di.dismiss()
            }
        if (showCancel) builder.setNegativeButton(R.string.cancel) { di, _ -> di.dismiss() }
        builder.create().show()
    }

    /**
     * 显示菜单
     */
    @SuppressLint("RestrictedApi")
    fun showMenu(
        v: View,
        @MenuRes menuRes: Int,
        onMenuItemClickListener: ((MenuItem) -> Unit)? = null,
        onDismissListener: (() -> Unit)? = null
    ) {
        val popupMenu = PopupMenu(this, v)
        popupMenu.menuInflater.inflate(menuRes, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener {
            onMenuItemClickListener?.invoke(it)
            // Returning true marks every click as handled, even when no listener was given.
            true
        }
        popupMenu.setOnDismissListener { onDismissListener?.invoke() }
        popupMenu.show()
    }

    fun closeKeyBord(editText: EditText) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard however it was opened; the EditText only supplies the window
        // token.
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * White status bar with dark icons, for the light pages.
     */
    private fun setStatusBarLight() {
        // Below API 23 there is no light status bar flag, so the theme's colours stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = Color.WHITE
            // This assigns the flags rather than adding to them, so it clears any system UI flags
            // set before.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Lets the page draw under a transparent status bar.
     */
    fun setStatusBarTransparentColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Content is laid out under the status bar, so the page must leave room at its own
            // top. This also replaces any system UI flags set earlier.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // super runs first, so fragments still receive the result; EasyPermissions then calls
        // onPermissionsGranted or onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Log.i("EasyPermissions", "获取成功的权限$perms")
    }

    /**
     * A permission refused for good can only be given in the system settings, so those are offered.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        Log.i("EasyPermissions", "获取失败的权限$perms")
        // The settings dialog appears only when at least one permission was refused for good; any
        // other refusal is just logged.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }
}
