package com.torbedor.readnovel.wallet.impl.renewal.viewmodel

import android.app.Application

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.torbedor.app.log.api.ILog
import com.torbedor.base.api.DataResult
import com.torbedor.readnovel.billing.api.EventPurchaseParams
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.Product
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.book.store.api.RecommendBook
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.repo.VipEntranceRepo
import com.torbedor.readnovel.wallet.impl.manager.AutoPayManger
import com.torbedor.readnovel.wallet.impl.model.repo.GearRepo
import com.torbedor.readnovel.wallet.impl.renewal.model.BookDisplayData
import com.torbedor.readnovel.wallet.impl.renewal.model.ChangeBookCardUI
import com.torbedor.readnovel.wallet.impl.renewal.model.RecommendFlowTitlePlaceholder
import com.torbedor.readnovel.wallet.impl.renewal.model.RenewalPageState
import com.torbedor.readnovel.wallet.impl.renewal.model.RenewalTopCardUI
import com.torbedor.readnovel.wallet.impl.renewal.repo.RenewalBookItem
import com.torbedor.readnovel.wallet.impl.renewal.repo.RenewalPayData
import com.torbedor.readnovel.wallet.impl.renewal.repo.RenewalRepo
import com.torbedor.readnovel.wallet.impl.viewmodel.OwnPurchaseResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Renewal Landing Page ViewModel
 * Based on status machine design, one ViewModel for all states
 */
class RenewalViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "RenewalViewModel"
    }

    // ==================== Data Result ====================

    private val _dataResultLiveData = MutableLiveData<DataResult<List<Any>>>()
    val dataResultLiveData: LiveData<DataResult<List<Any>>>
        get() = _dataResultLiveData

    // ==================== Business Data ====================

    private var renewalPayData: RenewalPayData? = null
    private var renewalTopCardUI: RenewalTopCardUI? = null

    private val _renewalStateLiveData = MutableLiveData<RenewalPageState>()
    val renewalStateLiveData: LiveData<RenewalPageState>
        get() = _renewalStateLiveData

    private val _loadMoreResult = MutableLiveData<Boolean>()
    val loadMoreResult: LiveData<Boolean>
        get() = _loadMoreResult

    private val _vipExpireDate = MutableLiveData<String>()
    val vipExpireDate: LiveData<String>
        get() = _vipExpireDate

    /**
     * This is mirrored into _renewalStateLiveData whenever it changes.
     */
    private var currentState: RenewalPageState = RenewalPageState.NORMAL

    // ==================== Data ====================

    private val recommendFlowBooks = mutableListOf<BookDisplayData>()
    private val allTopBooks = mutableListOf<BookDisplayData>()
    private var topBookIndex = 0
    private val TOP_BOOK_PAGE_SIZE = 3
    /**
     * Three pages of TOP_BOOK_PAGE_SIZE. load() trims the top list to this count.
     */
    private val MAX_TOP_BOOK_COUNT = 9

    private var lastId = ""
    private var hasMore = true
    private val pageSize = 20

    // ==================== Billing ====================

    private val billing: IBilling? = IBilling.instOrNull()
    private val gearRepo = GearRepo(billing)
    private val ownResult = OwnPurchaseResult(billing)

    /**
     * The shared billing results of the purchase this page started, up to its result, once. This
     * is null when billing is unavailable, so callers must handle a missing flow.
     */
    val purchaseResult: Flow<PurchaseResult>? = ownResult.results

    // ==================== Public API ====================

    /**
     * Load renewal landing page data
     * 1. Request renewal scheme (gearId, schemeId, times)
     * 2. Request recommend books for top cards and feed
     */
    fun load() {
        ILog.d(TAG, "Loading renewal landing data")
        viewModelScope.launch {
            _dataResultLiveData.value = DataResult.Loading()

            try {
                // 1. Request renewal scheme first
                val schemeResponse = gearRepo.requestRenewalScheme()
                // A missing scheme does not stop the page from loading. The top card falls back to
                // the empty state, and onRenewalClick returns early because gear is null.
                if (schemeResponse != null) {
                    renewalPayData = schemeResponse
                    renewalTopCardUI = RenewalTopCardUI.fromSchemeResponse(schemeResponse)
                    ILog.d(TAG, "Loaded renewal scheme, schemeId=${schemeResponse.schemeId}, times=${schemeResponse.times}")
                } else {
                    ILog.w(TAG, "Renewal scheme response is null")
                    // Continue loading books even if scheme fails
                }

                // 2. Request recommend books
                val response = RenewalRepo.requestRecommendBooks(
                    lastId = "",
                    pageSize = pageSize,
                    type = "all"
                )

                if (response == null) {
                    ILog.e(TAG, "Response is null")
                    // The scheme result may already be stored even though the page reports
                    // failure.
                    _dataResultLiveData.value = DataResult.Failure(-1, "Network request failed")
                    return@launch
                }

                // Convert top books - use take to limit size
                response.topRead?.list?.let { books ->
                    allTopBooks.clear()
                    // The limit is applied after mapping, and anything past MAX_TOP_BOOK_COUNT is
                    // dropped.
                    allTopBooks.addAll(books
                        .map { convertToBookDisplayData(it) }
                        .take(MAX_TOP_BOOK_COUNT)
                    )
                    // The index is reset so a reload always starts from the first page of top
                    // books.
                    topBookIndex = 0
                    ILog.d(TAG, "Loaded ${allTopBooks.size} top books")
                }

                // Convert feed books
                response.feed?.let { feed ->
                    feed.list?.let { books ->
                        recommendFlowBooks.clear()
                        // The flow is replaced only when the response carries a list. Otherwise
                        // the previous books stay.
                        recommendFlowBooks.addAll(books.map { convertToBookDisplayData(it) })
                        ILog.d(TAG, "Loaded ${recommendFlowBooks.size} feed books")
                    }
                    feed.page?.let { page ->
                        lastId = page.lastId ?: ""
                        hasMore = page.hasNext
                    }
                }

                // Build UI data
                val uiData = buildUIData()
                _dataResultLiveData.value = DataResult.Success(uiData)
            } catch (e: Exception) {
                ILog.e(TAG, "Load exception", e)
                _dataResultLiveData.value = DataResult.Failure(-1, e.message ?: "Unknown error", e)
            }
        }
    }

    /**
     * Load more recommend books
     * Only reloads feed data
     */
    fun loadMoreBooks() {
        // This flag is the only guard before a request is made.
        if (!hasMore) {
            _loadMoreResult.value = false
            return
        }

        ILog.d(TAG, "Load more books")
        viewModelScope.launch {
            try {
                val response = RenewalRepo.requestRecommendBooks(
                    lastId = lastId,
                    pageSize = pageSize,
                    type = "feed"
                )

                if (response != null) {
                    response.feed?.let { feed ->
                        feed.list?.let { books ->
                            if (books.isNotEmpty()) {
                                val newBooks = books.map { convertToBookDisplayData(it) }
                                // This must be read before addAll. It decides whether the list
                                // still needs the title placeholder that buildUIData skipped for
                                // an empty flow.
                                val isFirstLoad = recommendFlowBooks.isEmpty()
                                recommendFlowBooks.addAll(newBooks)
                                ILog.d(TAG, "Loaded ${newBooks.size} more books")

                                feed.page?.let { page ->
                                    lastId = page.lastId ?: ""
                                    hasMore = page.hasNext
                                }

                                // Incremental update: only add new books to current data
                                // Need title placeholder on first load, no need for subsequent
                                val currentData = _dataResultLiveData.value
                                // If the page is not in Success, for example during a reload, the
                                // books are still kept in recommendFlowBooks but not shown until
                                // the next buildUIData.
                                if (currentData is DataResult.Success) {
                                    val updatedList = currentData.data.toMutableList()
                                    if (isFirstLoad) {
                                        updatedList.add(RecommendFlowTitlePlaceholder)
                                        updatedList.addAll(newBooks)
                                    } else {
                                        updatedList.addAll(newBooks)
                                    }
                                    _dataResultLiveData.value = DataResult.Success(updatedList)
                                }

                                // A true value means more pages may follow. A false value covers
                                // both the end of the feed and a failed request.
                                _loadMoreResult.value = hasMore
                            } else {
                                // An empty page ends paging. Later calls return false without a
                                // request until load() resets hasMore.
                                hasMore = false
                                _loadMoreResult.value = false
                            }
                        } ?: run {
                            hasMore = false
                            _loadMoreResult.value = false
                        }
                    } ?: run {
                        hasMore = false
                        _loadMoreResult.value = false
                    }
                } else {
                    ILog.e(TAG, "Load more failed")
                    // hasMore is left unchanged here, so a later call can retry the same lastId.
                    _loadMoreResult.value = false
                }
            } catch (e: Exception) {
                ILog.e(TAG, "Load more exception", e)
                _loadMoreResult.value = false
            }
        }
    }

    /**
     * Change top books display (cycle through all books)
     * Shows 3 books at a time, cycling through all books
     */
    fun changeTopBooks() {
        if (allTopBooks.isEmpty()) {
            ILog.w(TAG, "Cannot change, allTopBooks is empty")
            return
        }

        val totalPages = getTopBookPageCount()
        if (totalPages <= 1) {
            ILog.d(TAG, "Skip change, only one page of top books")
            return
        }

        // The index wraps around, so with 3 pages it goes 0, 1, 2, 0.
        topBookIndex = (topBookIndex + 1) % totalPages
        ILog.d(TAG, "Change top books to index: $topBookIndex")

        val currentData = _dataResultLiveData.value
        if (currentData is DataResult.Success) {
            val updatedList = currentData.data.toMutableList()
            // The card is found by type rather than by position, because its slot shifts depending
            // on what buildUIData added before it.
            val index = updatedList.indexOfFirst { it is ChangeBookCardUI }
            if (index >= 0) {
                val currentBooks = getCurrentTopBooks()
                updatedList[index] = (updatedList[index] as ChangeBookCardUI).copy(
                    topBooks = currentBooks,
                    showChangeButton = totalPages > 1
                )
                _dataResultLiveData.value = DataResult.Success(updatedList)
            }
        }
    }

    /**
     * Handle renewal payment
     * Starts payment flow with current gear and payment method
     */
    fun onRenewalClick(fragmentActivity: FragmentActivity?) {
        if (fragmentActivity == null) {
            ILog.e(TAG, "Activity is null, cannot start payment")
            return
        }

        // This blocks a second purchase after a successful renewal.
        if (currentState == RenewalPageState.SUCCESS) {
            ILog.d(TAG, "Already renewed successfully")
            return
        }

        val gear = renewalPayData?.gear
        val payMethod = renewalPayData?.payMethod

        if (gear == null || payMethod == null) {
            ILog.e(TAG, "Cannot start payment: gear or payMethod is null")
            return
        }

        ILog.d(TAG, "Starting renewal payment, gearId=${gear.id}, payType=${payMethod.payType}")

        // Set state to renewing
        currentState = RenewalPageState.RENEWING
        _renewalStateLiveData.value = currentState

        // Start purchase flow
        val schemeId = renewalPayData?.schemeId ?: ""
        startPurchase(fragmentActivity, schemeId, gear, payMethod)
    }

    /**
     * Handle payment success
     * Fetches VIP status to get expireDate and updates data source
     */
    fun onPaymentSuccess() {
        ILog.d(TAG, "Payment success")
        // The state is set before the network call, so the page shows success even if the expiry
        // lookup below fails.
        currentState = RenewalPageState.SUCCESS
        _renewalStateLiveData.value = currentState

        // Fetch VIP status to get expireDate
        viewModelScope.launch {
            try {
                val vipRepo = VipEntranceRepo(justLoadVipStatus = true)
                val vipEntranceData = vipRepo.requestVipEntranceData(
                    syncVipStatus = true
                )
                val vipStatus = vipEntranceData?.infoData
                // A missing deadline gives an empty expire date rather than null.
                val expireDate = vipStatus?.deadline ?: ""
                
                ILog.d(TAG, "VIP expire date: $expireDate")

                // Update data source: modify the RenewalTopCardUI at index 0
                val currentData = _dataResultLiveData.value
                if (currentData is DataResult.Success) {
                    val updatedList = currentData.data.toMutableList()
                    if (updatedList.isNotEmpty() && updatedList[0] is RenewalTopCardUI) {
                        val currentCard = updatedList[0] as RenewalTopCardUI
                        updatedList[0] = currentCard.copy(
                            isRenewSuccess = true,
                            vipExpireDate = expireDate
                        )
                        _dataResultLiveData.value = DataResult.Success(updatedList)
                    }
                }
            } catch (e: Exception) {
                ILog.e(TAG, "Failed to get VIP status", e)
                // Even if failed, still update to success state
                val currentData = _dataResultLiveData.value
                if (currentData is DataResult.Success) {
                    val updatedList = currentData.data.toMutableList()
                    if (updatedList.isNotEmpty() && updatedList[0] is RenewalTopCardUI) {
                        val currentCard = updatedList[0] as RenewalTopCardUI
                        // On failure the card is marked successful without an expire date.
                        updatedList[0] = currentCard.copy(isRenewSuccess = true)
                        _dataResultLiveData.value = DataResult.Success(updatedList)
                    }
                }
            }
        }
    }

    /**
     * Handle payment failure
     */
    fun onPaymentFailed() {
        ILog.d(TAG, "Payment failed")
        currentState = RenewalPageState.FAILED
        _renewalStateLiveData.value = currentState
    }

    /**
     * Cancel order polling
     */
    fun cancelOrderPolling(methodCode: Int) {
        // When billing is unavailable, this does nothing.
        billing?.cancelOrderPolling(methodCode)
    }

    // ==================== Pay Method Selection ====================

    /**
     * Switch pay method for renewal
     * Updates the selected pay method and finds corresponding gear
     * @param payType Payment type code
     */
    fun selectRenewalPayMethod(payType: Int) {
        // Ignore if no renewal data or already renewing / in success state
        val currentData = renewalPayData ?: return
        // Switching during RENEWING or SUCCESS would make the displayed gear differ from the one
        // being or already paid.
        if (currentState == RenewalPageState.RENEWING || currentState == RenewalPageState.SUCCESS) {
            return
        }

        // Find the selected pay method
        val selectedPayMethod = currentData.payMethods.find { it.payType == payType } ?: return

        // Skip if already selected
        if (currentData.payMethod?.payType == payType) {
            return
        }

        // Find corresponding gear for this pay method
        val correspondingGear = currentData.findGearByPayType(payType)

        // Update renewalPayData with new selection
        renewalPayData = currentData.copy(
            payMethod = selectedPayMethod,
            gear = correspondingGear ?: currentData.gear
        )

        // Update top card UI to reflect new selection (preserve existing state)
        renewalTopCardUI = renewalPayData?.let { data ->
            val newCard = RenewalTopCardUI.fromSchemeResponse(data)
            // Preserve existing loading & success state and vipExpireDate
            val preservedIsLoading = renewalTopCardUI?.isLoading ?: false
            // Success comes from currentState rather than the old card, which matches how
            // buildUIData derives it.
            val preservedIsSuccess = currentState == RenewalPageState.SUCCESS
            val preservedVipExpireDate = renewalTopCardUI?.vipExpireDate ?: ""
            newCard?.copy(
                isLoading = preservedIsLoading,
                isRenewSuccess = preservedIsSuccess,
                vipExpireDate = preservedVipExpireDate
            )
        }

        // Incremental update: only update top card data
        val currentAdapterData = _dataResultLiveData.value
        // Only the top card at index 0 is replaced, so the book sections and their positions stay
        // as they are.
        if (currentAdapterData is DataResult.Success && renewalTopCardUI != null) {
            val updatedList = currentAdapterData.data.toMutableList()
            if (updatedList.isNotEmpty() && updatedList[0] is RenewalTopCardUI) {
                updatedList[0] = renewalTopCardUI!!
                _dataResultLiveData.value = DataResult.Success(updatedList)
            }
        }
    }

    /**
     * Fetch VIP expire date into vipExpireDate without rebuilding the list data
     */
    fun getVipExpireDate() {
        viewModelScope.launch {
            val vipRepo = VipEntranceRepo(justLoadVipStatus = true)
            val vipEntranceData = vipRepo.requestVipEntranceData(
                syncVipStatus = true
            )
            val vipStatus = vipEntranceData?.infoData
            val expireDate = vipStatus?.deadline ?: ""
            // This fills only vipExpireDate and leaves the list data untouched.
            _vipExpireDate.value = expireDate
        }
    }

    // ==================== Private Methods ====================

    /**
     * Start purchase flow
     */
    private fun startPurchase(
        activity: FragmentActivity,
        schemeId: String,
        gear: PayGear,
        payMethod: PayMethod
    ) {
        viewModelScope.launch {
            try {
                val product = Product(
                    payMethodType = payMethod.payType,
                    payMethodName = payMethod.payMethodName ?: "",
                    payMethodToken = payMethod.payMethodToken ?: "",
                    gearId = gear.id,
                    gearType = IBilling.GEAR_TYPE_VIP,
                    os = 3,
                    productId = gear.feeId ?: "",
                    subBasePlanId = gear.subBasePlanId,
                    gearToken = gear.gearToken ?: "",
                    schemeId = schemeId,
                    autoPay = AutoPayManger
                        .getCurrentPayMethodAutoPayBySignStatus(payMethod.payType),
                    eventParams = EventPurchaseParams(
                        "act_unsubscribe", "", "", "renewal_landing"
                    )
                )

                // If billing is unavailable, this does nothing.
                ownResult.start()
                billing?.startPurchase(activity, product)
                ILog.d(TAG, "Payment started successfully")
            } catch (e: Exception) {
                ILog.e(TAG, "Failed to start payment", e)
                // Only an exception while building or starting the purchase is turned into FAILED
                // here. Later outcomes go through onPaymentSuccess or onPaymentFailed.
                currentState = RenewalPageState.FAILED
                _renewalStateLiveData.value = currentState
            }
        }
    }

    /**
     * Build complete UI data list
     * [0] RenewalTopCardUI - Top card (always present, empty state handled inside)
     * [1] ChangeBookCardUI - Change recommend card (if has top books)
     * [2] RecommendFlowTitlePlaceholder - Recommend flow title (if has flow books)
     * [3+] BookDisplayData - Recommend books (if has flow books)
     */
    private fun buildUIData(): List<Any> {
        // Other methods depend on this order. onPaymentSuccess and selectRenewalPayMethod replace
        // index 0 only if it is a RenewalTopCardUI, and loadMoreBooks appends to the end.
        val result = mutableListOf<Any>()

        // 1. Top card - always add, handle empty state inside UI based on data
        // Note: UI needs to change based on success state, even if cardUI is null
        val card = renewalTopCardUI?.copy(isRenewSuccess = currentState == RenewalPageState.SUCCESS)
            ?: RenewalTopCardUI.createEmptyState()
        result.add(card)

        // 2. If has top books, add change recommend card
        if (allTopBooks.isNotEmpty()) {
            result.add(ChangeBookCardUI(
                topBooks = getCurrentTopBooks(),
                showChangeButton = getTopBookPageCount() > 1
            ))
        }

        // 3. If has flow books, add title + books
        if (recommendFlowBooks.isNotEmpty()) {
            // The title appears only together with at least one book. loadMoreBooks follows the
            // same rule when the flow starts out empty.
            result.add(RecommendFlowTitlePlaceholder)
            result.addAll(recommendFlowBooks)
        }

        return result
    }

    /**
     * Convert RenewalBookItem to BookDisplayData
     */
    private fun convertToBookDisplayData(item: RenewalBookItem): BookDisplayData {
        return BookDisplayData(
            book = RecommendBook(
                bookId = item.bookId.toString(),
                title = item.displayBookName ?: "",
                imageUrl = item.pic ?: "",
                shortBook = item.contentType == "short",
                free = item.isFree == 1,
                vip = item.isVip == 1
            ),
            description = item.bookDescription ?: "",
            tags = item.tag ?: emptyList(),
            review = item.recommendReason ?: "",
            isHot = item.isHot == 1
        )
    }

    /**
     * Get current top books slice
     * Returns max 3 books starting from topBookIndex
     */
    private fun getCurrentTopBooks(): List<BookDisplayData> {
        if (allTopBooks.isEmpty()) return emptyList()
        // The returned slice is a view backed by allTopBooks, not a copy, so allTopBooks must not
        // be structurally changed while a card still holds it. Example with 7 books: index 2 gives
        // start 6, end 7, so the last page shows one book.
        val startIndex = topBookIndex * TOP_BOOK_PAGE_SIZE
        return if (startIndex < allTopBooks.size) {
            val endIndex = minOf(startIndex + TOP_BOOK_PAGE_SIZE, allTopBooks.size)
            allTopBooks.subList(startIndex, endIndex)
        } else {
            // Reached only when topBookIndex points past the list, for example after a reload with
            // fewer books. In that case the first page is shown instead of throwing.
            allTopBooks.take(minOf(TOP_BOOK_PAGE_SIZE, allTopBooks.size))
        }
    }

    /**
     * Get total page count for top books
     */
    private fun getTopBookPageCount(): Int {
        if (allTopBooks.isEmpty()) return 0
        // This is ceiling division: 7 books give (7 + 2) / 3 = 3 pages, 9 give 3, and 3 give 1.
        return (allTopBooks.size + TOP_BOOK_PAGE_SIZE - 1) / TOP_BOOK_PAGE_SIZE
    }

}
