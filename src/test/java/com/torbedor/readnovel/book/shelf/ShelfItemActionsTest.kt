package com.torbedor.readnovel.book.shelf

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.torbedor.base.api.DataResult
import com.torbedor.base.UITrack
import com.torbedor.base.banner.BannerInfo
import com.torbedor.base.banner.BannerItem
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.impl.ShelfViewIds
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfItemViewBinding
import com.torbedor.readnovel.book.shelf.impl.fragment.ShelfFragment
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBannerUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfUI
import com.torbedor.readnovel.book.shelf.impl.view.ShelfRecommendFeedBookView
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.main.impl.MainScreen.find
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** What a user does with one item of the Library tab: fold, settings, change the recommendations, long press, a failed banner. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShelfItemActionsTest : AppTest() {

    private fun MainActivity.items(): List<ShelfUI> =
        ((fragments(supportFragmentManager).filterIsInstance<ShelfFragment>().single().viewModel.dataResultLiveData.value as? DataResult.Success)?.data).orEmpty()

    /** Taps the text in the top-most pop-up that shows it. */
    private fun popup(text: String) = WindowManagerGlobal.getInstance().windowViews.asReversed().firstNotNullOfOrNull { find(it, text) }

    private fun popupTap(text: String) {
        idleUntil { popup(text) != null }
        popup(text)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The shelf row whose [id] view shows [text], null while none does. */
    private fun MainActivity.row(id: Int, text: String): ShelfItemViewBinding? = all(window.decorView)
        .firstOrNull { it.id == id && it.isShown && (it as TextView).text.toString() == text }?.let { ShelfItemViewBinding.bind(it.parent as View) }

    /** One test: the tabs are set up once per JVM. */
    @Test
    fun foldSettingsChangeTheRecommendationsADroppedBannerAndALongPress() {
        val main = startApp()
        main.tap("Library")
        idleUntil { find(main.window.decorView, "The Lighthouse Keeper") != null && find(main.window.decorView, "Winter Garden") != null }

        // A folded book shows only its cover; its settings move it to the top.
        val shelf = IBookShelf.insOrNull()!!
        val second = shelf.allShelfItems.value!!.drop(1).map { it!!.name }.first { main.row(ShelfViewIds.shelfItemNameView, it) != null }
        main.row(ShelfViewIds.shelfItemNameView, second)!!.foldView.performClick()
        idleUntil { main.row(ShelfViewIds.shelfItemNameView, second) == null && main.row(ShelfViewIds.shelfItemFold, "folded_label") != null }
        main.row(ShelfViewIds.shelfItemFold, "folded_label")!!.settingsView.performClick()
        // The folded book's menu names it, as its row no longer does.
        idleUntil { popup(second) != null }
        popupTap("shelf_move_to_top")
        idleUntil { shelf.allShelfItems.value!![0]!!.name == second }

        // A banner with no picture fails to load and is dropped.
        idleUntil { main.items().any { it is ShelfBannerUI } }
        shelf.getBannerShelfItems().value = BannerInfo(listOf(BannerItem(id = "none", title = "No picture")))
        idleUntil { main.items().isNotEmpty() && main.items().none { it is ShelfBannerUI } }

        // Change the recommendations (the control layout's): another batch.
        IMain.insOrNull()!!.bookshelfStyleDebugOverrideGroup = "base"
        idleUntil { main.items().any { it is ShelfRecBookUI } && find(main.window.decorView, "shelf_change_rec_list") != null }
        val before = main.items().filterIsInstance<ShelfRecBookUI>().map { it.book.bookId }
        main.tap("shelf_change_rec_list")
        idleUntil { main.items().filterIsInstance<ShelfRecBookUI>().map { it.book.bookId }.let { it.isNotEmpty() && it != before } }

        // A long press on a book of the recommendation feed (the experiment's layout) adds it to the shelf.
        IMain.insOrNull()!!.bookshelfStyleDebugOverrideGroup = "exp1"
        val onShelf = shelf.allShelfItems.value!!.map { it?.name }
        val title = { view: View -> all(view).firstNotNullOfOrNull { (it as? TextView)?.text?.toString()?.takeIf { t -> t.isNotEmpty() } } }
        val feedBook = { all(main.window.decorView).filterIsInstance<ShelfRecommendFeedBookView>().firstOrNull { it.isShown && title(it) !in onShelf } }
        // The feed stands below the shelf's books: the user scrolls down to it.
        idleUntil {
            all(main.window.decorView).filterIsInstance<RecyclerView>().filter { it.isShown }
                .forEach { list -> list.adapter?.let { list.scrollToPosition(it.itemCount - 1) } }
            feedBook() != null
        }
        val book = feedBook()!!
        val bookId = (UITrack.getUiTrackable(book) as ShelfRecommendFeedBookUI).book.bookId.toInt()
        book.performLongClick()
        popupTap("tts_add_to_shelf")
        idleUntil { shelf.inShelf(bookId) }
    }
}
