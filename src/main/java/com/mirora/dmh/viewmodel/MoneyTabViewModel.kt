/*
 * Binds MoneyTabModel to the base view model; adds no state or methods.
 */
package com.mirora.dmh.viewmodel

import com.mirora.dmh.base.BaseViewModel
import com.mirora.dmh.model.MoneyTabModel

class MoneyTabViewModel : BaseViewModel<MoneyTabModel>()
