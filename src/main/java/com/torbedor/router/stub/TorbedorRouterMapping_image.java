package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * The image module: its image builder.
 */
public class TorbedorRouterMapping_image implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider("/main/image/builder", com.torbedor.app.image.impl.GlideImageBuilder.class);
        Router.getInstance().addPath("/main/image/builder", com.torbedor.app.image.impl.GlideImageBuilder.class.getName());
    }
}
