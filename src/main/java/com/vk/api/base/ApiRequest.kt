package com.vk.api.base

import android.app.Activity
import android.app.ProgressDialog
import com.dalsaza.lite.R
import com.vk.api.sdk.exceptions.VKApiExecutionException
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

/**
 * One call of an API method: its parameters, how its answer is parsed, and the ways to send it
 * (at once, with a callback on the main thread, or as Rx).
 */
abstract class ApiRequest<T>(val method: String) {
    private val params = LinkedHashMap<String, String>()
    private var callback: ApiCallback<T>? = null
    private var progressActivity: Activity? = null
    private var background = false

    fun paramString(key: String, value: String?): ApiRequest<T> {
        if (value != null) params[key] = value
        return this
    }

    fun paramInt(key: String, value: Int): ApiRequest<T> {
        params[key] = value.toString()
        return this
    }

    abstract fun parseResponse(json: JSONObject): T

    /** Sends the request on the calling thread. A missing or malformed field of the answer is an error too. */
    @Throws(VKApiExecutionException::class)
    fun execSync(): T {
        val manager = ApiConfig.apiManager ?: throw VKApiExecutionException(-1, "No API server")
        val json = manager.execute(method, params)
        try {
            return parseResponse(json)
        } catch (e: JSONException) {
            throw VKApiExecutionException(-2, e.message)
        } catch (e: NullPointerException) {
            throw VKApiExecutionException(-2, e.message)
        }
    }

    fun setCallback(callback: ApiCallback<T>): ApiRequest<T> {
        this.callback = callback
        return this
    }

    /** Shows a progress dialog over the activity while the request runs. */
    fun wrapProgress(activity: Activity?): ApiRequest<T> {
        progressActivity = activity
        return this
    }

    /** A request the app makes on its own: its result stays on the background thread. */
    fun setBackground(background: Boolean): ApiRequest<T> {
        this.background = background
        return this
    }

    /** Sends the request in the background; the callback hears of it on the main thread. */
    fun exec(): Disposable {
        val activity = progressActivity
        val dialog = activity?.let { ProgressDialog.show(it, null, it.getString(R.string.loading), true, false) }
        return instantToSingle()
            .doFinally { dialog?.dismiss() }
            .subscribe({ callback?.onSuccess(it) }, { callback?.onError(it as? VKApiExecutionException ?: VKApiExecutionException(-1, it.message)) })
    }

    fun toObservable(): Observable<T> {
        val observable = Observable.fromCallable { execSync() }.subscribeOn(Schedulers.io())
        return if (background) observable else observable.observeOn(AndroidSchedulers.mainThread())
    }

    /** The request as Rx whose result always comes on the main thread. */
    fun toUiObservable(): Observable<T> = toObservable().observeOn(AndroidSchedulers.mainThread())

    /** Sends the request as soon as it is subscribed to; the result comes on the main thread. */
    fun instantToSingle(): Single<T> = Single.fromCallable { execSync() }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
