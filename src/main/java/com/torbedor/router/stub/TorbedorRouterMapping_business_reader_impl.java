/*
 * Registers four reader providers from com.torbedor.component.reader.impl, each through
 * addProvider with the Class and then addPath with its getName() under the same key.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

public class TorbedorRouterMapping_business_reader_impl implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider("/reader/BookItemProviderImpl", com.torbedor.component.reader.impl.BookItemProvider.class);
        Router.getInstance().addPath("/reader/BookItemProviderImpl", com.torbedor.component.reader.impl.BookItemProvider.class.getName());
        // The keys in this module follow no single prefix. This one sits under /main/ and ends in
        // an Impl suffix that its class name lacks, and the tts engine key ends in a slash, so
        // copy keys exactly as written.
        Router.getInstance().addProvider("/main/ITypeFaceManagerProviderImpl", com.torbedor.component.reader.impl.TypeFaceManagerProvider.class);
        Router.getInstance().addPath("/main/ITypeFaceManagerProviderImpl", com.torbedor.component.reader.impl.TypeFaceManagerProvider.class.getName());
        Router.getInstance().addProvider("/reader/BookMarkProviderImpl", com.torbedor.component.reader.impl.BookMarkProvider.class);
        Router.getInstance().addPath("/reader/BookMarkProviderImpl", com.torbedor.component.reader.impl.BookMarkProvider.class.getName());
        Router.getInstance().addProvider("/main/reader_tts_engine/", com.torbedor.component.reader.impl.ReaderTtsEngineProvider.class);
        Router.getInstance().addPath("/main/reader_tts_engine/", com.torbedor.component.reader.impl.ReaderTtsEngineProvider.class.getName());
    }
}
