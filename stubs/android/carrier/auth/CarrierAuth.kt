// Stand-in for the carrier's one-tap sign-in service (the phone network's number check, a host that
// is not rebuilt here). No carrier can vouch for this phone's number, so it always answers "not
// available" and never hands out a token.
package carrier.auth

import android.content.Context

object CarrierAuth {
    /** Tells whether one-tap sign-in can be offered on this phone. */
    fun checkAvailable(context: Context, callback: (Boolean) -> Unit) = callback(false)

    /** Asks the carrier for a sign-in token of this phone's number: null when there is none. */
    fun requestToken(context: Context, callback: (String?) -> Unit) = callback(null)
}
