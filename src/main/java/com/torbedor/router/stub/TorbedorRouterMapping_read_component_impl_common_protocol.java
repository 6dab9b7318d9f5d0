package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * The reading component's protocol providers: fee, download, DRM, chapter list and message
 * bus. All are providers, each followed by addPath with the same key.
 */
public class TorbedorRouterMapping_read_component_impl_common_protocol implements IBinder {
    @Override
    public void map() {
        // The reader module puts its own provider under this key after init, replacing this one.
        Router.getInstance().addProvider("/func/FeeServiceAPIProviderImpl", com.torbedor.component.reader.impl.FeeServiceAPIProvider.class);
        Router.getInstance().addPath("/func/FeeServiceAPIProviderImpl", com.torbedor.component.reader.impl.FeeServiceAPIProvider.class.getName());
        Router.getInstance().addProvider("/func/FeeProtocolProviderImpl", com.torbedor.component.reader.impl.FeeProtocolProvider.class);
        Router.getInstance().addPath("/func/FeeProtocolProviderImpl", com.torbedor.component.reader.impl.FeeProtocolProvider.class.getName());
        Router.getInstance().addProvider("/func/FeeStructCreatorImpl", com.torbedor.component.reader.impl.FeeStructCreator.class);
        Router.getInstance().addPath("/func/FeeStructCreatorImpl", com.torbedor.component.reader.impl.FeeStructCreator.class.getName());
        Router.getInstance().addProvider("/func/DownServiceAPIProviderImpl", com.torbedor.component.reader.impl.DownServiceAPIProvider.class);
        Router.getInstance().addPath("/func/DownServiceAPIProviderImpl", com.torbedor.component.reader.impl.DownServiceAPIProvider.class.getName());
        Router.getInstance().addProvider("/func/IDownEnvProviderImpl", com.torbedor.component.reader.impl.DownEnvProvider.class);
        Router.getInstance().addPath("/func/IDownEnvProviderImpl", com.torbedor.component.reader.impl.DownEnvProvider.class.getName());
        Router.getInstance().addProvider("/reader/DrmServiceProviderImpl", com.torbedor.component.reader.impl.DRMServiceProvider.class);
        Router.getInstance().addPath("/reader/DrmServiceProviderImpl", com.torbedor.component.reader.impl.DRMServiceProvider.class.getName());
        Router.getInstance().addProvider("/reader/ChapterListHandlerEPUBImpl", com.torbedor.component.reader.impl.ChapListEpubProvider.class);
        Router.getInstance().addPath("/reader/ChapterListHandlerEPUBImpl", com.torbedor.component.reader.impl.ChapListEpubProvider.class.getName());
        // This class names module "read_component", which has no table of its own; it is registered
        // with the other reading component providers.
        Router.getInstance().addProvider("/reader/BookToTTSProviderImpl", com.torbedor.component.reader.impl.BookToTTSProviderImpl.class);
        Router.getInstance().addPath("/reader/BookToTTSProviderImpl", com.torbedor.component.reader.impl.BookToTTSProviderImpl.class.getName());
        Router.getInstance().addProvider("/func/MsgBusProviderImpl", com.torbedor.readFunc.msg.androidx.MsgBusProvider.class);
        Router.getInstance().addPath("/func/MsgBusProviderImpl", com.torbedor.readFunc.msg.androidx.MsgBusProvider.class.getName());
    }
}
