/*
 * Process-wide holder that lazily builds one Retrofit instance backed by an OkHttpClient. init
 * stores the debug flag and base URL and drops the cached Retrofit. The next create call rebuilds
 * it, reading the interceptor list and network interceptor at that moment. Interceptors registered
 * after a build take effect only after another init. init, setNetworkInterceptor and getRetrofit
 * are synchronized, while the interceptor list is a CopyOnWriteArrayList.
 */
package com.dorrorex.framework.net

import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.config.AppBuildConfig
import com.dorrorex.framework.net.interceptor.EncryptInterceptor
import com.dorrorex.framework.net.interceptor.SafeChuckerInterceptor
import com.dorrorex.framework.net.interceptor.TimeoutInterceptor
import java.net.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import com.google.gson.Gson
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {
    companion object {
        val instance: RetrofitClient
            get() = SingletonHolder.INSTANCE
    }

    /**
     * Decides only the proxy setting. Chucker is gated separately by AppBuildConfig.debug.
     */
    @Volatile
    var debug: Boolean = true
    /**
     * Left empty, it is replaced by AppBuildConfig.serverAddress when Retrofit is built.
     */
    private var baseUrl = ""

    private var retrofit: Retrofit? = null

    /**
     * 拦截器列表
     */
    val interceptors: MutableList<Interceptor> = CopyOnWriteArrayList()

    /**
     * 网络拦截器
     */
    private var networkInterceptor: Interceptor? = null

    /**
     * Returns the singleton so calls can be chained. The new interceptor reaches only clients
     * built afterwards.
     */
    fun addInterceptor(intercept: Interceptor): RetrofitClient {
        interceptors.add(intercept)
        return SingletonHolder.INSTANCE
    }

    @Synchronized
    fun init(debug: Boolean, baseUrl: String) {
        this@RetrofitClient.debug = debug
        this@RetrofitClient.baseUrl = baseUrl
        // Clearing the cache makes the next create build a new client with these settings.
        retrofit = null
    }

    @Synchronized
    fun setNetworkInterceptor(networkInterceptor: Interceptor?): RetrofitClient {
        // A null argument keeps the current interceptor. This method does not clear the cached
        // Retrofit.
        if (networkInterceptor != null) {
            this.networkInterceptor = networkInterceptor
        }
        return SingletonHolder.INSTANCE
    }

    fun <T : Any> create(service: Class<T>): T {
        return getRetrofit().create(service)
    }

    //<editor-fold desc="private" defaultstate="collapsed">

    private fun getOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // A null proxy lets OkHttp use the default proxy selector, while a release build bypasses
        // any proxy.
        builder.proxy(if (debug) null else Proxy.NO_PROXY)
        builder.connectTimeout(20, TimeUnit.SECONDS)
        builder.writeTimeout(20, TimeUnit.SECONDS)
        builder.readTimeout(20, TimeUnit.SECONDS)
        // The 30-second call timeout caps the whole call, across the 20-second connect, write and
        // read phases.
        builder.callTimeout(30, TimeUnit.SECONDS)
        builder.connectionPool(ConnectionPool(8, 15, TimeUnit.SECONDS))
        // Application interceptors run in the order they are added: timeout first, then Chucker,
        // custom ones, and EncryptInterceptor last, closest to the network.
        builder.interceptors().add(TimeoutInterceptor())
        if (AppBuildConfig.debug) {
            LfzxApplication.instance?.applicationContext?.let { ctx ->
                builder.interceptors().add(SafeChuckerInterceptor(ctx))
            }
        }
        networkInterceptor?.let { builder.networkInterceptors().add(it) }
        interceptors.forEach { interceptor ->
            builder.interceptors().add(
                interceptor
            )
        }
        builder.interceptors().add(EncryptInterceptor())
        return builder.build()
    }

    @Synchronized
    private fun getRetrofit(): Retrofit {
        // Builds at most once per init, under the method's lock.
        if (retrofit == null) {
            if (baseUrl.isEmpty()) {
                baseUrl = AppBuildConfig.serverAddress
            }
            retrofit = Retrofit.Builder()
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .baseUrl(baseUrl)
                .build()
        }
        return checkNotNull(retrofit)
    }

    object SingletonHolder {
        val INSTANCE = RetrofitClient()
    }
    //</editor-fold>
}
