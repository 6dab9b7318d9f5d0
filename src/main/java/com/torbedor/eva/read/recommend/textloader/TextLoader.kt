package com.torbedor.eva.read.recommend.textloader

import android.content.Context
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads a text from a URL through the text cache: as a result, or into a TextView that shows the
 * placeholder while loading and the fail text when nothing comes.
 */
class TextLoader private constructor(private val context: Context) {

    companion object {
        fun with(context: Context): TextLoader = TextLoader(context.applicationContext)
    }

    private var url: String = ""
    private var placeString: String? = null
    private var failString: String? = null
    private var lifecycleOwner: LifecycleOwner? = null

    fun url(url: String): TextLoader = apply { this.url = url }

    fun placeString(text: String): TextLoader = apply { placeString = text }

    fun failString(text: String): TextLoader = apply { failString = text }

    fun withLifecycle(owner: LifecycleOwner?): TextLoader = apply { lifecycleOwner = owner }

    /**
     * The loaded text; empty when it can't be loaded.
     */
    suspend fun result(): String = withContext(Dispatchers.IO) {
        TextCacheManager.get(context).load(url).orEmpty()
    }

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun into(view: TextView) {
        placeString?.let { view.text = it }
        val scope = lifecycleOwner?.lifecycleScope ?: GlobalScope
        scope.launch(Dispatchers.Main) {
            val text = result()
            view.text = if (text.isBlank()) failString.orEmpty() else text
        }
    }
}
