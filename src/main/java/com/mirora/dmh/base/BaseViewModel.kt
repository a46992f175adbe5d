/*
 * View model base whose mModel is built lazily by reflection on first access.
 */
package com.mirora.dmh.base

import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

/**
 * 描述：BaseViewModel类
 */
abstract class BaseViewModel<T : BaseModel> : ViewModel() {
    /**
     * Needs a direct subclass that names a concrete model class with a no-argument constructor.
     */
    val mModel: T by lazy {
        ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>).newInstance() as T
    }

    override fun onCleared() {
        super.onCleared()
    }
}
