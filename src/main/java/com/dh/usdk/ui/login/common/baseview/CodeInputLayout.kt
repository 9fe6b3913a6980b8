/*
 * Extends the input row with a right-aligned get-code text button and a 60-second resend countdown
 * driven by the shared main handler. startCountDown disables the button and schedules
 * countDownRunnable. Each tick calls startCountDown(true) again until the count reaches zero, then
 * restores the button. isCountRunning and time carry the countdown across ticks and across detach
 * and reattach, where the pending tick is removed and later re-posted. The field takes numbers
 * only, and its width is trimmed after layout so it does not run under the button.
 */
package com.dh.usdk.ui.login.common.baseview

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView

import com.dh.ulibrary.common.utils.CommonUtil
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.common.utils.dp2px
import com.dh.ulibrary.common.utils.getColor
import com.dh.ulibrary.common.utils.getDimenPx
import com.dh.ulibrary.common.utils.getString
import com.dh.ulibrary.common.utils.onClick
import com.dh.usdk.ui.login.utils.ResUtils

internal class CodeInputLayout : InputLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Property initializers, including countDownRunnable and time, run before this body, and
     * btGetCode is assigned here before anything reads it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // 添加获取验证码按钮
        val btGetCode = TextView(context)
        btGetCode.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }
        btGetCode.setPadding(dp2px(3), 0, dp2px(10), 0)
        btGetCode.text = LanguageManager.instance.getString("dhu_overseas_login_email_btn_code")
        btGetCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPx(
                ResUtils.getResId(
                        context,
                        "dimen",
                        "dhusdk_input_text_size"
                )
        ))
        btGetCode.gravity = Gravity.CENTER
        btGetCode.setTextColor(getColor(
                ResUtils.getResId(
                        context,
                        "color",
                        "dhusdk_email_text_input_get_code_color"
                )
        ))
        btGetCode.isClickable = false

        this.btGetCode = btGetCode
        addView(btGetCode)


        // Deferred with post, which runs once this view is attached and laid out, so that its
        // width and the button's are measured.
        post {
            // 输入框宽度为整体宽度减去按钮宽度
            mInputView.layoutParams.width = width - btGetCode.width
            // The changed width only takes effect on the next layout pass.
            requestLayout()
        }
        setInputType(InputType.TYPE_CLASS_NUMBER)
        // setRawInputType changes the content type without touching other state, after
        // setInputType has already configured the field for numbers.
        setRawInputType(InputType.TYPE_CLASS_NUMBER)
        mInputView.isFocusable=true
    }

    private val btGetCode: TextView


    private var onGetCodeClickListener: () -> Unit = {}


    fun getOnGetCodeClickListener(): () -> Unit = onGetCodeClickListener


    /**
     * The listener is kept for getOnGetCodeClickListener and also bound to the button, so a second
     * call replaces both.
     */
    fun setOnGetCodeClickListener(value: () -> Unit) {
        onGetCodeClickListener = value
        btGetCode.onClick { value() }
    }

    /**
     * 是否正在倒计时
     */
    var isCountRunning = false

   private var time = TIME

    /**
     * Each tick clears isCountRunning so that its own startCountDown(true) call is not rejected by
     * the guard. Trace from TIME 60: the first tick shows 59, and later ticks one second apart
     * show 58 down to 1. The tick that reaches 0 restores the button text, re-enables sending and
     * resets time to 60.
     */
    private val countDownRunnable: Runnable = Runnable {
        isCountRunning = false
        btGetCode.text = String.format(getString(
                ResUtils.getResId(
                        context,
                        "string",
                        "dhusdk_mail_code_count_down"
                )
        ), --time)

        if (time == 0) {
            btGetCode.text = LanguageManager.instance.getString("dhu_overseas_login_email_btn_code")
            setSendAble(true)
            time = TIME
        } else {
            startCountDown(true)
        }
    }

    companion object {
        /**
         * 验证码限制秒数
         */
        const val TIME = 60
    }

    /**
     * 开始倒计时
     */
    fun startCountDown(isDelay: Boolean = false) {
        // Blocks a second schedule while a tick is pending, so repeated calls cannot speed up the
        // count.
        if (isCountRunning) {
            return
        }
        isCountRunning = true
        setSendAble(false)
        // An outside call with no delay shows the first number at once; ticks chain themselves
        // with a one-second delay.
        if (isDelay) {
            CommonUtil.mainHandler.postDelayed(countDownRunnable, 1000)
        } else {
            CommonUtil.mainHandler.post(countDownRunnable)
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending tick so the main handler stops updating this view after it is
        // detached; attaching again goes on with the countdown.
        CommonUtil.mainHandler.removeCallbacks(countDownRunnable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-posts only if a countdown was running. Removing first keeps a single tick queued, and
        // the delay counts a full second from reattach, so time spent detached is not counted.
        if (isCountRunning) {
            CommonUtil.mainHandler.removeCallbacks(countDownRunnable)
            CommonUtil.mainHandler.postDelayed(countDownRunnable, 1000)
        }
    }

    /**
     * 设置获取验证码按钮的颜色及是否可点击
     * @param isSendAble 是否可点击
     */
    fun setSendAble(isSendAble: Boolean = false) {
        // With the default false, the button takes the input text colour and stops taking clicks;
        // true restores the code colour and clickability.
        if (isSendAble) {
            btGetCode.setTextColor(getColor(
                    ResUtils.getResId(
                            context,
                            "color",
                            "dhusdk_email_text_input_get_code_color"
                    )
            ))
            btGetCode.isClickable = isSendAble
        } else {
            btGetCode.setTextColor(getColor(
                    ResUtils.getResId(
                            context,
                            "color",
                            "dhusdk_email_text_input_color"
                    )
            ))
            btGetCode.isClickable = isSendAble
        }
    }

    /**
     * 请求验证字输入框焦点
     */
    private fun requestCodeFocus(){
        mInputView.requestFocus()
    }
}
