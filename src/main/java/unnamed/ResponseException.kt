package unnamed

/**
 * A server answer whose rst is not the success code 0: carries rst and the server's msg, which is
 * also the exception's message.
 */
class ResponseException(val rst: Int, val msg: String?) : Exception(msg)
