/*
 * Registers nine book-store routes, pairing each type-specific registration with an addPath call
 * that records the class's getName() under the same key. Providers, activities and fragments are
 * mixed in one sequence, and each uses its own call: two addProvider, five add and two
 * addFragment.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Stateless IBinder implementation whose map() performs the registrations.
 */
public class TorbedorRouterMapping_business_book_store_impl implements IBinder {
    @Override
    public void map() {
        // IBookStoreGlobalSettingProvider is passed to addProvider like any other class here.
        // addPath records com.torbedor.readnovel.book.store.impl.IBookStoreGlobalSettingProvider
        // under the same key.
        Router.getInstance().addProvider("/main/book_store/global_setting", com.torbedor.readnovel.book.store.impl.IBookStoreGlobalSettingProvider.class);
        Router.getInstance().addPath("/main/book_store/global_setting", com.torbedor.readnovel.book.store.impl.IBookStoreGlobalSettingProvider.class.getName());
        Router.getInstance().add("/main/book_store/book_section", com.torbedor.readnovel.book.store.impl.fragment.tag.BookSectionActivity.class);
        Router.getInstance().addPath("/main/book_store/book_section", com.torbedor.readnovel.book.store.impl.fragment.tag.BookSectionActivity.class.getName());
        Router.getInstance().add("/main/book_store/book_tag", com.torbedor.readnovel.book.store.impl.fragment.tag.BookTagActivity.class);
        Router.getInstance().addPath("/main/book_store/book_tag", com.torbedor.readnovel.book.store.impl.fragment.tag.BookTagActivity.class.getName());
        Router.getInstance().add("/main/book_store/category_list", com.torbedor.readnovel.book.store.impl.fragment.category.nav.BookCategoryNavActivity.class);
        Router.getInstance().addPath("/main/book_store/category_list", com.torbedor.readnovel.book.store.impl.fragment.category.nav.BookCategoryNavActivity.class.getName());
        // Rank category navigation has two routes. rank_category_nav_act goes through add with the
        // Activity class, and rank_category_nav goes through addFragment with the Fragment class;
        // the two keys differ only by the _act suffix.
        Router.getInstance().add("/main/book_store/rank_category_nav_act", com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavActivity.class);
        Router.getInstance().addPath("/main/book_store/rank_category_nav_act", com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavActivity.class.getName());
        Router.getInstance().addFragment("/main/book_store/rank_category_nav", com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavFragment.class);
        Router.getInstance().addPath("/main/book_store/rank_category_nav", com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavFragment.class.getName());
        // This key sits under /main/reader/ even though the class and the other keys here belong
        // to the book-store packages, so callers must use the reader-prefixed string.
        Router.getInstance().add("/main/reader/book_author", com.torbedor.readnovel.book.store.impl.fragment.author.BookAuthorActivity.class);
        Router.getInstance().addPath("/main/reader/book_author", com.torbedor.readnovel.book.store.impl.fragment.author.BookAuthorActivity.class.getName());
        Router.getInstance().addFragment("/main/book_store/channel_nav", com.torbedor.readnovel.book.store.impl.fragment.channel.nav.BookChannelNavFragment.class);
        Router.getInstance().addPath("/main/book_store/channel_nav", com.torbedor.readnovel.book.store.impl.fragment.channel.nav.BookChannelNavFragment.class.getName());
        Router.getInstance().addProvider("/main/book_store/provider_book_store", com.torbedor.readnovel.book.store.impl.BookStoreImpl.class);
        Router.getInstance().addPath("/main/book_store/provider_book_store", com.torbedor.readnovel.book.store.impl.BookStoreImpl.class.getName());
    }
}
