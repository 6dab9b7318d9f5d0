package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Bookshelf routes: the shelf provider and the shelf tab fragment, each followed by addPath
 * with the same key.
 */
public class TorbedorRouterMapping_business_book_shelf_impl implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider("/main/book_shelf/provider/", com.torbedor.readnovel.book.shelf.impl.ReaderProvider.class);
        Router.getInstance().addPath("/main/book_shelf/provider/", com.torbedor.readnovel.book.shelf.impl.ReaderProvider.class.getName());
        Router.getInstance().addFragment("/main/book_shelf/fragment/", com.torbedor.readnovel.book.shelf.impl.fragment.ShelfFragment.class);
        Router.getInstance().addPath("/main/book_shelf/fragment/", com.torbedor.readnovel.book.shelf.impl.fragment.ShelfFragment.class.getName());
    }
}
