package com.torbedor.readnovel.sdk.layout.refresh.constant

enum class RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
