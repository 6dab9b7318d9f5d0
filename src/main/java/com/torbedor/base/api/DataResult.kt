/*
 * Models one load of a page's data as Loading, Success or Failure, each tagged with the
 * Loadable.From that caused it. Loading and Failure carry Nothing, so with out T they fit any
 * DataResult<T>.
 */
package com.torbedor.base.api

/**
 * One state of a page's data: loading, loaded or failed, with the load source that caused it.
 */
sealed class DataResult<out T>(val from: Loadable.From) {

    class Loading(from: Loadable.From = Loadable.From.ANY) : DataResult<Nothing>(from) {
        override fun toString(): String = "Loading(from=$from)"
    }

    class Success<out T>(
        val data: T,
        val hasMore: Boolean = false,
        from: Loadable.From = Loadable.From.ANY
    ) : DataResult<T>(from) {
        override fun toString(): String = "Success(from=$from, hasMore=$hasMore, data=$data)"
    }

    class Failure(
        val code: Int,
        val message: String,
        val error: Throwable? = null,
        from: Loadable.From = Loadable.From.ANY
    ) : DataResult<Nothing>(from) {
        /**
         * Short aliases for message and error.
         */
        val msg: String get() = message
        val e: Throwable? get() = error

        override fun toString(): String = "Failure(from=$from, code=$code, message=$message)"
    }

    companion object {
        fun loading(from: Loadable.From = Loadable.From.ANY): DataResult<Nothing> = Loading(from)

        /**
         * The argument order differs from the Success constructor: from comes before hasMore here.
         */
        fun <T> success(
            data: T,
            from: Loadable.From = Loadable.From.ANY,
            hasMore: Boolean = false
        ): DataResult<T> = Success(data, hasMore, from)

        /**
         * When the failure has neither, code defaults to -1 and message to an empty string.
         */
        fun error(
            from: Loadable.From = Loadable.From.ANY,
            code: Int = -1,
            message: String = "",
            error: Throwable? = null
        ): DataResult<Nothing> = Failure(code, message, error, from)
    }
}
