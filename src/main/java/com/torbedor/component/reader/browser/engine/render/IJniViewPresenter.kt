package com.torbedor.component.reader.browser.engine.render

import com.torbedor.component.reader.browser.IBrowserPresenter

/**
 * The view part of the reader: the engine's UI messages and its draw provider.
 */
interface IJniViewPresenter : IBrowserPresenter
