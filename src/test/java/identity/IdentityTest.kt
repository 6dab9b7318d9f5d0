/*
 * Checks how IdentityManager.init wires the app's IdentityCallback into the certificate and OAID
 * helpers. A missing certificate reaches uploadException, an OAID reaches onOaidSuccess, and
 * getCertUrlApi gives the address the certificate download asks first. Each test calls init before
 * using the helpers, which are reached through getInstance or static methods. A stub HTTP server
 * answers the certificate requests, and Robolectric's bind-service shadow returns the device-id
 * service binder.
 */
package identity

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.bun.miitmdid.core.MdidSdkHelper
import com.samsung.android.deviceidservice.IDeviceIdService
import identity2.CertHelper
import identity2.OaidHelper
import java.io.File
import oaid.OaidCallback
import oaid.OaidProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class IdentityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Empty unless a test sets it; getCertUrlApi reads it whenever the helper asks.
     */
    private var certApi = ""
    private val heard = mutableListOf<String>()
    private val callback = object : IdentityManager.IdentityCallback {
        override fun onOaidSuccess(oaid: String) { heard += "oaid $oaid" }
        override fun uploadException(exception: Exception) { heard += "error ${exception.message}" }
        override fun getCertUrlApi() = certApi
    }

    @Test
    fun theAppsCallbackHearsTheOaidAndAMissingCertificate() {
        // With no certificate in the cache folder, certFilePath is "" and the callback hears an
        // exception whose message names the lookup.
        IdentityManager.init(app, false, true, "", "", "", callback)
        assertEquals("", CertHelper.getInstance().certFilePath)
        assertEquals("error Identity-MiitCert-getCertFilePath", heard.last())
        // Calling onSuccess directly passes the OAID to the callback unchanged.
        OaidHelper.onSuccess("7e1d-oaid")
        assertEquals("oaid 7e1d-oaid", heard.last())
    }

    @Test
    fun theCertificateIsFetchedFromTheAddressTheServerGives() {
        // Port 0 lets the system pick a free port, and baseUrl carries the one chosen.
        val server = StubServer.start(0)
        try {
            certApi = server.baseUrl + "/identity/open/cert/url"
            IdentityManager.init(app, false, true, "", "", "", callback)
            var downloaded = false
            CertHelper.getInstance().requestCertDownloadUrl { downloaded = true }
            // The answer arrives asynchronously. Each round sleeps 20 ms and idles the main
            // looper, until the flag is set or 10 s have passed.
            val deadline = System.currentTimeMillis() + 10_000
            while (!downloaded && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertTrue(downloaded)
            // The download URL the server gave must point back at the same server.
            assertTrue(CertHelper.certDownloadUrl.startsWith(server.baseUrl))
            val pem = CertHelper.getInstance().parseCert(CertHelper.getInstance().certFilePath)
            // The PEM parsed from the downloaded file must be accepted by InitCert.
            assertTrue(MdidSdkHelper.InitCert(app, pem))
        } finally {
            server.stop()
        }
    }

    @Test
    fun initRestoresAValidOaidAndARepeatedLookupIsRefused() {
        IdentityManager.init(app, true, true, "", "", "0", callback)
        // After this init no OAID is kept until restoreOAID sets one.
        assertEquals("", OaidHelper.getOAID())
        OaidHelper.restoreOAID("5f3c-oaid")
        assertEquals("5f3c-oaid", OaidHelper.getOAID())
        // The all-zero form is rejected as an invalid OAID.
        assertFalse(OaidHelper.isOAIDValid("00000000-0000-0000-0000-000000000000"))

        val answers = mutableListOf<Any>()
        val callback = object : OaidHelper.OaidCallback {
            override fun onSuccess(oaid: String) { answers += oaid }
            override fun onError(code: Int, msg: String) { answers += code }
        }
        OaidHelper.initOAID(callback)
        // The first call answers nothing, neither an OAID nor an error code.
        assertTrue(answers.isEmpty())
        // No certificate here, so the SDK is not reached; a second call answers with the OAID kept.
        OaidHelper.initOAID(callback)
        assertEquals(listOf<Any>("5f3c-oaid"), answers)
    }

    @Test
    fun certificateIsReadFromTheCacheFolder() {
        IdentityManager.init(app, false, true, "", "", "", callback)
        // The file is named by getCertName and sits under cert/ in the external cache folder,
        // where certFilePath must find it.
        val cert = File(app.externalCacheDir, "cert/" + CertHelper.getCertName())
        cert.parentFile!!.mkdirs()
        // Written with CRLF line ends. parseCert must return it with LF ends and a trailing
        // newline, as the expected string shows.
        cert.writeText("-----BEGIN CERTIFICATE-----\r\nAAAA\r\n-----END CERTIFICATE-----")
        assertEquals(cert.path, CertHelper.getInstance().certFilePath)
        assertEquals("-----BEGIN CERTIFICATE-----\nAAAA\n-----END CERTIFICATE-----\n", CertHelper.getInstance().parseCert(cert.path))
    }

    @Test
    fun oaidIsReadFromTheMakersIdService() {
        IdentityManager.init(app, false, true, "", "", "", callback)
        // Binding to this intent yields the Stub, whose getOAID returns "a1b2c3".
        val intent = Intent().setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, "Ids"),
            object : IDeviceIdService.Stub() { override fun getOAID() = "a1b2c3" })
        val got = mutableListOf<String>()
        OaidProvider.getInstance(app).getSamsungOAID(object : OaidCallback {
            override fun onOAIDGetComplete(oaid: String, channel: String) { got += listOf(oaid, channel) }
            override fun onOAIDGetError(error: Exception) { got += error.toString() }
        })
        // The result is delivered through the main looper, so idling delivers it before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
        // The callback must receive the OAID followed by its channel label, with no error.
        assertEquals(listOf("a1b2c3", "三星"), got)
        // Only this maker's lookup ran, so huaweiOAID stays empty.
        assertEquals("", OaidProvider.getInstance(app).huaweiOAID)
    }
}
