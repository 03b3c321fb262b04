package unnamed

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

object ApiServiceProvider : BaseService() {

    /**
     * Built on first use, for the base URL in force then (MarketingApi.baseUrl()), so the client and
     * Gson setup run once per base URL: a base URL set before the first call is the one used.
     */
    private var built: Pair<String, MarketingApi>? = null
    val service: MarketingApi
        @Synchronized get() {
            val url = MarketingApi.baseUrl()
            built?.let { if (it.first == url) return it.second }
            return parseJson(MarketingApi::class.java, url).also { built = url to it }
        }

    // The one Retrofit service, under the names the repositories call it by.
    @JvmName("service1")
    fun getService(): MarketingApi = service
    fun getService2(): MarketingApi = service

    override fun configureClient(builder: OkHttpClient.Builder) {
        // CookieSaver goes before CookieAttacher, so it sees the response only after the stored
        // cookie has been added to the request.
        builder.addInterceptor(CookieSaver)
        builder.addInterceptor(CookieAttacher)
        val ci = HttpLoggingInterceptor()
        ci.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(ci)
    }


    // Sends the stored cookie with each request when one is saved
    object CookieAttacher : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // An empty default means no cookie is stored yet and the request goes out unchanged.
            val data = Analytics.preferences.getString("cookie", "") as String
            val response =
            if (data.isNotEmpty()) {
                chain.proceed(chain.request().newBuilder().apply {
                    addHeader("cookie", data)
                }.build())
            } else chain.proceed(chain.request())

            return response
        }
    }

    // Stores the first Set-Cookie value, without its attributes
    object CookieSaver : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            val cookies = response.headers("Set-Cookie")
            if (cookies.isNotEmpty()) {
                val cookie = cookies[0]
                // Keeps only the name=value pair: "sid=abc; Path=/" gives "sid=abc"; with no ';'
                // the whole value is kept.
                val str = cookie.toString().substring(
                    0,
                    cookie.toString().indexOf(";").let { if (it < 0) cookie.toString().length else it }
                )
                // Only the first Set-Cookie header is kept and it overwrites any earlier value.
                Analytics.putString("cookie", "$str")
            }
            return response
        }
    }
}
