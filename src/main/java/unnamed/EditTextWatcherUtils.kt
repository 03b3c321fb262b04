/*
 * Adds an EditText extension that passes every text change, as a String, to a callback; the before
 * and after hooks do nothing.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.doOnTextChanged(cb:(content:String)->Unit){
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        // Runs during the change; a null sequence reaches the callback as "null".
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            cb.invoke(p0.toString())
        }

    })
}
