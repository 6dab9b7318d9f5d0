/*
 * Lists the custom notification kinds, each carrying a fixed string value distinct from its enum
 * name.
 */
package com.torbedor.readnovel.push.api

enum class CustomNotificationType(val value: String) {
    CONTINUE_READING("continue_reading"),

    CLAIM_REWARDS("claim_rewards"),

    SIGN_IN("sign_in"),

    DETAINMENT("detainment"),

    NEW_BOOK_TASK_FLOAT("new_book_task_float_notice")
}
