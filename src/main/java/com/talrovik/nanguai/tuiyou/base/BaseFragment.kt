/*
 * Base fragment that inflates its layout and runs the first data load only when the view exists
 * and the fragment is user-visible. onViewCreated marks the view ready, calls initView and then
 * tries the load. setUserVisibleHint tries again when the fragment becomes visible, and
 * hasLoadData makes that path call lazyLoad once. RxJava subscriptions are cleared with the view.
 * Dialogs, menus and network requests go to the host BaseActivity, so the fragment must be
 * attached to one. Permission results are routed through EasyPermissions back to this fragment.
 */
package com.talrovik.nanguai.tuiyou.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.classic.common.MultipleStatusView
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.TApp
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.utils.Logger

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import pub.devrel.easypermissions.EasyPermissions

abstract class BaseFragment : Fragment(), EasyPermissions.PermissionCallbacks {
    lateinit var mActivity: BaseActivity

    lateinit var mRootView: View

    private val ICON_MARGIN = 8
    protected var mLayoutStatusView: MultipleStatusView? = null
    /**
     * Becomes true only in onViewCreated, so a visibility hint that arrives before the view exists
     * cannot trigger lazyLoad.
     */
    private var isViewPrepare = false
    /**
     * Protected and mutable. A subclass that sets it back to false lets the next visibility change
     * or view creation call lazyLoad again.
     */
    protected var hasLoadData = false
    /**
     * Cleared in onDestroyView with clear rather than dispose, so the same container still accepts
     * addSubscription calls after the view is recreated.
     */
    private var compositeDisposable = CompositeDisposable()

    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun initView()

    abstract fun lazyLoad()

    /**
     * Looks only inside mRootView, so calling it before onCreateView throws because the lateinit
     * root is not yet set.
     */
    fun <T : View> findViewById(@IdRes id: Int): T = mRootView.findViewById(id)

    fun initData() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.d()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the layout_ attributes on the layout's root element are
        // not resolved against the container.
        mRootView = inflater.inflate(getLayoutId(), null)
        return mRootView
    }

    /**
     * A pager may call this before the view is created. In that case isViewPrepare is still false,
     * and onViewCreated makes the later attempt.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    open fun onShowPage(show: Boolean) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the host activity is not a BaseActivity. requestService
        // later depends on this field.
        mActivity = activity as BaseActivity
        isViewPrepare = true
        initView()
        lazyLoadDataIfPrepared()
        // Runs after initView, so a status view that a subclass assigns in initView gets the retry
        // listener.
        mLayoutStatusView?.setOnClickListener(mRetryClickListener)
        Logger.d()
    }

    /**
     * The default retry calls lazyLoad directly, bypassing hasLoadData, so it reloads however many
     * times it is tapped.
     */
    open val mRetryClickListener: View.OnClickListener = View.OnClickListener { lazyLoad() }

    /**
     * 在onViewCreated后调用，保证视图已经载入
     */
    private fun lazyLoadDataIfPrepared() {
        // Example: an off-screen pager page has hint false, so view creation skips the load.
        // Swiping to it sets hint true and loads once, and later swipes back do nothing.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            hasLoadData = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //LeakCanary
        activity?.let {
            // Hands the activity to the app's reference watcher when one is returned, so it is
            // checked for leaks after this fragment is destroyed.
            TApp.getRefWatcher(it)?.watch(activity)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * 在此Fragment中添加子Fragment，注意的是添加时的Fragment，
     * 应该使用childFragmentManager
     */
    fun addFragment(@IdRes containerViewId: Int, fragment: BaseFragment) {
        // The child fragment manager ties the added fragment to this fragment's lifecycle. commit
        // is asynchronous, so the child is not attached when this returns.
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        transaction.add(containerViewId, fragment).commit()
    }

    /**
     * 显示菜单
     *
     * @param v 点击的View
     * @param menuRes 菜单
     * @param onMenuItemClickListener 菜单点击时间
     * @param onDismissListener 退出菜单时间
     */
    @SuppressLint("RestrictedApi")
    fun showMenu(
        v: View,
        @MenuRes menuRes: Int,
        onMenuItemClickListener: ((MenuItem) -> Unit)? = null,
        onDismissListener: (() -> Unit)? = null
    ) {
        (activity as? BaseActivity)?.showMenu(v, menuRes, onMenuItemClickListener, onDismissListener)
    }

    /**
     * 加载中对话框
     */
    fun showLoadingDialog() {
        (activity as BaseActivity).showLoadingDialog()
    }

    /**
     * 隐藏加载中对话框
     */
    fun hideLoadingDialog() {
        (activity as BaseActivity).hideLoadingDialog()
    }

    open fun onBackPressed(): Boolean {
        // Subclasses return true to consume the back press themselves.
        return false//false不拦截, true拦截
    }

    /**
     * 网络请求
     */
    fun <Bean> requestService(
        observable: Observable<BaseBean<Bean>>?,
        successListener: ((bean: Bean?) -> Unit)?
    ) {
        // Uses mActivity, which is set in onViewCreated, so calling this earlier throws.
        mActivity.requestService(observable, successListener)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 把申请权限的回调交由EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Log.i("EasyPermissions", "获取成功的权限${perms}")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        val stringBuffer = StringBuffer()
        perms.forEach {
            stringBuffer.append(it)
            stringBuffer.append("\n")
        }
        stringBuffer.replace(stringBuffer.length - 2, stringBuffer.length, "")
    }

    fun showTipDialog(message: CharSequence, listener: () -> Unit) {
        // Shows nothing when the fragment has no context. Confirm runs the listener and then
        // dismisses, while cancel only dismisses.
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(message)
                .setPositiveButton(R.string.confirm) { di, _ ->
                    listener()
                    di.dismiss()
                }
                .setNegativeButton(R.string.cancel) { di, _ ->
                    di.dismiss()
                }
                .create()
                .show()
        }
    }
}
