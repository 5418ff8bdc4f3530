/*
 * The transport under every ApiRequest: it form-encodes the parameters, posts them to the method's
 * path on the configured host, reads the whole body as UTF-8 JSON and turns an error object in it
 * into an exception.
 */
package com.vk.api.internal

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.network.Network
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Sends API methods to the server at [host] ("host:port") over HTTP and returns its JSON answers. */
class ApiManager(val host: String) {

    /** The method's answer; the server's error object becomes a VKApiExecutionException. */
    fun execute(method: String, params: Map<String, String>): JSONObject {
        // Keys and values are URL-encoded as UTF-8, so "a b" becomes "a+b" and "&" becomes "%26".
        val body = params.entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
        val json = try {
            val connection = URL("http://$host/method/$method").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body.toByteArray()) }
            JSONObject(connection.inputStream.use { it.readBytes() }.toString(Charsets.UTF_8))
        } catch (e: IOException) {
            // Any I/O failure, including a status of 400 or above when inputStream throws, becomes
            // code -1.
            throw VKApiExecutionException(-1, e.message)
        }
        val error = json.optJSONObject("error")
        if (error != null) {
            // An error object without error_code yields code 0.
            throw VKApiExecutionException(error.optInt("error_code"), error.optString("error_msg"))
        }
        return json
    }

    fun execute(call: HttpUrlCall) {
        Network.fetch(call.url)
    }
}
