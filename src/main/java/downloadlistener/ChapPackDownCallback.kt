package downloadlistener

import app.download.callback.ChapPackDownListener
import app.download.node.ChapPackDownNode
import app.download.node.DownNode
import com.torbedor.readFunc.download.task.TaskFailReason

/** A chapter pack download listener whose events do nothing until a subclass overrides them. */
abstract class ChapPackDownCallback : ChapPackDownListener {
    override fun onStart(node: ChapPackDownNode?) {}

    override fun onHeadFinish(node: DownNode?) {}

    override fun onFinish(node: ChapPackDownNode?) {}

    override fun onError(failReason: TaskFailReason, node: ChapPackDownNode?) {}

    override fun updata(node: ChapPackDownNode?, beginChapId: Int, endChapId: Int, curtChapId: Int, percent: Float) {}
}
