package com.torbedor.app.track

/**
 * 埋点树上的节点，事件经 [parentNode] 向上传递。
 */
interface ITrackNode : ITrackable {
    val parentNode: ITrackNode?
}
