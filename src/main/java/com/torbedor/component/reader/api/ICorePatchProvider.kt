package com.torbedor.component.reader.api

import com.torbedor.iReader.JNI.ui.JNIEventCallback
import com.torbedor.router.api.IProvider

/**
 * Answers the engine's page events with what the registered listeners give.
 */
interface ICorePatchProvider : ICorePatchListenerMgr, JNIEventCallback, IProvider
