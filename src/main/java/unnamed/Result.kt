/*
 * Holds either a successful value or a failure exception. Each case compares by its wrapped
 * content, so two Success objects with equal data are equal.
 */
package unnamed

sealed class Result<out T> {
    class Success<out T> (val data: T) : Result<T>() {
            override fun toString(): String {
            return "Success(data=$data)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Success<*> &&
                    data == other.data
        }

        override fun hashCode(): Int {
            // Null data hashes to 0, consistent with equals treating two Success(null) values as
            // equal.
            return data?.hashCode() ?: 0
        }
    }

    /**
     * Extends Result<Nothing>, so with the covariant T it can be returned wherever any Result<T>
     * is expected.
     */
    class Error(val exception: Exception) : Result<Nothing>() {
        override fun toString(): String {
            return "Error(exception=$exception)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Exception keeps identity equals, so two Errors match only when they wrap the same
            // exception object.
            return other is Error &&
                    exception == other.exception
        }

        override fun hashCode(): Int {
            return exception?.hashCode() ?: 0
        }
    }
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=${data}]"
            is Error -> "Error[exception=${exception}]"
        }
    }
}
