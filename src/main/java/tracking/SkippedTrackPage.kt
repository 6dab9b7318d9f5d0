package tracking

/**
 * 标记页面：它恢复时不成为后续事件的来源页（from_page）。
 */
interface SkippedTrackPage
