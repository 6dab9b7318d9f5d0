// Server stand-in endpoints of the identity library: a package's OAID certificate address
// (/identity/open/cert/url, a path of our choosing: the code names none), and the certificate
// itself (/identity/open/cert/<package>.cert.pem) from the data files stubserver/identity/.
package stubserver

object IdentityEndpoints : Endpoints {

    private const val CERT_PATH = "/identity/open/cert/"

    override fun register(server: StubServer) {
        server.route("/identity/open/cert/url") { url(server, it) }
        server.routePrefix(CERT_PATH) { cert(it) }
    }

    private fun certBytes(name: String): ByteArray? =
        IdentityEndpoints::class.java.getResourceAsStream("/stubserver/identity/$name")?.use { it.readBytes() }

    private fun url(server: StubServer, request: StubRequest): StubResponse {
        val name = request.param("package").orEmpty() + ".cert.pem"
        if (request.param("package").isNullOrEmpty() || certBytes(name) == null) {
            return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "no certificate for ${request.param("package")}")
        }
        return StubResponse.ok(mapOf("url" to server.baseUrl + CERT_PATH + name))
    }

    private fun cert(request: StubRequest): StubResponse {
        val bytes = certBytes(request.path.removePrefix(CERT_PATH)) ?: return StubResponse.status(404, "no certificate")
        return StubResponse.bytes("application/x-pem-file", bytes)
    }
}
