package com.torbedor.eva.readUI

/**
 * The reader's cached purchase state.
 */
class CacheStore {

    /** A book's purchase state as the reader keeps it. */
    class BookBuyInfo
}
