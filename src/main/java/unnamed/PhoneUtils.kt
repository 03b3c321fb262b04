/*
 * Checks phone-number text; null, spaces or any extra characters fail.
 */
package unnamed

object PhoneUtils {
    /** A mainland China mobile number: 11 digits starting with 13 to 19, e.g. 13812345678. */
    fun isValid(phone: CharSequence?): Boolean = phone != null && Regex("^1[3-9]\\d{9}$").matches(phone)
}
