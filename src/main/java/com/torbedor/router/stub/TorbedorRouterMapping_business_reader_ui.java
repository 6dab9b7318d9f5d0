/*
 * Registers the reader UI routes: six activities through add and five providers through
 * addProvider, drawn from several packages. Each registration is followed by addPath, which stores
 * the class's getName() under the identical key, so every route is written as two consecutive
 * lines.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Stateless IBinder implementation; map() holds the full list of reader UI routes.
 */
public class TorbedorRouterMapping_business_reader_ui implements IBinder {
    @Override
    public void map() {
        Router.getInstance().add("/main/reader/book_browser", com.torbedor.readnovel.reader.ui.BookBrowserActivity.class);
        Router.getInstance().addPath("/main/reader/book_browser", com.torbedor.readnovel.reader.ui.BookBrowserActivity.class.getName());
        Router.getInstance().addProvider("/main/reader/reader/", com.torbedor.readnovel.reader.ui.ReaderProvider.class);
        Router.getInstance().addPath("/main/reader/reader/", com.torbedor.readnovel.reader.ui.ReaderProvider.class.getName());
        Router.getInstance().add("/main/reader/book_detail", com.torbedor.readnovel.reader.ui.detail.BookDetailActivity.class);
        Router.getInstance().addPath("/main/reader/book_detail", com.torbedor.readnovel.reader.ui.detail.BookDetailActivity.class.getName());
        // The _Short_book_browser key keeps its leading underscore and capital S. It maps to
        // ShortBookBrowserActivity, while /main/reader/book_browser maps to BookBrowserActivity.
        Router.getInstance().add("/main/reader/_Short_book_browser", com.torbedor.eva.readUI.shortbook.ShortBookBrowserActivity.class);
        Router.getInstance().addPath("/main/reader/_Short_book_browser", com.torbedor.eva.readUI.shortbook.ShortBookBrowserActivity.class.getName());
        // recommend and recommend_more are separate keys for two activities in the same package.
        // For the first, getName() gives
        // com.torbedor.eva.readUI.ui.tts.player.more.TtsRecommendActivity.
        Router.getInstance().add("/main/tts/recommend", com.torbedor.eva.readUI.ui.tts.player.more.TtsRecommendActivity.class);
        Router.getInstance().addPath("/main/tts/recommend", com.torbedor.eva.readUI.ui.tts.player.more.TtsRecommendActivity.class.getName());
        Router.getInstance().add("/main/tts/recommend_more", com.torbedor.eva.readUI.ui.tts.player.more.TtsRecommendMoreActivity.class);
        Router.getInstance().addPath("/main/tts/recommend_more", com.torbedor.eva.readUI.ui.tts.player.more.TtsRecommendMoreActivity.class.getName());
        Router.getInstance().add("/main/tts/player", com.torbedor.eva.readUI.ui.tts.player.TtsPlayerActivity.class);
        Router.getInstance().addPath("/main/tts/player", com.torbedor.eva.readUI.ui.tts.player.TtsPlayerActivity.class.getName());
        Router.getInstance().addProvider("/reader/CoreDrawProviderImpl", com.torbedor.eva.readUI.provider.CoreDrawProviderImpl.class);
        Router.getInstance().addPath("/reader/CoreDrawProviderImpl", com.torbedor.eva.readUI.provider.CoreDrawProviderImpl.class.getName());
        Router.getInstance().addProvider("/reader/NoteManagerProviderImpl", com.torbedor.eva.readUI.provider.NoteManagerProviderImpl.class);
        Router.getInstance().addPath("/reader/NoteManagerProviderImpl", com.torbedor.eva.readUI.provider.NoteManagerProviderImpl.class.getName());
        // The key ICoreContextProviderImpl sits under /main/, while the neighbouring provider keys
        // sit under /reader/. The class registered is CoreContextProvider, not a class bearing the
        // key's name.
        Router.getInstance().addProvider("/main/ICoreContextProviderImpl", com.torbedor.eva.readUI.provider.CoreContextProvider.class);
        Router.getInstance().addPath("/main/ICoreContextProviderImpl", com.torbedor.eva.readUI.provider.CoreContextProvider.class.getName());
        // FooterPatchProvider comes from com.torbedor.eva.read.recommend, outside the readUI
        // packages used above, yet it is keyed under /reader/ like them.
        Router.getInstance().addProvider("/reader/FooterPatchProviderImpl", com.torbedor.eva.read.recommend.FooterPatchProvider.class);
        Router.getInstance().addPath("/reader/FooterPatchProviderImpl", com.torbedor.eva.read.recommend.FooterPatchProvider.class.getName());
    }
}
