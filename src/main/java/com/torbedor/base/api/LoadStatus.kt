package com.torbedor.base.api

/** Load state of a single resource, such as a book's catalogue. */
enum class LoadStatus {
    Default,
    Loading,
    Success,
    Fail
}
