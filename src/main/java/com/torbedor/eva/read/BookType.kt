package com.torbedor.eva.read

/** The kind of book a request is about; the value is what the server is sent. */
enum class BookType(val value: Int) {
    GENERAL(0)
}
