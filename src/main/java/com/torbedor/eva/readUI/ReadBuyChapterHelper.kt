package com.torbedor.eva.readUI

/**
 * Buying chapters from the reader.
 */
class ReadBuyChapterHelper {

    /** A chapter purchase the reader asks for. */
    class BuyChapterParam
}
