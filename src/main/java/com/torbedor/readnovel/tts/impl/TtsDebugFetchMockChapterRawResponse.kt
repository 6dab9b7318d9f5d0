/*
 * Debug helper that sends one fixed chapter-content request through TtsRepo and returns the raw
 * response body. It logs the body length, which is 0 when no body came back.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog

suspend fun debugFetchMockChapterRawResponse(): String {
    ILog.i("TtsProvider", "debugFetchMockChapterRawResponse start")
    val rawResponse = TtsRepo.fetchTtsChapterRawResponse("https://sandbox.example/usercenter/api/tts/contentGet?bookId=11873464&chapterIndex=14&per=v_tianlong&zyeid=YOUR_ZYEID&usr=YOUR_USER_ID&rgt=7&p1=YOUR_P1_TOKEN&pc=10&p2=107621&p3=17180003&p4=501603&p5=19&p6=&p7=YOUR_DEVICE_ID&p9=2&p12=&p16=PCNM00&p21=3&p22=11&p25=91400&p26=30&p28=YOUR_DEVICE_FINGERPRINT&p29=YOUR_CHANNEL&p30=__&p31=YOUR_ANDROID_ID&p32=__&p33=com.example.reader&p34=YOUR_BRAND&p35=YOUR_P35_TOKEN")
    ILog.i("TtsProvider", "debugFetchMockChapterRawResponse finish, length=${rawResponse?.length ?: 0}")
    // A null response becomes a literal marker string, so callers always get a non-null String.
    return rawResponse ?: "rawResponse=null"
}
