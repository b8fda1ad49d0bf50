/*
 * Gathers app-wide helpers: toasts shown through the application context, soft-keyboard control,
 * dp/px conversion, size and duration formatting, parsing of image JSON into URL lists, follow and
 * collection button styling, and a login gate. The Fragment variants pass the call to their
 * hosting activity, and the @JvmName overloads give Java callers static entry points that forward
 * to the extension versions. Every login-dependent helper reads AppData.isLogin() on each call, so
 * its result follows the current session.
 */
package com.talrovik.nanguai.tuiyou

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.extension.vIsNotEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ImgBean
import com.talrovik.nanguai.tuiyou.ui.login.LoginActivity
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.view.MultiImageView

import java.text.SimpleDateFormat

fun Fragment.showToast(content: String) {
    // Uses the application context, so the toast does not depend on the fragment being attached.
    Toast.makeText(TApp.context, content, Toast.LENGTH_SHORT).show()
}

/**
 * The receiver is not used; like the other variants, the toast goes through TApp.context.
 */
fun Context.showToast(content: CharSequence) {
    Toast.makeText(TApp.context, content, Toast.LENGTH_SHORT).show()
}

/**
 * The context argument is not used, and content may be null.
 */
@JvmName("showToastOf")
fun showToast(context: Context?, content: CharSequence?) = Toast.makeText(TApp.context, content, Toast.LENGTH_SHORT).show()

@JvmName("showToastOf")
fun showToast(fragment: Fragment, content: CharSequence?) = Toast.makeText(TApp.context, content, Toast.LENGTH_SHORT).show()

/**
 * Focus is requested first so that the input method has a focused view to attach to before the
 * keyboard is shown.
 */
fun Context.showKeyboard(editText: EditText) {
    editText.requestFocus()
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

/**
 * Clears focus, then hides the keyboard of the window that owns the edit text's token.
 */
fun Context.hideKeyboard(editText: EditText) {
    editText.clearFocus()
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(editText.windowToken, 0)
}

/**
 * Does nothing while the fragment is detached, because activity is null then.
 */
fun Fragment.showKeyboard(editText: EditText) {
    activity?.showKeyboard(editText)
}

fun Fragment.hideKeyboard(editText: EditText) {
    activity?.hideKeyboard(editText)
}


/**
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */
fun View.dip2px(dipValue: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
    // 0.5, which becomes 5.
    return (dipValue * scale + 0.5f).toInt()
}


/**
 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
 */
fun View.px2dip(pxValue: Float): Int {
    val scale = resources.displayMetrics.density
    // At density 2.0, 15px gives 7.5 + 0.5, which becomes 8.
    return (pxValue / scale + 0.5f).toInt()
}

/**
 * Reads the receiver as seconds and pads minutes and seconds below 10 with a zero: 125 gives min 2
 * and second 5, so the result is "02' 05''". A null receiver throws at the !! step.
 */
fun Long?.durationFormat():String{
    val duration = this!!
    var min = duration/60
    var second =duration%60
    if(min<=9&&second<=9){
        return "0" + min + "' 0" + second + "''"
    }else if (min<=9){
        return "0" + min + "' " + second + "''"
    }else if (second <=9){
        return min.toString() + "' 0" + second + "''"
    }else{
        return min.toString() + "' " + second + "''"
    }

}

/**
 * Converts bytes to whole KB, and shows MB with two decimals once the size reaches 512 KB: 300000
 * gives "292 KB", and 1048576 gives nSize 1024 and then "1.0 MB".
 */
fun Context.dataFormat(total: Long): String {
    val nSize = (total / 1024).toInt()
    var nSizeText: String
    if (nSize < 512) {
        nSizeText = nSize.toString() + " KB"
    } else {
        val fSize = Math.round(nSize.toDouble() / 1024 * 100.toDouble()) / 100.toDouble()
        nSizeText = fSize.toString() + " MB"
    }
    return nSizeText
}


/**
 * Returns "--" if either argument is null or empty. Otherwise it parses both with the yyyy-MM-dd
 * HH:mm:ss pattern and returns the gap in whole seconds with the 秒 suffix, so 10:00:00 to 10:01:30
 * gives "90秒". A string that doesn't match the pattern makes parse throw.
 */
fun twoTimeNum(begin: String?, end: String?):String?{
    if (begin == null || "" == begin || end == null || "" == end) {
        return "--"
    }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date2 = format.parse(end).time
        val date = format.parse(begin).time
        val time= (date2 - date) / 1000
        return time.toString()+"秒"
}

/**
 * Only text that starts with "[" is parsed as a list of ImgBean, and anything else yields an empty
 * list. Each bean's img becomes one PhotoInfo, in list order.
 */
fun fromJsonImgToList(imgJson: String?):MutableList<MultiImageView.PhotoInfo>{
    val list = mutableListOf<MultiImageView.PhotoInfo>()
    if (!TextUtils.isEmpty(imgJson) && imgJson!!.startsWith("[")) {
        val imgList = JsonUtils.parseString2List(imgJson, ImgBean::class.java)
        for (imgBean in imgList) {
            val imgUrl = imgBean.img
                list.add(MultiImageView.PhotoInfo(imgUrl))
        }
    }
    return list
}
/**
 * Uses the same filtering as fromJsonImgToList but returns the raw img strings.
 */
fun fromJsonImgToStringList(imgJson: String?):MutableList<String>{
    val list = mutableListOf<String>()
    if (!TextUtils.isEmpty(imgJson) && imgJson!!.startsWith("[")) {
        val imgList = JsonUtils.parseString2List(imgJson, ImgBean::class.java)
        for (imgBean in imgList) {
            val imgUrl = imgBean.img
            list.add(imgUrl)
        }
    }
    return list
}

/**
 * The button is selected only when the user is logged in and follow_id passes vIsNotEmpty. A
 * selected button shows the unfollow text in text_content, and any other button shows
 * follow_action in text_title.
 */
fun updateFollowView(btn_follow:TextView,follow_id:String?){
    val isFollow = AppData.isLogin()&&follow_id.vIsNotEmpty()
    btn_follow.isSelected=isFollow
    btn_follow.setText(if(isFollow)R.string.unfollow else R.string.follow_action)
    btn_follow.setBackgroundResource(R.drawable.selector_bg_btn_choice)
    btn_follow.setTextColor(
        if(isFollow) ContextCompat.getColor(btn_follow.context, R.color.text_content) else ContextCompat.getColor(btn_follow.context, R.color.text_title)
    )
}

@JvmName("updateFollowViewOf")
fun TextView.updateFollowView(follow_id: String?) = updateFollowView(this, follow_id)

/**
 * Uses the same selection rule as updateFollowView, with the collection strings.
 */
fun updateCollectionView(btn_follow:TextView,follow_id:String?){
    val isFollow = AppData.isLogin()&&follow_id.vIsNotEmpty()
    btn_follow.isSelected=isFollow
    btn_follow.setText(if(isFollow)R.string.uncollection else R.string.collection_action)
    btn_follow.setBackgroundResource(R.drawable.selector_bg_btn_choice)
    btn_follow.setTextColor(
        if(isFollow) ContextCompat.getColor(btn_follow.context, R.color.text_content) else ContextCompat.getColor(btn_follow.context, R.color.text_title)
    )
}

@JvmName("updateCollectionViewOf")
fun TextView.updateCollectionView(follow_id: String?) = updateCollectionView(this, follow_id)

fun updateFollowViewFrame(btn_follow:TextView,follow_id:String?){
    // The literal string "null" also counts as not followed. This variant leaves the background
    // alone and colours the unfollowed state with colorAccent.
    val isFollow = AppData.isLogin()&&follow_id.vIsNotEmpty() && follow_id != "null"
    btn_follow.isSelected=isFollow
    btn_follow.setText(if(isFollow)R.string.unfollow else R.string.follow_action)
    btn_follow.setTextColor(
        if(isFollow) ContextCompat.getColor(btn_follow.context, R.color.text_content) else ContextCompat.getColor(btn_follow.context, R.color.colorAccent)
    )
}

/**
 * When there is no session, it opens LoginActivity and returns true, so callers should stop their
 * action on a true result.
 */
fun BaseActivity.checkLogin():Boolean{
  if (!AppData.isLogin()){
      LoginActivity.start(this)
  }
    return !AppData.isLogin()
}
fun BaseFragment.checkLogin():Boolean{
    // Delegates to the hosting activity through mActivity.
    return mActivity.checkLogin()
}

@JvmName("checkLoginOf")
fun checkLogin(activity: BaseActivity) = activity.checkLogin()

@JvmName("checkLoginOf")
fun checkLogin(fragment: BaseFragment) = fragment.checkLogin()

/**
 * A null or empty url is logged and ignored. Otherwise it sends ACTION_VIEW with the parsed Uri,
 * and the system picks the handling app.
 */
fun Context.startBrowser(url: String?) {
    if (TextUtils.isEmpty(url)) {
        Logger.e("url is empty")
        return
    }
    val intent = Intent()
    intent.action = Intent.ACTION_VIEW
    intent.data = Uri.parse(url)
    startActivity(intent)
}

/**
 * Returns its input unchanged, including null.
 */
fun timeLrsjFormat(lrsj: String?): String? {
    return lrsj
}

@JvmName("timeLrsjFormatOf")
fun String?.timeLrsjFormat() = timeLrsjFormat(this)
