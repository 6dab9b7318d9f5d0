package com.torbedor.readFunc.drm

/**
 * Why a chapter's DRM token could not be had.
 */
enum class DrmError {
    Unknown,
    NetInvalid,
    ServiceFail,
    TimeStampInvalid,
    RetryMuchTimes,
}
