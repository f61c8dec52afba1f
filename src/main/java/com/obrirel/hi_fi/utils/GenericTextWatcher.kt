package com.obrirel.hi_fi.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/**
 * Moves focus between the OTP boxes: a typed digit goes on to next, an emptied box back to
 * previous.
 */
class GenericTextWatcher(private val next: View, private val previous: View) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s.isNullOrEmpty()) previous.requestFocus() else next.requestFocus()
    }
}
