/*
 * Builds a text field row: a RelativeLayout with a nine-patch background that inflates an EditText
 * from a layout resource, styles it from named resources and adds it as a child in the
 * constructor. The hint comes from the InputLayout styleable attribute. A built-in watcher
 * switches the field's font depending on whether it is empty. The remaining methods pass text,
 * filters, watchers and input types straight through to mInputView, which subclasses also reach
 * directly.
 */
package com.dh.usdk.ui.login.common.baseview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout

import com.dh.ulibrary.common.utils.addFont
import com.dh.ulibrary.common.utils.dp2px
import com.dh.ulibrary.common.utils.getColor
import com.dh.ulibrary.common.utils.getDimenPx
import com.dh.ulibrary.common.utils.removeFont
import com.dh.usdk.ui.login.manager.R
import com.dh.usdk.ui.login.utils.DrawableUtils
import com.dh.usdk.ui.login.utils.ResUtils

/**
 *  输入框
 */
internal open class InputLayout : RelativeLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Stays empty if reading attributes throws. If the attribute is absent, getString gives
        // null and the field ends up with no hint.
        var hint: String? = ""

        try {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.InputLayout)
            hint = typedArray.getString(R.styleable.InputLayout_hint)
            typedArray.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        background = DrawableUtils.getNineDrawable(context, ResUtils.getResId(context, "drawable", "dhusdk_login_email_input_bg"), dp2px(14), dp2px(14))

        // Inflated with this layout as parent but not attached, so it gets this layout's kind of
        // layout params; addView at the end of the constructor attaches it.
        mInputView = LayoutInflater.from(context).inflate(
            ResUtils.getResId(context, "layout", "dhusdk_mail_layout_edittext"),
            this,
            false
        ) as EditText
        mInputView.setPadding(dp2px(10), 0, 0, 0)
        // Every instance gives its field the same id constant.
        mInputView.id = INPUT_VIEW_ID
        mInputView.hint = hint
        mInputView.isSingleLine = true
        mInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPx(
            ResUtils.getResId(
                context,
                "dimen",
                "dhusdk_input_text_size"
            )
        ))
        mInputView.setHintTextColor(getColor(
            ResUtils.getResId(
                context,
                "color",
                "dhusdk_email_text_input_hint_color"
            )
        ))
        mInputView.setTextColor(getColor(
            ResUtils.getResId(
                context,
                "color",
                "dhusdk_email_text_input_color"
            )
        ))
        addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null or empty text calls addFont, and any other text calls removeFont, so the
                // font follows whether the field is empty.
                if(s.isNullOrEmpty()){
                    addFont(mInputView)
                }else{
                    removeFont(mInputView)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        addView(mInputView)
    }

    fun setText(text: String) {
        mInputView.setText(text)
    }

    fun setFilters(filters: Array<InputFilter>) {
        mInputView.filters = filters
    }

    /**
     * Concatenation turns the Editable into a String, which is empty when the field is empty.
     */
    fun getText(): String = "" + mInputView.text

    fun addTextWatcher(watcher: TextWatcher) {
        mInputView.addTextChangedListener(watcher)
    }

    /**
     * Assigned in the constructor body before addTextWatcher reads it; CodeInputLayout also
     * resizes it and changes its focus and input type.
     */
    var mInputView: EditText

    fun setInputType(inputType: Int) {
        mInputView.inputType = inputType
    }

    fun setRawInputType(rawInputType: Int) {
        mInputView.setRawInputType(rawInputType)
    }

    companion object {
        const val INPUT_VIEW_ID = 10
    }

}
