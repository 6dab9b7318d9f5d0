package com.torbedor.component.reader.browser

/**
 * The reader's view as its presenters see it (handed in through IBrowserPresenter.setView).
 */
interface IBrowserViewBase
