// Stand-in for the check server that MainPresenter asks, which can't be had: an HTTP server on
// 127.0.0.1:8080 that answers every check with the page it was started with ("" for none) and
// keeps the query of the last check.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class CheckServer(page: String) {

    @Volatile
    var lastQuery: String? = null

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 8080), 0).apply {
        createContext("/check") { exchange ->
            lastQuery = exchange.requestURI.rawQuery
            val body = page.toByteArray()
            exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    fun stop() = server.stop(0)
}
