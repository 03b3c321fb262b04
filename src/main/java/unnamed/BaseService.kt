/*
 * Builds a Retrofit service for a base URL: createHttpClient makes an OkHttp client with 10-second
 * timeouts and lets the subclass add to it through configureClient, and parseJson pairs that
 * client with a Gson converter carrying custom adapters.
 */
package unnamed

import cn.pelvolor.takewithone.data.Address
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class BaseService {

    abstract fun configureClient(builder: OkHttpClient.Builder)

    fun createHttpClient(): OkHttpClient {
        return  OkHttpClient.Builder().apply {
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BASIC
            }
            val timeoutMills = 10L to TimeUnit.SECONDS
            connectTimeout(timeoutMills.first, timeoutMills.second)
            readTimeout(timeoutMills.first, timeoutMills.second)
            writeTimeout(timeoutMills.first, timeoutMills.second)

            // Runs after the timeouts are set, so a subclass can add interceptors or replace those
            // timeouts.
            configureClient(this)
        }.build()
    }

    fun <S> parseJson(
        c: Class<S>,
        s: String
    ): S {
        // A new Gson and client are built on every call; for String, Gson tries later
        // registrations first, so LenientStringTypeAdapter is reached before
        // NullableStringDeserializer.
        val gson = GsonBuilder()
            .registerTypeAdapter(Address::class.java, AddressTypeAdapter())
            .registerTypeAdapter(String::class.java, NullableStringDeserializer())
            .registerTypeAdapter(String::class.java, LenientStringTypeAdapter())
            .create()
        return Retrofit.Builder().apply {
            client(createHttpClient())
            addConverterFactory(GsonConverterFactory.create(gson))
            // Retrofit rejects a base URL that does not end in a slash.
            baseUrl(s)
        }.build().create(c)
    }

}
