/*
 * Returns an ActivatorViewModel backed by a new ActivatorRepository for every request, whatever
 * class is asked for.
 */
package com.tuya.smart.activator.activation.ui.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tuya.smart.activator.activation.ui.data.respository.ActivatorRepository

class ActivatorModelFactory:ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ActivatorViewModel(ActivatorRepository()) as T
    }
}
