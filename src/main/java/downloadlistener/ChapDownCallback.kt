package downloadlistener

import app.download.callback.ChapDownListener
import app.download.node.DownNode
import com.torbedor.readFunc.download.task.TaskFailReason

/** A chapter download listener whose events do nothing until a subclass overrides them. */
abstract class ChapDownCallback : ChapDownListener {
    override fun onStart(node: DownNode?) {}

    override fun onFinish(node: DownNode?) {}

    override fun onError(failReason: TaskFailReason, node: DownNode?) {}
}
