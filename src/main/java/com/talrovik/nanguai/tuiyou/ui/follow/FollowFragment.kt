/*
 * Builds the follow screen, with all setup done in initView. It applies dark status-bar styling
 * and padding to the toolbar, then wires the overflow menu to scanning, the QR dialog and adding
 * friends. It also wires the search button, and embeds a recommended-follow list in fl_container.
 * The QR dialog is created on first use and then reused.
 */
package com.talrovik.nanguai.tuiyou.ui.follow

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.ui.friends.AddFriendsActivity
import com.talrovik.nanguai.tuiyou.ui.qrcode.ScanQRActivity
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil
import com.talrovik.nanguai.tuiyou.view.dialog.QRCodeDialog

/**
 * @description 关注
 */
class FollowFragment : BaseFragment() {

    private var mTitle: String? = null
    private var mQrCodeDialog: QRCodeDialog? = null

    companion object {
        fun getInstance(title: String): FollowFragment {
            return FollowFragment().apply {
                arguments = Bundle().apply {

                }
                // The title is set directly on the instance, not stored in the Bundle.
                mTitle = title
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_follow
    }

    override fun initView() {
        activity?.let { StatusBarUtil.darkMode(it) }
        activity?.let { StatusBarUtil.setPaddingSmart(it, requireView().findViewById<Toolbar>(R.id.toolbar)) }
        requireView().findViewById<ImageView>(R.id.title_bar_btn_more).setOnClickListener {
            showMenu(it, R.menu.popup_menu_follow, {
                when (it.itemId) {
                    // If the fragment has no context, the menu handler returns without opening any
                    // screen.
                    R.id.menu_scan -> ScanQRActivity.start(context ?: return@showMenu)
                    R.id.menu_qr_code -> showQRCodeDialog()
                    R.id.menu_add_friends -> AddFriendsActivity.start(context ?: return@showMenu, AddFriendsActivity.TYPE_ADD_FRIENDS)
                    else -> it.title.showToast()
                }
            })
        }
        // Search opens AddFriendsActivity in TYPE_FOLLOW mode, while the menu entry uses
        // TYPE_ADD_FRIENDS.
        requireView().findViewById<TextView>(R.id.btn_search).setOnClickListener {
            AddFriendsActivity.start(context ?: return@setOnClickListener, AddFriendsActivity.TYPE_FOLLOW)
        }

        addFragment(R.id.fl_container, FollowListFragment.getInstance(FollowListFragment.TYPE_FOLLOW_RECOMMEND))
    }

    /**
     * Does nothing.
     */
    override fun lazyLoad() {
    }


    /**
     * Creates the dialog with mActivity on the first call, and later calls show the same instance.
     */
    internal fun showQRCodeDialog() {
        if (mQrCodeDialog == null) {
            mQrCodeDialog = QRCodeDialog(mActivity)
        }
        mQrCodeDialog!!.show()
    }

}
