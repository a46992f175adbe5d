/*
 * Activity base that gets its view model from ViewModelProviders using its generic type argument,
 * and adds a LiveData observe helper.
 */
package com.mirora.dmh.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import java.lang.reflect.ParameterizedType

abstract class BaseVmActivity<T : BaseViewModel<*>> : BaseActivity() {
    /**
     * Works only when the runtime class directly extends this one with a concrete view model
     * class.
     */
    val mViewModel: T by lazy {
        val type = javaClass.genericSuperclass
        val paramType = type as ParameterizedType
        val clazz = paramType.actualTypeArguments[0]
        ViewModelProviders.of(this).get(clazz as Class<ViewModel>) as T
    }

    /**
     * Observes with this activity as the owner and skips null values.
     */
    fun <T> MutableLiveData<T>.register(observer: ((T) -> Unit)) {
        this.observe(this@BaseVmActivity, Observer {
            it?.let {
                observer.invoke(it)
            }
        })
    }
}
