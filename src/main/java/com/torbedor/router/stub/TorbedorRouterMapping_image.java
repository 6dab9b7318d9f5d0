package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Registers the image module's builder provider together with its class name.
 */
public class TorbedorRouterMapping_image implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider("/main/image/builder", com.torbedor.app.image.impl.GlideImageBuilder.class);
        Router.getInstance().addPath("/main/image/builder", com.torbedor.app.image.impl.GlideImageBuilder.class.getName());
    }
}
