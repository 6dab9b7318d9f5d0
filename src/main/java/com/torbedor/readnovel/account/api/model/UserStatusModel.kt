package com.torbedor.readnovel.account.api.model

/**
 * The user's status as last loaded; observers only learn that it changed.
 */
class UserStatusModel
